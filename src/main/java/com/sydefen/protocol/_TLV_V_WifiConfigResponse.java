/*
 * Decodes a 4-byte Wi-Fi configuration response of two shorts, result then reserve, starting
 * iReadBefore bytes into the data. GetStructSize returns 2 + 2 = 4.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_WifiConfigResponse {

	 

	
	public short result;				//0，成功；其他，失败
	public short reserve;				//占位插针
	
	
 
	public   _TLV_V_WifiConfigResponse()
	{
		 
		 
	}
	
 
	
    public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Short.SIZE/Byte.SIZE);//result
		i+=(Short.SIZE/Byte.SIZE);//reserve
	 
		return i;
		 
    			 
	 }

	//反序列化
	
	public static _TLV_V_WifiConfigResponse deserialize(byte[] data,int iReadBefore) throws IOException 
	{
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_WifiConfigResponse daHead=new _TLV_V_WifiConfigResponse();
	        MyUtil  m_util=new MyUtil();
	        // Skips the leading iReadBefore bytes by copying them onto themselves in data.
	        dis.read(data, 0, iReadBefore);
	        
	        
	        byte testbyte[]=new byte[2];
	          
	     
	          // Each short is decoded from the refilled 2-byte buffer; a read past the end returns
	          // -1 and leaves the earlier bytes in place.
	          dis.read(testbyte, 0, 2);
	          daHead.result = m_util.bytes2short(testbyte);          
	          dis.read(testbyte, 0, 2);
	          daHead.reserve=m_util.bytes2short(testbyte); 
	         
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	}
	
    
}
