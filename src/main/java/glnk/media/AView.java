package glnk.media;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a live or played-back video is shown in: its renderer (AViewRenderer, or
 * AViewRenderer2) draws each frame in onDraw.
 */
public class AView extends View {
	private AViewRenderer renderer = null;
	private AViewRenderer2 renderer2 = null;

	public AView(Context context) {
		super(context);
	}

	public AView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAViewRender(AViewRenderer render) {
		renderer = render;
	}

	public void setAViewRender2(AViewRenderer2 render) {
		renderer2 = render;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer != null) {
			renderer.onRender(canvas);
		}
		if (renderer2 != null) {
			renderer2.onRender(canvas);
		}
	}
}
