/*
 * Drives the login screen's register and forgotten-password flows on Robolectric against a
 * UserServer started for each test, whose address goes into the static GlobalUtil.userURL that the
 * screens read. Each test opens a screen from the intent the previous screen started, types into
 * fields by id and taps. It then polls with Screens.waitFor until the expected dialog message
 * shows, and also checks the account record on the server. tearDown clears dialogs and login state
 * before it stops the server.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.UserServer;

/** Registering and the forgotten password, from the login screen, against the user-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private UserServer server;

	@Before
	public void setUp() throws Exception {
		server = UserServer.start();
		// Static, so it is set before any screen is built; the test of an unreachable server
		// overwrites it after this.
		GlobalUtil.userURL = server.address();
	}

	@After
	public void tearDown() {
		// Runs before the server stops, so no dialog or status polling from this test is left
		// behind.
		Screens.cleanUp();
		server.stop();
	}

	/** The screen that from opened, built. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// Takes the intent off the queue of started activities, so a second call sees the next
		// one; the class check fails at once when the tap opened another screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The registration screen, opened from the login screen. */
	private static RegisActivity openRegistration() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		login.findViewById(R.id.btn_reg).performClick();
		return opened(login, RegisActivity.class);
	}

	private static void register(RegisActivity reg, String mail, String password) {
		type(reg, R.id.editText4, mail);
		type(reg, R.id.editText2, password);
		reg.findViewById(R.id.button1).performClick();
	}

	@Test
	public void registerANewMailboxThenTheSameAgain() throws Exception {
		RegisActivity reg = openRegistration();

		register(reg, "bob@example.com", "hunter22");
		String succ = reg.getString(R.string.reg_succ);
		// The reply comes on another thread, so the main looper runs until the success message
		// shows or 15 s pass; the assert after it then fails with the actual message.
		Screens.waitFor(() -> succ.equals(Screens.dialogMessage()));
		assertEquals(succ, Screens.dialogMessage());
		assertEquals("hunter22", server.account("bob@example.com").password);

		register(reg, "bob@example.com", "hunter22");
		String exists = reg.getString(R.string.mailbox_exist);
		Screens.waitFor(() -> exists.equals(Screens.dialogMessage()));
		assertEquals(exists, Screens.dialogMessage());
	}

	@Test
	public void forgottenPasswordSendsTheMailOncePerMinute() throws Exception {
		server.addAccount("ann@example.com", "secret1");
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		type(login, R.id.et_account, "ann@example.com");
		login.findViewById(R.id.tv_forget_password).performClick();
		GetPasswordActivity get = opened(login, GetPasswordActivity.class);

		get.findViewById(R.id.button1).performClick();
		String sent = get.getString(R.string.sendemail_succ);
		Screens.waitFor(() -> sent.equals(Screens.dialogMessage()));
		assertEquals(sent, Screens.dialogMessage());
		assertEquals(1, server.account("ann@example.com").resetMails);

		get.findViewById(R.id.button1).performClick();
		// No wait here: a second tap within the minute is refused on the screen at once, and the
		// count staying at 1 shows that no second mail went out.
		assertEquals(get.getString(R.string.sendemail_time_tip), Screens.dialogMessage());
		assertEquals(1, server.account("ann@example.com").resetMails);
	}

	@Test
	public void aRegistrationTheServerDoesNotAnswerClosesTheProgress() throws Exception {
		GlobalUtil.userURL = "127.0.0.1:1"; // nothing listens there
		RegisActivity reg = openRegistration();

		register(reg, "bob@example.com", "hunter22");
		String fail = reg.getString(R.string.reg_fail);
		Screens.waitFor(() -> fail.equals(Screens.dialogMessage()));
		assertEquals(fail, Screens.dialogMessage());
		// Every dialog shown during the test is checked, so a progress dialog left up behind the
		// failure message is caught.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("the progress stays", d instanceof ProgressDialog && d.isShowing());
		}
	}
}
