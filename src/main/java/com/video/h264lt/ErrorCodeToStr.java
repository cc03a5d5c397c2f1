/*
 * Maps numeric error codes to Chinese message texts for display, with one switch for connection
 * codes and another for codes carried in the device's login/description reply. Both methods are
 * static, keep no state, and return null for any code without a case, so callers must check the
 * result before showing it. The constants are also the switch labels, so each value must stay
 * unique within the switch that uses it or the class no longer compiles.
 */
package com.video.h264lt;

/**
 * 取错误码错误码文本的类
 */
public class ErrorCodeToStr {

	public static final int GLNK_CONN_OK = 0;
	public static final int GLNK_CONN_GID_NOAUTH = -1;
	public static final int GLNK_CONN_DEV_OFFLINE = -2;
	public static final int GLNK_CONN_COMPANLYID_INVALID = -3;
	public static final int GLNK_CONN_AUTH_FAILED = -20;
	public static final int GLNK_CONN_LOGIN_FAILED = -10;
	public static final int GLNK_CONN_SYS_ERRNO = -4000;
	public static final int GLNK_CONN_NET_UNREACH = -4101;
	public static final int GLNK_CONN_REFUSED = -4111;
	public static final int GLNK_CONN_HOST_UNREACH = -4113;
	public static final int GLNK_CONN_TIMEDOUT = -4110;
	public static final int GLNK_CONN_NO_FWDSVR = -5000;
	public static final int GLNK_CONN_NO_UDPFWDSVR = -5001;
	public static final int GLNK_CONN_TO_DOMAIN = -5304;
	public static final int GLNK_CONN_LBS_ERR = -5299;
    //lbs服务器域名错误
	public static final int GLNK_CONN_LBS_NXDOMAIN = -5300;
	public static final int GLNK_CONN_GOO_NXDOMAIN = -5303;
	//客户端网络没有启用
	public static final int GLNK_CONN_NO_NETWORK = -5400;
	
	/**
	 * Positive connection codes. They sit beside the zero and negative ones above as labels in
	 * getConnErrStrByErrcode, so any new value must differ from all of them.
	 */
	public static final int GLNK_CONN_ERR = 5002;
	public static final int GLNK_CONN_OPEN_ERR = 5001;
	public static final int GLNK_CONN_CLOSE_TOOFAST = 5530;
	public static final int GLNK_CONN_DISCONNECTED = 5550;
	public static final int GLNK_CONN_READ_TIMEOUT = 5540;
	public static final int GLNK_CONN_LAN_TIMEOUT = 5110;
	public static final int GLNK_CONN_FWD_TIMEOUT = 6110;
	public static final int GLNK_CONN_DS_TIMEOUT = 7110;
	
	/**
	 * Aliases with the same values as the connection constants, -2 and -20. getAuthErrStrByErrcode
	 * uses them as labels, so a connection failure passed to the auth lookup still gets a text.
	 */
	public static final int CONN_DEV_OFFLINE = GLNK_CONN_DEV_OFFLINE;
	public static final int CONN_AUTH_FAILED = GLNK_CONN_AUTH_FAILED;
	

	/**
	 * Auth result codes run from 1 to 25, with 3 unused. The success value 1 also has a text in
	 * getAuthErrStrByErrcode.
	 */
	public static final int GLNK_AUTH_SUCC = 1;
	public static final int GLNK_AUTH_USER_PWD_ERROR = 2;
	public static final int GLNK_AUTH_PDA_VERSION_ERROR = 4;
	public static final int GLNK_AUTH_MAX_USER_ERROR = 5;
	public static final int GLNK_AUTH_DEVICE_OFFLINE = 6;
	public static final int GLNK_AUTH_DEVICE_HAS_EXIST = 7;
	public static final int GLNK_AUTH_DEVICE_OVERLOAD = 8;
	public static final int GLNK_AUTH_INVALID_CHANNLE = 9;
	public static final int GLNK_AUTH_PROTOCOL_ERROR = 10;
	public static final int GLNK_AUTH_NOT_START_ENCODE = 11;
	public static final int GLNK_AUTH_TASK_DISPOSE_ERROR = 12;
	public static final int GLNK_AUTH_CONFIG_ERROR = 13;
	public static final int GLNK_AUTH_NOT_SUPPORT_TALK = 14;            //不支持双向语音      
	public static final int GLNK_AUTH_TIME_ERROR = 15;                   //搜索时间跨天
	public static final int GLNK_AUTH_OVER_INDEX_ERROR = 16;             //搜索索引超出范围
	public static final int GLNK_AUTH_MEMORY_ERROR = 17;                 //内存分配失败
	public static final int GLNK_AUTH_QUERY_ERROR = 18;                 //搜索失败
	public static final int GLNK_AUTH_NO_USER_ERROR = 19;               //没有此用户
	public static final int GLNK_AUTH_NOW_EXITING = 20;                 //用户正在退出
	public static final int GLNK_AUTH_GET_DATA_FAIL = 21;               //获取数据失败
	public static final int GLNK_AUTH_RIGHT_ERROR = 22;               //权限错误
	public static final int GLNK_AUTH_OPEN_LOCK_PWD_ERROR = 23;  //开锁密码错误
	public static final int GLNK_AUTH_NO_VIDEO = 24;  //当前通道无视频
	public static final int GLNK_AUTH_WIFI_CONFIG_FAILED = 25;  //wifi配置失败
	
