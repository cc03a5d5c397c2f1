package com.sydefen.comm;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.codec.avc.FFmpegDecoder;
import com.velvano.G711;
import com.velvano.adpcm.adpcmAudio;
import com.velvano.g711adec;
import com.g726.endecode;
import com.dorberio.adapter.AudioData;
import com.dorberio.adapter.EyeAudioDataQueue;
import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.EyeFrameQueue;
import com.dorberio.adapter.RecordFile;
import com.sydefen.protocol.StreamDataFormat;
import com.sydefen.protocol.TLV_V_DeviceInfo;
import com.sydefen.protocol._TLV_T_REMOTE_CONTROL_SWITCH_RSP;
import com.sydefen.protocol._TLV_V_AudioRequest;
import com.sydefen.protocol._TLV_V_Lock_Req;
import com.sydefen.protocol._TLV_V_RCSwitchRequest;
import com.sydefen.protocol._TLV_V_VideoModeRequest;
import com.purplefrog.speexjni.FrequencyBand;
import com.purplefrog.speexjni.SpeexDecoder;
import com.purplefrog.speexjni.SpeexEncoder;
import com.video.avcodec.LysVideoDecode;
import com.video.h264lt.BMPImage;
import com.video.h264lt.EyeParseParam;
import com.video.h264lt.EyeProtocolPacker;
import com.video.h264lt.EyeProtocolParser;
import com.video.h264lt.GlobalUtil;
import com.video.h264lt.LysMarchH264Decoder;
import com.video.h264lt.VideoFrameInfor;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.EyeBuffer;
import common.util.Log;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.RecPlayCtrl;
import glnk.media.GlnkPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class EyeSourceTransNet extends EyeSourceTrans implements Handler.Callback, EyeProtocolParser.EyeProtocolParserCallBack{
	private static final String TAG = "EyeSourceTransNet";
	/**
	 * Capacity of the byte buffer handed to EyeProtocolParser in notifyRead (512 * 1024 = 524288
	 * bytes); createRawBuffer rebuilds it at this size after clearRawBuffer has dropped it.
	 */
	private static final int RawBufferSize = 512 * 1024;
	/**
	 * In requestNewSegment, once the decoded timestamp comes within this 2000 of
	 * mLastRequstEndTime, the next span of the recording is requested.
	 */
	private static int REST_FRAME_TIME=(int)(2*1000);
	/**
	 * In onDecodeFrame, only timestamp gaps strictly between 0 and this 5000 are used to pace
	 * recorded playback; larger gaps are only logged.
	 */
	private static int MAX_FRAME_TIME_INTERVAL=(int)(5*1000);
	/**
	 * What-codes for mHandler: ParseData starts the video thread, ParseAudioData runs
	 * onParseAudioData on the handler thread and ParseCheckFail moves the source into the error
	 * state.
	 */
	private class MsgInType
	{
		public static final int ParseData = 16;
		public static final int ParseAudioData = 17;
		public static final int ParseCheckFail = 18;
		public static final int ParseNotifyData = 19;
	}
	/**
	 * Compared with stream_format.codecId: GLNK_CODEC_H265 makes OnStreamFormatInfo pick the HEVC
	 * decoder, and CODEC_MJPEG makes onDecodeFrame use decodeFrame_mjpeg, which passes the frame
	 * bytes on without decoding them.
	 */
	public static final int GLNK_CODEC_H265 = 0x56565268;
	private static final int CODEC_MJPEG =  0x45464758;
	/**
	 * AUTH_RESULT is posted 1000 ms after a successful onAuthorized, and REQUEST_SEGMENT is posted
	 * from onSocketError to resend a playback span request; handleMessage handles both.
	 */
	public static final int AUTH_RESULT = 0x200;
	private static final int REQUEST_SEGMENT = 0x108;
	private static final int REQUEST_CONNECT = 0x109;
	private static final int REQUEST_STOP = 0x110;
	private Handler mHandler = null;
	/**
	 * Set to null by clearRawBuffer in several places, so notifyRead checks it before parsing and
	 * request() recreates it before every connection.
	 */
	private EyeBuffer mRawBuffer = null;
	private EyeProtocolParser mParser = null;
	private EyeParseParam param = null;
	private LysVideoDecode lysVideoDecode = null;
	
	private LysMarchH264Decoder    lysMarchH264Decode=null;
	private ByteBuffer mRGBBuffer = null;
	private byte []bufOut = null;
	/**
	 * The playback audio format is copied from the stream format in OnStreamFormatInfo and drives
	 * decoding and createAudio. The *Talk fields come from TalkResponse or onTalkingResp and drive
	 * createTalk.
	 */
	private short audioreserve;
	private short frameInterval;
	private short frameIntervalTalk;
	private short blockAlign;
	private short blockAlignTalk;
	private short bitsPerSample;
	private short bitsPerSampleTalk;
	private short channelNumber;
	private short channelNumberTalk;
	private short waveFormat;
	private short waveFormatTalk;
	private int audiobitrate;
	private int audiobitrateTalk;
	private int samplesPerSecond;
	private int samplesPerSecondTalk;
	private VideoFrameInfor mFrameInfo = null;
	private Bitmap mViewBitmap = null;
	private int mBitmapId = 0;
	private EyeFrameQueue mFrameQueue = null;
	private EyeAudioDataQueue mAudioQuese = null;
	private ByteBuffer mPCMBuffer = null;
	/**
	 * Set to true by each channel add, stop and switch request; only a failed
	 * OnChannelDataResponse sets it back to false.
	 */
	private boolean mSwitching = false;
	/**
	 * Version selects the packet layout. newVersion (1) and 0 use the new packers and 1-based
	 * channel numbers, oldVersion (2) uses the old packers, and OnVersionInfoResponse can move it
	 * between the two.
	 */
	private int Version = 1;
	private int newVersion = 1;
	private int oldVersion = 2;
	/**
	 * streamMode 0 asks startConnect for stream type 0 instead of 1, and streamMode 2 makes a
	 * successful login request recorded-file playback.
	 */
	private int streamMode = 1;
	private int dataType = 2;
	/**
	 * Copied from stream_format.dataType; setAudio turns on playback only when it is 1 or 2, or
	 * when a recording is being played.
	 */
	private byte returnDataType = 5;
	/**
	 * Chosen in OnStreamFormatInfo and reused by the decode methods when they re-create the
	 * decoder after a change in picture size.
	 */
	private int nCodecID = FFmpegDecoder.CODEC_ID_H264;
	/**
	 * Still null when the constructor body runs, so the constructor always takes the else branch
	 * and builds the path from external storage and the channel index.
	 */
	private String SaveFilePath = null;
	private boolean hasConnect = false;
	private boolean mPushToTalk = false;
	/**
	 * Loop flag for onParseData; setIsRunning(false) ends the video loop, and MyVideoThread then
	 * destroys the decoder.
	 */
	private boolean isRunning = true;
	private int initWidth = 0;
	private int initHeith = 0;
	private byte FrameChannelId;
	/**
	 * Used by MyDataSource.onVideoData: m_index is the last accepted frame index, and m_bKeyFrame
	 * forces frames to be dropped until the next I-frame after a gap in the indices.
	 */
	int m_index = 0;
	Boolean m_bKeyFrame = true;
	private int audioFormatTalk = 0;
	private int audioFormat = 0;
	int[] values = {48, 49, 50, 51};
	/**
	 * Counts setFishSetting calls.
	 */
	int flag = 0;
	private Thread audioThread = null;
	private MyVideoThread videoThread = null;
	/**
	 * Playback speed factor. writeVodCmd sets it to cmdValue for cmd 5 and to 1/cmdValue for cmd
	 * 6, and onDecodeFrame divides its sleep by it after a speed response; at 0.5 a 20 ms pause
	 * becomes 40 ms.
	 */
	private float lastCmdValue = 1.0f;
	/**
	 * Handler(this) binds to the Looper of the calling thread, so the constructor must run on a
	 * thread that has one, and handleMessage then runs there. channelGroup may be null;
	 * sendUserPass fills in a default when it is.
	 */
	public EyeSourceTransNet(final SourceIdentNet aIdent, final EyeSourceTransCallBack aListener, int mode,int datatype,int version,byte[] channelGroup)
	{
		super(aIdent, aListener);

		mHandler = new Handler(this);
		mRawBuffer = new EyeBuffer(RawBufferSize);
		mPCMBuffer = null;
		mRGBBuffer = null;
		mFrameQueue = new EyeFrameQueue();
		mAudioQuese = new EyeAudioDataQueue();
		streamMode = mode;
		dataType = datatype;
		Version = version;
		this.channelGroup = channelGroup;
		if(SaveFilePath != null)
		{
			File mFile = new File(SaveFilePath);
			if(mFile.exists())
			{
				
				mFile.delete();
			}
		}
		else
		{
			// For channel index 3 the path is the external storage directory followed by
			// "/3_Video".
			String mExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
			SaveFilePath = mExternalStorageDirectory + "/"
					+ getIdent().getChanIndex()
					+ "_Video";
		}
	}
	public static void WriteFrame2File(String fileName, byte[] content) {
		
	}
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
	/**
	 * Creates the buffer only when it is missing, so calling it twice keeps the existing bytes.
	 */
	private void createRawBuffer()
	{
		if(mRawBuffer == null)
		{
			mRawBuffer = new EyeBuffer(RawBufferSize);
		}
	}
	/**
	 * Empties and then drops the buffer, so any later parse has to wait for createRawBuffer or
	 * request().
	 */
	private void clearRawBuffer()
	{
		if(mRawBuffer != null)
		{
			mRawBuffer.clear();
		}
		
		mRawBuffer = null;
	}

	@Override
	public Bitmap getBitmap()
	{
		return createBitmap();
	}
	/**
	 * No YUV output exists here; callers get null and must use getBitmap.
	 */
	@Override
	public byte[] getYUVData() {
		return null;
	}
	@Override
	public int getBitmapId()
	{
		return mBitmapId;
	}
	
	/**
	 * Builds the parser and its parameter object once; it returns false only when construction
	 * throws, and an existing parser is kept as it is.
	 */
	private boolean initParser()
	{
		boolean bRet = true;
		if(mParser == null)
		{
			try 
			{
				mParser = new EyeProtocolParser(this);
				param = new EyeParseParam();
			} 
			catch (Exception e) 
			{
				bRet = false;
			}
		}

		return bRet;
	}
	
	/**
	 * Re-creates the video decoder for the codec and size. Both branches destroy the previous
	 * decoder first, so only one native decoder is alive. In the isNewDecode branch, exceptions
	 * from the decoder reach the caller; in the other branch they make the method return false and
	 * leave mFrameInfo unchanged.
	 */
	private boolean initDecoder(int codecID, int width ,int height)
	{
		boolean bRet = true;
		if(GlobalUtil.isNewDecode){
			destoryDecoder();
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			lysMarchH264Decode = new LysMarchH264Decoder(codecID, width ,height);
		
			
			lysMarchH264Decode.init();
			isInitVideoDecoder = true;
		}else{
			try 
			{
				destoryDecoder();
				if(!GlobalUtil.GLTEST)
				{
					lysVideoDecode = new LysVideoDecode(codecID);
					lysVideoDecode.init();
				}
				else
				{
					lysVideoDecode = new LysVideoDecode(codecID);
					lysVideoDecode.init();
				}
				
			} 
			catch (Exception e) 
			{
				return false;
			}
		}
		
		// Replacing mFrameInfo discards the previously recorded width and height; the decode
		// methods write them again after the next successful decode.
		mFrameInfo = new VideoFrameInfor();
		return bRet;
	}
	
	/**
	 * Same as the sized overload, but the decoder is built from the codec id alone.
	 */
	private boolean initDecoder(int codecID)
	{
		boolean bRet = true;
		if(GlobalUtil.isNewDecode){
			destoryDecoder();
			lysMarchH264Decode = new LysMarchH264Decoder(codecID);
			
			lysMarchH264Decode.init();
			isInitVideoDecoder = true;
		}else{
			try 
			{
				destoryDecoder();
				if(!GlobalUtil.GLTEST)
				{
					lysVideoDecode = new LysVideoDecode(codecID);
					lysVideoDecode.init();
				}
				else
				{
					lysVideoDecode = new LysVideoDecode(codecID);
					lysVideoDecode.init();
				}
				
			} 
			catch (Exception e) 
			{
				return false;
			}
		}
		
		mFrameInfo = new VideoFrameInfor();
		return bRet;
	}
	/**
	 * Releases the decoder that matches the current GlobalUtil.isNewDecode value and nulls the
	 * field, so a second call does nothing.
	 */
	private void destoryDecoder()
	{
		if(GlobalUtil.isNewDecode){
			if(lysMarchH264Decode != null)
			{
				lysMarchH264Decode.destroy();
				lysMarchH264Decode = null;
			}
		}else{
			if(!GlobalUtil.GLTEST)
			{
				if(lysVideoDecode != null)
				{
					lysVideoDecode.destroy();
					lysVideoDecode = null;
				}
			}
			else
			{
				if(lysVideoDecode != null)
				{
					lysVideoDecode.destroy();
					lysVideoDecode = null;
				}
			}
		}
		
	}

	/**
	 * Reloads the whole device store on every call, then looks up the record named by the ident;
	 * the result is null when no record matches. isGidDevice and isIPDevice call it each time, so
	 * every routing decision reloads the store.
	 */
	private EyeDeviceInfo getSourceIdentInfo(final SourceIdentNet ident)
	{
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());

		return info;
	}

	/**
	 * Does nothing when EyeNetMgr has no instance. Otherwise it reports the unconnected state,
	 * empties both queues, gives the parser a fresh raw buffer, restarts m_sequence at 1, waits
	 * again for an I-frame and starts the connection.
	 */
	@Override
	public void request() 
	{
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr == null)
			return;

		setState(EyeSourceTrans.TransState.TransStateUnconn);
		setErrCode(TransErrCode.ErrNone);
		notifyUpdateState();

		if(mFrameQueue != null)
		{
			mFrameQueue.clear();
		}

		if(mAudioQuese != null)
		{
			mAudioQuese.clear();
		}

		hasConnect = false;
		clearRawBuffer();
		createRawBuffer();
		m_sequence = 1;
		timeNow = 0;
		timeLast = 0;
		m_bGetIFrame=false;
		final SourceIdentNet ident = (SourceIdentNet) getIdent();

		getSourceIdentInfo(ident);
		startConnect();
	}
	
	@Override
	public void close() 
	{
		// The channel is stopped while holding the lock on this, so two concurrent close calls
		// cannot both stop and release it.
		synchronized (this) {
			if(mChannel!=null){
				stopConnect();
			}
		}
		setState(EyeSourceTrans.TransState.TransStateWait);
		setErrCode(TransErrCode.ErrNone);
		closeImpl();	
		notifyUpdateState();
		if(mHandler != null)
		{
			// Drops every pending message so that late connect, error or parse messages are not
			// handled after the source has been closed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Resets the queues, counters and PCM/RGB buffers and tells EyeNetMgr to close the socket. The
	 * raw buffer and parser are dropped only if no connection was ever made; otherwise they stay
	 * for reuse.
	 */
	private void closeImpl() 
	{
		if(mFrameQueue != null)
		{
			mFrameQueue.clear();
		}

		if(mAudioQuese != null)
		{
			mAudioQuese.clear();
		}

		
		m_sequence = 1;
		timeNow = 0;
		timeLast = 0;
		

		mPCMBuffer = null;
		mRGBBuffer = null;
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			netMgr.postSocketClose(ident);
			if(!hasConnect)
			{
				clearRawBuffer();
				mParser = null;
				param = null;
			}
			
			if(mHandler != null)
			{
				// 257 and 256 are the connected and socket-error codes that handleMessage handles;
				// ParseData would otherwise restart the video thread.
				mHandler.removeMessages(257);
				mHandler.removeMessages(256);
				mHandler.removeMessages(MsgInType.ParseData);
			}
		}		
	}
	/**
	 * Works only in TransStateRun, and only when the ident's own version equals newVersion (1).
	 * The EyeProtocolPacker packet is built and m_sequence advanced even when the UID path sends a
	 * TLV_V_AddChannelStreamRequest with a channel mask instead.
	 */
	public void	addChannelStream(byte[] addChannel, byte dataType)// 添加音视频码流  
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState)
		{
			return;
		}

		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			mSwitching = true;
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			if(ident .getVersion() == newVersion)//newVersion
			{
				byte[] packData = null;
					// Building the packet first means the sequence number is consumed on both
					// paths, so the packet path and the UID path stay in step.
					packData = EyeProtocolPacker.createAddChannelStreamPack(addChannel, dataType, m_sequence);
					m_sequence += 1;
					if(isGidDevice())
					{
							if(mChannel != null)
							{
								try {
									com.sydefen.protocol.TLV_V_AddChannelStreamRequest channel_request=new com.sydefen.protocol.TLV_V_AddChannelStreamRequest();
									for(int i = 0; i < addChannel.length; i++)
									{
										Log.e("add Channel[]", String.valueOf(addChannel[i]));
									}
									channel_request.channelMask = getChannelMask(addChannel);
									Log.e("add channelMask", String.valueOf(channel_request.channelMask));
									channel_request.dataType=dataType;
									mChannel.sendData(352, channel_request.serialize());
								} catch (IOException e) {
									e.printStackTrace();
								}	  
							}
					}
					else
					{
						netMgr.postSocketWrite(ident, packData, true);
					}
			}
		}
	}
	/**
	 * Same gating as addChannelStream. The UID path sends the channels 1-based, so channel 0 goes
	 * out as 1, and a byte value of 127 wraps to -128.
	 */
	public void stopChannelStream(byte videoChannel, byte audioChannel)// 关闭单路视频/音频请求
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState)
		{
			return;
		}

		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			mSwitching = true;
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			if(ident .getVersion() == newVersion)//newVersion
			{	
				byte[] packData = null;
				packData = EyeProtocolPacker.createStopChannelStreamPack(videoChannel, audioChannel, m_sequence);
				m_sequence += 1;
				if(isGidDevice())
				{
						if(mChannel != null)
						{
							try {
								com.sydefen.protocol.LV_V_StopStreamDataRequest channel_request=new com.sydefen.protocol.LV_V_StopStreamDataRequest();
								channel_request.videoChannel=(byte)(videoChannel + 1);
								channel_request.audioChannel=(byte)(audioChannel + 1);
								mChannel.sendData(66, channel_request.serialize());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
				}
				else
				{
					netMgr.postSocketWrite(ident, packData, true);
				}
			}
		}
	}
	/**
	 * New (1) or unknown (0) versions use the new switch packet; anything else uses the old
	 * layout. The UID path shifts both channel numbers to 1-based.
	 */
	public void chanSwitch(byte destChan)
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState)
		{
			return;
		}

		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			mSwitching = true;
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			byte srcChan = ident.getChanIndex();
			byte[] packData = null;
			if(Version == newVersion || Version == 0)//newVersion
			{
				packData = EyeProtocolPacker.createChanSwitchPack(srcChan, destChan, m_sequence);
			}
			else
			{
				packData = EyeProtocolPacker.createChanSwitchPackOld(srcChan, destChan, m_sequence);
			}

			m_sequence += 1;
			if(isGidDevice())
			{
					if(mChannel != null)
					{
						try {
							com.sydefen.protocol.TLV_V_ChannelRequest channel_request=new com.sydefen.protocol.TLV_V_ChannelRequest();
							srcChan += 1;
							destChan += 1;
							channel_request.sourceChannel=srcChan;
							channel_request.destChannel=destChan;
							mChannel.sendData(64, channel_request.serialize());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
			}
			else
			{
				netMgr.postSocketWrite(ident, packData, true);
			}
		}
	}
	
	// Bitmask of 1-based channel numbers; any channel below 1 yields all bits set
	public static long getChannelMask(byte[] channel)
	{
		// Example: channels {1, 3} give 1 + 4 = 5. Duplicates are added, not ORed, so {2, 2} gives
		// 4, the same mask as {3}; an empty array gives 0.
		long sum = 0;
		for(int i = 0 ; i < channel.length; i ++)
		{
			if(channel[i] < 1)
			{
				// Any value below 1, including bytes 128 to 255, which read as negative, sets all
				// 64 bits and ends the loop.
				sum = 0xFFFFFFFFFFFFFFFFL;
				break;
			}
			// The sum goes through a double. Channel 64 adds 2^63, which the cast to long clamps
			// to Long.MAX_VALUE, and larger channels clamp the same way.
			sum = (long) (sum + Math.pow(2,(double)channel[i] - 1));
		}
		return sum;
	}
	
	/**
	 * Sent only for protocol versions 1 and 0; on the UID path the source and destination groups
	 * go out as channel masks built by getChannelMask.
	 */
	public void chanGroupSwitch(byte[] srcChan, byte[] destChan)
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState)
		{
			return;
		}

		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			mSwitching = true;
			SourceIdentNet ident = (SourceIdentNet) getIdent();	
			if(Version == newVersion || Version == 0)//newVersion
			{
				byte[] packData = EyeProtocolPacker.createGroupChanSwitchPack(srcChan, destChan, m_sequence);
				m_sequence += 1;
				if(isGidDevice())
				{
					if(mChannel != null)
					{
						try {
							com.sydefen.protocol.TLV_V_SwitchChannelGroupRequest channel_request = new com.sydefen.protocol.TLV_V_SwitchChannelGroupRequest();
							channel_request.sourceChannelMask = getChannelMask(srcChan);
							channel_request.destChannelMask = getChannelMask(destChan);
							mChannel.sendData(350, channel_request.serialize());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					netMgr.postSocketWrite(ident, packData, true);
				}
			}
		}
	}
		
	/**
	 * The channel is made 1-based for versions 0 and 1. On the UID path, lockPwd must have room
	 * for the password bytes plus a terminating 0 byte.
	 */
	public void remoteLock(String password, int action)
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState)
		{
			return;
		}

		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			byte channel = ident.getChanIndex();
			if(Version == 0 || Version == 1)
				channel += 1;
			byte[] packData = EyeProtocolPacker.createLockPacket(password,channel, (byte)action, m_sequence);
			m_sequence += 1;
			if(isGidDevice())
			{
				if(mChannel != null)
				{
					try {
						_TLV_V_Lock_Req channel_request = new _TLV_V_Lock_Req();
						byte[] temp = password.getBytes();
						int length=password.length();
						for(int i=0;i<length;i++){
							channel_request.lockPwd[i]=temp[i];
						}
						channel_request.lockPwd[length]=0;
						channel_request.deviceId=0;
						channel_request.channel=channel;
						channel_request.action=(byte)action;

						mChannel.sendData(425, channel_request.serialize());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				netMgr.postSocketWrite(ident, packData, true);
			}
		}
	}
	/**
	 * Requires a stored device record, because the packet path embeds its device info. Direction
	 * commands use ptzType 1 and lens commands use ptzType 2; any other command leaves both cmd
	 * and ptzType at 0. The UID path sends the numeric cmd with the constant 4, while the packet
	 * path is built from the enum itself.
	 */
	public void remoteControl(final EyeRemoteCommand remoteCmd)
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState)
		{
			return;
		}

		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			deviceMgr.loadStoreAll();
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());

			if(info != null)
			{
				String devoceInfo = info.getDeviceInfo();
				byte channel = ident.getChanIndex();
				if(Version == newVersion || Version == 0)
					channel += 1;
				int ptzType = 0;
				int cmd = 0;
				switch(remoteCmd)
				{
				case DirectLeft:
					cmd = 11;
					ptzType = 1;
					break;
				case DirectRight:
					cmd = 12;
					ptzType = 1;
					break;
				case DirectUp:
					cmd = 9;
					ptzType = 1;
					break;
				case DirectDown:
					cmd = 10;
					ptzType = 1;
					break;
				case ApertureInc:
					cmd = 13;
					ptzType = 2;
					break;
				case ApertureDec:
					cmd = 14;
					ptzType = 2;
					break;
				case FocusInc:
					cmd = 7;
					ptzType = 2;
					break;
				case FocusDec:
					cmd = 8;
					ptzType = 2;
					break;
				case ZoomIn:
					cmd = 6;
					ptzType = 2;
					break;
				case ZoomOut:
					cmd = 5;
					ptzType = 2;
					break;
				default:
					break;
				}

				if(isGidDevice())
				{
					if(mChannel != null)
					{
						mChannel.sendPTZCmd(cmd, 4);
					}
				}
				else
				{
						byte packData[] = 
								EyeProtocolPacker.createPtzPack(remoteCmd, devoceInfo, channel, ptzType, m_sequence);
						m_sequence += 1;
						netMgr.postSocketWrite(ident, packData, true);
				}
				
			}
		}
	}

	/**
	 * Comes from the constructor and may be null; sendUserPass then sets it to the 1-based current
	 * channel, and with Version 0 it overwrites it on every login.
	 */
	private byte[] channelGroup;
	/**
	 * Builds the login packet from the stored user (with GlobalUtil.APP_USER_SUFFIX appended), the
	 * password and the device info, then posts it. Nothing is sent when there is no device record.
	 * It is called after connecting and again on message 259.
	 */
	private void sendUserPass()
	{
		final EyeNetMgr netMgr = EyeNetMgr.getInstance();

		if(netMgr != null)
		{
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			deviceMgr.loadStoreAll();
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());

			if(info != null)
			{
				String user = info.getUser() +  GlobalUtil.APP_USER_SUFFIX;
				String password = info.getPassword();
				byte channel = ident.getChanIndex();
				String devoceInfo = info.getDeviceInfo();

				byte[] packData = null;

				if(Version == newVersion || Version == 0)
				{
					// Example: channel index 2 with no group gives {3}, which is also saved on the
					// ident so that later requests use the same group.
					if(channelGroup == null)
					{
						channelGroup = new byte[]{(byte)(channel+1)};
						ident.setChannelGroupIndex(channelGroup);
					}
					if (Version == 0) {
						channelGroup = new byte[]{(byte)(channel+1)};
						ident.setChannelGroupIndex(channelGroup);
					}
					packData = EyeProtocolPacker.createUserPassPacket(devoceInfo, user, password,
							channelGroup , streamMode, dataType, m_sequence);
				}
				else
				{
					packData = EyeProtocolPacker.createUserPassPacketOld(devoceInfo, user, password,
							channel , m_sequence);
				}

				m_sequence += 1;
				netMgr.postSocketWrite(ident, packData, true);
			}
		}
	}

	/**
	 * While frames are still queued, the error is not applied and playback is reported as going
	 * on. Only an empty queue moves the source into the error state, stops the parser and notifies
	 * listeners.
	 */
	private void setTransError(int transErrCode)
	{
		if(mFrameQueue.getQueueSize()>0){  //视频流播放完缓存中的帧在改变Error状态
            if(GlobalUtil.DEBUG)
            	GLog.I(TAG,	"close socket but still playing ");
            onRecordPlay(1);
		} else {
			onRecordPlay(-1);
			setState(EyeSourceTrans.TransState.TransStateErr);
			setErrCode(transErrCode);
			closeImpl();
			if(mParser != null)
            {
                mParser.stop();
            }
			notifyUpdateState();		
		}
	}

	/**
	 * Runs on the thread that built mHandler. In any state other than Run or Unconn, every message
	 * is refused and the raw buffer and parser are dropped, so a closed or failed source stops
	 * consuming events.
	 */
	@Override
	public boolean handleMessage(Message msg) 
	{
		final EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState && EyeSourceTrans.TransState.TransStateUnconn != currentState)
		{
			clearRawBuffer();
			mParser = null;
			param = null;
			return false;
		}

		switch(msg.what)
		{
			case 257:
			{
				onSocketConnected();
			}
			break;
				
			case 256:
			{
				// During new-style recorded playback, socket errors are ignored while frames are
				// queued, so the buffered video finishes playing.
				if(getIsNewRecPlay() && mFrameQueue.getQueueSize() > 0){
					break;
				}
				int errCode = msg.arg1;
				onSocketError(errCode, msg.obj);
			}
			break;

			case 258:
			{
				notifyUpNetMode((String)msg.obj);
			}
			break;
			case 260:
			{
				notifyUpNetMode2((Integer)msg.obj);
			}
			break;
			case MsgInType.ParseData:
			{
                // ParseData is posted both after connecting and after the stream format arrives.
                // The isAlive check keeps an already running video thread from being started
                // twice.
                if(videoThread == null)
                {

                    final SourceIdentNet ident = (SourceIdentNet) getIdent();
                    EyeDeviceInfo info = getSourceIdentInfo(ident);
                    // Without a device record, no video thread is created and the message has no
                    // effect.
                    if (info == null) {
                        break;
                    }
                    String dUid = info.getUID();
                    if (GlobalUtil.XSJDDNS) {
                        int indextemp = dUid.indexOf("|");
                        if (indextemp != -1) {
                            dUid.substring(0, indextemp);
                        }
                    }
                    GLog.I("crash", " videoThread null");
                    videoThread = new MyVideoThread();
                }
                try{
                    GLog.I("crash", " videoThread  setPriority");
                    if(!videoThread.isAlive()){
                        videoThread.setPriority(Thread.NORM_PRIORITY - 1);
                        videoThread.start();
                        GLog.I("crash", " videoThread  setPriority start");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
			}
			break;
			
			case MsgInType.ParseAudioData:
			{
				onParseAudioData();
			}
			break;
			
			case MsgInType.ParseCheckFail:
			{
				setState(EyeSourceTrans.TransState.TransStateErr);
				setErrCode(TransErrCode.ErrCheckModeFail);
				notifyUpdateState();
			}
			break;
			
			// Clears the raw buffer, waits again for an I-frame and repeats the login on the same
			// connection.
			case 259:
			{
				mRawBuffer.clear();
				m_bGetIFrame = false;
				sendUserPass();
			}
			break;
			
			// Resends the playback span request until onRecordFileEnd sets mHasFileEnd. After more
			// than 5 attempts it also reports -1 through onRecordPlay, but requests continue;
			// after a seek it asks from the seek target instead of the last decoded frame.
			case REQUEST_SEGMENT:
			{
                if(!mHasFileEnd){
                    if(tempRequestCounts > 5){
                        onRecordPlay(-1);
                    }
                    tempRequestCounts++;

                    byte [] reverse = new byte [5];
                    if(!hasJumpFrame){
                        writeVodCmd(8,2,0,reverse,(int) (lastDecodeFrameTime),0);
                    } else {
                        writeVodCmd(8, 2, 0, reverse, (int) (mJumpStartTime), 0);
                    }
                }

			}
			break;
			// For recorded playback, this asks the device for the file named in
			// GlobalUtil.recorFile. Otherwise it compares the stored channel total with channelNum
			// reported by mChannel and saves the record when they differ. On channel 0 a reserve1
			// of 1 triggers notifyIsNewSDK.
			case AUTH_RESULT:
			{
				
				if(mChannel != null)
				{
					final SourceIdentNet ident = (SourceIdentNet) getIdent();
					if(ident.getPlayRecord()){
						RecordFile recorFile = GlobalUtil.recorFile;
						int test = mChannel.remoteFileRequest(recorFile.fileName);
						Log.d("Dev" , "remote file = " + recorFile.fileName + test);
					} else {
						EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
						deviceMgr.loadStoreAll();
						EyeDeviceInfo info=deviceMgr.getDeviceInfo(ident.getRecordName());
						if(info!=null){
							int channelTotal = info.getChanTotal();
							GLog.I(TAG, "info channelTotal = " + channelTotal);
							if(mChannel != null){
								int getRealTotal = (Integer) mChannel.getDeviceInfo().get("channelNum");
								GLog.I(TAG, "mChannel getRealTotal = " + getRealTotal + "info.getDeviceName() " + info.getDeviceName());
								// A reported total of 0 or less is ignored, so a missing count
								// never overwrites the stored one.
								if(getRealTotal > 0){
									if(channelTotal != getRealTotal){
										info.setChanTotal((byte)getRealTotal);
										notifyUpChannelNum(getRealTotal);
										deviceMgr.saveStore(info.getDeviceName());
									}
								}	
								
								String ss = (String) mChannel.getDeviceInfo().get("comid");
								GLog.I("March", "" + ss);
								int reserve1 = Integer.parseInt((mChannel.getDeviceInfo().get("reserve1")).toString());
								int reserve2 = Integer.parseInt((mChannel.getDeviceInfo().get("reserve2")).toString());
								if(reserve1 == 1 && ident.getChanIndex() == 0){
									GLog.I(TAG, "notifyIsNewSDK =============== ");
									notifyIsNewSDK();
								}
							}
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Order matters: the Run state must be set before initParser and the login, because
	 * handleMessage and notifyRead refuse work in other states. ParseData is posted last to start
	 * the video thread.
	 */
	private void onSocketConnected()
	{
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			setState(EyeSourceTrans.TransState.TransStateRun);
			notifyUpdateState();
			initParser();
			sendUserPass();
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			netMgr.postSocketUpdate(ident, 17, 0);
			hasConnect = true;
			postParseData(0);
		}
	}
	
	/**
	 * Maps socket error codes from message 256: 257 is a connection error, 258 and 259 end in a
	 * network error unless frames remain queued, and 260 closes and reconnects at once.
	 */
	private void onSocketError(int errCode, Object object)
	{
		switch (errCode) {
		case 257:
			setTransError(TransErrCode.ErrConn);		
			break;
		case 258:
			// Case 258 first tries to keep recorded playback going: it schedules REQUEST_SEGMENT
			// in 2 s and sleeps 500 ms on this thread, then continues into case 259 below.
			if(getIsNewRecPlay() && !mHasFileEnd && lastDecodeFrameTime < mfileEndTime&& tempRequestCounts < 5)
            {
	
                handler.sendEmptyMessageDelayed(REQUEST_SEGMENT, 2*1000);
                try {
                    Thread.sleep(1*500);
                    if(GlobalUtil.DEBUG){
                        GLog.I(TAG, "queue size = 0 ,and need to request more and sleep 500");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
		case 259:
			if(mFrameQueue.getQueueSize()>0){  //视频流播放完缓存中的帧在改变Error状态
                if(GlobalUtil.DEBUG)
                	GLog.I(TAG,	"ErrorWrite or errorRead continue playing ");
                onRecordPlay(1);
			}else {
				onRecordPlay(-1);
				setTransError(TransErrCode.ErrNetwork);
			}
			break;

		// Reconnects through request(), which resets the sequence counter and queues before
		// starting a new connection.
		case 260:
			closeImpl();
			request();
			break;

		default:
			
			break;
		}

	}
	
	/**
	 * Audio thread body. A first loop sizes the decoder buffers from one incoming frame, and a
	 * second loop decodes each queued frame by waveFormat and writes PCM to at, or to atByTalk
	 * when only the talk track exists. Both loops end when isAudio turns false, and the thread
	 * field is then cleared.
	 */
	private void onParseAudioData()
	{
		byte[] aAudioData = null;
		AudioData audioData = null;
		byte[] aPCMData = null;
		byte[] aSpeexData = new byte[38];
		short[] adpcmdecode = null;
		int adpcmIndex = 0;
		while(isAudio)
		{
			// For format 31257, the loop waits for a frame and allocates a 5120-byte PCM output
			// buffer once; a buffer kept from an earlier run is reused. The frame taken here is
			// not played.
			if(waveFormat == 31257 && mPCMBuffer == null)
			{
				audioData = mAudioQuese.get();
				if(audioData == null)
				{
					continue;
				}

				aAudioData = audioData.getFrameData();
				if(aAudioData == null)
				{
					continue;
				}

				try
				{
					mPCMBuffer = ByteBuffer.allocate(5120);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mPCMBuffer = null;
					continue;
				}
			}
			else if(waveFormat == 8 && adpcmIndex == 0)
			{
				// For format 8, adpcmdecode is sized at two samples per input byte of the frame
				// just taken; later frames must not be longer. Formats other than 31257 and 8
				// reach the break at once.
				audioData = mAudioQuese.get();
				if(audioData == null)
				{
					continue;
				}

				aAudioData = audioData.getFrameData();
				if(aAudioData == null)
				{
					continue;
				}
				
				try 
				{
					adpcmdecode = new short[aAudioData.length * 2];
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					adpcmIndex = 0;
					adpcmdecode = null;
					continue;
				}
			}
				// Reached only after allocation succeeded or when no allocation is needed; the
				// continues above keep waiting for a usable frame instead.
				break;

		}
		// Frames that queued up while the buffers were being sized are discarded, so playback
		// starts with current audio.
		if(mAudioQuese != null){
			if(mAudioQuese.size() > 0){
				mAudioQuese.clear();
			}
		}
		while(isAudio)
		{
			audioData = mAudioQuese.get();

			// Live streams sleep 300 ms when the queue is empty; new-style recorded playback polls
			// again at once.
			if(audioData == null)
			{
				if(getIsNewRecPlay()){
					continue;
				} else {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}

			aAudioData = audioData.getFrameData();
			if(aAudioData == null)
			{
				continue;
			}
			
			if(getIsNewRecPlay()){
				nextDecodeAudioTime = audioData.getTimeStamp();	
				// While recorded playback is paused, frames are still taken from the queue but
				// dropped, so audio does not back up during the pause.
				if(mPause){	
					continue;
				}
				if(lastDecodeAudioTime != 0){
					long audioDelta  = Math.abs(nextDecodeAudioTime) - Math.abs(lastDecodeAudioTime);
				}
				lastDecodeAudioTime =  nextDecodeAudioTime;
				// 如果播放完之后 就掉入空循环 继续验证
				if(nextDecodeAudioTime == 0)
				{
					// Frames stamped 0 are skipped during recorded playback.
					continue;
				}
			}
			
			// In push-to-talk mode, incoming audio is muted while the talk button is held.
			if(GlobalUtil.PTT && mPushToTalk){
				continue;
			}
			try{
				// Decoders by waveFormat: 31257 uses g711adec into mPCMBuffer, 31264 uses
				// endecode.g726Decode with up to four samples per byte, 31267 uses SpeexDecoder on
				// 38-byte chunks, 8 uses adpcmAudio and 31269 uses G711.ulaw2linear; 31268 plays
				// nothing.
				if(waveFormat == 31257)
				{	
					byte[] ad = new byte[audioData.getFrameData().length];
					if(ad != null && ad.length >= 1){
						System.arraycopy(audioData.getFrameData(), 0, ad, 0, audioData.getFrameData().length);
						ByteBuffer audioBuffer = ByteBuffer.wrap(ad);
						if(audioBuffer != null){
								int length = g711adec.DecodeOneFrame(0, audioBuffer, mPCMBuffer);
								if(length > 0)
								{
									aPCMData = new byte[length];
									mPCMBuffer.get(aPCMData, 0, length);
									if(at != null){
										at.write(aPCMData, 0, length);
										if(GlobalUtil.DEBUG)
											GLog.I(TAG, " AudioTrack write   +++++++++++++++++++" + length);
									} else if (atByTalk != null){
										atByTalk.write(aPCMData, 0, length);	
									}
								}
						}
					}
				}
				else if(waveFormat == 31264)
				{
					// The output array allows four 16-bit samples for each input byte, and the
					// decoder's return value tells how many are written.
					short [] amp = new short[aAudioData.length * 4];
					int result = endecode.g726Decode(amp, aAudioData, aAudioData.length);

					if(result > 0)
					{
						if(at != null){
							at.write(amp, 0, result);
						} else if(atByTalk != null){
							atByTalk.write(amp, 0, result);
						}
					}
				}
				else if(waveFormat == 31267)
				{
					for(int i=0;i<10;i++)
					{
						try
						{
							// Up to 10 chunks of 38 bytes. Example: for a 100-byte frame, chunks
							// at 0 and 38 decode; the chunk at 76 would need 114 bytes, so
							// arraycopy throws and the catch skips it; at 114 the loop breaks.
							if(aAudioData.length<i*38)
								break;

							System.arraycopy(aAudioData, i*38, aSpeexData, 0,38);

							short[] speexdecode = SpeexDecoder.decode(aSpeexData);
							if(speexdecode != null)
							{
								if(at != null){
									at.write(speexdecode, 0,speexdecode.length);
								} else if(atByTalk != null){
									atByTalk.write(speexdecode, 0,speexdecode.length);
								}
							}
						}
						catch (IndexOutOfBoundsException e)
						{
							e.printStackTrace();
						}
					}
				}
				else if(waveFormat == 31268)
				{

				}
				else if(waveFormat == 8)
				{
					int result = adpcmAudio.adpcm_decoder2(aAudioData, adpcmdecode, aAudioData.length);

					if(at != null){
						at.write(adpcmdecode, 0,result);
					} else if(atByTalk != null){
						atByTalk.write(adpcmdecode, 0,result);
					}
				}else if(waveFormat == 31269){
					short[]sdata = G711.ulaw2linear(aAudioData, aAudioData.length);
					if(at != null){
						at.write(sdata, 0,sdata.length);
					} else if(atByTalk != null){
						atByTalk.write(sdata, 0,sdata.length);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Clearing the field lets postParseAudioData build a new Thread next time, since a
		// finished Thread cannot be started again.
		audioThread = null;		
	}
	/**
	 * Video thread loop: decodes one frame per pass. Live streams sleep 20 ms between passes,
	 * while recorded playback relies on onDecodeFrame's own timestamp pacing. Exceptions are
	 * caught for each pass so the loop survives a bad frame.
	 */
	private void onParseData() 
	{
		while(isRunning)
		{
			try {
				onDecodeFrame();
				

				if(!getIdent().getPlayRecord()){
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} 
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses every complete packet in mRawBuffer, feeding frames to the On* callbacks.
	 */
	public void notifyRead()
	{
		EyeSourceTrans.TransState currentState = getState();
		if(EyeSourceTrans.TransState.TransStateRun != currentState && EyeSourceTrans.TransState.TransStateUnconn != currentState)
		{
			return;
		}
		
		if(mParser == null || mRawBuffer == null || param == null)
		{
			return;
		}

		// Only TransStateRun reaches the parser: Unconn passes the first check but drops the
		// buffer and parser here, and a later request() or close rebuilds them.
		final EyeSourceTrans.TransState transState = getState();
		if(transState == EyeSourceTrans.TransState.TransStateErr || transState == EyeSourceTrans.TransState.TransStateUnconn)
		{
			clearRawBuffer();
			mParser = null;
			param = null;
			if(GlobalUtil.DEBUG)
				Log.e(TAG, "clearRawBuffer1");
			return;
		}
		
		// Compaction moves unread bytes to the front when the buffer asks for it, making room for
		// new reads.
		boolean needCompact = mRawBuffer.needCompact(); 
		if(needCompact)
		{
			mRawBuffer.compact();
		}

		EyeProtocolParser.ParserState state = EyeProtocolParser.ParserState.ParserStateSuc;
		mParser.reset();
		int posRead = 0;
		// The write position is read once, so bytes appended during this loop are parsed on the
		// next call.
		int posWrite = mRawBuffer.posWrite();
		while(state == EyeProtocolParser.ParserState.ParserStateSuc)
		{
			posRead = mRawBuffer.posRead();
			param.setBuffer(mRawBuffer.array(), posRead, posWrite);
			// Each successful parse consumes one packet and moves posRead forward; the loop stops
			// at the first state other than ParserStateSuc, such as an incomplete packet.
			state = mParser.parse(param);
			posRead = param.getNewPosRead();
			mRawBuffer.setPosRead(posRead);
		}

		// A date error from the parser puts the source into the error state without notifying
		// listeners.
		if(state == EyeProtocolParser.ParserState.ParserStateErrDate)
		{
			setState(EyeSourceTrans.TransState.TransStateErr);
		}
		
		return;
	}

	/**
	 * Parser callback for bad data: all buffered bytes are dropped, and parsing restarts with the
	 * next bytes received.
	 */
	@Override
	public void ErronData(){
		mParser.reset();
		mRawBuffer.clear();
	}
	/**
	 * HTTP GET that returns the body as bytes sized from Content-Length. It returns null for a
	 * status other than 200, a length of 0 or less, a bad URL or an I/O error.
	 */
	private byte[] getString(String aUrl)
	{
		byte[] bout = null;
		try 
		{
			URL url = new URL(aUrl);
			HttpURLConnection http_get = (HttpURLConnection) url.openConnection();
			if (http_get.getResponseCode() == 200) 
			{
				int length = http_get.getContentLength();
				if (length <= 0) 
				{
					return bout;	
				}
				bout = new byte[length];
				InputStream is = http_get.getInputStream();
				is.read(bout);
				return bout;
			}
			
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		return null;
	}
	
	private void postParseData(long delayMills)
	{
		mHandler.sendEmptyMessageDelayed(MsgInType.ParseData, delayMills); 
	}
	
	/**
	 * Builds the audio thread only if none exists and starts it only while isAudio is true.
	 * Starting a thread that is already running throws, and the empty catch absorbs that, so
	 * repeated calls are harmless.
	 */
	private void postParseAudioData(int delayMills)
	{
		if(audioThread == null)
		{
			
			audioThread = new Thread(new Runnable(){
				@Override
				public void run() {
					onParseAudioData();				
				}
			},"Audio Thread");
		}
		
		if(isAudio){
			try 
			{
				audioThread.start();
			} 
			catch (Exception e) 
			{
				
			}
		}
	}
	
	
	/**
	 * firstFrameTime and frameNum are reset on the first I-frame; decodeNum counts every pass of
	 * onDecodeFrame, including passes with an empty queue.
	 */
	long firstFrameTime;
	long lastDecodeTime;
	int decodeNum;
	int frameNum;
	long timeTemp = 0;
	/**
	 * Milliseconds per frame for live pacing: 40 (25 fps) until OnStreamFormatInfo sets 1000 /
	 * fps.
	 */
	long FrameDelay = 40;
	long FrameDelaytest = 40;
	/**
	 * Counts I-frames taken from the queue for decoding.
	 */
	private int mIFrameDecodeNum =  0;
	/**
	 * Timestamps of the last paced frame and of the frame being decoded; recorded playback uses
	 * their difference to space frames and to resume or retry span requests.
	 */
	private long lastDecodeFrameTime = 0;
	private long nextDecodeFrameTime = 0;
	private boolean isDecodeFirstFrame = false;
	
	/**
	 * Takes one frame from the queue and decodes it with the decoder chosen by codec and
	 * GlobalUtil.isNewDecode. Recorded playback is then paced by frame timestamps, and live video
	 * by FrameDelay. It returns false when paused after a seek, when the queue is empty, or when
	 * decoding fails.
	 */
	private boolean onDecodeFrame()
	{
		// While paused after a seek, no frames are taken, so the queue keeps the frames that
		// arrive after the seek.
		if(mPause && hasJumpFrame){
			return false;
		}
		
		// An empty queue after the end of the file reports the file end time as the position and
		// ends playback with a network error. Any queued frame resets the span retry counter.
		if(mFrameQueue.getQueueSize() <= 0){
			if(mHasFileEnd){
				long lastTimeStamp = mfileEndTime;
				updateRecordDecodingTimestamp(lastTimeStamp);
				onRecordPlay(-1);
				setTransError(TransErrCode.ErrNetwork);
			}

		} else {
			tempRequestCounts = 0;
			onRecordPlay(1);
		}
		
		EyeFrameData frame = mFrameQueue.get();
		decodeNum ++;
		if(frame == null)
		{
			return false;
		}
		
		// Counted before decoding, so an I-frame that fails to decode is still counted.
		if(frame.getType() == EyeFrameData.FrameType.FrameI){	
			mIFrameDecodeNum += 1;
		}

		boolean result = false;		
		if(getIsNewRecPlay() && !isDecodeFirstFrame){
			isDecodeFirstFrame = true;
		}
		long mFrameDecodeBefore = System.currentTimeMillis();
		nextDecodeFrameTime = frame.getTimeStamp();
		if(stream_format.codecId == CODEC_MJPEG)
		{
			result = decodeFrame_mjpeg(frame);
		}
		else
		{
			long s1 = System.currentTimeMillis();
			if(GlobalUtil.isNewDecode){
				result = NewDecodeFrame_H264(frame);
			}else{
				result = decodeFrame_H264_by_new_decoder(frame);
			}
			if(result){
				long decodeCost = System.currentTimeMillis() - s1;
			}

			
		}
		
		if(!result)
		{
			return false;
		}
		
		// Recorded playback: the frame is shown first, then the thread sleeps for the timestamp
		// gap minus the decode time. Any shortfall carried in lastVideoThreadSleepTime is
		// subtracted from the sleep, and the shortfall is reset once its size passes 150.
		if(getIsNewRecPlay()){

			notifyUpdateData(frame);

		long timeCurrent = System.currentTimeMillis();
		long timeTemp = timeCurrent - mFrameDecodeBefore;
		if(GlobalUtil.DEBUG)
			GLog.I(TAG, "decode cost = " + timeTemp);
		
		// Example: frames stamped 1000 and 1040 give a gap of 40; with a decode time of 15, the
		// planned sleep is 25.
		long timeStampInterval = (nextDecodeFrameTime - lastDecodeFrameTime);
		if(timeStampInterval > MAX_FRAME_TIME_INTERVAL){
			if(GlobalUtil.DEBUG)
				GLog.I(TAG, "error + = " + timeStampInterval);
		}
		
		if(timeStampInterval > 0 && timeStampInterval < MAX_FRAME_TIME_INTERVAL){
			timeTemp = timeStampInterval - timeTemp;
		}
		// A decode that took longer than the gap adds the shortfall to lastVideoThreadSleepTime.
		// The sum is discarded once its size exceeds 150, so a long stall does not cause a burst
		// of catch-up frames.
		if(timeTemp <0 ){
			if(GlobalUtil.DEBUG){
				GLog.I(TAG, "timeStamp interval = " + timeStampInterval);
				GLog.I(TAG, "timeStamp nextDecodeFrameTime = " + nextDecodeFrameTime);
				GLog.I(TAG, "timeStamp lastDecodeFrameTime = " + lastDecodeFrameTime);
			}
			lastVideoThreadSleepTime += timeTemp;
			if(Math.abs(lastVideoThreadSleepTime) > 150){
				lastVideoThreadSleepTime = 0;
			}
		}
		// Called once per decoded frame, so the next span is requested as soon as decoding nears
		// the end of the current one.
		requestNewSegment();
		if(timeTemp > 0){
			// After a speed change is confirmed, the sleep is divided by the speed: at 2.0, a
			// planned 25 ms becomes 12 ms.
			if(hasRewindOrFastRsp){
				timeTemp = (long) (timeTemp / lastCmdValue);
			}
			
			// Subtracting the carried value: after a shortfall of -20, a planned 25 becomes 45; if
			// the result is not positive, it is carried forward instead of slept.
			timeTemp = timeTemp - lastVideoThreadSleepTime;
			if(timeTemp > 0){
				try {
					lastVideoThreadSleepTime = 0;
					Thread.sleep(timeTemp);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				lastVideoThreadSleepTime = timeTemp;
			}
		} else {
			lastVideoThreadSleepTime = timeTemp;
		}
		
		} else if(!getIsNewRecPlay()){
			// Live pacing: with FrameDelay 40 and 15 ms since the last frame was shown, the thread
			// sleeps 25 ms before showing this one.
			long nowDecodeTime = System.currentTimeMillis();
			timeTemp = FrameDelay - (nowDecodeTime - lastDecodeTime);
			if(timeTemp > 0){
				try {
					Thread.sleep(timeTemp);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			notifyUpdateData(frame);
		
			lastDecodeTime = System.currentTimeMillis();
			updateRecordDecodingTimestamp(nextDecodeFrameTime);
		} 

		System.gc();
		
		
		return true;
	}

	/**
	 * Carries the timing shortfall or excess from one recorded frame to the next; see
	 * onDecodeFrame.
	 */
	private long lastVideoThreadSleepTime = 0;
	/**
	 * checkMode, the company fields and m_iVideoBitrate are copied from GlobalUtil or the stream
	 * format when the object is built or the format arrives.
	 */
	private int checkMode = GlobalUtil.CheckMode;
	/**
	 * Running packet sequence number; request() and closeImpl reset it to 1, and packet builders
	 * embed it before advancing it.
	 */
	private int m_sequence = 1;
	
	/**
	 * timeNow is the timestamp of the frame now arriving, set by OnVideoFrameInfo or
	 * MyDataSource.onVideoData before the frame data callbacks queue it.
	 */
	private long	timeNow=0;
	private long	timeLast=0;
	/**
	 * False until the first I-frame is accepted; P-frames are dropped until then.
	 */
	private boolean m_bGetIFrame=false;
	private int m_iVideoFPS=0;
	private int m_iWidth=0;
	private int m_iHeight=0;
	private int m_iVideoBitrate=0;
	private String mCompanyName = GlobalUtil.CompanyName;
	private String mCompanyIdentity = GlobalUtil.CompanyIdentity;
	private String mCompanyIdentity2 = GlobalUtil.CompanyIdentity2;

	/**
	 * Decodes with LysMarchH264Decoder. If the decoded size differs from a known positive size,
	 * the decoder is rebuilt at the new size and the same frame decoded again; a second failure
	 * drops the frame. On any size change, first-frame listeners are notified. The stored size and
	 * output buffer are updated only on success.
	 */
	private  boolean NewDecodeFrame_H264(EyeFrameData frame)
	{
		boolean result = false;
		byte[]src = frame.getFrameData();
		if(src != null && src.length > 0){
			if(lysMarchH264Decode == null)
			{
				GLog.I(TAG, "DecodeFrame - decoder not init");
			}
			else
			{
				try
				{
					// A result of 0 or less means the decoder produced no picture; a stream that
					// starts without its parameter sets fails here until a frame carrying them
					// arrives.
					long lDecodeRet = lysMarchH264Decode.DecodeOneFrameEx(src, src.length);
					if(lDecodeRet <= 0 )
					{
						GLog.I(TAG, "lysMarchH264Decode fail! Maybe no sps pps " + src.length);
					}
					else
					{
						int decodeW = lysMarchH264Decode.GetPictureWidth();
						int decodeH = lysMarchH264Decode.GetPictureHeight();
						if(decodeW != mFrameInfo.VideoWidth || decodeH != mFrameInfo.VideoHeight)
						{
							GLog.I(TAG, "New DecodeFrame Change  from "+mFrameInfo.VideoWidth+"*"+mFrameInfo.VideoHeight+""+decodeW+"*"+decodeH);
							
							// Example: at 1280x720, a frame that decodes as 1920x1080 rebuilds the
							// decoder at 1920x1080. When the stored size is not positive, the
							// decoder is kept and only the notifications below run.
							if(mFrameInfo.VideoWidth > 0 && mFrameInfo.VideoHeight > 0 )
							{
								GLog.I(TAG, " New DecodeFrame - decoder re init");
								initDecoder(nCodecID, decodeW, decodeH);
								GLog.I(TAG, "New  DecodeFrame - decoder re ");
								lDecodeRet = lysMarchH264Decode.DecodeOneFrameEx(src, src.length);
								if(lDecodeRet <= 0 )
								{
									return result;
								}
								decodeW = lysMarchH264Decode.GetPictureWidth();
								decodeH = lysMarchH264Decode.GetPictureHeight();
								GLog.I(TAG, "New DecodeFrame - DecodeOneFrameEx  2");
							}
							try
							{
								// Thrown IllegalArgumentException here drops the frame and leaves
								// the stored size unchanged, so the next frame goes through the
								// size-change path again.
								mRGBBuffer = lysMarchH264Decode.getDecodeOutPutBuffer();
								GLog.I(TAG, "New DecodeFrame - mRGBBuffer  +++++");
								getFirstIFrame(frame);
								GLog.I(TAG, "New DecodeFrame - getFirstIFrame");
								EyeNetMgr netMgr = EyeNetMgr.getInstance();
								if(netMgr != null)
								{
									SourceIdentNet ident = (SourceIdentNet) getIdent();
									netMgr.getFirstIFrame(ident);								
								}
								GLog.I(TAG, "New DecodeFrame - getInstance()");
								
							}
							catch (IllegalArgumentException e)
							{
								GLog.I(TAG, "New DecodeFrame - IllegalArgumentException"+e.getMessage());
								e.printStackTrace();
								return result;
							}						
						}
						// The size is read back from the decoder so that the next frame's
						// comparison uses the size actually produced.
						mFrameInfo.VideoWidth = lysMarchH264Decode.GetPictureWidth();
						mFrameInfo.VideoHeight = lysMarchH264Decode.GetPictureHeight();					
						mRGBBuffer = lysMarchH264Decode.getDecodeOutPutBuffer();					
						result = true;
					}
				}
			
				catch (Exception e)
				{
					GLog.I(TAG, ""+e.getMessage());
				}
			}
		}
		else
		{
			GLog.I(TAG, "decodeFrame - wrong frame");
		}

		return result;
	}
	
	/**
	 * Same flow as NewDecodeFrame_H264, using LysVideoDecode when GlobalUtil.isNewDecode is off.
	 */
	private boolean decodeFrame_H264_by_new_decoder(EyeFrameData frame)
	{
		boolean result = false;
		byte[]src = frame.getFrameData();
		if(src != null && src.length > 0){
			if(lysVideoDecode == null)
			{
				GLog.I(TAG, "DecodeFrame - decoder not init");
			}
			else
			{
				try
				{
					long lDecodeRet = lysVideoDecode.DecodeOneFrameEx(src, src.length);
					if(lDecodeRet <= 0 )
					{
						GLog.I(TAG, "LysVideoDecode fail! Maybe no sps pps " + src.length);
					}
					else
					{
						int decodeW = lysVideoDecode.GetPictureWidth();
						int decodeH = lysVideoDecode.GetPictureHeight();
						// A size change is detected the same way; rebuilding goes through
						// initDecoder, which picks the decoder by the current isNewDecode flag.
						if(decodeW != mFrameInfo.VideoWidth || decodeH != mFrameInfo.VideoHeight)
						{
							GLog.I(TAG, "LysVideoDecode Change  from "+mFrameInfo.VideoWidth+"*"+mFrameInfo.VideoHeight+""+decodeW+"*"+decodeH);
							
							if(mFrameInfo.VideoWidth > 0 && mFrameInfo.VideoHeight > 0 )
							{
								GLog.I(TAG, " LysVideoDecode - decoder re init");
								initDecoder(nCodecID, decodeW, decodeH);
								GLog.I(TAG, "LysVideoDecode - decoder re ");
								lDecodeRet = lysVideoDecode.DecodeOneFrameEx(src, src.length);
								if(lDecodeRet <= 0 )
								{
									return result;
								}
								decodeW = lysVideoDecode.GetPictureWidth();
								decodeH = lysVideoDecode.GetPictureHeight();
								GLog.I(TAG, "LysVideoDecode - DecodeOneFrameEx  2");
							}
							try
							{
								mRGBBuffer = lysVideoDecode.getDecodeOutPutBuffer();
								getFirstIFrame(frame);
								EyeNetMgr netMgr = EyeNetMgr.getInstance();
								if(netMgr != null)
								{
									SourceIdentNet ident = (SourceIdentNet) getIdent();
									netMgr.getFirstIFrame(ident);								
								}
							}
							catch (IllegalArgumentException e)
							{
								e.printStackTrace();
								return result;
							}						
						}
						mFrameInfo.VideoWidth = lysVideoDecode.GetPictureWidth();
						mFrameInfo.VideoHeight = lysVideoDecode.GetPictureHeight();
						mRGBBuffer = lysVideoDecode.getDecodeOutPutBuffer();				
						result = true;
					}
				}
				catch (Exception e)
				{
					GLog.I(TAG, ""+e.getMessage());
				}
			}
		}
		else
		{
			GLog.I(TAG, "decodeFrame - wrong frame");
		}

		return result;
	}
	/**
	 * MJPEG frames are not decoded here. The frame bytes are wrapped as mRGBBuffer, and
	 * createBitmap passes the codec id to BMPImage, which reads them. The size comes from the
	 * stream format rather than from the frame.
	 */
	private boolean decodeFrame_mjpeg(EyeFrameData frame) 
	{
		boolean bResult = false;
		int decodeW ;
		int decodeH ;
		byte[]src = frame.getFrameData();
		long frameLength = 0;
		try 
		{
				// m_iWidth and m_iHeight are set in OnStreamFormatInfo, so a change shows up only
				// after a new stream format arrives.
				decodeW = m_iWidth;
				decodeH = m_iHeight;
				if(decodeW != mFrameInfo.VideoWidth || decodeH != mFrameInfo.VideoHeight)
				{
					if(GlobalUtil.DEBUG){
						GLog.I(TAG, "video info has change");
						GLog.I(TAG, "video decode info:" + decodeW + "*" + decodeH);
					}
					try 
					{
						mRGBBuffer = ByteBuffer.wrap(src);
						getFirstIFrame(frame);							
						EyeNetMgr netMgr = EyeNetMgr.getInstance();
						if(netMgr != null)
						{
							SourceIdentNet ident = (SourceIdentNet) getIdent();
							netMgr.getFirstIFrame(ident);								
						}
					} 
					catch (IllegalArgumentException e) 
					{
						e.printStackTrace();
						return bResult;
					}
				}
				frameLength = src.length; 
				mFrameInfo.VideoWidth = decodeW;
				mFrameInfo.VideoHeight = decodeH;	
				bResult = true;
		}
		catch (Exception e) {
			Log.e("", "decode ERROR!!");
		}
		return bResult;
	}
	/**
	 * Returns null until a frame with a positive size has been decoded. Otherwise it refills the
	 * same mViewBitmap from mRGBBuffer, and the codec id tells BMPImage how to read the buffer.
	 */
	private Bitmap createBitmap()
	{
		Bitmap bitmap = null;
		if(mRGBBuffer != null)
		{
			int frameW = mFrameInfo.VideoWidth;
			int frameH = mFrameInfo.VideoHeight;
			if(frameW > 0 && frameH > 0)
			{
				mViewBitmap = BMPImage.reuseBimtap565(mViewBitmap, mRGBBuffer, frameW, frameH ,stream_format.codecId);
				bitmap = mViewBitmap;
			}
		}
		return bitmap;
	}
	/**
	 * Set to true by writeVodCmd for pause (2) and seek (7), and to false for resume (3) or a
	 * confirmed seek. While it is true, audio frames are dropped, and after a seek video decoding
	 * halts.
	 */
	private boolean mPause = false;
	public boolean getPause()
	{
		return mPause;
	}
	public void setPause(boolean result)
	{
		
	}
	/**
	 * Forwards the pause flag to the parser when one exists.
	 */
	private void setParserPause(boolean result)
	{
		if(mParser != null)
		{
			mParser.setPause(result);
		}
	}
	/**
	 * Controls both loops of onParseAudioData; turning it off lets the audio thread finish.
	 */
	private boolean isAudio = false;
	public boolean getAudio()
	{
		return isAudio;
	}
	private void setParserAudio(boolean result)
	{
		if(mParser != null)
		{
			mParser.setAudio(result);
		}
	}

	/**
	 * Turning audio on needs a data type of 1 or 2, or recorded playback; it then sets up the
	 * codec state and an AudioTrack, and audio stays off if no track could be made. Turning it off
	 * stops and releases both tracks. The final state is returned and passed to the parser.
	 */
	public boolean setAudio(boolean audio)
	{
		if(audio)
		{
			if(GlobalUtil.DEBUG)
				GLog.I(TAG, "returnDataType:"+returnDataType);
			if(returnDataType == 1 || returnDataType == 2 || getIdent().getPlayRecord()){
				creadAudioCode(waveFormat);
				if(GlobalUtil.DEBUG)
					GLog.I(TAG, "waveFormat " +(int)waveFormat);
				createAudio();
				if(at!=null||atByTalk!=null){
					isAudio = true;
					postParseAudioData(0);
				}else{
					isAudio = false;
				}
			}else{
				isAudio = false;
			}
		}
		else
		{
			isAudio = false;
			if(at != null)
			{
				try {
					at.stop();
					at.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				at = null;
			}
			if(atByTalk != null)
			{
				try {
					atByTalk.stop();
					atByTalk.release();
				} catch (Exception e) {
				}
				atByTalk = null;
			}
		}
		// With GlobalUtil.AUDIO_REQ, the device is told to send (0) or stop (1) audio. A missing
		// device record returns false and skips setParserAudio, even if playback was started
		// above.
		if(GlobalUtil.AUDIO_REQ){
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			EyeDeviceManager eyeMgr = EyeDeviceManager.getInstance();
			EyeDeviceInfo device = eyeMgr.getDeviceInfo(ident.getRecordName());
			
			if(device == null)
			{
				return false;
			}
			byte audioMode;
			if(isAudio)
				audioMode = 0;
			else
				audioMode = 1;
			byte[] reserve = new byte[3];
			// Devices reached by UID or by host get an _TLV_V_AudioRequest over mChannel with
			// channel mask 0; others get a packed request through EyeNetMgr.
			if(isGidDevice() || isIPDevice())
			{
				_TLV_V_AudioRequest audioRequest = new _TLV_V_AudioRequest();
				audioRequest.audioMode = audioMode;
				audioRequest.channelMask = 0;
				audioRequest.reserve = reserve;
				if(mChannel != null)
				{
					try {
						mChannel.sendData(77, audioRequest.serialize());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				EyeNetMgr netMgr = EyeNetMgr.getInstance();
				int deviceId = 0;
				byte[] packData = EyeProtocolPacker.AudioReqPack(deviceId,audioMode,reserve,m_sequence);		
				m_sequence += 1;
				netMgr.postSocketWrite(ident, packData, true);	
				}
	 
			}

		setParserAudio(isAudio);
		
		return isAudio;
	}
	
	
	/**
	 * Requested talk state; TalkResponse and onTalkingResp start the capture thread, whose loop
	 * runs while this stays true.
	 */
	private boolean isTalk = false;
	public boolean getTalk()
	{
		return isTalk;
	}
	
	/**
	 * Does nothing when talk is off and stays off. UID devices use setTalkBySDK. Other devices get
	 * a talk request packet carrying the playback audio format, with action 1 to start and 2 to
	 * stop; capture starts only when TalkResponse succeeds. The return value is the requested
	 * state.
	 */
	public boolean setTalk(boolean talk)
	{
		if(isTalk || talk)
		{
			isTalk = talk;
			if(isGidDevice())
			{
				return setTalkBySDK(talk);
		    }
			else
			{
			EyeNetMgr netMgr = EyeNetMgr.getInstance();
			if(isTalk)
			{
				// Starting needs TransStateRun and an EyeNetMgr instance; without them the request
				// is dropped and false is returned.
				final EyeSourceTrans.TransState currentState = getState();
				if(EyeSourceTrans.TransState.TransStateRun != currentState)
				{
					isTalk = false;
					return isTalk;
				}
				
				if(netMgr == null)
				{
					isTalk = false;
					return isTalk;
				}
				
				SourceIdentNet ident = (SourceIdentNet) getIdent();
				int deviceId = 0;
				byte[] reserve = new byte[3];
				byte[] packData = EyeProtocolPacker.TalkRequestReqPack(deviceId, (byte)1, reserve,samplesPerSecond,audiobitrate,waveFormat,channelNumber,blockAlign,bitsPerSample,
						frameInterval,audioreserve,m_sequence);
				m_sequence += 1;
				netMgr.postSocketWrite(ident, packData, true);
			}
			else
			{
				// Stopping clears isTalk before the packet is sent, so the capture loop ends even
				// if the stop request cannot be sent.
				final EyeSourceTrans.TransState currentState = getState();
				if(netMgr == null || EyeSourceTrans.TransState.TransStateRun != currentState)
				{
					return isTalk;
				}
				
				SourceIdentNet ident = (SourceIdentNet) getIdent();
				int deviceId = 0;
				byte[] reserve = new byte[3];
				byte[] packData = EyeProtocolPacker.TalkRequestReqPack(deviceId, (byte)2, reserve,samplesPerSecond,audiobitrate,waveFormat,channelNumber,blockAlign,bitsPerSample,
						frameInterval,audioreserve,m_sequence);
				m_sequence += 1;
				netMgr.postSocketWrite(ident, packData, true);	
			}
		}
	}
		
		return isTalk;
	}

	/**
	 * A result of 1 is success. With streamMode 2 it requests playback of GlobalUtil.recorFile,
	 * and it always waits again for an I-frame. Failures map to errors: 5 is too many users, 2 is
	 * bad user or password, 9 is an invalid channel, 0x18 is no video, and anything else is
	 * unknown.
	 */
	@Override
	public void OnLoginResponse(short result)
	{
		if(result == 1)
		{
			Log.e("", "Login success");
			SourceIdentNet ident;
			
			if(streamMode == 2)		
			{
				final EyeSourceTrans.TransState currentState = getState();
				if(EyeSourceTrans.TransState.TransStateRun != currentState)
				{
					return;
				}

				EyeNetMgr netMgr = EyeNetMgr.getInstance();
				if(netMgr == null)
				{
					return;
				}

				ident = (SourceIdentNet) getIdent();

				RecordFile recorFile = GlobalUtil.recorFile;
				
				try 
				{
					byte[] packData = EyeProtocolPacker.createPlayRecordReqPack(recorFile.deviceId, recorFile.fileName,
							recorFile.startTime, recorFile.channel, (byte) 1, (byte) 1, 
							"0".getBytes(),m_sequence);
					m_sequence += 1;
					netMgr.postSocketWrite(ident, packData, true);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			
				
			}
			m_bGetIFrame = false;
		}
		else if(result == 5)
		{
			setState(EyeSourceTrans.TransState.TransStateErr);
			setErrCode(TransErrCode.ErrMaxUser);
			notifyUpdateState();
			Log.e("", "Login Fail");
		}
		else if(result == 2)
		{
			setState(EyeSourceTrans.TransState.TransStateErr);
			setErrCode(TransErrCode.ErrUserPass);
			notifyUpdateState();
			Log.e("", "Login Fail");
		}
		else if(result == 9){
			setState(EyeSourceTrans.TransState.TransStateErr);
			setErrCode(TransErrCode.ErrInvalidChannel);
			
			notifyUpdateState();
			Log.e("", "Login Fail");
		}
		else if(result == 0x18)
		{
			setState(EyeSourceTrans.TransState.TransStateErr);
			setErrCode(TransErrCode.ErrNoVideo);
			notifyUpdateState();
			Log.e("", "Login Fail");
		}
		else
		{
			setState(EyeSourceTrans.TransState.TransStateErr);
			setErrCode(TransErrCode.ErrUnknown);			
			notifyUpdateState();
			Log.e("", "Login Fail");
		}
	}

	/**
	 * Stores the channel count only when none was stored and the new one is positive. While
	 * GlobalUtil.hasLogin is false, the device info is appended to the stored string rather than
	 * replacing it, so each call lengthens it.
	 */
	public void OnUpdateDeviceInfo(byte chanTotal, String deviceInfo)
	{
		SourceIdentNet ident = (SourceIdentNet)getIdent();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
		if(info.getChanTotal()<=0 && chanTotal>0)
		{
			info.setChanTotal(chanTotal);
			notifyUpChannelNum(chanTotal); 
		}
		
		if(! GlobalUtil.hasLogin)
		{
			String temp = info.getDeviceInfo();
			if(temp == null)
				temp = "";
			info.setDeviceInfo(temp + deviceInfo);
		}
		
		deviceMgr.saveStore(ident.getRecordName());
		
	}
	
	/**
	 * Reloads the store and returns the stored verification value for this device record.
	 */
	public int deviceVeri()
	{
		SourceIdentNet ident = (SourceIdentNet)getIdent();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
		return info.getVeri();
	}
	
	/**
	 * Changes the in-memory record only; unlike the two-argument form, it never saves the store.
	 */
	public void OnUpdataVeri(int veri)
	{	
		SourceIdentNet ident = (SourceIdentNet)getIdent();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert(deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
		if(info.getVeri() == veri )
			return;
		
		info.setVeri(veri);	
	}
	
	/**
	 * Always appends Identity to the stored device info, but saves the store only when the
	 * verification value changes.
	 */
	public void OnUpdataVeri(int veri ,String Identity)
	{	
		SourceIdentNet ident = (SourceIdentNet)getIdent();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert(deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
	
		String temp = info.getDeviceInfo();
		if(temp == null)
			temp = "";
		info.setDeviceInfo(temp + Identity);
		
		if(info.getVeri() == veri )
			return;
		else{
			info.setVeri(veri);	
			deviceMgr.saveStore(ident.getRecordName());		
		}
	}
	

	/**
	 * Converts the three fields with the default charset and cuts each at its first NUL byte, so
	 * "ABC" followed by zeros becomes "ABC". It stores them joined as identity|id|name, and while
	 * verification is not 1 picks the company name matching the identity.
	 */
	@Override
	public void OnDVSInforRequest(int channelNumber, byte[] companyIdentity,
			byte[] equipmentIdentity, byte[] equipmentName) {
		String identity = new String(companyIdentity);
		String deviceId = new String(equipmentIdentity);
		String deviceName = new String(equipmentName);
		
		int index = identity.indexOf(0);
		if(index != -1)
			identity = identity.substring(0, index);
		
		index = deviceId.indexOf(0);
		if(index != -1)
			deviceId = deviceId.substring(0, index);
		
		index = deviceName.indexOf(0);
		if(index != -1)
			deviceName = deviceName.substring(0, index);
		
		String deviceInfo = identity + "|" + deviceId + "|" + deviceName;
		
		OnUpdateDeviceInfo((byte) channelNumber, deviceInfo);
		Log.e("deviceInfo:", deviceInfo);
		Log.e("", "TotalChannel:" + channelNumber);
		Log.e("veri","begin");
		
		
		if(deviceVeri()==1){
			Log.e("veri","have succ");
		}else {
	
		 if((GlobalUtil.CompanyIdentity2).equals(identity))
		 {
			 mCompanyName = GlobalUtil.CompanyName2;
		 }
		 else if((GlobalUtil.CompanyIdentity3).equals(identity))
		 {
			 mCompanyName = GlobalUtil.CompanyName3;
		 }
		 else
		 {
			 mCompanyName = GlobalUtil.CompanyName;
		 } }
		
	}
	

	/**
	 * Success and failure both pass through ChangeChanenlSucc, so listeners see the answer, and
	 * both end in TransStateRun; only failure clears mSwitching.
	 */
	@Override
	public void OnChannelDataResponse(boolean result, byte channel) {
		if(result)
		{
			Log.e("", "channel request succ:"+channel);
			setState(EyeSourceTrans.TransState.ChangeChanenlSucc);
			notifyUpdateState();
			setState(EyeSourceTrans.TransState.TransStateRun);
		}
		else
		{
			Log.e("", "channel request fail");
			setState(EyeSourceTrans.TransState.ChangeChanenlSucc);
			notifyUpdateState();
			setState(EyeSourceTrans.TransState.TransStateRun);
			
			mSwitching = false;
		}
	}

	/**
	 * Records the timestamp and channel for the frame data callbacks that follow; timeLast takes
	 * only the first timestamp after a reset.
	 */
	@Override
	public void OnVideoFrameInfo(long aTimeStamp,byte channelId) 
	{
		timeNow = aTimeStamp;
		if(0 == timeLast)
		{
			timeLast = timeNow;
		}
		FrameChannelId=channelId; 

		if(GlobalUtil.DEBUG && hasJumpFrame){
			Log.e("EyeSourceTransNet", "timeNow = " + timeNow);
			Log.e("EyeSourceTransNet", "timeJumpStartTime = " + mJumpStartTime);
		}
	}

	/**
	 * P-frames are dropped until an I-frame has been accepted, until the first I-frame after a
	 * seek, and while older than the last queued I-frame. The frame is copied out of data_Buf, so
	 * the queue never refers to the parser's buffer.
	 */
	@Override
	public void OnVideoPFrameData(byte[] data_Buf,int iReadBeforeIndex,int iFrameLen) 
	{
		Log.i("EyeSourceTransNet", "OnVideoPFrameData ==> m_bGetIFrame = " + m_bGetIFrame);
		if(!m_bGetIFrame || !mGetIFrameAfterJump || timeNow < mIFrameTimeStamp) 
		{
			return;
		}
		if(!isRangeValid(data_Buf, iReadBeforeIndex, iFrameLen))
		{
			return;
		}
		
		try 
		{
			byte[] frameData = new byte[iFrameLen];
			System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0, iFrameLen);

			// In new-style recorded playback, frames are queued with their timestamp, and only
			// when they match an active seek.
			if(getIsNewRecPlay()){
				if(isRightTimeStampAfterJumpFrame(false)){
					mFrameQueue.put(EyeFrameData.FrameType.FrameP, frameData, timeNow);
				}
			}  else {
				mFrameQueue.put(EyeFrameData.FrameType.FrameP, frameData);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The first accepted I-frame opens the gate for P-frames and starts the frame counters; a
	 * failed copy closes the gate again, so the next I-frame restarts it.
	 */
	@Override
	public void OnVideoIFrameData(byte[] data_Buf,int iReadBeforeIndex,int iFrameLen) 
	{
		Log.i("EyeSourceTransNet", "OnVideoIFrameData ==> m_bGetIFrame = " + iFrameLen);
		if(!isRangeValid(data_Buf, iReadBeforeIndex, iFrameLen))
		{
			return;
		}
		if(!m_bGetIFrame)
		{
			m_bGetIFrame=true;
			firstFrameTime = SystemClock.elapsedRealtime();
			frameNum = 0;

		}
		
		try 
		{
			byte[] frameData = new byte[iFrameLen];
			System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0, iFrameLen);
			if(getIsNewRecPlay()){
				// Queued frames record their timestamp as mIFrameTimeStamp, which P-frames older
				// than it are compared against.
				if(isRightTimeStampAfterJumpFrame(true)){
					mFrameQueue.put(EyeFrameData.FrameType.FrameI, frameData, timeNow);
					mIFrameTimeStamp = timeNow;
				}
			} else {
				mFrameQueue.put(EyeFrameData.FrameType.FrameI, frameData);
			}

		} catch (Exception e) {
			m_bGetIFrame=false;
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			m_bGetIFrame=false;
			e.printStackTrace();
		}
	}

	public int getVideoFPS()
	{
		return m_iVideoFPS;
	}

	/**
	 * Written as offset <= buf.length - length, so a huge offset plus length cannot overflow int.
	 * Example: a buffer of 100 with offset 90 and length 20 fails, because 90 > 80.
	 */
	private static boolean isRangeValid(byte[] buf, int offset, int length)
	{
		return buf != null && offset >= 0 && length >= 0 && offset <= buf.length - length;
	}

	/**
	 * Last stream format, set by OnStreamFormatInfo or MyDataSource.onAVStreamFormat;
	 * onDecodeFrame and createBitmap read its codecId.
	 */
	StreamDataFormat stream_format;
	/**
	 * Applies a new stream format: the frame rate and pacing delay, the video size, the playback
	 * audio format and the codec. It then re-creates the decoder at the new size before telling
	 * listeners.
	 */
	@Override
	public void OnStreamFormatInfo(StreamDataFormat stream_format) 
	{
		this.stream_format=stream_format;
		m_iVideoFPS=stream_format.framerate;
		// Integer division: 30 fps gives 33 ms; a frame rate of 0 keeps the previous delay.
		if(m_iVideoFPS>0){
			FrameDelay=1000/m_iVideoFPS;
		}
		        
  		int videoWidth=stream_format.width;
		int videoHeight=stream_format.height;
		m_iWidth = videoWidth;
		m_iHeight = videoHeight;
		m_iVideoBitrate=stream_format.videobitrate;
		mFrameQueue.setFrameRate(m_iVideoFPS);


		GLog.I(TAG, "Video " + videoWidth +" * " + videoHeight);
		GLog.I(TAG, "samplesPerSecond:" + stream_format.samplesPerSecond + "\n" +
				"audiobitrate:" + stream_format.audiobitrate + "\n" +
				"waveFormat:" + stream_format.waveFormat + "\n" +
				"channelNumber:" + stream_format.channelNumber + "\n" +
				"blockAlign:" + stream_format.blockAlign + "\n" +
				"bitsPerSample:" + stream_format.bitsPerSample + "\n" +
				"frameInterval:" + stream_format.frameInterval + "\n" +
				"audioreserve:" + stream_format.frameInterval);
		
		samplesPerSecond = stream_format.samplesPerSecond;
		audiobitrate = stream_format.audiobitrate;
		waveFormat = stream_format.waveFormat;
		channelNumber = stream_format.channelNumber;
		blockAlign = stream_format.blockAlign;
		bitsPerSample = stream_format.bitsPerSample;
		frameInterval = stream_format.frameInterval;
		audioreserve = stream_format.audioreserve;
		returnDataType = stream_format.dataType;
		
		 // Only the H.265 code selects HEVC; every other code, MJPEG included, sets up an H.264
		 // decoder.
		 if (stream_format.codecId == GLNK_CODEC_H265) {
			 nCodecID = FFmpegDecoder.CODEC_ID_HEVC;
		 } else {
			 nCodecID = FFmpegDecoder.CODEC_ID_H264;
		 }
		 initDecoder(nCodecID, m_iWidth, m_iHeight);
		 notifyGetStreamInfo(stream_format);

	}

	/**
	 * Copies each audio frame into its own array before queuing, since data_Buf is the parser's
	 * buffer.
	 */
	@Override
	public void OnAudioData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) 
	{
		byte[] frameBuffer;
		if(!isRangeValid(data_Buf, iReadBeforeIndex, iFrameLen))
		{
			return;
		}
		// Recorded audio carries a 4-byte prefix that is stripped; shorter frames are dropped.
		if(getIdent().getPlayRecord()){
			if(iFrameLen < 4)
			{
				return;
			}
			frameBuffer = new byte[iFrameLen - 4];
			System.arraycopy(data_Buf, iReadBeforeIndex + 4, frameBuffer, 0, iFrameLen - 4);
		} else {
			frameBuffer = new byte[iFrameLen];
			System.arraycopy(data_Buf, iReadBeforeIndex, frameBuffer, 0, iFrameLen);
		}
		// New-style playback stamps the frame with audioTimeStamp, so onAudioInfo must come before
		// the matching OnAudioData.
		if(getIsNewRecPlay()){
			mAudioQuese.put(frameBuffer, audioTimeStamp);
		} else {
			mAudioQuese.put(frameBuffer);
		}
	}

	/**
	 * Stores the talk format the device answered with. On success, when talk was requested and no
	 * capture thread is marked alive, it prepares the codec, starts the capture thread and reports
	 * success. On failure a pending talk request is cancelled and reported.
	 */
	@Override
	public void TalkResponse(byte[] data_Buf,int iReadBeforeIndex) {
		com.sydefen.protocol.TLV_V_TalkResponse channel_res = null;
		try {
			channel_res = com.sydefen.protocol.TLV_V_TalkResponse.deserialize(data_Buf, iReadBeforeIndex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		short result = (short) channel_res.result;
		samplesPerSecondTalk = channel_res.samplesPerSecond;
		audiobitrateTalk = channel_res.audiobitrate;
		waveFormatTalk = channel_res.waveFormat;
		channelNumberTalk = channel_res.channelNumber;
		blockAlignTalk = channel_res.blockAlign;
		bitsPerSampleTalk = channel_res.bitsPerSample;
		frameIntervalTalk = channel_res.frameInterval;

		System.out.println("samplesPerSecondTalk-----"+samplesPerSecondTalk);
		System.out.println("audiobitrate---------"+audiobitrateTalk);
		System.out.println("waveFormat------------"+waveFormatTalk);
		System.out.println("channelNumber-----"+channelNumberTalk);
		System.out.println("blockAlign------------------"+blockAlignTalk);
		System.out.println("bitsPerSample----"+bitsPerSampleTalk);
		System.out.println("frameInterval-----"+frameIntervalTalk);

		if(result == 1)
		{
			GLog.I(TAG, "TalkResponse success");
			if(isTalkAlive){
				Log.e("", "talkThread is alive");
			}else
					if(!isTalk)
			{
				Log.e("", "stop Talk");

			}
			else
			{
				// Outside push-to-talk mode, marking the thread alive before it starts keeps a
				// second success response from starting another thread.
				if(!GlobalUtil.PTT)
					isTalkAlive = true;
				creadAudioCode(waveFormatTalk);
				startTalking();

				onTalkRespone(true);
			}
		}
		else
		{
			Log.e("EyeSourceTransNet", "TalkResponse Fail result = "+result);
			if(isTalk)
			{
				isTalk = false;
				onTalkRespone(false);
			}
		}
	}
	
	/**
	 * Time of the previous log call; each log tag shows the milliseconds since then.
	 */
	private long mLogTime = 0;
	public void log(String aStr)
	{
		long time = SystemClock.elapsedRealtime();
		Log.v("EyeSourceTransNet "+ String.valueOf(time - mLogTime), aStr);
		mLogTime = time;
	}

	/**
	 * Prepares the codec state for the format held in waveFormat. 31264 initialises the endecode
	 * encoder and decoder with 16000, 31267 sets up the narrowband SpeexDecoder and SpeexEncoder
	 * with 8, and 8 prepares adpcmAudio; other formats need nothing.
	 */
	public void creadAudioCode(short fsd) 
	{
		if(waveFormat == 31264)
		{
			endecode.g726Init(16000);
			endecode.g726Init2(16000);
		}
		else if(waveFormat == 31257)
		{
		}
		else if(waveFormat == 31267)
		{
			com.purplefrog.speexjni.FrequencyBand band = FrequencyBand.NARROW_BAND;
			SpeexDecoder.init(band);
			SpeexEncoder.init(band,8);
		}
		else if(waveFormat == 31268)
		{
			
		}
		else if(waveFormat == 8)
		{
			adpcmAudio.decodeInit();
			adpcmAudio.encodeInit();
		}

	}

	/**
	 * at plays incoming audio on the music stream, and atByTalk plays it on the voice-call stream
	 * while talking; createAudio keeps at most one of them alive.
	 */
	private AudioTrack at;
	private AudioTrack atByTalk;
	/**
	 * Builds a mono stream track from the playback format. Sample rate, bit rate, format and bit
	 * depth must all be non-zero, or both tracks are cleared. A bit depth other than 8 or 16 keeps
	 * the previous audioFormat.
	 */
	public void createAudio() 
	{
		if(samplesPerSecond != 0 && audiobitrate != 0 && waveFormat != 0 && bitsPerSample != 0 )
		{
			if(bitsPerSample == 8)
			{
				audioFormat = AudioFormat.ENCODING_PCM_8BIT;
			}
			else if(bitsPerSample == 16)
			{
				audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			}

			// getMinBufferSize is the smallest buffer the platform accepts for this rate and
			// encoding; a negative error result makes the constructor throw
			// IllegalArgumentException, which clears both tracks.
			playBufSize = AudioTrack.getMinBufferSize(samplesPerSecond,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat);

			try
			{
				// While capture runs, playback moves to the voice-call stream and the music track
				// is released, so only one track plays at a time.
				if(isTalkAlive)
				{
					atByTalk = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
							samplesPerSecond, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
							audioFormat, playBufSize, AudioTrack.MODE_STREAM);
					atByTalk.play();
					// release the playback track while talking
					if(at != null)
					{
						if(at.getState() == AudioTrack.STATE_INITIALIZED)
						{
							try
							{
								at.stop();
								at.release();
							}
							catch (Exception e)
							{
								
							}
						}
						at = null;
					}
				} else 
				{	
					at = new AudioTrack(AudioManager.STREAM_MUSIC,
							samplesPerSecond, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
							audioFormat, playBufSize, AudioTrack.MODE_STREAM);
					// setStereoVolume clamps gains above the track's maximum, so 3 plays at full
					// volume.
					at.setStereoVolume(3, 3);
					at.play();	
					if(atByTalk != null){
						try
						{
							atByTalk.stop();
							atByTalk.release();
						}
						catch (Exception e)
						{
							
						}
						atByTalk = null;
					}
				}
			}
			catch (IllegalArgumentException e) 
			{
				at = null;
				atByTalk = null;
			}
		}
		else
		{
			at = null;
			atByTalk = null;
		}
	}

	private int playBufSize = 0;
	private int recBufSize = 0;

	/**
	 * Opens mono microphone capture at the talk sample rate. It returns null when the talk format
	 * is incomplete, when the minimum buffer size is not positive, or when creating or starting
	 * the recorder throws.
	 */
	public AudioRecord createTalk()
	{
		try 
		{	
			if(samplesPerSecondTalk == 0 || waveFormatTalk == 0 || bitsPerSampleTalk == 0 )
			{
					Log.e("", "create audioRecord fail");
					return null;
			}			
		


			// A bit depth other than 8 or 16 keeps the previous audioFormatTalk.
			int chmt = AudioFormat.CHANNEL_IN_MONO;
			if(bitsPerSampleTalk == 8){
				audioFormatTalk = AudioFormat.ENCODING_PCM_8BIT;
			}else if(bitsPerSampleTalk == 16){
				audioFormatTalk = AudioFormat.ENCODING_PCM_16BIT;
			}

			recBufSize = AudioRecord.getMinBufferSize(samplesPerSecondTalk,
					chmt, audioFormatTalk);
			
			GLog.I(TAG, " recBufSize " + recBufSize);
				AudioRecord audioRecord ;
	
				if(recBufSize <= 0)
					return null;
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplesPerSecondTalk,
						chmt, audioFormatTalk, recBufSize);
								
				try
				{
					audioRecord.startRecording();
					return audioRecord;
				} 
				catch (Exception e) 
				{}
				
			} 
		catch (Exception e) 
		{
		}

		return null;	
	}

	/**
	 * isTalkAlive is true while writeTalkData is running, and createAudio reads it to choose the
	 * voice-call track.
	 */
	Thread talkThread = null;
	boolean isTalkAlive = false;
	/**
	 * Starts a new capture thread on each call, at priority 3, below normal.
	 */
	private void startTalking(){
		System.out.println("startTalking");
		talkThread = new Thread(writeTalkData,"Talk Thread");
		

		talkThread.setPriority(3);
		talkThread.start();
	}
	
	/**
	 * Halves each sample with an arithmetic shift: 1000 becomes 500 and -3 becomes -2.
	 */
	void calc2(final short[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = (lin[i + off]);
            lin[i + off] = (short) (j >> 1);
        }
    }

	/**
	 * Quarters each sample with an arithmetic shift, 1000 becoming 250; capture applies it before
	 * encoding to lower the microphone level.
	 */
	void calc1(final short[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = (lin[i + off]);
            lin[i + off] = (short) (j >> 2);
        }
    }

    /**
     * Multiplies each sample by 8 and truncates to 16 bits, so 5000 gives 40000, which wraps to
     * -25536.
     */
    void calc3(final short[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = (lin[i + off]);
            lin[i + off] = (short) (j << 3);
        }
    }
    
	/**
	 * Capture loop: reads the microphone while isTalk holds, encodes by waveFormat (the playback
	 * format) and sends each chunk through mChannel for UID devices or as an EyeProtocolPacker
	 * audio packet otherwise. The recorder is released when the loop ends.
	 */
	Runnable writeTalkData = new Runnable() {

		@Override
		public void run() {
			System.out.println("writeTalkData");
			// Devices without a UID need TransStateRun and an EyeNetMgr instance; otherwise the
			// thread marks itself not alive and ends.
			final EyeSourceTrans.TransState currentState = getState();
			if(!isGidDevice() && EyeSourceTrans.TransState.TransStateRun != currentState)
			{
				isTalkAlive = false;
				return;
			}

			EyeNetMgr netMgr = EyeNetMgr.getInstance();

			if(!isGidDevice() && netMgr == null)
			{
				isTalkAlive = false;
				return;
			}

			final AudioRecord audioRecord = createTalk();
			if(audioRecord != null)
			{
				byte[] packData;
				SourceIdentNet ident = (SourceIdentNet) getIdent();
				byte channel = ident.getChanIndex();
				channel += 1;
				// Buffer sizes by format: 640 bytes of PCM for 31257, 160 samples for 31267 and
				// 31269, and 320 samples encoded into 80 bytes for 31264.
				byte[] audioBuffer = new byte[640];
				ByteBuffer pcmBuffer;
				ByteBuffer encodedBuffer = null;
				int maxRecord = 0;
				int readLen;
				short[] shortarr = new short[160];
				byte[] buffer = new byte[160];
				byte[] buffer2 = new byte[80];
				short[] shortarr3 = new short[320];
				isTalkAlive = true;
				// Re-running createAudio after isTalkAlive is set moves playback to the voice-call
				// track; the same call after the loop moves it back.
				if(isAudio)
				{
					createAudio();
				}
				while(isTalk)
				{
					try 
					{
						// 如果是 PTT 模式 要按住说话才开始采集
						if(GlobalUtil.PTT && !mPushToTalk){
							// In push-to-talk mode, nothing is captured until setPushToTalk(true).
							continue;
						}
						if(isTalk)
						{
							if(waveFormat == 31264)
							{
     
								// 320 samples are read, quartered and G.726-encoded into buffer2;
								// only a positive encoder result is sent.
								readLen = audioRecord.read(shortarr3,0, shortarr3.length);
								// -3 is AudioRecord.ERROR_INVALID_OPERATION; on that result the
								// chunk is skipped.
								if(-3 != readLen){
									calc1(shortarr3, 0, shortarr3.length);
								int result = endecode.g726Encode(buffer2, shortarr3, shortarr3.length);
								if(result > 0)
								{
									if(isGidDevice()){
										writeAudioDataByChannel(buffer2);
									} else {
										packData = EyeProtocolPacker 
												.AudioInfoRequestPack(buffer2,channel,m_sequence);
										netMgr.postSocketWrite(ident, packData, true);
									}
								}
							}
							}
							else if(waveFormat == 31267)
							{
								
								readLen = audioRecord.read(shortarr,0, shortarr.length);

								if(readLen > 0){
									calc1(shortarr, 0, readLen);
								
									// Back-pressure: with more than 10 writes pending in
									// EyeNetMgr, this chunk is dropped and the thread sleeps 200
									// ms.
									if(netMgr.getWriteNum(ident) > 10)
									{
										Arrays.fill(audioBuffer, (byte)0x00);
										try
										{
											Thread.sleep(200);
										}
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										continue;
									}
									
									// Each 160-sample chunk is encoded on its own; a null result
									// sends nothing.
									buffer = SpeexEncoder.encode(shortarr);
									
									 if(buffer != null)
									 {
										 if(isGidDevice()){
											 writeAudioDataByChannel(buffer);
										 } else {
												packData = EyeProtocolPacker 
														.AudioInfoRequestPack(buffer,channel,m_sequence);
												netMgr.postSocketWrite(ident, packData, true);	
												m_sequence += 1;
										 }
									 }	
								}
							}
							else if(waveFormat == 31269)
							{
								readLen = audioRecord.read(shortarr,0, shortarr.length);

								calc1(shortarr, 0, readLen);
							
								if(netMgr.getWriteNum(ident) > 10)
								{
									Arrays.fill(audioBuffer, (byte)0x00);
									try
									{
										Thread.sleep(200);
									}
									catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									continue;
								}
								
								// One mu-law byte per sample; only the samples actually read are
								// converted.
								byte[] ulaw = new byte[shortarr.length];

								if(-3 != readLen){
								G711.linear2ulaw(shortarr, 0, ulaw, readLen);

									if(isGidDevice()){
										writeAudioDataByChannel(ulaw);
									} else {
										packData = EyeProtocolPacker 
												.AudioInfoRequestPack(ulaw,channel,m_sequence);
										netMgr.postSocketWrite(ident, packData, true);	
										m_sequence += 1;
									}
								}
							} else if(waveFormat == 31257){
								
								// Raw PCM bytes are read and encoded with g711adec into a buffer
								// half the size of the largest read so far: a 640-byte read gets a
								// 320-byte buffer, which is replaced only when a larger read
								// arrives.
								readLen = audioRecord.read(audioBuffer,0, audioBuffer.length);
								
								if(netMgr.getWriteNum(ident) > 10)
								{
									Arrays.fill(audioBuffer, (byte)0x00);
									try
									{
										Thread.sleep(200);
									}
									catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									continue;
								}

								if(-3 != readLen){
								
										pcmBuffer = ByteBuffer
												.wrap(audioBuffer, 0, readLen);
										if (readLen > maxRecord
												|| encodedBuffer == null) {
											maxRecord = readLen;
											encodedBuffer = ByteBuffer
													.allocate(maxRecord / 2);
											Log.e("", "new encodedBuffer");
										}
										int readBuf;
										readBuf = g711adec.EncodeOneFrame(0,
												pcmBuffer,
												encodedBuffer);
										if (readBuf > 0) {
											byte[] TmpEnArr = new byte[readBuf];
											// The encoder writes into encodedBuffer, so it is
											// rewound before the encoded bytes are copied out from
											// the start.
											encodedBuffer.rewind();
											encodedBuffer
													.get(TmpEnArr, 0, readBuf);
											Log.e("talkDataLength",
													"" + TmpEnArr.length);

											if(isGidDevice()){
												writeAudioDataByChannel(TmpEnArr);
											} else {
												packData = EyeProtocolPacker
														.AudioInfoRequestPack(
																TmpEnArr,
																channel,
																m_sequence);
												netMgr.postSocketWrite(ident,
														packData, true);
												m_sequence = m_sequence +1;
											}
										}								

								}
							}
						}
					} 
					catch (IndexOutOfBoundsException | BufferUnderflowException e) 
					{
						Log.e("", "wrong buff");
					} 
					catch (Exception e) 
					{
						Log.e("", "record wrong");
						
					} 
				}
				// Marks the thread not alive before restoring the music track, so createAudio
				// chooses the music stream.
				isTalkAlive = false;
				if(isAudio){
				createAudio();
				}
				try
				{
					audioRecord.stop();
				}
				catch (Exception e)
				{
					
				}
				
				audioRecord.release();
				Runtime.getRuntime().gc();
				Log.e("", "audioRecord release");
				
			}
			else
			{
				isTalkAlive = false;
			}
		}
	};

	/**
	 * Compares the device version as major*10 + minor with 50, so 4.9 gives 49 and 5.0 gives 50.
	 * An older device found while using the new protocol is stored as version 2 with
	 * ErrOldVersion; a newer device is stored as version 1.
	 */
	@Override
	public void OnVersionInfoResponse(byte[] data_Buf, int iReadBeforeIndex) {
		com.sydefen.protocol.TLV_V_VersionInfoReponse channel_res = null;
		try {
			channel_res = com.sydefen.protocol.TLV_V_VersionInfoReponse.deserialize(data_Buf, iReadBeforeIndex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("versionMajor:", String.valueOf(channel_res.versionMajor));
		Log.e("versionMinor:", String.valueOf(channel_res.versionMinor));
		if(channel_res.versionMajor*10 + channel_res.versionMinor < 50 && (Version == newVersion||Version == 0))
		{
			OnUpdataVersion(2);
			setState(EyeSourceTrans.TransState.ErrVersion);
			setErrCode(TransErrCode.ErrOldVersion);
			notifyUpdateState();
			Version = oldVersion;
		}
		else if(channel_res.versionMajor*10 + channel_res.versionMinor >= 50 && (Version == oldVersion || Version == 0))
		{
			// A configured old version (2) also reports ErrNewVersion; an unknown version (0)
			// switches silently.
			OnUpdataVersion(1);
			if(Version == oldVersion)
			{
				setState(EyeSourceTrans.TransState.ErrVersion);
				setErrCode(TransErrCode.ErrNewVersion);
				notifyUpdateState();
			}
			Version = newVersion;
		}
	}
	
	/**
	 * Writes the protocol version to the device record and saves the store; a missing record
	 * throws.
	 */
	public void OnUpdataVersion(int veri)
	{	
		SourceIdentNet ident = (SourceIdentNet)getIdent();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert(deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());

		info.setVersion(veri);
		deviceMgr.saveStore(ident.getRecordName());
	}

	@Override
	public void ChannelVideoResponse(boolean result) {

	}

	/**
	 * Entry for frames from MyDataSource. It drops everything before the first I-frame and queues
	 * the rest with timeNow. Recorded playback switches the queue to keeping every frame instead
	 * of dropping.
	 */
	@Override
	public void OnVideoFrameData(byte[] videoBuffer, EyeFrameData.FrameType frameType) {
		
		if(!m_bGetIFrame)
		{
			if(frameType != EyeFrameData.FrameType.FrameI)
			{
				return;
			}
			m_bGetIFrame = true;
			firstFrameTime = SystemClock.elapsedRealtime();
			frameNum = 0;

		}		
		SourceIdentNet ident = (SourceIdentNet) getIdent();
		if(ident.getPlayRecord()) {
			mFrameQueue.setNotDropFrame(true);
		} else {
			mFrameQueue.setNotDropFrame(false);
		}
		mFrameQueue.put(frameType, videoBuffer,timeNow);
	}
	
	/**
	 * Counts failed control responses; onVodCtrlResponse retries while it is at most 5.
	 */
	private int tempSendFaildCount = 0;
	/**
	 * End of the recording, from the file info response; span requests are clamped to it.
	 */
	int mfileEndTime = 0;
	/**
	 * Length of each playback span requested from the device.
	 */
	private final int EACH_REQUEST_INTERVAL_TIME = 5000;
	/**
	 * End of the most recently requested span. It is volatile because the decode thread and the
	 * response callbacks both read and write it.
	 */
	volatile int mLastRequstEndTime = 0;
	/**
	 * Set once a speed change is confirmed; from then on, onDecodeFrame scales its sleep by
	 * lastCmdValue.
	 */
	private volatile boolean hasRewindOrFastRsp = false;
	/**
	 * True between a seek and the first I-frame at the target; while true, span requests start
	 * from mJumpStartTime.
	 */
	private volatile boolean hasJumpFrame = false;

	/**
	 * Starts new-style recorded playback by requesting the first span: a file ending at 3000 is
	 * requested as 0 to 3000, and one ending at 60000 as 0 to 5000. It also records the file end,
	 * switches the queue to keeping every frame and marks new-style playback.
	 */
	@Override
	public void onVodInfoResponse(EyeProtocolParser.VodInfoResponseFormat vodinfo, int fileEndtime) {

		if(GlobalUtil.DEBUG){
			Log.e("EyeSourceTransNet", "new Record");
			Log.e("EyeSourceTransNet", "fileEndtime = " + fileEndtime);
		}
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{							
				try {
					byte [] reverse = new byte [5];
					mfileEndTime = fileEndtime;
					byte [] packData;
					if(EACH_REQUEST_INTERVAL_TIME > fileEndtime) {
						packData = EyeProtocolPacker.createVodctrlRequestPack(
								1, 2, 0,reverse,0,fileEndtime,m_sequence);
						mLastRequstEndTime = fileEndtime;
					}  else {
						packData = EyeProtocolPacker.createVodctrlRequestPack(
								1, 2, 0,reverse,0,EACH_REQUEST_INTERVAL_TIME,m_sequence);
						mLastRequstEndTime = EACH_REQUEST_INTERVAL_TIME;
					}
					m_sequence += 1;
					getRecordFileDuration(fileEndtime);
					GLog.I(TAG, "getRecordFileDuration " + fileEndtime);
					SourceIdentNet ident = (SourceIdentNet) getIdent();

					if(ident.getPlayRecord()) {
						mFrameQueue.setNotDropFrame(true);
					} else {
						mFrameQueue.setNotDropFrame(false);
					}
					
					netMgr.postSocketWrite(ident, packData, true);
					isNewVersion();
					GLog.I(TAG, "send new protocol req");
					onRecordPlay(1);
				
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
	}

	/**
	 * Handles a control response. A result of 0 resends the same command from the last decoded
	 * frame, at most 6 times, unless the file has ended. Success resets the counter, applies
	 * pause, resume, speed or seek, and sets the socket timeout.
	 */
	@Override
	public void onVodCtrlResponse(int result, int cmd) {
		if(GlobalUtil.DEBUG){
			Log.e("EyeSourceTransNet", "ctrresponse cmd = " + cmd + "result = " + result);
		}
		if(0 == result && !mHasFileEnd){
			if(tempSendFaildCount <= 5){
				tempSendFaildCount ++;
				int cmdValue = 0;
				// Rebuilds the command value for a slow speed: 0.5 becomes 2; at normal or faster
				// speeds it stays 0.
				if(lastCmdValue < 1.0f){
					cmdValue = (int) (1/lastCmdValue);
				}
				writeVodCmd(cmd, 2, cmdValue, new byte[5], (int)(lastDecodeFrameTime), 0);
			}
			return;
		} 
		
		tempSendFaildCount = 0;
		boolean isPause = false;
		int timeOut = 15 * 1000;
		// Any success other than pause sets isResume, which ends the keep-alive loop started by
		// the last pause.
		isResume = true;
		// Each case accepts both the numeric code and the matching RecPlayCtrl value, since
		// responses arrive through both the packet path and GlnkChannel.
		if(cmd == 2 || cmd == RecPlayCtrl.Play_Ctrl_Pause.value()){
			isPause = true;
			timeOut = 0;
			onRecordPlay(1);
			// A pause sets the socket timeout to 0 and starts a thread that sends keep-alive
			// packets until the next non-pause response.
			sendKeepAlivePacket();
			isResume = false;
		} 
		else if (cmd == 3 || cmd == RecPlayCtrl.Play_Ctrl_Resume.value()){
			timeOut = 15 * 1000;
			onRecordPlay(1);
		} 
		else if (cmd == 1 || cmd == RecPlayCtrl.Play_Ctrl_Start.value()){
		} 
		else if (cmd == 6 || cmd == RecPlayCtrl.Play_Ctrl_Minus.value()){
			// For both slow and fast play, the frame rate is scaled by the speed, so 25 fps at 0.5
			// becomes 12.
			m_iVideoFPS = (int)(m_iVideoFPS * lastCmdValue);
			hasRewindOrFastRsp = true;
		} 
		else if (cmd == 5 || cmd == RecPlayCtrl.Play_Ctrl_Plus.value()){
			hasRewindOrFastRsp = true;
			m_iVideoFPS = (int)(m_iVideoFPS * lastCmdValue);	
		} 
		else if (cmd == 7 || cmd == RecPlayCtrl.Play_Ctrl_SeekTo.value()){
			if(GlobalUtil.DEBUG)
				Log.e("EyeSourceTransNet", "clear queue");
			// A confirmed seek discards queued frames and requires a fresh I-frame at the target
			// before frames are queued again.
			mPause = false;
			hasJumpFrame = true;
			mGetIFrameAfterJump = false;
			mFrameQueue.clear();
			onRecordPlay(1);
		}
		SourceIdent ident = (SourceIdent) getIdent();
		if(ident != null){
			EyeNetMgr netMgr = EyeNetMgr.getInstance();
			if(netMgr != null)
			{	
				netMgr.setEyeSocketSoTimeOut(ident,isPause,timeOut);
			}
		}
	}
	
	/**
	 * Sends a playback control command for a time span, through GlnkChannel for UID or host
	 * devices and as a packet otherwise. The span end defaults to start + 5000, is widened for
	 * fast play and is clamped to the file end, and it is remembered in mLastRequstEndTime.
	 */
	public void writeVodCmd(int cmd,int dataType,int cmdValue,byte[] reverse, int starttime, int endtime) {
		// A start within 500 of the file end becomes command 4, which reports the end of playback
		// and stops the keep-alive. Example: a file ending at 60000 with a start of 59600 gives
		// 60100, which triggers it; while the file end is still 0, every non-negative start does.
		if(starttime + 500 >= mfileEndTime){
			cmd = 4;
		}
        // A start of 0 is sent as 500.
        if (starttime == 0){
            starttime = 500;
        }
        // Devices without a UID must be in TransStateRun; UID devices are not checked.
        if(!isGidDevice()){
			final EyeSourceTrans.TransState currentState = getState();
			if(EyeSourceTrans.TransState.TransStateRun != currentState)
			{
				return;
			}
        }
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{	
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			byte channel = ident.getChanIndex();
			try {
				// The channel is made 1-based for protocol versions 1 and 0.
				if(Version == newVersion || Version == 0){
					channel += 1;
				}
				RecPlayCtrl ctrl = RecPlayCtrl.Play_Ctrl_UpdateTime;
				if (endtime == 0){
					endtime = starttime + 5000;
				}
				if(cmd == 2){
					mPause = true;
					onRecordPlay(1);
					ctrl = RecPlayCtrl.Play_Ctrl_Pause;
				} else if (cmd == 1){
					onRecordPlay(-1);
					ctrl = RecPlayCtrl.Play_Ctrl_Start;
				} else if (cmd == 8) {
					// For span updates, slow play shortens the span by 2500 and fast play
					// lengthens it by 5000 times the speed: a start of 10000 at 2.0 gives 15000 +
					// 10000 = 25000.
					if(lastCmdValue < 1.0f) {
						endtime = endtime - 2500;
					} else if(lastCmdValue > 1.0f){
						endtime = (int) (endtime + 5000 * lastCmdValue);
					}
					ctrl = RecPlayCtrl.Play_Ctrl_UpdateTime;
				} else if(cmd == 3){
                    mPause = false;
                    onRecordPlay(-1);
					ctrl = RecPlayCtrl.Play_Ctrl_Resume;
				} else if(cmd == 7){
					mPause = true;
					mJumpStartTime = starttime;
					ctrl = RecPlayCtrl.Play_Ctrl_SeekTo;
				} else if (cmd == 6){
					// Slow play: cmdValue 2 sets the speed to 0.5 and shortens the span by 2500.
					lastCmdValue = (float)(1 / (double)cmdValue);
					endtime = endtime - 2500;
					ctrl = RecPlayCtrl.Play_Ctrl_Minus;
				} else if (cmd == 5) {
					// Fast play: cmdValue 2 sets the speed to 2.0 and extends the end by 5000, so
					// a start of 10000 gives 20000 before clamping.
					lastCmdValue = (float) (cmdValue );
					endtime = endtime + ((int)cmdValue - 1) * 5000;
					ctrl = RecPlayCtrl.Play_Ctrl_Plus;
				} else {
				    // Any other command, including the end-of-file command 4, reports playback as
				    // ended and stops EyeNetMgr's keep-alive.
				    onRecordPlay(-1);
					netMgr.stopSendKeepAlive(ident);
				}
				// Example: a computed end of 20000 for a file ending at 18000 is sent as 18000.
				if (endtime > mfileEndTime) {
					endtime = mfileEndTime;
				} else if (endtime == 0) {
					endtime = starttime + 5000;
				}
				byte [] packData = EyeProtocolPacker.createVodctrlRequestPack(
						cmd,dataType,cmdValue,reverse,starttime,endtime,m_sequence);
				m_sequence += 1;
				
				if(isGidDevice() || isIPDevice())
				{
					if(mChannel != null)
					{
						mChannel.remoteFileCtrlRequest(ctrl, cmdValue, starttime, endtime);
					}
				}
				else
				{
					// Written directly with socketWrite rather than posted, so the request goes
					// out before this method returns.
					netMgr.socketWrite(ident, packData, 0,
							packData.length, true);	
				}
				if(GlobalUtil.DEBUG)
					Log.e("EyeSourceTransNet", "cmd = " + cmd + " cmdValue = " + cmdValue + 
							"/n" + "request starttime = " + starttime + " endtime = " + endtime);
				mLastRequstEndTime = endtime;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Keep-alive thread started on pause; isResume ends its loop.
	 */
	private Thread heardThread = null;
	private boolean isResume = false;
	private void sendKeepAlivePacket(){
		heardThread = new Thread(new Runnable() {

			@Override
			public void run() {
				SourceIdentNet ident = (SourceIdentNet) getIdent();
				EyeNetMgr netMgr = EyeNetMgr.getInstance();
				if(ident != null && netMgr != null){
					// One packet is built with one sequence number and resent unchanged every 4000
					// ms until a non-pause response arrives.
					byte aliveData[] = EyeProtocolPacker.KeepAliveRequestPack(m_sequence);
					m_sequence += 1;
					while(!isResume){
						netMgr.socketWrite(ident, aliveData, 0, aliveData.length, true);
						if(GlobalUtil.DEBUG)
							Log.e("EyeSourceTransNet", "send keep alive");
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		heardThread.start();
	}

	/**
	 * Asks EyeNetMgr to stop its keep-alive for this ident; the pause loop above is governed only
	 * by isResume.
	 */
	public void stopSendKeepAlive(){
		SourceIdentNet ident = (SourceIdentNet) getIdent();
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(ident != null && netMgr != null){
			netMgr.stopSendKeepAlive(ident);
		}
	}
	/**
	 * Marks new-style recorded playback. onVodInfoResponse or a file response with version above 1
	 * sets it, and no method here clears it.
	 */
	boolean isNewVersion = false;
	private void isNewVersion() {
		this.isNewVersion = true;
	}
	private boolean getIsNewRecPlay(){
		return this.isNewVersion;
	}
	
	/**
	 * Timestamp of the next audio frame, given by onAudioInfo before OnAudioData queues the data.
	 */
	long audioTimeStamp = 0 ;
	
	@Override
	public void onAudioInfo(long timestamp, byte channelId) {
		audioTimeStamp = timestamp;
	}
	
	private long nextDecodeAudioTime = 0;  // 下一个音频帧的时间戳
	private long lastDecodeAudioTime = 0;  //上一个音频帧的时间戳
	
	/**
	 * Forwards the playback state to EyeNetMgr; any value other than 1 is also reported through
	 * onRecordPlayReponse.
	 */
	@Override
	public void onRecordPlay(int responsecodeSucc) {
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null){
			netMgr.setIsRecordPlay(responsecodeSucc);
			 if(responsecodeSucc != 1){
				 onRecordPlayReponse(responsecodeSucc);
			 }
		}
	}
	
	/**
	 * Set by onRecordFileEnd. Afterwards, retries stop and an empty queue ends playback.
	 */
	private boolean mHasFileEnd = false;
	

	/**
	 * Number of span requests resent without a frame arriving; onDecodeFrame resets it when frames
	 * are queued.
	 */
	private int tempRequestCounts = 0;
	/**
	 * After a seek, an I-frame is accepted once its timestamp is within 3000 before the target.
	 */
	private final int TIMESTAMP_DEVIATION = 3 * 1000;
	private final int END_TIMESTAMP_DEVIATION = 500;
	private long mIFrameTimeStamp = 0;
	/**
	 * Reports the decoded position when it lies within the file. When it comes within 2000 of the
	 * requested span end and the file goes further, it requests the next span. Example: with a
	 * span ending at 10000, a frame at 8500 requests a span from 10000.
	 */
	private void requestNewSegment() {
		if(nextDecodeFrameTime >= 0){
			GLog.I(TAG, "nextDecodeFrameTime " + nextDecodeFrameTime + " File Length " + mfileEndTime);
			if(nextDecodeFrameTime <= mfileEndTime){
				updateRecordDecodingTimestamp(nextDecodeFrameTime);
				if(GlobalUtil.DEBUG)
					Log.d("EyeSourceTransNet", "time Stamp = " + nextDecodeFrameTime);
			}
			
			// writeVodCmd moves mLastRequstEndTime forward after sending, so the frames that
			// follow are no longer within 2000 and do not repeat the request.
			long lastInterval = Math.abs(mLastRequstEndTime - nextDecodeFrameTime);
			if(lastInterval < REST_FRAME_TIME && (mLastRequstEndTime < mfileEndTime)){
				if(GlobalUtil.DEBUG)
					Log.e("EyeSourceTransNet", "new request for video s = " + (mLastRequstEndTime) + "" + (mLastRequstEndTime + EACH_REQUEST_INTERVAL_TIME));
				if(!hasJumpFrame){
					writeVodCmd(8,2,0,new byte[5], mLastRequstEndTime,0);
				} else {
					writeVodCmd(8,2,0,new byte[5], (int) (mJumpStartTime),0);
				}	
			}


			lastDecodeFrameTime = nextDecodeFrameTime;
		} else {
			if(GlobalUtil.DEBUG)
				GLog.I(TAG, "error timeStamp = " + nextDecodeFrameTime);
			// A negative timestamp resends the span request from the last good frame and leaves
			// lastDecodeFrameTime unchanged.
			writeVodCmd(8,2,0,new byte[5], (int) (lastDecodeFrameTime),0);
		}
		
	}

		/**
		 * In push-to-talk mode, true means the button is held: capture sends audio and incoming
		 * audio is muted.
		 */
		public boolean setPushToTalk(boolean PushToTalk) {
			mPushToTalk = PushToTalk;
			return mPushToTalk;
		}
		
		
		/**
		 * false ends the video loop after its current frame.
		 */
		public boolean setIsRunning(boolean isRunNing){
			isRunning =  isRunNing;
			return isRunning;
		}

	@Override
	public void onRecordFileEnd(int size) {
		if(GlobalUtil.DEBUG)
			Log.e("EyeSourceTransNet", "file ending = " + size);
		mHasFileEnd = true;
	}

	/**
	 * Cleared when a seek is confirmed; P-frames are dropped until an I-frame at the target sets
	 * it again.
	 */
	private boolean mGetIFrameAfterJump = true;
	private long mJumpStartTime = 0;
	/**
	 * Decides whether a frame may be queued after a seek; only I-frames can end the seek, and
	 * P-frames are allowed through here. Forward seek to 60000 from 50000: an I-frame at 58000
	 * gives 61000, which is at least 60000, so it is accepted and the seek ends. An I-frame at
	 * 50000 is dropped and the target is shown as the position.
	 */
	private boolean isRightTimeStampAfterJumpFrame(boolean isIFrame){
		boolean result = true;
		if(hasJumpFrame){
			if(mJumpStartTime > lastDecodeFrameTime && isIFrame){
				if(timeNow + TIMESTAMP_DEVIATION >= mJumpStartTime){
					mJumpStartTime = 0;
					hasJumpFrame = false;
						result = true;
						Log.d("EyeSourceTransNet", "isRight Time here IFrame");
						if(!mGetIFrameAfterJump){
							mGetIFrameAfterJump = true;
						}		
				} else {
					updateRecordDecodingTimestamp(mJumpStartTime);
					if(GlobalUtil.DEBUG)
						Log.d("EyeSourceTransNet", "jump forward drop");
					result = false;
				}
			} else if(mJumpStartTime < lastDecodeFrameTime && isIFrame){
				// A backward seek also requires the frame to be older than the frame being
				// decoded, so frames still arriving from before the seek are dropped. When the
				// target equals lastDecodeFrameTime, neither branch applies and the frame is
				// accepted.
				if(timeNow + TIMESTAMP_DEVIATION >= mJumpStartTime &&  timeNow < nextDecodeFrameTime){
					Log.d("EyeSourceTransNet", "timeNow = " + timeNow + "mJumpStartTime + " + mJumpStartTime);
					mJumpStartTime = 0;
					hasJumpFrame = false;
					if(!mGetIFrameAfterJump){
						mGetIFrameAfterJump = true;
					}
				} else {
					updateRecordDecodingTimestamp(mJumpStartTime);
					if(GlobalUtil.DEBUG)
						Log.d("EyeSourceTransNet", "jump rewind drop");
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Requests a video mode. The channel is sent 0-based here on both paths, unlike the other
	 * requests, and the packet is built and m_sequence advanced even when the UID path is used.
	 */
	public void sendVideoMode(int mode) {
		EyeNetMgr netMgr = EyeNetMgr.getInstance();
		if(netMgr != null)
		{
			SourceIdentNet ident = (SourceIdentNet) getIdent();
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			deviceMgr.loadStoreAll();
			byte channel = ident.getChanIndex();
			Log.d("EyeSourceTransNet", "sendVideoMode mode " + (int)mode);
				byte [] packData = EyeProtocolPacker.createVideoModePack(
						0,channel, (short) 0, mode, m_sequence);
				m_sequence += 1;
				if(isGidDevice())
				{
					if(mChannel != null)
					{
						try {
							_TLV_V_VideoModeRequest channel_request = new _TLV_V_VideoModeRequest();
							channel_request.deviceId=0;
							channel_request.channel=channel;
							channel_request.reserve=0;
							channel_request.mode=mode;

							mChannel.sendData(431, channel_request.serialize());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					netMgr.postSocketWrite(ident, packData, true);
				}
		}
	}
	
	/**
	 * Only logs the new size and bit rate.
	 */
	@Override
	public void onChangeVideoModeRsp(int result, com.sydefen.protocol.OWSP_VideoDataFormat vdfromat) {
		if(vdfromat != null)
		{
			Log.d("EyeSourceTransNet", "width = " + vdfromat.width);
			Log.d("EyeSourceTransNet", "height = " + vdfromat.height);
			Log.d("EyeSourceTransNet", "bitrate = " + vdfromat.bitrate);
		}
	}
	
	 /**
	  * Created in startConnect and set to null by stopConnect; request methods test it before use.
	  */
	 GlnkChannel mChannel = null;
	 private GlnkPlayer  player = null;
	 /**
	  * Creates the channel if needed with a fresh MyDataSource and makes it reconnectable. A UID
	  * device is addressed by UID and a device without one by host and port. The stream type is 2
	  * for recorded playback, otherwise 0 for streamMode 0 and 1 for other modes. A device record
	  * is required.
	  */
	 private void startConnect(){
		 SourceIdentNet ident = (SourceIdentNet) getIdent();
		 EyeDeviceInfo info = getSourceIdentInfo(ident);
		 MyDataSource source = new MyDataSource();
		 // Start time for the connect and authorize cost logs in MyDataSource.
		 ident.times = System.currentTimeMillis();
		 if (mChannel == null) {
			 mChannel = new GlnkChannel(source);
		 }
		 mChannel.setReconnectable(true);
		 if(isGidDevice()){
			 GLog.I(TAG, "" + ident.getChanIndex() + " startConnect " + streamMode + " " + info.getUID());
			 if(streamMode == 0){
				 mChannel.setMetaData(info.getUID(), info.getUser(), info.getPassword(), ident.getChanIndex(),
				  getIdent().getPlayRecord() ? 2 : 0, 2 ); 
			 } else {
                  GLog.I(TAG, "" + ident.getChanIndex() +  " startConnect  setMetaData 1111");
				  mChannel.setMetaData(info.getUID(), info.getUser(), info.getPassword(), ident.getChanIndex(),
				  getIdent().getPlayRecord() ? 2 : 1, 2 );
                  GLog.I(TAG, "" + ident.getChanIndex() +  " startConnect  setMetaData 2222");
			 }
		 } else {
			 if(streamMode == 0){
				 mChannel.setMetaData2(info.getHost(), info.getPort(), 
						 info.getUser(), info.getPassword(), ident.getChanIndex(),
						 getIdent().getPlayRecord() ? 2 : 0, 2 ); 
			 } else {
				  mChannel.setMetaData2(info.getHost(), info.getPort(), 
						  info.getUser(), info.getPassword(), ident.getChanIndex(),
						  getIdent().getPlayRecord() ? 2 : 1, 2 );
			 }
		 }
		 mChannel.start();

		}
	 
	/**
	 * Stops and releases the channel and drops it, so the next startConnect builds a new one. It
	 * clears the talk and audio flags, letting the capture and playback loops end.
	 */
	private void stopConnect(){
		SourceIdentNet ident = (SourceIdentNet) getIdent();
        if (mChannel != null) {	
        	GLog.I(TAG, "" + ident.getChanIndex() + " call stop ....");
            mChannel.stop();
            GLog.I(TAG, "" + ident.getChanIndex() + "  stop OK");
            mChannel.release();
            GLog.I(TAG, "" + ident.getChanIndex() + "  release OK");
            mChannel = null;
        }	
        isTalk =false;
        isAudio = false;
	}

	/**
	 * Starts or stops talking through GlnkChannel, where a return of 0 from startTalking means
	 * success. Only starting reports the result to listeners. It returns false when there is no
	 * channel.
	 */
	private boolean setTalkBySDK(boolean isOpenTalk) {
		boolean result = false;
		if (mChannel != null) {
			if (isOpenTalk) {
				if (mChannel.startTalking() == 0) {
					result = true;
				}
				isTalk = result;
				onTalkRespone(isTalk);
			} else {
				mChannel.stopTalking();
				isTalk = false;
			}
			result = isTalk;
		}
		return result;
	}

	/**
	 * Sends one encoded audio chunk through the channel, passing the constant 200 with it; it does
	 * nothing without a channel.
	 */
	private void writeAudioDataByChannel(byte[] audioData) {
		if (mChannel != null) {
			int result = mChannel.sendAudioData(200, audioData);
			Log.d("EyeSourceTransNet", "send Audio = " + result);
		}
	}

	/**
	 * A non-empty stored UID routes requests through GlnkChannel. Each call reloads the device
	 * store.
	 */
	private boolean isGidDevice() {
		SourceIdentNet ident = (SourceIdentNet) getIdent();
		EyeDeviceInfo info = getSourceIdentInfo(ident);
		if (info != null) {
			String uid = info.getUID();
			if (uid != null && !uid.equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the stored record has a non-empty host.
	 */
	private boolean isIPDevice() {
		SourceIdentNet ident = (SourceIdentNet) getIdent();
		EyeDeviceInfo info = getSourceIdentInfo(ident);
		if (info != null) {
			String IP = info.getHost();
			if (IP != null && !IP.equals("")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * GlnkChannel callbacks: connection and authorization results go to handler messages and the
	 * error state, stream format and frames to the decoder setup and queues, and playback
	 * responses to the VOD handlers.
	 */
	public final class MyDataSource extends DataSourceListener2{
		 boolean isRightFirstFrame = false;
		 int timesTamp = 0;
		 long cnt = 0;
		 int prefiexByte = -1;
		 @Override
		 public void onConnecting() {
			 super.onConnecting();
		 }
	    @Override
	    public void onConnected(int mode, String ip, int port) {
			SourceIdentNet ident = (SourceIdentNet) getIdent();
	    	// Message 257 carries the connect mode, and handleMessage runs onSocketConnected for
	    	// it.
	    	Message socketMsg = handler.obtainMessage(257,
	    			mode); 
			GLog.I("time", "" + ident.getChanIndex() + "; Mode:" + mode + "" + ip +
					"; Port:" + port + "=>Connected Cost " + (System.currentTimeMillis() -ident.times));
			handler.sendMessage(socketMsg);
	    	super.onConnected(mode, ip, port);
	    }

		 /**
		  * A result of 1 schedules AUTH_RESULT after 1000 ms. Other results set the error state: 5
		  * is too many users, 2 is bad user or password, 22 is check-mode failure, 6 is offline
		  * and 24 is no video. Any other code keeps the previous error code.
		  */
		 @Override
		 public void onAuthorized(int arg0) {
			 GLog.I("time", " ch onAuthorized " + getIdent().getChanIndex() + " result " + arg0);
			 if (arg0 == 1) {
				 SourceIdentNet ident = (SourceIdentNet) getIdent();
				 GLog.I("time", "" + ident.getChanIndex() + " Authorized Cost " + (System.currentTimeMillis() 
						 - ident.times));
				 mHandler.sendEmptyMessageDelayed(AUTH_RESULT, 1000);
			 } else {
				 setState(TransState.TransStateErr);
				 if (arg0 == 5) {
					 setErrCode(TransErrCode.ErrMaxUser);
				 } else if (arg0 == 2) {
					 setErrCode(TransErrCode.ErrUserPass);
				 } else if (arg0 == 22) {
					 // The hasMessages check keeps repeated failure callbacks from queuing more
					 // than one ParseCheckFail.
					 boolean hasMsg = mHandler.hasMessages(MsgInType.ParseCheckFail);
					 if(!hasMsg)
						 mHandler.sendEmptyMessage(MsgInType.ParseCheckFail);
					 setErrCode(TransErrCode.ErrCheckModeFail); 
				 } else if (arg0 == 6) {
					 setErrCode(TransErrCode.ErrOffLine);
				 } else if(arg0 == 24){
					 setErrCode(TransErrCode.ErrNoVideo);
				 }
				 notifyUpdateState();
			 }
		 }
		 
		 @Override
		 public void onAudioData(byte[] data, int timestamp) {
			 if(data == null) {
				 return;
			 }
			 // String.contains("") is true for any non-null name, so the test reduces to whether a
			 // recording is being played, in which case a 4-byte prefix is stripped.
			 if(getIdent().getPlayRecord() && getIdent().getRecordName().contains("")) {
				 if(data.length < 4) {
					 return;
				 }
				 byte [] playrecord = new byte[data.length - 4];
				 System.arraycopy(data, 4, playrecord, 0, data.length - 4);
				 mAudioQuese.put(playrecord, timestamp);
			 } else {
				 mAudioQuese.put(data, timestamp);
			 }
		 }
		 
		 /**
		  * Drops frames whose index is not newer than the last one, except index 0, which is
		  * always accepted. A gap of more than one index requires an I-frame, and P-frames are
		  * dropped until one arrives.
		  */
		 @Override
		 public void onVideoData(byte[] data_old, int frameIndex, int timestamp,
				 boolean isIFrame) {
			 
			 if (frameIndex > m_index || frameIndex == 0) {
				 // Example: after index 10, frame 13 is a gap of 3. If it is a P-frame it is
				 // dropped, m_index stays 10, and frames 14 and 15 fall into the same gap.
				 if (frameIndex - m_index > 1) {
					 m_bKeyFrame = true;
				 }
				 
				 if (m_bKeyFrame) {
					 if (isIFrame) 
						 m_bKeyFrame = false;
					 else
					 {
						 return;
					 }
				 }
				 // timeNow is updated before OnVideoFrameData so the frame is queued with its own
				 // timestamp.
				 m_index = frameIndex;
				 timeNow = timestamp;

				 if(getIdent().getPlayRecord() && isRightFirstFrame) {
					 if(isNewVersion && timestamp != 0) {
						 return ;
					 }
					 isRightFirstFrame = true;
				 }
				 
				 WriteFrame2File(SaveFilePath, data_old);
				 OnVideoFrameData(data_old, isIFrame ? EyeFrameData.FrameType.FrameI : EyeFrameData.FrameType.FrameP);
				
			 }
		 }
		 
		 /**
		  * Same prefix handling as onAudioData, but a recorded frame shorter than 4 bytes is
		  * dropped rather than passed on.
		  */
		 @Override
		 protected void onAudioDataByManu(byte[] data, byte[] frameInfo,
				 int timestamp) {
			 if(data != null) {
				 if(getIdent().getPlayRecord() && getIdent().getRecordName().contains("")) {
					 if(data.length >= 4) {
						 byte [] playrecord = new byte[data.length - 4];
						 System.arraycopy(data, 4, playrecord, 0, data.length - 4);
						 mAudioQuese.put(playrecord, timestamp);
					 }
				 } else {
					 mAudioQuese.put(data, timestamp);
				 }
			 }
			 super.onAudioDataByManu(data, frameInfo, timestamp);
		 }
		 @Override
		 protected void onVideoDataByManu(byte[] data, byte[] frameInfo,
				 int frameindex, int timestamp, int iframe) {
			 // Index 0 always passes the index check in onVideoData; an iframe value of 1 marks an
			 // I-frame.
			 onVideoData(data, 0, timestamp, iframe == 1 ? true : false);
			 super.onVideoDataByManu(data, frameInfo, frameindex, timestamp, iframe);
		 }
		 
	    /**
	     * -2 maps to offline, -3 to check-mode failure, and every other code to a connection
	     * error.
	     */
	    @Override
	    public void onDisconnected(int errCode) {
	    	setState(TransState.TransStateErr);
	    	if (errCode == -2) {
	    		setErrCode(TransErrCode.ErrOffLine);
	    	} else if(errCode == -3) {
				 setErrCode(TransErrCode.ErrCheckModeFail);
			 } else {
	    		setErrCode(TransErrCode.ErrConn);
	    	}
			notifyUpdateState();
	    }
	    
	    /**
	     * Applies the device's stream format. Sizes above 2592x1944 are refused with
	     * ErrUnSupportVideoMode, so 2592x1944 passes but 2688x1520 fails on width. Otherwise the
	     * decoder is prepared, the state set to Run and the video thread started.
	     */
	    @Override
	    public void onAVStreamFormat(byte[] data) {
	    	try {
				com.sydefen.protocol.TLV_V_StreamDataFormat streamformat = com.sydefen.protocol.TLV_V_StreamDataFormat.deserialize(data, 0);
				Log.e(TAG, "" + "TLV_V_StreamDataFormat" + streamformat);
				stream_format = new StreamDataFormat(streamformat);
				
				Log.e(TAG, "" + "TLV_V_StreamDataFormat" + data);
				if(stream_format.width > 2592
						|| stream_format.height > 1944) {
					setState(TransState.TransStateErr);
					setErrCode(TransErrCode.ErrUnSupportVideoMode);
					notifyUpdateState();
					return;
				}		
				OnStreamFormatInfo(stream_format);
				setState(TransState.TransStateRun);
				postParseData(0);
			} catch (Exception e) {
				e.printStackTrace();
			}								
	    }
	    
	    @Override
	    public void onDataRate(int bytesPerSecond) {
	    	// Integer kilobytes per second: 150000 bytes per second shows as "146 KB/s".
	    	setBitRate((bytesPerSecond / 1024) + " KB/s");
	    	notifyVideoBitRate();
	    	super.onDataRate(bytesPerSecond);
	    }
	    
	    @Override
	    public void onReConnecting() {
	    	super.onReConnecting();
	    }

		/**
		 * Stores the talk format and starts capture without looking at result.
		 */
		@Override
		public void onTalkingResp(int result, int audiofmt, int audioChannels,
				int audioSampleRate, int audioBitsPerSample) {
			waveFormatTalk = (short) audiofmt;
	        channelNumberTalk = (short) audioChannels;
	        samplesPerSecondTalk = (short) audioSampleRate ;
	        bitsPerSampleTalk = (short) audioBitsPerSample ;
	        GLog.I(TAG, "waveFormatTalk = " + waveFormatTalk + "\n" +
	        		"channelNumberTalk = " + channelNumberTalk + "\n" +
	        		"samplesPerSecondTalk = " + samplesPerSecondTalk + "\n" +
	        		"bitsPerSampleTalk = " + bitsPerSampleTalk + "\n");
	        isTalk = true;
	        startTalking();
		}
		/**
		 * Passes file control responses to onVodCtrlResponse, which is shared with the packet
		 * protocol.
		 */
		@Override
		public void onRemoteFileCtrlResp(int result, int ctrlCmd) {
			super.onRemoteFileCtrlResp(result, ctrlCmd);
			onVodCtrlResponse(result, ctrlCmd);
		}

		@Override
		public void onRemoteFileEOF() {
			super.onRemoteFileEOF();
		}

		/**
		 * A response version above 1 selects new-style playback, and the file duration becomes the
		 * end used to clamp span requests.
		 */
		@Override
		public void onRemoteFileResp(int version, int result,
				int fileDuration) {
			super.onRemoteFileResp(version, result, fileDuration);
			if(version > 1)
				isNewVersion();
			getRecordFileDuration(fileDuration);
			mfileEndTime = fileDuration;
		}

		/**
		 * Codes 70 and 71 read device info starting at byte 36 and log reserve1; codes 1064 and
		 * 1074 read a switch response and only log it.
		 */
		@Override
		public void onIOCtrl(int ctrlCode, byte[] data) {
			_TLV_T_REMOTE_CONTROL_SWITCH_RSP res = null;
			switch(ctrlCode){
			 case 70:
			 case 71:
				try {
					TLV_V_DeviceInfo dvsinfo = TLV_V_DeviceInfo.deserialize(data, 36);
					GLog.I( "March", " dvsinfo " + dvsinfo.reserve1);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			case 1064:
				try {
					res = _TLV_T_REMOTE_CONTROL_SWITCH_RSP.deserialize(data, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(res.result == 1){
					System.out.println("");
				} else {
					System.out.println("");
				}
			 break;
			 case 1074:{
				   try {
					res = _TLV_T_REMOTE_CONTROL_SWITCH_RSP.deserialize(data, 0); 
				} catch (IOException e) {
					e.printStackTrace();
				}
				int reserve = res.reserve;
				System.out.println("" + res);
				break;
			 }
			 default:
				break;
			}
		}

		/**
		 * Passes the permission value on; the log shows the channel 1-based.
		 */
		@Override
		public void onPermision(int arg0) {
			onPerssion(arg0);
			Log.i("EyeSourceTransNet", "onPermision ==> ch" + (getIdent().getChanIndex() + 1) + " arg0 = " +  arg0 + "" + (arg0 & 2));
		}
	}
	/**
	 * Set to true when the isNewDecode branch of initDecoder builds a decoder.
	 */
	private boolean isInitVideoDecoder = false;

	/**
	 * Sends an _TLV_V_RCSwitchRequest of type 3 with the given value as message 1063; mChannel
	 * must be open.
	 */
	public  void setFishSetting(int values) {
		_TLV_V_RCSwitchRequest request = new _TLV_V_RCSwitchRequest();
		request.Switch_Type = 3;
		request.Switch_Value = values;
		flag++;
		try {
			mChannel.sendData(1063, request.serialize());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Runs the decode loop and, when it ends, destroys the decoder on the same thread that used
	 * it.
	 */
	private class MyVideoThread extends Thread{
		public MyVideoThread()
		{
		}
		@Override
		public void run() {
			EyeNetMgr netMgr = EyeNetMgr.getInstance();
			if(netMgr != null)
			{
				SourceIdentNet ident = (SourceIdentNet) getIdent();
				onParseData();
				destoryDecoder();
				
				super.run();
			}
		}
	}
	/**
	 * Codes passed to setErrCode to tell listeners why the source entered the error or version
	 * state.
	 */
	public class TransErrCode
	{
		public static final int ErrNone = 0;
		public static final int ErrUnknown = 16;
		public static final int ErrConn = 17;
		public static final int ErrNetwork = 18;
		public static final int ErrUserPass = 19;
		public static final int ErrCheckModeFail = 20;
		public static final int ErrFrameInfo = 21;
		public static final int ErrChanSwitch = 22;
		public static final int ErrOldVersion = 23;
		public static final int ErrNewVersion = 24;
		public static final int UpdataVersion = 25;
		public static final int ErrMaxUser = 32;
		public static final int ErrOffLine = 33;
		public static final int ErrInvalidChannel = 34;
		public static final int ErrNoVideo = 35;
		public static final int ErrUnSupportVideoMode = 36;
	}
	public int getInitWidth() {
		return initWidth;
	}
	public void setInitWidth(int initWidth) {
		this.initWidth = initWidth;
	}
	public int getInitHeith() {
		return initHeith;
	}
	public void setInitHeith(int initHeith) {
		this.initHeith = initHeith;
	}
	
}
