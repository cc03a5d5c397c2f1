/*
 * Keeps one shared background bitmap in a static field, decoded on first use and returned only
 * while GlobalUtil.IsDrawBgBitmap is true; recycle frees it, so the next getInstance decodes it
 * again.
 */
package com.sydefen.comm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.rentara.common.R;

import com.video.h264lt.GlobalUtil;

public class EyeVideoBgBitmap {
	private static Bitmap mbitmap;

	public static Bitmap getInstance(Resources resource) {
		if (!GlobalUtil.IsDrawBgBitmap) {
			return null;
		}
		
		if (mbitmap == null) {
			mbitmap = BitmapFactory.decodeResource(resource, R.drawable.ic_launcher_hifocus_max);
		}
		return mbitmap;
	}
	
	public static void recycle() {
		if (mbitmap != null && !mbitmap.isRecycled()) {
			mbitmap.recycle();
		}
		mbitmap = null;
	}
}
