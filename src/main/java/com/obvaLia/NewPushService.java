/*
 * Keeps a static list of DeviceBean entries built from the devices in EyeDeviceManager and drives
 * the LTPushSevices singleton with it. start initialises the push library, rebuilds the list
 * through openPushSever and schedules a repeating query timer. As a device-status listener,
 * onPushSvrInfo records the latest device/server/port triple in pushInfo, and the timer turns each
 * new triple into a push connection. Alarm switching, registration and removal all find entries by
 * matching device number and device name together. All state is static, so every instance and
 * every static call share one list, one timer and one context.
 */
package com.obvaLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydefen.LTPushSevices;
import com.sydefen.net.DeviceBean;
import com.sydefen.net.INetResponse;
import com.briviren.ismsx.R;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewPushService implements OnDeviceStatusChangedListener {

	public static final String TAG = "NewPushService";
	/**
	 * Entries are identified by devno and devname together; adds and removals go through
	 * synchronized helpers, while lookups iterate the list directly.
	 */
	static List<DeviceBean> devices = new ArrayList<DeviceBean>();
	private static LTPushSevices InstancePushSet;
	private static EyeDeviceManager deviceMgr = null;
	private static Context mContex = null;
	private static SharedPreferences pushPrefs;
	private static Timer pushQueryTimer = null;
	private static TimerTask pushQueryTimerTask = null;
	public static String pushInfo = null;
	/**
	 * Triples already turned into connections; the list only grows, so a repeated triple is
	 * connected once.
	 */
	private static List<String> existPushs = new ArrayList<String>();

	public NewPushService(Context context) {
		mContex = context;
	}

	/**
	 * Order matters: InstancePushSet must be set before openPushSever, because upDateAlarmStatus
	 * inside it calls the push library. Any running timer is cancelled before a new one is
	 * scheduled.
	 */
	public static void start(Context context) {
		mContex = context;
		pushPrefs = mContex.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		InstancePushSet = LTPushSevices.getSingleton();
		InstancePushSet.setDebugMode(true) // debug模式调试
		.setUserDefinedMode(true)
		.startLogSave(mContex);                              //开启本地日志
		 // The app-name resource picks the init call: one fixed name selects PushInit2 with a
		 // company string, and any other name selects PushInit3.
		 if (mContex.getString(R.string.app_name).equals("夜鹰看护")) {
		 InstancePushSet.PushInit2(mContex,"YOUR_COMPANY_NAME");
			
		} else {
			 InstancePushSet.PushInit3(mContex);
		}
		
		 InstancePushSet.ActionStart(mContex);
		 deviceMgr = EyeDeviceManager.getInstance();
			// Java assertions are normally disabled on Android, so this check does not stop start
			// when the manager is not loaded.
			assert deviceMgr.isLoaded();
		 openPushSever();

		if (pushQueryTimer != null) {
			stopPushSvrTimer();
		}

		startQueryTimer();
	}

	/**
	 * Leaves the device list and existPushs untouched, so a later start rebuilds the list but
	 * skips triples already connected.
	 */
	public static void stop() {
		if (pushQueryTimer != null) {
			stopPushSvrTimer();
		}
		if(InstancePushSet!=null)
		{
			InstancePushSet.ActionStop(mContex); 
		}

	}

	/**
	 * Finds the first entry whose devno and devname both match, then opens its push when
	 * getAlarmOpen is 1 and closes it for any other value; the callbacks only log the result code.
	 * Info with no UID, or with no matching entry, does nothing.
	 */
	public static void upDateAlarmStatus(EyeDeviceInfo info) {

		if (info != null && info.getUID() != null) {
			for (final DeviceBean bean : devices) {
				if (bean.devno.equals(info.getUID())
						&& bean.devname.equals(info.getDeviceName())) {
					if (info.getAlarmOpen() == 1) {
						openDevicePushSever(info.getUID(),
								info.getDeviceName(), new INetResponse() {
									@Override
									public void onResult(int resultCode) {
										Log.i(TAG,
												"upDateAlarmStatus --->openDevicePushSever:"
														+ info.getUID()
														+ " name: "
														+ info.getDeviceName()
														+ " => resultCode"
														+ resultCode);
									}

									@Override
									public void onJsonObject(String json) {

									}
								});
					} else {
						closeDevicePushSever(info.getUID(),
								info.getDeviceName(), new INetResponse() {
									@Override
									public void onResult(int resultCode) {
										Log.i(TAG,
												"upDateAlarmStatus--->closeDevicePushSever:"
														+ info.getUID()
														+ " name: "
														+ info.getDeviceName()
														+ " => resultCode"
														+ resultCode);
									}

									@Override
									public void onJsonObject(String json) {

									}
								});
					}
					break;
				}
			}
		}
	}

	public static void openPushSever() {
		// Rebuilds the list from scratch and skips devices without a UID. Each added device is
		// also handed to GlnkClient and has its alarm state applied straight away.
		devices.clear();
		if (deviceMgr != null) {

			for (int i = 0; i < deviceMgr.findAllAtList().size(); i++) {
				EyeDeviceInfo info = (EyeDeviceInfo) deviceMgr.findAllAtList().get(i);
				if (info.getUID() != null) {
					DeviceBean bean = new DeviceBean();
					bean.comid = "YOUR_COMPANY_ID";
					bean.alarmtype = "0";
					bean.devname = info.getDeviceName();
					bean.devno = info.getUID();
					GlnkClient.getInstance().addGID(bean.devno);
					devices.add(bean);
					upDateAlarmStatus(info);
				}

			}
		}
	}

	/**
	 * Acts only on a pair already in the list; an empty gid or name, or no match, returns without
	 * calling the callback.
	 */
	public static void openDevicePushSever(String gid, String name,
			INetResponse callBack) {
		if (gid.equals("") || name.equals(""))
			return;
		DeviceBean device = null;
		for (DeviceBean bean : devices) {
			if (bean.devno.equals(gid) && bean.devname.equals(name)) {
				device = bean;
				break;
			}
		}
		if (device != null)
			InstancePushSet.openDevicePushSever(device, callBack);
	}

	public static void closeDevicePushSever(String gid, String name,
			INetResponse callBack) {
		if (gid.equals("") || name.equals(""))
			return;
		DeviceBean device = null;
		for (DeviceBean bean : devices) {
			if (bean.devno.equals(gid) && bean.devname.equals(name)) {
				device = bean;
				break;
			}
		}
		if (device != null)
			InstancePushSet.closeDevicePushSever(device, callBack);
	}

	/**
	 * Sends the whole list to be closed in one call and ignores the result; an empty list sends
	 * nothing.
	 */
	public void closePushSever() {
		if (devices.size() > 0)
			InstancePushSet.closePushSever(devices, new INetResponse() {
				@Override
				public void onResult(int arg0) {
				}

				@Override
				public void onJsonObject(String arg0) {

				}
			});

	}

	/**
	 * Rejects the device if the same gid and name are already listed, as the lookups above need
	 * both to match.
	 */
	public static void addRegDevice(String gid, String campany, String name,
			String alarmtype, String language) {
		if (gid.equals("") || campany.equals("") || name.equals(""))
			return;
		for (DeviceBean bean : devices) {
			if (bean.devno.equals(gid) && bean.devname.equals(name)) {
				return;
			}

		}
		addDevice(campany, name, gid, alarmtype, language);
	}

	/**
	 * Clears the preferences file, then writes each device under its list index as the key. For
	 * example, key "0" maps to "C1,Door,ABC123,0" (comid, devname, devno, alarmtype); language is
	 * not stored.
	 */
	public static void saveInfo() {
		DeviceBean bean;
		int size = devices.size();
		pushPrefs.edit().clear().commit();

		for (int index = 0; index < size; index++) {
			bean = devices.get(index);

			String str = bean.comid + "," + bean.devname + "," + bean.devno
					+ "," + bean.alarmtype;
			pushPrefs.edit().putString(index + "", str).commit();

		}

	}

	/**
	 * Also hands the gid to GlnkClient, as openPushSever does for loaded devices.
	 */
	private synchronized static void addDevice(String campany, String name,
			String gid, String alarmtype, String language) {
		DeviceBean device = new DeviceBean();
		device.comid = campany;
		device.devname = name;
		device.devno = gid;
		device.alarmtype = alarmtype;
		device.language = language;

		devices.add(device);
		GlnkClient.getInstance().addGID(gid);
		Log.i(TAG, "addDevice " + device.devno);
	}

	/**
	 * Removes only the first entry matching both gid and name; neither the push library nor
	 * GlnkClient is told.
	 */
	public static void deleteRegDevice(String gid, String name) {
		if (devices == null || devices.size() == 0 || gid == null)
			return;
		int position = -1;
		int size = devices.size();
		for (int i = 0; i < size; i++) {
			DeviceBean bean = devices.get(i);
			if (bean.devno.equals(gid) && bean.devname.equals(name)) {
				position = i;
				break;
			}
		}
		if (position != -1) {
			delConnect(position);
		}

	}

	private synchronized static void delConnect(int position) {
		devices.remove(position);
	}

	/**
	 * Both task and timer are cancelled and nulled because neither can be scheduled again once
	 * cancelled; startQueryTimer then builds fresh ones. Callers check only the timer, which is
	 * always set together with the task.
	 */
	private static void stopPushSvrTimer() {
		pushQueryTimerTask.cancel();
		pushQueryTimerTask = null;
		pushQueryTimer.cancel();
		pushQueryTimer = null;
	}

	private static boolean pushExist(String pushInfo) {
		for (String str : existPushs) {
			if (str.equals(pushInfo)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Passes the address straight to the push library without recording it in existPushs, so the
	 * timer may still connect the same address again.
	 */
	public static void startConnect(String svrIp, int svrPort) {
		if (svrIp == null || svrIp.equals("")) {
			return;
		}

		InstancePushSet.AddNewConnection(svrIp, svrPort);
	}

	private static void startQueryTimer() {

		Log.i(TAG, "startQueryTimer");
		if (pushQueryTimerTask == null) {
			pushQueryTimerTask = new TimerTask() {
				@Override
				public void run() {
					for (int temp = 0; temp < devices.size(); temp++) {
						if (pushInfo != null) {
							Log.i(TAG, "startQueryTimer ==> pushInfo="
									+ pushInfo);
							String arrPushInfo[] = pushInfo.split(":");
							if (arrPushInfo.length == 3) {
								if (!pushExist(pushInfo)) {
									existPushs.add(pushInfo);

									String deviceId = arrPushInfo[0];
									String svrIp = arrPushInfo[1];
									int svrPort = (Integer.parseInt(arrPushInfo[2]));
									if (!(svrIp == null || svrIp.equals(""))) {
										InstancePushSet.AddNewConnection(svrIp,
												svrPort);
										Log.i(TAG,
												"InstancePushSet.AddNewConnection");

									}
								}
							}
						}
					}
				}
			};
		}

		if (pushQueryTimer == null) {
			pushQueryTimer = new Timer();
		}
		pushQueryTimer.schedule(pushQueryTimerTask, 1000, 120000);
	}

	@Override
	public void onPushSvrInfo(String sDevId, String sPushIp, int nPushPort) {
		///推送服务信息
		if (sDevId == null || sDevId.equals("") || sPushIp == null
				|| sPushIp.equals("") || nPushPort < 1) 
		{
			Log.e(TAG, "invalid push data devid = " + sDevId + ",push ip = "
					+ sPushIp + ",push port = " + nPushPort);
		} 
		else 
		{
			pushInfo = sDevId + ":" + sPushIp + ":" + nPushPort;
			Log.i(TAG, "onPushSvrInfo ==> pushInfo = " + pushInfo);
		}
	}

	/**
	 * This and the remaining listener callbacks are ignored.
	 */
	@Override
	public void onChanged(String sDevId, int status) {
	}

	@Override
	public void onDevVersion(String arg0, String arg1) {
	}

	@Override
	public void onDevDoorDellWebDomain(String arg0, String arg1, int arg2) {

	}

	@Override
	public void onStDevList(String arg0, String arg1) {

	}

	@Override
	public void onDevFunInfo(String arg0, String arg1) {

	}

	@Override
	public void onDevStVersion(String arg0, int arg1) {


	}

	@Override
	public void onDevNewLbs(String arg0, int arg1) {
	}

	@Override
	public void onDevLbsSvrTimeStamp(String arg0, int arg1) {

	}

	@Override
	public void onStAuthResult(String arg0) {
	}

}
