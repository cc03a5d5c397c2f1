/*
 * Decodes an 8-byte response made of two 4-byte integers, result then reserve, found after a
 * caller-given number of leading bytes. GetStructSize reports those 8 bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_T_REMOTE_CONTROL_SWITCH_RSP {
	

	
	
	public int result;
	public int reserve;
	public	_TLV_T_REMOTE_CONTROL_SWITCH_RSP()
	{
		  
	}
	
 
 
   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Integer.SIZE/Byte.SIZE);//result
		i+=(Integer.SIZE/Byte.SIZE);//reserve
		return i; 
		     		    			 
	 }

	/***************************************
	 * deserialize
	 * @param data
	 * 传递过来的字节数组 要现删掉前头
	 * @param iReadBefore
	 * 需要跳过的byte数量
	 * @return 此对象
	 * @throws IOException
	 **************************************/
	public static _TLV_T_REMOTE_CONTROL_SWITCH_RSP deserialize(byte[] data,int iReadBefore) throws IOException 
	{
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_T_REMOTE_CONTROL_SWITCH_RSP daHead=new _TLV_T_REMOTE_CONTROL_SWITCH_RSP();
	        MyUtil  m_util=new MyUtil();
	        // Logs the skip count at debug level before any reading.
	        Log.d("未知的iReadBefore参数", ""+iReadBefore);
	        // Advances the stream past iReadBefore bytes by reading them back into the same
	        // positions of data, which leaves their values unchanged.
	        dis.read(data, 0, iReadBefore);

	        byte testbyte[]=new byte[4];
	          
	     
	          // Both fields reuse the 4-byte buffer and pass through MyUtil.bytes2int; if fewer
	          // than 4 bytes remain, read does not throw and the buffer keeps bytes left from
	          // before.
	          dis.read(testbyte, 0, 4);
	          daHead.result = m_util.bytes2int(testbyte);          
	          dis.read(testbyte, 0, 4);
	          daHead.reserve=m_util.bytes2int(testbyte); 
	         
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	}		
}
