/*
 * Stand-in for the glnk SDK's native AViewRenderer (outside code that can't be had): a
 * Robolectric shadow. It shows a decoded picture as the native side would: it asks the renderer
 * for its bitmap (prepareBitmap), draws the picture into it, posts it (postRender) and reports a
 * new video size (SURFACE_SET_VIDEO_SIZE).
 */
package standin.glnk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import glnk.media.AViewRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(AViewRenderer.class)
public class ShadowAViewRenderer {
	private static final int SURFACE_SET_VIDEO_SIZE = 5;
	@RealObject
	private AViewRenderer real;
	private Object ref;
	private ShadowGlnkPlayer player;
	private volatile int width = 0;
	private volatile int height = 0;

	@Implementation
	protected void native_setup(Object weakThis) {
		ref = weakThis;
		ReflectionHelpers.setField(real, "mNativeContext", GlnkNative.newId());
	}

	@Implementation
	protected int native_setPlayerRenderer(long playerId) {
		player = GlnkNative.players.get(playerId);
		if (player == null) {
			return -1;
		}
		player.renderer = this;
		return 0;
	}

	@Implementation
	protected int nativeLockRender() {
		return 0;
	}

	@Implementation
	protected int getVideoWidth() {
		return width;
	}

	@Implementation
	protected int getVideoHeight() {
		return height;
	}

	@Implementation
	protected void native_release() {
		if (player != null && player.renderer == this) {
			player.renderer = null;
		}
		player = null;
	}

	/** On the main looper: the picture into the renderer's bitmap, then onto the view. */
	void show(Bitmap picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		Bitmap target = ReflectionHelpers.callStaticMethod(AViewRenderer.class, "prepareBitmap",
				ClassParameter.from(Object.class, ref), ClassParameter.from(int.class, w), ClassParameter.from(int.class, h));
		if (target == null) {
			picture.recycle();
			return;
		}
		new Canvas(target).drawBitmap(picture, null, new Rect(0, 0, w, h), null);
		picture.recycle();
		boolean resized = w != width || h != height;
		width = w;
		height = h;
		ReflectionHelpers.callStaticMethod(AViewRenderer.class, "postRender", ClassParameter.from(Object.class, ref),
				ClassParameter.from(Bitmap.class, target));
		if (resized) {
			GlnkNative.callStatic(AViewRenderer.class, "postEventFromNative", ref, SURFACE_SET_VIDEO_SIZE, w, h, null);
		}
	}
}
