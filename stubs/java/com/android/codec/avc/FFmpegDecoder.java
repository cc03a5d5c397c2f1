/*
 * Stand-in for the FFmpeg video decoder binding (outside code, native): H.264/H.265 can't be
 * decoded here, so create gives no decoder (-1) and decoding fails (-1).
 */
package com.android.codec.avc;

import java.nio.ByteBuffer;

public class FFmpegDecoder {
	public static final int CODEC_ID_H264 = 28;
	public static final int CODEC_ID_HEVC = 174;

	/** @return a decoder handle, -1 when none */
	public static long create(int width, int height, int bitsPerPixel, int threads, int codecId) {
		return -1;
	}

	public static void destroy(long handle) {
	}

	/** @return the decoded bytes written to out, below 0 on error */
	public static long decodeToBuffer(long handle, ByteBuffer in, int offset, int size, ByteBuffer out, int[] width,
			int[] height) {
		return -1;
	}
}
