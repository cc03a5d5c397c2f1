/*
 * Robolectric tests for SoftSetting. One test checks that spinner choices are saved to
 * SoftSettingDB when the screen is torn down, that they are read back on the next launch, and that
 * a flag the screen has no control for keeps its seeded value. The other checks that a volume key
 * leaves the screen open while back finishes it.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.briviren.ismsx.R;
import com.dorberio.adapter.SoftSettingDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings activity opened from FgMore. */
@RunWith(RobolectricTestRunner.class)
public class SoftSettingTest {

	@Test
	public void changesSurviveLeavingAndTheSceneSettingIsKept() {
		// scene mode on, as FgSetting saves it; SoftSetting has no spinner for it
		SoftSettingDB.saveParam_System(new boolean[] { false, false, false, false, true, true });

		ActivityController<SoftSetting> c = Robolectric.buildActivity(SoftSetting.class).setup();
		((Spinner) c.get().findViewById(R.id.spinner2)).setSelection(0); // full screen
		((Spinner) c.get().findViewById(R.id.spinner4)).setSelection(0); // home
		// Spinner selection callbacks are posted to the main looper, so running it here delivers
		// both choices to the screen before teardown saves them.
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().stop().destroy();

		// Index 4 was seeded true and index 3 false, so their flipped values show that the
		// selections were saved. Index 5 was seeded true and must come through unchanged.
		boolean[] saved = SoftSettingDB.getParam_System();
		assertFalse(saved[4]);
		assertTrue(saved[3]);
		assertTrue(saved[5]);

		SoftSetting again = Robolectric.buildActivity(SoftSetting.class).setup().get();
		assertEquals(0, ((Spinner) again.findViewById(R.id.spinner2)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) again.findViewById(R.id.spinner4)).getSelectedItemPosition());
	}

	@Test
	public void aVolumeKeyLeavesTheScreenOpen() {
		SoftSetting s = Robolectric.buildActivity(SoftSetting.class).setup().get();
		s.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(s.isFinishing());
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
	}
}
