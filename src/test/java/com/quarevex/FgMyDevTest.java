package com.quarevex;

import static com.activity.DevicesTestSupport.restart;
import static com.activity.DevicesTestSupport.signIn;
import static com.activity.DevicesTestSupport.storeDevice;
import static com.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.AcMain;
import com.activity.Screens;
import com.briviren.ismsx.R;

import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.UserServer;

/** The device list, AcMain's first page. */
@RunWith(RobolectricTestRunner.class)
public class FgMyDevTest {
	private UserServer server;

	@After
	public void tearDown() {
		Screens.cleanUp();
		restart();
		if (server != null) {
			server.stop();
		}
	}

	/** AcMain, which opens on the device list. */
	private static ListView open() {
		// Idling the main looper after setup lets the device list fill its adapter before the
		// caller reads it.
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.facility_list);
	}

	@Test
	public void aNewInstallShowsAnEmptyList() {
		// Nothing was stored, so the adapter holds no rows.
		assertEquals(0, open().getAdapter().getCount());
	}

	@Test
	public void theRowsDeleteRemovesTheDeviceAndTellsTheServer() throws Exception {
		server = UserServer.start();
		UserServer.Account account = server.addAccount("ann@example.com", "secret");
		server.addDevice(account, "ABCD12345678", "Cam1", "admin", "", 1);
		signIn(org.robolectric.RuntimeEnvironment.getApplication(), server, "ann@example.com");
		storeDevice("Cam1", "ABCD12345678");

		final ListView list = open();
		// The shadow lays out the rows, because the list gets no real layout pass and getChildAt
		// would otherwise find none.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.ll_video_msg).performClick();
		// The row's click opens a popup menu, found as the application's latest popup window.
		PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.ll_delete).performClick();
		// Confirming starts the delete, which finishes later, so the test waits for the count to
		// reach 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);

		assertEquals(list.getContext().getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
		// Both sides are checked: the server account's devices and the manager's list must be
		// empty.
		assertTrue(account.devices.isEmpty());
		assertTrue(EyeDeviceManager.getInstance().findAllAtList().isEmpty());
	}
}
