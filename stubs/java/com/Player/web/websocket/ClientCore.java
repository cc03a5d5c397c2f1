/*
 * Stand-in for the vendor web SDK's client (outside code; its cloud server is a sign-in service
 * and is not rebuilt). It keeps the host it is given and answers each request through the
 * caller's Handler: the best server found (code 200), the login accepted (message 2), an empty
 * device list (message 7) and the user's info.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;

public class ClientCore {
	public static boolean isKeDaDev;
	private static ClientCore sInstance;
	private String mHost = "";
	private int mPort;
	private boolean mLocalList;

	public static synchronized ClientCore getInstance() {
		if (sInstance == null) {
			sInstance = new ClientCore();
		}
		return sInstance;
	}

	public void setupHost(Context context, String host, int port, String imsi, int language, String customFlag,
			String version, String user, String password) {
		mHost = host == null ? "" : host;
		mPort = port;
	}

	public void getCurrentBestServer(Context context, Handler handler) {
		ResponseServer rs = new ResponseServer();
		rs.h = new ResponseServer.Header();
		rs.h.e = 200;
		send(handler, 0, rs);
	}

	/** {best server, authentication server}. */
	public String[] getCurrentServer() {
		return new String[] { mHost + ":" + mPort, mHost };
	}

	public void setCurrentBestServer(Context context, String host, int port, String host2, int port2, String host3, int port3) {
		mHost = host;
		mPort = port;
	}

	public void RelaseClient() {
		mHost = "";
	}

	public void setLocalList(boolean local) {
		mLocalList = local;
	}

	public void loginServerAtUserId(Context context, String user, String password, Handler handler) {
		send(handler, 2, null);
	}

	public void getNodeList(String nodeId, int pageIndex, int pageSize, Handler handler) {
		send(handler, 7, new ResponseDevList());
	}

	public void setUserPush(int enable, int language, String pushId, int clientType, int unregister) {
	}

	public void queryUserInfo(Context context, String user, Handler handler) {
		ResponseQueryUserInfo info = new ResponseQueryUserInfo();
		info.b = new ResponseQueryUserInfo.Body();
		info.b.user = user;
		send(handler, 0, info);
	}

	private static void send(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}
}
