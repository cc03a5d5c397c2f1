package com.sydefen;

import com.sydefen.utils.RC4_Base64_encode_decode;

/**
 * Byte forms of the RC4 + Base64 coding, for the alarm-history requests.
 */
public class LTJNYJBase64_RC4 {

	public static byte[] encodeWithRC4(String text) {
		return new RC4_Base64_encode_decode().encode(text).getBytes();
	}

	public static String decodeWithRC4(byte[] data) {
		return new RC4_Base64_encode_decode().decode(new String(data));
	}
}
