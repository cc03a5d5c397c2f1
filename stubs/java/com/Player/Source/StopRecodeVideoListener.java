/*
 * Stand-in for the vendor "TS" player SDK's recording listener (outside code): told when a
 * recording ends, whether it succeeded and its path.
 */
package com.Player.Source;

public interface StopRecodeVideoListener {
	void finish(boolean isSuccess, String path);
}
