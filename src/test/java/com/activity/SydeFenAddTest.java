/*
 * Robolectric tests that drive the device add and edit form the way the app reaches it: from a row
 * of the add picker, from a tap on a list row, or from an edit intent. After a save or delete, the
 * tests read the device list back from a fresh AcMain. Helpers build each entry intent, fill in
 * fields and render the list into one "name|info;" string, so a single assertion covers name, id
 * and channel count. Some tests start local servers or a LAN camera and point GlobalUtil hosts at
 * them. tearDown puts the captured values back, so a test may change only what tearDown restores.
 */
package com.activity;

import static com.activity.DevicesTestSupport.restart;
import static com.activity.DevicesTestSupport.signIn;
import static com.activity.DevicesTestSupport.storeDevice;
import static com.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.AcMain;
import com.briviren.ismsx.R;
import com.util.EncodingHandler;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.DevInfoServers;
import standin.LanCamera;
import standin.UserServer;

/** The add / edit form (SydeFenAdd) as the add picker and the device list open it. */
@RunWith(RobolectricTestRunner.class)
public class SydeFenAddTest {
	/**
	 * Each of these three stays null unless a test starts it. tearDown stops only the ones that
	 * are non-null.
	 */
	private UserServer server;
	private LanCamera camera;
	private DevInfoServers infoServers;
	/**
	 * Field initializers run when JUnit creates the instance for each test, which is before any
	 * test redirects GlobalUtil, so these hold the values tearDown restores.
	 */
	private final String searchHost = GlobalUtil.lanSearchHost;
	private final int searchPort = GlobalUtil.lanSearchPort;
	private final String pushURL = GlobalUtil.pushURL;

	@After
	public void tearDown() {
		Screens.cleanUp();
		restart();
		if (server != null) {
			server.stop();
		}
		if (infoServers != null) {
			infoServers.stop();
			// Only the info-server tests change these three globals, so they are reset together,
			// and only when infoServers was started.
			GlobalUtil.ddnsInfoHost = null;
			GlobalUtil.pushURL = pushURL;
			GlobalUtil.OVSIAlarmConfig = false;
		}
		if (camera != null) {
			camera.stop();
			// The LAN search target is restored only when a camera was started, because only that
			// test moves it.
			GlobalUtil.lanSearchHost = searchHost;
			GlobalUtil.lanSearchPort = searchPort;
		}
	}

	/** The picker's row: the intent it starts. */
	private static Intent pick(int row) {
		// A fresh picker is built, and clicking the row records the intent it would start instead
		// of launching it. If the row starts nothing, the result is null and the caller's open
		// fails.
		AcAddDevSix picker = Robolectric.buildActivity(AcAddDevSix.class).setup().get();
		picker.findViewById(row).performClick();
		return shadowOf(picker).getNextStartedActivity();
	}

	private static SydeFenAdd open(Intent intent) {
		return Robolectric.buildActivity(SydeFenAdd.class, intent).setup().get();
	}

	private static SydeFenAdd edit(String name) {
		// "current" names the stored device to load. "isEdit" is passed as the string "1", not as
		// a boolean extra.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SydeFenAdd.class);
		intent.putExtra("current", name);
		intent.putExtra("isEdit", "1");
		return open(intent);
	}

