/*
 * Stand-in for the air between loudspeakers and microphones (for tests under Robolectric): every
 * sound an AudioTrack plays (16-bit PCM) reaches every AudioRecord that has begun to read, the
 * player's own microphone included. A microphone's first read, even an empty one, begins its
 * capture. install() hooks Robolectric's audio shadows, uninstall() unhooks them.
 */
package standin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public final class SoundRoom {
	private final Map<AudioRecord, Mic> mics = new ConcurrentHashMap<AudioRecord, Mic>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener speakers = new ShadowAudioTrack.OnAudioDataWrittenListener() {
		@Override
		public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			short[] pcm = new short[data.length / 2];
			for (int i = 0; i < pcm.length; i++) {
				pcm[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
			}
			for (Mic m : mics.values()) {
				m.hear(pcm);
			}
		}
	};

	private SoundRoom() {
	}

	public static SoundRoom install() {
		final SoundRoom room = new SoundRoom();
		ShadowAudioTrack.addAudioDataListener(room.speakers);
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				Mic m = room.mics.get(record);
				if (m == null) {
					m = new Mic();
					room.mics.put(record, m);
				}
				return m;
			}
		});
		return room;
	}

	public void uninstall() {
		ShadowAudioTrack.removeAudioDataListener(speakers);
		ShadowAudioRecord.clearSource();
		mics.clear();
	}

	private static final class Mic implements ShadowAudioRecord.AudioRecordSource {
		private final ArrayDeque<short[]> heard = new ArrayDeque<short[]>();
		private int pos;

		synchronized void hear(short[] pcm) {
			heard.add(pcm);
			notifyAll();
		}

		/** What was heard since the last read, up to size samples; waits a little for sound. */
		@Override
		public synchronized int readInShortArray(short[] buf, int off, int size, boolean blocking) {
			if (size == 0) {
				return 0;
			}
			if (heard.isEmpty()) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					return 0;
				}
			}
			int n = 0;
			while (n < size && !heard.isEmpty()) {
				short[] head = heard.peek();
				int k = Math.min(size - n, head.length - pos);
				System.arraycopy(head, pos, buf, off + n, k);
				n += k;
				pos += k;
				if (pos == head.length) {
					heard.poll();
					pos = 0;
				}
			}
			return n;
		}
	}
}
