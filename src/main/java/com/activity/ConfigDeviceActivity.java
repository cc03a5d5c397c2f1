/*
 * Walks the user through putting a camera-type device on the phone's WiFi network, then hands the
 * device's id to the add-device screen. Step 2 checks the SSID and password, and step 3 plays them
 * as multi-tone audio while a recognizer listens for the reply. A reply that decodes as
 * SSID/password data starts a native smart-connection session and repeated LAN searches. Any other
 * reply is treated as a device id. LAN search results are compared with a baseline taken at
 * startup and with the stored device list, so that only newly appearing, not yet stored ids lead
 * to the add screen. stopWaveSmartlink tears all of this down and bumps configCount, and most
 * result paths ignore input once configCount is non-zero.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.mediatek.elian.ElianNative;
import com.briviren.ismsx.R;
import com.util.WifiUtils;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import voice.SSIDWiFiInfo;
import voice.WiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * Acts as its own LAN search listener, so onSearched and onSearchFinish receive callbacks from
 * both the startup searcher and the configuration-phase searcher.
 */
public class ConfigDeviceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener ,OnLanSearchListener{
	private Context mContext;
	private EditText mEdtSsid;
	private EditText mEdtPwd;
	private View step1layout;
	private View step2layout;
	private View step3layout;
	private View nextstepLayout;
	private View nextstep;
	private RelativeLayout ssid_rl;
	private View back;
	private final String TAG = ConfigDeviceActivity.class.getSimpleName();
	private ElianNative mIoTManagerNative = null;
	private int howStep = 1;
	private LanSearchIndep mLanSearcher;
	private LanSearchIndep mLanSearcherOnCreate;
	/**
	 * Stays 0 while the startup baseline search runs; onSearchFinish raises it once, and after
	 * that every discovered id is judged against the baseline.
	 */
	int firstLanSearch = 0;
	/**
	 * Duration passed to LanSearchIndep.start, together with 1000, for the startup search;
	 * mLanSearchTime copies it for the later searches.
	 */
	private int mLanSearchOnCreateTime = 8000;
	private int mLanSearchTime = mLanSearchOnCreateTime;
	/**
	 * UIDs already in the user's stored device list, filled by checkMyListExistGid.
	 */
	Set<String> myListExistGids =new HashSet<String>();
	/**
	 * Ids seen on the LAN during the startup search, before any configuration started.
	 */
	Set<String> netWorkExistGids =new HashSet<String>();
	/**
	 * Ids first seen after the baseline search finished, i.e. candidates for the freshly
	 * configured device.
	 */
	Set<String> netWorkUpdateGids =new HashSet<String>();
	VoiceRecognizer recognizer;
	private ListView mLsvUids;// 配置成功UID列表
	private static final int MSG_RECG_TEXT = 1;
	private static final int MSG_RECG_START = 2;
    private TextView uid_config_suc_tip;//配置成功标题提示
	private ConfigResultAdapter mConfigResultAdapter;
	Handler handler;
	VoicePlayer player;
	String data="";
	/**
	 * Raised by every stopWaveSmartlink call; the voice handler, the delayed smart-connection
	 * start and FINDITSUC only act while it is 0, so the first stop makes the session one-shot.
	 */
	int configCount=0;
	private ConnectionChangeReceiver myReceiver;        //接收者对象
    /**
     * True only while myReceiver is registered, so onPause and onDestroy unregister it at most
     * once per registration.
     */
    boolean flag = false;	
    private IntentFilter filter;
	
