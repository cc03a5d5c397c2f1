/*
 * Plays back recordings stored on a remote device, using the file list that
 * NewSearchPage.recordVector already holds. onCreate picks the starting file into vodfile and
 * posts LAYOUT_INIT and VIDEO_PLAY to mHandle. play() builds a GlnkDataSource and GlnkPlayer, and
 * the data source's callbacks are forwarded to mHandle as numbered messages: 18 requests vodfile
 * once login succeeds, 27 re-enables the timelines after the file response, and 28 moves on to the
 * next file. The two ScalePanel64 timelines, one for portrait and one for landscape, report drags
 * to onValueChangeEnd, which either requests another file or rebuilds the player. onClick drives
 * pause, audio, speed, snapshot and local recording, while onConfigurationChanged swaps control
 * sets and a watcher thread hides the landscape controls after ten idle seconds.
 */
package com.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberio.adapter.RecordFile;
import com.sydefen.comm.SourceIdent;
import com.briviren.ismsx.R;
import com.ui.pack.ScalePanel64;
import com.util.MyProgressDialog;
import com.video.h264lt.ErrorCodeToStr;
import com.video.h264lt.VersionManager;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;

import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AcPlayBack2 extends Activity implements View.OnClickListener, ScalePanel64.OnValueChangeListener,
		VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener {

	/**
	 * Log tag; getClass() makes it follow the runtime class name.
	 */
	public final String TAG = getClass().getSimpleName();

	/**
	 * Message codes for mHandle; the other messages it handles use bare numbers (15, 16, 18, 19,
	 * 27, 28, 44, 55).
	 */
	private static final int LAYOUT_INIT = 1;
	// 视频播放
	private static final int VIDEO_PLAY = 2;
	/**
	 * Channel number read from VersionManager in play(); snapshot and recording folders use
	 * nChannelNo + 1.
	 */
	int nChannelNo;
	/**
	 * Device key from the launching intent. It looks up deviceInfo, names the snapshot and
	 * recording folders, and feeds SourceIdent; play() does nothing while it is null.
	 */
	private String recordName;

	private TextView titleTxt; // title 文字
	/**
	 * Created in code in onCreate and sized by videoviewLocateTo; the renderer draws into it.
	 */
	private AView mVideoView = null;
	private GlnkPlayer player = null;
	private Rect rect = new Rect();

	private ImageView img_pause_play;
	private ImageView img_playback_slow;
	private ImageView img_playback_fast;
	private ImageView img_video_audio;
	private ImageView img_pause_play2;
	private ImageView img_playback_slow2;
	private ImageView img_playback_fast2;
	private ImageView img_video_audio2;
	private ImageView snap;
	private ImageView snap2;
	private LinearLayout lin_2;
	private CheckBox audio;

	private RecordFile RequestNextfile = null;
	/**
	 * File whose time span the timelines show; message 18, message 28 and onValueChangeEnd set it,
	 * and the position search compares against it.
	 */
	private RecordFile CurrentFile = null;
	private EyeDeviceInfo deviceInfo;

	private boolean isSearching = false;
	private Timer mSelPlayBackTimer = new Timer();
	public boolean isAudio = false; // 标志声音是否打开
	public boolean hasFile = false;
	private RelativeLayout PlayBackView;
	/**
	 * Same list object as NewSearchPage.recordVector, not a copy, so any change made there is seen
	 * here.
	 */
	private List<RecordFile> mRecordFile = null;
	/**
	 * Time picked on the timeline, kept until message 27 reports a successful file open and
	 * DragToThisPostion seeks to it; then it is cleared.
	 */
	private Calendar mcal;

	/**
	 * Last video size reported through message 15; onConfigurationChanged reuses it to rebuild the
	 * render matrix after rotation.
	 */
	int width;
	int height;
	private Boolean isAuido = true;
	/**
	 * Divisor for the video window height; with 1 the window takes the full screen height.
	 */
	int h = 1;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;

	private ImageView back;

	private ImageView img_min;
	private ImageView img_hour;
	private TextView txt_date; // 日期控件
	private CheckBox record; // 录像

	private FrameLayout framelayout;
	private ImageView gone_img;
	private RelativeLayout public_lin;
	private LinearLayout lin_1;
	private RelativeLayout rl_title_bar;
	private ScalePanel64 mScalePanel64;
	private RelativeLayout rrlScale;

	private ScalePanel64 mScalePanel642;
	private RelativeLayout rrlScale2;

	private TextView tv_rec;
	private int screenWidth, screenHeight;
	private VideoRenderer renderer;

	private int landscape; // 横竖屏 1:横屏 2:竖屏

	private final int SEARCHSUCC = 0;
	private final int SEARCHFAIL = 11;
	private final int SEARCHNULL = 12; // 未获取到录像文件列表
	private final int SEARCHTIMEOUT = 3;
	private final int SHOWMSG = 101;
	private final int WAITCONNECT = 102;
	private final int DONE = 104;
	private int nRcvCount = 0;
	private int typeString = 255;// 录像任务
	private boolean isChangeDate = false;
	private String dateOld = "";
	/**
	 * Audio on/off state that outlives a player, so message 27 can reapply it to each newly opened
	 * file.
	 */
	boolean checkedAudio = false;

	/**
	 * Timestamp format for the entries added to infoBuffer.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
	/**
	 * Running text log of connection and authorization events; it is only appended to here.
	 */
	private StringBuffer infoBuffer = new StringBuffer();
	/**
	 * File name that message 18 requests after login; it must be set before play() so that the new
	 * player opens the intended file.
	 */
	private String vodfile = null;
	/**
	 * Index into mRecordFile computed when playback moves or ends; it is reset to 0 before each
	 * search.
	 */
	int nextPositon = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏，保持屏幕常亮
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires window features to be requested before content is set, so
		// requestWindowFeature must run before setContentView.
		setContentView(R.layout.multi_playback_view2);

		titleTxt = (TextView) findViewById(R.id.middle_text);

		PlayBackView = (RelativeLayout) findViewById(R.id.playback_view);
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);

		PlayBackView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL); // 设置控件居中显示

		// The video view is added with fill-parent params and resized later by
		// initVideoWindowLayout through LAYOUT_INIT.
		mVideoView = new AView(this);
		mVideoView.setBackgroundColor(Color.BLACK);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		PlayBackView.addView(mVideoView, layoutParams);

		public_lin = (RelativeLayout) findViewById(R.id.public_lin);
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		rrlScale = (RelativeLayout) findViewById(R.id.rrlScale);
		rrlScale2 = (RelativeLayout) findViewById(R.id.rrlScale2);

		img_min = (ImageView) findViewById(R.id.img_min);
		img_hour = (ImageView) findViewById(R.id.img_hour);
		txt_date = (TextView) findViewById(R.id.txt_date);
		tv_rec = (TextView) findViewById(R.id.tv_rec);
		tv_rec.setVisibility(View.GONE);

		audio = (CheckBox) findViewById(R.id.iv_audio);

		snap = (ImageView) findViewById(R.id.snap);

		record = (CheckBox) findViewById(R.id.iv_record_portrait);

		img_min.setOnClickListener(this);
		img_hour.setOnClickListener(this);
		txt_date.setOnClickListener(this);
		audio.setOnClickListener(this);
		snap.setOnClickListener(this);
		record.setOnClickListener(this);

		img_pause_play = (ImageView) findViewById(R.id.img_pause_play);
		img_playback_slow = (ImageView) findViewById(R.id.img_playback_slow);
		img_playback_fast = (ImageView) findViewById(R.id.img_playback_fast);
		img_video_audio = (ImageView) findViewById(R.id.img_video_audio);

		img_pause_play.setOnClickListener(this);
		img_playback_slow.setOnClickListener(this);
		img_playback_fast.setOnClickListener(this);
		img_video_audio.setOnClickListener(this);

		img_pause_play2 = (ImageView) findViewById(R.id.img_pause_play2);
		img_playback_slow2 = (ImageView) findViewById(R.id.img_playback_slow2);
		img_playback_fast2 = (ImageView) findViewById(R.id.img_playback_fast2);
		img_video_audio2 = (ImageView) findViewById(R.id.img_video_audio2);
		snap2 = (ImageView) findViewById(R.id.snap2);

		img_pause_play2.setOnClickListener(this);
		img_playback_slow2.setOnClickListener(this);
		img_playback_fast2.setOnClickListener(this);
		img_video_audio2.setOnClickListener(this);
		snap2.setOnClickListener(this);
		menu_second_playback = (LinearLayout) findViewById(R.id.menu_second_playback);

		gone_img = (ImageView) findViewById(R.id.gone_img);

		mScalePanel64 = (ScalePanel64) findViewById(R.id.com_ui_pack_ScalePanel);
		mScalePanel64.initData();
		mScalePanel64.setValueChangeListener(this);
		mScalePanel642 = (ScalePanel64) findViewById(R.id.com_ui_pack_ScalePanel2);
		mScalePanel642.initData();
		mScalePanel642.setValueChangeListener(this);

		// In landscape, a tap on this overlay toggles the title bar and landscape timeline,
		// restarts the idle clock and starts a new watcher through message 55. Hiding sets bool
		// false, so the running watcher exits.
		gone_img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (landscape == 1) {
						if (rl_title_bar.getVisibility() == View.VISIBLE) {
							rl_title_bar.setVisibility(View.GONE);
							rrlScale2.setVisibility(View.GONE);
							bool = false;
						} else {
							rl_title_bar.setVisibility(View.VISIBLE);
							rrlScale2.setVisibility(View.VISIBLE);
							bool = true;
						}
						lon = System.currentTimeMillis();
						mHandle.sendEmptyMessage(55);
					}

				}
				// Returning false leaves the touch unconsumed, so other handlers can still see it.
				return false;
			}
		});

		// The dialog stays up until a later file response (message 27) or a WAITCONNECT message
		// replaces or dismisses it.
		MyProgressDialog.initMyProgressDialog(this, getResources().getString(
				R.string.remote_video_initUI), getResources().getString(
				R.string.remote_video_initUI), false, true, null, true);
		MyProgressDialog.show();
		recordName = this.getIntent().getStringExtra("recordName");

		// 设备数据初始化
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		// Java assert statements run only when assertions are enabled, so this check is normally
		// skipped at runtime.
		assert (deviceMgr.isLoaded());

		deviceMgr.loadStoreAll();
		// Credentials and UID for the data source come from this record; play() reads it when
		// building the source.
		deviceInfo = deviceMgr.getDeviceInfo(recordName);
		back = (ImageView) findViewById(R.id.lafter_img);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When the list is empty, neither LAYOUT_INIT nor VIDEO_PLAY is posted, so no player is
		// created.
		mRecordFile = NewSearchPage.recordVector;
		if (mRecordFile.size() > 0) {
			for (int i = 0; i < mRecordFile.size(); i++) {
				Log.i("mRecordFile", "[" + i + "]  file Name "
						+ mRecordFile.get(i).fileName);
			}

			// The list stays in time order, so playing on moves to the next later file.
			if (mRecordFile.size() > 0) {
				// vodfile names the file that message 18 requests once the device login succeeds:
				// the one picked in the search list, else the first. VIDEO_PLAY only creates the
				// player.
				vodfile = getIntent().getStringExtra("fileName");
				if (vodfile == null) {
					vodfile = mRecordFile.get(0).fileName;
				}
				Log.i(TAG, "vodfile =" + vodfile);
			}
			// LAYOUT_INIT is queued first so the video window has its size before VIDEO_PLAY
			// creates the player and renderer.
			mHandle.sendEmptyMessage(LAYOUT_INIT);
			mHandle.sendEmptyMessageDelayed(VIDEO_PLAY, 0); // 初始化完成 开始播放
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Stops and releases vodChannel if it is set, then clears it so a second call does nothing.
	 */
	private void stop() {
		// 退出登陆
		if (this.vodChannel != null) {
			this.vodChannel.stop();
			this.vodChannel.release();
			this.vodChannel = null;
		}
	}

	// 获取当前播放的文件位置
	private int getCurrentFile(String filename) {
		// Returns the index of the entry whose name equals vodfile, or 0 when no entry matches.
		for (int i = 0; i < mRecordFile.size(); i++) {
			if ((mRecordFile.get(i)).fileName.equals(vodfile)) {
				return i;
			}
		}
		return 0;
	}

	// 把时间转化为 “2012-06-07-12-25”这种格式的字符串
	private StringBuilder FormatTime(int m_iYear, int m_iMonth, int m_iDay,
			int m_iHour, int m_iMin) {
		// Calendar months are 0-based, hence the +1. Each field below 10 gets a leading zero, so
		// (2012, 5, 7, 12, 5) gives "2012-06-07-12-05".
		StringBuilder StarTimes = new StringBuilder();
		StarTimes
				.append(new StringBuilder(String.valueOf(m_iYear)).append("-")
						.toString())
				.append(((m_iMonth + 1) < 10) ? ("0" + (m_iMonth + 1))
						: (m_iMonth + 1)).append("-")
				.append((m_iDay < 10) ? ("0" + m_iDay) : (m_iDay)).append("-")
				.append((m_iHour < 10) ? ("0" + m_iHour) : (m_iHour)).append(
						"-").append(
						(m_iMin < 10) ? ("0" + m_iMin) : (m_iMin));
		return StarTimes;
	}

	/**
	 * Both timelines get the same list and player and are rooted and positioned at the file's
	 * start time, which keeps the portrait and landscape views in step.
	 */
	private void setScalePanelProgress(RecordFile Currentfile) {
		mScalePanel64.setEyeDeviceRecordList(player, mRecordFile);
		mScalePanel64.setRootCalendar(Currentfile.startTime.getCalendarFormat());
		mScalePanel64.setCalendar(Currentfile.startTime.getCalendarFormat(), true);
		mScalePanel642.setEyeDeviceRecordList(player, mRecordFile);
		mScalePanel642.setRootCalendar(Currentfile.startTime.getCalendarFormat());
		mScalePanel642.setCalendar(Currentfile.startTime.getCalendarFormat(), true);
	}

	/**
	 * Always uses the given channel, because useDefault is passed as false.
	 */
	public SourceIdent getSettingIdent(byte chanIndex) {

		SourceIdent ident = getSettingIdentImpl(chanIndex, false);
		return ident;
	}

	/**
	 * With useDefault set, the channel is forced to 0; a non-null ident is tagged with recordName.
	 */
	private SourceIdent getSettingIdentImpl(byte chanIndex, boolean useDefault) {
		final String record = recordName;
		byte channel = chanIndex;
		if (useDefault) {
			channel = 0;
		}
		Log.i(TAG, "getSettingIdentImpl ==> channel = " + channel);
		SourceIdent ident = SourceIdent.createSourceIdent(record, channel);
		if (ident != null) {
			ident.setRecordName(record);
		}
		return ident;
	}

	@Override
	protected void onDestroy() {
		// Clearing bool ends the loop of any running idle watcher thread.
		bool = false;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop released the player, so this rebuilds it. play() only logs the position, and the
		// file opened is whatever vodfile still holds.
		if (mRecordFile.size() > 0) {
			play(0, null);
		}
	}

	@Override
	protected void onStop() {
		// Tears down the channel, the timelines and the player, so onRestart has to build a fresh
		// player.
		stop();
		mScalePanel64.stop();
		mScalePanel642.stop();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
    
	//初始化布局  方便全屏
	@SuppressWarnings("static-access")
	private void initVideoWindowLayout() {
		// Takes the current display size so the video window fills the screen width, and the
		// height divided by h.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); // 得到屏幕信息，以设定播放窗口的高宽
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		rect.left = 0;
		rect.top = 0;
		rect.right = screenWidth;
		// rect.right and rect.bottom serve as width and height here, not as coordinates, in
		// setVideowindowLayoutParams.
		rect.bottom = screenHeight / h;
		setVideowindowLayoutParams(rect);
	}

	/**
	 * The cast requires PlayBackView's parent to be a FrameLayout. The view's margins and size are
	 * set from r, and the inner video view is then resized to match.
	 */
	private void setVideowindowLayoutParams(Rect r) {
		FrameLayout.LayoutParams layLayoutParams = (FrameLayout.LayoutParams) PlayBackView
				.getLayoutParams();
		layLayoutParams.leftMargin = r.left;
		layLayoutParams.topMargin = r.top;
		layLayoutParams.width = r.right;
		layLayoutParams.height = r.bottom;
		PlayBackView.setLayoutParams(layLayoutParams);
		videoviewLocateTo(r.right, r.bottom);
	}

	/**
	 * Pins the video view to the top-left corner of PlayBackView at the given size.
	 */
	private void videoviewLocateTo(int width, int height) {

		RelativeLayout.LayoutParams vwlp = (RelativeLayout.LayoutParams) mVideoView
				.getLayoutParams();
		vwlp.leftMargin = 0;
		vwlp.topMargin = 0;
		vwlp.width = width;
		vwlp.height = height;
		Log.i(TAG, "videoviewLocateTo ==> params.width = " + vwlp.width
				+ " params.height = " + vwlp.height);
		mVideoView.setLayoutParams(vwlp);
	}

	/**
	 * Builds the player only when none exists, so a caller that wants a different file must
	 * release the player and set vodfile first. The position and calendar arguments are only
	 * logged or ignored.
	 */
	private void play(int positon, Calendar cal) {
		Log.i(TAG, "play(int positon) = " + positon);
		if (recordName == null) {
			return;
		}
		// 播放器不存在时才创建并连接设备
		if (player == null) {
			// A new connection starts unauthenticated; message 18 sets this back to true on a
			// successful login.
			bIsLoginDev = false;
			renderer = new AViewRenderer(this, mVideoView);
			renderer.setOnVideoSizeChangedListener(this);
			nChannelNo = VersionManager.getInstance().getChannelNo();
			int dataType = VersionManager.getInstance().getDataType();
			// Stream type 2 is passed unchanged to setMetaData together with the channel and data
			// type from VersionManager.
			int nStreamType = 2;
			source = new GlnkDataSource(GlnkClient.getInstance());
			source.setMetaData(deviceInfo.getUID(), deviceInfo.getUser(),
					deviceInfo.getPassword(), nChannelNo, nStreamType,
					dataType);
			// Registering this activity routes onAuthorized, onRemoteFileResp and onRemoteFileEOF
			// back here as handler messages.
			source.setGlnkDataSourceListener(this);

			// Prepare, then attach the source and renderer, then start; the file request itself is
			// sent later by message 18.
			player = new GlnkPlayer();
			player.prepare();
			player.setDataSource(source);
			player.setDisplay(renderer);
			player.start();
			Log.i(TAG, "player.start();");
		}
	}

	/**
	 * Cancels and clears the watcher timer and its task if they exist; it is safe to call when
	 * either is null.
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

	/**
	 * Called when a timeline drag ends. A non-null CBFile means the chosen time falls inside a
	 * known file; null means it does not, and the next file is then searched for by time.
	 */
	@Override
	public void onValueChangeEnd(final Calendar mCalendar, final RecordFile CBFile) {
		if (CBFile != null) {
			// Saved so that message 27 can seek within the file once it has opened.
			mcal = mCalendar;
			isSearching = true;
			hasFile = true; // 点击时间轴
			Log.i(TAG, "onValueChangeEnd ==> CBFile = " + CBFile.fileName
					+ " CurrentFile = " + CurrentFile.fileName);
			Log.i(TAG, "onValueChangeEnd ==> cal.getTimeInMillis() = "
					+ mCalendar.getTimeInMillis() + " startTime = "
					+ CBFile.startTime.getCalendarFormat().getTimeInMillis()
					+ " endTime = "
					+ CBFile.endTime.getCalendarFormat().getTimeInMillis());
			// Switching to another file is delayed by one second, and any earlier pending switch
			// is cancelled. A quick run of drags therefore sends only the last request.
			if (CBFile != CurrentFile) {
				if (taskTimer != null) {
					taskTimer.cancel();
					taskTimer = null;
				}
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				// Speed goes back to normal because a new file starts at 1x.
				speed_play = 1;
				// Both timelines stay disabled until message 27 re-enables them after the device
				// answers.
				mScalePanel64.setEnabled(false);
				mScalePanel642.setEnabled(false);
				mTimer = new Timer();
				taskTimer = new TimerTask() {
					@Override
					public void run() {
						mHandle.sendEmptyMessage(WAITCONNECT);
						mHandle.post(new Runnable() {
							@Override
							public void run() {
								source.remoteFileRequest(CBFile.fileName);
								CurrentFile = CBFile;
								setScalePanelProgress(CBFile); // 设置时间轴
							}
						});
					}
				};
				// The task runs on the Timer thread, so the request and timeline update are posted
				// back to mHandle.
				mTimer.schedule(taskTimer, 1000);
			} else {
				// Same file as now: the request is posted right away with no delay and no timeline
				// lock.
				mHandle.post(new Runnable() {

					@Override
					public void run() {

						if (mRecordFile.size() == 0) {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.playback_last),
									Toast.LENGTH_SHORT).show();
						} else {
							source.remoteFileRequest(CBFile.fileName);
							CurrentFile = CBFile;
							setScalePanelProgress(CBFile); // 设置时间轴
						}
					}
				});
			}
		} else {
			// No file holds the chosen time: show the searching dialog and, after one second, pick
			// a file by position and rebuild the player for it.
			hasFile = false;
			isSearching = false;
			mHandle.sendEmptyMessage(WAITCONNECT); // 显示正在搜索
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isSearching = false;
					MyProgressDialog.dismiss();
					Log.i(TAG, "841 nextPositon = " + nextPositon);
					nextPositon = 0; // 赋值为0
					if ((mRecordFile == null) || mRecordFile.size() == 0) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.playback_last),
								Toast.LENGTH_SHORT).show();
					} else {
						// nextPositon becomes the current file's index + 1, or stays 0 if there is
						// no current file or it is not in the list.
						int i = 0;
						for (RecordFile m : mRecordFile) {
							if (CurrentFile == null) {
								break;
							}
							if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
								nextPositon = i + 1; // 获取文件在文件列表中位置
								Log.i(TAG, "908 ==> nextPositon = " + nextPositon);
								break;
							}
							i++;
						}
						Log.i(TAG, "853 nextPositon = " + nextPositon);
						// 如果选择的时间比当前文件的开始时间小 （往前选）
						if (CurrentFile != null && mCalendar.getTimeInMillis() < CurrentFile.startTime.getInMillis()) {
							// Going back: index + 1 - 2 gives the file before the current one. For
							// current index 3, this gives 2, and the loop walks j = 2 and 1,
							// lowering the position once for each file whose end is after the
							// chosen time.
							nextPositon = nextPositon - 2;
							int positon = nextPositon;
							if (nextPositon > 1) {
								// 往前查找结束时间晚于所选时间的文件
								for (int j = nextPositon; j > 0; j--) {
									if (mRecordFile.get(j).endTime.getInMillis() > mCalendar.getTimeInMillis()) {
										positon--;
									}
								}
							}
							nextPositon = positon;

							// At index 0, index + 1 - 2 = -1, so it is clamped to 0 and a
							// first-file toast is shown.
							if (nextPositon < 0) { // 点击最前面的就播放第一个文件
								nextPositon = 0;
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.playback_first),
										Toast.LENGTH_SHORT).show();
							}
							Log.i(TAG, "872 nextPositon = " + nextPositon);

						}
						// 如果选择的时间比当前文件的结束时间大 表示往后走
						else if (CurrentFile != null && mCalendar.getTimeInMillis() > CurrentFile.endTime.getInMillis()) {
							// Going forward: counting starts at index + 1, and the position rises
							// once for each later file that starts before the chosen time. For
							// size 5 and index 1, if files 2, 3 and 4 all start earlier, the
							// result is 5.
							int positon = nextPositon;

							for (int j = nextPositon; j < mRecordFile.size(); j++) {

								if (mRecordFile.get(j).startTime.getInMillis() < mCalendar.getTimeInMillis()) {
									positon++;
								}
							}
							nextPositon = positon;
							// A result equal to the list size is past the end and is clamped to
							// the last file. When the time lies inside the current file, neither
							// branch runs and the index + 1 position is kept.
							if (nextPositon == mRecordFile.size()) { // 超出最后一个文件就播放最后一个文件
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.playback_last),
										Toast.LENGTH_SHORT).show();
								nextPositon = mRecordFile.size() - 1;
							}
						}
						Log.i(TAG, "886 nextPositon = " + nextPositon);
						// vodfile must be set before play() because message 18 requests it once
						// the new player has logged in.
						vodfile = mRecordFile.get(nextPositon).fileName;
						CurrentFile = mRecordFile.get(nextPositon);
						Log.i(TAG, "890  CurrentFile = " + CurrentFile.fileName);

						// The player is released so play() builds a new one; the timelines are
						// stopped so they do not keep advancing.
						if (player != null) { // 停止当前播放 播放选中的文件
							player.stop();
							player.release();
							player = null;
						}
						mScalePanel64.stop();
						mScalePanel642.stop();
						play(nextPositon, null); // 播放当前选择的文件
					}
				}
			}, 1000);
		}
	}

	/**
	 * Removes every '-' and ':'; as regex patterns both are literal here. For example, "2012-06-07
	 * 12:25:00" becomes "20120607 122500".
	 */
	public String delspecialsign(String str) {
		if (str.indexOf("-") != -1) {
			str = str.replaceAll("-", "");
		}
		if (str.indexOf(":") != -1) {
			str = str.replaceAll(":", "");
		}
		return str;
	}

	/**
	 * A new formatter is built on each call, using the default locale.
	 */
	public String date2DateStr(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	public String date2timeStr(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * Joins date and time with a space, giving the "yyyy-MM-dd HH:mm:ss" layout.
	 */
	public String date2String(Date date) {
		return new StringBuilder().append(date2DateStr(date)).append(" ")
				.append(date2timeStr(date)).toString();
	}

	/**
	 * Released by stop() when it is set.
	 */
	private GlnkChannel vodChannel;
	private LinearLayout menu_second_playback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the portrait and landscape buttons share this case, and their icons change together
		// to match the new state.
		case R.id.img_pause_play:
		case R.id.img_pause_play2:
			// 暂停、播放
			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
					img_pause_play.setImageDrawable(getResources().getDrawable(
							R.drawable.video_pause_bg));
					img_pause_play2.setImageDrawable(getResources()
							.getDrawable(R.drawable.video_pause_bg));
				} else {
					player.resume();
					img_pause_play.setImageDrawable(getResources().getDrawable(
							R.drawable.video_play_bg));
					img_pause_play2.setImageDrawable(getResources().getDrawable(
							R.drawable.video_play_bg));
				}

			}
			break;
		case R.id.iv_audio:
			// The box has already toggled; restore the state from before the click.
			audio.setChecked(!audio.isChecked());
		// The iv_audio case has no break, so after restoring the box it continues into this shared
		// audio toggle.
		case R.id.img_video_audio:
		case R.id.img_video_audio2:
			// 声音
			synchronized (lock) {
				// This is the state from before the click, so a box that was on means audio should
				// now be turned off.
				checkedAudio = audio.isChecked();
				Log.i(TAG, "点击 checkedAudio = " + checkedAudio);
				if (player != null) {
					GlnkDataSource source = (GlnkDataSource) player
							.getDataSource();
					if (checkedAudio) {
						source.stopTracking();
						audio.setChecked(false);
						img_video_audio.setImageDrawable(getResources()
								.getDrawable(R.drawable.video_audio_none));
						img_video_audio2.setImageDrawable(getResources()
								.getDrawable(R.drawable.video_audio_none));
					} else {
						int rs = source.startTracking();

						// A result of -20 leaves audio off and shows a toast. The break leaves the
						// switch, skipping the re-read below, so checkedAudio stays false.
						if (rs == -20)// 半双工
						{
							audio.setChecked(false);
							Toast.makeText(this, "不支持全双工,请关闭对讲",
									Toast.LENGTH_SHORT).show();
							break;
						}
						audio.setChecked(true);
						img_video_audio.setImageDrawable(getResources()
								.getDrawable(R.drawable.video_audio_open));
						img_video_audio2.setImageDrawable(getResources()
								.getDrawable(R.drawable.video_audio_open));
					}
				}
				// Read again so that message 27 can reapply the same choice to the next opened
				// file.
				checkedAudio = audio.isChecked();
			}
			break;
		case R.id.img_playback_slow2:
		case R.id.img_playback_slow:
			// The floor for slow playback is -4 on both paths.
			if (speed_play <= -4) {
				Toast.makeText(this, getString(R.string.playback_slow_low),
						Toast.LENGTH_SHORT).show();
			} else {
				// On version type 0, speed moves one step at a time and skips 0: from 1, one press
				// goes through 0 to -1, and speed(2, -1) is sent.
				if (VersionManager.getInstance().getVersionType() == 0) {
					if (player != null) {
						GlnkDataSource source = (GlnkDataSource) player
								.getDataSource();
						if (speed_play == 1) {
							speed_play = 0;
						}
						speed_play--;
						int rs = source.speed(2, speed_play);
						System.out.println("-----------:" + rs);
						Toast.makeText(
								this,
								new StringBuilder(String.valueOf(
										getString(R.string.playback_slow)))
										.append(speed_play).append("x")
										.toString(), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (player != null) {
					// On other versions, newPlayBackSpeed steps along the ladder -4, -2, 1, 2, 4.
					// A negative level is sent as Play_Ctrl_Minus with its size, so 1 becomes -2,
					// which sends Minus 2 and shows "1/2".
					newPlayBackSpeed(false);
					GlnkDataSource source = (GlnkDataSource) player
							.getDataSource();
					if (speed_play < 0) {
						source.getGlnkChannel().remoteFileCtrlRequest2(
								RecPlayCtrl.Play_Ctrl_Minus, speed_play * -1,
								0, 0);
					} else {
						source.getGlnkChannel().remoteFileCtrlRequest2(
								RecPlayCtrl.Play_Ctrl_Plus, speed_play, 0, 0);
					}
					showSpeedToase(speed_play);
				}

			}
			break;
		case R.id.img_playback_fast2:
		case R.id.img_playback_fast:
			// The ceiling for fast playback is 4 on both paths.
			if (speed_play >= 4) {
				Toast.makeText(this, getString(R.string.playback_fast_max),
						Toast.LENGTH_SHORT).show();
			} else {

				if (VersionManager.getInstance().getVersionType() == 0) {
					if (player != null) {
						GlnkDataSource source = (GlnkDataSource) player
								.getDataSource();
						// From -1, one press goes through 0 to 1, so the value 0 is never sent.
						if (speed_play == -1) {
							speed_play = 0;
						}
						speed_play++;
						int rs = source.speed(2, speed_play);
						System.out.println("++++++++++:" + rs);
						Toast.makeText(
								this,
								new StringBuilder(String.valueOf(
										getString(R.string.playback_fast)))
										.append(speed_play).append("x")
										.toString(), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (player != null) {
					// One step up the ladder; a negative result is still sent as Play_Ctrl_Minus,
					// for example -4 becomes -2, which sends Minus 2.
					newPlayBackSpeed(true);
					GlnkDataSource source = (GlnkDataSource) player
							.getDataSource();
					if (speed_play < 0) {
						source.getGlnkChannel().remoteFileCtrlRequest2(
								RecPlayCtrl.Play_Ctrl_Minus, speed_play * -1,
								0, 0);
						Toast.makeText(
								this,
								new StringBuilder(String.valueOf(
										getString(R.string.playback_fast)))
										.append(speed_play).append("x")
										.toString(), Toast.LENGTH_SHORT)
								.show();
					} else {
						source.getGlnkChannel().remoteFileCtrlRequest2(
								RecPlayCtrl.Play_Ctrl_Plus, speed_play, 0, 0);
					}
					showSpeedToase(speed_play);
				}

			}
			break;
		case R.id.snap2:
		case R.id.snap:
			// 截屏
			synchronized (lock) {
				// The frame is taken under the shared lock and saved under recordName and the
				// 1-based channel number; nothing happens when no frame is available.
				if (player != null) {
					Bitmap bitmap = player.getFrame();
					if (bitmap != null) {
						FileManager.savePhoto(bitmap, recordName, nChannelNo + 1);
						Toast.makeText(this, "截图成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.txt_date:
			// Only keeps the date text as it was before the click.
			dateOld = txt_date.getText().toString();
			break;
		case R.id.iv_record_portrait:
			// 录像
			synchronized (lock) {
				boolean checked = false;
				// The box has already toggled, so checked is the requested new state: start
				// recording when true, stop when false.
				checked = record.isChecked();
				if (player != null) {
					GlnkDataSource source = (GlnkDataSource) player
							.getDataSource();
					if (checked) {
						tv_rec.setVisibility(View.VISIBLE);
						// As in live view: the channel folder counts from 1, and the recording is
						// an .mp4 under a date-based name.
						String savePath = FileManager
								.getRelativePath(1, recordName, nChannelNo + 1);
						String filename = new StringBuilder(
								FileManager.getFileNameWithDate())
								.append(".mp4").toString();
						File file = FileManager.createFile(savePath);
						String thumbnailPath = new StringBuilder(file.getPath())
								.append(File.separator).append(filename)
								.toString();
						// The recording goes to the dated .mp4 inside the channel folder; the
						// returned code is only printed.
						int wrs = source.startRecordVideo(2, thumbnailPath);
						System.out.println("startRecordVideo: " + wrs);
					} else {
						tv_rec.setVisibility(View.GONE);
						source.stopRecordVideo();
					}
				} else {
					// With no player there is nothing to record, so the box is unchecked again.
					tv_rec.setVisibility(View.GONE);
					record.setChecked(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Live drag updates are ignored; only onValueChangeEnd acts.
	 */
	@Override
	public void onValueChange(float value) {

	}

	@Override
	public void onAuthorized(int result) {
		// The result is passed to mHandle as message 18, so the file request and UI updates run on
		// the handler's thread.
		Log.i(TAG, "onAuthorized ==> result = " + result);
		Message msg = new Message();
		msg.arg1 = result;
		msg.what = 18;
		mHandle.sendMessage(msg);
	}

	@Override
	public void onConnected(int mediasize, String local_addr, int local_port) {
	}

	@Override
	public void onConnecting() {
		// Passed on as message 16, which only logs to infoBuffer.
		mHandle.sendEmptyMessage(16);
	}

	@Override
	public void onDataRate(int bytesPresecond) {
		// Passed on as message 19, which reads the rate but does not use it.
		Message msg = new Message();
		msg.arg1 = bytesPresecond;
		msg.what = 19;
		mHandle.sendMessage(msg);
	}

	@Override
	public void onDisconnected(int reason) {
	}

	@Override
	public void onModeChanged(int mode, String local_addr, int local_port) {

	}

	@Override
	public void onPermision(int permission) {

	}

	@Override
	public void onReConnecting() {

	}

	@Override
	public void onAppVideoFrameRate(int arg0) {

	}

	@Override
	public void onEndOfFileCtrl(int arg0) {

	}

	@Override
	public void onLocalFileEOF() {

	}

	@Override
	public void onLocalFileOpenResp(int arg0, int arg1) {

	}

	@Override
	public void onLocalFilePlayingStamp(int arg0) {

	}

	@Override
	public void onVideoFrameRate(int arg0) {

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onJsonDataRsp(byte[] arg0) {

	}

	@Override
	public void onRemoteFileCtrlResp2(int arg0, int arg1) {

	}

	private boolean bIsLoginDev = false;
	private GlnkDataSource source = null;

	@Override
	public void onGetFwdAddr(int arg0, String arg1, int arg2) {

	}

	/**
	 * Rebuilds the renderer matrix so the video is scaled and centred in the view. In portrait
	 * (landscape 2), the measured view sides are swapped; before the first rotation landscape is
	 * 0, and the unswapped sides are used.
	 */
	private void initMatrix(Matrix matrix, int videoWidth, int videoHeight) {
		matrix.reset();
		Log.e(TAG, "videoWidth = " + videoWidth + ",videoHeight = "
				+ videoHeight);
		final int winWidth;
		final int winHeight;
		if (landscape == 2) {
			winWidth = mVideoView.getMeasuredHeight();
			winHeight = mVideoView.getMeasuredWidth();
		} else {
			winWidth = mVideoView.getMeasuredWidth();
			winHeight = mVideoView.getMeasuredHeight();
		}

		Log.e(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight
				+ " landscape = " + landscape);

		// Only landscape scales a video up. The portrait branch below only centres a smaller
		// video.
		if (landscape == 1) {
			if (videoWidth <= winWidth && videoHeight <= winHeight) // 分辨率低于屏幕宽高
			{
				// When the widths match exactly, no scaling is needed, and the video is only
				// centred vertically.
				if (winWidth == videoWidth) // 一般横格式的视频
				{
					final float translateY = (winHeight - videoHeight) / 2f;
					Log.i(TAG, "initMatrix ==> 横屏时偏移 translateY = " + translateY);

					matrix.postTranslate(0, translateY);// 四边平移
				} else
				// 手机比例
				{
					// The smaller ratio keeps the aspect ratio. For a 1920x1080 view and 1280x720
					// video, both ratios are 1.5, so the video scales to fill with no offset.
					float ratio = (winHeight / (videoHeight * 1.0f));
					final float ratio1 = (winWidth / (videoWidth * 1.0f));
					Log.i(TAG,
							"当图片的宽高都小于屏幕宽高时  放大 ratio = " + ratio + " ratio1 = "
									+ ratio1);
					ratio = Math.min(ratio, ratio1);
					matrix.postScale(ratio, ratio);
					final float translateY = (winHeight - videoHeight * ratio) / 2f;
					final float translateX = (winWidth - videoWidth * ratio) / 2f;
					matrix.postTranslate(translateX, translateY);// 四边平移
				}
			}

			else if (videoWidth - winWidth > videoHeight - winHeight)// 宽度超出更多
			{
				// Width overflows more, so the video is fitted to the width. For a 1280x800 view
				// and 1920x1080 video, the ratio is 0.667, the height becomes 720, and translateY
				// is 40.
				Log.i(TAG, "当图片宽度大于屏幕宽度时");
				float ratio = winWidth / (videoWidth * 1.0f);
				matrix.postScale(ratio, ratio);
				float translateY = (winHeight - videoHeight * ratio) / 2f;
				matrix.postTranslate(0.0f, translateY);// 四边平移
			} else {
				Log.i(TAG, "当图片高度大于屏幕宽度时");
				float ratio = winHeight / (videoHeight * 1.0f);
				matrix.postScale(ratio, ratio);
				float translateX = (winWidth - videoWidth * ratio) / 2f;
				matrix.postTranslate(translateX, 0.0f);// 四边平移
			}

		} else {
			// A smaller video is centred at its native size, for example a 640x360 video in a
			// 1080x1920 view is shifted by (220, 780).
			if (videoWidth <= winWidth && videoHeight <= winHeight) // 分辨率低于屏幕宽高
			{
				float translateX = (winWidth - videoWidth) / 2f;
				float translateY = (winHeight - videoHeight) / 2f;
				matrix.postTranslate(translateX, translateY);// 四边平移
			} else if (videoWidth - winWidth > videoHeight - winHeight)// 宽度超出更多
			{
				Log.i(TAG, "当图片宽度大于屏幕宽度时");
				float ratio = winWidth / (videoWidth * 1.0f);
				matrix.postScale(ratio, ratio);
				float translateY = (winHeight - videoHeight * ratio) / 2f;
				matrix.postTranslate(0.0f, translateY);// 四边平移
			} else {
				Log.i(TAG, "当图片高度大于屏幕宽度时");
				float ratio = winHeight / (videoHeight * 1.0f);
				matrix.postScale(ratio, ratio);
				float translateX = (winWidth - videoWidth * ratio) / 2f;
				matrix.postTranslate(translateX, 0.0f);// 四边平移
			}
		}

	}
	
	@Override
	public void onVideoSizeChanged(VideoRenderer renderer, int width,
			int height) {
		// The new size goes through message 15, which stores it and rebuilds the matrix.
		Message msg = new Message();
		msg.arg1 = width;
		msg.arg2 = height;
		msg.what = 15;
		mHandle.sendMessage(msg);
	}

	@Override
	public void onRemoteFileResp(int version, int result, int fileDuration) {
		System.out.println("fileDuration: " + fileDuration);
		// The result and duration go through message 27, where a result of 1 means the file
		// opened.
		Message msg = new Message();
		msg.arg1 = result;
		msg.arg2 = fileDuration;
		msg.what = 27;
		mHandle.sendMessage(msg);
	}

	@Override
	public void onRemoteFileEOF() {
		Log.i(TAG, "onRemoteFileEOF() ==> 文件播放结束");
		// Message 28 looks for the file after CurrentFile and either plays it or stops at the end
		// of the list.
		mHandle.sendEmptyMessage(28);    // play 停止
	}

	@Override
	public void onOpenVideoProcess(int arg0) {
		
	}

	@Override
	public void onIOCtrl(int arg0, byte[] arg1) {
		
	}

	@Override
	public void onIOCtrlByManu(byte[] arg0) {
	}

	@Override
	public void onTalkingResp(int arg0) {
		
	}

	private void DragToThisPostion(Calendar cal) {
		Log.i(TAG, "DragToThisPostion ==> CurrentFile = " + CurrentFile.fileName);
		Log.i(TAG, "DragToThisPostion ==> cal.getTimeInMillis() = "
				+ cal.getTimeInMillis() + " startTime = "
				+ CurrentFile.startTime.getCalendarFormat().getTimeInMillis()
				+ " endTime = "
				+ CurrentFile.endTime.getCalendarFormat().getTimeInMillis());
		// Seeks by percentage of the file's span. For a file running 10:00:00 to 10:10:00 (600000
		// ms), a chosen time of 10:03:00 gives offset 180000 and progress 30.
		long total = CurrentFile.endTime.getCalendarFormat().getTimeInMillis()
				- CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
		long offset = cal.getTimeInMillis()
				- CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
		int progress = (int) (offset * 100 / total);
		long mDuration = player.getDuration();
		long l = (mDuration * offset / total);
		// The device receives the percentage, not a time in milliseconds.
		source.getGlnkChannel().remoteFileCtrlRequest(RecPlayCtrl.Play_Ctrl_SeekTo, progress,
			0, 0);
		
	}

	/**
	 * Current speed level: 1 is normal, positive values are faster, and negative values are slower
	 * fractions.
	 */
	private int speed_play = 1;

	/**
	 * Sorts records by start-time string in descending order: when the first string is smaller it
	 * returns 1, so later starts come first. It never returns 0, so equal times compare as -1.
	 */
	public static class list_SortComparator implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			RecordFile firstObject = (RecordFile) object1;
			RecordFile secondObject = (RecordFile) object2;
			return firstObject.startTime.getStrFormat().compareTo(
					secondObject.startTime.getStrFormat()) < 0 ? 1 : -1;
		}

	}

	/**
	 * Moves one rung along -4, -2, 1, 2, 4, holding at either end. Values off the ladder, such as
	 * -1 or 3 left by the version-0 path, fall to default and stay unchanged.
	 */
	public void newPlayBackSpeed(boolean isFast) {
		if (isFast) {
			switch (speed_play) {
			case -4:
				speed_play = -2;
				break;
			case -2:
				speed_play = 1;
				break;
			case 1:
				speed_play = 2;
				break;
			case 2:
				speed_play = 4;
				break;
			case 4:
				speed_play = 4;
				break;
			default:
				break;
			}
		} else {
			switch (speed_play) {
			case -4:
				speed_play = -4;
				break;
			case -2:
				speed_play = -4;
				break;
			case 1:
				speed_play = -2;
				break;
			case 2:
				speed_play = 1;
				break;
			case 4:
				speed_play = 2;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns the speed level into a label: -1 and 1 both read "1", negatives become fractions, and
	 * an unlisted value such as 0 leaves the label empty.
	 */
	public void showSpeedToase(int speed_play) {
		String sSpeed = "";
		switch (speed_play) {
		case -1:
			sSpeed = "1";
			break;
		case -2:
			sSpeed = "1/2";
			break;
		case -3:
			sSpeed = "1/3";
			break;
		case -4:
			sSpeed = "1/4";
			break;
		case 1:
			sSpeed = "1";
			break;
		case 2:
			sSpeed = "2";
			break;
		case 3:
			sSpeed = "3";
			break;
		case 4:
			sSpeed = "4";
			break;
		case 8:
			sSpeed = "8";
			break;
		}
		Toast.makeText(
				this,
				new StringBuilder(String.valueOf(
						getString(R.string.playback_multiple))).append(" ")
						.append(sSpeed).toString(), Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This runs only if the activity handles orientation changes itself; otherwise Android
		// recreates the activity.
		super.onConfigurationChanged(newConfig);
		// 检查屏幕的方向：纵向或横向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreenChange(true);
			// 横屏时竖屏控件不可见
			public_lin.setVisibility(View.GONE);
			lin_2.setVisibility(View.GONE);
			lin_1.setVisibility(View.GONE);
			rrlScale.setVisibility(View.GONE);
			rl_title_bar.setVisibility(View.VISIBLE);
			rrlScale2.setVisibility(View.VISIBLE);
			gone_img.setVisibility(View.VISIBLE);
			landscape = 1;
			mHandle.sendEmptyMessage(LAYOUT_INIT);
			// In landscape, the stored video size is passed with height and width swapped, while
			// portrait passes them in order.
			if (renderer != null)
				initMatrix(((AViewRenderer) renderer).getMatrix(), height, width);

			// Landscape starts with controls shown, resets the idle clock and starts a watcher
			// that hides them after ten seconds.
			bool = true;
			lon = System.currentTimeMillis();
			mHandle.sendEmptyMessage(55);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreenChange(false);
			// 竖屏时竖屏控件可见，横屏控件不可见
			public_lin.setVisibility(View.VISIBLE);
			lin_2.setVisibility(View.VISIBLE);
			lin_1.setVisibility(View.VISIBLE);
			rrlScale.setVisibility(View.VISIBLE);
			rl_title_bar.setVisibility(View.GONE);
			rrlScale2.setVisibility(View.GONE);
			gone_img.setVisibility(View.GONE);
			landscape = 2;
			mHandle.sendEmptyMessage(LAYOUT_INIT);
			if (renderer != null)
				initMatrix(((AViewRenderer) renderer).getMatrix(), width, height);

			// Clearing bool ends any watcher, since portrait controls never auto-hide.
			bool = false;
		}
	}

	/**
	 * Sets or clears FLAG_FULLSCREEN through the window attributes, and adds or clears
	 * FLAG_LAYOUT_NO_LIMITS to match.
	 */
	private void fullScreenChange(boolean fullScreen) {

		final Window window = getWindow();
		android.view.WindowManager.LayoutParams winParams = window
				.getAttributes();
		if (!fullScreen) {
			winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setAttributes(winParams);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(winParams);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}
	/**
	 * Keeps the watcher loop running; volatile so the watcher thread sees changes made on the UI
	 * thread.
	 */
	private volatile boolean bool = true;

	/**
	 * The newest watcher thread; older ones see they are no longer this thread and leave their
	 * loop.
	 */
	private volatile Thread thread;

	/**
	 * Time of the last landscape interaction, which the watcher measures idleness from.
	 */
	private long lon;
    
	//控制视频播放
	public Handler mHandle = new Handler() {
		// Created while the activity is constructed, so it runs on that thread's looper. All
		// listener callbacks and timer tasks route UI work through it.
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case LAYOUT_INIT:
				// 设置窗口的位置大小
				initVideoWindowLayout();
				break;
			// The computed position is only logged by play(); the file opened is the one in
			// vodfile.
			case VIDEO_PLAY:
				// 开始播放第一个视频
				play(mRecordFile.size()-1, null);
				break;
			// Replaces any open dialog with a searching dialog; message 27 or the delayed search
			// closes it.
			case WAITCONNECT:
				MyProgressDialog.dismiss();
				MyProgressDialog
						.initMyProgressDialog(
								AcPlayBack2.this,
								getResources().getString(
										R.string.remote_video_searching),
								getResources().getString(
										R.string.remote_video_searching),
								false, true, null, true);
				MyProgressDialog.show();
				break;
			// Stores the video size for later rotations and rescales the picture to the current
			// view.
			case 15:
				width = msg.arg1;
				height = msg.arg2;
				initMatrix(((AViewRenderer) renderer).getMatrix(), width, height);
				break;
			case 16:
				infoBuffer.append(String.format("\n[%s]onConnecting",
						dateFormat.format(new Date())));
				break;
			// Logs the readable form of the result when ErrorCodeToStr has one. A result of 1 is
			// treated as logged in, and vodfile is then requested and shown on the timelines.
			case 18:
				int result = msg.arg1;
				String sErrStr = ErrorCodeToStr.getAuthErrStrByErrcode(result);
				if (sErrStr != null)
					infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %s [%d]",
							dateFormat.format(new Date()), sErrStr, result));
				else
					infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %d",
							dateFormat.format(new Date()), result));
				if (vodfile != null && result == 1) {
					bIsLoginDev = true;
					
					if (vodfile == null && player == null) {
						break;
					}
					source.remoteFileRequest(vodfile);
					CurrentFile = mRecordFile.get(getCurrentFile(vodfile));
					setScalePanelProgress(CurrentFile); 
					Log.i(TAG, "CommonCode.VIDEO_ONAUTH: ==> remoteFileRequest");
				}
				break;
			// The data rate is read here but nothing uses it.
			case 19:
				int rate = msg.arg1;
				break;
			// A result other than 1 re-enables the timelines and closes the dialog at once. For 1,
			// that is done in a posted runnable that also applies any pending seek and restarts
			// the timelines.
			case 27:
				int ret = msg.arg1;
				int duration = msg.arg2;
				Log.e(TAG, "onRemoteFileResp: " + ret + ", fileDuration : " + duration);
				if (ret != 1) {
					mScalePanel64.setEnabled(true);
					mScalePanel642.setEnabled(true);
					MyProgressDialog.dismiss();
				}
				if (ret == 1) {
					mHandle.post(new Runnable() {
						@Override
						public void run() {
							mScalePanel64.setEnabled(true);
							mScalePanel642.setEnabled(true);
							MyProgressDialog.dismiss();
							if (mcal != null) {
								DragToThisPostion(mcal);
								mcal = null;
							}
							if (mScalePanel64 != null && player != null) {
								mScalePanel64.setStart();
							}
							if (mScalePanel642 != null && player != null) {
								mScalePanel642.setStart();
							}

						}
					});
					// The saved audio choice is reapplied to the new source; -20 turns the box off
					// and returns before the rest of handleMessage.
					if (player != null) {
						GlnkDataSource source = (GlnkDataSource) player.getDataSource();
						if (checkedAudio) {
							if (source.startTracking() == -20) {
								audio.setChecked(false);
								Toast.makeText(AcPlayBack2.this, "不支持全双工,请关闭对讲", Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							source.stopTracking();
						}
					}
				} else if (ret == 5) {
					// Result 5 is shown as too many users, and any other failing result is shown
					// with its code.
					Toast.makeText(getApplicationContext(), "超过最大用户数", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "播放文件失败,result = " + ret, Toast.LENGTH_SHORT).show();
				}
				break;
			// Finds CurrentFile's index + 1; if CurrentFile is null or missing, it stays 0, and
			// playback restarts from the first file.
			case 28: // 远程文件播放结束
				nextPositon = 0;
				int i = 0;
				for (RecordFile m : mRecordFile) {
					if (CurrentFile == null) {
						break;
					}
					if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
						nextPositon = i + 1; // 获取文件在文件列表中位置
						break;
					}
					i++;
				}
				Log.i(TAG, " nextPositon = " + nextPositon + " mRecordFile.size() = " + mRecordFile.size());
				// 文件播放结束 判断是否停止
				if (nextPositon == mRecordFile.size()) {
					// Past the last file, playback stops, the timelines halt and the method
					// returns without calling super.
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.record_play_end),
							Toast.LENGTH_SHORT).show();
					mScalePanel64.stop();
					mScalePanel642.stop();
					return;
				} else {
					Log.i(TAG, "case CommonCode.PB_FILE_PLAY_END1: ==> 播放下一个文件 fileName = " + mRecordFile.get(nextPositon).fileName);
					// The next file is put into vodfile before the player is rebuilt, so message
					// 18 requests it after login.
					vodfile = mRecordFile.get(nextPositon).fileName;
					CurrentFile = mRecordFile.get(nextPositon);
					if (player != null) { // 停止当前播放 播放下一个
						player.stop();
						player.release();
						player = null;
					}
					mScalePanel64.stop();
					mScalePanel642.stop();
					play(nextPositon, null);
				}
				break;
				
			// Hides the landscape bars but keeps gone_img visible, so a tap can bring them back.
			case 44:
				rl_title_bar.setVisibility(View.GONE);
				rrlScale2.setVisibility(View.GONE);
				gone_img.setVisibility(View.VISIBLE);
				break;
			// Each message 55 starts a new watcher thread, and older watchers stop once a newer
			// one replaces them or bool turns false. Message 44 does not clear bool, so a watcher posts 44 once per
			// second for as long as more than 10 seconds have passed since lon.
			case 55:
				// 超过10秒无操作则隐藏横屏控件
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs while bool is true and this thread is still the newest watcher; it
						// checks once per second whether more than ten seconds have passed since
						// lon.
						while (bool && thread == Thread.currentThread()) {
							if (System.currentTimeMillis() - lon > 10 * 1000) {
								mHandle.sendEmptyMessage(44);
							}
							try {
								// sleep is static, so this pauses the watcher itself whatever
								// thread the field points to.
								thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				});
				thread.start();
				break;
			default:
				break;

			}
			// Some cases return early and skip this call, for example the end of the list in
			// message 28.
			super.handleMessage(msg);
		};
	};

	/**
	 * Shared monitor for the audio, snapshot and recording cases in onClick, so they never touch
	 * the data source at the same time.
	 */
	private byte[] lock = new byte[0]; // 同步锁

	/**
	 * Timer and task for the delayed file switch in onValueChangeEnd; they are replaced on each
	 * new drag to a different file.
	 */
	private Timer mTimer = null;
	private TimerTask taskTimer = null;
	/**
	 * Cleared by stopWather when they are set.
	 */
	private Timer mTimerWatcher = null;
	private TimerTask taskTimerWatcher = null;
}
