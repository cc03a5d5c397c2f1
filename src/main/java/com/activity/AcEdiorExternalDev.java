/*
 * Edits one external sensor's name, linkage switches and two weekly alarm schedules, and sends
 * them to a camera over a GlnkChannel. Unless mode is 2, the form is filled by re-parsing the
 * stored record's text with getValue. The device comes from EyeDeviceManager's list at the
 * position extra, and startConnect opens the channel right away. Saving sends a JSON request,
 * shows a progress dialog through message 16 and arms a 30 s timeout. Channel callbacks reach the
 * UI only as messages to mHandler: authorization (18) resends a pending save, a reply (20) ends
 * the wait and starts a 25 s heartbeat, and a matching successful reply returns result 1 and
 * closes the screen through quit.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ExternalSlidingLeftItemAdapter;
import com.bean.ExternalDevBean;
import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.util.ListDataSave;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外接设备信息编辑界面
 */
public class AcEdiorExternalDev extends Activity implements View.OnClickListener {

	private String TAG = getClass().getSimpleName();
	private Context mContext; 
	private int LinkageSnap;

	private ListDataSave dataSave;
	private List<ExternalDevBean> list;
	private ExternalSlidingLeftItemAdapter adapter;
	/**
	 * Serves twice: in initData it selects the stored record, then onCreate may replace it with
	 * the device index from the "id" extra before mEyeDevice is looked up.
	 */
	private int postion = 0;
	/**
	 * Value of the "mode" extra; 2 skips the stored record and starts from defaults, and any other
	 * value fills the form from storage.
	 */
	private int mode;
	
	//UI
	private TextView middle_text;
	private ImageView back_img, right_img;
	private ListView externalList;
	
	private FrameLayout Warning_on,Warning_off;
	private EditText recordName_edit;
	private CheckBox rbVideo,rbEmail,rbBuzzer;
	private LinearLayout alarm_time;
	private Button ap_mode_config;
	private TextView  txt_alarm_time_start, txt_alarm_time_end, 
					alarm_weekday, txt_alarm_time_start2, 
					txt_alarm_time_end2, alarm_weekday2;
	
	
	int SetLinkageRec = 0;
	int SetLinkageBuzzer = 0;
	int SetLinkageEmail = 0;
	
	private static final int REQUEST_CODE_DEV_INFO = 0x101;
	
    /**
     * Listener and channel are created once by startConnect; stop() releases the channel and sets
     * it to null, after which sends and heartbeats are skipped by their null checks.
     */
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    
	private String DeviceId;
	private EyeDeviceManager mDeviceMgr = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceInfo mEyeDevice;
	/**
	 * The pending save timeout; it is non-null only between startTimer and the next stoptimer, and
	 * case 18 uses that to tell whether a save is still waiting.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Holds the last of message codes 16 or 18 that was handled, except that 18 leaves a save
	 * still waiting for its timeout at 16. It starts at -1 before any save or authorization.
	 */
	private int SettingStatus = -1;
	
	
	/**
	 * Sent as "Enable": 2 when the alarm is always on (Warning_on shown, schedule hidden), 1 when
	 * it follows the schedules.
	 */
	int SetEnable = 2;	
	int nChan = 0;
	
	int StartHour = 0;
	int StartMin = 0;
	int StopHour = 0;
	int StopMin = 0;
	/**
	 * Weekday flags for schedule 1; setDateTime counts only the value 1 as selected. The fields
	 * ending in 2 hold schedule 2 the same way.
	 */
	private int Monday = 0;
	private int Tuesday = 0;
	private int Wednesday = 0;
	private int Thursday = 0;
	private int Friday = 0;
	private int Saturday = 0;
	private int Sunday = 0;
	/**
	 * Sent as "Index" in the request; it comes from the stored record, or from the "Index" extra
	 * (default -1) in mode 2.
	 */
	int Index = 0;
	
	int StartHour2 = 0;
	int StartMin2 = 0;
	int StopHour2 = 0;
	int StopMin2 = 0;
	private int Monday2 = 0;
	private int Tuesday2 = 0;
	private int Wednesday2 = 0;
	private int Thursday2 = 0;
	private int Friday2 = 0;
	private int Saturday2 = 0;
	private int Sunday2 = 0;

	
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread; callbacks from the channel and from the timer go through it before touching
     * views or state.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Save started: marks the wait so that the timeout and a late authorization know a
			// save is pending.
			case 16:
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(
						AcEdiorExternalDev.this,
						getResources().getString(R.string.wait)
						,getText(R.string.tips_connecting).toString(),false,false,null,true);
				
