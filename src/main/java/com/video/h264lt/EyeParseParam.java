package com.video.h264lt;

/**
 * 解码参数类
 */
public class EyeParseParam
{
    /**
     * mPosRead and mPosWrite are offsets into mBuffer. The array is held by reference, so the
     * caller's buffer is shared, not copied.
     */
    private byte mBuffer[] = null;
    private int mPosRead = 0;///<解码器已经读取了多少个数据
    private int mPosWrite = 0;///<mBuffer一共用多少数据
    /**
     * Starts at 0 and changes only through setNewPosRead. setBuffer leaves it as it was.
     */
    private int mNewPosRead = 0; ///<原始数据被解码后的长度

    public EyeParseParam()
    {
    	
    }
    
    /**
     * 构造函数
     * @param buffer 解码的原始数据
     * @param start 开始解码的位置
     * @param writePos 原始数据占了多少字节
     */
    public EyeParseParam(byte[] buffer, int start, int writePos)
    {
        this.mBuffer = buffer;
        this.mPosRead = start;
        this.mPosWrite = writePos;
    }
    
    
    /**
     * 设置解码参数
     * @param buffer 原始数据
     * @param start 解码器已经读取了多少个数据
     * @param length mBuffer一共用多少数据
     */
    public void setBuffer(byte[] buffer, int start, int length)
    {
        mBuffer = buffer;
        mPosRead = start;
        mPosWrite = length;
    }
    

    /**
     * 获取原始数据
     * @return 原始数据
     */
    public byte[] getBuffer()
    {
        return mBuffer;
    }

    
    /**
     * 解码器已经读取了多少个数据
     * @return 返回mPosRead
     */
    public int getPosRead()
    {
        return mPosRead;
    }
    
    
    /**
     * 原始数据占了多少字节
     * @return 返回mPosWrite
     */
    public int getPosWrite()
    {
        return mPosWrite;
    }
    
    
///原始数据被解码后的长度
    public int getNewPosRead()
    {
        return mNewPosRead;
    }
    
    
    /**
     * 
     * @param val 原始数据被解码后的长度
     */
    public void setNewPosRead(int val)
    {
    	mNewPosRead = val;
    }
}
