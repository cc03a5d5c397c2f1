/*
 * Extends the video view so that a device whose stored record carries a Tutk UID is streamed
 * through the shared UIDMgr instead of the base class's transport. On every call, requestSource
 * looks the device up in EyeDeviceManager and sets isTutk. It then either delegates to the base
 * class or starts a UIDMgr stream with this view as the NVR callback. While isTutk is true,
 * stopSource and the audio, talk and stream-mode calls take the UIDMgr branch, and otherwise fall
 * through to the base class. The NVR callback methods receive frames and connection results, and
 * the failure callbacks post message ids to textHandler, most of them after stopping the stream.
 */
package com.video.h264lt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import cn.rentara.common.R;

import com.dorberio.adapter.EyeFrameData;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.EyeSourceTrans;
import com.sydefen.comm.SourceIdent;
import com.tutk.sample.AVAPI.NVR;
import com.tutk.sample.AVAPI.UIDMgr;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.NetUtils;

/**
 * 视频播放控件，支持通过Tutk UID连接设备
 */
public class EyeVideoViewAndTutk extends EyeVideoView implements  NVR.NVRCallBack {
    public EyeVideoViewAndTutk(Context context, int index){
    	super(context,index);
    	uidMgr = UIDMgr.getInstance();
    }
    
    public EyeVideoViewAndTutk(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	uidMgr = UIDMgr.getInstance();
    }
    public Activity activity;
    /**
     * True only while the current source is streamed through UIDMgr. It selects the branch in
     * stopSource and the audio, talk and stream-mode methods, and requestSource recomputes it on
     * each call.
     */
    public boolean isTutk=false;
    /**
     * 请求读取或停止数据流
     * @param mident 设备信息
     * @param mstreamMode 请求的码流类型：大 中 小
     * @param mdataType   帧数据的格式： I帧（关键帧）, P帧（预测帧）， B帧（双向预测帧）, I帧＋P帧＋B帧
     * @param run 控制码流启停
     * @param mchannelGroup 通道组数据
     * @param mVersion 对应设备的版本
     * @param mallPlay 是否全部通道无插件播放（没啥用，无视）
     * @param mlistener 视频刷新listener(加载视频图片用）
     */
    public void requestSource(SourceIdent mident, int mstreamMode,
			int mdataType, boolean run, byte[] mchannelGroup, int mVersion,
			boolean mallPlay, EyeVideoCallBack mlistener) {
    	if (mident == null) {
    		Log.i("EyeVideoViewAndTutk", "false1");
    		return;
    	}
    	// The previous mode is kept before isTutk is cleared, so a Tutk stream being replaced by a
    	// non-Tutk device can still be stopped through stopPreviousTutk.
    	boolean wasTutk=isTutk;
    	isTutk=false;
    	 
    	EyeDeviceManager deviceMgr=EyeDeviceManager.getInstance();
    	deviceMgr.loadStoreAll();
    	EyeDeviceInfo eyeDeviceInfo = deviceMgr.getDeviceInfo(mident.getRecordName());
    	if (eyeDeviceInfo==null) {
    		if (wasTutk) stopPreviousTutk();
    		super.requestSource(mident, mstreamMode, mdataType, run, mchannelGroup, mVersion,
        			mallPlay, mlistener);
    		return;
		}else {
			UID= eyeDeviceInfo.getUID();
	    	String devinfo = eyeDeviceInfo.getDeviceInfo();
	    	// Tutk is chosen only when the UID is non-blank and the stored device info contains
	    	// the marker "+Tutk". A UID without the marker still goes to the base class.
	    	if(UID!=null&&!UID.trim().equals("")&&devinfo.contains("+Tutk")){
	    		isTutk=true;
	    	}else{
	    		if (wasTutk) stopPreviousTutk();
	    		super.requestSource(mident, mstreamMode, mdataType, run, mchannelGroup, mVersion,
	        			mallPlay, mlistener);
		    	return ;
	    	}
		}
	
		streamMode = 1;
		if (mident == null) {
			Log.i("EyeVideoViewAndTutk", "false1");
			return;
		}

		listener = mlistener;
		// Without a channel group, a one-byte group is built from the channel index plus one and
		// stored on the ident. For channel index 0 the group is {1}.
		if (mchannelGroup == null) {
			mchannelGroup = new byte[1];
			mchannelGroup[0] = (byte) (mident.getChanIndex() + 1);
			mident.setChannelGroupIndex(mchannelGroup);
		}
		
		//防止重复请求
		if(isRunning() && mIdent != null && mIdent.getChanIndex() == mident.getChanIndex()){
			Log.i("EyeVideoViewAndTutk", "false2");
			return;
		} else {
			Log.i("EyeVideoViewAndTutk", " requestSource mIndex "
					+ getIndex());
		}
		Log.i("March", "EyeVideoViewAndTutk  requestSource ++++++++++++++++++++++++++++++++=stopSource ");
		// isTutk is already true here, so this stops any UIDMgr stream for the old mIdent. It must
		// run before mIdent is replaced, or the stop would be sent for the new ident instead of
		// the old one.
		stopSource(false);//停掉已经请求的视频
		// 保存请求的标志和设备信息
		setRunning(run);
		mIdent = mident;
		if (activity != null) {
			System.out.println("need sent message socketsucc1");
		}
		if(streamMode==2)
			streamMode=0;
		uidMgr.startVideo(mIdent, this, UID, mstreamMode, null, null);
		onUpdateState(EyeSourceTrans.TransState.TransStateUnconn, 0);

    }
    /**
     * Sets isTutk only for the duration of stopSource, so that its Tutk branch ends recording,
     * talk, audio and the UIDMgr stream. It then clears isTutk again because the new device is not
     * Tutk.
     */
    private void stopPreviousTutk() {
    	isTutk=true;
    	stopSource(false);
    	isTutk=false;
    }
    //判断某个域名是否共用tutk服务器
    private boolean needTutk(String nename){
    	boolean is_tutk = false;
    	String netdomainUserName = (String) nename.subSequence(0, nename.indexOf("."));
    	String domainName = (String) nename.subSequence(nename.indexOf(".")+1, nename.length());
    	String Platform = "platform-host.example";
    	String tutkhttp = "http://dvsinfo."+Platform+"/isownplatform.aspx?domainname="+domainName;
    	String isown= NetUtils.getHttp(tutkhttp);
    	if(!isown.contains("<status>0</status>")){//不是独立平台
    		tutkhttp = "http://dvsinfo."+domainName+"/getdevinfo.aspx?name="+netdomainUserName;
    		String isSuport= NetUtils.getHttp(tutkhttp);
    		if(isSuport.contains("<p2psupport>support</p2psupport>")) {
    			String p2pType = NetUtils.matchRegular(isSuport, "<p2ptype>(\\d+)</p2ptype>");
    			String p2pid = NetUtils.matchRegular(isSuport, "<p2pid>(.*?)</p2pid>");
    			System.out.println("p2ptype:" + p2pType + "\t  \tpid:" + p2pid);
   
    			if (p2pType.trim().equals( "0")) {
    				is_tutk = true;
				}
    			
    		}
    		
    	}
    	
    	return is_tutk;
    }

