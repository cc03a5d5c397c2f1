package com.activity;

import static org.junit.Assert.assertEquals;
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

	@Before
	public void setUp() throws Exception {
		room = SoundRoom.install();
		camera = NewCamera.start(GID, "home", "12345678");
		searchAt(camera.address(), camera.port());
		joinWifi("home");
	}

	@After
	public void tearDown() {
		camera.stop();
		room.uninstall();
	}

	@Test
	public void theCameraHearsTheSettingsJoinsAndIsOfferedForAdding() throws Exception {
		camera.listen(false);
		AcAddDevSix picker = open(AcAddDevSix.class, new Intent());
		picker.findViewById(R.id.sound_add_lin).performClick();
		AcApGuideFirst guide = next(picker, AcApGuideFirst.class);
		guide.findViewById(R.id.ap_mode_config).performClick();
		SoundwaveInstructionsAcitity help = next(guide, SoundwaveInstructionsAcitity.class);
		help.findViewById(R.id.send_sound_waves_btn).performClick();
		ConfigDeviceActivity config = next(help, ConfigDeviceActivity.class);
		assertEquals("home", ((EditText) config.findViewById(R.id.id_edit_ssid)).getText().toString());
		pass(Duration.ofSeconds(9)); // the search of what is already on the network ends

		((EditText) config.findViewById(R.id.edit_pass)).setText("12345678");
		config.findViewById(R.id.nextstep).performClick();
		TextView heard = config.findViewById(R.id.regtext);
		assertTrue(await(Duration.ofMillis(50), () -> "ssid:home,pwd:12345678".equals(heard.getText().toString())));
		assertTrue(await(Duration.ofMillis(50), () -> "home".equals(camera.network())));

		pass(Duration.ofSeconds(13)); // smart link, then the search for the new camera
		assertTrue(await(Duration.ofMillis(500), () -> shadowOf(config).peekNextStartedActivity() != null));
		SydeFenAdd form = next(config, SydeFenAdd.class);
		assertEquals(GID, ((EditText) form.findViewById(R.id.set_server)).getText().toString());
	}

	@Test
	public void aCameraThatSaysItsIdIsOfferedAtOnce() throws Exception {
		camera.listen(true);
		ConfigDeviceActivity config = open(ConfigDeviceActivity.class, new Intent().putExtra("id", 3));
		pass(Duration.ofSeconds(9));
		((EditText) config.findViewById(R.id.edit_pass)).setText("12345678");
		config.findViewById(R.id.nextstep).performClick();
		assertTrue(await(Duration.ofMillis(50), () -> shadowOf(config).peekNextStartedActivity() != null));
		SydeFenAdd form = next(config, SydeFenAdd.class);
		assertEquals(GID, ((EditText) form.findViewById(R.id.set_server)).getText().toString());
	}

	/** The Wi-Fi step (as the sound-wave help opens it) with a password; the error it shows, or null. */
	private String tryWifiStep(String password) throws Exception {
		ConfigDeviceActivity config = open(ConfigDeviceActivity.class, new Intent().putExtra("id", 3));
		EditText pwd = config.findViewById(R.id.edit_pass);
		pwd.setText(password);
		config.findViewById(R.id.nextstep).performClick();
		pass(Duration.ofSeconds(1));
		assertEquals(pwd.getError() != null ? View.VISIBLE : View.GONE, config.findViewById(R.id.step2layout).getVisibility());
		return pwd.getError() == null ? null : pwd.getError().toString();
	}

	@Test
	public void aShortPasswordIsRefused() throws Exception {
		camera.listen(false);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.config_pwd_erro), tryWifiStep("1234567"));
		assertNull(camera.network());
	}

	@Test
	public void aNetworkOf5GHzIsRefused() throws Exception {
		ScanResult home = new ScanResult();
		home.SSID = "home";
		home.frequency = 5180;
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(home));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wifi_surpport_no), tryWifiStep("12345678"));
	}

	@Test
	public void withoutWifiTheStepAsksForIt() throws Exception {
		joinWifi(null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_at_wifi), tryWifiStep("12345678"));
	}
}
