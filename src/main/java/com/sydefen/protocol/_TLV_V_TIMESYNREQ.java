/*
 * Encodes a 20-byte time-sync request. The istwelve byte and three reserve bytes come first, then
 * zone, dst, sec and usec as 4-byte integers passed through MyUtil conversion and byte-order
 * change. GetStructSize gives 1 + 3 + 4 × 4 = 20, the length serialize produces.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_TIMESYNREQ {

	 

	
	 public byte istwelve;
	 public byte[] reserve8 = new byte[3];
	 public int zone=0;
	 /**
	  * Package-private and initialised to 0, so it is written as 0 unless code in this package
	  * sets it.
	  */
	 int dst=0;
	 public int sec;
	 public int usec;
	
	public   _TLV_V_TIMESYNREQ()
	{
 
 
	}
	
	
	
	
 
		public byte[] serialize() throws IOException 
	 {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        MyUtil  m_util=new MyUtil();
	         
	        dos.writeByte(istwelve); 
	        // The three reserve bytes keep the integers that follow at offset 4; a reserve array
	        // under 3 bytes makes serialize throw.
	        dos.write(reserve8, 0, 3); 
		   
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes ( zone),4), 0, 4);
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (  dst ),4), 0, 4);
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes ( sec),4), 0, 4);
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes ( usec ),4), 0, 4);
		   
	        baos.close();
	        dos.close();
	        return baos.toByteArray();         	        
	 }
	 
	 
	 
	
	
	
	 public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Byte.SIZE/Byte.SIZE);//istwelve
		i+=(Byte.SIZE/Byte.SIZE)*3; 
		i+=(Integer.SIZE/Byte.SIZE);//zone
		i+=(Integer.SIZE/Byte.SIZE);//dst
		i+=(Integer.SIZE/Byte.SIZE);//sec
		i+=(Integer.SIZE/Byte.SIZE);// usec
		return i; 
		     		    			 
	 }
	 
	 
	
	
}
