/*
 * Runs the pairing of an external accessory through a chosen device. onCreate looks up the device
 * by the "id" extra, opens a channel to it and arms a 30-second no-response check. Pressing the
 * pairing button sends a request carrying the accessory type picked from the "add_dev_ext" extra.
 * Replies reach MyGlnkSettingDataSource and are forwarded as message 20 to mHandler, which updates
 * the progress ring, schedules a keep-alive every 25 seconds and, at progress 100, opens the
 * editor screen and shuts down. A 33-second countdown drives the ring and reports failure when it
 * runs out, and quit() and onDestroy() release the channel, timers and callbacks.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.ExternalDevBean;
import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.RoundProgressBar;
import com.util.ListDataSave;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcAddExternalPairing extends Activity implements View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	public static final int REQ_QUERY_1 = 0x65;
	public static final int REQ_QUERY_2 = 0x66;
	public static final int REQ_SETTING = 0x67;
	public static final int REQ_SETTING_1 = 0x69;
	public static final int REQ_UPGRADEING = 0x68;
	private String add_dev_ext = "";
	private ImageView lafter_img;
	private ImageView pairing_img;
	private TextView middle_text;
	private Button startPairing;
	private Custom_Ok_Dialog dlg;
	private String add_dev_mode = "";
	private EyeDeviceInfo mEyeDevice = null;
	private Context mContext;
	private int type;
	private RoundProgressBar mRoundProgressBar;
	/**
	 * Progress percentage written by TimeCount.onTick; message 20 also shows it on the ring while
	 * the reported progress is below 100.
	 */
	public static int ap_progress;
	private ListDataSave dataSave;
	private TimeCount time;
	private Timer mTimer;
	private TimerTask mTimerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev_external_pairing);
		findViews();
		setListeners();
		initData();
		// postion is used as an index into the list from findAllAtList, so the caller's "id" must
		// be a position in that same list.
		this.postion = getIntent().getIntExtra("id", -1);
		Log.i(TAG, "postion = " + postion);

		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		this.mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);
		// 101 means pairing has not been requested yet; the pairing button sets 103, and message
		// 18 only sends the request when it sees 103.
		isConnetedForSetting = 101;
		startConnect();
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		dev_name.setText(mEyeDevice.getDeviceName());
		// The countdown runs for 33 s and ticks once a second; it is started only by the pairing
		// button, not here.
		time = new TimeCount(33000, 1000);// 构造CountDownTimer对象
	}

	/**
	 * Reuses the existing data source and channel if there are any, points the channel at the
	 * device's UID and credentials, starts it, and then arms the no-response check.
	 */
	private void startConnect() {
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(),
				mEyeDevice.getPassword(), 1,
				3,
				0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		starttimer();
	}

	/**
	 * Fires once after 30000 ms. If SettingStatus is still 16, 17 or 18 by then, it posts message
	 * 19, which shows the no-response dialog. The task runs on the Timer's own thread, so it only
	 * posts to mHandler and does not touch views.
	 */
	private void starttimer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "mTimerTask run" + "  " + SettingStatus);
				if (SettingStatus == 16
						|| SettingStatus == 18
						|| SettingStatus == 17) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000);
	}

	/**
	 * Sends a keep-alive request and then a body-less command over the channel. Exceptions are
	 * only logged. If the channel was already released, nothing is sent.
	 */
	private void sendHeartBeat(int hcmd) {
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct = new TransParantData(hcmd, null,
						2);
				byte[] tt = data_struct.serialize();
				Log.i("AcAddExternalPairing", (hcmd)+" TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcAddExternalPairing", "Exception e " + e.getMessage());
			}
			Log.i("AcAddExternalPairing", "SettingChannel send keepliveReq ");
		}
	}

	/**
	 * Sends a body-less command. The result code is only logged, and serialization errors are
	 * swallowed.
	 */
	private void sendQueryReq(int cmd) {
		int ret;
		if (SettingChannel != null) {
			try {
				TransParantData dataStorage = new TransParantData(cmd, null,
						2);
				byte[] pp = dataStorage.serialize();
				ret = SettingChannel.sendManuData(pp);
				Log.i(TAG, "Send " + (cmd) + " TotalSize:" + pp.length
						+ " ret " + ret);
			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}

	}

	/**
	 * Order matters here. The heartbeat callback is removed first so no new keep-alive gets
	 * scheduled. The final command must be sent before stop(), because stop() nulls SettingChannel
	 * and sendHeartBeat would then send nothing.
	 */
	private void quit() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(-1342177278);
		stop();
		stoptimer();
		time.cancel();
		this.finish();
	}

	/**
	 * Central dispatcher. 17 is an authorization failure, 18 sends the pairing request, 19 means
	 * no response, 20 is a reply from the device, and 24 is the keep-alive tick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcAddExternalPairing.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false,
						false, null, true);
				break;
			case 17:
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(AcAddExternalPairing.this,
						getText(R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				SettingStatus = 18;
				// SettingStatus becomes 18 even when no request is sent, so the 30-second check
				// still counts this state as waiting.
				if (isConnetedForSetting == 103) {
					sendSettingReq();
					MyProgressDialog.initMyProgressDialog(AcAddExternalPairing.this,
							getResources().getString(R.string.wait),
							getText(R.string.tips_connecting).toString(),
							false, false, null, true);
				}
				break;
			case 19:
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				dlg = new Custom_Ok_Dialog(
						AcAddExternalPairing.this,
						getText(R.string.tips_network_no_response).toString(),
						getText(R.string.ok).toString());
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				break;
			case 20:
				MyProgressDialog.dismiss();
				// Any reply cancels the no-response check and restarts the keep-alive chain 25 s
				// later. Removing the pending callback first prevents two chains from running at
				// once.
				stoptimer();
				removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale, 25000);
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// On a non-zero error code, the user sees a toast and the button is relabelled for
				// a retry. The rest of the reply is ignored, but the keep-alive stays scheduled.
				if (DmsData.getErrorCode() != 0) {
					Toast.makeText(AcAddExternalPairing.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();

					startPairing.setText(getResources().getString(R.string.extDevParingRep));
					break;
				}
				// Only two command values are handled here; the first is the same one
				// sendSettingReq sends.
				if (DmsData.getCmd() == -1608512253
						|| DmsData.getCmd() == -1608512252) {
					JSONObject mJson = DmsData.getJSONObject();
					try {
						int nResult = mJson.getInt("Result");
						// A non-zero Result shows a failure toast, but the progress fields are
						// still read and acted on.
						if (nResult != 0) {
							Toast.makeText(
									AcAddExternalPairing.this,
									getText(R.string.extdev_paring_faild)
									.toString(), Toast.LENGTH_SHORT).show();

						}
						int nType = mJson.getInt("Type");
						int index = mJson.getInt("Index");
						int nProgress = mJson.getInt("Progress");
						String DeviceId = mJson.getString("DeviceId");
						Log.i(TAG, "升级进度 nProgress=" + nProgress);
						// nProgress only decides whether to keep waiting or to finish; the ring
						// itself shows ap_progress from the countdown. Values above 100 do
						// nothing.
						if (nProgress < 100) {
							mRoundProgressBar.setVisibility(View.VISIBLE);
							mRoundProgressBar.setProgress(ap_progress);
						} else if (nProgress == 100) {
							Log.i(TAG, "配对完成nProgress = " + nProgress);
							// Passes the device position, mode 2, and the reported Index, Type and
							// DeviceId to the editor screen, then quits this one.
							Intent intent3 = new Intent(AcAddExternalPairing.this,
									AcEdiorExternalDev.class);
							intent3.putExtra("id", postion);
							Log.i(TAG, "postion = " + postion);
							intent3.putExtra("mode", 2);
							intent3.putExtra("Index", index);
							intent3.putExtra("Type", nType);
							intent3.putExtra("DeviceId", DeviceId);
							startActivity(intent3);
							quit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 24:
				// Each tick sends a keep-alive and posts HeartBitRunnale again, so the loop
				// continues every 25 s until the callback is removed.
				sendHeartBeat(-1342177279);
				postDelayed(HeartBitRunnale, 25000);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private int isConnetedForSetting = 101;
	private List<ExternalDevBean> list = new ArrayList<ExternalDevBean>();
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private int postion = 0;

	// 设备管理类
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * -1 until a message sets it to 16 or 18; it is read from the Timer thread by the no-response
	 * check.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	final Handler handler = new Handler();

	/**
	 * Goes through mHandler so the keep-alive is always sent from handleMessage.
	 */
	private Runnable HeartBitRunnale = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: with 30000 ms left, pro is 30 and progress is (33 - 30) * 3 = 9; with 1000
			// ms left it is 96. The value never reaches 100 from ticks alone.
			int pro = (int) (millisUntilFinished / 1000);
			ap_progress = (33 - pro) * 3;
			mRoundProgressBar.setProgress(ap_progress);
		}

		@Override
		public void onFinish() {
			// Runs only if the countdown was not cancelled. It parks the ring at 99 and re-enables
			// the button so the user can retry.
			mRoundProgressBar.setProgress(99);
			startPairing.setEnabled(true);
			Toast.makeText(AcAddExternalPairing.this,
					getText(R.string.extdev_paring_faild).toString(),
					Toast.LENGTH_SHORT).show();
			startPairing.setText(getResources().getString(R.string.extDevParingRep));
		}
	}

	private void findViews() {
		lafter_img = (ImageView) findViewById(R.id.back_img);
		pairing_img = (ImageView) findViewById(R.id.pairing_img);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		startPairing = (Button) findViewById(R.id.startPairing);
		mContext = this.getApplicationContext();
		dataSave = new ListDataSave(mContext, "baiyu");
	}

	private void setListeners() {
		lafter_img.setOnClickListener(this);
		startPairing.setOnClickListener(this);
		Log.i(TAG, "setListeners ==> list.size()=" + list.size());
	}

	/**
	 * Back closes any no-response dialog before quitting. Pairing marks the request as wanted
	 * (103), sends it through message 18, starts the countdown, and disables the button until
	 * onFinish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			if (dlg != null) {
				dlg.dismiss();
			}
			quit();
			break;

		case R.id.startPairing:
			startPairing.setText(R.string.add_external_manualing);
			mRoundProgressBar.setVisibility(View.VISIBLE);
			isConnetedForSetting = 103;
			mHandler.sendEmptyMessage(18);
			time.start();
			startPairing.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The request body is {"Type": type}; for example, "pir" gives {"Type":2}. Errors are only
	 * logged.
	 */
	private void sendSettingReq() {
		int ret;

		if (SettingChannel != null) {
			try {
				JSONObject mJason = new JSONObject();
				mJason.put("Type", type);
				Log.i(TAG, " JSONObject Data " + mJason.toString());
				TransParantData data_struct = new TransParantData(
						-1608512253, mJason,
						2);
				byte[] tt = data_struct.serialize();
				ret = SettingChannel.sendManuData(tt);
				Log.i(TAG, " AcAddExternalPairing TotalSize:" + tt.length
						+ " ret " + ret);
			} catch (Exception e) {
				Log.i(TAG, "AcAddExternalPairing Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Bridges channel callbacks into mHandler. Raw reply bytes travel in the message Bundle under
	 * "data" as message 20, and any authorization result other than 1 becomes message 17.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onPermision(int permission) {
		}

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
		public void onAuthorized(int result) {
			if (result != 1) {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(result);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When resultCode is 1 and the result carries no UID, this returns without calling super.
		if (resultCode == 1) {
			String UID = data.getStringExtra("UID");
			if (UID == null || UID.length() < 0) {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps the accessory kind to its picture and type code; for example, "gas" gives 0x0A (10). An
	 * unrecognized kind leaves type at 0 and keeps the layout's default image.
	 */
	private void initData() {
		add_dev_ext = getIntent().getStringExtra("add_dev_ext");
		if (add_dev_ext.equals("smoke")) {
			pairing_img.setImageResource(R.drawable.add_external_smoke);
			type = 0x04;
		} else if (add_dev_ext.equals("pir")) {
			pairing_img.setImageResource(R.drawable.add_external_pir);
			type = 0x02;
		} else if (add_dev_ext.equals("door")) {
			pairing_img.setImageResource(R.drawable.add_external_door);
			type = 0x01;
		} else if (add_dev_ext.equals("gas")) {
			pairing_img.setImageResource(R.drawable.add_external_gas);
			type = 0x0A;
		} else if (add_dev_ext.equals("control")) {
			pairing_img.setImageResource(R.drawable.add_external_control);
			type = 0x09;
		} else if (add_dev_ext.equals("socket")) {
			pairing_img.setImageResource(R.drawable.add_external_socket);
			type = 0x05;
		} else if (add_dev_ext.equals("light")) {
			pairing_img.setImageResource(R.drawable.add_external_light);
			type = 0x06;
		}
		add_dev_mode = getIntent().getStringExtra("add_dev_mode");
		// In "code_add" mode the scanner opens first with request code 1; its result comes back
		// through onActivityResult.
		if ("code_add".equals(add_dev_mode)) {
			Intent intent = new Intent(this, CaptureActivity.class);

			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Cancels and clears both timer objects, so a repeated call does nothing.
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
	 * Stops and releases the channel, then nulls it; every sender checks for null, so later sends
	 * do nothing.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback, including the keep-alive loop.
		mHandler.removeCallbacksAndMessages(null);
		stop();
		stoptimer();
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}
