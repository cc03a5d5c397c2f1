/*
 * Plays back a remote device's recorded files through PlayerCore, using the record list held in
 * NewSearchPage.data and two ScalePanelTS timelines, one shown in portrait and one in landscape.
 * onCreate builds the player for the device found by the recordName extra and starts the last
 * record in the list. PlayRecord points both timelines at the chosen file and arms a 15-second
 * watcher that offers a retry while the request is still pending. Timeline drags arrive in
 * onValueChangeEnd, which picks the file to play, and the Handler runs dialog, panel-hiding and
 * play-next work on the UI thread.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.sydefen.comm.SourceIdent;
import com.briviren.ismsx.R;
import com.ui.pack.EyeVideoViewControlViewTs;
import com.ui.pack.MyDialog2;
import com.ui.pack.ScalePanelTS;
import com.umeng.analytics.MobclickAgent;
import com.util.MyProgressDialog2;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EyeSetting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程回放
 */
@SuppressLint("ResourceAsColor")
public class AcMultiPlayBackTs extends Activity implements
		ScalePanelTS.OnValueChangeListener {
	public static final String TAG = "AcMultiPlayBackTs";
	public PlayerCore pc;

	private RelativeLayout public_lin;
	private ImageView back;

	private ImageView PlayBackView;
	private LinearLayout lnlayoutvideoctrl;

	private ScalePanelTS mScalePanel;
	private EyeSetting mSetting;
	private Calendar mcal;
	private String recordName;
	private EyeDeviceInfo deviceInfo;
	private TVideoFile CurrentFile = null;
	private int mYear, mMonth, mDay;
	private final int STOP_CURRENT_RECORD_REQ = 256;
	private final int WAITCONNECT = 102;
	private final int PLAY_NEXT = 103;
	private boolean isSearching = false;
	private Timer mSelPlayBackTimer = new Timer();
	public boolean isAudio = false;
	private TextView titleTxt;
	public boolean hasFile = false;
	private List<TVideoFile> mRecordFile = null;
	private boolean isTS = false;// 根据设备信息判断是否为TS设备
	private String id = "";

	private ScalePanelTS mScalePanel2;
	public boolean isRequestFile = false;
	private FrameLayout framelayout;

	private RelativeLayout rrlScale;

	/** 判断横竖屏 0为竖屏 1为横屏 */
	private int landscape;
	private Thread thread;
	private long lon;

	/**
	 * Every case runs on the UI thread, so the timer tasks and the polling thread send messages
	 * here instead of touching views themselves.
	 */
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mScalePanel2.setVisibility(View.GONE);
				break;
			case 2:
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls once a second for as long as the screen stays landscape, asking
						// for the landscape timeline to be hidden once more than 5000 ms have
						// passed since lon.
						while (landscape == 1) {
							Log.i("AcMultiPlayBackTs", "handler 2222");
							if ((System.currentTimeMillis() - lon) > 5000) {
								mHandle.sendEmptyMessage(1);
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});

				thread.start();

				break;
			case STOP_CURRENT_RECORD_REQ:
				break;
			case WAITCONNECT:
				MyProgressDialog2.dismiss();
				MyProgressDialog2.initMyProgressDialog(AcMultiPlayBackTs.this,
						getResources().getString(
								R.string.remote_video_searching), getResources()
								.getString(R.string.remote_video_searching),
						false, true, null, true);
				MyProgressDialog2.show();
				break;

			case PLAY_NEXT:
				// Looks for CurrentFile by name and plays the entry after it; the size check runs
				// before the name compare, so when the current file is the last entry (or
				// CurrentFile is null) nothing is played.
				int i = 0;
				for (TVideoFile file : mRecordFile) {
					if (CurrentFile == null) {
						break;
					} else if (i + 1 == mRecordFile.size()) {
						break;
					} else {
						if (CurrentFile.FileName.equalsIgnoreCase(file.FileName)) {
							PlayRecord(mRecordFile.get(i + 1), null);
							break;
						}
						i++;
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 计时器 */
	private Timer mTimer = null;
	private TimerTask taskTimer = null;

	private Timer mTimerWatcher = null;
	private TimerTask taskTimerWatcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (GlobalUtil.theme == 2) {
			setContentView(R.layout.multi_playback_view_ts);
		} else {
			setContentView(R.layout.multi_playback_view_old);
		}

		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			GlobalUtil.IsDrawBgBitmap = true;
		}

		// Missing extras fall back to 0.
		mYear = getIntent().getIntExtra("Year", 0);
		mMonth = getIntent().getIntExtra("Month", 0);
		mDay = getIntent().getIntExtra("Day", 0);

		titleTxt = (TextView) findViewById(R.id.middle_text);
		titleTxt.setText(R.string.side_remote);

		PlayBackView = (ImageView) findViewById(R.id.playback_view);
		lnlayoutvideoctrl = (LinearLayout) findViewById(R.id.lnlayoutvideoctrl);

		public_lin = (RelativeLayout) findViewById(R.id.public_lin);
		rrlScale = (RelativeLayout) findViewById(R.id.rrlScale);

		recordName = (String) getIntent().getStringExtra("recordName");
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		deviceMgr.loadStoreAll();
		// The record name doubles as the key for the device entry whose UID and credentials build
		// the player id below.
		deviceInfo = deviceMgr.getDeviceInfo(recordName);
		id = String.format(getString(R.string.TS_ID_Format),
				GlobalUtil.TS_VendorId, deviceInfo.getUID(),
				GlobalUtil.TS_DevIp, GlobalUtil.TS_DevPort,
				deviceInfo.getUser(), deviceInfo.getPassword(), 0, 1);
		pc = new PlayerCore(this);
		pc.InitParam(id, 0, PlayBackView);

		mScalePanel = (ScalePanelTS) findViewById(R.id.com_ui_pack_ScalePanel);
		mScalePanel.initData();
		mScalePanel.setValueChangeListener(this);

		mScalePanel2 = (ScalePanelTS) findViewById(R.id.com_ui_pack_ScalePanel2);
		mScalePanel2.initData();
		mScalePanel2.setValueChangeListener(this);

		PlayBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (landscape == 1 && mScalePanel2.getVisibility() == 0) {
					mScalePanel2.setVisibility(View.GONE);
					Log.i(TAG, "setOnTouchListener == > mScalePanel2消失");
				} else if (landscape == 1
						&& mScalePanel2.getVisibility() == View.GONE) {
					mScalePanel2.setVisibility(View.VISIBLE);
					Log.i(TAG, "setOnTouchListener == > mScalePanel2显示");
				}
			}
		});

		MyProgressDialog2.initMyProgressDialog(this, getResources()
				.getString(R.string.remote_video_initUI), getResources()
				.getString(R.string.remote_video_initUI), false, true, null,
				true);
		MyProgressDialog2.show();

		String devInfo = deviceInfo.getDeviceInfo();
		// A device counts as TS only when its info string exists and contains TS_ID_TAG; a null
		// info gives false.
		isTS = (devInfo == null || -1 == devInfo.indexOf(GlobalUtil.TS_ID_TAG)) ? false
				: true;
		Log.i(TAG, "isTS = " + isTS);

		back = (ImageView) findViewById(R.id.lafter_img);
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			back.setBackgroundResource(R.drawable.title_back_selector_hifocus);
		} else if (getString(R.string.app_name).equals("AnniCam")
				|| getString(R.string.app_name).equals("iSMS 6.0")) {
			back.setBackgroundResource(R.drawable.title_back_selector_annicam);
			titleTxt.setTextColor(getResources().getColor(R.color.black));

			public_lin.setBackgroundResource(R.color.title_gray);
		}
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AcMultiPlayBackTs.this.finish();
			}
		});

		mRecordFile = NewSearchPage.data;

		// Starts with the last entry of the search results; an empty list plays nothing and leaves
		// the progress dialog shown.
		if (mRecordFile.size() > 0) {
			PlayRecord(mRecordFile.get(mRecordFile.size() - 1), null);
		}
		addCtrlViews();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Joins the fields with dashes and pads each to two digits; the month is shifted by one, so
	 * month 0 and day 5 give "01" and "05".
	 */
	private StringBuilder FormatTime(int mY, int mMo, int mD, int mH, int mM) {
		StringBuilder StarTimes = new StringBuilder();
		StarTimes.append(new StringBuilder(String.valueOf(mY)).append("-"))
				.append(((mMo + 1) < 10) ? "0" + (mMo + 1) : (mMo + 1))
				.append("-").append((mD < 10) ? "0" + mD : mD).append("-")
				.append((mH < 10) ? "0" + mH : mH).append("-")
				.append((mM < 10) ? "0" + mM : mM);
		return StarTimes;
	}

	/**
	 * cal is null when a file is chosen as a whole and non-null when the user dragged to a time;
	 * only the null case moves both timelines' cursors to the file start.
	 */
	private void PlayRecord(TVideoFile Currentfile, Calendar cal) {
		if (cal != null) {
			Log.i(TAG, "recordName " + recordName + " Currentfile "
					+ Currentfile.FileName + " s " + date2String(cal.getTime()));
		}

		mSetting = new EyeSetting(this);
		mSetting.setDeviceInfo(recordName);
		// Needs mSetting set to this device first, because the ident lookup reads it; if no ident
		// exists for the file's channel nothing is played.
		SourceIdent ident = getSettingIdent((byte) Currentfile.Channel);
		if (ident != null) {
			ident.setPlayRecord(true);

			GlobalUtil.recorFileTs = Currentfile;

			Log.i(TAG, "PlayRecord ==> pc.GetPlayerState() = "+ pc.GetPlayerState());

			boolean ret = pc.PlayP2P(deviceInfo.getUID(), deviceInfo.getUser(),
					deviceInfo.getPassword(), 0, Currentfile);
			Log.i(TAG, "PlayRecord ==> ret = "+ret + " Currentfile = "+Currentfile);
			// Stays true after the request, which is what lets the watcher show its no-response
			// dialog.
			isRequestFile = true;

			mScalePanel.setEyeDeviceRecordList(PlayBackView, mRecordFile);
			mScalePanel.setRootCalendar(getCalendarFormat(Currentfile.syear,
					Currentfile.smonth, Currentfile.sday, Currentfile.shour,
					Currentfile.sminute, Currentfile.ssecond));
			mScalePanel2.setEyeDeviceRecordList(PlayBackView, mRecordFile);
			mScalePanel2.setRootCalendar(getCalendarFormat(Currentfile.syear,
					Currentfile.smonth, Currentfile.sday, Currentfile.shour,
					Currentfile.sminute, Currentfile.ssecond));

			CurrentFile = Currentfile;
			mcal = cal;

			if (cal == null) {
				Log.i(TAG,"PlayRecord ==> month = "+ Currentfile.smonth);
				mScalePanel.setCalendar(getCalendarFormat(Currentfile.syear,
						Currentfile.smonth, Currentfile.sday,
						Currentfile.shour, Currentfile.sminute,
						Currentfile.ssecond), true);
				mScalePanel2.setCalendar(getCalendarFormat(Currentfile.syear,
						Currentfile.smonth, Currentfile.sday,
						Currentfile.shour, Currentfile.sminute,
						Currentfile.ssecond), true);
			}

			// Cancels any earlier watcher so only one 15-second countdown runs per request.
			stopWather();

			startWatcher();
		}
	}

	/**
	 * Maps a calendar time inside CurrentFile to a percent and to a position in the player's
	 * reported duration. For a 600 s file and a time 150 s after its start, offset 150000 over
	 * total 600000 gives progress 25; a file whose start and end are equal makes total zero and
	 * the long division throws ArithmeticException.
	 */
	private void DragToThisPostion(Calendar cal) {

		long total = getCalendarFormat(CurrentFile.eyear, CurrentFile.emonth,
				CurrentFile.eday, CurrentFile.ehour, CurrentFile.eminute,
				CurrentFile.esecond).getTimeInMillis()
				- getCalendarFormat(CurrentFile.syear, CurrentFile.smonth,
						CurrentFile.sday, CurrentFile.shour,
						CurrentFile.sminute, CurrentFile.ssecond)
						.getTimeInMillis();

		long offset = cal.getTimeInMillis()
				- getCalendarFormat(CurrentFile.syear, CurrentFile.smonth,
						CurrentFile.sday, CurrentFile.shour,
						CurrentFile.sminute, CurrentFile.ssecond)
						.getTimeInMillis();

		int progress = (int) (offset * 100 / total);

		long mDuration = pc.GetFileAllTime_Int();
		long destination = offset * mDuration / total;

		Log.i(TAG, "DragToThisPostion ==> destination " + destination
				+ " progress " + progress);
	}

	// 获取摄像头的接口信息
	public SourceIdent getSettingIdent(byte chanIndex) {
		SourceIdent ident = mSetting.getSettingIdent(chanIndex);
		return ident;
	}

	// 滑动条的事件监听
	public void onValueChange(float angle) {
	}

	/**
	 * Removing queued messages and runnables keeps a pending PlayRecord or dialog from running
	 * after the activity is gone.
	 */
	protected void onDestroy() {
		stopWather();
		if (taskTimer != null) {
			taskTimer.cancel();
			taskTimer = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 停止播放
	protected void onStop() {
		// Playback and both timelines stop whenever the activity leaves the screen.
		Stop();
		mScalePanel.stop();
		mScalePanel2.stop();
		MobclickAgent.onPause(this);
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
	}

	private void stopWather() {
		if (mTimerWatcher != null) {
			mTimerWatcher.cancel();
			mTimerWatcher = null;
		}

		if (taskTimerWatcher != null) {
			taskTimerWatcher.cancel();
			taskTimerWatcher = null;
		}
	}

	// 开始计时
	private void startWatcher() {
		// 计时是否有响应
		mTimerWatcher = new Timer();
		taskTimerWatcher = new TimerTask() {
			public void run() {
				// Checked when the 15 s one-shot timer fires; the dialog work is posted to the
				// Handler because TimerTask runs off the UI thread.
				if (isRequestFile) {
					mHandle.post(new Runnable() {

								@Override
								public void run() {
									MyProgressDialog2.dismiss();

									mScalePanel.setEnabled(true);

									mScalePanel2.setEnabled(true);
									// The dialog's button re-requests the same file and calendar,
									// re-arming a fresh watcher through PlayRecord.
									MyDialog2.OnMyDialogCallBack callBack = new MyDialog2.OnMyDialogCallBack() {
										public void OnButtonClick(int buttonId) {
											mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
											mHandle.sendEmptyMessage(WAITCONNECT);
											mHandle.post(new Runnable() {
												public void run() {
													PlayRecord(CurrentFile,
															mcal);
												}
											});

										}
									};
									MyDialog2.initMyDialogBy1Buttoon(
											AcMultiPlayBackTs.this,
											getString(R.string.txtSystemTips),
											getText(
													R.string.IDS_network_no_response)
													.toString(), true,
											getResources().getString(
													R.string.sure), callBack);
								}
							});

				}
			}
		};
		mTimerWatcher.schedule(taskTimerWatcher, 15 * 1000);
	}

	/**
	 * Called by either timeline when a drag ends; CBFile is the record under the cursor, or null
	 * when the cursor sits in a gap between records.
	 */
	public void onValueChangeEnd(final Calendar mCalendar,
			final TVideoFile CBFile) {
		// Resets the control view's play button icon if it was in its flag-1 state.
		if (eyeVideoViewControlView.flag == 1) {
			eyeVideoViewControlView.img_PlayResume
					.setImageResource(R.drawable.video_play_bg);
			eyeVideoViewControlView.flag = 0;
		}

		if (CBFile != null) {
			isSearching = true;
			hasFile = true;

			// A different file is started only after 1000 ms, and each new drag cancels the
			// previous pending timer, so a quick run of drags plays just the last one.
			if (CBFile != CurrentFile) {
				if (taskTimer != null) {
					taskTimer.cancel();
					taskTimer = null;
				}

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				// The timelines stay disabled until the watcher's dialog enables them again.
				mScalePanel.setEnabled(false);
				mScalePanel2.setEnabled(false);

				mTimer = new Timer();
				taskTimer = new TimerTask() {
					public void run() {
						// Saves the voice-pause state before switching files.
						isAudio = pc.GetIsVoicePause();
						mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
						mHandle.sendEmptyMessage(WAITCONNECT);
						mHandle.post(new Runnable() {
							public void run() {

								PlayRecord(CBFile, mCalendar);
							}
						});
					}
				};
				mTimer.schedule(taskTimer, 1000);
			} else {
				mHandle.post(new Runnable() {
					public void run() {
						PlayRecord(CBFile, mCalendar);
					}
				});
			}
		} else {
			// Landing in a gap searches the list for the first record starting after the chosen
			// time; the voice state is saved only when a file was playing before.
			if (hasFile) {
				isAudio = pc.GetIsVoicePause();
			}
			hasFile = false;
			mHandle.sendEmptyMessage(WAITCONNECT);
			mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
			// After 1 s, plays the first record whose start is later than mCalendar; if none is
			// later, nothing plays and the dialog is just dismissed.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isSearching = false;
					MyProgressDialog2.dismiss();
					for (int j = 0; j < mRecordFile.size(); j++) {
						if (getCalendarFormat(
								mRecordFile.get(j).syear,
								mRecordFile.get(j).smonth,
								mRecordFile.get(j).sday,
								mRecordFile.get(j).shour,
								mRecordFile.get(j).sminute,
								mRecordFile.get(j).ssecond).getTimeInMillis() > mCalendar
								.getTimeInMillis()) {

							PlayRecord(mRecordFile.get(j), mCalendar);
							break;
						}
					}
				}
			}, 1000);
		}
	}

	/**
	 * 去掉特殊字符
	 */
	public String delspecialsign(String namebeizSt) {
		// Removes every dash and colon, so "12:30:05" becomes "123005".
		if (namebeizSt.indexOf("-") != -1) {
			namebeizSt = namebeizSt.replaceAll("-", "");
		}
		if (namebeizSt.indexOf(":") != -1) {
			namebeizSt = namebeizSt.replaceAll(":", "");
		}
		return namebeizSt;
	}

	/**
	 * 格式化日期 yyyy-MM-dd
	 */
	public String date2DateStr(Date dateTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(dateTime);
	}

	/**
	 * 格式化时间 HH:mm:ss
	 */
	public String date2timeStr(Date dateTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(dateTime);
	}

	/**
	 * 格式化日期时间 yyyy-MM-dd HH:mm:ss
	 */
	public String date2String(Date dateTime) {
		// Combines the two formatters into one "yyyy-MM-dd HH:mm:ss" string.
		return new StringBuilder(String.valueOf(date2DateStr(dateTime))).append(
				" ").append(date2timeStr(dateTime)).toString();
	}

	private void addCtrlViews() {
		lnlayoutvideoctrl.setVisibility(View.VISIBLE);
		eyeVideoViewControlView = (EyeVideoViewControlViewTs) findViewById(R.id.video_control_view);

		eyeVideoViewControlView
				.setEyeVideoViewControlListener(mEyeVideoViewControlListener);
		eyeVideoViewControlView.setEyeVideoView(PlayBackView);
	}

	private EyeVideoViewControlViewTs eyeVideoViewControlView;
	/**
	 * 播放控制界面监听
	 */
	private EyeVideoViewControlViewTs.IEyeVideoViewControlListener mEyeVideoViewControlListener = new EyeVideoViewControlViewTs.IEyeVideoViewControlListener() {

		// Pause and resume buttons drive PlayerCore directly; the seek, rewind, fast-forward, jump
		// and replay callbacks only log. Whatever value pause carries, videoPauseOrResume calls
		// Resume.
		@Override
		public void videoPauseOrResume(boolean pause) {
			Log.i(TAG, " videoPauseOrResume " + pause);
			pc.Resume();
		}

		@Override
		public void jump() {
		}

		@Override
		public void seekTo(long destination, int progress) {
			Log.i(TAG, "mEyeVideoViewControlListener ==> destination "
					+ destination + " progress " + progress);
		}

		@Override
		public void videoRewind(int value) {
			Log.i(TAG, " videoRewind " + value);
		}

		@Override
		public void videoPause() {
			Log.i(TAG, " videoPause ");
			pc.Pause();
		}

		@Override
		public void replay() {
			Log.i(TAG, " replay ");
		}

		@Override
		public void resume() {
			Log.i(TAG, " resume ");
			pc.Resume();
		}

		@Override
		public void pause() {
			Log.i(TAG, " pause ");
			pc.Pause();
		}

		@Override
		public void videoFastforward(int value) {
			Log.i(TAG, " videoFastforward " + value);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape goes full screen with only the video and the second timeline; landscape is set
		// to 1 here so the tap toggle and the polling thread know the mode.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreenChange(true);
			lnlayoutvideoctrl.setVisibility(View.GONE);
			eyeVideoViewControlView.setVisibility(View.GONE);
			public_lin.setVisibility(View.GONE);
			mScalePanel.setVisibility(View.GONE);
			mScalePanel2.setVisibility(View.VISIBLE);

			rrlScale.setVisibility(View.GONE);
			landscape = 1;
			
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreenChange(false);
			lnlayoutvideoctrl.setVisibility(View.VISIBLE);
			eyeVideoViewControlView.setVisibility(View.VISIBLE);
			public_lin.setVisibility(View.VISIBLE);
			mScalePanel.setVisibility(View.VISIBLE);
			mScalePanel2.setVisibility(View.GONE);
			rrlScale.setVisibility(View.VISIBLE);

			landscape = 0;
		}
	}

	/**
	 * FLAG_FULLSCREEN is changed through the attributes and FLAG_LAYOUT_NO_LIMITS through
	 * add/clearFlags, always as a pair.
	 */
	private void fullScreenChange(boolean bIsFull) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (!bIsFull) {
			winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			win.setAttributes(winParams);
			win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			win.setAttributes(winParams);
			win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Fields not set here keep the values from the current time, including milliseconds. month
	 * goes straight into Calendar.MONTH, which counts from 0.
	 */
	public Calendar getCalendarFormat(short year, short month, byte day,
			byte hour, byte minute, byte second) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		return cal;
	}

	/**
	 * Clears IsPausing so a later PlayRecord starts unpaused.
	 */
	public void Stop() {
		pc.Stop();
		pc.IsPausing = false;
		System.out.println("-------------停止-----------------");
	}

}
