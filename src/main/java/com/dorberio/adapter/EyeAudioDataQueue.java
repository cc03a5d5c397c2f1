package com.dorberio.adapter;

import java.util.LinkedList;

/**
 * The received audio frames waiting to be decoded, oldest first; thread safe, since the network
 * thread puts and the audio thread gets.
 */
public class EyeAudioDataQueue {
	private final LinkedList<AudioData> mQueue = new LinkedList<AudioData>();

	public synchronized void put(byte[] data) {
		put(data, 0);
	}

	public synchronized void put(byte[] data, long timeStamp) {
		if (data != null) {
			mQueue.add(new AudioData(data, timeStamp));
		}
	}

	/** The oldest frame, or null when empty. */
	public synchronized AudioData get() {
		return mQueue.isEmpty() ? null : mQueue.removeFirst();
	}

	public synchronized int size() {
		return mQueue.size();
	}

	public synchronized void clear() {
		mQueue.clear();
	}
}
