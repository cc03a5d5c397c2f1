/*
 * Stand-in for speexjni's encoder (outside code, native Speex): it encodes nothing (null, which
 * the caller skips).
 */
package com.purplefrog.speexjni;

public class SpeexEncoder {
	public static void init(FrequencyBand band, int quality) {
	}

	public static byte[] encode(short[] samples) {
		return null;
	}
}
