/*
 * Holds a device SN and a p2pid string, the same fields as the nested appMac in GidGetMacBean, but
 * as a top-level class.
 */
package com.bean;

public class appMac {
    private String deviceSN;
    private String p2pid;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getP2pid() {
        return p2pid;
    }

    public void setP2pid(String p2pid) {
        this.p2pid = p2pid;
    }

    @Override
    public String toString() {
        // Labelled GidGetMacBean, so the text matches the nested class's output exactly.
        return "GidGetMacBean [deviceSN=" + deviceSN + ", p2pid=" + p2pid + "]";
    }



}
