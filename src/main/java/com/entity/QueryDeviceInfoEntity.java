/*
 * Mutable holder of string fields for one device query result: identity, name, password, type,
 * status, creation date, extension data, a return code and message, and inner info. Getters and
 * setters pass values through unchanged, with no parsing or checks.
 */
package com.entity;

public class QueryDeviceInfoEntity {
	private String createdate;
	
	private String devextend;
	
	private String devid;
	
	private String devname;
	
	private String devpwd;
	
	private String devtype;
	
	private String retcode;
	
	private String retmsg;
	
	private String status;
	
	private String p2pid;
	
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getDevextend() {
		return devextend;
	}
	public void setDevextend(String devextend) {
		this.devextend = devextend;
	}
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	/**
	 * Returns null until setDevinnerinfo runs, because the field below is explicitly initialised
	 * to null.
	 */
	public String getDevinnerinfo() {
		return devinnerinfo;
	}
	public void setDevinnerinfo(String devinnerinfo) {
		this.devinnerinfo = devinnerinfo;
	}
	public String getDevname() {
		return devname;
	}
	public void setDevname(String devname) {
		this.devname = devname;
	}
	public String getDevpwd() {
		return devpwd;
	}
	public void setDevpwd(String devpwd) {
		this.devpwd = devpwd;
	}
	public String getDevtype() {
		return devtype;
	}
	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}
	public String getRetcode() {
		return retcode;
	}
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}
	public String getRetmsg() {
		return retmsg;
	}
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	private String devinnerinfo = null;
	
	/**
	 * Private, so no code outside this class can assign p2pid through it; getp2pid returns
	 * whatever p2pid holds, null by default.
	 */
	private void setp2pid(String id){
		this.p2pid = id;
	}
	public String getp2pid(){
		return this.p2pid;
	}
	
}
