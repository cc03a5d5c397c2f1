/*
 * Binds a device connection to a native player context. Each constructor picks a looper for an
 * EventHandler and passes a native context built from a DataChannel to native_setup. The
 * setMetaData variants store the stream type, update the linked player's type, send the phone
 * model and pass credentials to the channel. Audio, talk and track requests become native get/set
 * calls keyed by small type codes. Native events come in through postEventFromNative and the
 * private callbacks, and reach the GlnkDataSourceListener on the handler's thread.
 */
package glnk.media;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import glnk.client.DataChannel;
import glnk.client.DataChannelProvider;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;

import java.util.HashMap;

/**
 * 监控数据源
 *
 */
public final class GlnkDataSource extends BaseDataSource {
    public static final int REC_H264 = 0x01;
    public static final int REC_MP4 = 0x02;
    public static final int REC_Original = 0x03;
    public static final int REC_MP4_2 = 0x04;
    public static final int REC_MP4_3 = 0x05;

    /**
     * The playerdatasouce object referenced by the Native Code.
     */
    private long mNativeContext = 0;

    /**
     * Receives every forwarded event. While it is null, events are dropped.
     */
    private GlnkDataSourceListener channelListener;

    private static final String TAG = "GlnkDataSource-Java";


    private static final int TALK_TRACK_ENABLE = 1;
    private static final int TALK_TRACK_DISABLE = 0;

    /**
     * Several codes share values. AUDIO_MUTED, AUDIO_PLAYOUT and AUDIO_TRACK are all 1, and
     * AUDIO_RECORD and AUDIO_TALK are both 2. The microphone calls and the talk flag therefore
     * address native type 2, while the speaker calls and the track flag address type 1.
     */
    private static final int AUDIO_NORMAL = 0;
    private static final int AUDIO_MUTED = 1;
    private static final int AUDIO_PLAYOUT = 1;
    private static final int AUDIO_RECORD = 2;
    private static final int AUDIO_TALK = 2;
    private static final int AUDIO_TRACK = 1;


    /**
     * The first constructor sets only channel and the second sets only longChannel, and release()
     * only clears channel, so at most one of the two is ever non-null. Every setMetaData variant
     * needs channel and returns -4 without it.
     */
    private DataChannel channel = null;
    private DataChannel longChannel = null;
    /**
     * Built on demand by getGlnkChannel and cached afterwards.
     */
    private GlnkChannel gchannel = null;
    private GlnkPlayer player = null;
    /**
     * Written by each setMetaData variant; read by getStreamingType and updatePlayType.
     */
    private int streamType = 0;

    private EventHandler mEventHandler = null;

    /**
     * 构造一个数据源
     *
     * @param client
     */
    public GlnkDataSource(GlnkClient client) {
        super();

        Looper looper;
        // The caller's own looper comes first; a thread without one falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // This channel is owned by the source: release() releases it and sets it to null.
        channel = new DataChannel(client, 608714);
        MyDataChannelProvider provider = new MyDataChannelProvider();
        // The channel must exist before this call, because the provider turns it into the long
        // context that native_setup receives.
        native_setup(provider.provideCtx(channel));
    }

    public GlnkDataSource(GlnkClient client, DataChannel channel) {
        super();
        Looper looper;
        // With a null channel the constructor returns before creating a handler or calling
        // native_setup, so the object has no handler and postEventFromNative drops its events.
        if (channel == null) {
            return;
        }
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // release() does not release this channel.
        this.longChannel = channel;
        MyDataChannelProvider provider = new MyDataChannelProvider();
        native_setup(provider.provideCtx(channel));
    }

    /**
     * Maps stream type 2 to player type 0x01 and types 0 or 1 to 0x00; any other value, or having
     * no player, leaves the player unchanged. It runs from setMetaData and setPlayer, so the order
     * does not matter. For example, setMetaData with type 2 before any player is set does nothing
     * here, and a later setPlayer applies 0x01.
     */
    private void updatePlayType() {
        if (streamType == 2 && player != null)
            player.setPlayerType(0x01);
        else if ((streamType == 1 || streamType == 0) && player != null) {
            player.setPlayerType(0x00);
        }
    }

