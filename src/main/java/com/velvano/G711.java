package com.velvano;

/**
 * G.711 µ-law: 16-bit linear PCM to and from 8-bit codes.
 */
public class G711 {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	private G711() {
	}

	private static byte encode(int sample) {
		int sign = (sample >> 8) & 0x80;
		if (sign != 0) {
			sample = -sample;
		}
		if (sample > CLIP) {
			sample = CLIP;
		}
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (sample >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	private static short decode(byte code) {
		int u = ~code & 0xff;
		int t = ((u & 0x0f) << 3) + BIAS;
		t <<= (u & 0x70) >> 4;
		return (short) ((u & 0x80) != 0 ? BIAS - t : t - BIAS);
	}

	/** The first len codes of ulaw as samples. */
	public static short[] ulaw2linear(byte[] ulaw, int len) {
		short[] out = new short[len];
		for (int i = 0; i < len; i++) {
			out[i] = decode(ulaw[i]);
		}
		return out;
	}

	/** Codes len samples of linear, from offset, into ulaw from 0. */
	public static void linear2ulaw(short[] linear, int offset, byte[] ulaw, int len) {
		for (int i = 0; i < len; i++) {
			ulaw[i] = encode(linear[offset + i]);
		}
	}
}
