/*
 * Starts a camera with three recordings, sets its host and port under the system property
 * glnk.gid.GIDPLAYBACK01, and stores a one-channel device Yard with that ID. The static helpers
 * drive NewSearchPage through its date dialog and search button. pick returns the player intent
 * once the list has filled. stop undoes the setup: camera, native state, property, device store.
 */
package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.briviren.ismsx.R;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import standin.CameraRecordings;
import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/**
 * The camera stand-in with three recordings on 1 May 2024 (channel 0; motion, manual, motion),
 * stored as the device "Yard" by its ID, for the playback tests.
 */
class PlaybackCamera {
	static final String DEVICE = "Yard";
	static final String GID = "GIDPLAYBACK01";
	static final String[] FILES = { "/rec/20240501/100000.264", "/rec/20240501/101000.264", "/rec/20240501/110000.264" };

	final CameraStandIn camera;
	final CameraRecordings recordings;

	PlaybackCamera(Context context) throws Exception {
		camera = CameraStandIn.start();
		recordings = CameraRecordings.attach(camera);
		// Dates here are 1-based, so month 5 is May, while the search page takes 4 for it.
		// FILES[0] and FILES[2] get type value 2, and FILES[1] gets 8.
		recordings.add(FILES[0], 0, 2, new int[] { 2024, 5, 1, 10, 0, 0 }, new int[] { 2024, 5, 1, 10, 10, 0 });
		recordings.add(FILES[1], 0, 8, new int[] { 2024, 5, 1, 10, 10, 0 }, new int[] { 2024, 5, 1, 10, 20, 0 });
		recordings.add(FILES[2], 0, 2, new int[] { 2024, 5, 1, 11, 0, 0 }, new int[] { 2024, 5, 1, 11, 5, 0 });
		System.setProperty("glnk.gid." + GID, camera.host() + ":" + camera.port());
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(context.getApplicationContext());
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo(DEVICE);
		d.setUID(GID);
		d.setUser("admin");
		d.setPassword("admin");
		d.setChanTotal((byte) 1);
		devices.saveStore(DEVICE);
	}

	/** Opens the search page of the device. */
	static NewSearchPage searchPage(Context context) {
		// The page is given the device by the name in extra current, so this must match the name
		// saved above.
		Intent intent = new Intent(context, NewSearchPage.class).putExtra("current", DEVICE);
		return Robolectric.buildActivity(NewSearchPage.class, intent).setup().get();
	}

	/** Picks a day (month 0-based) on the search page and searches it. */
	static void searchDay(NewSearchPage page, int year, int month, int day) {
		page.findViewById(R.id.starttimelayout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date is set before the positive button is tapped, so the page takes the picked day;
		// searchFlies2 then starts the search.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page.findViewById(R.id.searchFlies2).performClick();
	}

	/** Searches 1 May 2024 and taps a file: the intent that opens its player. */
	static Intent pick(NewSearchPage page, int file) throws Exception {
		searchDay(page, 2024, 4, 1);
		final ListView list = (ListView) page.findViewById(R.id.record_list);
		// Waits for all three rows, so position file maps to FILES[file].
		if (!Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == FILES.length)) {
			throw new AssertionError("no recordings listed");
		}
		shadowOf(list).performItemClick(file);
		return shadowOf(page).getNextStartedActivity();
	}

	void stop() {
		camera.stop();
		GlnkNative.reset();
		System.clearProperty("glnk.gid." + GID);
		EyeDeviceManager.getInstance().close();
	}

}
