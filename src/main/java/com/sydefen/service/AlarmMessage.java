/*
 * A serializable holder for one push message, passed between Android components as an Intent extra
 * under ALARM_KEY and read back with getAlarmMessage. Every String field starts as "" and
 * alarmType starts as ALARM_TYPE_COMMON, so a getter returns null only if its setter was given
 * null.
 */
package com.sydefen.service;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class AlarmMessage implements Serializable {

	public static final int ALARM_TYPE_COMMON = 1; //报警类型
	public static final int ALARM_TYPE_PROMPT = 2; //提示消息
	public static final int ALARM_TYPE_SENEOR = 0; //sensor类型的推送消息

	private static final String TAG = "AlarmMessage";

	/**
	 * Extra key that getAlarmMessage checks for and reads; a sender must put the object under this
	 * exact key.
	 */
	public static final String ALARM_KEY = "Push_Data";
	public static final String ALARM_ORI_KEY = "Ori_Data";

	/**
	 * Defaults to ALARM_TYPE_COMMON (1). The class defines the values 0, 1 and 2, but setAlarmType
	 * stores any int without checking it.
	 */
	private int alarmType = ALARM_TYPE_COMMON;

	/**
	 * Returns null when the intent has no ALARM_KEY extra. Otherwise it casts whatever is stored
	 * under that key, so a value of another type there throws ClassCastException. The intent
	 * itself must not be null.
	 */
	public static AlarmMessage getAlarmMessage(Intent intent) {
		if (intent.hasExtra(AlarmMessage.ALARM_KEY)) {
			Bundle bundle = intent.getExtras();
			AlarmMessage almMsg = (AlarmMessage) bundle.get(AlarmMessage.ALARM_KEY);
			return almMsg;
		}
		return null;
	}

	private String orgAlarmInfo = "";
	private String alarminfo = "";
	private String companyID = "";
	private String gid = "";
	private String typeCode = "";
	private String deviceName = "";
	private String channelId = "";
	private String typeName = "";
	private String alarmTime = "";
	private String certificate = "";

	private String sensorName = "";
	private String gatewayId = "";

	private String token = "";
	private String ptype = "";
	private String message = "";//普通消息
	private String remark = "";
	private String pemname = "";

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getAlarminfo() {
		return alarminfo;
	}

	public void setAlarminfo(String alarminfo) {
		this.alarminfo = alarminfo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * The parameter is named recordName, but the value is stored as deviceName and returned by
	 * getDeviceName.
	 */
	public void setDeviceName(String recordName) {
		this.deviceName = recordName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String name) {
		this.typeName = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getOrgAlarmInfo() {
		return orgAlarmInfo;
	}

	public void setOrgAlarmInfo(String orgAlarmInfo) {
		this.orgAlarmInfo = orgAlarmInfo;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPemname() {
		return pemname;
	}

	public void setPemname(String pemname) {
		this.pemname = pemname;
	}

}
