package cn.rentara.common;

public final class R
{
	public static final class drawable 
	{
        public static final int snapshot_luxiang = 2130838301;
        public static final int moveableview_speaker = 2130838019;
        public static final int moveableview_sound = 2130838017;
        public static final int ic_launcher_hifocus_max = 2130837806;
        public static final int video_background = 2130838375;
	}
	
    public static final class string 
    {
    	public static final int IDS_Btn_OK = 2131165213;
    	public static final int IDS_LoginSuc = 2131165209;
    	public static final int NO_TCP_SUPPORT = 2131165219;
    	public static final int IDS_Left = 2131165184;
    	public static final int IDS_Right = 2131165185;
    	public static final int IDS_Up = 2131165186;
    	public static final int IDS_Down = 2131165187;
    	public static final int IDS_ZoomOut = 2131165188;
    	public static final int IDS_ZoomIn = 2131165189;
    	public static final int IDS_OpticalOut = 2131165190;
    	public static final int IDS_OpticalIn = 2131165191;
    	public static final int IDS_FocusOut = 2131165192;
    	public static final int IDS_FocusIn = 2131165193;
    	public static final int IDS_ConnectServer = 2131165194;
    	public static final int IDS_ConSerFail = 2131165195;
    	public static final int IDS_ChangeChannel = 2131165196;
    	public static final int IDS_UserInfoErr = 2131165197;
    	public static final int IDS_PerssionErr = 2131165198;
    	public static final int IDS_FILE = 2131165199;
    	public static final int IDS_CHECK_FAIL = 2131165200;
    	public static final int IDS_UNSUPPORT_PIXEL = 2131165201;
    	public static final int IDS_REC = 2131165202;
    	public static final int luxiangend = 2131165203;
    	public static final int record_play_end = 2131165204;
    	public static final int err_maxuser = 2131165205;
    	public static final int device_offline = 2131165206;
    	public static final int IDS_ChannelErr = 2131165207;
    	public static final int IDS_ConnectSuc = 2131165208;
    	public static final int IDS_LoginErr = 2131165210;
    	public static final int channel_no_video = 2131165211;
    	public static final int IDS_InternetOff = 2131165212;
    	public static final int file_open_failed = 2131165214;
    	public static final int switch_stream_main = 2131165215;
    	public static final int switch_stream_sub = 2131165216;
    	public static final int notsupportchangemode = 2131165217;
    	public static final int CAN_NOT_FIND_DEVICE = 2131165218;
    	public static final int AV_ER_TIMEOUT = 2131165220;
    	public static final int record_label = 2131165221;
    	public static final int net_bad = 2131165222;
    	public static final int TS_ID_Format = 2131165223;
    }
}
