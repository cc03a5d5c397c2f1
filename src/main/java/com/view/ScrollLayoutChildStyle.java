/*
 * Plain holder that pairs a child index with a width and a height.
 */
package com.view;

public class ScrollLayoutChildStyle {

	public int childIndex;
	public float width;
	public float height;
	public ScrollLayoutChildStyle(int index,float width,float height){
		this.childIndex = index;
		this.width = width;
		this.height = height;
	}
}
