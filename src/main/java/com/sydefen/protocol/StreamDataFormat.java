/*
 * Collects one stream's video and audio format values in a single record, filled by copying from
 * either a TLV_V_StreamDataFormat or an EyeProtocolParser.VodInfoResponseFormat. Both constructors
 * copy the same codec, video and audio fields, so code reading a StreamDataFormat does not depend
 * on which source built it. Values are copied as they are, with no checks or conversion.
 */
package com.sydefen.protocol;

import com.video.h264lt.EyeProtocolParser;

import common.util.Log;

//码流数据格式定义
public class StreamDataFormat {
	public byte videoChannel; //视频通道
	public byte audioChannel; //音频通道
	public byte dataType; 	//码流数据类型
	public byte reserve;	//保留字段
	public int codecId;	    //视频编码类型
	public int videobitrate;	//比特率
	public short width;			//视频宽
	public short height;			//视频高
	public byte framerate; 		//帧率
	public byte colorDepth; 	//色深
	public short videoreserve;	//保留字段
	public int samplesPerSecond;//采样率
	public int audiobitrate;		//音频比特率
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short frameInterval;
	public short audioreserve;
	/**
	 * Copies every field from the TLV source; its audioframeInterval becomes frameInterval, and
	 * dataType is logged at error level on each construction.
	 */
	public StreamDataFormat(TLV_V_StreamDataFormat another)
	{
		videoChannel = another.videoChannel;
		audioChannel = another.audioChannel;
		dataType = another.dataType;
		Log.e("StreamDataFormat", "流数据类型"+dataType);
		reserve = another.reserve;
		codecId = another.codecId;
		videobitrate = another.videobitrate;
		width = another.width;
		height = another.height;
		framerate = another.framerate;
		colorDepth = another.colorDepth;
		videoreserve = another.videoreserve;
		samplesPerSecond = another.samplesPerSecond;
		audiobitrate = another.audiobitrate;
		waveFormat = another.waveFormat;
		channelNumber = another.channelNumber;
		blockAlign = another.blockAlign;
		bitsPerSample = another.bitsPerSample;
		frameInterval = another.audioframeInterval;
		audioreserve = another.audioreserve;
	}
	
	/**
	 * The VOD source supplies no channels or reserve byte, so videoChannel, audioChannel and
	 * reserve stay 0.
	 */
	public StreamDataFormat(EyeProtocolParser.VodInfoResponseFormat another)
	{
		// The source field is spelled datatype here.
		dataType = another.datatype;
		codecId = another.codecId;
		videobitrate = another.videobitrate;
		width = another.width;
		height = another.height;
		framerate = another.framerate;
		colorDepth = another.colorDepth;
		videoreserve = another.videoreserve;
		samplesPerSecond = another.samplesPerSecond;
		audiobitrate = another.audiobitrate;
		waveFormat = another.waveFormat;
		channelNumber = another.channelNumber;
		blockAlign = another.blockAlign;
		bitsPerSample = another.bitsPerSample;
		frameInterval = another.frameInterval;
		audioreserve = another.audioreserve;
	}
			
}
