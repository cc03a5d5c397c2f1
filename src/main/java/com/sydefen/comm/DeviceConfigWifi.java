/*
 * Sends a single configuration request to a device over a GlnkChannel: an alarm mode, Wi-Fi
 * credentials, a lock password change or a Wi-Fi scan. A public config method stores the mode and
 * its arguments in fields, then startConnect opens the channel with the device's UID, user and
 * password. The inner listener builds the request through sendConfig when the channel connects or
 * authorizes. onIOCtrl hands the reply to a parser that reports through DeviceConfigCallBack and
 * releases the channel. Because the mode, arguments and channel are shared fields, a request
 * started before the previous reply arrives replaces it.
 */
package com.sydefen.comm;

import com.sydefen.protocol._TLV_V_AlarmControl;
import com.sydefen.protocol._TLV_V_AlarmControlResponse;
import com.sydefen.protocol._TLV_V_Lock_Req;
import com.sydefen.protocol._TLV_V_Lock_Rsp;
import com.sydefen.protocol._TLV_V_MODEIF_LOCKPASS_Req;
import com.sydefen.protocol._TLV_V_MODEIF_LOCKPASS_Rsp;
import com.sydefen.protocol._TLV_V_WifiConfigRequest;
import com.sydefen.protocol._TLV_V_WifiConfigResponse;
import com.sydefen.protocol._TLV_V_WifiInfo;
import com.sydefen.protocol._TLV_V_WifiSearchRequest;
import com.sydefen.protocol._TLV_V_WifiSearchResponse;

