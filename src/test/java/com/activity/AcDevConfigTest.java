/*
 * Checks the device settings menu reached from the live view's gear and how the rows it shows
 * follow the abilities the camera reports. menuFromLiveView opens the live view through the rig,
 * taps its gear and replays the exact intent it fired, so extras such as the device position reach
 * the menu. One test uses the stored abilities; the other overwrites them before opening.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcDevConfigTest extends CameraSettingsRig {

	/** The live view of the device, its gear once the camera told its abilities, and the menu it opens. */
	private AcDevConfig menuFromLiveView() throws Exception {
		// The gear only appears once the camera has reported its abilities, which the rig's helper
		// waits for.
		VideoPlayActityOld live = liveViewWithGear();
		live.findViewById(R.id.right_img).performClick();
		Intent toMenu = shadowOf(live).getNextStartedActivity();
		// Starting from the captured intent rather than a new one keeps whatever extras the live
		// view put on it.
		assertEquals(AcDevConfig.class.getName(), toMenu.getComponent().getClassName());
		return start(AcDevConfig.class, toMenu);
	}

	@Test
	public void showsTheRowsTheCameraCanDo() throws Exception {
		AcDevConfig menu = menuFromLiveView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rnl_dev_firmware_update).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rnl_encod_setting).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rnl_mdect).getVisibility());
		// With the rig's stored abilities, the external-device row stays hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.rnl_external_dev).getVisibility());

		menu.findViewById(R.id.rnl_time_setting).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(AcDevTimeSet.class.getName(), next.getComponent().getClassName());
		// The time row passes the rig's device position on as the "id" extra.
		assertEquals(position, next.getIntExtra("id", -1));
	}

	@Test
	public void hidesWhatTheCameraCannotDo() throws Exception {
		// Stored before the menu opens, so the ability reply already zeroes firmware update and
		// encoding; motion detection stays visible since no flag here hides it.
		camera.storeJson(CameraSettings.ABILITY, "{\"Pan\":0,\"EthDev\":0,\"Zoom\":0,\"FUpgrade\":0,\"TIMELAPSE\":0,"
				+ "\"DeviceType\":\"IPC\",\"extDevSupport\":0,\"EncodSetting\":0,\"DNMode\":0}");
		AcDevConfig menu = menuFromLiveView();
		assertEquals(View.GONE, menu.findViewById(R.id.rnl_dev_firmware_update).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.rnl_encod_setting).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rnl_mdect).getVisibility());
	}
}
