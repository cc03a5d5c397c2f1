package glnk.audiodevice;

import android.media.audiofx.AudioEffect;

/**
 * An echo canceler of a recording session; this one cancels nothing and only keeps its state.
 */
class DefaultEchoCanceler {
	private boolean enabled = false;

	/** AudioEffect.SUCCESS or an AudioEffect error code. */
	int setEnabled(boolean enable) {
		enabled = enable;
		return AudioEffect.SUCCESS;
	}

	boolean getEnabled() {
		return enabled;
	}

	void release() {
	}
}
