/*
 * Stand-in for the vendor SDK's log output (outside code): the listener the app sets.
 */
package com.Player.Source;

public class LogOut {
	public static LogLisenter logLisenter;
}
