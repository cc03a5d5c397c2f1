/*
 * Decodes a 4-byte lock response, two shorts named result and reverse, after skipping iReadBefore
 * leading bytes. GetStructSize returns the constant 4, which equals the two 2-byte reads.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_Lock_Rsp {

	
	public short result;				//0，成功；其他，失败
	public short reverse;				//占位插针,必须从0开始

	
	public   _TLV_V_Lock_Rsp()
	{
	 
	}
	
	
	
   public static int GetStructSize() 
	 {
		return 4;
		 
		 
      		    			 
	 }


	//反序列化
	
	public static _TLV_V_Lock_Rsp deserialize(byte[] data,int iReadBefore) throws IOException 
	{
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_Lock_Rsp daHead=new _TLV_V_Lock_Rsp();
	        MyUtil  m_util=new MyUtil();
	        // Skips iReadBefore bytes by reading them back into the same positions of data.
	        dis.read(data, 0, iReadBefore);
	        
	        
	        byte testbyte[]=new byte[2];
	          
	     
	          // If the data ends early, read returns -1 or fewer bytes without throwing, and the
	          // field is built from whatever the 2-byte buffer held.
	          dis.read(testbyte, 0, 2);
	          daHead.result = m_util.bytes2short(testbyte);          
	          dis.read(testbyte, 0, 2);
	          daHead.reverse=m_util.bytes2short(testbyte); 
	         
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	}
	
    
}
