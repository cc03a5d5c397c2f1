package common.mp4;

/**
 * Keeps the parameter sets (SPS, PPS) of an H.264 stream, which an MP4 file needs in its header.
 */
public class H264HeaderParser {
	private byte[] mSps = null;
	private byte[] mPps = null;

	public void Clear() {
		mSps = null;
		mPps = null;
	}

	/**
	 * Takes the NAL unit (without start code) if it is an SPS or PPS.
	 *
	 * @return true when it was one
	 */
	boolean parse(byte[] buf, int offset, int len) {
		if (len < 1) {
			return false;
		}
		int type = buf[offset] & 0x1f;
		if (type != 7 && type != 8) {
			return false;
		}
		byte[] nal = new byte[len];
		System.arraycopy(buf, offset, nal, 0, len);
		if (type == 7) {
			mSps = nal;
		} else {
			mPps = nal;
		}
		return true;
	}

	byte[] getSps() {
		return mSps;
	}

	byte[] getPps() {
		return mPps;
	}
}
