/*
 * Reads and writes app settings in one private SharedPreferences file through static methods. They
 * share the Context stored by init, which must run first or mContext is null. Six booleans are
 * saved and read together by position in settingKeys, while view count and logo visibility have
 * their own keys. A key that was never written yields the fallback passed to getBoolean or getInt.
 */
package com.dorberio.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.h264lt.GlobalUtil;

/**
 * Software settings kept in SharedPreferences
 * 
 */
public class SoftSettingDB {

	private static Context mContext;

	private static final String TAG = SoftSettingDB.class.getSimpleName();

	private static final String PREFE_NAME = "systemParam";

	public static final String VIEW_NUMS = "softsetting_view_nums";
	
	public static final String SHOW_LOGO = "show_logo";

	/**
	 * The order fixes the meaning of each slot in the arrays used by saveParam_System and
	 * getParam_System. Index 4 is also read alone by getVideoStyleSetting, and index 0 is written
	 * alone by saveViewNums2.
	 */
	private static final String[] settingKeys = new String[] {
		"softsetting_isFour", // four-view layout
		"softsetting_isRealTime", // 
		"softsetting_isAutoPlay", //
		"softsetting_isHomePlay", //
		"video_style", 			//
		"softsetting_isSceneMode"// whether the scene mode
		
	};

	public static void init(Context mcontext) {
		mContext = mcontext;
	}

	/**
	 * settingValus needs at least six entries, or ArrayIndexOutOfBoundsException is thrown. commit
	 * writes synchronously.
	 */
	public static void saveParam_System(boolean[] settingValus) {

		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);

		sp.edit().putBoolean(settingKeys[0], settingValus[0]).putBoolean(settingKeys[1], settingValus[1])
				.putBoolean(settingKeys[2], settingValus[2]).putBoolean(settingKeys[3], settingValus[3])
				.putBoolean(settingKeys[4], settingValus[4]).putBoolean(settingKeys[5], settingValus[5]).commit();
	}

	/**
	 * Reads the system settings.
	 * 
	 * @return the six system setting values, or null if the preferences are unavailable
	 */
	public static boolean[] getParam_System() {

		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);

		boolean[] param = null;

		if (sp != null) {
			param = new boolean[6];

			// If nothing is saved, slot 0 defaults to true when GlobalUtil.viewNumber is 1 and to
			// false otherwise.
			if (GlobalUtil.viewNumber == 1)// default depends on the configured view number
				param[0] = sp.getBoolean(settingKeys[0], true);
			else
				param[0] = sp.getBoolean(settingKeys[0], false);

			param[1] = sp.getBoolean(settingKeys[1], false);
			param[2] = sp.getBoolean(settingKeys[2], false);
			param[3] = sp.getBoolean(settingKeys[3], false);
			param[4] = sp.getBoolean(settingKeys[4], true);
			param[5] = sp.getBoolean(settingKeys[5], false);
		}

		return param;
	}
	
	public static int getViewNums(){
		
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);

		int param = 0;
		
		if(sp != null){
			// Falls back to GlobalUtil.viewNumber when nothing has been saved. It returns 0 only
			// if sp is null.
			param = sp.getInt(VIEW_NUMS, GlobalUtil.viewNumber);
		}
		
		return param;
	}
	
	public static void saveViewNums(int viewNums){
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);
		
		sp.edit().putInt(VIEW_NUMS, viewNums).commit();
	}
	
	public static void saveViewNums2(boolean viewNums){
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);
		
		sp.edit().putBoolean(settingKeys[0], viewNums).commit();
		
	}
	
	public static boolean getShowLogo() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);

		boolean param = true;

		if (sp != null) {
			param = sp.getBoolean(SHOW_LOGO, true);
		}
		return param;
	}
	public static void saveShowLogo(boolean mShowLogo) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(SHOW_LOGO, mShowLogo).commit();
	}
		
	public static boolean getVideoStyleSetting() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, the same as slot 4 in getParam_System.
		boolean param = sp.getBoolean(settingKeys[4], true);
		return param;
	}
}
