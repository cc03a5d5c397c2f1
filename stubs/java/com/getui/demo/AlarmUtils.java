/*
 * Stand-in for the push SDK's demo helper (outside code): no push client id, so the app skips the
 * vendor's push registration.
 */
package com.getui.demo;

public class AlarmUtils {
	public static String GETUI_CID = "";
}
