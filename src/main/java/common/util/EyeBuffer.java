package common.util;

/**
 * A byte buffer for a socket's raw data: the socket writes at posWrite, the parser reads from
 * posRead; compact moves the unread bytes to the front.
 */
public class EyeBuffer {
	private final byte[] mData;
	private int mPosRead;
	private int mPosWrite;

	public EyeBuffer(int capacity) {
		mData = new byte[capacity];
	}

	public void clear() {
		mPosRead = 0;
		mPosWrite = 0;
	}

	/** true when half of the buffer has been read and can be given back. */
	public boolean needCompact() {
		return mPosRead > 0 && mPosRead >= mData.length / 2;
	}

	public void compact() {
		System.arraycopy(mData, mPosRead, mData, 0, mPosWrite - mPosRead);
		mPosWrite -= mPosRead;
		mPosRead = 0;
	}

	public int posWrite() {
		return mPosWrite;
	}

	public void setPosWrite(int pos) {
		mPosWrite = pos;
	}

	public int posRead() {
		return mPosRead;
	}

	public void setPosRead(int pos) {
		mPosRead = pos;
	}

	public int remaining() {
		return mData.length - mPosWrite;
	}

	public byte[] array() {
		return mData;
	}
}
