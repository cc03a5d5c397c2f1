/*
 * Changes the stored password of one saved camera device in two stages: first on the device over a
 * GlnkChannel, then on the web server. A confirm click checks the three fields and calls
 * startConnect, which opens the channel with the current credentials, posts message 16 and arms a
 * 30-second timer. MyGlnkSettingDataSource and the timer run off the main thread, so they only
 * post messages 17 to 20 to mHandler, which does all UI and state work. When the device accepts,
 * updateNewPwdToServer posts the encrypted record, and onGetHttpResult saves the new password
 * locally and finishes with RESULT_OK through message 122. SettingStatus is written by the handler
 * and read by the timer task.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.comm.MyHttp;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.NetUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcDevPwdActivity extends Activity implements View.OnClickListener,MyHttp.MyHttpCallBack {
	private final String TAG = this.getClass().getSimpleName();	
	private EditText	edtOldPwd;
	private EditText	edtNewPwd;
	private EditText	edtComfirmPwd;
	private ImageView	ivBack;
	private TextView 	title_center;
	private TextView	tvOK;
    private RelativeLayout userinfo_tittlebar;
	
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice;

	/**
	 * Index into the device manager's list, taken from the "id" extra; stays 0 when the intent has
	 * no extras.
	 */
	private int 	postion = 0;
	private String oldPwd = null;
	private String newPwd = null;
	private String confirmPwd = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;	
	/**
	 * Stays -1 until a connect starts; the handler sets it to 16, 18 or 17, and the timer task
	 * reads it to decide whether to report a timeout.
	 */
	private int SettingStatus = -1;
	/**
	 * Stays "" when the device has no deviceInfo, and is then sent to the server as the device id.
	 */
	private String deviceId = "";
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	private String remarkDomain;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_pwd);
		
		edtOldPwd = (EditText)findViewById(R.id.edtOldPwd);
		edtNewPwd = (EditText)findViewById(R.id.edtNewPwd);
		edtComfirmPwd = (EditText)findViewById(R.id.edtConfirmPwd);
		ivBack = (ImageView)findViewById(R.id.title_left_image);
		tvOK = (TextView)findViewById(R.id.title_confirm);
        userinfo_tittlebar=(RelativeLayout)findViewById(R.id.userinfo_tittlebar);
        title_center=(TextView)findViewById(R.id.title_center);
        TextView dev_name = (TextView)findViewById(R.id.dev_name);
        
        // Theme 1 gives the title bar dark colors, and the back icon is chosen by the app name.
        if (GlobalUtil.theme==1) {
            userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
            dev_name.setTextColor(getResources().getColor(R.color.white));
            title_center.setTextColor(getResources().getColor(R.color.white));
            tvOK.setTextColor(getResources().getColor(R.drawable.title_textcolor_selector_old));
            if(getString(R.string.app_name).equals("HIFOCUS HD"))
            	ivBack.setBackgroundResource(R.drawable.title_back_selector_hifocus);
            else
            	 ivBack.setBackgroundResource(R.drawable.title_back_selector_old);
        }
        ivBack.setOnClickListener(this);
        tvOK.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
		postion = extras.getInt("id");
		}
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert(mDeviceMgr.isLoaded());
		// Reloading before findAllAtList makes postion index the current stored list; get throws
		// if postion is past its end.
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);	
		String deviceInfo = mEyeDevice.getDeviceInfo();
		if(deviceInfo != null && !deviceInfo.equals("")) {
			// The second field after splitting on "|" is kept as the device id, for example
			// "x|1234|..." gives "1234".
			String[] Info = SydeFenAdd.split(deviceInfo, "|");
			if(Info[1] != null) {
				deviceId = Info[1];
			}
			// The non-greedy group takes the text between "|+" and the next "+", so "a|+home+b"
			// gives "home".
			remarkDomain = NetUtils.matchRegular(deviceInfo,"\\|\\+(.*?)\\+");
		}
		
		dev_name.setText(mEyeDevice.getDeviceName());
	}
	
	public void saveRecord()
	{
	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_left_image:
			quit(false);
			break;
			
		case R.id.title_confirm:
			oldPwd = edtOldPwd.getText().toString();
			newPwd = edtNewPwd.getText().toString();
			confirmPwd = edtComfirmPwd.getText().toString();
			// Checks run in order (empty fields, old password, confirmation), and the first
			// failure shows a toast and stops before any connection is opened.
			if(oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
				Toast.makeText(this, getText(R.string.tips_all_field_can_not_empty).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			// Case-insensitive against the stored password, so "ABC" is accepted when "abc" is
			// stored.
			if(!oldPwd.equalsIgnoreCase(mEyeDevice.getPassword())) {
				Toast.makeText(this, getText(R.string.tips_old_password_is_wrong).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!newPwd.equals(confirmPwd)) {
				Toast.makeText(this, getText(R.string.tips_new_passwords_do_not_match).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			startConnect();
			break;
		}
	}
	/**
	 * One-shot timer: run executes once on the Timer's own thread, so it posts message 19 instead
	 * of touching the UI.
	 */
	private void startTimer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// still connecting, authorized or failed after the timeout: report no response
				if(SettingStatus == 16 || SettingStatus == 18 || SettingStatus == 17) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		// 30 * 1000 = 30000 ms after the connect starts.
		mTimer.schedule(mTimerTask, 30 * 1000);
	}

	/**
	 * Can be called repeatedly, because nulling both fields makes later calls do nothing.
	 */
	private void stoptimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;		
		}
	}
	private void quit(boolean success)
	{
		if(!success)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		stoptimer();
		stop();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	 private void stop() {
		if(SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	 }
	/**
	 * Sends the user name, old and new password as JSON wrapped in a TransParantData command; a
	 * serialization or send exception is only logged, so the timer then ends the wait.
	 */
	private void setDevNewPasswd() {
		if(SettingChannel != null) {
			try {
	            JSONObject Json = new JSONObject();
	            Json.put("UserName", mEyeDevice.getUser());
	            Json.put("OldPassword" ,oldPwd);
	            Json.put("NewPassword" ,newPwd);
	            TransParantData data_struct = new TransParantData(-1608514303, Json, 2);
	            byte[] tt = data_struct.serialize();
	            Log.i("AcDevConfig","UserName:"+Json.getString("UserName")+" TotalSize:"+tt.length);
	            SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcDevConfig","Exception e "+e.getMessage());
			}
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

            // 16: connecting, 18: authorized, 17: authorization failed,
            // 19: timed out, 20: device reply, 122/123: server update result
            if(msg.what == 16) {
            	SettingStatus = 16;
            	MyProgressDialog.initMyProgressDialog(AcDevPwdActivity.this, 
    					getResources().getString(R.string.wait), 
    					getText(R.string.tips_connecting).toString(),
    					false, false, null, true);
            } else if(msg.what == 18) {
            	SettingStatus = 18;
            	// The status stays in the timer's set while the device works on the change, so a
            	// missing reply still ends in message 19.
            	setDevNewPasswd();
            } else if(msg.what == 17) {
            	SettingStatus = 17;
            	MyProgressDialog.dismiss();
            	stoptimer(); 
            	stop();
            	Toast.makeText(AcDevPwdActivity.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
            } else if(msg.what == 19) {
            	MyProgressDialog.dismiss();
            	stoptimer(); 
            	stop();
				Custom_Ok_Dialog  dlg = new Custom_Ok_Dialog(AcDevPwdActivity.this, getText(R.string.tips_network_no_response).toString(), getText(R.string.ok).toString());
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
            } else if(msg.what == 20) {
            	 // The timer and channel are closed before the reply is parsed; on error code 0
            	 // the progress dialog stays up until the server answers with 122 or 123.
            	 stoptimer();
            	 stop();
            	 Bundle bundle = msg.getData();
                 byte[] data = bundle.getByteArray("data");                
                 ParaseDms DmsData =  new ParaseDms(data);	                  
                 if(DmsData.getErrorCode() == 0) {                                    
                	 updateNewPwdToServer();
                 } else {
                     MyProgressDialog.dismiss();
                     Toast.makeText(AcDevPwdActivity.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                 }   
            } else if(msg.what == 122) {
            	Toast.makeText(AcDevPwdActivity.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
        		MyProgressDialog.dismiss();
            	quit(true);
            } else if(msg.what == 123) {
            	MyProgressDialog.dismiss();
            	Toast.makeText(AcDevPwdActivity.this,getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
		}

	};

	private void startConnect() {
		 // The channel authenticates with the stored (old) password; the new one is only sent
		 // after onAuthorized reports success.
		 SettingDataSource = new MyGlnkSettingDataSource();
		 SettingChannel = new GlnkChannel(SettingDataSource);
		 SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);
		 SettingChannel.setModeChangeable(true);
		 SettingChannel.start();
		 // Message 16 sets SettingStatus and shows the connecting dialog, and the timer is started
		 // after it.
		 mHandler.sendEmptyMessage(16);	
		 startTimer();
	}
	
	/**
	 * Each value is passed through MyHttp.encryption on its own before it is placed into the JSON
	 * text. The share, talk, voice and record flags are always sent as 0, the remark is always
	 * empty, and "dev" carries the SydeFen port.
	 */
	private void updateNewPwdToServer() {

		String remark = "";
		SharedPreferences settings = getSharedPreferences("sharefile",MODE_APPEND);
		String userId = (MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT,"")));
		String deviceID = MyHttp.encryption(deviceId);
		String deviceName = (MyHttp.encryption(mEyeDevice.getDeviceName()));
		String userName = (MyHttp.encryption(mEyeDevice.getUser()));
		String passWord = (MyHttp.encryption(newPwd));
		String deviceChan = (MyHttp.encryption(""+mEyeDevice.getChanDefault()));
		// The push flag is the only flag taken from the device; for example an alarm setting of 1
		// is sent as encryption("1").
		int pushflag= mEyeDevice.getAlarmOpen();

		int wechatflag=0;
		int talkflag=0;
		int audioflag=0;
		int recordflag=0;
		String ipport = (MyHttp.encryption(""+mEyeDevice.getSydeFenPort()));
		remark = MyHttp.encryption(remark);


		// Placeholders are filled in order, so the thirteen arguments must stay in the same order
		// as the JSON keys.
		String postinfo = String.format("{\"ue\":\"%s\",\"did\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"pushflag\":\"%s\",\"shareflag\":\"%s\",\"talkflag\":\"%s\",\"voiceflag\":\"%s\",\"recflag\":\"%s\",\"remark\":\"%s\",\"dev\":\"%s\"}" ,
				userId, deviceID, deviceName, userName, passWord, deviceChan,
				MyHttp.encryption(""+pushflag),MyHttp.encryption(""+wechatflag),MyHttp.encryption(""+talkflag),MyHttp.encryption(""+audioflag),MyHttp.encryption(""+recordflag),
				remark,ipport);
		
		// The reply comes back through onGetHttpResult, since this activity is the MyHttpCallBack.
		MyHttp  myHttp = new MyHttp(this,GlobalUtil.userURL, "/devedit.php", postinfo);
		myHttp.startPost();

	}
	/**
	 * Device-side callbacks that turn authorization results and manufacturer replies into mHandler
	 * messages.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {
		@Override
		public void onAuthorized(int result) {
			// A result of 1 means authorized (message 18); any other value is treated as failure
			// (message 17).
			if(result == 1) {
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(result);
		}
		@Override
		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
		}
		
	    @Override
		public void onIOCtrlByManu(byte[] data) {
	    	// The reply bytes travel in the message bundle under "data", the key the handler reads
	    	// for message 20.
	    	Bundle bundle = new Bundle();
	        bundle.putByteArray("data", data);
	        Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
	    	super.onIOCtrlByManu(data);
		} 
	
		@Override
		public void onPermision(int permission) {
		}
	}

	@Override
	public void onGetHttpResult(String result) {
		// Reads only the "re" field; resolve[0] is null when it cannot be read, and then the
		// branch below falls through to the generic failure text.
		String[] resolve = MyHttp.parseJSONDecryption(result, new String[]{"re"});
		// On "1" the new password is stored locally, the store is saved and the device list
		// refreshed before message 122 closes the screen.
		if(resolve[0]!=null&&resolve[0].equals("1")){			
			mEyeDevice.setPassword(newPwd);
			mDeviceMgr.saveStore(mEyeDevice.getDeviceName());
			
			mDeviceMgr.updataDeviceList();
			mHandler.sendEmptyMessage(122);	
		}else{

			String info = getResources().getString(R.string.edit_dev_fail);
			// Maps the server codes -1, 2, 3 and 4 to message texts; any other value keeps the
			// edit-failed text.
			if(resolve[0]!=null){
				if(resolve[0].equals("-1"))
					info = getResources().getString(R.string.com_err);
				else if(resolve[0].equals("2"))
					info = getResources().getString(R.string.edit_dev_fail);
				else if (resolve[0].equals("3")) 
					info = getResources().getString(R.string.par_err);	
				else if (resolve[0].equals("4")) 
					info = getResources().getString(R.string.dev_not_exist);	
			}
			
			// When logged in, a server failure is shown through message 123; when not logged in,
			// the local password is still updated and the result is reported as success.
			if(GlobalUtil.hasLogin)
				mHandler.sendEmptyMessage(123);
			else{
    			mEyeDevice.setPassword(newPwd);
    			mDeviceMgr.saveStore(mEyeDevice.getDeviceName());
    			
    			mDeviceMgr.updataDeviceList();
    			mHandler.sendEmptyMessage(122);	
			}
		}
	}
}
