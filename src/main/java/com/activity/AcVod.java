/*
 * Plays back recorded video files from a device. onCreate builds a connection string from the
 * stored device entry, creates a PlayerCore in the static pc field, starts the last file of
 * NewSearchPage.data, and wires a timeline panel and a control bar to it. A background thread
 * polls the player state every 200 ms, after a 2 s delay, and posts SHOW_STATE messages to
 * MyHandler, which re-enables and restarts the panel on the UI thread. When a timeline drag ends,
 * onValueChangeEnd does one of three things: it replays the same file at once, stops and switches
 * files after a one-second timer, or, when no file is under the cursor, plays the first listed
 * file that starts after the chosen time. onDestroy stops the polling loop, the timer and queued
 * messages before it stops and clears pc.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.briviren.ismsx.R;
import com.ui.pack.EyeVideoViewControlViewTs;
import com.ui.pack.ScalePanelTS;
import com.util.MyProgressDialog2;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**点播
 *
 */
public class AcVod extends Activity implements ScalePanelTS.OnValueChangeListener {
	private String TAG = this.getClass().getSimpleName();

	private ImageView PlayBackView;
	private LinearLayout lnlayoutvideoctrl;

	/**
	 * Static so the panel, the control bar and the handler all reach the active player; cleared to
	 * null in onDestroy.
	 */
	public static PlayerCore pc; // 播放控制对象
	/**
	 * Lets onDestroy stop and clear the static pc only while it still refers to the player this
	 * instance made, so a player created by a newer AcVod is left running.
	 */
	private PlayerCore mOwnPc; // the player this instance created
	private String id = ""; // 登陆的设备编号
	private MyHandler handler;
	private TextView titleTxt;
	private String recordName;
	private List<TVideoFile> mRecordFile = null;
	/**
	 * MyHandler tests this case against the literal 0, so the two must stay equal.
	 */
	private final int SHOW_STATE = 0;
	private final int WAITCONNECT = 102;
	/**
	 * Sent from the timer thread so that the current file is stopped before a new file is played.
	 */
	private final int STOP_CURRENT_RECORD_REQ = 0x100;
	private EyeDeviceInfo deviceInfo;

	/**
	 * Volatile because ShowStateInfoThread reads it off the UI thread; onDestroy clears it to end
	 * that loop.
	 */
	private volatile boolean isShowInfo = true;
	private EyeVideoViewControlViewTs eyeVideoViewControlView;
	private Timer mTimer = null;
	private TimerTask taskTimer = null;

	private Timer mTimerWatcher = null;
	private TimerTask taskTimerWatcher = null;
	private ScalePanelTS mScalePanel;

