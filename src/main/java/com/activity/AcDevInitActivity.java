/*
 * Lets the user reboot a stored device or restore its factory settings. Each row opens a
 * confirmation dialog, and only confirming opens a device channel. When the channel reports
 * authorization through message 18, one of two commands is sent, chosen by isReboot. The reply, an
 * authorization failure or a 30-second timeout then closes the channel. A reply with error code 0
 * returns the user to AcMain.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_OkCancle_Dialog;
import com.ui.pack.Custom_Ok_Dialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class AcDevInitActivity extends Activity {
	private LinearLayout lytreset;
	private LinearLayout lytreboot;
	/**
	 * Set by the confirmation dialog and read in case 18: true sends the reboot command, false
	 * sends the factory-reset command.
	 */
	private boolean isReboot = false;
	/**
	 * A new Timer and task are made by each starttimer call and cleared by stoptimer.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int postion = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice;
	private int SettingStatus = -1;

	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	private ImageView tvback;
	private RelativeLayout userinfo_tittlebar;
	private TextView title_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dev_init);
		tvback = (ImageView) findViewById(R.id.title_left_image);
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Index into the device list; it stays 0 when the intent has no extras.
			postion = extras.getInt("id");
		}
		lytreset = (LinearLayout) findViewById(R.id.lytreset);
		lytreboot = (LinearLayout) findViewById(R.id.lytreboot);
		TextView dev_name=(TextView)findViewById(R.id.dev_name);
		userinfo_tittlebar=(RelativeLayout)findViewById(R.id.userinfo_tittlebar);
		title_center=(TextView)findViewById(R.id.title_center);
		if(GlobalUtil.theme == 1)
		{
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			if(getString(R.string.app_name).equals("HIFOCUS HD")){
				tvback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			}
			else{
				tvback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}
		// Both rows share one listener, which tells them apart by view id.
		lytreset.setOnClickListener(myclick);
		lytreboot.setOnClickListener(myclick);
		mDeviceMgr = EyeDeviceManager.getInstance();

		assert (mDeviceMgr.isLoaded() == true);

		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		// The device is chosen by list position, so an index past the end of the list throws here.
		mEyeDevice = mDevices.get(postion);
		
		dev_name.setText(mEyeDevice.getDeviceName());

		super.onCreate(savedInstanceState);
	}

	private View.OnClickListener myclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.lytreset) {
				Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(
						AcDevInitActivity.this, getText(
								R.string.txtSuretoResoreFacSettings).toString(),
						getText(R.string.txtSystemTips).toString());
				// The listener is set through a static method on the dialog class before show, so
				// the dialog shown uses the listener set just before it.
				Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {

					@Override
					public void ok() {
						// Factory reset: the command is sent only after the channel is authorized.
						isReboot = false;
						startConnect(); // 连接设备

					}

					@Override
					public void cancel() {
					}

				});
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			} else if (v.getId() == R.id.lytreboot) {
				Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(
						AcDevInitActivity.this,
						getText(R.string.txtSuretoRestart).toString(),
						getText(R.string.txtSystemTips).toString());
				Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {

					@Override
					public void ok() {
						isReboot = true;
						startConnect(); // 连接设备
					}

					@Override
					public void cancel() {

					}

				});
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			}

		}
	};

	/**
	 * Each confirmation builds a new data source and channel, then shows the progress dialog
	 * through message 16 and arms the 30-second timeout.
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
	}

	private void stop() {

		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}

	}

	private void starttimer() {

		mTimer = new Timer();

		// Posts 19 to the handler when the channel is still in a connecting or authorized stage 30
		// seconds after startConnect.
		mTimerTask = new TimerTask() {

			public void run() {
				if ((SettingStatus == 16)
						|| (SettingStatus == 18)
						|| (SettingStatus == 17)) {

					mHandler.sendEmptyMessage(19);
				}

			}
		};

		mTimer.schedule(mTimerTask, 30 * 1000);

	}

	/**
	 * Serializes the given command with no payload and 2 as the third argument; send errors are
	 * swallowed and surface only through the timeout.
	 */
	private void sendQueryReq(int Command) {
		if (SettingChannel != null) {
			try {
				TransParantData dataStorage = new TransParantData(Command, null,
						2);
				byte[] pp = dataStorage.serialize();

				SettingChannel.sendManuData(pp);

			} catch (Exception e) {

			}
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16: // connecting
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcDevInitActivity.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false,
						false, null, true);
				break;

			// Authorization failure cancels the timeout and releases the channel before the toast,
			// so no second report follows.
			case 17: // authorization failed
				MyProgressDialog.dismiss();
				stop();
				stoptimer();

				Toast.makeText(AcDevInitActivity.this,
						getText(R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();

				break;

			// The command constant comes from isReboot: -1608513534 when rebooting, -1608513535
			// for a factory reset.
			case 18: // authorized: send reboot or factory reset
				SettingStatus = 18;
				if (isReboot) {
					sendQueryReq(-1608513534);
				} else {
					sendQueryReq(-1608513535);
				}

				break;

			case 19: // no response before the timeout
				MyProgressDialog.dismiss();
				stop();
				stoptimer();

				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(
						AcDevInitActivity.this, getText(
								R.string.tips_network_no_response).toString(),
						getText(R.string.ok).toString());
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();

				break;

			case 20: // device response

				// The first reply closes the channel and timer before its bytes are parsed.
				MyProgressDialog.dismiss();
				stop();
				stoptimer();

				byte[] data = msg.getData().getByteArray("data");

				ParaseDms DmsData = new ParaseDms(data);
				// A nonzero error code shows a failure toast and keeps the user on this screen.
				if (DmsData.getErrorCode() != 0) {
					Toast.makeText(
							AcDevInitActivity.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Both commands show the same success toast; a reply with another command shows no
				// toast but still leads to AcMain.
				if (DmsData.getCmd() == -1608513535) {
					Toast.makeText(
							AcDevInitActivity.this,
							getText(R.string.tips_sucessful_operation)
									.toString(), Toast.LENGTH_SHORT).show();
				} else if (DmsData.getCmd() == -1608513534) {
					Toast.makeText(
							AcDevInitActivity.this,
							getText(R.string.tips_sucessful_operation)
									.toString(), Toast.LENGTH_SHORT).show();
				}

				// Any reply with error code 0 opens AcMain and finishes this activity.
				Intent intent = new Intent(AcDevInitActivity.this, AcMain.class);
				startActivity(intent);
				finish();

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Timer and channel are closed and queued messages dropped, so no late callback shows
		// dialogs after destroy.
		stoptimer();
		stop();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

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
	 * Only authorization results and manufacturer replies are turned into handler messages; the
	 * keepalive and permission callbacks post nothing.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onIOCtrlByManu(byte[] data) {

			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);

			super.onIOCtrlByManu(data);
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
		public void onKeepliveResp(int status) {
			super.onKeepliveResp(status);
		}

		@Override
		public void onPermision(int data) {

		}

	}
}
