/*
 * Defines the integer codes of a device protocol: TLV_T_ message types (mostly request and
 * response pairs), _RESPONSECODE_ status values, and DMS_ command codes along with the DMS_FLAG
 * marker and the DMS_SUCCESS status. Each one is a public static final int, so it is a
 * compile-time constant that Java copies into every class that uses it. A changed value therefore
 * takes effect in those classes only after they are recompiled. The class has no state and no
 * methods.
 */
package com.sydefen.protocol;

/**
 * All TLV_T_ values are distinct from one another, so any of them can be case labels in the same
 * switch; new codes have to stay distinct too.
 */
public class Command {
    @Deprecated
    public static final int TLV_T_VERSION_INFO_RSP = 0x27;

    /**
     * Most request codes here are followed by their response at value + 1; for example, login is
     * 0x29 and its response is 0x2a.
     */
    public static final int TLV_T_LOGIN_REQ = 0x29;
    public static final int TLV_T_LOGIN_RSP = 0x2a;
    public static final int TLV_T_KEEP_ALIVE_REQ = 0x31;
    /**
     * Keep-alive breaks that pattern: its response is 0x39, eight above the 0x31 request, and 0x32
     * is not defined here.
     */
    public static final int TLV_T_KEEP_ALIVE_RSP = 0x39;
    public static final int TLV_T_CONTROL_REQ = 0x33;
    public static final int TLV_T_CONTROL_RSP = 0x34;
    public static final int TLV_T_SWITCH_CHANNEL_REQ = 0x40;
    public static final int TLV_T_SWITCH_CHANNEL_RSP = 0x41;
    public static final int TLV_T_SUSPEND_CHANNEL_REQ = 0x42;
    public static final int TLV_T_SUSPEND_CHANNEL_RSP = 0x43;
    @Deprecated
    public static final int TLV_T_STREAM_DATA_REQ = 0x2C;
    @Deprecated
    public static final int TLV_T_STREAM_DATA_RSP = 0x2D;
    public static final int TLV_T_STOP_STREAM_DATA_REQ = 0x2F;
    public static final int TLV_T_STOP_STREAM_DATA_RSP = 0x30;

    public static final int TLV_T_TALK_REQ = 0x14B;
    public static final int TLV_T_TALK_RSP = 0x14C;

    public static final int TLV_T_VERSION_INFO = 0x28;

    public static final int TLV_T_DEVICE_INFO = 0x46;
    public static final int TLV_T_DEVICE_INFO_RSP = 0x47;
    public static final int TLV_T_DDNS_INFO_REQ = 0x4B;
    public static final int TLV_T_DDNS_INFO_RSP = 0x4C;

    /**
     * These two are written in decimal. 72 and 73 are 0x48 and 0x49, which fall between
     * TLV_T_DEVICE_INFO_RSP at 0x47 and TLV_T_DDNS_INFO_REQ at 0x4B.
     */
    public static final int TLV_T_MOBILE_INFO_REQ = 72;
    public static final int TLV_T_MOBILE_INFO_RSP = 73;

    public static final int TLV_T_ALARM_CONTROL_REQ = 0x155;
    public static final int TLV_T_ALARM_CONTROL_RSP = 0x156;
    public static final int TLV_T_ALARM_PUSH_SET_REQ = 0x139;
    public static final int TLV_T_ALARM_PUSH_CONFIG_GET_REQ = 0x1A7;
    public static final int TLV_T_ALARM_PUSH_CONFIG_GET_RSP = 0x1A8;

    public static final int TLV_T_AUDIO_DATA = 0x62;
    public static final int TLV_T_AUDIO_INFO = 0x61;

