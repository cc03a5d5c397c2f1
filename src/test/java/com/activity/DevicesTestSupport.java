package com.activity;

import android.content.Context;

import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import standin.UserServer;

/** What the device-list and add-form tests share: stored devices, a signed-in account, a restart. */
public class DevicesTestSupport {

	/** A device in the phone's store, as the add form leaves it. */
	public static void storeDevice(String name, String uid) {
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		mgr.loadStoreAll();
		EyeDeviceInfo d = mgr.createDeviceInfo(name);
		d.setUID(uid);
		d.setUser("admin");
		d.setDeviceInfo("|1001||");
		mgr.saveStore(name);
	}

	/** Signs the app in to the user-server stand-in as mail (the account must exist there). */
	public static void signIn(Context context, UserServer server, String mail) {
		GlobalUtil.hasLogin = true;
		GlobalUtil.userURL = server.address();
		context.getSharedPreferences(SydeFenAdd.shareFile, Context.MODE_PRIVATE).edit()
				.putString(EditorKey.LOGINACCOUNT, mail).commit();
	}

	/** Forgets the loaded devices, as a restart of the app does (the store is read again). */
	public static void restart() {
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		mgr.close();
		mgr.findAllAtList().clear();
	}
}
