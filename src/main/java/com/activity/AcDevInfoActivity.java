/*
 * Shows details about one stored device by opening a device channel, asking the device for its
 * configuration and filling five text views from the JSON reply. onCreate picks the device by list
 * index and starts the connection. The channel callbacks in MyGlnkSettingDataSource only post
 * message codes 16 to 20 to mHandler, so all dialog, toast and view work runs on the handler's
 * thread. A 30-second one-shot timer reports "no response" if no reply has arrived, and a
 * 25-second one-shot timer sends a single keepalive. The first reply, or the authorization
 * failure, closes the channel and cancels both timers.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.protocol.DMS_CPU_TYPE_E;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AcDevInfoActivity extends Activity {

	private EyeDeviceManager mDeviceMgr = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceInfo mEyeDevice = null;
	/**
	 * Holds the last connection stage posted to mHandler: 16 connecting, 17 authorization failed,
	 * 18 authorized; the timeout task reads it from the timer thread.
	 */
	private int SettingStatus = -1;
	private TextView tv_devType;
	private TextView tv_devMAC;
	private TextView tv_devHwVersion;
	private TextView tv_devFwVersion;
	private TextView tv_devID;
	/**
	 * Index into the device list from the "id" extra; it stays 0 when the intent has no extras.
	 */
	private int postion = 0;
	/**
	 * mTimer runs the 30-second timeout task and mHeartbeat the 25-second keepalive task; each
	 * task runs only once.
	 */
	private Timer mTimer;
	private Timer mHeartbeat;
	private ImageView ivback;

	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	private RelativeLayout userinfo_tittlebar;
	private TextView title_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_dev_info);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("id");
			extras.getInt("id0");
		}

		tv_devType = (TextView) findViewById(R.id.tv_devType);
		tv_devMAC = (TextView) findViewById(R.id.tv_devMAC);
		tv_devFwVersion = (TextView) findViewById(R.id.tv_devFwVersion);
		tv_devHwVersion = (TextView) findViewById(R.id.tv_devHwVersion);
		tv_devID = (TextView) findViewById(R.id.tv_devID);
		ivback = (ImageView) findViewById(R.id.title_left_image);
		TextView dev_name=(TextView)findViewById(R.id.dev_name);
		userinfo_tittlebar=(RelativeLayout)findViewById(R.id.userinfo_tittlebar);
		title_center=(TextView)findViewById(R.id.title_center);
		if(GlobalUtil.theme == 1)
		{
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			if(getString(R.string.app_name).equals("HIFOCUS HD")){
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			}
			else{
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}
		
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Timers are cancelled before the channel is released, so a pending timeout cannot
				// post 19 after the user has left.
				stoptimer();
				stop();
				finish();

			}
		});

		mDeviceMgr = EyeDeviceManager.getInstance();

		assert (mDeviceMgr.isLoaded() == true);

		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		// The device is chosen by list position, so an index past the end of the list throws here.
		mEyeDevice = mDevices.get(postion);

		startConnect(); // 连接设备
		
		dev_name.setText(mEyeDevice.getDeviceName());

	}

	@Override
	protected void onDestroy() {
		stoptimer();
		stop();
		// Drops messages still queued from channel callbacks, so none of them touches dialogs or
		// views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Opens the channel, then shows the progress dialog through message 16 and arms both timers;
	 * the query itself is sent only after onAuthorized posts 18.
	 */
	private void startConnect() {

		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);

		SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(),
				mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		starttimer(); // 启动定时器
		startHeartbeatTimer(); // 启动心跳包定时器

	}

	private void stop() {

		// The null check lets stop run from several paths (back, destroy, failure, timeout, reply)
		// without releasing the channel twice.
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}

	}

	private void startHeartbeatTimer() {
		if (mHeartbeat == null) {
			mHeartbeat = new Timer();
		}
		// schedule with a single delay runs the keepalive once, 25 seconds in, before the
		// 30-second timeout.
		mHeartbeat.schedule(mHeartBeatTask, 25 * 1000);
	}

	private void starttimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(mTimerTask, 30 * 1000);
	}

	/**
	 * Both Timer objects and both tasks are cancelled and cleared, so no task fires after a reply,
	 * failure or exit.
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
		
		if (mHeartbeat != null) {
			mHeartbeat.cancel();
			mHeartbeat = null;
		}
		if (mHeartBeatTask != null) {
			mHeartBeatTask.cancel();
			mHeartBeatTask = null;
		}
		
		
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16: // connecting
				SettingStatus = 16;

				MyProgressDialog.initMyProgressDialog(AcDevInfoActivity.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false,
						false, null, true);

				break;

			// Authorization failure ends the attempt immediately instead of waiting for the
			// timeout.
			case 17: // authorization failed
				SettingStatus = 17;

				MyProgressDialog.dismiss();
				stop();
				stoptimer();

				Toast.makeText(AcDevInfoActivity.this,
						getText(R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();

				break;

			case 18: // authorized
				SettingStatus = 18;
				sendQueryReq();

				break;

			// Posted only by the timeout task, when no reply has arrived within 30 seconds.
			case 19: // no response before the timeout
				MyProgressDialog.dismiss();
				stop();
				stoptimer();

				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(
						AcDevInfoActivity.this, getText(
								R.string.tips_network_no_response).toString(),
						getText(R.string.ok).toString());
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();

				break;

			case 20: // device response

				{

					// Any reply ends the session: the query is sent once per connection, so the
					// channel and timers are closed before parsing.
					MyProgressDialog.dismiss();

					stoptimer();
					stop();

					byte[] data = msg.getData().getByteArray("data");

					ParaseDms DmsData = new ParaseDms(data);

					// A nonzero error code shows a failure toast and leaves the text views
					// unchanged.
					if (DmsData.getErrorCode() != 0) {
						Toast.makeText(
								AcDevInfoActivity.this,
								getText(R.string.tips_failed_operation)
										.toString(), Toast.LENGTH_SHORT).show();
						break;
					}

					// Only a reply to the same command that sendQueryReq sends is parsed; other
					// commands are ignored.
					if (DmsData.getCmd() == -1608515327) {
						JSONObject mJson = DmsData.getJSONObject();

						Log.i("AcExternalDev", "mJson =" + mJson);
						Log.i("AcExternalDev",
								"DmsData.getCmd() == Command.DMS_NET_GET_DEVICECFG_SP");

						int nCPUTypeID = 0;
						int nHardwareBuildDate = 0;
						int nSoftwareBuildDate = 0;
						int nSoftwareDwVersion = 0;
						String sHardwareBuildDate = null;
						String sCPUType = null;
						String sSoftwareBuildDate = null;
						String sSoftwareDwVersion = null;
						String sHardwareDwVersion = null;

						try {

							String DeviceType = mJson.getString("DeviceType");
							String MacAddr = mJson.getString("MacAddr");
							nSoftwareDwVersion = mJson
									.getInt("SoftwareDwVersion");
							String SerialNumber = mJson
									.getString("SerialNumber");
							nCPUTypeID = mJson.getInt("ServerCPUType");
							nSoftwareBuildDate = mJson
									.getInt("SoftwareBuildDate");
							nHardwareBuildDate = mJson
									.getInt("HardwareBuildDate");

							// build dates hold one decimal digit per nibble
							sSoftwareBuildDate = String.format("20%d%d-%d%d-%d%d",
									(nSoftwareBuildDate >> 20 & 0xF),
									(nSoftwareBuildDate >> 16 & 0xF),
									(nSoftwareBuildDate >> 12 & 0xF),
									(nSoftwareBuildDate >> 8 & 0xF),
									(nSoftwareBuildDate >> 4 & 0xF),
									(nSoftwareBuildDate >> 0 & 0xF));

							sCPUType = DMS_CPU_TYPE_E.getCPUType(nCPUTypeID);

							sSoftwareDwVersion = String.format("%d.%d.%d.%d",
									(nSoftwareDwVersion >> 24 & 0XFF),
									(nSoftwareDwVersion >> 16 & 0XFF),
									(nSoftwareDwVersion >> 8 & 0XFF),
									(nSoftwareDwVersion >> 0 & 0XFF));

							// Same nibble layout as the software date: 0x123456 gives
							// "2012-34-56", and a nibble above 9 prints as two digits, so 0x00000A
							// gives "2000-00-010".
							sHardwareBuildDate = String.format("20%d%d-%d%d-%d%d",
									(nHardwareBuildDate >> 20 & 0xF),
									(nHardwareBuildDate >> 16 & 0xF),
									(nHardwareBuildDate >> 12 & 0xF),
									(nHardwareBuildDate >> 8 & 0xF),
									(nHardwareBuildDate >> 4 & 0xF),
									(nHardwareBuildDate >> 0 & 0xF));

							// The hardware field shows only the bracketed hardware build date.
							sHardwareDwVersion = String.format("(%s)",
									sHardwareBuildDate);

							Log.i("SoftwareDwVersion", "sSoftwareDwVersion "
									+ sSoftwareDwVersion + " sCPUType "+sCPUType+" sSoftwareBuildDate "+sSoftwareBuildDate);
							
							String sServerVersion = String.format("%s %s (%s)",
									sSoftwareDwVersion, sCPUType,
									sSoftwareBuildDate);

							tv_devType.setText(DeviceType);
							tv_devMAC.setText(MacAddr);
							tv_devID.setText(SerialNumber);
							tv_devHwVersion.setText(sHardwareDwVersion);
							tv_devFwVersion.setText(sServerVersion);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Sends a single keepalive on the open channel; the null check covers a channel already
	 * released by stop.
	 */
	private TimerTask mHeartBeatTask = new TimerTask() {

		public void run() {
			if (SettingChannel != null) {
				SettingChannel.keepliveReq();
				Log.i("SettingChannel", "keepliveReq");
			}

		}
	};
	/**
	 * Statuses 16, 17 and 18 mean the channel was opened but no reply has been handled; the task
	 * posts 19 so the handler thread does the UI work.
	 */
	private TimerTask mTimerTask = new TimerTask() {

		public void run() {
			if ((SettingStatus == 16)
					|| (SettingStatus == 18)
					|| (SettingStatus == 17)) {
				mHandler.sendEmptyMessage(19);
			}

		}
	};

	/**
	 * Turns channel callbacks into handler messages; only authorization results and manufacturer
	 * replies produce messages.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onPermision(int permission) {
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
		}

		@Override
		public void onAuthorized(int code) {

			// Any code other than 1 counts as an authorization failure.
			if (code == 1) {
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}

			super.onAuthorized(code);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {

			// The reply bytes travel in a Bundle under "data", which case 20 reads back.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);

			super.onIOCtrlByManu(data);
		}

	}

	/**
	 * Serializes a request for the device-configuration command with no payload and sends it on
	 * the channel; exceptions are swallowed, so a failed send is reported only by the 30-second
	 * timeout.
	 */
	private void sendQueryReq() {
		if (SettingChannel != null) {
			try {

				TransParantData data_struct = new TransParantData(
						-1608515327, null,
						1);
				byte[] tt = data_struct.serialize();
				SettingChannel.sendManuData(tt);

			} catch (Exception e) {
			}
		}

	}

}
