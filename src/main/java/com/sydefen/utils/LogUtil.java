package com.sydefen.utils;

import android.content.Context;
import android.util.Log;

import com.sydefen.LTConstants;
import com.sydefen.service.LogService;

import java.util.Locale;

/**
 * The push SDK's log lines, given in Chinese and English; one is logged, after the locale, when
 * debug mode is on, and LogService saves it while it runs.
 */
public class LogUtil {

	public static void print(Context context, String tag, String zh, String en) {
		if (!LTConstants.DEBUG_MODE) {
			return;
		}
		Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
		String msg = "zh".equals(locale.getLanguage()) ? zh : en;
		Log.i(tag, msg);
		LogService.append(tag + ": " + msg);
	}
}