	private static void type(SydeFenAdd form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device list's rows, as AcMain opens on it: "name|info;" each. */
	private static String listRows() {
		// A new AcMain is built on every call, so the rows reflect what is stored at that moment.
		// Idling lets any updates it posted run before the list is read.
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.facility_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built straight from the adapter, so no layout pass is needed. The info
			// text is trimmed and each row ends with ';', giving "Cam1|ABCD12345678 0 channels;"
			// for one device and "" for none.
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.tv_device_name)).getText()).append('|')
					.append(((TextView) row.findViewById(R.id.tv_info_msg)).getText().toString().trim()).append(';');
		}
		return rows.toString();
	}

	private static SydeFenAdd addByHand(String name, String uid) {
		SydeFenAdd form = open(pick(R.id.enter_add_lin));
		// uid_type is clicked before typing so the form takes the id from set_uid rather than from
		// the row it opens on.
		form.findViewById(R.id.uid_type).performClick();
		type(form, R.id.record_name, name);
		type(form, R.id.set_uid, uid);
		// The save click returns at once, and each caller idles the looper or polls for finishing
		// itself.
		form.findViewById(R.id.save_dele).performClick();
		return form;
	}

	@Test
	public void aDeviceAddedByHandIsListedAndStaysAfterARestart() {
		SydeFenAdd form = addByHand("Cam1", "ABCD12345678");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(form.getString(R.string.IDS_SAVE_RECORD), ShadowToast.getTextOfLatestToast());
		// After a save the form starts AcMain; only the intent's target class is checked.
		assertEquals(AcMain.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Cam1|ABCD12345678 0 channels;", listRows());

		restart();
		// The same string after restart() shows the entry outlives it.
		assertEquals("Cam1|ABCD12345678 0 channels;", listRows());
	}

	@Test
	public void signedInADeviceAddedByHandReachesTheServer() throws Exception {
		server = UserServer.start();
		UserServer.Account account = server.addAccount("ann@example.com", "secret");
		signIn(org.robolectric.RuntimeEnvironment.getApplication(), server, "ann@example.com");

		final SydeFenAdd form = addByHand("Cam1", "ABCD12345678");
		// Polling through waitFor, rather than calling idle() once, gives work that finishes off
		// the main looper time to complete before the account is checked.
		waitFor(() -> form.isFinishing());
		assertEquals(1, account.devices.size());
		assertEquals("ABCD12345678", account.devices.get(0).uid);
		assertEquals("Cam1", account.devices.get(0).name);
		assertEquals("Cam1|ABCD12345678 0 channels;", listRows());
	}

	@Test
	public void anEmptyNameIsRefused() {
		// This follows the same path as addByHand but leaves record_name empty.
		SydeFenAdd form = open(pick(R.id.enter_add_lin));
		form.findViewById(R.id.uid_type).performClick();
		type(form, R.id.set_uid, "ABCD12345678");
		form.findViewById(R.id.save_dele).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The refusal appears in a dialog whose message_text view holds the error, and nothing may
		// be stored.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.IDS_Error_RecordNameNull),
				((TextView) shown.findViewById(R.id.message_text)).getText().toString());
		assertTrue(EyeDeviceManager.getInstance().findAllAtList().isEmpty());
	}

	@Test
	public void theLanSearchListsTheCameraAndPickingItFillsTheForm() throws Exception {
		// The LAN camera answers the search with this id, and GlobalUtil's search target is
		// pointed at its address and port.
		camera = LanCamera.start("GLNK00112233");
		GlobalUtil.lanSearchHost = camera.address();
		GlobalUtil.lanSearchPort = camera.port();
		AcAddDevSix picker = Robolectric.buildActivity(AcAddDevSix.class).setup().get();
		picker.findViewById(R.id.search_add_lin).performClick();
		final ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// the search keeps to the app's clock: let its 3 s window pass
		for (int i = 0; i < 100 && (found.getAdapter() == null || found.getAdapter().getCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(1, found.getAdapter().getCount());

		// Picking the found row makes the picker start the form, which fills in the id both as the
		// id and as the default name.
		shadowOf(found).performItemClick(0);
		SydeFenAdd form = open(shadowOf(picker).getNextStartedActivity());
		assertEquals("GLNK00112233", text(form, R.id.set_uid));
		assertEquals("GLNK00112233", text(form, R.id.record_name));
		form.findViewById(R.id.save_dele).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GLNK00112233|GLNK00112233 0 channels;", listRows());
	}

	@Test
	public void aQrPictureOfAnIdFillsTheIdField() throws Exception {
		SydeFenAdd form = open(pick(R.id.code_add_lin));
		// The form starts the scanner for a result. Robolectric does not pass results between
		// activities, so the test builds CaptureActivity from that intent and relays each result
		// itself.
		Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

		// the phone camera's stand-in: it hands in a picture of the code
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The "data" extra carries a 300-pixel QR bitmap of the id, the form an image-capture
		// result uses for its thumbnail.
		Intent picture = new Intent().putExtra("data", EncodingHandler.createQRCode2("ABCD12345678", 300));
		shadowOf(capture).receiveResult(camera, android.app.Activity.RESULT_OK, picture);

		assertTrue(capture.isFinishing());
		// The scanner's result code and intent are fed back to the form as the answer to its scan
		// request.
		shadowOf(form).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("ABCD12345678", text(form, R.id.set_uid));
	}

	@Test
	public void aRenameShowsInTheList() {
		// The device is stored first so the "current" name can find it.
		storeDevice("Cam1", "ABCD12345678");
		SydeFenAdd form = edit("Cam1");
		type(form, R.id.record_name, "Garage");
		form.findViewById(R.id.save_dele).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Garage|ABCD12345678 0 channels;", listRows());
	}

	@Test
	public void theFormsDeleteRemovesTheDeviceAndTellsTheServer() throws Exception {
		server = UserServer.start();
		UserServer.Account account = server.addAccount("ann@example.com", "secret");
		server.addDevice(account, "ABCD12345678", "Cam1", "admin", "", 1);
		signIn(org.robolectric.RuntimeEnvironment.getApplication(), server, "ann@example.com");
		storeDevice("Cam1", "ABCD12345678");

		final SydeFenAdd form = edit("Cam1");
		// Delete asks for confirmation, and only the dialog's positive button carries the delete
		// out.
		form.findViewById(R.id.settings_dele_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> form.isFinishing());

		assertEquals(form.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(account.devices.isEmpty());
		// Removal is checked in three places: the server account, a lookup by name in
		// EyeDeviceManager, and the rendered list.
		assertNull(EyeDeviceManager.getInstance().getDeviceInfo("Cam1"));
		assertEquals("", listRows());
	}

	@Test
	public void aDdnsNameIsLookedUpAndTheDeviceStoredByItsP2pId() throws Exception {
		infoServers = DevInfoServers.start("RC4_KEY_PLACEHOLDER");
		// The info server maps cam1 to a P2P id. The form gets the full host name in set_server
		// and reaches that server through ddnsInfoHost.
		infoServers.addP2p("cam1", "GLNK00445566");
		GlobalUtil.ddnsInfoHost = infoServers.address();
		SydeFenAdd form = open(pick(R.id.enter_add_lin)); // opens on the DDNS row
		type(form, R.id.record_name, "Cam1");
		type(form, R.id.set_server, "cam1.myddns.example");
		form.findViewById(R.id.save_dele).performClick();
		waitFor(() -> form.isFinishing()); // the entry is stored before the form closes

		// The stored UID is the looked-up P2P id, while the list after restart still shows the
		// DDNS name as its info.
		assertEquals("GLNK00445566", EyeDeviceManager.getInstance().getDeviceInfo("Cam1").getUID());
		restart();
		assertEquals("Cam1|cam1.myddns.example 0 channels;", listRows());
	}

	@Test
	public void theAlarmSwitchTellsThePushServerAndTheUserServer() throws Exception {
		// This switches on reporting of the alarm text to pushURL, here the info server. tearDown
		// turns it off again.
		GlobalUtil.OVSIAlarmConfig = true;
		infoServers = DevInfoServers.start("RC4_KEY_PLACEHOLDER");
		GlobalUtil.pushURL = infoServers.address();
		server = UserServer.start();
		UserServer.Account account = server.addAccount("ann@example.com", "secret");
		server.addDevice(account, "ABCD12345678", "Cam1", "admin", "", 1);
		signIn(org.robolectric.RuntimeEnvironment.getApplication(), server, "ann@example.com");
		storeDevice("Cam1", "ABCD12345678");

		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SydeFenAdd.class);
		// Without "isEdit" the intent matches the one a tap on a list row sends.
		SydeFenAdd form = open(intent.putExtra("current", "Cam1")); // a row's tap
		form.findViewById(R.id.Warning_switch).performClick();
		String on = form.getString(R.string.enalasucc);
		String saved = form.getString(R.string.edit_dev_succ); // the server has taken the switch
		// The test waits for the save toast. The earlier "enabled" toast is then no longer the
		// latest, so it is checked with showedToast.
		waitFor(() -> ShadowToast.showedToast(saved));
		assertEquals("1", account.devices.get(0).pushflag);

		assertTrue(ShadowToast.showedToast(on));
		assertEquals(1, infoServers.alarmTexts().size());
		// The push server receives exactly one text, with fields joined by '|': a fixed tag, the
		// id, the name, and a part that starts with "android/".
		assertTrue(infoServers.alarmTexts().get(0).startsWith("company|ABCD12345678|Cam1|android/"));
		// The device's alarm state is also stored locally as 1.
		assertEquals(1, EyeDeviceManager.getInstance().getDeviceInfo("Cam1").getAlarmOpen());
	}
}
