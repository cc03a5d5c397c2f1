/*
 * Wraps one DataChannel and forwards configuration, streaming, talk, playback and device-control
 * calls to it, returning its status codes unchanged. The wrapper either adopts an existing
 * channel, which it never frees, or builds its own. A built channel is bound to the GlnkClient
 * singleton, with a JNIDataAdapter joining it to a listener, and release frees both. After release
 * on a built channel, mChannel is null, so every later call through this wrapper throws
 * NullPointerException. An optional GlnkDataSource is told about playback control commands only
 * after the channel accepts them.
 */
package glnk.client;

import glnk.media.GlnkDataSource;

import java.util.HashMap;

public final class GlnkChannel {
    /**
     * Every forwarding method calls this field; it becomes null after release when the wrapper
     * owns the channel.
     */
    private DataChannel mChannel = null;
    /**
     * Only the listener-based constructor creates this, so it stays null for an adopted channel.
     */
    private JNIDataAdapter dataAdapter = null;
    /**
     * Decides whether release frees mChannel and dataAdapter. It is false for an adopted channel,
     * whose owner must free it.
     */
    private boolean ownChennel = true;

    public static final String KEY_COMID = "comid";
    public static final String KEY_NAME = "name";
    public static final String KEY_RESERVE1 = "reserve1";
    public static final String KEY_RESERVE2 = "reserve2";

    public static final String KEY_PRODUCTID = "productId";

    public static final String KEY_CHANNELS = "channelNum";
    /**
     * Optional playback sink, set through setGlnkSource. remoteFileCtrlRequest and
     * remoteFileCtrlRequest2 update it after a successful request.
     */
    private GlnkDataSource source = null;

    /**
     * @param channel if you has a DataChannel object, use it to construct
     *                GlnkChannel;
     */
    public GlnkChannel(DataChannel channel) {
        // For an adopted channel, dataAdapter stays null and release leaves the channel alone.
        mChannel = channel;
        ownChennel = false;
        source = null;
    }

    /**
     * GlnkChannel will create a new DataChannel object with source;
     *
     * @param source source as jni
     */
    public GlnkChannel(IDataSourceForJava source) {
        // The channel is bound to GlnkClient.getInstance(), which returns null when the native
        // libraries failed to load.
        mChannel = new DataChannel(GlnkClient.getInstance(),
                608714);

        // The adapter joins the caller's listener to the new channel, so the channel must be
        // created first.
        dataAdapter = new JNIDataAdapter(source, mChannel);
        ownChennel = true;
    }

    public DataChannel getChannel() {
        return mChannel;
    }

    public int setMetaData(String gid, String uname, String passwd,
                           int channelNO, int streamType, int dataType) {
        // String.getBytes uses the platform default charset. A null gid, uname or passwd throws
        // NullPointerException before the channel is reached.
        return mChannel.setMetaData(gid.getBytes(), uname.getBytes(),
                passwd.getBytes(), channelNO, streamType, dataType);
    }


    public int setMetaData(byte[] gid, byte[] uname, byte[] passwd,
                           int channelNO, int streamType, int dataType) {
        return mChannel.setMetaData(gid, uname, passwd, channelNO,
                streamType, dataType);
    }

    public int setMetaData2(String ip, int port, String uname, String passwd,
                            int channelNO, int streamType, int dataType) {
        // Only uname and passwd are converted to bytes; ip goes to the channel as a String
        // together with the explicit port.
        return mChannel.setMetaData2(ip, port, uname.getBytes(),
                passwd.getBytes(), channelNO, streamType, dataType);
    }

    public void setReconnectable(boolean reconn) {
        mChannel.setReconnectable(reconn);
    }

    public void setGlnkSource(GlnkDataSource source) {
        this.source = source;
    }

    public void setModeChangeable(boolean chg) {
        mChannel.setModeChangeable(chg);
    }

    public void setTimeout(int timeout) {
        mChannel.setTimeout(timeout);
    }

    public void setAliveInterval(int interval) {
        mChannel.setAliveInterval(interval);
    }

    public void setAuthMode(int mode) {
        mChannel.setAuthMode(mode);
    }

    public int start() {
        return mChannel.start();
    }

    public int getPlayBackVersion() {
        return mChannel.getPlayBackVersion();
    }

    public int sendTalkOfVideoData(int nIsIframe, byte[] data, int nDataLen) {
        // The channel call takes an extra argument between the frame flag and the data, fixed here
        // at 0.
        return mChannel.sendTalkOfVideoData(nIsIframe, 0, data, nDataLen);
    }

    public void stop() {
        mChannel.stop();
    }

    public HashMap<String, Object> getDeviceInfo() {
        return mChannel.getDeviceInfo();
    }

    public void release() {
        // Frees the channel before the adapter, then drops both references; with an adopted
        // channel nothing happens. A second release on a built channel dereferences the null
        // mChannel, so call it at most once.
        if (ownChennel) {
            mChannel.release();
            dataAdapter.release();
            dataAdapter = null;
            mChannel = null;
        }
    }

    public int sendData(byte[] data) {
        return mChannel.sendData(data);
    }

    public int sendData(int type, byte[] data) {
        return mChannel.sendData(type, data);
    }

    public int sendManuData(byte[] data) {
        return mChannel.sendManuData(data);
    }

    public int keepliveReq() {
        return mChannel.keepliveReq();
    }