	/**
	 * Same value as GLNK_CONN_LOGIN_FAILED, -10, so both lookups return the same login-failed text
	 * for it.
	 */
	public static final int GLNK_AUTH_LOGIN_FAILED = GLNK_CONN_LOGIN_FAILED;
	
	
	/**
	 * Positive code 7111 with no GLNK prefix. Only the connect lookup has a case for it, which
	 * gives the web-not-authorised text.
	 */
	public static final int CONN_SEE_NO_AUTH = 7111;

	/** connect错误码文本 rtsp连接时错误码 
	 * @param nErrcode 错误码
	 * @return sErrStr 错误码文本
	 */
	public static String getConnErrStrByErrcode(int nErrcode){
		// The result starts as null and is only replaced by a matching case, so any code not
		// listed, for example 1 or 9999, returns null.
		String sErrStr = null;
    	
		// Each case assigns one fixed string and breaks, with no fall-through between cases.
		// Example: -4110 matches GLNK_CONN_TIMEDOUT and returns the connection-timeout text.
		switch (nErrcode)
    	{
    	case GLNK_CONN_OK:
    	{
    		sErrStr = "连接已断开";
    		break;
    	}
    	
    	case GLNK_CONN_OPEN_ERR:
    	{
    		sErrStr = "打开连接出错";
    		break;
    	}
    	
    	case GLNK_CONN_ERR:
    	{
    		sErrStr = "连接时出错";
    		break;
    	}
    	
    	case GLNK_CONN_READ_TIMEOUT:
    	{
    		sErrStr = "读取超时";
    		break;
    	}
    	case GLNK_CONN_CLOSE_TOOFAST:
    	{
    		sErrStr = "客户端登录成功后，连接马上被断开";
    		break;
    	}
    	case GLNK_CONN_DISCONNECTED:
    	{
    		sErrStr = "连接被断开";
    		break;
    	}
    	case GLNK_CONN_LAN_TIMEOUT:
    	{
    		sErrStr = "内网连接超时";
    		break;
    	}
    	case GLNK_CONN_FWD_TIMEOUT:
    	{
    		sErrStr = "转发连接超时";
    		break;
    	}
    	case GLNK_CONN_DS_TIMEOUT:
    	{
    		sErrStr = "分发连接超时";
    		break;
    	}
    	
    	case GLNK_CONN_NO_FWDSVR:
    	{
    		sErrStr = "无转发服务器";
    		break;
    	}
    	// -5001 returns the same no-forward-server text as -5000, so the text alone cannot tell
    	// the two codes apart.
    	case GLNK_CONN_NO_UDPFWDSVR:
    	{
    		sErrStr = "无转发服务器";
    		break;
    	}
    	case GLNK_CONN_SYS_ERRNO:
    	{
    		sErrStr = "系统连接错误";
    		break;
    	}
    	case GLNK_CONN_NET_UNREACH:
    	{
    		sErrStr = "客户端网络未启用";
    		break;
    	}
    	case GLNK_CONN_REFUSED:
    	{
    		sErrStr = "IP地址或端口错误";
    		break;
    	}
    	case GLNK_CONN_HOST_UNREACH:
    	{
    		sErrStr = "客户端在纯内网";
    		break;
    	}
    	case GLNK_CONN_TIMEDOUT:
    	{
    		sErrStr = "连接超时";
    		break;
    	}
    	case GLNK_CONN_TO_DOMAIN:
    	{
    		sErrStr = "域名解析超时";
    		break;
    	}
    	case GLNK_CONN_GOO_NXDOMAIN:
    	{
    		sErrStr = "goo服务器域名错误";
    		break;
    	}
    	case GLNK_CONN_NO_NETWORK:
    	{
    		sErrStr = "客户端网络没有启用";
    		break;
    	}
 
    	case GLNK_CONN_GID_NOAUTH:
    	{
    		sErrStr = "非法gid"; 
    		break;
    	}
       	case GLNK_CONN_COMPANLYID_INVALID:
    	{
    		sErrStr = "gid验证失败(公司专用sdk)"; 
    		break;
    	}
    	case GLNK_CONN_DEV_OFFLINE:
    	{
    		sErrStr = "设备离线";
    		break;
    	}
    	// The same number, -20, gives a different text in getAuthErrStrByErrcode through
    	// CONN_AUTH_FAILED, so the answer depends on which lookup the caller picks.
    	case GLNK_CONN_AUTH_FAILED:
    	{
    		sErrStr = "登录设备验证失败";
    		break;
    	}
    	case GLNK_CONN_LOGIN_FAILED:
    	{
    		sErrStr = "无登录信息返回,登录失败";
    		break;
    	}
    	
    	case GLNK_CONN_LBS_ERR:
    	{
    		sErrStr = "GID部署出错";
    		
    		break;
    	}
    	case CONN_SEE_NO_AUTH:
    	{
    		sErrStr = "web未授权观看";
    		
    		break;
    	}
    	case GLNK_CONN_LBS_NXDOMAIN:
    	{
    		sErrStr = "lbs服务器域名错误";
    		break;
    	}
    	
    	default:
    		break;
    	}
		
		return sErrStr;
	}
	
