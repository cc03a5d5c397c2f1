/*
 * Stand-in for the vendor web SDK's device list reply (outside code).
 */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

public class ResponseDevList {
	public List<String> items = new ArrayList<String>();

	public String toJsonString() {
		return new com.google.gson.Gson().toJson(this);
	}
}
