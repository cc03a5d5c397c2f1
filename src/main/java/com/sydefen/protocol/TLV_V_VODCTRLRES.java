/*
 * Decodes an 8-byte playback control reply, result and command bytes then 6 reserve bytes, from
 * data starting at offset iReadBefore. GetStructSize returns 2 + 6 = 8.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VODCTRLRES {
	public byte result;
	public byte cmd;
	public byte[] reserve = new byte[6];
	
	public static int GetStructSize() {
        return 2 + //sizeof(BYTE)
                6; //sizeof(BYTE)
    }	

	public static TLV_V_VODCTRLRES deserialize(byte[] data, int iReadBefore)throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
        DataInputStream dis = new DataInputStream(bis);
        TLV_V_VODCTRLRES res = new TLV_V_VODCTRLRES();
        new MyUtil();
        // readByte throws EOFException if fewer than two bytes follow iReadBefore; the reserve
        // read after it copies up to 6 bytes without throwing.
        res.result = dis.readByte();
        res.cmd = dis.readByte();
        dis.read(res.reserve,0,6);
        bis.close();
        dis.close();
        return res;
    }

}
