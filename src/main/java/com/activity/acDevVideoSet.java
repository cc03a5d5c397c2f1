/*
 * Previews a device's video channels and lets the user read and change image mirroring, video
 * standard and day/night mode over a separate control channel. onCreate picks the device from the
 * "id" extra, starts the preview grid and opens a GlnkChannel. The channel's listener turns
 * authorization results and device replies into messages for mHandler, which runs every network
 * step on the main thread. A 30-second timer reports no response if the connection is still
 * pending. Replies are chained: a mirror/standard reply leads to a day/night query, and a settings
 * acknowledgement leads to the day/night write. Heartbeats repeat every 25 seconds once any reply
 * has arrived.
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
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.SourceIdent;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.Custom_SheetDialog;
import com.video.h264lt.GlobalUtil;
import com.view.AllViewDevVideoSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************
 * 
 * 视频设置
 * 
 **********************************************************/
public class acDevVideoSet extends Activity implements
		View.OnClickListener, AllViewDevVideoSet.viewCallBack {
	public static final String TAG = "acDevVideoSet";
	private ImageView ivback;
	private TextView tvOK;
	private TextView tvIMGstyle, tvDNMode;
	private FrameLayout v_on, v_off, h_on, h_off;
	private LinearLayout lytIMGstyle, lytDNMode;
	/**
	 * Mirror codes sent and received as the "Mirror" JSON field; up-down and left-right together
	 * give 0x1 | 0x2 = 0x3.
	 */
	public final static int NO_MIRROR = 0x0;
	public final static int MIRROR_UP_DOWN = 0x1;
	public final static int MIRROR_LEFT_RIGHT = 0x2;
	public final static int MIRROR_UP_DOWN_LEFT_RIGHT = 0x3;
	/**
	 * Codes for the "VideoStandard" JSON field, chosen in sendSettingReq from the label text.
	 */
	public final static int NTSC = 0x0;
	public final static int PAL = 0x1;
	private int Mirror = NO_MIRROR;
	/**
	 * Holds 0 at start, which the reply handler and the day/night sheet both treat as the auto
	 * mode; sendSettingDayNightReq sends this field as is.
	 */
	private int DNMode = NO_MIRROR;
	private int VideoStandard = NTSC;
	private boolean receiveSetting;
	boolean pressStart = false;
	private byte nChan = 1;
	/**
	 * False makes message 18 query the current settings; true makes it write the settings shown on
	 * screen. Every click that changes a value sets it to true.
	 */
	private boolean isConnetedForSetting = false;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Index into the device list; stays 0 when the intent carries no extras.
	 */
	private int postion = 0;
	
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	
	/**
	 * Last connection state posted to the handler (16 connecting, 18 authorized); the timeout task
	 * reads it from the timer thread.
	 */
	private int SettingStatus = -1;
	/**
	 * Created once in startConnect and reused; the channel is dropped again by stop().
	 */
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	
	
	private AllViewDevVideoSet mPadView;
	private EyeDeviceInfo mEyeDevice;
	private TextView title_center;
	private RelativeLayout userinfo_tittlebar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_video_set);
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvOK = (TextView) findViewById(R.id.title_confirm);
		tvIMGstyle = (TextView) findViewById(R.id.tvIMGstyle);
		tvDNMode = (TextView) findViewById(R.id.tvDNMode);
		
		v_on = (FrameLayout) findViewById(R.id.v_on);
		v_off = (FrameLayout) findViewById(R.id.v_off);
		h_on = (FrameLayout) findViewById(R.id.h_on);
		h_off = (FrameLayout) findViewById(R.id.h_off);

		lytIMGstyle = (LinearLayout) findViewById(R.id.lytIMGstyle);
		lytDNMode = (LinearLayout) findViewById(R.id.lytDNMode);
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		userinfo_tittlebar =(RelativeLayout)findViewById(R.id.userinfo_tittlebar);
		title_center =(TextView)findViewById(R.id.title_center);
		
		// Theme 1 swaps in the dark title bar and white text; the back icon also depends on the
		// app name string.
		if (GlobalUtil.theme == 1) {
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			tvOK.setTextColor(getResources().getColor(R.drawable.title_textcolor_selector_old));
			
			if (getString(R.string.app_name).equals("LUMAVIEW PRO")) {
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			} else {
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}

		ivback.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		v_on.setOnClickListener(this);
		v_off.setOnClickListener(this);
		h_on.setOnClickListener(this);
		h_off.setOnClickListener(this);
		lytIMGstyle.setOnClickListener(this);
		lytDNMode.setOnClickListener(this);
		

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("id");
		}
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		// The assert only runs when assertions are enabled; loadStoreAll reloads the stored
		// devices either way.
		assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		
		mDevices  = mDeviceMgr.findAllAtList();
		// Throws IndexOutOfBoundsException if the extra points past the end of the stored list.
		mEyeDevice = mDevices.get(postion);
		
        // Reset before connecting, so that the first authorization sends a query rather than a
        // write.
        isConnetedForSetting = false;
        startConnect();
        
       dev_name.setText(mEyeDevice.getDeviceName());
       // setViews must run before setintn, which calls into mPadView.
       setViews();
       setintn();
	}
	
	
	 /**
	  * Binds the preview grid, registers this activity as its callback through init, and reloads
	  * the device list that setintn reads.
	  */
	 private void setViews() {
	        mPadView = (AllViewDevVideoSet) findViewById(R.id.com_ui_pack_allviewset);
	        mPadView.setOnTouchListener(null);
	        mPadView.init(this);
	         
	        mDeviceMgr = EyeDeviceManager.getInstance();
	        mDeviceMgr.loadStoreAll();
	        mDevices  = mDeviceMgr.findAllAtList();
	        
	}
	 
	 /**
	  * Picks a grid size from the channel count: 1 gives 1, 2–4 give 4, 5–9 give 9, and more give
	  * 16. A stored view count other than -1 overrides it. The method then plays each channel k
	  * with firstIndex <= k < firstIndex + size. For example, 6 channels give a 9-view grid, and
	  * with firstIndex 0 channels 0 to 5 play. If the grid is already running, it stops playback
	  * instead.
	  */
	 private void setintn() {
		 mEyeDevice = mDevices.get(postion);
		 nChan = mEyeDevice.getChanTotal();
		 Log.e("","播放的UID"+mEyeDevice.getUID());
		 mPadView.setChannelMax(nChan);
		 	// A zero channel count is treated as one channel, so the grid logic below always has
		 	// at least one view.
		 	if(nChan ==0){
		    	nChan =1;
			}
		 	
		 	int setVeiwnus =1;
		    if(nChan == 1){
		    	setVeiwnus = 1;
		    }else if(1<nChan&&nChan <=4){
		    	setVeiwnus = 4;
		    }else if(4<nChan&&nChan <=9){
		    	setVeiwnus = 9;
		    }else{
		    	setVeiwnus = 16;
		    }
		    
		    if(setVeiwnus == 1){
		    	// The stored flag records only whether the computed layout is a single view.
		    	SoftSettingDB.saveViewNums2(true);
		    }else{
		    	SoftSettingDB.saveViewNums2(false);
		    }
		    
		 	
			boolean isRun = mPadView.isRun();
			int starindex ;
			int endindex ;
	        // Repeated so the grid gets the adjusted count; the call above passed the raw value,
	        // which may be 0.
	        mPadView.setChannelMax(nChan);
	        
	        if(SoftSettingDB.getViewNums() != -1){
	        	setVeiwnus = SoftSettingDB.getViewNums();
	        }
	      
	        mPadView.changeView(setVeiwnus,false);
	        int firstIndex = mPadView.getViewFirstIndex();
	        starindex = firstIndex;
	        endindex = (firstIndex + setVeiwnus);
	        mPadView.setDevName(mEyeDevice.getDeviceName());
	        if(isRun){
	        	pressStart = false;
	        	mPadView.stopPlay();
	        }else{
		        pressStart = true;
		        for (int k = 0; k < nChan; k++) {
		            if (starindex <= k && k < endindex) {
		            	mPadView.playByChannel(mEyeDevice.getDeviceName(), k);
		            	mPadView.setFoceView(k);
		            	if(receiveSetting){
							 mPadView.setFoceVidedeoStreamType(true);
				        }else{
				        	mPadView.setFoceVidedeoStreamType(false);
				        }
		            	mPadView.playByChannel(mEyeDevice.getDeviceName(), k);
		            }
		        }
	        }
	        // Focus ends on view 0 whatever channels were started above.
	        mPadView.setFoceView(0);
	 }
	 
	 /**
	  * Schedules a single run after 30 seconds on the Timer's own thread. It only posts message
	  * 19, so the dialog work stays on the main thread. A reply (message 20) or a failure cancels
	  * it first.
	  */
	 private void starttimer(){
			mTimer = new Timer();
			mTimerTask = new TimerTask()  {
		        @Override
		        public void run() {
		        	Log.i(TAG, "mTimerTask run  "+SettingStatus);
		         if(SettingStatus ==16 
		        		 ||SettingStatus ==18
		        			 || SettingStatus ==17){
		           mHandler.sendEmptyMessage(19);
		         }
		        }
		  };
		  // The delay is 30 × 1000 = 30000 ms.
		  mTimer.schedule(mTimerTask,30*1000);
		}
	 
	 /**
	  * Null checks let this run more than once, as the failure, timeout and exit paths all do.
	  */
	 private void stoptimer(){
			
			if(mTimer !=null){
				mTimer.cancel();
				mTimer = null;
			}
			
			if(mTimerTask!=null){
				mTimerTask.cancel();
				mTimerTask = null;
			}
	 }
	 
	    /**
	     * Sends command 0xa0200601 with no JSON body; the device's answer comes back through
	     * onIOCtrlByManu as message 20 carrying the same command. Send errors are only logged.
	     */
	    private void sendQueryReq(){
	
			if (null != SettingChannel) {
				try {
					TransParantData data_struct = new TransParantData(0xa0200601, null, 2);
					byte[] tt = data_struct.serialize();
					Log.i(TAG, " DMS_NET_GET_IMG_SP TotalSize:" + tt.length);
			        SettingChannel.sendManuData(tt);
				} catch (Exception e) {
				    Log.i(TAG, "Exception e " + e.getMessage());
				}
			}
	    }
	    
	    /**
	     * Same as sendQueryReq but for command 0xa0200a06; its reply fills DNMode and the
	     * day/night label.
	     */
	    private void sendQueryDayNightSwitchReq(){
	
			if (null != SettingChannel) {
				try {
					TransParantData data_struct = new TransParantData(0xa0200a06, null, 2);
					byte[] tt = data_struct.serialize();
					Log.i(TAG, " DMS_NET_GET_DNMODE_SP TotalSize:" + tt.length);
			        SettingChannel.sendManuData(tt);
				} catch (Exception e) {
				    Log.i(TAG, "Exception e " + e.getMessage());
				}
			}
	    }
	    
	    

	    /**
	     * Builds the write request from what is on screen, not from the Mirror and VideoStandard
	     * fields. That is why onClick flips visibility before posting message 18.
	     */
	    private void sendSettingReq() {  
	    	int SetMirror = NO_MIRROR;
	    	int SetVideoStandard = NTSC;
	    	// Both "on" indicators visible give 3, only vertical gives 1, and only horizontal
	    	// gives 2. Any other combination keeps NO_MIRROR.
	    	if(v_on.getVisibility() == View.VISIBLE && h_on.getVisibility() == View.VISIBLE){
	    		SetMirror = MIRROR_UP_DOWN_LEFT_RIGHT ;
	    	}else if(v_on.getVisibility() == View.VISIBLE && h_on.getVisibility() == View.GONE){
	    		SetMirror = MIRROR_UP_DOWN;
	    	}else if(v_on.getVisibility() == View.GONE && h_on.getVisibility() == View.VISIBLE){
	    		SetMirror = MIRROR_LEFT_RIGHT;
	    	}
	    	
	        // The label is matched against the NTSC and PAL strings without regard to case; a
	        // label matching neither leaves NTSC.
	        String IMGtype = tvIMGstyle.getText().toString().trim();
	        if (getText(R.string.txtNTSC).toString().equalsIgnoreCase(
	        		IMGtype)) {
	        	SetVideoStandard = NTSC;
	        }else if (getText(R.string.txtPAL).toString().equalsIgnoreCase(
	        		IMGtype)){
	        	SetVideoStandard = PAL;
	        }
	        
			if (null != SettingChannel) {
				try {
					JSONObject mJson = new JSONObject();
					mJson.put("Mirror",SetMirror);
					mJson.put("VideoStandard",SetVideoStandard);
		            TransParantData data_struct = new TransParantData(0xa0200602, mJson, 2);
		            byte[] tt = data_struct.serialize();
		            Log.i(TAG, " TotalSize:" + tt.length);
		            SettingChannel.sendManuData(tt);
		        } catch (Exception e) {
		            Log.i(TAG, "Exception e " + e.getMessage());
		        }
			}
	    }
	    
	    
	    /**
	     * Sends the current DNMode, set either by the last query reply or by the day/night sheet.
	     */
	    private void sendSettingDayNightReq() {  
			if (null != SettingChannel) {
				try {
					JSONObject mJson = new JSONObject();
					mJson.put("DNMode",DNMode);
		            TransParantData data_struct = new TransParantData(0xa0200a05, mJson, 2);
		            byte[] tt = data_struct.serialize();
		            Log.i(TAG, " TotalSize:" + tt.length);
		            SettingChannel.sendManuData(tt);
		        } catch (Exception e) {
		            Log.i(TAG, "Exception e " + e.getMessage());
		        }
			}
	    }
	    