				break;
			// Authorization failed: ends the wait, stops the heartbeat and tears down the channel.
			case 17:
				MyProgressDialog.dismiss();
				mHandler.removeCallbacks(HeartBitRunnale);
				stop();
				stoptimer();	
				
				Toast
				.makeText(
						AcEdiorExternalDev.this,
						getText(R.string.tips_failed_operation)
								.toString(), Toast.LENGTH_SHORT)
				.show();
				
				break;
			case 18:
				// Authorization can arrive before or after message 16. If a save is still waiting,
				// its request is sent again now and the timeout stays armed.
				if(SettingStatus == 16 && mTimer != null){
					sendSettingReq();
				}else{
					SettingStatus = 18;
				}
				break;
			// Timeout from startTimer while the save was still pending; same teardown as 17, but
			// reported with a dialog.
			case 19:
				MyProgressDialog.dismiss();
				mHandler.removeCallbacks(HeartBitRunnale);
				stop();
				stoptimer();
				
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AcEdiorExternalDev.this,
						getText(R.string.tips_network_no_response).toString(),
						getText(R.string.ok).toString());
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				
				break;
			// A device reply; any reply ends the wait, so the timer is stopped even when the reply
			// carries an error.
			case 20:				
				MyProgressDialog.dismiss();
				stoptimer();
				
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				
		
				// On an error code the heartbeat is neither started nor re-armed, and the channel
				// stays open for another save.
				if(DmsData.getErrorCode()!=0 )
				{
					
					Toast
					.makeText(
							AcEdiorExternalDev.this,
							getText(R.string.tips_failed_operation)
									.toString(), Toast.LENGTH_SHORT)
					.show();
					break;
				}
				
				// Removing first keeps a single heartbeat pending even when several replies
				// arrive.
				mHandler.removeCallbacks(HeartBitRunnale);
				mHandler.postDelayed(HeartBitRunnale, 25000);
				
				// Only a reply carrying the same command constant that sendSettingReq sends counts
				// as the save's answer; other replies only keep the heartbeat going.
				if(DmsData.getCmd() == -1608512254)
				{
					if(DmsData.getErrorCode()==0)
					{
						Toast
						.makeText(
								AcEdiorExternalDev.this,
								getText(R.string.tips_sucessful_operation)
										.toString(), Toast.LENGTH_SHORT)
						.show();
						
						Intent intent = new Intent();
						// Result code 1 tells the calling activity the record was saved; quit then
						// sends the closing command and releases the channel.
						AcEdiorExternalDev.this.setResult(1, intent);
						quit();
					}
					else
					{
						Toast
						.makeText(
								AcEdiorExternalDev.this,
								getText(R.string.tips_failed_operation)
										.toString(), Toast.LENGTH_SHORT)
						.show();
					}
				}
			break;
			case 24:
				Log.i(TAG, "sendHeartBeat ");
				// Each heartbeat re-posts itself, which keeps a 25 s keep-alive cycle going until
				// quit or a channel teardown removes the callback.
				sendHeartBeat(-1342177279);
				mHandler.postDelayed(HeartBitRunnale, 25000);
			break;
		}
		super.handleMessage(msg);
   }
	};	
	
	/**
	 * Posts message 24 so the heartbeat is sent from the handler.
	 */
	private Runnable HeartBitRunnale = new Runnable(){
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};
	
	/**
	 * Order matters: views must exist before setListeners and initData, and initData must set
	 * postion before the device is picked. In mode 2 postion already comes from "id"; otherwise
	 * the stored-record index "pos" is replaced here by "id", or by 0 if the extras lack that key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev_external_editor);
		findViews();
		setListeners();
		initData();
		
		if(postion != -1){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				postion = bundle.getInt("id");
			}
		}
		
		Log.i(TAG, "onCreate ==> postion = " + postion);
		
        mDeviceMgr = EyeDeviceManager.getInstance();
        // Java assertions are normally disabled, so this line does not stop execution.
        assert (mDeviceMgr.isLoaded());
        mDeviceMgr.loadStoreAll();
        mDevices = mDeviceMgr.findAllAtList();
        // startConnect reads this device's UID, user and password, so it must be set first.
        mEyeDevice = mDevices.get(postion);
        startConnect();
	}
	
	/**
	 * Besides the views, creates the "extdevstore" store that initData reads, so it has to run
	 * before initData.
	 */
	private void findViews(){
		recordName_edit = (EditText) findViewById(R.id.recordName_edit);
		rbVideo = (CheckBox) findViewById(R.id.rbVideo);
		rbEmail = (CheckBox) findViewById(R.id.rbEmail);
		rbBuzzer = (CheckBox) findViewById(R.id.rbBuzzer);
		back_img = (ImageView) findViewById(R.id.back_img);
		txt_alarm_time_start = (TextView) findViewById(R.id.txt_alarm_time_start);
		txt_alarm_time_end = (TextView) findViewById(R.id.txt_alarm_time_end);
		txt_alarm_time_start2 = (TextView) findViewById(R.id.txt_alarm_time_start2);
		txt_alarm_time_end2 = (TextView) findViewById(R.id.txt_alarm_time_end2);
		alarm_time = (LinearLayout) findViewById(R.id.alarm_time);
		Warning_off = (FrameLayout) findViewById(R.id.Warning_off);
		Warning_on = (FrameLayout) findViewById(R.id.Warning_on);
		ap_mode_config = (Button) findViewById(R.id.ap_mode_config);		
		alarm_weekday = (TextView) findViewById(R.id.alarm_weekday);
		alarm_weekday2 = (TextView) findViewById(R.id.alarm_weekday2);
		mContext = getApplicationContext();
		dataSave = new ListDataSave(mContext,"extdevstore");
	}
	
	/**
	 * Every listed view routes to onClick; the recordName_edit click has no case there.
	 */
	private void setListeners(){
		recordName_edit.setOnClickListener(this);
		back_img.setOnClickListener(this);		
		Warning_off.setOnClickListener(this);
		Warning_on.setOnClickListener(this);
		ap_mode_config.setOnClickListener(this);
		alarm_time.setOnClickListener(this);
	}
	
	/**
	 * 初始化界面数据
	 */
	private void initData(){
		mode = getIntent().getIntExtra("mode", 0);
		// Mode 2: defaults for a fresh entry, with an always-on alarm and a schedule running 00:00
		// to 23:59 with no days selected.
		if (mode == 2){
			Index = getIntent().getIntExtra("Index", -1);
			postion = getIntent().getIntExtra("id", -1);
			Warning_off.setVisibility(View.GONE);
			Warning_on.setVisibility(View.VISIBLE);
			alarm_time.setVisibility(View.GONE);
			StopHour = 23;
			StopMin = 59;
			Log.i(TAG, "initData ==> postion = " + postion);
		}else{
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				postion = bundle.getInt("pos");
				Log.i(TAG, "postion = " + postion);
			}
			
			
			// 查询
			Log.i(TAG, dataSave.getDataList("javaBean").get(postion).toString());
			
			// The stored entry is turned back into text and parsed by getValue, so every value
			// arrives as a string; a key missing from it makes the later toString calls throw a
			// NullPointerException.
			String devData = dataSave.getDataList("javaBean").get(postion).toString();

			//解析
			Map<String, Object> map = (Map<String, Object>) getValue(devData);
			Log.i(TAG, "map = " + map);
			Log.i(TAG, " name = " + map.get("externalName"));
			
			
			//设置录像名称
			recordName_edit.setText(map.get("externalName").toString());
			// An nType printed as "3.0" locks all three linkage boxes; their stored checked state
			// is still shown.
			if(map.get("nType").toString().equals("3.0")) {
				rbVideo.setClickable(false);
				rbEmail.setClickable(false);
				rbBuzzer.setClickable(false);
			}
			//设置录像联动
			if(map.get("videoLinkage").toString().equals("true")) {
				rbVideo.setChecked(true);				
			}else {
				rbVideo.setChecked(false);			
			}
			//设置邮件联动
			if(map.get("emailLinkage").toString().equals("true")) {
				rbEmail.setChecked(true);				
			}else {
				rbEmail.setChecked(false);
			}
			//设置蜂鸣器联动
			if(map.get("buzzerLinkage").toString().equals("true")) {
				rbBuzzer.setChecked(true);				
			}else {
				rbBuzzer.setChecked(false);
			}
			
			
			// Numbers come back in double form, so they are parsed as double and truncated: "23.0"
			// becomes 23.
			nChan = (int) Double.parseDouble(map.get("ChnNo").toString());
			StartHour = (int) Double.parseDouble(map.get("startHour").toString());
			StartMin = (int) Double.parseDouble(map.get("startMin").toString());
			StopHour = (int) Double.parseDouble(map.get("stopHour").toString());
			StopMin = (int) Double.parseDouble(map.get("stopMin").toString());
			Index = (int) Double.parseDouble(map.get("Index").toString());
			Monday = (int) Double.parseDouble(map.get("Monday").toString());
			Tuesday = (int) Double.parseDouble(map.get("Tuesday").toString());
			Wednesday = (int) Double.parseDouble(map.get("Wednesday").toString());
			Thursday = (int) Double.parseDouble(map.get("Thursday").toString());
			Friday = (int) Double.parseDouble(map.get("Friday").toString());
			Saturday = (int) Double.parseDouble(map.get("Saturday").toString());
			Sunday = (int) Double.parseDouble(map.get("Sunday").toString());
			
			
			StartHour2 = (int) Double.parseDouble(map.get("startHour2").toString());
			StartMin2 = (int) Double.parseDouble(map.get("startMin2").toString());
			StopHour2 = (int) Double.parseDouble(map.get("stopHour2").toString());
			StopMin2 = (int) Double.parseDouble(map.get("stopMin2").toString());
			Monday2 = (int) Double.parseDouble(map.get("Monday2").toString());
			Tuesday2 = (int) Double.parseDouble(map.get("Tuesday2").toString());
			Wednesday2 = (int) Double.parseDouble(map.get("Wednesday2").toString());
			Thursday2 = (int) Double.parseDouble(map.get("Thursday2").toString());
			Friday2 = (int) Double.parseDouble(map.get("Friday2").toString());
			Saturday2 = (int) Double.parseDouble(map.get("Saturday2").toString());
			Sunday2 = (int) Double.parseDouble(map.get("Sunday2").toString());
			
			Log.i(TAG, "Monday=" + map.get("Monday").toString());

			// Refreshes the time and weekday labels from the fields just read.
			setDateTime();
			// Restores the alarm mode and the matching Enable value sent on save.
			if(map.get("foreverAlarm").toString().equals("true")) {
				Warning_off.setVisibility(View.GONE);
				Warning_on.setVisibility(View.VISIBLE);
				alarm_time.setVisibility(View.GONE);			
				SetEnable = 2;
			}else {
				Warning_off.setVisibility(View.VISIBLE);
				Warning_on.setVisibility(View.GONE);
				alarm_time.setVisibility(View.VISIBLE);				
				SetEnable = 1;
			}
		}	
	}
	
	/**
	 * Writes both schedules' times as HH:MM and joins the names of the selected days, Monday
	 * first, with a comma and no space. With Tuesday=1 and Friday=1 the label is the tuesday
	 * string, a comma, then the friday string; with no day selected it is empty.
	 */
	private void setDateTime(){
		
		txt_alarm_time_start.setText((getTimeFormat(StartHour,StartMin)));
		txt_alarm_time_end.setText((getTimeFormat(StopHour,StopMin)));
		
		txt_alarm_time_start2.setText((getTimeFormat(StartHour2,StartMin2)));
		txt_alarm_time_end2.setText((getTimeFormat(StopHour2,StopMin2)));
		
		StringBuilder sb = new StringBuilder();
		if(Monday == 1){
			sb.append( getString(R.string.monday));
		}
		// The empty check decides whether a separator must precede the next day name.
		if(Tuesday == 1) {
			if("".equals(sb.toString())) {
				sb.append( getString(R.string.tuesday));
			}
			else {
				sb.append("," + getString(R.string.tuesday));
			}
		}
		
		if(Wednesday == 1) {
			if("".equals(sb.toString())) {
				sb.append( getString(R.string.wednesday));
			}
			else {
				sb.append("," + getString(R.string.wednesday));
			}
		}
		
		if(Thursday == 1) {
			if("".equals(sb.toString())) {
				sb.append( getString(R.string.thursday));
			}
			else {
				sb.append("," + getString(R.string.thursday));
			}
		}
		
		if(Friday == 1) {
			if("".equals(sb.toString())) {
				sb.append( getString(R.string.friday));
			}
			else {
				sb.append("," + getString(R.string.friday));
			}
		}
		
		if(Saturday == 1){
			if("".equals(sb.toString())) {
				sb.append( getString(R.string.saturday));
			}
			else {
				sb.append("," + getString(R.string.saturday));
			}
		}
		
		if(Sunday == 1) {
			if("".equals(sb.toString())) {
				sb.append( getString(R.string.sunday));
			}
			else {
				sb.append("," + getString(R.string.sunday));
			}
		}
		alarm_weekday.setText(sb.toString());
		
		// Same joining for schedule 2.
		StringBuilder sb2 = new StringBuilder();
		if(Monday2 == 1){
			sb2.append( getString(R.string.monday));
		}
		if(Tuesday2 == 1) {
			if("".equals(sb2.toString())) {
				sb2.append( getString(R.string.tuesday));
			}
			else {
				sb2.append("," + getString(R.string.tuesday));
			}
		}
		
		if(Wednesday2 == 1) {
			if("".equals(sb2.toString())) {
				sb2.append( getString(R.string.wednesday));
			}
			else {
				sb2.append("," + getString(R.string.wednesday));
			}
		}
		
		if(Thursday2 == 1) {
			if("".equals(sb2.toString())) {
				sb2.append( getString(R.string.thursday));
			}
			else {
				sb2.append("," + getString(R.string.thursday));
			}
		}
		
		if(Friday2 == 1) {
			if("".equals(sb2.toString())) {
				sb2.append( getString(R.string.friday));
			}
			else {
				sb2.append("," + getString(R.string.friday));
			}
		}
		
		if(Saturday2 == 1){
			if("".equals(sb2.toString())) {
				sb2.append( getString(R.string.saturday));
			}
			else {
				sb2.append("," + getString(R.string.saturday));
			}
		}
		
		if(Sunday2 == 1) {
			if("".equals(sb2.toString())) {
				sb2.append( getString(R.string.sunday));
			}
			else {
				sb2.append("," + getString(R.string.sunday));
			}
		}
		alarm_weekday2.setText(sb2.toString());

	}
	
	
	//连接控制
	private void startConnect()
	{
		// The listener and channel are reused if they already exist; the metadata is set again on
		// every call before start.
		if(SettingDataSource == null)
		{
            SettingDataSource = new MyGlnkSettingDataSource();
			Log.i(TAG, "startConnect ==> SettingDataSource ");
        }
        
        if(SettingChannel == null)
        {
        	SettingChannel = new GlnkChannel(SettingDataSource);
			Log.i(TAG, "startConnect ==> GlnkChannel ");
        }
	
		// Results arrive later through MyGlnkSettingDataSource, starting with onAuthorized.
		SettingChannel.setMetaData(mEyeDevice.getUID() ,mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
        SettingChannel.start();
		Log.i(TAG, "startConnect ==> uid =" + mEyeDevice.getUID());
	}
	
	/**
	* 将String转换成相应的map对象
	* 格式：{key1=value1, key2=value2,...}
	*/
	public Object getValue(String param){
		// Single left-to-right scan: characters collect in tempVal, '=' turns them into the key,
		// and an entry ends at a separating ',' or at '}'. For "{externalName=Door, nType=3.0}"
		// the result maps externalName to "Door" and nType to "3.0", both as strings.
		Map<String,Object> result = new HashMap<String,Object>();
		String tempKey = "";
		String tempVal = "";
		Object tempObj = "";
		boolean isValBegin = false;
		char[] ch = param.toCharArray();
		// Spaces are kept inside values and dropped elsewhere. A ',' inside a value is kept unless
		// a space and a key with '=' follow it. A value containing '=' or '}' is split there.
		for(int i = 0; i< ch.length; i++){
		    char c = ch[i];
		    // A '{' after '=' parses the rest recursively as a nested map and jumps the scan past
		    // the next '}'; the opening '{' of the whole text is just skipped.
		    if(c == '{'){
		        if(isValBegin){
		                tempObj = getValue(param.substring(i, param.length()));
		                i = param.indexOf('}', i)+1;
		                result.put(tempKey, tempObj);
		        }
		    }else if(c == '='){
		        isValBegin = true;
		        tempKey = tempVal;
		        tempVal = "";
		    }else if(c == ',' && (!isValBegin || isEntryStart(param, i))){
		        isValBegin = false;
		        tempObj = tempVal;
		        tempVal = "";
		        result.put(tempKey, tempObj);
		    }else if(c == '}'){
		        // tempVal != "" compares references: it is true once a character was appended,
		        // since tempVal is then a new string; otherwise tempObj, the most recent value put
		        // (such as a nested map), is stored.
		        result.put(tempKey, tempVal != ""?tempVal:tempObj);
		        return result;
		    }else{
		        if(c != ' ' || isValBegin)
		            tempVal +=c;
		    }
		}
		// Reached only when the text has no closing '}'; an entry not yet ended by ',' is then
		// dropped.
		return result;
	}
	
	/**
	 * A ',' separates entries only when a space follows and the text from there to the next '=' is
	 * a non-empty key with no space, ',' or '}'. In "x=1, y=2" the key at the comma is "y", giving
	 * true; "x=1,2" gives false because no space follows.
	 */
	private boolean isEntryStart(String param, int i){
		if(i + 1 >= param.length() || param.charAt(i + 1) != ' ')
			return false;
		int eq = param.indexOf('=', i + 2);
		if(eq < 0)
			return false;
		String key = param.substring(i + 2, eq);
		return key.length() > 0 && key.indexOf(' ') < 0 && key.indexOf(',') < 0 && key.indexOf('}') < 0;
	}
	
	/**
	 * Builds and sends the save request; it is called from the save button and again from message
	 * 18 while a save waits.
	 */
	private void sendSettingReq(){
		
		// Checkbox states are read at send time, so a resend from message 18 picks up changes made
		// in between.
		SetLinkageRec = rbVideo.isChecked()?1:0;
		SetLinkageEmail = rbEmail.isChecked()?1:0;
		SetLinkageBuzzer = rbBuzzer.isChecked()?1:0;
		
		// With no channel after a teardown nothing is sent, but the timeout armed by onClick still
		// runs and reports no response after 30 s.
		if(SettingChannel != null){
			try
			{
			
				// Builds {"sensorlistInfo":[entry]}, where the entry holds Enable, Name, Index,
				// the three linkage flags and, for each schedule, a ScheduleTime object with start
				// and stop hour and minute and a WeekDay object of seven day flags.
				JSONObject wJason = new JSONObject();
				wJason.put("Tuesday", Tuesday);
				wJason.put("Wednesday", Wednesday);
				wJason.put("Thursday", Thursday);
				wJason.put("Saturday", Saturday);
				wJason.put("Monday", Monday);
				wJason.put("Friday", Friday);
				wJason.put("Sunday", Sunday);		
		
				JSONObject eJason = new JSONObject();
				eJason.put("StartHour", StartHour);
				eJason.put("StartMin", StartMin);
				eJason.put("StopHour", StopHour);
				eJason.put("StopMin", StopMin);
				
				JSONObject wJason2 = new JSONObject();
				wJason2.put("Tuesday", Tuesday2);
				wJason2.put("Wednesday", Wednesday2);
				wJason2.put("Thursday", Thursday2);
				wJason2.put("Saturday", Saturday2);
				wJason2.put("Monday", Monday2);
				wJason2.put("Friday", Friday2);
				wJason2.put("Sunday", Sunday2);		
		
				JSONObject eJason2 = new JSONObject();
				eJason2.put("StartHour", StartHour2);
				eJason2.put("StartMin", StartMin2);
				eJason2.put("StopHour", StopHour2);
				eJason2.put("StopMin", StopMin2);
				
				JSONObject mJason = new JSONObject();
				mJason.put("Enable", SetEnable);
				mJason.put("Name", recordName_edit.getText().toString());
				mJason.put("Index", Index);
				mJason.put("LinkageRec", SetLinkageRec);
				mJason.put("LinkageBuzzer", SetLinkageBuzzer);
				mJason.put("LinkageEmail", SetLinkageEmail);
				mJason.put("ScheduleTime1", eJason);
				mJason.put("WeekDay1", wJason);
				mJason.put("ScheduleTime2", eJason2);
				mJason.put("WeekDay2", wJason2);
				
				JSONObject sJason = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(mJason);
				sJason.put("sensorlistInfo", jsonArray);
				
				Log.i(TAG, " JSONObject Data " +sJason.toString() );
				
				// Case 20 matches this same command constant to recognise the answer.
				TransParantData data_struct = new TransParantData(-1608512254, sJason, 2);
	
				byte tt[] = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i(TAG, "  TotalSize:" + tt.length + " ret " + ret + "tt.length=" + tt.length);
			}
			catch (Exception e) {
				// A failed build or send is only logged; the caller's timeout then reports it.
				Log.i(TAG, " Exception e " + e.getMessage());
			}
		}
	
	}

	/**
	 * Arms a one-shot 30 s timeout; stoptimer is called first so only one is ever pending.
	 */
	private void startTimer() {
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {			
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only reads SettingStatus and posts 19 to
				// the handler; a save already answered has stopped the timer before this.
				if(SettingStatus == 16){
					mHandler.sendEmptyMessage(19);
				}


			}
		};
		mTimer.schedule(mTimerTask, 30 * 1000);
		Log.i("AcMotonDectActivity", "startTimer  ");
	}

	/**
	 * Does nothing when no timeout is pending; Timer.cancel also ends the timer's background
	 * thread.
	 */
	private void stoptimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;

		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		Log.i("AcMotonDectActivity", "stoptimer  ");
	}


	
    /**
     * Sends the channel's own keep-alive, then a TransParantData with the caller's command and no
     * JSON; the caller picks the periodic code or the one used in quit.
     */
    private void sendHeartBeat(int hcmd){
    	
    	if(SettingChannel != null)
		{	
			SettingChannel.keepliveReq();
			try{
				TransParantData data_struct = new TransParantData(hcmd, null, 2);
	
				byte tt[] = data_struct.serialize();
				Log.i("AcMotonDectActivity", hcmd + " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			}
			catch (Exception e) {
				Log.i("AcMotonDectActivity", "Exception e " + e.getMessage());
			}	
			Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");
		}
    }
    
	/**
	 * The heartbeat is removed first so it cannot re-post; the final command goes out before
	 * stop(), which would null the channel and make sendHeartBeat skip it.
	 */
	private void quit(){	
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(-1342177278);
		
        stop();
        stoptimer();
		finish();
	}
	@Override
	public void onBackPressed() {
		// Routes back through quit so the channel and timer are released instead of a plain
		// finish.
		quit();
	}
    
    /**
     * Stop, then release, then null; the null check makes repeated calls from 17, 19 and quit do
     * nothing.
     */
    private void stop(){
    	
		if(SettingChannel!=null)
		{	
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
    }    
    
	
	/**
	 * Channel listener that keeps no state and only hands events to mHandler: authorization
	 * becomes 18 or 17, and manufacturer data becomes 20.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2{
		
		
		@Override
		public void onPermision(int per) {
	
		}
	
		@Override
		public void onConnected(int type,String ip,int port) {
			Log.i(TAG, "mode " + type + " ip " + ip + " port " + port);
			super.onConnected(type,ip,port);
		}
	
		@Override
		public void onAuthorized(int result) {
			
			// Only result 1 counts as success; any other value tears the channel down through 17.
			if (result == 1) {//连接成功
				mHandler.sendEmptyMessage(18);
				Log.i("AcMotonDectActivity", "STATUS_CONNECTED_OK  ");
			}
			else{
				mHandler.sendEmptyMessage(17);
				Log.i("AcMotonDectActivity", " result:" + result);
			}
			
			super.onAuthorized(result);
		}
		

	    @Override
		public void onIOCtrlByManu(byte[] ioct_msg)
	    {
			Log.i(TAG, "onIOCtrlByManu ==> data = " + ioct_msg);
			// The raw bytes travel in the message bundle under "data", the key case 20 reads.
			Bundle bd = new Bundle();
			bd.putByteArray("data", ioct_msg);

			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bd);
			mHandler.sendMessage(msg);                  
			super.onIOCtrlByManu(ioct_msg);
	    }
		
		@Override

		public void onIOCtrl(int ctrl_name, byte[] ioct_msg) {

			
			super.onIOCtrl(ctrl_name, ioct_msg);
		}
		
		@Override
		public void onKeepliveResp(int timer) {
			
			Log.i(TAG, "onKeepliveResp " + timer);
			
			super.onKeepliveResp(timer);
		}			

	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The request goes out before the wait starts; if the channel is not yet authorized,
		// message 18 resends it while the status is 16 and the timer is set. Message 16 is queued,
		// so startTimer runs first, long before its 30 s check.
		case R.id.ap_mode_config:
			sendSettingReq();
			mHandler.sendEmptyMessage(16);
			startTimer();
			break;
		case R.id.back_img:
			quit();
			break;
		// Tapping the off frame switches to always-on (Enable 2) and hides the schedule;
		// Warning_on does the reverse.
		case R.id.Warning_off:
			SetEnable = 2;
			Warning_on.setVisibility(View.VISIBLE);
			Warning_off.setVisibility(View.GONE);
			alarm_time.setVisibility(View.GONE);
			break;
		case R.id.Warning_on:
			Warning_on.setVisibility(View.GONE);
			Warning_off.setVisibility(View.VISIBLE);
			alarm_time.setVisibility(View.VISIBLE);
			SetEnable = 1;
			break;
		case R.id.alarm_time:
			// Passes both schedules to AcAlarmTime; the picked values come back in
			// onActivityResult.
			Intent intent = new Intent(this, AcAlarmTime.class);
			intent.putExtra("startHour", StartHour);
			intent.putExtra("startMin", StartMin);
			intent.putExtra("stopHour", StopHour);
			intent.putExtra("stopMin", StopMin);
			intent.putExtra("Monday", Monday);
			intent.putExtra("Tuesday", Tuesday);
			intent.putExtra("Wednesday", Wednesday);
			intent.putExtra("Thursday", Thursday);
			intent.putExtra("Friday", Friday);
			intent.putExtra("Saturday", Saturday);
			intent.putExtra("Sunday", Sunday);			
			intent.putExtra("startHour2", StartHour2);
			intent.putExtra("startMin2", StartMin2);
			intent.putExtra("stopHour2", StopHour2);
			intent.putExtra("stopMin2", StopMin2);
			intent.putExtra("Monday2", Monday2);
			intent.putExtra("Tuesday2", Tuesday2);
			intent.putExtra("Wednesday2", Wednesday2);
			intent.putExtra("Thursday2", Thursday2);
			intent.putExtra("Friday2", Friday2);
			intent.putExtra("Saturday2", Saturday2);
			intent.putExtra("Sunday2", Sunday2);	
			startActivityForResult(intent, 1);
			break;
		}		
	}
	
 /**
  * Pads hour and minute to two digits: (7, 5) gives "07:05" and (23, 59) gives "23:59". Values 0
  * to 9 get a leading zero, and 10 to 99 go through "%2d", which already yields two digits.
  */
 private String getTimeFormat(int h, int m){
	 
	 	String htext; 		
		if(h > 9)
			htext = String.format("%2d", h);
		else
			htext = "0" + h;
		
		String mtext;
		if(m > 9)
			mtext = String.format("%2d", m);
		else
			mtext = "0" + m;	
			
		return htext+":"+mtext;		
	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is applied, whatever the request code. The keys read here start with
		// capitals, unlike the extras sent in onClick, and a missing key gives 0.
		if(resultCode == 1)
		{
			StartHour = data.getIntExtra("StartHour", 0);
			StartMin = data.getIntExtra("StartMin", 0);
			StopHour = data.getIntExtra("StopHour", 0);
			StopMin = data.getIntExtra("StopMin", 0);
			Monday = data.getIntExtra("Monday", 0);
			Tuesday = data.getIntExtra("Tuesday", 0);
			Wednesday = data.getIntExtra("Wednesday", 0);
			Thursday = data.getIntExtra("Thursday", 0);
			Friday = data.getIntExtra("Friday", 0);
			Saturday = data.getIntExtra("Saturday", 0);
			Sunday = data.getIntExtra("Sunday", 0);
			
			StartHour2 = data.getIntExtra("StartHour2", 0);
			StartMin2 = data.getIntExtra("StartMin2", 0);
			StopHour2 = data.getIntExtra("StopHour2", 0);
			StopMin2 = data.getIntExtra("StopMin2", 0);
			Monday2 = data.getIntExtra("Monday2", 0);
			Tuesday2 = data.getIntExtra("Tuesday2", 0);
			Wednesday2 = data.getIntExtra("Wednesday2", 0);
			Thursday2 = data.getIntExtra("Thursday2", 0);
			Friday2 = data.getIntExtra("Friday2", 0);
			Saturday2 = data.getIntExtra("Saturday2", 0);
			Sunday2 = data.getIntExtra("Sunday2", 0);			
			
			// Only the labels are refreshed; nothing reaches the device until the save button is
			// pressed.
			setDateTime();
			Log.i(TAG, "StartHour ="+StartHour+" StartMin="+StartMin+"  Monday = "+Monday );
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	

}
