package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.sydefen.comm.UpdataStatus;
import com.video.h264lt.GlobalUtil;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Waits for the replies of the stand-ins, and reads the dialogs the account screens show. */
public final class Screens {
	/** Runs the main thread until done holds (the stand-ins answer on other threads), at most 15 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, in real time too, until the condition holds or 10 s pass. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		return await(Duration.ofMillis(50), 200, condition);
	}

	/**
	 * Runs the main looper, a step of the app's clock and 50 ms of real time a turn, until the
	 * condition holds or the turns run out.
	 */
	public static boolean await(Duration step, int turns, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < turns; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Leaves the process as a test found it, for the tests that share it: no dialog showing
	 * (MyDialog2 keeps its dialog in a static field and dismisses it at its next use, which fails
	 * once Robolectric has reset the test's main looper), logged out, no device-status polling.
	 */
	public static void cleanUp() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		GlobalUtil.hasLogin = false;
		GlobalUtil.isLoging = false;
		UpdataStatus.close(true);
	}

	/** Adds the texts of the visible TextViews under v to texts. */
	public static void texts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The message of the dialog showing (MyDialog2's or MyProgressDialog's), or null. */
	public static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView t = (TextView) d.findViewById(R.id.message_text);
		return t == null ? null : t.getText().toString();
	}
}
