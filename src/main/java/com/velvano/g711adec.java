/*
 * Declares native G.711 frame encode and decode calls from the G711aDecLT library, loaded at class
 * initialization. The two-argument overloads forward to the native calls with instance 0, and
 * Cleanup does nothing.
 */
package com.velvano;

import java.nio.ByteBuffer;

public class g711adec{
	
	static{
        System.loadLibrary("G711aDecLT");
    }
	
	public static native int EncodeOneFrame(long instance,ByteBuffer indata,ByteBuffer outdata);
	public static native int DecodeOneFrame(long instance,ByteBuffer indata,ByteBuffer outdata);
	
	public void Cleanup(){
		
	}
	
	public static  int EncodeOneFrame(ByteBuffer indata,ByteBuffer outdata){
		return EncodeOneFrame(0,indata, outdata);
	}
	
	public static  int DecodeOneFrame(ByteBuffer indata,ByteBuffer outdata){
		return DecodeOneFrame(0,indata, outdata);
	}
}
