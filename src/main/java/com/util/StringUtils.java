package com.util;

/**
 * String checks of GsonUtils.
 */
public class StringUtils {
	/** true for null and "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
