/*
 * Carries the settings and state of one external device entry: identity and naming, channel,
 * manual and current status, linkage switches, a controller map, login fields tied to a scene, and
 * two weekly time windows, each made of a start and stop hour and minute plus seven per-day ints.
 * Either constructor fills only part of the fields, and the rest keep Java defaults until a setter
 * runs. Every value is stored and returned as given, with no range or null checks, so callers must
 * check hours, minutes and day values themselves.
 */
package com.bean;

import java.util.Map;

public class ExternalDevBean {
    private int externalID;
    /**
     * Capitalised fields such as this one are assigned without this. in setters and constructors,
     * which works because Java is case-sensitive, so the parameter deviceId does not hide the
     * field DeviceId.
     */
    private String DeviceId;
    private int Index;
    private String externalName;
    private boolean foreverAlarm;
    /**
     * CurrStatus and ManualStatus are separate ints; the long constructor takes manualStatus
     * before currStatus, so swapping those two arguments there still compiles.
     */
    private int CurrStatus;
    private int ManualStatus;
    private int nType;
    private int ChnNo;
    private boolean videoLinkage;//当触发的时候,是否进行视频勾录
    private boolean emailLinkage;//当触发的时候,是否进行邮箱通知
    private boolean buzzerLinkage;//当触发的时候,是否进行报警器报警
    /**
     * LinkageSnap and the two LinkageSensor fields are ints, unlike the three boolean linkage
     * flags above, and only the long constructor or their setters set them.
     */
    private int LinkageSnap;
    private int LinkageSensorOpen;
    private int LinkageSensorClose;
    /**
     * First time window; nothing holds startHour to 0-23 or startMin to 0-59, so whatever the
     * caller passes is kept, and a stop earlier than the start is stored unchanged.
     */
    private int startHour;
    private int startMin;
    private int stopHour;
    private int stopMin;
    /**
     * Per-day values for the first window are plain ints, not booleans, so any number can be
     * stored; the code gives no meaning to particular values.
     */
    private int Monday;
    private int Tuesday;
    private int Wednesday;
    private int Thursday;
    private int Friday;
    private int Saturday;
    private int Sunday;
    /**
     * The second time window and its seven day values mirror the first set field for field, and
     * only the long constructor or the setters ending in 2 set them.
     */
    private int startHour2;
    private int startMin2;
    private int stopHour2;
    private int stopMin2;
    private int Monday2;
    private int Tuesday2;
    private int Wednesday2;
    private int Thursday2;
    private int Friday2;
    private int Saturday2;
    private int Sunday2;
    /**
     * Left null by both constructors and filled only through setControllerData, so readers must
     * handle null.
     */
    private Map<String, String> controllerData = null;
    /**
     * Starts at 0, and the long constructor never sets it, so only the short constructor or the
     * setter changes it.
     */
    private int isAddChecked = 0;
    /**
     * devUID, devUser, devPwd and scenes_id are set only by the short constructor or their
     * setters, so objects built by the long constructor have them null or 0.
     */
    private String devUID;
    private String devUser;
    private String devPwd;
    private int scenes_id;

    /**
     * Short form for a device tied to a scene: sets ten fields, leaving externalID 0, DeviceId
     * null, CurrStatus and ChnNo 0, the linkage flags false and both time windows all zero.
     */
    public ExternalDevBean(String externalName, int index, int nType, int manualStatus, int isAddChecked, String devUID, String devUser, String devPwd, int scenes_id, boolean foreverAlarm) {
        this.externalName = externalName;
        this.Index = index;
        this.nType = nType;
        this.ManualStatus = manualStatus;
        this.isAddChecked = isAddChecked;
        this.devUID = devUID;
        this.devUser = devUser;
        this.devPwd = devPwd;
        this.scenes_id = scenes_id;
        this.foreverAlarm = foreverAlarm;
    }

