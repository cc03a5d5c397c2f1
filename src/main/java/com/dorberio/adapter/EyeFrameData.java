package com.dorberio.adapter;

public class EyeFrameData {
	public enum FrameType {
		FrameI, 
		FrameP, 
	}

	private FrameType mType = FrameType.FrameP;
	private byte[] mFrameData = null;
	private byte mChannelId = 0;
	private long mTimeStamp = 0;

	/**
	 * Copies the payload, so later reuse of the caller's buffer cannot change the stored frame. A
	 * null array throws at data.length.
	 */
	public EyeFrameData(FrameType type, byte[] data) {
		mType = type;
		mFrameData = new byte[data.length];
		System.arraycopy(data, 0, mFrameData, 0, data.length);
	}

	public EyeFrameData(FrameType type, byte[] data, byte id) {
		mType = type;
		mFrameData = new byte[data.length];
		System.arraycopy(data, 0, mFrameData, 0, data.length);
		mChannelId = id;
	}

	public EyeFrameData(FrameType type, byte[] data, long timeStamp) {
		mType = type;
		mFrameData = new byte[data.length];
		System.arraycopy(data, 0, mFrameData, 0, data.length);
		mTimeStamp = timeStamp;
	}

	public FrameType getType() {
		return mType;
	}

	/**
	 * Returns the internal array itself, so any write by the caller changes this frame.
	 */
	public byte[] getFrameData() {
		return mFrameData;
	}

	public byte getChannelId() {
		return mChannelId;
	}

	public int getSize() {
		return mFrameData == null ? 0 : mFrameData.length;
	}

	public boolean isFrameI() {
		return mType == FrameType.FrameI ? true : false;
	}

	/**
	 * Time stamp of the frame
	 */
	public long getTimeStamp() {
		return mTimeStamp;
	}
}
