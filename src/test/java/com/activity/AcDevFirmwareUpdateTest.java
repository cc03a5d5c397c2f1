/*
 * Walks a firmware upgrade: the screen compares the camera's local and remote build dates, starts
 * the upgrade on confirmation, reports progress and blocks Back until the camera says it restarts.
 * A reopened screen then shows the remote build as the local one.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcDevFirmwareUpdateTest extends CameraSettingsRig {

	@Test
	public void upgradesWithProgressUntilTheRestart() throws Exception {
		AcDevFirmwareUpdate a = open(AcDevFirmwareUpdate.class);
		// The remote build date arrives from the camera asynchronously, so it is awaited before
		// the other fields are read.
		assertTrue(await(() -> "2024-09-30".equals(text(a, R.id.tv_remoteVerBuildDate))));
		assertEquals("2024-01-15", text(a, R.id.tv_localVerBuildDate));
		assertEquals(a.getString(R.string.txt_dev_upgrade_result0), text(a, R.id.tv_upgrade_result));
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_upgrade).getVisibility());

		a.findViewById(R.id.title_upgrade).performClick();
		// The dialog button with id btn_neg is the one that starts the upgrade, as the progress
		// text that follows shows.
		tapInDialog(R.id.btn_neg);
		// Back during the upgrade shows the update_no_back toast and leaves the screen open.
		a.findViewById(R.id.title_left_image).performClick();
		assertTrue(toasted(a.getString(R.string.update_no_back)));
		assertTrue(!a.isFinishing());
		String upgrading = a.getString(R.string.updateing) + " ";
		// Progress text is the updateing string, a space and then a value that changes, so only
		// the prefix is matched.
		assertTrue(await(() -> text(a, R.id.tv_upgrade_result).startsWith(upgrading)));
		String restart = a.getString(R.string.update_restart);
		assertTrue(await(() -> restart.equals(text(a, R.id.tv_upgrade_result))));
		// Once the restart text shows, Back is allowed again and finishes the screen.
		a.findViewById(R.id.title_left_image).performClick();
		assertTrue(a.isFinishing());

		AcDevFirmwareUpdate again = open(AcDevFirmwareUpdate.class);
		// The camera now reports the upgraded build as its local one.
		assertTrue(await(() -> "2024-09-30".equals(text(again, R.id.tv_localVerBuildDate))));
	}
}
