/*
 * Handles alarm push broadcasts: it parses the intent into an AlarmMessage, logs its fields and
 * shows it only for a device name known to EyeDeviceManager. If the message screen is already
 * showing, the alarm is appended to it; otherwise that screen is started in a new task with the
 * alarm passed as an extra. When the app is not logged in, a background login is also started.
 */
package com.obvaLia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.activity.AcMessage;
import com.sydefen.service.AlarmMessage;
import com.user.GlobalUtilListener;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

public class PushReceiver extends BroadcastReceiver {
	private String TAG = getClass().getSimpleName();
	public static EyeDeviceManager deviceMgr = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null result means the intent held no alarm, and nothing else happens.
		AlarmMessage meaasge = AlarmMessage.getAlarmMessage(intent);
		if (meaasge == null) {

			Log.i("", "meaasge is null");
			return;
		} else {
			Log.i(TAG, "---------收到报警--------");

			Log.i(TAG, "getAlarmTime：" + meaasge.getAlarmTime());
			Log.i(TAG, "getChannelId：" + meaasge.getChannelId());
			Log.i(TAG, "getDeviceName：" + meaasge.getDeviceName());
			Log.i(TAG, "getAlarminfo：" + meaasge.getAlarminfo());
			Log.i(TAG, "getAlarmType：" + meaasge.getAlarmType());
			Log.i(TAG, "getPtype：" + meaasge.getPtype());
			Log.i(TAG, "getMessage：" + meaasge.getMessage());

			showNotification(context, meaasge);
		}

	}

	private void showNotification(Context context, AlarmMessage msg) {
		// The static field is reassigned from the singleton on every alarm.
		deviceMgr = EyeDeviceManager.getInstance();
		com.dorberio.adapter.AlarmMessage alarmMessage;
		String alarminfo = msg.getAlarminfo();
		EyeDeviceInfo info;

		Log.i(TAG, " alarminfo " + alarminfo.toString());
		// Lookup is by device name; an unknown name drops the alarm without showing it or logging
		// in.
		info = deviceMgr.getDeviceInfo(msg.getDeviceName());
		if (info == null) {
			Log.i(TAG, " alarminfo  null");
			return;
		} else {

			if (AcMessage.showMessage) {
				Log.e("", "message has show");
				AcMessage.addMessage(alarminfo.toString(),
						msg.getDeviceName(), msg.getChannelId(),
						msg.getAlarmTime());
			} else {
				Log.e("", "message start");
				alarmMessage = new com.dorberio.adapter.AlarmMessage(
						alarminfo.toString(), msg.getDeviceName(),
						msg.getChannelId(), msg.getAlarmTime());
				Intent intent = new Intent(context, AcMessage.class);
				intent.putExtra("alarmMessage", alarmMessage);
				// Required because a receiver context is not an Activity, and starting an activity
				// from it needs a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			// Runs whether the alarm was appended or the screen was started, and passes the
			// application context rather than the receiver's.
			if (!GlobalUtil.hasLogin) {
				Log.d(TAG, "loginBackground");
				GlobalUtilListener.loginBackground(context
						.getApplicationContext());
			}
		}
	}

}
