/*
 * Encodes a 12-byte video-mode request: device ID, channel, reserve and mode, in that order. Each
 * int and short goes through MyUtil conversion and a byte-order change sized 4 or 2. That gives 4
 * + 2 + 2 + 4 = 12 bytes, as GetStructSize reports.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_VideoModeRequest {
    
	public int deviceId;				//请求切换码流/通道的设备ID
	public short channel;				//通道号
	public short reserve;				//占位插件
	public int mode;				//设备数据发送模式

	
	
	public   _TLV_V_VideoModeRequest()
	{
	 
	 
	}
	
	
	
	
	
   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Integer.SIZE/Byte.SIZE);//deviceId
		i+=(Short.SIZE/Byte.SIZE);//channel
		i+=(Short.SIZE/Byte.SIZE);//reserve
		i+=(Integer.SIZE/Byte.SIZE);//mode
		return i; 
		     		    			 
	 }


    /**
     * The writes follow the field order counted in GetStructSize; the bytes carry no field tags,
     * so reordering the writes changes the wire layout.
     */
    public byte[] serialize() throws IOException 
    {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        MyUtil  m_util=new MyUtil();
	        //创建常规结构体字流
	        
	        //deviceId
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (deviceId ),4), 0, 4);
	        //channel
	        dos.write(m_util.ChangeByteOrder( m_util.short2bytes (channel ),2), 0, 2);
	        //reserve
	        dos.write(m_util.ChangeByteOrder( m_util.short2bytes (reserve ),2), 0, 2);
	        //mode
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (mode ),4), 0, 4);
 
	        //创建一切结束 并返回
	        baos.close();
	        dos.close();
	        return baos.toByteArray();
	        	        
	 }
	 
	
	
}
