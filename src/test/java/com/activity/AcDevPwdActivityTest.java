/*
 * Checks the device password screen. change fills the old, new and confirm fields and taps
 * confirm. A good change must reach the camera, the account server's copy of the device and the
 * phone's device record. A wrong old password and a mismatched confirmation must leave the
 * camera's "admin" untouched. The account server is started only by the test that needs it; the
 * @After method stops it if present and restores the static GlobalUtil fields.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UserServer;

@RunWith(RobolectricTestRunner.class)
public class AcDevPwdActivityTest extends CameraSettingsRig {
	private UserServer server;
	/**
	 * Captured when JUnit builds the test instance, before any test replaces the URL, so
	 * stopServer can restore it.
	 */
	private final String userURL = GlobalUtil.userURL;

	@After
	public void stopServer() {
		GlobalUtil.userURL = userURL;
		GlobalUtil.hasLogin = false;
		// Only the first test starts a server; the others leave the field null.
		if (server != null) {
			server.stop();
		}
	}

	/** Opens the password screen, fills in the old, new and confirmed passwords and confirms. */
	private AcDevPwdActivity change(String oldPwd, String newPwd, String confirmPwd) throws Exception {
		AcDevPwdActivity a = open(AcDevPwdActivity.class);
		((EditText) a.findViewById(R.id.edtOldPwd)).setText(oldPwd);
		((EditText) a.findViewById(R.id.edtNewPwd)).setText(newPwd);
		((EditText) a.findViewById(R.id.edtConfirmPwd)).setText(confirmPwd);
		a.findViewById(R.id.title_confirm).performClick();
		return a;
	}

	@Test
	public void changesTheDevicePasswordOnTheCameraTheAccountAndThePhone() throws Exception {
		server = UserServer.start();
		UserServer.Account me = server.addAccount("me@example.com", "secret1");
		// The account holds the rig's camera UID with the old password "admin".
		UserServer.Device onServer = server.addDevice(me, UID, "Porch", "admin", "admin", 1);
		GlobalUtil.userURL = server.address();
		GlobalUtil.hasLogin = true;
		RuntimeEnvironment.getApplication().getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit()
				.putString(EditorKey.LOGINACCOUNT, "me@example.com").commit();
		EyeDeviceInfo device = EyeDeviceManager.getInstance().findAllAtList().get(position);
		// The server's device id goes into the second '|'-separated field, tying the phone's
		// record to the account record checked below.
		device.setDeviceInfo("|" + onServer.devid + "||");

		AcDevPwdActivity a = change("admin", "porch2024", "porch2024");
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		assertEquals("porch2024", camera.getPassword());
		// The same new password must appear on the camera, on the account server's device and on
		// the phone's device record.
		assertEquals("porch2024", onServer.password);
		assertEquals("porch2024", device.getPassword());

		// A later screen can still log in to the camera, so the phone now uses the new password.
		AcDevInfoActivity info = open(AcDevInfoActivity.class);
		assertTrue(await(() -> "IPC-S1".equals(text(info, R.id.tv_devType))));
	}

	@Test
	public void aCameraThatRefusesTheOldPasswordLeavesItAndShowsTheFailure() throws Exception {
		// the screen checks the old password ignoring case; the camera does not
		AcDevPwdActivity a = change("ADMIN", "porch2024", "porch2024");
		// The camera's refusal comes back asynchronously as the failure toast.
		assertTrue(await(() -> toasted(a.getString(R.string.tips_failed_operation))));
		assertEquals("admin", camera.getPassword());
		// The screen stays open after the failure, so the user can retry.
		assertFalse(a.isFinishing());
	}

	@Test
	public void aConfirmationThatDiffersInCaseIsRefused() throws Exception {
		AcDevPwdActivity a = change("admin", "porch2024", "PORCH2024");
		// The mismatch toast is checked without waiting, since it comes from the screen's own
		// check before any request is sent.
		assertTrue(toasted(a.getString(R.string.tips_new_passwords_do_not_match)));
		assertEquals("admin", camera.getPassword());
		assertFalse(a.isFinishing());
	}
}
