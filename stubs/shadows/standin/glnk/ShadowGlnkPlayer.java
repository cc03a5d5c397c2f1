/*
 * Stand-in for the glnk SDK's native GlnkPlayer (outside code that can't be had): a Robolectric
 * shadow. The player is not rebuilt: starting it starts its data source's session; each frame
 * the session receives is decoded when it is MJPEG (BitmapFactory, real pixels under native
 * graphics) and shown by the player's renderer. Other codecs are not decoded here.
 */
package standin.glnk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import glnk.media.GlnkPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(GlnkPlayer.class)
public class ShadowGlnkPlayer {
	@RealObject
	private GlnkPlayer real;
	private long ctx;
	volatile Link link;
	volatile ShadowAViewRenderer renderer;
	private volatile boolean playing = false;

	@Implementation
	protected void native_setup(Object weakThis) {
		ctx = GlnkNative.newId();
		ReflectionHelpers.setField(real, "mNativeContext", ctx);
		GlnkNative.players.put(ctx, this);
	}

	@Implementation
	protected void prepare() {
	}

	@Implementation
	protected void _start() {
		playing = true;
		Link l = link;
		if (l != null) {
			l.start();
		}
	}

	@Implementation
	protected void _stop() {
		playing = false;
		Link l = link;
		if (l != null) {
			l.stop();
		}
	}

	@Implementation
	protected void _release() {
		playing = false;
		GlnkNative.players.remove(ctx);
	}

	@Implementation
	protected boolean isPlaying() {
		return playing;
	}

	/** Pauses a recording: Play_Ctrl_Pause (2) to the device. */
	@Implementation
	protected int native_pause() {
		playing = false;
		Link l = link;
		return l == null ? -1 : l.remoteFileCtrl(2, 0);
	}

	/** Play_Ctrl_Resume (3). */
	@Implementation
	protected int native_resume() {
		playing = true;
		Link l = link;
		return l == null ? -1 : l.remoteFileCtrl(3, 0);
	}

	@Implementation
	protected int native_getCurrentPosition() {
		Link l = link;
		return l == null ? 0 : l.position();
	}

	/** A frame from the session (its thread): decoded here, shown on the main looper. */
	void onFrame(int codecId, byte[] frame) {
		final ShadowAViewRenderer r = renderer;
		if (!playing || r == null || codecId != Link.CODEC_MJPEG) {
			return;
		}
		final Bitmap picture = BitmapFactory.decodeByteArray(frame, 0, frame.length);
		if (picture == null) {
			return;
		}
		GlnkNative.post(new Runnable() {
			@Override
			public void run() {
				r.show(picture);
			}
		});
	}
}