import common.device.EyeDeviceInfo;
import common.util.Log;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceConfigWifi {
	private EyeDeviceInfo eyeDevice;
	private DeviceConfigCallBack mListener;
	private final String TAG = "DeviceConfigWifi";
	private String wifiSSID;
	private String wifiPassword;
	private String oldPass;
	private String newPass;
	private Timer timer;

	/**
	 * These values serve both as the mode tag kept in ConFigMode and as the reply types matched in
	 * onIOCtrl; the request types actually sent are chosen in onAuthorized.
	 */
	final int TLV_T_ALARM_CONTROL_REQ = 0x0155;
	final int TLV_T_LOCK_RSP = 0x01AA;
	final int TLV_T_WIFICONFIG_RSP = 0x01B4;
	final int TLV_T_WIFISEARCH_RSP = 0x01B2;
	final int TLV_T_MODIF_LOCKPASS_RSP = 0x01B9;

	/**
	 * Set by each public config method and read later on the channel's callbacks, so it decides
	 * both which body sendConfig builds and which type is sent.
	 */
	private int ConFigMode;
	/**
	 * Narrowed to a byte in sendConfig, so for example 200 goes out as the bit pattern of -56.
	 */
	private int command;
	private int mode;
	/**
	 * Counts one-second timer ticks while a connection is open; createTimer resets it to zero.
	 */
	private int getChannelTime = 0;
	private long networkType = 0;
	private long encryptType = 0;
	/**
	 * Set true in startConnect; onErrorBack and the timer check it, so neither reports nor counts
	 * before a connection has been started.
	 */
	private boolean isSocket;

	public interface DeviceConfigCallBack {
		void onWifiSearch(WifiInfo[] wifiList);

		void onWifiConfi(short result);

		void onLockConfi(short result);

		void onAlarmConfi(short result, int alarmCommand, int alarmReason);

		void onErrorBack();
	}

	/**
	 * Reports failure to the callback when a connection was started, then releases the channel and
	 * cancels the timer. When the timeout fires this runs on the Timer's thread, so the callback
	 * is not always on the caller's thread.
	 */
	public void onErrorBack() {
		Log.e("", "onErrorBack");
		if (isSocket)
			mListener.onErrorBack();
		closeSocket();
	}

	/**
	 * No channel is created here; the first config call builds it through startConnect.
	 */
	public DeviceConfigWifi(DeviceConfigCallBack listener, EyeDeviceInfo device) {
		this.eyeDevice = device;
		this.mListener = listener;
	}

	/**
	 * Alarm and lock-password requests pass 1 to setAuthMode and start no timer, so only the
	 * channel's callbacks end them.
	 */
	public void configAlarm(int command, int mode) {
		ConFigMode = TLV_T_ALARM_CONTROL_REQ;
		this.command = command;
		this.mode = mode;
		startConnect(ConFigMode, 1);
	}

	public void configWifi(String wifiSSID, String wifiPassword) {
		ConFigMode = TLV_T_WIFICONFIG_RSP;
		this.wifiSSID = wifiSSID;
		this.wifiPassword = wifiPassword;
		// The same fixed network and encryption values go with every Wi-Fi config; createTimer is
		// called after startConnect and restarts the count at zero.
		networkType = 3;
		encryptType = 1;
		startConnect(ConFigMode, 0);
		createTimer();
	}

	public void configLockPass(String oldPass, String newPass) {
		ConFigMode = TLV_T_MODIF_LOCKPASS_RSP;
		this.oldPass = oldPass;
		this.newPass = newPass;
		startConnect(ConFigMode, 1);
	}

	public void searchWifi() {
		ConFigMode = TLV_T_WIFISEARCH_RSP;
		startConnect(ConFigMode, 0);
		createTimer();
	}

	/**
	 * Replaces any earlier timer and ticks once a second, starting at once. The first tick is at 0
	 * s, so the fifteenth, at about 14 s, reaches 15 and calls onErrorBack, which cancels this
	 * timer.
	 */
	private void createTimer() {
		getChannelTime = 0;
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {

			}

		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (isSocket) {
					getChannelTime++;
					if (getChannelTime >= 15) {
						onErrorBack();
						Log.e(TAG, "getChannelTime " + " >= 15 ");
					}
				}

			}
		}, 0, 1000);
	}

	/**
	 * stop is null-guarded, so the extra stop calls in onIOCtrl after a handler has already closed
	 * the channel do nothing.
	 */
	private void closeSocket() {
		stop();
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {

			}
		}
	}

	public static void printHexString(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
				hex = '0' + hex;
		}
		System.out.println("");
	}

	/**
	 * Builds the body for the current ConFigMode and returns its serialized bytes, or null when
	 * serialization throws or no branch matches the mode. Strings are encoded with the platform
	 * default charset.
	 */
	private byte[] sendConfig() {
		byte[] sendBuffer = null;

		try {
			if (ConFigMode == TLV_T_ALARM_CONTROL_REQ) {
				_TLV_V_AlarmControl channel_request = new _TLV_V_AlarmControl();
				channel_request.deviceId = 0;
				channel_request.channel = 0;
				channel_request.command = (byte) command;
				channel_request.mode = (byte) mode;
				sendBuffer = channel_request.serialize();

			} else if (ConFigMode == TLV_T_LOCK_RSP) {
				_TLV_V_Lock_Req channel_request = new _TLV_V_Lock_Req();
				byte[] temp = "123456".getBytes();
				final int length = "123456".length();
				for (int i = 0; i < length; i++) {
					channel_request.lockPwd[i] = temp[i];
				}
				channel_request.lockPwd[length] = 0;

				channel_request.deviceId = 0;
				channel_request.channel = 0;
				channel_request.action = 0;
				channel_request.lockdelay = 0;
				sendBuffer = channel_request.serialize();

			} else if (ConFigMode == TLV_T_WIFICONFIG_RSP) {
				_TLV_V_WifiConfigRequest channel_request = new _TLV_V_WifiConfigRequest();

				byte[] temp = wifiSSID.getBytes();
				// The copy runs over the byte count, at most the field size less the closing zero.
				int length = Math.min(temp.length, channel_request.name.length - 1);
				for (int i = 0; i < length; i++) {
					channel_request.name[i] = temp[i];
				}
				// If the field were 32 bytes, a 40-byte SSID would copy bytes 0 to 30 and put the
				// zero at index 31; an empty SSID leaves just the zero at index 0.
				channel_request.name[length] = 0;

				// The same SSID bytes fill both name and ssid.
				temp = wifiSSID.getBytes();
				length = Math.min(temp.length, channel_request.ssid.length - 1);
				for (int i = 0; i < length; i++) {
					channel_request.ssid[i] = temp[i];
				}
				channel_request.ssid[length] = 0;

				temp = wifiPassword.getBytes();
				length = Math.min(temp.length, channel_request.password.length - 1);
				for (int i = 0; i < length; i++) {
					channel_request.password[i] = temp[i];
				}
				channel_request.password[length] = 0;

				channel_request.networkType = networkType;
				channel_request.enctype = encryptType;

				sendBuffer = channel_request.serialize();

			} else if (ConFigMode == TLV_T_WIFISEARCH_RSP) {
				_TLV_V_WifiSearchRequest channel_request = new _TLV_V_WifiSearchRequest();
				channel_request.reverse = 0;
				sendBuffer = channel_request.serialize();
			} else if(ConFigMode == TLV_T_MODIF_LOCKPASS_RSP){
				_TLV_V_MODEIF_LOCKPASS_Req channel_request = new _TLV_V_MODEIF_LOCKPASS_Req();
				byte[] temp = oldPass.getBytes();
				int length = Math.min(temp.length, channel_request.old_lockPwd.length - 1);
				for (int i = 0; i < length; i++) {
					channel_request.old_lockPwd[i] = temp[i];
				}
				channel_request.old_lockPwd[length] = 0;
				
				temp = newPass.getBytes();
				length = Math.min(temp.length, channel_request.new_lockPwd.length - 1);
				for (int i = 0; i < length; i++) {
					channel_request.new_lockPwd[i] = temp[i];
				}
				channel_request.new_lockPwd[length] = 0;
				
				sendBuffer = channel_request.serialize();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sendBuffer;
	}

	// 设置报警
	private void alarmConfiResponse(byte[] data_Buf, int iReadBeforeIndex) {
		try {
			_TLV_V_AlarmControlResponse alarmResponse = _TLV_V_AlarmControlResponse
					.deserialize(data_Buf, iReadBeforeIndex);

			// The reply's status and mode fields are passed on as alarmCommand and alarmReason.
			mListener.onAlarmConfi(alarmResponse.result, alarmResponse.status,
					alarmResponse.mode);
			closeSocket();

		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}

	// 解锁
	private void lockConfiResponse(byte[] data_Buf, int iReadBeforeIndex) {
		try {
			_TLV_V_Lock_Rsp lockResponse = _TLV_V_Lock_Rsp.deserialize(
					data_Buf, iReadBeforeIndex);
			// Lock replies are only logged; no callback is made before closing.
			Log.e("", "lock result:" + (int) lockResponse.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}

	// 设置wifi密码
	private void wifiConfiResponse(byte[] data_Buf, int iReadBeforeIndex) {
		try {
			_TLV_V_WifiConfigResponse wifiConfigResponse = _TLV_V_WifiConfigResponse
					.deserialize(data_Buf, iReadBeforeIndex);
			// 1:设置成功 0:设置失败#
			mListener.onWifiConfi(wifiConfigResponse.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}

	private void lockPassResponse(byte[] data_Buf, int iReadBeforeIndex) {
		try {
			_TLV_V_MODEIF_LOCKPASS_Rsp wifiConfigResponse = _TLV_V_MODEIF_LOCKPASS_Rsp
					.deserialize(data_Buf, iReadBeforeIndex);
			// 1:设置成功 0:设置失败#
			mListener.onLockConfi(wifiConfigResponse.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}

	// 搜索wifi
	private void wifiSearchResponse(byte[] data_Buf, int iReadBeforeIndex) {
		try {
			_TLV_V_WifiSearchResponse wifiSearchResponse = _TLV_V_WifiSearchResponse
					.deserialize(data_Buf, iReadBeforeIndex);
			int count = wifiSearchResponse.count;
			// Entries start right after the fixed header. maxCount is how many whole entries the
			// remaining bytes can hold: 200 bytes left with a 68-byte entry gives 2, so a claimed
			// count of 3 is rejected. A count of zero is also reported as an error, not as an
			// empty list.
			iReadBeforeIndex += _TLV_V_WifiSearchResponse.GetStructSize();
			int maxCount = (data_Buf.length - iReadBeforeIndex)
					/ (int) _TLV_V_WifiInfo.GetStructSize();
			if (count > 0 && count <= maxCount) {
				Log.e("", "wifi list count:" + count);
				WifiInfo[] wifiInfoList = new WifiInfo[count];
				// Each entry is read at the running offset, which moves forward by one entry size
				// per pass.
				for (int i = 0; i < count; i++) {
					_TLV_V_WifiInfo wifiInfo = _TLV_V_WifiInfo.deserialize(
							data_Buf, iReadBeforeIndex);
					WifiInfo myWifiInfo = new WifiInfo();
					myWifiInfo.name = wifiInfo.name;
					myWifiInfo.ssid = wifiInfo.ssid;
					myWifiInfo.level = wifiInfo.level;
					wifiInfoList[i] = myWifiInfo;
					iReadBeforeIndex += _TLV_V_WifiInfo.GetStructSize();
				}
				mListener.onWifiSearch(wifiInfoList);
				closeSocket();
			} else {
				onErrorBack();
			}

		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}

	final int OWSPACKETSIZE = 8;
	final int TVLHEADERSIZE = 4;
	GlnkChannel mGlnkChannel = null;

	/**
	 * Reuses the channel if one is still held, otherwise creates it with the listener below; stop
	 * nulls it, so each finished request gets a new one. isNeedAuthed is 1 for alarm and
	 * lock-password requests and 0 for Wi-Fi config and scan.
	 */
	private void startConnect(int mode, int isNeedAuthed) {
		if (mGlnkChannel == null) {
			mGlnkChannel = new GlnkChannel(new MyDataSourceListener());
		}
		mGlnkChannel.setAuthMode(isNeedAuthed);
		isSocket = true;

		mGlnkChannel.setMetaData(eyeDevice.getUID(),
				eyeDevice.getUser(), eyeDevice.getPassword(),
				0, 3, 0);
		mGlnkChannel.start();
	}

	private void stop() {
		if (mGlnkChannel != null) {
			mGlnkChannel.stop();
			mGlnkChannel.release();
			mGlnkChannel = null;
		}

	}

	private final class MyDataSourceListener extends DataSourceListener2 {
		public void onPermision(int arg0) {
			Log.i(TAG, "onPermision ==> arg0 = " + arg0);
		}

		/**
		 * Only Wi-Fi config sends on connect, with type 435; other modes wait for onAuthorized.
		 */
		public void onConnected(int arg0, String arg1, int port) {
			Log.d(TAG, "connected");
			int tlvType = 435;
			if (ConFigMode == TLV_T_WIFICONFIG_RSP) {
				byte[] data = sendConfig();
				int endresult = mGlnkChannel.sendData(tlvType, data);
				Log.d(TAG, "result " + endresult);
			}
		}

		public void onDisconnected(int arg0) {
			Log.d(TAG, "onDisconnected");
			super.onDisconnected(arg0);

		}

		/**
		 * Wi-Fi config sends here whatever the result. Other modes send only when result is 1;
		 * otherwise they report an error and release the channel.
		 */
		public void onAuthorized(int result) {
			Log.d(TAG, "onAuthorized" + result);

			int tlvType = 435;
			if (ConFigMode == TLV_T_WIFICONFIG_RSP) {
				byte[] data = sendConfig();
				int endresult = mGlnkChannel.sendData(tlvType, data);
				Log.d(TAG, "result " + endresult);
			} else {
				if (result == 1) {
					byte[] data = sendConfig();

					// request type sent for each configuration mode
					switch (ConFigMode) {
					// Each request type is one below its reply constant, for example scan sends
					// 433 while 0x01B2 is 434; the alarm request 341 equals 0x0155 itself.
					case TLV_T_ALARM_CONTROL_REQ:
						tlvType = 341;
						break;
					case TLV_T_LOCK_RSP:
						tlvType = 425;
						break;
					case TLV_T_WIFICONFIG_RSP:
						tlvType = 435;
						break;
					case TLV_T_WIFISEARCH_RSP:
						tlvType = 433;
						break;

					case TLV_T_MODIF_LOCKPASS_RSP:
						tlvType = 440;
						break;
					default:
						break;

					}
					mGlnkChannel.sendData(tlvType, data);
				} else {
					DeviceConfigWifi.this.onErrorBack();
					DeviceConfigWifi.this.stop();
				}
			}
		}

		/**
		 * Dispatches a reply by its type. Types not listed are ignored and leave the channel and
		 * any timer running. Each handler closes the channel itself, so the stop that follows
		 * finds it null.
		 */
		public void onIOCtrl(int type, byte[] data) {
			Log.d(TAG, "onAuthorized" + type);
			switch (type) {
			case TLV_T_ALARM_CONTROL_REQ:
				alarmConfiResponse(data, 0);
				DeviceConfigWifi.this.stop();
				break;
			case TLV_T_LOCK_RSP:
				lockConfiResponse(data, 0);
				DeviceConfigWifi.this.stop();
				break;
			case TLV_T_WIFICONFIG_RSP:
				wifiConfiResponse(data, 0);
				DeviceConfigWifi.this.stop();
				break;
			case TLV_T_WIFISEARCH_RSP:
				wifiSearchResponse(data, 0);
				DeviceConfigWifi.this.stop();
				break;
			case TLV_T_MODIF_LOCKPASS_RSP:
				lockPassResponse(data, 0);
				DeviceConfigWifi.this.stop();
				break;
			}
		}
	}

}