    /**
     * 设置gid、用户名、密码和通道
     *
     * @param gid
     * @return 0 :成功 小于0失败
     */
    public int setMetaData(String gid, String uname, String passwd, int channelNO, int streamType, int datasource_type) {
        if (channel == null)
            return -4;
        this.streamType = streamType;
        // Null strings become empty ones before getBytes, which encodes with the platform default
        // charset.
        final String tempGid = (gid == null) ? "" : gid;
        final String tempName = (uname == null) ? "" : uname;
        final String tempPass = (passwd == null) ? "" : passwd;
        updatePlayType();
        // The device model is sent again on every metadata call.
        native_setPhoneModel(Build.MODEL);
        return channel.setMetaData(tempGid.getBytes(), tempName.getBytes(), tempPass.getBytes(),
                channelNO, streamType, datasource_type);
    }

    public int setMetaData(String gid, String uname, byte[] passwd, int channelNO, int streamType, int datasource_type) {
        if (channel == null)
            return -4;
        this.streamType = streamType;
        final String tempGid = (gid == null) ? "" : gid;
        final String tempName = (uname == null) ? "" : uname;

        updatePlayType();
        native_setPhoneModel(Build.MODEL);
        // The byte-array password is passed through as given, including null.
        return channel.setMetaData(tempGid.getBytes(), tempName.getBytes(), passwd,
                channelNO, streamType, datasource_type);
    }

    public int setMetaData2(String ip, int port, String uname, String passwd, int channelNO, int streamType, int datasource_type) {
        if (channel == null)
            return -4;
        this.streamType = streamType;

        final String tempName = (uname == null) ? "" : uname;
        final String tempPass = (passwd == null) ? "" : passwd;
        updatePlayType();
        native_setPhoneModel(Build.MODEL);
        // ip is passed through without a null check, unlike the name and password.
        return channel.setMetaData2(ip, port, tempName.getBytes(), tempPass.getBytes(),
                channelNO, streamType, datasource_type);
    }


    public void setYuyanAuth(int nAuth) {
        // Reached from callers and from native event 68. It has no effect until setPlayer has
        // linked a player.
        if (player != null) {
            player.setYuyanAuth(nAuth);
        }
    }

    public int setMetaData2(String ip, int port, byte[] uname, byte[] passwd, int channelNO, int streamType, int datasource_type) {
        if (channel == null)
            return -4;
        this.streamType = streamType;
        updatePlayType();
        native_setPhoneModel(Build.MODEL);
        return channel.setMetaData2(ip, port, uname, passwd,
                channelNO, streamType, datasource_type);
    }

    /**
     * @param playercontext 引用数据源
     * @return 0:成功，ow:失败
     */
    int setPlayerDataSource(long playercontext) {
        return native_setPlayerDataSource(playercontext);
    }

    @Override
    public int start() {
        // Returns 0 without contacting the channel; data flow starts through startStream.
        int nRet = 0;

        return nRet;
    }

    @Override
    public void stop() {

    }

    /**
     * 播放控制
     *
     * @param localOrRemote：本地或是远程控制
     * @param value：值，负数为减速
     * @return 0：成功，非0：失败
     */
    @Override
    public int speed(int localOrRemote, int value) {
        // The sign chooses the control command and the magnitude becomes its value: -2 gives
        // Play_Ctrl_Minus with 2, 3 gives Play_Ctrl_Plus with 3, and 0 gives Play_Ctrl_Plus with
        // 0. The control only reaches a linked player.
        if (value < 0)
            setCtrlToJni(RecPlayCtrl.Play_Ctrl_Minus, value * -1);
        else
            setCtrlToJni(RecPlayCtrl.Play_Ctrl_Plus, value);
        Log.e("java setCtrlToJni", "value = " + value);
        // Native code still receives the original signed value and the local/remote flag.
        return native_speed(localOrRemote, value);
    }

    /**
     * 流送模式
     *
     * @return
     */
    @Override
    int getStreamingType() {
        // Returns the stream type stored by the most recent setMetaData call, or 0 if none has
        // been made.
        return streamType;
    }

    /**
     * 关联播放器
     *
     * @param player
     */
    @Override
    public void setPlayer(GlnkPlayer player) {
        this.player = player;
        // Applies the stored stream type to the newly linked player right away.
        updatePlayType();
    }

    public void setCtrlToJni(RecPlayCtrl ctrlCmd, int nValue) {
        if (player != null)
            player.setCtrlToJni(ctrlCmd, nValue);
    }

    /**
     * 静音
     *
     * @return true mute, false no mute
     */
    @Override
    boolean isSpeakerMute() {
        // True when the native playout mode (type 1) equals 0, the AUDIO_NORMAL value.
        return (0 == native_getAudioMode(AUDIO_PLAYOUT));
    }

