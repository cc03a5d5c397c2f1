/*
 * Defines the fixed-size headers of a TCP message packet, along with related enums and constants.
 * _GooPacketHeader holds a 2-byte type and a 2-byte length, 4 bytes in all, and _GooPacketHeader4
 * adds a 4-byte second length for 8 bytes. Each deserialize skips size leading bytes and reads the
 * fields in order. Each serialize writes the same fields in the same order through MyUtil's byte
 * conversions.
 */
package com.sydefen.comm;

import common.util.MyUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 定义GooLinktcp消息包
 * 
 * */
public class SydeFenPack {
	/**
	 * Connection modes; ordinals follow declaration order, so inserting a constant shifts every
	 * later ordinal.
	 */
	public enum NetMode {
		INTMODE,// 内部

		DIRECTMODE,// 点对点直连
		FORWARDING_MODE,// 转发
		FORWARDING_BY_UDP,// 使用在线服务器转发 udp

		FORWARDING_BY_DS,// 通过路由转发

		TERMINA_INT,
		TERMINA_EXT,
		GUDP_HOLE_FAIL,
		GUDP_HOLE_SUCC,// 打洞成功
		FAILMODE,
		DEVICE_OFFLINE
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing SydeFenPack; its values are
	 * instance fields, not constants.
	 */
	class _GooConnectMode {

		int DIRECT_MODE = 0;
		int FORWARDING_MODE = 1;

	}

	public static class _GooPacketHeader {
		public short msgType;// 消息类型
		public short msgLength;

		/**
		 * Must equal the bytes serialize writes: 2 for msgType plus 2 for msgLength.
		 */
		public final static int GooPacketHeaderSIZE = 4;// 头的大小

		public static int GetStructSize() {
			return GooPacketHeaderSIZE;
		}

		/**
		 * size is the header's offset in data. Example: size 6 takes msgType from data[6..7] and
		 * msgLength from data[8..9], so data must hold at least size plus 4 bytes.
		 */
		public static _GooPacketHeader deserialize(byte[] data,
				int size) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooPacketHeader daHead = new _GooPacketHeader();
			MyUtil m_util = new MyUtil();

			// 跳过头之前的数据
			dis.read(data, 0, size);
			// The skip above reads the leading bytes back into the same positions of data, so the
			// array's contents do not change.
			byte[] testbyte = new byte[2];
			dis.read(testbyte, 0, 2);
			daHead.msgType = m_util.bytes2short(testbyte);
			// testbyte is reused, and this read overwrites both of its bytes before the second
			// conversion.
			dis.read(testbyte, 0, 2);
			daHead.msgLength = m_util.bytes2short(testbyte);
			bais.close();
			dis.close();
			return daHead;

		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			MyUtil m_util = new MyUtil();

			// Each field is converted with short2bytes and then run through ChangeByteOrder over
			// its own width, the same width deserialize reads back.
			dos.write(m_util.ChangeByteOrder(m_util.short2bytes(msgType), 2), 0,
					2);
			dos.write(
					m_util.ChangeByteOrder(m_util.short2bytes(msgLength), 2), 0,
					2);

			baos.close();

			// DataOutputStream.write passes bytes straight to baos, so toByteArray returns all of
			// them; closing a ByteArrayOutputStream has no effect on its contents.
			dos.close();

			return baos.toByteArray();

		}

	}

	public static class _GooPacketHeader4 {
		public short msgType;// 消息类型
		public short msgLength;
		public int msgLength2;
		/**
		 * Equals 2 + 2 + 4 bytes, matching the order in which serialize writes msgType, msgLength
		 * and msgLength2.
		 */
		public final static int GooPacketHeaderSIZE = 8;// 头的大小

		public static int GetStructSize() {
			return GooPacketHeaderSIZE;
		}

		/**
		 * Same offset rule as _GooPacketHeader plus four more bytes: with size 0, msgType comes
		 * from data[0..1], msgLength from data[2..3] and msgLength2 from data[4..7].
		 */
		public static _GooPacketHeader4 deserialize(byte[] data,
				int size) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooPacketHeader4 daHead = new _GooPacketHeader4();
			MyUtil m_util = new MyUtil();

			// 跳过头之前的数据
			dis.read(data, 0, size);
			byte[] testbyte = new byte[2];
			dis.read(testbyte, 0, 2);
			daHead.msgType = m_util.bytes2short(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.msgLength = m_util.bytes2short(testbyte);
			byte[] testbyte2 = new byte[4];
			dis.read(testbyte2, 0, 4);
			daHead.msgLength2 = m_util.bytes2int(testbyte2);

			bais.close();
			dis.close();
			return daHead;

		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			MyUtil m_util = new MyUtil();

			dos.write(m_util.ChangeByteOrder(m_util.short2bytes(msgType), 2), 0,
					2);
			dos.write(
					m_util.ChangeByteOrder(m_util.short2bytes(msgLength), 2), 0,
					2);
			dos.write(
					m_util.ChangeByteOrder(m_util.int2bytes(msgLength2), 4), 0,
					4);
			baos.close();

			dos.close();

			return baos.toByteArray();

		}

	}

	/**
	 * Message type values; both fit in the short msgType field of the headers.
	 */
	public class Define {
		public static final int DS_CLIENT_DATA = 0x0107;
		public static final int DS_LOGIN4CLIENT_RES = 0x0104;
	}
}
