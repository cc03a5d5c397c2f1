package com.video.h264lt;

/**
 * Holds output length and picture size of one decoded frame.
 */
public class VideoFrameInfor {
	public int DecodeLength; //解码后帧帧长度
	public int VideoWidth; //帧宽
	public int VideoHeight; //帧高
}
