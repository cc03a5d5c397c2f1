package com.sydefen.utils;

import android.util.Base64;

/**
 * RC4 with URL-safe Base64, for the push server entries kept in the prefs when encryption is on.
 */
public class RC4Test {

	public static String pass = "ltpush-url";

	public static String encode3(String text, String key) {
		try {
			byte[] enc = common.util.RC4Test.RC4(text.getBytes("UTF-8"), key);
			return Base64.encodeToString(enc, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** Returns null when the text is not one that encode3 made. */
	public static String decode3(String text, String key) {
		try {
			byte[] enc = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
			return new String(common.util.RC4Test.RC4(enc, key), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
