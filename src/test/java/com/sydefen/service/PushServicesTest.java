package com.sydefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvaLia.NewPushService;
import com.sydefen.utils.PreferenceUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.MqttBroker;
import standin.PushRegServer;

/** An alarm that a camera's push server (the broker) sends to this phone's topic. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

	private Application app;
	private ServiceController<PushServices> service;
	private String topic;
	private PushRegServer regServer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		regServer = new PushRegServer(); // NewPushService.start registers the devices first
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("LT_PUSH_URL", regServer.baseUrl());
		EyeDeviceManager.getInstance().findAllAtList().clear();
	}

	@After
	public void tearDown() throws Exception {
		if (topic != null) {
			MqttBroker.publish(topic, "", true); // clears the retained alarm
		}
		if (service != null) {
			service.destroy();
		}
		NewPushService.stop();
		NewPushService.pushInfo = null;
		regServer.stop();
	}

	private Intent startedPushService() {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (PushServices.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	private Intent awaitBroadcast(String action, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if (action.equals(i.getAction())) {
					return i;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void anAlarmPublishedToThePhonesTopicIsBroadcastToTheApp() throws Exception {
		int port = MqttBroker.ensureRunning();
		EyeDeviceInfo info = EyeDeviceManager.getInstance().createDeviceInfo("Garage");
		info.setUID("GID0002");
		NewPushService.start(app);
		service = Robolectric.buildService(PushServices.class, startedPushService()).create().startCommand(0, 1);
		topic = PreferenceUtil.getString(app, "app_name", null) + "/" + PreferenceUtil.getString(app, "phone_imei", null);
		MqttBroker.publish(topic, "{\"deviceName\":\"Garage\",\"alarminfo\":\"Motion\",\"channelId\":1,"
				+ "\"alarmTime\":\"2024-05-01 10:00:00\"}", true);

		// the camera announces its push server; NewPushService's timer hands it to the service
		new NewPushService(app).onPushSvrInfo("GID0002", "127.0.0.1", port);

		Intent alarm = awaitBroadcast(PushServices.ACTION_ALARM, 15000);
		assertNotNull("no alarm broadcast", alarm);
		AlarmMessage msg = AlarmMessage.getAlarmMessage(alarm);
		assertEquals("Garage", msg.getDeviceName());
		assertEquals("Motion", msg.getAlarminfo());
		assertEquals("1", msg.getChannelId());
	}
}
