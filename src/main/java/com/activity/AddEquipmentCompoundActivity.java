/*
 * Offers three ways to configure a device on the shared add_equipment layout, making its
 * sound-wave row, divider and icons visible. Smart start opens ConfigDeviceActivity with no extra.
 * Sound-wave opens ConfigDeviceActivity with an "id" extra of 2. QR code opens MakeQCodeActivity
 * with the current Wi-Fi SSID taken from getConnectSSID. setViews looks up every view before
 * setListener attaches the one shared click listener to them.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * 添加设备复合  
 *
 */
public class AddEquipmentCompoundActivity extends Activity {
	private LinearLayout public_lin,soundwave_lin;
	private TextView new_equipment,networked_devices,middle_text;
	private TextView soundwave_devices;
	private ImageView lafter_img,right_img,img1,img;
	private ImageView boundary;
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.new_equipment:  //  智能开机
				// Unlike the sound-wave row below, this intent carries no "id" extra.
				startActivity(new Intent(AddEquipmentCompoundActivity.this, ConfigDeviceActivity.class));
				break;
			case R.id.networked_devices:  //  二维码配置
				{
					  Intent intent = new Intent(AddEquipmentCompoundActivity.this, MakeQCodeActivity.class);
					  // The SSID is read at tap time, so it reflects whatever network is connected
					  // then, or "unknown ssid" when no usable name is reported.
					  intent.putExtra("ssid", getConnectSSID());
					  startActivity(intent);
					  
				}
				
				break;
			case R.id.lafter_img:  // 点击返回
				finish();
				break;
			case R.id.soundwave_lin:  // 声波配置
				Intent intent3 = new Intent(AddEquipmentCompoundActivity.this, ConfigDeviceActivity.class);
				// The value 2 is the only thing separating this launch of ConfigDeviceActivity
				// from the smart-start one.
				intent3.putExtra("id", 2);
				startActivity(intent3);
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_equipment);
		setViews();
		setListener();
	}
	
	private void setListener() {
		// Listens on the whole sound-wave row rather than its text, so a tap anywhere on the row
		// reaches the soundwave_lin case.
		soundwave_lin.setOnClickListener(click);
		new_equipment.setOnClickListener(click);
		networked_devices.setOnClickListener(click);
		lafter_img.setOnClickListener(click);
	}

	private void setViews() {
		soundwave_lin = (LinearLayout) findViewById(R.id.soundwave_lin);  // 声波配置
		// These rows are hidden in the shared layout by default and only this screen shows them.
		soundwave_lin.setVisibility(View.VISIBLE);
		
		boundary = (ImageView) findViewById(R.id.boundary);  // 声波配置
		boundary.setVisibility(View.VISIBLE);
		
		soundwave_devices = (TextView) findViewById(R.id.soundwave_devices);   // 声波配置
		soundwave_devices.setText(R.string.sound_waves_config);
		soundwave_devices.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		public_lin = (LinearLayout) findViewById(R.id.public_lin);
		public_lin.setBackgroundColor(Color.parseColor("#32373D"));  // 背景颜色
		
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setVisibility(View.VISIBLE);
		
		img = (ImageView) findViewById(R.id.img);
		img.setVisibility(View.VISIBLE);
		
		new_equipment = (TextView) findViewById(R.id.new_equipment);  // 智能开机
		new_equipment.setText(R.string.intelligent_on);
		new_equipment.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		networked_devices = (TextView) findViewById(R.id.networked_devices);  // 二维码配置
		networked_devices.setText(R.string.two_configuration);
		networked_devices.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		lafter_img = (ImageView) findViewById(R.id.lafter_img);  // 点击返回
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lafter_img.getLayoutParams();
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding as the height: 30 dp at density 3.0 gives 90.5 and so 90 px.
		linearParams.height = (int) ((30*scale + 0.5f));// 控件的高强制设成
		linearParams.width = (int) ((30*scale + 0.5f)); // 控件的宽强制设成
		lafter_img.setLayoutParams(linearParams);
		lafter_img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.set_icon_fanhui_selected));
		
		
		right_img =  (ImageView) findViewById(R.id.right_img);  // 设置
		right_img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.set_icon_fanhui_selected));
		// Hidden but still laid out, as on the plain add screen.
		right_img.setVisibility(View.INVISIBLE);
		
		middle_text = (TextView) findViewById(R.id.middle_text);
		middle_text.setText(R.string.add_type);
		middle_text.setTextColor(getResources().getColor(R.color.white));
	}
	
	
	/**
	 * 获取当前连接的wifi的ssid
	 * 
	 * @return
	 */
	private String getConnectSSID() {
		// Android reports SSIDs wrapped in double quotes, so the first and last characters are cut
		// off. For example, "\"Home\"" has length 6 and substring(1, 5) gives Home. A null name,
		// or one of two characters or fewer, such as an empty quoted name, gives "unknown ssid".
		// The system's <unknown ssid> marker is also longer than two characters, and stripping its
		// angle brackets yields the same text.
		String ssid = null;
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		System.out.println("wifi信息：" + wifiInfo.toString());
		System.out.println("wifi名称：" + wifiInfo.getSSID());
		if (wifiInfo.getSSID() != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().length() > 2) {
			// 截取wifi名称时去掉前后的双引号
			ssid = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1).trim();
		} else {
			ssid = "unknown ssid";
		}
		return ssid;
	}
	
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		WifiInfo w = wm.getConnectionInfo();
		return w;
	}
}
