package com.activity;

import static com.activity.Screens.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.util.MyProgressDialog;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.CameraSettings;
import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/**
 * A stored device, "Porch", whose ID reaches the camera stand-in with its settings; the settings
 * screens are opened on it as the settings menu opens them (extra "id" = its list position).
 */
public abstract class CameraSettingsRig {
	static final String UID = "SETCAM01";
	protected CameraStandIn camera;
	protected int position;
	protected ActivityController<? extends Activity> screen;

	@Before
	public void startCamera() throws Exception {
		camera = CameraStandIn.start();
		CameraSettings.install(camera);
		System.setProperty("glnk.gid." + UID, camera.host() + ":" + camera.port());
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(RuntimeEnvironment.getApplication());
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo("Porch");
		d.setUID(UID);
		d.setUser("admin");
		d.setPassword("admin");
		d.setChanTotal((byte) 1);
		devices.saveStore("Porch");
		position = devices.findAllAtList().indexOf(d);
	}

	@After
	public void stopCamera() {
		close();
		camera.stop();
		GlnkNative.reset();
		System.clearProperty("glnk.gid." + UID);
		EyeDeviceManager.getInstance().close();
	}

	/**
	 * Opens the device's live view until the camera has told its abilities (0xA0200102), which
	 * the live view keeps on the stored device and then shows the settings gear.
	 */
	protected VideoPlayActityOld liveViewWithGear() throws Exception {
		VideoPlayActityOld live = open(VideoPlayActityOld.class);
		View gear = live.findViewById(R.id.right_img);
		if (!await(() -> gear.getVisibility() == View.VISIBLE)) {
			throw new AssertionError("no settings gear on the live view");
		}
		return live;
	}

	/** Opens the screen on the device (closing the one open before), as the settings menu opens it. */
	protected <T extends Activity> T open(Class<T> c) throws Exception {
		return start(c, new Intent().putExtra("id", position));
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		close();
		ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
		screen = ac;
		return ac.get();
	}

	private void close() {
		if (screen != null) {
			// the app keeps its wait dialog in a static; it must not outlive the screen
			MyProgressDialog.dismiss();
			screen.pause().stop().destroy();
			screen = null;
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The stored JSON of a command. */
	protected JSONObject stored(int cmd) throws Exception {
		return new JSONObject(camera.storedJson(cmd));
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the item of the open action sheet that reads text. */
	protected static void pickSheetItem(String text) {
		ViewGroup items = latestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (item instanceof TextView && text.equals(((TextView) item).getText().toString())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no sheet item " + text);
	}

	/** Taps a view of the latest dialog. */
	protected static void tapInDialog(int id) {
		latestDialog().findViewById(id).performClick();
	}
}
