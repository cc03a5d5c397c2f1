/*
 * Drives the sign-in screen with Robolectric against a UserServer started fresh for each test.
 * setUp points GlobalUtil.userURL at that server, resets GlobalUtil.hasLogin and builds AcLogin.
 * Each test signs in through logIn, which waits for the request to end, and then checks the
 * started activity, the saved preferences, dialogs, toasts and which requests the server saw.
 * tearDown runs Screens.cleanUp before it stops the server.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.AcMain;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.UserServer;

/** The login screen against the user-server stand-in: sign-in, its errors, and the ways out of it. */
@RunWith(RobolectricTestRunner.class)
public class AcLoginTest {
	/**
	 * Started per test; its paths() list is read to prove no request went out, and stopping it
	 * early makes the server unreachable.
	 */
	private UserServer server;
	private AcLogin login;

	@Before
	public void setUp() throws Exception {
		server = UserServer.start();
		// Set before the activity is built so this AcLogin's requests go to the local server;
		// hasLogin is a static that an earlier test may have left true.
		GlobalUtil.userURL = server.address();
		GlobalUtil.hasLogin = false;
		login = Robolectric.buildActivity(AcLogin.class).setup().get();
	}

	@After
	public void tearDown() {
		Screens.cleanUp();
		server.stop();
	}

	/**
	 * Fills both fields and clicks sign-in, then blocks in Screens.waitFor until
	 * GlobalUtil.isLoging is false, so the assertions run only once the request has ended, whether
	 * it succeeded, failed or timed out.
	 */
	private void logIn(String account, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Screens.waitFor(() -> !GlobalUtil.isLoging);
	}

	@Test
	public void loginOpensTheMainScreenWithTheAccountsDevices() throws Exception {
		// Two devices on the server, which the main list must later show in the order they were
		// added.
		UserServer.Account ann = server.addAccount("ann@example.com", "secret1");
		server.addDevice(ann, "GLNK00000001", "Porch", "admin", "pw1", 1);
		server.addDevice(ann, "GLNK00000002", "Garden", "admin", "pw2", 4);
		// a device that an earlier sign-in left in the login database, which this process hasn't loaded
		GlobalUtil.hasLogin = true;
		EyeDeviceManager.getInstance().setContext(login.getApplicationContext());
		DevicesTestSupport.storeDevice("Old cam", "GLNK00000009");
		DevicesTestSupport.restart();
		EyeDeviceManager.getInstance().setContext(login.getApplicationContext());
		// Back to false before signing in, so the final count of 2 shows that signing in left only
		// Porch and Garden and not the stale GLNK00000009 entry.
		GlobalUtil.hasLogin = false;
		logIn("ann@example.com", "secret1");

		// Pops the Intent AcLogin started; it is reused below to build AcMain with the same
		// extras.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), intent.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// what AcLoading's auto-login reads at the next start
		SharedPreferences share = login.getSharedPreferences("sharefile", Context.MODE_PRIVATE);
		assertTrue(share.getBoolean("ISACCOUNT", false));
		assertEquals("secret1", share.getString(EditorKey.LOGINPASSWORD, ""));
		AcMain main = Robolectric.buildActivity(AcMain.class, intent).setup().get();
		// Runs the posted main-looper tasks so the title and device list are filled before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ann@example.com", ((TextView) main.findViewById(R.id.title1_text)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.facility_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// Screens.texts gathers the row's texts into the list, and the first entry is taken as
			// the device name.
			Screens.texts(list.getAdapter().getView(i, null, list), texts);
			rows.add(texts.get(0));
		}
		assertEquals("[Porch, Garden]", rows.toString());
		assertEquals(2, EyeDeviceManager.getInstance().size());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() throws Exception {
		server.addAccount("ann@example.com", "secret1");
		logIn("ann@example.com", "secret2");

		// The failure title and the password error are joined with a colon; hasLogin staying false
		// shows the failed attempt left no signed-in state.
		assertEquals(login.getString(R.string.login_fail) + ":" + login.getString(R.string.id_password_err), Screens.dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(GlobalUtil.hasLogin);
	}

	@Test
	public void emptyAccountShowsItsInputErrorAndSendsNothing() throws Exception {
		logIn("", "secret1");

		// An empty account is rejected before any request: the toast joins input_err and
		// mailbox_null with no separator, and the empty paths() list shows nothing reached the
		// server.
		assertEquals(login.getString(R.string.input_err) + login.getString(R.string.mailbox_null), ShadowToast.getTextOfLatestToast());
		assertTrue(server.paths().isEmpty());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void serverDownShowsTheTimeOut() throws Exception {
		server.addAccount("ann@example.com", "secret1");
		// Stopping the server before signing in makes the request fail, which the screen reports
		// as a time-out dialog.
		server.stop();
		logIn("ann@example.com", "secret1");

		assertEquals(login.getString(R.string.IDS_Time_Out), Screens.dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void localUseOpensTheMainScreenWithoutAccount() {
		// The local-use link skips the server. A default of true in getBoolean makes the ISACCOUNT
		// check fail if the key was never written as false.
		login.findViewById(R.id.txt_local_login).performClick();

		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), main.getComponent().getClassName());
		assertEquals("", main.getStringExtra("user_information"));
		assertFalse(login.getSharedPreferences("sharefile", Context.MODE_PRIVATE).getBoolean("ISACCOUNT", true));
	}
}
