/*
 * Stand-in for the vendor web SDK's server reply (outside code): h.e is the status code.
 */
package com.Player.web.response;

public class ResponseServer {
	public static class Header {
		public int e;
	}

	public Header h;
}
