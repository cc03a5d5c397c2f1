package com.sydefen.comm;

import android.os.Handler;

import common.util.EyeBuffer;

/**
 * One socket of EyeNetMgr with the source it serves: the transport's handler, the raw buffer the
 * read data goes into, and a count of bytes read.
 */
public class EyeSocketWrap {
	private final SourceIdent mIdent;
	private final Handler mHandler;
	private final EyeBuffer mRawBuffer;
	private final EyeSocket mSocket;
	private byte[] mSocketBuffer;
	private int mReadLen = 0;

	public EyeSocketWrap(SourceIdent ident, Handler handler, EyeBuffer rawBuffer, EyeSocket socket) {
		mIdent = ident;
		mHandler = handler;
		mRawBuffer = rawBuffer;
		mSocket = socket;
	}

	public EyeSocket getSocket() {
		return mSocket;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public SourceIdent getIdent() {
		return mIdent;
	}

	public boolean isSameIdent(SourceIdent ident) {
		return mIdent != null && mIdent.isSameIdent(ident);
	}

	/** A read buffer of at least size bytes, kept between reads. */
	public byte[] getSocketBuffer(int size) {
		if (mSocketBuffer == null || mSocketBuffer.length < size) {
			mSocketBuffer = new byte[size];
		}
		return mSocketBuffer;
	}

	public void addReadLen(int len) {
		if (len > 0) {
			mReadLen += len;
		}
	}

	public int getReadLen() {
		return mReadLen;
	}

	public void cleanReadLen() {
		mReadLen = 0;
	}

	/** Appends data to the raw buffer, compacting it first when it lacks room; what still does not fit is dropped. */
	public void writeRawData(byte[] data, int offset, int len) {
		if (mRawBuffer == null) {
			return;
		}
		synchronized (mRawBuffer) {
			if (mRawBuffer.remaining() < len && mRawBuffer.posRead() > 0) {
				mRawBuffer.compact();
			}
			int n = Math.min(len, mRawBuffer.remaining());
			System.arraycopy(data, offset, mRawBuffer.array(), mRawBuffer.posWrite(), n);
			mRawBuffer.setPosWrite(mRawBuffer.posWrite() + n);
		}
	}

	/** Closes the socket and empties the raw buffer. */
	public void clear(boolean logicClose) {
		if (mSocket != null) {
			mSocket.close(logicClose);
		}
		if (mRawBuffer != null) {
			synchronized (mRawBuffer) {
				mRawBuffer.clear();
			}
		}
	}
}