	public String UID =null;
	final int socketSucc = 0x01;
	final int socketErr = 0x02;
	final int socketFoce = 0x03; // 主动断线
	final int CheckModeFail = 0x04;

	public void onUpdateNVRData(Bitmap avBmp,EyeFrameData frameData) {
		super.onUpdateData(frameData, avBmp);
	}

	/**
	 * mIdent is saved before stopSource and put back after it, so the view still refers to the
	 * failed device once the stream has stopped.
	 */
	public void onClientErr() {
		System.out.println("onClientErr");
		SourceIdent Ident = mIdent;
		Log.i("March", "EyeVideoViewAndTutk  onClientErr() ++++++++++++++++++++++++++++++++=stopSource ");
		stopSource(false);
		mIdent = Ident;
		textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
		
		
	}

	public void onClientErr(int errorcode) {
		System.out.println("onClientErr:"+errorcode);
		SourceIdent Ident = mIdent;
		Log.i("March", "EyeVideoViewAndTutk  onClientErr(errorcode) ++++++++++++++++++++++++++++++++=stopSource ");
		stopSource(false);
		mIdent = Ident;

		textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
		
		// These two codes post one more specific message after the generic failure message, while
		// other codes get only the generic one.
		if(errorcode==-19)
			textHandler.sendEmptyMessage(R.string.CAN_NOT_FIND_DEVICE);
		if(errorcode==-20011)
			textHandler.sendEmptyMessage(R.string.AV_ER_TIMEOUT);
	}

	public void onClientInterrupt() {
		EyeDeviceManager deviceMgr=EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		deviceMgr.getDeviceInfo(mIdent.getRecordName());
		System.out.println("onClientInterrupt");
		setRunning(false);
		
		SourceIdent Ident = mIdent;
		Log.i("March", "EyeVideoViewAndTutk  onClientInterrupt ++++++++++++++++++++++++++++++++=stopSource ");
		stopSource(false);
		mIdent = Ident;

		textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
	}

