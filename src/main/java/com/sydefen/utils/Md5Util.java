package com.sydefen.utils;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * The MD5 of the UTF-8 bytes as 32 lower-case hex digits, or null when it can't be computed.
	 */
	public static String md5_encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
