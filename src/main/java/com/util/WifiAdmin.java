package com.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the phone to a Wi-Fi network (the camera's hotspot in AP setup).
 */
public class WifiAdmin {
	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		wifiManager.startScan();
	}

	/** The SSIDs of the last scan. */
	public List<String> getWifiListsSSID() {
		List<String> ssids = new ArrayList<String>();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				ssids.add(r.SSID);
			}
		}
		return ssids;
	}

	/** A network to join: type 1 open, 2 WEP, 3 WPA/WPA2. */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			return null;
		}
		return config;
	}

	/** Adds the network and, with connect, joins it; false when the phone refuses it. */
	public boolean addNetwork(WifiConfiguration config, boolean connect) {
		int id = wifiManager.addNetwork(config);
		if (id == -1) {
			return false;
		}
		return !connect || wifiManager.enableNetwork(id, true);
	}
}
