package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone's Wi-Fi, the LAN search's target, the device list and the passing of time for the
 * Wi-Fi setup tests; the screens they open are closed at the end.
 */
abstract class WifiRig {
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private String searchHost;
	private int searchPort;

	@Before
	public void loadDevices() {
		searchHost = GlobalUtil.lanSearchHost;
		searchPort = GlobalUtil.lanSearchPort;
		EyeDeviceManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		EyeDeviceManager.getInstance().loadStoreAll();
	}

	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<?> c = screens.get(i);
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		GlobalUtil.lanSearchHost = searchHost;
		GlobalUtil.lanSearchPort = searchPort;
		EyeDeviceManager.getInstance().close();
	}

	/** Sends the LAN search to a loopback port. */
	static void searchAt(String host, int port) {
		GlobalUtil.lanSearchHost = host;
		GlobalUtil.lanSearchPort = port;
	}

	/** Puts the phone on the network ssid (null: on none) and tells the app, as Android does. */
	static void joinWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				ssid != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the app's clock, then gives its background work a moment of real time. */
	static void pass(Duration d) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(d);
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper, a step of the app's clock and 50 ms of real time a turn, until the
	 * condition holds (100 turns at most).
	 */
	static boolean await(Duration step, Callable<Boolean> condition) throws Exception {
		return Screens.await(step, 100, condition);
	}

	<T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> ac = Robolectric.buildActivity(c, intent);
		screens.add(ac);
		return ac.setup().get();
	}

	/** Opens the screen that from started last. */
	<T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + c.getSimpleName() + ", started " + i);
		}
		return open(c, i);
	}

	/** Whether a shown text view under v reads text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
