/*
 * Holds one device id with a push IP and port, where -1 marks a port not yet set and null marks
 * unset strings, and decides whether two such records match.
 */
package com.bean;

public class DevPushInfo {
    private String sDevId = null;
    private String sPushIp = null;
    private int nPushPort = -1;

    public DevPushInfo() {
        this.sDevId = null;
        this.sPushIp = null;
        this.nPushPort = -1;
    }

    public DevPushInfo(String sDevId, String sPushIp, int nPushPort) {
        this.sDevId = sDevId;
        this.sPushIp = sPushIp;
        this.nPushPort = nPushPort;
    }

    public String getDevId() {
        return sDevId;
    }

    public String getPushIp() {
        return sPushIp;
    }

    public int getPushPort() {
        return nPushPort;
    }

    public void setDevId(String sDevId) {
        this.sDevId = sDevId;
    }

    public void setPushIp(String sPushIp) {
        this.sPushIp = sPushIp;
    }

    public void setPushPort(int nPushPort) {
        this.nPushPort = nPushPort;
    }

    /**
     * True only if devinfo is non-null and its id, IP and port all equal this object's; if
     * devinfo's id or IP is null the result is false even when this side is null too, because
     * equals is called on devinfo's values.
     */
    public boolean cmpPusInfo(DevPushInfo devinfo) {
        if((null != devinfo)
                && (null != devinfo.getDevId()) && devinfo.getDevId().equals(this.getDevId())
                && (null != devinfo.getPushIp()) && devinfo.getPushIp().equals(this.getPushIp())
                && devinfo.getPushPort() == this.getPushPort() ) {
            return true;
        }
        return false;
    }
}
