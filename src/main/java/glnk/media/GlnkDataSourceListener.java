/*
 * Callback interface with no default methods, so an implementer must supply every event, from
 * connection state and authorisation through talk, remote and local playback, to frame rates.
 */
package glnk.media;

/**
 * Receives a GlnkDataSource's events on its looper: connection, authorisation, data rate, talk,
 * playback and the replies of the device.
 */
public interface GlnkDataSourceListener {
	void onConnecting();

	void onConnected(int mode, String ip, int port);

	void onDisconnected(int errcode);

	void onModeChanged(int mode, String ip, int port);

	void onAuthorized(int result);

	/**
	 * The spelling onPermision matches the method of the same name and signature in
	 * GlnkDataChannelListener.
	 */
	void onPermision(int permission);

	void onDataRate(int bytesPerSecond);

	void onGetFwdAddr(int result, String ip, int port);

	void onReConnecting();

	void onTalkingResp(int result);

	void onIOCtrl(int type, byte[] data);

	void onIOCtrlByManu(byte[] data);

	void onJsonDataRsp(byte[] data);

	void onRemoteFileResp(int version, int result, int fileDuration);

	void onRemoteFileCtrlResp2(int result, int ctrlCmd);

	void onEndOfFileCtrl(int reverse);

	void onRemoteFileEOF();

	void onLocalFileOpenResp(int result, int duration);

	void onLocalFilePlayingStamp(int timestamp);

	void onLocalFileEOF();

	void onOpenVideoProcess(int process);

	void onVideoFrameRate(int frameRate);

	void onAppVideoFrameRate(int frameRate);
}
