/*
 * Shows an alarm screen that plays a looping alarm sound and works through a static queue of alarm
 * messages. onCreate appends the message passed in the intent to the queue and shows its text. The
 * view button takes the head of the queue and opens a video player for the matching device and
 * channel, while the cancel button just drops the head. When either button empties the queue, the
 * sound is released and the screen closes; otherwise the next message's text is shown. The static
 * addMessage methods let other code queue alarms, and showMessage is true from onCreate until
 * onDestroy.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.AppConfig;
import com.dorberio.adapter.AlarmMessage;
import com.briviren.ismsx.R;
import com.umeng.analytics.MobclickAgent;
import com.user.AlarmListener;
import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.GlnkClient;

import java.util.LinkedList;

public class AcMessage extends Activity {
	private final String TAG = "AcMessage";
	private Context mContext;
	public static boolean showMessage = false;
	MediaPlayer alarmAudio;
	private static AcMessage mInstance = null;
	/**
	 * Static, so it is shared with addMessage callers and outlives any one screen; the head is the
	 * message both buttons act on.
	 */
	private static LinkedList<AlarmMessage> alarList = new LinkedList<AlarmMessage>();
	private AppConfig appConfig = new AppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		showMessage = true;
		mContext = this;
		// The sound loops until a button empties the queue or the activity is destroyed, whichever
		// comes first.
		alarmAudio = MediaPlayer.create(AcMessage.this, R.raw.alarm);
		alarmAudio.setLooping(true);
		alarmAudio.start();

		AlarmMessage alarmMessage = (AlarmMessage) getIntent()
				.getSerializableExtra("alarmMessage");
		alarList.add(alarmMessage);
		String alarmInfo = alarmMessage.alarminfo();
		final TextView JBInfoText = (TextView) this.findViewById(R.id.JBInfo2);
		JBInfoText.setText(alarmInfo);

		final Button seeJBButton = (Button) this.findViewById(R.id.seeJB);

		seeJBButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlarmMessage alarmMessage = null;
				try {
					// On an empty queue removeFirst throws, so the click returns without opening
					// anything.
					alarmMessage = alarList.removeFirst();
				} catch (Exception e) {
					return;
				}
				AlarmListener.ViewAlarm();
				Intent intent = null;
				// Only when AppConfig.isExit is set is the client initialised, given the push key
				// and started before playback. Both branches choose the player the same way: theme
				// 2 gives VideoPlayActity, any other value gives VideoPlayActityOld.
				if(AppConfig.isExit){
				GlnkClient gClient = GlnkClient.getInstance();
				gClient.init(getApplication(),"VENDOR_NAME","VENDOR_PASSWORD","1234567890",1,1);
				gClient.setStatusAutoUpdate(true);
        		PackageManager packageManager = null;  
        		ApplicationInfo applicationInfo = null;
        		packageManager = mContext.getPackageManager();
				try {
					applicationInfo = packageManager.getApplicationInfo(  
					getPackageName(), PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
        		// The key comes from the LT_PUSH_KEY meta-data entry in the application manifest.
        		String pushkey = applicationInfo.metaData.getString("LT_PUSH_KEY");
        		GLog.I("NewPushService", "LT_PUSH_KEY:"+pushkey+"AcMessage====>Line220");
        		gClient.setAppKey(pushkey);
        		gClient.start();
        		
				if(GlobalUtil.theme==2){
					intent = new Intent(AcMessage.this,VideoPlayActity.class);
				}else{
					intent = new Intent(AcMessage.this,VideoPlayActityOld.class);
				}
				}else{
				if(GlobalUtil.theme==2){
					intent = new Intent(AcMessage.this,VideoPlayActity.class);
				}else{
					intent = new Intent(AcMessage.this,VideoPlayActityOld.class);
				}
				}
				// Index of the first stored device whose name equals the alarm's recordName. For
				// devices [A, B, C] and recordName "B" it is 1; with no match it stays 0.
				int porition = 0;
				EyeDeviceManager mDeviceMgr = EyeDeviceManager.getInstance();
				assert mDeviceMgr.isLoaded();
				// Reloads stored devices so the search below sees the current list.
				mDeviceMgr.loadStoreAll();
				LinkedList<EyeDeviceInfo> mDevices = mDeviceMgr.findAllAtList();
				for(int i=0;i<mDevices.size();i++){
					if(mDevices.get(i).getDeviceName().equals(alarmMessage.recordName())){
						porition = i;
						break;
					}
				}

				intent.putExtra("id", porition);
				intent.putExtra("isalarm", true);
				intent.putExtra("comefrom", "alarm");
				intent.putExtra("recordName", alarmMessage.recordName());
				intent.putExtra("channel", alarmMessage.channelId());
				startActivity(intent);
				GLog.I("AcMessage",
						"alarmMessage " + alarmMessage.recordName() + "  " + alarmMessage.channelId()+"  porition "+porition+" "+mDevices.size());
				// The head was already removed above, so an empty queue here means this was the
				// last alarm.
				if (alarList == null || alarList.size() == 0) {
						if (alarmAudio != null) {
							alarmAudio.release();
							alarmAudio = null;
						}
						finish();
					return;
					}
				else{
						JBInfoText.setText(alarList.getFirst().alarminfo());
			    }
			}
		});
		
		final Button caneJBButton = (Button) this.findViewById(R.id.caneJB);

		caneJBButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The message is dropped without opening video; an exception from an empty queue
				// is ignored and the size check below still runs.
				try {
					// 未查看报警信息删除
					alarList.removeFirst();
				} catch (Exception e) {
				}
				if (alarList == null || alarList.size() == 0) 
				{
								if (alarmAudio != null) {
									alarmAudio.release();
									alarmAudio = null;
								}
								finish();
					}
				else{
					JBInfoText.setText(alarList.getFirst().alarminfo());
				}
					
				}
		});
	}

	/**
	 * Returns the cached object, creating it with the plain constructor on the first call.
	 */
	public static AcMessage getInstance() {
		if (mInstance != null)
			return mInstance;
		mInstance = new AcMessage();
		return mInstance;
	}

	/**
	 * Null messages are ignored; others go to the tail and are shown after the messages ahead of
	 * them.
	 */
	public static void addMessage(final AlarmMessage alarmMessage) {
		if (alarmMessage != null) {
			if (alarList == null)
				alarList = new LinkedList<AlarmMessage>();

			alarList.add(alarmMessage);
		}
	}
	
	/**
	 * Builds the message from its parts and queues it like the overload above.
	 */
	public static void addMessage(String alarminfo,String recordName,String channelId,String alarmTime){
		AlarmMessage alarmMessage = new AlarmMessage(alarminfo,
				recordName, channelId,alarmTime);
		if (alarmMessage != null) {
			if (alarList == null)
				alarList = new LinkedList<AlarmMessage>();

			alarList.add(alarmMessage);
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回操作
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits other than the buttons; the buttons set alarmAudio to null after release,
		// so it is not released twice.
		if (alarmAudio != null) {
			alarmAudio.release();
			alarmAudio = null;
		}
		showMessage = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired to time the page session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
