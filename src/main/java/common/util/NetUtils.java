/*
 * Blocking HTTP GET and POST through one shared request routine, plus a check of the active
 * network and a regex extractor. A null body means GET and any other body means POST. Every
 * failure, whether a non-200 status or an exception, collapses to an empty string, so a caller
 * cannot tell an error from an empty body.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blocking HTTP calls and network checks.
 */
public class NetUtils {
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	/** The body of a GET, or "" on any error. */
	public static String getHttp(String url) {
		return request(url, null);
	}

	/** The body of a POST of body, or "" on any error. */
	public static String postHttp(String url, String body) {
		// A null body becomes "" so request still takes the POST branch; passing null on would
		// turn the call into a GET.
		return request(url, body == null ? "" : body);
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Only 200 counts: a redirect, a 204 or any other status gives "" without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, and the > 0 test stops the loop there.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The first group of regex's first match in text, or null. */
	public static String matchRegular(String text, String regex) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex).matcher(text);
		// groupCount() > 0 guards group(1), so a regex without a capturing group gives null
		// instead of throwing.
		return m.find() && m.groupCount() > 0 ? m.group(1) : null;
	}
}
