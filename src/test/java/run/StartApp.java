package run;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.video.h264lt.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.CameraSettings;
import standin.CameraStandIn;
import standin.UserServer;

/**
 * Starts the app as its launcher does: builds the activity (AcLoading, or the one named by
 * -Dstart=...), follows the screens it opens, then prints the visible texts of the last screen or
 * of the dialog it shows and saves a picture of it under target/screens/. The user-server stand-in
 * runs meanwhile, with the account demo@example.com / demo123 and two devices, whose IDs reach
 * the camera stand-in with its settings (CameraSettings).
 * Run: mvn -B -q test -Dtest=StartApp [-Dstart=com.activity.AcLogin]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		UserServer server = UserServer.start();
		UserServer.Account demo = server.addAccount("demo@example.com", "demo123");
		server.addDevice(demo, "GLNK00000001", "Front door", "admin", "admin", 1);
		server.addDevice(demo, "GLNK00000002", "Garden", "admin", "admin", 4);
		GlobalUtil.userURL = server.address();
		System.out.println("user server stand-in: " + server.address() + ", account demo@example.com / demo123");
		CameraStandIn camera = CameraStandIn.start();
		CameraSettings.install(camera);
		for (String gid : new String[] { "GLNK00000001", "GLNK00000002" }) {
			System.setProperty("glnk.gid." + gid, camera.host() + ":" + camera.port());
		}
		System.out.println("camera stand-in: " + camera.host() + ":" + camera.port() + " (both devices, with its settings)");

		// setClassName takes the app package and a class name. build uses only the class name,
		// which defaults to com.activity.AcLoading.
		Activity activity = build(new Intent().setClassName("com.briviren.ismsx", System.getProperty("start", "com.activity.AcLoading")));
		// Five hops bound the walk. It ends early once a settled screen has started nothing.
		for (int hop = 0; hop < 5; hop++) {
			settle();
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// followed once. Only the newest activity is checked, and earlier ones stay created.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			System.out.println(activity.getClass().getName() + " opened " + next.getComponent().getClassName());
			activity = build(next);
		}
		// The latest dialog can belong to an earlier screen. isShowing leaves out dismissed ones.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show("dialog on " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
		} else {
			show(activity.getClass().getName(), activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
		}
		server.stop();
		camera.stop();
	}

	private static Activity build(Intent intent) {
		String name = intent.getComponent().getClassName();
		Class<? extends Activity> cls = null;
		try {
			// asSubclass throws ClassCastException when the class is not an Activity. Only a
			// missing class becomes a test failure.
			cls = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// fail throws, so cls is never null past this point.
			fail(name + " is not in the build");
		}
		// setup runs create, start, postCreate, resume and visible, so the screen is attached and
		// laid out.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main thread's due tasks and timers, letting replies of the stand-ins come in. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
	}

	private static void show(String title, View root, String file) throws Exception {
		System.out.println("== " + title);
		printTexts(root);
		DisplayMetrics dm = root.getResources().getDisplayMetrics();
		// A dialog's decor view may not be laid out yet. AT_MOST with the display size lets it
		// take its wrapped size, bounded by the screen, for example 1080 by 1920.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// createBitmap throws IllegalArgumentException for a width or height of 0. The measuring
		// above covers the unlaid case.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + file + ".png");
		// The path is relative to the working directory. mkdirs gives false for an existing folder
		// too, so its result is not checked.
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			// The quality argument is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View v) {
		// Invisible and gone views are skipped with their whole subtree, so a visible child inside
		// them is never printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text comes before hint. Only an empty EditText prints its hint, in brackets, such as
			// "[Password]".
			if (t.getText().length() > 0) {
				System.out.println("  " + t.getText());
			} else if (v instanceof EditText && t.getHint() != null) {
				System.out.println("  [" + t.getHint() + "]");
			}
		}
		// The walk is depth-first in child order, so texts print in the order the views were
		// added.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
