package com.dorberio.adapter;

/**
 * One received audio frame: its bytes (copied) and its timestamp (0 when the stream gives none).
 */
public class AudioData {
	private final byte[] mFrameData;
	private final long mTimeStamp;

	public AudioData(byte[] data, long timeStamp) {
		mFrameData = new byte[data.length];
		System.arraycopy(data, 0, mFrameData, 0, data.length);
		mTimeStamp = timeStamp;
	}

	public byte[] getFrameData() {
		return mFrameData;
	}

	public int getSize() {
		return mFrameData.length;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}
}
