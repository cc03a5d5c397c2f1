package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briviren.ismsx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class acDevVideoSetTest extends CameraSettingsRig {

	@Test
	public void flipsTheImageAndSetsStandardAndDayNight() throws Exception {
		liveViewWithGear();
		acDevVideoSet a = open(acDevVideoSet.class);
		// The screen fills in later, so the first check waits for the day/night text instead of
		// reading it at once; the checks after it rely on that load having finished.
		assertTrue(await(() -> a.getString(R.string.dnmode_auto).equals(text(a, R.id.tvDNMode))));
		assertEquals(a.getString(R.string.txtPAL), text(a, R.id.tvIMGstyle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.h_off).getVisibility());

		String done = a.getString(R.string.tips_sucessful_operation);
		// The switch applies without the confirm button: the success toast arrives and Mirror is
		// already 2 in the stored image settings.
		a.findViewById(R.id.h_off).performClick();
		assertTrue(await(() -> toasted(done)));
		assertEquals(2, stored(CameraSettings.IMAGE_GET).getInt("Mirror"));
		a.findViewById(R.id.lytIMGstyle).performClick();
		pickSheetItem(a.getString(R.string.txtNTSC));
		a.findViewById(R.id.lytDNMode).performClick();
		pickSheetItem(a.getString(R.string.dnmode_day));
		// The standard and day/night choices are sent only on confirm; after picking day, DNMode
		// is expected to read 2, and after NTSC, VideoStandard 0.
		a.findViewById(R.id.title_confirm).performClick();
		assertTrue(await(() -> stored(CameraSettings.DAYNIGHT_GET).getInt("DNMode") == 2));
		JSONObject image = stored(CameraSettings.IMAGE_GET);
		// Confirming must not undo the earlier switch, so Mirror stays 2 beside the new
		// VideoStandard.
		assertEquals(2, image.getInt("Mirror"));
		assertEquals(0, image.getInt("VideoStandard"));

		// Leaves through the title's back image, so the next open is a fresh screen that reads
		// back what the camera stored.
		a.findViewById(R.id.title_left_image).performClick();
		acDevVideoSet again = open(acDevVideoSet.class);
		assertTrue(await(() -> a.getString(R.string.dnmode_day).equals(text(again, R.id.tvDNMode))));
		assertEquals(a.getString(R.string.txtNTSC), text(again, R.id.tvIMGstyle));
		// After the toggle, the on state h_on is shown where h_off was before.
		assertEquals(View.VISIBLE, again.findViewById(R.id.h_on).getVisibility());
	}
}
