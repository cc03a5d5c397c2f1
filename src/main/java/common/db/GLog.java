package common.db;

import common.util.Log;

/**
 * The app's log under upper-case names.
 */
public class GLog {
	public static void I(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void E(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void D(String tag, String msg) {
		Log.d(tag, msg);
	}
}
