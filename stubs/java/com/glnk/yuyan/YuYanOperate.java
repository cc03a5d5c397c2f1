/*
 * Stand-in for the glnk SDK's fish-eye ("yuyan") view library (outside code, native): the app only
 * gives it the view's height-to-width ratio, which it keeps.
 */
package com.glnk.yuyan;

public class YuYanOperate {
	private static final YuYanOperate sInstance = new YuYanOperate();
	private float y2xRatio = 1f;

	public static YuYanOperate getInstance() {
		return sInstance;
	}

	public void setY2xRatio(float ratio) {
		y2xRatio = ratio;
	}
}
