/*
 * Runs the sound-wave and smart-link Wi-Fi setup screens against a NewCamera that knows the
 * network home with password 12345678, with the phone on home and the camera search aimed at the
 * camera's address. Each test either walks in from the add-device picker or opens the Wi-Fi step
 * directly, then types the password after the app clock has passed. It advances time with pass and
 * polls with await until the camera has joined and the add form shows its GID. The refusal tests
 * check each error the step puts on the password field, and check that the screen stays on the
 * step.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briviren.ismsx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;

import standin.NewCamera;
import standin.SoundRoom;

/** Sound-wave setup: the phone plays the Wi-Fi settings, a new camera hears them and joins. */
@RunWith(RobolectricTestRunner.class)
public class ConfigDeviceActivityTest extends WifiRig {
	static final String GID = "SNDCAM0001";
	private SoundRoom room;
	private NewCamera camera;
	private DatagramSocket nowhere;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free loopback port; the socket is bound but never read, so
		// whatever goes to elian.target reaches no camera, and the camera has to hear the sound.
		nowhere = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		System.setProperty("elian.target", nowhere.getLocalAddress().getHostAddress() + ":" + nowhere.getLocalPort());
		room = SoundRoom.install();
		camera = NewCamera.start(GID, "home", "12345678");
		searchAt(camera.address(), camera.port());
		joinWifi("home");
	}

	@After
	public void tearDown() {
		System.clearProperty("elian.target");
		nowhere.close();
		camera.stop();
		room.uninstall();
	}

	/** The Wi-Fi step, as the sound-wave help opens it. */
	private ConfigDeviceActivity openWifiStep() {
		return open(ConfigDeviceActivity.class, new Intent().putExtra("id", 3));
	}

	/** Types the password and goes on, once the search of what is already on the network has ended. */
	private static void send(ConfigDeviceActivity config, String password) throws Exception {
		pass(Duration.ofSeconds(9));
		((EditText) config.findViewById(R.id.edit_pass)).setText(password);
		config.findViewById(R.id.nextstep).performClick();
	}

	/** The error the Wi-Fi step shows for the password, or null; it stays at the step on an error. */
	private String refusal(String password) throws Exception {
		ConfigDeviceActivity config = openWifiStep();
		send(config, password);
		EditText pwd = config.findViewById(R.id.edit_pass);
		// A refused password must leave step2layout visible and an accepted one must hide it, so
		// the visibility is checked against whether an error was set.
		assertEquals(pwd.getError() != null ? View.VISIBLE : View.GONE, config.findViewById(R.id.step2layout).getVisibility());
		return pwd.getError() == null ? null : pwd.getError().toString();
	}

	@Test
	public void theCameraHearsTheSettingsJoinsAndIsOfferedForAdding() throws Exception {
		// false keeps the camera from saying its ID, so the form opens only after the smart link
		// and the search for the new camera, unlike the test below.
		camera.listen(false);
		AcAddDevSix picker = open(AcAddDevSix.class, new Intent());
		picker.findViewById(R.id.sound_add_lin).performClick();
		AcApGuideFirst guide = next(picker, AcApGuideFirst.class);
		guide.findViewById(R.id.ap_mode_config).performClick();
		SoundwaveInstructionsAcitity help = next(guide, SoundwaveInstructionsAcitity.class);
		help.findViewById(R.id.send_sound_waves_btn).performClick();
		ConfigDeviceActivity config = next(help, ConfigDeviceActivity.class);
		assertEquals("home", ((EditText) config.findViewById(R.id.id_edit_ssid)).getText().toString());
		send(config, "12345678");
		TextView heard = config.findViewById(R.id.regtext);
		// regtext shows what was played, in the form ssid:name,pwd:password, and the camera joins
		// home once it has heard it.
		assertTrue(await(Duration.ofMillis(50), () -> "ssid:home,pwd:12345678".equals(heard.getText().toString())));
		assertTrue(await(Duration.ofMillis(50), () -> "home".equals(camera.network())));

		pass(Duration.ofSeconds(13)); // smart link, then the search for the new camera
		assertTrue(await(Duration.ofMillis(500), () -> shadowOf(config).peekNextStartedActivity() != null));
		SydeFenAdd form = next(config, SydeFenAdd.class);
		assertEquals(GID, ((EditText) form.findViewById(R.id.set_server)).getText().toString());
	}

	@Test
	public void aCameraThatSaysItsIdIsOfferedAtOnce() throws Exception {
		// true makes the camera say its ID, so the form opens without the 13 s the other tests
		// pass.
		camera.listen(true);
		ConfigDeviceActivity config = openWifiStep();
		send(config, "12345678");
		assertTrue(await(Duration.ofMillis(50), () -> shadowOf(config).peekNextStartedActivity() != null));
		SydeFenAdd form = next(config, SydeFenAdd.class);
		assertEquals(GID, ((EditText) form.findViewById(R.id.set_server)).getText().toString());
	}

	@Test
	public void smartLinkReachesACameraOutOfEarshot() throws Exception {
		// Repointed at the camera's listening address, so the settings reach the camera over the
		// network; the null network after the sound plays shows the camera did not hear them.
		System.setProperty("elian.target", camera.sniff());
		AcAddDevSix picker = open(AcAddDevSix.class, new Intent());
		picker.findViewById(R.id.smartlink_lin).performClick();
		ConfigDeviceActivity config = next(picker, ConfigDeviceActivity.class);
		config.findViewById(R.id.nextstep).performClick(); // past the first step's help
		send(config, "12345678");
		TextView heard = config.findViewById(R.id.regtext);
		assertTrue(await(Duration.ofMillis(50), () -> heard.getText().toString().startsWith("ssid:home")));
		assertNull(camera.network());

		pass(Duration.ofSeconds(13)); // smart link, then the search for the new camera
		assertTrue(await(Duration.ofMillis(50), () -> "home".equals(camera.network())));
		assertTrue(await(Duration.ofMillis(500), () -> shadowOf(config).peekNextStartedActivity() != null));
		SydeFenAdd form = next(config, SydeFenAdd.class);
		assertEquals(GID, ((EditText) form.findViewById(R.id.set_server)).getText().toString());
	}

	@Test
	public void aCameraOutOfEarshotEndsInTheFailureDialog() throws Exception {
		ConfigDeviceActivity config = openWifiStep();
		send(config, "12345678");
		TextView heard = config.findViewById(R.id.regtext);
		assertTrue(await(Duration.ofMillis(50), () -> heard.getText().toString().startsWith("ssid:home")));
		// 195 s of app time runs the whole attempt out with the camera never joining; the test
		// ends in the dialog with a try-again button, back on the step, with no screen started.
		pass(Duration.ofSeconds(195));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tryagain));
		assertEquals(View.VISIBLE, config.findViewById(R.id.step2layout).getVisibility());
		assertNull(shadowOf(config).peekNextStartedActivity());
	}

	@Test
	public void aShortPasswordIsRefused() throws Exception {
		camera.listen(false);
		// Seven characters are refused, while the eight-character 12345678 passes in the other
		// tests, and the camera is never given a network.
		assertEquals(string(R.string.config_pwd_erro), refusal("1234567"));
		assertNull(camera.network());
	}

	@Test
	public void aNetworkOf5GHzIsRefused() throws Exception {
		ScanResult home = new ScanResult();
		home.SSID = "home";
		// 5180 MHz is a 5 GHz channel; a scan result for home on it makes the step refuse the
		// network even with a good password.
		home.frequency = 5180;
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(home));
		assertEquals(string(R.string.wifi_surpport_no), refusal("12345678"));
	}

	@Test
	public void withoutWifiTheStepAsksForIt() throws Exception {
		// null leaves the phone off Wi-Fi, so the step asks for it before anything is sent.
		joinWifi(null);
		assertEquals(string(R.string.not_at_wifi), refusal("12345678"));
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