    /**
     * Long form sets 37 of the 43 fields in parameter order, skipping the scene and login fields,
     * isAddChecked and controllerData; with so many int parameters side by side, passing startHour
     * 8, startMin 30, stopHour 18, stopMin 0 stores a start of 8:30 and a stop of 18:00 only if
     * those four arguments come in exactly this order.
     */
    public ExternalDevBean(int externalID, String deviceId, int index, String externalName, boolean foreverAlarm, int manualStatus, int currStatus,int nType, int chnNo, boolean videoLinkage, boolean emailLinkage,boolean buzzerLinkage , int linkageSnap, int linkageSensorOpen, int linkageSensorClose, int startHour, int startMin, int stopHour, int stopMin, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday,int startHour2, int startMin2, int stopHour2, int stopMin2, int monday2, int tuesday2, int wednesday2, int thursday2, int friday2, int saturday2, int sunday2) {
        this.externalID = externalID;
        DeviceId = deviceId;
        Index = index;
        this.externalName = externalName;
        this.foreverAlarm = foreverAlarm;
        this.ManualStatus = manualStatus;
        this.CurrStatus = currStatus ;
        this.nType = nType;
        ChnNo = chnNo;
        this.videoLinkage = videoLinkage;
        this.emailLinkage = emailLinkage;
        this.buzzerLinkage = buzzerLinkage;
        LinkageSnap = linkageSnap;
        LinkageSensorOpen = linkageSensorOpen;
        LinkageSensorClose = linkageSensorClose;
        this.startHour = startHour;
        this.startMin = startMin;
        this.stopHour = stopHour;
        this.stopMin = stopMin;
        Monday = monday;
        Tuesday = tuesday;
        Wednesday = wednesday;
        Thursday = thursday;
        Friday = friday;
        this.Saturday = saturday;
        Sunday = sunday;
        this.startHour2 = startHour2;
        this.startMin2 = startMin2;
        this.stopHour2 = stopHour2;
        this.stopMin2 = stopMin2;
        Monday2 = monday2;
        Tuesday2 = tuesday2;
        Wednesday2 = wednesday2;
        Thursday2 = thursday2;
        Friday2 = friday2;
        Saturday2 = saturday2;
        Sunday2 = sunday2;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getMonday() {
        return Monday;
    }

    public void setMonday(int monday) {
        Monday = monday;
    }

    public int getTuesday() {
        return Tuesday;
    }

    public void setTuesday(int tuesday) {
        Tuesday = tuesday;
    }

    public int getWednesday() {
        return Wednesday;
    }

    public void setWednesday(int wednesday) {
        Wednesday = wednesday;
    }

    public int getThursday() {
        return Thursday;
    }

    public void setThursday(int thursday) {
        Thursday = thursday;
    }

    public int getFriday() {
        return Friday;
    }

    public void setFriday(int friday) {
        Friday = friday;
    }

    public int getSaturday() {
        return Saturday;
    }

    public void setSaturday(int saturday) {
        Saturday = saturday;
    }

    public int getSunday() {
        return Sunday;
    }

    public void setSunday(int sunday) {
        Sunday = sunday;
    }

    public int getExternalID() {
        return externalID;
    }

    public void setExternalID(int externalID) {
        this.externalID = externalID;
    }

    public String getExternalName() {
        return externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    public boolean isForeverAlarm() {
        return foreverAlarm;
    }

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public void setForeverAlarm(boolean foreverAlarm) {
        this.foreverAlarm = foreverAlarm;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getStopHour() {
        return stopHour;
    }

    public void setStopHour(int stopHour) {
        this.stopHour = stopHour;
    }

    public int getStopMin() {
        return stopMin;
    }

    public void setStopMin(int stopMin) {
        this.stopMin = stopMin;
    }

    public boolean isVideoLinkage() {
        return videoLinkage;
    }

    public void setVideoLinkage(boolean videoLinkage) {
        this.videoLinkage = videoLinkage;
    }

    public boolean isEmailLinkage() {
        return emailLinkage;
    }

    public void setEmailLinkage(boolean emailLinkage) {
        this.emailLinkage = emailLinkage;
    }

    public int getLinkageSensorOpen() {
        return LinkageSensorOpen;
    }

    public void setLinkageSensorOpen(int linkageSensorOpen) {
        LinkageSensorOpen = linkageSensorOpen;
    }

    public boolean isBuzzerLinkage() {
        return buzzerLinkage;
    }

    public void setBuzzerLinkage(boolean buzzerLinkage) {
        this.buzzerLinkage = buzzerLinkage;
    }

    /**
     * Returns the map object held, not a copy, so changes made through it show up in this bean.
     */
    public Map<String, String> getControllerData() {
        return controllerData;
    }

    /**
     * Stores the reference as given, so later changes to the caller's map are seen here, and
     * passing null puts the field back to its initial state.
     */
    public void setControllerData(Map<String, String> controllerData) {
        this.controllerData = controllerData;
    }

    public int getChnNo() {
        return ChnNo;
    }

    public void setChnNo(int chnNo) {
        ChnNo = chnNo;
    }

    public int getManualStatus() {
        return ManualStatus;
    }

    public void setManualStatus(int manualStatus) {
        ManualStatus = manualStatus;
    }

    public String getDevUID() {
        return devUID;
    }

    public void setDevUID(String devUID) {
        this.devUID = devUID;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }

    public int getScenes_id() {
        return scenes_id;
    }

    public void setScenes_id(int scenes_id) {
        this.scenes_id = scenes_id;
    }

    public int getIsAddChecked() {
        return isAddChecked;
    }

    public void setIsAddChecked(int isAddChecked) {
        this.isAddChecked = isAddChecked;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public int getCurrStatus() {
        return CurrStatus;
    }

    public void setCurrStatus(int currStatus) {
        CurrStatus = currStatus;
    }

    public int getLinkageSnap() {
        return LinkageSnap;
    }

    public void setLinkageSnap(int linkageSnap) {
        LinkageSnap = linkageSnap;
    }

    public int getLinkageSensorClose() {
        return LinkageSensorClose;
    }

    public void setLinkageSensorClose(int linkageSensorClose) {
        LinkageSensorClose = linkageSensorClose;
    }

    public int getStartHour2() {
        return startHour2;
    }

    public void setStartHour2(int startHour2) {
        this.startHour2 = startHour2;
    }

    public int getStartMin2() {
        return startMin2;
    }

    public void setStartMin2(int startMin2) {
        this.startMin2 = startMin2;
    }

    public int getStopHour2() {
        return stopHour2;
    }

    public void setStopHour2(int stopHour2) {
        this.stopHour2 = stopHour2;
    }

    public int getStopMin2() {
        return stopMin2;
    }

    public void setStopMin2(int stopMin2) {
        this.stopMin2 = stopMin2;
    }

    public int getMonday2() {
        return Monday2;
    }

    public void setMonday2(int monday2) {
        Monday2 = monday2;
    }

    public int getTuesday2() {
        return Tuesday2;
    }

    public void setTuesday2(int tuesday2) {
        Tuesday2 = tuesday2;
    }

    public int getWednesday2() {
        return Wednesday2;
    }

    public void setWednesday2(int wednesday2) {
        Wednesday2 = wednesday2;
    }

    public int getThursday2() {
        return Thursday2;
    }

    public void setThursday2(int thursday2) {
        Thursday2 = thursday2;
    }

    public int getFriday2() {
        return Friday2;
    }

    public void setFriday2(int friday2) {
        Friday2 = friday2;
    }

    public int getSaturday2() {
        return Saturday2;
    }

    public void setSaturday2(int saturday2) {
        Saturday2 = saturday2;
    }

    /**
     * Like every day getter and setter for the second window, this reads the field ending in 2 and
     * never the first window's Sunday.
     */
    public int getSunday2() {
        return Sunday2;
    }

    public void setSunday2(int sunday2) {
        Sunday2 = sunday2;
    }
}
