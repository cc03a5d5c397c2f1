/*
 * Shows a stored device's firmware versions and drives a remote firmware upgrade over a
 * GlnkChannel. onCreate picks the device by the "id" extra and opens the channel; the data
 * source's callbacks only post message codes to mHandler, which makes every state change on the
 * main thread. Once authorized (18), the handler sends either the upgrade info query or, after the
 * user confirms Upgrade, the start-upgrade command. Replies (20) update the version and progress
 * views and restart a 25-second heartbeat loop (24), while a 30-second timer reports a timeout
 * (19) if nothing arrives; returnKey blocks leaving during an upgrade while NetUtils.isOpenNetwork
 * reports true.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_OkCancle_Dialog;
import com.ui.pack.Custom_Ok_Dialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.NetUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AcDevFirmwareUpdate extends Activity{
	
	private String TAG = "AcDevFirmwareUpdate";
	
	private ImageView ivback;
	private TextView tv_remoteVerBuildDate;
	private TextView tv_localVerBuildDate;
	private TextView tv_upgrade_result;
	private Button title_upgrade;
	
    private RelativeLayout userinfo_tittlebar;
	private TextView title_center;
	
	public final static int REQ_QUERY_1 = 0x65;
	public final static int REQ_QUERY_2 = 0x66;
	public final static int REQ_SETTING = 0x67;
	public final static int REQ_UPGRADEING = 0x68;
	public final static int REQ_SETTING_1 = 0x69;
	/**
	 * Chooses what the authorized case (18) sends: REQ_QUERY_1 sends the info query, REQ_SETTING
	 * the start-upgrade command.
	 */
	private int isConnetedForSetting = REQ_QUERY_1;
	/**
	 * Index into the stored device list, taken from the "id" extra; it stays 0 when the intent has
	 * no extras.
	 */
	private int postion = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceInfo mEyeDevice;
	private EyeDeviceManager mDeviceMgr = null;
	
	/**
	 * State recorded by the handler, read by the timeout task; only 16 and 18 are written in this
	 * class.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	private Timer mTimer;
	private TimerTask mTimerTask;
	final Handler handler = new Handler();
	private int Enable = -1;
	/**
	 * Nonzero blocks the back button and back key: 1 right after the upgrade is confirmed, then
	 * the reported percent while below 100, and 0 again at 100.
	 */
	private int returnKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_dev_firmware_update);
		ivback = (ImageView) findViewById(R.id.title_left_image);
		ivback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same rule as onKeyDown, so the title-bar arrow and the hardware back key behave
				// alike.
				if ( returnKey != 0 && NetUtils.isOpenNetwork(AcDevFirmwareUpdate.this))
				{
					Toast.makeText(AcDevFirmwareUpdate.this, AcDevFirmwareUpdate.this.getText(R.string.update_no_back).toString(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					quit();
				}
			}
		});
		tv_remoteVerBuildDate = (TextView) findViewById(R.id.tv_remoteVerBuildDate);
		tv_localVerBuildDate = (TextView) findViewById(R.id.tv_localVerBuildDate);
		tv_upgrade_result = (TextView) findViewById(R.id.tv_upgrade_result);
		title_upgrade = (Button) findViewById(R.id.title_upgrade);
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		
		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
		title_center=(TextView)findViewById(R.id.title_center);
		
		if (GlobalUtil.theme == 1)
		{

			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);

			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			if(getString(R.string.app_name).equals("HIFOCUS HD"))
			{
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
				title_upgrade.setBackgroundResource(R.drawable.button_back_selector_hifocus);
			}else{
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);
				title_upgrade.setBackgroundResource(R.drawable.button_back_selector_old);
			}
			
		
		}
		title_upgrade.setOnClickListener(Upgrade);
		// A postion outside the device list makes mDevices.get throw IndexOutOfBoundsException.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("id");
		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);
		// The first connection always starts in query mode, so authorization triggers the info
		// query.
		isConnetedForSetting = REQ_QUERY_1;
		startConnect();
		dev_name.setText(mEyeDevice.getDeviceName());
		returnKey=0;
		super.onCreate(savedInstanceState);
	}
	
    private void startConnect()
    {
        // The data source is reused across reconnects; the channel is rebuilt because stop() sets
        // it to null.
        if (SettingDataSource == null)
        {
        	SettingDataSource = new MyGlnkSettingDataSource();
        }
        if (SettingChannel == null)
        {
        	// Create the channel used for the settings connection.
        	SettingChannel = new GlnkChannel(SettingDataSource);
        }
        
        SettingChannel.setMetaData(mEyeDevice.getUID(),mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);

        SettingChannel.setModeChangeable(true);
        
        SettingChannel.start();
        // Posted rather than run directly, so SettingStatus becomes 16 only when the handler
        // processes it; the progress dialog is shown there.
        mHandler.sendEmptyMessage(16); // connecting
        starttimer();
    }
	/**
	 * Stops, then releases the channel and clears the field; sendQueryReq and sendHeartBeat then
	 * do nothing.
	 */
	private void stop()
	{
		if (SettingChannel != null)
		{
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}

	}
	
	/**
	 * One-shot watchdog: if, 30 seconds later, the state is still connecting or authorized without
	 * a reply, it posts 19. The task runs on the Timer's own thread, so it only posts a message
	 * instead of touching the UI.
	 */
	private void starttimer()
	{
		mTimer = new Timer();
		mTimerTask = new TimerTask(){
			@Override
			public void run()
			{
				Log.i(TAG,"mTimerTask run  " + SettingStatus);
				// Still connecting or waiting for a reply: report a timeout
				if (SettingStatus == 16 || SettingStatus == 18 || SettingStatus == 17)
				{
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000L);
	}
	
	private void stoptimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 16: // connecting
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcDevFirmwareUpdate.this,
						getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(),
						false, false, null, true);
				
				break;
			case 17: // authorization failed
				// Authorization failed: the channel and watchdog are torn down, so no further
				// replies or timeout follow.
				MyProgressDialog.dismiss();		// login failed, close the connection
				stop();
				stoptimer();
				Toast.makeText(AcDevFirmwareUpdate.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
				break;
			case 18: // authorized
				SettingStatus = 18;
				// Example: on first connect the mode is REQ_QUERY_1, so 0xA0200B01 is sent; after
				// the user confirms Upgrade, ok() sets REQ_SETTING and posts 18 itself, reusing
				// the already authorized channel to send 0xA0200B02.
				if (isConnetedForSetting == REQ_QUERY_1) 
				{
					sendQueryReq(0xA0200B01); // upgrade info query
				} else if (isConnetedForSetting == REQ_SETTING) 
				{
					sendQueryReq(0xA0200B02); // start upgrade
					
					MyProgressDialog.initMyProgressDialog(AcDevFirmwareUpdate.this,
							getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(),
							false, false, null, true);	
					
				}
				
				break;
			case 19: // no response in time
				// Timeout: closes the dialog, releases the channel and cancels the timer before
				// telling the user there was no response.
				MyProgressDialog.dismiss();
				stop();	
				stoptimer();
				
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AcDevFirmwareUpdate.this ,getText(R.string.tips_network_no_response).toString(),getText(R.string.ok).toString()
						);
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				break;
			case 20: // manufacturer data received
				MyProgressDialog.dismiss();
				// Any reply cancels the watchdog; removing the pending runnable before posting
				// keeps a single heartbeat scheduled 25 seconds after the latest reply.
				stoptimer();
				removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale, 25000L);
							
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// A nonzero error code shows a failure toast and skips parsing the JSON body.
				if(DmsData.getErrorCode()!=0)
				{
					Toast.makeText(AcDevFirmwareUpdate.this, AcDevFirmwareUpdate.this.getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					break;
				}
				if(DmsData.getCmd()== 0xA0200B01)
				{
					JSONObject mJson = DmsData.getJSONObject();
					try
					{
						// Result 0 shows the Upgrade button; 1 and 2 disable it; other values
						// leave the button and result text unchanged but the versions are still
						// read.
						int nResult = mJson.getInt("Result");
						if (nResult == 0)
						{
							tv_upgrade_result.setText(R.string.txt_dev_upgrade_result0);
							title_upgrade.setVisibility(View.VISIBLE);
						}
						else if (nResult == 1)
						{
							tv_upgrade_result.setText(R.string.txt_dev_upgrade_result1);
							title_upgrade.setEnabled(false);
						}
						else if (nResult == 2)
						{
							tv_upgrade_result.setText(R.string.txt_dev_upgrade_result2);
							title_upgrade.setEnabled(false);
						}
						
						// A missing key throws JSONException, which the empty catch swallows,
						// leaving the remaining views as they were.
						String nLocalVerBuildDate = mJson.getString("LocalVerBuildDate");
						if (nLocalVerBuildDate.equals(""))
						{
							tv_localVerBuildDate.setText("");
						} else
						{
							tv_localVerBuildDate.setText(nLocalVerBuildDate);
						}
						
						String nRemoteVerBuildDate = mJson.getString("RemoteVerBuildDate");
						if (nRemoteVerBuildDate.equals(""))
						{
							tv_remoteVerBuildDate.setText("");
						} else
						{
							tv_remoteVerBuildDate.setText(nRemoteVerBuildDate);
						}
					}
					catch (Exception e)
					{
					}
				}
				else if(DmsData.getCmd()==0xA0200B02 || DmsData.getCmd()== 0xA0200B03)
				{
					JSONObject mJson = DmsData.getJSONObject();
					 try {
						 int nResult = mJson.getInt("Result");
						 // A nonzero Result only shows a toast; Progress is still read and
						 // displayed.
						 if (nResult != 0)
						{
							 Toast.makeText(AcDevFirmwareUpdate.this, AcDevFirmwareUpdate.this.getText(R.string.txt_dev_upgrade_faild).toString(), Toast.LENGTH_SHORT).show();
						 }
						 
						 int nProgress = mJson.getInt("Progress");
						 Log.i(TAG, "升级进度 nProgress=" + nProgress);
						 if (nProgress < 100)
						 {
							 tv_upgrade_result.setText(getText(R.string.updateing) + " " + nProgress + "%");
							 // Example: Progress 0 with Result 0 gives returnKey 1, so back stays
							 // blocked at 0%; Progress 0 with Result 5 gives 0; Progress 45 gives
							 // 45. Progress above 100 changes neither the text nor returnKey.
							 returnKey = nProgress == 0 && nResult == 0 ? 1 : nProgress;
						 } 
						else if (nProgress == 100) {
								 tv_upgrade_result.setText(R.string.update_restart);
								 returnKey=0;
						 }
					 } catch (Exception e) 
					{
					}
				}
				break;
			case 24: // heartbeat
				// Sends the heartbeat and reschedules itself, so it repeats every 25 seconds until
				// quit or onDestroy removes the runnable.
				sendHeartBeat(0xB0000001);
				postDelayed(HeartBitRunnale, 25000L);		
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Channel callbacks do no UI work themselves; they only hand codes and data to mHandler.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2
	{
		@Override
		public void onIOCtrlByManu(byte[] data) 
		{
			// The raw reply travels in the message Bundle under "data", which case 20 reads back.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data",data);			
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}
		
		@Override
		public void onAuthorized(int result)
		{
			// Only result 1 counts as authorized (18); any other value posts 17.
			if (result == 1)
			{
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(result);
		}
		
		@Override
		public void onPermision(int permission) {
		}
	}
	
	/**
	 * Serializes a command with no JSON body and sends it as manufacturer data; exceptions are
	 * logged, not rethrown, and nothing is sent once the channel is gone.
	 */
	private void sendQueryReq(int cmd)
	{
		if (SettingChannel != null)
		{		
	        try{
	        	TransParantData dataStorage = new TransParantData(cmd,null,2);
	             byte[] pp = dataStorage.serialize();

	             int ret = SettingChannel.sendManuData(pp);
	             
	             Log.i(TAG,"Send " + cmd + " TotalSize:"+ pp.length + " ret " + ret);
	        }catch(Exception e){
	        	Log.i(TAG,"Exception e " + e.getMessage());
	        }
		}
	}
	
	/**
	 * Asks for confirmation; on OK it switches to REQ_SETTING and reuses the open channel instead
	 * of reconnecting, hides the button to prevent a second request, and blocks back at once.
	 */
	private View.OnClickListener Upgrade = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(
					AcDevFirmwareUpdate.this,
					getString(R.string.txtUpgrade).toString(),getString(R.string.txtSystemTips)
			);
			Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener(){

				@Override
				public void ok() {
					isConnetedForSetting = REQ_SETTING;
					mHandler.sendEmptyMessage(18);
					title_upgrade.setVisibility(View.INVISIBLE);
					returnKey=1;
				}

				@Override
				public void cancel() {
				}
			});
			dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
			dlg.show();
		}
	};
	
	/**
	 * Sends command 0xA0200A02 with the JSON body {"Enable":0}; failures are only logged.
	 */
	private void sendSettingReq()
	{
		int preSetSwitch = 0;
		if (SettingChannel != null)
		{
	        try{
	        	JSONObject mJson = new JSONObject();
	        	
	        	mJson.put("Enable", preSetSwitch);

	        	TransParantData dataStorage = new TransParantData(0xA0200A02,mJson,2);
	             byte[] pp = dataStorage.serialize();

	             SettingChannel.sendManuData(pp);
	             
	        }catch(Exception e){
	        	Log.i(TAG,"Exception e " + e.getMessage());
	        }
		}
	}

	/**
	 * The closing heartbeat (0xB0000002) must be sent before stop(), because stop() clears the
	 * channel and sendHeartBeat would then send nothing.
	 */
	private void quit()
	{
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(0xB0000002);
		stop();
		stoptimer();
		finish();
	}
	
	private Runnable HeartBitRunnale = new Runnable()
	{
		@Override
		public void run() 
		{
			mHandler.sendEmptyMessage(24);
		}
	};
	
	/**
	 * Sends a channel keep-alive plus a manufacturer packet carrying the given command; both are
	 * skipped when the channel is null.
	 */
	private void sendHeartBeat(int hcmd)
	{
		if (SettingChannel != null)
		{
			SettingChannel.keepliveReq();
			
			try{
		        TransParantData data_struct = new TransParantData(hcmd,null,2);
		        byte[] tt = data_struct.serialize();
		       	Log.i("AcDevFirmwareUpdate",hcmd + " TotalSize:"+ tt.length);
		        SettingChannel.sendManuData(tt);
		      }catch(Exception e){
		    	  Log.i("AcDevFirmwareUpdate","Exception e " + e.getMessage());
		      }
			Log.i("AcDevFirmwareUpdate","SettingChannel send keepliveReq ");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			if ( returnKey != 0 && NetUtils.isOpenNetwork(this))
			{
				Toast.makeText(AcDevFirmwareUpdate.this, getText(R.string.update_no_back).toString(), Toast.LENGTH_SHORT).show();
				// Returning before super.onKeyDown keeps the default back handling from finishing
				// the activity.
				return false;
			}
			else
			{
				quit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// Removes both the pending runnable and any queued message 24 so the heartbeat loop cannot
		// restart after the channel is released; stop and stoptimer tolerate fields already
		// cleared by quit.
		mHandler.removeCallbacks(HeartBitRunnale);
		mHandler.removeMessages(24);
		stop();
		stoptimer();
		super.onDestroy();
	}
}
