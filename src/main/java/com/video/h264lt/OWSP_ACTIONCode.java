/*
 * Package-private int codes for OWSP PTZ actions: movement, zoom, focus, iris, presets, cruise and
 * tours. A separate group of TV actions starts at 0x80.
 */
package com.video.h264lt;

class OWSP_ACTIONCode
{
	
	final static int OWSP_PTZ_MV_STOP=0x00;
	final static int OWSP_PTZ_ZOOM_DEC=0x05;
	final static int OWSP_PTZ_ZOOM_INC=0x06;
	final static int OWSP_PTZ_FOCUS_INC=0x07;
	final static int OWSP_PTZ_FOCUS_DEC=0x08;
	final static int OWSP_PTZ_MV_UP=0x09;
	final static int OWSP_PTZ_MV_DOWN=0x0A;
	final static int OWSP_PTZ_MV_LEFT=0x0B;
	final static int OWSP_PTZ_MV_RIGHT=0x0C;
	final static int OWSP_PTZ_IRIS_DEC=0x0D;
	final static int OWSP_PTZ_IRIS_INC=0x0E;
	final static int OWSP_PTZ_AUTO_CRUISE=0x0F;
	final static int OWSP_PTZ_GOTO_PRESET=0x10;
	final static int OWSP_PTZ_SET_PRESET=0x11;
	final static int OWSP_PTZ_CLEAR_PRESET=0x12;
	/**
	 * 0x13 is not defined; the codes go from 0x12 to 0x14.
	 */
	final static int OWSP_PTZ_ACTION_RESET=0x14;		
	/**
	 * Spelled OSWP, unlike its neighbours, so it must be referenced by this exact name.
	 */
	final static int OSWP_PTZ_MV_LEFTUP=0x15;
	final static int OWSP_PTZ_MV_LEFTDOWN=0x16;
	final static int OWSP_PTZ_MV_RIGHTUP=0x17;
	final static int OWSP_PTZ_MV_RIGHTDOWN=0x18;
	final static int OWSP_PTZ_CLEAR_TOUR=0x19;
	final static int OWSP_PTZ_ADD_PRESET_TO_TOUR=0x1A;
	final static int OWSP_PTZ_DEL_PRESET_TO_TOUR=0x1B;
	
	/**
	 * TV codes 0x80 to 0x82 sit well above the PTZ range of 0x00 to 0x1B.
	 */
	final static int OWSP_ACTION_TV_SWITCH=0x80;
	final static int OWSP_ACTION_TV_TUNER=0x81;
	final static int OWSP_ACTION_TV_SET_QUALITY=0x82;

}
