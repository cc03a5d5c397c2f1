package com.video.h264lt;

import com.dorberio.adapter.OWSP_DateTime;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.protocol.Command;
import com.sydefen.protocol.LV_V_StopStreamDataRequest;
import com.sydefen.protocol.OWSP_AudioDataFormat;
import com.sydefen.protocol.OwspPacketHeader;
import com.sydefen.protocol.RCFG_TLV_HEAD;
import com.sydefen.protocol.TLV_V_AddChannelStreamRequest;
import com.sydefen.protocol.TLV_V_ChannelRequest;
import com.sydefen.protocol.TLV_V_LoginRequest;
import com.sydefen.protocol.TLV_V_LoginRequestEx;
import com.sydefen.protocol.TLV_V_PTZControlRequest;
import com.sydefen.protocol.TLV_V_SwitchChannelGroupRequest;
import com.sydefen.protocol.TLV_V_TalkRequest;
import com.sydefen.protocol.TLV_V_VODCTRLREQ;
import com.sydefen.protocol.TLV_V_VersionInfo;
import com.sydefen.protocol._TLV_V_AudioRequest;
import com.sydefen.protocol._TLV_V_Lock_Req;
import com.sydefen.protocol._TLV_V_VideoModeRequest;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the OWSP packets a client sends to a device. A packet is an OwspPacketHeader (length,
 * big-endian, counting every byte after the length field: the sequence and the TLVs; then the
 * sequence, little-endian) followed by TLVs, each an RCFG_TLV_HEAD (type and value length, u16
 * little-endian) and its value. Every builder returns the whole packet, or null when a field
 * does not fit.
 */
public class EyeProtocolPacker {
	/** The TLV that carries a transparent frame (TransParantData: 36-byte header and JSON). */
	public static final int TLV_T_TRANSPARENT_DATA = 0x3F1;
	/** The protocol version a client announces before logging in. */
	public static final short VERSION_MAJOR = 1;
	public static final short VERSION_MINOR = 2;
	/** The largest TLV value. */
	public static final int MAX_TLV_LEN = 0xFFFF;

	private EyeProtocolPacker() {
	}

