/*
 * Checks the camera Wi-Fi screen: it lists the camera's scan, shows its current network, address
 * and switch state, and joins a picked network with a typed key. The result is checked in the
 * camera's stored network reply and on a reopened screen.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.briviren.ismsx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcDevWifiConfigTest extends CameraSettingsRig {

	@Test
	public void joinsTheCameraToAnotherNetwork() throws Exception {
		AcDevWifiConfig a = open(AcDevWifiConfig.class);
		ListView list = a.findViewById(R.id.list_wifi);
		// The list is filled from an asynchronous scan, so the two-row count marks it ready.
		assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("Home", text(a, R.id.dev_wifi));
		assertEquals("192.0.2.20", text(a, R.id.dev_wifi_ip));
		assertTrue(((Switch) a.findViewById(R.id.sw_wifi)).isChecked());

		// Row 1 is "Office", which the stored Essid asserted below confirms.
		list.performItemClick(null, 1, 1);
		((EditText) latestDialog().findViewById(R.id.wifi_pwd)).setText("secret99");
		tapInDialog(R.id.btnOK);
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		JSONObject wifi = stored(CameraSettings.NET_GET).getJSONArray("WifiInfo").getJSONObject(0);
		assertEquals("Office", wifi.getString("Essid"));
		assertEquals("secret99", wifi.getString("WebKey"));
		// Joining a network stores WifiEnable 2 in the first WifiInfo entry.
		assertEquals(2, wifi.getInt("WifiEnable"));

		AcDevWifiConfig again = open(AcDevWifiConfig.class);
		// A new screen reads the network back from the camera.
		assertTrue(await(() -> "Office".equals(text(again, R.id.dev_wifi))));
	}

	@Test
	public void theWifiSwitchCanBeUsedOnceTheCameraAnswered() throws Exception {
		AcDevWifiConfig a = open(AcDevWifiConfig.class);
		assertTrue(await(() -> "Home".equals(text(a, R.id.dev_wifi))));
		// The switch can be used once the camera's network reply has filled the screen.
		assertTrue(a.findViewById(R.id.sw_wifi).isEnabled());
	}
}
