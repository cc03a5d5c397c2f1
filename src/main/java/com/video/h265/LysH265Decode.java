package com.video.h265;

/**
 * Create returns 0 on failure, so check before decoding; release each handle with
 * Anni_265Decode_Destroy. A DecodeFrameEx result of 3 asks for a larger pDataOutput buffer.
 */
public class LysH265Decode
{
	/***
	 * 创建解码器
	 * @param nWidth				输出图片宽
	 * @param nHeight				输出图片高
	 * @param nVideoType			输出图片彩格式，0:AV_PIX_FMT_YUV420P, 1:AV_PIX_FMT_RGB565LE, 2:AV_PIX_FMT_BGR565LE
	 * @param nThreadCount			设置线程数量，0为自动适应线程数量（默认），1位为单线程，大于1为指定的线程数量。
	 * @return						返回解码器实例，失败返回0；
	 */
	public static final native long Anni_265Decode_Create(int nWidth, int nHeight, int nVideoType, int nThreadCount);
	
	
	/***
	 * 解码H.265视频流
	 * @param nAnnibHanle			解码器实例
	 * @param pDataInput			视频数据输入缓冲区
	 * @param nDataInputLen			输入的H.265视频裸流数据长度
	 * @param pDataOutput			视频数据输出缓冲区
	 * @param pDataOutLen			需要为输出图片分配的RGB缓存大小
	 * @param pDataOutInfo			0:输出的数据长度,1：输出图片宽,2:输出图片高
	 * @return						返回操作结果,0:成功；1,参数错误；2,没有解码数据；3，需要更大的缓冲区接收数据; 4,解码失败
	 */
	public static final native int Anni_265Decode_DecodeFrameEx(long nAnnibHanle, byte[] pDataInput, int nDataInputLen, byte[] pDataOutput, int[] pDataOutLen, int[] pDataOutInfo);
	
	
	/***
	 * 销毁解码器
	 * @param nAnnibHanle			解码器实例
	 * @return						返回操作结果,0:成功；-1:参数错误
	 */
	public static final native int Anni_265Decode_Destroy(long nAnnibHanle);
}
