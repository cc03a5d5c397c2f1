/*
 * Decodes the reply to a talk request: a result and two audio ints, then seven shorts for the
 * audio format and reserves. deserialize skips iReadBefore bytes of data, then reads every field
 * in declaration order through a 4-byte scratch array converted by MyUtil.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_TalkResponse {
	public int result;
	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short frameInterval;
	public short audioreserve;
	public short reserve;
	
	/**
	 * Twelve bytes for the three ints plus fourteen for the seven shorts make 26; data must hold
	 * at least iReadBefore + 26 bytes for every field to come from the reply.
	 */
	public static int GetStructSize() {
        return 4 + //sizeof(unsigned int)
        		4 + //sizeof(unsigned int)
        		4 + //sizeof(unsigned int)
        		2 + //sizeof(unsigned short)
        		2 + //sizeof(unsigned short)
        		2 + //sizeof(unsigned short)
        		2 + //sizeof(unsigned short)
        		2 + //sizeof(unsigned short)
        		2 + //sizeof(unsigned short)
        		2; //sizeof(unsigned short)
    }

    public TLV_V_TalkResponse() {
    }
    
    public static TLV_V_TalkResponse deserialize(byte[] data,int iReadBefore) throws IOException {
    	byte[] bValue=data;
        ByteArrayInputStream bais = new ByteArrayInputStream(bValue);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_TalkResponse daHead = new TLV_V_TalkResponse();
        MyUtil m_util = new MyUtil();
        // The prefix is consumed by reading it over the same positions of data, so the next read
        // begins at result.
        dis.read(bValue, 0,iReadBefore);
        byte[] testbyte=new byte[4];
        dis.read(testbyte, 0,4);
        daHead.result=m_util.bytes2int(testbyte);
        dis.read(testbyte, 0,4);
        daHead.samplesPerSecond=m_util.bytes2int(testbyte);
        dis.read(testbyte, 0,4);
        daHead.audiobitrate=m_util.bytes2int(testbyte);
        // From here each read fills only the first 2 bytes of the 4-byte scratch array before
        // bytes2short; its last two bytes keep what the audiobitrate read left.
        dis.read(testbyte, 0,2);
        daHead.waveFormat=m_util.bytes2short(testbyte);       
        dis.read(testbyte, 0,2);
        daHead.channelNumber=m_util.bytes2short(testbyte); 
        dis.read(testbyte, 0,2);
        daHead.blockAlign=m_util.bytes2short(testbyte); 
        dis.read(testbyte, 0,2);
        daHead.bitsPerSample=m_util.bytes2short(testbyte); 
        dis.read(testbyte, 0,2);
        daHead.frameInterval=m_util.bytes2short(testbyte); 
        dis.read(testbyte, 0,2);
        daHead.audioreserve=m_util.bytes2short(testbyte); 
        dis.read(testbyte, 0,2);
        daHead.reserve=m_util.bytes2short(testbyte); 
        bais.close();
        dis.close();
        return daHead;
    }
}
