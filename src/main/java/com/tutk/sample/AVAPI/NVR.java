/*
 * Connects one channel of a recorded device through a Client, then decodes its H.264 frames into a
 * reused RGB565 bitmap and hands them to registered NVRCallBack listeners through a Handler.
 * StartThread creates fresh frame and audio queues and gives them to the Client. When the Client
 * calls onClientSucc, that thread loops pulling frames until the shared run flag is cleared, and
 * then releases the decoder, queues and buffers. Audio playback and talk run on their own threads
 * that poll isAudio and isTalk. Playback waits for the encode type that the Client reports through
 * onSetAudioEncodeType.
 */
package com.tutk.sample.AVAPI;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvano.g711adec;
import com.g726.endecode;
import com.dorberio.adapter.AudioData;
import com.dorberio.adapter.EyeAudioDataQueue;
import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.EyeFrameQueue;
import com.sydefen.comm.SourceIdent;
import com.smarthd.p2p.DecADPCM;
import com.smarthd.p2p.DecSpeex;
import com.video.h264lt.BMPImage;
import com.video.h264lt.LysH264Decode;
import com.video.h264lt.VideoFrameInfor;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Receives the callbacks of the Client built in the client field, which is constructed with this
 * instance as its callback.
 */
public class NVR implements Client.ClientCallBack{
	
	private static final String TAG = "NVR";
	
	/**
	 * onErrPassWord and onCheckFail are called directly on the Client's calling thread, and
	 * notifyUptkChannelNum goes only to the first listener. The other events are dispatched
	 * through the handler field.
	 */
	public interface NVRCallBack{
		public void onClientSucc();
		
		public void onClientErr();
		
		public void onClientInterrupt();
		
		public void onUpdateNVRData(Bitmap bitmap, EyeFrameData frame);

		public void onErrPassWord();
		
		public void onCheckFail();
		
		public void onClientErr(int errorcode);
		
		public void notifyUptkChannelNum(SourceIdent since, int count);
	}
	
	/**
	 * Values used as Message.what for the handler; ONCLIENT_ERR2 carries an Integer error code in
	 * msg.obj.
	 */
	private static final int DECODE_SUCC = 0;
	private static final int ONCLIENT_INTERRUPT  = 1;
	private static final int ONCLIENT_ERR  = 2;
	private static final int ONCLIENT_ERR2  = 4;
	
	private SourceIdent ident;

	private String UID = "12345678901234567890";
	
	private RecordFile2 recordFile;

	private ByteBuffer mRGBBuffer = null;
	private LysH264Decode lysH264Decode = null;
	private VideoFrameInfor mFrameInfo = null;
	private Bitmap mViewBitmap = null;

	private ByteBuffer mPCMBuffer = null;
	/**
	 * Capacity in bytes of the G.711 decode output buffer, used whenever mPCMBuffer has to be
	 * allocated.
	 */
	private int PCMBufferSize = 1024;

	LinkedList<NVRCallBack> listenerList = new LinkedList<>();
	
	public NVR(String uid, NVRCallBack m_listener, SourceIdent ident) {
		listenerList.add(m_listener);
		this.UID = uid;
		this.ident = ident;
		Log.e("", "UID:"+uid);
	}
	
	public SourceIdent getIdent(){
		return ident;
	}
	
	public void addListener(NVRCallBack m_listener){
		listenerList.add(m_listener);
	}
	
	public void removeListener(NVRCallBack m_listener){
		listenerList.remove(m_listener);
	}
	
	public LinkedList<NVRCallBack> getListenerList(){
		return listenerList;
	}

	/**
	 * Once set, the decode loop's end and the error callbacks no longer post error messages to
	 * listeners.
	 */
	boolean exit = false;
	
	public void setExit(){
		exit = true;
		Log.e("", "exit");
	}
	
	public boolean getExit(){
		return exit;
	}
	
