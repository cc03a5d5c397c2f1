/*
 * Declares a buffer and three header fields that the constructor leaves at their defaults.
 */
package com.sydefen.protocol;

public class Parase_DMS_Data {
	private byte[] myData = null;
	private int dwSize = 0;
	private int dwFlag = 0;
	private int dwVersion;
	public Parase_DMS_Data(byte[] data) {
		
	}
}