    public static final int TLV_T_AUDIO_REQ = 0x4D;
    public static final int TLV_T_AUDIO_RSP = 0x4E;
    public static final int TLV_T_WIFICONFIG_REQ = 0x1B3;
    public static final int TLV_T_WIFICONFIG_RSP = 0x1B4;
    public static final int TLV_T_WIFISEARCH_REQ = 0x1B1;
    public static final int TLV_T_WIFISEARCH_RSP = 0x1B2;
    public static final int TLV_T_STATION_REQ = 0x1B5;
    public static final int TLV_T_STATION_RSP = 0x1B6;


    /**
     * Settings use two separate ranges. Get requests and their responses run from 0x191 to 0x1A8
     * in +1 pairs. Set requests run from 0x12D to 0x139 and have no response of their own; the one
     * set-response code, TLV_T_CONFIG_SET_RSP, takes the 0x138 slot inside that range.
     */
    public static final int TLV_T_RECORD_CONFIG_GET_REQ = 0x19B;
    public static final int TLV_T_RECORD_CONFIG_GET_RSP = 0x19C;
    public static final int TLV_T_RECORD_CONFIG_SET_REQ = 0x132;
    public static final int TLV_T_EMAIL_CONFIG_GET_REQ = 0x1A3;
    public static final int TLV_T_EMAIL_CONFIG_GET_RSP = 0x1A4;
    public static final int TLV_T_EMAIL_CONFIG_SET_REQ = 0x136;
    public static final int TLV_T_SYSTEM_CONFIG_GET_REQ = 0x1A5;
    public static final int TLV_T_SYSTEM_CONFIG_GET_RSP = 0x1A6;
    public static final int TLV_T_SYSTEM_CONFIG_SET_REQ = 0x137;
    public static final int TLV_T_SENSOR_ALARM_CONFIG_GET_REQ = 0x199;
    public static final int TLV_T_SENSOR_ALARM_CONFIG_GET_RSP = 0x19A;
    public static final int TLV_T_SENSOR_ALARM_CONFIG_SET_REQ = 0x131;

    public static final int TLV_T_LOSS_DETECT_CONFIG_GET_REQ = 0x197;
    public static final int TLV_T_LOSS_DETECT_CONFIG_GET_RSP = 0x198;
    public static final int TLV_T_LOSS_DETECT_CONFIG_SET_REQ = 0x130;

    public static final int TLV_T_HIDE_DETECT_CONFIG_GET_REQ = 0x195;
    public static final int TLV_T_HIDE_DETECT_CONFIG_GET_RSP = 0x196;
    public static final int TLV_T_HIDE_DETECT_CONFIG_SET_REQ = 0x12F;
    public static final int TLV_T_MOTION_DETECT_CONFIG_GET_REQ = 0x193;
    public static final int TLV_T_MOTION_DETECT_CONFIG_GET_RSP = 0x194;
    public static final int TLV_T_MOTION_DETECT_CONFIG_SET_REQ = 0x12E;

    public static final int TLV_T_CAMERA_COLOR_CONFIG_GET_REQ = 0x191;
    public static final int TLV_T_CAMERA_COLOR_CONFIG_GET_RSP = 0x192;
    public static final int TLV_T_CAMERA_COLOR_CONFIG_SET_REQ = 0x12D;

    public static final int TLV_T_AUDIO_ENCODE_CONFIG_GET_REQ = 0x19F;
    public static final int TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP = 0x1A0;
    public static final int TLV_T_AUDIO_ENCODE_CONFIG_SET_REQ = 0x134;
    public static final int TLV_T_NETWORK_CONFIG_GET_REQ = 0x1A1;
    public static final int TLV_T_NETWORK_CONFIG_GET_RSP = 0x1A2;
    public static final int TLV_T_NETWORK_CONFIG_SET_REQ = 0x135;
    public static final int TLV_T_VIDEO_ENCODE_CONFIG_GET_REQ = 0x19D;
    public static final int TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP = 0x19E;
    public static final int TLV_T_VIDEO_ENCODE_CONFIG_SET_REQ = 0x133;
    public static final int TLV_T_RECORD_EOF = 0x162;
    public static final int TLV_T_CONFIG_SET_RSP = 0x138;

