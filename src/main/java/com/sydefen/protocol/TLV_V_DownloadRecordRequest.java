/*
 * Builds the 268-byte body for a recorded-file download request: a four-byte device id, a 260-byte
 * file name field, then channel, command, mode and index bytes. Callers set the public fields and
 * then call serialize.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_DownloadRecordRequest
{
	public int	deviceId;
	public byte[] fileName;
	public byte	channelId;
	public byte	command;
	public byte	mode;
	public byte	index;

	public TLV_V_DownloadRecordRequest()
	{
		// serialize writes exactly 260 bytes from this array. A shorter replacement array makes it
		// throw IndexOutOfBoundsException, and a longer one is cut off.
		fileName = new byte[260];
	}
	
	public static int GetStructSize()
	{
		return 268;
	}
	
    public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
		// The id passes through MyUtil's int conversion and ChangeByteOrder, and only the first 4
		// bytes of that result are written.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.write(fileName, 0, 260);
		dos.writeByte(channelId);
		dos.writeByte(command);
		dos.writeByte(mode);
		dos.writeByte(index);
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }
    
}
