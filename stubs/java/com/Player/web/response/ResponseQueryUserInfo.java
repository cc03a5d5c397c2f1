/*
 * Stand-in for the vendor web SDK's user info reply (outside code).
 */
package com.Player.web.response;

public class ResponseQueryUserInfo {
	public static class Body {
		public String user;

		public String toJsonString() {
			return new com.google.gson.Gson().toJson(this);
		}
	}

	public Body b;
}
