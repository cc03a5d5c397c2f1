/*
 * Decodes one 68-byte Wi-Fi entry after skipping iReadBefore bytes: a 32-byte name, a 32-byte SSID
 * and a 4-byte signal level. GetStructSize returns 32 + 32 + 4 = 68. For consecutive entries
 * starting at offset 4, the third begins at 4 + 68 × 2 = 140.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_WifiInfo {
	public byte[] name = new byte[32];	    //Wifi名称 	
	public byte[] ssid = new byte[32];		//WIFI SSID
	public int level;			//WIFI 信号强度									
  
                           
                            
	
	public   _TLV_V_WifiInfo()
	{
		
	}

		
	
/*************************
 *  GetStructSize
 * 计算该结构体的长度
 **************************/
	   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Byte.SIZE/Byte.SIZE)*32;//name
		i+=(Byte.SIZE/Byte.SIZE)*32;// ssid
		 
		 i+=(Integer.SIZE/Byte.SIZE); //level

		return i; 
		     		    			 
	 }
	 
  
  //反序列化

  public static _TLV_V_WifiInfo deserialize(byte[] data,int iReadBefore) throws IOException 
  {
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_WifiInfo daHead=new _TLV_V_WifiInfo();
	        MyUtil  m_util=new MyUtil();
	        // Passes the stream over iReadBefore bytes by reading them back into the same
	        // positions of data.
	        dis.read(data, 0, iReadBefore);
	        
	        
	        // name and ssid are copied as raw bytes with no decoding or trimming, so any padding
	        // after the text stays in the arrays.
	        dis.read(daHead.name, 0, 32);
	        dis.read(daHead.ssid, 0, 32);
            byte testbyte[]=new byte[4];
            dis.read(testbyte, 0, 4);
          	daHead.level=m_util.bytes2int(testbyte); 
             
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	   }
		  
  
	
	
	
    
}
