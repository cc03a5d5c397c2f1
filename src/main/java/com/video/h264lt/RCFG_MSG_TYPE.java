/*
 * Message type codes split into four ranges, each with BEGIN and END bounds: IPC 0x01 to 0x3f, NVR
 * 0x40 to 0x7f, CMS 0x80 to 0xbf and common 0xc0 to 0xff.
 */
package com.video.h264lt;

class RCFG_MSG_TYPE 
{
	final static int RCFG_IPC_BEGIN = 0x01;
	/**
	 * Shares 0x01 with RCFG_IPC_BEGIN, and ALARM equals END in the IPC and NVR ranges, so an
	 * inclusive BEGIN..END check covers these codes.
	 */
	final static int RCFG_IPC_BROADCAST = 0x01;
	final static int RCFG_IPC_RSP = 0x02;
	final static int RCFG_IPC_REPLAY_RSP = 0x03;
	final static int RCFG_IPC_ALARM = 0x3f;
	final static int RCFG_IPC_END = 0x3f;
	final static int RCFG_NVR_BEGIN = 0x40;
	final static int RCFG_NVR_BROADCAST = 0x41;
	final static int RCFG_NVR_RSP = 0x42;
	final static int RCFG_NVR_REPLAY_RSP = 0x43;
	final static int RCFG_NVR_ALARM = 0x7f;
	final static int RCFG_NVR_END = 0x7f;
	final static int RCFG_CMS_BEGIN = 0x80;
     final static int RCFG_CMS_MODIFY_DEV = 0x81;
	final static int RCFG_CMS_END = 0xbf;
	final static int RCFG_COMMON_BEGIN = 0xc0;	
	final static int RCFG_COMMON_REQ = 0xc1;
	final static int RCFG_COMMON_REPLAY_REQ = 0xc2;
	final static int RCFG_COMMON_PTZ = 0xc3;
	final static int RCFG_COMMON_REMOTE = 0xc4;
	final static int RCFG_COMMON_SYS = 0xc5;
	final static int RCFG_COMMON_PERIPH = 0xc6;
	final static int RCFG_COMMON_END = 0xff;
}
