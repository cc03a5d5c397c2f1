/*
 * Android screen that reads and changes a device's main-stream and sub-stream format over a
 * GlnkChannel. onCreate picks the device by list index, and startConnect opens the channel, shows
 * a progress dialog and arms a 30-second timeout. Every timer, SDK and click event goes through
 * mHandler, which walks funcsteps from 100 (ask for supported formats) to 101 (ask for the current
 * format). Replies are bytes parsed by ParaseDms; the supported lists fill mainSize and subSize,
 * and the current values go into the two labels. The confirm button sends the labels back as a set
 * command, and a successful reply closes the screen; a heartbeat goes out after each 25-second
 * quiet spell once a reply has arrived.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.Custom_SheetDialog;
import com.ui.pack.Custom_SheetDialog.OnSheetItemClickListener;
import com.ui.pack.Custom_SheetDialog.SheetItemColor;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 编码设置界面
 */
public class AcDevEncodingSetting extends Activity
{
	
	/**
	 * Log tag taken from the runtime class name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	private ImageView ivback;
	private TextView tvok;
	private String Resolution;//解析层主码流时传回来的分辨率
	private String Resolution2;//解析层子码流时传回来的分辨率
	private LinearLayout lytMain;//主码流
	private LinearLayout lytSub;//子码流
	private TextView tvMainStream;//主码流标记
	private TextView tvSubStream;//子码流标记
	private Custom_SheetDialog custom_SheetDialog;
	
	private RelativeLayout userinfo_tittlebar;
	private TextView title_center;
	/**
	 * Current main-stream format as last reported by the device; it is copied into tvMainStream,
	 * which is what gets sent back.
	 */
	private String mainVideoSize;
	private String subVideoSize;
	/**
	 * Full JSON of the supported-format reply, kept after parsing.
	 */
	private JSONObject NetJson;
	/**
	 * Only one timeout is pending at a time; startTimer cancels any earlier Timer before making a
	 * new one.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Null until the supported-format reply parses; the click handler ignores taps on a row while
	 * its array is null.
	 */
	private String[] mainSize;
	private String[] subSize ;
	/**
	 * Index into the device list, read from the "id" extra; stays 0 when the intent has no extras.
	 */
	private int postion = 0;
	private EyeDeviceInfo mEyeDevice;
	private LinkedList<EyeDeviceInfo> mDevices= null;
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * Starts at -1; the handler sets it to Connecting or Request, and the timer task reads it to
	 * decide whether to report a timeout.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	/**
	 * Chooses what the next Request message queries: 100 asks for the supported formats, 101 asks
	 * for the current ones.
	 */
	private int funcsteps = 100;
	private final int WIFI_STATUS_WIFI_CLOSED = 0;
	private final int WIFI_STATUS_OPEN_WITH_STATIC_IP = 1;
	private final int WIFI_STATUS_OPEN_WITH_DHCP = 2;

