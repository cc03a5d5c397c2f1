package com.video.h264lt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.nio.ByteBuffer;

/**
 * Turns a decoded frame into an RGB_565 bitmap, reusing the previous one when the size is the
 * same.
 */
public class BMPImage {
	/** The MJPEG codec id: its frames are JPEG pictures, not decoded pixels. */
	public static final int CODEC_MJPEG = 0x45464758;

	private BMPImage() {
	}

	private static Bitmap sized(Bitmap bitmap, int w, int h) {
		if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() == w && bitmap.getHeight() == h
				&& bitmap.getConfig() == Bitmap.Config.RGB_565) {
			return bitmap;
		}
		return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	}

	/** buffer holds w x h RGB_565 pixels from its start. */
	public static Bitmap reuseBimtap565(Bitmap bitmap, ByteBuffer buffer, int w, int h) {
		Bitmap out = sized(bitmap, w, h);
		buffer.rewind();
		out.copyPixelsFromBuffer(buffer);
		buffer.rewind();
		return out;
	}

	/**
	 * As above; with the MJPEG codec the buffer holds the JPEG picture (to its limit), which is
	 * decoded and drawn in. Returns bitmap unchanged when the picture can't be decoded.
	 */
	public static Bitmap reuseBimtap565(Bitmap bitmap, ByteBuffer buffer, int w, int h, int codecId) {
		if (codecId != CODEC_MJPEG) {
			return reuseBimtap565(bitmap, buffer, w, h);
		}
		byte[] jpeg = new byte[buffer.limit()];
		buffer.rewind();
		buffer.get(jpeg);
		buffer.rewind();
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (picture == null) {
			return bitmap;
		}
		Bitmap out = sized(bitmap, w, h);
		new Canvas(out).drawBitmap(picture, null, new android.graphics.Rect(0, 0, w, h), null);
		picture.recycle();
		return out;
	}
}
