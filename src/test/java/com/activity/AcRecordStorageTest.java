/*
 * Drives the recording and storage settings screen through CameraSettingsRig, starting from a
 * stored time-lapse setup. It changes the capture interval and frame rate, saves, and checks the
 * JSON under RECORD_GET. It then formats the card and waits for the card's free space to reach its
 * total. Finally it reopens the screen to see the saved values.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briviren.ismsx.R;
import com.byl.datepicker.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcRecordStorageTest extends CameraSettingsRig {

	@Test
	public void setsTimeLapseRecordingAndFormatsTheCard() throws Exception {
		// Enable 2 is what the screen shows as the time-lapse mode, with 15 fps and an interval of
		// 60.
		camera.storeJson(CameraSettings.RECORD_GET, "{\"Enable\":2,\"FrameRate\":15,\"IntervalCapture\":60}");
		AcRecordStorage a = open(AcRecordStorage.class);
		// The card sizes come from the camera: 15200MB in total and 9800MB free.
		assertTrue(await(() -> "15200MB".equals(text(a, R.id.tvTotalStorage))));
		assertEquals("9800MB", text(a, R.id.tvRestStorage));
		assertEquals(a.getString(R.string.record_lapse), text(a, R.id.record_mode_txt));
		assertEquals("60", text(a, R.id.cap_txt));

		// the interval picker opens on the shown interval and keeps it when left alone
		a.findViewById(R.id.lytCap).performClick();
		tapInDialog(R.id.txt_ok);
		assertEquals("60", text(a, R.id.cap_txt));
		a.findViewById(R.id.lytCap).performClick();
		((WheelView) latestDialog().findViewById(R.id.timezone)).setCurrentItem(1);
		tapInDialog(R.id.txt_ok);
		// Wheel item 1 holds the interval 10, which replaces 60.
		assertEquals("10", text(a, R.id.cap_txt));
		a.findViewById(R.id.lytFPS).performClick();
		pickSheetItem("20");
		a.findViewById(R.id.title_confirm).performClick();
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done)));
		JSONObject record = stored(CameraSettings.RECORD_GET);
		assertEquals(2, record.getInt("Enable"));
		assertEquals(20, record.getInt("FrameRate"));
		assertEquals(10, record.getInt("IntervalCapture"));

		a.findViewById(R.id.lytFormatSD).performClick();
		// The format starts on btn_neg; afterwards the card's FreeSpace rises to the full 15200.
		tapInDialog(R.id.btn_neg);
		assertTrue(await(() -> stored(CameraSettings.CARD_GET).getInt("FreeSpace") == 15200));

		AcRecordStorage again = open(AcRecordStorage.class);
		// The reopened screen shows the formatted card's free space and the saved interval and
		// frame rate.
		assertTrue(await(() -> "15200MB".equals(text(again, R.id.tvRestStorage))));
		assertEquals("10", text(again, R.id.cap_txt));
		assertEquals("20", text(again, R.id.fps_txt));
	}
}
