/*
 * Callback contract for I-frame and P-frame bytes, device info messages and integer handler codes.
 */
package com.video.h264lt;

public interface p2pEventListener {
	
	public void onGetIFrameEvent(byte[] frameData,int offset,int frameDataLenth);

	public void onGetPFrameEvent(byte[] frameData,int offset,int frameDataLenth);

	public void onGetDvsInfoEvent(byte[] msgData,int msgType,int lenth);
	
	public void onGetHandlerMessage(int iMessage);
}
