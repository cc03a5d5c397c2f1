/*
 * Groups two ImageView references, image and deleted, for one view.
 */
package com.util;

import android.widget.ImageView;

public class GridViewHolder {
	public ImageView image;
	public ImageView deleted;
}
