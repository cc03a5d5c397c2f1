/*
 * Checks the time screen: it reads time, zone and NTP state from the camera, lets the user change
 * zone and NTP, and writes them back. An untouched time picker must not change the time, and a
 * separate action sends the phone's own time. Each change is confirmed through the camera's stored
 * replies and, in the first test, by reopening the screen.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briviren.ismsx.R;
import com.byl.datepicker.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcDevTimeSetTest extends CameraSettingsRig {

	@Test
	public void setsZoneAndNetworkTimeAndKeepsTheTimeWhenItsPickerIsLeftAlone() throws Exception {
		AcDevTimeSet a = open(AcDevTimeSet.class);
		// Date and time fields are shown without zero padding.
		assertTrue(await(() -> "2024-5-6 7:8:9".equals(text(a, R.id.tvTime))));
		assertEquals("GMT+08", text(a, R.id.tvTimzone));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ntp_switch_off).getVisibility());

		a.findViewById(R.id.ntp_switch_off).performClick();
		a.findViewById(R.id.lytTimeZone).performClick();
		((WheelView) latestDialog().findViewById(R.id.timezone)).setCurrentItem(14);
		tapInDialog(R.id.txt_ok);
		assertEquals("GMT+00", text(a, R.id.tvTimzone));
		a.findViewById(R.id.lytTime).performClick();
		// Confirming the time picker without moving it must keep the camera's time.
		tapInDialog(R.id.txt_ok);
		assertEquals("2024-5-6 7:8:9", text(a, R.id.tvTime));
		a.findViewById(R.id.title_confirm).performClick();
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		JSONObject time = stored(CameraSettings.TIME_GET);
		assertEquals(14, time.getInt("TimeZone"));
		// Hour and second still match what the camera first reported, so the untouched picker
		// wrote back the same time.
		assertEquals(7, time.getInt("Hour"));
		assertEquals(9, time.getInt("Second"));
		// The NTP switch tapped earlier is saved as EnableNTP 1, and the reopened screen shows it
		// as on.
		assertEquals(1, stored(CameraSettings.NTP_GET).getInt("EnableNTP"));

		AcDevTimeSet again = open(AcDevTimeSet.class);
		assertTrue(await(() -> "GMT+00".equals(text(again, R.id.tvTimzone))));
		assertEquals(View.VISIBLE, again.findViewById(R.id.ntp_switch_on).getVisibility());
	}

	@Test
	public void givesTheCameraThePhonesTime() throws Exception {
		AcDevTimeSet a = open(AcDevTimeSet.class);
		assertTrue(await(() -> !text(a, R.id.tvTime).isEmpty()));
		a.findViewById(R.id.lytSystemTime).performClick();
		// As elsewhere in these tests, btn_neg confirms the dialog.
		tapInDialog(R.id.btn_neg);
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		JSONObject time = stored(CameraSettings.TIME_GET);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), time.getInt("Year"));
		// Calendar months start at 0, while the camera's Month field starts at 1.
		assertEquals(now.get(Calendar.MONTH) + 1, time.getInt("Month"));
		assertEquals(27, time.getInt("TimeZone"));
	}
}
