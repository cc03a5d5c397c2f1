package common.util;

/**
 * Byte codec of the device protocol, whose struct fields are little-endian. int2bytes and
 * short2bytes write the high byte first and bytes2int and bytes2short read the low byte first, so
 * a field written as ChangeByteOrder(x2bytes(v)) reads back with bytes2x. The 64-bit pair is the
 * other way round: long2bytes writes the low byte first (a channel mask is sent as its first four
 * bytes) and byte2long reads the high byte first, so ChangeByteOrder(long2bytes(v)) reads back with
 * byte2long.
 */
public class MyUtil {
	public byte[] int2bytes(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	public byte[] short2bytes(short v) {
		return new byte[] { (byte) (v >>> 8), (byte) v };
	}

	public byte[] long2bytes(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (v >>> (8 * i));
		}
		return b;
	}

	public int bytes2int(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	public short bytes2short(byte[] b) {
		return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
	}

	public long byte2long(byte[] b) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (b[i] & 0xff);
		}
		return v;
	}

	/** len bytes from off, low byte first, as an unsigned value. */
	public long byte2longB(byte[] b, int off, int len) {
		long v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}

	/** The first n bytes of b in reverse order. */
	public byte[] ChangeByteOrder(byte[] b, int n) {
		byte[] r = new byte[n];
		for (int i = 0; i < n; i++) {
			r[i] = b[n - 1 - i];
		}
		return r;
	}
}
