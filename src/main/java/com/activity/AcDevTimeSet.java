/*
 * Lets the user view and change a device's clock over a GlnkChannel: whether it syncs by NTP, its
 * date and time and its time zone, or copy the phone's clock to it. onCreate opens the channel,
 * and once the device authorizes, the handler queries the NTP flag and then the time. Each reply
 * drives the next step by setting funcsteps and posting message 18 again. Saving sends the NTP
 * flag first, and its reply sends the time only if the picked values differ from those read. A
 * 30-second timer reports a silent device, and each reply reschedules a 25-second heartbeat.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.protocol.DMS_TIME_ZONE_E;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_DatePicker_Dialog;
import com.ui.pack.Custom_OkCancle_Dialog;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.Custom_TimeZonePicker_Dialog;
import com.video.h264lt.GlobalUtil;
import com.weidget.timeselector.TimeSelector;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcDevTimeSet extends Activity
{
	private String TAG = getClass().getSimpleName();
	/**
	 * mTimer and mTimerTask together form the single pending timeout; stoptimer cancels and clears
	 * both, and starttimer replaces them.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	/**
	 * funcsteps value that sends the phone's clock; the confirmation dialog on the system-time row
	 * sets it.
	 */
	private static final int REQ_SYS_PHONE_TIME = 200;

	/**
	 * Index into the stored device list, taken from the launch extra "id"; it stays 0 when there
	 * are no extras.
	 */
	private int postion = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;   
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice;
	
    /**
     * Connection phase copied from handler messages 16 (connecting), 17 (authorization failed) and
     * 18 (authorized, request sent); it starts at -1, and the timeout fires only while it holds
     * one of the three.
     */
    private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null; 
	private GlnkChannel SettingChannel = null;
	private TimeSelector timeSelector = null;
	
	/**
	 * Selects what message 18 sends: 100 queries the NTP flag, 101 queries the time, 103 sends the
	 * NTP flag, 105 sends the picked time and 200 sends the phone time. Replies advance it from
	 * 100 to 101 and from 103 to 105.
	 */
	private int funcsteps=100;
    private Calendar selectedCalender;
    private ImageView tvback;
    private TextView title_center;
    private TextView tvOK;
    private RelativeLayout userinfo_tittlebar;

    

    /**
     * Stops and releases the channel and clears the field, so a second call does nothing and every
     * send method becomes a no-op.
     */
    private void stop()
    {
    	if(SettingChannel != null)
		{
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
    }
	
	/**
	 * Cancels any earlier timer first, so only one timeout is pending.
	 */
	private void starttimer()
	{
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask()
		{
			public void run()
			{
				// Runs on the timer thread; message 19 then closes the channel on the handler's
				// thread.
				if(SettingStatus == 16 || SettingStatus == 18 || SettingStatus == 17 )
					mHandler.sendEmptyMessage(19);		
			}
		};
		// One-shot 30-second timeout; case 20 cancels it on any reply, so it fires only when the
		// device stays silent that long.
		mTimer.schedule(mTimerTask, 30*1000);
	}

	private void stoptimer()
	{
		if (mTimer != null)
		{	    		
			mTimer.cancel();
			mTimer = null;
		}
		if ( mTimerTask != null) 
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * Sends a request with no JSON body; a serialize or send exception is dropped, and the running
	 * timeout then reports the lack of a reply.
	 */
	private void sendQueryReq(int cmd)
	{
		if(SettingChannel != null)
		{
			try
			{
				TransParantData dataStorage=new TransParantData(cmd, null, 3);
				byte pp[]=dataStorage.serialize();
				SettingChannel.sendManuData(pp);
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Loads the phone's current local date and time into the fields that sendTime serializes;
	 * TimeZone keeps the value last read from the device.
	 */
	private void getPhoneData()
	{
		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR); // 获取手机系统年值
		Month = c.get(Calendar.MONTH)+1; // 获取手机系统月值, 注意：系统月值是从0开始的
		Day = c.get(Calendar.DAY_OF_MONTH); // 获取手机系统日期值
		Hour = c.get(Calendar.HOUR); // 获取手机系统小时值 12小时制
		// Calendar.HOUR runs 0-11, so PM adds 12: 3 PM gives 3 + 12 = 15, noon gives 0 + 12 = 12,
		// and midnight stays 0.
		if (1 == c.get(Calendar.AM_PM))
		{
			Hour+=12;
		}
		Min = c.get(Calendar.MINUTE); // 获取手机系统分钟值
		Second = c.get(Calendar.SECOND); // 获取手机系统秒值
		
		Log.i("March" ,"getPhoneData Year" + Year + " Month " + Month + " Day " + Day + " Hour " + Hour + " Min " + Min + " Second " + Second);
	}
	
	/**
	 * Device clock as last read, and also the values sendTime sends; Month is 1-based.
	 */
	int Year = 0;
	int Month = 0;
	int Day = 0;
	int Hour = 0;
	int Min = 0;
	int Second = 0;
	int TimeZone = 0;
	
	/**
	 * Values chosen in the pickers; seeded from the time reply and compared against Year..TimeZone
	 * once the NTP flag is acknowledged.
	 */
	int SetYear = 0;
	int SetMonth = 0;
	int SetDay = 0;
	int SetHour = 0;
	int SetMin = 0;
	int SetSecond = 0;
	int SetTimeZone = 0;
	
	/**
	 * Sends Year..TimeZone, not the Set* values, so callers copy the chosen values in first; the
	 * reply carrying the same command closes the screen.
	 */
	private void sendTime()
	{
		if(SettingChannel != null)
		{
			try
			{
				JSONObject mJson = new JSONObject();                             
				mJson.put("Year", Year);  
				mJson.put("Month", Month);    
				mJson.put("Day", Day); 
				mJson.put("Hour", Hour);    
				mJson.put("Min", Min); 
				mJson.put("Second", Second);   
				mJson.put("TimeZone", TimeZone);        
				TransParantData dataStime=new TransParantData(0xA0200202, mJson, 3);
				Log.i(TAG, "sendTime() ==> mJson = " + mJson);
				byte pp[]=dataStime.serialize();
				SettingChannel.sendManuData(pp);
			}
			catch(Exception e){}
		}
	}
	
	private void sendNTP()
	{
		int NTP_Enable = 0;
		// The NTP state is whichever switch frame is shown, not a separate field.
		if(NTP_on.getVisibility() == View.VISIBLE)
		{
			NTP_Enable = 1;
		}
		if(SettingChannel != null)
		{
			try
			{
				JSONObject mJson = new JSONObject();                             
				mJson.put("EnableNTP", NTP_Enable);                    
				TransParantData dataStime=new TransParantData(0xA0200204, mJson, 3);
				byte pp[]=dataStime.serialize();
				SettingChannel.sendManuData(pp);
			}
			catch(Exception e){}
		}
	}

	private FrameLayout NTP_off;
	private FrameLayout NTP_on;
	private LinearLayout lytTimeZone;  
	private LinearLayout lytTime;
	private LinearLayout lytSystemTime;
	private TextView tvTime;
	private TextView tvTimeZone;
	
	/**
	 * Swaps which of the two switch frames is visible and reveals the confirm button; nothing
	 * reaches the device until confirm is pressed.
	 */
	private View.OnClickListener ntpclicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			tvOK.setVisibility(View.VISIBLE);
			if(NTP_on.getVisibility() == View.VISIBLE)
			{
				NTP_on.setVisibility(View.GONE);
				NTP_off.setVisibility(View.VISIBLE);
			}
			else
			{
				NTP_on.setVisibility(View.VISIBLE);
				NTP_off.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Asks for confirmation before pushing the phone clock; ok sets funcsteps to 200 and reuses
	 * message 18 to send it.
	 */
	private View.OnClickListener sysphonetimeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(AcDevTimeSet.this, AcDevTimeSet.this.getText(R.string.Whether_to_synchronize_time_to_equipment).toString(), AcDevTimeSet.this.getText(R.string.txtSystemTips).toString());
			Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener()
			{
				public void ok()
				{
					funcsteps=200;
					mHandler.sendEmptyMessage(18);
				}
				
				public void cancel()
				{
				}
			});
			dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	        dlg.show();
		}
	};
	
	/**
	 * Handles three kinds of view: the time zone row, the confirm button, and any other view,
	 * which opens the date picker.
	 */
	private View.OnClickListener timeclicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if (v.getId() == R.id.lytTimeZone)
			{
				tvOK.setVisibility(View.VISIBLE);
				// The picker opens on the device's time zone; ok updates only SetTimeZone and its
				// label.
				final Custom_TimeZonePicker_Dialog timezonedlg = new Custom_TimeZonePicker_Dialog(AcDevTimeSet.this, TimeZone);
				Custom_TimeZonePicker_Dialog.TimeZonePickerOkCancelDialogListener mDialogLinstener = new Custom_TimeZonePicker_Dialog.TimeZonePickerOkCancelDialogListener()
				{
					public void ok()
					{
						tvTimeZone.setText(DMS_TIME_ZONE_E.getTimeZoneStr(timezonedlg.getSel()));
						SetTimeZone = timezonedlg.getSel();
					}
					
					public void cancel()
					{
					}
				};
				Custom_TimeZonePicker_Dialog.SetDialogListener(mDialogLinstener);
				timezonedlg.builder().show();
			}
			else if (v.getId() == R.id.title_confirm)
			{
				// Confirm sends the NTP flag first; case 20 sends the time afterwards only if it
				// changed.
				funcsteps = 103;
				mHandler.sendEmptyMessage(18);
			}
			else
			{
				tvOK.setVisibility(View.VISIBLE);
				dateTimePicker1();
			}
		}
		
		// Opens the picker on the current Set* values; ok stores all six into Set* and shows them
		// without zero padding, so 9:07:05 reads 9:7:5.
		private void dateTimePicker1()
		{
			final Custom_DatePicker_Dialog dlg = new Custom_DatePicker_Dialog(AcDevTimeSet.this);
			dlg.setTime(SetYear, SetMonth, SetDay, SetHour, SetMin, SetSecond);
			dlg.builder().show();
			Custom_DatePicker_Dialog.DatePickerOkCancelDialogListener mDialogLinstener = new Custom_DatePicker_Dialog.DatePickerOkCancelDialogListener()
			{
				public void ok()
				{
					SetYear = dlg.getYear();
					SetMonth = dlg.getMonth();
					SetDay = dlg.getDay();
					SetHour = dlg.getHour();
					SetMin = dlg.getMin();
					SetSecond = dlg.getSec();
					String time = SetYear+"-"+SetMonth+"-"+SetDay+" "+SetHour+":"+SetMin+":"+SetSecond;
					tvTime.setText(time);
				}
				
				public void cancel()
				{						
				}
			};
			Custom_DatePicker_Dialog.SetDialogListener(mDialogLinstener);
		}
		
		private void dateTimePicker2()
		{			
			TimeSelector timeSelector = new TimeSelector(AcDevTimeSet.this, new TimeSelector.ResultHandler()
			{
			    public void handle(String time)
			    {
			    	Toast.makeText(getApplicationContext(), time, Toast.LENGTH_LONG).show();
			    	tvTime.setText(time);
			    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			    	try
			    	{
			    		Date date = null;    
			    		date = sdf.parse(time);   
			    		Calendar cal = Calendar.getInstance();  
			    		cal.setTime(date);
			    		SetYear = cal.get(Calendar.YEAR);      
			    		SetMonth = cal.get(Calendar.MONTH) + 1;  
			    		SetDay = cal.get(Calendar.DAY_OF_MONTH);      
			    		SetHour = cal.get(Calendar.HOUR_OF_DAY);
			    		SetMin = cal.get(Calendar.MINUTE);
			    		Log.i(TAG, " SetYear " + SetYear + " SetMonth " + SetMonth + " SetDay " + SetDay + " SetHour = " + SetHour + " SetMin = " + SetMin);
					} 
			    	catch (Exception e)
			    	{
						e.printStackTrace();
					}
			    }
			}, "1910-01-01 00:00", "2060-12-31 00:00");

			timeSelector.setIsLoop(true);
			timeSelector.show();
		}
	};
	
	/**
	 * Builds the views and listeners, picks the device, then connects; super.onCreate runs last,
	 * after the connection has started.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.ac_time_set);
		
		tvback = (ImageView) findViewById(R.id.title_left_image);
    	tvOK = (TextView)findViewById(R.id.title_confirm);
    	tvOK.setVisibility(View.INVISIBLE);
    	
    	tvback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				quit();
			}
		});
		
		NTP_off = (FrameLayout)findViewById(R.id.ntp_switch_off);
		NTP_on = (FrameLayout)findViewById(R.id.ntp_switch_on);
		lytTimeZone = (LinearLayout)findViewById(R.id.lytTimeZone);
		lytTime = (LinearLayout)findViewById(R.id.lytTime); 
		tvTime = (TextView)findViewById(R.id.tvTime);  
		tvTimeZone = (TextView)findViewById(R.id.tvTimzone);
		lytSystemTime = (LinearLayout)findViewById(R.id.lytSystemTime);
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
		title_center = (TextView) findViewById(R.id.title_center);
		// Theme 1 restyles the title bar and its text, and the back icon further depends on the
		// app name string.
		if(GlobalUtil.theme == 1)
		{
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			tvOK.setTextColor(getResources().getColor(R.drawable.title_textcolor_selector_old));
			if(getString(R.string.app_name).equals("HIFOCUS HD"))
			{
				tvback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			}
			else
			{
				tvback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}
		NTP_off.setOnClickListener(ntpclicklistener);
		NTP_on.setOnClickListener(ntpclicklistener);
		lytTime.setOnClickListener(timeclicklistener);
		lytTimeZone.setOnClickListener(timeclicklistener);
		tvOK.setOnClickListener(timeclicklistener);
		lytSystemTime.setOnClickListener(sysphonetimeClickListener);

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			 postion =  extras.getInt("id");
		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert(mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		// postion must be a valid index into the loaded list, or LinkedList.get throws.
		mEyeDevice = mDevices.get(postion);
		
		// Start with the NTP query; the chain continues once authorization arrives.
		funcsteps = 100;
		startConnect();
		
		dev_name.setText(mEyeDevice.getDeviceName());
		
		super.onCreate(savedInstanceState);
	}
	
    /**
     * Reuses an existing listener and channel, sets the device credentials and starts the channel,
     * then shows the connecting dialog through message 16 and arms the timeout. The listener later
     * posts 17 or 18 on authorization.
     */
    private void startConnect()
    {
		if(SettingDataSource == null)
		{
			SettingDataSource = new MyGlnkSettingDataSource();
		}

		if(SettingChannel == null)
		{
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		
		SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		
		mHandler.sendEmptyMessage(16);
		starttimer();
	}
    
    /**
     * Sends a keep-alive plus a body-less manu packet of type 2; the command tells the periodic
     * beat (0xB0000001) from the closing one sent by quit (0xB0000002).
     */
    private void sendHeartBeat(int hcmd)
	{
		if(SettingChannel != null)
		{
			SettingChannel.keepliveReq();
			TransParantData data_struct;
			try
			{
				data_struct = new TransParantData(hcmd, null, 2);
				byte tt[] = data_struct.serialize();
				Log.i("AcDevTimeSet", hcmd+" TotalSize:"+tt.length);
				SettingChannel.sendManuData(tt);
			}
			catch(Exception e)
			{
				Log.i("AcDevTimeSet","Exception e "+e.getMessage());
			}
			Log.i("AcDevTimeSet","SettingChannel send keepliveReq ");
		}
	}
    
    /**
     * Passes channel callbacks to mHandler, so parsing and view updates run on the thread that
     * created the activity.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2
	{
		@Override
		public void onIOCtrlByManu(byte[] data)
		{
			// The reply bytes travel in the message's Bundle under "data", where case 20 reads
			// them back.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
    		Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}
		
		@Override
		public void onAuthorized(int result)
		{
			// Result 1 continues with the current funcsteps request through 18; any other value
			// fails through 17.
			if(result == 1)
				mHandler.sendEmptyMessage(18);
			else
				mHandler.sendEmptyMessage(17);
			super.onAuthorized(result);
		}
		
		@Override
		public void onPermision(int permision)
		{			
		}	
	}
    
    /**
     * Posts message 24 so the heartbeat is sent from the handler.
     */
    private Runnable HeartBitRunnale = new Runnable() 
	{
        public void run() 
        {
        	mHandler.sendEmptyMessage(24);
        }
     };
    
     /**
      * Connection state machine; every network step and UI change goes through these message
      * codes.
      */
     private Handler mHandler = new Handler()
     {
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 16:
					{
						SettingStatus = 16;
						MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
					}
					break;
					
				case 17:
					{
						SettingStatus = 17;
						// Authorization failed: the channel and timeout are torn down, but the
						// screen stays open.
						MyProgressDialog.dismiss();
						stop();
						stoptimer();
						Toast.makeText(AcDevTimeSet.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					}
					break;
					
	            case 18:
	    		   	{
	    			 	SettingStatus = 18;
	    			 	// Dispatches on funcsteps. The two queries rely on the timer armed in
	    			 	// startConnect, while the three sends arm a new timeout and show the wait
	    			 	// dialog.
	    			 	if(funcsteps == 100)
	    			 		sendQueryReq(0xA0200203);
	    			 	else if(funcsteps == 101)
	    			 		sendQueryReq(0xA0200201);
	    			 	else if(funcsteps == 103)
	    			 	{
	    			 		sendNTP();
	    			 		starttimer();
	    			 		MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
	    			 	}
	    			 	else if(funcsteps == 105)
    			 		{
    			 			sendTime();
    			 			starttimer();
    			 			MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
	    			 	}
	    			 	else if(funcsteps == REQ_SYS_PHONE_TIME)
    			 		{
    			 			// Overwrites the stored time with the phone clock just before sending
    			 			// it.
    			 			getPhoneData();
    			 			sendTime();
    			 			starttimer();
    			 			MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
	    			 	}
	    		   		
	            	}
					break;
	            
	            case 19:
	            	{
	            		// Timeout: the channel closes and the user is told there is no response;
	            		// nothing is retried.
	            		MyProgressDialog.dismiss();
	            		stop();
	            		stoptimer();
	    				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AcDevTimeSet.this, AcDevTimeSet.this.getText(R.string.tips_network_no_response).toString(), AcDevTimeSet.this.getText(R.string.ok).toString());
	    		        dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	    		        dlg.show();
	            	}
	            	break;
	            	
			   	case 20:
				   	{
				   		// Any reply ends the wait and the timeout, and moves the next heartbeat to
				   		// 25 seconds after this reply.
				   		MyProgressDialog.dismiss();
				   		stoptimer();
					   	removeCallbacks(HeartBitRunnale);
						postDelayed(HeartBitRunnale,25*1000);
					   	Bundle bundle = msg.getData();
				    	byte[] data = bundle.getByteArray("data");
				    	ParaseDms DmsData = new ParaseDms(data);
				    	// A non-zero error code ends the chain here with a failure toast, and the
				    	// channel stays open.
				    	if(DmsData.getErrorCode() != 0)
			    		{
				    		Toast.makeText(AcDevTimeSet.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
			    			break;
			    		}
				    	// NTP query reply: shows the flag, then queries the time with funcsteps
				    	// 101. A missing key or a value other than 0 or 1 leaves the switch as it
				    	// was.
				    	if(DmsData.getCmd() == 0xA0200203)
			    		{
			    			JSONObject jsonObject = DmsData.getJSONObject();
		            		try
							{
								int EnableNTP =  jsonObject.getInt("EnableNTP");
								if(EnableNTP == 0)
								{
									NTP_off.setVisibility(View.VISIBLE);
									NTP_on.setVisibility(View.GONE);
								}
								else if(EnableNTP == 1)
								{
									NTP_off.setVisibility(View.GONE);
									NTP_on.setVisibility(View.VISIBLE);
								}
							}
							catch (Exception e){
								
							}
		            		funcsteps = 101;
		            		mHandler.sendEmptyMessage(18);
			    		}
			    		else if(DmsData.getCmd() == 0xA0200201)
			    		{
			    			// Fills both the device fields and the Set* copies, so a save with no
			    			// edits sends only the NTP flag.
			    			JSONObject mJson = DmsData.getJSONObject();   
			    			try
			    			{
			    				Year = mJson.getInt("Year");
			    				Month = mJson.getInt("Month");
			    				Day = mJson.getInt("Day");
			    				Hour = mJson.getInt("Hour");
			    				Min = mJson.getInt("Min");
			    				Second = mJson.getInt("Second");
			    				TimeZone = mJson.getInt("TimeZone");
			    				
			    				String time = Year+"-"+Month+"-"+Day+" "+Hour+":"+Min+":"+Second; 
			    				tvTime.setText(time);
			    				tvTimeZone.setText(DMS_TIME_ZONE_E.getTimeZoneStr(TimeZone));
			    				
			    				SetYear = Year;
			    				SetMonth = Month;
			    				SetDay = Day;
			    				SetHour = Hour;
			    				SetMin = Min;
			    				SetSecond = Second;
			    				SetTimeZone = TimeZone;
			    			}
			    			catch(Exception e)
			    			{
			    				
			    			}
			    		}
			    		else if(DmsData.getCmd() == 0xA0200202)
			    		{
			    			// Time set acknowledged: shows the values that were sent and closes
			    			// the screen.
			    			String time = Year+"-"+Month+"-"+Day+" "+Hour+":"+Min+":"+Second; 
		    				tvTime.setText(time);
		    				Toast.makeText(AcDevTimeSet.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
		    				quit();
			    		}
			    		else if(DmsData.getCmd() == 0xA0200204) 
			    		{
			    			Log.i(TAG, "设置  SetYear = " + SetYear + " Year = " + Year);
			    			boolean needRefresh = false;
			    			// Example: the device read 10:30:00 and the user picked 10:45:00, so
			    			// SetMin 45 differs from Min 30 and the time is sent; with no edits
			    			// the screen closes after the NTP flag alone.
			    			if( (SetYear != Year) || (SetMonth != Month) || (SetDay != Day) || (SetHour != Hour) || (SetMin != Min) || (SetSecond != Second) )
			    			{
			    				needRefresh = true;
			    			}
			    			if((SetTimeZone != TimeZone) || needRefresh == true)
			    			{
			    				// NTP setting acknowledged; the time or time zone changed, so send it next
			    				Year = SetYear;
					    		Month = SetMonth;
					    		Day = SetDay;
					    		Hour = SetHour;
					    		Min = SetMin;
					    		Second = SetSecond;
					    		TimeZone = SetTimeZone;
					    		
					    		// sendTime reads Year..TimeZone, which is why the chosen values
					    		// are copied in above.
					    		funcsteps = 105;
					    		mHandler.sendEmptyMessage(18);
			    			}
			    			else
			    			{
			    				Toast.makeText(AcDevTimeSet.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
			    				quit();
			    			}
			    		}
				   	}
				   	break;
				   	
					case 24:
						{
							// Periodic beat; reposting keeps it every 25 seconds until quit or
							// onDestroy removes it.
							sendHeartBeat(0xB0000001);
				            postDelayed(HeartBitRunnale, 25*1000);
						}
					break;
				}
			super.handleMessage(msg);
		}
     };
     
     @Override
     protected void onDestroy()
     {
    	// Drops pending heartbeats and messages so none run after the activity is gone.
    	mHandler.removeCallbacksAndMessages(null);
    	stop();
    	stoptimer();
    	super.onDestroy();
     }
     
     /**
      * The closing beat goes out before stop, which nulls the channel that sendHeartBeat needs.
      */
     private void quit()
     {
    	mHandler.removeCallbacks(HeartBitRunnale);
 		sendHeartBeat(0xB0000002);
 		stop();
 		stoptimer();
 		finish();
     }
}
