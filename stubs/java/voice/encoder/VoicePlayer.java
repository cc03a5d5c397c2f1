/*
 * Stand-in for the sound-wave SDK (outside code): plays a hex string as tones, one 100 ms sine
 * per digit at freqs[digit], between a start tone (freqs[17]) and an end tone (freqs[18]); a digit
 * equal to the one before it is played as the repeat tone freqs[16], so that two equal digits
 * stay two tones. 16-bit mono PCM at 44.1 kHz, written to an AudioTrack as bytes.
 */
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
	private static final int RATE = 44100;
	private static final int TONE_MS = 100;
	private static final int REPEAT = 16;
	private static final int START = 17;
	private static final int END = 18;
	private int[] freqs;
	private volatile Thread thread;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	/** Plays text times times, muteMs of silence between. */
	public void play(final String text, final int times, final int muteMs) {
		stop();
		final Thread t = new Thread("VoicePlayer") {
			public void run() {
				int min = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE / 5), AudioTrack.MODE_STREAM);
				track.play();
				for (int n = 0; n < times && thread == this; n++) {
					tone(track, freqs[START]);
					int last = -1;
					for (int i = 0; i < text.length() && thread == this; i++) {
						int digit = Character.digit(text.charAt(i), 16);
						tone(track, freqs[digit == last ? REPEAT : digit]);
						last = digit == last ? -1 : digit;
					}
					tone(track, freqs[END]);
					byte[] mute = new byte[2 * (RATE * muteMs / 1000)];
					track.write(mute, 0, mute.length);
				}
				track.stop();
				track.release();
			}
		};
		thread = t;
		t.start();
	}

	public void stop() {
		thread = null;
	}

	private static void tone(AudioTrack track, int freq) {
		byte[] pcm = new byte[2 * (RATE * TONE_MS / 1000)];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 16000);
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		track.write(pcm, 0, pcm.length);
	}
}
