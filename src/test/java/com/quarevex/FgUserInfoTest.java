package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.AcMain;
import com.activity.AcLogin;
import com.activity.ModifyPasswordActivity;
import com.activity.Screens;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.setting.EditorKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.UserServer;

/** The account page of the main screen (menu row title1): logging out, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class FgUserInfoTest {
	private UserServer server;
	private AcMain main;

	@Before
	public void setUp() throws Exception {
		server = UserServer.start();
		server.addAccount("ann@example.com", "secret1").signedIn = true;
		GlobalUtil.userURL = server.address();
		GlobalUtil.hasLogin = true;
		// a process-wide handle on "sharefile"; each test has fresh preferences
		AcLogin.mSettings = null;
		Context app = RuntimeEnvironment.getApplication();
		// Auto-login, account flag, account and password are stored as a signed-in session; the
		// password must match the server's for the later login.
		app.getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit().putBoolean("AUTOLOGINSTATUS", true)
				.putBoolean("ISACCOUNT", true).putString(EditorKey.LOGINACCOUNT, "ann@example.com")
				.putString(EditorKey.LOGINPASSWORD, "secret1").commit();
		main = Robolectric.buildActivity(AcMain.class, new Intent().putExtra("user_information", "ann@example.com")).setup().get();
		// title1 is the menu row that opens the account page.
		main.findViewById(R.id.title1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		Screens.cleanUp();
		server.stop();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logoutOpensLoginAndEndsTheMainScreen() throws Exception {
		main.findViewById(R.id.logout_btn).performClick();
		// Logout ends by finishing AcMain, so the wait stops there.
		Screens.waitFor(() -> main.isFinishing());

		assertEquals(main.getString(R.string.logout_succ), ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), login.getComponent().getClassName());
		// The login screen is started with the "bool" extra set to true.
		assertTrue(login.getBooleanExtra("bool", false));
		assertFalse(GlobalUtil.hasLogin);
		// Logout must reach the server, which marks the account signed out, and clear auto-login
		// locally.
		assertFalse(server.account("ann@example.com").signedIn);
		assertFalse(main.getSharedPreferences("sharefile", Context.MODE_PRIVATE).getBoolean("AUTOLOGINSTATUS", true));
	}

	@Test
	public void logoutWithTheServerDownSaysSoAndStays() throws Exception {
		server.stop();
		main.findViewById(R.id.logout_btn).performClick();
		String fail = main.getString(R.string.logout_fail);
		// The failure shows as a dialog message, and the session stays: AcMain keeps running and
		// hasLogin stays true.
		Screens.waitFor(() -> fail.equals(Screens.dialogMessage()));

		assertEquals(fail, Screens.dialogMessage());
		assertFalse(main.isFinishing());
		assertTrue(GlobalUtil.hasLogin);
	}

	@Test
	public void changedPasswordIsSavedAndSignsIn() throws Exception {
		main.findViewById(R.id.my_changepwd).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The change-password screen is built from the intent that the account page started.
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
		// Old password, then the new one and its repeat.
		type(modify, R.id.editText1, "secret1");
		type(modify, R.id.editText2, "secret9");
		type(modify, R.id.editText3, "secret9");
		modify.findViewById(R.id.button1).performClick();
		Screens.waitFor(() -> modify.isFinishing());

		assertEquals(modify.getString(R.string.modifysuccess), ShadowToast.getTextOfLatestToast());
		// On success the new password replaces the stored one in sharefile.
		assertEquals("secret9", modify.getSharedPreferences("sharefile", Context.MODE_PRIVATE).getString(EditorKey.LOGINPASSWORD, ""));
		AcLogin login = Robolectric.buildActivity(AcLogin.class, new Intent().putExtra("bool", true)).setup().get();
		// Nothing is typed on this login screen, so the login uses the stored credentials;
		// reaching AcMain shows the server accepted the new password.
		login.findViewById(R.id.btn_login).performClick();
		Screens.waitFor(() -> login.isFinishing());
		assertEquals(AcMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
