/*
 * Sets up app-wide helpers when the process starts, before any activity such as AcMain runs, and
 * keeps the SharedUtils instance for lookup through getSharedUtils.
 */
package com;

import android.app.Application;

import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.UpdataStatus;
import com.obvaLia.SoftInfo;
import com.util.SharedUtils;

import common.file.FileValues;
import common.util.Utils;

public class AppApplication2 extends Application {
	private final String TAG = AppApplication2.class.getSimpleName();
	private SharedUtils sharedUtils;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		AppConfig.init(this);
		FileValues.initFileValues(this);
		SoftSettingDB.init(this);
		SoftInfo.init(this);
		// Kept in a field so other code can reach it through the Application object.
		sharedUtils = SharedUtils.getInstance(this);
		Utils.init(this);
		UpdataStatus.init(this);
	}
	
	public SharedUtils getSharedUtils() {
		return sharedUtils;
	}
	
}
