package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AcMain;
import com.sydefen.comm.DeviceConfig;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SydeFenAdd0 extends Activity  implements View.OnTouchListener   {
	private static final String TAG = SydeFenAdd0.class.getSimpleName();
	private EditText  record;
	private EditText server ;
	private EditText port ;

	private LinearLayout Warning_lin;
	private int alarmOpen;		
	EyeDeviceManager mDeviceMgr;

	private Context mContext =this;
	private int DEVICEMODE;

	String current1 = null;
	private int[] set_chanCountIDs;


	private String remarkDomain;
	private String[] runsDeviceName;

	String nowAction;
	final Handler addDeviceHandel;



	/**
	 * Compares the form's name, server and port against stored devices for current1; an empty or
	 * non-numeric port is compared as 0.
	 */
	private boolean isDeviceContain() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		int mport = 0;
		try {
			mport = Integer.parseInt(port.getText().toString());
		}
		catch (Exception e) {
		}
		return deviceMgr.isSameDevice(current1, record.getText().toString(),
			server.getText().toString(), mport);
	}



	private void setEditable(boolean editable) {


		((EditText) findViewById(R.id.record_name)).setEnabled(editable);
		((EditText) findViewById(R.id.record_name)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_username)).setEnabled(editable);
		((EditText) findViewById(R.id.set_username)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_passworld)).setEnabled(editable);
		((EditText) findViewById(R.id.set_passworld)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_server)).setEnabled(editable);
		((EditText) findViewById(R.id.set_server)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_port)).setEnabled(editable);
		((EditText) findViewById(R.id.set_port)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_uid)).setEnabled(editable);
		((EditText) findViewById(R.id.set_uid)).setFocusableInTouchMode(editable);
		if(editable){
		  ((EditText)findViewById(R.id.record_name)).requestFocus();
		}
		// set_chanCountIDs must be assigned before the first call, or this loop throws.
		for(int i = 0;i<set_chanCountIDs.length;i++){
			((View)findViewById(set_chanCountIDs[i])).setEnabled(editable);

		}




		// Edit mode shows the save row and hides the edit row and warning; view mode re-registers
		// the edit click listener on every call.
		if(editable){
			findViewById(R.id.edite_dele).setVisibility(View.GONE);
			findViewById(R.id.save_dele).setVisibility(View.VISIBLE);
			findViewById(R.id.Warning_lin).setVisibility(View.GONE);

		}else{
			findViewById(R.id.edite_dele).setVisibility(View.VISIBLE);
			findViewById(R.id.save_dele).setVisibility(View.GONE);
			findViewById(R.id.edite_dele).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					// Editing is refused only when alarmOpen is 1, the global alarm flag is on and
					// DEVICEMODE is 1; any other combination falls through to the running check.
					if(alarmOpen==1&&GlobalUtil.OVSIAlarmConfig)
					{
						if(DEVICEMODE ==1){
					Toast.makeText(SydeFenAdd0.this, R.string.alarm_modiffail,
								                Toast.LENGTH_SHORT).show();
						return;//报警状态下不能编辑 
						}
					}

					System.out.println("**runsDeviceName**"+runsDeviceName);

					boolean isRunning = false;
					// A null list means no device is running; null entries are skipped, and a name
					// equal to current1 blocks editing.
					if (runsDeviceName != null) {

						for (int i = 0; i < runsDeviceName.length; i++) {
							System.out.println("**runsDeviceName**"+runsDeviceName[i]);
							System.out.println("**current1**"+current1);
							if (runsDeviceName[i] != null
									&& runsDeviceName[i].equals(current1)) {
								isRunning = true;
								break;
							}
						}

					}

					if (isRunning) {
						Toast.makeText(SydeFenAdd0.this,
								SydeFenAdd0.this.getResources()
										.getText(R.string.deviceplaying),
								Toast.LENGTH_SHORT).show();
					} else {
						// setEditable(true) unlocks every field, so the UID is locked again right
						// after it.
						setEditable(true);
						((EditText) findViewById(R.id.set_uid)).setEnabled(false);
						((EditText) findViewById(R.id.set_uid)).setFocusableInTouchMode(false);
						// The server stays locked unless nowAction is "BY IPPORT" and remarkDomain
						// is null; nowAction must be non-null here.
						if(!nowAction.equals("BY IPPORT")||remarkDomain!=null){
							((EditText) findViewById(R.id.set_server)).setEnabled(false);
							((EditText) findViewById(R.id.set_server)).setFocusableInTouchMode(false);
							  }

						addDelectButton();
					}
				}
			});

		}


	}


private void synTimeButton(){
	Button delectButton = (Button) findViewById(R.id.settings_syntime_btn);
	delectButton.setVisibility(View.VISIBLE);
	delectButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			synTimeDialog(SydeFenAdd0.this).show();
		};

	});

}


