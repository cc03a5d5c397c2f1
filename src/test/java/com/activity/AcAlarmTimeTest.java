/*
 * Robolectric tests of AcAlarmTime. They check that confirm returns both periods with their days
 * as result code 1, refuses a pair that overlaps on a shared day with a dialog, and accepts two
 * periods that share only an hour.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.byl.datepicker.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The two alarm periods of a sensor, opened as the sensor editor opens them. */
@RunWith(RobolectricTestRunner.class)
public class AcAlarmTimeTest {

	/** The editor's request: 08:00-12:00 on Monday, 18:00-23:00 on Monday and Friday. */
	private static AcAlarmTime open() {
		Intent in = new Intent().putExtra("startHour", 8).putExtra("startMin", 0).putExtra("stopHour", 12)
				.putExtra("stopMin", 0).putExtra("Monday", 1).putExtra("startHour2", 18).putExtra("startMin2", 0)
				.putExtra("stopHour2", 23).putExtra("stopMin2", 0).putExtra("Monday2", 1).putExtra("Friday2", 1);
		return Robolectric.buildActivity(AcAlarmTime.class, in).setup().get();
	}

	/**
	 * Clicks a time field to open its picker dialog, sets the hour and minute wheels, and confirms
	 * with txt_ok.
	 */
	private static void pickTime(AcAlarmTime a, int view, int hour, int min) {
		a.findViewById(view).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.min)).setCurrentItem(min);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
	}

	@Test
	public void returnsBothPeriodsWithTheirDays() {
		AcAlarmTime a = open();
		assertEquals("08:00", ((TextView) a.findViewById(R.id.tvStartTime)).getText().toString());
		// Ending the first period at 13:30 instead of 12:00 still keeps it well before the second
		// period's 18:00 start.
		pickTime(a, R.id.tvEndTime, 13, 30);
		a.findViewById(R.id.tuesday).performClick();
		a.findViewById(R.id.title_confirm).performClick();
		// The result comes back with code 1, and its keys are capitalised (StopHour, not the
		// request's stopHour).
		assertEquals(1, shadowOf(a).getResultCode());
		Bundle back = shadowOf(a).getResultIntent().getExtras();
		assertEquals(13, back.getInt("StopHour"));
		assertEquals(30, back.getInt("StopMin"));
		assertEquals(18, back.getInt("StartHour2"));
		assertEquals(1, back.getInt("Tuesday"));
		assertEquals(1, back.getInt("Friday2"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusesPeriodsThatOverlapOnADay() {
		AcAlarmTime a = open();
		// A second period starting at 10:00 lies inside 08:00-12:00, and both periods include
		// Monday, so confirm must be refused.
		pickTime(a, R.id.tvStartTime2, 10, 0);
		a.findViewById(R.id.title_confirm).performClick();
		assertFalse(a.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Clicking middle_layout dismisses the refusal dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.middle_layout).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void acceptsPeriodsInTheSameHourThatDoNotOverlap() {
		AcAlarmTime a = open();
		// 12:30-12:45 starts after the first period ends at 12:00, so the two periods share the
		// hour 12 but no minute.
		pickTime(a, R.id.tvStartTime2, 12, 30);
		pickTime(a, R.id.tvEndTime2, 12, 45);
		a.findViewById(R.id.title_confirm).performClick();
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(45, shadowOf(a).getResultIntent().getExtras().getInt("StopMin2"));
		assertTrue(a.isFinishing());
	}
}
