/*
 * Hosts FgMore in a bare FragmentActivity and checks the version line and the page each of three
 * rows starts. Each click is followed by reading the next started intent from the activity's
 * shadow, so the checks must stay in click order.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.activity.AcHelperHtml;
import com.activity.FeedbackActivity;
import com.activity.SoftSetting;
import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The menu's "more" page, in a plain host activity: its rows open help, feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class FgMoreTest {

	@Test
	public void rowsOpenTheirPagesAndTheVersionIsShown() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new FgMore()).commitNow();
		// Idling the main looper runs anything the fragment posted while being created, before its
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();

		// The version line is expected to be the app name followed by " 1.0".
		assertEquals(host.getString(R.string.app_name) + " 1.0",
				((TextView) host.findViewById(R.id.about_version)).getText().toString());

		// getNextStartedActivity takes intents off in order, so each assertion sees the intent of
		// the click just before it.
		ShadowActivity shadow = shadowOf(host);
		host.findViewById(R.id.help_and_feedback_help).performClick();
		assertEquals(AcHelperHtml.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.help_and_feedback_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.setting).performClick();
		assertEquals(SoftSetting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
