/*
 * Robolectric tests open the live view of one stored device against a CameraStandIn listening on a
 * local port. NATIVE graphics mode lets decoded frames become real bitmaps. The tests check what
 * reaches the camera (PTZ commands, talk, stream modes, stored JSON) and what the screen shows
 * (frames, status text, toasts, saved files). setUp starts the camera and readies the device
 * manager and storage. Each test stores the device and opens the screen through store and open,
 * then polls with await, because connecting and decoding run off the main thread. tearDown
 * destroys the screen, stops the camera and resets the native layer, the device manager and the
 * property set for an ID mapping.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.quarevex.Play_FristFragment;
import com.view.AllViewSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.file.FileValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.CameraSettings;
import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/** Live view of a stored device against the camera stand-in, opened as the device list opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayActityTest {
	/**
	 * This is the ID used when the device is stored by ID. store maps it to the camera's address
	 * through a system property named after it, and tearDown clears that property.
	 */
	private static final String GID = "av0000000000000000a1";
	private CameraStandIn camera;
	/**
	 * A test that destroys the screen itself sets this to null so tearDown does not destroy it a
	 * second time.
	 */
	private ActivityController<VideoPlayActity> controller;
	private VideoPlayActity activity;

	@Before
	public void setUp() throws Exception {
		camera = CameraStandIn.start();
		CameraSettings.install(camera);
		EyeDeviceManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		// External storage is reported as mounted so snapshots and recordings can write their
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// The screen is torn down before the camera stops, so its connection closes while the
			// camera is still there.
			controller.pause().stop().destroy();
		}
		camera.stop();
		GlnkNative.reset();
		EyeDeviceManager.getInstance().close();
		System.clearProperty("glnk.gid." + GID);
	}

	/** Stores the device (by address, or by an ID mapped to the stand-in) as the only one. */
	private void store(boolean byId, int channels) {
		camera.setChannels(channels);
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		// Stored devices are loaded before the new one is created and saved, so the list holds it
		// at position 0, the position the intent's "id" extra names.
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo("Front door");
		if (byId) {
			d.setUID(GID);
			// The glnk.gid.<id> property maps the ID to the camera's host:port.
			System.setProperty("glnk.gid." + GID, camera.host() + ":" + camera.port());
		} else {
			// An empty UID with a host and port stores the device by address.
			d.setUID("");
			d.setHost(camera.host());
			d.setPort(camera.port());
		}
		d.setUser("admin");
		d.setPassword("admin");
		// Channels are stored as a byte; the tests use only 1 or 4.
		d.setChanTotal((byte) channels);
		devices.saveStore("Front door");
	}

	/** Stores the device and opens its live view, position 0 of the list. */
	private void open(boolean byId, int channels) {
		store(byId, channels);
		controller = Robolectric.buildActivity(VideoPlayActity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoPlayActity.class).putExtra("id", 0)).setup();
		activity = controller.get();
	}

	private AllViewSet pad() {
		return (AllViewSet) activity.findViewById(R.id.com_ui_pack_allviewset);
	}

	private boolean playing() {
		// Playing means the focused pane has a player and that player has produced at least one
		// frame.
		return pad().mFocusVideoView.player != null && pad().mFocusVideoView.player.getFrame() != null;
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// This is a one-pointer event at (1,1), with its down and event times both set to now. It
		// is recycled after dispatch because obtain takes events from a pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private List<Integer> ptzCommands() {
		List<Integer> cmds = new ArrayList<Integer>();
		for (int[] c : camera.ptzLog()) {
			// Only the first int of each logged PTZ entry is kept, and the tests compare these
			// values in the order they were logged.
			cmds.add(c[0]);
		}
		return cmds;
	}

	/** Files under the app's folder for that use (0 pictures, 1 videos), the device and channel 1. */
	private static File[] files(int use) {
		// createFileUseFor[use] picks the app folder for pictures or videos, and "Front door/1" is
		// the device name and channel 1. listFiles gives null when the folder is missing, and that
		// becomes an empty array so length checks hold.
		File[] files = new File(FileManager.createFile(FileValues.createFileUseFor[use]), "Front door/1").listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void showsTheCamerasPictureWithChannelSizeAndRate() throws Exception {
		open(false, 1);
		// The rate text ending in KB/s appears only after frames arrive, so the test waits for
		// both before reading the frame size.
		assertTrue(await(() -> playing() && pad().mFocusVideoView.getTextString().endsWith("KB/s")));
		Bitmap frame = pad().mFocusVideoView.player.getFrame();
		assertEquals(CameraStandIn.WIDTH, frame.getWidth());
		assertEquals(CameraStandIn.HEIGHT, frame.getHeight());
		// The status text starts with the channel and the frame size asserted just above, then the
		// rate.
		assertTrue(pad().mFocusVideoView.getTextString().trim().startsWith("CH1/320x240/"));
	}

	@Test
	public void aWrongPasswordShowsThePasswordError() throws Exception {
		// The camera now expects a password other than the "admin" that store saves.
		camera.setPassword("secret");
		open(false, 1);
		String error = activity.getString(R.string.IDS_UserInfoErr);
		assertTrue(await(() -> error.equals(pad().mFocusVideoView.getTextString())));
	}

	@Test
	public void zoomAndUpReachTheCameraThenStop() throws Exception {
		// The device is stored by ID with four channels, and the PTZ controls are exercised
		// through it.
		open(true, 4);
		assertTrue(await(this::playing));
		View magnify = activity.findViewById(R.id.magnify_but);
		touch(magnify, MotionEvent.ACTION_DOWN);
		touch(magnify, MotionEvent.ACTION_UP);
		// liveperview_lin shows the direction pad in relative_layout00, where top_btu00 lives.
		activity.findViewById(R.id.liveperview_lin).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout00).getVisibility());
		View up = activity.findViewById(R.id.top_btu00);
		touch(up, MotionEvent.ACTION_DOWN);
		touch(up, MotionEvent.ACTION_UP);
		// Two taps, each a press and a release, must log four entries, whose first values come in
		// the order 6, 0, 9, 0.
		assertTrue(await(() -> camera.ptzLog().size() == 4));
		assertEquals(List.of(6, 0, 9, 0), ptzCommands());
	}

	@Test
	public void zoomKeepsRunningWhileTheHeldFingerJitters() throws Exception {
		open(true, 4);
		assertTrue(await(this::playing));
		View magnify = activity.findViewById(R.id.magnify_but);
		touch(magnify, MotionEvent.ACTION_DOWN);
		touch(magnify, MotionEvent.ACTION_MOVE);
		assertTrue(await(() -> camera.ptzLog().size() >= 1));
		// This false must hold for 20 turns of 50 ms: a move while the finger is held sends no
		// more commands, and only the release adds the second entry.
		assertFalse(await(Duration.ofMillis(50), 20, () -> camera.ptzLog().size() > 1));
		touch(magnify, MotionEvent.ACTION_UP);
		assertTrue(await(() -> camera.ptzLog().size() == 2));
		assertEquals(List.of(6, 0), ptzCommands());
	}

	@Test
	public void talkSendsTheMicrophoneToTheCamera() throws Exception {
		open(false, 1);
		assertTrue(await(this::playing));
		View talk = activity.findViewById(R.id.talkback_lin);
		touch(talk, MotionEvent.ACTION_DOWN);
		// The talk flag is set at once on press, while microphone frames reach the camera later,
		// so only those frames are awaited.
		assertTrue(pad().mFocusVideoView.getTalk());
		assertTrue(await(() -> camera.uplinkAudioFrames() > 0));
		touch(talk, MotionEvent.ACTION_UP);
		assertTrue(await(() -> camera.talkLog().size() == 2));
		// The talk log records 1 on press and 2 on release.
		assertEquals(List.of(1, 2), camera.talkLog());
	}

	@Test
	public void snapshotAndRecordingLeaveTheirFiles() throws Exception {
		open(false, 1);
		assertTrue(await(this::playing));
		activity.findViewById(R.id.screenshot).performClick();
		// The snapshot is written during the click itself, so one non-empty file exists at once.
		assertEquals(1, files(0).length);
		assertTrue(files(0)[0].length() > 0);
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The switch to landscape is what makes video_but0 shown, which isShown confirms before
		// the click.
		controller.configurationChange(land);
		View record = activity.findViewById(R.id.video_but0);
		assertTrue(record.isShown());
		record.performClick();
		assertTrue(await(() -> pad().mFocusVideoView.isSavingVideo() && files(1).length > 0
				&& files(1)[0].length() > 20000));
		record.performClick();
		assertTrue(files(1)[0].getName().endsWith(".mp4"));
	}

	@Test
	public void theStreamSwitchAsksTheCameraForTheMainStream() throws Exception {
		open(false, 1);
		assertTrue(await(this::playing));
		// Opening requests stream mode 1. Choosing high_definition in the popup must leave 0 as
		// the last mode requested, with frames playing again.
		assertEquals(List.of(1), camera.streamModes());
		activity.findViewById(R.id.fluent_lin).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.high_definition)
				.performClick();
		assertTrue(await(() -> camera.streamModes().size() > 1 && playing()));
		assertEquals(0, (int) camera.streamModes().get(camera.streamModes().size() - 1));
	}

	@Test
	public void theAlarmSwitchFlipsAfterTheCamerasReply() throws Exception {
		// The camera starts with Enable 0 stored under this key, and the last assertion expects
		// Enable 1 there after the tap.
		camera.storeJson(0xA0200401, "{\"Enable\":0}");
		camera.pair(0xA0200402, 0xA0200401);
		open(false, 1);
		assertTrue(await(this::playing));
		// AllViewSet hands a device of the new SDK to this page only under some app names, not this
		// build's, so its report reaches the page here as it would there.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof Play_FristFragment) {
				((Play_FristFragment) f).onIsNewSDK();
			}
		}
		TextView state = (TextView) activity.findViewById(R.id.warnin_txt);
		assertTrue(await(() -> activity.getString(R.string.removal).equals(state.getText().toString())));
		ImageView icon = (ImageView) activity.findViewById(R.id.warnin);
		// The icon is checked by the resource it was created from: piroff before the reply, piron
		// after it.
		assertEquals(R.drawable.set_piroff_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertTrue(await(() -> activity.getString(R.string.protection).equals(state.getText().toString())));
		assertEquals(R.drawable.set_piron_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("{\"Enable\":1}", camera.storedJson(0xA0200401));
	}

	@Test
	public void aReconnectQueuedAsTheScreenClosesOpensNoChannel() throws Exception {
		open(false, 1);
		assertTrue(await(this::playing));
		// Logins are counted before a reconnect is queued through onIsNewSDK and the screen is
		// destroyed straight away. No further login may appear within the 20 turns of 50 ms.
		int logins = camera.logins();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof Play_FristFragment) {
				((Play_FristFragment) f).onIsNewSDK();
			}
		}
		controller.pause().stop().destroy();
		// Set to null so tearDown does not destroy the screen a second time.
		controller = null;
		assertFalse(await(Duration.ofMillis(50), 20, () -> camera.logins() > logins));
	}

	@Test
	public void stoppingTheCameraShowsItOffline() throws Exception {
		open(false, 1);
		assertTrue(await(this::playing));
		// The camera is stopped while the stream is playing, and the pane must change its text to
		// the offline string.
		camera.stop();
		String offline = activity.getString(R.string.device_offline);
		assertTrue(await(() -> offline.equals(pad().mFocusVideoView.getTextString())));
	}

	@Test
	public void aOneChannelCamerasReadOnlyCardIsTold() throws Exception {
		// Two keys are seeded; with the stored Status of 2 on a one-channel device opened by ID, a
		// read-only toast is expected.
		camera.storeJson(0xA0200102, "{}");
		camera.storeJson(0xA0200901, "{\"Status\":2}");
		open(true, 1);
		String readOnly = activity.getString(R.string.txtSDCard_ReadOnly);
		assertTrue(await(() -> readOnly.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theOlderLiveScreenPlaysToo() throws Exception {
		store(false, 1);
		// The older screen gets its own controller, so this test destroys it itself instead of
		// leaving it to tearDown.
		ActivityController<VideoPlayActityOld> old = Robolectric.buildActivity(VideoPlayActityOld.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoPlayActityOld.class).putExtra("id", 0)).setup();
		AllViewSet pad = (AllViewSet) old.get().findViewById(R.id.com_ui_pack_allviewset);
		assertTrue(await(() -> pad.mFocusVideoView.player != null && pad.mFocusVideoView.player.getFrame() != null));
		old.pause().stop().destroy();
	}

	@Test
	public void fourChannelsPlayInFourPanes() throws Exception {
		open(false, 4);
		assertTrue(await(() -> {
			for (int i = 0; i < 4; i++) {
				if (pad().mVideoViewSet[i].player == null || pad().mVideoViewSet[i].player.getFrame() == null) {
					return false;
				}
			}
			return true;
		}));
		// All four panes must be showing frames, and each must have requested stream mode 1.
		assertEquals(List.of(1, 1, 1, 1), camera.streamModes());
	}

	@Test
	public void listenPlaysTheCamerasSound() throws Exception {
		AtomicInteger played = new AtomicInteger();
		// The listener counts bytes written to any AudioTrack. It is a static registration, so it
		// is removed in finally to keep it out of later tests.
		ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(counter);
		try {
			open(false, 1);
			assertTrue(await(this::playing));
			activity.findViewById(R.id.video_lin).performClick();
			// video_lin turns on audio for the focused pane, and played bytes then grow above
			// zero.
			assertTrue(pad().getFoceAudio());
			assertTrue(await(() -> played.get() > 0));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(counter);
		}
	}

	@Test
	public void theConnectButtonStopsAndRestartsThePane() throws Exception {
		open(false, 1);
		assertTrue(await(this::playing));
		TextView label = (TextView) activity.findViewById(R.id.connect_txt);
		activity.findViewById(R.id.connect_lin).performClick();
		// The label shows the action the next click will perform. After the second click the pane
		// connects again and requests its stream mode once more, which makes two entries.
		assertEquals(activity.getString(R.string.disconnect), label.getText().toString());
		activity.findViewById(R.id.connect_lin).performClick();
		assertEquals(activity.getString(R.string.IDS_Connect), label.getText().toString());
		assertTrue(await(() -> playing() && camera.streamModes().size() == 2));
	}

	@Test
	public void itLeadsToTheRecordingsAndToTheSettings() throws Exception {
		camera.storeJson(0xA0200102, "{}");
		open(true, 1);
		// right_img becomes visible only some time after opening, so the test waits for it
		// together with playback.
		assertTrue(await(() -> playing() && activity.findViewById(R.id.right_img).getVisibility() == View.VISIBLE));
		activity.findViewById(R.id.video_but).performClick();
		// Only the started intents' target classes are checked; neither screen is opened.
		assertEquals(NewSearchPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.right_img).performClick();
		assertEquals(AcDevConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
