/*
 * Decodes a 24-byte video-mode response. It reads the device ID (4 bytes), then channel and
 * reserve (2 each), then a 16-byte block handed to OWSP_VideoDataFormat.deserialize at offset 0.
 * GetStructSize counts 4 + 2 + 2 + 16 = 24, taking the format block as fixed at 16 bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_VideoModeResponse {

	public int deviceId;				//请求切换码流/通道的设备ID
	public short channel;				//通道号
	public short reserve;				//占位插件
	
	
	
	public OWSP_VideoDataFormat videoFormat;
	
	
	public   _TLV_V_VideoModeResponse()
	{
		
	}
	
	
	
	
	
   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Integer.SIZE/Byte.SIZE);//deviceId
		i+=(Short.SIZE/Byte.SIZE);//channel
		i+=(Short.SIZE/Byte.SIZE);//reserve
		i+=16;//videoFormat
		return i; 
		     		    			 
	 }

	//反序列化
	
	public static _TLV_V_VideoModeResponse deserialize(byte[] data,int iReadBefore) throws IOException 
	{
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_VideoModeResponse daHead=new _TLV_V_VideoModeResponse();
	        MyUtil  m_util=new MyUtil();
	        // Passes over iReadBefore leading bytes by reading them into the same positions of
	        // data.
	        dis.read(data, 0, iReadBefore);
	        
	        
	        // Sized 16 so one buffer serves the 4- and 2-byte reads and then holds the whole
	        // format block.
	        byte testbyte[]=new byte[16];
	          
	     
	          dis.read(testbyte, 0, 4);
	          daHead.deviceId = m_util.bytes2int(testbyte);         
	          dis.read(testbyte, 0, 2);
	          daHead.channel=m_util.bytes2short(testbyte); 
	          dis.read(testbyte, 0, 2);
	          daHead.reserve=m_util.bytes2short(testbyte); 	     
	          
	          // The format block is copied into its own buffer, so the nested decoder sees it at
	          // offset 0 whatever iReadBefore was.
	          dis.read(testbyte, 0, 16);
	          daHead.videoFormat= OWSP_VideoDataFormat.deserialize(testbyte, 0) ;
	          
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	}
	 
	
	
}