	/**
	 * Compared by reference in onValueChangeEnd to tell a seek inside the playing file from a
	 * switch to another file.
	 */
	private TVideoFile CurrentFile = null;
	private Calendar mcal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multi_playback_view_ts);

		recordName = getIntent().getStringExtra("recordName");
		PlayBackView = (ImageView) findViewById(R.id.playback_view);
		titleTxt = (TextView) findViewById(R.id.middle_text);
		titleTxt.setText(R.string.side_remote);
		lnlayoutvideoctrl = (LinearLayout) findViewById(R.id.lnlayoutvideoctrl);

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();

		assert deviceMgr.isLoaded();
		deviceMgr.loadStoreAll();
		// deviceInfo is used without a null check in the next statement, so recordName must match
		// a stored device.
		deviceInfo = deviceMgr.getDeviceInfo(recordName);

		// Fills the format's eight arguments in order: vendor id, device UID, address, port, user,
		// password, then the constants 2 and 1.
		id = String.format(getString(R.string.TS_ID_Format),
				GlobalUtil.TS_VendorId, deviceInfo.getUID(),
				GlobalUtil.TS_DevIp, GlobalUtil.TS_DevPort,
				deviceInfo.getUser(), deviceInfo.getPassword(), 2, 1);
		// 初始化视频播放控制
		pc = new PlayerCore(this);
		mOwnPc = pc;
		pc.InitParam(id, 0, PlayBackView);

		handler = new MyHandler();
		// 状态显示
		new ShowStateInfoThread().start();
		// Read with size() right below, so the shared list must be non-null when this screen
		// opens.
		mRecordFile = NewSearchPage.data;

		mScalePanel = (ScalePanelTS) findViewById(R.id.com_ui_pack_ScalePanel);
		mScalePanel.initData();
		mScalePanel.setValueChangeListener(this);

		// Starts the last entry with a null calendar, so PlayRecord also moves the panel cursor to
		// that file's start time.
		if (mRecordFile.size() > 0) {
			PlayRecord(mRecordFile.get(mRecordFile.size() - 1), null);
		}
		addCtrlViews();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		isShowInfo = false;
		// Cancelling the Timer also drops a pending file-switch task, so it cannot post to the
		// handler after teardown.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Discards queued state messages and any posted PlayRecord runnables before the player
		// goes away.
		handler.removeCallbacksAndMessages(null);
		// The panel and control bar poll AcVod.pc; they stop before it is cleared.
		mScalePanel.stop();
		eyeVideoViewControlView.setEyeVideoView(null);
		if (pc != null && pc == mOwnPc) {
			pc.Stop();
			pc = null;
		}
		mOwnPc = null;
		super.onDestroy();
	}

	/**
	 * Starts Currentfile on the player, gives the panel the whole list and a root time taken from
	 * the file's start fields, and then records the file and calendar. With cal null the panel
	 * cursor jumps to the file's start. With a calendar the cursor stays where the user released
	 * it.
	 */
	private void PlayRecord(TVideoFile Currentfile, Calendar cal) {
		// Returns quietly once onDestroy has cleared pc, which covers runnables that were still
		// posted.
		if (pc == null) {
			return;
		}

		boolean ret = pc.Play(Currentfile);
		mScalePanel.setEyeDeviceRecordList(PlayBackView, mRecordFile);
		mScalePanel.setRootCalendar(getCalendarFormat(Currentfile.syear,
				Currentfile.smonth, Currentfile.sday, Currentfile.shour,
				Currentfile.sminute, Currentfile.ssecond));

		Log.i(TAG, "PlayRecord ==> ret = " + ret + " Currentfile = "
				+ Currentfile);

		CurrentFile = Currentfile;
		mcal = cal;
		if (cal == null) {
			mScalePanel.setCalendar(getCalendarFormat(Currentfile.syear,
					Currentfile.smonth, Currentfile.sday, Currentfile.shour,
					Currentfile.sminute, Currentfile.ssecond), true);
		}
	}

	@Override
	public void onValueChange(float progress) {
	}

	@Override
	public void onValueChangeEnd(final Calendar mCalendar, final TVideoFile CBFile) {

		if (CBFile != null) {
			// Reference comparison, so only the exact object the panel reported as current counts
			// as the same file.
			if (CBFile != CurrentFile) {
				if (taskTimer != null) {
					taskTimer.cancel();
					taskTimer = null;
				}
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				// Kept disabled until MyHandler handles the next SHOW_STATE message and re-enables
				// it.
				mScalePanel.setEnabled(false);
				mTimer = new Timer();
				taskTimer = new TimerTask() {
					@Override
					public void run() {
						// The stop message is queued before the play runnable on the same handler,
						// so the old file is stopped before the new one starts.
						handler.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
						handler.post(new Runnable() {
							@Override
							public void run() {

								Log.i(TAG, "onValueChangeEnd ==> CBFile = "
										+ CBFile + " mCalendar = " + mCalendar);
								PlayRecord(CBFile, mCalendar);

							}
						});
					}
				};

				// One-second delay; a further drag end inside that second cancels this task and
				// schedules a replacement, so only the last choice plays.
				mTimer.schedule(taskTimer, 1000);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {

						PlayRecord(CBFile, mCalendar);

					}
				});

			}
		} else {
			// Walks the list in stored order and plays the first file whose start is later than
			// the chosen time. Example: files starting 10:00, 10:30 and 11:00 with 10:15 chosen
			// plays the 10:30 file. If no file starts later, nothing plays.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyProgressDialog2.dismiss();
					for (int j = 0; j < mRecordFile.size(); j++) {
						Calendar c = getCalendarFormat(
								mRecordFile.get(j).syear,
								mRecordFile.get(j).smonth,
								mRecordFile.get(j).sday,
								mRecordFile.get(j).shour,
								mRecordFile.get(j).sminute,
								mRecordFile.get(j).ssecond);
						if (c.getTimeInMillis() > mCalendar.getTimeInMillis()) {
							PlayRecord(mRecordFile.get(j), mCalendar);
							break;
						}
					}
				}
			}, 1000);
		}

	}

	/**
	 * Begins from the current time and overwrites the date and time fields, so milliseconds are
	 * kept from now; two calls with the same fields can differ by under a second.
	 */
	public Calendar getCalendarFormat(short year, short month, byte day,
			byte hour, byte minute, byte second) {
		Calendar m = Calendar.getInstance();
		m.set(Calendar.YEAR, year);
		m.set(Calendar.MONTH, month);
		m.set(Calendar.DAY_OF_MONTH, day);
		m.set(Calendar.HOUR_OF_DAY, hour);
		m.set(Calendar.MINUTE, minute);
		m.set(Calendar.SECOND, second);
		return m;
	}

	/**
	 * 添加控制控件
	 */
	private void addCtrlViews() {

		lnlayoutvideoctrl.setVisibility(View.VISIBLE);

		eyeVideoViewControlView = (EyeVideoViewControlViewTs) findViewById(R.id.video_control_view);
		eyeVideoViewControlView
				.setEyeVideoViewControlListener(mEyeVideoViewControlListener);
		eyeVideoViewControlView.setEyeVideoView(this.PlayBackView);
	}

	public void ShowStateInfo(String message, int playerState) {
		// pc is read once into a local so that a concurrent clear in onDestroy cannot null it
		// between the check and the time calls.
		PlayerCore p = pc;
		if (p == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = playerState;
		// Text has the form "message  current/total", built from the player's two time strings.
		msg.obj = message + "  " + p.GetCurrentPlayTime() + "/"
				+ p.GetFileAllTime();
		msg.what = SHOW_STATE;
		this.handler.sendMessage(msg);
	}

	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Drops every message once pc has been cleared, including stop requests still in the
			// queue.
			if (pc == null) {
				return;
			}
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				int t1 = pc.GetCurrentPlayTime_Int();
				int t2 = pc.GetFileAllTime_Int();

				mScalePanel.setEnabled(true);

				if (mScalePanel != null) {
					mScalePanel.setStart();

				}
			} else if (msg.what == WAITCONNECT) {
				// Closes any open progress dialog before showing the searching dialog, so only one
				// is ever shown.
				MyProgressDialog2.dismiss();
				MyProgressDialog2
						.initMyProgressDialog(
								AcVod.this,
								getResources().getString(
										R.string.remote_video_searching),
								getResources().getString(
										R.string.remote_video_searching),
								false, true, null, true);
				MyProgressDialog2.show();
			} else if (msg.what == STOP_CURRENT_RECORD_REQ) {
				if (PlayBackView != null) {
					// Stops playback and clears the pause flag, so the PlayRecord that follows
					// starts fresh rather than paused.
					pc.Stop();
					pc.IsPausing = false;
				}
			}
		}
	}

	class ShowStateInfoThread extends Thread {
		@Override
		public void run() {
			try {
				// First poll waits 2 s; after that the loop polls every 200 ms until isShowInfo is
				// false.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while (isShowInfo) {
				if (pc != null) {
					int state = pc.GetPlayerState();
					ShowStateInfo("", state);
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 播放控制监听器
	 */
	private EyeVideoViewControlViewTs.IEyeVideoViewControlListener mEyeVideoViewControlListener = new EyeVideoViewControlViewTs.IEyeVideoViewControlListener() {

		// Pause-type callbacks call Pause and resume-type callbacks call Resume on the shared
		// player; seek, fast-forward, rewind and replay only log.
		@Override
		public void videoPauseOrResume(boolean isResume) {
			Log.i(TAG, " videoPauseOrResume " + isResume);
			pc.Resume();// 恢复
		}

		@Override
		public void videoPause() {
			Log.i(TAG, " videoPause ");
			pc.Pause();// 暂停
		}

		@Override
		public void videoFastforward(int progress) {
			Log.i(TAG, " videoFastforward " + progress);

		}

		@Override
		public void videoRewind(int progress) {
			Log.i(TAG, " videoRewind " + progress);
		}

		@Override
		public void jump() {
		}

		@Override
		public void replay() {
			Log.i(TAG, " replay ");
		}

		@Override
		public void pause() {
			Log.i(TAG, " pause ");
			pc.Pause();
		}

		@Override
		public void resume() {
			Log.i(TAG, " resume ");
			pc.Resume();
		}

		@Override
		public void seekTo(long seekToValue, int progress) {
			Log.i(TAG, "mEyeVideoViewControlListener ==> destination "
					+ seekToValue + " progress " + progress);
		}
	};

}
