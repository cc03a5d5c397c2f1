/*
 * Base for a video source transport bound to one SourceIdent. Producer code calls the protected
 * notify and on methods, and most of them wrap the event as an Android Message and post it to the
 * shared handler. The handler's handleMessage then calls the matching method of the single
 * EyeSourceTransCallBack, so delivery moves onto the handler's Looper thread in send order. State,
 * error code and bit rate are plain fields that producers set before notifying, and per-channel
 * bitmaps sit in a four-slot array. createSourceTrans is the public factory and builds an
 * EyeSourceTransNet.
 */
package com.sydefen.comm;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.RGBBitmap;
import com.sydefen.protocol.StreamDataFormat;

public class EyeSourceTrans {
	/**
	 * Transport states reported through onUpdateState; the constructor starts every instance in
	 * TransStateWait, and only setState changes it afterwards.
	 */
	public enum TransState {
		TransStateErr, // 出错（这时getErrCode获取错误码）
		TransStateWait,
		TransStateUnconn, // 未连接
		TransStateRun, // 正常运行中
		ChangeChanenlSucc,
		ErrVersion, 
		ConnectAgain
	}

	private static final String TAG = "EyeSourceTrans";

	private SourceIdent mIdent = null;
	/**
	 * Read when the UpdateState message is handled, not when it is sent, so a setState made
	 * between the two is what the listener sees.
	 */
	private TransState mState = null;
	/**
	 * Set by setBitRate and attached as the payload of notifyVideoBitRate; starts as an empty
	 * string.
	 */
	private String mVideoRate = "";

	/**
	 * Carried as the Integer payload of notifyUpdateState, so set it before calling that method.
	 */
	private int mErrCode = 0;

	/**
	 * Protected, so instances come from subclasses or same-package code such as createSourceTrans;
	 * a null listener makes every notify method return without posting anything.
	 */
	protected EyeSourceTrans(SourceIdent ident,
			EyeSourceTransCallBack listener) {
		mIdent = ident;
		mListener = listener;
		mState = TransState.TransStateWait;
		this.mErrCode =  0;
	}

	/**
	 * True only for the EyeSourceTransNet subclass, which is the type createSourceTrans builds.
	 */
	public boolean isNet() {
		return this instanceof EyeSourceTransNet;
	}

	/**
	 * One slot per channel: byChan must be 0 to 3, and any other byte, including a negative one,
	 * throws ArrayIndexOutOfBoundsException in setBitmap and getBitmap.
	 */
	private Bitmap bitmapArr[] = new Bitmap[4];

	
	public void setBitmap(byte byChan, Bitmap bitmap) {
		bitmapArr[byChan] = bitmap;
	}
	
	public Bitmap getBitmap(byte byChan) {
		return bitmapArr[byChan];
	}
	
	public SourceIdent getIdent() {
		return mIdent;
	}

	/**
	 * These base versions return null or zero, or do nothing; the channel-less getBitmap does not
	 * read bitmapArr.
	 */
	public Bitmap getBitmap() {
		return null;
	}
	
	public byte[] getYUVData(){
		return null;
	}
	public RGBBitmap getRGBBitmap(){
		return null;
	}
	public void request() {
		return;
	}
	public int getBitmapId(){
		return 0;
	}

	public void close() {
		return;
	}

	public TransState getState() {
		return mState;
	}
	public void setState(TransState  state) {
		mState = state;
	}
	public int getErrCode() {
		return mErrCode;
	}
    public void setBitRate(String bit)
    {
    	mVideoRate = bit;
    }
    public String getBitRate()
    {
    	return  mVideoRate;
    }
	public void setErrCode(int val) {
		mErrCode = val;
	}

	/**
	 * Receiver of all transport events, each given the SourceIdent of the transport that raised
	 * it; apart from the three-argument onUpdateData, calls arrive on the handler's thread.
	 */
	public static interface EyeSourceTransCallBack {
		public void onUpdateData(SourceIdent iden, EyeFrameData peYUVData);
		public void onUpdateData(SourceIdent iden, EyeFrameData peYUVData, Bitmap bitmap);
		public void onUpdateState(SourceIdent iden, TransState state, int val);
		public void onGetStreamInfo(SourceIdent iden, StreamDataFormat streamInfo);
		public void getFirstIFrame(SourceIdent iden, EyeFrameData peYUVData);
		public void onTalkRespone(SourceIdent iden, boolean val);
		public void notifyUpNetMode(SourceIdent iden, String val);
		public void notifyUpNetMode2(SourceIdent iden, int val);
		public void notifyUpChannelNum(SourceIdent iden, int val);
		public void onVideoBitRate(SourceIdent ident, String Videobitrate);
		public void onIsNewSDKVer(SourceIdent ident);
		public void onPerssion(SourceIdent ident, int val);
		public void onGetRecordFileDuration(SourceIdent ident, long duration);
		public void onUpdateRecordPlayingTimestamp(SourceIdent ident, long timestamp);
		public void onRecordPlayResponse(SourceIdent ident, int responseCode);
	}

