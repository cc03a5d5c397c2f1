package com.video.h264lt;

/**
 * The playback parameters of the device protocol: channel 0, data type 2 (audio and video), and
 * the version of the playback commands (0: speed steps by one).
 */
public class VersionManager {
	private static final VersionManager sInstance = new VersionManager();

	private final int channelNo = 0;
	private final int dataType = 2;
	private final int versionType = 0;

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
}
