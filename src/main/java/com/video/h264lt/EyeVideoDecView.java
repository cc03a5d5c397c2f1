/*
 * Shows one camera channel inside a RelativeLayout and drives its playback. requestSource stores
 * the stream parameters, stops any earlier session through stopSource and looks up the stored
 * device record. It then starts either a PlayerCore session, when the device info string contains
 * the TS tag, or a GlnkPlayer fed by a GlnkDataSource and drawn through an AViewRenderer.
 * Data-source and renderer callbacks are posted as messages to textHandler, whose what codes are
 * either small command constants or string resource ids for the note text. onUpdateState maps
 * connection states and error codes to retries, teardown and messages. Audio, talk, PTZ, snapshots
 * and recording use whichever player the isTS flag selected, and several of these paths
 * synchronize on the shared lock object.
 */
package com.video.h264lt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentara.common.R;

import com.Player.Core.PlayerCore;
import com.Player.Source.StopRecodeVideoListener;
import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.RecordFile;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.EyeSourceMgr;
import com.sydefen.comm.EyeSourceTrans;
import com.sydefen.comm.SourceIdent;
import com.sydefen.comm.SourceIdentNet;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.file.FileValues;
import common.mp4.H264HeaderParser;
import common.mp4.Mp4Writer;
import common.util.Utils;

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
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class EyeVideoDecView extends RelativeLayout implements VideoRenderer.OnVideoSizeChangedListener,GlnkDataSourceListener
{
	private final String TAG = EyeVideoDecView.class.getSimpleName();
	protected Context mContext = null;
	protected EyeVideoView.EyeVideoCallBack listener;
	/**
	 * 0 selects the main stream and 1 the sub stream, as setVideoStreamMode and the log text in
	 * startConnect show; the value 2, combined with a non-zero mStreamFrameRate, is treated as
	 * record playback by onUpdateState and stopSource.
	 */
	protected int streamMode = 1;
	private int dataType;
	/**
	 * Protocol version passed to each ident; ErrVersion codes 23 and 24 switch it to 2 or 1 and
	 * reconnect, and TransStateErr code 23 sets it to 2.
	 */
	private int Version = 1;
	/**
	 * Reconnect budget: onUpdateState spends one unit on error codes 32 and 0 and keeps
	 * reconnecting while the value stays zero or above.
	 */
	private int MaxConnRetry = 0;// 最大连接失败次数
	private boolean isOriginal;
	/**
	 * True for the multi-view layout; it selects zero-based channel labels in getCH and makes
	 * version fallbacks call listener.reAllPlay() instead of reconnecting this view alone.
	 */
	private boolean allPlay;
	/**
	 * Defaulted by requestSource to a single one-based channel number when the caller passes null.
	 */
	private byte[] channelGroup;
	/**
	 * Path of the file that saveVideoBegin created; saveVideoEnd clears the GlobalUtil.luxiangFile
	 * slot whose path ends with it.
	 */
	private String RceordfilePath = "";
	private ImageView mTSVideoView;
	private String debugString;
	EyeFrameData firstIframe;
	private int m_sequence = 0;
	public LinkedList<EyeFrameData> mMp4Buffer = null;

	public void setVideoStyle(boolean isOriginal) {
		this.isOriginal = isOriginal;
	}

	/**
	 * The flag is written first, so recyclyLogo, which checks mIsDrawBgBitmap, sees the new value;
	 * postInvalidate requests a redraw from any thread.
	 */
	public void setBgBitmap(boolean boo){
		mIsDrawBgBitmap = boo;
		if(!boo){
			if(mBgBitmap != null && !mBgBitmap.isRecycled()){
				mBgBitmap.recycle();
			}
			recyclyLogo();
			mBgBitmap = null;
			postInvalidate();
		} else {
			mBgBitmap = LogoBitmapUtil.getInstance(mContext, boo);
			postInvalidate();
		}
	}

	public void setIndex(int n){
		mIndex = n;
	}

	public int getIndex(){
		return mIndex;
	}

	/**
	 * Only stored and returned through setGroup and getGroup in this class.
	 */
	private int group = 0;

	private int streamValue;

	public int getStreamValue() {
		return streamValue;
	}

	public void setStreamValue(int value) {
		this.streamValue = value;
	}

	private TextView mChannelText = null;
	private TextView mNoteTextView = null;



	/**
	 * When true, the note text colour is switched between black and white by setText, setTextRun,
	 * setTextForMoment and onVideoBitRate.
	 */
	public boolean mIsDrawBgBitmap = GlobalUtil.IsDrawBgBitmap;
	private Bitmap mBgBitmap = null;

	/**
	 * Sliding window of the last three KB/s readings used by onVideoBitRate; the non-zero start
	 * values keep the poor-network warning off until three real readings below 3 have arrived.
	 */
	private int[] rate = {5,6,7};

	public boolean isPlayBack = false;
	private AViewRenderer renderer = null;

	/**
	 * Zero-length array used only as a monitor, guarding the sections that read player or pc in
	 * setAudio, saveImage, SaveThumbnail, saveVideoBegin and saveVideoEnd.
	 */
	private	byte[] lock = new byte[0];


	/**
	 * Empty on purpose: RelativeLayout rules are not applied, and every child is positioned by
	 * hand with layout() in onSizeChanged.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
	}

	/**
	 * Redirects the background to the backGroundImage child instead of this layout.
	 */
	@Override
	public void setBackgroundResource (int resid){
		backGroundImage.setBackgroundResource(resid);
	}

	/**
	 * Places each child at fixed pixel bounds for the new size and rebuilds the video matrix once
	 * a frame size is known.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i(TAG, String.format("w[%d] h[%d] oldw[%d] oldh[%d]", w, h, oldw, oldh));
		super.onSizeChanged(w, h, oldw, oldh);

		if (GlobalUtil.ChannelDisplay) {
			mChannelText.layout(2, 2, 60, 60);
		}
		// Skipped until VIDEO_SIZE_CHANGE has stored a size, because initMatrix2 divides by the
		// video width or height.
		if (videoWidth != 0 && videoHeight != 0) {
			initMatrix2(renderer.getMatrix(), videoWidth, videoHeight);
		}

		// The note text sits on the bottom line, its line height plus 4 px above the lower edge.
		int lineH = mNoteTextView.getLineHeight();
		mNoteTextView.layout(2, h - lineH - 4, w, h);
		// The REC label takes a strip three line heights wide at the right edge.
		RecodingText.layout(w - lineH * 3, 1, w, h);
		audioView.layout(2, 2, 32, 32);
		mVideoView.layout(2, 2, w, h);
		talkView.layout(32, 2, 62, 32);
		backGroundImage.layout(0, 0, w, h);
		if(mVideoView != null && !isTS) {
			mVideoView.layout(2, 2, w, h);
		}
		if(mTSVideoView != null && isTS) {
			mTSVideoView.layout(2, 2, w, h);
		}

		// When the channel number is shown in the top-left corner, the debug text is moved 20 px
		// right so the two do not overlap.
		if (GlobalUtil.DEBUG) {
			if (GlobalUtil.ChannelDisplay) {
				debugText.layout(20, 2, w, h);
			} else {
				debugText.layout(2, 2, w, h);
			}
		}

		// The ellipsis is reconsidered only when the width changes: text wider than w - 2 gets END
		// truncation, and shorter text loses it. For example, a note measuring 250 px in a 200 px
		// view is truncated.
		if (w != oldw) {
			Paint paint = new Paint();
			paint.setTextSize(mNoteTextView.getTextSize());
			float size = paint.measureText(mNoteTextView.getText().toString());
			if (size > w - 2) {
				if (mNoteTextView.getEllipsize() != TextUtils.TruncateAt.valueOf("END")) {
					mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				}
			} else {
				if (mNoteTextView.getEllipsize() != null) {
					mNoteTextView.setEllipsize(null);
				}
			}
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}



	@Override
	protected void finalize() {

	}

	private static final int VIDEO_PLAY = 2;
	private static final int TALK_OPENED = 10;
	private static final int TALK_OPEN_TIMEOUT = 14;

	/**
	 * A negative resid clears the note and debug text, and any other value is shown as a string
	 * resource. Cancelling mShowTextRunRoutine first stops a pending delayed channel label from
	 * overwriting this message.
	 */
	private void setText(int resid) {
		if (mNoteTextView != null) {
			if(!isRunning()){
				mNoteTextView.setText("");
			}
			removeCallbacks(mShowTextRunRoutine);
			if (resid < 0) {
				mNoteTextView.setText("");
				if (GlobalUtil.DEBUG) {
					debugText.setText("");
				}
			} else {
				mNoteTextView.setText(resid);
			}
			if(mIsDrawBgBitmap){
				mNoteTextView.setTextColor(Color.BLACK);
			}
		}
	}

	public void setGroup(int val) {
		group = val;
	}

	public int getGroup() {
		return group;
	}

	public String getTextString() {
		return mNoteTextView.getText().toString();
	}

	public boolean mRunning = false;
	
	//显示当前通道号
	public void setTextRun(boolean updata) {
		// Only acts for a running network source. The label is "CH" plus the channel from getCH;
		// if it is more than 20 px wider than the view, it is rebuilt as a prefix of the record
		// name followed by "..." and the channel. The updata argument is only logged.
		Log.i(TAG, "setTextRun ==> updata = " + updata);
		if (mNoteTextView != null) {
			if (isRunning() && mIdent != null) {
				boolean isNet = mIdent.isNet();
				if (isNet) {
					SourceIdentNet ident = (SourceIdentNet) mIdent;
					String recordName = ident.getRecordName();

					String ch = "" + getCH();
					String endText = "..." + ch;
					String text = ch;
					TextPaint paint = mNoteTextView.getPaint();
					float textLength = paint.measureText(text);
					float viewLength = getWidth();
					float text2Length = paint.measureText(endText);
					if (textLength - 20 > viewLength) {
						
						char[] names = recordName.toCharArray();
						int i = 0;
						String atitle = "";
						// Characters are added one at a time while the prefix plus 20 px still
						// fits in the view width minus the width of the "..." tail, stopping early
						// when the name runs out.
						while ((paint.measureText(atitle) + 20 < (viewLength - text2Length)) && i < names.length) {
							atitle += names[i];
							i++;
						}
						text = atitle + endText;
					}
					mNoteTextView.setText(text);
					if(mIsDrawBgBitmap){
						mNoteTextView.setTextColor(Color.BLACK);
					}
					if(listener != null){
						listener.onVideoStreamOut();
					}
				}
			}
		}
	}

	/**
	 * Restores the channel label after a temporary message; it is cancelled by setText and
	 * scheduled by setTextForMoment.
	 */
	private Runnable mShowTextRunRoutine = new Runnable() {
		@Override
		public void run() {
			setTextRun(false);
		}
	};

	/**
	 * Shows a message and puts the channel label back after delayhms milliseconds. When
	 * postDelayed returns false because the runnable could not be queued, the label is restored at
	 * once so it is not lost.
	 */
	private void setTextForMoment(int resid, long delayhms) {
		if (mNoteTextView != null) {
			setText(resid);
			// Written after setText, so this white colour replaces the black that setText applies
			// when a background bitmap is drawn.
			if(mIsDrawBgBitmap){
				mNoteTextView.setTextColor(Color.WHITE);
			}
			boolean result = postDelayed(mShowTextRunRoutine, delayhms);
			if (!result) {
				mShowTextRunRoutine.run();
			}
		}
	}

	// 根据ActionControl得到文本信息提示
	private int getRemoteControlText(EyeRemoteCommand action) {
		// Maps a PTZ or lens command to its hint string; any command without a case, such as Stop,
		// keeps -1, which setText treats as a request to clear the note.
		int resid = -1;
		switch (action) {
			case DirectLeft:
				resid = R.string.IDS_Left;
				break;
			case DirectRight:
				resid = R.string.IDS_Right;
				break;
			case DirectUp:
				resid = R.string.IDS_Up;
				break;
			case DirectDown:
				resid = R.string.IDS_Down;
				break;
			case ApertureInc:
				resid = R.string.IDS_OpticalIn;
				break;
			case ApertureDec:
				resid = R.string.IDS_OpticalOut;
				break;
			case FocusInc:
				resid = R.string.IDS_FocusOut;
				break;
			case FocusDec:
				resid = R.string.IDS_FocusIn;
				break;
			case ZoomIn:
				resid = R.string.IDS_ZoomOut;
				break;
			case ZoomOut:
				resid = R.string.IDS_ZoomIn;
				break;
		}
		return resid;
	}

	/**
	 * Current source; stopSource sets it to null except during record playback, and mIdentCopy
	 * holds the snapshot that rePlay and the version fallbacks rebuild from.
	 */
	public SourceIdent mIdent = null;
	public SourceIdent mIdentCopy = null;// 拷贝一份mIdent

	/**
	 * Also pushes the flag to EyeSourceMgr for whatever mIdent holds at that moment, so calling it
	 * before or after mIdent is assigned changes which ident the manager updates.
	 */
	public void setRunning(boolean val) {
		mRunning = val;
		setIsRunNing(mRunning);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void setIndet(SourceIdent m_Ident) {
		mIdent = m_Ident;
	}

	public SourceIdent getIndet() {
		return mIdent;
	}


	public boolean mPause = false;

	public boolean isPause() {
		return mPause;
	}

	/**
	 * mPause also makes initMatrix and initMatrix2 return without touching the matrix.
	 */
	public void setPause(boolean pause) {
		mPause = pause;
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		srcMgr.setPause(mIdent, null, pause);
	}

	public boolean mRemoteStart = false;

	/**
	 * Builds a fresh ident from mIdentCopy at the channel of the current mIdent (0 when mIdent is
	 * null), so mIdentCopy must have been set by one of the version-fallback paths first.
	 */
	public void rePlay() {
		SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, getChannelId());
		Ident.setVersion(Version);
		requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay,
				listener);
	}

	/**
	 * Sets the reconnect budget that onUpdateState counts down.
	 */
	public void setMaxConnectNum(int num) {
		MaxConnRetry = num;
	}

	public int getMaxConnectNum() {
		return MaxConnRetry;
	}

	/**
	 * 请求视频源并执行播放操作
	 *
	 * @param ident     资源标识<br>
	 */
	public void playRequestSource(SourceIdent ident, EyeVideoView.EyeVideoCallBack listener) {
		// Plays with data type 2, no channel group and single-view mode, keeping the current
		// streamMode and the version carried by the ident.
		requestSource(ident, streamMode, 2, true, null,
				ident.getVersion(), false, listener);
	}

	/**
	 * Stops the TS core if present and fully releases the GlnkPlayer. ReleaseThread runs this in
	 * the background, and startConnect joins that thread before building a new player.
	 */
	private void stop(){

		if (pc != null){
			Log.d("stopSource", "TS stop") ;
			pc.Stop();
			Log.d("stopSource", "TS stop end") ;
		}

		if (player != null){
			Log.d("stopSource", "player stop") ;
			player.stop();
			Log.d("stopSource", "player stop 11") ;
			player.release();
			Log.d("stopSource", "release") ;
			player = null;
		}
	}

	GlnkDataSource source ;
	public GlnkPlayer player = null;
	EyeDeviceInfo info = null;
	public PlayerCore pc;
	private String id = "";
	/**
	 * After a 1.5 s delay, this thread polls while the view is running. The first time the TS core
	 * reports state 2 with device info available, it saves the device record and notifies the
	 * listener once. Any exception, including an interrupt, ends the thread without a report.
	 */
	class StateThread extends Thread{
		@Override
		public void run() {
			try {
				boolean isChannelNumNotfiy = false;
				Thread.sleep(1500);
				while (isRunning()) {
					if(pc.PlayCoreGetCameraPlayerState() == 2 && info != null && !isChannelNumNotfiy){
						isChannelNumNotfiy = true;
						int channelTotal = info.getChanTotal();
						// Writes back the stored count, narrowed to a byte, before saving the
						// record.
						info.setChanTotal((byte)channelTotal);
						deviceMgr.saveStore(info.getDeviceName());
						listener.notifyUpChannelNum(mIdent);
					}
				}
			} catch (Exception e) {
			}
		}}

	/**
	 * Swaps the TS image view in for the AView and builds the core id from the format resource,
	 * using the vendor id, device UID, TS address and port, the stored credentials, the channel
	 * and streamMode. It then starts playback and the StateThread, and returns true whatever Play
	 * reports.
	 */
	private boolean Ts_start(){
		mTSVideoView.setVisibility(View.VISIBLE);
		mVideoView.setVisibility(View.GONE);
		id = String.format(mContext.getString(R.string.TS_ID_Format), GlobalUtil.TS_VendorId, info.getUID(), GlobalUtil.TS_DevIp, GlobalUtil.TS_DevPort, info.getUser(), info.getPassword(), mIdent.getChanIndex(), streamMode);
		pc = new PlayerCore(mContext);
		Log.i(TAG, "Ts_start");
		pc.InitParam(id, 0, mTSVideoView);
		pc.setStopRecodeVideoListener(mStopRecodeVideoListener);
		Log.d(TAG, "Ts_start play" + pc.Play());
		new StateThread().start();
		return true;
	}

	/**
	 * Only logs the result and path of a finished TS recording.
	 */
	private StopRecodeVideoListener mStopRecodeVideoListener = new StopRecodeVideoListener() {

		@Override
		public void finish(boolean isSuccess, String arg1) {
			Log.d(TAG, "setStopRecodeVideoListener isSuccess:" + isSuccess + ",path=" + arg1) ;
		}
	};

	EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();

	/**
	 * Waits for any pending ReleaseThread so the old player is fully released before a new one is
	 * built, then reloads the device record. Returns false when a non-TS device has no stored
	 * record.
	 */
	private boolean startConnect() {
		boolean isSucess = false;
		if (mReleaseThread != null) {
			try {
				mReleaseThread.join();
			} catch (InterruptedException e) {
			}
			mReleaseThread = null;
		}
		SourceIdentNet ident = (SourceIdentNet) mIdent;
		info = getSourceIdentInfo(ident);

		if(isTS){
			isSucess =  Ts_start();
		} else {
			mTSVideoView.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);
			Log.i(TAG, "startConnect() ==> 111  player = " + player);
			// Any leftover player is stopped and released here, synchronously, before the
			// replacement is created.
			if(player != null) {
				player.stop();
				player.release();
				Log.i(TAG, "player.release()");
				player = null;
			}
			if (info != null) {
				if(player == null) {
					renderer = new AViewRenderer(getContext(), mVideoView);
					renderer.setOnVideoSizeChangedListener(this);
					source = new GlnkDataSource(GlnkClient.getInstance());
					// The UID path and the host path are independent, so a record with both calls
					// setMetaData and then setMetaData2.
					if(isGidDevice()){
						String msg = streamMode == 0 ? "OWSP_STREAM_MAIN" : "OWSP_STREAM_SUB";
						GLog.I(TAG, "ch " + ident.getChanIndex() + " startConnect isGidDevice" + msg + " " + info.getUID());
						source.setMetaData(info.getUID(),info.getUser(),info.getPassword(), ident.getChanIndex(), streamMode, dataType);
					}
					if(isIPDevice()){
						String msg = streamMode == 0 ? "OWSP_STREAM_MAIN" : "OWSP_STREAM_SUB";
						GLog.I(TAG, "ch " + ident.getChanIndex() + " startConnect isIPDevice "+ msg + " " + info.getUID());
						source.setMetaData2(info.getHost(),info.getPort(),info.getUser(),info.getPassword(), ident.getChanIndex(), streamMode, dataType);
					}
					source.setGlnkDataSourceListener(this);
					source.setTalkVolue(0.5);
					player = new GlnkPlayer();
					Log.i(TAG, "startConnect() ==> 222  player = " + player);
					// prepare, setDataSource, setDisplay and start run in this order on the fresh
					// player; the renderer and source built above must already be attached before
					// start.
					player.prepare();
					player.setDataSource(source);
					player.setDisplay(renderer);
					player.start();
					Log.i(TAG, "startConnect() ==> 333");
					isSucess = true;
				}
			}
		}
		return isSucess;
	}

	/**
	 * True when the stored record has a non-empty host; the device store is reloaded on every
	 * call.
	 */
	private boolean isIPDevice() {
		boolean is = false;
		SourceIdentNet ident = (SourceIdentNet) mIdent;
		EyeDeviceInfo info = getSourceIdentInfo(ident);
		if(info != null){
			String IP = info.getHost();
			if(IP != null) {
				if(!IP.equals("")){
					is = true;
				}
			}
		}
		return is;
	}

	/**
	 * True when the stored record has a non-empty UID; this also gates PTZ sending in send_lt_ptz.
	 */
	private boolean isGidDevice() {
		boolean is = false;
		SourceIdentNet ident = (SourceIdentNet) mIdent;
		EyeDeviceInfo info = getSourceIdentInfo(ident);
		if(info != null){
			String uid = info.getUID();
			if(uid != null) {
				if(!uid.equals("")){
					is = true;
				}
			}
		}
		return is;
	}

	/**
	 * Reloads every stored device and then looks one up by the ident's record name; the result is
	 * null when no record matches.
	 */
	private EyeDeviceInfo getSourceIdentInfo(SourceIdentNet ident) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
		return info;
	}

	/**
	 * 远程连接
	 *
	 * @param mident        资源标识
	 * @param mstreamMode   送流类型
	 * @param mdataType     媒体类型
	 * @param run           是否播放
	 * @param mchannelGroup 轮巡通道
	 */
	public void requestSource(SourceIdent mident, int mstreamMode, int mdataType, boolean run, byte[] mchannelGroup,
							  int mVersion, boolean mallPlay, EyeVideoView.EyeVideoCallBack mlistener) {
		// A null ident is ignored, and with no network only IDS_InternetOff is posted and the old
		// parameters are kept. Otherwise the parameters are always stored, but the session
		// restarts only when the view is not running, has no ident, or gets a different ident.
		if (mident == null) {
			return;
		}

		//网络检测
		if(Utils.getCurrentNetType() == -1){
			textHandler.sendEmptyMessage(R.string.IDS_InternetOff);
			return ;
		}

		listener = mlistener;
		streamMode = mstreamMode;
		dataType = mdataType;
		channelGroup = mchannelGroup;
		if (channelGroup == null) {
			// The default group holds the one-based channel number, so chanIndex 0 gives {1}.
			channelGroup = new byte[]{(byte) (mident.getChanIndex() + 1)};
			mident.setChannelGroupIndex(channelGroup);
		}
		Version = mVersion;
		allPlay = mallPlay;// 标识多画面还是单画面
		if (!isRunning() || mIdent == null || (!mIdent.equals(mident))) {
			GLog.I(TAG, "ch" + mident.getChanIndex() + "  requestSource ++++++++++++++++++++++++++++++++=stopSource ");
			// Live sources pass true, so the listener gets onStopSource; record playback passes
			// false and gets onReConnect instead.
			stopSource(!mident.getPlayRecord());
			setRunning(run);
			mIdent = mident;

			GLog.I(TAG, "ch " + mident.getChanIndex() + " Base requestSource " +  streamMode);
			((SourceIdentNet) mIdent).setVersion(Version);
			SourceIdentNet ident = (SourceIdentNet) mIdent;
			info = getSourceIdentInfo(ident);
			// A missing device record throws inside this block, so isTS keeps its previous value
			// and only the failure is logged.
			try {
				GLog.I(TAG, "getDeviceInfo " + info.getDeviceInfo());
				isTS = info.getDeviceInfo() != null && -1 != info.getDeviceInfo().indexOf(GlobalUtil.TS_ID_TAG);
			} catch (Exception e) {
				GLog.I(TAG, "ts failed " + e.getMessage());
			}
			GLog.I(TAG, "isTS " + isTS + " ch " + mident.getChanIndex()+ "Base requestSource  ");
			startConnect();
			GLog.I(TAG, "startConnect ");

			// Shows the connecting message as soon as the connection has been started.
			onUpdateState(EyeSourceTrans.TransState.TransStateUnconn, 0);
			if (GlobalUtil.DEBUG) {
				debugText.setText("......");
			}
		}
	}


	/**
	 * Turns a transport state and error code into retries, teardown and user messages.
	 */
	private void onUpdateState(EyeSourceTrans.TransState state, int errCode) {
		GLog.I(TAG, "state " + state + " errCode = " + errCode);
		if (mVideoView == null && mTSVideoView == null) {
			return;
		}

		switch (state) {
			case TransStateErr:
				if (mIdent != null && mIdent.isNet()) {
					// Codes outside this list lead to a reconnect. Only 32 and 0 spend budget, so
					// with MaxConnRetry 2 three failures with code 32 leave 1, 0 and then -1, and
					// the third falls through to teardown and err_maxuser.
					if (errCode != 20 && errCode != 23 && errCode != 19 && errCode != 33 && errCode != 34
							&& errCode != 16 && errCode != 35 && errCode != 36) {
						if (errCode == 32 || errCode == 0) {
							MaxConnRetry--;
						}

						if (MaxConnRetry >= 0) {
							// Clearing the running flag makes requestSource take its restart
							// branch even though the ident is unchanged.
							setRunning(false);
							requestSource(mIdent, streamMode, dataType, true, channelGroup, Version, allPlay, listener);// 自动重连
							break;
						}
					}

					// Every code except 23 tears the session down. mIdent is saved and restored
					// because stopSource usually sets it to null, and later messages and retries
					// still need it.
					if(23 != errCode){
						setRunning(false);
						SourceIdent Ident = mIdent;
						stopSource(true);
						mIdent = Ident;
					}
					switch (errCode) {
						case 0:
						case 16:
							textHandler.sendEmptyMessage(R.string.IDS_LoginErr);
							break;
						case 17:
						case 18:
							// During record playback (streamMode 2 with a known frame rate), codes
							// 17 and 18 are reported as the end of the recording instead of a
							// server failure.
							if(streamMode == 2 && mStreamFrameRate != 0 ){
								textHandler.sendEmptyMessage(R.string.record_play_end);
							}else{
								textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
							}
							break;
						case 19:
							textHandler.sendEmptyMessage(R.string.IDS_UserInfoErr);
							break;
						case 20:
							textHandler.sendEmptyMessage(R.string.IDS_CHECK_FAIL);
							break;
						case 23:
							// Code 23 only switches to version 2 and snapshots the ident for
							// rePlay; no message is shown.
							Version = 2;
							mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());
							setRunning(false);
							break;
						case 32:
							textHandler.sendEmptyMessage(R.string.err_maxuser);
							break;
						case 33:
							textHandler.sendEmptyMessage(R.string.device_offline);
							break;
						case 34:
							textHandler.sendEmptyMessage(R.string.IDS_ChannelErr);
							break;
						case 35:
							textHandler.sendEmptyMessage(R.string.channel_no_video);
							break;
						case 36:
							textHandler.sendEmptyMessage(R.string.IDS_UNSUPPORT_PIXEL);
							break;
						default:
							break;
					}
					break;
				}
				break;

			case TransStateUnconn:
				textHandler.sendEmptyMessage(R.string.IDS_ConnectServer);
				GLog.I("updata", "sendEmptyMessage IDS_ConnectServer OK");
				break;

			case TransStateWait:
				// -1 reaches setText through textHandler and clears the note.
				textHandler.sendEmptyMessage(-1);
				break;

			case TransStateRun:
				textHandler.sendEmptyMessage(R.string.IDS_ConnectSuc);
				break;

			case ChangeChanenlSucc:
				setTextRun(false);
				break;
			case ErrVersion:
				// Codes 23 and 24 select version 2 or 1 and reconnect this view, or ask the
				// listener to restart every view in multi-view mode; code 25 only records version
				// 1 on the ident.
				switch (errCode) {
					case 23:
						GLog.I("OldVersion",
								"new connect:" + getChannelId());
						Version = 2;
						mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());
						setRunning(false);
						if (!allPlay) {
							SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy,
									getChannelId());
							Ident.setVersion(Version);
							requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay,
									listener);
						} else {
							listener.reAllPlay();
						}
						break;
					case 24:
						Version = 1;
						mIdentCopy = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());
						setRunning(false);
						if (!allPlay) {
							SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy,
									getChannelId());
							Ident.setVersion(Version);
							requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay,
									listener);
						} else {
							listener.reAllPlay();
						}

						break;
					case 25:
						Version = 1;
						mIdent.setVersion(Version);
						break;
				}
				break;
		}
	}

	private void onTalkRespone(boolean ret) {
	}

	private Thread mReleaseThread = null;

	/**
	 * Runs stop() in the background so stopSource can return before the player is released.
	 */
	class ReleaseThread extends Thread {

		@Override
		public void run() {
			stop();
		}
}

	/**
	 * 停止视频源的调用
	 */
	public void stopSource(boolean Needstop) {
		// TS mode only stops the core and leaves mIdent and the running flag as they are.
		// Otherwise the listener is told, the zoom is reset for live sources, talk and audio are
		// switched off, the source is removed from EyeSourceMgr, and the player is released in the
		// background.
		if (isTS) {
			pc.Stop();
		} else {
			GLog.I("stopSource", "stopSource 11111");
			setRunning(false);
			GLog.I("stopSource", "stopSource 2222");
			if (Needstop) {
				if(listener != null) {
					listener.onStopSource(mIdent);
				}
				textHandler.sendEmptyMessage(-1);
			} else {
				if(listener != null) {
					listener.onReConnect(mIdent);
				}
			}
			GLog.I("stopSource", "stopSource 3333");
			GLog.I("EyeVideoView", "stopSource 11111");
			if (mIdent != null) {
				if (!mIdent.getPlayRecord()) {
					cleanImage();
				}
			}
			GLog.I("stopSource","stopSource 4444444");
			// Talk and audio are switched off before the release thread starts, because both calls
			// read the data source from the still-existing player.
			if (getTalk()) {
				setTalk(false);
			}

			if (getAudio()) {
				setAudio(false);
			}

			if (mIdent != null) {
				GLog.I("stopSource", "stopSource 5555555");
				EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
				srcMgr.removeSource(mIdent, null);
				GLog.I("stopSource", "stopSource 666666");
				// isSwitchStream is set back to true after the check, so a caller that clears it
				// skips the background release for a single stop only.
				if (isSwitchStream) {
					mReleaseThread = new ReleaseThread();
					mReleaseThread.start();
				}
				isSwitchStream = true;
				GLog.I("stopSource", "stopSource 777777");
				// Record playback with a known frame rate keeps mIdent; every other case forgets
				// the source.
				if (streamMode == 2 && mStreamFrameRate != 0) {

				} else {
					mIdent = null;
					mRunning = false;
					GLog.I("stopSource", "stopSource 88888");
				}
			}
		}
	}

	
	/**
	 * 重新请求播放资源(默认通道ID号)
	 */
	public void restartSource() {
		// Restarts the current source on its own channel.
		restartSourceImpl(getChannelId());
	}

	/**
	 * 重新请求播放资源(指定通道ID号)
	 */
	private void restartSourceImpl(byte chanIndex) {
		// Does nothing without a current source. The ident is copied with version 2, but
		// requestSource then overwrites that with the Version field. stopSource(false) notifies
		// onReConnect and leaves the view idle, so requestSource always restarts.
		if (mIdent != null) {
			SourceIdentNet ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, chanIndex);
			ident.setVersion(2);
			int streamMode = this.streamMode;
			int dataType = this.dataType;
			this.stopSource(false);
			requestSource(ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
		}
	}

	/**
	 * Requires a current ident, since the group is also written to it.
	 */
	public void setChannelGroup(byte[] channelGroup) {
		this.channelGroup = channelGroup;
		mIdent.setChannelGroupIndex(channelGroup);
	}

	private boolean isAudio = false;

	private TextView RecodingText;


	public boolean getAudio() {
		return isAudio;
	}

	/**
	 * Only the GlnkPlayer path changes isAudio, and it needs a non-null player. startTracking
	 * returning -20 counts as failure. In TS mode the previous value is returned unchanged, and
	 * the speaker icon follows the result.
	 */
	public boolean setAudio(boolean value) {
		synchronized (lock) {
			if (!isTS) {
				GlnkDataSource source = (GlnkDataSource) player.getDataSource();
				if (value) {
					int ret = source.startTracking();
					if (ret == -20) {
						isAudio = false;
					} else {
						isAudio = true;
					}
				} else {
					source.stopTracking();
					isAudio = false;
				}
			}
		}
		audioView.setVisibility(isAudio ? View.VISIBLE : View.GONE);
		return isAudio;
	}

	protected boolean isTalk = false;
	public boolean getTalk() {
		return isTalk;
	}

	public int getTalkImageVisib() {
		return talkView.getVisibility();
	}

	/**
	 * Unmutes the speaker before opening the talk channel; isTalk becomes true only when
	 * startTalking returns 0.
	 */
	private void speak(boolean value){
		if (!isTS) {
			GlnkDataSource source = (GlnkDataSource) player.getDataSource();
			if(value){
				player.setSpeakerMute(false);
				isTalk = source.startTalking() == 0;
			} else {
				source.stopTalking();
				isTalk = false;
			}
		}
	}

	
	/**
	 * The indicator and the 10 s timeout are started only when talk actually opened; otherwise
	 * both are stopped and the icon is hidden.
	 */
	public boolean setTalk(boolean value) {
		speak(value);

		if (!isTalk) {// 结束对讲
			Log.i(TAG, "setTalk() ==> finishTalk");
			beginReqTalk(0);
			talkView.setVisibility(View.GONE);
		} else {// 开始对讲
			Log.i(TAG, "setTalk() ==> talking");
			beginReqTalk(10000);
		}
		return isTalk;
	}

	private AlphaAnimation TalkframeAnimation;
	private Timer TalkTimer;

	/**
	 * Receives message 0 from the talk timeout timer and passes it to onTalkRespone.
	 */
	private Handler talkFailhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					onTalkRespone(false);
					break;
			}
		}
	};

	/**
	 * Any ms of 500 or more starts the blinking indicator and the timeout (10000 / 500 = 20),
	 * while values below 500, such as 0, stop them. The timeout is fixed at 10000 ms whatever ms
	 * is passed.
	 */
	@SuppressLint("NewApi")
	public void beginReqTalk(int ms) {
		if ((ms / 500) > 0) {
			Log.i(TAG, "beginReqTalk() ==> talking");
			talkView.setVisibility(View.VISIBLE);
			// A 100 ms fade from opaque to clear that reverses forever makes the talk icon blink.
			TalkframeAnimation = new AlphaAnimation(1.0f, 0.0f);
			TalkframeAnimation.setDuration(100);
			TalkframeAnimation.setInterpolator(new LinearInterpolator());
			TalkframeAnimation.setRepeatCount(AlphaAnimation.INFINITE);
			TalkframeAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			talkView.setAnimation(TalkframeAnimation);
			// Cancelling the previous timer keeps only one timeout pending.
			if (TalkTimer != null) {
				TalkTimer.cancel();
			}
			TalkTimer = new Timer();
			TalkTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread; if talk is still open, it closes it and reports
					// through talkFailhandler.
					if (isTalk && TalkframeAnimation != null) {
						speak(false);
						talkFailhandler.sendEmptyMessage(0);
					}
				}
			}, 10000);
		} else {
			if (TalkframeAnimation != null) {
				TalkframeAnimation.cancel();
			}
			if (TalkTimer != null) {
				TalkTimer.cancel();
			}
			TalkframeAnimation = null;
			talkView.setAnimation(null);
		}
	}

	/**
	 * Zero-based channel of a network source, or 0 when there is none.
	 */
	private byte getChannelId() {
		byte channel = 0;
		if (mIdent != null) {
			if (mIdent.isNet()) {
				channel = ((SourceIdentNet) mIdent).getChanIndex();
			}
		}
		return channel;
	}

	private EyeVideoView.ptzEyeVideoViewCallBack mPtzEyeViedoViewCallBack;

	private ImageView audioView;// 监听控件
	private ImageView talkView;// 对讲控件
	private ImageView backGroundImage;


	public void initPtzEyeVideoView(EyeVideoView.ptzEyeVideoViewCallBack listener) {
		mPtzEyeViedoViewCallBack = listener;
	}

	
	/**
	 * Resets the digital zoom level and the pan offsets.
	 */
	public void cleanImage() {
		BitmapMagn = 0;
		xChange = 0;
		yChange = 0;
	}

	/**
	 * Digital zoom step, kept between 0 and 50 by changeImage.
	 */
	private int BitmapMagn;// 位图扩大比例
	private float xChange = 0;
	private float yChange = 0;

	private EyeRemoteCommand PTZCommand;

	/**
	 * 根据ActionControl操作矩阵
	 *
	 * @param actionControl
	 */
	public void changeImage(EyeRemoteCommand actionControl) {
		// ZoomIn and ZoomOut step the digital zoom within 0..50, and hitting a limit only resets
		// the pan. Any other command is sent to the camera as PTZ when not zoomed, or just
		// triggers a redraw when zoomed. Nothing happens unless the view is running.
		if (isRunning()) {
			if (actionControl == EyeRemoteCommand.ZoomIn) {// 放大
				if (BitmapMagn == 50) {
					xChange = 0;
					yChange = 0;
					return;
				} else {
					BitmapMagn++;
				}
			} else if (actionControl == EyeRemoteCommand.ZoomOut) {// 缩小
				if (BitmapMagn == 0) {
					xChange = 0;
					yChange = 0;
					return;
				} else {
					BitmapMagn--;
				}
			} else {
				if (BitmapMagn == 0) {
					remoteControlStart(actionControl);
					return;
				}
			}
			this.postInvalidate();
		}
	}

	private float scale;
	private PointF mid;

	/**
	 * Only stores the pinch scale and midpoint.
	 */
	public void changeImage(float scale, PointF mid) {
		this.scale = scale;
		this.mid = mid;
	}

	/**
	 * Pan offsets are accepted only while digitally zoomed.
	 */
	public void changeImage(float x, float y) {
		if (BitmapMagn != 0) {
			xChange = x;
			yChange = y;
			this.postInvalidate();
		}
	}

	/**
	 * Command codes sent to the camera by send_lt_ptz; Stop and any command without a case send
	 * MD_STOP.
	 */
	public static final byte MD_STOP = 0;
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;

	boolean isOperate = false;
	/**
	 * Reads the data source from player before the running check, so player must be non-null. The
	 * command is mapped to a numeric code and sent with step 4, and only devices with a UID
	 * receive it.
	 */
	private void send_lt_ptz(EyeRemoteCommand command) {
		GlnkDataSource source = (GlnkDataSource) player.getDataSource();
		if (isRunning()) {
			int cmd;

			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			deviceMgr.loadStoreAll();
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(mIdent.getRecordName());
			String version = null;
			if (info != null) {
				version = info.getDeviceInfo();
				byte address = mIdent.getChanIndex();
				switch (command) {
					case DirectLeft:
						cmd = MD_LEFT;
						Log.i(TAG, "send_lt_ptz ==> LEFT");
						break;
					case DirectRight:
						cmd = MD_RIGHT;
						Log.i(TAG, "send_lt_ptz ==> RIGHT");
						break;
					case DirectUp:
						cmd = MD_UP;
						Log.i(TAG, "send_lt_ptz ==> UP");
						break;
					case DirectDown:
						cmd = MD_DOWN;
						Log.i(TAG, "send_lt_ptz ==> DOWN");
						break;
					case ApertureInc:
						cmd = 13;
						break;
					case ApertureDec:
						cmd = 14;
						break;
					case FocusInc:
						cmd = 7;
						break;
					case FocusDec:
						cmd = 8;
						break;
					case ZoomIn:
						cmd = 6;
						break;
					case ZoomOut:
						cmd = 5;
						break;
					default:
						cmd = MD_STOP;
						break;
				}
				if(isGidDevice()) {
					source.getGlnkChannel().sendPTZCmd(cmd, 4);
				}
			}
		}
	}

	/**
	 * Button 0 is a press: it shows the pushed image and sends the command, with step 4 for the
	 * four direction codes 9..12 and 0 for the rest. Button 1 is a release that sends 0,0.
	 * Commands go out only while the TS core reports state 1.
	 */
	private void ExcuteCommand(View handle, int normalimage, int pushimage,
							   int button, byte command) {
		if (button == 0) {
			handle.setBackgroundResource(pushimage);
			isStopCloudCommand = false;

			int step = 0;
			if(command == 10 || command == 9 || command == 11 || command == 12){
				step = 4;
				System.out.println("发送云台命令：" + command + ",云台步长："
						+ step);
				if (pc.GetPlayerState() == 1) {
					pc.SetPtz(command, step);
				}
			} else {
				if (pc.GetPlayerState() == 1) {
					pc.SetPtz(command, step);
				}
				System.out.println("发送云台命令：" + command + ",云台步长："
						+ step);

			}

		} else if (button == 1) {
			handle.setBackgroundResource(normalimage);
			isStopCloudCommand = true;
			if (pc.GetPlayerState() == 1) {
				pc.SetPtz(0, 0);
			}
		}

	}

	private boolean isStopCloudCommand = false;

	/**
	 * 远程控制启动
	 *
	 * @param actionControl
	 */
	public void remoteControlStart(EyeRemoteCommand actionControl) {
		// Stop is handed to remoteControlStop, and repeating the command already active is
		// ignored. A new command is sent and its hint is shown.
		if (isRunning()) {
			if (actionControl == EyeRemoteCommand.Stop) {
				remoteControlStop();
			} else {
				if (PTZCommand != actionControl) {
					PTZCommand = actionControl;
					mRemoteStart = true;
					send_lt_ptz(actionControl);
					// 控制图标的更新 此处是更新调用提示
					int resid = getRemoteControlText(actionControl);
					textHandler.sendEmptyMessage(resid);
				}
			}
		}
	}

	/**
	 * 远程控制停止
	 */
	public void remoteControlStop() {
		// Acts only after remoteControlStart; it sends Stop once and restores the channel label.
		if (isRunning() && mRemoteStart) {
			mRemoteStart = false;
			if (PTZCommand != EyeRemoteCommand.Stop) {
				PTZCommand = EyeRemoteCommand.Stop;
				send_lt_ptz(EyeRemoteCommand.Stop);
				setTextRun(false);
			}
		}
	}

	/**
	 * 触摸屏控制停止
	 */
	public void touchControlStop() {
	}

	/**
	 * Gives year_month_day_hour_minute_second in the default time zone, used as the snapshot file
	 * name before ".png".
	 */
	public static String getFileNameWithDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return dateFormat.format(date);
	}

	/**
	 * Toggles TS audio only while the core is playing (state 1).
	 */
	public void setAudioTS(){
		if (isPlayedTS()) {
			if(isAudioTS){
				pc.CloseAudio();
				isAudioTS = false;
			} else {
				pc.OpenAudio();
				isAudioTS = true;
			}
		}
	}

	public boolean isPlayedTS() {
		return pc != null && pc.GetPlayerState() == 1;
	}

	/**
	 * Each call starts push-to-talk on a new thread so the caller is not blocked.
	 */
	public void setTalkTS(){
		if (pc != null) {
			new Thread(){
				@Override
				public void run() {
					pc.StartPPTAudio();
				};
			}.start();
		}
	}

	
	/**
	 * In TS mode, the core saves a PNG under the first FileValues folder, then the record name,
	 * then the one-based channel. Otherwise the current frame is passed to FileManager.savePhoto.
	 * Returns true even when no player exists.
	 */
	public boolean saveImage() {

		synchronized (lock) {
			if (isTS) {
				if (pc != null) {
					String savePath = FileValues.createFileUseFor[0] + File.separator
							+ mIdent.getRecordName() + File.separator
							+ (mIdent.getChanIndex() + 1);
					pc.SetAlbumPath(savePath);
					Log.i(TAG, "saveImage() ==> savePath = " + savePath);
					pc.SetSnapPicture(true, getFileNameWithDate() + ".png");
					Toast.makeText(mContext, R.string.IDS_FILE, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (player != null) {
					Bitmap bitmap = player.getFrame();
					FileManager.savePhoto(bitmap, mIdent.getRecordName(),
							mIdent.getChanIndex() + 1);
					Toast.makeText(mContext, R.string.IDS_FILE, Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
	}

	private TextView debugText;

	/**
	 * Code 1 schedules VIDEO_STARTCONNECT after 1 s. Codes 2, 22, 5, 6 and 24 become errors 19,
	 * 20, 32, 33 and 35, and other codes are ignored.
	 */
	@Override
	public void onAuthorized(int arg0) {
		if (arg0 == 1) {
			textHandler.sendEmptyMessageDelayed(VIDEO_STARTCONNECT, 1000);
		} else if(arg0 == 2){
			onUpdateState(EyeSourceTrans.TransState.TransStateErr,19);
		} else if(arg0 == 22){
			onUpdateState(EyeSourceTrans.TransState.TransStateErr,20);
		} else if(arg0 == 5){
			onUpdateState(EyeSourceTrans.TransState.TransStateErr,32);
		} else if(arg0 == 6){
			onUpdateState(EyeSourceTrans.TransState.TransStateErr,33);			
		} else if(arg0 == 24){
			onUpdateState(EyeSourceTrans.TransState.TransStateErr,35);
		}
	}

	@Override
	public void onConnected(int arg0, String arg1, int arg2) {
	}

	@Override
	public void onConnecting() {
	}

	/**
	 * Forwards bytes per second in arg1 under what 19, the value of DATARATE.
	 */
	@Override
	public void onDataRate(int arg0) {
		Message msg = new Message();
		msg.arg1 = arg0;
		msg.what = 19;
		textHandler.sendMessage(msg);
	}

	@Override
	public void onDisconnected(int arg0) {
	}

	@Override
	public void onGetFwdAddr(int arg0, String arg1, int arg2) {
	}

	@Override
	public void onModeChanged(int arg0, String arg1, int arg2) {
	}

	@Override
	public void onPermision(int arg0) {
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
	public void onIOCtrl(int arg0, byte[] arg1) {
	}

	@Override
	public void onIOCtrlByManu(byte[] arg0) {
	}

	@Override
	public void onJsonDataRsp(byte[] arg0) {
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
	public void onOpenVideoProcess(int arg0) {
	}

	@Override
	public void onRemoteFileCtrlResp2(int arg0, int arg1) {
	}

	@Override
	public void onRemoteFileEOF() {
	}

	@Override
	public void onRemoteFileResp(int arg0, int arg1, int arg2) {
	}

	@Override
	public void onTalkingResp(int arg0) {
	}

	@Override
	public void onVideoFrameRate(int arg0) {

	}
	
	private int videoWidth;
	private int videoHeight;
	/**
	 * Posts VIDEO_SIZE_CHANGE (15) so textHandler stores the size and builds the matrix.
	 */
	@Override
	public void onVideoSizeChanged(VideoRenderer vr, int width, int height) {
		Log.i(TAG, "onVideoSizeChanged ==> ");

		Message msg = new Message();
		msg.what = 15;
		msg.arg1 = width;
		msg.arg2 = height;
		textHandler.sendMessage(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	/**
	 * h becomes 1 for landscape and 2 for portrait. textHandler tests what == 1 before
	 * VIDEO_LOCATE_TO, which has the same value, so this message refreshes the channel label.
	 */
	private void changeLayout(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e(TAG, "横屏");
			h = 1;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			h = 2;
			Log.e(TAG, "竖屏");
		}
		textHandler.sendEmptyMessage(1);
	}



	/**
	 * 明确videoview的尺寸
	 *
	 * @param winWidth
	 * @param winHeight
	 */
	private void videoviewLocateTo(int winWidth, int winHeight) {
		// Sets mVideoView to the given size at the top-left corner, with 1 px right and bottom
		// margins.
		LayoutParams rlParams = (LayoutParams) mVideoView.getLayoutParams();
		rlParams.leftMargin = 0;
		rlParams.topMargin = 0;
		rlParams.rightMargin = 1;
		rlParams.bottomMargin = 1;
		rlParams.width = winWidth;
		rlParams.height = winHeight;
		mVideoView.setLayoutParams(rlParams);
	}


	private int permssionValue;

	/**
	 * Children are added in a fixed order, and later children draw on top: the AView and the TS
	 * view cover the background image, and the channel and debug text sit above the video. In this
	 * constructor the REC label starts visible.
	 */
	public EyeVideoDecView(Context context, int index) {
		super(context);
		mContext = context;
		if (GlobalUtil.ChannelDisplay) {
			mChannelText = new TextView(context);
			mChannelText.setSingleLine(true);
		}
		mNoteTextView = new TextView(context);
		mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mNoteTextView.setSingleLine(true);


		RecodingText = new TextView(context);
		audioView = new ImageView(context);
		talkView = new ImageView(context);
		backGroundImage = new ImageView(context);
		addView(audioView);
		addView(talkView);
		audioView.setImageResource(R.drawable.moveableview_sound);
		talkView.setImageResource(R.drawable.moveableview_speaker);
		addView(mNoteTextView);
		addView(RecodingText);
		addView(backGroundImage);
		mVideoView = new AView(context);
		mVideoView.setBackgroundColor(Color.BLACK);
		addView(mVideoView);
		mTSVideoView = new ImageView(context);
		mTSVideoView.setBackgroundColor(Color.BLACK);
		addView(mTSVideoView);
		if (GlobalUtil.ChannelDisplay) {
			addView(mChannelText);
			// The channel number is shown one-based, so index 0 shows "1".
			int tIndex = index + 1;
			mChannelText.setText("" + tIndex);
		}
		RecodingText.setText(context.getString(R.string.IDS_REC).toString());
		RecodingText.setTextColor(Color.RED);
		RecodingText.setVisibility(View.VISIBLE);
		audioView.setVisibility(View.GONE);
		talkView.setVisibility(View.GONE);
		if (GlobalUtil.DEBUG) {
			debugText = new TextView(context);
			debugText.setSingleLine(false);
			addView(debugText);
			debugText.setTextColor(Color.RED);
			debugText.setText("debug mode");
		}

		setWillNotDraw(false);
		mIndex = index;
		
		mBgBitmap = LogoBitmapUtil.getInstance(mContext, mIsDrawBgBitmap);
	}

	/**
	 * Inflation constructor: index 0, REC label hidden, and no initial debug text.
	 */
	@SuppressLint("NewApi")
	public EyeVideoDecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (GlobalUtil.ChannelDisplay) {
			mChannelText = new TextView(context);
			mChannelText.setSingleLine(true);
		}
		mNoteTextView = new TextView(context);
		mNoteTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mNoteTextView.setSingleLine(true);

		RecodingText = new TextView(context);
		audioView = new ImageView(context);
		talkView = new ImageView(context);
		backGroundImage = new ImageView(context);
		addView(audioView);
		addView(talkView);
		audioView.setImageResource(R.drawable.moveableview_sound);
		talkView.setImageResource(R.drawable.moveableview_speaker);
		addView(mNoteTextView);
		addView(RecodingText);
		addView(backGroundImage);
		mVideoView = new AView(context);
		mVideoView.setBackgroundColor(Color.BLACK);
		addView(mVideoView);
		mTSVideoView = new ImageView(context);
		mTSVideoView.setBackgroundColor(Color.BLACK);
		addView(mTSVideoView);
		RecodingText.setText(context.getString(R.string.IDS_REC).toString());
		RecodingText.setTextColor(Color.RED);
		RecodingText.setVisibility(View.GONE);
		audioView.setVisibility(View.GONE);
		talkView.setVisibility(View.GONE);
		if (GlobalUtil.DEBUG) {
			debugText = new TextView(context);
			debugText.setSingleLine(false);
			addView(debugText);
			debugText.setTextColor(Color.RED);
		}
		setWillNotDraw(false);
		mIndex = 0;
		
		// isOriginal still holds its default false here, because no setter can have run yet.
		mBgBitmap = LogoBitmapUtil.getInstance(mContext, isOriginal);
	}

	private AView mVideoView;

	public boolean isSavingVideo = false;// 是否正在存储视频

	int h = 1;

	/**
	 * Tested and then reset to true by stopSource to decide whether the player is released in the
	 * background.
	 */
	public boolean isSwitchStream = true;

	/**
	 * Set by requestSource from the device info string; it selects the PlayerCore path everywhere.
	 */
	private boolean isTS = false;

	public boolean isAudioTS = false;

	public Mp4Writer mMp4Writer = null;

	public H264HeaderParser mH264Parser = null;
	/**
	 * Set from the decoded frame size and shown in the bit-rate label.
	 */
	public int mStreamWidth = 0;
	public int mStreamHeight = 0;
	public int mStreamFrameRate = 0;
	public int mVideoBitrate = 0;

	/**
	 * Sets streamMode to 0 for main or 1 for sub, even when there is no ident yet. For UIDs
	 * starting "av" or device info containing CompanyIdentity2, requestSource is called with the
	 * same ident, which restarts only if the view is not running. The switch message is then
	 * replaced by the channel label after 1 s.
	 */
	public void setVideoStreamMode(boolean isMain) {
		int viewmode = isMain ? com.sydefen.protocol.OWSP_StreamType.OWSP_VIEWMODE_HD : com.sydefen.protocol.OWSP_StreamType.OWSP_VIEWMODE_SD;
		if(isMain){
			streamMode = 0;
		}else{
			streamMode = 1;
		}

		if(mIdent == null){

			GLog.I("EyeVideoView","setVideoStreamMode mIdent NULL+++++++++++++++++++++ ");
			return;
		}

		SourceIdent ident = mIdent;
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
		GLog.I("EyeVideoView","setVideoStreamMode mIdent " + ident.getRecordName());
		if (info != null && info.getUID() != null && info.getUID().toLowerCase().startsWith("av")){
			requestSource(
					ident,
					streamMode,
					2,
					true, null,
					ident.getVersion(), false,
					listener);
		} else if (info != null && info.getDeviceInfo() != null
				&& info.getDeviceInfo().contains(GlobalUtil.CompanyIdentity2)) {
			requestSource(ident, streamMode, 2, true, null,
					ident.getVersion(), false,
					listener);
		} else {
			sendChangeVideoMode(viewmode);
		}
		textHandler.sendEmptyMessage(isMain ? R.string.switch_stream_main : R.string.switch_stream_sub);
		textHandler.sendEmptyMessageDelayed(0, 1000);

	}

	/**
	 * Only recycles when a background bitmap is in use, and then also recycles the shared logo.
	 */
	public void recyclyLogo(){
		if(mIsDrawBgBitmap){
			if(mBgBitmap != null && !mBgBitmap.isRecycled()){
				mBgBitmap.recycle();
			}
			LogoBitmapUtil.recycleLogo();
		}
	}

	public void sendChangeVideoMode(int mode) {
		if (!isRunning()) {

		}
	}

	/**
	 * Dispatches by what: 0 and 1 refresh the label, record_play_end goes to the listener, 15
	 * stores the frame size, 512 runs post-login checks, and 19 shows the bit rate. Any other
	 * value is treated as a string resource id, or -1 to clear.
	 */
	protected Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int arg = msg.what;
			if (arg == 0) {
				setTextRun(false);
			} else if (arg == 1) {
				setTextRun(true);
			} else if (arg == R.string.record_play_end) {
				if (listener != null) {
					listener.onRecordResponse(mIdent,R.string.record_play_end);
				}
			}else if(arg == VIDEO_LOCATE_TO){
				videoviewLocateTo(getWidth(), getHeight());
			}else if (arg == VIDEO_SIZE_CHANGE){
				videoWidth = msg.arg1;
				videoHeight = msg.arg2;
				mStreamWidth = videoWidth;
				mStreamHeight = videoHeight;
				// renderer is created by startConnect, so size messages must follow a GlnkPlayer
				// start.
				initMatrix2(renderer.getMatrix(), videoWidth, videoHeight);
				Log.i(TAG, "VIDEO_SIZE_CHANGE ==> videoWidth = " + videoWidth + " videoHeight = " + videoHeight);
			}else if(arg == VIDEO_STARTCONNECT){
				if (mVideoView != null && mIdent != null) {
					if (mIdent.getPlayRecord()) {
						RecordFile recorFile = GlobalUtil.recorFile;
						int test = source.remoteFileRequest(recorFile.fileName);
						Log.d("Tomo", "remote file = " + recorFile.fileName + test);
					}else{
						deviceMgr.loadStoreAll();
						EyeDeviceInfo info = deviceMgr.getDeviceInfo(mIdent.getRecordName());
						if (info != null) {
							int channelTotal = info.getChanTotal();
							GLog.I(TAG, "info channelTotal = " + channelTotal);
							if (source != null) {
								int getRealTotal = (Integer) source.getDeviceInfo().get("channelNum");
								GLog.I(TAG, "mChannel getRealTotal = " + getRealTotal + "info.getDeviceName() " + info.getDeviceName());
								if (getRealTotal > 0 && channelTotal != getRealTotal) {
									info.setChanTotal((byte) getRealTotal);
									deviceMgr.saveStore(info.getDeviceName());
									listener.notifyUpChannelNum(mIdent);
								}
								String ss = (String) source.getDeviceInfo().get("comid");
								GLog.I("Pell","ss = " + ss);
								int getFishEye = Integer.parseInt(source.getDeviceInfo().get("reserve1").toString());
								int getSpilt = Integer.parseInt(source.getDeviceInfo().get("reserve2").toString());
								if (getFishEye == 1 && mIdent.getChanIndex() == 0) {
									GLog.I(TAG, "notifyIsNewSDK =============== ");
									listener.onIsNewSDK();
								}
							}
						}
					}
				}
			} else if (arg == DATARATE) {
				int dateRate = msg.arg1;
				// Shown with the channel and video size: 3000 B/s gives "CH1/320x240/2 KB/s".
				onVideoBitRate(dateRate / 1024 + " KB/s");
				if(listener != null){
					listener.onVideoStreamOut();
				}
			} else {
				setText(arg);
			}
		}
	};

	/**
	 * Reports the running flag for the current ident to EyeSourceMgr and returns its result.
	 */
	public boolean setIsRunNing(boolean isRunNing) {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		return srcMgr.setIsRunNing(mIdent, null, isRunNing);
	}

	public boolean getIsVideoStreamMain() {
		return streamMode == 0 ? true : false;
	}

	/**
	 * Offsets left by initMatrix; each rebuild shifts by the new offset minus these previous ones.
	 */
	private float nextHeight = 0;
	private float nextWidth = 0;

	public float getNextHeight() {
		return nextHeight;
	}

	public void setNextHeight(float nextHeight) {
		this.nextHeight = nextHeight;
	}

	public float getNextWidth() {
		return nextWidth;
	}

	public void setNextWidth(float nextWidth) {
		this.nextWidth = nextWidth;
	}

	private long mRecordDuration = 0;
	private long mPlayNowTimeStamp = 0;

	public long getDuration() {
		return mRecordDuration;
	}

	private void setDuration(long duration) {
		mRecordDuration = duration;
	}

	private void setPlayNowTimestamp(long timestamp) {
		mPlayNowTimeStamp = timestamp;
	}

	public long getPlayingTimestamp() {
		return mPlayNowTimeStamp;
	}

	public void setFishSetting(int value) {
		EyeSourceMgr mgr = EyeSourceMgr.getInstance();
		mgr.setFishSetting(mIdent,  value);
	}

	/**
	 * Suppressed for live view when permssionValue is 2. kbps must contain " KB/s", because the
	 * number before it is parsed into the rate window. Three readings below 3, such as 2, 1, 0,
	 * replace the label with net_bad in red when the device is an IPC.
	 */
	public void onVideoBitRate(final String kbps) {
		if (!isPlayBack && permssionValue == 2) {
			return;
		}

		if (mNoteTextView != null) {
			// The Handler binds to the calling thread's looper, so when called from textHandler
			// the update runs after the current message.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					String  FlowText = "";
					if(mStreamHeight == 0 || mStreamWidth == 0 ){
						FlowText =  "  " + getCH() + "/";
					}else{
						FlowText =  "  "  + getCH() + "/" + mStreamWidth + "x" + mStreamHeight + "/";
					}
					mNoteTextView.setText(FlowText + kbps);
					String ss = kbps.substring(0, kbps.indexOf(" KB/s"));
					rate[0] = rate[1];
					rate[1] = rate[2];
					rate[2] = Integer.parseInt(ss);
					if(mIsDrawBgBitmap){
						mNoteTextView.setTextColor(Color.WHITE);
					}
					if (rate[0] < 3 && rate[1] < 3 && rate[2] < 3 && GlobalUtil.IsIPCDev) {
						mNoteTextView.setText(R.string.net_bad);
						mNoteTextView.setTextColor(Color.RED);
					} else {
						mNoteTextView.setTextColor(Color.WHITE);
					}
				}
			});
		}
	}

	/**
	 * Multi-view labels use the zero-based channel and single view the one-based one, so chanIndex
	 * 0 gives "CH0" or "CH1"; both ISTOPSVIEW branches append the same value.
	 */
	private String getCH() {
		int channel = 0;
		if (mIdent != null) {
			if (mIdent.isNet()) {
				channel = ((SourceIdentNet) mIdent).getChanIndex();
			}
		}
		String CH = "CH";
		if (allPlay) {
			if (GlobalUtil.ISTOPSVIEW) {
				CH += channel;
			} else {
				CH += (channel);
			}
		} else {
			CH += (channel + 1);
		}
		return CH;
	}




	private int mIndex;
	private Matrix matrix = new Matrix();
	float values[] = new float[9];
	private RectF dst = new RectF();
	private Rect src = new Rect();

	/**
	 * Overrides View.getMatrix to return this field instead of the view's transform.
	 */
	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	void setAViewRender(final AViewRenderer render)
	{
		renderer = render;
	}

	/**
	 * Indices 2 and 5 of a Matrix value array are the x and y translation, that is, the top-left
	 * corner of the mapped image.
	 */
	private PointF getLeftPointF() {
		matrix.getValues(values);
		float x = values[2];
		float y = values[5];
		PointF leftPoint = new PointF(x, y);
		return leftPoint;
	}

	private PointF leftPointF;
	private PointF rightPointF;


	public TextView getLuxiangImage() {
		return RecodingText;
	}

	public void setLuxiangImage(boolean isSaveVideo) {
		RecodingText.setVisibility(isSaveVideo ? View.VISIBLE : View.GONE);
	}

	public int getVersion() {
		return Version;
	}

	/**
	 * Saves a snapshot only while running with external storage mounted, and returns true even
	 * when no player exists.
	 */
	public boolean SaveThumbnail() {
		if (isRunning()) {
			boolean sdFlag = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdFlag) {
				synchronized (lock) {
					if (player != null) {
						Bitmap bitmap = player.getFrame();
						FileManager.saveSnapShot(bitmap, mIdent.getRecordName(),
								mIdent.getChanIndex() + 1);
					}

					return true;
				}
			}
		}
		return false;

	}

	public void stopKeepAlive() {
		EyeSourceMgr sourceMgr =  EyeSourceMgr.getInstance();
		sourceMgr.stopKeepAlive(mIdent);
	}


	/**
	 * Message codes for textHandler; VIDEO_LOCATE_TO shares 1 with the label refresh code, which
	 * is checked first.
	 */
	private static final int VIDEO_LOCATE_TO = 1;
	private static final int VIDEO_STARTCONNECT = 512;
	private static final int DATARATE = 19;
	private static final int VIDEO_SIZE_CHANGE = 15;

	public boolean isSavingVideo() {
		return misSavingVideo;
	}

	private boolean misSavingVideo = false;

	/**
	 * Hides the REC label and stops TS or Glnk recording if it is active. It then clears the first
	 * of nine GlobalUtil.luxiangFile slots whose path ends with RceordfilePath, and shows
	 * luxiangend for 3 s before restoring the label.
	 */
	public void saveVideoEnd() {
		if(RecodingText != null){
			RecodingText.setVisibility(View.GONE);
		}

		synchronized (lock) {
			if (isTS) {
				if (pc.GetIsSnapVideo()) {
					pc.SetSnapVideo(false);
				}} else {
				GlnkDataSource source = (GlnkDataSource) player.getDataSource();
					if (misSavingVideo){
						misSavingVideo = false;
						source.stopRecordVideo();
					}
			}
		}
		for (int i = 0; i < 9; i++) {
			if(GlobalUtil.luxiangFile[i].endsWith(RceordfilePath)){
				GlobalUtil.luxiangFile[i] = "";
				break;
			}
		}
		setTextForMoment(R.string.luxiangend, 3000);
	};

	/**
	 * The thumbnail is a fixed drawable in TS mode and the current frame otherwise, so the
	 * GlnkPlayer must exist. In TS mode an active recording is stopped, and a new one starts only
	 * while the core state is 1; either way true is returned. A null file returns false.
	 */
	@SuppressLint("NewApi")
	public boolean saveVideoBegin() {
		File saveFile = FileManager.createVidoFile(isTS ?   ((BitmapDrawable)mContext.getDrawable(R.drawable.snapshot_luxiang)).getBitmap(): player.getFrame(), mIdent.getRecordName(), mIdent.getChanIndex() + 1, 0, getContext());
		boolean isSaveVideo = false;
		if (saveFile != null) {
			RceordfilePath = saveFile.getPath();
			if(RecodingText != null){
				RecodingText.setVisibility(View.VISIBLE);
			}

			synchronized (lock) {
				if(isTS){
					if (isTS) {
						if (pc.GetIsSnapVideo()) {
							pc.SetSnapVideo(false);
						} else {
							if (pc.GetPlayerState() == 1) {
								pc.SetSnapVideo(true);
							}
						}
						isSaveVideo = true;
					}
				}else{
					GlnkDataSource source1 = (GlnkDataSource) player.getDataSource();
					if (!misSavingVideo) {
						misSavingVideo = true;
						// ".mp4" is appended when the path lacks it, so "/x/clip" records to
						// "/x/clip.mp4"; a second call while recording starts nothing.
						int errorCode = source1.startRecordVideo(2, -1 != RceordfilePath.indexOf(".mp4") ? RceordfilePath : RceordfilePath + ".mp4");
						System.out.println("startRecordVideo: " + errorCode);
					}
					isSaveVideo = true;
				}
			}
		}
		return isSaveVideo;
	}

	public boolean setPushToTalk(boolean isPush) {
		return false;
	}

	/**
	 * Fits the video inside the view by the smaller axis scale. For an 800x600 view and 640x480
	 * video, both scales are 1.25, and nextHeight = (600 - 480) / 2 = 60 in integer arithmetic.
	 * The offsets use the unscaled video size.
	 */
	private void initMatrix(final Matrix matrix, int videoWidth, int videoHeight) {
		if (!mRunning || mIdent == null || isPause()) {
			return;
		}
		matrix.reset();
		Log.e(TAG, "videoWidth = " + videoWidth + ",videoHeight = " + videoHeight);
		int winWidth = getWidth();
		int winHeight = getHeight();
		Log.e(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight);
		if (videoHeight != getHeight() || videoWidth != getWidth()) {
			float scaleHeight = (float) getHeight() / videoHeight;
			float scaleWidth = (float) getWidth() / videoWidth;
			float scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
			matrix.postScale(scale, scale);
			matrix.postTranslate(-nextWidth, -nextHeight);
			if (scale == scaleWidth) {
				nextWidth = 0;
				nextHeight = (getHeight() - videoHeight) / 2;
				matrix.postTranslate(nextWidth, nextHeight);
			} else {
				nextWidth = (getWidth() - videoWidth) / 2;
				nextHeight = 0;
				matrix.postTranslate(nextWidth, nextHeight);
			}
		}
	}

	/**
	 * Both sides smaller than the view: scale to the width and centre vertically, so 640x360 in
	 * 1080x720 gives scale 1.6875 and translateY 56.25. Otherwise the larger overflow picks the
	 * axis: 1920x1080 fits the width with scale 0.5625, and 720x1280 fits the height with scale
	 * 0.5625 and translateX 337.5.
	 */
	private void initMatrix2(final Matrix matrix, int videoWidth, int videoHeight) {
		if (!mRunning || mIdent == null || isPause()) {
			return;
		}
		matrix.reset();
		Log.e(TAG, "videoWidth = " + videoWidth + ",videoHeight = " + videoHeight);
		int winWidth = getWidth();
		int winHeight = getHeight();
		Log.e(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight);

		if (videoWidth <= getWidth() && videoHeight <= getHeight()) {
			//说明宽高都是小的，需要放大。以宽为基准。
			float scale = getWidth() / (videoWidth * 1.0f);
			Log.i(TAG, "当图片的宽高都小于屏幕宽高时  放大" + scale);
			matrix.postScale(scale, scale);
			float translateY = (getHeight() - videoHeight * scale) / 2.0f;
			matrix.postTranslate(0, translateY);
		} else if (videoWidth - getWidth() > videoHeight - getHeight()) {
			Log.i(TAG, "当图片宽度大于屏幕宽度时");
			//说明图片的宽度比较突出。按照屏幕宽度为基准。缩小
			float scale = getWidth() / (videoWidth * 1.0f);
			matrix.postScale(scale, scale);
			float translateY = (getHeight() - videoHeight * scale) / 2.0f;
			matrix.postTranslate(0, translateY);
		} else {
			Log.i(TAG, "当图片高度大于屏幕宽度时");
			//图片的高度比较突出，按照高度为基准缩小
			float scale = getHeight() / (videoHeight * 1.0f);
			matrix.postScale(scale, scale);
			float translateX = (getWidth() - videoWidth * scale) / 2.0f;
			matrix.postTranslate(translateX, 0);
		}
	}

	/**
	 * Sends totalTime to the remote file control with zero for both remaining arguments; pos and
	 * slider are not passed on, and source must exist.
	 */
	public void setVodCtrlPlayCmd(RecPlayCtrl playctrl, int totalTime, int pos, int slider) {
		source.getGlnkChannel().remoteFileCtrlRequest(playctrl, totalTime, 0, 0);

	}


}
