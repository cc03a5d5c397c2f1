/*
 * Stand-in for speexjni's decoder (outside code, native Speex): it decodes nothing, each frame
 * gives no samples.
 */
package com.purplefrog.speexjni;

public class SpeexDecoder {
	public static void init(FrequencyBand band) {
	}

	public static short[] decode(byte[] frame) {
		return new short[0];
	}
}
