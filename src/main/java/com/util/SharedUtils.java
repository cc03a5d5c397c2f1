/*
 * A lazily created singleton that holds one SharedPreferences for the session keys below.
 * getInstance() is synchronized so that concurrent first calls create only one instance, and
 * setString() commits before returning.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform back end's session values (HttpUtils), in the prefs "shared_utils".
 */
public class SharedUtils {
	public static final String USERNAME = "username";
	public static final String USERPWD = "userpwd";
	public static final String USERID = "userid";
	public static final String SID = "sid";

	private static SharedUtils sInstance;
	private final SharedPreferences mPrefs;

	private SharedUtils(Context context) {
		// The application context is used instead of the caller's, so the long-lived singleton
		// does not hold on to an activity.
		mPrefs = context.getApplicationContext().getSharedPreferences("shared_utils", Context.MODE_PRIVATE);
	}

	public static synchronized SharedUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedUtils(context);
		}
		return sInstance;
	}

	public String getString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}
}
