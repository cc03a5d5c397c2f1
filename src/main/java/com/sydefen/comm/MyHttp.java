package com.sydefen.comm;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

import common.util.NetUtils;
import common.util.RC4Test;

/**
 * A POST to the user server, http://host + path, off the main thread; the reply body ("" when
 * there is none) reaches the callback on the main thread. The statics encode the values that go
 * into the JSON bodies, decode the replies and check the user's input.
 */
public class MyHttp {
	/** The key of the user server's value encoding (RC4, then Base64). */
	private static final String KEY = "RC4_KEY_PLACEHOLDER";
	private static final Pattern MAILBOX = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final String SYMBOLS = "|;\"'\\<>&";

	public interface MyHttpCallBack {
		void onGetHttpResult(String result);
	}

	private final MyHttpCallBack mCallBack;
	private final String mUrl;
	private final String mBody;

	public MyHttp(MyHttpCallBack callBack, String host, String path, String body) {
		mCallBack = callBack;
		mUrl = "http://" + host + path;
		mBody = body;
	}

	public void startPost() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("MyHttp " + mUrl) {
			public void run() {
				final String result = NetUtils.postHttp(mUrl, mBody);
				handler.post(new Runnable() {
					public void run() {
						if (mCallBack != null) {
							mCallBack.onGetHttpResult(result);
						}
					}
				});
			}
		}.start();
	}

	public static String encryption(String value) {
		if (value == null) {
			value = "";
		}
		try {
			byte[] enc = RC4Test.RC4(value.getBytes("UTF-8"), KEY);
			return Base64.encodeToString(enc, Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String decryption(String value) {
		try {
			byte[] dec = RC4Test.RC4(Base64.decode(value, Base64.NO_WRAP), KEY);
			return new String(dec, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The decoded values of keys in json, in the order of keys (null for a missing key); null when json can't be read. */
	public static String[] parseJSONDecryption(String json, String[] keys) {
		try {
			JSONObject obj = new JSONObject(json);
			String[] values = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				values[i] = obj.has(keys[i]) ? decryption(obj.getString(keys[i])) : null;
			}
			return values;
		} catch (Exception e) {
			return null;
		}
	}

	/** str cut at each pattern, keeping a last empty part; null for null. */
	public static String[] split(String str, String pattern) {
		if (str == null || pattern == null) {
			return null;
		}
		ArrayList<String> parts = new ArrayList<String>();
		int index;
		while ((index = str.indexOf(pattern)) != -1) {
			parts.add(str.substring(0, index));
			str = str.substring(index + pattern.length());
		}
		parts.add(str);
		return parts.toArray(new String[0]);
	}

	/** 0: a mailbox; -1: empty; -2: not a mailbox. */
	public static int mailBoxVerification(String mailbox) {
		if (mailbox == null || mailbox.trim().length() == 0) {
			return -1;
		}
		return MAILBOX.matcher(mailbox.trim()).matches() ? 0 : -2;
	}

	/** 0: fine; -1: holds a space; -2: its length is outside {min, max}. */
	public static int spaceVerification(String value, int[] range) {
		if (value == null) {
			value = "";
		}
		if (value.indexOf(' ') >= 0) {
			return -1;
		}
		return lengthIn(value, range) ? 0 : -2;
	}

	/** 0: fine; -1: holds a symbol the server's records use (| ; quotes \ &lt; &gt; &amp;); -2: its length is outside {min, max}. */
	public static int symbolsVerification(String value, int[] range) {
		if (value == null) {
			value = "";
		}
		for (int i = 0; i < value.length(); i++) {
			if (SYMBOLS.indexOf(value.charAt(i)) >= 0) {
				return -1;
			}
		}
		return lengthIn(value, range) ? 0 : -2;
	}

	private static boolean lengthIn(String value, int[] range) {
		return value.length() >= range[0] && value.length() <= range[1];
	}
}
