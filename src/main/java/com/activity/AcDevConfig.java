/*
 * Shows the settings menu for one saved device and sends each menu choice to its own sub-screen.
 * onCreate reads the device index from the "id" extra, reloads the stored devices from
 * EyeDeviceManager and takes the entry at that index. It then shows or hides menu rows using that
 * device's capability flags, its type, the login state and the app name. onClick passes the same
 * index to whichever sub-screen the user picks, or back to a playback screen. onActivityResult
 * reads a reply only from the password screen.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;

public class AcDevConfig extends Activity implements View.OnClickListener {
	private GlnkChannel SettingChannel = null;

	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice;
	/**
	 * Index into mDevices for the device being configured. It stays 0 when the launching intent
	 * has no extras, and every sub-screen and the back navigation receive it as "id" so they
	 * resolve the same device.
	 */
	private int postion = 0;

	private ImageView btn_back;// 头信息

	private RelativeLayout rnl_pwd;// 密码
	private RelativeLayout rnl_mdect;// 运动检测
	private RelativeLayout rnl_dev_wifi;// wifi
	private RelativeLayout rnl_time_setting;// 时间
	private RelativeLayout rnl_video_setting;// 视频设置
	private RelativeLayout rnl_record_setting;// 录制设置
	private RelativeLayout rnl_init_dev;// 恢复设备出厂设置
	private RelativeLayout rnl_dev_info;// 信息查看
	private RelativeLayout rnl_external_dev;// 关联的外设
	private RelativeLayout rnl_dev_firmware_update;// 固件升级
	private RelativeLayout rnl_encod_setting;// 抓拍时的图片配置
	private ImageView img_encod_setting;

	// -----------白天-黑夜
	private RelativeLayout userinfo_tittlebar;// 顶部
	/**
	 * Cancelled in onDestroy so its worker thread does not outlive the activity.
	 */
	private Timer mTimer = new Timer();

	public static final int SETTING_RESP = 20;

	public static final int STATUS_CONNECTING = 16;
	public static final int STATUS_CONNECTED_FAILED = 17;
	public static final int STATUS_CONNECTED_OK = 18;
	public static final int STATUS_TIMEOUT = 19;
	public static final int STATUS_READING = 22;
	public static final int STATUS_SETTING = 25;

	public static final int CONNECTE_TIMEOUT = 21;
	public static final int GETTING_TIMEOUT = 23;
	public static final int REQ_HEARTBIT = 24;

	/**
	 * 30 * 1000 milliseconds, i.e. 30 seconds.
	 */
	public static final int TIMEOUT_VALUE = 30 * 1000;
	/**
	 * 25000 ms is 25 seconds, which is 5 seconds shorter than TIMEOUT_VALUE.
	 */
	public static final int HEARTBEAT_VALUE = 25000;

	public static final int SWITCH_ON = 1;
	public static final int SWITCH_OFF = 0;
	public static final int GETID = 33;
	/**
	 * The request codes run from 0x100 to 0x107 (256 to 263). onActivityResult uses them to tell
	 * which sub-screen is replying.
	 */
	private static final int REQUEST_CODE_DEV_PWD = 0x100;
	private static final int REQUEST_CODE_DEV_INFO = 0x101;
	private static final int REQUEST_CODE_DEV_INIT = 0x102;
	private static final int REQUEST_CODE_DEV_MOTION = 0x103;
	private static final int REQUEST_CODE_DEV_VIDEO = 0x104;
	private static final int REQUEST_CODE_DEV_STORAGE = 0x105;
	private static final int REQUEST_CODE_DEV_TIMESET = 0x106;
	private static final int REQUEST_CODE_DEV_WIFI = 0x107;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			// Bundle.getInt returns 0 for a missing key, so an intent without "id" selects the
			// first stored device.
			this.postion = b.getInt("id");
			b.getInt("id0");
		}
		// 头
		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
		btn_back = (ImageView) findViewById(R.id.title_left_image);

		rnl_pwd = (RelativeLayout) findViewById(R.id.rnl_pwd);
		rnl_mdect = (RelativeLayout) findViewById(R.id.rnl_mdect);
		rnl_dev_wifi = (RelativeLayout) findViewById(R.id.rnl_dev_wifi);
		rnl_time_setting = (RelativeLayout) findViewById(R.id.rnl_time_setting);
		rnl_video_setting = (RelativeLayout) findViewById(R.id.rnl_video_setting);
		rnl_record_setting = (RelativeLayout) findViewById(R.id.rnl_record_setting);
		rnl_init_dev = (RelativeLayout) findViewById(R.id.rnl_init_dev);
		rnl_dev_info = (RelativeLayout) findViewById(R.id.rnl_dev_info);
		rnl_dev_firmware_update = (RelativeLayout) findViewById(R.id.rnl_dev_firmware_update);
		rnl_external_dev = (RelativeLayout) findViewById(R.id.rnl_external_dev);
		rnl_encod_setting = (RelativeLayout) findViewById(R.id.rnl_encod_setting);
		img_encod_setting = (ImageView) findViewById(R.id.img_encod_setting);

		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		TextView title_center = (TextView) findViewById(R.id.title_center);

		// Theme 1 gives the title bar a dark background with white text. The back button drawable
		// is then chosen by comparing the app name string.
		if (GlobalUtil.theme == 1) {
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			// 返回按钮
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				btn_back
						.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			} else {
				btn_back
						.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}
		// 获取已保存的该设备信息
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert mDeviceMgr.isLoaded();
		// The store is reloaded before reading the list so that the index is matched against the
		// current saved devices. An index outside the list makes get throw
		// IndexOutOfBoundsException and onCreate fails.
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		this.mEyeDevice = mDevices.get(postion);
		// The firmware row appears only when the flag is exactly 1; any other value hides it.
		if (this.mEyeDevice.getFUpgrade() == 1) {
			rnl_dev_firmware_update.setVisibility(View.VISIBLE);
		} else {
			rnl_dev_firmware_update.setVisibility(View.GONE);
		}
		// The constant is written first, so a null device type does not throw. DVR devices lose
		// most rows, but the firmware, encoding and external-device rows are still governed by
		// their own checks.
		if ("DVR".equals(mEyeDevice.getDeviceType())) {
			// 如果是DVR设备则加载修改隐藏部分功能界面
			rnl_pwd.setVisibility(View.GONE);
			rnl_mdect.setVisibility(View.GONE);
			rnl_dev_wifi.setVisibility(View.GONE);
			rnl_time_setting.setVisibility(View.GONE);
			rnl_video_setting.setVisibility(View.GONE);
			rnl_record_setting.setVisibility(View.GONE);
			rnl_init_dev.setVisibility(View.GONE);
			rnl_dev_info.setVisibility(View.GONE);
			rnl_pwd.setVisibility(View.GONE);
		}

		// The encoding row and its icon are shown or hidden together.
		if (this.mEyeDevice.getEncodSetting() == 1) {
			img_encod_setting.setVisibility(View.VISIBLE);
			rnl_encod_setting.setVisibility(View.VISIBLE);
		} else {
			rnl_encod_setting.setVisibility(View.GONE);
			img_encod_setting.setVisibility(View.GONE);
		}
		// The external-device row needs three things: the device flag must be 1, the user must be
		// logged in, and the app name must match. If any one fails, the row is hidden.
		if (this.mEyeDevice.getExtDevSupport() == 1 && GlobalUtil.hasLogin) {
			if (getString(R.string.app_name).equals("AnniCam")) {
				rnl_external_dev.setVisibility(View.VISIBLE);
			} else {
				rnl_external_dev.setVisibility(View.GONE);
			}
		} else {
			rnl_external_dev.setVisibility(View.GONE);
		}
		// Listeners are attached to every row, including hidden ones. A GONE view cannot be
		// tapped, so those rows simply never fire.
		btn_back.setOnClickListener(this);
		rnl_pwd.setOnClickListener(this);
		rnl_mdect.setOnClickListener(this);
		rnl_init_dev.setOnClickListener(this);
		rnl_dev_info.setOnClickListener(this);
		rnl_video_setting.setOnClickListener(this);
		rnl_record_setting.setOnClickListener(this);
		rnl_time_setting.setOnClickListener(this);
		rnl_dev_wifi.setOnClickListener(this);
		rnl_dev_firmware_update.setOnClickListener(this);
		rnl_external_dev.setOnClickListener(this);
		rnl_encod_setting.setOnClickListener(this);
		// The device's stored name is shown in the header.
		dev_name.setText(this.mEyeDevice.getDeviceName());
	}

	@Override
	public void onClick(android.view.View arg0) {
		int clickID = arg0.getId();
		// The back button opens a playback activity chosen by theme: theme 2 gets one class and
		// every other theme gets the other. It passes "id0" = 3 plus the device index. finish()
		// then removes this screen from the back stack.
		if (clickID == R.id.title_left_image) {
			Intent intent;
			if (GlobalUtil.theme == 2) {
				intent = new Intent(AcDevConfig.this, VideoPlayActity.class);
			} else {
				intent = new Intent(AcDevConfig.this, VideoPlayActityOld.class);
			}
			intent.putExtra("id0", 3);
			intent.putExtra("id", postion);
			startActivity(intent);
			finish();
		} else if (clickID == R.id.rnl_pwd) {
			// Each row follows the same pattern: a Bundle holding only the device index, then
			// startActivityForResult with that screen's request code.
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevPwdActivity.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_PWD);

		} else if (clickID == R.id.rnl_dev_info) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_INFO);
		}

		else if (clickID == R.id.rnl_init_dev) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevInitActivity.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_INIT);
		}

		else if (clickID == R.id.rnl_mdect) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcMotonDetect.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_MOTION);
		}

		else if (clickID == R.id.rnl_video_setting) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, acDevVideoSet.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_VIDEO);
		}

		else if (clickID == R.id.rnl_record_setting) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcRecordStorage.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_STORAGE);
		}

		else if (clickID == R.id.rnl_time_setting) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevTimeSet.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_TIMESET);
		}

		else if (clickID == R.id.rnl_dev_wifi) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevWifiConfig.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_TIMESET);
		}

		else if (clickID == R.id.rnl_dev_firmware_update) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevFirmwareUpdate.class);
			// The firmware, external-device and encoding screens reuse the info request code.
			// onActivityResult acts only on the password code, so their replies go straight to
			// super.
			startActivityForResult(intent, REQUEST_CODE_DEV_INFO);
		} else if (clickID == R.id.rnl_external_dev) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcExternalDev.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_INFO);
		} else if (clickID == R.id.rnl_encod_setting) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("id", postion);
			intent.putExtras(b);
			intent.setClass(AcDevConfig.this, AcDevEncodingSetting.class);
			startActivityForResult(intent, REQUEST_CODE_DEV_INFO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the password reply is inspected; every other request code goes to the base
		// implementation.
		switch (requestCode) {
		case REQUEST_CODE_DEV_PWD:
			if (resultCode == RESULT_OK) {
				// The log records only whether a "new" extra was returned, never its value.
				String newPwd = data.getStringExtra("new");
				Log.i("AcDevConfig", " newPwd received " + (newPwd != null));
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped before super.onDestroy so no task runs against a destroyed
		// activity.
		mTimer.cancel();
		super.onDestroy();
	}
}
