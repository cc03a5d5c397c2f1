package com.sydefen.net;

/**
 * One device in an alarm-set request; Gson writes the public fields into the request body.
 * flag is "1" to open the device's push and "0" to close it.
 */
public class DeviceBean {
	public String comid;
	public String alarmtype;
	public String devname;
	public String devno;
	public String language;
	public String flag;

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
