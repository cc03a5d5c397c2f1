/*
 * A SeekBar subclass that offers only the plain context constructor.
 */
package com.ui.pack;

import android.content.Context;
import android.widget.SeekBar;

public class ScaleSeekBar extends SeekBar {

	public ScaleSeekBar(Context context) {
		super(context);
	}
}
