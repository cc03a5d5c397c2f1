package com.video.h264lt;

/**
 * The playback parameters of the device protocol: channel 0, data type 2 (audio and video), and
 * the version of the playback commands (0: speed steps by one).
 */
public class VersionManager {
	private static final VersionManager sInstance = new VersionManager();

	private int channelNo = 0;
	private int dataType = 2;
	private int versionType = 0;

	private VersionManager() {
	}

	public static VersionManager getInstance() {
		return sInstance;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public int getDataType() {
		return dataType;
	}

	public int getVersionType() {
		return versionType;
	}

	/** Set by the search page: the channel searched, and played next. */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/** The device's playback version (GlnkChannel.getPlayBackVersion). */
	public void setVersionType(int versionType) {
		this.versionType = versionType;
	}
}
