package com.obvaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushRegServer;

/** Alarm-push registration of the stored devices (what FgMyDev does through NewPushService.start). */
@RunWith(RobolectricTestRunner.class)
public class NewPushServiceTest {

	private Application app;
	private PushRegServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new PushRegServer();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("LT_PUSH_URL", server.baseUrl());
		EyeDeviceManager.getInstance().findAllAtList().clear();
	}

	@After
	public void tearDown() {
		NewPushService.stop();
		server.stop();
	}

	@Test
	public void startRegistersEachStoredDeviceWithAlarmOnAtThePushServer() throws Exception {
		EyeDeviceInfo info = EyeDeviceManager.getInstance().createDeviceInfo("Garage");
		info.setUID("GID0001");
		info.setAlarmOpen(EyeDeviceInfo.ALARM_OPEN);

		NewPushService.start(app);

		String body = server.nextBody(10000);
		assertNotNull("no registration reached the push server", body);
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		assertEquals("2", req.get("acttype").getAsString());
		assertEquals("lt-push-key", req.get("authkey").getAsString());
		JsonObject dev = req.getAsJsonArray("dlist").get(0).getAsJsonObject();
		assertEquals("GID0001", dev.get("devno").getAsString());
		assertEquals("Garage", dev.get("devname").getAsString());
		assertEquals("1", dev.get("flag").getAsString());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