    public static final int TLV_T_SEARCH_FILE_REQ = 0x14d;
    public static final int TLV_T_SEARCH_FILE_RSP = 0x14e;

    public static final int TLV_T_PLAY_RECORD_REQ = 0x150;
    public static final int TLV_T_PLAY_RECORD_RSP = 0x151;

    public static final int TLV_T_DOWNLOAD_RECORD_REQ = 0x152;
    public static final int TLV_T_DOWNLOAD_RECORD_RSP = 0x153;

    public static final int TLV_T_FILE_INFO = 0x14f;


    public static final int TLV_T_SWITCH_CHANNEL_GROUP_REQ = 0x15e;
    public static final int TLV_T_SWITCH_CHANNEL_GROUP_RSP = 0x15f;

    public static final int TLV_T_CHANNEL_VIDEO_REQ = 0x160;
    public static final int TLV_T_CHANNEL_VIDEO_RSP = 0x161;


    public static final int TLV_T_VIDEO_FRAME_INFO = 0x63;
    public static final int TLV_T_VIDEO_FRAME_INFO_EX = 0x66;
    public static final int TLV_T_VIDEO_FRAME_INFO_EX2 = 0x6d;



    /**
     * I-frames and P-frames each have a whole-frame code plus start, middle and end codes.
     * I-frames use 0x64 and 0x67 to 0x69, and P-frames use 0x65 and 0x6a to 0x6c. The P-frame end
     * code is declared further down, after the VOD codes.
     */
    public static final int TLV_T_VIDEO_IFRAME_DATA = 0x64;
    public static final int TLV_T_VIDEO_IFRAME_DATA_START = 0x67;
    public static final int TLV_T_VIDEO_IFRAME_DATA_MIDDLE = 0x68;
    public static final int TLV_T_VIDEO_IFRAME_DATA_END = 0x69;

    public static final int TLV_T_VIDEO_PFRAME_DATA = 0x65;
    public static final int TLV_T_VIDEO_PFRAME_DATA_START = 0x6a;
    public static final int TLV_T_VIDEO_PFRAME_DATA_MIDDLE = 0x6b;

    /**
     * 0x3e8 to 0x3ea are 1000 to 1002 in decimal, and the later block from 0x3EE to 0x3F0 is 1006
     * to 1008.
     */
    public static final int TLV_T_VODINFORES = 0x3e8;
    public static final int TLV_T_VODCTRLREQ = 0x3e9;
    public static final int TLV_T_VODCTRLRES = 0x3ea;


    public static final int TLV_T_VIDEO_PFRAME_DATA_END = 0x6c;


    /**
     * The three stream-format codes do not follow their suffixes: the unsuffixed one is 0xCB
     * (203), while INFO2 and INFO3 are 0xC7 (199) and 0xC8 (200).
     */
    public static final int TLV_T_STREAM_FORMAT_INFO = 0xCB;
    public static final int TLV_T_STREAM_FORMAT_INFO2 = 0xC7;
    public static final int TLV_T_STREAM_FORMAT_INFO3 = 0xc8;

    public static final int TLV_T_STREAM_FILE_INFO = 0xd6;
    public static final int TLV_T_STREAM_FILE_INDEX_INFO = 0xd5;


    /**
     * 0xffff is 65535, far above every other TLV_T_ value here, the next highest being 0x3F0
     * (1008).
     */
    public static final int TLV_T_STREAM_FILE_END_INFO = 0xffff;

    public static final int TLV_T_PTZ_TOURS_REQ = 0x15a;
    public static final int TLV_T_PTZ_TOURS_RSP = 0x15b;

    public static final int TLV_T_PTZ_TOUR_POINT_INFO = 0x15d;

    public static final int TLV_T_NOTRECOGNIZE = 0x3EE;
    public static final int TLV_T_TIMESYNREQ = 0x3EF;
    public static final int TLV_T_TIMESYNRSP = 0x3F0;



