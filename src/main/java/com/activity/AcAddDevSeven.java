/*
 * Shows a menu of device types and turns each tap into a launch of the next add-device screen,
 * with extras chosen by type. onCreate sets the layout, then findViews caches the tappable views,
 * then setListeners registers this activity as the one click handler for all of them. findViews
 * must run first or setListeners would dereference null fields. onClick dispatches on the view id,
 * and the back image closes the screen. Two helpers read the connected Wi-Fi SSID, asking for
 * Wi-Fi to be switched on first if it is off.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briviren.ismsx.R;

public class AcAddDevSeven extends Activity implements View.OnClickListener {
	private static String TAG = AcAddDevSeven.class.getSimpleName();

	/**
	 * Both images and every layout below share the one onClick; each needs a matching case there
	 * to react to a tap.
	 */
	private ImageView back_img, title_qrcode;

	private LinearLayout camera_lin,dvr_lin,
			 cube_camera_lin, PTZ_camera_lin,
			Wireless_camera_lin,Wireless_dvr_lin,other_lin;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev_seven);
		findViews();
		setListeners();

	}

	private void findViews() {
		title_qrcode = (ImageView) findViewById(R.id.title_qrcode);
		back_img = (ImageView) findViewById(R.id.back_img);
		cube_camera_lin = (LinearLayout) findViewById(R.id.cube_camera_lin);
		PTZ_camera_lin = (LinearLayout) findViewById(R.id.PTZ_camera_lin);
		Wireless_camera_lin = (LinearLayout) findViewById(R.id.Wireless_camera_lin);
		camera_lin = (LinearLayout) findViewById(R.id.camera_lin);
		dvr_lin = (LinearLayout) findViewById(R.id.dvr_lin);
		Wireless_dvr_lin = (LinearLayout) findViewById(R.id.Wireless_dvr_lin);
		other_lin = (LinearLayout) findViewById(R.id.other_lin);
	}

	private void setListeners() {
		back_img.setOnClickListener(this);
		cube_camera_lin.setOnClickListener(this);
		PTZ_camera_lin.setOnClickListener(this);
		Wireless_camera_lin.setOnClickListener(this);
		camera_lin.setOnClickListener(this);
		dvr_lin.setOnClickListener(this);
		Wireless_dvr_lin.setOnClickListener(this);
		other_lin.setOnClickListener(this);
		title_qrcode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids with no case here, such as any view without a registered listener, fall through the
		// switch and do nothing.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// title_qrcode falls through to camera_lin, so both open SydeFenAdd with addMode 1. DVR,
		// wireless DVR and other use addMode 2 instead. Both paths pass comefrom 0 and gengxin
		// false.
		case R.id.title_qrcode:
		case R.id.camera_lin:
			intent = new Intent(AcAddDevSeven.this, SydeFenAdd.class);
			intent.putExtra("comefrom", 0);
			intent.putExtra("gengxin", false);
			intent.putExtra("addMode", 1);
			startActivity(intent);
			break;
		// Cube and PTZ cameras share the smart-config screen and pass no extras, unlike the other
		// rows.
		case R.id.cube_camera_lin:
		case R.id.PTZ_camera_lin:
			startActivity(new Intent(AcAddDevSeven.this, ConfigDeviceActivity.class));
			break;
		// Wireless cameras go to the AP guide with add_mode "ap" and no "id" extra.
		case R.id.Wireless_camera_lin:
			intent = new Intent(AcAddDevSeven.this, AcApGuideFirst.class);
			intent.putExtra("add_mode", "ap");
			startActivity(intent);
			break;
		case R.id.dvr_lin:
		case R.id.Wireless_dvr_lin:
		case R.id.other_lin:
            intent = new Intent(AcAddDevSeven.this, SydeFenAdd.class);
			intent.putExtra("comefrom", 0);
			intent.putExtra("gengxin", false);
			intent.putExtra("addMode", 2);
			startActivity(intent);
			break;
		}
	}



	/**
	 * Returns "" when there is no connection info. One pair of surrounding quotes is stripped
	 * before trimming, so getSSID() returning "\"Office \"" gives "Office", while an unquoted name
	 * is only trimmed.
	 */
	private String getConnectSSID() {
		WifiInfo info = getConnectedWifiInfo();
		if (info == null) return "";
		String ssid = info.getSSID();
		if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid.trim();
	}

	/**
	 * Wi-Fi is requested on when disabled, but the connection info is read right away without
	 * waiting for it to connect.
	 */
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) wm.setWifiEnabled(true);
		return wm.getConnectionInfo();
	}

}