    /**
     * 静音
     *
     * @param enable true mute, false no mute
     * @return 0：成功，非0：失败
     */
    @Override
    int setSpeakerMute(boolean enable) {
        // true writes mode 0 (AUDIO_NORMAL) and false writes mode 1 (AUDIO_MUTED) for type 1.
        return native_setAudioMode(AUDIO_PLAYOUT, (enable ? AUDIO_NORMAL : AUDIO_MUTED));
    }

    /**
     * 获取MICROPHONE状态
     *
     * @return true on/false off
     */
    @Override
    boolean isMicrophoneMute() {
        // True when the native mode for type 2 equals 0.
        return (0 == native_getAudioMode(AUDIO_RECORD));
    }

    /**
     * 静音
     *
     * @param enable true true on, false off
     * @return 0：成功，非0：失败
     */
    @Override
    int setMicrophoneMute(boolean enable) {
        // Same mapping as setSpeakerMute, applied to type 2.
        return native_setAudioMode(AUDIO_RECORD, (enable ? AUDIO_NORMAL : AUDIO_MUTED));
    }

    /**
     * 开始录像
     *
     * @param path
     * @return
     */
    public int startRecordVideo(int recType, String path) {
        return native_startRecording(path, recType);
    }

    /**
     * 是否录像
     *
     * @return
     */
    public boolean isRecordingVideo() {
        // Both the status query and the stop call pass type 1 (AUDIO_PLAYOUT).
        return native_isRecording(AUDIO_PLAYOUT);
    }

    /**
     * 停止录像
     */
    public void stopRecordVideo() {
        native_stopRecording(AUDIO_PLAYOUT);
    }

    /**
     * 启动语音对讲
     *
     * @return
     */
    public int startTalking() {
        // The talk calls use type 2, and the tracking calls below use the same native functions
        // with type 1.
        return native_startTalking(AUDIO_TALK);
    }

    /**
     * 是否语音对讲中
     *
     * @return
     */
    public boolean isTalking() {
        return native_isTalking(AUDIO_TALK);
    }

    /**
     * 停止语音对讲
     */
    public void stopTalking() {
        native_stopTalking(AUDIO_TALK);
    }

    /**
     * 启动轨迹
     *
     * @return
     */
    public int startTracking() {
        return native_startTalking(AUDIO_TRACK);
    }

    /**
     * 是否轨迹中
     *
     * @return
     */
    public boolean isTracking() {
        return native_isTalking(AUDIO_TRACK);
    }

    /**
     * 停止轨迹
     */
    public void stopTracking() {
        native_stopTalking(AUDIO_TRACK);
    }

    @Override
    public int setTalkFlag(boolean onoff) {
        // Writes 1 or 0 for type 2, the same type code that the microphone mute methods use.
        return native_setAudioMode(AUDIO_TALK, onoff ? 1 : 0);
    }

    @Override
    public int setTrackFlag(boolean onoff) {
        return native_setAudioMode(AUDIO_TRACK, onoff ? 1 : 0);
    }


    @Override
    public boolean getTalkFlag() {
        // True only when the native mode is exactly 1. Any other value, such as 0 or an error
        // code, reads as false.
        return (1 == native_getAudioMode(AUDIO_TALK));
    }

    @Override
    public boolean getTrackFlag() {
        return (1 == native_getAudioMode(AUDIO_TRACK));
    }

    /**
     * 轨迹回放
     *
     * @param fileName:文件名字串
     * @return 0：成功，非0：失败
     */
    public int remoteFileRequest(String fileName) {
        return native_remoteFileRequest(fileName);
    }

    /**
     * 轨迹回放2
     *
     * @return 0：成功，非0：失败
     */
    public int remoteFileRequest2(int nStartYear, int nStartMonth, int nStartDay,
                                  int nStartHour, int nStartMin, int nStartSec) {
        // Sends alarm type 0. The native reply arrives later as event 51 and is split into version
        // and result.
        return native_remoteFileRequest2(nStartYear, nStartMonth, nStartDay,
                nStartHour, nStartMin, nStartSec, 0);
    }

    /**
     * 轨迹回放2/
     *
     * @return 0：成功，非0：失败
     */
    public int remoteFileRequest2_2(int nStartYear, int nStartMonth, int nStartDay,
                                    int nStartHour, int nStartMin, int nStartSec, int alarmtype) {
        // Same request as remoteFileRequest2 but passes the caller's alarm type through.
        return native_remoteFileRequest2(nStartYear, nStartMonth, nStartDay,
                nStartHour, nStartMin, nStartSec, alarmtype);
    }

    public int getDevRecVersion() {
        return native_getDevRecVersion();
    }

