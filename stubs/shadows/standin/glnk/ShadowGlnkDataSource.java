/*
 * Stand-in for the glnk SDK's native GlnkDataSource (outside code that can't be had): a
 * Robolectric shadow that ties the source to its channel's session (Link) and to its player,
 * and does talk, listen and recording through the session.
 */
package standin.glnk;

import glnk.media.GlnkDataSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Finds its Link through the context id that a DataChannel registered in GlnkNative.links, so that
 * channel's native_setup has to run first; until a Link is found, the session calls return -1, 0
 * or false or do nothing. Audio modes are only kept in four local slots, and this shadow never
 * reads the localOrRemote or recording type arguments.
 */
@Implements(GlnkDataSource.class)
public class ShadowGlnkDataSource {
	private static final int TALK = 2;
	@RealObject
	private GlnkDataSource real;
	private Link link;
	private final int[] audioModes = new int[4];

	@Implementation
	protected void native_setup(long ctx) {
		link = GlnkNative.links.get(ctx);
		if (link != null) {
			link.source = real;
		}
	}

	@Implementation
	protected int native_setPlayerDataSource(long playerContext) {
		ShadowGlnkPlayer player = GlnkNative.players.get(playerContext);
		if (link == null || player == null) {
			return -1;
		}
		link.player = player;
		player.link = link;
		return 0;
	}

	@Implementation
	protected void native_release() {
		if (link != null) {
			link.source = null;
			link.player = null;
			link = null;
		}
	}

	@Implementation
	protected int native_getAudioMode(int type) {
		return type >= 0 && type < audioModes.length ? audioModes[type] : 0;
	}

	@Implementation
	protected int native_setAudioMode(int type, int mode) {
		if (type >= 0 && type < audioModes.length) {
			audioModes[type] = mode;
		}
		return 0;
	}

	/** Type 2 talks, type 1 listens. */
	@Implementation
	protected int native_startTalking(int type) {
		if (link == null) {
			return -1;
		}
		if (type == TALK) {
			return link.startTalking();
		}
		link.setTracking(true);
		return 0;
	}

	@Implementation
	protected boolean native_isTalking(int type) {
		return link != null && (type == TALK ? link.isTalking() : link.isTracking());
	}

	@Implementation
	protected int native_stopTalking(int type) {
		if (link != null) {
			if (type == TALK) {
				link.stopTalking();
			} else {
				link.setTracking(false);
			}
		}
		return 0;
	}

	@Implementation
	protected int native_remoteFileRequest(String fileName) {
		return link == null ? -1 : link.remoteFileRequest(fileName);
	}

	/** A remote speed: faster (Play_Ctrl_Plus 5) or slower (Play_Ctrl_Minus 6) by the value. */
	@Implementation
	protected int native_speed(int localOrRemote, int value) {
		return link == null ? -1 : link.remoteFileCtrl(value < 0 ? 6 : 5, Math.abs(value));
	}

	@Implementation
	protected int native_getDuration() {
		return link == null ? 0 : link.durationMs();
	}

	@Implementation
	protected int native_startRecording(String path, int type) {
		return link == null ? -1 : link.startRecording(path);
	}

	@Implementation
	protected boolean native_isRecording(int type) {
		return link != null && link.isRecording();
	}

	@Implementation
	protected void native_stopRecording(int type) {
		if (link != null) {
			link.stopRecording();
		}
	}
}
