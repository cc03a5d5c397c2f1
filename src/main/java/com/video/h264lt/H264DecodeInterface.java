package com.video.h264lt;

import java.nio.ByteBuffer;

/**
 * An H.264 decoder: init, decode frames, read the picture size, convert to RGB, destroy.
 */
public interface H264DecodeInterface {
	/** @return 0 when the decoder is ready */
	int init();

	VideoFrameInfor DecodeOneFrame(ByteBuffer in, int InSize, ByteBuffer out);

	/** @return below 0 on error */
	int DecodeOneFrameEx(ByteBuffer in, int InSize);

	int GetPictureWidth();

	int GetPictureHeight();

	/** The last decoded picture as RGB in data. */
	VideoFrameInfor Yuv2Rgb(ByteBuffer data);

	void destroy();
}
