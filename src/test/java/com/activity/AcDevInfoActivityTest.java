/*
 * Checks the device info screen against the camera's configuration reply in three cases: a normal
 * answer, a device password the camera refuses, and a camera that ignores the request.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcDevInfoActivityTest extends CameraSettingsRig {

	@Test
	public void showsWhatTheCameraReports() throws Exception {
		AcDevInfoActivity a = open(AcDevInfoActivity.class);
		// Fields fill in from an asynchronous reply, so the first non-empty one is awaited before
		// exact values are compared.
		assertTrue(await(() -> !text(a, R.id.tv_devType).isEmpty()));
		assertEquals("IPC-S1", text(a, R.id.tv_devType));
		assertEquals("02:00:00:00:00:01", text(a, R.id.tv_devMAC));
		assertEquals("SN-0001", text(a, R.id.tv_devID));
		assertEquals("1.2.3.4 F (2024-01-15)", text(a, R.id.tv_devFwVersion));
		// The hardware line shows only the bracketed build part, with nothing before it.
		assertEquals("(2023-06-01)", text(a, R.id.tv_devHwVersion));
	}

	@Test
	public void saysSoWhenTheDevicePasswordIsWrong() throws Exception {
		// The camera now expects another password, so the screen's login with the stored one
		// fails.
		camera.setPassword("changed");
		AcDevInfoActivity a = open(AcDevInfoActivity.class);
		String failed = a.getString(R.string.tips_failed_operation);
		assertTrue(await(() -> toasted(failed)));
		// On failure the fields stay empty.
		assertEquals("", text(a, R.id.tv_devType));
	}

	@Test
	public void saysSoWhenTheCameraDoesNotAnswer() throws Exception {
		// The camera drops DEVICE_CFG requests, so the screen only reacts once its own wait runs
		// out.
		camera.ignore(CameraSettings.DEVICE_CFG);
		AcDevInfoActivity a = open(AcDevInfoActivity.class);
		// the screen gives the camera 30 s
		Thread.sleep(30000);
		String noAnswer = a.getString(R.string.tips_network_no_response);
		// After the wait, the screen shows a dialog whose txt_msg holds the
		// tips_network_no_response text.
		assertTrue(await(() -> latestDialog() != null && latestDialog().isShowing()
				&& noAnswer.equals(((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString())));
	}
}
