/*
 * Lets the user view and change a camera device's motion-detection settings over a GlnkChannel.
 * onCreate picks a stored device by the index passed in the intent and opens the channel, and
 * MyGlnkSettingDataSource turns the channel's callbacks into numbered messages for mHandler. Once
 * the channel is authorized, the handler sends a query, fills the switch, sensitivity, linkage
 * check boxes and schedule from the JSON reply, and shows the confirm button. On confirm, onClick
 * reads the widgets back, sendSettingReq sends the settings JSON, and a successful reply closes
 * the screen. A 30-second one-shot timer reports no response while SettingStatus stays 16, and a
 * 25-second heartbeat repeats after each good reply until quit stops it.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import com.ui.pack.Custom_TimePicker_Dialog;
import com.ui.pack.MyDialog2;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:移动侦测
 * <p>
 */
public class AcMotonDetect extends Activity implements View.OnClickListener
{

	private final String                TAG             = getClass().getSimpleName();
	private String                      tag             = "AcMotonDetectActivity";
	private LinearLayout                lytsens;
	private ImageView                   ivback;
	private TextView                    title_center;
	private TextView                    tvOK;  //确认
	private boolean                     isMswitchOn     = false; //模拟开关是否被点击了，true 已经被点击了
	private EyeDeviceInfo               mEyeDevice;
	/**
	 * Index into the list from findAllAtList; read from the intent extra "id" and left at 0 when
	 * there are no extras.
	 */
	private int                         postion         = 0; //点击的item对应于设备的list中的位置
	private LinkedList<EyeDeviceInfo>   mDevices        = null;
	private EyeDeviceManager            mDeviceMgr      = null;
	private LinearLayout                lytmotionDectType;
	private TextView                    tvDectType;
	private LinearLayout                lytStartTime;
	private LinearLayout                lytEndTime;
	private TextView                    tvEndTime;
	private TextView                    tvStartTime;
	private FrameLayout                 Warning_off;
	private FrameLayout                 Warning_on;
	private CheckBox rbVideo;
	private CheckBox rbSnap;
	private CheckBox rbEmail;
	private TextView tvSens;

	private RelativeLayout userinfo_tittlebar;

	/**
	 * Both are created in startConnect; stop sets the channel back to null, after which each send
	 * method does nothing.
	 */
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel             SettingChannel    = null;

	private Timer     mTimer     = null;
	private TimerTask mTimerTask = null;
	/**
	 * Holds the last of the message codes 16 or 18 that the handler handled; starts at -1, and the
	 * timeout task only reports while it is 16.
	 */
	private int       SettingStatus = -1;
	int Enable        = 0;//0 关闭动侦测功能   1 开启动侦测功能
	int Sensitive     = 0;//灵敏度 0-100
	int LinkageRec    = 0;//录像开关
	int LinkageSnap   = 0;//抓图开关
	int LinkageEmail  = 0;//邮件的开关
	/**
	 * The Start/Stop time fields hold the received times, are overwritten by the time pickers, and
	 * are the values sendSettingReq sends.
	 */
	int StartHour     = 0;
	int StartMin      = 0;
	int StopHour      = 0;
	int StopMin       = 0;
	int ScheduleTimeType = 0;//计划类型 0:全天 1:工作时间 2:夜晚 3:自定义
	/**
	 * Values to send: SetEnable is copied from Enable on each query reply and flipped by the
	 * switch frames; the others are filled from the widgets in sendSettingReq.
	 */
	int SetEnable        = 0;//0 关闭动侦测功能   1 开启动侦测功能
	int SetSensitive     = 0;//灵敏度 0-100
	int SetLinkageRec    = 0;//录像开关
	int SetLinkageSnap   = 0;//抓图开关
	int SetLinkageEmail  = 0;//邮件的开关
	int SetStartHour     = 0;
	int SetStartMin      = 0;
	int SetStopHour      = 0;
	int SetStopMin       = 0;
	/**
	 * Used as a handler message code, not as an activity request code.
	 */
	private static final int REQ_SELECT_CUSTOM_TIME = 999;//自定义时间

