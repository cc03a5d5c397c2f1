/*
 * Starts a camera holding two sensors, Door and Hall, and sets its host and port under the
 * property glnk.gid.GID-FRONT. It stores the device Front with that ID, and stop undoes these
 * steps. The static helpers build a list row straight from its adapter and open the activity that
 * a screen started last.
 */
package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;


import standin.CameraSensors;
import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/** A stored device "Front" (UID GID-FRONT) at the camera stand-in, which holds two sensors. */
class SensorCamera {
	static final String UID = "GID-FRONT";
	final CameraStandIn camera;
	final CameraSensors sensors;

	SensorCamera(Context app) throws Exception {
		camera = CameraStandIn.start();
		sensors = CameraSensors.install(camera);
		sensors.add(1, "Door", 1);
		sensors.add(2, "Hall", 2);
		System.setProperty("glnk.gid." + UID, camera.host() + ":" + camera.port());
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(app);
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo("Front");
		d.setUID(UID);
		d.setUser("admin");
		d.setPassword("admin");
		devices.saveStore("Front");
	}

	void stop() {
		camera.stop();
		System.clearProperty("glnk.gid." + UID);
		GlnkNative.reset();
		EyeDeviceManager.getInstance().close();
	}

	/** Row i of a list, as its adapter builds it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row on each call instead of reusing
		// one.
		return list.getAdapter().getView(i, null, list);
	}

	/** The activity a screen started last, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or another screen was; the message shows the intent, or
		// null.
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + i);
		}
		return org.robolectric.Robolectric.buildActivity(type, i).setup().get();
	}
}
