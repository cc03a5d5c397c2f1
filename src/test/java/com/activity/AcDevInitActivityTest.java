/*
 * Checks factory reset: after confirmation, the camera's stored settings are reset, a success
 * toast appears and the screen finishes and starts the main screen.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.AcMain;
import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcDevInitActivityTest extends CameraSettingsRig {

	@Test
	public void restoresTheFactorySettingsAndGoesBackToTheDeviceList() throws Exception {
		// NTP is switched on first so that finding it at 0 afterwards shows the reset reached the
		// camera's stored settings.
		camera.storeJson(CameraSettings.NTP_GET, "{\"EnableNTP\":1}");
		AcDevInitActivity a = open(AcDevInitActivity.class);
		a.findViewById(R.id.lytreset).performClick();
		// As on other confirm dialogs in these tests, btn_neg is the button that goes ahead.
		tapInDialog(R.id.btn_neg);
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		assertEquals(0, stored(CameraSettings.NTP_GET).getInt("EnableNTP"));
		// The screen that follows is the device list's main screen.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), next.getComponent().getClassName());
	}
}
