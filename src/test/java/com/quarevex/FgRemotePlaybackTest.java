package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.NewSearchPage;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.UserServer;

/** The menu's playback page: the stored devices, each opening its recordings' search. */
@RunWith(RobolectricTestRunner.class)
public class FgRemotePlaybackTest {
	private FragmentActivity host;
	private UserServer server;

	@Before
	public void setUp() throws Exception {
		// The host is built first so the device manager has a context before the devices are
		// stored.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(host.getApplicationContext());
		devices.loadStoreAll();
		EyeDeviceInfo yard = devices.createDeviceInfo("Yard");
		yard.setUID("GIDYARD0001");
		devices.saveStore("Yard");
		EyeDeviceInfo porch = devices.createDeviceInfo("Porch");
		porch.setHost("192.0.2.7");
		porch.setPort(5000);
		devices.saveStore("Porch");
	}

	@After
	public void tearDown() {
		GlobalUtil.hasLogin = false;
		if (server != null) {
			server.stop();
		}
		EyeDeviceManager.getInstance().close();
	}

	private ListView open() {
		// Each call adds a new page to the host and idles the looper, so the list is filled before
		// it is returned.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FgRemotePlayback()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) host.findViewById(R.id.remote_dev_list);
	}

	private String name(View row) {
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void listsTheDevicesByIdOrAddressAndARowOpensItsSearch() {
		ListView list = open();
		// Yard is expected as row 0 and Porch as row 1.
		assertEquals(2, list.getAdapter().getCount());
		View yard = list.getChildAt(0);
		assertEquals("Yard", name(yard));
		// The info line starts with the ID, or with the address for Porch, followed by a space.
		assertTrue(((TextView) yard.findViewById(R.id.info)).getText().toString().startsWith("GIDYARD0001 "));
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.info)).getText().toString().startsWith("192.0.2.7 "));

		yard.findViewById(R.id.item_ll).performClick();
		Intent search = shadowOf(host).getNextStartedActivity();
		assertEquals(NewSearchPage.class.getName(), search.getComponent().getClassName());
		// The search page receives the device name in the "current" extra.
		assertEquals("Yard", search.getStringExtra("current"));
	}

	/** Signs in to the user-server stand-in, whose account holds Yard. */
	private UserServer.Account signIn() throws Exception {
		server = UserServer.start();
		UserServer.Account a = server.addAccount("me@example.com", "secret1");
		server.addDevice(a, "GIDYARD0001", "Yard", "admin", "admin", 1);
		GlobalUtil.userURL = server.address();
		GlobalUtil.hasLogin = true;
		host.getSharedPreferences(FgRemotePlayback.shareFile, Context.MODE_PRIVATE).edit()
				.putString(EditorKey.LOGINACCOUNT, "me@example.com").commit();
		return a;
	}

	/** Deletes the first row and confirms (the dialog hands the click on through the looper). */
	private static void deleteFirst(ListView list) {
		// Row 0 is expected to be Yard, the device that the server account holds.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDeleteWhileSignedInTellsTheServerAndDropsTheRow() throws Exception {
		UserServer.Account a = signIn();
		ListView list = open();

		deleteFirst(list);
		String deleted = host.getString(R.string.deletesuccess);
		// The delete runs off the main thread, so each round advances the looper clock by 100 ms
		// and sleeps 50 ms, for at most 100 rounds, until one row remains.
		for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(deleted, ShadowToast.getTextOfLatestToast());
		// The page must call devdel.php, which empties the account, and Yard must also be gone
		// from the local store.
		assertTrue(server.paths().contains("/devdel.php"));
		assertTrue(a.devices.isEmpty());
		assertNull(EyeDeviceManager.getInstance().getDeviceInfo("Yard"));
	}

	/** Whether the page's delete thread still runs. */
	private static boolean deleting() {
		// Threads are found by the name "Delete Dev Yard", so this works only for a Yard delete.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("Delete Dev Yard")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void leavingThePageWhileADeleteIsPendingCrashesNothing() throws Exception {
		UserServer.Account a = signIn();
		ListView list = open();
		// A thread-safe list, since the handler may run on the delete thread while the test reads
		// the list later.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Any thread's uncaught exception is recorded; the previous handler is put back in
		// finally, so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			deleteFirst(list);
			// The page is removed right after confirming, while the delete thread is still at
			// work.
			host.getSupportFragmentManager().beginTransaction()
					.remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
			// Waits up to 100 rounds for the delete thread to end, advancing the looper so
			// anything it posted runs against the removed page.
			for (int i = 0; i < 100 && deleting(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			}
			// A last idle runs whatever the thread posted just before it ended.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		// No thread may have crashed, and the delete must still have completed on the server and
		// locally.
		assertEquals(List.of(), crashes);
		assertTrue(a.devices.isEmpty());
		assertNull(EyeDeviceManager.getInstance().getDeviceInfo("Yard"));
	}
}
