package glnk.media;

/**
 * Receives the audio buffers that AudioProcessByJni's native side hands back.
 */
public interface AudioProcessByJniListener {
	void onAudioCallBack(byte[] audio);
}
