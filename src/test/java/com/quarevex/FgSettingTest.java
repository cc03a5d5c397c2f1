/*
 * Hosts FgSetting, moves four spinners to position 0 and takes the host through pause, stop and
 * destroy so the page saves its choices. The test then reads the saved values straight from
 * SoftSettingDB and from the receiveSetting preferences. Finally it opens a second host to check
 * that all four spinners come back at position 0.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import com.briviren.ismsx.R;
import com.dorberio.adapter.SoftSettingDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The menu's settings page, in a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class FgSettingTest {

	private Spinner spinner(FragmentActivity host, int id) {
		return (Spinner) host.findViewById(id);
	}

	/**
	 * Returns the controller rather than the activity, so a test can drive the lifecycle; idling
	 * lets the spinners take their saved positions.
	 */
	private ActivityController<FragmentActivity> open() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new FgSetting()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void changedSettingsAreSavedOnPauseAndShownOnTheNextVisit() {
		ActivityController<FragmentActivity> c = open();
		FragmentActivity host = c.get();
		// every choice differs from the defaults: 4 views, original video, fluent, scene off
		spinner(host, R.id.spinner1).setSelection(0); // auto
		spinner(host, R.id.spinner2).setSelection(0); // full screen
		spinner(host, R.id.spinner3).setSelection(0); // real time: receive on
		spinner(host, R.id.spinner5).setSelection(0); // scene on
		// Idling delivers the spinners' selection callbacks before the page is paused.
		shadowOf(Looper.getMainLooper()).idle();
		// The choices are checked only after pause, stop and destroy, when the page has saved
		// them.
		c.pause().stop().destroy();

		boolean[] saved = SoftSettingDB.getParam_System();
		// Expected system flags for these choices: index 4 false, indexes 1 and 5 true.
		assertFalse(saved[4]);
		assertTrue(saved[1]);
		assertTrue(saved[5]);
		// Position 0 of the first spinner, auto, is saved as a view count of -1.
		assertEquals(-1, SoftSettingDB.getViewNums());
		// The real-time choice lives in its own receiveSetting file under a key of the same name;
		// false is the read default, so only a saved true passes.
		assertTrue(host.getSharedPreferences("receiveSetting", Context.MODE_PRIVATE)
				.getBoolean("receiveSetting", false));

		// A new host and page must restore all four positions from what was saved.
		FragmentActivity again = open().get();
		assertEquals(0, spinner(again, R.id.spinner1).getSelectedItemPosition());
		assertEquals(0, spinner(again, R.id.spinner2).getSelectedItemPosition());
		assertEquals(0, spinner(again, R.id.spinner3).getSelectedItemPosition());
		assertEquals(0, spinner(again, R.id.spinner5).getSelectedItemPosition());
	}
}
