/*
 * Sends HTTP GET and POST requests through HttpURLConnection, either blocking and returning the
 * body, or on an AsyncTask that hands the body to a callback. Each asynchronous call appends its
 * callback to a shared queue before starting a task. Each finished task gives its result to the
 * oldest queued callback, so results pair with callbacks in the order tasks finish. JSON mode adds
 * JSON Accept and Content-Type headers, while form mode sets no Content-Type itself. Failures
 * return a fixed JSON string with re "-7" instead of throwing.
 */
package com.sydefen.net;

import android.os.AsyncTask;

import com.sydefen.LTConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class HttpUtil {

	private final String FORM = "form";
	private final String JSON = "json";

	private final String POST = "POST";
	private final String GET = "GET";

	private static HttpUtil httpUtil = null;
	
	/**
	 * Lazily creates the single instance; all async calls share its one callback queue.
	 */
	public static HttpUtil getInstance() {
		
		if (httpUtil == null) {
			httpUtil = new HttpUtil();
		}
		return httpUtil;
	}

	public interface IGetHttpResult {
		public void onGetHttpResult(String res);
	}

	private HttpUtil() {
		
	}

	/**
	 * Pending async callbacks, read and removed in onPostExecute on the UI thread.
	 */
	private LinkedList<IGetHttpResult> getResultList = new LinkedList<IGetHttpResult>();

	public void post(final String url, final byte[] bytes, IGetHttpResult mGetHttpResult) {
		getResultList.addLast(mGetHttpResult);
		// This anonymous task ignores HttpTask's parameters and decodes the raw reply bytes as
		// UTF-8; the catch covers only the charset name.
		new HttpTask() {
			@Override
			protected String doInBackground(String... params) {
				try {
					return new String(request(POST, url, bytes, FORM), "utf-8");
				} catch (IOException e) {
					return "";
				}
			}
		}.execute();
	}

	public void post(String url, String json, IGetHttpResult mGetHttpResult) {
		getResultList.addLast(mGetHttpResult);
		new HttpTask().execute(POST, url, new String(json), FORM);
	}

	/**
	 * Same as the async string post, but with JSON headers.
	 */
	public void funcPost(String url, String json, IGetHttpResult mGetHttpResult) {
		getResultList.addLast(mGetHttpResult);
		new HttpTask().execute(POST, url, new String(json), JSON);
	}

	/**
	 * Blocking calls must run off the main thread; the result is the raw body, or the -7 JSON as
	 * bytes.
	 */
	public byte[] post(String url, byte[] bytes) {
		return request(POST, url, bytes, FORM);
	}

	public String post(String url, String json) {
		return request(POST, url, json, FORM);
	}

	public String funcPost(String url, String json) {
		return request(POST, url, json, JSON);
	}

	/**
	 * Opens and connects the request, enabling output only for POST; serverTimeout is used for
	 * both the connect and read timeouts.
	 */
	private HttpURLConnection getConnection(String type, String url, String isFunc) throws Exception {
		URL mUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
		con.setDoInput(true);
		if (type.equalsIgnoreCase(POST)) {
			con.setDoOutput(true);
		}
		con.setRequestMethod(type);
		con.setRequestProperty("Accept-Charset", "utf-8");
		if (isFunc.equalsIgnoreCase(JSON)) {
			con.setRequestProperty("Accept", "application/json");
			con.setRequestProperty("Content-Type", "application/json");
		}

		con.setConnectTimeout(serverTimeout);
		con.setReadTimeout(serverTimeout);
		con.setInstanceFollowRedirects(true);
		con.connect();
		return con;
	}

	private String request(String type, String url, String data, String isFunc) {
		HttpURLConnection con = null;
		boolean stop = false;
		boolean reader = false;
		BufferedReader bin = null;
		StringBuffer result = null;
		try {
			con = getConnection(type, url, isFunc);
			if (type.equalsIgnoreCase(POST)) {
				writeData(con, data);
			}
			int responseCode = con.getResponseCode();
			if (LTConstants.DEBUG_MODE)
				System.out.println("responseCode:" + responseCode);
			InputStream stream = null;
			// A 200, 201 or 202 reads the normal stream; any other code reads the error body, so a
			// server error message comes back as the result rather than the -7 string.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
				stream = con.getInputStream();
			} else {
				stream = con.getErrorStream();
			}
			byte[] buffer = new byte[4096];
			int len = -1;
			result = new StringBuffer();
			while ((len = stream.read(buffer)) > 0) {
				String str = new String(buffer, 0, len, "utf-8");
				result.append(str);
			}
			stream.close();
			// stop records that the body was read completely; any exception leaves it false, and
			// the -7 JSON is returned.
			stop = true;
		} catch (Exception e) {
			if (LTConstants.DEBUG_MODE) e.printStackTrace();
		} finally {
			try {
				if (reader) bin.close();
				if (con != null) con.disconnect();
			} catch (IOException e) {
			}
		}
		if (stop) {
			if (result != null)
				return result.toString();
			else
				return "";
		} else
			return "{\"re\":\"-7\",\"msg\":\"请求超时,请检查网络\"}";
	}

	private byte[] request(String type, String url, byte[] data, String isFunc) {
		HttpURLConnection con = null;
		boolean reader = false;
		BufferedReader bin = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			con = getConnection(type, url, isFunc);
			if (type.equalsIgnoreCase(POST)) {
				writeData(con, data);
			}
			// Only the normal stream is read here, so a 4xx or 5xx reply throws from
			// getInputStream and yields the -7 JSON bytes.
			InputStream in = con.getInputStream();
			byte[] buffer = new byte[4096];
			int len = -1;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"re\":\"-7\",\"msg\":\"请求超时,请检查网络\"}".getBytes();
		} finally {
			try {
				if (reader) bin.close();
				if (con != null) con.disconnect();
			} catch (IOException e) {
			}
		}
		// out is never null at this point, so this returns the collected body.
		return out != null ? (out != null ? out.toByteArray() : "".getBytes()) : "".getBytes();
	}

	private void writeData(HttpURLConnection con, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		out.write(data);
		out.flush();
		out.close();
	}

	private void writeData(HttpURLConnection con, String data) throws IOException {
		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		out.write(data.getBytes("utf-8"));
		out.flush();
		out.close();
	}

	/**
	 * -7,请求超时/IO异常
	 */
	public String get(String url) {
		return request(GET, url, "", FORM);
	}

	/**
	 * Read each time a connection is opened, so setServerTimeout affects only later requests.
	 */
	int serverTimeout = SERVER_TIMEOUT_DEFAULT;

	public void setServerTimeout(int val) {
		serverTimeout = val;
	}

	String token;

	public void get(String url, IGetHttpResult mGetHttpResult) {
		getResultList.addLast(mGetHttpResult);
		// Async GET with an empty body; only POST writes data.
		new HttpTask().execute(GET, url, "", FORM);
	}

	private class HttpTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return request(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (getResultList != null && getResultList.size() > 0) {
				// A null result is passed on as an empty string, and the callback is removed after
				// it runs.
				getResultList.getFirst().onGetHttpResult(result == null ? "" : result);
				getResultList.removeFirst();
			}
			super.onPostExecute(result);
		}
	}

	public static final int SERVER_TIMEOUT_DEFAULT = 25000;

	enum RequestType {
		GET, POST
	}
}