	/**
	 * The what codes handleMessage switches on; 1999, 2000 and 2001 are used directly for bit
	 * rate, SDK version and permission, so a new code must not reuse 1 to 11 or those three.
	 */
	public class TransCode {
		public static final int UpdataData = 1;
		public static final int UpdateState = 2;
		public static final int GetStreamInfo = 3;
		public static final int FirstIFrame = 4;
		public static final int TalkRespone = 5;
		public static final int notifyUpNetMode = 6;
		public static final int notifyUpChannelNum = 7;
		public static final int notifyUpNetMode2 = 8;
		public static final int getRecordDuration = 9;
		public static final int updateRecordDecoding = 10;
		public static final int RecordPlayResponse = 11;
	}

	/**
	 * Assigned only in the constructor; handleMessage calls it without a null check, and messages
	 * are posted only while it is non-null.
	 */
	private EyeSourceTransCallBack mListener = null;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing this object; construction throws if that thread has none, which
     * createSourceTrans catches and turns into a null result.
     */
    Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		SourceIdent iden = getIdent();
    		
    		// Each cast must match what the sender boxed: obtainMessage(int, Object) autoboxes int
    		// to Integer, long to Long and boolean to Boolean. Codes with no case are ignored.
    		switch(msg.what){
    		case TransCode.UpdataData:
    			mListener.onUpdateData(iden, (EyeFrameData)msg.obj);
    			break;
    		case TransCode.UpdateState:
    			// Passes the current mState instead of anything stored in the message; msg.obj
    			// holds only the error code.
    			mListener.onUpdateState(iden, mState, (Integer) msg.obj);
    			break;
    		case TransCode.GetStreamInfo:
    			mListener.onGetStreamInfo(iden, (StreamDataFormat)msg.obj);
    			break;
    		case TransCode.FirstIFrame:
    			mListener.getFirstIFrame(iden, (EyeFrameData)msg.obj);
    			break;
    		case TransCode.TalkRespone:
    			mListener.onTalkRespone(iden, (Boolean)msg.obj);
    			break;
    		case TransCode.notifyUpNetMode:
    			mListener.notifyUpNetMode(iden, (String)msg.obj);
    			break;
    		case TransCode.notifyUpNetMode2:
    			mListener.notifyUpNetMode2(iden, (Integer)msg.obj);
    			break;
    		case TransCode.notifyUpChannelNum:
    			mListener.notifyUpChannelNum(iden, (Integer)msg.obj);
    			break;
    		case TransCode.getRecordDuration:
    			mListener.onGetRecordFileDuration(iden, (Long)msg.obj);
    			break;
    		case TransCode.updateRecordDecoding:
    			mListener.onUpdateRecordPlayingTimestamp(iden, (Long)msg.obj);
    			break;
    		case TransCode.RecordPlayResponse:
    			mListener.onRecordPlayResponse(iden, (Integer)msg.obj);
    			break;
    		case 1999:
    			mListener.onVideoBitRate(iden, (String)msg.obj);
    			break;
    		case 2000:
    			// Only the code is used here; the object attached by notifyIsNewSDK is not read.
    			mListener.onIsNewSDKVer(iden);
    			break;
    		case 2001:
    			mListener.onPerssion(iden, (Integer)msg.obj);
    			break;
    		}
    	}
    };

    /**
     * Lets subclasses reach the listener for direct calls that do not go through the handler.
     */
    protected EyeSourceTransCallBack getListener() {
		return mListener;
	}

	protected void notifyUpdateData(EyeFrameData data) {
		if (mListener == null)
			return;

		{
			// obtainMessage takes a pooled Message with what and obj set, and sendMessage queues
			// it, so this returns before the listener runs.
			Message nMessage =  handler.obtainMessage(TransCode.UpdataData, data);
			handler.sendMessage(nMessage);
		}
	}
	/**
	 * Unlike the one-argument overload, this calls the listener directly on the caller's thread
	 * and does not post to the handler.
	 */
	protected void notifyUpdateData(EyeFrameData data, Bitmap bitmap) {
		if (mListener == null)
			return;

		{
			mListener.onUpdateData(getIdent(), data, bitmap);
		}
	}
	
	
	protected void notifyVideoBitRate()
	{
		if (mListener == null || handler ==  null)
			return;
		Message nMessage =  handler.obtainMessage(1999, getBitRate());
		handler.sendMessage(nMessage);
	}
	protected void notifyIsNewSDK()
	{
		if (mListener == null || handler ==  null)
			return;
		Message nMessage =  handler.obtainMessage(2000, getBitRate());
		handler.sendMessage(nMessage);
	}
	protected void onPerssion(int  val){
		if (mListener == null || handler ==  null)
			return;
		Message nMessage =  handler.obtainMessage(2001, val);
		handler.sendMessage(nMessage);
		
	}
	/**
	 * Example: setErrCode(5), then setState(TransStateErr), then notifyUpdateState() ends in
	 * onUpdateState(ident, TransStateErr, 5) on the handler thread.
	 */
	protected void notifyUpdateState() {
		if (mListener == null)
			return;

		int code = getErrCode();
		if (handler != null) {
			Message nMessage =  handler.obtainMessage(TransCode.UpdateState, code);
			handler.sendMessage(nMessage);
		}
	}

	protected void notifyGetStreamInfo(StreamDataFormat streamInfo) {
		if (mListener == null)
			return;
		
		Message nMessage =  handler.obtainMessage(TransCode.GetStreamInfo, streamInfo);
		handler.sendMessage(nMessage);
	}
	
	protected void getFirstIFrame(EyeFrameData frame){
		if (mListener == null)
			return;
		
		Message nMessage =  handler.obtainMessage(TransCode.FirstIFrame, frame);
		handler.sendMessage(nMessage);
	}
	
	protected void onTalkRespone(boolean  isRespone){
		if (mListener == null)
			return;
		
		Message nMessage =  handler.obtainMessage(TransCode.TalkRespone, isRespone);
		handler.sendMessage(nMessage);

	}
	
	protected void notifyUpNetMode(String mode){
		if (mListener == null)
			return;
		
		Message nMessage =  handler.obtainMessage(TransCode.notifyUpNetMode, mode);
		handler.sendMessage(nMessage);

	}
	protected void notifyUpNetMode2(int  mode){
		if (mListener == null)
			return;
		Message nMessage =  handler.obtainMessage(TransCode.notifyUpNetMode2, mode);
		handler.sendMessage(nMessage);

	}
	
	protected void notifyUpChannelNum(int val){
		if (mListener == null)
			return;
		Message nMessage =  handler.obtainMessage(TransCode.notifyUpChannelNum, val);
		handler.sendMessage(nMessage);
	}
	/*
	 * 获取录像文件的时长
	 */
	protected void getRecordFileDuration(long duration){
		if (mListener == null)
			return;
		// The long is boxed to Long here, which matches the cast in handleMessage;
		// updateRecordDecodingTimestamp follows the same path.
		Message nMessage =  handler.obtainMessage(TransCode.getRecordDuration, duration);
		handler.sendMessage(nMessage);
	}
	
	/*
	 * 获取回放单个录像文件进度
	 */
	protected void updateRecordDecodingTimestamp(long timestamp){
		if (mListener == null)
			return;
		Message nMessage =  handler.obtainMessage(TransCode.updateRecordDecoding, timestamp);
		handler.sendMessage(nMessage);
	}
	/*
	 * 获取单个录像文件回放是否成功的Response
	 */
	protected void onRecordPlayReponse(int responsecodeSucc){
		if (mListener == null)
			return;
		Message nMessage =  handler.obtainMessage(TransCode.RecordPlayResponse, responsecodeSucc);
		handler.sendMessage(nMessage);
	}
	/**
	 * Returns null when ident is not a SourceIdentNet or when construction throws. The exception
	 * is logged and not rethrown, so callers must check for null.
	 */
	public static EyeSourceTrans createSourceTrans(SourceIdent ident, EyeSourceTransCallBack listener,
			int connMode, int videoType, int nTalkState, byte[] channelGroup) {
		EyeSourceTrans res = null;
		
		try {
			if(ident instanceof SourceIdentNet) {
				res = new EyeSourceTransNet((SourceIdentNet) ident, listener, connMode, videoType, nTalkState, channelGroup);
			}
		} catch(Exception ex) {
			Log.e(TAG, "createSourceTrans failed", ex);
		}
		return res;
	}
}
