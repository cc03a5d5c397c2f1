/*
 * Encodes a 40-byte lock request. It holds a 4-byte device ID, a fixed 32-byte password field,
 * channel and action bytes, and a 2-byte delay. The integer and short pass through MyUtil
 * conversion and a byte-order change. GetStructSize gives 4 + 32 + 1 + 1 + 2 = 40.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_Lock_Req {

	
	public int deviceId;			//设备ID， 更新报警状态时置0
	/**
	 * serialize writes exactly 32 bytes from this array, so unused bytes go out as their current
	 * values (zeros on a fresh object), and an array under 32 bytes makes serialize throw
	 * IndexOutOfBoundsException.
	 */
	public byte[] lockPwd = new byte[32];	    //锁密码
    public byte channel;				//占位插针,必须从0开始
    public byte action;
	public short lockdelay;
	
	
	
	public   _TLV_V_Lock_Req()
	{
		 
	}

	
	   public static int GetStructSize() 
	{
		 int i=0; 
		 i+=(Integer.SIZE/Byte.SIZE);//deviceId
		 i+=(Byte.SIZE/Byte.SIZE)*32;//lockPwd
				
		 i+=(Byte.SIZE/Byte.SIZE);//channel
		i+=(Byte.SIZE/Byte.SIZE);//action 
		i+=(Short.SIZE/Byte.SIZE);//lockdelay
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
	        
	        dos.write(lockPwd, 0, 32);
	        dos.writeByte(channel); 
	        dos.writeByte(action); 
	        // The short goes through short2bytes and a 2-byte order change, so it fills its 2-byte
	        // slot.
	        dos.write(m_util.ChangeByteOrder( m_util.short2bytes ( lockdelay ),2), 0, 2);
        
	        baos.close();
	        dos.close();
	        return baos.toByteArray();         	        
	 }
	 
	
	
	
}
