/*
 * Decodes a 38-byte preset entry from data after iReadBefore leading bytes: a four-byte device id,
 * a 32-byte name, then the pan-tilt-zoom node and preset id bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_PTZPresetInfo
{
	public int deviceId;
	public byte ptzNode;
	public byte presetId;
	public byte[] name;
	

	public TLV_V_PTZPresetInfo()
	{
		name = new byte[32];
	}
	
	public static int GetStructSize()
	{
		// 4 id bytes + 32 name bytes + 1 node byte + 1 preset byte = 38.
		return 38;
	}

	
    public static TLV_V_PTZPresetInfo deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
		TLV_V_PTZPresetInfo daHead = new TLV_V_PTZPresetInfo();
		MyUtil m_util = new MyUtil();
		
		// skip the bytes in front of this value
		dis.read(data, 0, iReadBefore);
		byte[] testbyte=new byte[4];
		// The id's bytes arrive before the name. Converting them after the name read still gives
		// the same value, because testbyte is not touched in between.
		dis.read(testbyte, 0, 4);
		dis.read(daHead.name, 0, 32);
		
		daHead.deviceId= m_util.bytes2int(testbyte);
		daHead.ptzNode= dis.readByte();
		daHead.presetId= dis.readByte();

		bais.close();
		dis.close();	
		return daHead;
    }
    
}