public AlertDialog.Builder synTimeDialog(final Context context) {
	String title = getResources().getText(R.string.timesetting)
			.toString();
	String msg = getResources().getText(R.string.sure_syn_devicetime)
			.toString();

	AlertDialog.Builder d = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(R.string.sure,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					Thread deleteThread = new Thread("Delete Dev "+ current1){
						@Override
						public void run() {
					
							
							boolean χ24 = DateFormat.is24HourFormat(context);
							TimeZone tz = TimeZone.getDefault();  
							String now = tz.getDisplayName(false, TimeZone.SHORT);  
							String name = "TimeZone   " + now + " Timezon id :: " + tz.getID();  
							long systime = System.currentTimeMillis();
							long t1 = systime / 1000;
							long t2 = systime % 1000;
							
							Calendar cal = Calendar.getInstance(Locale.getDefault());
							// Whole hours from ZONE_OFFSET only, with no daylight saving; UTC+5:30
							// gives 5. Used only in the log line below.
							int zone = cal.get(Calendar.ZONE_OFFSET)/60/60/1000;
							System.out.println(zone);
							
							// Every callback cancels pending message 24 and sends 521 first, so
							// that follow-up runs even on error or an unknown TLV.
							DeviceConfig.DeviceConfigCallBack callBack = new DeviceConfig.DeviceConfigCallBack() {
								public void onErrorBack(int i) {
									System.out.println(i);
									addDeviceHandel.removeMessages(24);
									addDeviceHandel.sendEmptyMessage(521);  
								}
								public void onNoRecognize(final short tlvType) {
									addDeviceHandel.removeMessages(24);
									addDeviceHandel.sendEmptyMessage(521);  
									
									((Activity)mContext).runOnUiThread(new Runnable() {
										
										public void run() {
											Toast.makeText(mContext, "Unknown tlv "+tlvType, Toast.LENGTH_LONG).show();
										}
									});
								}
								
								@Override
								public void onTimeSync(short returnvalue) {
									addDeviceHandel.removeMessages(24);
									addDeviceHandel.sendEmptyMessage(521);  
									Log.i(TAG, "onTimeSync "+returnvalue);
									if(returnvalue == 1){
										// Only a return value of exactly 1 sends 123; any other
										// value sends 124.
										addDeviceHandel.sendEmptyMessage(123);//成功
									}else{
										addDeviceHandel.sendEmptyMessage(124);//失败
									}
								}
								
							};
							
							EyeDeviceInfo mDevice  =mDeviceMgr.getDeviceInfo(current1);
							DeviceConfig deviceConfig = new DeviceConfig(callBack,mDevice);
							
							Calendar nowCal =Calendar.getInstance(Locale.getDefault()) ;
							int zoneOffset = nowCal.get(Calendar.ZONE_OFFSET);
							int zoneSecs = zoneOffset/1000;
							int secs = (int) t1;
							int usecs = (int) t2;
							// Message 23 is sent before configTimeSync, so it always comes before
							// any callback's 521.
							addDeviceHandel.sendEmptyMessage(23);

							byte mIsTwelve =0;
							// 1 means the phone uses a 12-hour clock, 0 a 24-hour clock.
							mIsTwelve =(byte) (DateFormat.is24HourFormat(getApplicationContext()) ? 0 :1);
							
							TimeZone tzone = TimeZone.getDefault();  
							// Unlike zone above, this is in seconds and includes daylight saving;
							// UTC+5:30 gives 19800.
							int mZone = tzone.getOffset(System.currentTimeMillis())/1000;
						    // Integer.parseInt throws once the seconds exceed Integer.MAX_VALUE.
						    // For 1700000000123 ms, mSec is 1700000000 and mUSec is 123, a
						    // millisecond remainder from 0 to 999.
						    int mSec = Integer.parseInt(""+System.currentTimeMillis()/1000);
						    int mUSec = Integer.parseInt(""+System.currentTimeMillis()%1000);
							Log.e("systime", zone+"  "+"mZone"+mZone+"\t mSec"+mSec+"\t "+"mU "+mUSec);
							deviceConfig.configTimeSync(mIsTwelve,
									mZone, mSec, mUSec);
							
						}
					};
					deleteThread.start();

				}
			}).setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
		
	return d;
	
}
	



	private void addDelectButton() {

		Button delectButton = (Button) findViewById(R.id.settings_dele_btn);
		delectButton.setVisibility(View.VISIBLE);
		delectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DelectDialog(SydeFenAdd0.this).show();
			};

		});
	}
	public AlertDialog.Builder DelectDialog(final Context context) {
		String msg = getResources().getText(R.string.sure_delete_device)
		+  current1 +"?";


		AlertDialog.Builder d = new AlertDialog.Builder(context)

				.setTitle(msg)
				.setPositiveButton(R.string.sure,

                  new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0,int whichButton) {

		 // The deletion runs on a worker thread, and the activity finishes only after deleteDevice
		 // returns.
		 Thread deleteThread =	new Thread("Delete Dev "+ current1) {
								@Override
								public void run() {

									EyeDeviceInfo DeviceInfo = new EyeDeviceInfo();
	
									
									mDeviceMgr.deleteDevice(current1, DeviceInfo);
									finish();
								}
							};
							deleteThread.start();
								}
						});
				d.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		return d;
	}



	private void finactivity(){

		// commit() writes count0 = 3 synchronously, before AcMain is started.
		SharedPreferences mySharedPreferences=getSharedPreferences("void", 
				Activity.MODE_PRIVATE); 

			//实例化SharedPreferences.Editor对象 
			SharedPreferences.Editor editor = mySharedPreferences.edit(); 
			//用putInt的方法保存数据 
			editor.putInt("count0", 3); 
			//提交当前数据 
			editor.commit(); 

			Intent intent= new Intent(SydeFenAdd0.this,AcMain.class);
			startActivity(intent);
			SydeFenAdd0.this.finish();
		
	}
	
}
