/*
 * Declares static native ADPCM coder and decoder entry points from the adpcm_test library, which
 * the static block loads when the class first initializes.
 */
package com.velvano.adpcm;

public class adpcmAudio
{
    static
    {
        System.loadLibrary("adpcm_test");
    }
    public static native int decodeInit();
    public static native int encodeInit();
    public static native int adpcm_coder(short indata[], byte[] outdata, int len);
    public static native int adpcm_decoder(byte indata[], byte[] outdata, int len);
    public static native int adpcm_decoder2(byte indata[], short[] outdata, int len);

}
