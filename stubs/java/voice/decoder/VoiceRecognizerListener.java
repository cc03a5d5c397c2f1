/*
 * Stand-in for the sound-wave SDK (outside code): what VoiceRecognizer reports.
 */
package voice.decoder;

public interface VoiceRecognizerListener {
	void onRecognizeStart(float soundTime);

	/** result 0: hexData holds the digits heard between a start and an end tone. */
	void onRecognizeEnd(float soundTime, int result, String hexData);
}
