/*
 * Builds an outgoing packet made of a fixed header of nine 4-byte integers followed by an optional
 * UTF-8 JSON body. The three-argument constructor fills the header defaults (flag 0x2328, version
 * 1, and zero for error, channel and reserved word) plus the command, sequence, size and body.
 * serialize then takes the body length from GetStructSize, writes the header fields in declaration
 * order through MyUtil, and appends the JSON bytes. The header must be complete before the body
 * because dwLen, which sits inside it, depends on the body.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import common.util.MyUtil;

public class TransParantData
{
	
	
	//结构体最小长度 ( 重要)
	public static final int DMS_WITHOUT_JASON_LEN = 36;
	
	/**
	 * Set to DMS_WITHOUT_JASON_LEN only by the three-argument constructor; the no-argument
	 * constructor leaves it at 0, and 0 is then what serialize writes.
	 */
	private int dwSize; 	//包头长度
	private int dwFlag;	// 标志字(=0x2328)
	private int dwVersion;		//协议版本号
	private int dwCommand;		//命令字
	private int dwErrorNo;		//错误码
	/**
	 * Neither constructor sets this; serialize overwrites it with the JSON byte count just before
	 * writing it.
	 */
	private int dwLen;			//附加数据长度 
	private int dwSeq;
	private int dwChannel;
	private int dwRes;			//保留字
	
	/**
	 * When null the packet has no body, so dwLen is written as 0 and nothing follows the header.
	 */
	private JSONObject myjsonObject=null;
	
	/**
	 * Leaves dwCommand, dwSeq and dwSize at 0 and the body null, so each of these is written as 0
	 * unless set later.
	 */
	public   TransParantData()
	{
		dwFlag=0x2328;
		dwVersion=1;
		dwErrorNo=0;
		dwChannel=0;
		dwRes=0;
	}
	
	
	 public  TransParantData(int dmsCmd,JSONObject jsonObject ,int Seq)
	{
			dwFlag=0x2328;
			dwVersion=1;
			dwErrorNo=0;
			dwChannel=0;
			dwRes=0;
			dwCommand=dmsCmd;
			myjsonObject=jsonObject;
			dwSeq=Seq;
			dwSize=DMS_WITHOUT_JASON_LEN;
			
	}
	 
	 
		/**
		 * Returns the UTF-8 byte length of the JSON text, not its character count, and 0 when
		 * there is no body; for {"a":"é"} that is 9 characters but 10 bytes, because é takes two
		 * bytes.
		 */
		public int GetStructSize() throws UnsupportedEncodingException 
		 {
			 int i=0; 
			 if (myjsonObject!=null)
			 {
				byte[] sendjsondata=myjsonObject.toString().getBytes("UTF-8"); 
				i=sendjsondata.length;
			 }
			return i; 
			     		    			 
		 }  
	 
	 
	 
	 public byte[] serialize() throws IOException 
	 {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(baos);
	        MyUtil  m_util=new MyUtil();
	        //创建常规结构体字流
	        //dwSize
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes ( dwSize ),4), 0, 4);
	        //dwFlag
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwFlag ),4), 0, 4);
	        //dwVersion
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwVersion),4), 0, 4);
	        //dwCommand
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwCommand),4), 0, 4);
	        //dwErrorNo
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes ( dwErrorNo ),4), 0, 4);
	      	//dwLen
	        dwLen=GetStructSize(); 
	        
	        // dwLen is computed just before this write because it sits in the header; with a
	        // 10-byte body the finished packet is 36 + 10 = 46 bytes.
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwLen) ,4), 0, 4);
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwSeq),4), 0, 4);
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwChannel),4), 0, 4);
	        dos.write(m_util.ChangeByteOrder( m_util.int2bytes (dwRes),4), 0, 4);
	        
	        if (myjsonObject!=null)
				 {
	        		// The body is appended with no terminator or padding, so its end is known only
	        		// from dwLen.
	        		dos.write(myjsonObject.toString().getBytes("UTF-8"),0,myjsonObject.toString().getBytes("UTF-8").length); 
				 }
	        
	        //创建一切结束 并返回
	        baos.close();
	        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every
	        // byte written.
	        dos.close();
	        return baos.toByteArray();             
	        	        
	 }
	 
	
	
}
