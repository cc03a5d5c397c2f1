package com.sydefen.comm;

/**
 * One Wi-Fi network a device found: its name and SSID (zero-ended bytes) and signal level.
 */
public class WifiInfo {
	public byte[] name;
	public byte[] ssid;
	public int level;
}
