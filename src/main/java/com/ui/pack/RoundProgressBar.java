/*
 * The constructor reads colours, sizes, max, the text flag and the style from layout attributes
 * once, falling back to light grey, green, 15, 5, 100, true and STROKE. setProgress() clamps and
 * stores the value and posts a redraw; onDraw() then paints the ring, the progress and the
 * percentage with one shared Paint.
 */
package com.ui.pack;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.briviren.ismsx.R;

/**
 * A round progress bar: a ring (roundColor) with the progress drawn over it (roundProgressColor)
 * as an arc (style STROKE) or a filled sector (FILL), and "n%" in the middle when
 * textIsDisplayable.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre is taken from the width alone and used for both axes, so the ring sits in a
		// square whose side is getWidth().
		float centre = getWidth() / 2f;
		// Pulling the radius in by half the stroke keeps the ring's outer edge inside the view:
		// width 100 and stroke 10 give centre 50 and radius 45.
		float radius = centre - roundWidth / 2;
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius);
		paint.setColor(roundProgressColor);
		// With max 100, progress 25 sweeps 90 degrees, drawn clockwise from the top because the
		// start angle is -90.
		float sweep = 360f * progress / max;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true draws a pie sector; nothing is drawn at zero progress.
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// The Paint is shared with the ring, so its stroke width and style are reset before
			// the text is drawn.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The percentage is truncated: progress 2 of max 3 shows 66%.
			String text = (int) (100f * progress / max) + "%";
			float textWidth = paint.measureText(text);
			// Half the text width moves the text left to centre it; half the text size moves the
			// baseline down to centre it roughly.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}

	/** Sets the progress, 0 to max (100 unless the layout says otherwise), and redraws. */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}
}
