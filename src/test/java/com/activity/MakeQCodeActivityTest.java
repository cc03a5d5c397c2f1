/*
 * Walks from the add-device picker to the QR screen, where the SSID is filled in from the joined
 * network home and the password is typed. The generated bitmap then goes to a NewCamera, which
 * decodes it and joins. After the app clock passes, the camera must be on home and the add form
 * must open with its GID.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.briviren.ismsx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.NewCamera;

/** QR Wi-Fi setup: the phone shows the Wi-Fi settings as a QR code, a new camera reads it and joins. */
@RunWith(RobolectricTestRunner.class)
public class MakeQCodeActivityTest extends WifiRig {
	static final String GID = "QRCAM00001";
	private NewCamera camera;

	@Before
	public void setUp() throws Exception {
		camera = NewCamera.start(GID, "home", "12345678");
		searchAt(camera.address(), camera.port());
		joinWifi("home");
	}

	@After
	public void tearDown() {
		camera.stop();
	}

	@Test
	public void theCameraReadsTheCodeJoinsAndIsOfferedForAdding() throws Exception {
		AcAddDevSix picker = open(AcAddDevSix.class, new Intent());
		picker.findViewById(R.id.two_configuration_lin).performClick();
		MakeQCodeActivity qr = next(picker, MakeQCodeActivity.class);
		assertEquals("home", ((EditText) qr.findViewById(R.id.et_qr_string)).getText().toString());
		((EditText) qr.findViewById(R.id.et_qr_string2)).setText("12345678");
		qr.findViewById(R.id.btn_add_qrcode).performClick();
		// Read right after the tap and before the clock moves, from the drawable that the tap set
		// on iv_qr_image.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		pass(Duration.ofSeconds(12)); // the search of what is already on the network ends

		// The decoded string carries the SSID and password as they were typed, and the camera then
		// reports that it is on network home.
		assertEquals("maocam_qrc;1;home;12345678;", camera.look(code));
		assertEquals("home", camera.network());
		assertTrue(await(Duration.ofMillis(500), () -> shadowOf(qr).peekNextStartedActivity() != null));
		SydeFenAdd form = next(qr, SydeFenAdd.class);
		assertEquals(GID, ((EditText) form.findViewById(R.id.set_server)).getText().toString());
	}
}
