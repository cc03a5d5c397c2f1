/*
 * Sends form requests to a fixed endpoint and keeps the session alive with a periodic handshake.
 * doInit builds a Volley POST whose URL is MAIN_URL plus the action name, encodes the parameter
 * map as a multipart form body, and hands the JSON reply or the error to the registered
 * ResposeListener. Every reply or error restarts a one-shot eight-minute timer. When it fires, it
 * sends USER_SHAKEHAND with the stored sid and userid through the same doInit. The static
 * KeepAlive flag marks that handshake call, so its results are not passed to the listener.
 */
package com.util;

import android.content.Context;
import android.util.Log;

import com.AppApplication2;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtils {
	private static HttpUtils mInstance = null;
	private AppApplication2 appApplication;
	protected static final String TAG = "HttpUtils";
	protected static final String LINE_END = "\r\n";
	protected static final String TWO_HYPHENS = "--";
	/**
	 * One random boundary is made when the class loads and is shared by every request body.
	 */
	protected static final String boundary = UUID.randomUUID().toString();
	private ResposeListener listener = null;
	private RequestQueue mRequestQueue = null;
	/**
	 * Set true by the timer task just before its doInit call. doInit copies and clears it, so only
	 * that one request is treated as a handshake.
	 */
	private static boolean KeepAlive = false;
	/**
	 * 1000 * 60 * 8 = 480000 ms, that is, eight minutes from the last reply or error to the next
	 * handshake.
	 */
	public static final long KEEP_ALIVE_DURATION = 1000 * 60 * 8;
	private static Timer mTimer = null;
	private static TimerTask mTimerTask = null;
	/**
	 * Static and replaced by each doInit call. The timer task reads it to get SharedUtils.
	 */
	private static Context mContext;
	private SharedUtils sharedUtils;

	public static String MAIN_URL = "http://device-cloud.example:8888/access.cgi?action=";

	public static final String REGISTER_USER = "register_user";

	public static final String QUERY_P2PSERVER = "query_p2pserver";
	public static final String unregister_user = "unregister_user";
	public static final String USER_LOGIN = "user_login";
	public static final String QUERY_DEVICE_P2PID = "query_device_p2pid";
	public static final String ADD_DEVICE = "add_device";

	public static final String USER_SHAKEHAND = "user_shakehand";
	public static final String RETRIEVE_PWD = "retrieve_pwd";
	public static final String QUERY_DEV_P2PSERVER = "device_query_p2pserver";
	public static final String QUERY_DEVICE_ACCESS = "device_query_access_domain";

	public static final String MODIFY_USERINFO = "modify_userinfo";
	public static final String MODIFY_DEVICE = "modify_device";
	public static final String DELETE_DEVICE = "delete_device";
	public static final String QUERY_DEVICEINFO = "query_deviceinfo";

	public static final String USER_LOGOUT = "user_logout";

	public static final String DEV_TYPE_DOORBELL = "0";//门铃类型
	public static final String DEV_TYPE_COMMON_DEV = "1";//普通设备类型

	private void startTimer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mInstance != null) {

					Log.i(TAG, "USER_SHAKEHAND ");
					KeepAlive = true;
					sharedUtils = SharedUtils.getInstance(mContext);
					String userid = sharedUtils.getString(SharedUtils.USERID,
							"");
					String sid = sharedUtils.getString(SharedUtils.SID, "");

					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", sid);
					map.put("userid", userid);
					mInstance.doInit(map, mContext, USER_SHAKEHAND);
				}
			}
		};
		// A delay-only schedule runs the task once. The handshake continues every eight minutes
		// because its own reply or error calls startTimer again.
		mTimer.schedule(mTimerTask, KEEP_ALIVE_DURATION);
		KeepAlive = false;
	}

	private void stoptimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Lazily creates the one shared instance, which the timer task also sends through.
	 */
	public static HttpUtils getInstance() {

		if (mInstance == null) {
			mInstance = new HttpUtils();

		}
		return mInstance;
	}

	public void setResposeListener(ResposeListener liten) {
		listener = liten;
	}

	public void doInit(final Map<String, String> params, final Context context,
			String type) {
		Log.i(TAG, "doInit ==> params = " + params);
		mContext = context;
		// Copied before clearing, because the callbacks run later and must know whether this
		// request was the handshake.
		final boolean isKeepAlive = KeepAlive;
		KeepAlive = false;
		// The queue is created once, from the application context, and reused for every request.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// The JSON body argument is null. getBody and getBodyContentType below supply the
		// multipart body instead.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				getUrl(type), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if ((listener != null) && (!isKeepAlive)) {
							listener.onSuccess(response);
						}
						Log.i(TAG, response.toString());

						// Stopping first leaves only one timer pending after each reply.
						stoptimer();

						startTimer();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errStr = "";
						// errStr stays empty when no HTTP response arrived, such as on a timeout.
						// Otherwise it is the response body decoded with the platform default
						// charset.
						if (error.networkResponse != null) {
							byte[] htmlBodyBytes = error.networkResponse.data;
							errStr = new String(htmlBodyBytes);
						}
						if ((listener != null) && (!isKeepAlive)) {
							listener.onFailure(error, errStr);
						}
						Log.i(TAG, errStr);
						Log.i(TAG, error.toString());

						stoptimer();

						startTimer();

					}

				}) {

			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + boundary;
			}

			// For params {sid=abc} the body is --B, CRLF, Content-Disposition: form-data;
			// name="sid", CRLF, CRLF, abc, CRLF, then --B-- and CRLF, where B is the boundary. A
			// null or empty map gives only the closing line.
			public byte[] getBody() {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
				if (params != null) {
					// 文本格式数据添加进去
					Set<String> keys = params.keySet();
					Iterator<String> i = keys.iterator();
					while (i.hasNext()) {
						// Parts follow the map's iteration order. A null value is written as the
						// text null by StringBuffer.append.
						String k = i.next();
						BasicNameValuePair p = new BasicNameValuePair(k,
								params.get(k));
						valuePairs.add(p);
					}
				}
				// 字符串拼接，不规范的httpclient写法
				int size = valuePairs.size();
				
				StringBuffer paramsText = new StringBuffer();
				for (int i = 0; i < size; i++) {
					paramsText.append(TWO_HYPHENS).append(boundary)
							.append(LINE_END);
					paramsText
							.append("Content-Disposition: form-data; name=\"")
							.append(valuePairs.get(i).getName()).append("\"")
							.append(LINE_END);

					paramsText.append(LINE_END);
					paramsText.append(valuePairs.get(i).getValue()).append(
							LINE_END);
				}
				paramsText.append(TWO_HYPHENS).append(boundary)
						.append(TWO_HYPHENS).append(LINE_END);
				
				
				
				//写入到输出流中
				try {
					// The whole form text is encoded as UTF-8 in one write.
					bos.write(paramsText.toString().getBytes("utf-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}

				return bos.toByteArray();
			}

		};

		mRequestQueue.add(jsonRequest);

	}

	// 获得url
	private String getUrl(String type) {
		return HttpUtils.MAIN_URL + type;
	}

	/**
	 * 回调接口
	 * */
	public interface ResposeListener {
		/**
		 * Neither method is called for the handshake requests sent by the timer.
		 */
		public void onSuccess(JSONObject response);

		public void onFailure(VolleyError error, String errorStr);
	}

}
