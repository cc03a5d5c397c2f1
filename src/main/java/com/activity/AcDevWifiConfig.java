/*
 * Lets the user view and change one saved device's network settings over a GlnkChannel. onCreate
 * picks the device, and startConnect opens the channel. After a successful onAuthorized, mHandler
 * runs a chain of steps picked by funcsteps: 100 asks for the network settings, 101 asks for the
 * device's Wi-Fi list, and 103 sends the edited settings back. Replies come in through
 * onIOCtrlByManu as CMDRESPONSE messages, which ParaseDms decodes. The settings reply fills the
 * screen and moves the chain to step 101. A 30-second Timer raises a no-response dialog while
 * SettingStatus is still a connecting or request state, and each reply restarts a 25-second
 * heartbeat.
 */
package com.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.Custom_Pwd_Dialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 类名称：AcDevWifiConfig
 * 类描述：设备网络配置
 *
 ***/
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AcDevWifiConfig extends Activity {
	private final String TAG = getClass().getSimpleName();
	private ImageView ivback;
	private TextView tvok;
	private Switch sw_wifi;
	private ListView list_wifi;
	/**
	 * SSID the device is on now, taken from the settings reply; it marks the selected row in the
	 * list and is sent back unchanged when Wi-Fi is switched off.
	 */
	private String Essid = "";
	private TextView dev_wifi;
	private TextView dev_wifi_ip;
	private String dev_wifi_ipinfo = "";
	/**
	 * tt holds the Wi-Fi section and yy the wired details; the code always shows one and hides the
	 * other.
	 */
	private LinearLayout tt, yy;

	private TextView tvDHCP;
	private TextView tvIP;
	private TextView tvMask;
	private TextView tvGateWay;
	private TextView tvDNS;

	private RelativeLayout userinfo_tittlebar;
	private TextView title_center;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private EyeDeviceInfo mEyeDevice;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;

	/**
	 * Holds CONNECTING or CMDTIMEOUT while a request is pending; the timer task reads it from its
	 * own thread to decide whether to report no response.
	 */
	private int SettingStatus = -1;// 设置状态
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	/**
	 * Step selector read by the CMDTIMEOUT case: 100 gets the settings, 101 gets the Wi-Fi list,
	 * 103 sends the new Wi-Fi setting.
	 */
	private int funcsteps = 100;
	private MyWifiSSIDadapter adapter;
	private List<wifiparams> list_array_wifi = new ArrayList<wifiparams>();
	/**
	 * Settings object from the last settings reply; sendSettingWifi edits it and sends it back, so
	 * that reply must have arrived first.
	 */
	private JSONObject NetJson;
	private String setpwd = "";
	/**
	 * WifiEnable values; the literals 0 and 2 that sendSettingWifi writes match
	 * WIFI_STATUS_WIFI_CLOSED and WIFI_STATUS_OPEN_WITH_DHCP.
	 */
	private final int WIFI_STATUS_WIFI_CLOSED = 0;// 无线网络已关闭
	private final int WIFI_STATUS_OPEN_WITH_STATIC_IP = 1;// 无线网络开启，静态IP
	private final int WIFI_STATUS_OPEN_WITH_DHCP = 2;// 无线网络开启，自动获取IP
	/**
	 * Network the user last tapped in the list; sendSettingWifi reads its csEssid when the switch
	 * is on.
	 */
	private wifiparams setwifi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_dev_wifi_config);
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvok = (TextView) findViewById(R.id.title_confirm);
		tvok.setVisibility(View.INVISIBLE);
		sw_wifi = (Switch) findViewById(R.id.sw_wifi);
		list_wifi = (ListView) findViewById(R.id.list_wifi);
		dev_wifi = (TextView) findViewById(R.id.dev_wifi);
		dev_wifi_ip = (TextView) findViewById(R.id.dev_wifi_ip);
		tt = (LinearLayout) findViewById(R.id.tt);
		yy = (LinearLayout) findViewById(R.id.yy);

		tvDHCP = (TextView) findViewById(R.id.tvDHCP_status);
		tvIP = (TextView) findViewById(R.id.tvIP);
		tvMask = (TextView) findViewById(R.id.tvMask);
		tvGateWay = (TextView) findViewById(R.id.tvGateWay);
		tvDNS = (TextView) findViewById(R.id.tvDNS);

		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
		title_center = (TextView) findViewById(R.id.title_center);
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		//旧版界面
		if (GlobalUtil.theme == 1) {
			userinfo_tittlebar
					.setBackgroundResource(R.color.black_ash);
			dev_name.setTextColor(getResources().getColor(R.color.white));
			title_center.setTextColor(getResources().getColor(R.color.white));
			tvok.setTextColor(getResources().getColor(
					R.drawable.title_textcolor_selector_old));
			if(getString(R.string.app_name).equals("HIFOCUS HD")){
				ivback.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			}else {
				ivback.setBackgroundResource(R.drawable.title_back_selector_old);
			}
		}

		ivback.setOnClickListener(myclickListener);
		tvok.setOnClickListener(myclickListener);

		// Android also calls this when the reply handler uses setChecked and the state really
		// changes. Turning the switch on only shows the list; turning it off sets step 103 and
		// posts 18 (CMDTIMEOUT), so WifiEnable 0 goes out at once.
		sw_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tt.setVisibility(View.VISIBLE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					tt.setVisibility(View.GONE);
					funcsteps = 103;
					mHandler.sendEmptyMessage(18);
				}
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Index into the device manager's list, 0 when no extra is given; an index outside the
			// list makes get throw an exception.
			postion = extras.getInt("id");
		}

		mDeviceMgr = EyeDeviceManager.getInstance();
		assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);
		Log.e("AcAP", "网络配置" + mEyeDevice);
		// Stays disabled until the settings reply has filled the screen, where it is enabled
		// again.
		sw_wifi.setEnabled(false);
		funcsteps = 100;
		startConnect();
		dev_name.setText(mEyeDevice.getDeviceName());
		super.onCreate(savedInstanceState);
	}

	/************************************************** 网络设置相关 ******************************************/
	private int postion = 0;
	/**
	 * Message codes for mHandler; CMDTIMEOUT also serves as the "run the current step" signal, and
	 * the code posts it as the literal 18.
	 */
	private static final int CONNECTING = 16;
	private static final int CONNECTTIMEOUT = 17;
	private static final int CMDTIMEOUT = 18;
	private static final int CMDCONNECTTIMEOUT = 19;
	private static final int CMDRESPONSE = 20;

	private static final int HEARTBEAT = 24;

	private Runnable HeartBitRunnale = new Runnable()
	{
		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(HEARTBEAT);
		}
	};

	/**
	 * Created on the main thread, so every UI update below runs there, even when the message came
	 * from the Timer or channel callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CONNECTING: {
					SettingStatus = CONNECTING;
					MyProgressDialog.initMyProgressDialog(AcDevWifiConfig.this,
							getResources().getString(R.string.wait), getText(
									R.string.tips_connecting).toString(), false, false,
							null,true);
				}
				break;
				// Closes the channel, so nothing more can be sent until the activity is opened
				// again.
				case CMDCONNECTTIMEOUT: {
					MyProgressDialog.dismiss();
					stoptimer();
					stop();
					Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(
							AcDevWifiConfig.this,
							getText(R.string.tips_network_no_response)
									.toString(),getText(R.string.ok)
							.toString());
					Window window = dlg.getWindow();
					window.setWindowAnimations(R.style.setting_dailog_animstyle);
					dlg.show();
				}
				break;
				case CMDRESPONSE: {
					MyProgressDialog.dismiss();

					// 停止设置超时计时器
					stoptimer();

					// 重置心跳发包定时器
					removeCallbacks(HeartBitRunnale);
					// 开启心跳发包定时器
					postDelayed(HeartBitRunnale, 25000L);

					Bundle extra = msg.getData();
					byte[] data = extra.getByteArray("data");
					ParaseDms DmsData = new ParaseDms(data);
					// A non-zero error code shows a failure toast and skips the command handling
					// below.
					if (DmsData.getErrorCode() != 0) {
						Toast.makeText(
								AcDevWifiConfig.this,
								getText(R.string.tips_failed_operation).toString(),
								Toast.LENGTH_SHORT).show();
					} else if (DmsData.getCmd() == -1608514815) {// 获取网路设置 (DMS_NET_GET_NET_SP)
						NetJson = DmsData.getJSONObject();
						int EthEnable = -1;
						int EnableDHCP = -1;
						String ipV4 = "";
						String NetMask = "";
						String Gateway = "";
						String DNSServer = "";

						// The first missing key jumps to the catch, and the values not yet read
						// keep their defaults. For example, if "WifiInfo" is absent, EthEnable
						// stays -1, so the wired view is chosen, and EnableDHCP stays -1, so DHCP
						// shows On.
						try {
							String jj = NetJson.getString("WifiInfo");
							String ii = NetJson.getString("EthInfo");

							Log.i("DMS_NET_GET_NET_SP", "jj " + jj);
							Log.i("DMS_NET_GET_NET_SP", "ii " + ii);

							JSONArray json = new JSONArray(jj);
							JSONArray ison = new JSONArray(ii);

							// Only element 0 of each array is used; the address fields are strings
							// that hold JSON objects, so each one is parsed again.
							JSONObject ejson = (JSONObject) json.get(0);
							ejson.getInt("WifiEnable");// 获取wifii是否开启
							 Essid = ejson.getString("Essid");// 获取wifi名
							 JSONObject WifiIPJson = new JSONObject(((JSONObject) json
								.get(0)).getString("NetIpAddr"));
							  dev_wifi_ipinfo=WifiIPJson.getString("IpV4");

							JSONObject ijson = (JSONObject) ison.get(0);
							EthEnable = ijson.getInt("EthEnable");// 获取有线网络是否开启

							 Log.i("DMS_NET_GET_NET_SP", ipV4);

							JSONObject MaskJson = new JSONObject(((JSONObject) ison
									.get(0)).getString("NetMask"));
							JSONObject GatewayJson = new JSONObject(((JSONObject) ison
									.get(0)).getString("Gateway"));
							JSONObject DNSServerJson = new JSONObject(((JSONObject) ison
									.get(0)).getString("DNSServer"));
							JSONObject IPJson = new JSONObject(((JSONObject) ison
									.get(0)).getString("NetIpAddr"));

							ipV4 = IPJson.getString("IpV4");

							EnableDHCP = ijson.getInt("EnableDHCP");

							 Gateway = GatewayJson.getString("IpV4");
							 DNSServer = DNSServerJson.getString("IpV4");
							 NetMask = MaskJson.getString("IpV4");
						} catch (Exception e) {
							Log.i("DMS_NET_GET_NET_SP", e.getMessage());
						}

						dev_wifi.setText(Essid);
						dev_wifi_ip.setText(dev_wifi_ipinfo);

						// Any EthEnable other than 0 selects the wired view and unchecks the
						// switch; 0 selects the Wi-Fi view.
						if (EthEnable != 0) {//有线与无线是互斥的
							sw_wifi.setChecked(false);
							tt.setVisibility(View.GONE);
							yy.setVisibility(View.VISIBLE);
						} else {
							sw_wifi.setChecked(true);
							tt.setVisibility(View.VISIBLE);
							yy.setVisibility(View.GONE);
						}
						sw_wifi.setEnabled(true);

						if (EnableDHCP == 0) {
							tvDHCP.setText(R.string.txtOff);
						} else {
							tvDHCP.setText(R.string.txtOn);
						}

						tvMask.setText(NetMask);
						tvIP.setText(ipV4);
						tvDNS.setText(DNSServer);
						tvGateWay.setText(Gateway);

						// Chains to step 101, which asks for the Wi-Fi list.
						funcsteps = 101;
						mHandler.sendEmptyMessage(18);

					} else if (DmsData.getCmd() == -1608514813){// DMS_NET_GET_WIFI_LIST_SP
						// Rebuilds the list from the reply and makes a new adapter with the
						// current Essid; Security and nChannel are stored as 0.
						list_array_wifi.clear();
						JSONObject mjson = DmsData.getJSONObject();
						try {
							String obj = mjson.getString("wifilistInfo");
							JSONArray ejson = new JSONArray(obj);
							for(int i=0;i<ejson.length();i++){
								JSONObject json = ejson.getJSONObject(i);
								String ssid = json.getString("csEssid");
								int RSSI =  json.getInt("RSSI");
								String Mac = json.getString("Mac");
								json.getInt("nChannel");
								wifiparams p = new wifiparams(ssid,RSSI,Mac,0,0);
								list_array_wifi.add(p);
							}
							adapter = new MyWifiSSIDadapter(AcDevWifiConfig.this, list_array_wifi, Essid);
							list_wifi.setAdapter(adapter);
							list_wifi.setOnItemClickListener(lstclickListener);
							adapter.notifyDataSetChanged();
							Log.i("AcAP", "设备wifi列表大小："+list_array_wifi.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(DmsData.getCmd()==-1608514814){// DMS_NET_SET_NET_SP
						Toast.makeText(
								AcDevWifiConfig.this,
								getText(R.string.tips_sucessful_operation).toString(),
								Toast.LENGTH_SHORT).show();
						// The set reply ends the screen through quit, which stops the heartbeat
						// and closes the channel.
						quit();
					}
				}
				break;
				case CMDTIMEOUT: {
					SettingStatus = CMDTIMEOUT;
					// Step 100 starts no new timer, because the one started in startConnect still
					// covers the first request; steps 101 and 103 show the wait dialog and restart
					// the 30-second timer.
					if (funcsteps==100) {
						sendCmdReq(-1608514815);
						Log.i(TAG,"sendCmdReq(Command.DMS_NET_GET_NET_SP)");
					}else if(funcsteps==101){
						sendCmdReq(-1608514813);
						Log.i(TAG,"sendCmdReq(Command.DMS_NET_GET_WIFI_LIST_SP)");
						MyProgressDialog.initMyProgressDialog(AcDevWifiConfig.this,
								getResources().getString(R.string.wait), getText(R.string.tips_connecting)
										.toString(), false, false, null,true);
						startTimer();
					}
					else if(funcsteps==103){
						sendSettingWifi();
						MyProgressDialog.initMyProgressDialog(AcDevWifiConfig.this,
								getResources().getString(R.string.wait), getText(R.string.tips_connecting)
										.toString(), false, false, null,true);
						startTimer();
					}
				}
				break;
				case HEARTBEAT: {
					// Sends a keepalive and a command, then schedules the next beat, so heartbeats
					// repeat every 25 seconds until the callbacks are removed.
					sendHeartBeat(-1342177279);
					// 开启下一次heartbeat发包定时器
					postDelayed(HeartBitRunnale, 25000L);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 启动连接线程
	private void startConnect() {
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		SettingChannel.setMetaData(mEyeDevice.getUID(),
				mEyeDevice.getUser(), mEyeDevice.getPassword(),
				1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(CONNECTING);
		startTimer();
	}

	/**
	 * Setting the channel to null turns the later send methods into no-ops, because each one
	 * checks for null.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	// 定时器
	private void startTimer() {
		// Cancels any earlier timer first, so only one timeout is ever pending.
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (SettingStatus == CONNECTING || SettingStatus == CMDTIMEOUT
						|| SettingStatus == CONNECTTIMEOUT) {
					// 连接超时
					mHandler.sendEmptyMessage(CMDCONNECTTIMEOUT);
				}
			}
		};
		// Runs once after 30000 ms on the Timer's thread and only posts a message; all UI work
		// stays in mHandler.
		mTimer.schedule(mTimerTask, 30000);
		Log.i("AcDevWifiConfig", "startTimer  ");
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
		Log.i("AcDevWifiConfig", "stoptimer  ");
	}

	// 发送请求命令
	private void sendCmdReq(int cmd) {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(cmd, null,
						2);
				byte[] tt = data_struct.serialize();
				Log.i("AcDevWifiConfig", " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcDevWifiConfig", "Exception e " + e.getMessage());
			}
		}
	}

	// 发送设置wifi
	private void sendSettingWifi() {
		GlnkChannel channel = SettingChannel;
		try {
			if (channel != null) {
				int wifiswitch = 0;
				if (sw_wifi.isChecked()) {//网络切换
					wifiswitch = 2;
				}
				String jj = NetJson.getString("WifiInfo");
				JSONArray json = new JSONArray(jj);
				JSONObject ejson = (JSONObject) json.get(0);
				ejson.put("WifiEnable", wifiswitch);
				if(wifiswitch == 0){
					ejson.put("Essid", Essid);
				}else {
					ejson.put("Essid", setwifi.csEssid);
				}

				ejson.put("WebKey", setpwd);
				// Replaces the original WifiInfo string with the edited array object.
				NetJson.put("WifiInfo", json);

				// DMS_NET_SET_NET_SP
				TransParantData data_struct = new TransParantData(-1608514814,
						NetJson, 2);

				byte[] tt = data_struct.serialize();
				SettingChannel.sendManuData(tt);
				Log.i("DMS_NET_SET_NET_SP", "DMS_NET_SET_NET_SP");
			}
		} catch (Exception e) {
			Log.i("AcDevConfig", "Exception e " + e.getMessage());
		}
	}

	/**
	 * Sends a keepalive and then a command with the given code; does nothing once stop has cleared
	 * the channel.
	 */
	private void sendHeartBeat(int hcmd) {
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			sendCmdReq(hcmd);
			Log.i("AcDevWifiConfig", "SettingChannel send keepliveReq ");
		}
	}

	private View.OnClickListener myclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:// 返回页面
				quit();
				break;
			}
		}
	};

	/**
	 * Sends the final command before stop, because stop clears the channel and later sends would
	 * do nothing.
	 */
	private void quit() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(-1342177278);
		stop();
		stoptimer();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears all pending messages and heartbeat posts, so no handler step runs after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		stop();
		stoptimer();
		super.onDestroy();
	}

	/**
	 * Channel callbacks only post messages to mHandler; they touch no views themselves.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {
		@Override
		public void onAuthorized(int result) {
			// A result of 1 starts the step chain through CMDTIMEOUT; any other result posts
			// CONNECTTIMEOUT.
			if (result == 1) {
				mHandler.sendEmptyMessage(CMDTIMEOUT);
				Log.i(TAG, "连接成功");
			} else {
				mHandler.sendEmptyMessage(CONNECTTIMEOUT);
			}
			super.onAuthorized(result);
		}

		@Override
		public void onPermision(int permission) {
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			// Copies the raw reply bytes into a Bundle so the CMDRESPONSE case can decode them.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = CMDRESPONSE;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}
	}

	/**
	 * Shares list_array_wifi with the activity, so rows show whatever that list holds when the
	 * list is redrawn.
	 */
	public class MyWifiSSIDadapter extends BaseAdapter {
		private List<wifiparams> mData = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mcontext;
		private String ConnectSSID;
		
		public MyWifiSSIDadapter(Context ctx, List<wifiparams> data,String CurrSSID) {
			mcontext = ctx;
			mLayoutInflater = LayoutInflater.from(ctx);
			mData = data;
			ConnectSSID=CurrSSID;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			wifiparams setData = (wifiparams) getItem(position);
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.single_wifi_item, null);

				holder = new ViewHolder();

				holder.signal = (ImageView) convertView
						.findViewById(R.id.signal);
				holder.ssid = (TextView) convertView.findViewById(R.id.ssid);
				holder.select = (ImageView) convertView.findViewById(R.id.sel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null) {
				holder.ssid.setText(setData.csEssid);
				// RSSI picks one of four icons at 75, 50 and 25; for example, an RSSI of 60 fails
				// the first check and passes the second, so it gets set_icon_wifis1.
				if (setData.RSSI >= 75) {
					holder.signal.setImageResource(R.drawable.set_icon_wifis);
				} else if (setData.RSSI >= 50) {
					holder.signal.setImageResource(R.drawable.set_icon_wifis1);
				} else if (setData.RSSI >= 25) {
					holder.signal.setImageResource(R.drawable.set_icon_wifis2);
				} else {
					holder.signal.setImageResource(R.drawable.set_icon_wifis3);
				}
				
				// The check mark shows on rows whose SSID matches the device's current SSID,
				// ignoring case.
				if (setData.csEssid.equalsIgnoreCase(ConnectSSID)) {
					holder.select.setVisibility(View.VISIBLE);
				}else{
					holder.select.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView select;
			public ImageView signal;
			public TextView ssid;
		}
	}

	/**
	 * One scanned network from the Wi-Fi list reply; Security and nChannel are always built as 0
	 * here.
	 */
	public class wifiparams {
		 public String /*SSID*/ csEssid;
		 public int RSSI;
		 public String Mac;
		 public int Security;
		 public int nChannel;
		 
		 public wifiparams(String ssid,int rssi,String Mac,int Security,int nChannel) {
			 this.csEssid=ssid;
			 this.RSSI=rssi;
			 this.Mac=Mac;
			 this.Security=Security;
			 this.nChannel=nChannel;
		 }
	}

	private AdapterView.OnItemClickListener lstclickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Saves the tapped network and asks for its password. Confirming sets step 103 and
			// posts CMDTIMEOUT, which sends the new setting and restarts the timer.
			setwifi = list_array_wifi.get(position);
			Custom_Pwd_Dialog dlg = new Custom_Pwd_Dialog(
					AcDevWifiConfig.this,
					getText(R.string.txtSystemTips).toString());
			Custom_Pwd_Dialog.SetDialogListener(new Custom_Pwd_Dialog.PwdDialogListener() {
				@Override
				public void ok(String password) {
					setpwd=password;
					funcsteps=103;
					mHandler.sendEmptyMessage(CMDTIMEOUT);
				}
			});
			Window window = dlg.getWindow();
			window.setWindowAnimations(R.style.setting_dailog_animstyle);
			dlg.show();
		}
	};
}
