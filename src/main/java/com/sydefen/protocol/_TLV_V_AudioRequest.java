/*
 * Encodes an 8-byte audio request. A 4-byte channel mask goes through MyUtil's int conversion and
 * byte-order change, followed by one audio-mode byte and three reserve bytes. GetStructSize
 * returns the matching 4 + 1 + 3 = 8.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_AudioRequest {

	
	public int channelMask; 
	
	// 每个位表示一个通道的音频方向, 0: 对讲时由云视通平台向设备传送音频数据;
	//			          1: 手机请求设备端向云视通平台传送自动
	
	public byte audioMode; 
	
	/**
	 * Sent as it stands; if this array is replaced with one shorter than 3 bytes, serialize throws
	 * IndexOutOfBoundsException.
	 */
	public byte[] reserve = new byte[3];


	public   _TLV_V_AudioRequest()
	{
		 
	}
	
	
	

	
	   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Integer.SIZE/Byte.SIZE);//channelMask
		i+=(Byte.SIZE/Byte.SIZE);//audioMode
		i+=(Byte.SIZE/Byte.SIZE)*3; 
		return i; 
		     		    			 
	 }
	
	 
	   public byte[] serialize() throws IOException 
	 {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        MyUtil  m_util=new MyUtil();
	        //创建常规结构体字流
	         
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (  channelMask  ),4), 0, 4);
	        dos.writeByte(audioMode);
	        dos.write(reserve, 0, 3);
		    
	        baos.close();
	        dos.close();
	        return baos.toByteArray();         	        
	 }
	 

	
	
	
}
