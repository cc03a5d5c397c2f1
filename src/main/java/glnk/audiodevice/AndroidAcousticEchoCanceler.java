package glnk.audiodevice;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;

/**
 * The platform's AcousticEchoCanceler bound to a recorder's session.
 */
class AndroidAcousticEchoCanceler extends DefaultEchoCanceler {
	private final AcousticEchoCanceler aec;

	private AndroidAcousticEchoCanceler(AcousticEchoCanceler aec) {
		this.aec = aec;
	}

	/** The canceler of the recorder's session, or null when the platform gives none. */
	static DefaultEchoCanceler create(AudioRecord record) {
		AcousticEchoCanceler aec = AcousticEchoCanceler.create(record.getAudioSessionId());
		return aec == null ? null : new AndroidAcousticEchoCanceler(aec);
	}

	@Override
	int setEnabled(boolean enable) {
		return aec.setEnabled(enable);
	}

	@Override
	boolean getEnabled() {
		return aec.getEnabled();
	}

	@Override
	void release() {
		aec.release();
	}
}
