package com.sydefen.utils;

import com.sydefen.net.DeviceBean;

import java.util.List;

/**
 * The body of an alarm-set request: acttype "1" for a list, "2" for one device; ptype "3" (Android).
 */
public class AlarmSetBean {
	public String acttype;
	public String authkey;
	public String oldtoken;
	public String pem;
	public String plang;
	public String ptype;
	public String token;
	public List<DeviceBean> dlist;
}
