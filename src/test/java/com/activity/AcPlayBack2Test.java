/*
 * Plays the first recording of a PlaybackCamera search in AcPlayBack2 and checks both what reaches
 * the camera and what appears on screen. setUp takes the camera's search page and picks item 0 as
 * the start intent. tearDown steps the activity through pause, stop and destroy before it stops
 * the camera. The helpers read the private player through reflection to see whether a frame was
 * decoded, and scan the controls the camera recorded. Native graphics mode gives the renderer's
 * matrix and the view bounds real values.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.briviren.ismsx.R;
import com.dorberio.adapter.RecordFile;
import com.ui.pack.ScalePanel64;

import common.file.FileManager;

import glnk.media.AViewRenderer;
import glnk.media.GlnkPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.CameraStandIn;

/** Timeline playback of a recording picked in the search, from the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPlayBack2Test {
	private PlaybackCamera cam;
	private ActivityController<AcPlayBack2> controller;
	private AcPlayBack2 player;

	@Before
	public void setUp() throws Exception {
		cam = new PlaybackCamera(RuntimeEnvironment.getApplication());
		Intent play = PlaybackCamera.pick(PlaybackCamera.searchPage(RuntimeEnvironment.getApplication()), 0);
		controller = Robolectric.buildActivity(AcPlayBack2.class, play).setup();
		player = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		cam.stop();
	}

	/**
	 * True once the activity's player exists and holds a frame; the tests use it as the sign that
	 * video is playing.
	 */
	private boolean drawn() {
		GlnkPlayer p = ReflectionHelpers.getField(player, "player");
		return p != null && p.getFrame() != null;
	}

	/** Whether the camera got the control, with a value from min to max. */
	private boolean controlled(int cmd, int min, int max) {
		// Each recorded control is an int pair, command first and value second; the value check
		// includes both ends of the range.
		for (int[] c : cam.recordings.controls()) {
			if (c[0] == cmd && c[1] >= min && c[1] <= max) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playsThePickedFileFromItsStartPausesSeeksAndGoesOnToTheNext() throws Exception {
		assertTrue(Screens.await(this::drawn));
		// the picture, where the renderer's matrix puts it once its size is known, shows whole
		assertTrue(Screens.await(() -> player.height == CameraStandIn.HEIGHT));
		RectF picture = new RectF(0, 0, CameraStandIn.WIDTH, CameraStandIn.HEIGHT);
		((AViewRenderer) ReflectionHelpers.getField(player, "renderer")).getMatrix().mapRect(picture);
		View video = ReflectionHelpers.getField(player, "mVideoView");
		Rect shown = new Rect();
		video.getLocalVisibleRect(shown);
		assertTrue(picture + " in " + shown, new RectF(shown).contains(picture));
		// The timeline starts at the first file's start time, checked field by field.
		Calendar at = ReflectionHelpers.getField(player.findViewById(R.id.com_ui_pack_ScalePanel), "mCalendar");
		assertEquals(Calendar.MAY, at.get(Calendar.MONTH));
		assertEquals(1, at.get(Calendar.DAY_OF_MONTH));
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));

		player.findViewById(R.id.img_pause_play).performClick();
		// The first click pauses, which the camera receives as command 2 with value 0; the second
		// resumes as command 3.
		assertTrue(Screens.await(() -> controlled(2, 0, 0)));
		player.findViewById(R.id.img_pause_play).performClick();
		assertTrue(Screens.await(() -> controlled(3, 0, 0)));

		List<String> both = Arrays.asList(PlaybackCamera.FILES[0], PlaybackCamera.FILES[1]);
		// Playback goes on into the next file, so the camera must open FILES[0] and then FILES[1],
		// in that order.
		assertTrue(Screens.await(() -> cam.recordings.opened().size() >= 2));
		assertEquals(both, cam.recordings.opened().subList(0, 2));

		// the timeline dragged to the middle of the file playing, 10:15
		RecordFile now = ReflectionHelpers.getField(player, "CurrentFile");
		Calendar middle = now.startTime.getCalendarFormat();
		middle.add(Calendar.MINUTE, 5);
		// Called directly with the time and the file, as at the end of a timeline drag.
		player.onValueChangeEnd(middle, now);
		// SeekTo 50 (%), or 49 as the milliseconds of the times fall
		assertTrue(Screens.await(() -> controlled(7, 49, 50)));
	}

	@Test
	public void playsAgainWhenTheUserComesBackToTheScreen() throws Exception {
		assertTrue(Screens.await(this::drawn));
		// A full trip to the background and back; awaiting drawn again proves playback restarted.
		controller.pause().stop().restart().resume();
		assertTrue(Screens.await(this::drawn));
	}

	@Test
	public void snapshotAndRecordingGoWhereLiveViewPutsThem() throws Exception {
		assertTrue(Screens.await(this::drawn));
		player.findViewById(R.id.snap).performClick();
		player.findViewById(R.id.iv_record_portrait).performClick();
		// Both files are expected on the same device and channel 1, one picture and one .mp4
		// recording.
		File[] pictures = FileManager.getPictures(PlaybackCamera.DEVICE, 1);
		assertEquals(1, pictures.length);
		File[] videos = FileManager.getVideos(PlaybackCamera.DEVICE, 1);
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().endsWith(".mp4"));
	}
}
