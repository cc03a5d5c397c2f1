/*
 * Robolectric tests of AcMain's side menu. Each test builds a signed-in activity, clicks menu
 * rows, drains the main looper, and then checks which fragment is visible and which row text is
 * selected. GlobalUtil holds static process state, so hasLogin is reset after each test and theme
 * is set back to 1 in finally blocks. The back-key test also resets the static click timestamp in
 * Utils.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.quarevex.FgMore;
import com.quarevex.FgMyDev;
import com.quarevex.FgPicAndVideo;
import com.quarevex.FgRemotePlayback;
import com.quarevex.FgSetting;
import com.quarevex.FgStoreTabHost;
import com.quarevex.FgUserInfo;
import com.video.h264lt.GlobalUtil;

import common.util.Utils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hub, started as AcLoading starts it after a sign-in (behind the expiry check). */
@RunWith(RobolectricTestRunner.class)
public class AcMainTest {

	@After
	public void signOut() {
		// hasLogin is static and outlives the test; leaving it true would carry a signed-in state
		// into the next test.
		GlobalUtil.hasLogin = false;
	}

	private AcMain signedIn(String account) {
		Context app = RuntimeEnvironment.getApplication();
		// Both flags are set before buildActivity so they are in place when the activity is
		// created; commit writes the preference synchronously.
		app.getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit().putBoolean("ISACCOUNT", true).commit();
		GlobalUtil.hasLogin = true;
		Intent start = new Intent(app, AcMain.class).putExtra("user_information", account);
		AcMain ac = Robolectric.buildActivity(AcMain.class, start).setup().get();
		// setup() drives the lifecycle to resumed, and idling the main looper then runs any posted
		// work before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		return ac;
	}

	private Fragment shown(AcMain ac) {
		// Returns the first visible fragment, or null when none is visible; with null, the
		// callers' instanceof checks fail and getClass throws.
		for (Fragment f : ac.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void opensOnTheDeviceListAndTheMenuShowsTheAccount() {
		AcMain ac = signedIn("demo@example.com");
		assertTrue(shown(ac) instanceof FgMyDev);
		assertEquals("demo@example.com", ((TextView) ac.findViewById(R.id.title1_text)).getText().toString());
		assertTrue(ac.findViewById(R.id.title2_text).isSelected());
	}

	@Test
	public void eachMenuRowShowsItsPageAndMarksItsRow() {
		AcMain ac = signedIn("demo@example.com");
		// rows, texts and pages are parallel arrays: clicking row i must show pages[i] and select
		// only texts[i]. title2 comes last, so the loop ends back on the device list.
		int[] rows = { R.id.title1, R.id.title3, R.id.title4, R.id.title5, R.id.title6, R.id.title2 };
		int[] texts = { R.id.title1_text, R.id.title3_text, R.id.title4_text, R.id.title5_text, R.id.title6_text, R.id.title2_text };
		Class<?>[] pages = { FgUserInfo.class, FgRemotePlayback.class, FgPicAndVideo.class, FgMore.class, FgSetting.class, FgMyDev.class };
		for (int i = 0; i < rows.length; i++) {
			ac.findViewById(rows[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], shown(ac).getClass());
			for (int t : texts) {
				// Exactly one row text may be selected, the one of the row just clicked.
				assertEquals(t == texts[i], ac.findViewById(t).isSelected());
			}
		}
	}

	@Test
	public void theStoreRowOfTheme2ShowsTheStore() {
		// Theme 2 is set so the store row is used; the finally block restores 1 even when an
		// assertion fails.
		GlobalUtil.theme = 2;
		try {
			AcMain ac = signedIn("demo@example.com");
			ac.findViewById(R.id.title_store).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment store = shown(ac);
			assertTrue(store instanceof FgStoreTabHost);
			assertEquals(3, ((ListView) store.getView().findViewById(R.id.facility_list)).getAdapter().getCount());
		} finally {
			GlobalUtil.theme = 1;
		}
	}

	@Test
	public void myDevicesShownAgainIsTheSamePageAndKeepsTheScreenOn() {
		AcMain ac = signedIn("demo@example.com");
		// Leaving for remote playback and coming back must reuse the fragment held in ac.fgMyDev
		// rather than create a new one.
		for (int row : new int[] { R.id.title3, R.id.title2 }) {
			ac.findViewById(row).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(ac.fgMyDev, shown(ac));
		// FLAG_KEEP_SCREEN_ON is a single bit of the window flags, and the mask tests that bit
		// alone.
		assertTrue((ac.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void theStoreShownAgainListsTheProducts() {
		GlobalUtil.theme = 2;
		try {
			AcMain ac = signedIn("demo@example.com");
			// Store, device list, store: the second visit must show the same ac.fgStore, with its
			// list still holding 3 products.
			for (int row : new int[] { R.id.title_store, R.id.title2, R.id.title_store }) {
				ac.findViewById(row).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertSame(ac.fgStore, shown(ac));
			assertEquals(3, ((ListView) ac.fgStore.getView().findViewById(R.id.facility_list)).getAdapter().getCount());
		} finally {
			GlobalUtil.theme = 1;
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() throws Exception {
		AcMain ac = signedIn("demo@example.com");
		// Utils times presses by the wall clock in a static field: no press before this test
		Field last = Utils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);

		// The first press only shows the toast and leaves the activity running; the second, sent
		// at once, falls within the two-second window and finishes it.
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ac.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(ac.isFinishing());
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ac.isFinishing());
	}
}
