/*
 * Decodes an 8-byte record holding a 2-byte TLV type and three 2-byte reserved values. Unlike the
 * other decoders in this package, it opens the stream at offset iReadBefore directly instead of
 * reading past the leading bytes. GetStructSize gives 2 + 3 × 2 = 8.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_NOTRECOGNIZE {

	
	
	public short tlvtye;//生成TLV数据项类型
	public short[] reserve16 = new short[3];
	
	
	
	public   _TLV_V_NOTRECOGNIZE()
	{
		   
	}
	
	

	
   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Short.SIZE/Byte.SIZE);//tlvtye 
		i+=(Short.SIZE/Byte.SIZE)*3;//reserve
				 
		return i; 
		     		    			 
	 }
	
 
    public static _TLV_V_NOTRECOGNIZE deserialize(byte[] data,int iReadBefore) throws IOException 
	{
	        // With 20 bytes of data and iReadBefore set to 12, the stream covers bytes 12 to 19,
	        // exactly one 8-byte record.
	        ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_NOTRECOGNIZE daHead=new _TLV_V_NOTRECOGNIZE();
	        MyUtil  m_util=new MyUtil();
	        // Sized 8, but only its first two bytes are refilled before each bytes2short
	        // conversion.
	        byte testbyte[]=new byte[8];
	        dis.read(testbyte, 0, 2);
            daHead.tlvtye=m_util.bytes2short(testbyte); 
	     
	          dis.read(testbyte, 0, 2);
	          daHead.reserve16[0] = m_util.bytes2short(testbyte);          
	          dis.read(testbyte, 0, 2);
	          daHead.reserve16[1]=m_util.bytes2short(testbyte); 
	         
	          dis.read(testbyte, 0, 2);
	          daHead.reserve16[2]=m_util.bytes2short(testbyte); 
	          
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	}	
	
    
    
    
}
