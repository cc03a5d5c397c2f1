/*
 * Decodes a 12-byte alarm-control response after skipping iReadBefore bytes. The fields are the
 * device ID (4 bytes), the result (2), channel, status and mode (1 each) and three reserve bytes.
 * GetStructSize sums these as 4 + 2 + 3 + 3 = 12.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class _TLV_V_AlarmControlResponse {

	 

	
	public int deviceId;			//设备ID， 更新报警状态时置0
	public short result;				//0，成功；其他，失败
	public byte channel;				//通道号
	public byte status;				//0 - 关闭报警, 1 - 打开报警, 2 - 布防, 3 - 报警
	public byte mode;			//布防模式: 0-不布防;1-软防(手机);2-硬防(设备)
	/**
	 * Allocated here so deserialize can fill it in place; it is three bytes long.
	 */
	public byte[] reserve = new byte[3];	    //保留

	

 
	public   _TLV_V_AlarmControlResponse()
	{
	}
	
	
	
	
   public static int GetStructSize() 
	 {
		 int i=0; 
		i+=(Integer.SIZE/Byte.SIZE);//deviceId
		i+=(Short.SIZE/Byte.SIZE);//result
		 
		i+=(Byte.SIZE/Byte.SIZE);//channel 
		i+=(Byte.SIZE/Byte.SIZE);//status
		i+=(Byte.SIZE/Byte.SIZE);//mode
		i+=(Byte.SIZE/Byte.SIZE)*3;//reserve
		return i; 
		     		    			 
	 }

	//反序列化
	
	public static _TLV_V_AlarmControlResponse deserialize(byte[] data,int iReadBefore) throws IOException 
	{
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        DataInputStream dis = new DataInputStream(bais);
	        _TLV_V_AlarmControlResponse daHead=new _TLV_V_AlarmControlResponse();
	        MyUtil  m_util=new MyUtil();
	        // Steps the stream past iReadBefore leading bytes by copying them onto themselves in
	        // data.
	        dis.read(data, 0, iReadBefore);
	        
	        
	        byte testbyte[]=new byte[4];
	          
	     
	          dis.read(testbyte, 0, 4);
	          daHead.deviceId = m_util.bytes2int(testbyte);          
	          // The 4-byte scratch buffer is reused, and this read refreshes only its first two
	          // bytes for the 2-byte result.
	          dis.read(testbyte, 0, 2);
	          daHead.result=m_util.bytes2short(testbyte); 
	         
	          // Unlike read, readByte throws EOFException if the data ends here.
	          daHead.channel=dis.readByte(); 
	          daHead.status=dis.readByte();
	          daHead.mode=dis.readByte();
	          dis.read(daHead.reserve, 0, 3); 
	        
	          bais.close();
	          dis.close();  
	          return daHead;              	        	 	        	        	        
	}
   
   
    
}
