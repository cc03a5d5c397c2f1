package com.video.h264lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import com.briviren.ismsx.R;
import com.sydefen.comm.SourceIdent;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/** A live pane against the camera stand-in, reached by its address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EyeVideoDecViewTest {
	private CameraStandIn camera;
	private Activity activity;
	private EyeVideoDecView pane;

	@Before
	public void setUp() throws Exception {
		camera = CameraStandIn.start();
		// a device of the old SDK: the pane alone has no activity to take the new SDK's notice
		camera.setReserve1(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(activity.getApplicationContext());
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo("Front");
		d.setHost(camera.host());
		d.setPort(camera.port());
		d.setUser("admin");
		d.setPassword("admin");
		d.setChanTotal((byte) 1);
		devices.saveStore("Front");
		pane = new EyeVideoDecView(activity, 0);
		FrameLayout root = new FrameLayout(activity);
		root.addView(pane, new FrameLayout.LayoutParams(640, 480));
		activity.setContentView(root);
		pane.requestSource(SourceIdent.createSourceIdent("Front", (byte) 0), 1, 2, true, null, 1, false, null);
	}

	@After
	public void tearDown() {
		camera.stop();
		GlnkNative.reset();
		EyeDeviceManager.getInstance().close();
	}

	/** Runs the main looper, in real time too, until the condition holds or 10 s pass. */
	private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void showsTheCamerasFramesWithChannelSizeAndRate() throws Exception {
		assertTrue(await(() -> pane.player.getFrame() != null && pane.getTextString().endsWith("KB/s")));
		Bitmap frame = pane.player.getFrame();
		assertEquals(CameraStandIn.WIDTH, frame.getWidth());
		assertEquals(CameraStandIn.HEIGHT, frame.getHeight());
		assertTrue(pane.getTextString(), pane.getTextString().trim().startsWith("CH1/320x240/"));
	}

	@Test
	public void talkReachesTheCameraAndReadsOn() throws Exception {
		assertTrue(await(() -> pane.player.getFrame() != null));
		assertTrue(pane.setTalk(true));
		assertTrue(pane.getTalk());
		assertTrue(await(() -> camera.uplinkAudioFrames() > 0));
		assertEquals(1, (int) camera.talkLog().get(0));
	}

	@Test
	public void showsOfflineWhenTheCameraStops() throws Exception {
		assertTrue(await(() -> pane.player != null && pane.player.getFrame() != null));
		camera.stop();
		String offline = activity.getString(R.string.device_offline);
		assertTrue(await(() -> offline.equals(pane.getTextString())));
	}
}
