/*
 * Static shortcuts that show a Toast at once: showS and showToast use the short duration (text or
 * string resource id), and showL uses the long duration.
 */
package com.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	// 调用系统的Toast打印一句话
	public static void showS(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();	
	}
	
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showL(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