	/**
	 * Keeps the decode loop in onClientSucc running; cleared by stopUID and by every error,
	 * interrupt and close callback.
	 */
	private boolean run;
	/**
	 * Guards startUIDAgain against starting a second reconnect until an error or interrupt
	 * callback clears it.
	 */
	private boolean connectAgain;
	/**
	 * Becomes true when the Client reports success; after that the error callbacks return early
	 * and only onClientSucc reports the end.
	 */
	private boolean clientSucc;
	/**
	 * Makes StartThread call startRecode instead of startClient; only startRecord sets it.
	 */
	private boolean startRecord;
	
	/**
	 * Resets the reconnect and success flags, then connects on a new thread with priority
	 * MAX_PRIORITY/3, which is 3. Nothing happens without a client.
	 */
	public void startUID() {
		connectAgain = false;
		clientSucc = false;
		if (client != null) {
			Thread thread = new Thread(new StartThread(), "startUID");
			thread.setPriority(Thread.MAX_PRIORITY/3);
			thread.start();
			run = true;
		}
	}
		 
	/**
	 * Each run replaces both queues, reloads the stored devices and looks up this channel's device
	 * info by record name before handing everything to the Client.
	 */
	public class StartThread implements Runnable {
		
		@Override
		public void run() {
			if (client != null) {
				mFrameQueue = new EyeFrameQueue();
				mAudioQueue = new EyeAudioDataQueue();

				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				deviceMgr.loadStoreAll();
				EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
				
				if (startRecord) {
					client.startRecode(info, UID, ident.getChanIndex(), info.getPassword(), recordFile, tutkInfo, mFrameQueue, mAudioQueue);
				} else {
					client.startClient(info, UID, ident.getChanIndex(), info.getPassword(), mFrameQueue, mAudioQueue);
				}
			}
		}
	}
	
	/**
	 * Runs only when no reconnect is pending and the decode loop is not running. It stops the
	 * current client session before starting a new StartThread.
	 */
	public void startUIDAgain() {
		if (!connectAgain && !run) {
			connectAgain = true;
			clientSucc = false;
			if (client != null) {
				client.stopClient();
				Thread thread = new Thread(new StartThread(), "startUID Again");
				thread.setPriority(Thread.MAX_PRIORITY/3);
				thread.start();
				run = true;
			}
		}
	}

	/**
	 * Clearing run lets the decode loop in onClientSucc exit and call destoryDecoder.
	 */
	public void stopUID() {
		if (client != null){
			run = false;
			client.stopClient();
		}			
	}
	
	//音频播放
	private AudioTrack at;
	private boolean isAudio;
	private int audioEncodeType;
	private EyeAudioDataQueue mAudioQueue;
	private EyeFrameQueue mFrameQueue;
	
