package com.video.h264lt;

/**
 * Base64 (RFC 2045 alphabet, no line breaks) of the device's stored connection info.
 */
public class Base64 {
	private Base64() {
	}

	public static char[] encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}

	/** @throws IllegalArgumentException when s is no Base64 */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}

	/** @throws IllegalArgumentException when b is no Base64 */
	public static byte[] decode(byte[] b) {
		return android.util.Base64.decode(b, android.util.Base64.DEFAULT);
	}
}
