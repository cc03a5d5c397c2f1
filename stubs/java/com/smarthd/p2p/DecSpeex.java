/*
 * Stand-in for the smarthd P2P SDK's Speex decoder (outside code, native; no Java Speex is
 * served): it decodes nothing, each call gives no samples.
 */
package com.smarthd.p2p;

public class DecSpeex {
	public static int InitDecoder(int sampleRate) {
		return 0;
	}

	/** @return the samples written to out: none */
	public static int Decode(byte[] in, int size, short[] out) {
		return 0;
	}

	public static int UninitDecoder() {
		return 0;
	}
}
