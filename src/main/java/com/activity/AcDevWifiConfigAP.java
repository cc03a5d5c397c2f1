/*
 * Configures a device's Wi-Fi over a Glnk channel and then registers the device once it reappears
 * on the network. onCreate opens the channel for ap_uid. Channel callbacks, timers and UI events
 * all post codes to mHandler, which uses funcsteps to decide what to send next: first the device's
 * network settings, then its list of visible networks, then the network the user picked and its
 * password. After the device confirms, netConnReceiver follows the phone's Wi-Fi changes and
 * starts the 100-second TimeCount, whose ticks run LAN searches and server lookups. When the
 * device is found, or the user accepts the timeout dialog, the device record is saved locally
 * and/or on the server and the app returns to AcMain. Static fields ap_uid, p2pid, remark and
 * ap_progress, plus finishCount and timeCount, carry the state between these stages.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.util.MyProgressDialog;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.SourceIdent;
import com.sydefen.comm.UpdataStatus;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.obvaLia.NewPushService;
import com.obvaLia.SoftInfo;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.Custom_Pwd_Dialog;
import com.ui.pack.MyDialog2;
import com.ui.pack.RoundProgressBar;
import com.util.ActivityManagerUtils;
import com.util.MyDialogAP;
import com.util.WifiAdmin;
import com.video.h264lt.GlobalUtil;
import com.view.AllViewSet;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.NetUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcDevWifiConfigAP extends Activity implements AllViewSet.viewCallBack,OnLanSearchListener {

	private ImageView ivback;
	private TextView tvok, tvMask, tvDHCP, tvIP, tvGateWay, tvDNS,
			dev_wifi, current_wifi;
	private String TAG = "AcDevWifiConfigAP";
	private Context mContext;
	private Switch sw_wifi;
	private ListView list_wifi;
	private WifiManager wm;
	/**
	 * Holds the "id" intent extra, which is passed back to AcApPreview when the user leaves
	 * through the back key or the back image.
	 */
	private int postion = 0;
	private AllViewSet mPadView;
	private LinearLayout tt, yy;
	private static final int ADDAP = 10;
	/**
	 * There is a single 30-second watchdog, made of this Timer and the task below it. startTimer
	 * replaces both, and stoptimer clears both.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * Holds the last connection status that mHandler applied (16 or 18). The watchdog task reads
	 * it on the Timer thread to decide whether to post the timeout message.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	/**
	 * Chooses what message 18 sends: 100 requests the device's network settings, 101 requests its
	 * Wi-Fi list, and 103 sends the chosen network. Any other value makes message 18 send nothing.
	 */
	private int funcsteps = 100;
	/**
	 * Comes from the "ap_uid" intent extra. Message 33 may overwrite it with the p2pid fetched
	 * from the server, and onSearched compares LAN search results against it.
	 */
	public static String ap_uid = "";
	/**
	 * The adapter is built on this same list instance, so clearing and refilling it in the list
	 * reply changes what the ListView shows.
	 */
	private List<wifiparams> list_array_wifi = new ArrayList<wifiparams>();
	private MyWifiSSIDadapter adapter;
	/**
	 * Holds the settings reply object. sendSettingWifi edits its WifiInfo entry and sends the
	 * whole object back, so the settings reply must arrive before step 103 is useful.
	 */
	private JSONObject NetJson;
	/**
	 * Holds the network the user chose. The list click sets it, and netConnReceiver later uses it
	 * to make the phone join that same network.
	 */
	private wifiparams setwifi;
	/**
	 * Holds the password typed in the password dialog. An empty value makes ChangeWiFi build an
	 * open-network configuration.
	 */
	private String setpwd = "";
	/**
	 * Holds the device's current SSID, read from the settings reply. The adapter marks the list
	 * row whose name matches it.
	 */
	private String Essid = "";
	private TextView ap_mode_state, ap_mode_state_tip;
	private RoundProgressBar mRoundProgressBar;
	private LinearLayout refresh_wifi_ll;
	private ImageView refresh_wifi_img;
	private final int WIFI_STATUS_WIFI_CLOSED = 0;
	private final int WIFI_STATUS_OPEN_WITH_STATIC_IP = 1;
	private final int WIFI_STATUS_OPEN_WITH_DHCP = 2;
	private Button ap_mode_add;
	/**
	 * Holds the "repeatAdd" extra. A value of 1 sends the final add through saveRecordById, and
	 * makes the timeout dialog's first button delete the record.
	 */
	private int repeatAdd = 0;
	private String setWifiName = "";
	public SharedPreferences settings;
	/**
	 * Set to 1 by netConnReceiver when the phone reports a connection, and to 0 otherwise.
	 */
	private int wifiStatu = 0;
	/**
	 * Records whether netConnReceiver is registered, so onPause only unregisters after onResume
	 * has registered it.
	 */
	boolean flag = false;
	/**
	 * Counts how many times the found-device branch in onTick, or finactivity, has run. The branch
	 * only acts while this is 0, so the add starts at most once.
	 */
	int timeCount = 0;
	public static String record = "";
	public static String shareFile = "sharefile";
	/**
	 * Shows configuration progress from 0 to 100, derived from the countdown. The values 0 and 100
	 * also decide what the ap_mode_add button does.
	 */
	public static int ap_progress = 0;
	/**
	 * Built in onCreate as a 100-second countdown that ticks once per second. netConnReceiver
	 * starts it after the phone rejoins the chosen network.
	 */
	private TimeCount time;
	public String domainName;
	public MyDialogAP dialog1;
	public static String p2pid = ""; 
	/**
	 * remark is filled only when ap_uid is longer than 11 characters. A non-empty remark selects
	 * the server lookup (message 33) and the addByGid path, and is sent to the server as the
	 * remark field.
	 */
	public static String remark = "";
	/**
	 * Increased once the delayed countdown start has been scheduled. The receiver schedules it
	 * only while this is 0, so repeated connect broadcasts cannot start the countdown twice.
	 */
	int postDelayedCount;
	public int isFinishThread = 0;
	long millisUntilFinished = 0;

	int addCount = 0;
	boolean addSucc = false;
	private int recLen = 0;
	Handler handler = new Handler();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// GlobalUtil.theme chooses between the two layouts, and both layouts must provide every
		// view id looked up below.
		if (GlobalUtil.theme == 2) {
			setContentView(R.layout.ac_dev_wifi_config_ap);
		} else {
			setContentView(R.layout.ac_dev_wifi_config_ap_old);
		}
		ActivityManagerUtils.getInstance().addActivity(this);
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvok = (TextView) findViewById(R.id.title_confirm);
		tvok.setVisibility(View.INVISIBLE);
		mContext = this;
		sw_wifi = (Switch) findViewById(R.id.sw_wifi);
		list_wifi = (ListView) findViewById(R.id.list_wifi);
		dev_wifi = (TextView) findViewById(R.id.dev_wifi);
		tt = (LinearLayout) findViewById(R.id.tt);
		yy = (LinearLayout) findViewById(R.id.yy);
		tvDHCP = (TextView) findViewById(R.id.tvDHCP_status);
		tvIP = (TextView) findViewById(R.id.tvIP);
		tvMask = (TextView) findViewById(R.id.tvMask);
		tvGateWay = (TextView) findViewById(R.id.tvGateWay);
		tvDNS = (TextView) findViewById(R.id.tvDNS);
		
		refresh_wifi_img = (ImageView) findViewById(R.id.refresh_wifi_img);
		refresh_wifi_ll = (LinearLayout) findViewById(R.id.refresh_wifi_ll);
		refresh_wifi_img.setOnClickListener(myclickListener);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		ap_mode_add = (Button) findViewById(R.id.ap_mode_add);
		ap_mode_add.setEnabled(false);
		current_wifi = (TextView) findViewById(R.id.current_wifi);
		postDelayedCount=0;

		ap_mode_state = (TextView) findViewById(R.id.ap_mode_state);
		ap_mode_state_tip = (TextView) findViewById(R.id.ap_mode_state_tip);

		// 当前的wifi名称
		wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on before the connection info is read, so the SSID shown belongs to
		// the current link.
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		String ssid = wm.getConnectionInfo().getSSID();
		// getSSID returns the name wrapped in double quotes when it can be read as text, so the
		// quotes are removed; for example "\"Home\"" becomes Home.
		if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		current_wifi.setText(ssid.trim());

		ivback.setOnClickListener(myclickListener);
		tvok.setOnClickListener(myclickListener);

		// Turning the switch on only shows the list again. Turning it off sets step 103 and posts
		// 18, which sends the current setwifi and setpwd to the device straight away.
		sw_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
			postion = extras.getInt("id");
		}
		// The multicast lock is created once and kept in a global field. It is not acquired here.
		if (GlobalUtil.lock == null) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			GlobalUtil.lock = wifiManager.createMulticastLock("test wifi");
		}
		// 初始化设备列表
		mDeviceMgr = EyeDeviceManager.getInstance();
		// loadStoreAll runs whatever the assertion says, so mDevices always comes from a freshly
		// loaded store.
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll(); 
		mDevices = mDeviceMgr.findAllAtList();
		ap_uid = getIntent().getStringExtra("ap_uid");
		p2pid = "";
		remark = "";
		// Example: a 12-character id is copied into remark, which later triggers the server p2pid
		// lookup. A 10-character id leaves remark empty, and only such ids can set finishCount in
		// onSearched.
		if(ap_uid.length()>11){
			remark=ap_uid;
		}
		record = getIntent().getStringExtra("record");
		repeatAdd = getIntent().getIntExtra("repeatAdd", 0);
		Log.i(TAG, " repeatAdd=" + repeatAdd);
		
		settings = getSharedPreferences(shareFile, Activity.MODE_APPEND);
		// With 100000 ms and a 1000 ms interval, onTick turns the remaining seconds into
		// ap_progress as 100 minus seconds left.
		time = new TimeCount(100000, 1000);

		Log.i(TAG, "onClick(View v) ==> postion=" + postion + " ap_uid="
				+ ap_uid);
		Log.i(TAG, "onCreate ==> ap_uid=" + ap_uid);

		// The switch stays disabled until the settings reply arrives. funcsteps is reset to 100 so
		// that the first authorization (message 18) requests the settings.
		sw_wifi.setEnabled(false);
		funcsteps = 100;
		startConnect();// 连接设备
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		dev_name.setText(ap_uid);

		super.onCreate(savedInstanceState);

	}

	// =========================连接设备================================
	private void startConnect() {
		// The listener and the channel are created only when missing, so a repeat call reuses
		// them. After start, authorization arrives through onAuthorized, which posts 18 and so
		// sends the first request.
		if (SettingDataSource == null)
			SettingDataSource = new MyGlnkSettingDataSource();
		if (SettingChannel == null)
			SettingChannel = new GlnkChannel(SettingDataSource);
		// 组件name，口令，设备类型，服务类型，did
		SettingChannel.setMetaData(ap_uid, "admin", "admin", 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		// 启动
		SettingChannel.start(); 
		mHandler.sendEmptyMessage(16);
		startTimer();
		Log.i("AcAP", "startConnect()后网络列表大小" + list_array_wifi.size());
	}

	// =========================断开设备=================================
	private void stop() {
		// The channel is stopped before it is released. Setting it to null turns every later
		// sendCmdReq, sendSettingWifi and sendHeartBeat call into a no-op.
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * Each request restarts the 30-second window. If no reply arrives by then (case 20 calls
	 * stoptimer), the task posts 19, and mHandler shows the timeout on the main thread. The task
	 * itself never touches views.
	 */
	private void startTimer() {
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if ((SettingStatus == 16) || (SettingStatus == 18))// 16表示连接开始，18表示验证通过
				{
					mHandler.sendEmptyMessage(19);
				}

				else if (SettingStatus == 17)// 17服务器返回验证拒绝
				{
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30 * 1000);
		Log.i("AcDevWifiConfigAP", "startTimer  ");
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
		Log.i("AcDevWifiConfigAP", "stoptimer  ");
	}

	// 返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Opens AcApPreview with the same id, ap_uid and repeatAdd, and cancels the countdown so
		// its ticks cannot restart searches after quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击了返回键
			Intent intentAp = new Intent(mContext, AcApPreview.class);
			intentAp.putExtra("ap_uid", ap_uid);
			intentAp.putExtra("id", postion);
			intentAp.putExtra("repeatAdd", repeatAdd);

			startActivity(intentAp);
			time.cancel();
			quit();
			Log.i(TAG, "按返回键 返回");

		}
		return super.onKeyDown(keyCode, event);
	}

	// ===============================发送命令=================================
	private void sendCmdReq(int cmd) {
		// Sends a command with no JSON body: the command code goes into TransParantData, which is
		// serialized and sent. Any failure is only logged.
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(cmd, null,
						2);
				// 将对象转成byte数组进行传输
				byte[] tt = data_struct.serialize();
				Log.i("AcDevWifiConfigAP", " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt); // 将命令发向设备端
			} catch (Exception e) {
				Log.i("AcDevWifiConfigAP", "Exception e " + e.getMessage());
			}
		}
	}

	// ===============================发送设置wifi命令========================
	private void sendSettingWifi() {
		// WifiInfo in the settings reply is a string that holds a JSON array. Only its first
		// element is edited, with WifiEnable set to 2 and the chosen Essid and WebKey. The parsed
		// array is then put back, and the whole NetJson is sent. A missing NetJson or setwifi ends
		// in the catch and is only logged.
		TransParantData data_struct;
		if (SettingChannel != null) {
			try {
				String jj = NetJson.getString("WifiInfo");
				JSONArray json = new JSONArray(jj);
				JSONObject ejson = (JSONObject) json.get(0);
				ejson.put("WifiEnable", 2);
				ejson.put("Essid", setwifi.csEssid);
				Log.i(TAG, "sendSettingWifi() ==> setwifi.csEssid="
						+ setwifi.csEssid);
				ejson.put("WebKey", setpwd);
				NetJson.put("WifiInfo", json);
				data_struct = new TransParantData(
						-1608514814, NetJson,
						2);// 将对象转成byte数组进行传输
				byte[] tt = data_struct.serialize();
				SettingChannel.sendManuData(tt); // 将命令发向设备端
				Log.i("DMS_NET_SET_NET_SP", "DMS_NET_SET_NET_SP "
						+ setwifi.csEssid);
			} catch (Exception e) {
				Log.i("AcDevConfig", "Exception e " + e.getMessage());
			}

		}
	}

	// 发送wifi命令
	private void sendwifi() {
		// The first entry whose name equals setWifiName is chosen. If no entry matches, the
		// earlier setwifi stays in place before step 103 is sent.
		Log.i("AcAP", "sendwifi设备wifi列表大小：" + list_array_wifi.size());
		for (int i = 0; i < list_array_wifi.size(); i++) {
			if (list_array_wifi.get(i).csEssid.equals(setWifiName)) {
				setwifi = list_array_wifi.get(i);
				Log.i("AcAP", "list_array_wifi.get(i):"
						+ list_array_wifi.get(i).csEssid);
				break;
			}
		}
		funcsteps = 103;
		mHandler.sendEmptyMessage(18);
	}

	// =========================== 发送心跳===============================
	private void sendHeartBeat(int hcmd) {
		// Sends the channel's keepalive and then the given command code. Without a channel,
		// nothing is sent.
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			sendCmdReq(hcmd);
			Log.i("AcDevWifiConfigAP", "SettingChannel send keepliveReq ");
		}
	}

	// =================================退出===============================
	private void quit() {
		// The order matters. The heartbeat loop is removed first so it cannot post again. The
		// final command goes out while the channel still exists, because stop() sets it to null.
		if (lanSearcher != null) {
			lanSearcher.release();
			lanSearcher = null;
		}
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(-1342177278);
		stop();
		stoptimer();
		finish();
	}

	/**
	 * Shuts down in the same order as quit, but does not release lanSearcher. It then opens
	 * SydeFenAdd in add mode 3 with this device's uid.
	 */
	private void quit2() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(-1342177278);
		stop();
		stoptimer();
		Intent intent2 = new Intent(this, SydeFenAdd.class);
		intent2.putExtra("comefrom", 0);
		intent2.putExtra("gengxin", false);
		intent2.putExtra("addMode", 3);
		intent2.putExtra("apconfig", 1);
		intent2.putExtra("uid", ap_uid);
		intent2.putExtra("bysearchLAN", ap_uid);
		startActivity(intent2);
		finish();
	}

	// ===============================事件===================================
	private AdapterView.OnItemClickListener lstclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen entry is stored before the dialog opens. The listener is set through the
			// dialog class, and its ok callback stores the password and runs step 103.
			setwifi = list_array_wifi.get(position);
			final Custom_Pwd_Dialog dlg = new Custom_Pwd_Dialog(
					AcDevWifiConfigAP.this, getText(R.string.ap_config_wifi_tip)
							.toString());
			Custom_Pwd_Dialog.SetDialogListener(new Custom_Pwd_Dialog.PwdDialogListener() {

				@Override
				public void ok(String pwd) {
					setpwd = pwd;
					funcsteps = 103;
					mHandler.sendEmptyMessage(18);
				}
			});
			Window window = dlg.getWindow();
			window.setWindowAnimations(R.style.setting_dailog_animstyle);
			dlg.show();

		}

	};
	private View.OnClickListener myclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				time.cancel();
				Intent intentAp = new Intent(mContext, AcApPreview.class);
				intentAp.putExtra("ap_uid", ap_uid);
				intentAp.putExtra("id", postion);
				intentAp.putExtra("repeatAdd", repeatAdd);
				startActivity(intentAp);
				quit();
				break;
			// ap_mode_add only receives this listener in onFinish. At progress 0 it posts 16,
			// which only resets SettingStatus. At 100 it hands over to SydeFenAdd through quit2.
			// Any other progress does nothing.
			case R.id.ap_mode_add:
				if (ap_progress == 0) {
					mHandler.sendEmptyMessage(16);
				} else if (ap_progress == 100) {
					quit2();
				}
				break;
			}

		}
	};

	// ==================心跳====================================
	private Runnable HeartBitRunnale = new Runnable() {
		// Each run posts 24, and case 24 posts this runnable again after 25 s. The result is a
		// heartbeat loop that lasts until removeCallbacks.
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};

	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message message) {
			switch (message.what) {
			case 16:// 连结开始
				SettingStatus = 16;
				Log.i(TAG, "配置进度========>458");
				break;

			case 18:
				SettingStatus = 18;
				// Only 100, 101 and 103 send anything. Steps 101 and 103 also show a progress
				// dialog and start the 30 s watchdog, and the reply in case 20 dismisses both.
				if (funcsteps == 100) {
					Log.i(TAG, "配置进度========>468");
					sendCmdReq(-1608514815);
				} else if (funcsteps == 101) {
					Log.i(TAG, "配置进度========>471");
					sendCmdReq(-1608514813);
					MyProgressDialog.initMyProgressDialog(
							AcDevWifiConfigAP.this,
							getResources().getString(R.string.wait),
							getText(R.string.ap_configing).toString(), false,
							false, null, true);
					startTimer();
				} else if (funcsteps == 103) {
					Log.i(TAG, "配置进度========>480");
					sendSettingWifi();
					MyProgressDialog.initMyProgressDialog(
							AcDevWifiConfigAP.this,
							getResources().getString(R.string.wait),
							getText(R.string.ap_configing).toString(), false,
							false, null, true);
					startTimer();
				}
				break;

			case 19:// 响应超时
				// The channel is stopped here, so after a timeout no further command can be sent
				// until a new channel is started.
				MyProgressDialog.dismiss();
				stoptimer();
				stop();
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(
						AcDevWifiConfigAP.this,
						getText(R.string.tips_network_no_response).toString(),
						getText(R.string.ok).toString());
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				break;

			case 24:// 心跳
				sendHeartBeat(-1342177279);
				postDelayed(HeartBitRunnale,
						25000);
				break;

			case 20:// 对方信令处理
				// Any reply cancels the watchdog and moves the next heartbeat 25 s ahead. A
				// non-zero error code stops handling of the reply after the failure toast.
				MyProgressDialog.dismiss();
				stoptimer();
				removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale,
						25000);
				Bundle extra = message.getData();
				byte[] data = extra.getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);

				if (DmsData.getErrorCode() != 0) {
					Toast.makeText(
							AcDevWifiConfigAP.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
					ap_progress = 0;
					break;
				}
				if (DmsData.getCmd() == -1608514815)// 得到配置设备wifi
				{
					NetJson = DmsData.getJSONObject();
					int EthEnable = -1;
					int EnableDHCP = -1;
					String ipV4 = "";
					String NetMask = "";
					String Gateway = "";
					String DNSServer = "";
					try {
						// EthInfo and WifiInfo are strings that hold arrays, and NetMask, Gateway,
						// DNSServer and NetIpAddr are strings that hold objects with an IpV4 key.
						// A missing key ends parsing at that point, and the later fields keep
						// their defaults of -1 or "".
						String jj = NetJson.getString("WifiInfo");
						String ii = NetJson.getString("EthInfo");
						Log.i("DMS_NET_GET_NET_SP", "jj " + jj);
						Log.i("DMS_NET_GET_NET_SP", "ii " + ii);

						JSONArray json = new JSONArray(jj);
						JSONArray ison = new JSONArray(ii);

						JSONObject ejson = (JSONObject) json.get(0);
						ejson.getInt("WifiEnable");

						Essid = ejson.getString("Essid");

						JSONObject ijson = (JSONObject) ison.get(0);
						EthEnable = ijson.getInt("EthEnable");

						JSONObject MaskJson = new JSONObject(
								((JSONObject) ison.get(0)).getString("NetMask"));
						JSONObject GatewayJson = new JSONObject(
								((JSONObject) ison.get(0))
										.getString("Gateway"));
						JSONObject DNSServerJson = new JSONObject(
								((JSONObject) ison.get(0))
										.getString("DNSServer"));
						JSONObject IPJson = new JSONObject(
								((JSONObject) ison.get(0))
										.getString("NetIpAddr"));

						ipV4 = IPJson.getString("IpV4");
						EnableDHCP = ijson.getInt("EnableDHCP");
						Gateway = GatewayJson.getString("IpV4");
						DNSServer = DNSServerJson.getString("IpV4");
						NetMask = MaskJson.getString("IpV4");
					}

					catch (Exception e) {
						Log.i(TAG, e.getMessage());
					}
					dev_wifi.setText(Essid);
					// Both branches do the same thing: the switch is checked and the network list
					// is shown whatever EthEnable is.
					if (EthEnable == 0) {
						sw_wifi.setChecked(true);
						tt.setVisibility(View.VISIBLE);
						yy.setVisibility(View.GONE);
					} else {
						sw_wifi.setChecked(true);
						tt.setVisibility(View.VISIBLE);
						yy.setVisibility(View.GONE);
					}

					// Only an explicit 0 reads as off. The default of -1, left when parsing
					// failed, shows on.
					if (EnableDHCP == 0) {
						tvDHCP.setText(R.string.txtOff);
					} else {
						tvDHCP.setText(R.string.txtOn);
					}
					tvMask.setText(NetMask);
					tvIP.setText(ipV4);
					tvDNS.setText(DNSServer);
					tvGateWay.setText(Gateway);

					// Receiving the settings moves to step 101, so the Wi-Fi list request follows
					// without any user action.
					funcsteps = 101;
					mHandler.sendEmptyMessage(18);
					Log.i(TAG, "配置进度========>561");
				} else if (DmsData.getCmd() == -1608514813)// 得到配置设备wifi列表
				{ 
					Log.i(TAG, "配置进度========>493");
					// The list is rebuilt on every list reply. Security and nChannel are stored as
					// 0, and a new adapter is attached that marks the device's current Essid.
					list_array_wifi.clear();
					JSONObject mjson = DmsData.getJSONObject();
					try {
						String obj = mjson.getString("wifilistInfo");
						JSONArray ejson = new JSONArray(obj);

						for (int i = 0; i < ejson.length(); i++) {
							JSONObject json = ejson.getJSONObject(i);
							String ssid = json.getString("csEssid");
							int RSSI = json.getInt("RSSI");
							String Mac = json.getString("Mac");
							json.getInt("nChannel");
							wifiparams p = new wifiparams(ssid, RSSI, Mac, 0,
									0);
							list_array_wifi.add(p);
						}
						adapter = new MyWifiSSIDadapter(AcDevWifiConfigAP.this,
								list_array_wifi, Essid);
						list_wifi.setAdapter(adapter);
						Log.i("AcAP", "DMS_NET_GET_WIFI_LIST_SP设备wifi列表大小："
								+ list_array_wifi.size());
						list_wifi.setOnItemClickListener(lstclickListener);
						adapter.notifyDataSetChanged();
						Log.i(TAG, "配置进度========>614");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (DmsData.getCmd() == -1608514814) {
					// Once the device confirms the new network, the list is hidden and the
					// progress view is shown. The next stage is driven by netConnReceiver when the
					// phone's Wi-Fi changes.
					Toast.makeText(AcDevWifiConfigAP.this,
							getText(R.string.tips_sucessful_operation)
									.toString(), Toast.LENGTH_SHORT).show();
					tt.setVisibility(View.GONE);
					mRoundProgressBar.setVisibility(View.VISIBLE);
					ap_mode_state.setVisibility(View.VISIBLE);
					ap_mode_state_tip.setVisibility(View.VISIBLE);

					ap_mode_state.setText(getResources().getString(
							R.string.ap_dev_config_wifi)
							+ "\"" + setwifi.csEssid + "\"");
					ap_mode_state_tip.setText(getResources().getString(
							R.string.ap_config_handle_wifi)
							+ "\""
							+ setwifi.csEssid
							+ "\""
							+ getResources().getString(
									R.string.ap_config_handle_wifi2));

				}
				break;

			case 33:// 从服务器获取p2pid
				// Only the part of ap_uid before the first dot is sent to the lookup page. For
				// example, "abc.x.y" sends "abc".
				String[] Domain = ap_uid.split("\\.");
				domainName = Domain[0];
				// The HTTP request runs on its own thread. When the page has the support tag,
				// p2pid is taken from the p2pid element and replaces ap_uid. onTick and the dialog
				// read both fields later.
				new Thread(new Runnable() {
					public void run() {
						String page = NetUtils.getHttp("http://devinfo.example/getdevinfo.aspx?name="
								+ Domain[0]);
						Log.e(TAG, "GETID 服务器地址http://devinfo.example/getdevinfo.aspx?name="
								+ Domain[0]);
						Log.e(TAG, "page.contains:"
								+ page.contains("<p2psupport>support</p2psupport>"));
						Log.i(TAG, " GETID 服务器获取p2pid中");
						if (page.contains("<p2psupport>support</p2psupport>")) {
							NetUtils.matchRegular(page,
									"<p2ptype>(\\d+)</p2ptype>");
							p2pid = NetUtils.matchRegular(page,
									"<p2pid>(.*?)</p2pid>");
							ap_uid = p2pid;
							Log.i(TAG, "GETID 服务器获取到p2pid = " + p2pid);
						}
					}
				}).start();
				break;

			}
			super.handleMessage(message);
		}
	};

	private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the NetworkInfo carried by the Wi-Fi state-change broadcast. The status line
			// shows the raw SSID returned by initShowConn.
			NetworkInfo aNetworkInfo = (NetworkInfo) intent.getExtras().get(
					"networkInfo");
			if (aNetworkInfo.isConnected()) {
				System.out.println("connecte");
				wifiStatu = 1;
				String m = (getString(R.string.ap_wifi_connected)
						+ initShowConn());
				current_wifi.setText(m);
				Log.i(TAG, "== 21热点消失，自动连接上其他wifi");
				Log.i(TAG, "== 21延时开始 postDelayedCount="+ postDelayedCount);

				// This only acts while the phone is on a network whose name is not 21 characters
				// long, and only before the delayed start has been scheduled. It asks the phone to
				// join setwifi and, once the phone is on setwifi, starts the countdown 3 s later.
				if (getConnectSSID().length() != 21 && ( postDelayedCount == 0)) {
					if (setwifi != null && setwifi.csEssid != null) {
						ChangeWiFi(setwifi.csEssid, setpwd);
					}
					if (setwifi != null) {
						if (getConnectSSID().equalsIgnoreCase(setwifi.csEssid)) {
							postDelayedCount++;
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Log.i(TAG,"延时中**************** ==> postDelayedCount="+ postDelayedCount);
									time.start();
									if (!remark.equals("")) {
										Log.i(TAG, " remark=" + remark);
										// With remark non-empty, the server p2pid lookup starts at
										// the same moment as the countdown.
										mHandler.sendEmptyMessage(33);
									}
								}
							}, 3000); 
						}
						
					}
					
				}

			} else {
				System.out.println("not connect");
				String m = getString(R.string.ap_wifi_connecting)
						+ initShowConn();
				current_wifi.setText(m);
				wifiStatu = 0;

			}
		}
	};

	@Override
	protected void onResume() {
		Log.i("AcAP", "onResume()");
		flag = true;
		// The receiver listens for Wi-Fi state changes only while the activity is in the
		// foreground.
		IntentFilter ins = new IntentFilter(
				"android.net.wifi.STATE_CHANGE");
		registerReceiver(netConnReceiver, ins);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (flag) {
			flag = false;
			unregisterReceiver(netConnReceiver);
		}
		super.onPause();

	}

	/**
	 * The countdown drives the final stage. Each tick maps the remaining time to progress, starts
	 * or releases LAN searches, and retries the p2pid lookup. When the device has been found, the
	 * first tick adds it.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {// 计时完毕时触发
			// When the 100 s run out, searching stops and the button becomes clickable at progress
			// 100, so a tap runs quit2. The timeout dialog appears only if the device was never
			// found.
			if (lanSearcher != null) {
				lanSearcher.release();
				lanSearcher = null;
			}
			ap_mode_add.setText(R.string.ap_mode_add);
			ap_mode_add.setTextColor(getResources().getColor(R.color.white2));
			ap_mode_add.setOnClickListener(myclickListener);
			ap_progress = 100;
			mRoundProgressBar.setProgress(ap_progress);
			ap_mode_add.setEnabled(true);
			ap_mode_add
					.setBackgroundResource(R.drawable.button_back_selector);
			ap_mode_state.setText(R.string.ap_config_timeout);
			ap_mode_state.setTextColor(getResources().getColor(R.color.red));
			if (finishCount != 100) {
				dialog();
			}
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			ap_mode_add.setClickable(false);
			ap_mode_add.setText(getString(R.string.ap_config_success) + " "
					+ millisUntilFinished / 1000 + "秒");
			// Integer division gives whole seconds left. For example, 71500 ms gives 71, so the
			// progress is 29.
			int pro = (int) (millisUntilFinished / 1000);
			ap_progress = 100 - pro;
			mRoundProgressBar.setProgress(ap_progress);
			Log.i(TAG, "计时开始 ==> ap_progress=" + ap_progress);

			// This branch runs the first time a tick sees the device as found, that is,
			// finishCount 100. A non-empty remark removes the old record and adds the device by
			// p2pid. Otherwise repeatAdd 1 registers it by ap_uid, and any other case returns home
			// with a toast.
			if ((finishCount == 100) && (timeCount == 0)) {
				timeCount++;
				if (!remark.equals("")) {
					EyeDeviceManager deviceMgr2 = EyeDeviceManager.getInstance();
					if (!deviceMgr2.isLoaded())
						deviceMgr2.loadStoreAll();
					deviceMgr2.removeDeviceInfo(record);
					deviceMgr2.updataDeviceList();
					Log.i(TAG, "finishCount=100 开始搜索");
					addByGid(p2pid);
				} else if (repeatAdd == 1) {
					saveRecordById();
				} else {
					Toast.makeText(AcDevWifiConfigAP.this,
							getResources().getString(R.string.devicesame_ap),
							Toast.LENGTH_SHORT).show();
					Intent intent6 = new Intent(AcDevWifiConfigAP.this,
							AcMain.class);
					startActivity(intent6);
					time.cancel();
					quit();
				}
			} else {
				// At progress 20, 30 and so on up to 90, a new LAN search replaces the previous
				// one.
				if ((ap_progress == 20) || (ap_progress == 30)
						|| (ap_progress == 40) || (ap_progress == 50)
						|| (ap_progress == 60) || (ap_progress == 70)
						|| (ap_progress == 80) || (ap_progress == 90)) {	
					if ((finishCount == 100) && (timeCount == 0)) {
						if (lanSearcher != null) {
							lanSearcher.release();
							lanSearcher = null;
						}
						time.cancel();
						timeCount++;
						Log.i(TAG, "222222222倒计时取消");
						quit();
						return;
					}
					if (lanSearcher != null) {
						lanSearcher.release();
					}
					lanSearcher = new LanSearchIndep(mContext,
							AcDevWifiConfigAP.this);
					lanSearcher.start();
					Log.i(TAG, "开始局域网搜索");
				}

				else if (ap_progress == 100) {
					Log.i(TAG, "配置超时");

				} else if (ap_progress == 28 || ap_progress == 38||ap_progress == 48||ap_progress == 58||ap_progress == 68||ap_progress == 78||ap_progress == 88||ap_progress == 98) {
					// 已经获取到p2pid不再走接口获取
					if (p2pid.equals("") && !remark.equals("")) {
						mHandler.sendEmptyMessage(33);
						Log.i(TAG, "如果获取服务器p2pid为空，再次获取");
					}
					if (lanSearcher != null) {
						lanSearcher.release();
						lanSearcher = null;
					}
					Log.i(TAG, "内网搜索释放");
				}
				ap_mode_add.setTextColor(getResources().getColor(R.color.black2));
			}
			
		}
	}

	/**
	 * The first and last characters are dropped on the assumption that they are the quotes. For
	 * example, "\"Cam\"" becomes Cam, and a null or 2-character SSID returns "unknown ssid".
	 */
	private String getConnectSSID() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		System.out.println("wifi信息：" + wifiInfo.toString());
		System.out.println("wifi名称：" + wifiInfo.getSSID());
		return wifiInfo.getSSID() != null && wifiInfo.getSSID().length() > 2
				? wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1).trim() : "unknown ssid";
	}

	// ========获取当前链接wifi信息========
	private WifiInfo getConnectedWifiInfo() {
		// Switches Wi-Fi on if it is off before returning the connection info.
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		return wm.getConnectionInfo();
	}

	public void addByGid(String p2pid) {
		addById(p2pid, false); 
	}

	// 判断该UID是否已被其他记录名使用
	private boolean isContainDeviceUID(String recordName, String gid) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		EyeDeviceInfo device;
		boolean temp = false;

		for (int i = 0; i < deviceList.size(); i++) {
			device = deviceList.get(i);
			if (device.getUID().equals(gid) && !device.getDeviceName().equals(recordName)) {
				temp = true;
				return temp;
			}
		}
		return temp;
	}

	// 设置信息不变的参数
	private EyeDeviceInfo setValuesToDeviceInfo(EyeDeviceInfo info) {
		// A null info is returned as null. Otherwise the fixed credentials, channel count and
		// version fields are filled in, UID is set to p2pid in both branches, and host is set to
		// remark when remark is non-empty.
		if (info == null) {
			info = null;
		} else {
			String user = "admin";
			String password = "admin";
			byte chanTotal = 0;
			info.setUser(user);
			info.setPassword(password);
			info.setChanTotal(chanTotal);
			info.setVeri(0);
			info.setVersion(0);
			String deviceID = "";
			String deviceInfo = "|" + deviceID + "||";
			info.setDeviceInfo(deviceInfo);
			if (remark.equals("")) {
				info.setUID(p2pid);
				info.setHost("");
				info.setPort(0);
			} else {
				String host = remark;
				int portNum = 0;
				info.setHost(host);
				info.setPort(portNum);
				info.setUID(p2pid);
			}

		}
		return info;
	}

	// 按ID添加设备
	private void addById(String p2pid, Boolean isTutk) {
		// A gid that another record already uses ends the flow with a toast and a return home. An
		// existing record under the same name only shows a toast and leaves the screen as it is.
		if (isContainDeviceUID(record, p2pid)) {
			Toast.makeText(AcDevWifiConfigAP.this,
					getResources().getString(R.string.devicesame_ap),
					Toast.LENGTH_SHORT).show();
			Intent intent6 = new Intent(AcDevWifiConfigAP.this, AcMain.class);
			startActivity(intent6);
			time.cancel();
			quit();
		} else {
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			assert (deviceMgr.isLoaded());
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
			if (info != null) {
				Toast.makeText(AcDevWifiConfigAP.this,
						getResources().getString(R.string.jilucfu),
						Toast.LENGTH_SHORT).show();
			} else {
				info = deviceMgr.createDeviceInfo(record);
				info = setValuesToDeviceInfo(info);
				info.setUID(p2pid);
				info.setServer(remark);
				// When the user is logged in, the server request runs on a worker thread because
				// newSaveRecord blocks on HTTP. Only the success path returns to the UI thread, to
				// refresh the list and leave.
				if (GlobalUtil.hasLogin) {
					Thread addThread = new Thread("Add Record...") {
						public void run() {
							if (newSaveRecord(record, remark, p2pid, isTutk)) {
								SharedPreferences.Editor editor = settings
										.edit();
								editor.putString("deviceName", record);
								editor.commit();
								mDeviceMgr.size();

								runOnUiThread(new Runnable() {
									public void run() {
										mDeviceMgr.updataDeviceList();
										SoftInfo.start();
										NewPushService.start(AcDevWifiConfigAP.this);
										UpdataStatus.updataStatus(null, 1);
										// 添加完成后跳转代码
										finactivity();
									}
								});

							} else {

								// After a failed server add the record is removed locally, so no
								// half-saved device stays behind.
								mDeviceMgr.removeDeviceInfo(record);

							}
						}
					};
					addThread.start();

				} else {
					EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(record);
					String deviceID = "";
					String deviceInfo = "|" + deviceID + "||";
					// The local deviceInfo takes the form "|<id>||" with "|+remark+" appended. For
					// example, remark "abc.def" gives "||||+abc.def+". isTutk adds "+Tutk" to the
					// static remark first.
					if (isTutk) {
						remark += "+Tutk";
					}
					if (remark == null || remark.trim().equals("")) {

					} else {
						deviceInfo += "|+" + remark + "+";
					}
					device.setDeviceInfo(deviceInfo);
					Log.i(TAG, "deviceInfo=" + deviceInfo + " server="
							+ info.getServer());
					deviceMgr.saveStore(record);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("deviceName", record);
					editor.commit();
					deviceMgr.updataDeviceList();
					deviceMgr.size();
					Toast.makeText(AcDevWifiConfigAP.this,
							getResources().getString(R.string.IDS_SAVE_RECORD),
							Toast.LENGTH_SHORT).show();
					// 添加完成后跳转代码
					finactivity();
				}
			}
		}
	}

	private boolean newSaveRecord(String recordName, String remark,
			String p2pid, Boolean isTutk) {
		boolean temp = false;
		String ipflag = MyHttp.encryption("0");
		// A 20-character p2pid counts as Tutk whatever the caller passed. Tutk adds "+Tutk" to
		// this local remark copy and sends ipflag 2 instead of 0.
		if (p2pid.length() == 20) {
			isTutk = true;
		}
		if (isTutk) {
			remark += "+Tutk";
			ipflag = MyHttp.encryption("2");
		}
		// An id shorter than 8 or longer than 30 characters is refused without a request. The
		// toast is posted to the UI thread because this runs on the add thread, and the method
		// returns false.
		if (p2pid.length() < 8 || p2pid.length() > 30) {
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.len_8_30);
			final String tip = errTip;
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(AcDevWifiConfigAP.this, tip, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			temp = newSaveRecord(recordName, remark, p2pid, isTutk, ipflag);
		}
		return temp;
	}

	/**
	 * Posts the encrypted fields to the account server and waits for the reply on the calling
	 * thread. The decrypted "re", "devid" and "comid" values decide what happens next.
	 */
	private boolean newSaveRecord(String recordName, String remark,
			String p2pid, Boolean isTutk, String ipflag) {
		settings = getSharedPreferences(shareFile,
				Activity.MODE_APPEND);
		Log.i(TAG, "newSaveRecord ==> remark=" + remark);

		String remarkAp = MyHttp.encryption(remark);
		String deviceNumEn = MyHttp.encryption(p2pid);
		String deviceNameEn = MyHttp.encryption(record);
		String userNameEn = MyHttp.encryption("admin");
		String passWordEn = MyHttp.encryption("admin");
		String deviceChanEn = MyHttp.encryption("0");
		String userId = MyHttp.encryption(settings.getString(
				EditorKey.LOGINACCOUNT, ""));

		String postinfo = String
				.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"remark\":\"%s\",\"ipflag\":\"%s\"}",
						userId, deviceNumEn, deviceNameEn, userNameEn,
						passWordEn, deviceChanEn, remarkAp, ipflag);
		addSucc = false;
		String result = NetUtils.postHttp("http://" + GlobalUtil.userURL + "/devadd.php", postinfo);
		Log.e(TAG, "域名添加==>搜索结果" + result);
		String[] s = new String[] { "re", "devid", "comid" };
		String[] resolve = MyHttp.parseJSONDecryption(result, s);
		// On code "1", devid becomes the deviceInfo. For example, devid 123 with remark r gives
		// "|123|||+r+". comid becomes the company id, the record is saved, and non-Tutk ids are
		// also registered with GlnkClient.
		if (resolve[0] != null && resolve[0].equals("1")) {
			String deviceID = resolve[1];
			String deviceInfo = "|" + deviceID + "|" + "|";
			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(recordName);
			if (!(remark == null || remark.trim().equals(""))) {
				deviceInfo += "|+" + remark + "+";
			}
			device.setDeviceInfo(deviceInfo);
			Log.i(TAG, "newSaveRecord ==> resolve[0]=" + resolve[0]
					+ " resolve[1]=" + resolve[1] + " deviceInfo=" + deviceInfo);
			device.setCompanyID(resolve[2]);
			mDeviceMgr.saveStore(recordName);
			addSucc = true;

			if (!isTutk) {
				GlnkClient.getInstance().addGID(p2pid);
			}
			Log.i(TAG, "超时添加域名设备成功");
		} else {
			String errTip = getResources().getString(R.string.add_dev_fail);
			// Each known failure code picks its own message. Unknown codes keep the generic add
			// failure text, which is shown through addDeviceHandel on the main thread.
			if (resolve[0] != null) {
				if (resolve[0].equals("-1")) {
					errTip = getResources().getString(R.string.com_err);
				}
				else if (resolve[0].equals("2")) {
					errTip = getResources().getString(R.string.add_dev_fail);
				}
				else if (resolve[0].equals("3")) {
					errTip = getResources().getString(R.string.par_err);
				}
				else if (resolve[0].equals("4")) {
					errTip = getResources().getString(R.string.dev_not_exist);
				} else if (resolve[0].equals("6")) {
					errTip = getResources().getString(R.string.devicesame);
				}
			}
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1, errTip));
			addSucc = false;

		}
		// Any failure removes the record created in addById, so a later attempt starts from a
		// clean name.
		if (addSucc == false) {
			mDeviceMgr.removeDeviceInfo(recordName);
		}

		return addSucc;
	}
 

	/**
	 * Besides returning home, this raises timeCount so the found-device branch in onTick cannot
	 * run again before quit finishes the activity.
	 */
	private void finactivity() {
		Intent intent = new Intent(AcDevWifiConfigAP.this, AcMain.class);
		startActivity(intent);
		if (lanSearcher != null) {
			lanSearcher.release();
			lanSearcher = null;
		}
		time.cancel();
		timeCount++;
		Log.i(TAG, "11111111倒计时取消");
		quit();
	}

	/**
	 * Registers the device under ap_uid rather than p2pid, using an asynchronous MyHttp post.
	 * Message 0 shows the progress dialog before the request starts. A user who is not logged in
	 * is sent straight home.
	 */
	private void saveRecordById() {
		if (GlobalUtil.hasLogin) {
			String deviceNum = MyHttp.encryption(ap_uid);
			String deviceName = MyHttp.encryption(record);
			String userName = MyHttp.encryption("admin");
			String passWord = MyHttp.encryption("admin");
			String deviceChan = MyHttp.encryption("0");
			String userId = MyHttp.encryption(settings.getString(
					EditorKey.LOGINACCOUNT, ""));
			String postinfo = String
					.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\"}",
							userId, deviceNum, deviceName, userName, passWord,
							deviceChan);
			Log.i(TAG, "添加到服务器: userId:" + userId + " deviceNum:" + deviceNum
					+ " userName:" + userName + " passWord:" + passWord
					+ " deviceChan:" + deviceChan);
			MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
				@Override
				public void onGetHttpResult(String result) { 
					String[] s = new String[] { "re", "devid", "comid" };
					String[] resolve = MyHttp.parseJSONDecryption(result, s);
					Log.i(TAG, "onGetHttpResult " + resolve[0]);
					// Codes "1" and "4" are both saved as success, and a missing record is
					// created. Only code "1" also registers ap_uid with GlnkClient.
					if (resolve[0] != null
							&& (resolve[0].equals("1") || resolve[0]
									.equals("4"))) {
						String deviceID = resolve[1];
						Log.i(TAG, "兼容LT添加设备  deviceID=" + deviceID);
						String deviceInfo = "|" + deviceID + "||";
						Log.i(TAG, "兼容LT添加设备  deviceInfo=" + deviceInfo);
						EyeDeviceInfo device = mDeviceMgr
								.getDeviceInfo(record);
						if (device == null) {
							device = mDeviceMgr.createDeviceInfo(record);
						}
						Log.i(TAG, "兼容LT添加设备  device=" + device);
						device.setDeviceInfo(deviceInfo);
						device.setCompanyID(resolve[2]);
						mDeviceMgr.saveStore(record);
						if (!resolve[0].equals("4")) {
							GlnkClient.getInstance().addGID(ap_uid);
						}

						EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
						deviceMgr.updataDeviceList();
						SoftInfo.start();
						NewPushService.start(AcDevWifiConfigAP.this);
						UpdataStatus.updataStatus(null, 1);
						MyProgressDialog.dismiss();
						finactivity();
					} else {
						String errTip = getResources().getString(R.string.add_dev_fail);
						if (resolve[0] != null) {
							if (resolve[0].equals("-1")) {
								errTip = getResources().getString(R.string.com_err);
							}
							else if (resolve[0].equals("2")) {
								errTip = getResources().getString(R.string.add_dev_fail);
							}
							else if (resolve[0].equals("3")) {
								errTip = getResources().getString(R.string.par_err);
							}
							else if (resolve[0].equals("4")) {
								errTip = getResources().getString(R.string.dev_not_exist);
							} else if (resolve[0].equals("6")) {
								errTip = getResources().getString(R.string.devicesame_ap);
								EyeDeviceManager dm = EyeDeviceManager.getInstance();
								if (!dm.isLoaded())
									dm.loadStoreAll();
								dm.removeDeviceInfo(record);
								dm.updataDeviceList();
								Toast.makeText(AcDevWifiConfigAP.this, errTip,
										Toast.LENGTH_SHORT).show();
								ap_progress = 0;
								time.cancel();
								finactivity();
								return;
							}
						}

						EyeDeviceManager dm = EyeDeviceManager.getInstance();
						if (!dm.isLoaded())
							dm.loadStoreAll();
						dm.removeDeviceInfo(record);
						dm.updataDeviceList();
						ap_progress = 0;
						time.cancel();
						if (lanSearcher != null) {
							lanSearcher.release();
							lanSearcher = null;
						}
						android.os.Message message = addDeviceHandel
								.obtainMessage(1,
										errTip);
						addDeviceHandel.sendMessage(message);

					}

				}
			};
			MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL,
					"/devadd.php", postinfo);
			addDeviceHandel.sendEmptyMessage(0);
			myHttp.startPost();
		}

		else {
			Intent intent6 = new Intent(AcDevWifiConfigAP.this, AcMain.class);
			startActivity(intent6);
			time.cancel();
			quit();
		}
	}

	/**
	 * Message 0 replaces any open progress dialog with the "adding" one. Message 1 closes it and
	 * shows the failure text passed in obj in a one-button dialog.
	 */
	final Handler addDeviceHandel = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						AcDevWifiConfigAP.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.add_dev_ing), false,
						false, null, true);
				MyProgressDialog.show();
				break;
			case 1:
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1ButtoonAP(AcDevWifiConfigAP.this, "",
						(String) message.obj, false,
						getResources().getString(R.string.sure));
				Log.i(TAG, "添加设备失败后，点确定");
				break;
			}
		}
	};

	/**
	 * The dialog cannot be cancelled, so one of its two buttons must be chosen. The
	 * ap_config_dialog_no button restarts the AP guide and deletes the record when repeatAdd is 1.
	 * The ap_config_dialog_yes button retries the same add decision that onTick makes.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AcDevWifiConfigAP.this);
		builder.setMessage(R.string.ap_config_timeout);

		builder.setPositiveButton(R.string.ap_config_dialog_no,

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (repeatAdd == 1) {
					EyeDeviceManager dm = EyeDeviceManager.getInstance();
					if (!dm.isLoaded())
						dm.loadStoreAll();
					dm.removeDeviceInfo(record);
					dm.updataDeviceList();
				}
				Intent intent6 = new Intent(AcDevWifiConfigAP.this,
						AcApGuideFirst.class);
				intent6.putExtra("add_mode", "ap");
				startActivity(intent6);
				quit();
			}
		});

		builder.setNegativeButton(R.string.ap_config_dialog_yes,

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Unlike onTick, the remark path here also needs p2pid. Without it only a toast
				// appears and the dialog closes.
				if (!remark.equals("")) {
					if (!p2pid.equals("")) {
						EyeDeviceManager deviceMgr2 = EyeDeviceManager.getInstance();
						if (!deviceMgr2.isLoaded())
							deviceMgr2.loadStoreAll();
						deviceMgr2.removeDeviceInfo(record);
						deviceMgr2.updataDeviceList();
						addByGid(p2pid);
					} else {
						Toast.makeText(AcDevWifiConfigAP.this,
								getText(R.string.p2pid_null).toString(),
								Toast.LENGTH_SHORT).show();
					}
				} else if (repeatAdd == 1) {
					saveRecordById();
				} else {
					Toast.makeText(AcDevWifiConfigAP.this,
							getResources().getString(R.string.devicesame_ap),
							Toast.LENGTH_SHORT).show();
					Intent intent6 = new Intent(AcDevWifiConfigAP.this,
							AcMain.class);
					startActivity(intent6);
					time.cancel();
					quit();
				}
			}
		});
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns the SSID as the system reports it, quotes included, for the status line.
	 */
	private String initShowConn() {
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo;

		mWifiInfo = mWifiManager.getConnectionInfo();
		String s = mWifiInfo.getSSID();
		return s;
	}

	/**
	 * Holds one network from the device's list reply. Security and nChannel are always constructed
	 * as 0 here.
	 */
	public class wifiparams {
		public String csEssid;
		public int RSSI;
		public String Mac;
		public int Security;
		public int nChannel;

		public wifiparams(String essid, int RSSI, String mac, int security,
				int nChannel) {
			this.csEssid = essid;
			this.RSSI = RSSI;
			this.Mac = mac;
			this.Security = security;
			this.nChannel = nChannel;
		}
	}

	/**
	 * Shares the activity's list, so notifyDataSetChanged reflects changes made to
	 * list_array_wifi.
	 */
	public class MyWifiSSIDadapter extends BaseAdapter {

		private List<wifiparams> mData = null;
		private LayoutInflater mLayoutInflater;
		private Context mcontext;
		private String ConnectSSID;

		public MyWifiSSIDadapter(Context ctx, List<wifiparams> data,
				String CurrSSID) {
			mcontext = ctx;
			mLayoutInflater = LayoutInflater.from(ctx);
			mData = data;
			ConnectSSID = CurrSSID;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			wifiparams setData = (wifiparams) this.getItem(position);

			// Rows are recycled through the ViewHolder stored in the view's tag, so the views are
			// looked up only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.single_wifi_item,
						null);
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
				// RSSI picks one of four icons at the bounds 75, 50 and 25. For example, RSSI 60
				// shows set_icon_wifis1 and RSSI 10 shows set_icon_wifis3.
				if (setData.RSSI >= 75) {

					holder.signal
							.setImageResource(R.drawable.set_icon_wifis);
				} else if (setData.RSSI >= 50) {
					holder.signal
							.setImageResource(R.drawable.set_icon_wifis1);
				} else if (setData.RSSI >= 25) {
					holder.signal
							.setImageResource(R.drawable.set_icon_wifis2);
				} else {

					holder.signal
							.setImageResource(R.drawable.set_icon_wifis3);
				}

				// The check mark uses a case-insensitive match against the device's current SSID,
				// not the phone's.
				if (setData.csEssid.equalsIgnoreCase(ConnectSSID)) {
					holder.select.setVisibility(View.VISIBLE);
				} else {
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
	 * Channel callbacks only post to mHandler. Because mHandler was created on the main thread,
	 * parsing and view updates run there.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onAuthorized(int result) {
			// A result of 1 posts 18, which sends whatever request funcsteps selects. Any other
			// result posts 17.
			if (result == 1)// 验证通过
			{

				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);// 验证不通过
			}
			super.onAuthorized(result);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			// The raw reply bytes travel in the bundle under "data", where case 20 reads them.
			Bundle b = new Bundle();
			b.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(b);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		@Override
		public void onPermision(int per) {

		}
	} 

	/**
	 * None of the view callback methods below do anything in this activity.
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
	public void onButtonStatue(boolean isAudio, boolean isTalk, int TalkImageVisib, boolean isRecord) {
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
	public void onSetViewNums(int selectedViewNum) {
	}

	@Override
	public void onVODstreamOut() {
	}

	@Override
	public void onIsNewSDK() {
	}

	@Override
	public void onSigleClick() {

	}

	/**
	 * Collect every LAN search hit. The set removes duplicate gids, and onSearchFinish copies them
	 * into UIDArray.
	 */
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
	private Set<String> gidset = new HashSet<String>();

	@Override
	public void onSearchFinish() {
		for (String gid : gidset) {
			 UIDArray.add(gid);
		}

	}

	@Override
	public void onSearched2(String gid, String ip) {
		
	}

	/**
	 * finishCount becomes 100 once the LAN search finds this device. onTick and onFinish read it
	 * to decide between adding the device and showing the timeout.
	 */
	public int finishCount = 0;
	public LanSearchIndep lanSearcher = null;
	private List<String> UIDArray = new ArrayList<String>();

	@Override
	public void onSearched(String gid, String ip) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("gid", gid);
		m.put("ip", ip);
		list0.add(m);
		gidset.add(gid);
		// A hit counts only when its gid equals ap_uid and ap_uid is exactly 10 characters long.
		if (ap_uid.equals(gid) && (ap_uid.length() == 10)) {
			finishCount = 100;
		}
	}

	/**
	 * The scan result only affects logging: the network is added whether or not it was seen. An
	 * empty password builds the type-1 configuration, any other password the type-3 one. The
	 * method returns true only when addNetwork succeeds.
	 */
	private boolean ChangeWiFi(String mDevAP, String mDevAPPwd) {
		boolean blRet = false;

		GLog.D(TAG, "Change WiFi = " + mDevAP);
		WifiAdmin m = new WifiAdmin(this);
		boolean blScan = false;
		m.startScan();
		for (String ssid : m.getWifiListsSSID()) {
			if (ssid.equals(mDevAP)) {
				blScan = true;
				break;
			}
		}

		if (!blScan) {
			GLog.D(TAG, "Can not scan the SSID");
		}
		WifiConfiguration WifiConfiguration = null;
		if (mDevAPPwd.length() == 0) {
			WifiConfiguration = m.CreateWifiInfo(mDevAP, "", 1);
		} else {
			WifiConfiguration = m.CreateWifiInfo(mDevAP, mDevAPPwd, 3);
		}

		if (WifiConfiguration != null) {
			m.openWifi();
			if (!m.addNetwork(WifiConfiguration, true)) {
				GLog.D(TAG, "Can not ADD the SSID");

			} else {
				GLog.D(TAG, "Change WiFi success");
				blRet = true;
			}
		} else {
			GLog.D(TAG, "WiFiAdmin err");
		}

		return blRet;
	}

}
