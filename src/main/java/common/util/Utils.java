package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.Locale;

/**
 * Process-wide helpers set up by AppApplication2.
 */
public class Utils {
	private static Context sContext;
	private static long lastClickTime;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
	public static int getCurrentNetType() {
		if (sContext == null) {
			return -1;
		}
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	/** true when the previous call came less than ms milliseconds ago. */
	public static synchronized boolean isFastDoubleClick(View v, long ms) {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < ms;
		lastClickTime = now;
		return fast;
	}

	public static String getLanguageType() {
		return Locale.getDefault().getLanguage();
	}
}
