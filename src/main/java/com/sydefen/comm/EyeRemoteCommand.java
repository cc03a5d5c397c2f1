package com.sydefen.comm;

/**
 * The PTZ commands of the live view, with the wire code that EyeVideoDecView sends for each.
 */
public enum EyeRemoteCommand {
	Stop(0), ZoomOut(5), ZoomIn(6), FocusInc(7), FocusDec(8), DirectUp(9), DirectDown(10),
	DirectLeft(11), DirectRight(12), ApertureInc(13), ApertureDec(14);

	private final int code;

	EyeRemoteCommand(int code) {
		this.code = code;
	}

	public int code() {
		return code;
	}
}
