package com.obvaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarevex.FgMyDev;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PushRegServer;

/** Alarm-push registration of the stored devices, which the device list (FgMyDev) starts. */
@RunWith(RobolectricTestRunner.class)
public class NewPushServiceTest {

	private Application app;
	private PushRegServer server;
	private ActivityController<FragmentActivity> deviceList;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new PushRegServer();
		// The push URL is read from the application's manifest metadata, so it is rewritten in the
		// package manager's shadow before any component starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("LT_PUSH_URL", server.baseUrl());
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		// The device manager is a process-wide singleton; closing it and clearing its list drops
		// devices left by earlier tests, so the request should list only this test's device.
		devices.close();
		devices.setContext(app);
		devices.findAllAtList().clear();
		GlobalUtil.lanSearchHost = "127.0.0.1"; // the device list's LAN search stays on this host
	}

	@After
	public void tearDown() {
		if (deviceList != null) {
			deviceList.destroy();
		}
		NewPushService.stop();
		server.stop();
	}

	@Test
	public void theDeviceListRegistersEachStoredDeviceWithAlarmOnAtThePushServer() throws Exception {
		EyeDeviceInfo info = EyeDeviceManager.getInstance().createDeviceInfo("Garage");
		info.setUID("GID0001");
		// The alarm is switched on before saving, and this device's entry is expected to carry
		// flag "1".
		info.setAlarmOpen(EyeDeviceInfo.ALARM_OPEN);
		EyeDeviceManager.getInstance().saveStore("Garage");

		// A bare FragmentActivity hosts FgMyDev; committing it now starts the device list and the
		// registration it triggers.
		deviceList = Robolectric.buildActivity(FragmentActivity.class).setup();
		deviceList.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FgMyDev())
				.commitNow();

		String body = server.nextBody(10000);
		assertNotNull("no registration reached the push server", body);
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		// acttype "2" and the auth key sit at the top level of the request, while dlist holds the
		// device entries, here only Garage at index 0.
		assertEquals("2", req.get("acttype").getAsString());
		assertEquals("lt-push-key", req.get("authkey").getAsString());
		JsonObject dev = req.getAsJsonArray("dlist").get(0).getAsJsonObject();
		assertEquals("GID0001", dev.get("devno").getAsString());
		assertEquals("Garage", dev.get("devname").getAsString());
		assertEquals("1", dev.get("flag").getAsString());
	}
}
