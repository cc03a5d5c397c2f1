package com.obvaLia;

import android.content.Context;

import java.util.Locale;

/**
 * The app's process state: started once the device list is loaded.
 */
public class SoftInfo {
	private static Context sContext;
	private static boolean sStarted;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/** Marks the app as running with a loaded device list; calling it again does nothing more. */
	public static void start() {
		sStarted = true;
	}

	public static boolean isStarted() {
		return sStarted;
	}

	/** The language sent to the push server: "zh" or "en". */
	public static String getLanguageType(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage().startsWith("zh") ? "zh" : "en";
	}
}