    // 1: start talking
    public int startTalking() {
        return mChannel.sendTalkCmd(1);
    }

    // 2: stop talking
    public int stopTalking() {
        return mChannel.sendTalkCmd(2);
    }

    public int sendAudioData(int time_ms, byte[] data) {
        return mChannel.sendAudioData(time_ms, data);
    }

    public int sendAudioDataByManu(byte[] frameInfo, byte[] data) {
        return mChannel.sendAudioDataByManu(frameInfo, data);
    }

    /**
     * 发送音频数据
     *
     * @param mAEncBuf 音频编码缓冲 buffer 为 glnkav 编码buffer
     * @return 成功或失败
     */
    public int sendAudioData2(byte[] mAEncBuf) {
        return mChannel.sendAudioData2(mAEncBuf);
    }

    public int setVideo2VideoBuffSize(int nFrameRate, int nBuffMs) {
        return mChannel.setVideo2VideoBuffSize(nFrameRate, nBuffMs);
    }

    public int sendPTZCmd(int cmd, int arg) {
        return mChannel.sendPTZCmd(cmd, arg);
    }

    public int searchRemoteFile(long channelMask, int typeMask, int startYear,
                                int startMonth, int startDay, int startHour, int startMintue,
                                int startSecond, int endYear, int endMonth, int endDay,
                                int endHour, int endMintue, int endSecond) {
        return mChannel.searchRemoteFile(channelMask, typeMask, startYear,
                startMonth, startDay, startHour, startMintue, startSecond,
                endYear, endMonth, endDay, endHour, endMintue, endSecond);
    }

    public int searchRemoteFile(long channelMask, int typeMask, int startYear,
                                int startMonth, int startDay, int startHour, int endYear,
                                int endMonth, int endDay, int endHour) {
        // In this coarse overload, minutes and seconds are fixed. A search from hour 8 to hour 10
        // on one day covers 08:00:00 to 10:59:59.
        return mChannel.searchRemoteFile(channelMask, typeMask, startYear,
                startMonth, startDay, startHour, 0, 0, endYear, endMonth,
                endDay, endHour, 59, 59);
    }

    public int searchRemoteFile2(long channelMask, int typeMask, int startYear,
                                 int startMonth, int startDay, int startHour, int startMintue,
                                 int startSecond, int endYear, int endMonth, int endDay,
                                 int endHour, int endMintue, int endSecond) {
        return mChannel.searchRemoteFile2(channelMask, typeMask, startYear,
                startMonth, startDay, startHour, startMintue, startSecond,
                endYear, endMonth, endDay, endHour, endMintue, endSecond);
    }

    public int remoteFileRequest(String filename) {
        return mChannel.remoteFileRequest(filename);
    }

    public int remoteFileRequest2(int nStartYear, int nStartMonth,
                                  int nStartDay, int nStartHour, int nStartMin, int nStartSec) {
        return mChannel.remoteFileRequest2(nStartYear, nStartMonth, nStartDay,
                nStartHour, nStartMin, nStartSec);
    }

    public boolean setSendAudioEnable(boolean bIsEnable) {
        return mChannel.setSendAudioEnable(bIsEnable);
    }

    public int remoteFileCtrlRequest(RecPlayCtrl ctrlCmd, int cmdValue, int reqStartime, int reqEndtime) {
        // ctrlCmd must be non-null because value() is read first. The channel receives the numeric
        // code, not the enum.
        int ret = mChannel.remoteFileCtrlRequest(ctrlCmd.value(), cmdValue, reqStartime, reqEndtime);
        // The data source is updated only when the channel returns 0, so a rejected command leaves
        // its state unchanged. Without setGlnkSource, the update is skipped.
        if (ret == 0) {
            if (source != null) {
                source.setCtrlToJni(ctrlCmd, cmdValue);
            }
        }
        return ret;
    }

    public int remoteFileCtrlRequest2(RecPlayCtrl ctrlCmd, int cmdValue, int reqStarDate, int reqStarttime) {
        // Follows the same flow as remoteFileCtrlRequest, but the request carries a start date and
        // start time instead of a start and end time.
        int ret = mChannel.remoteFileCtrlRequest2(ctrlCmd.value(), cmdValue, reqStarDate, reqStarttime);
        if (ret == 0) {
            if (source != null) {
                source.setCtrlToJni(ctrlCmd, cmdValue);
            }
        }
        return ret;
    }


    public int switchStream(int channelNum, int type) {
        return mChannel.switchStream(channelNum, type);
    }

    public int stopStream() {
        return mChannel.stopStream();
    }

    public int PanoFileDownload(String fileid) {
        return mChannel.PanoFileDownload(fileid);
    }


    public int changeLoginPasswd(String sName, String sOldPasswd, String sNewPasswd, byte[] reverse) {
        return mChannel.changeLoginPasswd(sName, sOldPasswd, sNewPasswd, reverse);
    }
    public int changeLockPasswd(String currentPasswd, String newPasswd, byte[] reverse) {
        return mChannel.changeLockPasswd(currentPasswd, newPasswd, reverse);
    }

    public int optLockReq(int nDeviceId, String sLockPwd, int nChannelNo,
                          int nAction, byte[] bReserve) {
        return mChannel.optLockReq(nDeviceId, sLockPwd, nChannelNo, nAction, bReserve);
    }
}
