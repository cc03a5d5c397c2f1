/*
 * Wraps a WifiManager to read the phone's current Wi-Fi connection; the manager must not be null,
 * since every call goes straight to it.
 */
package com.sydefen.comm;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's current Wi-Fi connection.
 */
public class WifiConnect {
	private final WifiManager mWifiManager;

	public WifiConnect(WifiManager wifiManager) {
		mWifiManager = wifiManager;
	}

	public WifiInfo getNowWifiConnect() {
		return mWifiManager.getConnectionInfo();
	}
}
