/*
 * Wraps a native video decoder from the lysFFmpeg library for H.264, MJPEG or HEVC. A constructor
 * picks the codec id and, optionally, the size. init creates the native decoder and stores its
 * handle. DecodeOneFrameEx copies one encoded frame into a direct buffer and decodes it into an
 * output buffer allocated on first use, and the width, height and buffer getters read the latest
 * result. destroy releases the handle and resets it to -1.
 */
package com.video.avcodec;

import common.db.GLog;

import java.nio.ByteBuffer;

public class LysVideoDecode {
	static {
		try {
			System.loadLibrary("lysFFmpeg");

		} catch (Exception e) {
			GLog.I("libffmpeg", "loadLibrary lysFFmpeg failed " + e.getMessage());
		}
	}
	
	private final String TAG = "LysVideoDecode";
	/**
	 * Native decoder handle; -1 means not yet created or already destroyed.
	 */
	private int LysH264DecodeHandle = -1;
	public final static int DECODE_MAX_WIDTH = 4096;
	public final static int DECODE_MAX_HEIGHT = 2160;
	
	private static final int nMaxSupportChannel = 32; 
	/**
	 * 4096 * 2160 = 8,847,360; MAX_FRAMEBUF doubles this to 17,694,720 bytes for the output
	 * buffer.
	 */
	private static final int VIDEO_SUPPORT = DECODE_MAX_WIDTH * DECODE_MAX_HEIGHT ;
	
	/**
	 * Passed as video_codecid to the native create call; these fields are public and not final.
	 */
	public static int CODEC_ID_H264 = 0;
	public static int CODEC_ID_MJPEG = 1;
	public static int CODEC_ID_HEVC = 2;
	static final int MAX_FRAMEBUF = VIDEO_SUPPORT * 2;
	private int mCodec_id = -1;
	
	
	
	public static final native int Anni_VideoDecode_Create(int width, int height, int framerate, int maxchannel, int video_codecid);

	public static final native int Anni_VIdeoDecode_Destroy(int handle);

	public static final native long Anni_VideoDecode_DecodeFrameEx(int handle, ByteBuffer inbuf, int outheight, ByteBuffer outbuf, int[] out_width, int[] out_height);
	
	/**
	 * Fixed 524,288-byte direct buffer; put in DecodeOneFrameEx throws BufferOverflowException for
	 * a longer frame.
	 */
	private ByteBuffer frameInputBuffer =ByteBuffer.allocateDirect(1024 * 512);
	private ByteBuffer decodeOutputBuffer = null;
	private int[] out_width = new int[1];
	private int[] out_height = new int[1];
	private  int[] out_size = new int[1];
	private int initWidth = DECODE_MAX_WIDTH;
	private int initHeight = DECODE_MAX_HEIGHT;
	public LysVideoDecode(){
		mCodec_id = CODEC_ID_H264;
	}
	/**
	 * Any codec id other than 0 or 1 is logged as HEVC, but the value is passed to the native side
	 * unchanged.
	 */
	public LysVideoDecode(int codec_type){
		
		mCodec_id = codec_type;
		if(mCodec_id == CODEC_ID_H264){
			GLog.I(TAG, "LysVideoDecode.CODEC_ID_H264 init");
		}else if(mCodec_id == CODEC_ID_MJPEG){
			GLog.I(TAG, "LysVideoDecode.CODEC_ID_MJPEG init");
		}else{
			GLog.I(TAG, "LysVideoDecode.CODEC_ID_HEVC init");
		}
		
	}
	public LysVideoDecode(int codec_type,int With,int Height){
		mCodec_id = codec_type;
		initHeight = Height;
		initWidth = With;
		
		if (mCodec_id == CODEC_ID_H264) {
			GLog.I(TAG, "LysVideoDecode.CODEC_ID_H264 init");
		} else if (mCodec_id == CODEC_ID_MJPEG) {
			GLog.I(TAG, "LysVideoDecode.CODEC_ID_MJPEG init");
		} else {
			GLog.I(TAG, "LysVideoDecode.CODEC_ID_HEVC init");
		}

	}
	

	/**
	 * Frame rate is fixed at 4 and channel count at 32; if create throws, the handle keeps its
	 * previous value, and the Done line is logged either way.
	 */
	public void init() {
		GLog.I(TAG, "Try LysVideoDecode.create(" + mCodec_id + ").");
		try {
			LysH264DecodeHandle = Anni_VideoDecode_Create(initWidth, initHeight, 4, nMaxSupportChannel,mCodec_id);
		} catch (Exception  e) {
			GLog.I(TAG, "Thread: initDecoder,Try LysVideoDecode.create(" + mCodec_id + ").(Failed)" + e.getMessage());
		}
		

		GLog.I(TAG, "LysVideoDecode.create(" + mCodec_id + ").(Done)");
	}

	/**
	 * After the reset to -1, a second call does nothing.
	 */
	public void destroy() {
		if(LysH264DecodeHandle != -1){
			Anni_VIdeoDecode_Destroy(LysH264DecodeHandle);
			LysH264DecodeHandle = -1;
		}
	}
	/**
	 * Both buffers and the width and height arrays are reused, so the next call overwrites them.
	 * Read the output before decoding again. InSize goes to the native side as outheight.
	 */
	public long DecodeOneFrameEx(byte[] in, int InSize) {
		// Allocated on the first decode rather than in init; if allocation fails, -1 is returned
		// and the next call tries again.
		if(decodeOutputBuffer == null){
			try {
				decodeOutputBuffer = ByteBuffer.allocateDirect(MAX_FRAMEBUF);
			}catch(OutOfMemoryError E){
				GLog.I("decodeOutputBuffer allocateDirect","decodeOutputBuffer OutOfMemoryError" + E);
				return -1;
			}
		}
		// Both buffers are reset to position 0, so the input frame is written from the start.
		decodeOutputBuffer.clear();
		decodeOutputBuffer.rewind();
		
		frameInputBuffer.clear();
		frameInputBuffer.rewind();
		frameInputBuffer.put(in);
		// The native call fills out_width and out_height, which GetPictureWidth and
		// GetPictureHeight read back.
		return Anni_VideoDecode_DecodeFrameEx(LysH264DecodeHandle, frameInputBuffer, InSize, decodeOutputBuffer, out_width, out_height);
	}
	public int GetPictureWidth(){
		return out_width[0];
	}
	public int GetPictureHeight(){
		return  out_height[0];
	}
	public ByteBuffer getDecodeOutPutBuffer(){
		return decodeOutputBuffer;
	}
}