	/** auth错误码文本 rtsp描述数据中错误码
	 * @param nErrcode 错误码
	 * @return sErrStr 错误码文本
	 */
	public static String getAuthErrStrByErrcode(int nErrcode){
		// Follows the same pattern as the connect lookup, but this switch has no default branch,
		// so with no match the null start value is returned. Codes 11 (GLNK_AUTH_NOT_START_ENCODE)
		// and 21 (GLNK_AUTH_GET_DATA_FAIL) have constants but no case here, so they also return
		// null.
		String sErrStr = null;
    	
		// The labels mix the positive auth codes with three negative connection values (-10, -20,
		// -2). They cannot clash because the ranges differ, but adding another alias with an
		// existing value would be a duplicate-label compile error.
		switch (nErrcode)
    	{
    	    case GLNK_AUTH_SUCC:
    	    {
    	    	sErrStr = "登录设备成功";
    	    	break;
    	    }

    	    case GLNK_AUTH_USER_PWD_ERROR:
    	    {
    	    	sErrStr = "用户名或密码错";
    	    	break;
    	    }

    	    case GLNK_AUTH_PDA_VERSION_ERROR:
    	    {
    	    	sErrStr = "版本不一致";
    	    	break;
    	    }
    	    
    	    case GLNK_AUTH_MAX_USER_ERROR:
    	    {
    	    	sErrStr = "超过最大用户数";
    	    	break;
    	    }
    	    
    	    case GLNK_AUTH_DEVICE_OFFLINE:
    	    {
    	    	sErrStr = "设备已经离线";
    	    	break;
    	    }

    	    case GLNK_AUTH_DEVICE_HAS_EXIST:
    	    {
    	    	sErrStr = "设备已经存在";
    	    	break;
    	    }

    	    case GLNK_AUTH_DEVICE_OVERLOAD:
    	    {
    	    	sErrStr = "设备性能超载(设备忙)";
    	    	break;
    	    }
    	            
    	    case GLNK_AUTH_INVALID_CHANNLE:
    	    {
    	    	sErrStr = "设备不支持的通道";
    	    	break;
    	    }

    	    case GLNK_AUTH_PROTOCOL_ERROR:
    	    {
    	    	sErrStr = "协议解析出错";
    	    	break;
    	    }

    	    case GLNK_AUTH_TASK_DISPOSE_ERROR:
    	    {
    	    	sErrStr = "任务处理过程出错";
    	    	break;
    	    }

    	    case GLNK_AUTH_CONFIG_ERROR:
    	    {
    	    	sErrStr = "配置失败";
    	    	break;
    	    }
    	    case GLNK_AUTH_TIME_ERROR:
    	    {
    	    	sErrStr = "搜索时间跨天";
    	    	break;
    	    }
    	    case GLNK_AUTH_LOGIN_FAILED:
    	    {
    	    	sErrStr = "无登录信息返回,登录失败";
    	    	break;
    	    }
    	    case CONN_AUTH_FAILED:
    	    {
    	    	sErrStr = "认证失败";
    	    	break;
    	    }
    	    // Example: getAuthErrStrByErrcode(-2) lands here and returns the device-offline text,
    	    // the same wording the connect lookup gives for -2. Code 6 gives a different offline
    	    // wording.
    	    case CONN_DEV_OFFLINE:
    	    {
    	    	sErrStr = "设备离线";
    	    	break;
    	    }
    	    case GLNK_AUTH_OVER_INDEX_ERROR:
    	    {
    	    	sErrStr = "索引超出范围";
    	    	break;
    	    }
            case GLNK_AUTH_MEMORY_ERROR:
            {
            	sErrStr = "内存分配失败";
            	break;
            }
            
            case GLNK_AUTH_NOT_SUPPORT_TALK:
            {
            	sErrStr = "不支持双向语音";
            	break;
            }
            case GLNK_AUTH_QUERY_ERROR:
            { 
            	sErrStr = "搜索失败";
            	break;
            }
            case GLNK_AUTH_NO_USER_ERROR:
            {
            	sErrStr = "没有此用户";
            	break;
            }
            case GLNK_AUTH_NOW_EXITING:
            {
            	sErrStr = "用户正在退出";
            	break;
            }
            case GLNK_AUTH_RIGHT_ERROR:
            {
            	sErrStr = "验证权限失败";
            	break;
            }
            case GLNK_AUTH_OPEN_LOCK_PWD_ERROR:
            
            {
            	sErrStr = "开锁验证失败";
            	break;
            }
            case GLNK_AUTH_NO_VIDEO:
            {
            	sErrStr = "当前通道无视频";
            	break;
            }
            case GLNK_AUTH_WIFI_CONFIG_FAILED:
            {
            	sErrStr = "wifi配置失败";
            	break;
            }
            

    	}
    	
		return sErrStr;
	}
}
