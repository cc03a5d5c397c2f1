package com.sydefen;

import android.util.Log;

/**
 * Switches and settings of the push SDK. LTPushSevices sets them; the push service, the HTTP
 * requests and the MQTT clients read them.
 */
public class LTConstants {

	public static boolean DEBUG_MODE = false;
	public static boolean ENCRYPT_MODE = false;
	public static boolean NEED_PING = false;
	public static boolean NEED_VERIFY = false;
	public static boolean USER_DEFINITION = false;
	public static boolean ALARM_SET_CLOSE = false;

	/** Set from the manifest meta-data when USER_DEFINITION is on (LTPushSevices.setCustomValue). */
	public static String USER_SDKKEY = "";
	public static String USER_BASE_URL = "";

	private static final String SDK_KEY = "";
	private static final String PUSH_BASE_URL = "https://region-a.alarmhost.example";

	public static String getCurrentSdkKey() {
		if (USER_DEFINITION && USER_SDKKEY != null) {
			return USER_SDKKEY;
		}
		return SDK_KEY;
	}

	/**
	 * The base address of the alarm-set server: the user-defined one when set, else the built-in one.
	 */
	public static String getCustomizePushUrl() {
		if (USER_DEFINITION && USER_BASE_URL != null && USER_BASE_URL.length() > 0) {
			return USER_BASE_URL;
		}
		return PUSH_BASE_URL;
	}

	/** Version 1 SDKs take no extra push servers; this one does. */
	public static boolean IsVersionV1() {
		return false;
	}

	public static void printE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printW(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void printI(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.i(tag, msg);
		}
	}

	public static void printV(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.v(tag, msg);
		}
	}
}
