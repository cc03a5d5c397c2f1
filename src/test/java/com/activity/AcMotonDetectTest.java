/*
 * Exercises the motion-detection settings screen through CameraSettingsRig. It waits for the
 * values loaded from the camera, changes the sensitivity, the email link and a custom schedule,
 * then saves. It checks the JSON the camera stored under MOTION_GET and reopens the screen to see
 * the saved values read back. await polls the shown text because loading and saving finish
 * asynchronously.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.briviren.ismsx.R;
import com.byl.datepicker.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcMotonDetectTest extends CameraSettingsRig {

	@Test
	public void setsSensitivityLinksAndACustomSchedule() throws Exception {
		AcMotonDetect a = open(AcMotonDetect.class);
		// The camera's starting values: middle sensitivity, a full-day schedule and the video link
		// checked.
		assertTrue(await(() -> a.getString(R.string.txtmid).equals(text(a, R.id.tv_sens))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.Warning_on).getVisibility());
		assertEquals(a.getString(R.string.txtfullday), text(a, R.id.motionDectType));
		assertTrue(((CheckBox) a.findViewById(R.id.rbVideo)).isChecked());

		a.findViewById(R.id.lyt_sens).performClick();
		pickSheetItem(a.getString(R.string.txthigh));
		a.findViewById(R.id.rbEmail).performClick();
		a.findViewById(R.id.lytmotionDectType).performClick();
		pickSheetItem(a.getString(R.string.txtcustom));
		// Only a custom schedule shows the start and end rows, so the test waits for lytStartTime
		// to appear.
		assertTrue(await(() -> a.findViewById(R.id.lytStartTime).getVisibility() == View.VISIBLE));
		a.findViewById(R.id.lytStartTime).performClick();
		// Confirming without turning the wheels keeps the picker's initial 08:00.
		tapInDialog(R.id.txt_ok);
		assertEquals("08:00", text(a, R.id.tvStartTime));
		a.findViewById(R.id.lytEndTime).performClick();
		((WheelView) latestDialog().findViewById(R.id.hour)).setCurrentItem(22);
		((WheelView) latestDialog().findViewById(R.id.min)).setCurrentItem(15);
		tapInDialog(R.id.txt_ok);
		assertEquals("22:15", text(a, R.id.tvEndTime));
		a.findViewById(R.id.title_confirm).performClick();
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		JSONObject motion = stored(CameraSettings.MOTION_GET);
		// High sensitivity is stored as 75, the email link as 1 and the custom schedule as
		// ScheduleTimeType 3.
		assertEquals(75, motion.getInt("Sensitive"));
		assertEquals(1, motion.getInt("LinkageEmail"));
		assertEquals(3, motion.getInt("ScheduleTimeType"));
		assertEquals(22, motion.getJSONObject("EverydayScheduleTime").getInt("StopHour"));

		// A second screen reads the stored settings back from the camera, so each changed field
		// must show the saved value.
		AcMotonDetect again = open(AcMotonDetect.class);
		assertTrue(await(() -> a.getString(R.string.txthigh).equals(text(again, R.id.tv_sens))));
		assertEquals("22:15", text(again, R.id.tvEndTime));
		assertEquals(View.VISIBLE, again.findViewById(R.id.lytEndTime).getVisibility());
		assertTrue(((CheckBox) again.findViewById(R.id.rbEmail)).isChecked());
	}
}
