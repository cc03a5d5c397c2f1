/*
 * Parses a reply describing recorded media: result and data type bytes, 6 reserve bytes, duration
 * and a reserve int, a block of video settings, a block of audio settings and a final reserve int.
 * deserialize reads from offset iReadBefore of data in declaration order through one 6-byte
 * scratch array converted by MyUtil, 56 bytes in all.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VODINFORES {
	public byte result;
	public byte datatype;
	public byte[] reserve8 = new byte[6];
	public int duration;
	public int reserve32;
	public int codecId;
	public int videobitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth;
	public byte videoframeInterval;
	public byte videoreserve;
	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short audioframeInterval;
	public short audioreserve;
	public int reserve16;
	

	   public static int GetStructSize() {
	        // The fixed 20 counts the 16 bytes before codecId plus the trailing 4-byte reserve16;
	        // deserialize reads 16 bytes from codecId to videoreserve and 20 from samplesPerSecond
	        // to audioreserve.
	        return OWSP_AudioDataFormat.GetStructSize() + OWSP_VideoDataFormat.GetStructSize() + 20;
	    }	

		public static TLV_V_VODINFORES deserialize(byte[] data, int iReadBefore)throws IOException {
	        ByteArrayInputStream bis = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
	        DataInputStream dis = new DataInputStream(bis);
	        TLV_V_VODINFORES infores = new TLV_V_VODINFORES();
	        infores.result = dis.readByte();
	        infores.datatype = dis.readByte();
	        byte[] testbyte=new byte[6];
	        dis.read(testbyte, 0,6);
	        // The clone gives reserve8 its own copy, since testbyte is reused for every later
	        // field.
	        infores.reserve8=testbyte.clone();
	        MyUtil m_util = new MyUtil();
	        // testbyte is 6 bytes long, so the 4- and 2-byte reads that follow fill only its front
	        // and the rest keeps bytes from earlier reads.
	        dis.read(testbyte, 0,4);
	        infores.duration=m_util.bytes2int(testbyte);
	        dis.read(testbyte, 0,4);
	        infores.reserve32=m_util.bytes2int(testbyte);
	        dis.read(testbyte, 0,4);
	        infores.codecId=m_util.bytes2int(testbyte);
	        dis.read(testbyte, 0,4);
	        infores.videobitrate=m_util.bytes2int(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.width=m_util.bytes2short(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.height=m_util.bytes2short(testbyte);
	        
	        // These four video bytes are taken raw, with no MyUtil conversion.
	        infores.framerate=dis.readByte();
	        infores.colorDepth=dis.readByte();
	        infores.videoframeInterval=dis.readByte();
	        infores.videoreserve=dis.readByte();
	        
	        dis.read(testbyte, 0,4);
	        infores.samplesPerSecond=m_util.bytes2int(testbyte);
	        dis.read(testbyte, 0,4);
	        infores.audiobitrate=m_util.bytes2int(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.waveFormat=m_util.bytes2short(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.channelNumber=m_util.bytes2short(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.blockAlign=m_util.bytes2short(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.bitsPerSample=m_util.bytes2short(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.audioframeInterval=m_util.bytes2short(testbyte);
	        dis.read(testbyte, 0,2);
	        infores.audioreserve=m_util.bytes2short(testbyte);
	        // reserve16 is declared int and read as 4 bytes, the last field of the reply.
	        dis.read(testbyte, 0,4);
	        infores.reserve16=m_util.bytes2int(testbyte);
	        bis.close();
	        dis.close();
	        return infores;
	    }

}
