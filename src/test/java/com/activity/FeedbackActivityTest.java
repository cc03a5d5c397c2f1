/*
 * Checks that the feedback screen puts the typed text, trimmed, in a send intent shown through a
 * chooser and then finishes, and that an empty text gives a toast and starts nothing.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the written text goes to the app the user picks; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void sendHandsTheTextToAChosenApp() {
		FeedbackActivity ac = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) ac.findViewById(R.id.feedback_content)).setText("  The live view is slow  ");
		ac.findViewById(R.id.feedback_send).performClick();

		Intent chooser = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The spaces typed around the text are trimmed off before it is sent.
		assertEquals("The live view is slow", send.getStringExtra(Intent.EXTRA_TEXT));
		// The screen closes itself once the chooser is started.
		assertTrue(ac.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedbackActivity ac = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ac.findViewById(R.id.feedback_send).performClick();

		assertEquals(ac.getString(R.string.main_feedback_empty), ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the refused send never reached a chooser.
		assertNull(shadowOf(ac).getNextStartedActivity());
	}
}
