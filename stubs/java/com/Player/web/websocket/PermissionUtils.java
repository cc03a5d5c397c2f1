/*
 * Stand-in for the vendor web SDK's permission helper (outside code).
 */
package com.Player.web.websocket;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks the activity directly for storage permissions.
 */
public class PermissionUtils {
	public static boolean checkStoragePermission(Activity activity) {
		return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static void verifyStoragePermissions(Activity activity, int requestCode) {
		activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
	}
}
