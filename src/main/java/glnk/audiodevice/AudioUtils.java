package glnk.audiodevice;

import android.os.Build;

/**
 * Small helpers of the audio device classes.
 */
final class AudioUtils {
	private AudioUtils() {
	}

	static boolean runningOnJellyBeanOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** "@[name=..., id=...]" of the calling thread, for the logs. */
	static String getThreadInfo() {
		return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
	}
}
