/*
 * Serializes an audio format description into a 20-byte block: the ints samplesRate and bitrate,
 * then six shorts, each converted with int2bytes or short2bytes and reordered by ChangeByteOrder
 * before writing. The class offers no deserialize, so these fields are only written out.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//音频数据格式
public class OWSP_AudioDataFormat {
	public int samplesRate;		//采样率
	public int bitrate;  	//比特率
	public short waveFormat; 	//波形格式
	public short channelNumber; 	//通道数
	public short blockAlign; 	//块对齐
	public short bitsPerSample; 	//位深
	public short frameInterval; 	//帧间隔
	public short reserve; 	//保留字段
	/**
	 * 2 ints × 4 bytes + 6 shorts × 2 bytes = 20, equal to the length serialize returns.
	 */
	public static int GetStructSize()
	{
		return 20;
	}
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        common.util.MyUtil m_util = new common.util.MyUtil();
        
        
        // Write order fixes the layout: samplesRate lands at bytes 0-3 and reserve at 18-19, so
        // reordering these writes moves every later field.
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(samplesRate),4),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate),4),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(waveFormat),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(channelNumber),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(blockAlign),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(bitsPerSample),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(frameInterval),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2),0,2);

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
