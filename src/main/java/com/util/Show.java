/*
 * Shows short Toast messages from a string resource id or a plain string, or shows an empty Toast
 * whose view background is a drawable resource, placed at a given gravity and offset.
 */
package com.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 工具类：显示通知
 */
public class Show {
	public static Toast toast;
	
	/**
	 * 显示Toast
	 */
	public static void toast(Context con, int id){
		String text = con.getResources().getString(id);
		Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示Toast
	 */
	public static void toast(Context con, String ids){
		Toast.makeText(con, ids, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds the Toast with empty text and casts its default view to LinearLayout to set the
	 * background, then shows and returns that Toast.
	 */
	public static Toast toast(Context con, int bmpId, int gravity, int x, int y){
		Toast toast = Toast.makeText(con, "", Toast.LENGTH_SHORT);  
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(bmpId);
        toast.setGravity(gravity, x, y);
        toast.show();
        return toast;
	}
}