    public static final int TLV_T_PTZ_PRESETS_REQ = 0x157;
    public static final int TLV_T_PTZ_PRESETS_RSP = 0x158;

    public static final int TLV_T_PTZ_PRESET_INFO = 0x159;

    public static final int TLV_T_PTZ_TOUR_INFO = 0x15c;

    public static final int TLV_T_MODIF_LOCKPASS_REQ = 0x1B8;

    public static final int TLV_T_MODIF_LOCKPASS_RSP = 0x1B9;

    public static final int TLV_T_LOCK_REQ = 0x1A9;
    public static final int TLV_T_LOCK_RSP = 0x1AA;

    public static final int TLV_T_VIDEOMODE_REQ = 0x1AF; // 配置视频模式
    public static final int TLV_T_VIDEOMODE_RSP = 0x1B0;
    public static final int TLV_T_AUDIO_SEND_REQ = 0x1AB;
    public static final int TLV_T_AUDIO_SEND_RSP = 0x1AC;

    public static final int TLV_T_ENDAUDIO_REQ = 0x1AD;
    public static final int TLV_T_ENDAUDIO_RSP = 0x1AE;

    /**
     * Response codes use 1 for success, but DMS_SUCCESS below is 0, so compare a status only with
     * constants from its own family. The codes 3 and 23 are not defined, and 48 is listed out of
     * order between 21 and 22.
     */
    public static final int _RESPONSECODE_SUCC = 1;// 成功
    public static final int _RESPONSECODE_USER_PWD_ERROR = 2; // 用户名密码错误
    public static final int _RESPONSECODE_PDA_VERSION_ERROR = 4; // PDA版本较老
    public static final int _RESPONSECODE_MAX_USER_ERROR = 5; // 用户连接达到上限
    public static final int _RESPONSECODE_DEVICE_OFFLINE = 6; // 设备不正常，连接不到服务器
    public static final int _RESPONSECODE_DEVICE_HAS_EXIST = 7; // 该ID的设备已经添加
    public static final int _RESPONSECODE_DEVICE_OVERLOAD = 8; // 设备过载
    public static final int _RESPONSECODE_INVALID_CHANNLE = 9; // 无效的通道
    public static final int _RESPONSECODE_PROTOCOL_ERROR = 10; // 错误的协议
    public static final int _RESPONSECODE_NOT_START_ENCODE = 11; // 设备没开始编码
    public static final int _RESPONSECODE_TASK_DISPOSE_ERROR = 12;
    public static final int _RESPONSECODE_CONFIG_ERROR = 13;
    public static final int _RESPONSECODE_NOT_SUPPORT_TALK = 14; // 不支持双向对讲
    public static final int _RESPONSECODE_TIME_ERROR = 15; // 时间配置错误

    public static final int _RESPONSECODE_OVER_INDEX_ERROR = 16; // 配置文件数据错误
    public static final int _RESPONSECODE_MEMORY_ERROR = 17; // 系统内存资源不足

    public static final int _RESPONSECODE_QUERY_ERROR = 18; // 查询数据库错误

    /**
     * 19 is a different code from 2, even though both existing comments describe a user name or
     * password error, so a check against one will not match the other.
     */
    public static final int _RESPONSECODE_NO_USER_ERROR = 19; // 用户名或密码错误

    public static final int _RESPONSECODE_NOW_EXITING = 20; // 正在向设备添加该用户，请稍等

    public static final int _RESPONSECODE_GET_DATA_FAIL = 21;

    public static final int _RESPONSECODE_RESTART = 48; // 设备正在重启，请稍后

    public static final int _RESPONSECODE_RIGHT_ERROR = 22;// 该用户无此操作权限

    public static final int _RESPONSECODE_NO_VIDEO = 24; // 无视频

