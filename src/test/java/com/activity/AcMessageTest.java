/*
 * Checks how an alarm reaches the AcMessage screen in two ways. One test runs the full chain
 * through a local MQTT broker and the PushServices service that FgMyDev starts. The other tests
 * send the broadcast PushServices would send straight to a PushReceiver. setUp points the
 * LT_PUSH_URL meta-data at a PushRegServer, gives every media source a length, and refills
 * EyeDeviceManager with Garage and Yard. tearDown clears the retained alarm, destroys whatever a
 * test built and stops the push machinery.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.obvaLia.NewPushService;
import com.obvaLia.PushReceiver;
import com.quarevex.FgMyDev;
import com.sydefen.service.AlarmMessage;
import com.sydefen.service.PushServices;
import com.sydefen.utils.PreferenceUtil;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.MqttBroker;
import standin.PushRegServer;

/**
 * Alarms pushed by a camera's push server (the MQTT broker) reach the message screen through
 * PushServices and PushReceiver, which the device list (FgMyDev) starts and registers; the
 * screen's buttons open live view or drop the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AcMessageTest {

	private Application app;
	private PushRegServer regServer;
	private ServiceController<PushServices> service;
	private ActivityController<FragmentActivity> deviceList;
	private ActivityController<AcMessage> screen;
	/**
	 * Set only by the broker test; tearDown uses it to clear the retained message so it is not
	 * delivered to a later subscriber.
	 */
	private String topic;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		regServer = new PushRegServer(); // NewPushService.start registers the devices first
		// Rewrites LT_PUSH_URL in the package's manifest meta-data held by Robolectric, so push
		// registration goes to regServer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("LT_PUSH_URL", regServer.baseUrl());
		// Every media source reports 1000 ms and no preparation delay, so MediaPlayer can prepare
		// any sound under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		// close, setContext and clearing the in-memory list give every test the same two stored
		// devices, whatever an earlier test left behind.
		devices.close();
		devices.setContext(app);
		devices.findAllAtList().clear();
		store("Garage", "GID0001");
		store("Yard", "GID0002");
		GlobalUtil.lanSearchHost = "127.0.0.1"; // the device list's LAN search stays on this host
	}

	@After
	public void tearDown() throws Exception {
		if (topic != null) {
			MqttBroker.publish(topic, "", true); // clears the retained alarm
		}
		if (screen != null) {
			screen.destroy();
		}
		if (service != null) {
			service.destroy();
		}
		if (deviceList != null) {
			deviceList.destroy();
		}
		NewPushService.stop();
		NewPushService.pushInfo = null;
		regServer.stop();
	}

	/**
	 * Creates a named entry, sets its UID and saves it under that name; Garage gets GID0001, the
	 * UID the broker test announces.
	 */
	private static void store(String name, String uid) {
		EyeDeviceInfo info = EyeDeviceManager.getInstance().createDeviceInfo(name);
		info.setUID(uid);
		EyeDeviceManager.getInstance().saveStore(name);
	}

	/**
	 * Drains the started-service queue until it finds the PushServices intent; other started
	 * services are discarded, and null means none was started.
	 */
	private Intent startedPushService() {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (PushServices.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Polls every 50 ms, idling the main looper each round so work posted from background threads
	 * runs. Returns the first started activity, or null once the timeout passes.
	 */
	private Intent awaitStartedActivity(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null) {
				return i;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** What PushServices sends for an alarm, to PushReceiver registered as FgMyDev registers it. */
	private void broadcastAlarm(String deviceName, String text) {
		// A fresh receiver is registered on each call, for the same action the alarm broadcast
		// uses.
		app.registerReceiver(new PushReceiver(), new IntentFilter("com.sydefen.service.GPushServices"));
		AlarmMessage msg = new AlarmMessage();
		msg.setDeviceName(deviceName);
		msg.setAlarminfo(text);
		// This channel "1" comes back as the channel extra of the live-view intent.
		msg.setChannelId("1");
		app.sendBroadcast(new Intent("com.sydefen.service.GPushServices").putExtra(AlarmMessage.ALARM_KEY, msg));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAlarmPublishedForAStoredDeviceOpensTheMessageScreenAndCancelClosesIt() throws Exception {
		// Returns the broker's port, which the camera announcement below passes on as the push
		// server's port.
		int port = MqttBroker.ensureRunning();
		deviceList = Robolectric.buildActivity(FragmentActivity.class).setup();
		FgMyDev fgMyDev = new FgMyDev();
		deviceList.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fgMyDev).commitNow();
		// The service is built from the intent the device list started, so it runs with the extras
		// FgMyDev gave it.
		service = Robolectric.buildService(PushServices.class, startedPushService()).create().startCommand(0, 1);
		// The topic is app_name and phone_imei from preferences, joined by a slash; publishing it
		// retained lets the alarm wait until the service subscribes.
		topic = PreferenceUtil.getString(app, "app_name", null) + "/" + PreferenceUtil.getString(app, "phone_imei", null);
		MqttBroker.publish(topic, "{\"deviceName\":\"Garage\",\"alarminfo\":\"Motion\",\"channelId\":1,"
				+ "\"alarmTime\":\"2024-05-01 10:00:00\"}", true);
		// the camera announces its push server (a glnk callback); NewPushService's timer hands it on
		fgMyDev.onPushSvrInfo("GID0001", "127.0.0.1", port);

		// Fifteen seconds leaves room for the push timer and the broker round trip.
		Intent opened = awaitStartedActivity(15000);
		assertNotNull("no screen opened", opened);
		assertEquals(AcMessage.class.getName(), opened.getComponent().getClassName());
		screen = Robolectric.buildActivity(AcMessage.class, opened).setup();
		assertEquals("Motion", ((TextView) screen.get().findViewById(R.id.JBInfo2)).getText().toString());

		screen.get().findViewById(R.id.caneJB).performClick();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void viewOpensLiveViewOfTheAlarmedDevice() {
		broadcastAlarm("Yard", "Door opened");
		// The broadcast started AcMessage, and that started intent is used to build the screen.
		screen = Robolectric.buildActivity(AcMessage.class, shadowOf(app).getNextStartedActivity()).setup();

		screen.get().findViewById(R.id.seeJB).performClick();

		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayActityOld.class.getName(), live.getComponent().getClassName());
		assertEquals(1, live.getIntExtra("id", -1));
		assertEquals("Yard", live.getStringExtra("recordName"));
		assertEquals("1", live.getStringExtra("channel"));
		assertTrue(live.getBooleanExtra("isalarm", false));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void anAlarmForAnUnknownDeviceOpensNothing() {
		// Attic was never stored, so the receiver starts no screen for it.
		broadcastAlarm("Attic", "Motion");

		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aSecondTapOnCancelAfterTheLastAlarmIsHarmless() {
		broadcastAlarm("Yard", "Door opened");
		screen = Robolectric.buildActivity(AcMessage.class, shadowOf(app).getNextStartedActivity()).setup();

		screen.get().findViewById(R.id.caneJB).performClick();
		// The second click reaches a screen that is already finishing; the test passes as long as
		// nothing throws.
		screen.get().findViewById(R.id.caneJB).performClick();
		assertTrue(screen.get().isFinishing());
	}
}
