package com.dorberio.adapter;

/**
 * A decoded frame as RGB pixels; only named as EyeSourceTrans.getRGBBitmap's type, which no
 * transport fills.
 */
public class RGBBitmap {
}
