/*
 * Serializes network settings into the 72-byte layout drawn in the block comment. The layout runs
 * through the device id, IPv4 address, 32-byte host name, gateway, two DNS servers, subnet mask,
 * four ports, MAC address, rate and IP mode. Address, name and MAC arrays are copied byte for
 * byte, while the device id and the four ports go through MyUtil conversion and ChangeByteOrder.
 * The network response class decodes the same layout, so changes to field order or widths have to
 * be made in both.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
public class TLV_V_Network {
    public int deviceId;
    public byte[] hostIP;
    public byte[] hostName;
    public byte[] gateway;
    public byte[] dnsServer;
    public byte[] dnsServer2;
    public byte[] subnetMask;
    /**
     * Ports are signed Java shorts. A value such as 8080 fits directly, but a port above 32767 has
     * to be assigned with a cast, for example (short) 50000 becomes -15536.
     */
    public short tcpPort;
    public short udpPort;
    public short httpPort;
    public short mobilePort;
    public byte[] mac;
    public byte bitrate;
    /**
     * The response class's field comment reads 0 as DHCP and any non-zero value as a static
     * address.
     */
    public byte IPMode;
    
  
	public TLV_V_Network()
	{
		// These sizes fix the layout. serialize writes exactly 4, 32, 4, 4, 4, 4 and 6 bytes from
		// these arrays and throws IndexOutOfBoundsException if any of them is replaced by a
		// shorter one.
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
		// 4 id bytes + 5 x 4 address bytes + 32 name bytes + 4 x 2 port bytes + 6 MAC bytes + 2
		// single bytes = 72.
		return 72;
	}
	
    public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		// Address bytes go out in array order with no reordering, so hostIP[0] is the first octet
		// sent.
		dos.write(hostIP, 0, 4);
		dos.write(hostName, 0, 32);
		dos.write(gateway, 0, 4);
		dos.write(dnsServer, 0, 4);
		dos.write(dnsServer2, 0, 4);
		dos.write(subnetMask, 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(tcpPort), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(udpPort), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(httpPort), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(mobilePort), 2), 0, 2);
		dos.write(mac, 0, 6);
		dos.writeByte(bitrate);
		dos.writeByte(IPMode);

		
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }
    
 
    
}
