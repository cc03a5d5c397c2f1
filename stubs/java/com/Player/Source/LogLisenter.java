/*
 * Stand-in for the vendor SDK's log listener type (outside code).
 */
package com.Player.Source;

public interface LogLisenter {
	void OnLogLisenter(int logColor, String tag, String message);
}