	/**
	 * Resets audioEncodeType to 0 so the new playback thread waits until onSetAudioEncodeType
	 * reports the stream's type. The Client's reply decides whether audio is on.
	 */
	public boolean setAudio(boolean audio){
		int lastEncodeType = this.audioEncodeType;
		this.audioEncodeType = 0;
		this.isAudio = client.setAudio(audio);
		
		if(isAudio){
			if(at != null)
				at.play();		
			if(mPCMBuffer != null)
				mPCMBuffer.clear();
			// The first loop prepares the decoder for the reported type. The second loop creates
			// the AudioTrack if needed, then decodes queued frames into it until isAudio turns
			// false.
			new Thread("audioThread"){
				public void run() {
					short[] mSamples = null;
					byte[] mAdpcmSamples = null;
					
					// wait for the encode type, then set up the matching decoder
					while(isAudio){
						if( audioEncodeType == 141){
							Log.e("", "speex begin init");
							DecSpeex.InitDecoder(8000);
							mAdpcmSamples = new byte[640];
							mSamples = new short[160];
							break;
						}else if(audioEncodeType == 142){
							Log.e("", "mp3 begin init");
							break;
						}else if(audioEncodeType == 139){
							Log.e("", "adpcm begin init");
							DecADPCM.init();
							mAdpcmSamples = new byte[640];
							break;
						}else if(audioEncodeType == 143){
							Log.e("", "g726 begin init");
							endecode.g726Init(16000);
							break;
						}else if(audioEncodeType == 0){
							try {
								sleep(100);
								continue;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							// Any type not handled above is decoded with g711adec, which needs the
							// PCM buffer; allocation is retried if it throws.
							Log.e("", "g711 begin init");
							if(mPCMBuffer != null)
								break;		
							try {
								mPCMBuffer = ByteBuffer.allocate(PCMBufferSize);
							} catch (Exception e) {
								mPCMBuffer = null;
								continue;
							}
							break;
						}
							
					}
					
					while(isAudio){
						if(at != null){
							if(mAudioQueue != null){		
								AudioData frame = mAudioQueue.get();
								if(frame != null){
									;
								}else{
									// With no queued audio the thread sleeps 500 ms before polling
									// again.
									try {
										sleep(500);
										continue;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									continue;
								}
								// Locks the same monitor as the stop branch below, so the track
								// cannot be released mid-write; at is checked again inside the
								// lock.
								synchronized(NVR.this){
								if(at == null)
									continue;
								if( audioEncodeType == 139){
									// ADPCM output fills 640 bytes and Speex output 160 shorts;
									// each is written whole.
									DecADPCM.Decode(frame.getFrameData(), frame.getSize(), mAdpcmSamples);
									at.write(mAdpcmSamples, 0, 640);
								}else if(audioEncodeType == 141){
									DecSpeex.Decode(frame.getFrameData(),frame.getSize(),mSamples);
									at.write(mSamples, 0, 160);
								}else if(audioEncodeType == 142){
									
								}else if(audioEncodeType == 143){
									short tmpPal[] = null;
									int size = -1;
									// The G.726 output buffer holds four samples per input byte,
									// and only a positive decoded length is written.
									tmpPal = new short[frame.getSize()*4];
									size = endecode.g726Decode(tmpPal, frame.getFrameData(),frame.getSize(), tmpPal.length);
									if(size > 0){
										at.write(tmpPal, 0, size);
									}
								}else if(audioEncodeType == 0){
									
								}else{		
									ByteBuffer audioBuffer = ByteBuffer.wrap(frame.getFrameData());	
									int g711aSize = 0;
									ByteBuffer pcmBuffer = mPCMBuffer;
									// The buffer may have been released by destoryDecoder, so it
									// is allocated again here. A result of -1 from DecodeOneFrame
									// means nothing is written.
									if(pcmBuffer == null){
										pcmBuffer = ByteBuffer.allocate(PCMBufferSize);
										mPCMBuffer = pcmBuffer;
									}
									g711aSize = g711adec.DecodeOneFrame(audioBuffer, pcmBuffer);
									if(-1 != g711aSize){
										byte[] pcm = pcmBuffer.array();			
										at.write(pcm, 0, g711aSize);
									}
								}
								}
							}
						}else{
							// The track is created lazily at 8000 Hz mono 16-bit with the minimum
							// buffer size and started right away.
							int playBufSize = AudioTrack.getMinBufferSize(8000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT);
							at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT, playBufSize,
									AudioTrack.MODE_STREAM);
							at.play();
						}
					}
				}
			}.start();
			
		}else{//不要音频
			// Releases the track under the lock and nulls it; the playback thread sees isAudio
			// false and ends. Only the Speex decoder is uninitialised, based on the type in use
			// before this call.
			synchronized(this){
				if(at != null){
					at.stop();
					at.release();
					at = null;
				}
			}
			if(lastEncodeType == 141){
				DecSpeex.UninitDecoder();
			}else if(audioEncodeType == 142){
				
			}else if(audioEncodeType == 139){
				
			}else if(audioEncodeType == 143){
				
			}
		}
		return isAudio;
	}
	
	public boolean getAudio(){
		return isAudio;
	}
	
	private boolean isTalk;
	//写语音
	Runnable writeTalkData = new Runnable() {
		public void run() {
			System.out.println("writeTalkData");
			byte[] g711EnArr = null;
			
			AudioRecord audioRecord = null;
			audioRecord = createTalk();
			
			if(audioRecord != null){		
				int len = 0, 
				min = 0,
				inMax = 0;
				final byte[] byteBufs = new byte[320 * 2];
				
				ByteBuffer tmp = null;
				ByteBuffer encodedBuffer = null;
			
				client.startTalkServer();
				
				// Codec id 144 is written into the header sent with every talk packet.
				int size = 144;// AUDIO_CODEC_G711_A;
				byte[] g711_ISAC;
				FRAMEINFO_t frameInfo = new FRAMEINFO_t();
				frameInfo.codec_id = (short)size;
				// (12>>4) & 0xf is 0, shifted left 4 stays 0, then OR 2 gives flags = 2.
				frameInfo.flags = (12>>4) & 0x000f;
				frameInfo.flags <<= 4;
				frameInfo.flags |= (2 & 0x000f);
				frameInfo.cam_index = 0;
				frameInfo.onlineNum = 0;
				try {
					// The header is serialized once and reused for every packet; if serialization
					// fails the thread returns without sending anything.
					g711_ISAC = frameInfo.serialize();
				} catch (IOException e2) {
					e2.printStackTrace();
					return;
				}
				
				while(isTalk){
					
					 try {
						len = audioRecord.read(byteBufs, 0, byteBufs.length);
						if (AudioRecord.ERROR_INVALID_OPERATION != len) {
							tmp = ByteBuffer.wrap(byteBufs, 0, len);
							// The encode buffer is half the input size, e.g. 640 PCM bytes need
							// 320 bytes. It is reallocated only when a longer read arrives.
							if(len>inMax||encodedBuffer == null)
							{
								inMax = len;
								min = inMax/2;
								encodedBuffer = ByteBuffer.allocate(min);
								Log.e("", "new encodedBuffer");
							}
							
							len = g711adec.EncodeOneFrame(0, tmp, encodedBuffer);

							if(len>0){
								g711EnArr = new byte[len];
								// Rewinds before copying so the encoded bytes are read from the
								// start of the buffer.
								encodedBuffer.rewind();
								encodedBuffer.get(g711EnArr, 0, len);
								client.writeTalkdata(g711EnArr, g711_ISAC);
							}
						 }
						 
						} catch (IndexOutOfBoundsException ie) {
							Log.e("", "wrong buff");
						} catch (BufferUnderflowException be) {
							Log.e("", "wrong buff");
						} catch (Exception ex) {
							Log.e("", "record wrong");
						}
				}
				
				audioRecord.stop();
				audioRecord.release();

				System.gc();
				Log.e("", "audioRecord release");
			}

		}
	};
	
	/**
	 * serialize emits 16 bytes in this order: codec_id (2, little-endian), flags, cam_index,
	 * onlineNum, reserve1 (3), reserve2 (4), timestamp (4). This differs from the field order, and
	 * the total matches GetStructSize.
	 */
	class FRAMEINFO_t {
		
		short codec_id;
		byte flags; /* 0x1:I frame , 0x0: P frame */
		byte[] reserve1 = new byte[3];
		byte cam_index; /* 摄像头的index ，主要用于多路摄像头 */
		byte onlineNum; /* online number */
		int reserve2; /* GMT mktime , 秒 */	//系统时间
		int timestamp; /*(type=long int), 毫秒 */
		
		public int GetStructSize()
		{
			return 16;
		}
		
		public byte[] serialize() throws IOException { 
	         ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	         DataOutputStream dos = new DataOutputStream(baos); 
	         dos.write(short2bytes(codec_id), 0, 2);
	         dos.writeByte(flags); 
	         dos.writeByte(cam_index); 
	         dos.writeByte(onlineNum); 
	         dos.write(reserve1, 0, 3);
	         dos.write(int2bytes(reserve2), 0, 4);
	         dos.write(int2bytes(timestamp), 0, 4);
	        
	         baos.close(); 
	         dos.close(); 
	         return baos.toByteArray(); 
	        } 
	}
	
	/**
	 * Little-endian: i=0 puts num>>>24 into b[3] and i=3 puts the low byte into b[0], so
	 * 0x01020304 becomes {04, 03, 02, 01}.
	 */
	private static byte[] int2bytes(int num) { 
		byte[] b = new byte[4]; 
		 
	     for(int i = 0; i < 4; i++ )  
	     { 
	        b[3-i] = (byte)(num >>> (24-i*8)); 
	     } 
	     return b; 
	} 
	 
	/**
	 * Low byte first, so 144 becomes {0x90, 0x00}.
	 */
	private static byte[] short2bytes(short data) { 
	     byte[] bytes = new byte[2]; 
	     bytes[1] = (byte) ((data  & 0xff00)>>8);
	     bytes[0] = (byte) (data & 0xff); 
	     return bytes; 
	} 
	
	/**
	 * Recording is already started when the recorder is returned; the talk thread stops and
	 * releases it.
	 */
	private AudioRecord createTalk() {
		int recBufSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		Log.e("recBufSize", recBufSize + "");
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, recBufSize);
		audioRecord.startRecording();
		return audioRecord;
	}
	
