/*
 * Encodes an 8-byte alarm-control request. A 4-byte device ID passes through MyUtil's int
 * conversion and byte-order change, then channel, command, mode and reserve follow as one byte
 * each. GetStructSize gives the same 4 + 4 × 1 = 8 bytes that serialize writes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_AlarmControl {

	 

	
	public int deviceId;			//设备ID， 更新报警状态时置0
	public byte channel;				//占位插针,必须从0开始
	public byte command;			//打开关闭报警布防开关, 0x00-关闭; 0x01-打开
	public byte mode;				//选择打开或关闭手机还是设备的报警布防
	public byte reserve;				//占位插针
	
	
	public   _TLV_V_AlarmControl()
	{
	}


	
   public static int GetStructSize() 
	 {
		int i=0; 
		i+=(Integer.SIZE/Byte.SIZE);//deviceId
		 
		i+=(Byte.SIZE/Byte.SIZE);//channel
		i+=(Byte.SIZE/Byte.SIZE);//command
		i+=(Byte.SIZE/Byte.SIZE);//mode
		i+=(Byte.SIZE/Byte.SIZE);//reserve
		return i;
		 
     	 	
	 }
   
   
   public byte[] serialize() throws IOException 
   {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        MyUtil  m_util=new MyUtil();
	        //创建常规结构体字流
	        //deviceId
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes ( deviceId ),4), 0, 4);
	        // writeByte emits only the low 8 bits, so each byte field takes exactly one byte, in
	        // field order.
	        dos.writeByte(channel); 
	        dos.writeByte(command); 
	        dos.writeByte(mode); 
	        dos.writeByte(reserve); 
     
	        baos.close();
	        dos.close();
	        return baos.toByteArray();         	        
	 }
    
  
	
	
}