    public final static int DMS_SUCCESS = 0;
    /**
     * DMS_FLAG (9000) is the starting value of dwFlag in DMS_NET_GET_DEVICECFG_SP.
     */
    public final static int DMS_FLAG = 9000;

    public final static int DMS_NET_GET_PICCFG = 0x20200;
    public final static int DMS_NET_SET_PICCFG = 0x20201;
    public final static int DMS_NET_GET_SUPPORT_STREAM_FMT = 0x20202;

    /**
     * These codes have the top bit set, so as an int they are negative. For example, 0xA0200501 is
     * 2686452993 as an unsigned value but -1608514303 as an int. Compare them as int, or mask with
     * 0xFFFFFFFFL before comparing with a long.
     */
    public final static int DMS_NET_SET_USR_PWD_SP = 0xA0200501;
    public final static int DMS_NET_SET_IMG_SP = 0xA0200602;
    public final static int DMS_NET_GET_IMG_SP = 0xA0200601;
    public final static int DMS_NET_SET_NET_SP = 0xA0200302;
    public final static int DMS_NET_GET_NET_SP = 0xA0200301;
    public final static int DMS_NET_SET_TIME_SP = 0xA0200202;
    public final static int DMS_NET_GET_TIME_SP = 0xA0200201;
    public final static int DMS_NET_SET_NTP_SP = 0xA0200204;
    public final static int DMS_NET_GET_NTP_SP = 0xA0200203;
    public final static int DMS_NET_SET_MOTION_DETECT_SP = 0xA0200402;
    public final static int DMS_NET_GET_MOTION_DETECT_SP = 0xA0200401;
    public final static int DMS_NET_GET_WIFI_LIST_SP = 0xA0200303;
    public final static int DMS_NET_SET_SD_FORMAT_SP = 0xA0200902;
    public final static int DMS_NET_GET_SD_INFO_SP = 0xA0200901;

    public final static int DMS_NET_SET_REC_SP = 0xA0200A02;
    public final static int DMS_NET_GET_REC_INFO_SP = 0xA0200A01;
    /**
     * In most groups a last byte of 01 means get and 02 means set, as in the time pair 0xA0200201
     * and 0xA0200202. The DNMODE pair differs: set uses 05 and get uses 06, so the suffix alone
     * does not tell get from set.
     */
    public final static int DMS_NET_SET_DNMODE_SP = 0xA0200A05;
    public final static int DMS_NET_GET_DNMODE_SP = 0xA0200A06;
    public final static int DMS_NET_SET_FWUPDATE_SP = 0xA0200B02;
    public final static int DMS_NET_GET_FWUPDATE_SP = 0xA0200B01;
    public final static int DMS_NET_GET_UPGRADE_PROGRESS_SP = 0xA0200B03;

    public final static int DMS_NET_RESTART_SP = 0xA0200802;
    public final static int DMS_NET_RESET_SP = 0xA0200801;
    public final static int DMS_NET_GET_DEVICECFG_SP = 0xA0200101;
    public final static int DMS_NET_GET_DEVICES_ABILITY_SP = 0xA0200102;


    public final static int DMS_NET_CMD_GET_SENSOR_PARA_SP = 0xA0200D01;
    public final static int DMS_NET_CMD_SET_SENSOR_PARA_SP = 0xA0200D02;
    public final static int DMS_NET_CMD_SENSOR_PIAR_SP = 0xA0200D03;
    public final static int DMS_NET_CMD_SENSOR_PIAR_PROGRESS_SP = 0xA0200D04;
    public final static int DMS_NET_CMD_SENSOR_CTR_SP = 0xA0200D05;
    public final static int DMS_NET_CMD_SENSOR_DEL_SP = 0xA0200D06;

    /**
     * These two codes also have the top bit set, so they are negative when stored as int.
     */
    public final static int DMS_NET_KEEPLIVE_TF_SP = 0xb0000001;
    public final static int DMS_NET_STOP_TF_SP = 0xb0000002;
}
