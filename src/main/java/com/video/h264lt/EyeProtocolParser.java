package com.video.h264lt;

import com.dorberio.adapter.EyeFrameData;
import com.sydefen.protocol.Command;
import com.sydefen.protocol.OWSP_VideoDataFormat;
import com.sydefen.protocol.OwspPacketHeader;
import com.sydefen.protocol.RCFG_TLV_HEAD;
import com.sydefen.protocol.StreamDataFormat;
import com.sydefen.protocol.TLV_V_DVSInfoRequest;
import com.sydefen.protocol.TLV_V_DeviceInfo;
import com.sydefen.protocol.TLV_V_LoginResponse;
import com.sydefen.protocol.TLV_V_StreamDataFormat;
import com.sydefen.protocol.TLV_V_SwitchChannelResponse;
import com.sydefen.protocol.TLV_V_StreamDataResponse;
import com.sydefen.protocol.TLV_V_VODCTRLRES;
import com.sydefen.protocol.TLV_V_VODINFORES;
import com.sydefen.protocol._TLV_V_VideoModeResponse;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads the OWSP packets of EyeProtocolPacker's format from a buffer, one packet a call, and
 * hands each TLV to its callback. Video frames split over START/MIDDLE/END TLVs are joined and
 * handed on whole. While paused, video is dropped; while audio is off, audio is dropped.
 */
public class EyeProtocolParser {

	public enum ParserState {
		/** One packet was read; call again for the next. */
		ParserStateSuc,
		/** The buffer holds no whole packet yet. */
		ParserStateWait,
		/** The bytes are no packet; the stream can't be read on. */
		ParserStateErrDate,
	}

	/** What a client transport does with the device's packets. */
	public interface EyeProtocolParserCallBack {
		/** The buffer held bytes that are no packet. */
		void ErronData();

		/** LOGIN_RSP: 1 ok, 2 user or password wrong, 5 too many users, 9 no such channel, 24 no video. */
		void OnLoginResponse(short result);

		void OnDVSInforRequest(int channelNumber, byte[] companyIdentity, byte[] equipmentIdentity, byte[] equipmentName);

		void OnChannelDataResponse(boolean result, byte channel);

		/** The frame info before each frame: its time (ms) and channel. */
		void OnVideoFrameInfo(long aTimeStamp, byte channelId);

		void OnVideoPFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen);