    public void setSysnEnable(boolean bEnable) {
        if (bEnable) {
            // Converts the boolean to 1 or 0 for native code. isSysnEnable reports true only when
            // native code returns exactly 1.
            native_setSynchroSwitch(1);
        } else {
            native_setSynchroSwitch(0);
        }
    }

    public boolean isSysnEnable() {
        int nEnable = native_getSynchroSwitch();
        return (nEnable == 1);
    }

    public HashMap<String, Object> getDeviceInfo() {
        // Reads from whichever channel this source holds and returns null when it holds neither.
        if (channel == null && longChannel == null) {
            return null;
        } else {
            return channel != null ? channel.getDeviceInfo() : longChannel.getDeviceInfo();
        }
    }

    @Override
    public int startStream(int nChannelNo, int nStreamType, int nDataType) {
        int nRet = -3;
        // Uses longChannel when present, otherwise channel, and returns -3 when neither exists,
        // for example after release() on a source built by the first constructor.
        if (channel != null || longChannel != null) {
            if (longChannel != null) {
                nRet = longChannel.startStream(nChannelNo, nStreamType, nDataType);
            } else if (channel != null) {
                nRet = channel.startStream(nChannelNo, nStreamType, nDataType);
            }
        }
        return nRet;
    }

    @Override
    public int stopStream() {
        int nRet = -3;
        if (channel != null || longChannel != null) {
            if (longChannel != null) {
                nRet = longChannel.stopStream();
            } else if (channel != null) {
                nRet = channel.stopStream();
            }
        }
        return nRet;
    }

    @Override
    void seekTo(int nTimeSec) {
        // The argument is a time in seconds. The int that native code returns is discarded.
        native_seekTo(nTimeSec);
    }

    @Override
    int getDuration() {
        return native_getDuration();
    }

    /**
     * 上播音
     *
     * @param dVol:
     */
    public void setTalkVolue(double dVol) {
        native_setTalkVolue(dVol);
    }

    public void setTrackVole(double dVol) {
        native_setTrackVolue(dVol);
    }

    @Override
    public void setTrackType(int nTrackType) {
        // The base method does nothing; the value is logged and then handed to native code.
        super.setTrackType(nTrackType);
        Log.e(TAG, "native_setTrackType = " + nTrackType);
        native_setTrackType(nTrackType);
    }


    public GlnkChannel getGlnkChannel() {
        // Wraps whichever channel is present and links the wrapper back to this source. It returns
        // null when there is no channel and none has been cached. A wrapper built earlier is still
        // returned after release().
        if (gchannel == null) {
            if (channel != null)
                gchannel = new GlnkChannel(channel);
            else if (longChannel != null)
                gchannel = new GlnkChannel(longChannel);
            else
                return null;
            gchannel.setGlnkSource(this);
        }

        return gchannel;
    }

    public long getCamera() {
        // This class never writes this field from Java, so whatever value it holds was stored by
        // native code.
        return mNativeContext;
    }

    /**
     * 释放当前的连接
     */
    @Override
    public void release() {
        // The owned channel is released before the native context. longChannel is left alone.
        if (null != channel) {
            channel.release();
            channel = null;
        }
        native_release();
    }

    /**
     * 设置长连接状态
     *
     * @param flag
     */
    public void setLongConnFlag(int flag) {
        // Requires channel. It is null with the second constructor and after release(), and
        // calling this then does nothing.
        if (channel != null)
            channel.setLongConnFlag(flag);
    }

    /* 回调 */
    private void onDataSIOCtrl(int ctrlType, byte[] params) {
        if (channelListener != null) {
            channelListener.onIOCtrl(ctrlType, params);
        }
    }

    /* 回调 */
    private void onCallBackJson(byte[] json) {
        if (channelListener != null) {
            channelListener.onJsonDataRsp(json);
        }
    }

    /* 手动回调 */
    private void onDataSIOCtrlByManu(byte[] params) {
        if (channelListener != null) {
            channelListener.onIOCtrlByManu(params);
        }
    }

