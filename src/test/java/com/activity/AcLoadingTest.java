/*
 * Checks the launcher screen: starting it shows the expiry dialog and opens nothing, and its timer
 * task is run directly through reflection to test the routes behind that dialog. With no saved
 * login the task opens the login screen. With saved auto-login it signs in, either against a local
 * account server or, with PlatformFlag set, against a local HTTP server answering for the platform
 * back end, and passes the account to the main screen. Static fields changed by a test are
 * restored in its finally block, and Screens.cleanUp runs after every test.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.AcMain;
import com.briviren.ismsx.R;
import com.sun.net.httpserver.HttpServer;
import com.util.HttpUtils;
import com.video.h264lt.GlobalUtil;

import common.setting.EditorKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import standin.UserServer;

/** The launcher: its expiry check, and the routes of its timer task behind it. */
@RunWith(RobolectricTestRunner.class)
public class AcLoadingTest {
	@After
	public void tearDown() {
		Screens.cleanUp();
	}

	/** AcLoading's timer task, as its onCreate would post it after the expiry check. */
	/** Saves what AcLogin saves with its auto-login box checked, for ann@example.com. */
	private static void saveAutoLogin() {
		// Puts the auto-login flag, the account flag, the account and the password into the app's
		// "sharefile" preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit()
				.putBoolean("AUTOLOGINSTATUS", true).putBoolean("ISACCOUNT", true)
				.putString(EditorKey.LOGINACCOUNT, "ann@example.com").putString(EditorKey.LOGINPASSWORD, "secret1")
				.commit();
	}

	/**
	 * Builds AcLoading's inner class MyTimerTask by reflection and runs it on the test thread,
	 * skipping the expiry check that stops a normal start.
	 */
	private static void runTimerTask(AcLoading loading) throws Exception {
		// the task logs a new multicast lock, whose toString fails on Robolectric's shadow (no binder)
		if (GlobalUtil.lock == null) {
			GlobalUtil.lock = ((WifiManager) loading.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test");
		}
		Class<?> task = Class.forName("com.activity.AcLoading$MyTimerTask");
		// A non-static inner class's constructor takes the enclosing AcLoading as its parameter.
		java.lang.reflect.Constructor<?> c = task.getDeclaredConstructor(AcLoading.class);
		c.setAccessible(true);
		((Runnable) c.newInstance(loading)).run();
	}

	@Test
	public void startShowsTheExpiryDialogAndOpensNothing() {
		AcLoading loading = Robolectric.buildActivity(AcLoading.class).setup().get();
		// Five seconds of main-looper time pass so any delayed start would have happened before
		// nothing is asserted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(loading.getString(R.string.softOutOfTimeTittle), shadowOf(dialog).getTitle().toString());
		assertEquals(loading.getString(R.string.softOutOfTimeInfo), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void timerTaskWithNothingSavedOpensLogin() throws Exception {
		AcLoading loading = Robolectric.buildActivity(AcLoading.class).setup().get();
		runTimerTask(loading);

		// Nothing saved leads straight to the login screen.
		assertEquals(AcLogin.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void timerTaskWithAutoLoginSignsInAndOpensMain() throws Exception {
		UserServer server = UserServer.start();
		try {
			UserServer.Account ann = server.addAccount("ann@example.com", "secret1");
			// The account holds one device, so the main screen should see exactly one after the
			// sign-in.
			server.addDevice(ann, "GLNK00000001", "Porch", "admin", "pw1", 1);
			GlobalUtil.userURL = server.address();
			saveAutoLogin();
			AcLoading loading = Robolectric.buildActivity(AcLoading.class).setup().get();
			runTimerTask(loading);
			// The sign-in runs asynchronously; finishing marks that the main screen was started.
			Screens.waitFor(() -> loading.isFinishing());

			Intent main = shadowOf(loading).getNextStartedActivity();
			assertEquals(AcMain.class.getName(), main.getComponent().getClassName());
			assertEquals("ann@example.com", main.getStringExtra("user_information"));
			// The sign-in loaded the account's single device into the shared device manager.
			assertEquals(1, common.device.EyeDeviceManager.getInstance().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void autoLoginOnThePlatformBackEndPassesTheAccountToMain() throws Exception {
		// Binds to a free loopback port and answers every path with the same success JSON (retcode
		// "0").
		HttpServer platform = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		platform.createContext("/", ex -> {
			byte[] reply = "{\"retcode\":\"0\",\"userid\":\"7\",\"sid\":\"s1\",\"terminaltype\":\"1\",\"data\":[]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		platform.start();
		String mainUrl = HttpUtils.MAIN_URL;
		try {
			// Requests now go to the local server; the saved MAIN_URL is put back in finally.
			HttpUtils.MAIN_URL = "http://127.0.0.1:" + platform.getAddress().getPort() + "/access.cgi?action=";
			// Switches sign-in to the platform back end.
			GlobalUtil.PlatformFlag = true;
			saveAutoLogin();
			AcLoading loading = Robolectric.buildActivity(AcLoading.class).setup().get();
			runTimerTask(loading);
			Screens.waitFor(() -> loading.isFinishing());

			// The main screen gets the saved account as user_information on this path too.
			assertEquals("ann@example.com", shadowOf(loading).getNextStartedActivity().getStringExtra("user_information"));
		} finally {
			GlobalUtil.PlatformFlag = false;
			HttpUtils.MAIN_URL = mainUrl;
			platform.stop(0);
		}
	}
}
