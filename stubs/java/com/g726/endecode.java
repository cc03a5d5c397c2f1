/*
 * Stand-in for the G.726 codec library (outside code, native, no registry serves it): it codes
 * nothing, each call gives 0 bytes or samples, which the callers skip.
 */
package com.g726;

public class endecode {
	public static int g726Init(int bitRate) {
		return 0;
	}

	public static int g726Init2(int bitRate) {
		return 0;
	}

	/** @return the samples written to out: none */
	public static int g726Decode(short[] out, byte[] in, int len) {
		return 0;
	}

	public static int g726Decode(short[] out, byte[] in, int len, int outLen) {
		return 0;
	}

	/** @return the bytes written to out: none */
	public static int g726Encode(byte[] out, short[] in, int len) {
		return 0;
	}
}