	/**
	 * The talk thread starts only when the Client accepts talk. Turning talk off just clears
	 * isTalk, which ends a running thread's loop.
	 */
	public boolean setTalk(boolean talk) {	
		isTalk = client.setTalk(talk);
		if(isTalk){
			Thread talkThread = new Thread(writeTalkData, "talkThread");
			talkThread.setPriority(Thread.MAX_PRIORITY/3);
			talkThread.start();
		}
		
		return isTalk;
	}

	public boolean getTalk() {		
		return isTalk;
	}

	private int[] tutkInfo;

	/**
	 * Same start sequence as startUID but through startRecode, and connectAgain and clientSucc
	 * keep their current values.
	 */
	public void startRecord(RecordFile2 recordFile, int[] tutkInfo) {
		this.recordFile = recordFile;
		this.tutkInfo = tutkInfo;
		startRecord = true;
		if (client != null) {
			Thread thread = new Thread(new StartThread());
			thread.setPriority(Thread.MAX_PRIORITY/3);
			thread.start();
			run = true;
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructed this NVR.
	 * DECODE_SUCC passes the frame from msg.obj together with the mViewBitmap current at dispatch
	 * time.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECODE_SUCC:
				for (int i = 0; i < listenerList.size(); i++) {
					EyeFrameData frame = (EyeFrameData) msg.obj;
					NVRCallBack listener = listenerList.get(i);
					listener.onUpdateNVRData(mViewBitmap, frame);
				}
				break;
			case ONCLIENT_ERR:
				for (int i = 0; i < listenerList.size(); i++) {
					NVRCallBack listener = listenerList.get(i);
					listener.onClientErr();
				}
				break;
			case ONCLIENT_ERR2:
				for (int i = 0; i < listenerList.size(); i++) {
					NVRCallBack listener = listenerList.get(i);
					listener.onClientErr(((Integer)msg.obj).intValue());
				}
				break;	
			case ONCLIENT_INTERRUPT:
				for (int i = 0; i < listenerList.size(); i++) {
					NVRCallBack listener = listenerList.get(i);
					listener.onClientInterrupt();	
				}
				break;
			default:
				break;
			}
		}
	};

	Client client = new Client(this);
	
	@Override
	public void updataChannelCount(int count) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
		info.setChanTotal((byte)count);
		deviceMgr.saveStore(ident.getRecordName());
		
		if (ident != null && count > 0) {
			listenerList.get(0).notifyUptkChannelNum(ident, count);
		}
	}
	
	@Override
	public void onSetAudioEncodeType(int type) {
		// This is what releases the playback thread from its 100 ms wait for type 0.
		this.audioEncodeType = type;
	}
	
	/**
	 * An existing decoder is destroyed and then reinitialised as the same instance; otherwise a
	 * new one is created. Returns false only if either step throws.
	 */
	private boolean initVideoDecoder(){
		boolean bFlag = true;
		
		try{
			if(lysH264Decode != null){
				lysH264Decode.destroy();
			}else{
				lysH264Decode = new LysH264Decode();
			}
			if(lysH264Decode != null){
				lysH264Decode.init();
				Log.e("", "initVideoDecoder end");
			}
		}catch(Exception e){
			bFlag = false;
		}
		return bFlag;
	}
	
	/**
	 * Releases the decoder, both queues and both buffers, and drops pending decode, interrupt and
	 * error messages; queued ONCLIENT_ERR2 messages stay.
	 */
	private void destoryDecoder(){
		if(lysH264Decode != null){
			lysH264Decode.destroy();
			lysH264Decode = null;
		}
		
		if(mFrameQueue != null){
			mFrameQueue.clear();
			mFrameQueue = null;
		}
		if(mAudioQueue != null){
			mAudioQueue.clear();
			mAudioQueue = null;
		}
			
		if(mRGBBuffer != null){
			mRGBBuffer.clear();
			mRGBBuffer = null;
		}
		
		if(mPCMBuffer != null){
			mPCMBuffer.clear();
			mPCMBuffer = null;
		}
		
		if(handler != null){
			handler.removeMessages(DECODE_SUCC);
			handler.removeMessages(ONCLIENT_INTERRUPT);
			handler.removeMessages(ONCLIENT_ERR);
		}
		Log.e("", "destoryDecoder end");
	}
	
	public void remoteControlStart(int direction) {
		client.remoteContrl(direction);
	}

	public void touchControlStop() {
		client.remoteContrl(0);
	}
	
	/**
	 * Holds the last frame taken from the queue by the decode loop.
	 */
	EyeFrameData frame;
	@Override
	public void onClientSucc() {
		for (int i = 0; i < listenerList.size(); i++) {
			NVRCallBack listener = listenerList.get(i);
			listener.onClientSucc();
		}
		clientSucc = true;
		initVideoDecoder();
		while (run) {
			if (mFrameQueue != null) {
				frame = mFrameQueue.get();
				if (frame != null) {
					long begin = System.currentTimeMillis();
					// A bitmap is built and a message posted only for frames that decode
					// successfully.
					boolean suc = decodeFrame_test(frame);
					Log.i(TAG, " decodeFrame_test "+suc);
					if (suc) {
						createBitmap();
						Message ms = handler.obtainMessage(DECODE_SUCC, frame);
						handler.sendMessage(ms);
						
					}
				}
			}
		}
		destoryDecoder();

		// Because clientSucc is true, the error callbacks stay silent, so this is the one error
		// report after a successful connection unless setExit was called.
		if (!exit) {
			handler.sendEmptyMessage(ONCLIENT_ERR);
		}
	}
	
	@Override
	public void onUpdateNVRData(EyeFrameData data) {
	}

	@Override
	public void decodeFrame(byte[] videoData) {
		
	}
	
	@Override
	public void onErrPassWord() {
		for (int i = 0; i < listenerList.size(); i++) {
			NVRCallBack listener = listenerList.get(i);
			listener.onErrPassWord();
		
		}
	}
	
	@Override
	public void onClientErr() {
		// Stops the decode loop; listeners are told only when not exiting and no connection had
		// succeeded.
		connectAgain = false;		
		
		Log.e("", "nvr onClientErr");	
		
		run = false;
		if (exit || clientSucc) {
			return;
		}
		handler.sendEmptyMessage(ONCLIENT_ERR);
	}
	
	
	@Override
	public void onClientErr(int errorcode) {
		connectAgain = false;		
		
		Log.e("", "nvr onClientErr");	
		
		run = false;
		if (exit || clientSucc) {
			return;
		}
		handler.sendMessage(handler.obtainMessage(ONCLIENT_ERR2, Integer.valueOf(errorcode)));
	}
	

	@Override
	public void onClientInterrupt() {
		connectAgain = false;
		run = false;
		if (exit || clientSucc) {
			return;
		}
		handler.sendEmptyMessage(ONCLIENT_INTERRUPT);
	}
	@Override
	public void onCloseClient() {
		// Only ends the decode loop; no listener is notified here.
		run = false;
		Log.e("", "close client");
	}

	@Override
	public void onCheckFail() {
		for (int i = 0; i < listenerList.size(); i++) {
			NVRCallBack listener = listenerList.get(i);
			listener.onCheckFail();
		}
	}
	
	/**
	 * Returns true only when the decoder consumed the frame and the RGB conversion reported a
	 * positive DecodeLength. Any exception or invalid size gives false.
	 */
	private boolean decodeFrame_test(EyeFrameData frame){
		boolean bFlag = false;
		byte[] videoData = null; 
		
		if(frame != null){
			videoData = frame.getFrameData();
			if(videoData != null && videoData.length > 0){
				
				if(lysH264Decode == null){
					Log.v("EyeSourceTransNet", "decodeFrame - decoder not init");
					return bFlag;
				}
				
				try {
					int DecodeLen = lysH264Decode.DecodeOneFrameEx(videoData,
							videoData.length);
					if(DecodeLen > 0){
						if(mRGBBuffer == null || mRGBBuffer.capacity() < ((lysH264Decode.GetPictureWidth() + 10) * lysH264Decode.GetPictureHeight() << 1)){// 画图用Buffer
							int w = lysH264Decode.GetPictureWidth();
							int h = lysH264Decode.GetPictureHeight();
							try {
								w = lysH264Decode.GetPictureWidth();
								h = lysH264Decode.GetPictureHeight();
								
								// Two bytes per pixel with 10 pixels of row padding, e.g. 640x480
								// gives (650*480)<<1 = 624000 bytes. It is allocated again when a
								// larger picture size is decoded.
								mRGBBuffer = ByteBuffer.allocate((w + 10) * h << 1);
							} catch (IllegalArgumentException e) {
								return bFlag;
							}
						}
						mFrameInfo = lysH264Decode.Yuv2Rgb3(mRGBBuffer);
					}else{
						return bFlag;
					}
				} catch (Exception e) {
					Log.e("Eye**Net", "decode ERROR!!");
					return bFlag;
				}
				// Rewinds the RGB buffer so createBitmap reads it from the start.
				mRGBBuffer.position(0);
				
				if(mFrameInfo != null && mFrameInfo.DecodeLength > 0)
					bFlag = true;
				else
					Log.e("", "decode fail");
				
			}else
				Log.v("EyeSourceTransNet", "decodeFrame - wrong frame");
		}	
		return bFlag;
	}
	
	/**
	 * Reuses the previous bitmap through reuseBimtap565; with missing info or a non-positive size,
	 * mViewBitmap becomes null and listeners receive null.
	 */
	private void createBitmap(){
		int frameW = 0;
		int frameH = 0;
		
		if(mFrameInfo != null && mRGBBuffer != null){
			frameW = mFrameInfo.VideoWidth;
			frameH = mFrameInfo.VideoHeight;
			if (mFrameInfo.DecodeLength > 0 && frameW > 0 && frameH > 0) {
				mViewBitmap = BMPImage.reuseBimtap565(mViewBitmap, mRGBBuffer, frameW, frameH);
			} else{
				mViewBitmap = null;
			}
		}else{
			mViewBitmap = null;
		}
		
	}
	
}
