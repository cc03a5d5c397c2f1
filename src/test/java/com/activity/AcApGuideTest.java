/*
 * Runs the AP-mode add flow end to end against a local camera server, a LAN search responder and
 * an account server, all started in setUp and stopped in tearDown. setUp changes the camera's
 * stored network reply so that it starts on no home network. It maps the GID to the camera's host
 * and port through a system property and signs the app in through static GlobalUtil fields and the
 * saved login account. The first test walks the picker, the guide, the preview and the camera's
 * Wi-Fi list, then returns to the home network and lands on the main screen. The second test
 * checks that the guide only reports the network when the phone is not on a hotspot. tearDown
 * restores the static fields and the property because they outlive each test.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.AcMain;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CameraSettings;
import standin.CameraStandIn;
import standin.LanCamera;
import standin.UserServer;
import standin.glnk.GlnkNative;

/**
 * AP-mode setup, signed in: the phone joins the camera's hotspot, finds it, gives it the home
 * network, finds it there and adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AcApGuideTest extends WifiRig {
	/**
	 * The camera's id: it keys the system property and is what the device list and the account
	 * server must end up holding.
	 */
	static final String GID = "APCAM00001";
	/**
	 * Joining a network with this name is what moves the guide on to the preview.
	 */
	static final String HOTSPOT = "IPC-APCAM00001-A1B2C3";
	static final String MAILBOX = "demo@example.com";
	private CameraStandIn camera;
	private LanCamera lan;
	private UserServer server;
	/**
	 * GlobalUtil.userURL as it was before setUp replaced it, so tearDown can put it back.
	 */
	private String userURL;

	@Before
	public void setUp() throws Exception {
		camera = CameraStandIn.start();
		CameraSettings.install(camera);
		// Reads the stored NET_GET reply, edits its first WifiInfo entry and stores it back, so
		// the preview meets a camera that is on no home network yet; the main test later asserts
		// that this same entry changed.
		JSONObject net = new JSONObject(camera.storedJson(CameraSettings.NET_GET));
		net.getJSONArray("WifiInfo").getJSONObject(0).put("WifiEnable", 0).put("Essid", ""); // its own hotspot only
		camera.storeJson(CameraSettings.NET_GET, net.toString());
		// Connections made by GID reach the local camera through this host:port; tearDown clears
		// it so later tests don't inherit it.
		System.setProperty("glnk.gid." + GID, camera.host() + ":" + camera.port());
		lan = LanCamera.start(GID);
		searchAt(lan.address(), lan.port());
		// The phone starts on "Home" and only switches to the hotspot once the guide is showing.
		joinWifi("Home");
		server = UserServer.start();
		server.addAccount(MAILBOX, "demo123");
		userURL = GlobalUtil.userURL;
		GlobalUtil.userURL = server.address();
		// Marks the app as signed in, so the finished flow also reports the new device to the
		// account server under this address.
		GlobalUtil.hasLogin = true;
		RuntimeEnvironment.getApplication().getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit()
				.putString(EditorKey.LOGINACCOUNT, MAILBOX).commit();
	}

	@After
	public void tearDown() {
		GlobalUtil.hasLogin = false;
		GlobalUtil.userURL = userURL;
		server.stop();
		lan.stop();
		camera.stop();
		GlnkNative.reset();
		System.clearProperty("glnk.gid." + GID);
	}

	@Test
	public void theCameraIsFoundOnItsHotspotGivenTheHomeNetworkAndAdded() throws Exception {
		// The flow enters through the add-device picker and its AP row, as a user would.
		AcAddDevSix picker = open(AcAddDevSix.class, new Intent());
		picker.findViewById(R.id.AP_lin).performClick();
		AcApGuideFirst first = next(picker, AcApGuideFirst.class);
		first.findViewById(R.id.ap_mode_config).performClick();
		AcApGuide guide = next(first, AcApGuide.class);
		joinWifi(HOTSPOT);
		// Three seconds are allowed for the guide to notice the hotspot before the preview is
		// expected.
		pass(Duration.ofSeconds(3));

		AcApPreview preview = next(guide, AcApPreview.class);
		// The preview must have logged in to the camera before the name is typed and Wi-Fi setup
		// is opened.
		assertTrue(await(Duration.ofMillis(50), () -> camera.logins() > 0));
		((EditText) preview.findViewById(R.id.recordName_edit)).setText("Porch");
		preview.findViewById(R.id.ap_config_wifi).performClick();

		AcDevWifiConfigAP config = next(preview, AcDevWifiConfigAP.class);
		ListView networks = config.findViewById(R.id.list_wifi);
		// The camera's scan offers two networks, so the list is ready once it holds two rows.
		assertTrue(await(Duration.ofMillis(50), () -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2));
		// Row 0 is "Home", which the stored Wi-Fi entry asserted below confirms.
		networks.performItemClick(null, 0, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.wifi_pwd)).setText("secret99");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		String done = config.getString(R.string.tips_sucessful_operation);
		assertTrue(await(Duration.ofMillis(50), () -> done.equals(ShadowToast.getTextOfLatestToast())));
		// The camera's stored reply now carries WifiEnable 2, the chosen network and the typed
		// key, proving the setting reached the camera.
		JSONObject wifi = new JSONObject(camera.storedJson(CameraSettings.NET_GET)).getJSONArray("WifiInfo").getJSONObject(0);
		assertEquals(2, wifi.getInt("WifiEnable"));
		assertEquals("Home", wifi.getString("Essid"));
		assertEquals("secret99", wifi.getString("WebKey"));
		assertEquals("In the Wi-Fi settings, connect the phone to \"Home\", then come back to this screen",
				((TextView) config.findViewById(R.id.ap_mode_state_tip)).getText().toString());

		joinWifi("Home"); // the hotspot is gone
		// Twenty-four seconds are allowed for the screen to find the camera on the home network
		// before any next screen is expected.
		pass(Duration.ofSeconds(24));
		assertTrue(await(Duration.ofMillis(500), () -> shadowOf(config).peekNextStartedActivity() != null));
		AcMain main = next(config, AcMain.class);
		assertTrue(shows(main.getWindow().getDecorView(), "Porch"));
		// The device is registered locally under the typed name with the camera's GID, and the
		// account server's first device carries the same pair.
		assertEquals(GID, EyeDeviceManager.getInstance().getDeviceInfo("Porch").getUID());
		UserServer.Device told = server.account(MAILBOX).devices.get(0);
		assertEquals(GID, told.uid);
		assertEquals("Porch", told.name);
	}

	@Test
	public void onAnotherNetworkItShowsWhichAndDoesNotSearch() throws Exception {
		// The guide is opened directly, skipping the picker.
		AcApGuide guide = open(AcApGuide.class, new Intent());
		joinWifi("Home");
		pass(Duration.ofSeconds(5));
		TextView current = guide.findViewById(R.id.current_wifi);
		assertEquals("Connected to: \"Home\"", current.getText().toString());
		assertNull(ShadowDialog.getLatestDialog()); // no search
		// No next screen is started either, so the guide stays put while the phone is on a
		// non-hotspot network.
		assertNull(shadowOf(guide).peekNextStartedActivity());
	}
}
