/*
 * Reads and changes a camera device's recording mode, timelapse frame rate and capture interval,
 * shows its storage sizes, and can ask it to format its SD card, all over one GlnkChannel.
 * onCreate picks the device by list index and starts the channel. The data source callbacks only
 * post message codes to mHandler, so each step runs on the handler's thread. An authorization post
 * (code 18) sends whichever request isConnetedForSetting selects, so callers set that field before
 * posting 18. Replies arrive as code 20 and are matched by command code: a recording-parameters
 * reply chains the storage query, and any reply cancels the 30-second connect timeout and restarts
 * a 25-second heartbeat, which quit() stops before releasing the channel.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.protocol.DMS_IntervalCapture_E;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_IntervalCapturePicker_Dialog;
import com.ui.pack.Custom_OkCancle_Dialog;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.Custom_SheetDialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//录像及存储
public class AcRecordStorage extends Activity {

	public static final String TAG = "AcRecordStorage";
	/**
	 * Values for isConnetedForSetting; case 18 of mHandler acts on REQ_QUERY, REQ_QUERY_1,
	 * REQ_SETTING and REQ_FORMAT_SD.
	 */
	public static final int REQ_QUERY = 100;
	public static final int REQ_QUERY_1 = REQ_QUERY + 1;
	public static final int REQ_QUERY_2 = REQ_QUERY + 2;
	public static final int REQ_SETTING = REQ_QUERY + 3;
	public static final int REQ_FORMAT_SD = REQ_QUERY + 4;
	public static final int REQ_SETTING_1 = REQ_QUERY + 5;
	/**
	 * Selects what the next code-18 message sends. It starts at REQ_QUERY, so the first successful
	 * authorization queries the recording parameters.
	 */
	private int isConnetedForSetting = REQ_QUERY;
	private ImageView ivback;
	private TextView tvOK;
	private TextView tvTotalStorage;
	private TextView tvRestStorage;
	private TextView record_mode_txt;
	private TextView fps_txt;
	private TextView cap_txt;
	private LinearLayout lytFormatSD;
	private LinearLayout lytRecordMode;
	private LinearLayout lytCap;
	private LinearLayout lytFPS;
	private ImageView imageView7;
	private ImageView imageView6;
	private int postion = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceInfo mEyeDevice;
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * Last connection stage written by mHandler: 16 while connecting, 18 once authorized. The
	 * Timer thread reads it to decide whether to raise the timeout.
	 */
	private int SettingStatus = -1;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	/**
	 * Stays -1 until a recording-parameters reply is parsed. FrameRate and IntervalCapture are
	 * refreshed from a reply only when this is 2, and sendSettingReq also overwrites them from the
	 * text fields.
	 */
	private int Enable = -1;
	private int FrameRate = -1;
	private int IntervalCapture = -1;
	private RelativeLayout userinfo_tittlebar;
	private TextView title_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_record_storage);
		ivback = (ImageView) findViewById(R.id.title_left_image);
		imageView7 = (ImageView) findViewById(R.id.imageView7);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quit();
			}
		});
		tvOK = (TextView) findViewById(R.id.title_confirm);
		tvTotalStorage = (TextView) findViewById(R.id.tvTotalStorage);
		tvRestStorage = (TextView) findViewById(R.id.tvRestStorage);
		record_mode_txt = (TextView) findViewById(R.id.record_mode_txt);
		fps_txt = (TextView) findViewById(R.id.fps_txt);
		cap_txt = (TextView) findViewById(R.id.cap_txt);
		lytFormatSD = (LinearLayout) findViewById(R.id.lytFormatSD);
		lytRecordMode = (LinearLayout) findViewById(R.id.lytRecordMode);
		lytCap = (LinearLayout) findViewById(R.id.lytCap);
		lytFPS = (LinearLayout) findViewById(R.id.lytFPS);
		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);

		title_center = (TextView) findViewById(R.id.title_center);
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		// Theme 1 switches the title bar and texts to the dark palette. The back icon drawable
		// depends on whether app_name equals one specific string.
		if (GlobalUtil.theme == 1) {
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			tvOK.setTextColor(getResources().getColor(
					R.drawable.title_textcolor_selector_old));
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			} else {
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}
		tvOK.setOnClickListener(fullRecordClickListen);
		lytRecordMode.setOnClickListener(fullRecordClickListen);
		lytCap.setOnClickListener(fullRecordClickListen);
		lytFPS.setOnClickListener(fullRecordClickListen);
		// Save stays hidden until the storage reply arrives, and that reply only follows the
		// recording-parameters reply, so the user cannot save before the screen holds the device's
		// values.
		tvOK.setVisibility(View.INVISIBLE);
		lytFormatSD.setOnClickListener(FormatSDCardListen);
		// postion stays 0 when no extras are passed, and Bundle.getInt also gives 0 for an absent
		// key. It must be a valid index into the device list, or get() throws.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("id");
		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);
		// Until the device reports its mode, the timelapse rows are hidden only for devices
		// without timelapse support. The parameters reply later hides or shows them according to
		// the mode.
		if (mEyeDevice.getTimeLapse() != 1) {// 设备不支持延迟录像时隐藏相关项
			imageView7.setVisibility(View.GONE);
			imageView6.setVisibility(View.GONE);
			lytCap.setVisibility(View.GONE);
			lytFPS.setVisibility(View.GONE);
		}

		isConnetedForSetting = REQ_QUERY;
		startConnect();
		dev_name.setText(mEyeDevice.getDeviceName());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reuses the data source and creates a channel only when stop() has cleared it, then
	 * configures the channel with the device's UID and credentials and starts it.
	 */
	private void startConnect() {
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(),
				mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		// Code 16 shows the connecting dialog and sets SettingStatus, so the 30-second timer
		// started next can detect a stalled connection.
		mHandler.sendEmptyMessage(16);
		starttimer();
	}

	/**
	 * Stop and release run before nulling the field. After that, sendQueryReq, sendSettingReq and
	 * sendHeartBeat see null and send nothing, and startConnect would build a fresh channel.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * One-shot 30-second watchdog. run() executes on the Timer's own thread, so it only posts 19
	 * to mHandler and never touches views. Case 20, 17 and 19 all call stoptimer(), so the timeout
	 * fires only if no reply or failure arrived in time.
	 */
	private void starttimer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				Log.i(TAG, "mTimerTask run  " + SettingStatus);
				if ((SettingStatus == 16)
						|| (SettingStatus == 18)
						|| (SettingStatus == 17)) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000);
	}

	/**
	 * Cancels the Timer and its task and nulls both. It can be called repeatedly because each step
	 * checks for null first.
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
	 * Channel callbacks forward everything to mHandler. Raw reply bytes go into a Bundle under
	 * "data" as code 20; an authorization value of 1 maps to 18, and any other value maps to 17.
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
		public void onAuthorized(int authorized) {
			if (authorized == 1) {

				mHandler.sendEmptyMessage(18);

			} else {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(authorized);

		}

		@Override
		public void onPermision(int permision) {

		}

	}

	/**
	 * Sends a command with no JSON body. Exceptions from serialize or send are logged and dropped,
	 * so the caller gets no error back and only the missing reply shows the failure.
	 */
	private void sendQueryReq(int cmd) {
		if (SettingChannel != null) {
			try {
				TransParantData dataStorage = new TransParantData(cmd, null, 2);
				byte[] pp = dataStorage.serialize();
				int ret = SettingChannel.sendManuData(pp);
				Log.i(TAG, "Send " + cmd + " TotalSize:" + pp.length
						+ " ret " + ret);

			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Builds the payload from the displayed labels, not from Enable. The full-time label gives
	 * Enable 1; the timelapse label gives 2 plus FrameRate and IntervalCapture parsed from the two
	 * text fields; any other label, such as motion recording, leaves 0. Example: timelapse with
	 * fps_txt "20" and cap_txt "5" sends {"Enable":2,"FrameRate":20,"IntervalCapture":5}.
	 */
	private void sendSettingReq() {
		int preSetSwitch = 0;
		Log.i(TAG, "record_mode_txt :" + record_mode_txt);
		if (record_mode_txt.getText().toString()
				.equals(getString(R.string.Full_time_rec))) {
			preSetSwitch = 1;
		} else if (record_mode_txt.getText().toString()
				.equals(getString(R.string.record_lapse))) {
			preSetSwitch = 2;
			FrameRate = Integer.parseInt(fps_txt.getText().toString());
			IntervalCapture = Integer.parseInt(cap_txt.getText().toString());
		}

		if (SettingChannel != null) {
			try {
				JSONObject mJson = new JSONObject();
				mJson.put("Enable", preSetSwitch);
				if (preSetSwitch == 2) { // 提交延迟录像数据
					mJson.put("FrameRate", FrameRate);
					mJson.put("IntervalCapture", IntervalCapture);
				}
				Log.i(TAG, "提交的录像参数   Enable：" + Enable + " FrameRate:" + FrameRate
						+ " IntervalCapture:" + IntervalCapture);

				// The device answers with this same command code, which case 20 reports as a
				// successful save.
				TransParantData dataStorage = new TransParantData(
						-1608513022, mJson, 2);
				byte[] pp = dataStorage.serialize();
				SettingChannel.sendManuData(pp);

			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Built while the activity is constructed, so it runs on the main thread, and the UI changes
	 * and channel sends triggered by messages run there. Codes: 16 connecting, 17 authorization
	 * failed, 18 authorized or next request, 19 timeout, 20 reply data, 24 heartbeat tick.
	 */
	private Handler mHandler = new Handler()

	{
		@Override
		public void handleMessage(Message msg)

		{
			switch (msg.what)

			{
			case 20:
				MyProgressDialog.dismiss();
				stoptimer();
				// Removing before reposting keeps a single pending heartbeat, pushed to 25 seconds
				// after the latest reply.
				mHandler.removeCallbacks(HeartBitRunnale);
				mHandler.postDelayed(HeartBitRunnale, 25000L);
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// A non-zero error code shows the failure toast, whatever command the reply
				// belongs to.
				if (DmsData.getErrorCode() == 0) {
					if (DmsData.getCmd() == -1608513279) {
						JSONObject mJson = DmsData.getJSONObject();
						try {
							// 总存储空间
							int Capacity = mJson.getInt("Capacity");
							// 剩余存储空间
							int FreeSpace = mJson.getInt("FreeSpace");
							// Sizes are shown as the device gives them with an MB suffix; for
							// example, Capacity 30000 shows "30000MB".
							tvTotalStorage.setText(Capacity + "MB");
							tvRestStorage.setText(FreeSpace + "MB");
						} catch (Exception e1) {
						}
						// Save becomes visible even when the JSON fields were missing and the
						// sizes stayed unchanged.
						tvOK.setVisibility(View.VISIBLE);
					} else if (DmsData.getCmd() == -1608513023) {
						// 请求录像参数
						JSONObject mJson = DmsData.getJSONObject();
						try {
							// Missing keys throw into the empty catch, which leaves the labels
							// unchanged but still lets the storage query below run.
							Enable = mJson.getInt("Enable");
							if (Enable == 2) {
								// 实际录像帧率
								FrameRate = mJson.getInt("FrameRate");
								// 录制了一帧照片循环间隔
								IntervalCapture = mJson
										.getInt("IntervalCapture");
							}
							Log.i(TAG, "获取录像参数 Enable: " + Enable
									+ " FrameRate: " + FrameRate
									+ " IntervalCapture" + IntervalCapture);
							if (Enable == 0) {
								// 录像模式
								// Enable 0 移动录像 Enable 1:全时录像 2：延迟录像
								record_mode_txt.setText(R.string.videomove);
								imageView7.setVisibility(View.GONE);
								imageView6.setVisibility(View.GONE);
								lytCap.setVisibility(View.GONE);
								lytFPS.setVisibility(View.GONE);
							} else if (Enable == 1) {
								record_mode_txt.setText(R.string.Full_time_rec);
								imageView7.setVisibility(View.GONE);
								imageView6.setVisibility(View.GONE);
								lytCap.setVisibility(View.GONE);
								lytFPS.setVisibility(View.GONE);
							} else if (Enable == 2) {
								imageView7.setVisibility(View.VISIBLE);
								imageView6.setVisibility(View.VISIBLE);
								lytCap.setVisibility(View.VISIBLE);
								lytFPS.setVisibility(View.VISIBLE);
								record_mode_txt.setText(R.string.record_lapse);
								// FrameRate 实际录像帧率
								fps_txt.setText(FrameRate + "");
								// IntervalCapture 录制了一帧照片循环间隔
								cap_txt.setText(IntervalCapture + "");
							}
						} catch (Exception e1) {
						}

						// 查询SD卡容量
						isConnetedForSetting = REQ_QUERY_1;
						// Re-posting 18 with REQ_QUERY_1 reuses the authorized path to send the
						// storage query, chaining the two reads.
						mHandler.sendEmptyMessage(18);
					} else if (DmsData.getCmd() == -1608513278) {
						// 执行格式化
						Toast.makeText(
								AcRecordStorage.this,
								getText(R.string.tips_sucessful_operation)
										.toString(), Toast.LENGTH_SHORT).show();
					} else if (DmsData.getCmd() == -1608513022) {
						// 提交录像参数成功
						Toast.makeText(
								AcRecordStorage.this,
								getText(R.string.tips_sucessful_operation)
										.toString(), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(
							AcRecordStorage.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 24: // 发送心跳包
				// Sends the heartbeat command and reposts itself, so ticks continue every 25
				// seconds until quit() removes the callback or a reply reschedules it.
				sendHeartBeat(-1342177279);
				mHandler.postDelayed(HeartBitRunnale, 25000L);
				break;
			case 18: {
				SettingStatus = 18;
				// Each value of isConnetedForSetting maps to one request. Save and format also
				// open a progress dialog that stays open until the next reply (case 20) dismisses
				// it.
				if (isConnetedForSetting == REQ_QUERY) {
					// 查询录像设置参数
					sendQueryReq(-1608513023);
				} else if (isConnetedForSetting == REQ_QUERY_1) {
					// 查询SD卡容量
					sendQueryReq(-1608513279);
				} else if (isConnetedForSetting == REQ_SETTING) {
					sendSettingReq();
					MyProgressDialog
							.initMyProgressDialog(AcRecordStorage.this,
									getResources()
											.getString(R.string.wait),
									getText(R.string.tips_connecting)
											.toString(), false, false, null,
									true);
				} else if (isConnetedForSetting == REQ_FORMAT_SD && SettingChannel != null) {
					// 执行格式化
					sendQueryReq(-1608513278);
					MyProgressDialog
							.initMyProgressDialog(AcRecordStorage.this,
									getResources()
											.getString(R.string.wait),
									getText(R.string.tips_connecting)
											.toString(), false, false, null,
									true);
				}
			}

				break;
			case 16: {
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcRecordStorage.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false,
						false, null, true);
			}

				break;

			// Authorization failed: closes the channel and the timer so no further requests go
			// out. Only startConnect would open a new channel.
			case 17:
			{
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(
						AcRecordStorage.this,
						getText(R.string.tips_failed_operation)
								.toString(), Toast.LENGTH_SHORT).show();
			}

				break;
			// Watchdog timeout: the same teardown as code 17, but it shows a dialog the user must
			// dismiss.
			case 19:
			{
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AcRecordStorage.this, getText(
						R.string.tips_network_no_response).toString(),
						getText(R.string.ok).toString());
				dlg.getWindow().setWindowAnimations(
						R.style.setting_dailog_animstyle);
				dlg.show();

			}
				break;

			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Posts 24 rather than sending directly, so the heartbeat runs inside handleMessage alongside
	 * all other channel work.
	 */
	private Runnable HeartBitRunnale = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};

	/**
	 * Order matters here. The callbacks are removed first so no tick fires during teardown. The
	 * closing command is sent before stop() nulls SettingChannel, because sendHeartBeat does
	 * nothing without a channel.
	 */
	private void quit() {
		mHandler.removeCallbacks(HeartBitRunnale); // 停止发送心跳包
		sendHeartBeat(-1342177278);
		stop();
		stoptimer();
		finish();
	}

	@Override
	public void onBackPressed() {
		quit();
	}

	// 发送心跳包
	private void sendHeartBeat(int hcmd) {
		// Calls the channel's keep-alive and also sends the given command code as a body-less
		// packet; both are skipped when the channel is null.
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct = new TransParantData(hcmd, null, 2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, hcmd + " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);

			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}

			Log.i(TAG, "SettingChannel send keepliveReq ");
		}
	}

	/**
	 * Handles the mode row, Save, the capture-interval row and the frame-rate row by view id. The
	 * choices only change labels; nothing is sent until Save posts 18 with REQ_SETTING.
	 */
	private View.OnClickListener fullRecordClickListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.lytRecordMode) { // 录像模式
				// Devices with timelapse support get a third option, and each choice in that sheet
				// also shows or hides the timelapse rows. The two-item sheet only changes the
				// label.
				if (mEyeDevice.getTimeLapse() == 1) {
					new Custom_SheetDialog(AcRecordStorage.this)
							.builder()
							.setTitle(
									getString(R.string.record_mode_choose))
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem(
									getString(R.string.videomove),
									Custom_SheetDialog.SheetItemColor.Blue,
									new Custom_SheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											record_mode_txt.setText(getString(
													R.string.videomove)
													.toString());
											imageView7
													.setVisibility(View.GONE);
											imageView6
													.setVisibility(View.GONE);
											lytCap.setVisibility(View.GONE);
											lytFPS.setVisibility(View.GONE);
										}
									})
							.addSheetItem(
									getString(R.string.Full_time_rec),
									Custom_SheetDialog.SheetItemColor.Blue,
									new Custom_SheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											record_mode_txt
													.setText(getString(
															R.string.Full_time_rec)
															.toString());
											imageView7
													.setVisibility(View.GONE);
											imageView6
													.setVisibility(View.GONE);
											lytCap.setVisibility(View.GONE);
											lytFPS.setVisibility(View.GONE);
										}
									})
							.addSheetItem(
									getString(R.string.record_lapse),
									Custom_SheetDialog.SheetItemColor.Blue,
									new Custom_SheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											record_mode_txt
													.setText(getString(
															R.string.record_lapse)
															.toString());
											imageView7
													.setVisibility(View.VISIBLE);
											imageView6
													.setVisibility(View.VISIBLE);
											lytCap.setVisibility(View.VISIBLE);
											lytFPS.setVisibility(View.VISIBLE);
										}
									}).show();
				} else {
					// 不显示延迟录像模式
					new Custom_SheetDialog(AcRecordStorage.this)
							.builder()
							.setTitle(
									getString(R.string.record_mode_choose))
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem(
									getString(R.string.videomove),
									Custom_SheetDialog.SheetItemColor.Blue,
									new Custom_SheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											record_mode_txt.setText(getString(
													R.string.videomove)
													.toString());
										}
									})
							.addSheetItem(
									getString(R.string.Full_time_rec),
									Custom_SheetDialog.SheetItemColor.Blue,
									new Custom_SheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											record_mode_txt
													.setText(getString(
															R.string.Full_time_rec)
															.toString());
										}
									}).show();
				}

			} else if (v.getId() == R.id.title_confirm) { // 保存按钮
				// sendSettingReq reads whatever the labels show when the code-18 message is
				// handled.
				isConnetedForSetting = REQ_SETTING;
				mHandler.sendEmptyMessage(18);
			} else if (v.getId() == R.id.lytCap) { // 抓拍间隔
				// The picker starts on the shown interval (seconds), found among its items.
				int capIndex = java.util.Arrays.asList(getResources().getStringArray(
						R.array.arrary_cap)).indexOf(cap_txt.getText().toString());
				// indexOf returns -1 when cap_txt's text matches no item in the array.
				final Custom_IntervalCapturePicker_Dialog timezonedlg = new Custom_IntervalCapturePicker_Dialog(
						AcRecordStorage.this, capIndex);
				timezonedlg
						.SetDialogListener(new Custom_IntervalCapturePicker_Dialog.TimeZonePickerOkCancelDialogListener() {
							@Override
							public void ok() {
								// The label takes the string that DMS_IntervalCapture_E gives for
								// the picked index, and sendSettingReq later parses it as an
								// integer.
								cap_txt.setText(DMS_IntervalCapture_E
										.getTimeZoneStr(timezonedlg.getSel()));
							}

							@Override
							public void cancel() {
							}
						});
				timezonedlg.builder().show();
			} else if (v.getId() == R.id.lytFPS) { // 录像帧率
				// Fixed frame-rate choices from 10 to 30 in steps of 5; only the label changes
				// here.
				new Custom_SheetDialog(AcRecordStorage.this).builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("10", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								fps_txt.setText("10");
							}
						}).addSheetItem("15", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								fps_txt.setText("15");
							}
						}).addSheetItem("20", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								fps_txt.setText("20");
							}
						}).addSheetItem("25", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								fps_txt.setText("25");
							}
						}).addSheetItem("30", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								fps_txt.setText("30");
							}
						}).show();
			}

		}
	};
	/**
	 * Formatting goes through a confirm dialog. Only ok() selects REQ_FORMAT_SD and posts 18, and
	 * the matching reply shows the success toast.
	 */
	private View.OnClickListener FormatSDCardListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(
					AcRecordStorage.this, getString(R.string.txtFormatSD)
							.toString(), getString(R.string.txtSystemTips));
			dlg.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {
				@Override
				public void ok() {
					isConnetedForSetting = REQ_FORMAT_SD;
					mHandler.sendEmptyMessage(18);
				}

				@Override
				public void cancel() {
				}
			});
			dlg.getWindow().setWindowAnimations(
					R.style.setting_dailog_animstyle);
			dlg.show();

		}
	};
}
