/*
 * Builds a device push token, keeps the SDK's shared settings and sends alarm-push on/off
 * requests, all through one lazily created singleton. A PushInit variant builds or accepts a token
 * of the form prefix/id, stores it with the package name and a numeric language code, and calls
 * init. init creates the shared AlarmSetBean that every open/close method fills in and hands to
 * NetRequest. ActionStart saves the Context that AddNewConnection and DeleteConnection need; those
 * two keep an "ip:port" set in preferences and broadcast each change. Most setters write static
 * flags in LTConstants and return the singleton, so calls can be chained.
 */
package com.sydefen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sydefen.entity.CompanyVersion;
import com.sydefen.net.AuthBean;
import com.sydefen.net.DeviceBean;
import com.sydefen.net.INetResponse;
import com.sydefen.net.NetRequest;
import com.sydefen.service.LogService;
import com.sydefen.service.PushServices;
import com.sydefen.utils.AlarmSetBean;
import com.sydefen.utils.OldDevReqBean;
import com.sydefen.utils.PreferenceUtil;
import com.sydefen.utils.RC4Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Holds state for the whole process: the token, package name and language set before init, the
 * isSDKVerify flag that gates every alarm request, and the Context saved by ActionStart.
 */
public class LTPushSevices {
	private static final String TAG = "LTPushSevices";
	private static final int ReVerifyNum = 5;// SDK认证失败

	private static final int FailReVerifyNum = 2;// SDK认证失败

	/**
	 * Declared volatile so that the double-checked locking in getSingleton publishes a fully built
	 * instance to other threads.
	 */
	private static volatile LTPushSevices singleton;
	/**
	 * Region selectors that callers pass as country_type to the overloads that forward it to
	 * NetRequest.
	 */
	public static int COUNTRY_URL_TYPE_LTCN = 0;
	public static int COUNTRY_URL_TYPE_TDFR = 1;

	private String packageName;
	private String appToken;
	private String language;
	/**
	 * Every PushInit variant and userAuth reset this to 0. Each open/close call that
	 * ALARM_SET_CLOSE does not block adds one to it.
	 */
	private int verifyCount;
	/**
	 * Starts true, so requests go out before any authentication. Only the userAuth callback can
	 * set it false; after that, every open/close call reports -10 to its callback and sends
	 * nothing.
	 */
	private boolean isSDKVerify = true;
	
    /**
     * Stays null until ActionStart runs. While it is null, AddNewConnection and DeleteConnection
     * only log an error.
     */
    private Context mContext = null;
	
