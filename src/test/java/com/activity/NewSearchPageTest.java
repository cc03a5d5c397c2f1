/*
 * Tests the day search of recordings on NewSearchPage against the camera PlaybackCamera starts,
 * which has three recordings on 1 May 2024 and none on 2 May. Each test gets a new camera and
 * page. Days are picked through the date dialog with 0-based months, and results are awaited as a
 * list adapter and a toast. The tests cover the count, the order, the record-type filter, opening
 * the player and downloading a file to external storage.
 */
package com.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.briviren.ismsx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The recordings search of one day, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchPageTest {
	private PlaybackCamera cam;
	private NewSearchPage page;

	@Before
	public void setUp() throws Exception {
		cam = new PlaybackCamera(RuntimeEnvironment.getApplication());
		page = PlaybackCamera.searchPage(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// The page is finished before the camera stops and the stored devices are closed.
		page.finish();
		cam.stop();
	}

	private ListView list() {
		return (ListView) page.findViewById(R.id.record_list);
	}

	@Test
	public void listsTheDaysThreeRecordingsAndADayWithoutShowsTheEmptyText() throws Exception {
		// Month 4 is May, 0-based, so this is the day with all three recordings.
		PlaybackCamera.searchDay(page, 2024, 4, 1);
		assertTrue(Screens.await(() -> list().getAdapter() != null && list().getAdapter().getCount() == 3));
		// The toast reads the searchss text followed by :3, the number found.
		assertEquals(page.getString(R.string.searchss) + ":3", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			assertEquals(PlaybackCamera.FILES[i], list().getAdapter().getItem(i));
		}
		// the device is asked in 1-based months; the app keeps them 0-based, as Calendar does
		assertEquals(4, NewSearchPage.recordVector.get(0).startTime.m_month);

		PlaybackCamera.searchDay(page, 2024, 4, 2);
		String none = page.getString(R.string.search_null);
		assertTrue(Screens.await(() -> none.equals(ShadowToast.getTextOfLatestToast())));
		// A day with no recordings leaves the list with no adapter, not an empty one.
		assertEquals(null, list().getAdapter());
	}

	@Test
	public void aChosenRecordTypeListsJustItsRecordings() throws Exception {
		page.findViewById(R.id.recodrtype).performClick();
		// Item 2 of the record-type dialog carries the videomove label; the search then lists only
		// FILES[0] and FILES[2], the two added with type value 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(page.getString(R.string.videomove), ((TextView) page.findViewById(R.id.recordtypetext)).getText());
		PlaybackCamera.searchDay(page, 2024, 4, 1);
		assertTrue(Screens.await(() -> list().getAdapter() != null));
		assertEquals(2, list().getAdapter().getCount());
		assertEquals(PlaybackCamera.FILES[0], list().getAdapter().getItem(0));
		assertEquals(PlaybackCamera.FILES[2], list().getAdapter().getItem(1));
	}

	@Test
	public void aTappedFileOpensThePlayerAndALongPressDownloadsIt() throws Exception {
		Intent play = PlaybackCamera.pick(page, 1);
		assertEquals(AcPlayBack2.class.getName(), play.getComponent().getClassName());
		assertEquals(PlaybackCamera.DEVICE, play.getStringExtra("recordName"));
		assertEquals(PlaybackCamera.FILES[1], play.getStringExtra("fileName"));

		// Position 2 is FILES[2], so the download lands as 110000.264, its last path part, in the
		// app-name folder of external storage.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 2, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File file = new File(new File(Environment.getExternalStorageDirectory(), page.getString(R.string.app_name)),
				"110000.264");
		String done = page.getString(R.string.downloaddone);
		assertTrue(Screens.await(() -> done.equals(ShadowToast.getTextOfLatestToast())));
		assertArrayEquals(cam.recordings.content(PlaybackCamera.FILES[2]), Files.readAllBytes(file.toPath()));
	}
}