		void OnVideoIFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen);

		/** A frame that came in pieces, joined. */
		void OnVideoFrameData(byte[] videoBuffer, EyeFrameData.FrameType frameType);

		void OnStreamFormatInfo(StreamDataFormat stream_format);

		void onAudioInfo(long timestamp, byte channelId);

		void OnAudioData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen);

		/** TALK_RSP, a TLV_V_TalkResponse at iReadBeforeIndex. */
		void TalkResponse(byte[] data_Buf, int iReadBeforeIndex);

		/** VERSION_INFO from the device, a TLV_V_VersionInfoReponse at iReadBeforeIndex. */
		void OnVersionInfoResponse(byte[] data_Buf, int iReadBeforeIndex);

		void ChannelVideoResponse(boolean result);

		void onVodInfoResponse(VodInfoResponseFormat vodinfo, int fileEndtime);

		void onVodCtrlResponse(int result, int cmd);

		void onRecordPlay(int responsecodeSucc);

		void onRecordFileEnd(int size);

		void onChangeVideoModeRsp(int result, OWSP_VideoDataFormat vdfromat);
	}

	/** Sees every TLV before the callback does, with its value's place in the buffer. */
	public interface TlvListener {
		void onTlv(int type, byte[] buf, int offset, int len);
	}

	/** The format of a recording about to play (VODINFORES), its duration apart. */
	public static class VodInfoResponseFormat {
		public byte result;
		public byte datatype;
		public int codecId;
		public int videobitrate;
		public short width;
		public short height;
		public byte framerate;
		public byte colorDepth;
		public short videoreserve;
		public int samplesPerSecond;
		public int audiobitrate;
		public short waveFormat;
		public short channelNumber;
		public short blockAlign;
		public short bitsPerSample;
		public short frameInterval;
		public short audioreserve;
	}

	/** No packet is bigger; a larger length means the stream is lost. */
	private static final int MAX_PACKET = 4 * 1024 * 1024;

	private final EyeProtocolParserCallBack mCallBack;
	private TlvListener mTlvListener = null;
	private final MyUtil mUtil = new MyUtil();
	private boolean mAudio = true;
	private boolean mPause = false;
	private volatile boolean mStopped = false;
	private ByteArrayOutputStream mFrame = null;
	private EyeFrameData.FrameType mFrameType = EyeFrameData.FrameType.FrameI;

	public EyeProtocolParser(EyeProtocolParserCallBack callBack) {
		mCallBack = callBack;
	}

	public void setTlvListener(TlvListener listener) {
		mTlvListener = listener;
	}

	/** Whether audio TLVs go to the callback. */
	public void setAudio(boolean audio) {
		mAudio = audio;
	}

	/** While paused, video TLVs are dropped. */
	public void setPause(boolean pause) {
		mPause = pause;
	}

	/** After stop, parse reads nothing more. */
	public void stop() {
		mStopped = true;
	}

	/** Forgets a frame whose pieces were not all read. */
	public void reset() {
		mFrame = null;
	}

	/**
	 * Reads the packet at param's read position. The new read position (after the packet, or
	 * unchanged when it is not all there) is left in param.getNewPosRead().
	 */
	public ParserState parse(EyeParseParam param) {
		byte[] buf = param.getBuffer();
		int pos = param.getPosRead();
		int end = param.getPosWrite();
		param.setNewPosRead(pos);
		if (mStopped || buf == null) {
			return ParserState.ParserStateWait;
		}
		if (end - pos < OwspPacketHeader.GetStructSize()) {
			return ParserState.ParserStateWait;
		}
		int length;
		try {
			length = OwspPacketHeader.deserialize(buf, pos).packet_length;
		} catch (IOException e) {
			return ParserState.ParserStateWait;
		}
		if (length < 4 || length > MAX_PACKET) {
			mCallBack.ErronData();
			return ParserState.ParserStateErrDate;
		}
		int packetEnd = pos + 4 + length;
		if (packetEnd > end) {
			return ParserState.ParserStateWait;
		}
		int tlv = pos + OwspPacketHeader.GetStructSize();
		while (tlv + RCFG_TLV_HEAD.GetStructSize() <= packetEnd) {
			int type;
			int len;
			try {
				RCFG_TLV_HEAD head = RCFG_TLV_HEAD.deserialize(buf, tlv);
				type = head.type & 0xFFFF;
				len = head.len & 0xFFFF;
			} catch (IOException e) {
				break;
			}
			int value = tlv + RCFG_TLV_HEAD.GetStructSize();
			if (value + len > packetEnd) {
				mCallBack.ErronData();
				param.setNewPosRead(packetEnd);
				return ParserState.ParserStateErrDate;
			}
			if (mTlvListener != null) {
				mTlvListener.onTlv(type, buf, value, len);
			}
			onTlv(type, buf, value, len);
			tlv = value + len;
		}
		param.setNewPosRead(packetEnd);
		return ParserState.ParserStateSuc;
	}

	private int int32(byte[] buf, int off) {
		return mUtil.bytes2int(new byte[] { buf[off], buf[off + 1], buf[off + 2], buf[off + 3] });
	}

	private static byte[] copy(byte[] buf, int off, int len) {
		byte[] out = new byte[len];
		System.arraycopy(buf, off, out, 0, len);
		return out;
	}

	private void framePiece(byte[] buf, int off, int len, EyeFrameData.FrameType type, boolean start, boolean last) {
		if (start) {
			mFrame = new ByteArrayOutputStream();
			mFrameType = type;
		}
		if (mFrame == null || mFrameType != type) {
			return;
		}
		mFrame.write(buf, off, len);
		if (last) {
			byte[] frame = mFrame.toByteArray();
			mFrame = null;
			mCallBack.OnVideoFrameData(frame, type);
		}
	}

	private void onTlv(int type, byte[] buf, int off, int len) {
		try {
			switch (type) {
			case Command.TLV_T_LOGIN_RSP:
				mCallBack.OnLoginResponse(TLV_V_LoginResponse.deserialize(buf, off).result);
				break;
			case Command.TLV_T_VERSION_INFO:
			case Command.TLV_T_VERSION_INFO_RSP:
				mCallBack.OnVersionInfoResponse(buf, off);
				break;
			case Command.TLV_T_DEVICE_INFO:
				if (len >= TLV_V_DeviceInfo.GetStructSize()) {
					TLV_V_DeviceInfo info = TLV_V_DeviceInfo.deserialize(buf, off);
					mCallBack.OnDVSInforRequest(info.channleNumber, info.companyIdentity, info.equipmentIdentity,
							info.equipmentName);
				} else if (len >= TLV_V_DVSInfoRequest.GetStructSize()) {
					TLV_V_DVSInfoRequest info = TLV_V_DVSInfoRequest.deserialize(buf, off);
					mCallBack.OnDVSInforRequest(info.channleNumber, info.companyIdentity, info.equipmentIdentity,
							info.equipmentName);
				}
				break;
			case Command.TLV_T_STREAM_FORMAT_INFO:
				if (len >= TLV_V_StreamDataFormat.GetStructSize()) {
					mCallBack.OnStreamFormatInfo(new StreamDataFormat(TLV_V_StreamDataFormat.deserialize(buf, off)));
				}
				break;
			case Command.TLV_T_VIDEO_FRAME_INFO:
			case Command.TLV_T_VIDEO_FRAME_INFO_EX:
				if (!mPause && len >= 12) {
					mCallBack.OnVideoFrameInfo(int32(buf, off + 8) & 0xFFFFFFFFL, buf[off]);
				}
				break;
			case Command.TLV_T_VIDEO_IFRAME_DATA:
				if (!mPause) {
					mCallBack.OnVideoIFrameData(buf, off, len);
				}
				break;
			case Command.TLV_T_VIDEO_PFRAME_DATA:
				if (!mPause) {
					mCallBack.OnVideoPFrameData(buf, off, len);
				}
				break;
			case Command.TLV_T_VIDEO_IFRAME_DATA_START:
			case Command.TLV_T_VIDEO_IFRAME_DATA_MIDDLE:
			case Command.TLV_T_VIDEO_IFRAME_DATA_END:
				if (!mPause) {
					framePiece(buf, off, len, EyeFrameData.FrameType.FrameI, type == Command.TLV_T_VIDEO_IFRAME_DATA_START,
							type == Command.TLV_T_VIDEO_IFRAME_DATA_END);
				}
				break;
			case Command.TLV_T_VIDEO_PFRAME_DATA_START:
			case Command.TLV_T_VIDEO_PFRAME_DATA_MIDDLE:
			case Command.TLV_T_VIDEO_PFRAME_DATA_END:
				if (!mPause) {
					framePiece(buf, off, len, EyeFrameData.FrameType.FrameP, type == Command.TLV_T_VIDEO_PFRAME_DATA_START,
							type == Command.TLV_T_VIDEO_PFRAME_DATA_END);
				}
				break;
			case Command.TLV_T_AUDIO_INFO:
				if (mAudio && len >= 12) {
					mCallBack.onAudioInfo(int32(buf, off + 8) & 0xFFFFFFFFL, buf[off]);
				}
				break;
			case Command.TLV_T_AUDIO_DATA:
				if (mAudio) {
					mCallBack.OnAudioData(buf, off, len);
				}
				break;
			case Command.TLV_T_TALK_RSP:
				mCallBack.TalkResponse(buf, off);
				break;
			case Command.TLV_T_SWITCH_CHANNEL_RSP: {
				TLV_V_SwitchChannelResponse rsp = TLV_V_SwitchChannelResponse.deserialize(buf, off);
				mCallBack.OnChannelDataResponse(rsp.result == Command._RESPONSECODE_SUCC, rsp.currentChannel);
				break;
			}
			case Command.TLV_T_CHANNEL_VIDEO_RSP:
				mCallBack.ChannelVideoResponse(
						TLV_V_StreamDataResponse.deserialize(buf, off).result == Command._RESPONSECODE_SUCC);
				break;
			case Command.TLV_T_VODINFORES: {
				TLV_V_VODINFORES res = TLV_V_VODINFORES.deserialize(buf, off);
				mCallBack.onVodInfoResponse(vodInfo(res), res.duration);
				break;
			}
			case Command.TLV_T_VODCTRLRES: {
				TLV_V_VODCTRLRES res = TLV_V_VODCTRLRES.deserialize(buf, off);
				mCallBack.onVodCtrlResponse(res.result, res.cmd);
				break;
			}
			case Command.TLV_T_PLAY_RECORD_RSP:
				mCallBack.onRecordPlay(TLV_V_StreamDataResponse.deserialize(buf, off).result);
				break;
			case Command.TLV_T_RECORD_EOF:
				mCallBack.onRecordFileEnd(len >= 4 ? int32(buf, off) : 0);
				break;
			case Command.TLV_T_VIDEOMODE_RSP: {
				_TLV_V_VideoModeResponse rsp = _TLV_V_VideoModeResponse.deserialize(buf, off);
				mCallBack.onChangeVideoModeRsp(Command._RESPONSECODE_SUCC, rsp.videoFormat);
				break;
			}
			default:
				break;
			}
		} catch (IOException e) {
			mCallBack.ErronData();
		}
	}

	private static VodInfoResponseFormat vodInfo(TLV_V_VODINFORES res) {
		VodInfoResponseFormat f = new VodInfoResponseFormat();
		f.result = res.result;
		f.datatype = res.datatype;
		f.codecId = res.codecId;
		f.videobitrate = res.videobitrate;
		f.width = res.width;
		f.height = res.height;
		f.framerate = res.framerate;
		f.colorDepth = res.colorDepth;
		f.videoreserve = res.videoreserve;
		f.samplesPerSecond = res.samplesPerSecond;
		f.audiobitrate = res.audiobitrate;
		f.waveFormat = res.waveFormat;
		f.channelNumber = res.channelNumber;
		f.blockAlign = res.blockAlign;
		f.bitsPerSample = res.bitsPerSample;
		f.frameInterval = res.audioframeInterval;
		f.audioreserve = res.audioreserve;
		return f;
	}
}