    public void setGlnkDataSourceListener(GlnkDataSourceListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Posts a native event to the handler so listener calls run on its looper. The event is
     * dropped when the reference or the handler is null, and the handler is null after the second
     * constructor's early return.
     */
    private static void postEventFromNative(Object DataChannel_ref, int what, int arg1, int arg2, Object obj) {
        GlnkDataSource DataChannel = (GlnkDataSource) DataChannel_ref;
        if (DataChannel == null || DataChannel.mEventHandler == null) {
            return;
        }

        Message m = DataChannel.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        DataChannel.mEventHandler.sendMessage(m);
    }

    private final native int native_setPlayerDataSource(long playercontext);

    private final native void native_setup(long ctx);

    private final native int native_getDevRecVersion();

    private final native void native_release();

    private final native void native_setTalkVolue(double dVol);

    private final native void native_setTrackVolue(double dVol);

    private final native int native_getDuration();

    private final native void native_setTrackType(int nTrackType);


    private final native int native_speed(int localOrRemote, int nScal);

    private final native int native_getAudioMode(int type);

    private final native int native_setAudioMode(int type, int mode);

    private final native int native_startTalking(int type);

    private final native boolean native_isTalking(int type);

    private final native int native_stopTalking(int type);

    private final native int native_startRecording(String path, int type);

    private final native boolean native_isRecording(int type);

    private final native int native_seekTo(int nTimeSec);

    private final native void native_stopRecording(int type);

    private final native int native_remoteFileRequest(String fileName);

    private final native int native_remoteFileRequest2(int nStartYear, int nStartMonth, int nStartDay,
                                                       int nStartHour, int nStartMin, int nStartSec, int alarmtype);

    private final native void native_setPhoneModel(String phoneModel);

    private final native void native_setSynchroSwitch(int swical);

    private final native int native_getSynchroSwitch();

    /**
     * Holds a strong reference to its source, so queued messages keep it reachable until handled.
     */
    private static class EventHandler extends Handler {
        private GlnkDataSource mDataSource;

        public EventHandler(GlnkDataSource dataSource, Looper looper) {
            super(looper);
            mDataSource = dataSource;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:/* 连接中 */
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onConnecting();
                    break;
                case 2:/* 连接成功 */
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onConnected(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case 3:/* 断开/错误 */
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onDisconnected(msg.arg1);
                    break;
                case 4:/* 模式改变 */
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onModeChanged(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case 5:/* Authorize */
                    // One event feeds two callbacks: arg1 goes to onAuthorized and arg2 to
                    // onPermision.
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onAuthorized(msg.arg1);
                        mDataSource.channelListener.onPermision(msg.arg2);
                    }
                    break;
                case 6://DataRate
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onDataRate(msg.arg1);
                    break;
                case 10:/* 转发 */
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onGetFwdAddr(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case 7:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onReConnecting();
                    }
                    break;
                case 9:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onTalkingResp(msg.arg1);
                    break;
                case 51://远程回放打开返回
                    if (mDataSource.channelListener != null) {
                        int vers = msg.arg1;
                        // low 16 bits: result, high bits: version
                        int result = 0xffff & vers;
                        // Example: arg1 0x00030001 gives result 1 and version 3. The shift keeps
                        // the sign, so a negative arg1 gives a negative version.
                        int version = vers >> 16;

                        mDataSource.channelListener.onRemoteFileResp(version,
                                result, msg.arg2);
                    }
                    break;
                case 53: //remote file response
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onRemoteFileCtrlResp2(msg.arg1, msg.arg2);
                    break;
                case 54:// 回放到头
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onEndOfFileCtrl(msg.arg1);
                    break;
                case 59:/* remote file */
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onRemoteFileEOF();
                    break;
                // Consumed here and not forwarded to the listener.
                case 60: {/* remote file response, not forwarded */
                    break;
                }
                case 61://本地回放响应
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onLocalFileOpenResp(msg.arg1, msg.arg2);
                    break;
                case 62://本地回放播放时间戳
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onLocalFilePlayingStamp(msg.arg1);
                    break;
                case 63://本地回放播放完毕
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onLocalFileEOF();
                    break;
                case 68:
                    // Unlike the other cases, this one checks the source rather than the listener
                    // and goes through setYuyanAuth, so it still reaches a linked player when no
                    // listener is set.
                    if (mDataSource != null)
                        mDataSource.setYuyanAuth(msg.arg1);
                    break;
                case 69:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onOpenVideoProcess(msg.arg1);
                    }
                    break;
                case 70:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onVideoFrameRate(msg.arg1);
                    }
                    break;
                case 71:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onAppVideoFrameRate(msg.arg1);
                    }
                    break;
                // Codes not listed, including 8, are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Inner class that passes a DataChannel to DataChannelProvider.provide and returns the
     * resulting long context, which both constructors hand to native_setup.
     */
    private class MyDataChannelProvider extends DataChannelProvider {
        public MyDataChannelProvider() {
            super();
        }

        public long provideCtx(DataChannel channel) {
            return super.provide(channel);
        }
    }
}
