package run;

import com.AppApplication2;
import com.video.h264lt.GlobalUtil;

import java.lang.reflect.Field;

import standin.glnk.GlnkNative;

/**
 * The app's Application for the tests (robolectric.properties `application=`). Robolectric makes
 * a new one for each test, but the app's static state lives on from one test to the next: this
 * puts back what a fresh process starts with (no dialog held from a dead window, logged out, the
 * double-click clock at rest, no camera sessions or device IDs of the glnk stand-in, no Wi-Fi
 * manager of an earlier application) before the app sets itself up.
 */
public class TestApplication extends AppApplication2 {
	@Override
	public void onCreate() {
		clear("com.ui.pack.MyDialog2", "alertDialog", null);
		clear("com.util.MyProgressDialog", "progressDialog", null);
		clear("com.util.MyProgressDialog2", "progressDialog", null);
		clear("common.util.Utils", "lastClickTime", 0L);
		clear("com.util.WifiUtils", "instance", null);
		GlobalUtil.hasLogin = false;
		GlobalUtil.isLoging = false;
		GlobalUtil.theme = 1;
		GlnkNative.reset();
		super.onCreate();
	}

	private static void clear(String className, String field, Object value) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
