/*
 * Plays back a device's recorded files one after another and lets the user move through them on a
 * time scale. onCreate finds the device by the name passed in the intent, takes the shared record
 * list and asks PlayBackView to stream the first file through PlayRecord. PlayRecord also arms a
 * 15-second watcher that offers a retry if no video arrives. The portrait and landscape
 * ScalePanels report where the user lets go, and onValueChangeEnd stops the current stream and
 * requests the chosen or next file. Timers and a polling thread post back to the main thread
 * through mHandle, while CurrentFile, mcal, isRequestFile and isAudio carry state between these
 * steps.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.dorberio.adapter.RecordFile;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.SourceIdent;
import com.briviren.ismsx.R;
import com.ui.pack.EyeVideoViewControlView;
import com.ui.pack.MyDialog2;
import com.ui.pack.ScalePanel;
import com.umeng.analytics.MobclickAgent;
import com.util.MyProgressDialog2;
import com.video.h264lt.EyeVideoDecView;
import com.video.h264lt.EyeVideoView;
import com.video.h264lt.GlobalUtil;
import com.view.AllViewSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EyeSetting;

import glnk.client.RecPlayCtrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class AcMultiPlayBack extends Activity implements AllViewSet.viewCallBack,
		ScalePanel.OnValueChangeListener, EyeVideoView.EyeVideoCallBack {

	public static final String TAG = "AcMultiPlayBack";

	private EyeVideoDecView PlayBackView = null;

	private TextView titleTxt;
	private ImageView back;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Holds the same list object as NewSearchPage.recordVector, not a copy, so PLAY_NEXT and the
	 * scale panels see whatever that screen stored.
	 */
	private List<RecordFile> mRecordFile;
	private String recordName;
	private RelativeLayout public_lin;
	private EyeSetting mSetting;
	private EyeDeviceInfo deviceInfo;

	private ScalePanel mScalePanel;
	private RelativeLayout rrlScale;

	/**
	 * The file and seek time most recently passed to PlayRecord; the watcher's retry and PLAY_NEXT
	 * both start from them.
	 */
	private RecordFile CurrentFile = null;
	private Calendar mcal;
	/**
	 * True when the device info text contains GlobalUtil.TS_ID_TAG; here it is only computed and
	 * logged.
	 */
	private boolean isTS;

	/**
	 * Message codes handled by mHandle; handleMessage also uses the literal codes 1 and 2, which
	 * these values do not clash with.
	 */
	private final int STOP_CURRENT_RECORD_REQ = 256;
	private final int WAITCONNECT = 102;
	private final int PLAY_NEXT = 103;
	private boolean isSearching = false;
	private FrameLayout framelayout;
	private Timer mSelPlayBackTimer = new Timer();

	/**
	 * Audio state saved before a stream is stopped and restored in onVideoStreamOut once the next
	 * stream shows video.
	 */
	public boolean isAudio = false;
	/**
	 * Set when the last scale release landed on a file, so audio state is saved only when leaving
	 * a file for a gap.
	 */
	public boolean hasFile = false;
	
	private LinearLayout lnlayoutvideoctrl;

	private EyeVideoViewControlView eyeVideoViewControlView;
	private ScalePanel mScalePanel2;
	private Thread thread;
	/**
	 * Time in milliseconds that the polling thread compares against to hide the landscape panel
	 * after five seconds.
	 */
	private long lon;
	/**
	 * 1 while the screen is in landscape and 0 in portrait, as set in onConfigurationChanged; the
	 * click toggle and the polling thread both read it.
	 */
	private int landscape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(GlobalUtil.theme == 2){	
			setContentView(R.layout.multi_playback_view);
		}else{
			setContentView(R.layout.multi_playback_view_old);
		}
		if (this.getString(R.string.app_name).equals("HIFOCUS HD")) {
			GlobalUtil.IsDrawBgBitmap = true;
		}
		mYear = getIntent().getIntExtra("Year", 0);
		mMonth = getIntent().getIntExtra("Month", 0);
		mDay = getIntent().getIntExtra("Day", 0);	
		titleTxt = (TextView) findViewById(R.id.middle_text);
		titleTxt.setText(R.string.side_remote);
		PlayBackView = (EyeVideoDecView) findViewById(R.id.playback_view);
		PlayBackView.setVideoStyle(true);
		lnlayoutvideoctrl = (LinearLayout) findViewById(R.id.lnlayoutvideoctrl);
		public_lin = (RelativeLayout) findViewById(R.id.public_lin);
		rrlScale = (RelativeLayout) findViewById(R.id.rrlScale);
		mScalePanel = (ScalePanel) findViewById(R.id.com_ui_pack_ScalePanel);
		mScalePanel.initData();
		mScalePanel.setValueChangeListener(this);
		mScalePanel2 = (ScalePanel) findViewById(R.id.com_ui_pack_ScalePanel2);
		mScalePanel2.initData();
		mScalePanel2.setValueChangeListener(this);
		PlayBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps toggle the landscape scale panel, and only while in landscape; in portrait
				// a tap does nothing here.
				if(landscape==1 && mScalePanel2.getVisibility() ==View.VISIBLE){
					mScalePanel2.setVisibility(View.GONE);
					Log.i(TAG, "setOnTouchListener == > mScalePanel2消失");
				}else if(landscape==1 && mScalePanel2.getVisibility() ==View.GONE){
					mScalePanel2.setVisibility(View.VISIBLE);
					Log.i(TAG, "setOnTouchListener == > mScalePanel2显示");
				}
			
			}
		});
		// This progress dialog stays up until onVideoStreamOut or the 15-second watcher dismisses
		// it.
		MyProgressDialog2.initMyProgressDialog(AcMultiPlayBack.this,
				getResources().getString(R.string.remote_video_initUI),
				getResources().getString(R.string.remote_video_initUI), false,
				true, null, true);
		MyProgressDialog2.show();
		recordName = getIntent().getStringExtra("recordName");
		
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		// use all store as default
		deviceMgr.loadStoreAll();
		// The device is looked up by the intent's recordName after all stored devices are loaded,
		// and PlayRecord later configures EyeSetting with the same name.
		deviceInfo = deviceMgr.getDeviceInfo(recordName);

		isTS = deviceInfo.getDeviceInfo() != null
		&& (-1 != deviceInfo.getDeviceInfo().indexOf(
				GlobalUtil.TS_ID_TAG));
		Log.i(TAG, "isTS = " + isTS);

		back = (ImageView) findViewById(R.id.lafter_img);
		if (this.getString(R.string.app_name).equals("HIFOCUS HD")) {
			back.setBackgroundResource(R.drawable.title_back_selector_hifocus);

		} else if (this.getString(R.string.app_name).equals("AnniCam")||this.getString(R.string.app_name).equals("iSMS 6.0")) {
			back.setBackgroundResource(R.drawable.title_back_selector_annicam);
			titleTxt.setTextColor(getResources().getColor(R.color.black));
			public_lin.setBackgroundResource(R.color.title_gray);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PlayBackView.isPlayBack = true;
		mRecordFile = NewSearchPage.recordVector;
		// The list stays in time order: the first file plays, and NEXT moves to the later ones.
		// With an empty list no playback is requested and no watcher is started.
		if (mRecordFile.size() > 0)
			PlayRecord(mRecordFile.get(0), null);
		addCtrlViews();
		super.onCreate(savedInstanceState);
	}// onCreate

	/**
	 * Builds "Y-MM-DD-HH-mm" with two-digit fields, taking a zero-based month; for example month
	 * 0, day 5, hour 14, minute 7 gives "Y-01-05-14-07".
	 */
	private StringBuilder FormatTime(int mY, int mMo, int mD, int mH, int mM) {

		StringBuilder StarTimes = new StringBuilder();
		StarTimes.append(mY + "-")
				.append(mMo + 1 < 10 ? ("0" + (mMo + 1)) : mMo + 1).append("-")
				.append(mD < 10 ? ("0" + mD) : mD).append("-")
				.append(mH < 10 ? ("0" + mH) : mH).append("-")
				.append(mM < 10 ? ("0" + mM) : mM);
		return StarTimes;
	}

	private void PlayRecord(RecordFile Currentfile, Calendar cal) {
		if (cal != null)
			Log.i(TAG,
					"recordName " + recordName + " Currentfile "
							+ Currentfile.fileName + " s "
							+ date2String(cal.getTime()));
		// A fresh EyeSetting is built on each call so the ident reflects the current device's
		// settings for the file's channel.
		mSetting = new EyeSetting(this);
		mSetting.setDeviceInfo(recordName);	
		SourceIdent ident = getSettingIdent(Currentfile.channel);
		// With no ident for the channel the method leaves before changing CurrentFile or
		// restarting the watcher, so a dialog already showing stays up.
		if (ident == null)
			return;
		ident.setPlayRecord(true);
		GlobalUtil.recorFile = Currentfile;
		PlayBackView.setMaxConnectNum(2);
		// Passing this as the callback is what routes onVideoStreamOut and onRecordResponse back
		// into this activity.
		PlayBackView.requestSource(ident, 2, 2, true, null, 2, true, this);
		
		PlayBackView.setVideoStyle(SoftSettingDB.getVideoStyleSetting());
		// Stays true until onVideoStreamOut clears it; the watcher reads it after 15 seconds to
		// decide whether the request timed out.
		isRequestFile = true;
		Log.i(TAG, "PlayBackView " + PlayBackView);
		mScalePanel.setEyeDeviceRecordList(PlayBackView, mRecordFile);
		// Both panels are rooted at the file's start time so their scales line up with the file
		// being requested.
		mScalePanel.setRootCalendar(Currentfile.startTime.getCalendarFormat());
		
		mScalePanel2.setEyeDeviceRecordList(PlayBackView, mRecordFile);
		mScalePanel2.setRootCalendar(Currentfile.startTime.getCalendarFormat());

		CurrentFile = Currentfile;
		mcal = cal;
		// Without a seek time the marker is placed at the file start; with one, the position is
		// handled in onVideoStreamOut through DragToThisPostion.
		if (cal == null) {
			mScalePanel.setCalendar(Currentfile.startTime.getCalendarFormat(),
					true);
			mScalePanel2.setCalendar(Currentfile.startTime.getCalendarFormat(),
					true);
		}
		// Stopping first cancels any earlier watcher, so each request gets its own full 15-second
		// window.
		stopWather();
		startWatcher();
	}

	// 播放进度条拖到指定位置

	private void DragToThisPostion(Calendar cal) {

		// Works out how far into the file cal lies, both as a percentage and in player duration
		// units; for a 600000 ms file and a cal 180000 ms after its start, progress is 30 and,
		// with a player duration of 600000, destination is 180000.
		long total = CurrentFile.endTime.getCalendarFormat()
				.getTimeInMillis()
				- CurrentFile.startTime.getCalendarFormat()
						.getTimeInMillis();

		long offset = (long) (cal.getTimeInMillis() - CurrentFile.startTime
				.getCalendarFormat().getTimeInMillis());
		int progress = 0;
		progress = (int) (100 * offset / total);

		long mDuration = PlayBackView.player.getDuration();
		long destination = offset * mDuration / total;
		Log.i(TAG, "DragToThisPostion ==> destination " + destination
				+ " progress " + progress);

	}

	public SourceIdent getSettingIdent(byte chanIndex) {
		SourceIdent ident = mSetting.getSettingIdent(chanIndex);
		return ident;
	}

	/**
	 * Callbacks from the video view and scale panel that this screen ignores; their bodies are
	 * empty.
	 */
	@Override
	public void onFoceViewInfo(SourceIdent indet) {

	}

	@Override
	public void onStopSource(SourceIdent ident) {

	}

	@Override
	public void onReConnect(SourceIdent indet) {

	}

	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk,
			int TalkImageVisib, boolean isRecord) {

	}

	@Override
	public void onRecordFail() {

	}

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
	public void onValueChange(float value) {

	}

	@Override
	protected void onDestroy() {
		// All three timers are cancelled here so none of their tasks post into mHandle after the
		// activity is gone.
		stopWather();
		if (taskTimer != null) {
			taskTimer.cancel();
			taskTimer = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mSelPlayBackTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Audio is switched off before the source stops, and the stream and keep-alive are torn
		// down whenever the screen leaves view.
		if (PlayBackView.getAudio())
			PlayBackView.setAudio(false);
		PlayBackView.stopSource(false);
		PlayBackView.stopKeepAlive();
		mScalePanel.stop();
		mScalePanel2.stop();
		MobclickAgent.onPause(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Timer mTimer = null;
	private TimerTask taskTimer = null;

	/**
	 * Safe to call when nothing is scheduled; both references are nulled so startWatcher always
	 * creates a new Timer.
	 */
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

	private Timer mTimerWatcher = null;
	private TimerTask taskTimerWatcher = null;

	private void startWatcher() {
		mTimerWatcher = new Timer();
		taskTimerWatcher = new TimerTask() {

			@Override
			public void run() {

				// Still true means onVideoStreamOut never ran for the request, so the stream is
				// stopped, the panels are re-enabled and a one-button dialog offers a retry.
				if (isRequestFile) {
					mHandle.post(new Runnable() {

						@Override
						public void run() {
							MyProgressDialog2.dismiss();
							PlayBackView.stopSource(false);
							mScalePanel.setEnabled(true);
							mScalePanel2.setEnabled(true);

							MyDialog2.OnMyDialogCallBack dialogCallBack = new MyDialog2.OnMyDialogCallBack() {

								@Override
								public void OnButtonClick(int clickId) {
									// The retry stops the stream, shows the searching dialog and
									// then asks for the same CurrentFile at the same mcal again.
									mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
									mHandle.sendEmptyMessage(WAITCONNECT);
									mHandle.post(new Runnable() {

										@Override
										public void run() {
											PlayRecord(CurrentFile, mcal);
										}
									});

								}
							};

							MyDialog2.initMyDialogBy1Buttoon(
									AcMultiPlayBack.this,
									getString(R.string.txtSystemTips),
									getText(R.string.IDS_network_no_response)
											.toString(), true, getResources()
											.getString(R.string.sure),
									dialogCallBack);
						}
					});

				}
			}
		};
		mTimerWatcher.schedule(taskTimerWatcher, 15 * 1000);// 延时15s检查
	}

	public boolean isRequestFile = false;

	@Override
	public void onValueChangeEnd(final Calendar mCalendar,
			final RecordFile CBFile) {
		// A flag of 1 on the control view is reset to 0 and its play/resume image is reset before
		// a new position is handled.
		if (eyeVideoViewControlView.flag == 1) {
			eyeVideoViewControlView.img_PlayResume
					.setImageResource(R.drawable.video_play_bg);
			eyeVideoViewControlView.flag = 0;
		}
		
		if (CBFile != null) {
			isSearching = true;
			hasFile = true;
			// Switching to a different file disables both panels and waits 100 ms on a timer
			// before stopping the old stream and requesting the new one; any earlier pending
			// switch is cancelled first, so only the last release is played.
			if (CBFile != CurrentFile) {
				if (taskTimer!=null) {
					taskTimer.cancel();
					taskTimer = null;
				}
				if (mTimer!=null) {
					mTimer.cancel();
					mTimer = null;
				}
				mScalePanel.setEnabled(false);
				mScalePanel2.setEnabled(false);
				mTimer = new Timer();
				taskTimer = new TimerTask() {
					@Override
					public void run() {
						isAudio = PlayBackView.getAudio();
						mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
						mHandle.sendEmptyMessage(WAITCONNECT);
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								PlayRecord(CBFile, mCalendar);
							}
						});
					}
				};
				mTimer.schedule(taskTimer, 100);
			} else {
				// The same file is requested again at the new position without stopping the stream
				// first.
				mHandle.post(new Runnable() {
					@Override
					public void run() {
						PlayRecord(CBFile, mCalendar);
					}
				});
			}
		} else {
			// A release on a gap plays the first file whose start lies after the released time; if
			// none does, nothing is requested and only the searching dialog is dismissed.
			if (hasFile) {
				isAudio = PlayBackView.getAudio();
			}
			hasFile = false;
			mHandle.sendEmptyMessage(WAITCONNECT);
			mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isSearching = false;
					MyProgressDialog2.dismiss();
					for (int i = 0; i < mRecordFile.size(); i++) {
						long tt = mRecordFile.get(i).startTime.getInMillis()
								- mCalendar.getTimeInMillis();
						if (tt > 0) {
							PlayRecord(mRecordFile.get(i), null);
							break;
						}
					}
					
				}
			},100);
		}
	}

	// 如果有特殊符号替换掉
	public String delspecialsign(String str) {
		// Removes every "-" and ":"; for example "12:30-45" becomes "123045".
		if (str.indexOf("-") != -1)
			str = str.replaceAll("-", "");
		if (str.indexOf(":") != -1)
			str = str.replaceAll(":", "");
		return str;
	}

	/**
	 * date2DateStr 跟据当前date输出字符串
	 * 
	 * @param date
	 * @return
	 */
	public String date2DateStr(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/**
	 * date2timeStr 跟据当前date输出字符串
	 * 
	 * @param date
	 * @return
	 */
	public String date2timeStr(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(date);
	}

	public String date2String(Date date) {
		return date2DateStr(date) + " " + date2timeStr(date);
	}

	/**
	 * Runs on the thread that created the activity, so views are touched here while timer and
	 * worker threads only send messages or post runnables.
	 */
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_CURRENT_RECORD_REQ:
				if (PlayBackView != null)
					PlayBackView.stopSource(false);
				break;
			case WAITCONNECT:
				MyProgressDialog2.dismiss();
				MyProgressDialog2.initMyProgressDialog(AcMultiPlayBack.this,
						getResources().getString(
								R.string.remote_video_searching),
						getResources().getString(
								R.string.remote_video_searching), false, true,
						null, true);
				MyProgressDialog2.show();
				break;

			case PLAY_NEXT:
				int i = 0;
				// Finds CurrentFile by case-insensitive name and plays the entry after it; the
				// check on i stops the loop before the last entry is compared, so when the current
				// file is last or the list has one entry, nothing plays next.
				for (RecordFile file : mRecordFile) {
					if(CurrentFile==null){
						break;
					}
					if ((i + 1) == mRecordFile.size()) {
						break;
					}

					if ((CurrentFile.fileName).equalsIgnoreCase(file.fileName)) {
						PlayRecord(mRecordFile.get(i + 1), null);
						break;
					}
					i++;
				}

				break;
			case 1:
				mScalePanel2.setVisibility(View.GONE);
				break;

			case 2:
				// Each code-2 message starts a new thread that, once a second while in landscape,
				// sends code 1 to hide the landscape panel once more than five seconds have passed
				// since lon.
				thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						while (landscape == 1) {
							{
								Log.i(TAG, "handler 2222");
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
						
					}
				});
				thread.start();
				
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void reAllPlay() {

	}

	@Override
	public void onRecordResponse(SourceIdent ident, final int result) {
		mHandle.post(new Runnable() {

			@Override
			public void run() {
				// A result of 5 shows a dialog whose OK button stops the stream and closes the
				// screen; a result equal to the record_play_end string resource id instead shows
				// the searching dialog and moves on to the next file.
				if (result == 5) {

					new AlertDialog.Builder(AcMultiPlayBack.this)
							.setTitle(cn.rentara.common.R.string.file_open_failed)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PlayBackView.stopSource(false);
											finish();
										}
									}).show();
					PlayBackView.stopSource(false);
				} else if (result == R.string.record_play_end) {
					mHandle.sendEmptyMessage(WAITCONNECT);
					mHandle.sendEmptyMessage(PLAY_NEXT);
				}
			}
		});
	}

	@Override
	public void onVideoStreamOut() {

		Log.i(TAG, " onVideoStreamOut  player = " + PlayBackView.player);
		// First video output ends the request, so the watcher is stopped before it can show the
		// no-response dialog.
		isRequestFile = false;
		stopWather();
		mHandle.post(new Runnable() {

			@Override
			public void run() {
				mScalePanel.setEnabled(true);
				mScalePanel2.setEnabled(true);
				// Audio is turned back on only if it was on before the switch and is not already
				// on.
				if (isAudio) {
					if (PlayBackView != null && !PlayBackView.getAudio()) {
						PlayBackView.setAudio(isAudio);
					}
					
				}
				MyProgressDialog2.dismiss();
				if (mcal != null) {
					DragToThisPostion(mcal);
				}
				// The panels start moving only when a player exists, since their progress follows
				// PlayBackView.player.
				if (mScalePanel != null && PlayBackView.player != null) {			
						mScalePanel.setStart();
					
				}
				if (mScalePanel2 != null && PlayBackView.player != null) {			
						mScalePanel2.setStart();
					
				}
			}
		});
	}

	/**
	 * 加载视频捕捉控制UI
	 */
	private void addCtrlViews() {
		// Hooks the control bar's buttons to mEyeVideoViewControlListener and gives it the
		// playback view to control.
		lnlayoutvideoctrl.setVisibility(View.VISIBLE);
		eyeVideoViewControlView = (EyeVideoViewControlView) findViewById(R.id.video_control_view);
		eyeVideoViewControlView
				.setEyeVideoViewControlListener(mEyeVideoViewControlListener);
		eyeVideoViewControlView.setEyeVideoView(PlayBackView);
	}

	/**
	 * Maps control-bar actions onto PlayBackView; replay, jump, fast forward and rewind only log,
	 * while seekTo sends a seek command with the percentage progress, not the destination.
	 */
	private EyeVideoViewControlView.IEyeVideoViewControlListener mEyeVideoViewControlListener = new EyeVideoViewControlView.IEyeVideoViewControlListener() {

		@Override
		public void resume() {
			Log.i(TAG, " resume ");
			PlayBackView.player.resume();

		}

		@Override
		public void replay() {
			Log.i(TAG, " replay ");

		}

		@Override
		public void pause() {
			Log.i(TAG, " pause ");
			PlayBackView.player.pause();
		}

		@Override
		public void jump() {

		}

		@Override
		public void videoFastforward(int playSpeed) {
			Log.i(TAG, " videoFastforward " + playSpeed);
		}

		@Override
		public void videoRewind(int playSpeed) {
			Log.i(TAG, " videoRewind " + playSpeed);

		}

		@Override
		public void videoPause() {
			Log.i(TAG, " videoPause ");

			PlayBackView.setPause(true);
		}

		@Override
		public void videoPauseOrResume(boolean pauseOrResume) {
			Log.i(TAG, " videoPauseOrResume " + pauseOrResume);
			PlayBackView.setPause(pauseOrResume);
		}

		@Override
		public void seekTo(long destination, int progress) {
			PlayBackView.setVodCtrlPlayCmd(RecPlayCtrl.Play_Ctrl_SeekTo,
					progress, 0, 0);
			Log.i(TAG, "mEyeVideoViewControlListener ==> destination "
					+ destination + " progress " + progress);
		}
	};

	@Override
	public void onIsNewSDK() {

	}

	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title bar, controls and portrait scale and shows only the landscape
		// scale over a full-screen window; 8 is View.GONE and 0 is View.VISIBLE.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			fullScreenChange(true);
			// 当前为横屏
			lnlayoutvideoctrl.setVisibility(8);
			eyeVideoViewControlView.setVisibility(8);
			public_lin.setVisibility(8);
			mScalePanel.setVisibility(8);
			mScalePanel2.setVisibility(View.VISIBLE);
			rrlScale.setVisibility(8);
			landscape = 1;
			
			
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			// 当前为竖屏
			fullScreenChange(false);		
			lnlayoutvideoctrl.setVisibility(View.VISIBLE);
			eyeVideoViewControlView.setVisibility(0);
			public_lin.setVisibility(0);
			mScalePanel.setVisibility(0);
			mScalePanel2.setVisibility(8);
			rrlScale.setVisibility(0);	
			landscape = 0;
		}
	}

	/**
	 * true sets the full-screen flag and lets the layout extend past the screen decorations; false
	 * clears both again.
	 */
	private void fullScreenChange(boolean change){
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		if(!change){
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mWindow.setAttributes(lp);
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mWindow.setAttributes(lp);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
}
