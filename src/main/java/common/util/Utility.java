package common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class Utility {
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage().startsWith("zh");
	}

	/** The SIM's subscriber id; the app does not read phone state, so none is known. */
	public static String getImsi(Context context) {
		return "";
	}

	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
