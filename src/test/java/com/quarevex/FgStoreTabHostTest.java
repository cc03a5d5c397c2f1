/*
 * Hosts FgStoreTabHost in a bare activity and checks the size of the product list it shows.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store page of theme 2: the host shows FgStore's product list. */
@RunWith(RobolectricTestRunner.class)
public class FgStoreTabHostTest {

	@Test
	public void storeListsTheProducts() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new FgStoreTabHost()).commitNow();
		// Idles the main looper so the list adapter is filled before the count is read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) host.findViewById(R.id.facility_list);
		// Exactly three products are expected.
		assertEquals(3, list.getAdapter().getCount());
	}
}
