/*
 * Reads a 10-byte reply body: a 2-byte result, then the current channel mask and a reserve as
 * 4-byte ints. deserialize views data from offset iReadBefore to its end, so the caller passes how
 * many bytes precede the body; GetStructSize gives 2 + 4 * 2 = 10.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SwitchChannelGroupResponse {
	public short result;
	public int currentChannelMask;
	public int reserve;
    
    public static int GetStructSize()
	{
		return 2 + //sizeof(unsigned short)
	     4 * 2; //sizeof(unsigned int)
	} 
    
    public static TLV_V_SwitchChannelGroupResponse deserialize(byte[] data, int iReadBefore)throws IOException  {
        byte[] bValue=data;
        // Because the stream itself starts at iReadBefore, no skip read is needed before the first
        // field.
        ByteArrayInputStream bais = new ByteArrayInputStream(bValue, iReadBefore, data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_SwitchChannelGroupResponse daHead = new TLV_V_SwitchChannelGroupResponse();
        MyUtil m_util = new MyUtil(); 
        // One 4-byte scratch array serves all three reads; the result read fills only its first 2
        // bytes.
        byte[] testbyte=new byte[4];
        dis.read(testbyte, 0,2);
        daHead.result=m_util.bytes2short(testbyte);  
        dis.read(testbyte, 0,4);
        daHead.currentChannelMask=m_util.bytes2int(testbyte);  
        dis.read(testbyte, 0,4);
        daHead.reserve=m_util.bytes2int(testbyte); 
        bais.close();
        dis.close();
        return daHead;
    }
}