	/** One packet of the given TLVs. */
	public static byte[] createPacket(int seq, int[] types, byte[][] values) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < types.length; i++) {
				byte[] v = values[i] == null ? new byte[0] : values[i];
				if (v.length > MAX_TLV_LEN) {
					return null;
				}
				RCFG_TLV_HEAD head = new RCFG_TLV_HEAD();
				head.type = (short) types[i];
				head.len = (short) v.length;
				body.write(head.serialize());
				body.write(v);
			}
			OwspPacketHeader header = new OwspPacketHeader();
			header.packet_length = 4 + body.size();
			header.packet_seq = seq;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(header.serialize());
			body.writeTo(out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** One packet of one TLV. */
	public static byte[] createPacket(int seq, int type, byte[] value) {
		return createPacket(seq, new int[] { type }, new byte[][] { value });
	}

	/** s in UTF-8, cut to fit len bytes with a zero after it. */
	private static byte[] fixed(String s, int len) {
		byte[] out = new byte[len];
		if (s != null) {
			byte[] b = s.getBytes();
			System.arraycopy(b, 0, out, 0, Math.min(b.length, len - 1));
		}
		return out;
	}

	private static byte[] versionInfo() throws IOException {
		TLV_V_VersionInfo version = new TLV_V_VersionInfo();
		version.versionMajor = VERSION_MAJOR;
		version.versionMinor = VERSION_MINOR;
		return version.serialize();
	}

	/** Bit n-1 for each 1-based channel n; 0 for none. */
	private static long channelMask(byte[] channels) {
		long mask = 0;
		if (channels != null) {
			for (byte ch : channels) {
				if (ch >= 1 && ch <= 32) {
					mask |= 1L << (ch - 1);
				}
			}
		}
		return mask;
	}

	/**
	 * Login of the new protocol: VERSION_INFO and LOGIN_REQ (TLV_V_LoginRequestEx) for the given
	 * 1-based channels and stream. deviceInfo, the stored device's description, is not sent.
	 */
	public static byte[] createUserPassPacket(String deviceInfo, String user, String password, byte[] channelGroup,
			int streamMode, int dataType, int seq) {
		try {
			TLV_V_LoginRequestEx login = new TLV_V_LoginRequestEx();
			login.encryptType = 0;
			login.userName = fixed(user, 32);
			login.password = fixed(password, 16);
			login.deviceId = 0;
			login.flag = 0;
			login.channelMask = channelMask(channelGroup);
			login.streamMode = (byte) streamMode;
			login.dataType = (byte) dataType;
			return createPacket(seq, new int[] { Command.TLV_T_VERSION_INFO, Command.TLV_T_LOGIN_REQ },
					new byte[][] { versionInfo(), login.serialize() });
		} catch (IOException e) {
			return null;
		}
	}

	/** Login of the old protocol (TLV_V_LoginRequest) for one 0-based channel. */
	public static byte[] createUserPassPacketOld(String deviceInfo, String user, String password, byte channel, int seq) {
		try {
			TLV_V_LoginRequest login = new TLV_V_LoginRequest();
			login.userName = fixed(user, 32);
			login.password = fixed(password, 16);
			login.deviceId = 0;
			login.flag = 0;
			login.channel = channel;
			return createPacket(seq, new int[] { Command.TLV_T_VERSION_INFO, Command.TLV_T_LOGIN_REQ },
					new byte[][] { versionInfo(), login.serialize() });
		} catch (IOException e) {
			return null;
		}
	}

	/** A PTZ command with its step (arg) on a channel. */
	public static byte[] createPtzPack(int cmd, byte channel, int arg, int seq) {
		try {
			TLV_V_PTZControlRequest ptz = new TLV_V_PTZControlRequest();
			ptz.deviceId = 0;
			ptz.channel = channel;
			ptz.cmdCode = (byte) cmd;
			ptz.size = (short) arg;
			return createPacket(seq, Command.TLV_T_CONTROL_REQ, ptz.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A PTZ command: ptzType 1 moves (step 4), 2 drives the lens (step 0), anything else stops.
	 * deviceInfo is not sent.
	 */
	public static byte[] createPtzPack(EyeRemoteCommand command, String deviceInfo, byte channel, int ptzType, int seq) {
		int step = ptzType == 1 ? 4 : 0;
		return createPtzPack(command.code(), channel, step, seq);
	}

	/** Switches the stream from one 0-based channel to another (new protocol: 1-based on the wire). */
	public static byte[] createChanSwitchPack(byte srcChan, byte destChan, int seq) {
		return chanSwitch((byte) (srcChan + 1), (byte) (destChan + 1), seq);
	}

	/** As createChanSwitchPack, for devices that count channels from 0. */
	public static byte[] createChanSwitchPackOld(byte srcChan, byte destChan, int seq) {
		return chanSwitch(srcChan, destChan, seq);
	}

	private static byte[] chanSwitch(byte src, byte dest, int seq) {
		try {
			TLV_V_ChannelRequest request = new TLV_V_ChannelRequest();
			request.sourceChannel = src;
			request.destChannel = dest;
			return createPacket(seq, Command.TLV_T_SWITCH_CHANNEL_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	/** Switches a group of 1-based channels for another. */
	public static byte[] createGroupChanSwitchPack(byte[] srcChan, byte[] destChan, int seq) {
		try {
			TLV_V_SwitchChannelGroupRequest request = new TLV_V_SwitchChannelGroupRequest();
			request.sourceChannelMask = channelMask(srcChan);
			request.destChannelMask = channelMask(destChan);
			return createPacket(seq, Command.TLV_T_SWITCH_CHANNEL_GROUP_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	/** Adds the streams of the given 1-based channels. */
	public static byte[] createAddChannelStreamPack(byte[] addChannel, byte dataType, int seq) {
		try {
			TLV_V_AddChannelStreamRequest request = new TLV_V_AddChannelStreamRequest();
			request.channelMask = channelMask(addChannel);
			request.dataType = dataType;
			return createPacket(seq, Command.TLV_T_CHANNEL_VIDEO_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	/** Stops the video and audio of the given 0-based channels. */
	public static byte[] createStopChannelStreamPack(byte videoChannel, byte audioChannel, int seq) {
		try {
			LV_V_StopStreamDataRequest request = new LV_V_StopStreamDataRequest();
			request.videoChannel = (byte) (videoChannel + 1);
			request.audioChannel = (byte) (audioChannel + 1);
			return createPacket(seq, Command.TLV_T_SUSPEND_CHANNEL_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	/** Lock (action 1) or unlock (0) with the lock password. */
	public static byte[] createLockPacket(String password, byte channel, byte action, int seq) {
		try {
			_TLV_V_Lock_Req request = new _TLV_V_Lock_Req();
			request.lockPwd = fixed(password, 32);
			request.deviceId = 0;
			request.channel = channel;
			request.action = action;
			return createPacket(seq, Command.TLV_T_LOCK_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] KeepAliveRequestPack(int seq) {
		return createPacket(seq, Command.TLV_T_KEEP_ALIVE_REQ, new byte[0]);
	}

	/** Asks for the device's audio (audioMode 1) or stops it (0). */
	public static byte[] AudioReqPack(int deviceId, byte audioMode, byte[] reserve, int seq) {
		try {
			_TLV_V_AudioRequest request = new _TLV_V_AudioRequest();
			request.channelMask = 0;
			request.audioMode = audioMode;
			request.reserve = reserve != null && reserve.length >= 3 ? reserve : new byte[3];
			return createPacket(seq, Command.TLV_T_AUDIO_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Starts (action 1) or stops (2) talking: TALK_REQ carries the TLV_V_TalkRequest and then the
	 * format of the audio the client will send (an OWSP_AudioDataFormat).
	 */
	public static byte[] TalkRequestReqPack(int deviceId, byte action, byte[] reserve, int samplesPerSecond,
			int audiobitrate, short waveFormat, short channelNumber, short blockAlign, short bitsPerSample,
			short frameInterval, short audioreserve, int seq) {
		try {
			TLV_V_TalkRequest request = new TLV_V_TalkRequest();
			request.deviceId = deviceId;
			request.action = action;
			if (reserve != null && reserve.length >= 3) {
				request.reserve = reserve;
			}
			OWSP_AudioDataFormat format = new OWSP_AudioDataFormat();
			format.samplesRate = samplesPerSecond;
			format.bitrate = audiobitrate;
			format.waveFormat = waveFormat;
			format.channelNumber = channelNumber;
			format.blockAlign = blockAlign;
			format.bitsPerSample = bitsPerSample;
			format.frameInterval = frameInterval;
			format.reserve = audioreserve;
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			value.write(request.serialize());
			value.write(format.serialize());
			return createPacket(seq, Command.TLV_T_TALK_REQ, value.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Talk audio of a channel (numbered as the caller does): AUDIO_INFO (the frame-info layout: channel, reserve,
	 * checksum, index, time in ms; all but the channel 0) and AUDIO_DATA.
	 */
	public static byte[] AudioInfoRequestPack(byte[] data, byte channel, int seq) {
		byte[] info = new byte[12];
		info[0] = channel;
		return createPacket(seq, new int[] { Command.TLV_T_AUDIO_INFO, Command.TLV_T_AUDIO_DATA },
				new byte[][] { info, data });
	}

	/**
	 * Plays a recording: the device ID, the file name (260 bytes), the start time (year u16,
	 * month, day, hour, minute, second, reserve), the 0-based channel, command, mode and 4
	 * reserve bytes.
	 */
	public static byte[] createPlayRecordReqPack(int deviceId, String fileName, OWSP_DateTime startTime, byte channel,
			byte command, byte mode, byte[] reserve, int seq) throws IOException {
		MyUtil util = new MyUtil();
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		value.write(util.ChangeByteOrder(util.int2bytes(deviceId), 4));
		value.write(fixed(fileName, 260));
		OWSP_DateTime t = startTime != null ? startTime : new OWSP_DateTime();
		value.write(util.ChangeByteOrder(util.short2bytes((short) t.m_year), 2));
		value.write(new byte[] { (byte) t.m_month, (byte) t.m_day, (byte) t.m_hour, (byte) t.m_minute,
				(byte) t.m_second, 0 });
		value.write(new byte[] { channel, command, mode, 0 });
		byte[] res = new byte[4];
		if (reserve != null) {
			System.arraycopy(reserve, 0, res, 0, Math.min(4, reserve.length));
		}
		value.write(res);
		return createPacket(seq, Command.TLV_T_PLAY_RECORD_REQ, value.toByteArray());
	}

	/** Controls a playing recording (cmd as RecPlayCtrl), asking for the span starttime..endtime in ms. */
	public static byte[] createVodctrlRequestPack(int cmd, int dataType, int cmdValue, byte[] reserve, int starttime,
			int endtime, int seq) throws IOException {
		TLV_V_VODCTRLREQ request = new TLV_V_VODCTRLREQ();
		request.cmd = (byte) cmd;
		request.datatype = (byte) dataType;
		request.cmdValue = (byte) cmdValue;
		if (reserve != null && reserve.length >= 5) {
			request.reserve8 = reserve;
		}
		request.starttime = starttime;
		request.endtime = endtime;
		return createPacket(seq, Command.TLV_T_VODCTRLREQ, request.serialize());
	}

	/** Asks for a video mode (OWSP_StreamType view mode) on a 0-based channel. */
	public static byte[] createVideoModePack(int deviceId, byte channel, short reserve, int mode, int seq) {
		try {
			_TLV_V_VideoModeRequest request = new _TLV_V_VideoModeRequest();
			request.deviceId = deviceId;
			request.channel = channel;
			request.reserve = reserve;
			request.mode = mode;
			return createPacket(seq, Command.TLV_T_VIDEOMODE_REQ, request.serialize());
		} catch (IOException e) {
			return null;
		}
	}
}
