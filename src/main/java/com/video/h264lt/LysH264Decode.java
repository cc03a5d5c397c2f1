/*
 * Wraps a native H.264 decoder loaded from a shared library, with all state kept behind one int
 * handle. The order of calls is init, then DecodeOneFrameEx to feed compressed data, then one of
 * the Yuv2Rgb methods to convert the decoded picture into a caller-supplied array, and finally
 * destroy. The conversion methods report the result and picture size through one reused
 * VideoFrameInfor object.
 */
package com.video.h264lt;

import java.nio.ByteBuffer;

public class LysH264Decode implements H264DecodeInterface
{
	/**
	 * Native decoder handle. It is -1 until init stores the value returned by L264Decode_Init, and
	 * Yuv2Rgb(ByteBuffer) treats -1 as "no decoder".
	 */
	private int H264decode=-1;
	
	static
	{
		// Runs once when the class loads. If the library cannot be found, class initialisation
		// fails and none of the native methods can be used.
		System.loadLibrary("LysFastH264Decode");
	}

	/**
	 * Shared result object. Each Yuv2Rgb variant overwrites and returns this same instance, so a
	 * caller that keeps a returned value sees it change on the next conversion.
	 */
	private VideoFrameInfor tmpFrameInfor=new VideoFrameInfor();
	
	@Override
	public VideoFrameInfor DecodeOneFrame(ByteBuffer in,int InSize,ByteBuffer out)
	{
		return null;
	}
	public static final native int L264Decode_DecodeFrame(int handle,byte[] pInput, int nInputLen,byte[] pOutput, int nOutputLen, int pOutParam);
	@Override
	public int DecodeOneFrameEx(ByteBuffer in,int InSize)
	{
		// array() needs a heap buffer with an accessible backing array, and throws for a direct or
		// read-only one. InSize is checked against the whole backing array, not the buffer's
		// position or limit.
		byte[] input = in.array();
		// A negative size or one past the array end never reaches native code. For example, InSize
		// 600 with a 512-byte array returns -1.
		if (InSize < 0 || InSize > input.length)
		{
			return -1;
		}
		int reflag = L264Decode_DecodeFrameEx(H264decode, input, InSize);
		return reflag;
	}
	
	public int DecodeOneFrameEx(byte [] in,int InSize)
	{
		if (in == null || InSize < 0 || InSize > in.length)
		{
			return -1;
		}
		return L264Decode_DecodeFrameEx(H264decode, in, InSize);
	}
	
	public static final native int L264Decode_DecodeFrameEx(int handle,byte[] pInput, int nInputLen);
	
	
	public static final native int L264Decode_Init();
	public static final native int L264Decode_End(int handle);


	public static final native int GetPictureWidth(int handle) ;
	public static final native int GetPictureHeight(int handle) ;
	
	@Override
	public int GetPictureWidth()
	{
		return GetPictureWidth(H264decode);
	}
	
	@Override
	public int GetPictureHeight()
	{
		return GetPictureHeight(H264decode);
	}
	
	public static final native void YUV2RGB32(int handle, byte[] InoutRgb32);
	public static final native void YUV2BGR32(int handle, byte[] InoutRgb32);
	public static final native void YUV2RGB565(int handle, byte[] InoutRgb32565);
	public static final native void YUV2RGB555(int handle, byte[] InoutRgb32555);
	public static final native void YUV2RGB444(int handle, byte[] InoutRgb444);
	public static final native void YUV2RGB888(int handle, byte[] InoutRgb888);
	public static final native void YUV2BGR888(int handle, byte[] InoutBgr888);
	
	public static final native int L264YUV2RGB(int handle, byte[] InoutRgb32,int rgb_type);
	
	
	public VideoFrameInfor Yuv2Rgb(byte [] InoutRgb32)
	{
		// rgb_type 1 is passed unchanged. A positive return is stored as the converted length
		// together with the current picture size; otherwise null comes back and tmpFrameInfor
		// keeps its old values.
		int size = L264YUV2RGB(H264decode, InoutRgb32,1);
		if(size>0)
		{
			tmpFrameInfor.DecodeLength=size ;
			tmpFrameInfor.VideoWidth=GetPictureWidth();
			tmpFrameInfor.VideoHeight=GetPictureHeight();
			return tmpFrameInfor;
		}
		return null;
	}
	
	public int Yuv2Rgb2(ByteBuffer data)
	{
		L264YUV2RGB(H264decode, data.array(),1);
		return 1;
	}
	
	@Override
	public VideoFrameInfor Yuv2Rgb(ByteBuffer data)
	{
	
		// Before init the handle is still -1, so no native call is made and a zeroed frame info is
		// returned instead of null.
		if(-1==H264decode)
		{
			tmpFrameInfor.VideoWidth=0;
			tmpFrameInfor.VideoHeight=0;
			tmpFrameInfor.DecodeLength=0;
			return tmpFrameInfor;
		}
		
		int size=L264YUV2RGB(H264decode, data.array(),1);
		
		if(size>0)
		{
			tmpFrameInfor.VideoWidth=GetPictureWidth();
			tmpFrameInfor.VideoHeight=GetPictureHeight();
		}

		// without a converted frame the frame info is reset before it is returned
		tmpFrameInfor.DecodeLength=size ;
		if(size<=0)
		{
			tmpFrameInfor.VideoWidth=0;
			tmpFrameInfor.VideoHeight=0;
			tmpFrameInfor.DecodeLength=0 ;
		}
		
		return tmpFrameInfor;
	}
	
	@Override
	public void destroy()
	{
		L264Decode_End(H264decode);
	}
	
	@Override
	public int init()
	{
		// The native init result is stored without a check, and 0 is returned whatever it was.
		H264decode=L264Decode_Init();
		return 0;
	}
	
	public VideoFrameInfor Yuv2Rgb3(ByteBuffer data)
	{
		L264YUV2RGB(H264decode, data.array(),1);

		{
			tmpFrameInfor.DecodeLength=1 ;
			tmpFrameInfor.VideoWidth=GetPictureWidth();
			tmpFrameInfor.VideoHeight=GetPictureHeight();
			return tmpFrameInfor;
		}
		
	}
	
	public static final native int GetPictureType(int handle);
	public static final native int GetPictureNum(int handle);
}
