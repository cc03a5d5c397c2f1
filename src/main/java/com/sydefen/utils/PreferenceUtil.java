package com.sydefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The push SDK's own prefs (url_list, push_version, app_name, phone_imei). bIsEnc tells whether
 * the url_list entries are stored RC4-coded (LTPushSevices codes them).
 */
public class PreferenceUtil {

	private static final String PREFS = "lt_push_prefs";
	public static boolean bIsEnc = false;

	public static void setEncType(boolean enc) {
		bIsEnc = enc;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** A copy that the caller may change; putSetList stores it. */
	public static Set<String> getSetList(Context context, String key, Set<String> defValue) {
		Set<String> set = prefs(context).getStringSet(key, null);
		return set == null ? defValue : new HashSet<String>(set);
	}

	public static void putSetList(Context context, String key, Set<String> value) {
		prefs(context).edit().putStringSet(key, new HashSet<String>(value)).commit();
	}
}
