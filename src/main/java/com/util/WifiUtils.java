package com.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi scan results.
 */
public class WifiUtils {
	private static WifiUtils instance;
	private final WifiManager wifiManager;

	private WifiUtils(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiUtils getInstance(Context context) {
		if (instance == null) {
			instance = new WifiUtils(context);
		}
		return instance;
	}

	/** The networks of the last scan; an empty list when there is none. */
	public List<ScanResult> getWifiListInfo() {
		List<ScanResult> list = wifiManager == null ? null : wifiManager.getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}

	/** True for a frequency (MHz) of the 5 GHz band. */
	public static boolean is5GHz(int freq) {
		return freq > 4900 && freq < 5900;
	}
}
