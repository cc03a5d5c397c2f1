package glnk.cloud;

/**
 * Receives what an AliOSSConfigSource4 reads from a cloud recording: the stream format, the
 * audio and video frames, the file length and data, the data rate and the end.
 */
public interface AliOSSSourceCB {
	void onAVStreamFormat(byte[] data);

	void onAudioData(byte[] data, int timestamp);

	void onVideoData(byte[] data, int frameIndex, int timestamp, int isIFrame);

	void onFileLength(int length);

	void onFileData(byte[] data);

	void onDataRate(int bytesPerSecond);

	void onEnds(int result);
}