	// 由设备硬件信息拼出的伪设备ID
	String m_szDevIDShort = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10);

	/**
	 * The first check skips the lock once the instance exists. The second check, inside the lock,
	 * stops two threads that both saw null from each creating an instance.
	 */
	public static LTPushSevices getSingleton() {
		if (singleton == null) {
			synchronized (LTPushSevices.class) {
				if (singleton == null) {
					singleton = new LTPushSevices();
				}
			}
		}
		return singleton;
	}

	/**
	 * Created in init, and the open/close methods use it directly, so a PushInit variant must run
	 * before any of them. Each request changes it in place, so a plang set from one call's device
	 * language stays for later calls whose devices have none.
	 */
	private AlarmSetBean alarmBean;

	private LTPushSevices() {
	}
	

	/**
	 * 获取广播状态记录内容，用于调试
	 * 
	 * @param intent
	 * @return
	 */
	public String getStatusMessage(Intent intent) {
		// Returns an empty string rather than null when the intent has no LOG_STATUS extra.
		if (intent.hasExtra("LOG_STATUS")) {
			return intent.getStringExtra("LOG_STATUS");
		} else {
			return "";
		}
	}

	/**
	 * 获取长连接推送状态信息
	 * 
	 * @param intent
	 * @return
	 */
	public String getConnectMessage(Intent intent) {
		// Same rule for the CONNECT_STATUS extra.
		if (intent.hasExtra("CONNECT_STATUS")) {
			return intent.getStringExtra("CONNECT_STATUS");
		} else {
			return "";
		}
	}

	
	//tokenPrefix 指公司内部APP的唯一标识
	public String getSelfToken(Context context,String sTokenPrefix) {
		// Builds the same prefix/id token as PushInit but stores nothing and does not call init.
		// It returns null, after logging, when all three id sources are empty.
		String token = null;		
		String sIMei = null;
		String tokenPrefix = sTokenPrefix;

		// 首先获取手机IMei
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Tries three ids in turn: the telephony device id, then the Wi-Fi MAC address, then
		// ANDROID_ID. Each fallback is used only when the one before it is null or empty.
		sIMei = telephonyManager.getDeviceId();
		// 如果IMei获取为空，则获取WLAN的Mac地址
		if (sIMei == null || sIMei.length() <= 0) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			sIMei = wm.getConnectionInfo().getMacAddress();
			if (sIMei != null) {
				// Removes the colons, so a MAC address becomes twelve hex characters.
				sIMei = sIMei.replace(":", "");
			}
		}

		// 如果Mac地址也为空，则使用Android的ID
		if (sIMei == null || sIMei.length() <= 0) {
			sIMei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// 如果上述方式获取到了IMei的话
		if (null != sIMei && sIMei.length() > 0) {
			// token前半部分为传入的前缀，字符数不能超过7个
			if (tokenPrefix.length() >= 8) {
				// A prefix of 8 or more characters is cut to its first 7, so "MyCameraApp" becomes
				// "MyCamer". A prefix of exactly 7 characters is kept whole. The token then reads
				// "MyCamer/" followed by the trimmed id.
				tokenPrefix = tokenPrefix.substring(0, 7);
			}
			token = tokenPrefix + "/" + sIMei.trim();
		} else {
			LTConstants.printE(TAG, "Failed to initialize");
		}
		return token;
	}	
	
	
	public void PushInit(Context context) {
		// Uses the same id chain as getSelfToken, but the prefix is the app's label. On success it
		// stores the token and starts init.
		String token = null;		
		String sIMei = null;
		String tokenPrefix = null;
		// 首先获取手机IMei
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		sIMei = telephonyManager.getDeviceId();
		
		// 如果IMei获取为空，则获取WLAN的Mac地址
		if (sIMei == null || sIMei.length() <= 0) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			sIMei = wm.getConnectionInfo().getMacAddress();
			if (sIMei != null) {
				sIMei = sIMei.replace(":", "");
			}
		}

		// 如果Mac地址也为空，则使用Android的ID
		if (sIMei == null || sIMei.length() <= 0) {
			sIMei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}


		// 如果上述方式获取到了IMei的话
		if (null != sIMei && sIMei.length() > 0) {
			// token前半部分为APP的名称，字节数不能超过7个
			tokenPrefix = getApplicationName(context);
			if (tokenPrefix.length() >= 8) {
				tokenPrefix = tokenPrefix.substring(0, 7);
			}
			token = tokenPrefix + "/" + sIMei.trim();
			if (LTConstants.DEBUG_MODE) {
			LTConstants.printI(TAG, "本机的token是："+ token);
			}

			// These fields must be set before init runs, because init copies appToken and language
			// into the new bean and splits appToken.
			this.packageName = context.getPackageName();
			this.appToken = token;
			this.language = getPushLanguage(context);
			verifyCount = 0;
			init(context);
		} else {
			LTConstants.printE(TAG, "Failed to initialize");
		}
	}


	/**
	 * Skips all device-id lookups and uses m_szDevIDShort instead: "35" followed by 13 digits,
	 * each the length of a Build field mod 10 (a 7-character BOARD gives 7). That id is always 15
	 * characters long, so this variant has no failure branch.
	 */
	public void PushInit3(Context context) {
		String token = null;		
		String sIMei = null;
		String tokenPrefix = null;
		// 使用由硬件信息拼出的伪设备ID
		sIMei = m_szDevIDShort;

		// token前半部分为APP的名称，字节数不能超过7个
		tokenPrefix = getApplicationName(context);
		if (tokenPrefix.length() >= 8) {
			tokenPrefix = tokenPrefix.substring(0, 7);
		}
		token = tokenPrefix + "/" + sIMei.trim();
		if (LTConstants.DEBUG_MODE) {
		LTConstants.printI(TAG, "本机的token是："+ token);
		}

		this.packageName = context.getPackageName();
		this.appToken = token;
		this.language = getPushLanguage(context);
		verifyCount = 0;
		init(context);
	}


	//tokenPrefix 指公司内部APP的唯一标识
	public void PushInit2(Context context,String TokenPrefix) {
		String token = null;		
		String sIMei = null;
		String tokenPrefix = null;
		// 首先获取手机IMei
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		sIMei = telephonyManager.getDeviceId();
		
		// 如果IMei获取为空，则获取WLAN的Mac地址
		if (sIMei == null || sIMei.length() <= 0) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			sIMei = wm.getConnectionInfo().getMacAddress();
			if (sIMei != null) {
				sIMei = sIMei.replace(":", "");
			}
		}

		// 如果Mac地址也为空，则使用Android的ID
		if (sIMei == null || sIMei.length() <= 0) {
			sIMei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}


		// 如果上述方式获取到了IMei的话
		if (null != sIMei && sIMei.length() > 0) {
			// token前半部分为APP的名称，字节数不能超过7个
			//为NULL时，取默认值 
			tokenPrefix = TokenPrefix;
			// Only null falls back to the app label. An empty prefix is kept, which gives a token
			// such as "/id"; init still splits that into two parts.
			if (tokenPrefix == null) {
				tokenPrefix = getApplicationName(context);
			}
			
			
			if (tokenPrefix.length() >= 8) {
				tokenPrefix = tokenPrefix.substring(0, 7);
			}
			token = tokenPrefix + "/" + sIMei.trim();
			if (LTConstants.DEBUG_MODE) {
			LTConstants.printI(TAG, "本机的token是："+ token);
			}

			this.packageName = context.getPackageName();
			this.appToken = token;
			this.language = getPushLanguage(context);
			verifyCount = 0;
			init(context);
		} else {
			LTConstants.printE(TAG, "Failed to initialize");
		}
	}
	
	/**
	 * Takes a finished token. init expects exactly one "/" in it so it can store app_name and
	 * phone_imei; otherwise init only logs a warning.
	 */
	public void PushInit(Context context, String token) {
		this.packageName = context.getPackageName();
		this.appToken = token;
		this.language = getPushLanguage(context);
		verifyCount = 0;
		init(context);
	}

	/**
	 * Same as the token-only variant, but the caller's language string replaces the one derived
	 * from the locale.
	 */
	public void PushInit(Context context, String token, String lguage) {
		this.packageName = context.getPackageName();
		this.appToken = token;
		this.language = lguage;
		verifyCount = 0;
		init(context);
	}
	
	//添加新的推送服务器
	public void AddNewConnection(String pushIp, int pushPort) {
		// Custom (V1) builds return here, before preferences are touched.
		if (LTConstants.IsVersionV1()) {
			LTConstants.printW(TAG, "Invalid,This is a custom SDK");
			return;
		}
		
		if (mContext != null) {
			if (LTConstants.DEBUG_MODE) {
				LTConstants.printV(TAG, "action start : " + pushIp + ":" + pushPort);
			}
			
			// url_list stores entries as "ip:port", encoded with RC4Test.encode3 when
			// PreferenceUtil.bIsEnc is set. Because matching uses the stored form, the new entry
			// is encoded the same way first.
			Set<String> pushURLList = PreferenceUtil.getSetList(mContext, "url_list", new HashSet<String>());
			boolean bIsExist = false;
			String sSrcData = pushIp + ":" + pushPort;
			String sPushInfo;
			String encStr = null;			
			if (PreferenceUtil.bIsEnc) {
				encStr = RC4Test.encode3(sSrcData, RC4Test.pass); // 获取字符串的RC4加密
			} else {
				encStr = sSrcData;
			}
			
			// 已存在则不再添加，也不再广播
			for (Iterator i = pushURLList.iterator(); i.hasNext();) {
				sPushInfo = (String) i.next();
				if (sPushInfo.equals(encStr)) {
					return;
				}
			}
			
			if (!bIsExist) {
				if (PreferenceUtil.bIsEnc) {
					if (encStr != null) {
						pushURLList.add(encStr);
					}
				} else {
					pushURLList.add(sSrcData);
				}
				PreferenceUtil.putSetList(mContext, "url_list", pushURLList);
			}
			
			// The broadcast always carries plain "ip:port" text, whatever form the entry is stored
			// in.
			String sPush = pushIp+":"+pushPort;
			Intent intent = new Intent("pushservice.brocast.addnewpush");
			intent.putExtra("addpushkey",sPush);
			mContext.sendBroadcast(intent); // 广播组件添加新推送服务器
		}
		else {
			LTConstants.printE(TAG, "context is null. ");
		}
	}

	// 删除指定的推送服务器地址
	public void DeleteConnection(String pushIp, int pushPort) {
		// A null or empty ip, or a port below 1, returns before any other check.
		if ((pushIp == null) || (pushIp.equals("")) || pushPort < 1) {
			return;
		}
		
		if (LTConstants.IsVersionV1()) {
			LTConstants.printW(TAG, "Invalid,This is a custom SDK");
			return;
		}
		
		if (mContext != null) {
			if (LTConstants.DEBUG_MODE) {
				LTConstants.printV(TAG, "action delete push ip = " + pushIp + ",push port = " + pushPort);
			}
		
			Set<String> pushURLList = PreferenceUtil.getSetList(mContext, "url_list", new HashSet<String>());
			String sPushInfo;
			String ssPushInfo;
			for (Iterator i = pushURLList.iterator(); i.hasNext();) {
				ssPushInfo = (String) i.next();
				if (PreferenceUtil.bIsEnc) {
					// Each stored entry is decoded first so it can be split on ":" and compared as
					// ip plus integer port; "host:8080" gives port 8080.
					sPushInfo = RC4Test.decode3(ssPushInfo, RC4Test.pass);
				} else {
					sPushInfo = ssPushInfo;
				}
				
				String[] arrPushInfo = sPushInfo.split(":");
			 	if (arrPushInfo[0].equals(pushIp) && Integer.parseInt(arrPushInfo[1]) == pushPort) {
			 		String sDelPushInfo = pushIp + ":" + pushPort;
			 		LTConstants.printE(TAG, "del --" + sDelPushInfo);
			 		Intent intent = new Intent("pushservice.brocast.delpush");
			 		intent.putExtra("delpushkey",sDelPushInfo);
					mContext.sendBroadcast(intent); // 广播组件删除前台链接
					
					// Removes the entry in the form it is stored in, which is the encoded form
					// when bIsEnc is set.
					if (PreferenceUtil.bIsEnc) {
						pushURLList.remove(ssPushInfo);
					} else {
						pushURLList.remove(sPushInfo);
					}
					
					// Only the first match is broadcast and removed. Leaving the loop also ends
					// iteration right after the set is changed.
					break ;
			 	}
		 	}
			// The set is written back even when nothing matched.
			PreferenceUtil.putSetList(mContext, "url_list", pushURLList);
		}
		else {
			LTConstants.printE(TAG, "context is null. ");
		}
	}
	
	/**
	 * 报警推送服务启动接口
	 * 
	 * @param context
	 */
	public void ActionStart(Context context) {
		// Saved first, because AddNewConnection and DeleteConnection return early while mContext
		// is null.
		mContext = context;
		if (LTConstants.DEBUG_MODE) {
			LTConstants.printV(TAG, "action start with: " + LTConstants.getCustomizePushUrl());
		}
		PushServices.actionStart(context);
		// One-time migration: when push_version is missing or is not "2.0", the stored server list
		// is emptied and the marker is written, so later starts keep the list.
		String sVersion = PreferenceUtil.getString(mContext, "push_version", null);
		if (sVersion == null || !(sVersion.equals("2.0"))) {
			Set<String> pushURLList = PreferenceUtil.getSetList(mContext, "url_list", new HashSet<String>());
			pushURLList.clear();
			PreferenceUtil.putSetList(mContext, "url_list", pushURLList);
			PreferenceUtil.putString(mContext, "push_version", "2.0");
		}
	}

	/**
	 * 停止推送服务
	 * 
	 * @param context
	 */
	public void ActionStop(Context context) {
		PushServices.actionStop(context);
	}

	/**
	 * 获取老平台端绑定的设备信息
	 * 
	 * @param dlist
	 * @param callBack
	 */
	public void getTdOldDevList(List<String> dlist, INetResponse callBack) {
		// Wraps the id list in an OldDevReqBean and sends it through alarmSet2. Neither
		// ALARM_SET_CLOSE nor isSDKVerify is checked here.
		OldDevReqBean oldDevReqBean = new OldDevReqBean();
		oldDevReqBean.list = dlist;
		NetRequest.getInstanse().alarmSet2(oldDevReqBean, callBack);
	}

	/**
	 * 打开设备列表的报警推送
	 * @param deviceBeans
	 * @param callBack
	 */
	public void openPushSever(List<DeviceBean> deviceBeans,
			INetResponse callBack) {

		// When ALARM_SET_CLOSE is set, every open/close method only logs and never calls the
		// callback.
		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {
			if (isSDKVerify) {
				// Flag "1" marks a device as opened, and the close methods use "0". List calls
				// send acttype "1"; single-device calls send "2".
				for (DeviceBean bean : deviceBeans) {
					bean.setFlag("1");
				}
				alarmBean.acttype = "1";
				alarmBean.dlist = deviceBeans;
				// plang is taken only from the first device, and only when it is non-empty.
				// Otherwise the bean keeps the value from init or from an earlier call.
				if(deviceBeans != null && deviceBeans.size() > 0){
					if(deviceBeans.get(0).language != null && !deviceBeans.get(0).language.equals("")){
						alarmBean.plang = deviceBeans.get(0).language;	
					}
				}				
				
				NetRequest.getInstanse().alarmSet(alarmBean, callBack);
			} else {
				LTConstants.printW("", "SDK invalid.");
				// -10 is the result code this class reports when authentication has failed.
				callBack.onResult(-10);
			}
			verifyCount++;
		}

	}
	
	/**
	 * 打开设备列表的报警推送
	 * @param deviceBeans
	 * @param callBack
	 * @param country_type 服务器区域类型
	 */
	public void openPushSever(List<DeviceBean> deviceBeans,
			INetResponse callBack , int country_type) {

		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {
			if (isSDKVerify) {
				for (DeviceBean bean : deviceBeans) {
					bean.setFlag("1");
				}
				alarmBean.acttype = "1";
				alarmBean.dlist = deviceBeans;
				if(deviceBeans != null && deviceBeans.size() > 0){
					if(deviceBeans.get(0).language != null && !deviceBeans.get(0).language.equals("")){
						alarmBean.plang = deviceBeans.get(0).language;	
					}
				}				
				
				// Same steps as the two-argument version, but passes country_type (for example
				// COUNTRY_URL_TYPE_TDFR, 1) on to NetRequest.
				NetRequest.getInstanse().alarmSet(alarmBean, callBack , country_type);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}
			verifyCount++;
		}

	}

	
	/**
	 * 关闭设备列表的报警推送
	 * @param deviceBeans
	 * @param callBack
	 */
	public void closePushSever(List<DeviceBean> deviceBeans,
			INetResponse callBack) {

		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {
			if (isSDKVerify) {
				// Same request as openPushSever, with flag "0" on every device.
				for (DeviceBean bean : deviceBeans) {
					bean.setFlag("0");
				}
				alarmBean.acttype = "1";
				alarmBean.dlist = deviceBeans;
				if(deviceBeans != null && deviceBeans.size() > 0){
					if(deviceBeans.get(0).language != null && !deviceBeans.get(0).language.equals("")){
						alarmBean.plang = deviceBeans.get(0).language;	
					}
				}				
				NetRequest.getInstanse().alarmSet(alarmBean, callBack);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}
			verifyCount++;
		}

	}

	/**
	 * 关闭设备列表的报警推送
	 * @param deviceBeans
	 * @param callBack
	 * @param country_type 服务器区域类型
	 */
	public void closePushSever(List<DeviceBean> deviceBeans,
			INetResponse callBack , int country_type) {

		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {
			if (isSDKVerify) {
				for (DeviceBean bean : deviceBeans) {
					bean.setFlag("0");
				}
				alarmBean.acttype = "1";
				alarmBean.dlist = deviceBeans;
				if(deviceBeans != null && deviceBeans.size() > 0){
					if(deviceBeans.get(0).language != null && !deviceBeans.get(0).language.equals("")){
						alarmBean.plang = deviceBeans.get(0).language;	
					}
				}				
				NetRequest.getInstanse().alarmSet(alarmBean, callBack , country_type);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}

			verifyCount++;
		}

	}
	
	
	/**
	 * 打开单个设备的报警推送
	 * @param deviceBean
	 * @param callBack
	 */
	public void openDevicePushSever(DeviceBean deviceBean,
			INetResponse callBack) {
		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {

			if (isSDKVerify) {
				deviceBean.setFlag("1");
				// Wraps the single device in a new one-element list, so the caller's lists are not
				// touched.
				List<DeviceBean> dlist = new ArrayList<DeviceBean>();
				dlist.add(deviceBean);
				alarmBean.acttype = "2";
				alarmBean.dlist = dlist;
				if (deviceBean.language != null && !deviceBean.language.equals("")) {
					alarmBean.plang = deviceBean.language;
				}

				NetRequest.getInstanse().alarmSet(alarmBean, callBack);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}
			verifyCount++;
		}
	}
	
	/**
	 * 打开单个设备的报警推送
	 * @param deviceBean
	 * @param callBack
	 * @param country_type 服务器区域类型
	 */
	public void openDevicePushSever(DeviceBean deviceBean,
			INetResponse callBack, int country_type) {
		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {

			if (isSDKVerify) {
				deviceBean.setFlag("1");
				List<DeviceBean> dlist = new ArrayList<DeviceBean>();
				dlist.add(deviceBean);
				alarmBean.acttype = "2";
				alarmBean.dlist = dlist;
				if (deviceBean.language != null && !deviceBean.language.equals("")) {
					alarmBean.plang = deviceBean.language;
				}

				NetRequest.getInstanse().alarmSet(alarmBean, callBack , country_type);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}
			verifyCount++;
		}
	}

	/**
	 * 关闭单个设备的报警推送
	 * @param deviceBean
	 * @param callBack
	 */
	public void closeDevicePushSever(DeviceBean deviceBean,
			INetResponse callBack) {
		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {

			if (isSDKVerify) {
				deviceBean.setFlag("0");
				List<DeviceBean> dlist = new ArrayList<DeviceBean>();
				dlist.add(deviceBean);
				alarmBean.acttype = "2";
				alarmBean.dlist = dlist;
				if (deviceBean.language != null && !deviceBean.language.equals("")) {
					alarmBean.plang = deviceBean.language;
				}

				NetRequest.getInstanse().alarmSet(alarmBean, callBack);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}
			verifyCount++;
		}
	}
	
	
	/**
	 * 关闭单个设备的报警推送
	 * @param deviceBean
	 * @param callBack
	 * @param country_type 服务器区域类型
	 */
	public void closeDevicePushSever(DeviceBean deviceBean,
			INetResponse callBack, int country_type) {
		if (LTConstants.ALARM_SET_CLOSE) {
			LTConstants.printW(TAG, "This feature is not supported");
		} else {

			if (isSDKVerify) {
				deviceBean.setFlag("0");
				List<DeviceBean> dlist = new ArrayList<DeviceBean>();
				dlist.add(deviceBean);
				alarmBean.acttype = "2";
				alarmBean.dlist = dlist;
				if (deviceBean.language != null && !deviceBean.language.equals("")) {
					alarmBean.plang = deviceBean.language;
				}

				NetRequest.getInstanse().alarmSet(alarmBean, callBack , country_type);
			} else {
				LTConstants.printW("", "SDK invalid.");
				callBack.onResult(-10);
			}
			verifyCount++;
		}
	}
	
	
	/**
	 * update custom language between different page using agreed format file.
	 * 
	 * @param language
	 * @return
	 */
	public LTPushSevices updateLanguage(String language) {
		// Only the field changes. alarmBean.plang keeps its old value until init runs again or a
		// device language replaces it.
		this.language = language;
		return this;
	}

	/**
	 * update token between different page using agreed format file.
	 * 
	 * @param token
	 * @return
	 */
	public LTPushSevices updateToken(String token) {
		// The new token reaches neither alarmBean.token nor the stored app_name and phone_imei
		// until a PushInit variant runs init again.
		this.appToken = token;
		return this;
	}

	/**
	 * 启动 SDK 调试
	 * 
	 * @param b
	 * @return
	 */
	public LTPushSevices setDebugMode(boolean b) {
		LTConstants.DEBUG_MODE = b;
		return this;
	}

	/**
	 * 启动 SDK 加密
	 * 
	 * @param b
	 * @return
	 */
	public LTPushSevices setbEncryptMode(boolean b) {
		// Sets the static flag and also passes the mode to PreferenceUtil. Entries that
		// AddNewConnection and DeleteConnection write to url_list are compared in whatever form
		// they were stored.
		LTConstants.ENCRYPT_MODE = b;
		PreferenceUtil.setEncType(b);
		return this;
	}

	/**
	 * 启动 SDK Ping
	 * 
	 * @param isNeed
	 * @return
	 */
	public LTPushSevices setPingMode(boolean isNeed) {
		LTConstants.NEED_PING = isNeed;
		return this;
	}

	/**
	 * Set verify mode
	 * 
	 * @param isNeed
	 * @param company
	 * @return
	 */
	public LTPushSevices setVerifyMode(boolean isNeed, String company) {
		// Applies only when company is exactly "LTSM"; any other value changes nothing, and a null
		// company throws.
		if (company.equals("LTSM")) {
			LTConstants.NEED_VERIFY = isNeed;
		}
		return this;
	}

	/**
	 * Start saving logs
	 * 
	 * @param context
	 * @return
	 */
	public LTPushSevices startLogSave(Context context) {
		Intent stateService = new Intent(context, LogService.class);
		context.startService(stateService);
		return this;
	}

	/**
	 * Set company version
	 * 
	 * @param company
	 * @param keyCompany
	 * @return
	 */
	public LTPushSevices setCompany(CompanyVersion company, String keyCompany) {
		// Same "LTSM" key rule as setVerifyMode.
		if (keyCompany.equals("LTSM")) {
			LTConfigure.CURRENT_COMPANY = company;
		}
		return this;
	}

	/**
	 * Set User defined mode
	 * 
	 * @param value
	 * @return
	 */
	public LTPushSevices setUserDefinedMode(boolean value) {
		// init reads USER_DEFINITION, so it must be set before a PushInit call for the manifest
		// values to be loaded.
		LTConstants.USER_DEFINITION = value;
		return this;
	}

	/**
	 * 监听服务状态回调
	 * 
	 * @param listener
	 */
	public void setStatusListener(PushServices.ServiceStatusListener listener) {
		PushServices.setStatusListener(listener);
	}

	private void init(Context context) {
		if (LTConstants.DEBUG_MODE) {
			LTConstants.printI(TAG, "SDK 开始初始化");
		}

		// Runs before the bean is built, so the meta-data values are already in LTConstants when
		// getCurrentSdkKey is called below.
		if (LTConstants.USER_DEFINITION) {
			setCustomValue(context);
		}

		// Builds a fresh bean on each init, which drops the dlist and plang left by earlier
		// requests.
		this.alarmBean = new AlarmSetBean();
		alarmBean.acttype = "1";
		alarmBean.authkey = LTConstants.getCurrentSdkKey();
		alarmBean.oldtoken = "";
		alarmBean.pem = "";
		alarmBean.plang = this.language;
		alarmBean.ptype = "3";
		alarmBean.token = this.appToken;

		// "MyCamer/abc123" splits into "MyCamer" and "abc123". A token with no "/", or with more
		// than one, gives a different count and nothing is stored.
		String[] token = this.appToken.split("/");
		if (token.length != 2) {
			LTConstants.printW(TAG, "token error.");
		} else {
			PreferenceUtil.putString(context, "app_name", token[0]);
			PreferenceUtil.putString(context, "phone_imei",
					token[1]);
		}
	}

	private void setCustomValue(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package is not found, it returns without touching LTConstants.
			return;
		}

		if (appInfo == null || appInfo.metaData == null) {
			LTConstants.printE(TAG, "user definition data err.");
		} else {
			// Bundle.getString gives null for a key that is not in the manifest meta-data.
			LTConstants.USER_SDKKEY = appInfo.metaData.getString("LT_PUSH_KEY");
			LTConstants.USER_BASE_URL = appInfo.metaData.getString("LT_PUSH_URL");
		}
	}

	/**
	 * 验证使用者是否有SDK授权。
	 */
	private void userAuth() {
		// When NEED_VERIFY is off, no request is sent and isSDKVerify keeps its current value.
		if (LTConstants.NEED_VERIFY) {
			AuthBean setBean = new AuthBean();
			setBean.bundleid = packageName;
			setBean.packname = "";
			setBean.keyes = LTConstants.getCurrentSdkKey();
			setBean.os = "3";
			LTConstants.printI(TAG, "userAuth packageName：" + packageName);
			NetRequest.getInstanse().userAuth(setBean, new INetResponse() {

				@Override
				public void onResult(int resultCode) {
					LTConstants.printI(TAG, "userAuth result：" + resultCode);
					// Results 1 and -1 (network failure) both leave requests enabled. Any other
					// code disables them and logs the code between two random six-digit numbers.
					switch (resultCode) {
					case 1:
						isSDKVerify = true;
						break;
					case -1:// 请求失败，检查网络是否连接
						LTConstants.printW("SDK_CODE", "communication error");
						isSDKVerify = true;
						break;
					default:
						isSDKVerify = false;
						LTConstants.printW("SDK_CODE",
								getRandom(6) + "-" + resultCode + "-"
										+ getRandom(6));
						break;
					}

				}

				@Override
				public void onJsonObject(String object) {

				}

			});
		} else {
			LTConstants.printV(TAG, "The SDK does not require authentication");
		}
		verifyCount = 0;
	}

	private String getRandom(int numLenth) {
		Random r = new Random();
		// r.nextLong() % 10^10 falls between -9999999999 and 9999999999, so the absolute value has
		// at most ten digits. The loop pads short values with zeros (42 becomes "000042" for
		// numLenth 6); longer values keep all their digits.
		long num = Math.abs(r.nextLong() % 10000000000L);
		String s = String.valueOf(num);
		for (int i = s.length(); i < numLenth; i++) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * 获取应用程序名称
	 */
	private String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// Returns the label the system shows for the app, which the PushInit variants then shorten
		// to seven characters.
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	
	private String getPushLanguage(Context context){
		int language = 0;
		// Only the locale's country code is used, not its language. Country GB or US gives "2"; an
		// unlisted or empty country gives "0".
		String languageCode = context.getResources().getConfiguration().locale.getCountry();
		if(languageCode.equals("CN")){
			language = 1;
		}else if(languageCode.equals("UK") || languageCode.equals("GB") || languageCode.equals("US")){
			language = 2;
		}else if(languageCode.equals("TW")){
			language = 3;
		}else if(languageCode.equals("RU")){
			language = 4;
		}else if(languageCode.equals("PL")){
			language = 5;
		}else if(languageCode.equals("IT")){
			language = 6;
		}else if(languageCode.equals("NL")){
			language = 7;
		}else if(languageCode.equals("HR")){
			language = 8;
		}else if(languageCode.equals("PT")){
			language = 9;
		}else if(languageCode.equals("JP")){
			language = 10;
		}else if(languageCode.equals("EG")){
			language = 11;
		}else if(languageCode.equals("GR")){
			language = 12;
		}else if(languageCode.equals("VN")){
			language = 13;
		}else if(languageCode.equals("KR")){
			language = 14;
		}else if(languageCode.equals("ES")){
			language = 15;
		}else if(languageCode.equals("DE")){
			language = 16;
		}else if(languageCode.equals("FR")){
			language = 17;
		}else if(languageCode.equals("TR")){
			language = 18;
		}
		LTConstants.printI("PushMsgManager","报警语言值："+language);
		// Returned as a decimal string because it feeds the String plang field.
		return language + "";
	}
	
	
}
