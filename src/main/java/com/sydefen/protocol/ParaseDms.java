/*
 * Parses a DMS message made of a 36-byte header of little-endian ints followed by a JSON text
 * body. The constructor does all the work at once: it reads eight ints at offsets 0 to 28, then
 * copies the body, cuts it at the first zero byte, decodes it as UTF-8 and parses it, leaving the
 * getters to return the results. Bytes 32 to 35 are not read, so dwRes stays 0.
 */
package com.sydefen.protocol;

import common.db.GLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ParaseDms {
	public static final int DMS_WITHOUT_JASON_LEN = 36;

	private int dwSize;
	private int dwFlag;
	private int dwVersion;
	private int dwCommand;
	private int dwErrorNo;
	private int dwLen;
	private int dwSeq;
	private int dwChannel = 0;
	private int dwRes = 0;
	private String mJSonStr;
	private JSONObject myjsonObject = null;

	public ParaseDms(byte[] data) {
		dwSize = byteArrayToInt_Little(data, 0);
		dwFlag = byteArrayToInt_Little(data, 4);
		dwVersion = byteArrayToInt_Little(data, 8);
		dwCommand = byteArrayToInt_Little(data, 12);
		GLog.I("ParaseDms", "dwCommand:" + dwCommand);
		dwErrorNo = byteArrayToInt_Little(data, 16);
		dwLen = byteArrayToInt_Little(data, 20);
		dwSeq = byteArrayToInt_Little(data, 24);
		GLog.I("ParaseDms", "dwSeq:" + dwSeq);
		dwChannel = byteArrayToInt_Little(data, 28);
		// Caps the body at what the buffer holds: with 100 bytes of data and dwLen 80, jsonLen is
		// min(80, 64) = 64. When it is 0 or less, mJSonStr and myjsonObject stay null.
		int jsonLen = Math.min(dwLen, data.length - DMS_WITHOUT_JASON_LEN);
		if (jsonLen > 0) {
			byte[] JasonData = new byte[jsonLen];
			System.arraycopy(data, DMS_WITHOUT_JASON_LEN, JasonData, 0, jsonLen);

			String JasonStr = getString(JasonData);
			mJSonStr = JasonStr;
			GLog.I("ParaseDms", "[JasonStr] " + mJSonStr);
			try {
				myjsonObject = new JSONObject(mJSonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getJSonStr() {
		return mJSonStr;
	}

	/**
	 * Returns the bytes before the first zero, or all of them if none is zero; for 7B 7D 00 41 it
	 * returns "{}".
	 */
	private static String getString(byte[] data) {
		String tt = "";
		int i = 0;
		for (i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				break;
			}
		}
		byte[] tmp = new byte[i];
		System.arraycopy(data, 0, tmp, 0, i);

		try {
			tt = new String(tmp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tt;
	}

	public int getCmd() {
		return dwCommand;
	}

	public int getErrorCode() {
		return dwErrorNo;
	}

	public JSONObject getJSONObject() {
		return myjsonObject;
	}

	// 小端字节顺序:低字节存储在低位
	public int byteArrayToInt_Little(byte[] byt, int nBeginPos) {
		// Example: bytes 01 02 00 00 at nBeginPos give 0x0201 = 513. Needs nBeginPos + 3 inside
		// the array, so the constructor needs at least 32 bytes.
		return (byt[nBeginPos] & 0xFF) | ((byt[nBeginPos + 1] & 0xFF) << 8)
				| ((byt[nBeginPos + 2] & 0xFF) << 16)
				| ((byt[nBeginPos + 3] & 0xFF) << 24);
	}
}
