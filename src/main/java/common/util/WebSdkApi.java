/*
 * Static pass-throughs to a ClientCore instance for login, paging of the node list and push
 * registration, with the arguments forwarded unchanged.
 */
package common.util;

import android.content.Context;
import android.os.Handler;

import com.Player.web.websocket.ClientCore;

/**
 * The app's calls into the vendor web SDK; each result reaches the given handler.
 */
public class WebSdkApi {
	public static void loginServerAtUserId(Context context, ClientCore clientCore, String user, String password, Handler handler) {
		clientCore.loginServerAtUserId(context, user, password, handler);
	}

	public static void getNodeList(Context context, ClientCore clientCore, String nodeId, int pageIndex, int pageSize, Handler handler) {
		// context is accepted here but is not passed on to ClientCore.
		clientCore.getNodeList(nodeId, pageIndex, pageSize, handler);
	}

	public static void setUserPush(ClientCore clientCore, int enable, int language, String pushId, int clientType, int unregister) {
		clientCore.setUserPush(enable, language, pushId, clientType, unregister);
	}
}