	public void onClientSucc() {
		EyeDeviceManager deviceMgr=EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		deviceMgr.getDeviceInfo(mIdent.getRecordName());
		System.out.println("onClientSucc");
		
	
		textHandler.sendEmptyMessage(socketSucc);
	}

	public void onErrPassWord() {
		System.out.println("passworld error");
		setRunning(false);
		
		SourceIdent Ident = mIdent;
		Log.i("March", "EyeVideoViewAndTutk  onErrPassWord ++++++++++++++++++++++++++++++++=stopSource ");
		stopSource(false);
		mIdent = Ident;

		textHandler.sendEmptyMessage(R.string.IDS_UserInfoErr);
	}

	/**
	 * Unlike the other failure callbacks, this one only marks the view not running and posts its
	 * message. It does not call stopSource.
	 */
	public void onCheckFail() {
		System.out.println("onCheckFail");
		setRunning(false);
		textHandler.sendEmptyMessage(R.string.IDS_CHECK_FAIL);
	}

	/**
	 * In Tutk mode, recording, talk and audio are ended before UIDMgr's stop, each through the
	 * Tutk branch of the methods below. The base stopSource then runs in both modes.
	 */
	public void stopSource(boolean isClearBuf) {
		if (isTutk){
			setRunning(false);
			if(isSavingVideo()){
				 saveVideoEnd();
			  }
			if (getTalk()){
				 setTalk(false);
			 }
			if (getAudio()){
				 setAudio(false);
			}
			System.out.println("stopSource --->stop tutk "+isClearBuf);
			uidMgr.stopVideo(mIdent, this);
		}
		super.stopSource(isClearBuf);
	}
	
	/**
	 * Last results returned by UIDMgr for audio and talk. getAudio and getTalk report these only
	 * while isTutk is true.
	 */
	protected boolean tutkIsAudio,tutkIsTalk;
	public boolean getAudio() {
		return isTutk?tutkIsAudio:super.getAudio();
	}

	public boolean setAudio(boolean isPlayAudio) {
		if (isTutk) {
			tutkIsAudio = uidMgr.setAudio(mIdent, isPlayAudio);
			audioView.setVisibility(tutkIsAudio ? VISIBLE : GONE);
			return tutkIsAudio;
			
		}
		return super.setAudio(isPlayAudio);
	}

	public boolean getTalk() {
		return isTutk?tutkIsTalk:super.getTalk();
	}

	public boolean setTalk(boolean isTalk) {
		if (isTutk) {
			tutkIsTalk = uidMgr.setTalk(mIdent, isTalk);
			this.isTalk=tutkIsTalk;
			// Turning talk off passes 0 to beginReqTalk and hides the talk icon. Turning it on
			// passes 10000 and reports a positive talk response to the base class.
			if(!tutkIsTalk)
			{
				beginReqTalk(0);
				
				
				talkView.setVisibility(GONE);
			}else {
				beginReqTalk(10000);
				super.onTalkRespone(true);
			}
			return tutkIsTalk;
		}else {
			
		return super.setTalk(isTalk);
		}
	}

	public void setVideoStreamMode(boolean isMain) {
		// In Tutk mode only the streamMode field changes, 0 for main and 1 otherwise. Nothing is
		// sent to the device from here.
		if (isTutk) {
			if (isMain) {
				streamMode = 0;
			} else {
				streamMode = 1;
			}
			return;
		}
		super.setVideoStreamMode(isMain);
	}

	@Override
	public void onUpdateState(EyeSourceTrans.TransState state, int e) {
		System.out.println( state+"  e:"+e);
		super.onUpdateState(state, e);
	}

	@Override
	public void remoteControlStart(EyeRemoteCommand cmd) {
		super.remoteControlStart(cmd);
		// PTZ commands go to UIDMgr after the base handling whether or not isTutk is set, and the
		// null check is the only guard.
		if(uidMgr!=null)
			uidMgr.sendPTZ(getIndet(),cmd);
		
	}

	@Override
	public void remoteControlStop() {
		super.remoteControlStop();
		if(uidMgr!=null)
			uidMgr.sendPTZ(getIndet(), EyeRemoteCommand.Stop);
	}

	UIDMgr uidMgr;
	
	/**更新设备信息和通道数*/
	@Override
	public void notifyUptkChannelNum(SourceIdent indet, int stat) {
		setIndet(indet);

		super.notifyUpChannelNum(stat);

	}
}
