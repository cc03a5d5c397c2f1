/*
 * Decodes H.264 or H.265 frames through FFmpegDecoder's native calls, with width, height and codec
 * id given at construction. init creates the native decoder. DecodeOneFrameEx copies each frame
 * into a direct input buffer and decodes it into a lazily allocated direct output buffer, while
 * the decoder writes the picture size into two one-element arrays. GetPictureWidth,
 * GetPictureHeight and getDecodeOutPutBuffer read that state after a decode; destroy releases the
 * decoder.
 */
package com.video.h264lt;

import com.android.codec.avc.FFmpegDecoder;

import common.util.Log;

import java.nio.ByteBuffer;

public class LysMarchH264Decoder extends FFmpegDecoder {

	private final String TAG = "LysMarchH264Decoder";
	/**
	 * -1 means no decoder. init sets it on success, destroy resets it, and DecodeOneFrameEx checks
	 * it before each decode.
	 */
	private long LysH264DecodeHandle = -1;
	private int mCodec_id = -1;
	
	/**
	 * Starts at 512 KiB and is replaced only when a frame exceeds its capacity; it never shrinks.
	 */
	private ByteBuffer frameInputBuffer = 
			ByteBuffer.allocateDirect(512*1024);
	
	private ByteBuffer decodeOutputBuffer = null;
	private static final int nMaxSupportChannel = 32;		
	private static final int VIDEO_SUPPORT = 5038848;		
	/**
	 * Equals twice VIDEO_SUPPORT, and 5038848 is 2592 × 1944, the default width times height.
	 */
	static final int MAX_FRAMEBUF = 10077696;	
	
	/**
	 * One-element arrays so decodeToBuffer can write the decoded size back. They read 0 until a
	 * decode fills them.
	 */
	private int[] out_width = new int[1];
	private int[] out_height = new int[1];
	int width = 2592;
	int height = 1944;
	private int[] out_size = new int[1];
	
	public LysMarchH264Decoder(int codec_type)
	{
		super();
		mCodec_id = codec_type;
		// Any id other than CODEC_ID_H264 is logged as H265. The id itself is stored unchanged for
		// create.
		if (mCodec_id == FFmpegDecoder.CODEC_ID_H264)
		{
			Log.i(TAG, "FFmpegDecoder.CODEC_ID_H264 init");
		}
		else
		{
			Log.i(TAG, "FFmpegDecoder.CODEC_ID_H265 init");
		}
	}
	
	public LysMarchH264Decoder(int codec_type,int width,int height)
	{
		super();
		
		mCodec_id = codec_type;
		this.width = width;
		this.height = height;
		if (mCodec_id == FFmpegDecoder.CODEC_ID_H264)
		{
			Log.i(TAG, "FFmpegDecoder.CODEC_ID_H264 init");
		}
		else
		{
			Log.i(TAG, "FFmpegDecoder.CODEC_ID_H265 init");
		}
	}
	
	public void init()
	{
		Log.i(TAG, "Try FFmpegDecoder.create(" + mCodec_id + ").");
    	try
    	{    		
    		// If this throws, the handle keeps its previous value (-1 for a fresh decoder), and
    		// later decodes return -1.
    		LysH264DecodeHandle = FFmpegDecoder.create(width, height, 16, 32, mCodec_id);
    	}
    	catch(Exception e)
    	{
    		Log.i(TAG, "Thread: initDecoder," + "Try FFmpegDecoder.create2(" + mCodec_id + ")."+ "(Failed)" + e.getMessage());
    		return;
    	}  
    	Log.i(TAG, "FFmpegDecoder.create(" + mCodec_id + ").(Done)");
	}
	
	public void destroy()
	{
		if (LysH264DecodeHandle != -1)
		{
			FFmpegDecoder.destroy(LysH264DecodeHandle);
			LysH264DecodeHandle = -1;
		}
	}
	
	public long DecodeOneFrameEx(byte [] in,int InSize)
	{
		// The output buffer is allocated on the first decode. After an OutOfMemoryError it stays
		// null and the decode returns -1.
		if (decodeOutputBuffer == null)
		{
			try
			{
				decodeOutputBuffer = 
						ByteBuffer.allocateDirect(MAX_FRAMEBUF);
			}
			catch (OutOfMemoryError e)
			{
				Log.i("decodeOutputBuffer allocateDirect","decodeOutputBuffer OutOfMemoryError"+e);
			}	
		}
		
		if (in == null || InSize < 0 || InSize > in.length
				|| LysH264DecodeHandle == -1 || decodeOutputBuffer == null)
		{
			return -1;
		}
		
		// Example: a 600 KiB frame exceeds the initial 512 KiB buffer, so a 600 KiB buffer
		// replaces it and is reused for later frames.
		if (InSize > frameInputBuffer.capacity())
		{
			frameInputBuffer = ByteBuffer.allocateDirect(InSize);
		}
		
		// clear sets the position to 0, so the frame is written from offset 0, matching the offset
		// passed to decodeToBuffer.
		frameInputBuffer.clear();
		frameInputBuffer.put(in, 0, InSize);
		
		long decoderReturn = FFmpegDecoder.decodeToBuffer(LysH264DecodeHandle, frameInputBuffer, 0, InSize, 
				decodeOutputBuffer, out_width, out_height);
    	
        return decoderReturn;
		
	}
	
	public int GetPictureWidth()
	{
		return out_width[0];
	}
	
	public int GetPictureHeight()
	{
		return out_height[0];
	}
	
	/**
	 * Returns the internal buffer itself. It is null before the first decode or after a failed
	 * allocation, and the next decode overwrites its contents.
	 */
	public ByteBuffer getDecodeOutPutBuffer()
	{
		return decodeOutputBuffer;
	}
}