	/**
	 * Binds the views, hides the confirm button and the custom time rows until they are needed,
	 * then loads the device list and connects to the device at postion.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.motion_detect_activity);

		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvOK = (TextView) this.findViewById(R.id.title_confirm);
		// Confirm stays hidden until message 18 shows it, so settings can only be submitted after
		// authorization has triggered the query.
		tvOK.setVisibility(View.GONE);
		Warning_off = (FrameLayout) this.findViewById(R.id.Warning_off);
		Warning_on = (FrameLayout) this.findViewById(R.id.Warning_on);
		rbEmail = (CheckBox) this.findViewById(R.id.rbEmail);
		rbSnap = (CheckBox) this.findViewById(R.id.rbSnapshot);
		rbVideo = (CheckBox) this.findViewById(R.id.rbVideo);
		tvSens = (TextView) this.findViewById(R.id.tv_sens);
		tvDectType = (TextView) this.findViewById(R.id.motionDectType);
		lytmotionDectType = (LinearLayout) this.findViewById(R.id.lytmotionDectType);
		lytStartTime = (LinearLayout) this.findViewById(R.id.lytStartTime);
		lytEndTime = (LinearLayout) this.findViewById(R.id.lytEndTime);

		userinfo_tittlebar = (RelativeLayout)findViewById(R.id.userinfo_tittlebar);
		title_center = (TextView) findViewById(R.id.title_center);
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		//按主题替换标题栏颜色
		if(GlobalUtil.theme == 1){
			userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			tvOK.setTextColor(getResources().getColor(R.drawable.title_textcolor_selector_old));
			if(getString(R.string.app_name).equals("HIFOCUS HD"))
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			else
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);

		}
		// The time rows are shown again only for a received schedule type of 3 or when the custom
		// item is picked.
		lytStartTime.setVisibility(View.GONE);
		lytEndTime.setVisibility(View.GONE);
		tvEndTime = (TextView) this.findViewById(R.id.tvEndTime);
		tvStartTime = (TextView) this.findViewById(R.id.tvStartTime);
		lytsens = (LinearLayout) this.findViewById(R.id.lyt_sens);
		//绑定点击事件
		ivback.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		Warning_off.setOnClickListener(this);
		Warning_on.setOnClickListener(this);
		lytmotionDectType.setOnClickListener(this);
		lytsens.setOnClickListener(this);
		lytEndTime.setOnClickListener(this);
		lytStartTime.setOnClickListener(this);
		//处理传递过来的数据
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			postion = extras.getInt("id");
		}
		//获得数据库存储的设备列表
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		// Reloads the stored devices before listing them; get throws IndexOutOfBoundsException
		// when postion is past the end of the list.
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);
		// startConnect reads the UID, user and password from mEyeDevice, so mEyeDevice must be set
		// first.
		startConnect();
		dev_name.setText(mEyeDevice.getDeviceName());

	}

	/**
	 * Sends a keepalive request and then a TransParantData packet with no body and the given
	 * command: 0xB0000001 on each heartbeat tick, 0xB0000002 once from quit. Serialization or send
	 * exceptions are only logged, and nothing is sent once stop has cleared the channel.
	 */
	private void sendHeartBeat(int hcmd) {
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct = new TransParantData(hcmd, null, 2);
				byte[] tt = data_struct.serialize();
				Log.i("AcMotonDectActivity", hcmd +" TotalSize:"+tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcMotonDectActivity", "Exception e " + e.getMessage());
			}
			Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");
		}
	}



	/**
	 * Only posts message 24, so the send itself runs in handleMessage; case 24 reposts this
	 * runnable, which makes it repeat every 25 seconds.
	 */
	private Runnable HeartBitRunnale = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};

	/**
	 * The handler is created on the activity's thread, so UI changes coming from channel callbacks
	 * and from the timer all run here. Codes: 16 connecting, 17 authorization failed, 18
	 * authorized, 19 no response in time, 20 packet from the device, 24 heartbeat tick, 999 show
	 * the custom time rows.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 16:
					// The timeout task checks for status 16; the same code marks both the first
					// connect and each settings submit.
					SettingStatus = 16;
					MyProgressDialog.initMyProgressDialog(AcMotonDetect.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
					break;
				case 17:
					MyProgressDialog.dismiss();
					// Closes and releases the channel and cancels the timeout; the activity stays
					// open with nothing connected.
					stop();
					stoptimer();
					Toast.makeText(AcMotonDetect.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					break;
				case 18:
					SettingStatus = 18;
					// Moving off 16 means the pending timeout task finds nothing to report when it
					// fires.
					sendQueryReq();
					tvOK.setVisibility(View.VISIBLE);
					break;
				case 19:
					MyProgressDialog.dismiss();
					stop();
					stoptimer();
					Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(AcMotonDetect.this, getText(R.string.tips_network_no_response).toString(), getText(R.string.ok).toString());
					Window window = dlg.getWindow();
					window.setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();
					break;
				case 20:
					MyProgressDialog.dismiss();
					// Any packet from the device cancels the timeout, even an error reply.
					stoptimer();
					Bundle b = msg.getData();
					byte[] data = b.getByteArray("data");
					ParaseDms DmsData = new ParaseDms(data);
					// On a nonzero error code the heartbeat is not rescheduled.
					if (DmsData.getErrorCode() != 0) {
						Toast.makeText(AcMotonDetect.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
						break;
					}
					// Removing the pending runnable first keeps a single heartbeat chain, and each
					// good reply pushes the next tick to 25 seconds from now.
					removeCallbacks(HeartBitRunnale);
					postDelayed(HeartBitRunnale, 25000);
					if (DmsData.getCmd() == 0xA0200401) //动侦测设置信息
					{
						// Keys are read in order. A missing key throws, which leaves that field
						// and all later ones at their previous values, yet the widgets below are
						// still updated. EverydayScheduleTime is read with getString and parsed as
						// its own JSON object.
						JSONObject mJason = DmsData.getJSONObject();
						try {
							Enable = mJason.getInt("Enable");
							Sensitive = mJason.getInt("Sensitive");
							LinkageRec = mJason.getInt("LinkageRec");
							LinkageSnap = mJason.getInt("LinkageSnap");
							LinkageEmail = mJason.getInt("LinkageEmail");
							ScheduleTimeType = mJason.getInt("ScheduleTimeType");
							String EverydayScheduleTime = mJason.getString("EverydayScheduleTime");
							JSONObject eJason = new JSONObject(EverydayScheduleTime);
							StartHour = eJason.getInt("StartHour");
							StartMin = eJason.getInt("StartMin");
							StopHour = eJason.getInt("StopHour");
							StopMin = eJason.getInt("StopMin");
							Log.i(TAG,"1.进入界面，拉取的值[GET] : \n "
											+ "Enable "+Enable+" \n "
											+ "Sensitive "+Sensitive+" \n "
											+ "LinkageRec "+LinkageRec+" \n "
											+ "LinkageSnap "+LinkageSnap+" \n "
											+ "LinkageEmail "+LinkageEmail+" \n "
											+ "ScheduleTimeType "+ScheduleTimeType+" \n "
											+ "StartHour "+StartHour+" \n "
											+ "StartMin "+StartMin+" \n "
											+ "StopHour "+StopHour+" \n "
											+ "StopMin "+StopMin
							);
						} catch (JSONException e) {
							Log.i("AcMotonDectActivity", "JSONException " + e.getMessage());
							e.printStackTrace();
						}
						tvStartTime.setText(getTimeFormat(StartHour, StartMin));
						tvEndTime.setText(getTimeFormat(StopHour, StopMin));
						if (Enable == 0) {
							Warning_off.setVisibility(View.VISIBLE);
							Warning_on.setVisibility(View.GONE);
						} else {
							Warning_off.setVisibility(View.GONE);
							Warning_on.setVisibility(View.VISIBLE);
						}
						// Copying the value here means a submit without touching the switch sends
						// back the device's own value.
						SetEnable = Enable;
						// Buckets: 0-25 low, 26-50 mid, 51-75 high, 76-100 max. For example, 40
						// shows mid and, if left alone, is sent back as 50. A value outside 0-100
						// leaves the label unchanged.
						if (Sensitive > -1 && Sensitive < 26) {
							tvSens.setText(R.string.txtow);
						} else if (Sensitive > 25 && Sensitive < 51) {
							tvSens.setText(R.string.txtmid);
						} else if (Sensitive > 50 && Sensitive < 76) {
							tvSens.setText(R.string.txthigh);
						} else if (Sensitive > 75 && Sensitive < 101) {
							tvSens.setText(R.string.txtmax);
						}
						// Any nonzero flag checks its box.
						rbEmail.setChecked(LinkageEmail != 0);
						rbSnap.setChecked(LinkageSnap != 0);
						rbVideo.setChecked(LinkageRec != 0);

						// Type 3 also shows the time rows, while the other types leave the rows'
						// visibility as it is; an unknown type leaves the label unchanged.
						if (ScheduleTimeType == 0) {
							tvDectType.setText(getString(R.string.txtfullday));
						} else if (ScheduleTimeType == 1) {
							tvDectType.setText(getString(R.string.txtworkday));
						} else if (ScheduleTimeType == 2) {
							tvDectType.setText(getString(R.string.txtnight));
						} else if (ScheduleTimeType == 3) {
							tvDectType.setText(getString(R.string.txtcustom));
							lytStartTime.setVisibility(View.VISIBLE);
							lytEndTime.setVisibility(View.VISIBLE);
						}
					}
					else if (DmsData.getCmd() == 0xA0200402) //动侦测设置信息
					{
						if (DmsData.getErrorCode() == 0) {
							// A successful setting reply closes the screen through quit.
							Toast.makeText(AcMotonDetect.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
							quit();
							break;
						}
						//设置失败
						Toast.makeText(AcMotonDetect.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 24:
					// Sends the periodic heartbeat and schedules the next tick 25 seconds later.
					sendHeartBeat(0xB0000001);
					postDelayed(HeartBitRunnale, 25000);
					break;
				case REQ_SELECT_CUSTOM_TIME://显示自定义时间
					lytStartTime.setVisibility(View.VISIBLE);
					lytEndTime.setVisibility(View.VISIBLE);
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void startTimer() {
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				if (SettingStatus == 16) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000);
		Log.i("AcMotonDectActivity", "startTimer  ");
	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.title_left_image://退出
				quit();
				break;
			case R.id.title_confirm://提交参数
				// The schedule type is found by matching the label against the four strings,
				// ignoring case; if none match, it stays 0.
				String errTip = getResources().getString(R.string.mooton_detect_time);
				String dete = tvDectType.getText().toString().trim();
				int SetScheduleTimeType = 0;
				if (getText(R.string.txtfullday).toString().equalsIgnoreCase(dete)) {
					SetScheduleTimeType = 0;
				} else if (getText(R.string.txtworkday).toString().equalsIgnoreCase(dete)) {
					SetScheduleTimeType = 1;
				} else if (getText(R.string.txtnight).toString().equalsIgnoreCase(dete)) {
					SetScheduleTimeType = 2;
				} else if (getText(R.string.txtcustom).toString().equalsIgnoreCase(dete)) {
					SetScheduleTimeType = 3;
				}
				Log.i("AcMotonDectActivity", " dete " + dete + " SetScheduleTimeType " + SetScheduleTimeType);
				Log.i(tag, "============\n SetScheduleTimeType=" + SetScheduleTimeType + "\n StartHour" + StartHour + "\n StopHour=" + StopHour);
				if (SetScheduleTimeType != 0) {
					if (SetScheduleTimeType == 3) {
						// Only the custom type is checked, by hour and minute: the start must be
						// before the end, so 08:30 to 08:10 and 08:00 to 08:00 are rejected.
						// Other types send the stored times without a check.
						if (StartHour * 60 + StartMin >= StopHour * 60 + StopMin) {
							MyDialog2.initMyDialogBy1Buttoon(this, "",errTip, false, getResources().getString(R.string.sure));
							break;
						}
					}
				}
				// Sends first, then goes back to the connecting state and restarts the 30-second
				// timeout, so a missing reply leads to message 19.
				sendSettingReq(SetScheduleTimeType); //发送数据
				mHandler.sendEmptyMessage(16);
				startTimer();
				break;
			case R.id.Warning_off:
				// The two frames are shown one at a time as a switch; clicking the visible one
				// shows the other and records the new SetEnable.
				Warning_on.setVisibility(View.VISIBLE);
				Warning_off.setVisibility(View.GONE);
				SetEnable = 1;
				break;
			case R.id.Warning_on:
				Warning_off.setVisibility(View.VISIBLE);
				Warning_on.setVisibility(View.GONE);
				SetEnable =0;
				break;
			case R.id.lyt_sens://灵敏度
				// Each item only sets the label; the numeric sensitivity is derived from it in
				// sendSettingReq.
				new Custom_SheetDialog(this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(getString(R.string.txtow), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvSens.setText(getString(R.string.txtow));
									}
								})
						.addSheetItem(getString(R.string.txtmid), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvSens.setText(getString(R.string.txtmid));
									}
								})
						.addSheetItem(getString(R.string.txthigh), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvSens.setText(getString(R.string.txthigh));
									}
								})
						.addSheetItem(getString(R.string.txtmax), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvSens.setText(getString(R.string.txtmax));
									}
								}).show();
				break;
			case R.id.lytmotionDectType://选择时间段，全天工作日夜晚自定义
				// The first three items hide the custom time rows; the custom item instead posts
				// message 999, which shows them.
				new Custom_SheetDialog(this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(getString(R.string.txtfullday), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvDectType.setText(getString(R.string.txtfullday));
										lytStartTime.setVisibility(View.GONE);
										lytEndTime.setVisibility(View.GONE);
									}
								})
						.addSheetItem(getString(R.string.txtworkday), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvDectType.setText(getString(R.string.txtworkday));
										lytStartTime.setVisibility(View.GONE);
										lytEndTime.setVisibility(View.GONE);
									}
								})
						.addSheetItem(getString(R.string.txtnight), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvDectType.setText(getString(R.string.txtnight));
										lytStartTime.setVisibility(View.GONE);
										lytEndTime.setVisibility(View.GONE);
									}
								})
						.addSheetItem(getString(R.string.txtcustom), Custom_SheetDialog.SheetItemColor.Blue,
								new Custom_SheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tvDectType.setText(getString(R.string.txtcustom));
										mHandler.sendEmptyMessage(REQ_SELECT_CUSTOM_TIME);
									}
								}).show();

				break;
			case R.id.lytStartTime://选择开始时间
				// The picker starts at the current start time, and ok writes the chosen time
				// straight into StartHour and StartMin, the values that sendSettingReq sends. The
				// listener is set through a static method of the dialog class before the dialog is
				// built and shown.
				final Custom_TimePicker_Dialog startDlg=new Custom_TimePicker_Dialog(this,StartHour,StartMin);
				Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {
					@Override
					public void ok() {
						StartHour = startDlg.getHour();      //设置小时
						StartMin = startDlg.getMin();        //设置分钟
						tvStartTime.setText(getTimeFormat(StartHour, StartMin));
					}
					@Override
					public void cancel() {
					}
				});
				startDlg.bulider().show();
				break;
			case R.id.lytEndTime:
				// Same as the start picker, but it edits StopHour and StopMin.
				final Custom_TimePicker_Dialog stopDlg=new Custom_TimePicker_Dialog(this,StopHour,StopMin);
				Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {
					@Override
					public void ok() {
						StopHour = stopDlg.getHour();
						StopMin = stopDlg.getMin();
						tvEndTime.setText(getTimeFormat(StopHour, StopMin));
					}
					@Override
					public void cancel() {
					}
				});
				stopDlg.bulider().show();
				break;
		}
	}

	/**
	 * Connects the channel to mHandler: the authorization result becomes message 18 or 17, and
	 * each onIOCtrlByManu packet becomes message 20; the other callbacks only log or pass on to
	 * the base class.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {

		public void onAuthorized(int result) {
			// Only a result of 1 counts as authorized.
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
				Log.i("AcMotonDectActivity", "STATUS_CONNECTED_OK  ");

			} else {
				mHandler.sendEmptyMessage(17);
				Log.i("AcMotonDectActivity", " result:" + result);
			}
			super.onAuthorized(result);
		}

		public void onPermision(int permision) {
		}

		public void onConnected(int mode, String ip, int port) {
			Log.i("AcMotonDectActivity", "mode " + mode + " ip " + ip + " port " + port);
			super.onConnected(mode, ip, port);
		}

		public void onIOCtrlByManu(byte[] data) {
			// The bytes travel in the message bundle under the key "data", which case 20 reads.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		public void onIOCtrl(int type, byte[] data) {

			super.onIOCtrl(type, data);
		}

		public void onKeepliveResp(int result) {
			Log.i("AcMotonDectActivity", "onKeepliveResp " + result);
			super.onKeepliveResp(result);
		}
	}


	/**
	 * Creates the data source and channel only when they are missing, sets the device's UID, user
	 * and password on the channel, starts it, then shows the connecting dialog and starts the
	 * timeout.
	 */
	private void startConnect() {
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		startTimer();
	}

	/**
	 * Stops and releases the channel and clears the field; the data source object is kept.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * Asks the device for its current settings with command 0xA0200401 and no body; the reply
	 * arrives as message 20 and fills the screen.
	 */
	private void sendQueryReq() {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(0xA0200401, null, 2);
				byte[] tt = data_struct.serialize();
				Log.i("AcDevConfig", " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcDevConfig", "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Builds the settings JSON from the widgets: check boxes become 0 or 1, the sensitivity label
	 * maps back to 25, 50, 75 or 100, and the times come from the Start/Stop fields. The reply to
	 * command 0xA0200402 arrives as message 20.
	 */
	private void sendSettingReq(int SetScheduleTimeType) {
		//录像，邮件等设置。。。。
		SetLinkageRec = rbVideo.isChecked()?1:0;
		SetLinkageEmail = rbEmail.isChecked()?1:0;
		SetLinkageSnap = rbSnap.isChecked()?1:0;
		// If the label matches none of the four strings, SetSensitive keeps its previous value,
		// which is 0 before any submit.
		String sen = tvSens.getText().toString().trim();

		if (getText(R.string.txtow).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 25;
		} else if (getText(R.string.txtmid).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 50;
		} else if (getText(R.string.txthigh).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 75;
		} else if (getText(R.string.txtmax).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 100;
		}

		if (SettingChannel != null) {
			try {
				// The times are nested as their own object under EverydayScheduleTime, the same
				// layout the query reply is read from.
				JSONObject eJason = new JSONObject();
				eJason.put("StartHour", StartHour);
				eJason.put("StartMin", StartMin);
				eJason.put("StopHour", StopHour);
				eJason.put("StopMin", StopMin);
				JSONObject mJason = new JSONObject();
				mJason.put("Enable", SetEnable); //动侦测开关
				mJason.put("Sensitive", SetSensitive);
				mJason.put("LinkageRec", SetLinkageRec); //录像
				mJason.put("LinkageSnap", SetLinkageSnap); //抓图
				mJason.put("LinkageEmail", SetLinkageEmail); //发Email
				mJason.put("ScheduleTimeType", SetScheduleTimeType);
				mJason.put("EverydayScheduleTime", eJason);
				Log.i("AcMotonDectActivity", " JSONObject Data " + mJason.toString());
				TransParantData data_struct = new TransParantData(0xA0200402,
						mJason, 2);
				byte[] tt = data_struct.serialize();
				Log.i(tag, "2222222222");
				Log.i(tag, "StartHour" + StartHour
						+ "StartMin" + StartMin
						+ "StopHour" + StopHour
						+ "StopMin" + StopMin
						+ "Enable" + Enable
						+ "Sensitive" + Sensitive
						+ "LinkageRec" + LinkageRec
						+ "LinkageSnap" + LinkageSnap
						+ "LinkageEmail" + LinkageEmail
						+ "ScheduleTimeType" + ScheduleTimeType);
				Log.i("AcMotonDectActivity", " JSONObject Data " + mJason.toString());
				// The return code is only logged; success is judged from the device reply.
				int ret = SettingChannel.sendManuData(tt);
				Log.i("AcMotonDectActivity", " AcMotonDectActivity TotalSize:" + tt.length + " ret " + ret);
			} catch (Exception e) {
				// A JSON or send error is only logged, so the progress dialog stays up until the
				// timeout posts 19.
				Log.i("AcMotonDectActivity", "AcMotonDectActivity Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Pads the hour and minute to two digits: values above 9 go through %2d and smaller ones get a
	 * leading 0. For example, 8 and 5 give 08:05, and 14 and 30 give 14:30.
	 */
	private String getTimeFormat(int h, int m) {
		String htext, s;
		if (h > 9) {
			htext = String.format("%2d", h);
		} else {
			htext = "0" + h;
		}

		if (m > 9) {
			s = String.format("%2d", m);
		} else {
			s = "0" + m;
		}

		return htext + ":" + s;
	}
	/**
	 * Back goes through quit, so the channel is closed the same way as with the back arrow.
	 */
	@Override
	public void onBackPressed() {
		quit();
	}

	/**
	 * Cancels the heartbeat chain and sends the 0xB0000002 packet while the channel still exists,
	 * then closes the channel and timer before finishing. stop must come after the send because it
	 * sets the channel to null.
	 */
	private void quit() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(0xB0000002);
		stop();
		stoptimer();
		AcMotonDetect.this.finish();
	}
}
