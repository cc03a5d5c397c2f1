/*
 * Serializable holder of seven string fields (user and device ids, device name, begin and end
 * dates, relation, extend), each null until its setter runs.
 */
package com.entity;

import java.io.Serializable;

public class LoginDataEntity implements Serializable{
	private String begindate;
	
	private String devid;
	
	private String enddate;
	
	private String relation;
	
	private String userid;
	
	private String devname;
	
	private String extend;


	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
	/**
	 * devname's accessors are named setdevname and getdevname, unlike the capitalised accessors of
	 * the other fields.
	 */
	public void setdevname(String name){
		this.devname = name;
	}
	public String getdevname(){
		return this.devname;
	}

	/**
	 * Fixed explicitly, so Java serialization does not compute its own id from the class shape; a
	 * mismatch with stored data makes deserialization fail.
	 */
	private static final long serialVersionUID = 1L;	
		
}
