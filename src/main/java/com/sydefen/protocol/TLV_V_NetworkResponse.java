/*
 * Decodes the 72-byte network settings record drawn in the block comment from a byte array, after
 * skipping iReadBefore leading bytes. The field order mirrors the request class that serializes
 * the same layout: device id, IPv4 address, host name, gateway, two DNS servers, subnet mask, four
 * ports, MAC, rate and IP mode. Numbers are built by MyUtil from one shared buffer, and address,
 * name and MAC bytes are copied as they arrive.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

/**
	----------------------------------------------------------------
	| ------------------------------------------------------------ |
	|  						Value部分										|
	| ------------------------------------------------------------ |
	|  deviceID (4bytes)													|
	| ------------------------------------------------------------ |
	|  IP(4bytes).															| 
	| ------------------------------------------------------------ |
	|  主机名(32Bytes)														|
	| ------------------------------------------------------------ |
	|  Gateway(4Bytes)														|
	| ------------------------------------------------------------ |
	|  DNS(4Bytes)															|
	| ------------------------------------------------------------ |
	|  DNS2(4Bytes)														|
	| ------------------------------------------------------------ |
	|  SubnetMask(4Bytes)													|
	| ------------------------------------------------------------ |
	|  TCPPort(2Bytes).													|
	| ------------------------------------------------------------ |
	|  UDPPort(2Bytes).													|
	| ------------------------------------------------------------ |
	|  HTTPPort(2Bytes).													|
	| ------------------------------------------------------------ |
	|  MobilePort(2Bytes)													|
	| ------------------------------------------------------------ |
	|  MAC(6Bytes)														|
	| ------------------------------------------------------------ |
	|  Rate(1Byte)														|
	| ------------------------------------------------------------ |
	|  动态（0）/静态IP（1).												|
	| ------------------------------------------------------------ |
	| ----------------------------------------------------------------
*/
public class TLV_V_NetworkResponse {
    public int deviceId;
    public byte[] hostIP;
    public byte[] hostName;
    public byte[] gateway;
    public byte[] dnsServer;
    public byte[] dnsServer2;
    public byte[] subnetMask;
    public short tcpPort;
    public short udpPort;
    public short httpPort;
    public short mobilePort;
    public byte[] mac;
    public byte bitrate;
    public byte IPMode;  //0说明DHCP，非零，为静态IP

  
	public TLV_V_NetworkResponse()
	{
		hostIP = new byte[4];
		hostName = new byte[32];
		gateway = new byte[4];
		dnsServer = new byte[4];
		dnsServer2 = new byte[4];
		subnetMask = new byte[4];
		mac = new byte[6];
		
	}
	
	public static int GetStructSize()
	{
		// Must equal what deserialize consumes: 4 + 5 x 4 + 32 + 4 x 2 + 6 + 2 = 72.
		return 72;
	}
	

    public static TLV_V_NetworkResponse deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		// The stream spans all of data, and the skip read that follows copies the leading bytes
		// onto their own positions, so the caller's array is unchanged.
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
		TLV_V_NetworkResponse daHead = new TLV_V_NetworkResponse();
		MyUtil m_util = new MyUtil();
		
		// skip the bytes in front of this value
		dis.read(data, 0, iReadBefore);
		// The buffer is four bytes wide for deviceId. The port reads below fill only its first two
		// positions before the whole array is passed to bytes2short.
		byte[] testbyte=new byte[4];

		dis.read(testbyte, 0, 4);
		daHead.deviceId= m_util.bytes2int(testbyte);	
		
		// Fixed-size arrays are filled straight from the stream, and if data ends early, read
		// leaves their remaining bytes zero instead of throwing.
		dis.read(daHead.hostIP, 0, 4);
		dis.read(daHead.hostName, 0, 32);
		dis.read(daHead.gateway, 0, 4);
		dis.read(daHead.dnsServer, 0, 4);
		dis.read(daHead.dnsServer2, 0, 4);
		dis.read(daHead.subnetMask, 0, 4);
		
		// Ports follow in TCP, UDP, HTTP and mobile order, two bytes each, matching the request
		// serializer.
		dis.read(testbyte, 0, 2);
		daHead.tcpPort= m_util.bytes2short(testbyte);	
		
		dis.read(testbyte, 0, 2);
		daHead.udpPort= m_util.bytes2short(testbyte);
		
		dis.read(testbyte, 0, 2);
		daHead.httpPort= m_util.bytes2short(testbyte);
		
		dis.read(testbyte, 0, 2);
		daHead.mobilePort= m_util.bytes2short(testbyte);
		
		dis.read(daHead.mac, 0, 6);
		// readByte throws EOFException if data ends before these last two bytes, unlike the array
		// reads above.
		daHead.bitrate = dis.readByte();	
		daHead.IPMode= dis.readByte();	

	
		bais.close();
		dis.close();
			
		return daHead;
    }
    
}
