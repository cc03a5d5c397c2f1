/*
 * Shows a live preview of one device after an access-point connection and lets the user rename it
 * before going on to Wi-Fi setup or the main screen. onCreate loads the stored device list and
 * finds the entry whose UID matches the "ap_uid" extra. setViews then binds the playback view, and
 * setintn picks the window count and starts the channels on the first page. The name shown at
 * start is kept in current1. On rename, the entry under that name is removed, the device files are
 * renamed and a fresh entry is saved under the new name. The exit buttons and the back key all go
 * through quit, which stops playback, the setting channel and the timer before finishing.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.SourceIdent;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;
import com.view.AllViewDevVideoSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;

import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//AP连接后的界面，用视频播放的View显示画面，并可修改设备名称
public class AcApPreview extends Activity implements View.OnClickListener, AllViewDevVideoSet.viewCallBack {
	public static final String TAG = AcApPreview.class.getSimpleName();
	private ImageView ivback;
	/**
	 * Bit flags: 0x03 is the OR of up-down (0x01) and left-right (0x02). sendSettingReq picks one
	 * of them from which of the v_on and h_on markers are visible.
	 */
	public static final int MIRROR_UP_DOWN = 0x01; // 上下镜像
	public static final int MIRROR_LEFT_RIGHT = 0x02; // 左右镜像
	public static final int MIRROR_UP_DOWN_LEFT_RIGHT = 0x03; // 上下左右镜像
	public static final int NO_MIRROR = 0x00; // 没有镜像

	/**
	 * Codes sent under the "VideoStandard" key of the settings request.
	 */
	public static final int NTSC = 0x00; // NTSC 标准
	public static final int PAL = 0x01; // PAL 标准

	/**
	 * Name of the SharedPreferences file where a renamed device's name is written under the key
	 * "deviceName".
	 */
	public static String shareFile = "sharefile";// 共享文件名称
	private TextView tvOK;
	private TextView tvIMGstyle;
	private FrameLayout v_on;
	private FrameLayout v_off;
	private FrameLayout h_on;
	private FrameLayout h_off;
	private EditText recordName_edit;
	private TextView parlor;
	private TextView bedroom;
	private TextView cookhouse;
	private TextView balcony;
	private Button ap_config_wifi;
	private LinearLayout lytIMGstyle;
	private int Mirror = NO_MIRROR;
	private int VideoStandard = NTSC;

	private boolean isConnetedForSetting = false;
	// -------------------------------------
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * 从相机数据列表传过来的数据
	 */
	private int postion = 0;
	/**
	 * Comes from the "repeatAdd" extra. With 1, leaving the screen removes the entry stored under
	 * current1. With 2, any rename is replaced by repeatDevName.
	 */
	private int repeatAdd = 0;
	/**
	 * UID from the extras, used to find the device in the list and passed on to the Wi-Fi config
	 * screen.
	 */
	private String ap_uid = "";

	private EyeDeviceInfo mEyeDevice;// 设备
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null; // 设备管理器
	private int SettingStatus = -1;
	private acDevVideoSet.MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	/**
	 * 【连接】布局
	 */
	private AllViewDevVideoSet mPadView;
	/**
	 * 通道总数
	 */
	private byte nChan = 1;
	/**
	 * True when setintn started playback, false when it stopped a view that was already running.
	 */
	boolean pressStart = false;
	/**
	 * Chooses the stream type passed to setFoceVidedeoStreamType for each channel setintn starts.
	 */
	private boolean receiveSetting;

	private LinearLayout opration;

	// 重复的name
	String repeatDevName = "";

	/**
	 * 连接后获取的设备名称
	 */
	String current1 = null;

	// ============================================
	// =============================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 2 selects the newer layout; both layouts must contain every id looked up below.
		if (GlobalUtil.theme == 2) {
			setContentView(R.layout.ac_ap_video_preview);
		} else {
			setContentView(R.layout.ac_ap_video_preview_old);
		}

		// For one particular app name, the global IsDrawBgBitmap flag is turned on before the
		// views are built.
		if (this.getString(R.string.app_name).equals("HIFOCUS HD")) {
			GlobalUtil.IsDrawBgBitmap = true;
		}

		ivback = (ImageView) findViewById(R.id.title_left_image);// 小图标返回
		tvOK = (TextView) findViewById(R.id.title_confirm);// 确定/完成

		tvIMGstyle = (TextView) findViewById(R.id.tvIMGstyle);// 图片样式
		v_on = (FrameLayout) findViewById(R.id.v_on);
		v_off = (FrameLayout) findViewById(R.id.v_off);
		h_on = (FrameLayout) findViewById(R.id.h_on);
		h_off = (FrameLayout) findViewById(R.id.h_off);
		recordName_edit = (EditText) findViewById(R.id.recordName_edit);
		parlor = (TextView) findViewById(R.id.parlor);
		bedroom = (TextView) findViewById(R.id.bedroom);
		cookhouse = (TextView) findViewById(R.id.cookhouse);
		balcony = (TextView) findViewById(R.id.balcony);
		ap_config_wifi = (Button) findViewById(R.id.ap_config_wifi);
		lytIMGstyle = (LinearLayout) findViewById(R.id.lytIMGstyle);// 图片样式
		opration = (LinearLayout) findViewById(R.id.opration);// 操作
		// The operation row, which saves the name and opens the main screen, is made visible only
		// when not logged in.
		if (!GlobalUtil.hasLogin) {// 未登录时显示
			opration.setVisibility(LinearLayout.VISIBLE);
		}

		ivback.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		v_on.setOnClickListener(this);
		v_off.setOnClickListener(this);
		h_on.setOnClickListener(this);
		h_off.setOnClickListener(this);

		lytIMGstyle.setOnClickListener(this);
		opration.setOnClickListener(this);
		parlor.setOnClickListener(this);
		bedroom.setOnClickListener(this);
		cookhouse.setOnClickListener(this);
		balcony.setOnClickListener(this);
		ap_config_wifi.setOnClickListener(this);
		// ---------------------------------------------------------

		// ---------------------------------------------------------
		Bundle mBundle = this.getIntent().getExtras();
		// Without extras, postion stays 0, ap_uid stays "" and repeatAdd stays 0.
		if (mBundle != null) {
			postion = mBundle.getInt("id");
			ap_uid = mBundle.getString("ap_uid");
			repeatAdd = mBundle.getInt("repeatAdd");
			// 日志：是否添加过
			Log.i(TAG, "是否添加过" + " repeatAdd=" + repeatAdd);
		}
		// 日志：传过来的数据
		Log.i(TAG, " onCreate" + " ==> " + "ap_uid=" + ap_uid);

		// loadStoreAll reloads the stored entries before the list is read.
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		// 返回ap_uid 的设备信息
		for (int i = 0; i < mDevices.size(); i++) {
			mEyeDevice = mDevices.get(i);
			if (mEyeDevice.getUID().equals(ap_uid)) {
				postion = i;
				// 日志：设备列表大小
				Log.i(TAG, "设备列表大小" + " " + "mDevices.size()=" + mDevices.size()
						+ " " + "postion=" + i);
				i = mDevices.size();

				// 设备名称
				repeatDevName = mDevices.get(postion).getDeviceName();
			}
		}
		// ---------------------------------------------------------
		// 连接AP后开启视频播放
		isConnetedForSetting = false;
		// setViews must run first, because setintn reads mPadView and mDevices.
		setViews();
		setintn();
		// --------------------------------------------------------
		// 显示当前设备名称
		recordName_edit.setText(mEyeDevice.getDeviceName());

		// The name held when the screen opened. It is the key used to remove the old entry.
		current1 = mEyeDevice.getDeviceName();
	}

	/** ------------------------【连接】布局-------------------------- */

	private void setViews() {// 播放的底层布局
		// Binds the playback view, registers this activity as its callback and reloads the device
		// list, so setintn reads a fresh list.
		mPadView = (AllViewDevVideoSet) findViewById(R.id.com_ui_pack_allviewset);
		mPadView.init(this);// 注册播放View的回调
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
	}

	/**
	 * Reads the channel count, chooses how many video windows to show and starts the channels that
	 * fall on the first page. Example: with 6 channels, MIN_VIEW is 4; with no saved view count,
	 * vn is 4. With firstIndex 0, channels 0–3 are played and channels 4 and 5 are skipped.
	 */
	private void setintn() {
		mEyeDevice = mDevices.get(postion);
		nChan = mEyeDevice.getChanTotal();
		// 日志输出：播放的uid
		Log.i(TAG, "播放的UID" + mEyeDevice.getUID());
		// Passed the raw count, which may be 0. The call at the later setChannelMax gets the count
		// after 0 has been replaced by 1.
		mPadView.setChannelMax(nChan);
		if (nChan == 0) {
			nChan = 1;// 通道数为0时按1处理
		}
		// 单通道用1个窗口，其余都用4个窗口
		int MAX_VIEW = 0;
		int MIN_VIEW = 0;
		if (nChan == 1) {
			MAX_VIEW = 1;
			MIN_VIEW = 1;

		} else if (1 < nChan && nChan <= 4) {
			MAX_VIEW = 4;
			MIN_VIEW = 4;

		} else {
			MAX_VIEW = 4;
			MIN_VIEW = 4;

		}
		// Records whether the single-window layout is in use; only a one-channel device gives
		// true.
		if (MAX_VIEW == 1) {
			SoftSettingDB.saveViewNums2(true);
		} else {
			SoftSettingDB.saveViewNums2(false);
		}
		//
		boolean isRun = mPadView.isRun();// 是否正在播放
		mPadView.setChannelMax(nChan);// 设置最大视频通道数目
		int vn = MIN_VIEW;
		// A saved view count (any value other than -1) overrides the computed minimum.
		if (SoftSettingDB.getViewNums() != -1) {
			vn = SoftSettingDB.getViewNums();
		}
		// 设置视频窗口的数量
		mPadView.changeView(vn, false);
		int firstIndex = mPadView.getViewFirstIndex();
		mPadView.setDevName(mEyeDevice.getDeviceName());

		// Acts as a toggle: if the view is already playing, this call stops it instead of starting
		// channels.
		if (isRun) {// 已经在播放
			pressStart = false;
			mPadView.stopPlay();
		} else {// 没有播放
			pressStart = true;
			for (int k = 0; k < nChan; k++) {// 遍历当前页显示的通道
				// Skips channels outside the visible range [firstIndex, firstIndex + vn).
				if (firstIndex > k || k >= firstIndex + vn) {
					continue;
				}
				mPadView.playByChannel(mEyeDevice.getDeviceName(), k);// 设备名 通道号
				mPadView.setFoceView(k);// 设置焦点View

				if (receiveSetting) {
					mPadView.setFoceVidedeoStreamType(true);
				} else {
					mPadView.setFoceVidedeoStreamType(false);
				}
				mPadView.playByChannel(mEyeDevice.getDeviceName(), k);
			}
		}
		mPadView.setFoceView(0);// 焦点回到第0个View
	}

	/**
	 * The null checks let quit call this even when no timer was ever started; each field is
	 * cleared after it is cancelled.
	 */
	private void stoptimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Builds the mirror value from the visible markers and the video standard by matching the
	 * style label against the NTSC and PAL strings. It then sends both as JSON inside a
	 * TransParantData over SettingChannel. Example: v_on visible and h_on gone gives 0x01. Both
	 * gone leaves 0, and a label matching neither string leaves NTSC. Nothing is sent while
	 * SettingChannel is null, and send errors are only logged.
	 */
	private void sendSettingReq() {
		int SetMirror = 0;
		int SetVideoStandard = 0;
		if (v_on.getVisibility() == v_on.VISIBLE
				&& h_on.getVisibility() == h_on.VISIBLE) {
			SetMirror = MIRROR_UP_DOWN_LEFT_RIGHT;
		} else if (v_on.getVisibility() == v_on.VISIBLE
				&& h_on.getVisibility() == h_on.GONE) {
			SetMirror = MIRROR_UP_DOWN;
		} else if (v_on.getVisibility() == v_on.GONE
				&& h_on.getVisibility() == h_on.VISIBLE) {
			SetMirror = MIRROR_LEFT_RIGHT;
		}
		String IMGtype = tvIMGstyle.getText().toString().trim();
		// 获取的是图像制式
		if (getText(R.string.txtNTSC).toString().equalsIgnoreCase(IMGtype)) {
			SetVideoStandard = NTSC;
		} else if (getText(R.string.txtPAL).toString().equalsIgnoreCase(IMGtype)) {
			SetVideoStandard = PAL;
		}

		if (SettingChannel != null) {
			try {
				JSONObject mJson = new JSONObject();
				mJson.put("Mirror", SetMirror);
				mJson.put("VideoStandard", SetVideoStandard);
				TransParantData data_struct = new TransParantData(0xA0200602,
						mJson, 2);
				byte[] bytes = data_struct.serialize();
				Log.i(TAG, " TotalSize:" + bytes.length);
				SettingChannel.sendManuData(bytes);// 发送数据
			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Stops and releases the setting channel, then nulls it, so a second call does nothing.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	// ------------------------------------------------------
	// 重写监听
	// ------------------------------------------------------

	/**
	 * 重写监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With repeatAdd 1, the entry under current1 is removed before leaving. The key event
		// still reaches super.onKeyDown, whose default back handling also finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (repeatAdd == 1) {
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				deviceMgr.removeDeviceInfo(current1);
				deviceMgr.updataDeviceList();
			}
			quit();
			Log.i(TAG, "按返回键" + " " + "返回");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both the back icon here and the back key run the same removal-then-quit sequence.
		switch (v.getId()) {
		case R.id.title_left_image:
			if (repeatAdd == 1) {
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				deviceMgr.removeDeviceInfo(current1);
				deviceMgr.updataDeviceList();
			}
			quit();
			break;
		case R.id.parlor:
			// The preset room labels only fill the name field; nothing is stored until
			// ap_config_wifi or the operation row is pressed.
			recordName_edit.setText(parlor.getText());
			break;
		case R.id.bedroom:
			recordName_edit.setText(bedroom.getText());
			break;
		case R.id.cookhouse:
			recordName_edit.setText(cookhouse.getText());
			break;
		case R.id.balcony:
			recordName_edit.setText(balcony.getText());
			break;
		case R.id.ap_config_wifi:
			String record = recordName_edit.getText().toString();
			String uid = current1;// current为连接后获取的device Name
			String[] uid1 = uid.split("\\.");

			// When the name is unchanged, the store is left as it is and only the navigation below
			// runs.
			if (!record.equals(current1))// 判断名称
			{// 名称有修改时，以新名称重建设备信息并保存
				// With repeatAdd 2, the store is not touched, and repeatDevName is what is passed
				// on as "record".
				if (repeatAdd == 2) {
					record = repeatDevName;
				} else {

					EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
					if (!deviceMgr.isLoaded()) {
						deviceMgr.loadStoreAll();
					}
					// The old entry is removed before files are renamed and a new entry is created
					// under the new name. The rebuilt entry keeps none of the old entry's fields
					// except its UID.
					deviceMgr.removeDeviceInfo(current1);

					// Files are renamed from the old name to the new one after the old entry has
					// gone, so that entry no longer points at them.
					FileManager.changeDeviceFileName(current1, record);
					// 修改相应地址
					EyeDeviceInfo mDevice = deviceMgr.getDeviceInfo(record);

					// saveStore persists the new entry under the new name, and updataDeviceList
					// refreshes the manager's list afterwards.
					mDevice = deviceMgr.createDeviceInfo(record);
					mDevice.setUser("admin");
					mDevice.setPassword("admin");
					mDevice.setChanTotal((byte) 0);
					mDevice.setVeri(0);
					mDevice.setDeviceInfo("");
					mDevice.setUID(mEyeDevice.getUID());
					mDevice.setHost("");
					mDevice.setPort(100);

					deviceMgr.saveStore(record);
					deviceMgr.updataDeviceList();

					// commit writes the preference synchronously before the next screen starts.
					settings = getSharedPreferences(shareFile,
							Context.MODE_APPEND);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("deviceName", record);
					editor.commit();
				}
			}
			// Hands the list position, the UID, the final name and repeatAdd to the Wi-Fi config
			// screen; quit then closes this one.
			Intent intentAp = new Intent(this, AcDevWifiConfigAP.class);// 跳转
																		// 到AP路由模式登录或者配置

			intentAp.putExtra("id", postion);
			intentAp.putExtra("ap_uid", ap_uid);
			intentAp.putExtra("record", record);
			intentAp.putExtra("repeatAdd", repeatAdd);

			// 日志：传递数据
			Log.i(TAG, "onClick(View v)" + " ==> " + "postion=" + postion + " "
					+ "ap_uid=" + ap_uid + " " + "record=" + record);

			startActivity(intentAp);
			quit();
			break;
		// Same rename steps as ap_config_wifi, except that repeatAdd 2 also shows a toast and the
		// user lands on AcMain instead of the config screen.
		case R.id.opration:// 保存名称并返回主界面
			String recordName = recordName_edit.getText().toString();// 名称

			if (!recordName.equals(current1))// 判断名称
			{// 名称有修改时，以新名称重建设备信息并保存

				if (repeatAdd == 2) {
					recordName = repeatDevName;
					Toast.makeText(this,
							getResources().getString(R.string.devicesame_ap),
							Toast.LENGTH_SHORT).show();
				} else {
					EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
					if (!deviceMgr.isLoaded()) {
						deviceMgr.loadStoreAll();
					}
					deviceMgr.removeDeviceInfo(current1);

					FileManager.changeDeviceFileName(current1, recordName);
					// 修改相应地址
					EyeDeviceInfo mDevice = deviceMgr
							.getDeviceInfo(recordName);

					mDevice = deviceMgr.createDeviceInfo(recordName);
					mDevice.setUser("admin");
					mDevice.setPassword("admin");
					mDevice.setChanTotal((byte) 0);
					mDevice.setVeri(0);
					mDevice.setDeviceInfo("");
					mDevice.setUID(mEyeDevice.getUID());
					mDevice.setHost("");
					mDevice.setPort(100);

					deviceMgr.saveStore(recordName);
					deviceMgr.updataDeviceList();

					settings = getSharedPreferences(shareFile,
							Context.MODE_APPEND);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("deviceName", recordName);
					editor.commit();
				}
			}
			// 跳转到主界面
			Intent intent = new Intent(this, AcMain.class);
			startActivity(intent);
			this.quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Playback is stopped first, then the setting channel is released and the timer cancelled, and
	 * only then is the activity finished.
	 */
	private void quit() {
		mPadView.stopPlay();
		stop();
		stoptimer();
		finish();
	}

	/**
	 * Handle to the shareFile preferences, assigned each time a renamed name is saved.
	 */
	public SharedPreferences settings;

	/**************************************************/
	/*                                                */
	/* PadView viewcallBack 实现 */
	/*                                                */
	/**************************************************/

	@Override
	public void onRecordFail() {
	}

	/**
	 * The AllViewDevVideoSet callbacks from here down all have empty bodies, so this screen reacts
	 * to no playback event.
	 */
	@Override
	public void notifyUpChannelNum(SourceIdent indet) {
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {
	}

	@Override
	public void onSetViewNums(int n) {
	}

	@Override
	public void onVODstreamOut() {

	}

	@Override
	public void onSigleClick() {

	}

	@Override
	public void onIsNewSDK() {

	}

	/**
	 * Focus changes in the playback view do not update anything on this screen.
	 */
	@Override
	public void onFoceViewInfo(SourceIdent indet) {

	}

	@Override
	public void onButtonStatue(boolean talkVisible, boolean talkInvisible,
			int talkActivated, boolean talkDisvisible) {

	}

	@Override
	public void onReConnect(SourceIdent source) {

	}

	/**
	 * A stopped source leaves this screen open; only quit ends it.
	 */
	@Override
	public void onStopSource(SourceIdent source) {

	}

}
