/*
 * Reacts to connectivity broadcasts. Each broadcast clears the shared address in
 * GlobalUtil.LocalHost and notifies UpdataStatus. When Wi‑Fi is connected, it starts a background
 * thread that fetches a fixed web page and takes the first dotted IPv4 address found in it as the
 * new LocalHost. getAddress forces the same path by running onReceive with a synthetic intent
 * until the lookup has finished and an address is known. The static isRegister flag is set once
 * the thread's retry loop ends, and connectListener is told before the thread starts.
 */
package com.obvaLia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sydefen.comm.UpdataStatus;
import com.video.h264lt.GlobalUtil;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = ConnectionChangeReceiver.class
			.getSimpleName();

	private static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Set true by the lookup thread once its retry loop ends, whether or not an address was found;
	 * getAddress stops forcing a check only when this is true and LocalHost is non-empty.
	 */
	private static boolean isRegister = false;

	/**
	 * Created only while null and never cleared, so each receiver instance starts the lookup
	 * thread at most once; later broadcasts still clear LocalHost.
	 */
	private Thread mThread;

	/**
	 * ueser to register a call back interface
	 */
	public interface ConnectChange {
		/**
		 * when the network has change call it
		 */
		public void scanResultsAvailable();
	}

	/**
	 * Static hook, called on a Wi‑Fi connect just before the lookup thread is created.
	 */
	public static ConnectChange connectListener;

	/**
	 * Runs onReceive directly on the caller's thread, so the connectivity query and the thread
	 * start happen synchronously inside this call.
	 */
	public void getAddress(Context ctx) {
		if (!isRegister || GlobalUtil.LocalHost == null
				|| GlobalUtil.LocalHost.equals("")) {
			Intent intent = new Intent();
			intent.setAction(ACTION);
			onReceive(ctx, intent);

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ACTION)) {
			Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\u0131\ufffd");

			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo.State wifiState = connectMgr.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			Log.i(TAG, "ConnectionChangeReceiver state " + wifiState);
			// The old address is dropped on every change, so readers see null until a new lookup
			// stores one.
			GlobalUtil.LocalHost = null;
			UpdataStatus.ConnectionChange();
			if (NetworkInfo.State.CONNECTED == wifiState) {

				if (mThread == null) {
					if (connectListener != null) {
						connectListener.scanResultsAvailable();
					}
					mThread = new Thread("getLocalHost") {
						@Override
						public void run() {
							// Up to ten attempts with no pause beyond the HTTP timeouts: the loop
							// ends when a lookup returns true with a non-empty LocalHost, or when
							// the counter reaches 0 after the tenth failure.
							int reConnect = 10;
							while (!getLocalHost()
									|| (GlobalUtil.LocalHost == null)
									|| (GlobalUtil.LocalHost.equals(""))) {
								reConnect--;
								Log.e(TAG, "reConnect:" + reConnect);
								if (reConnect <= 0) {
									break;
								}
							}
							isRegister = true;
						}
					};
					try {
						mThread.start();
					} catch (Exception e) {
					}
				}

			} else {
				GlobalUtil.LocalHost = null;
			}
		}

	}

	/**
	 * Uses 10-second connect and read timeouts. Returns true once a 200 response body has been
	 * scanned, even when no address was found (LocalHost is then null). Returns false on transport
	 * errors, a non-200 status, a missing body, or an exception while reading or scanning.
	 */
	private static boolean getLocalHost() {
		String strUrl = "http://www.ip138.com/ips1388.asp";
		// 对于URL的资源，可以通过HttpGet对象来进行资源信息的读取
		// 因为是用了HTTP协议，那么自然就需要有HTTPClient来对其发出Http请求了

		// 设置连接超时
		HttpClient httpclient = new DefaultHttpClient();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		httpclient.getConnectionManager().shutdown();
		HttpGet httpGet = new HttpGet(strUrl);
		HttpResponse httpResp;
		try {
			httpResp = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "getLocalHost ClientProtocolException");
			httpClient.getConnectionManager().shutdown();
			return false;
		} catch (IOException e) {
			Log.e(TAG, "getLocalHost IOException");
			httpClient.getConnectionManager().shutdown();
			return false;
		}
		if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// 获得HTTP响应数据
			HttpEntity httpEntity = httpResp.getEntity();
			String sResult;
			if (httpEntity != null) {
				// 通过如下方法将服务器响应的信息转化为字符串
				try {
					sResult = EntityUtils.toString(httpEntity);
					String szIP = null;
					int lastindexofIP = 1;
					// scan the bracketed parts of the page for the first IP address
					do {
						int indexofIP = sResult.indexOf("[", lastindexofIP);
						lastindexofIP = sResult.indexOf("]", indexofIP + 1);
						if (lastindexofIP > indexofIP)
							szIP = sResult.substring(indexofIP + 1,
									lastindexofIP);
						// No further '[' or closing ']' means the page holds no address.
						if (indexofIP == -1 || lastindexofIP == -1) {
							szIP = null;
							break;
						}
					} while (!isIPAdress(szIP));
					GlobalUtil.LocalHost = szIP;
					httpClient.getConnectionManager().shutdown();
					Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7:" + GlobalUtil.LocalHost);
					return true;

				} catch (ParseException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (Exception e) {

				}
			}

		}

		httpClient.getConnectionManager().shutdown();
		return false;
	}

	public static boolean isIPAdress(String str) {

		Pattern pattern = Pattern
				.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
		return pattern.matcher(str).matches();

	}
}
