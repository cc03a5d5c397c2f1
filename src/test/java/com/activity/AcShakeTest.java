/*
 * Checks the shake screen against a LanCamera that answers LAN search probes at the host and port
 * set in GlobalUtil. One test adds an accelerometer, waits for the sounds to load and sends a
 * strong reading. It then checks the 500 ms vibration, the match sound and that a probe reached
 * the camera. The other checks that the screen keeps a sensor listener only while it is in front.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import standin.LanCamera;

/** Shaking the phone on the shake screen searches the LAN for cameras. */
@RunWith(RobolectricTestRunner.class)
public class AcShakeTest {

	private Application app;
	private LanCamera camera;
	private ActivityController<AcShake> screen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The LAN search is aimed at this camera's address and port, so its probe count shows
		// whether a search was sent.
		camera = LanCamera.start("GID0009");
		GlobalUtil.lanSearchHost = camera.address();
		GlobalUtil.lanSearchPort = camera.port();
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.destroy();
		}
		camera.stop();
	}

	@Test
	public void aShakeVibratesPlaysTheSoundAndSearchesTheLan() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before the activity is built, so there is an accelerometer for it to register
		// with.
		shadowOf(sensors).addSensor(accelerometer);
		screen = Robolectric.buildActivity(AcShake.class).setup();
		Map<?, ?> sounds = ReflectionHelpers.getField(screen.get(), "mSoundPoolMap");
		// Waits up to about 2 s (100 rounds of 20 ms) for both sounds to load, since a sound still
		// loading could not be played.
		for (int i = 0; i < 100 && sounds.size() < 2; i++) {
			Thread.sleep(20); // the sounds load on a thread of their own
		}

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 20f, 0f, 9.8f }).build());

		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		// Advances the main looper 700 ms so the sound, which the test expects partway through the
		// animation, has played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // the first half of the animation
		SoundPool pool = ReflectionHelpers.getField(screen.get(), "mSndPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shake_match));
		// Up to about 2 s for the search, which runs off the main thread, to reach the camera.
		for (int i = 0; i < 100 && camera.probes() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue("no LAN search probe reached the camera", camera.probes() > 0);
	}

	@Test
	public void theScreenListensForShakesOnlyWhileInFront() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		screen = Robolectric.buildActivity(AcShake.class).setup();
		screen.pause().stop();
		// Once paused and stopped the screen has no sensor listener, and it registers again when
		// it comes back to the front.
		assertFalse(shadowOf(sensors).hasListener(screen.get()));
		screen.restart().start().resume();
		assertTrue(shadowOf(sensors).hasListener(screen.get()));
	}
}