	static{
		// Loads the native recognition library when the class is initialized, before initVoice
		// creates the VoiceRecognizer.
		System.loadLibrary("voiceRecog");
	}
    boolean searchSuc=false;//是否搜索到设备
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "GlobalUtil.theme = "+GlobalUtil.theme);
		if(GlobalUtil.theme == 2){
			setContentView(R.layout.activity_configdevice);
		}else{
			setContentView(R.layout.activity_configdevice_old);
		}
		// Must follow setContentView because it looks up R.id.regtext; it also creates the player
		// and recognizer that step2toStep3 uses.
		initVoice();
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		nextstep = (TextView) findViewById(R.id.nextstep);
		Log.i(TAG, "22222");
		nextstep.setOnClickListener(this);
		step1layout=findViewById(R.id.step1layout);
		step2layout=findViewById(R.id.step2layout);
		step3layout=findViewById(R.id.step3layout);
		nextstepLayout=findViewById(R.id.nextstepLayout);
		ssid_rl = (RelativeLayout) findViewById(R.id.ssid_rl);
        mEdtPwd = (EditText) findViewById(R.id.edit_pass);
        mEdtSsid = (EditText)findViewById(R.id.id_edit_ssid);
        uid_config_suc_tip=(TextView) findViewById(R.id.uid_config_suc_tip);
        mLsvUids=(ListView) findViewById(R.id.uid_config_suc_list);
		mLsvUids.setOnItemClickListener(this);
		mConfigResultAdapter = new ConfigResultAdapter(mContext);
		mLsvUids.setAdapter(mConfigResultAdapter);
		mEdtSsid.setText(getConnectSSID());
		ssid_rl.setOnClickListener(this);
		mEdtSsid.setOnClickListener(this);
		// Takes the stored-device snapshot and starts the baseline search right away, so later
		// comparisons have something to compare against.
		checkMyListExistGid();
		startLanSearchOnCreate();
		// An "id" extra of 3 skips straight to step 2; only the other path calls
		// ElianNative.LoadLib here.
		if(getIntent().getIntExtra("id", 0)==3){
			step1layout.setVisibility(View.GONE);
			step2layout.setVisibility(View.VISIBLE);
			howStep = 2;
			step1toStep2();
		}else{
			ElianNative.LoadLib();
		}
	}
	@Override
	public void onClick(View v) {
		//打开wifi设置
		if (v.getId() == R.id.ssid_rl) {
			Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");  
		    startActivity(wifiSettingsIntent);  
		}else if (v.getId() == R.id.id_edit_ssid) {
			Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");  
		    startActivity(wifiSettingsIntent);  
		}else if (v.getId() == R.id.back) {
			stopWaveSmartlink();
			finish();
		}else if (v.getId() == R.id.nextstep) {
			// With an "id" extra of 2, the next button opens the sound-wave instructions instead
			// of advancing the steps.
			if(getIntent().getIntExtra("id", 0)==2){
				//打开声波配网说明
				Intent intent= new Intent (this, SoundwaveInstructionsAcitity.class);
				startActivity(intent);
			}else{
				if(step1layout.getVisibility()==View.VISIBLE){
					//第一步点击下一步进入第二步
					step1layout.setVisibility(View.GONE);
					step2layout.setVisibility(View.VISIBLE);
					howStep = 2;
					step1toStep2();
				}else if(step2layout.getVisibility()==View.VISIBLE){
					//第二步点击下一步开始声波配网
					if(!mEdtSsid.getText().toString().equals("unknown ssid")){
						
						//添加5g判断
						List<ScanResult> wifiListInfo = null;
						// Rejects the network if any scan entry with the same SSID reports a
						// frequency that WifiUtils.is5GHz accepts.
						wifiListInfo = WifiUtils.getInstance(this).getWifiListInfo();
						Log.i(TAG, "当前wifi = "+mEdtSsid.getText());
						for(int i = 0; i < wifiListInfo.size(); i++) {
							Log.i(TAG, i+" ： SSID = "+wifiListInfo.get(i).SSID);
							if(mEdtSsid.getText().toString().equals(wifiListInfo.get(i).SSID)){
								Log.i(TAG, "当前wifi ==> frequency = "+wifiListInfo.get(i).frequency);
								boolean is5gHz = WifiUtils.is5GHz(wifiListInfo.get(i).frequency);
								if(is5gHz){
									mEdtPwd.setError(getString(R.string.wifi_surpport_no));
									mEdtPwd.requestFocus();
									return;
								}
							}
						}
						
						// The empty check uses the untrimmed text, so a field of only spaces
						// passes here and is then caught by the length check.
						if ("".equals(mEdtPwd.getText().toString())) {
							mEdtPwd.setError(getString(R.string.tips_all_field_can_not_empty));
							mEdtPwd.requestFocus();
							return;
						} else if (mEdtPwd.getText().toString().trim().length()<8) {
							mEdtPwd.setError(getString(R.string.config_pwd_erro));
							mEdtPwd.requestFocus();
							return;
						}
						
					step2toStep3();	
					}else{
						mEdtPwd.setError(getString(R.string.not_at_wifi));
						mEdtPwd.requestFocus();
					}			
				}
			}
		}
	}
	private void step2toStep3(){
		// The recognizer is started before the tones play, so the device's audio reply can be
		// heard; on an empty SSID it is left running while the screen stays on step 2.
		recognizer.start();
		String ssid = mEdtSsid.getText().toString().trim();
		if(ssid==null||ssid.length()<1){
			Toast.makeText(mContext, R.string.error_ssid, 0).show();
			return;
		}
		String pwd = mEdtPwd.getText().toString().trim();
		// Encodes the trimmed SSID and password and plays them over the shared frequency table,
		// then switches the UI to the waiting step 3.
		player.play(DataEncoder.encodeSSIDWiFi(ssid,pwd), 1, 1000);
		step2layout.setVisibility(View.GONE);
		step3layout.setVisibility(View.VISIBLE);
		nextstepLayout.setVisibility(View.GONE);
		howStep = 3;
	}
	private void step1toStep2(){
	}
	/*
	 * 获取当前连接网络的SSID
	 */
	private String getConnectSSID() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
	    System.out.println("wifi信息："+wifiInfo.toString()); 
	    System.out.println("wifi名称："+wifiInfo.getSSID()); 
	    String ssid = "unknown ssid";
	    // Strips the surrounding quotes that WifiInfo.getSSID adds, e.g. "\"Home\"" becomes Home;
	    // names of 2 characters or fewer fall back to the sentinel.
	    if(wifiInfo.getSSID()!=null&&wifiInfo.getSSID()!=null&&wifiInfo.getSSID().length()>2){
	    	ssid = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1).trim();
	    }
		return ssid;
	}

	private WifiInfo getConnectedWifiInfo() {
		// Turns WiFi on when it is disabled, then returns the current connection info.
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		return wm.getConnectionInfo();

	}
	/*
	 * convert int to IP address, just like "192.168.1.22"
	 */
	private String intToIp(int i) {
		// Reads the int as little-endian bytes: 0x1601A8C0 gives 192.168.1.22.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	//获取当前list列表gid
	public void checkMyListExistGid(){
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		// Only non-blank UIDs are added, so devices without an id never mask a discovered one.
		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		for (int i = 0; i < deviceList.size(); ++i) {
			EyeDeviceInfo device = deviceList.get(i);
			if(device.getUID()!=null&&!device.getUID().trim().equals("")){
			myListExistGids.add(device.getUID());
			}
		}
	}
	private void startLanSearchOnCreate() {
		// Baseline search; its results go into netWorkExistGids because firstLanSearch is still 0.
		mLanSearcherOnCreate = new LanSearchIndep(this, this);
		mLanSearcherOnCreate.start(mLanSearchOnCreateTime, 1000);
	}
	private void startLanSearch() {
		// Resets the finish counter that onSearchFinish uses for its ten-round limit.
		count = 0;
		mLanSearcher = new LanSearchIndep(this, this);
		mLanSearcher.start(mLanSearchTime, 1000);
	}
	@Override
	public void onSearchFinish() {
        // The first finish always belongs to the baseline search, so it is stopped, released and
        // the phase switches to detecting new ids.
        if(firstLanSearch==0){
        	if(mLanSearcherOnCreate!=null){
				mLanSearcherOnCreate.stop();
				mLanSearcherOnCreate.release();
				mLanSearcherOnCreate = null;
        	}
			firstLanSearch++;
			Log.i(TAG, "mLanSearcherOnCreate ==> search finish");
		}else{
		count++;
		// After 10 configuration-phase rounds, counted since startLanSearch last reset count, the
		// timeout path runs even if the 180 s timer has not fired.
		if(count>=10){
			mHandler.sendEmptyMessage(CONFIG_AIRKEY_TIMEOUT);
		}else{
			// Once a new id exists, searching is not restarted, because a FINDITSUC message is
			// already pending.
			if(netWorkUpdateGids.size()>0){
				
			}else{
				if(mLanSearcher==null){
					mLanSearcher = new LanSearchIndep(this, this);
				}
				// Restarts the same searcher for another round; it is recreated only if
				// setProcess(false) has released it.
				mLanSearcher.start(mLanSearchTime, 1000);
			}
		}
		Log.i(TAG, "mLanSearcher ==> search finish");
		}
	}
	@Override
	public void onSearched(String gid,String ip) {
		// During the baseline phase every id is recorded as pre-existing; afterwards only ids
		// missing from the baseline count as new.
		if(firstLanSearch==0){
			netWorkExistGids.add(gid);
		}else{
		if(netWorkExistGids.contains(gid)){
		}else{
			netWorkUpdateGids.add(gid);
		}
		if(netWorkUpdateGids.size()>0){
			// Each new discovery posts FINDITSUC after 3 s; the first one handled calls
			// setProcess(false), which clears the remaining copies.
			mHandler.sendEmptyMessageDelayed(FINDITSUC,3000);
			Log.i(TAG, "netWorkUpdateGids.size()= "+netWorkUpdateGids.size());
		}
		}
	}
	private void haveAdd(){
		
		String title = getResources().getText(R.string.message).toString();
		String configtimeout = getResources().getText(
				R.string.haveadd).toString();
		
		// Non-cancelable notice that the device is already added; confirming reloads the stored
		// devices if needed, refreshes the list and returns to AcMain.
		AlertDialog.Builder d = new AlertDialog.Builder(ConfigDeviceActivity.this)
				.setTitle(title).setMessage(configtimeout)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										ConfigDeviceActivity.this,
										AcMain.class);
								EyeDeviceManager deviceMgr = EyeDeviceManager
										.getInstance();
								if (!deviceMgr.isLoaded()) {
									deviceMgr.loadStoreAll();
								}
								deviceMgr.updataDeviceList();
								startActivity(intent);
								finish();
							}
						}).setCancelable(false);
		d.show();
	}
	private final int CONFIG_AIRKEY_TIMEOUT = 1;
	private final int START_LANSEARCH = 3;
	private final int CONFIG_STOP = 4;
	private final int SHOW_MASSAGE =5;
	/**
	 * Kept apart from mHandler because setProcess(false) clears every mHandler message; a
	 * CONFIG_STOP queued here survives that clearing.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CONFIG_STOP:
				// StopSmartConnection runs on a new worker thread, and any exception it throws is
				// only printed.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if(mIoTManagerNative!=null){
								mIoTManagerNative.StopSmartConnection();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				t.start();
				break;
				case SHOW_MASSAGE :
					Toast.makeText(ConfigDeviceActivity.this,(String)msg.obj, 1).show();
				break;
			}
			};
	};
	private void setProcess(boolean isStart) {
		Log.d(TAG, "start airKey " + isStart);
		if (isStart) {
			// LAN searching begins 2 s later, and the whole attempt times out after 180000 ms,
			// i.e. 3 minutes.
			mHandler.sendEmptyMessageDelayed(START_LANSEARCH, 2000); // 加点延迟
			mHandler.sendEmptyMessageDelayed(CONFIG_AIRKEY_TIMEOUT, 180000);
		} else {
			// Drops every pending mHandler message, including the timeout and any queued
			// FINDITSUC, then stops and releases the configuration-phase searcher.
			mHandler.removeCallbacksAndMessages(null);
			if (mLanSearcher != null) {
				mLanSearcher.stop();
				mLanSearcher.release();
				mLanSearcher = null;
			}
		}
	}
	private final int TEST = 7;
	private final int FINDITSUC = 8;
	private final int FINISHBUT = 9;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Failure path: stops the search and the native session, puts the UI back on step 2
			// and offers the retry dialog.
			case CONFIG_AIRKEY_TIMEOUT:
				System.out.println("CONFIG_AIRKEY_TIMEOUT ()");
				setProcess(false);
				mHandler2.sendEmptyMessage(CONFIG_STOP);
				step1layout.setVisibility(View.GONE);
				step2layout.setVisibility(View.VISIBLE);
				step3layout.setVisibility(View.GONE);
				nextstepLayout.setVisibility(View.VISIBLE);
				configFailDialog();
				break;
			case START_LANSEARCH:
				startLanSearch();
				break;
			// Success path for the LAN route: resets the UI, stops configuration, then decides
			// where a new id leads.
			case (FINDITSUC):
				step1layout.setVisibility(View.GONE);
				step2layout.setVisibility(View.VISIBLE);
				step3layout.setVisibility(View.GONE);
				nextstepLayout.setVisibility(View.VISIBLE);
				nextstep.setVisibility(View.GONE);
				mHandler2.sendEmptyMessage(CONFIG_STOP);
				mConfigResultAdapter.gids.clear();
				setProcess(false);
				Log.i(TAG, "clear()之后 netWorkUpdateGids.size()="+netWorkUpdateGids.size());
				// Does nothing further once any stop has happened, so a late search result cannot
				// reopen screens.
				if(configCount!=0){
				}else{
				if(netWorkUpdateGids.size()>0){
					System.out.println("netWorkUpdateGids:"+netWorkUpdateGids);
				} else {
					break;
				}
				// 产生比较产品结果集
				Set<String> finalShowGids = new HashSet<String>();
				for(String gid: netWorkUpdateGids){
					if(!myListExistGids.contains(gid)){
						finalShowGids.add(gid);
					}
				}
				Log.i(TAG, "finalShowGids.size()="+finalShowGids.size());
				if(finalShowGids.size()<1){
					stopWaveSmartlink();
					haveAdd();
				}else if (finalShowGids.size()>0){
					Intent intent2 = new Intent(ConfigDeviceActivity.this,SydeFenAdd.class);
					intent2.putExtra("comefrom", 0);
					intent2.putExtra("gengxin", false);
					intent2.putExtra("addMode", 2);
					intent2.putExtra("configwifi", true);
					String uid="";
					// The loop keeps the last id in the set's iteration order, so only one id is
					// passed on when several are new.
					for (String gid : finalShowGids) {
						uid=gid;
					}
					intent2.putExtra("wifibackid", uid);
					stopWaveSmartlink();
					startActivity(intent2);
					finish();
				} else {
					mConfigResultAdapter.gids.clear();
					for (String gid : finalShowGids) {
						mConfigResultAdapter.gids.add(gid);
					}
					mLsvUids.setVisibility(View.VISIBLE);
					uid_config_suc_tip.setVisibility(View.VISIBLE);
					mConfigResultAdapter.notifyDataSetChanged();

				}
				}
				
				
				
				break;
			case (FINISHBUT):
				setProcess(false);
				mHandler2.sendEmptyMessage(CONFIG_STOP);
				Toast.makeText(ConfigDeviceActivity.this,
						getResources().getString(R.string.finishsearchbut), 1).show();
				break;
			}
			};
	};
    public void configFailDialog() {
		View view = View.inflate(this, R.layout.configfail_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		// The shown dialog is the styled Dialog holding the inflated view; the builder only
		// receives the view.
		final Dialog mDialog = new Dialog(this,R.style.dialog);
		      
		mDialog.setContentView(view); 
		mDialog.setCanceledOnTouchOutside(false); // 不能通过点击外部来关闭对话框
		mDialog.show();
		View yes = view.findViewById(R.id.tryagain);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry replays the same encoded credentials; the UI stays on step 2, where the
				// timeout path left it.
				player.play(DataEncoder.encodeSSIDWiFi(mEdtSsid.getText().toString().trim(),mEdtPwd.getText().toString().trim()), 1, 1000);
				mDialog.dismiss();
			}
		});
		View no = view.findViewById(R.id.tryqrcodeadd);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Alternative route: refreshes stored devices, opens the AP guide with add_mode
				// "ap" and ends this session.
				Intent intent = new Intent(mContext, AcApGuideFirst.class);
		        intent.putExtra("add_mode", "ap");
				EyeDeviceManager deviceMgr = EyeDeviceManager
						.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				deviceMgr.updataDeviceList();
				startActivity(intent);
				mDialog.dismiss();
				stopWaveSmartlink();
				finish();
				
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the add screen for the clicked id, removes that id from the list and finishes once
		// no ids remain.
		if(mConfigResultAdapter!=null&&!mConfigResultAdapter.gids.get(0).equals("")){
			Intent intent2 = new Intent(this,SydeFenAdd.class);
            intent2.putExtra("comefrom", 0);
			intent2.putExtra("gengxin", false);
			intent2.putExtra("addMode", 2);
			intent2.putExtra("configwifi", true);
			intent2.putExtra("wifibackid", mConfigResultAdapter.getItem(position).toString());
			startActivity(intent2);
			mConfigResultAdapter.gids.remove(mConfigResultAdapter.getItem(position));
			stopWaveSmartlink();
			if(mConfigResultAdapter.gids.size()<1){
				finish();
			}
		}
	}
	@Override
	protected void onRestart() {
		Log.i(TAG, " onRestart()  ==> ");
		
		super.onRestart();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//注册广播
		flag = true;
		// Registering here and unregistering in onPause limits connectivity updates to the time
		// the screen is visible.
		registerReceiver();
		if(mConfigResultAdapter!=null&&mConfigResultAdapter.gids.size()>0){
			mConfigResultAdapter.notifyDataSetChanged();
		}
		mEdtSsid = (EditText)findViewById(R.id.id_edit_ssid);
		// Refreshes the SSID after the user returns from the system WiFi settings opened by the
		// SSID field.
		mEdtSsid.setText(getConnectSSID());
	}
	@Override
	protected void onPause() {
		if(flag){
			flag = false;
	        //销毁广播
	        unregisterReceiver(myReceiver);
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Covers the case where onDestroy runs while the receiver is still registered; the tone
		// generator is released here because it lives as long as the activity.
		if(flag){
			flag = false;
	        unregisterReceiver(myReceiver);
		}
		stopWaveSmartlink();
		toneGenerator.release();
		super.onDestroy();
	}
	/**
	 * Central teardown: stops the native session and LAN searches, clears both handlers' queues,
	 * stops the player and recognizer, and marks the session as stopped.
	 */
	private void stopWaveSmartlink(){
		mHandler2.sendEmptyMessage(CONFIG_STOP);//停止配网
		setProcess(false);
		mHandler.removeCallbacksAndMessages(null);
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		if(mLanSearcherOnCreate!=null){
			mLanSearcherOnCreate.stop();
			mLanSearcherOnCreate.release();
			mLanSearcherOnCreate = null;
			Log.i(TAG, "mLanSearcherOnCreate.stop();");
		}
		if(player!=null){
			player.stop();
			Log.i(TAG, "player.stop();");
		}
		if(recognizer!=null){
			recognizer.stop();
		}
		Log.i(TAG, "removeCallbacksAndMessages");
		// Every call increments this, so any stop, including the back button, disables later voice
		// and search results.
		configCount++;
	}
	class ConfigResultAdapter extends BaseAdapter {
		public List<String> gids;

		public ConfigResultAdapter(Context context) {
			this.context = context;
			gids = new ArrayList<String>();
			// Builds the inflater from the activity's mContext rather than the constructor
			// argument; in this activity both are the same object.
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		private LayoutInflater mLayoutInflater;
		private Context context;

		@Override
		public int getCount() {
			return gids.size();
		}

		@Override
		public Object getItem(int position) {
			return gids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemGidHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its TextView in the
			// tag for reuse.
			if (convertView == null) {
				holder = new ItemGidHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.item_activity_airkeyconfig_gid, null);
				holder.txtGid = (TextView) convertView
						.findViewById(R.id.uidtext);
				convertView.setTag(holder);
			} else {
				holder = (ItemGidHolder) convertView.getTag();
			}
			holder.txtGid.setText(getItem(position).toString());
			return convertView;
		}
	}
	class ItemGidHolder {
		TextView txtGid;
	}
	

	@Override
	public void onSearched2(String gid,String ip) {
		
	}
	
	public void autoSetAudioVolumn() {
		//设置媒体音量
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to 80% of its maximum, e.g. max 15 gives 12, so the played tones
        // are loud enough for the device.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (0.8 * max), 0);
	}
	/*声波配网上报数据判断*/
	int count;
	public void initVoice(){
		TextView recognisedTextView = (TextView) findViewById(R.id.regtext);
		handler = new MyHandler(recognisedTextView);
		autoSetAudioVolumn();
		// Player and recognizer share one table of 19 tones: 4000, 4150, … up to 4000 + 18 × 150 =
		// 6700 Hz.
		int[] freqs = new int[19];
		int baseFreq = 4000;
		for(int i=0;i<freqs.length;i++){
			freqs[i] = i * 150 + baseFreq;
		}
		player = new VoicePlayer();
		player.setFreqs(freqs);
		
		// The recognizer samples at 44100 Hz and must use the same frequencies as the player to
		// decode replies.
		recognizer = new VoiceRecognizer(44100);
		recognizer.setFreqs(freqs);
		recognizer.setListener(new VoiceRecognizerListener() {

			@Override
			public void onRecognizeStart(float _soundTime) {
				handler.sendMessage(handler.obtainMessage(MSG_RECG_START));

			}


			@Override
			public void onRecognizeEnd(float _soundTime,int _result,String _hexData) {
				// A result of 0 means decoding succeeded; otherwise data keeps its previous value,
				// and that value is still sent to the handler.
				if(_result==0){
					byte[] hexData = _hexData.getBytes();
					int infoType = DataDecoder.decodeInfoType(hexData);
					// Info type 3 is plain text, 1 is SSID and password, 0 is MAC and password,
					// and anything else becomes a fixed unknown-data text.
					if(infoType==3){
						data = DataDecoder.decodeString(_result, hexData);
					}else if(infoType==1){
						SSIDWiFiInfo wifi = DataDecoder.decodeSSIDWiFi(_result, hexData);
						data="ssid:"+wifi.ssid+",pwd:"+wifi.pwd;
					}else if(infoType==0){
						WiFiInfo wifi = DataDecoder.decodeWiFi(_result, hexData);
						data = "mac:"+wifi.mac+",pwd:"+wifi.pwd;
					}else{
						data = "未知数据";
					}
				}
				handler.sendMessage(handler.obtainMessage(MSG_RECG_TEXT,data));
			}
		});
	}
	class MyHandler extends Handler {
		
		private TextView mRecognisedTextView;

		public MyHandler(TextView _textView) {
			mRecognisedTextView = _textView;
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MSG_RECG_TEXT){
			// Recognized text is used only before the first stop, so one reply cannot trigger two
			// flows.
			if(configCount==0){
				final String s = (String) msg.obj;
				Log.i(TAG, "声波反馈信息="+s);
				mRecognisedTextView.setText(s);
				if(s!=null&&s.length()>0){
					Log.i(TAG, "toneGenerator前");
					toneGenerator.startTone(24);
					// Takes up to the first four characters: "ssid:Home,pwd:12345678" gives
					// "ssid", which marks SSID/password data rather than a device id.
					final String ss = s.length() >= 4 ? s.substring(0, 4) : s;
					Log.i(TAG, "截取后的值是"+ss+" firstLanSearch="+firstLanSearch);
					if(ss.equals("ssid")){//如果正常返回WiFi名称和密码
					}else{
						// 产生比较产品结果集
						Set<String> finalShowWaveGids = new HashSet<String>();
						// Any other non-empty text is taken as a device id; an id already in the
						// stored list leads to the already-added dialog.
						if(!myListExistGids.contains(s)){
							finalShowWaveGids.add(s);
						}
						Log.i(TAG, "finalShowWaveGids.size()="+finalShowWaveGids.size());
						if(finalShowWaveGids.size()<1){
							configCount++;
							stopWaveSmartlink();
							haveAdd();
						}else if (finalShowWaveGids.size()>0){
							Intent intent2 = new Intent(ConfigDeviceActivity.this,SydeFenAdd.class);
							intent2.putExtra("comefrom", 0);
							intent2.putExtra("gengxin", false);
							intent2.putExtra("addMode", 2);
							intent2.putExtra("wifibackid", s);
							mConfigResultAdapter.gids.clear();
							stopWaveSmartlink();
							startActivity(intent2);
							finish();
						}
					}
					Log.i(TAG, "延时十秒声波配置没有响应"+" ");
					// Runs on a fresh Handler that stopWaveSmartlink cannot clear, which is why
					// the runnable checks configCount again after the 10 s delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.i(TAG, "开始智能联机");

							if (ss.equals("ssid")) {
								if(configCount==0){
								byte special = 0;
								String mode = "RUNTOP";
								if (mIoTManagerNative == null) {
									mIoTManagerNative = new ElianNative();
								}
								// Starts the native smart connection with the current SSID and
								// password, then begins LAN searching and the 3-minute timeout
								// through setProcess(true).
								mIoTManagerNative.InitSmartConnection(null, 1, 1);
								mIoTManagerNative.StartSmartConnection(mEdtSsid.getText().toString().trim(), mEdtPwd.getText()
										.toString().trim(), mode, special);
								setProcess(true);
								}
							}
						}
					}, 10000);
				}
			}
		    }else if(msg.what==MSG_RECG_START){
				mRecognisedTextView.setText("声波识别中......");
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Created with the activity and released only in onDestroy; the voice handler uses it to sound
	 * a tone when a reply arrives.
	 */
	ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
	boolean firstSearchFinish = true;
	/*动态注册该receiver接收网络连接变化的广播*/
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//MOBILE网络
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//WIFI网络

            // Large-screen devices refresh only on a WiFi connection; other devices also refresh
            // when mobile data is connected, and both branches read the SSID the same way.
            if(isPad(mContext)){//平板只在wifi连接时更新SSID
            	Log.i(TAG, "平板");
                if (wifiNetInfo.isConnected()) {//WIFI网络
                    mEdtSsid.setText(getConnectSSID());
                }
            }else{//手机有移动数据网络或者wifi时更新SSID
            	Log.i(TAG, "手机");
                if (wifiNetInfo.isConnected() || (mobNetInfo != null && mobNetInfo.isConnected())) {
                    if(mobNetInfo != null && mobNetInfo.isConnected()){
                    	mEdtSsid.setText(getConnectSSID());
                    }else if(wifiNetInfo.isConnected()){
                    	mEdtSsid.setText(getConnectSSID());
                    }
                }
            }
        }
    }
    private void registerReceiver(){
        //创建接收者对象
		filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, filter);
    }
    //判断是否属于pad设备
    public static boolean isPad(Context context) {
        // Masks the screen-size bits of screenLayout; LARGE and XLARGE count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
