package com.video.h264lt;

import android.net.wifi.WifiManager;

import com.Player.Source.TVideoFile;
import com.dorberio.adapter.RecordFile;

/**
 * Process-wide settings and state shared by the screens: the brand's switches, the servers, the
 * expiry date and the login state.
 */
public class GlobalUtil {
	/** The expiry check in AcLoading: on, with the last day of use {year, month 1-12, day}. */
	public static boolean TIMELIMIT = true;
	public static int[] TimeArray = { 2026, 12, 16 };

	/** 1: the default look; 2: the second brand's look (AcLoading sets it by app_name). */
	public static int theme = 1;
	/** true: the platform back end of HttpUtils; false: the user server's php pages through MyHttp. */
	public static boolean PlatformFlag = false;

	/** Servers as host[:port], without a scheme. */
	public static String userURL = "user.example.com";
	public static String pushURL = "push.example.com";
	public static String push_IDPrefix = "android";
	/** Only read: a share text that no screen sets, so the register body is built by the app. */
	public static String SHAREINFO = null;

	public static boolean hasLogin = false;
	public static boolean isLoging = false;

	public static WifiManager.MulticastLock lock = null;

	/** The LAN search of glnk.client.indep.LanSearchIndep: the address its probe goes to and the UDP port of the cameras. */
	public static String lanSearchHost = "255.255.255.255";
	public static int lanSearchPort = 8630;

	/** host[:port] that answers the DDNS info pages (isownplatform.aspx, getdevinfo.aspx) for every domain; null: dvsinfo.<domain>. */
	public static String ddnsInfoHost = null;

	/** The host of the DDNS info pages for a domain. */
	public static String dvsinfo(String domain) {
		return ddnsInfoHost != null ? ddnsInfoHost : "dvsinfo." + domain;
	}

	public static void lockRelease() {
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}

	/** The suffix of the "TS" devices' IDs, and the vendor SDK's connection values for them. */
	public static String TS_ID_TAG = ".ts.cn";
	public static String TS_VendorId = "ts";
	public static String TS_DevIp = "127.0.0.1";
	public static int TS_DevPort = 8800;

	public static String CompanyIdentity = "company";
	public static String CompanyIdentity2 = "company2";
	public static String CompanyIdentity3 = "company3";
	public static String CompanyName = "Company";
	public static String CompanyName2 = "Company2";
	public static String CompanyName3 = "Company3";
	public static String companyId = "company";
	public static String APP_USER_SUFFIX = "";

	/** Login check mode of the device protocol, and the number of panes shown by default. */
	public static int CheckMode = 0;
	public static int viewNumber = 4;

	/** Where SydeFenAdd was opened from. */
	public static int fromLoad = 1;
	public static int fromInfo = 2;
	public static int frompad = 4;

	public static String[] recordName = new String[16];
	public static String[] luxiangFile = { "", "", "", "", "", "", "", "", "" };
	public static RecordFile recorFile;
	public static TVideoFile recorFileTs;

	/** The phone's public address, found by ConnectionChangeReceiver. */
	public static String LocalHost = null;

	public static boolean DEBUG = false;
	public static boolean GLTEST = false;
	public static boolean AUDIO_REQ = false;
	public static boolean PTT = false;
	public static boolean isNewDecode = true;
	public static boolean ChannelDisplay = true;
	public static boolean ISTOPSVIEW = false;
	public static boolean XSJDDNS = false;
	public static boolean NEEDP2P = true;
	public static boolean ZKSA = false;
	public static boolean OVSIAlarmConfig = false;
	public static boolean OVSIUSEMODE = false;

	public static boolean IsDrawBgBitmap = false;
	public static boolean IsIPCDev = false;
}
