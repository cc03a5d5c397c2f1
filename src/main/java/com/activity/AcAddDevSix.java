/*
 * Offers the ways to add a camera: smart config, sound wave, AP mode, a QR code built from the
 * phone's SSID, scanning a code, LAN search and manual entry, and launches the matching flow on
 * tap. The layout and which button group is visible depend on the app_name string resource and on
 * the "mode" int extra from the caller. findViews must run before setListeners, because for some
 * app names it repoints the code, search and enter fields to their _greatek views, and only the
 * views those fields hold get listeners. onClick maps both id variants of each of those buttons to
 * the same action.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.util.AddDeviceDialog;
import com.video.h264lt.GlobalUtil;

public class AcAddDevSix extends Activity implements View.OnClickListener {
	private static String TAG = AcAddDevSix.class.getSimpleName();

	private ImageView back_img;

	/**
	 * opration and opration2 are the two button groups that the "mode" extra toggles in findViews.
	 */
	private LinearLayout smartlink_lin, two_configuration_lin, code_add_lin,
			 sound_add_lin, search_add_lin, enter_add_lin,
			AP_lin, opration, opration2;

	private LinearLayout lin_1, lin_3;

	private RelativeLayout softsetting_tittlebar;
	private TextView title_center_dev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Only the app name "HIFOCUS HD" gets its own layout; every other name uses add_dev_six,
		// and all later lookups assume the chosen layout holds the same ids.
		if(getString(R.string.app_name).equals("HIFOCUS HD")){
			setContentView(R.layout.add_dev_six_hifocus);
		}
		else{
			setContentView(R.layout.add_dev_six);
		}
		
		Log.i(TAG, "AcAddDevSix ==> ");
		
		findViews();
		setListeners();

	}

	private void findViews() {
		back_img = (ImageView) findViewById(R.id.back_img);
		sound_add_lin = (LinearLayout) findViewById(R.id.sound_add_lin);
		smartlink_lin = (LinearLayout) findViewById(R.id.smartlink_lin);
		two_configuration_lin = (LinearLayout) findViewById(R.id.two_configuration_lin);
		code_add_lin = (LinearLayout) findViewById(R.id.code_add_lin);
        search_add_lin = (LinearLayout) findViewById(R.id.search_add_lin);
        enter_add_lin = (LinearLayout) findViewById(R.id.enter_add_lin);
        AP_lin = (LinearLayout) findViewById(R.id.AP_lin);
        
        softsetting_tittlebar = (RelativeLayout)findViewById(R.id.softsetting_tittlebar);
        title_center_dev = (TextView)findViewById(R.id.title_center_dev);
        
        // For these five app names the greatek_opration group is shown, opration is hidden, and
        // three fields are repointed to the _greatek copies, so the listeners set later attach to
        // the copies instead of the originals.
        if(getString(R.string.app_name).equals("Greatek HD+ PRO") || 
        		getString(R.string.app_name).equals("PPA CAM PRO") ||
        		getString(R.string.app_name).equals("VIGIA ONLINE")||
        		getString(R.string.app_name).equals("DINEC HD") ||
        		getString(R.string.app_name).equals("AnniCam"))
        {
        	LinearLayout greatek_opration = (LinearLayout) findViewById(R.id.greatek_opration);
        	greatek_opration.setVisibility(View.VISIBLE);
        	// This local shadows the field of the same name; the field itself is only assigned
        	// further down.
        	LinearLayout opration = (LinearLayout) findViewById(R.id.opration);
        	opration.setVisibility(View.GONE);
        	
        	code_add_lin = (LinearLayout) findViewById(R.id.code_add_lin_greatek);
            search_add_lin = (LinearLayout) findViewById(R.id.search_add_lin_greatek);
            enter_add_lin = (LinearLayout) findViewById(R.id.enter_add_lin_greatek);
            
            // AnniCam also hides the search button with INVISIBLE, so it keeps its space, and
            // switches the title bar to the gray style.
            if(getString(R.string.app_name).equals("AnniCam")){
                search_add_lin.setVisibility(View.INVISIBLE);
	        	back_img.setBackgroundResource(R.drawable.title_back_selector_annicam);
	        	softsetting_tittlebar.setBackgroundResource(R.color.title_gray);
	        	title_center_dev.setTextColor(getResources().getColor(R.color.black));
	        }
        }
        
        if(getString(R.string.app_name).equals("iSMS 6.0"))
        {
        	back_img.setBackgroundResource(R.drawable.title_back_selector_annicam);
        	softsetting_tittlebar.setBackgroundResource(R.color.white2);
        	title_center_dev.setTextColor(getResources().getColor(R.color.black2));
        }
        
        // This runs after the branding block, so the mode extra can override it: a mode of 1 in
        // one of the five branded apps makes opration visible again next to greatek_opration. With
        // the default mode 0 neither branch below runs and the earlier visibility stands.
        opration = (LinearLayout) findViewById(R.id.opration);
        opration2 = (LinearLayout) findViewById(R.id.opration2);
        if(getIntent().getIntExtra("mode", 0) == 1){
        	opration.setVisibility(View.VISIBLE);
        	opration2.setVisibility(View.GONE);
        }
        
        
        // Mode 2 uses INVISIBLE rather than GONE, so opration still takes its space while
        // opration2 is shown. Values other than 1 and 2 change nothing.
        if(getIntent().getIntExtra("mode", 0) == 2){
        	opration.setVisibility(View.INVISIBLE);
        	opration2.setVisibility(View.VISIBLE);
        }
        
	}

	/**
	 * Listeners go to whatever views the fields hold at this point, which for the branded apps are
	 * the _greatek ones.
	 */
	private void setListeners() {
		back_img.setOnClickListener(this);
		sound_add_lin.setOnClickListener(this);
		smartlink_lin.setOnClickListener(this);
		two_configuration_lin.setOnClickListener(this);
		code_add_lin.setOnClickListener(this);
		search_add_lin.setOnClickListener(this);
		enter_add_lin.setOnClickListener(this);
		AP_lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.smartlink_lin:
			// 智能配置
			startActivity(new Intent(AcAddDevSix.this, ConfigDeviceActivity.class));
			break;
		case R.id.sound_add_lin:
			// 识音波
			Intent soundintent = new Intent(AcAddDevSix.this, AcApGuideFirst.class);
			soundintent.putExtra("id", 2);
			soundintent.putExtra("add_mode", "sound");
			startActivity(soundintent);
			break;
		case R.id.AP_lin:
			{
				// The SSID length is only logged here; the AP guide opens whatever the result.
				String toastString = getResources().getString(R.string.ap_wifiname_erro);
				Log.i(TAG,"getConnectSSID().length() = " + getConnectSSID().length());
			}
			intent = new Intent(AcAddDevSix.this, AcApGuideFirst.class);
			intent.putExtra("add_mode", "ap");
			startActivity(intent);
			
			break;
		case R.id.two_configuration_lin:
			// 二维码
			intent = new Intent(AcAddDevSix.this, MakeQCodeActivity.class);
			intent.putExtra("ssid", getConnectSSID());
			startActivity(intent);
			break;
		case R.id.code_add_lin:
		case R.id.code_add_lin_greatek:
			// 扫二维码
			intent = new Intent(AcAddDevSix.this, SydeFenAdd.class);
			intent.putExtra("comefrom", 0);
			intent.putExtra("gengxin", false);
			intent.putExtra("addMode", 1);
			startActivity(intent);
			break;
		case R.id.search_add_lin:
		case R.id.search_add_lin_greatek:
	        // The multicast lock is created once and kept in the static GlobalUtil.lock, so
	        // repeated taps reuse the same object; this code creates it but does not acquire it.
	        if (GlobalUtil.lock == null) {
			        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			        GlobalUtil.lock = wifiMgr.createMulticastLock("test wifi");
	        }
	        // A new dialog object is made for each tap, and the search is started with this
	        // activity as its context.
	        AddDeviceDialog addDialog = new AddDeviceDialog();
			addDialog.WlanSearchDevicesUseLib(AcAddDevSix.this);
			break;
		case R.id.enter_add_lin:
		case R.id.enter_add_lin_greatek:
			// 手动添加
			intent = new Intent(AcAddDevSix.this, SydeFenAdd.class);			
			intent.putExtra("comefrom", 0);
			intent.putExtra("gengxin", false);
			intent.putExtra("addMode", 2);
			startActivity(intent);
			break;
		}
	}
	
	
	
	
	/**
	 * Answers "unknown ssid" when getSSID() is null or at most 2 characters long. Otherwise the
	 * first and last characters are dropped whether or not they are quotes, then the rest is
	 * trimmed: "\"Cam_AP\"", 8 chars, becomes substring(1, 7), which is Cam_AP.
	 */
	private String getConnectSSID() {
		WifiManager wifimanage=(WifiManager)getSystemService(WIFI_SERVICE);//获取WifiManager   
		    WifiInfo wifiinfo= wifimanage.getConnectionInfo(); 
		    System.out.println("wifi信息："+wifiinfo.toString()); 
		    System.out.println("wifi名称："+wifiinfo.getSSID()); 
			return wifiinfo.getSSID() == null || wifiinfo.getSSID() == null || wifiinfo.getSSID().length() <= 2? "unknown ssid": 
				wifiinfo.getSSID().substring(1,wifiinfo.getSSID().length()-1).trim();
	}

	/**
	 * Asks for Wi-Fi to be switched on when it is disabled, then returns the current info without
	 * waiting for a connection.
	 */
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) wm.setWifiEnabled(true);
		return wm.getConnectionInfo();
	}
}
