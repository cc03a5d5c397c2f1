/*
 * Static wrappers over one private preferences file that look the file up again through the given
 * context on each call. Writes use commit(), which saves before returning.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small values, in the prefs "config".
 */
public class SharedPreferencesUtils {
	/**
	 * MODE_PRIVATE limits the file to this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
