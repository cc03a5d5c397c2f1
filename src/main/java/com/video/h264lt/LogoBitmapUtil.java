package com.video.h264lt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.rentara.common.R;

/**
 * The logo drawn behind a video pane (video_background), decoded once and shared by the panes.
 */
public class LogoBitmapUtil {
	private static Bitmap sLogo = null;

	private LogoBitmapUtil() {
	}

	/** The logo when show is true, else null. */
	public static synchronized Bitmap getInstance(Context context, boolean show) {
		if (!show) {
			return null;
		}
		if (sLogo == null || sLogo.isRecycled()) {
			sLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_background);
		}
		return sLogo;
	}

	/** Frees the logo; the next getInstance decodes it again. */
	public static synchronized void recycleLogo() {
		if (sLogo != null && !sLogo.isRecycled()) {
			sLogo.recycle();
		}
		sLogo = null;
	}
}
