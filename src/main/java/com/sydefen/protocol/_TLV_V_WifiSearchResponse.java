/*
 * Decodes a single 4-byte integer count with MyUtil.bytes2int after skipping iReadBefore leading
 * bytes; GetStructSize reports those 4 bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_WifiSearchResponse {
	
	  
	public int count;			//搜索到的Wifi数量
	

	public   _TLV_V_WifiSearchResponse()
	{
		 
	 
	}
	
	

   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Integer.SIZE/Byte.SIZE); //count

		return i; 
		     		    			 
	 }


  //反序列化

  public static _TLV_V_WifiSearchResponse deserialize(byte[] data,int iReadBefore) throws IOException 
  {
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_WifiSearchResponse daHead=new _TLV_V_WifiSearchResponse();
	        MyUtil  m_util=new MyUtil();
	        // Advances past iReadBefore bytes by copying them onto themselves in data.
	        dis.read(data, 0, iReadBefore);
 
            byte testbyte[]=new byte[4];
            // If fewer than 4 bytes remain, no exception is raised and count is built from a
            // partly filled buffer of zeros.
            dis.read(testbyte, 0, 4);
          	daHead.count=m_util.bytes2int(testbyte); 
             
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	   }
		
	
	
	
	
	

	
    
    
    
}
