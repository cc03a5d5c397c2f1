package glnk.client;

import java.util.HashMap;

/**
 * A session with one device channel: the device's address (a GID, or an IP and port), its user
 * and password, the stream wanted, and the traffic of the session (stream, PTZ, talk, keep-alive,
 * raw TLVs and transparent data). The work is done in native code; events and data reach the
 * JNIDataAdapter and the GlnkDataSource set up on this channel's context.
 */
public class DataChannel {
	/** The native session, handed to JNIDataAdapter and GlnkDataSource through getChannelContext. */
	private long mNativeContext;

	/**
	 * @param client the SDK client, may be null
	 * @param magic  the SDK's channel tag, 608714
	 */
	public DataChannel(GlnkClient client, int magic) {
		native_setup(client, magic);
	}

	public long getChannelContext() {
		return mNativeContext;
	}

	/**
	 * The device by GID.
	 *
	 * @param streamType 0 main, 1 sub, 2 playback, 3 settings
	 * @return 0 on success, below 0 on error
	 */
	public native int setMetaData(byte[] gid, byte[] user, byte[] passwd, int channelNO, int streamType, int dataType);

	/** The device by address; the other arguments as setMetaData. */
	public native int setMetaData2(String ip, int port, byte[] user, byte[] passwd, int channelNO, int streamType,
			int dataType);

	public native void setReconnectable(boolean reconn);

	public native void setModeChangeable(boolean chg);

	public native void setTimeout(int timeout);

	public native void setAliveInterval(int interval);

	public native void setAuthMode(int mode);

	public native void setLongConnFlag(int flag);

	/** Connects and logs in; the progress comes as events. */
	public native int start();

	public native void stop();

	public native void release();

	/**
	 * What the device said of itself at login: channelNum (Integer), comid, name, productId,
	 * reserve1 and reserve2.
	 */
	public native HashMap<String, Object> getDeviceInfo();

	/** A raw packet body (TLVs). */
	public native int sendData(byte[] data);

	/** One TLV of the given type. */
	public native int sendData(int type, byte[] data);

	/** A transparent frame: a 36-byte header and JSON; the reply reaches onIOCtrlByManu. */
	public native int sendManuData(byte[] data);

	public native int keepliveReq();

	/** PTZ command with its step. */
	public native int sendPTZCmd(int cmd, int arg);

	/** 1 asks to start talking, 2 stops. */
	public native int sendTalkCmd(int action);

	public native int sendAudioData(int timeMs, byte[] data);

	public native int sendAudioData2(byte[] data);

	public native int sendAudioDataByManu(byte[] frameInfo, byte[] data);

	public native boolean setSendAudioEnable(boolean enable);

	public native int sendTalkOfVideoData(int isIFrame, int reserve, byte[] data, int dataLen);

	public native int setVideo2VideoBuffSize(int frameRate, int buffMs);

	public native int startStream(int channelNo, int streamType, int dataType);

	public native int stopStream();

	public native int switchStream(int channelNo, int streamType);

	public native int getPlayBackVersion();

	public native int searchRemoteFile(long channelMask, int typeMask, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour,
			int endMinute, int endSecond);

	public native int searchRemoteFile2(long channelMask, int typeMask, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour,
			int endMinute, int endSecond);

	public native int remoteFileRequest(String fileName);

	public native int remoteFileRequest2(int startYear, int startMonth, int startDay, int startHour, int startMin,
			int startSec);

	public native int remoteFileCtrlRequest(int ctrlCmd, int cmdValue, int reqStartTime, int reqEndTime);

	public native int remoteFileCtrlRequest2(int ctrlCmd, int cmdValue, int reqStartDate, int reqStartTime);

	public native int PanoFileDownload(String fileId);

	public native int changeLoginPasswd(String name, String oldPasswd, String newPasswd, byte[] reserve);

	public native int changeLockPasswd(String currentPasswd, String newPasswd, byte[] reserve);

	public native int optLockReq(int deviceId, String lockPwd, int channelNo, int action, byte[] reserve);

	private native void native_setup(GlnkClient client, int magic);
}
