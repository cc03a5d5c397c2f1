/*
 * Serializes a 16-byte playback control request: command, data type and command value bytes, 5
 * reserve bytes, then start and end times as 4-byte ints passed through ChangeByteOrder. The
 * caller fills the public fields before calling serialize.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_VODCTRLREQ {
	public byte cmd;
	public byte datatype;
	public byte cmdValue;
	public byte[] reserve8 = new byte[5];
	public int starttime;
	public int endtime;

    public static int GetStructSize() {
        return 3 + //sizeof(BYTE)
                5 + //sizeof(BYTE)
                4 +//sizeof(int)
                4; //sizeof(int)
    }

    public byte[] serialize() throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	   	DataOutputStream dos = new DataOutputStream(baos); 
	   	MyUtil myUtil = new MyUtil();
	   	// write(int) sends only the low 8 bits, one byte per field.
	   	dos.write(cmd);
	   	dos.write(datatype);
	   	dos.write(cmdValue);
	   	dos.write(reserve8,0,5); 
	   	dos.write(myUtil.ChangeByteOrder(myUtil.int2bytes(starttime),4),0,4);
	   	dos.write(myUtil.ChangeByteOrder(myUtil.int2bytes(endtime),4),0,4);
        // No close is needed before this: DataOutputStream hands each write straight to baos, so
        // toByteArray already holds all 16 bytes.
        return baos.toByteArray();
    }
}
