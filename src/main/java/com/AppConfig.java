package com;

import android.content.Context;

/**
 * App-wide configuration: the most panes live view shows, and whether AcMain has exited.
 */
public class AppConfig {
	public static boolean isExit = true;
	public static int ViewTotal = 16;
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
