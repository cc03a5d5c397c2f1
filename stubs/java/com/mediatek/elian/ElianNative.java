/*
 * Stand-in for MediaTek's smart-connection library (outside code, native): there is no Java
 * body for its radio trick, so nothing is sent; the cameras that
 * joined are still found by the LAN search.
 */
package com.mediatek.elian;

public class ElianNative {
	public static boolean LoadLib() {
		return true;
	}

	public int InitSmartConnection(String target, int sendV1, int sendV4) {
		return 0;
	}

	public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
		return 0;
	}

	public int StopSmartConnection() {
		return 0;
	}
}
