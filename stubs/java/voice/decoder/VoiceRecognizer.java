/*
 * Stand-in for the sound-wave SDK (outside code): listens on the microphone for the tones
 * voice.encoder.VoicePlayer plays. start() opens the microphone and begins to capture, then a
 * thread matches each 100 ms block (Goertzel) against the frequency table: a start tone opens a
 * message, hex digits fill it (the repeat tone repeats the digit before), an end tone reports it.
 */
package voice.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class VoiceRecognizer {
	private static final int REPEAT = 16;
	private static final int START = 17;
	private static final int END = 18;
	private final int rate;
	private int[] freqs;
	private VoiceRecognizerListener listener;
	private volatile Thread thread;

	public VoiceRecognizer(int sampleRate) {
		this.rate = sampleRate;
	}

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public void setListener(VoiceRecognizerListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (thread != null) {
			return;
		}
		final AudioRecord rec;
		try {
			rec = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(rate / 10 * 2 * 4,
							AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			rec.startRecording();
			rec.read(new short[0], 0, 0); // capture has begun when start() returns
		} catch (RuntimeException e) {
			return;
		}
		final Thread t = new Thread("VoiceRecognizer") {
			public void run() {
				listen(this, rec);
			}
		};
		thread = t;
		t.start();
	}

	public void stop() {
		thread = null;
	}

	private void listen(Thread self, AudioRecord rec) {
		int block = rate / 10;
		short[] pcm = new short[block];
		StringBuilder digits = null;
		int last = -1;
		long started = 0;
		while (thread == self) {
			int n = rec.read(pcm, 0, block);
			if (n <= 0) {
				continue;
			}
			int tone = strongest(pcm, n);
			if (tone == last) {
				continue;
			}
			last = tone;
			if (tone == START) {
				digits = new StringBuilder();
				started = System.currentTimeMillis();
				listener.onRecognizeStart(0);
			} else if (tone == END && digits != null) {
				listener.onRecognizeEnd((System.currentTimeMillis() - started) / 1000f, 0, digits.toString());
				digits = null;
			} else if (tone == REPEAT && digits != null && digits.length() > 0) {
				digits.append(digits.charAt(digits.length() - 1));
			} else if (tone >= 0 && tone < 16 && digits != null) {
				digits.append(Character.forDigit(tone, 16));
			}
		}
		rec.stop();
		rec.release();
	}

	/** The index of the table's loudest frequency in the block, or -1 when all are faint. */
	private int strongest(short[] pcm, int n) {
		int best = -1;
		double bestPower = 1e9;
		for (int k = 0; k < freqs.length; k++) {
			double w = 2 * Math.PI * freqs[k] / rate;
			double c = 2 * Math.cos(w);
			double s1 = 0;
			double s2 = 0;
			for (int i = 0; i < n; i++) {
				double s = pcm[i] + c * s1 - s2;
				s2 = s1;
				s1 = s;
			}
			double power = s1 * s1 + s2 * s2 - c * s1 * s2;
			if (power > bestPower) {
				bestPower = power;
				best = k;
			}
		}
		return best;
	}
}
