package com.quarevex;

import static com.activity.Screens.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.AcMain;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/** The device list shows a camera stored by its ID online while it can be reached. */
@RunWith(RobolectricTestRunner.class)
public class FgMyDevStatusTest {
	private static final String GID = "av0000000000000000a2";
	private CameraStandIn camera;

	@After
	public void tearDown() {
		camera.stop();
		GlnkNative.reset();
		EyeDeviceManager.getInstance().close();
		System.clearProperty("glnk.gid." + GID);
		GlobalUtil.hasLogin = false;
	}

	/**
	 * Returns the resource ID that the first row's status icon was created from, or 0 while the
	 * list has no rows yet, so the waits can poll before the adapter fills.
	 */
	private static int statusIcon(AcMain main) {
		ListView list = (ListView) main.findViewById(R.id.facility_list);
		if (list.getChildCount() == 0) {
			return 0;
		}
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.iv_connect_status);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheCameraOnlineWhileItRunsAndOfflineWhenItStops() throws Exception {
		camera = CameraStandIn.start();
		System.setProperty("glnk.gid." + GID, camera.host() + ":" + camera.port());
		Context app = RuntimeEnvironment.getApplication();
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(app);
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo("Front door");
		d.setUID(GID);
		d.setUser("admin");
		d.setPassword("admin");
		d.setChanTotal((byte) 1);
		devices.saveStore("Front door");

		// Marks the session as signed in, both in the sharefile preferences and in the global
		// flag, before AcMain is built.
		app.getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit().putBoolean("ISACCOUNT", true).commit();
		GlobalUtil.hasLogin = true;
		AcMain main = Robolectric.buildActivity(AcMain.class,
				new Intent(app, AcMain.class).putExtra("user_information", "demo@example.com")).setup().get();

		// Polls every 100 ms up to 200 times, about 20 seconds in all; status 2 together with the
		// lianjie icon is the online state.
		assertTrue(await(Duration.ofMillis(100), 200, () -> devices.findDeviceByUID(GID).getStatus() == 2
				&& statusIcon(main) == R.drawable.home_icon_lianjie));
		camera.stop();
		assertTrue(await(Duration.ofMillis(100), 200, () -> devices.findDeviceByUID(GID).getStatus() == -2
				&& statusIcon(main) == R.drawable.home_icon_lianjieshibai));
	}
}