/**
 * Reuses an existing listener and channel, fills in the device UID and credentials, and starts it.
 * It then posts 16 to show the progress dialog and arms the 30-second timeout.
 */
private void startConnect(){
		
		if(SettingDataSource ==null){
			SettingDataSource =new MyGlnkSettingDataSource();
		}
		if(SettingChannel==null){
			SettingChannel=new GlnkChannel(SettingDataSource);
		}
		
		SettingChannel.setMetaData(mEyeDevice.getUID(),mEyeDevice.getUser(),mEyeDevice.getPassword(),1, 3, 0);
		
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		starttimer();
}

/**
 * Clearing the reference makes the send methods skip their work, and lets startConnect build a
 * fresh channel.
 */
private void stop(){
	 if(SettingChannel !=null){
		 SettingChannel.stop();
		 SettingChannel.release();
		 SettingChannel=null;
	 }
}
	    
    /**
     * Callbacks arrive from the channel, so each one only posts a message to mHandler. Reply bytes
     * travel in a Bundle under "data" as message 20; an authorization result of 1 posts 18, and
     * any other value posts 17.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2{
				
		       @Override
		        public void onPermision(int per) {
		        }
		       @Override
		       public void onIOCtrlByManu(byte[] data) {
		    	   Bundle bundle = new Bundle();
		    	   bundle.putByteArray("data", data);
		           Message msg = mHandler.obtainMessage();
		           msg.what = 20;
	     	       msg.setData(bundle);
	               mHandler.sendMessage(msg);   
		           super.onIOCtrlByManu(data);
		       }

		         @Override
		        public void onAuthorized(int result) {
		            Log.i(TAG, "onAuthorized ==> result = "+result);
		            if(result ==1){
		            	 mHandler.sendEmptyMessage(18);
		            }else{
		            	mHandler.sendEmptyMessage(17);
		            }
		            super.onAuthorized(result);
		         }
		    }
    
    
    /**
     * Sends a keep-alive request and then command hcmd with no body. 0xb0000001 is the periodic
     * beat; 0xb0000002 is sent on quit and destroy. Nothing is sent once the channel has been
     * stopped.
     */
    private void sendHeartBeat(int hcmd) {
    	 if(SettingChannel !=null){
    		 
    		 SettingChannel.keepliveReq();
    		 
	         try {
	                TransParantData data_struct = new TransParantData(hcmd, null, 2);
	                byte[] tt = data_struct.serialize();
	                Log.i(TAG, hcmd+ " TotalSize:" + tt.length);
	                SettingChannel.sendManuData(tt);
	            } catch (Exception e) {
	                Log.i(TAG, "Exception e " + e.getMessage());
	            }

	         Log.i(TAG, "SettingChannel send keepliveReq ");
	    }
	}
    
    /**
     * Posts 0x18, which is 24 and not the same as message 18.
     */
    private Runnable HeartBitRunnale = new Runnable() {
       	 
        @Override
        public void run() {
        	
			mHandler.sendEmptyMessage(0x18);
        }
    };
    
    
    
    /**
     * Case 16 shows the connecting dialog. 17 tears down after a failed authorization. 18 queries
     * or writes. 0x18 sends a heartbeat and posts itself again 25 s later, which forms a repeating
     * loop. 19 reports the timeout. 20 handles device replies.
     */
    private Handler mHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg)  {
        	switch(msg.what){
        	case 16:
        		SettingStatus = 16;
        		
        		MyProgressDialog.initMyProgressDialog(acDevVideoSet.this,
    					getResources().getString(R.string.wait),
    					getText(R.string.tips_connecting).toString(), false, false,
    					null, true);
        		
        		break;
        	case 17:
        		MyProgressDialog.dismiss();
        		 
        		stop();
        		stoptimer();
        		
        		Toast.makeText(acDevVideoSet.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
        		
        	    break;
        	case 18:
        		SettingStatus = 18;
        		// The confirm button stays hidden until the first successful authorization.
        		tvOK.setVisibility(View.VISIBLE);
        		
        		if(!isConnetedForSetting){
        			 sendQueryReq();
        		}else{
        			sendSettingReq();
        			 
        			 // A write restarts the 30-second timeout, so a device that never acknowledges
        			 // still ends in the no-response dialog.
        			 stoptimer();
        			 starttimer();
        			 
        			 MyProgressDialog.initMyProgressDialog(acDevVideoSet.this,
        						getResources().getString(R.string.wait),
        						getText(R.string.tips_connecting).toString(), false, false,
        						null, true);
        		}
        		
        		break;
        	case 0x18:
        		sendHeartBeat(0xb0000001);
        		
        		postDelayed(HeartBitRunnale, 25*1000);
        		
        		break;
        	case 19:
 	        	 MyProgressDialog.dismiss();
 	        	stop();
 				stoptimer();
 	        	
 	        	 Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(acDevVideoSet.this, getText(R.string.tips_network_no_response).toString(), getText(R.string.ok).toString());
 	        	 dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	             dlg.show();

        		 break;
        	case 20:
		        	// Any reply cancels the timeout. Removing the pending runnable before posting
		        	// keeps a single heartbeat countdown, restarted at 25 s.
		        	stoptimer();
		        	removeCallbacks(HeartBitRunnale);
		            postDelayed(HeartBitRunnale, 25*1000);
        		
        		byte[] data = msg.getData().getByteArray("data");
            		ParaseDms DmsData = new ParaseDms(data);	        
            		
            		// A nonzero error code ends the exchange with a failure toast, whichever
            		// command it answers.
            		if(DmsData.getErrorCode() != 0){
            			MyProgressDialog.dismiss();
            			
            			Toast.makeText(acDevVideoSet.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
            			
               		}else{
               			
	        		    // Mirror/standard reply. On a JSONException the fields keep their previous
	        		    // values, and a Mirror value outside 0–3 leaves the toggles untouched.
	        		    if(DmsData.getCmd() == 0xa0200601){
	        		    	JSONObject mJson = DmsData.getJSONObject();
	        		    	try {
								Mirror = mJson.getInt("Mirror");
								VideoStandard = mJson.getInt("VideoStandard");
							} catch (JSONException e) {
								 
								e.printStackTrace();
							}
	        		    	if(Mirror == NO_MIRROR){
	        		    		v_on.setVisibility(View.GONE);
		        		    	v_off.setVisibility(View.VISIBLE);
		        		    	h_on.setVisibility(View.GONE);
		        		    	h_off.setVisibility(View.VISIBLE);
	        		    	}else if(Mirror == MIRROR_UP_DOWN){
	        		    		v_on.setVisibility(View.VISIBLE);
		        		    	v_off.setVisibility(View.GONE);
		        		    	h_on.setVisibility(View.GONE);
		        		    	h_off.setVisibility(View.VISIBLE);
	        		    	}else if(Mirror == MIRROR_LEFT_RIGHT){
	        		    		v_on.setVisibility(View.GONE);
		        		    	v_off.setVisibility(View.VISIBLE);
		        		    	h_on.setVisibility(View.VISIBLE);
		        		    	h_off.setVisibility(View.GONE);
	        		    	}else if(Mirror == MIRROR_UP_DOWN_LEFT_RIGHT){
	        		    		v_on.setVisibility(View.VISIBLE);
		        		    	v_off.setVisibility(View.GONE);
		        		    	h_on.setVisibility(View.VISIBLE);
		        		    	h_off.setVisibility(View.GONE);
	        		    	}
	        		    	
	        		    	 
	        		    	if(VideoStandard == PAL){
	        		    		tvIMGstyle.setText(R.string.txtPAL);
	        		    	}else if(VideoStandard == NTSC){
	        		    		tvIMGstyle.setText(R.string.txtNTSC);
	        		    	}
	        		    	
	        		    	// Devices with day/night switching show that row and chain a second
	        		    	// query; the dialog then stays until that reply.
	        		    	if(mEyeDevice.getDayNightSwitch() ==1){
	        		    		lytDNMode.setVisibility(View.VISIBLE);
	        		    		sendQueryDayNightSwitchReq();
	        		    	}else{
	        		    		
	        		    		MyProgressDialog.dismiss();
	        		    	}
	        		    	
	        		    }else if(DmsData.getCmd() == 0xa0200a06){
	        		    	JSONObject mJson = DmsData.getJSONObject();
	        		    	Log.i(TAG, "mJson = "+mJson.toString());
	        		    	try {
								DNMode = mJson.getInt("DNMode");
								
								// Maps 0 to auto, 1 to night, 2 to day and 3 to smart; other
								// values leave the label unchanged.
								if(DNMode ==0){
									tvDNMode.setText(R.string.dnmode_auto);
								}else if(DNMode ==1){
									tvDNMode.setText(R.string.dnmode_nigth);
								}else if(DNMode ==2){
									tvDNMode.setText(R.string.dnmode_day);
								}else if(DNMode ==3){
									tvDNMode.setText(R.string.dnmode_smart);
								}
								
							} catch (JSONException e) {
								 
								e.printStackTrace();
							}
	        		    	
	        		    	MyProgressDialog.dismiss();
	        		    	
	        		    }else if(DmsData.getCmd() == 0xa0200602){
	        		    	
	        		    	// Acknowledgement of the mirror/standard write. On day/night devices
	        		    	// the second write follows, and its acknowledgement (0xa0200a05) shows
	        		    	// the success toast.
	        		    	if(mEyeDevice.getDayNightSwitch() ==1){
		        		    		sendSettingDayNightReq();
		        		    }else{
		        		    	MyProgressDialog.dismiss();
		        		    	Toast.makeText(acDevVideoSet.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
		        		    }
	        		    	
	        		    }else if(DmsData.getCmd() == 0xa0200a05){
	        		    	
	        		    	MyProgressDialog.dismiss();
	        		    	Toast.makeText(acDevVideoSet.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
	        		    	
	        		    }
	        		    
               		} 
        		break;
        		default:
        			break;
        	}
            super.handleMessage(msg);
        } 
    };
	
	/**
	 * The toggles update visibility first because sendSettingReq derives the mirror code from it.
	 * Every toggle and the confirm button then reuse message 18 in write mode. The two sheets only
	 * change labels and DNMode; their values go out on the next write.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left_image:
			quit();
			break;
		case R.id.title_confirm:
			  isConnetedForSetting = true;
			  mHandler.sendEmptyMessage(18);
			break;
		case R.id.v_off:
			// Turning vertical mirroring on; with horizontal already on, the next write sends 3.
			v_off.setVisibility(View.GONE);
			v_on.setVisibility(View.VISIBLE);
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(18);
			break;
		case R.id.v_on:
			v_off.setVisibility(View.VISIBLE);
			v_on.setVisibility(View.GONE);
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(18);
			break;
		case R.id.h_off:
			h_on.setVisibility(View.VISIBLE);
			h_off.setVisibility(View.GONE);
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(18);
			break;
		case R.id.h_on:
			h_on.setVisibility(View.GONE);
			h_off.setVisibility(View.VISIBLE);
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(18);
			break;
		case R.id.lytIMGstyle:
			// 图像模式
			new Custom_SheetDialog(acDevVideoSet.this).builder()
					.setTitle(getString(R.string.dlgSeletVideoStandard))
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem(getString(R.string.txtNTSC),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvIMGstyle.setText(getString(R.string.txtNTSC)
											.toString());
								}
							})
					.addSheetItem(getString(R.string.txtPAL),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvIMGstyle.setText(getString(R.string.txtPAL)
											.toString());
								}
							}).show();
			break;
			
		case R.id.lytDNMode:
			// 日夜模式
			new Custom_SheetDialog(acDevVideoSet.this).builder()
					.setTitle(getString(R.string.dlgSeletDayNight))
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem(getString(R.string.dnmode_auto),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDNMode.setText(getString(R.string.dnmode_auto)
											.toString());
									DNMode = 0;
								}
							})
					.addSheetItem(getString(R.string.dnmode_nigth),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDNMode.setText(getString(R.string.dnmode_nigth)
											.toString());
									DNMode = 1;
								}
							})
					.addSheetItem(getString(R.string.dnmode_day),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDNMode.setText(getString(R.string.dnmode_day)
											.toString());
									DNMode = 2;
								}
							})		
					.addSheetItem(getString(R.string.dnmode_smart),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDNMode.setText(getString(R.string.dnmode_smart)
											.toString());
									DNMode = 3;
								}
							}).show();
			break;	
		}
	}
	 
	
	/**
	 * The closing heartbeat is sent before stop(), because sendHeartBeat does nothing once the
	 * channel is null. The preview, channel and timer are then released before finishing.
	 */
	private void quit(){
		
		mHandler.removeCallbacks(HeartBitRunnale);
    	sendHeartBeat(0xb0000002);
		 
		mPadView.stopPlay();
        stop();	
        stoptimer();
        
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops every queued message, including replies still waiting, before tearing down. After
		// quit() the channel is already null, so no second closing heartbeat goes out.
		mHandler.removeCallbacksAndMessages(null);
		sendHeartBeat(0xb0000002);
		stop();
		stoptimer();
		super.onDestroy();
	}

	/**
	 * The preview grid callbacks below need no action on this screen; only onIsNewSDK logs.
	 */
	@Override
	public void onFoceViewInfo(SourceIdent indet) {
	}

	@Override
	public void onStopSource(SourceIdent ident) {
	}

	@Override
	public void onReConnect(SourceIdent indet) {
	}

	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk,
			int TalkImageVisib, boolean isRecord) {
	}

	@Override
	public void onRecordFail() {
	}

	@Override
	public void notifyUpChannelNum(SourceIdent indet) {
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {
	}

	@Override
	public void onSetViewNums(int n) {
	}

	@Override
	public void onVODstreamOut() {
	}

	@Override
	public void onIsNewSDK() {
		 Log.i(TAG, "onIsNewSDK()");
	}

	@Override
	public void onSigleClick() {
	}

}
