package com.sydefen.utils;

import android.util.Base64;

import com.sydefen.LTConstants;

/**
 * Codings of the push SDK's HTTP bodies: RC4 then Base64. encode2/decode2 (the alarm-set requests)
 * code only when LTConstants.ENCRYPT_MODE is on, which also selects the server's "enc" page;
 * encode3/decode3 use URL-safe Base64 for a query string. A decode of text that is not one of
 * these codings gives "".
 */
public class RC4_Base64_encode_decode {

	private static final String KEY = "ltpush-http";

	public String encode(String text) {
		return encodeWith(text, Base64.NO_WRAP);
	}

	public String decode(String text) {
		return decodeWith(text, Base64.NO_WRAP);
	}

	public String encode2(String text) {
		return LTConstants.ENCRYPT_MODE ? encode(text) : text;
	}

	public String decode2(String text) {
		return LTConstants.ENCRYPT_MODE ? decode(text) : text;
	}

	public String encode3(String text) {
		return encodeWith(text, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public String decode3(String text) {
		return decodeWith(text, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	private String encodeWith(String text, int flags) {
		try {
			return Base64.encodeToString(common.util.RC4Test.RC4(text.getBytes("UTF-8"), KEY), flags);
		} catch (Exception e) {
			return "";
		}
	}

	private String decodeWith(String text, int flags) {
		try {
			return new String(common.util.RC4Test.RC4(Base64.decode(text.trim(), flags), KEY), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
