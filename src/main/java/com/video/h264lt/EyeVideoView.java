/*
 * Shows one video channel inside a ViewGroup, drawing decoded frames from EyeSourceMgr and laying
 * status text, audio and talk icons, a recording label and an optional debug line over them.
 * requestSource registers this view with EyeSourceMgr. The manager then calls back through
 * onUpdateData, onUpdateState, getFirstIFrame, onGetStreamInfo and the other overrides. Frames go
 * into mBitmap for onDraw and into mMp4Buffer, and they are also written to an MP4 file while
 * recording. textHandler carries status changes to the label. mRunning and mIdent tie everything
 * together: most commands do nothing until a source is running, and stopSource unregisters the
 * view and usually clears mIdent.
 */
package com.video.h264lt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentara.common.R;

import com.dorberio.adapter.EyeFrameData;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.EyeSourceMgr;
import com.sydefen.comm.EyeSourceTrans;
import com.sydefen.comm.SourceIdent;
import com.sydefen.comm.SourceIdentNet;
import com.sydefen.protocol.OWSP_StreamType;
import com.sydefen.protocol.StreamDataFormat;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.mp4.H264HeaderParser;
import common.mp4.Mp4Writer;
import common.util.Utils;

import glnk.media.AViewRenderer;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class EyeVideoView extends ViewGroup implements
		EyeSourceMgr.EyeSourceCallBack {
	private final String TAG = EyeVideoView.class.getSimpleName();
	/** 码流模式 0     --主码流，1     --子码流，2 	录像*/
	protected int streamMode = 1;
	/**
	 * Protocol version passed to the manager. onUpdateState switches it between 1 and 2 on error
	 * codes 23, 24 and 25. requestAddChannelStream and requestStopChannelStream act only when it
	 * is 1.
	 */
	private int Version = 1;
	/**
	 * Reconnect budget used by onUpdateState. Error codes 32 and 0 decrement it, and a reconnect
	 * happens only while it stays at 0 or above. getFirstIFrame resets it to 3, so the default 0
	 * means the first such error stops the source.
	 */
	private int MaxConnRetry = 0;


	/**
	 * Path returned by createVideoFile for the current recording. saveVideoEnd uses it to find and
	 * free its slot in GlobalUtil.luxiangFile.
	 */
	private String RceordfilePath="";
	
	/**
	 * Latest frame to draw; null sends onDraw to the idle background branch. In fit or zoom mode
	 * onDraw may replace it with a rescaled copy.
	 */
	private Bitmap mBitmap = null;

	private int group = 0; // 宫格组
	private TextView mChannelText = null;// 显示通道号	
	private TextView mNoteTextView = null;// 信息显示
	protected Context mContext;
	/**
	 * When true, the idle view draws mBgBitmap and the status text switches between black and
	 * white; when false the idle view is plain black.
	 */
	public boolean mIsDrawBgBitmap = GlobalUtil.IsDrawBgBitmap;
	private Bitmap mBgBitmap = null;
	/**
	 * The last three bitrate readings in KB/s, shifted left by onVideoBitRate. The seeds are all
	 * at least 3, so the low-network warning needs three real readings below 3 in a row.
	 */
	private int[] rate = { 5, 6, 7 };
	public boolean isPlayBack = false;
	private AViewRenderer renderer = null;
	/**
	 * Posted by setTextForMoment to bring back the channel label after a temporary message;
	 * setText removes it so a newer message is not overwritten.
	 */
	private Runnable mShowTextRunRoutine = new Runnable() {
		public void run() {
			setTextRun(false);
		}
	};
	/**
	 * Identity of the current source, null when idle. mIdentCopy is a snapshot taken on version
	 * errors and is the base that rePlay rebuilds from.
	 */
	public SourceIdent mIdent = null;
	public SourceIdent mIdentCopy = null;
	public boolean mRunning = false; // 取流标记
	public boolean mPause = false;
	public boolean mRemoteStart = false;
	private byte[] channelGroup;
	private int dataType;
	private boolean isOriginal;
	private boolean allPlay;
    private boolean isAudio;
    protected boolean isTalk;
    private Timer TalkTimer;
	private AlphaAnimation TalkframeAnimation;
	protected ImageView audioView;
	protected ImageView talkView;
	private ImageView backGroundImage;
	private String debugString;
	private TextView debugText;
	/**
	 * Receives what=0 from the talk Timer thread so that onTalkRespone(false) runs on the thread
	 * this Handler was created on, not on the timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler talkFailhandler =new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onTalkRespone(false);
				break;
			}
		}
	};
	protected EyeVideoCallBack listener;
	/**
	 * Digital zoom level, stepped by changeImage(cmd) between 0 and 50. At 0 there is no zoom, and
	 * direction commands go to the camera as PTZ instead of panning.
	 */
	private int BitmapMagn;
	/**
	 * Pending pan offsets set by changeImage(x, y). onDraw applies them once and then resets both
	 * to 0.
	 */
	private float xChange ;
	private float yChange ;
	/**
	 * Top-left and bottom-right corners of the transformed bitmap, recomputed in onDraw to decide
	 * whether a pan would expose an edge.
	 */
	private PointF leftPointF;
	private PointF rightPointF;
	private EyeRemoteCommand PTZCommand;
	private ptzEyeVideoViewCallBack mPtzEyeViedoViewCallBack;
	/**绘制用矩形对象*/
	private RectF dst=new RectF();
	private Rect src=new Rect();
	/**
	 * Persistent transform for fit and zoom modes. It holds the letterbox offset
	 * nextWidth/nextHeight plus any accumulated zoom and pan.
	 */
	private Matrix matrix =new Matrix();
	
	/**
	 * Scratch array for the 9 matrix entries, filled by matrix.getValues in onDraw; it is
	 * allocated in the initializer block below.
	 */
	float[] values;
	/**
	 * Letterbox offset last added to matrix. onDraw subtracts the old offset before adding a new
	 * one so offsets do not pile up.
	 */
	private float nextHeight=0;
	private float nextWidth=0;
	/**
	 * Pinch factor and focal point set by changeImage(float, PointF). onDraw applies the factor
	 * once and then resets scale to 1.
	 */
	private float scale;
	private PointF mid;
	/**
	 * Set when edge panning has sent a PTZ command; it blocks further commands until the 500 ms
	 * runnable in onDraw clears it.
	 */
	boolean isOperate=false;
	{
		this.values=new float[9];
	}
	/**
	 * Recording state: the writer, an H.264 header parser cleared at start and end, and stream
	 * parameters from onGetStreamInfo used for the MP4 track.
	 */
	public Mp4Writer	mMp4Writer = null;
	public H264HeaderParser	mH264Parser = null;
	public int	mStreamWidth = 0;
	public int	mStreamHeight = 0;
	public int	mStreamFrameRate = 0;
	public int	mVideoBitrate = 0;
	/**
	 * Frames since the most recent I-frame, kept by updateMp4Buffer so that a recording started
	 * mid-stream can begin from a decodable frame.
	 */
	public LinkedList<EyeFrameData> mMp4Buffer = null;

	/**
	 * Message codes: 0 restores the channel label unless there is no frame yet, 1 forces it,
	 * record_play_end is forwarded to the listener, and any other value is shown as a string
	 * resource, where a negative value clears the text.
	 */
	protected Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 0) {// go back draw current stream.
				setTextRun(false);
			} else if (what == 1) {
				setTextRun(true);
			} else if (what == R.string.record_play_end) {
				if (listener != null) {
					listener.onRecordResponse(mIdent, R.string.record_play_end);
				}
			} else {
				setText(what);
			}
		}
	};
	
	/** 当前录像回放时长 */
	private long mRecordDuration = 0;
	/** 当前播放到的时间戳 */
	private long mPlayNowTimeStamp = 0;
	private TextView RecodingText;
	
	/**
	 * First I-frame of the stream, stored by getFirstIFrame and written first by saveVideoBegin.
	 */
	EyeFrameData firstIframe;
	EyeDeviceManager deviceMgr =EyeDeviceManager.getInstance();
	/**
	 * Pending request to start recording on the next onUpdateData. The isSavingVideo() method
	 * instead reports whether the writer is currently open.
	 */
	public boolean isSavingVideo=false;
	public boolean isSavingVideo() {
		return mMp4Writer != null ?  mMp4Writer.IsOpen():false;
	}

	private int mIndex;
	/**
	 * Turning the logo off recycles it and redraws black; turning it on fetches it again from
	 * LogoBitmapUtil.
	 */
	public void setBgBitmap(boolean show) {
		mIsDrawBgBitmap = show;
		if(mIsDrawBgBitmap==false){
			if (mBgBitmap != null && !mBgBitmap.isRecycled()){
				mBgBitmap.recycle();
			}
			recyclyLogo();
			mBgBitmap =null;
			postInvalidate();
		}else{
			mBgBitmap =LogoBitmapUtil.getInstance(mContext,show);
			postInvalidate();
		}
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public int getStreamValue() {
		return streamValue;
	}

	public void setStreamValue(int streamValue) {
		this.streamValue = streamValue;
	}

	private int streamValue;

	/**
	 * The children are added here and positioned by hand in onSizeChanged. setWillNotDraw(false)
	 * is needed because a ViewGroup skips onDraw by default. With ChannelDisplay on, the label
	 * shows the one-based index, for example index 0 shows "1".
	 */
	public EyeVideoView(Context context, int index) {
		super(context);
		mContext = context;
		if(GlobalUtil.ChannelDisplay){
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
		audioView.setImageResource(R.drawable.moveableview_sound);
		talkView.setImageResource(R.drawable.moveableview_speaker);
		addView(mNoteTextView);
		addView(RecodingText);
		addView(audioView);
		addView(talkView);
		addView(backGroundImage);
		if(GlobalUtil.ChannelDisplay){
		addView(mChannelText);
		mChannelText.setText((index+1)+"");
		}
		RecodingText.setText(context.getString(R.string.IDS_REC).toString());
		RecodingText.setTextColor(Color.RED);
		
        RecodingText.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        talkView.setVisibility(View.GONE);
        if(GlobalUtil.DEBUG){
            debugText = new TextView(context);
            debugText.setSingleLine(false);
            addView(debugText);
            debugText.setTextColor(Color.RED);
        }

		setWillNotDraw(false);
		mIndex = index;
		setBackgroundColor(Color.BLACK);
		mBgBitmap =LogoBitmapUtil.getInstance(mContext,mIsDrawBgBitmap);
	}

	@SuppressLint("NewApi")
	public EyeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if(GlobalUtil.ChannelDisplay){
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
		audioView.setImageResource(R.drawable.moveableview_sound);
		talkView.setImageResource(R.drawable.moveableview_speaker);
		addView(mNoteTextView);
		addView(RecodingText);
		addView(audioView);
		addView(talkView);
		addView(backGroundImage);
		RecodingText.setText(context.getString(R.string.IDS_REC).toString());
       
		RecodingText.setTextColor(Color.RED);
	
       RecodingText.setVisibility(View.GONE);
		
		
		  audioView.setVisibility(View.GONE);
	        talkView.setVisibility(View.GONE);
        if(GlobalUtil.DEBUG){
            debugText = new TextView(context);
            debugText.setSingleLine(false);
            addView(debugText);
            debugText.setTextColor(Color.RED);
        }

		setWillNotDraw(false);
		mIndex = 0;
		setBackgroundColor(Color.BLACK);
		mBgBitmap=LogoBitmapUtil.getInstance(mContext,isOriginal);
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setVideoStyle(boolean tis) {
		isOriginal = tis;
	}

	/**
	 * Empty on purpose: the children get fixed positions in onSizeChanged instead of measured
	 * layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void setBackgroundResource(int backRd){
		backGroundImage.setBackgroundResource(backRd);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (GlobalUtil.ChannelDisplay) {
			mChannelText.layout(2, 2, w, h);
		}
		
		int lineH = mNoteTextView.getLineHeight();
		mNoteTextView.layout(2, h - lineH - 4, w, h);
		RecodingText.layout(w - lineH*3 , 1, w, h);
		audioView.layout(2, 2, 32, 32);
		talkView.layout(32, 2,  62, 32);
		backGroundImage.layout(0,0,w,h);
		if(GlobalUtil.DEBUG){
            if(GlobalUtil.ChannelDisplay){
                debugText.layout(20, 2, w, h);
            }else{
                debugText.layout(2, 2, w, h);
            }
        }
		if (w != oldw) {
			// TextView内文字长度超出后使用...
			Paint paint = new Paint();
			paint.setTextSize(mNoteTextView.getTextSize());
			String txt = mNoteTextView.getText().toString();
			float size = paint.measureText(txt);
			if (size > w - 2) {
				if (mNoteTextView.getEllipsize() != TextUtils.TruncateAt
						.valueOf("END")) {
					mNoteTextView.setEllipsize(TextUtils.TruncateAt
							.valueOf("END"));
				}
			} else {
				if (mNoteTextView.getEllipsize() != null) {
					mNoteTextView.setEllipsize(null);
				}
			}
		}
	}

	@Override
	protected void finalize() {
	}

	/**
	 * Shows a string resource or, for a negative id, clears the label and the debug text. Any
	 * pending restore of the channel label is cancelled first.
	 */
	private void setText(int resId) {
		if (mNoteTextView != null) {
			if (!this.isRunning()) {
				mNoteTextView.setText("");
			}
			removeCallbacks(mShowTextRunRoutine);
			if (resId < 0) {
				mNoteTextView.setText("");
                if(GlobalUtil.DEBUG){
                    debugText.setText("");
                }
			} else {
				mNoteTextView.setText(resId);
			}
			if (mIsDrawBgBitmap)
				mNoteTextView.setTextColor(Color.BLACK);
		}
	}

	public void setGroup(int mGroup) {
		group = mGroup;
	}

	public int getGroup() {
		return group;
	}

	public String getTextString() {
		return mNoteTextView.getText().toString();
	}

	/**
	 * Shows the "CHn" label for a running network source. It does nothing when updata is false and
	 * no frame has arrived yet. If the label is 20 px wider than the view, it is rebuilt from the
	 * record name, one character at a time, until adding "...CHn" would overflow. The listener is
	 * then told the stream is out.
	 */
	public void setTextRun(boolean updata) {
		Log.i(TAG, "setTextRun ==> updata = " + updata);
		if (mNoteTextView != null && isRunning()) {
			if (!updata && mBitmap == null) {
				return;
			}
			if (mIdent == null) {
				return;
			}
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
					String atitle = "";
					for (int i = 0; paint.measureText(atitle) + 20 < (viewLength - text2Length) && i < names.length; i++) {
						atitle += names[i];
					}
					text = atitle + endText;
				}
				mNoteTextView.setText(text);
				
				if (mIsDrawBgBitmap){
					mNoteTextView.setTextColor(Color.BLACK);
				}
					
				if(listener!=null)
					listener.onVideoStreamOut();
			}

		}
	}

	/**
	 * Shows a message and schedules the channel label to return after millis. postDelayed returns
	 * false when the message cannot be queued, and then the label is restored at once.
	 */
	private void setTextForMoment(int resId, long millis) {
		if (mNoteTextView != null) {
			setText(resId);
			if (mIsDrawBgBitmap)
				mNoteTextView.setTextColor(Color.WHITE);
			boolean result = postDelayed(mShowTextRunRoutine, millis);
			if (!result) {
				mShowTextRunRoutine.run();
			}
		}
	}

	/**
	 * Returns -1 for commands not listed, such as Stop, and setText treats -1 as clearing the
	 * label.
	 */
	private int getRemoteControlText(EyeRemoteCommand cmd) {
		int resId = -1;

		switch (cmd) {
		case DirectLeft:
			resId = R.string.IDS_Left;
			break;
		case DirectRight:
			resId = R.string.IDS_Right;
			break;
		case DirectUp:
			resId = R.string.IDS_Up;
			break;
		case DirectDown:
			resId = R.string.IDS_Down;
			break;
		case ApertureInc:
			resId = R.string.IDS_OpticalIn;
			break;
		case ApertureDec:
			resId = R.string.IDS_OpticalOut;
			break;
		case FocusInc:
			resId = R.string.IDS_FocusOut;
			break;
		case FocusDec:
			resId = R.string.IDS_FocusIn;
			break;
		case ZoomIn:
			resId = R.string.IDS_ZoomOut;
			break;
		case ZoomOut:
			resId = R.string.IDS_ZoomIn;
			break;
		default:
			break;
		}

		return resId;
	}

	public void setIndet(SourceIdent m_Ident) {
		this.mIdent = m_Ident;
	}

	public SourceIdent getIndet() {
		return mIdent;
	}

	/** 取流标记判断 */
	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Also pushes the flag to EyeSourceMgr for the current mIdent, so call it before mIdent is
	 * cleared if the manager must see it.
	 */
	public void setRunning(boolean val) {
		mRunning = val;
		this.setIsRunNing(mRunning);
	}

	/** 数据暂停标识 */
	public boolean isPause() {
		return mPause;
	}

	public void setPause(boolean pause) {
		mPause = pause;
	}

	/**
	 * Needs mIdentCopy, which the version error paths in onUpdateState set. It rebuilds the
	 * identity for the current channel and requests it again with the stored parameters.
	 */
	public void rePlay(){
		 SourceIdentNet Ident=SourceIdent.createSourceIdent(
				(SourceIdentNet) mIdentCopy, getChannelId());
		 Ident.setVersion(Version);
		requestSource(Ident, this.streamMode, this.dataType, true,
						channelGroup, Version, allPlay, listener);
	}
	
	public void setMaxConnectNum(int number){
		MaxConnRetry=number;
	}
	
	public int getMaxConnectNum(){
		return this.MaxConnRetry;
	}
	
	/**
	 * Shortcut request with dataType 2, no channel group and allPlay off, using the identity's own
	 * version.
	 */
	public void playRequestSource(SourceIdent ident,EyeVideoCallBack tlistener){
		requestSource(ident,this.streamMode,2,true,null,ident.getVersion(),
				false,tlistener);
	}

	/***
	 * 请求数据流
	 * @param mident  身份
	 * @param mstreamMode 码流模式 0     --主码流，1     --子码流，2 	录像
	 * @param run 取流标记判断
	 */
	public void requestSource(SourceIdent mident, int mstreamMode,
			int mdataType, boolean run, byte[] mchannelGroup, int mVersion,
			boolean mallPlay, EyeVideoCallBack mlistener) {
		// Gives up without network (getCurrentNetType -1) and shows the InternetOff text. With no
		// group given, the group defaults to the one-based channel, for example channel index 0
		// gives {1}. The stream is only reopened when nothing runs or the identity differs;
		// otherwise only the stored parameters change. A different live identity also drops the
		// old frame, and the old source is stopped with cleanup unless the new request is record
		// playback.
		if (mident == null) {
			return;
		}
		if(Utils.getCurrentNetType() == -1){
			textHandler.sendEmptyMessage(R.string.IDS_InternetOff);
			return;
		}
		listener = mlistener;
		this.streamMode = mstreamMode;
		this.dataType = mdataType;
		this.channelGroup = mchannelGroup;
		if (channelGroup == null) {
			channelGroup = new byte[] { (byte) (mident.getChanIndex() + 1) };
			mident.setChannelGroupIndex(channelGroup);
		}
		this.Version = mVersion;
		this.allPlay = mallPlay;
		if (!this.isRunning()||mIdent == null||!mIdent.equals(mident)) {
			if (mIdent != null && mident != null && !mIdent.equals(mident)
					&& !mident.getPlayRecord()) {
				mBitmap = null;
				postInvalidate();
			}
			GLog.I("March","ch"+mident.getChanIndex()+" EyeVideoView  requestSource ++++++++++++++++++++++++++++++++="+"stopSource ");
			// stopSource may set mIdent to null, so mIdent is only assigned the new identity after
			// it returns. The cast below assumes a network identity.
			this.stopSource(!mident.getPlayRecord());
			this.setRunning(run);
			mIdent = mident;
			GLog.I("March","ch "+mident.getChanIndex()+" Base requestSource "+this.streamMode );
			((SourceIdentNet) mIdent).setVersion(Version);
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.requestSource(mIdent, this, this.streamMode, dataType,
					Version, channelGroup);
			GLog.I("March","ch "+mident.getChanIndex()+"Base requestSource OK"  );
			// Shows the connecting text right away, since the manager reports state only later.
			onUpdateState(EyeSourceTrans.TransState.TransStateUnconn,
					0);
          if(GlobalUtil.DEBUG){
            debugText.setText("......");
          }
		}
	}

	public void SetEyeSourceCallBack(EyeSourceMgr.EyeSourceCallBack listener) {
		if (mIdent != null) {
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.SetEyeSourceCallBack(mIdent, listener, this);
		}
	}

	public EyeSourceMgr.EyeSourceCallBack getEyeSourceCallBack() {
		return this;
	}

	/**
	 * 取消显示。停流
	 */
	public void stopSource(boolean clean) {
		setRunning(false);
		if(clean){
			if(listener!=null){
				listener.onStopSource(mIdent);
			}
			if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
			mBitmap = null;
			textHandler.sendEmptyMessage(-1);
		}else{
			if(listener!=null)
			listener.onReConnect(mIdent);
		}
		if(mIdent!=null){
			if(!mIdent.getPlayRecord())
			cleanImage();
		}
		if(this.isSavingVideo()){
			saveVideoEnd();
			
		}
		if(getTalk()){
			setTalk(false);
		}
		if(getAudio()){
			setAudio(false);
		}
		if(mIdent!=null){
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.removeSource(mIdent,this);
			if (streamMode != 2 || mStreamFrameRate == 0) { //非录像取流
				mIdent = null;
				mRunning = false;
			}
		}
	}

	/** 重启取流模块 */
	public void restartSource() {
		restartSourceImpl(getChannelId());
	}

	/**
	 * The new identity, streamMode and dataType are captured before stopSource, because stopSource
	 * may clear mIdent. requestSource then sets the identity's version from the Version field.
	 */
	private void restartSourceImpl(byte chanIndex) {
		if (mIdent != null) {
			SourceIdentNet ident = SourceIdent.createSourceIdent(
					(SourceIdentNet) mIdent, chanIndex);
			ident.setVersion(2);
			int streamMode = this.streamMode;
			int dataType = this.dataType;
			this.stopSource(false);

			this.requestSource(ident, streamMode, dataType, true, channelGroup,
					Version, allPlay, listener);
		}
	}

	/**
	 * 请求切换通道
	 * 
	 * @param chanIndex
	 *            　目的通道
	 * @param inGroup
	 *            　group
	 */
	public void requestChanSwitch(byte chanIndex, boolean inGroup,int streamMode, int dataType) {
		// With inGroup, the target stays inside the current block of four channels. For example,
		// current 6 and chanIndex 1 give (6/4)*4 = 4, plus 1 % 4, so 5. The existing connection is
		// switched in place only if the target is not already streaming and the manager allows it;
		// otherwise a full request opens it.
		if (!isRunning())
			return;
		if (mIdent == null) {
			return;
		}
		boolean isNet = mIdent.isNet();
		if (isNet) {
			SourceIdentNet ident = (SourceIdentNet) mIdent;
			byte curChanIndex = ident.getChanIndex();
			byte dstChanIndex = chanIndex;
			if (inGroup) {
				dstChanIndex = (byte) (((byte) (curChanIndex / 4)) * 4);
				dstChanIndex = (byte) (dstChanIndex + ((byte) (chanIndex % 4)));
			}
			if (dstChanIndex != curChanIndex) {
				EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
				SourceIdentNet newIdent = SourceIdent.createSourceIdent(ident,
						dstChanIndex);
				boolean dstExist = srcMgr.searchSource(newIdent);
				boolean canSwitch  = srcMgr.canChanSwitch(ident, this);
				this.setText(R.string.IDS_ChangeChannel);
				if (!dstExist&&canSwitch) {
					
					srcMgr.requestChanSwitch(ident, this, dstChanIndex);
					
				} else {
					
					this.requestSource(newIdent, streamMode,
							dataType, true, channelGroup, Version, allPlay,
							listener);
				}
			}
		}
	}

	/**
	 * 请求多路切换通道
	 * @param srcchanIndex 源通道名称，比如（1=2=3=4）
	 * @param dstchanIndex 目的通道名称，比如（5=6=7=8）
	 */
	public void requestChanGroupSwitch(byte[] srcchanIndex, byte[] dstchanIndex) {
		// Sends nothing when the source and target groups are equal element by element.
		if (!isRunning())
			return;
		if (mIdent == null) {
			return;
		}
		boolean isNet = mIdent.isNet();
		if (isNet) {
			SourceIdentNet ident = (SourceIdentNet) mIdent;
			if (!Arrays.equals(srcchanIndex, dstchanIndex)) {
				EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
				
				this.setText(R.string.IDS_ChangeChannel);
				srcMgr.requestChanGroupSwitch(ident, this, srcchanIndex,
						dstchanIndex);
			}
		}
	}

	/**
	 * 请求向通道增加指定音频流
	 */
	public void requestAddChannelStream(byte[] addChannel, byte dataType) {
		// Only for network sources running protocol version 1.
		if (!isRunning())
			return;
		if (mIdent == null) {
			return;
		}
		boolean isNet = mIdent.isNet();
		if (isNet && Version == 1) {
			SourceIdentNet ident = (SourceIdentNet) mIdent;
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.requestAddChannelStream(ident, this, addChannel, dataType);
		}

	}

	/**
	 * 请求停止通道中的指定音视频流
	 */
	public void requestStopChannelStream(byte videoChannel, byte audioChannel) {
		// Like requestAddChannelStream, it acts only for network sources on version 1.
		if (!isRunning())
			return;
		if (mIdent == null) {
			return;
		}
		boolean isNet = mIdent.isNet();
		if (isNet && Version == 1) {
			SourceIdentNet ident = (SourceIdentNet) mIdent;
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.requestStopChannelStream(ident, this, videoChannel,
					audioChannel);
		}
	}

	public void setChannelGroup(byte[] mchannelGroup) {
		// mIdent must already be set, since the group is pushed into it here.
		this.channelGroup = mchannelGroup;
		mIdent.setChannelGroupIndex(channelGroup);
	}

	/** 音频状态判断 */
	public boolean getAudio() {
		return isAudio;
	}
	/**
	 * 设置音频状态
	 * @param audio	true 开启音频, false 关闭音频
	 */
	public boolean setAudio(boolean audio) {
		// The icon follows the manager's return value, not the requested state, so a failed enable
		// leaves it hidden.
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		isAudio = srcMgr.setAudio(mIdent, this, audio);
		audioView.setVisibility(isAudio? View.VISIBLE:View.GONE);
		return isAudio;
	}
	/** 对讲状态判断 */
	public boolean getTalk() {
		return isTalk;
	}
	
	public int getTalkImageVisib(){
		return talkView.getVisibility();
	}
	
	public boolean setTalk(boolean talk) {
		// When talk starts, the icon blinks and a 10-second limit begins. When talk stops or
		// fails, the blinking and the timer are cancelled and the icon is hidden.
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		isTalk = srcMgr.setTalk(mIdent, this, talk);
		if (!isTalk) {
			Log.i(TAG, "setTalk() ==> finishTalk");
			beginReqTalk(0);
			talkView.setVisibility(View.GONE);
		}else {
			Log.i(TAG, "setTalk() ==> talking");
			beginReqTalk(10000);
		}
		return isTalk;
	}
	
	@SuppressLint("NewApi")
	public void beginReqTalk(int time) {
		int duration = time/500;
		if (duration > 0 ) {
			Log.i(TAG, "beginReqTalk() ==> talking");
			this.talkView.setVisibility(View.VISIBLE);
			TalkframeAnimation = new AlphaAnimation(1.0f, 0.0f);     
			TalkframeAnimation.setDuration(100);//设置动画持续时间     
			TalkframeAnimation.setInterpolator(new LinearInterpolator());   
			TalkframeAnimation.setRepeatCount(Animation.INFINITE);   // 设置重复次数  
			TalkframeAnimation.setRepeatMode(Animation.REVERSE);   // 设置反方向执行  
          talkView.setAnimation(TalkframeAnimation);     
          
          //时机进行10s   时间到立即关闭对讲
          if (TalkTimer != null) {
              TalkTimer.cancel();
          }
          TalkTimer = new Timer();
          TalkTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (EyeVideoView.this.isTalk == true && TalkframeAnimation != null) {
					EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
					srcMgr.setTalk(mIdent, EyeVideoView.this, false);
					EyeVideoView.this.isTalk = false;
					talkFailhandler.sendEmptyMessage(0);
				}
			}
		}, 10000);
		}else {
			if (TalkframeAnimation != null) {
				TalkframeAnimation.cancel();
			}
			if (TalkTimer != null) {
				TalkTimer.cancel();
			}
			TalkframeAnimation = null;
			this.talkView.setAnimation(null);
		}
	}

 
	/**
	 * Returns 0 when there is no identity or it is not a network source.
	 */
	private byte getChannelId() {
		byte channel =0;
		if (mIdent==null) {
			return channel;
		}
		if (mIdent.isNet()) {
			channel = ((SourceIdentNet) mIdent).getChanIndex();
		}
		return channel;
	}

	public int getVideoFPS() {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		return srcMgr.getVideoFPS(mIdent, this);
	}
	
	public void cleanImage() {
		BitmapMagn=0;
		xChange=0;
		yChange=0;
	}
	
	/**
	 * ZoomIn and ZoomOut step the zoom within 0..50; at a limit they reset the pan and return
	 * without a redraw. At zoom 0, any other command goes to the camera as PTZ; while zoomed,
	 * other commands only redraw.
	 */
	public void changeImage(EyeRemoteCommand cmd) {
		if (!isRunning()) return;
		if(cmd == EyeRemoteCommand.ZoomIn){
			if(BitmapMagn==50){
				xChange=0;
				yChange=0;
				return;
			}
			BitmapMagn=BitmapMagn+1;
		}
		else if(cmd == EyeRemoteCommand.ZoomOut){
			if(BitmapMagn==0){
				xChange=0;
				yChange=0;
				return;
			}
			BitmapMagn=BitmapMagn-1;
		}else{
			if(BitmapMagn==0) {
				remoteControlStart(cmd);
				return;
			}
		}
		
		this.postInvalidate();
	}
	
	/**
	 * Only stores the values; they take effect on the next zoomed draw.
	 */
	public void changeImage(float scale, PointF mid) {
		this.scale=scale;
		this.mid=mid;
		
	}
	
	/**
	 * Panning is ignored unless the image is zoomed.
	 */
	public void changeImage(float xChange, float yChange) {
		if(BitmapMagn!=0){
			this.xChange=xChange;
			this.yChange=yChange;
			this.postInvalidate();
		}
	}
	

	public void remoteLock(String password, int action) {
		if (!isRunning())
			return;
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		srcMgr.remoteLock(mIdent, this, password, action);
	}

	/**
	 * A repeated command is ignored until a Stop resets PTZCommand. Stop goes through
	 * remoteControlStop so the label is restored.
	 */
	public void remoteControlStart(EyeRemoteCommand cmd) {
		if (!isRunning()) {
			return;
		}
		if(cmd ==EyeRemoteCommand.Stop){
			remoteControlStop();
		}
		else if(PTZCommand != cmd){
			PTZCommand = cmd;
			mRemoteStart = true;
			EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
			srcMgr.remoteControl(mIdent, this, cmd);
			int resId = getRemoteControlText(cmd);
			textHandler.sendEmptyMessage(resId);
		}
	}

	/**
	 * Sends Stop only if a command is active and the last one sent was not Stop, then restores the
	 * channel label.
	 */
	public void remoteControlStop() {
		if (!isRunning())
			return;
		if (mRemoteStart) {
			mRemoteStart = false;
			if(PTZCommand !=EyeRemoteCommand.Stop){
				PTZCommand = EyeRemoteCommand.Stop;
				EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
				srcMgr.remoteControl(mIdent, this,EyeRemoteCommand.Stop);
				setTextRun(false);
			}
		}
	}
	
	public void touchControlStop() {
		if (!isRunning())
			return;
		if (mRemoteStart) {
			mRemoteStart = false;
			if(PTZCommand !=EyeRemoteCommand.Stop){
				PTZCommand = EyeRemoteCommand.Stop;
				EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
				srcMgr.remoteControl(mIdent, this, EyeRemoteCommand.Stop);
				setTextRun(false);
			}
		}
	}
    
    
    /**
     * Needs a running source, mounted external storage and a current frame. On success, the
     * saved-file message shows for 3 seconds.
     */
    public boolean saveImage(){
        if (!this.isRunning())
            return false;
        String storage = Environment.getExternalStorageState();
        boolean sdcardExit = storage.equals(android.os.Environment.MEDIA_MOUNTED);
        if (!sdcardExit) {
        	return false;
        } else {
            Bitmap tempBmp = mBitmap;
            if (tempBmp != null) {
                FileManager.savePhoto(tempBmp, this.mIdent.getRecordName(),
                        mIdent.getChanIndex() + 1);
                this.setTextForMoment(R.string.IDS_FILE, 3000);
                return true;
            }
        }
        return false;
    }


	/** 设置字符串显示 如：CH1 */
	private String getCH() {
		int channel =0;
		if (mIdent != null && mIdent.isNet()) {
			channel = ((SourceIdentNet) mIdent).getChanIndex();
		}
		String CH = "CH";
		if (allPlay) {
			if(GlobalUtil.ISTOPSVIEW)
				CH += channel;
			else
			CH += (channel);
		} else {
			CH += channel + 1;
		}
		return CH;
	}

	/**
	 * Pulls the frame from the manager's transport. If no transport exists, the frame is cleared
	 * without a redraw.
	 */
	private void setBitmap() {
		EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
		EyeSourceTrans trans = srcMgr.searchSource(mIdent, this);
		if (trans == null) {
			mBitmap = null;
		} else {
			mBitmap = trans.getBitmap();
			this.postInvalidate();
		}
	}

	private void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		this.postInvalidate();
	}

	/**
	 * @return 返回Bitmap
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mRunning && mIdent != null && mBitmap != null) {
			int viewW = this.getWidth();
			int viewH = this.getHeight();
			// Check view state pause or not.
			if (isPause()) {
				return;
			}
			if (!isOriginal && BitmapMagn == 0) {
				dst.set(1, 1, viewW - 2, viewH - 2);
				canvas.drawBitmap(mBitmap, null, dst, null);
				return;
			} else {// 判断是否是原始比例 将原始画面拉伸显示
				if(mBitmap.getHeight()!=getHeight()||mBitmap.getWidth()!=getWidth()){
					Matrix matrix=new Matrix();
					float scaleHeight=(float) getHeight()/mBitmap.getHeight();
					float scaleWidth=(float) getWidth()/mBitmap.getWidth();
					float scale;
					if(scaleHeight>scaleWidth)
						scale=scaleWidth;
					else
						scale=scaleHeight;
					matrix.postScale(scale, scale);
					this.mBitmap=Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
					this.matrix.postTranslate(-nextWidth, -nextHeight);
					if(scale==scaleWidth){
						int margin=getHeight()-mBitmap.getHeight();
						nextWidth=0;
						nextHeight=margin/2;
						this.matrix.postTranslate(nextWidth, nextHeight);
					}
					else{
						int margin=getWidth()-mBitmap.getWidth();
						nextWidth=margin/2;
						nextHeight=0;
						this.matrix.postTranslate(nextWidth, nextHeight);
					}
				}
				if(BitmapMagn!=0){
					// mid comes from changeImage(float, PointF); the pinch is applied around it
					// and reset to 1 after the draw.
					matrix.postScale(scale, scale, mid.x, mid.y);
					matrix.getValues(values);
					if(values[Matrix.MSCALE_X]>=1){
					if(xChange!=0||yChange!=0){
						
						leftPointF = getLeftPointF();
						rightPointF = getRightPointF();
						// The pan is applied only while the image still covers both edges. When it
						// would not, and the device is an IPC, the pan becomes a single PTZ move
						// plus a callback, and a runnable sends actionUp after 500 ms. That
						// callback must be set through initPtzEyeVideoView.
						if (leftPointF.x + xChange <= 0
								&& rightPointF.x + xChange >= getWidth()) {
							matrix.postTranslate(xChange, 0);
						}  else if(!isOperate&&GlobalUtil.IsIPCDev){
							if(leftPointF.x + xChange > 0){
								isOperate=true;
								remoteControlStart(EyeRemoteCommand.DirectLeft);
								mPtzEyeViedoViewCallBack.leftPtzEyeVideoView();
							} else{
								isOperate=true;
								remoteControlStart(EyeRemoteCommand.DirectRight);
								mPtzEyeViedoViewCallBack.rightPtzEyeVideoView();
							}
							textHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Log.i(TAG, "onDraw() ==> 1193");
									if (isOperate) {
										isOperate = false;
										mPtzEyeViedoViewCallBack.actionUpPtzEyeVideoView();
									}
								}
							}, 500);
						}

						if (leftPointF.y + yChange <= 0
								&& rightPointF.y + yChange >= getHeight()) {
							matrix.postTranslate(0, yChange);
						}  else if(!isOperate&&GlobalUtil.IsIPCDev){
							if(leftPointF.y + yChange > 0){
								isOperate=true;
								remoteControlStart(EyeRemoteCommand.DirectUp);
								mPtzEyeViedoViewCallBack.upPtzEyeVideoView();
							} else{
								isOperate=true;
								remoteControlStart(EyeRemoteCommand.DirectDown);
								mPtzEyeViedoViewCallBack.downPtzEyeVideoView();
							}
							textHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Log.i(TAG, "onDraw() ==> 1224");
									if (isOperate) {
										isOperate = false;
										mPtzEyeViedoViewCallBack.actionUpPtzEyeVideoView();
									}
								}
							}, 500);
						}
					}
					scale=1;
					xChange=0;
					yChange=0;
					if(matrix!=null){
						canvas.drawBitmap(mBitmap, matrix, null);
						return;
					}
					}
					else{
						// When zoomed below 1:1, the matrix falls back to the plain centred
						// letterbox.
						matrix.reset();
						matrix.postTranslate(nextWidth, nextHeight);
					}
				}
			}
			canvas.drawBitmap(mBitmap, matrix, null);
		} else {

			// Idle view: the logo stretched with a 1 px border, or plain black.
			if (mIsDrawBgBitmap) {
				dst.set(1, 1, this.getWidth() - 2, this.getHeight() - 2);
				if(mBgBitmap!=null&&!mBgBitmap.isRecycled())
                canvas.drawBitmap(mBgBitmap, null, dst, null);
			} else {
				canvas.drawColor(Color.BLACK);
			}

		}
	}

	void setAViewRender(AViewRenderer renderer) {
		this.renderer = renderer;
	}
	/**
	 * The matrix translation is where the top-left corner of the drawn bitmap lands.
	 */
	private PointF getLeftPointF() {
		float[] values = new float[9];
		matrix.getValues(values);
		float leftX = values[Matrix.MTRANS_X];
		float leftY = values[Matrix.MTRANS_Y];
		
		return new PointF(leftX, leftY);
	}



	/**
	 * Bottom-right corner: translation plus bitmap size times scale. For example, tx 0, width 800
	 * and scale 2 give x = 1600. Skew terms are not counted.
	 */
	private PointF getRightPointF() {
		float[] values = new float[9];
		matrix.getValues(values);
		float leftX = values[Matrix.MTRANS_X]+mBitmap.getWidth() * values[Matrix.MSCALE_X];
		float leftY = values[Matrix.MTRANS_Y]+mBitmap.getHeight() * values[Matrix.MSCALE_Y];
		
		return new PointF(leftX, leftY);
	}

	/** 录像 开始。停止。参数获取标记 */
	
	public void saveVideoBegin() {
		if (this.RecodingText != null) {
			this.RecodingText.setVisibility(View.VISIBLE);
		}
		if (mMp4Writer == null) {
			mMp4Writer = new Mp4Writer();
		}
		if (mH264Parser == null) {
			mH264Parser = new H264HeaderParser();
		}
		mH264Parser.Clear();
		RceordfilePath=createVideoFile();
		int suc = mMp4Writer.Create(RceordfilePath);
		if (suc == 0) {
			int frameDuration = 66;
			if (mStreamFrameRate != 0) { 
				frameDuration = 1000 / mStreamFrameRate;
			}
			mMp4Writer.AddVideoTrack(1000, frameDuration, (short)mStreamWidth, (short)mStreamHeight, (byte)0);
			mMp4Writer.BeginWrite();
		} else {
			if (this.RecodingText != null) {
				this.RecodingText.setVisibility(View.GONE);
			}
			return;
		}
		
		saveVideoData(firstIframe);
		int size = mMp4Buffer.size();
		for (int i = 0; i < size; i++) {
			EyeFrameData frame = mMp4Buffer.get(i);
			saveVideoData(frame);
		}
		for (int i = 0; i < 9; i++) {
			if (GlobalUtil.luxiangFile[i].equals("")) {
				GlobalUtil.luxiangFile[i] = RceordfilePath;
				break;
			}
		}
		this.setTextRun(false); 
		if (this.RecodingText != null) {
			this.RecodingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Frees the first slot whose path ends with this recording's path, then shows the end message
	 * for 3 seconds.
	 */
	public void saveVideoEnd() {
			if (this.RecodingText != null) {
				this.RecodingText.setVisibility(View.GONE);
			}
		if (mMp4Writer != null) {
			mMp4Writer.FinishWrite();
			mMp4Writer.Close();
		}
		if (mH264Parser != null) {
			mH264Parser.Clear();
		}
		for (int i = 0; i < 9; i++) {
			if (GlobalUtil.luxiangFile[i].endsWith(RceordfilePath)) {
				GlobalUtil.luxiangFile[i] = "";
				break;
			}
		}
		this.setTextForMoment(R.string.luxiangend, 3000);
	}

	/**
	 * Cuts the frame at Annex B start codes, 00 00 01 or 00 00 00 01, and writes each piece with
	 * its start code at the front. The scan runs from 4 to length-9, so codes in the first 4 or
	 * last 8 bytes are not split. For example, codes at 0 and 20 in 100 bytes give [0,20) and then
	 * [20,100), with the last piece flagged. The timestamp is always 0.
	 */
	private void saveVideoData(EyeFrameData frame) {
		int beginPosition = 0;
		byte[] frameBuf = frame.getFrameData();
		int length = frameBuf.length;
		boolean isIFrame = frame.isFrameI();
		boolean isNalBeginShort = false;
		boolean isNalBegin = false;
		long timeStamp = 0;
		for (int i=4; i<length-4-4; i++){
			isNalBeginShort = (frameBuf[i] == 0 && frameBuf[i+1] == 0 && frameBuf[i+2] == 1);
			isNalBegin = (frameBuf[i] == 0 && frameBuf[i+1] == 0 && frameBuf[i+2] == 0 && frameBuf[i+3] == 1);
			if (isNalBeginShort || isNalBegin){
				int frameLen = i- beginPosition;
				mMp4Writer.WriteVideoSample(frameBuf, beginPosition, frameLen, timeStamp, isIFrame, false,1000);

				GLog.I("saveVideoData","saveVideoData  isNalBeginShort "+isNalBeginShort+" isNalBegin"+isNalBegin+"  isIFrame "+isIFrame);
				
				beginPosition = i;
				// Jumps past the start code just found so it is not matched again at the next
				// byte.
				i += isNalBeginShort ? 3 : 4;
			}
		}

		if ( beginPosition < length){
			mMp4Writer.WriteVideoSample(frameBuf, beginPosition, length-beginPosition, timeStamp, isIFrame, true,1000);
		}

	}

	/**
	 * An I-frame clears the list, so it always starts at the latest I-frame. For example, I P P I
	 * P leaves [I, P].
	 */
	private void updateMp4Buffer(EyeFrameData frame) {
		if (mMp4Buffer == null) {
			mMp4Buffer = new LinkedList<EyeFrameData>();
		}
		if (frame.isFrameI()) {
			mMp4Buffer.clear();
		}

		mMp4Buffer.add(frame);
	}

	public TextView getLuxiangImage() {
		return RecodingText;
	}

	public void setLuxiangImage(boolean isRecodIng) {
		RecodingText.setVisibility(isRecodIng ? View.VISIBLE : View.GONE);
	}

	private String createVideoFile() {
		File saveFile = FileManager.createVidoFile(mBitmap,mIdent.getRecordName(), mIdent.getChanIndex() + 1, 0,
                getContext());

        // Null when FileManager could not create the file.
        return saveFile != null ? saveFile.getPath() : null;

	}

	@Override
	public void onUpdateData(EyeFrameData data) {
		this.setBitmap();
		this.updateMp4Buffer(data);
		if (isSavingVideo) {
			saveVideoBegin();
			isSavingVideo = false;
		}
		if (this.isSavingVideo()) {
			this.saveVideoData(data);
		}
		
	}

	@Override
	public void onUpdateData(EyeFrameData data, Bitmap bitmap) {
		this.setBitmap(bitmap);
		this.updateMp4Buffer(data);
		if (isSavingVideo) {
			saveVideoBegin();
			isSavingVideo = false;
		}
		if (this.isSavingVideo()) {
			this.saveVideoData(data);
		}
	}

	@Override
	public void onUpdateState(EyeSourceTrans.TransState state, int errCode) {
		GLog.I(TAG,"state " + state+" errCode = "+errCode);
		if (mNoteTextView != null) {
			switch (state) {
			case TransStateErr: {
				if (mIdent == null) {
					break;
				}
				if(!mIdent.isNet()){
					break;
				}
				// 连接服务器失败，显示提示信息
				if ((streamMode != 2 || mStreamFrameRate == 0)
						&& errCode != 20
						&& errCode != 23
						&& errCode != 19
						&& errCode != 33
						&& errCode != 34
						&& errCode != 16
						&& errCode != 35
						&& errCode != 36) {
					if(errCode == 32 ||errCode == 0){
						MaxConnRetry--;
					}
					if(MaxConnRetry>=0){
						this.setRunning(false);
						this.requestSource(mIdent, this.streamMode, this.dataType, true, channelGroup, Version,
								this.allPlay, this.listener);
						break;
					}
				} 
				if(23!=errCode){
					this.setRunning(false);
					SourceIdent Ident = mIdent;
					this.stopSource(true);
					mIdent = Ident;
				}
		        switch (errCode) {
		        	case 0:
			        case 16:
			        	textHandler.sendEmptyMessage(R.string.IDS_LoginErr);
						break;
			        case 17:
			        case 18:
			        	if (((streamMode == 2) && (mStreamFrameRate != 0)))
			        	{
			        		textHandler.sendEmptyMessage(R.string.record_play_end);
			        	} else {
			        		textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
			        	}
			            break;
			        case 19:
			        	textHandler.sendEmptyMessage(R.string.IDS_UserInfoErr);
			        	break;
		        	case 20:
				    	textHandler.sendEmptyMessage(R.string.IDS_CHECK_FAIL);
				    	break;
			        // Switches to version 2 and keeps a copy for rePlay without stopping through
			        // stopSource.
			        case 23:
			        	Version = 2;
						mIdentCopy=SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());
						this.setRunning(false);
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
			}
			break;
			// While waiting, the label is cleared only if there is no frame yet.
			case TransStateWait: {
				if (mBitmap == null) {
					textHandler.sendEmptyMessage(-1);
				}
			}
			break;

			// Shows the channel label once a frame exists; before that it shows the connected
			// text.
			case TransStateRun: {
				if (mIdent != null) {
					if (getBitmap() != null) {
						this.setTextRun(false);
					} else {
						textHandler.sendEmptyMessage(R.string.IDS_ConnectSuc);
					}
				}
			}
			break;
			case TransStateUnconn: {
				if (mBitmap == null) {
					textHandler.sendEmptyMessage(R.string.IDS_ConnectServer);
				}
				GLog.I("updata","sendEmptyMessage IDS_ConnectServer OK");
			}
			break;
			
			case ChangeChanenlSucc:{
				setTextRun(false);
				break;
			}
			// Codes 23 and 24 set version 2 or 1 and reopen this channel, or ask the listener to
			// restart all channels in all-play mode, so listener must not be null there. Code 25
			// only changes the version on the current identity.
			case ErrVersion : {
				switch(errCode){
					case 23:{
						GLog.I("OldVersion","new connect:"+getChannelId());
						Version=2;
						mIdentCopy=SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());
						this.setRunning(false);
						if (!allPlay) {
							SourceIdentNet Ident=SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, this.getChannelId());
							Ident.setVersion(Version);
							requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
						}
						else
							listener.reAllPlay();
						break;
					}
					case 24:{
						Version = 1;
						mIdentCopy=SourceIdent.createSourceIdent((SourceIdentNet) mIdent, getChannelId());
						this.setRunning(false);
						if (!allPlay) {
							SourceIdentNet Ident=SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, this.getChannelId());
							Ident.setVersion(Version);
							requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
						}else
							listener.reAllPlay();
						break;
					}
					case 25:{
						Version = 1;
						mIdent.setVersion(Version);
						break;
					}
				}
				break;
			}
			default:
				break;
			}
		}

	}

	@Override
	public void onGetStreamInfo(StreamDataFormat streamInfo) {
		mStreamWidth = streamInfo.width;
		mStreamHeight = streamInfo.height;
		mStreamFrameRate = streamInfo.framerate;
		mVideoBitrate = streamInfo.videobitrate / 1024 ;
	}

	public int getVersion() {
		return Version;
	}

	@Override
	public void onTalkRespone(boolean result) {
		beginReqTalk(0);
		talkView.setVisibility(result ? View.VISIBLE:View.GONE);
		listener.onTalkRespone(mIdent, result);
	}

	@Override
	public void notifyUpNetMode(String netMode) {
        this.debugString = netMode;
        debugText.setText(debugString);
	}
	
	@Override
	public void getFirstIFrame(EyeFrameData frame) {
		MaxConnRetry = 3;
		this.setTextRun(true);
		Log.i(TAG, "getFirstIFrame ==> setTextRun(true); 1665");
		firstIframe = frame;
	}
	
	/**
	 * Same checks as saveImage, but it saves a snapshot and shows no message.
	 */
	public boolean SaveThumbnail() {
		if (!this.isRunning())
			return false;

		String storage = Environment.getExternalStorageState();
		boolean sdcardExit = storage
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (!sdcardExit) {
			return false;
		} else {
			Bitmap tempBmp = null;
			tempBmp = this.mBitmap;
			
			if (tempBmp != null) {
				FileManager.saveSnapShot(tempBmp, mIdent.getRecordName(),
						mIdent.getChanIndex() + 1);			
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public void notifyUpChannelNum(int number) {
		if(listener!=null)
		listener.notifyUpChannelNum(mIdent);
	}

	@Override
	public void notifyUpNetMode2(int stream) {
       String debugInfo=debugString + mStreamWidth +
		                   "x" +
		                   mStreamHeight +
		                   "/" + "fps:" + mStreamFrameRate +
		                   "/bps:" + mVideoBitrate + "/Rate:";
		if(stream<1024)
		   debugInfo+=stream+"B/s";
		else
		   debugInfo+=stream/1024+"KB/s";
        debugText.setText(debugInfo);
	}
	
	
	/**
	 * Sends a playback control command to the manager for this view's source.
	 */
	private void addRemoteCtrlPlay(int cmd,int dataType,int cmdValue,byte[] reverse,int starttime,int endtime)
	{
		EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();
		sourceMgr.writeVodCtrlCmd(mIdent, this, cmd, dataType, cmdValue, reverse, starttime, endtime);
	}

	
	public void setVodCtrlPlayCmd(int cmd,int dataType,int cmdValue,byte[] reverse, int starttime, int endtime)
	{
		addRemoteCtrlPlay(cmd, dataType, cmdValue,reverse,starttime, endtime);
	}

	//设备断开保活连接
	public void stopKeepAlive() {
        EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();
        sourceMgr.stopKeepAlive(mIdent);
    }
	
	/*
	 * 获取录像文件当前播放到的时间戳
	 */
	@Override
	public void onUpdatePlayingFrameTimestamp(long nowDecodeTime) {
		setPlayNowTimestamp(nowDecodeTime);

	}
	
	/* 获取当前录像回放的时长 */
    public long getDuration(){
    	return mRecordDuration;
    }

	private void setDuration(long duration) {
		mRecordDuration = duration;
	}
	
	private void setPlayNowTimestamp(long nowPlaying) {
		mPlayNowTimeStamp = nowPlaying;
	}
	
	public long getPlayingTimestamp() {
		return mPlayNowTimeStamp;
	}
	
	@Override
	public void onGetRecordFileDuration(long duration) {
		setDuration(duration);
	}

	@Override
	public void onRecordPlayResponse(int result) {
		if(result != 1)
		if(listener!=null&&getIndet()!=null)
			listener.onRecordResponse(getIndet(),result);
	}

	public boolean setPushToTalk(boolean pushToTalk) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        boolean result = srcMgr.setPushToTalk(mIdent, this, pushToTalk);
        return result;
    }
    
    /**
     * Tells the manager about the running state for the current identity and returns its answer.
     */
    public boolean setIsRunNing(boolean isRunNing) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        boolean result = srcMgr.setIsRunNing(mIdent, this, isRunNing);
        return result;
    }

	public boolean getIsVideoStreamMain() {
		return streamMode == 0 ? true:false;
	}
	
	/**
	 * For devices whose UID starts with "av", or whose info contains CompanyIdentity2, the stream
	 * is reopened with the new mode. The recording state is carried in the isSavingVideo field, so
	 * stopSource ends the file and the next frame starts a new one. Other devices end any
	 * recording and switch mode on the open connection. The switch message shows, and the label
	 * returns after 1 second.
	 */
	public void setVideoStreamMode(boolean isMain) {
		int viewmode = isMain ? OWSP_StreamType.OWSP_VIEWMODE_HD : OWSP_StreamType.OWSP_VIEWMODE_SD;
		streamMode = isMain ? 0:1;
		if (mIdent == null) {
			GLog.I("EyeVideoView","setVideoStreamMode mIdent NULL+++++++++++++++++++++ ");
			return;
		}
		SourceIdent ident = mIdent;
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident
				.getRecordName());
		
		GLog.I("EyeVideoView","setVideoStreamMode mIdent "+ident.getRecordName());
		if (info != null && info.getUID() != null && info.getUID().toLowerCase().startsWith("av")) {
			this.isSavingVideo = this.isSavingVideo();
			EyeVideoCallBack listenerTemp = this.listener;
			this.setRunning(false);
			requestSource(ident, streamMode, 2,
					true, null, ident.getVersion(), false,
					listenerTemp);
		} else if (info != null && info.getDeviceInfo() != null
				&& info.getDeviceInfo().contains(GlobalUtil.CompanyIdentity2)) {
			this.isSavingVideo = this.isSavingVideo();
			EyeVideoCallBack listenerTemp = this.listener;
			this.setRunning(false);
			requestSource(ident, streamMode, 2,
					true, null, ident.getVersion(), false,
					listenerTemp);
		} else {
			this.isSavingVideo = this.isSavingVideo();
			if (this.isSavingVideo) {
				saveVideoEnd();
			}
			sendChangeVideoMode(viewmode);
		}
		this.textHandler.sendEmptyMessage(isMain ? R.string.switch_stream_main
				: R.string.switch_stream_sub);
		this.textHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * Does nothing when the logo is turned off; otherwise it frees both this copy and the shared
	 * one in LogoBitmapUtil.
	 */
	public void recyclyLogo(){
		if(mIsDrawBgBitmap){
			if(mBgBitmap != null && !mBgBitmap.isRecycled()){
				mBgBitmap.recycle();
			}
			LogoBitmapUtil.recycleLogo();
		}
	}
	
	/**
	 * Asks the manager to change the view mode on the running connection; it does nothing when
	 * stopped.
	 */
	public void sendChangeVideoMode(int videoMode) {
		if (!isRunning())
			return;
		EyeSourceMgr mgr = EyeSourceMgr.getInstance();
		mgr.sendVideoMode(mIdent, this, videoMode);
	}
	
	public void setFishSetting(int values) {
		EyeSourceMgr mgr = EyeSourceMgr.getInstance();
		mgr.setFishSetting(mIdent, values);
	}
	
	@Override
	public void onVideoBitRate(String ss) {
		if (!isPlayBack && permssionValue == 2) {
  	      return;
  	    }
  	    if (mNoteTextView != null) {
		    new Handler().post(new Runnable() {
			    @Override
			    public void run() {
			    	String FlowText;
			    	if (mStreamHeight == 0 || mStreamWidth == 0) {
			    		FlowText = "  " + getCH() + "/";
					} else {
						FlowText = "  " + getCH() + "/" + mStreamWidth + "x" + mStreamHeight + "/";
					}
				
				    mNoteTextView.setText(FlowText + ss); 
				    int i1 = ss.indexOf(" KB/s");
				    String ss2 = ss.substring(0, i1);
				    rate[0] = rate[1];
				    rate[1] = rate[2];
				    rate[2] = Integer.parseInt(ss2);
				    if (mIsDrawBgBitmap) {
				    	mNoteTextView.setTextColor(Color.WHITE);
				    }
				    if (rate[0] < 3 && rate[1] < 3 && rate[2] < 3) {
				    	if (GlobalUtil.IsIPCDev) {
				    		mNoteTextView.setText(R.string.net_bad);
				    		mNoteTextView.setTextColor(Color.RED);
						} else {
							mNoteTextView.setTextColor(Color.WHITE);
						}
				    } else {
				    	mNoteTextView.setTextColor(Color.WHITE);
				    }
			    }
		    });
  	    }
	}
	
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

	@Override
	public void onNewSDK() {
		if(listener!=null){
			listener.onIsNewSDK();
		}
	}
	
	public void initPtzEyeVideoView(ptzEyeVideoViewCallBack listener) {
		this.mPtzEyeViedoViewCallBack = listener;
	}
	
	private int permssionValue;
	@Override
	public void onPerssion(int value) {
		if ((value & 2) == 2) {
			permssionValue = 2;
			textHandler.sendEmptyMessage(R.string.IDS_PerssionErr);
		}
	}
	
	/**
	 * Called from onDraw when a zoomed pan hits an edge and turns into a PTZ move. actionUp
	 * follows 500 ms later.
	 */
	public interface ptzEyeVideoViewCallBack {
		public void leftPtzEyeVideoView();
		public void rightPtzEyeVideoView();
		public void upPtzEyeVideoView();
		public void downPtzEyeVideoView();
		public void actionUpPtzEyeVideoView();
	}
	
	/**
	 * Events sent to the host: stop or reconnect from stopSource, all-play restart on version
	 * errors, the label shown, talk results and playback results.
	 */
	public static interface EyeVideoCallBack {
		public void notifyUpChannelNum(SourceIdent m_Ident);
		public void onStopSource(SourceIdent m_Ident);
		public void onReConnect(SourceIdent m_Ident);
		public void reAllPlay();
		public void onVideoStreamOut();
		public void onIsNewSDK();
		public void onTalkRespone(SourceIdent mIdent2, boolean result);
		public void onRecordResponse(SourceIdent mIdent2, int result);
	}
}
