/*
 * Packs a stop-stream request into four bytes: the video channel byte, the audio channel byte,
 * then the reserve short converted with short2bytes and passed through ChangeByteOrder.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//请求终止指定通道码流
public class LV_V_StopStreamDataRequest {
	public byte videoChannel;	//视频通道
	public byte audioChannel;	//音频通道
	public short reserve;		//预留字段		
	/**
	 * Matches the length serialize returns: 1 + 1 + 2 bytes.
	 */
	public static int GetStructSize()
	{
		return 4;
	}
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        common.util.MyUtil m_util = new common.util.MyUtil();
        
        dos.writeByte(videoChannel);
        dos.writeByte(audioChannel);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2),0,2);        
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