	/**
	 * Wires the views, picks the device and starts connecting. Whatever is selected later only
	 * reaches the device through the confirm button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		setContentView(R.layout.ac_encod_setting);
		// 设置返回键
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvok = (TextView) findViewById(R.id.title_confirm);
		tvok.setVisibility(View.VISIBLE);
		lytMain = (LinearLayout) findViewById(R.id.lytMain);
		lytSub = (LinearLayout) findViewById(R.id.lytSub);
		tvMainStream = (TextView) findViewById(R.id.tvMainStream);
		tvSubStream = (TextView) findViewById(R.id.tvSubStream);
		
		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
		title_center = (TextView) findViewById(R.id.title_center);
		TextView dev_name=(TextView)findViewById(R.id.dev_name);
		// 主题设置
		if (GlobalUtil.theme == 1) {
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			tvok.setTextColor(getResources().getColor(R.drawable.title_textcolor_selector_old));
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
				
			}else {
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}
		// 设置点击响应器
		lytMain.setOnClickListener(myclickListener);
		lytSub.setOnClickListener(myclickListener);
		ivback.setOnClickListener(myclickListener);
		tvok.setOnClickListener(myclickListener);
		
		 Bundle bundle = getIntent().getExtras(); 
 	    // 接受data值     
 	    if (bundle!=null) {
 	    	postion = bundle.getInt("id");
		}
        // assert only runs when the VM has assertions enabled; loadStoreAll then reloads the
        // stored devices before the list is read.
        mDeviceMgr=EyeDeviceManager.getInstance();
        assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		mDevices=mDeviceMgr.findAllAtList();
        // get throws IndexOutOfBoundsException if the passed index is not below the list size.
        mEyeDevice=mDevices.get(postion);
       Log.e(TAG, "网络配置"+mEyeDevice);
        
        // Reset before connecting so the first Request after authorization asks for the supported
        // formats.
        funcsteps = 100;
    	startConnect();
	    dev_name.setText(mEyeDevice.getDeviceName());
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * One listener serves the back arrow, the confirm text and both stream rows, and it tells them
	 * apart by view id.
	 */
	private OnClickListener myclickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.title_left_image:
			{
				quit();
				break;
			}
			case R.id.title_confirm:
			{
				// Sends the labels as they are now, shows the progress dialog through the
				// Connecting message and arms the timeout; the reply is handled in the
				// DMS_NET_SET_PICCFG_SP branch.
				sendSettingReq();
				mHandler.sendEmptyMessage(SettingStatus_Connecting);
				startTimer();
				break;
			}
			case R.id.lytMain:
				// 设备尚未返回支持的分辨率
				if (mainSize == null) {
					break;
				}
				// Builds a sheet with one item per supported format, but only for arrays of 2 to 6
				// entries; any other length opens nothing. Picking an item only changes the label.
				if (mainSize.length==6) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_main_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(mainSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvMainStream.setText(mainSize[0]);
						}
					}).addSheetItem(mainSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							
							tvMainStream.setText(mainSize[1]);
						}
					}).addSheetItem(mainSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[2]);
						}
					}).addSheetItem(mainSize[3], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[3]);
						}
					}).addSheetItem(mainSize[4], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[4]);
						}
					}).addSheetItem(mainSize[5], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[5]);
						}
					}).show();
				}else if (mainSize.length==5) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_main_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(mainSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvMainStream.setText(mainSize[0]);
						}
					}).addSheetItem(mainSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							
							tvMainStream.setText(mainSize[1]);
						}
					}).addSheetItem(mainSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[2]);
						}
					}).addSheetItem(mainSize[3], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[3]);
						}
					}).addSheetItem(mainSize[4], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[4]);
						}
					}).show();
				}else if (mainSize.length==4) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_main_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(mainSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvMainStream.setText(mainSize[0]);
						}
					}).addSheetItem(mainSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							
							tvMainStream.setText(mainSize[1]);
						}
					}).addSheetItem(mainSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[2]);
						}
					}).addSheetItem(mainSize[3], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[3]);
						}
					}).show();
				}else if (mainSize.length==3) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_main_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(mainSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvMainStream.setText(mainSize[0]);
						}
					}).addSheetItem(mainSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							
							tvMainStream.setText(mainSize[1]);
						}
					}).addSheetItem(mainSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvMainStream.setText(mainSize[2]);
						}
					}).show();
				}else if (mainSize.length==2) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_main_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(mainSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvMainStream.setText(mainSize[0]);
						}
					}).addSheetItem(mainSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							
							tvMainStream.setText(mainSize[1]);
						}
					}).show();
				}
				
				break;
			case R.id.lytSub:
				// 设备尚未返回支持的分辨率
				if (subSize == null) {
					break;
				}
				// Same as the main-stream row, using subSize and tvSubStream; the length checks
				// are in a different order, but each length 2 to 6 still gets its own sheet.
				if (subSize.length==3) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_sub_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(subSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[0]);
						}
					}).addSheetItem(subSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[1]);
						}
					}).addSheetItem(subSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[2]);
						}
					}).show();
				}else if (subSize.length==2) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_sub_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(subSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[0]);
						}
					}).addSheetItem(subSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[1]);
						}
					}).show();
				}else if (subSize.length==4) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_sub_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(subSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[0]);
						}
					}).addSheetItem(subSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[1]);
						}
					}).addSheetItem(subSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[2]);
						}
					}).addSheetItem(subSize[3], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[3]);
						}
					}).show();;
				}else if (subSize.length==5) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_sub_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(subSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[0]);
						}
					}).addSheetItem(subSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[1]);
						}
					}).addSheetItem(subSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[2]);
						}
					}).addSheetItem(subSize[3], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[3]);
						}
					}).addSheetItem(subSize[4], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[4]);
						}
					}).show();;
				}else if (subSize.length==6) {
					new Custom_SheetDialog(AcDevEncodingSetting.this).builder()
					.setTitle(getString(R.string.encod_sub_choose))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(subSize[0], SheetItemColor.Blue,
							new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[0]);
						}
					}).addSheetItem(subSize[1], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							tvSubStream.setText(subSize[1]);
						}
					}).addSheetItem(subSize[2], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[2]);
						}
					}).addSheetItem(subSize[3], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[3]);
						}
					}).addSheetItem(subSize[4], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[4]);
						}
					}).addSheetItem(subSize[5], SheetItemColor.Blue, new OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{

							tvSubStream.setText(subSize[5]);
						}
					}).show();;
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Message codes for mHandler. Tips_Code is posted when authorization fails, but it hits the
	 * default case, so SettingStatus stays Connecting and the timer still reports a timeout.
	 */
	private static final int SettingStatus_Connecting = 16;
	private static final int SettingStatus_Tips_Code = 17;
	private static final int SettingStatus_Request = 18;
	private static final int SettingStatus_Timeout = 19;
	private static final int SettingStatus_Response = 20;
	private static final int SettingStatus_Msg_Heart_Beat = 24;

	// 设备命令
	private static final int DMS_NET_GET_PICCFG_SP = 131584;
	private static final int DMS_NET_SET_PICCFG_SP = 131585;
	private static final int DMS_NET_GET_SUPPORT_STREAM_FMT_SP = 131586;
	/**
	 * Start and stop heartbeat codes, sent the same way as body-less commands.
	 */
	private static final int SETTING_HEART_BEAT = -1342177279;
	private static final int SETTING_STOP_HEART_BEAT = -1342177278;
	/**
	 * Channel type passed to setMetaData when the channel is configured.
	 */
	private static final int CHANNEL_TYPE_SETTING = 1;

	/**
	 * Only posts the heartbeat message; the handler sends the heartbeat and reposts this runnable,
	 * which keeps a 25-second loop going.
	 */
	private Runnable HeartBitRunnale = new Runnable()
	{
		public void run()
		{
			mHandler.sendEmptyMessage(SettingStatus_Msg_Heart_Beat);
		}
	};
	

	/**
	 * Created during activity construction, so it runs on the main thread. Timer and SDK callbacks
	 * post here, which keeps every UI and state change on that one thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SettingStatus_Connecting:
			{
				SettingStatus = SettingStatus_Connecting;
				MyProgressDialog.initMyProgressDialog(AcDevEncodingSetting.this,getResources().getString(R.string.wait),getText(R.string.tips_connecting).toString(), false, false,null,true);
				break;
			}
			case SettingStatus_Request:
			{
			    SettingStatus = SettingStatus_Request;
			    // With funcsteps 100 this sends the supported-format query, with 101 the
			    // current-format query; any other value sends nothing.
			    if(funcsteps==100)
			    {
			    	sendCmdReq(DMS_NET_GET_SUPPORT_STREAM_FMT_SP);
					Log.i(TAG, "sendCmdReq(Command.DMS_NET_GET_SUPPORT_STREAM_FMT_SP)");
			    }else if(funcsteps==101)
			    {
			    	sendCmdReq(DMS_NET_GET_PICCFG_SP);
					Log.i(TAG, "sendCmdReq(Command.DMS_NET_GET_PICCFG_SP)");
					// A reply dismisses the dialog and stops the timer, so the second query shows
					// the dialog again and re-arms the timer.
					MyProgressDialog.initMyProgressDialog(AcDevEncodingSetting.this,getResources().getString(R.string.wait),getText(R.string.tips_connecting).toString(), false, false,null,true);
					startTimer();
			    }
				break;
			}
			case SettingStatus_Timeout:
			{
				// Timeout shuts down and releases the channel and shows a notice, but the screen
				// stays open.
				MyProgressDialog.dismiss();
				stoptimer();
				stop();
				Custom_Ok_Dialog dlg= new Custom_Ok_Dialog(AcDevEncodingSetting.this,getText(R.string.tips_network_no_response).toString() , getText(R.string.ok).toString());
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				break;
			}
			case SettingStatus_Msg_Heart_Beat:
			{
				sendHeartBeat(SETTING_HEART_BEAT);
				// Reposting here is what makes the heartbeat repeat every 25 seconds.
				postDelayed(HeartBitRunnale, 25000);
				break;
			}
			case SettingStatus_Response:
			{
				// Any reply ends the wait. removeCallbacks before postDelayed keeps a single
				// heartbeat pending, so it only fires after 25 seconds with no reply.
				MyProgressDialog.dismiss();
				stoptimer();
				removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale, 25000);
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// On a nonzero error code the reply is dropped; after the supported-format query
				// this leaves funcsteps at 100, so the current format is never asked for.
				if(DmsData.getErrorCode() != 0)
				{
					Toast.makeText(AcDevEncodingSetting.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
				if(DmsData.getCmd()==DMS_NET_GET_SUPPORT_STREAM_FMT_SP)
				{
					NetJson = DmsData.getJSONObject();
					Log.i(TAG, "NetJson = "+NetJson);
					try {
						// RecordPara and NetPara arrive as JSON strings and are parsed a second
						// time; a parse failure is only logged, which leaves mainSize or subSize
						// null.
						String RecordPara = NetJson.getString("RecordPara");
						String NetPara = NetJson.getString("NetPara");
						JSONObject rJson = new JSONObject(RecordPara);
						Resolution = rJson.getString("Resolution");
						JSONObject nJson = new JSONObject(NetPara);
						Resolution2 = nJson.getString("Resolution");
						Log.i(TAG, "SETTING_RESP ==> 主码流支持分辨率 = "+Resolution+" 子码流支持分辨率 = "+Resolution2);
						
						// Example: a Resolution of "a&b&c" gives mainSize {"a","b","c"}, so the
						// main-stream sheet shows three items.
						mainSize = split(Resolution, "&");
						subSize = split(Resolution2, "&");
						Log.i(TAG, "SETTING_RESP ==> mainSize = "+mainSize +" subSize = "+subSize);
					} catch (Exception e) {
						Log.i(TAG, "SETTING_RESP ==> "+e.getMessage());
					}
					
					 // Moves to the current-format query whether or not parsing succeeded.
					 funcsteps = 101;
					mHandler.sendEmptyMessage(SettingStatus_Request);
				}else if(DmsData.getCmd()==DMS_NET_GET_PICCFG_SP)
				{
					JSONObject mjson = DmsData.getJSONObject();
					Log.i(TAG, "mjson = "+mjson);
					try {
						String RecordPara = mjson.getString("RecordPara");
						String NetPara = mjson.getString("NetPara");
						JSONObject rJson = new JSONObject(RecordPara);
						// Current formats sit under StreamFormat inside the same two sub-objects
						// that the set request writes back.
						mainVideoSize = rJson.getString("StreamFormat");
						JSONObject nJson = new JSONObject(NetPara);
						subVideoSize = nJson.getString("StreamFormat");
						Log.i(TAG, "SETTING_RESP ==> 当前主码流分辨率 = "+mainVideoSize+" 当前子码流分辨率 = "+subVideoSize);
						tvMainStream.setText(mainVideoSize);
						tvSubStream.setText(subVideoSize);
						
					} catch (Exception e) {
						Log.i(TAG, "SETTING_RESP ==> "+e.getMessage());
					}
					
				}else if(DmsData.getCmd()==DMS_NET_SET_PICCFG_SP)
				{
					// A set reply with error code 0 shows a toast and closes the screen through
					// quit.
					Toast.makeText(AcDevEncodingSetting.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
					quit();
				}
				
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Keeps any existing listener and channel, configures the channel with the device's UID, user
	 * and password, and starts it. The outcome arrives later in onAuthorized, while the timer
	 * covers the case where no answer comes.
	 */
	private void startConnect()
	{
		if (SettingDataSource == null)
		{
			SettingDataSource = new MyGlnkSettingDataSource();
		}

		if (SettingChannel == null)
		{
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		SettingChannel.setMetaData(mEyeDevice.getUID(),mEyeDevice.getUser(),mEyeDevice.getPassword(),CHANNEL_TYPE_SETTING,3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(SettingStatus_Connecting);
		startTimer();
	}

	/**
	 * Nulling the channel after release makes every later send call skip its work, and
	 * startConnect would build a new channel.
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
	 * The task runs once, 30000 ms later, on the Timer's thread. It only reads SettingStatus and
	 * posts Timeout, so the dialog is shown on the main thread.
	 */
	private void startTimer()
	{
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// A reply calls stoptimer before this check can run, so a timeout only fires if
				// nothing came back within 30 seconds.
				if (SettingStatus == SettingStatus_Connecting || SettingStatus == SettingStatus_Request || SettingStatus == SettingStatus_Tips_Code)
				{
					mHandler.sendEmptyMessage(SettingStatus_Timeout);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000);
		Log.i(TAG,"startTimer  ");
	}
	
	/**
	 * Can be called when nothing is pending; both references are cleared so the next startTimer
	 * starts fresh.
	 */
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
		Log.i(TAG,"stoptimer  ");
	}
	
	/**
	 * Sends a command with no JSON body; a serialize or send exception is only logged, and nothing
	 * is sent while the channel is null.
	 */
	private void sendCmdReq(int cmd)
	{
		if (SettingChannel != null)
		{
			try
			{
				TransParantData data_struct = new TransParantData(cmd,null,2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e)
			{
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}
	
	/**
	 * Builds {"RecordPara":{"StreamFormat":main},"NetPara":{"StreamFormat":sub}} from the two
	 * labels, the same shape the current-format reply uses. The return value of sendManuData is
	 * only logged.
	 */
	private void sendSettingReq()
	{
		if (SettingChannel != null)
		{
			try
			{
				JSONObject rJason = new JSONObject();
				rJason.put("StreamFormat", tvMainStream.getText().toString());
				JSONObject nJason = new JSONObject();
				nJason.put("StreamFormat", tvSubStream.getText().toString());
				JSONObject mJason = new JSONObject();
				mJason.put("RecordPara", rJason);
				mJason.put("NetPara", nJason);
				Log.i(TAG, " JSONObject Data " + mJason.toString());
				TransParantData data_struct = new TransParantData(DMS_NET_SET_PICCFG_SP,mJason,2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, "2222222222");
				Log.i(TAG, " JSONObject Data " + mJason.toString());
			    int ret = SettingChannel.sendManuData(tt);
				Log.i(TAG, " AcMotonDectActivity TotalSize:" + tt.length+ " ret "+ret);
			} catch (Exception e)
			{
				Log.i(TAG, "AcMotonDectActivity Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Sends both the channel's own keep-alive and the heartbeat command code, only while a channel
	 * exists.
	 */
	private void sendHeartBeat(int hcmd)
	{
		if (SettingChannel != null)
		{
			SettingChannel.keepliveReq();
			sendCmdReq(hcmd);
			Log.i(TAG, "SettingChannel send keepliveReq ");
		}

	}
    /**
     * Removes the heartbeat first so none is sent after shutdown, sends the stop code while the
     * channel is still open, then releases the channel and timer before finishing.
     */
    private void quit()
    {
    	mHandler.removeCallbacks(HeartBitRunnale);
	    sendHeartBeat(SETTING_STOP_HEART_BEAT);
	    stop();
	    stoptimer();
	    finish();
    }

	/**
	 * Back goes through quit, so the channel and timer are also torn down on this path.
	 */
	@Override
	public void onBackPressed()
	{
		quit();
	}
	/**
	 * Turns channel callbacks into mHandler messages, so no UI or field is touched off the main
	 * thread.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2
	{

		@Override
		public void onAuthorized(int result)
		{
			// Only a result of 1 moves on to the first query; any other value posts Tips_Code and
			// waits for the timeout.
			if (result == 1)
			{
				mHandler.sendEmptyMessage(SettingStatus_Request);
				Log.i(TAG, "连接成功");
			} else
			{
				mHandler.sendEmptyMessage(SettingStatus_Tips_Code);
			}
			super.onAuthorized(result);
		}

		@Override
		public void onPermision(int permission)
		{

		}

		@Override
		public void onIOCtrlByManu(byte[] data)
		{
			// The raw reply is put in a Bundle under "data", which is the key the Response case
			// reads.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = SettingStatus_Response;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

	}
	
	 /**
	   * 方法摘要：@param source    将要分割的字符串
	   * 方法摘要：@param separator 用来分割字符串的分割标记
	   * 方法摘要：@return                   返回分割后的字符串数组
	   */
	public static String[] split(String source, String separator)
	{
		// Splits on each exact occurrence of separator, left to right. "a&b&c" gives
		// {"a","b","c"}, "a&" gives {"a",""}, "" gives {""}, and null input gives null. separator
		// must be non-empty: an empty one is found at index 0 every time and the loop never ends.
		if (source != null && separator != null)
		{

			List list = new ArrayList();
			int index = -1;
			while ((index = source.indexOf(separator)) != -1)
			{
				String ret = source.substring(0, index);
				source = source.substring(index + separator.length());
				list.add(ret);
			}
			list.add(source);
			return (String[]) list.toArray(new String[0]);
		} else
		{
			return null;
		}
	}

}
