/*
 * Runs a LAN device search inside a dialog, lists the device UIDs it finds, and adds the device
 * whose UID matches the one from the AP Wi-Fi setup screen. WlanSearchDevicesUseLib starts a
 * LanSearchIndep, shows a MyDialogAP and arms a 15-second timer. The search callbacks collect IDs
 * into gidset, and onSearchFinish copies them into UIDArray and posts REFRESH to the handler,
 * which feeds the adapter. The adapter's getView scans the list for AcDevWifiConfigAP.ap_uid and,
 * on the first match, stores the device locally, on the server, or both, then opens AcMain. The
 * counters dialogApCount and addCount, shared across getView calls, make that add step run once.
 */
package com.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.activity.AcDevWifiConfigAP;
import com.activity.SydeFenAdd;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.UpdataStatus;
import com.briviren.ismsx.R;
import com.obvaLia.NewPushService;
import com.obvaLia.SoftInfo;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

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

/**
 * Serves as the dialog's button and row callback (OnStopClick, OnClickItem) and as the listener
 * that receives each search hit and the end of each search pass.
 */
public class AddDeviceDialogApCheckStatu implements MyDialogAP.DialogCallBack,OnLanSearchListener {
	private static final String TAG = AddDeviceDialogApCheckStatu.class.getSimpleName();
	/**
	 * Codes for handler messages. Within this class only REFRESH is posted, and the ADDDEV and
	 * RESEARCH cases do nothing.
	 */
	private static final int REFRESH = 5;//刷新
	private static final int ADDDEV = 8;//添加设备
	private static final int SERVERREULT = 9;
	private static final int SEARCHSFAIL = 10;//搜索失败
	private static final int ADDDEVICE = 11;//添加设备
	private static final int SHOWPOPUWINDOW = 13;//显示PopWindow
	private static final int RESEARCH = 6;//重搜索

	/**
	 * Count shown in the dialog title after a stop. It is copied from gidset.size() on every
	 * REFRESH that is handled.
	 */
	private int UID_NUM = 0;
	/**
	 * Unique UIDs in the order they were first merged. The adapter receives this same list object,
	 * and row positions index into it.
	 */
	private List<String> UIDArray = new ArrayList<String>();//搜索到的UID
	private Context mContext;
	public LanSearchIndep lanSearcher=null;
	public static String shareFile = "sharefile";
	public SharedPreferences settings;

	
	
	/**
	 * One map per onSearched callback, holding "gid" and "ip". A device reported twice gets two
	 * entries here.
	 */
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
	private Timer timer;
	/**
	 * startSearch decides what the dialog button does. stopSearch, once set, keeps REFRESH and
	 * ADDDEVICE from touching the adapter.
	 */
	private boolean startSearch;private boolean stopSearch;
	private Set<String> gidset = new HashSet<String>();// 去掉重复设备ID 
	private PopAdapterAP adapter;
	public MyDialogAP dialog1;
	private LinkedList<EyeDeviceInfo> mDatas;
	String p2pid;
	/**
	 * dialogApCount and addCount start at 0, and getView only adds a device while they are 0.
	 * finishCount becomes 100 when an add path finishes.
	 */
	int dialogApCount = 0;
	int addCount = 0;
	public int finishCount = 0;
	/**
	 * Each call builds a new searcher and reloads the stored devices. The adapter, the dialog and
	 * its cancel listener are created only on the first call. Because assert is off unless
	 * enabled, loadStoreAll runs whether or not the store reports loaded.
	 */
	public void WlanSearchDevicesUseLib(Context context) {
		mContext = context;
		lanSearcher = new LanSearchIndep(mContext,this);
		startSearch = true;
		stopSearch = false;
		mDeviceMgr = EyeDeviceManager.getInstance();// 获取设备管理器
		assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		// The start result is only logged. Search hits arrive later through onSearched and
		// onSearchFinish.
		int ret = lanSearcher.start();
		System.out.println("lanSearcher.start: "+ret);
		if (adapter == null) {
			adapter = new PopAdapterAP(mContext);
		}

		if (dialog1 == null) {
			dialog1 = new MyDialogAP(mContext, R.style.MyDialog, this);
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// 为Dialog取消按钮添加事件
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog stops the timer and sets stopSearch, so late REFRESH
					// messages leave the list alone. The searcher is released and set to null, so
					// OnStopClick will build a new one.
					if (timer != null) {
						timer.cancel();
					}
					stopSearch = true;
					Log.e(TAG, "search cancel");
					if(lanSearcher != null){
						lanSearcher.release();
						lanSearcher =null;
						Log.i(TAG, "lanSearcher.release();");
					}
				}
			});
		}
		dialog1.show();
		dialog1.setAdapter(adapter);
		dialog1.setButtonText(mContext.getString(R.string.stop_search));
		dialog1.setBarVisibility(View.VISIBLE);

		// Cancels any earlier timer so that only one release is pending.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// After 15 * 1000 ms the searcher is released on the Timer's thread. The dialog's bar and
		// button are not changed here.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "15秒后 重新搜索");
				if(lanSearcher != null){
					lanSearcher.release();
					lanSearcher =null;
				}
			}
		}, 15 * 1000);
		
		
	}

	/**
	 * Both are set by WlanSearchDevicesUseLib, and the server callbacks in getView use mDeviceMgr,
	 * so that method must run first.
	 */
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * Returns true only when a stored device has UID gid under a different name. For example, a
	 * stored ("cam1", UID "X") with recordName "cam2" and gid "X" gives true, while recordName
	 * "cam1" or no UID match gives false. It reads a fresh list from the manager, not the cached
	 * mDevices.
	 */
	private boolean isContainDeviceUID(String recordName,String gid){
		boolean result = false;
		EyeDeviceManager eyeDeviceManager = EyeDeviceManager.getInstance();// 获取设备管理器
		assert eyeDeviceManager.isLoaded();
		LinkedList<EyeDeviceInfo> devices = eyeDeviceManager.findAllAtList();
		for(int i = 0;i < devices.size();i++){
			EyeDeviceInfo info = devices.get(i);
			if(info.getUID().equals(gid)){
				if(!info.getDeviceName().equals(recordName)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	

	// ========================
	// Handler
	// ========================
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is UIDArray and the count is gidset.size(). Both hold the same IDs, so
			// getCount matches the list size.
			case REFRESH: // 刷新
				if (stopSearch == false) {
					adapter.setInfo(gidset.size(), (List<String>) msg.obj);
					adapter.notifyDataSetChanged();
					Log.e(TAG, "REFRESH ==> search a device");
					UID_NUM = gidset.size();
				}
				break;
			// SEARCHSFAIL and SHOWPOPUWINDOW do the same thing. Each releases the GlobalUtil lock,
			// shows the count, hides the progress bar and turns the button back to "start".
			case SEARCHSFAIL:
				GlobalUtil.lockRelease();
				dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+ ":" + UID_NUM);
				dialog1.setBarVisibility(View.GONE);
				dialog1.setButtonText(mContext.getString(R.string.start_search));
				startSearch = false;
				break;
			case SHOWPOPUWINDOW: // 显示 PopupWindow
				GlobalUtil.lockRelease();
				dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+ ":" + UID_NUM);
				dialog1.setBarVisibility(View.GONE);
				dialog1.setButtonText(mContext.getString(R.string.start_search));
				startSearch = false;
				break;
			case ADDDEV:
				break;
			// Here the row count comes from msg.arg2, not from gidset.
			case ADDDEVICE:
				if (stopSearch == false) {
					adapter.setInfo(msg.arg2, (List<String>) msg.obj);
					adapter.notifyDataSetChanged();
					Log.e(TAG, "ADDDEVICE ==> search a device");
				}
				break;
			case RESEARCH:
				break;
			default:
				break;
			}
		}

	};
	/**
	 * addResult ends the polling thread started in the logged-in remark branch of getView. addSucc
	 * records whether that server add was accepted.
	 */
	boolean addResult = false;
	boolean addSucc = false;
	/**
	 * 停止和开始搜索
	 */
	@Override
	public void OnStopClick(){
		// While a search is running, the button stops it: it cancels the timer and calls stop(),
		// not release(), so the same searcher can be restarted. Otherwise it reuses or rebuilds
		// the searcher and starts it again.
		if (startSearch) {// 如果正在搜索
			if (timer != null) {
				timer.cancel();
			}
			startSearch = false;
			stopSearch = true;
			dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+ ":" + UID_NUM);
			dialog1.setBarVisibility(View.GONE);
			dialog1.setButtonText(mContext.getString(R.string.start_search));
			if(lanSearcher != null)
			{
				lanSearcher.stop();
				Log.e(TAG, "stop search");
			}
		} else {
			dialog1.setButtonText(mContext.getString(R.string.stop_search));
			Log.e(TAG, "start search");
			if(lanSearcher == null){
				lanSearcher = new LanSearchIndep(mContext,this);
			}
			startSearch = true;
			stopSearch = false;
			lanSearcher.start();
		}
	}

	String domainName;
	String remarktemp;
	/**
	 *  点击搜索到的设备UID添加该设备
	 */
	@Override
	public void OnClickItem(int id) {
		// id is a row position in UIDArray. The UID goes to SydeFenAdd both as "uid" and as
		// "bysearchLAN", with addMode 3.
		String uid = UIDArray.get(id);
		Intent intent2 = new Intent(mContext, SydeFenAdd.class);
		intent2.putExtra("comefrom", 0);
		intent2.putExtra("gengxin", false);
		intent2.putExtra("addMode", 3);
		intent2.putExtra("uid", uid);//UID码
		intent2.putExtra("bysearchLAN",uid);//搜索添加
		mContext.startActivity(intent2);
	}

	/**
	 * 判断Dialog是否显示
	 * @return
	 */
	public boolean isShowing() {
		// Returns false before the first WlanSearchDevicesUseLib call, when no dialog exists yet.
		return dialog1 == null ? false : dialog1.isShowing();
	}

	/**
	 * 更新数据
	 */
	public void notifyDataSetChanged() {
		if (dialog1 != null && dialog1.isShowing() && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does the same as OnClickItem, mapping the clicked position arg2 into UIDArray.
	 */
	class popItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			String uid = UIDArray.get(arg2);
			Intent intent2 = new Intent(mContext, SydeFenAdd.class);
			intent2.putExtra("comefrom", 0);
			intent2.putExtra("gengxin", false);
			intent2.putExtra("addMode", 3);
			intent2.putExtra("uid", uid);//UID码
			intent2.putExtra("bysearchLAN",uid);//搜索添加
			mContext.startActivity(intent2);
		}
	};

	/**
	 * Its UIDArray and UID_NUM hide the outer fields of the same names and change only through
	 * setInfo. getCount returns UID_NUM, so setInfo must never pass a count larger than the list.
	 */
	public class PopAdapterAP extends BaseAdapter {

		List<String> UIDArray;
		int UID_NUM;
		Context exlistview;

		// 设定数据源
		public void setInfo(int uidNum, List<String> uidArray) {
			UID_NUM = uidNum;
			UIDArray = uidArray;
		}

		public PopAdapterAP(Context elv) {
			exlistview = elv;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getCount() {
			return UID_NUM;
		}

		@Override
		public Object getItem(int position) {
			return UIDArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view and inflates a new one only when none is given.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.popupwindow_listview, null);
			}
			TextView title = (TextView) view.findViewById(R.id.content_001);
			// The TextView is hidden but still filled in, so the row shows only the rest of the
			// inflated layout.
			title.setVisibility(View.GONE);
			String uid = getItem(position).toString();
			title.setText(uid);
			// 设置选中与非选中条目的颜色
			boolean enabled = isEnabled(position);
			// The white branch is taken because BaseAdapter's default isEnabled returns true and
			// this class does not override it.
			if (enabled) {
				title.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				title.setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			
			// Every getView call scans the whole list, so a match is found no matter which row is
			// being drawn. For example, with ap_uid "ABCDEFGHIJ" (10 characters) in the list, the
			// first call enters the add step, and later calls skip it because dialogApCount is no
			// longer 0.
			for (int i = 0; i < UIDArray.size(); i++) {
				Log.i(TAG, "AcDevWifiConfigAP.ap_uid="+AcDevWifiConfigAP.ap_uid);
				if(UIDArray.size() > 0 && AcDevWifiConfigAP.ap_uid.equals(UIDArray.get(i)))
				{
					
				if(AcDevWifiConfigAP.ap_uid.length() == 10)
				{
					if(dialogApCount == 0 ){
						// The record name is captured now, so the empty-remark server callback
						// below looks up the name as it was before the request.
						final String recordName = AcDevWifiConfigAP.record;
						if(!AcDevWifiConfigAP.remark.equals("")){
							// In the non-empty-remark path both counters reach 2 before the
							// request is sent, so repeat getView calls cannot send it again.
							if(addCount == 0){
								finishCount = 100;
								dialogApCount++;
								addCount++;
							

							
							//兼容LT版本的添加设备 和给服务器添加信息
							EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
							if( !deviceManager.isLoaded() ) deviceManager.loadStoreAll();
							// The old record is removed first. With a server login, the callback
							// then creates a fresh record under this name.
							deviceManager.removeDeviceInfo(AcDevWifiConfigAP.record);
							deviceManager.updataDeviceList();
							dialogApCount++;
							addCount++;
						
							if(GlobalUtil.hasLogin){
								settings= mContext.getSharedPreferences(shareFile, Context.MODE_APPEND);
								final String remark1 =  MyHttp.encryption(AcDevWifiConfigAP.remark);
								final String deviceName = MyHttp.encryption(AcDevWifiConfigAP.record);
								final String userName = MyHttp.encryption("admin");
								final String passWord = MyHttp.encryption("admin");
								final String deviceChan = MyHttp.encryption("0");
								// Takes the saved login account, or an empty string when none is
								// stored. Like every other field, it is passed through
								// MyHttp.encryption before posting.
								String userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
								final String deviceNum =MyHttp.encryption(AcDevWifiConfigAP.p2pid);
								final String ipflag = MyHttp.encryption("0");
							
								// The JSON keys are ue, dev, dname, duser, dpwd, dchanums, remark
								// and ipflag. This path sends p2pid as dev, while the empty-remark
								// path sends ap_uid.
								final String postinfo = String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"remark\":\"%s\",\"ipflag\":\"%s\"}",userId,deviceNum,deviceName,userName,passWord,deviceChan,remark1,ipflag);
								MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
									@Override
									public void onGetHttpResult(String result) {
										// Reads re, devid and comid from the reply. Only re equal
										// to "1" counts as success here.
										String[] resolve = MyHttp.parseJSONDecryption(result, new String[] {"re","devid","comid"});
										Log.i(TAG, "域名添加服务器返回 resolve[0]="+resolve[0]);
										if(resolve[0] != null&&resolve[0].equals("1")){
											String deviceID = resolve[1];
											String deviceInfo = "|"+deviceID+"||";
											mDeviceMgr.getDeviceInfo(AcDevWifiConfigAP.record);
											EyeDeviceInfo info = mDeviceMgr.createDeviceInfo(AcDevWifiConfigAP.record);		
											remarktemp = AcDevWifiConfigAP.remark;
											// Builds "|<devid>||" and appends "|+<remark>+" when
											// the remark is not blank. For example, devid "77" and
											// remark "r" give "|77|||+r+".
											if(remarktemp != null && !remarktemp.trim().equals(""))
												deviceInfo += "|+"+remarktemp+"+";
											// The record was removed before the request, so the
											// new one gets the fields the offline branch sets.
											info.setUser("admin");
											info.setPassword("admin");
											info.setHost(AcDevWifiConfigAP.remark);
											info.setUID(AcDevWifiConfigAP.ap_uid);
											info.setServer(AcDevWifiConfigAP.remark);
						                    info.setDeviceInfo(deviceInfo);
						                    info.setCompanyID(resolve[2]);
					                    	mDeviceMgr.saveStore(AcDevWifiConfigAP.record);
											// In this branch re is "1", so the GID is always added
											// to GlnkClient and the device list refreshed.
											if(!resolve[0].equals("4")){
												GlnkClient mGlnkClient = GlnkClient.getInstance();
												mGlnkClient.addGID(AcDevWifiConfigAP.ap_uid);
												EyeDeviceManager eyeDeviceManager = EyeDeviceManager.getInstance();// 获取设备管理器
												eyeDeviceManager.updataDeviceList();
												Log.i(TAG, "域名添加设备ID ");
											}
											addSucc = true;
											addCount++;
							
										}else{
											String err =  mContext.getResources().getString(R.string.add_dev_fail);
											// Maps the server code to a message. Any unknown code
											// or null keeps the generic add-failure text.
											if(resolve[0]!=null){
												if(resolve[0].equals("-1"))
													err = mContext.getResources().getString(R.string.com_err);
												else if (resolve[0].equals("2"))
													err = mContext.getResources().getString(R.string.add_dev_fail);
												else if (resolve[0].equals("3"))
													err = mContext.getResources().getString(R.string.par_err);
												else if (resolve[0].equals("4"))
													err = mContext.getResources().getString(R.string.dev_not_exist);
												else if (resolve[0].equals("6"))
													err = mContext.getResources().getString(R.string.devicesame);
											}
											Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
											addSucc = false;
										}
										// Both outcomes dismiss the dialog, start the services,
										// open AcMain and set addResult. That stops the polling
										// thread.
										Intent intentAp = new Intent(mContext, AcMain.class);
										dialog1.dismiss();
										dialogApCount++;
										finishCount = 100;
										Log.i(TAG, "添加设备完成 ==> 跳转到设备列表");
										addCount++;
										SoftInfo.start();
										NewPushService.start(mContext);
										UpdataStatus.updataStatus(null, 1);
										mContext.startActivity(intentAp);
										addResult = true;
									}
								};
								new MyHttp(httpCallBack,GlobalUtil.userURL, "/devadd.php", postinfo).startPost();
								// 等待服务器返回结果
								// The wait runs on a worker thread: getView runs on the UI thread, which delivers the reply.
								new Thread() {
									public void run() {
										// Polls once per second until the HTTP callback sets
										// addResult. Nothing waits for this thread to finish.
										while(!addResult)
										{
											try {
												Thread.sleep(1000);
												Log.i(TAG, "休眠1000ms");
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}.start();
							}else{
								assert deviceManager.isLoaded();

								// Without a login the device is stored locally only, with fixed
								// credentials admin/admin, channel 0, port 0 and the remark as
								// host and server.
								EyeDeviceInfo deviceInfo = deviceManager.getDeviceInfo(AcDevWifiConfigAP.record);
								if(deviceInfo == null){ // 不存在就添加一个
									deviceInfo = deviceManager.createDeviceInfo(AcDevWifiConfigAP.record);
								}
								deviceInfo.setUser("admin");
								deviceInfo.setPassword("admin");
								deviceInfo.setChanTotal((byte) 0);
								deviceInfo.setVeri(0);
								deviceInfo.setHost(AcDevWifiConfigAP.remark);
								deviceInfo.setPort(0);
								deviceInfo.setUID(AcDevWifiConfigAP.ap_uid);
								deviceInfo.setServer(AcDevWifiConfigAP.remark);
							
								String deviceID = "";
								// With no server id, devid is empty. So the info is "|||", or
								// "||||+r+" for remark "r".
								String deviceInfo2 = "|"+deviceID+"||";
								remarktemp = AcDevWifiConfigAP.remark;
								Log.i(TAG, " remarktemp="+AcDevWifiConfigAP.remark);
								if(remarktemp != null && !remarktemp.trim().equals(""))
									deviceInfo2 += "|+"+remarktemp+"+";
	
								deviceInfo.setDeviceInfo(deviceInfo2);
	
								Log.i(TAG, "deviceInfo="+deviceInfo2+" server="+deviceInfo.getServer());
								Log.i(TAG, "ADDDEV +++++++++++");
								deviceManager.saveStore(AcDevWifiConfigAP.record);
								deviceManager.updataDeviceList();
								
								settings= mContext.getSharedPreferences(shareFile, Context.MODE_APPEND);
								SharedPreferences.Editor editor = settings.edit();
								// Saves the record name under "deviceName". commit() writes
								// synchronously before the screen changes.
								editor.putString("deviceName", AcDevWifiConfigAP.record);
								editor.commit();
								Intent intentAp = new Intent(mContext, AcMain.class);
								dialog1.dismiss();
								dialogApCount++;
								finishCount = 100;
								AcDevWifiConfigAP.ap_progress = 100;
								addCount++;
								mContext.startActivity(intentAp);
							}
							
							}
						}else{
					// The empty-remark path bumps only dialogApCount, which alone blocks later
					// getView calls from adding again.
					dialogApCount++;
					if(GlobalUtil.hasLogin){
						settings= mContext.getSharedPreferences(shareFile, Context.MODE_APPEND);
						Log.i(TAG, "AcDevWifiConfigAP.ap_uid="+AcDevWifiConfigAP.ap_uid+" AcDevWifiConfigAP.record="+AcDevWifiConfigAP.record+" recordName="+recordName);
						final String deviceNum =MyHttp.encryption(AcDevWifiConfigAP.ap_uid);
						final String deviceName2 = MyHttp.encryption(AcDevWifiConfigAP.record);
						final String userName = MyHttp.encryption("admin");
						final String passWord = MyHttp.encryption("admin");
						final String deviceChan = MyHttp.encryption("0");
						String userId =  MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
						// Sends the same fields as the remark path minus remark and ipflag, with
						// ap_uid as dev.
						final String postinfo = String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\"}",userId, deviceNum, deviceName2, userName, passWord, deviceChan);
						Log.i(TAG, "添加到服务器: userId:"+userId+" deviceNum:"+deviceNum+" deviceName="+deviceName2+" userName:"+userName+" passWord:"+passWord+" deviceChan:"+deviceChan);
						MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
							@Override													
							public void onGetHttpResult(String result) {
								String[] resolve = MyHttp.parseJSONDecryption(result, new String[] {"re","devid","comid"});
								Log.i(TAG,"onGetHttpResult "+resolve[0]);
								// Here re "4" is also treated as success. It stores the reply but
								// skips GlnkClient registration, which only "1" gets.
								if(resolve[0] != null&&(resolve[0].equals("1") || resolve[0].equals("4"))){
									String id = resolve[1];
									Log.i(TAG,"兼容LT添加设备  deviceID="+id);
									String deviceInfo = "|"+id+"||";
									Log.i(TAG,"兼容LT添加设备  deviceInfo="+deviceInfo);
									Log.i(TAG,"onGetHttpResult ==> AcDevWifiConfigAP.ap_uid="+AcDevWifiConfigAP.ap_uid+" AcDevWifiConfigAP.record="+AcDevWifiConfigAP.record+" recordName="+recordName);
									// Updates the record found under the captured name, or creates
									// it, then saves under the current AcDevWifiConfigAP.record.
									EyeDeviceInfo deviceInfo2 = mDeviceMgr.getDeviceInfo(recordName);
									if(deviceInfo2 == null){ // 不存在就添加一个
										deviceInfo2 = mDeviceMgr.createDeviceInfo(recordName);
									}
									Log.i(TAG,"兼容LT添加设备  device="+deviceInfo2);
									deviceInfo2.setDeviceInfo(deviceInfo);
									deviceInfo2.setCompanyID(resolve[2]);
									mDeviceMgr.saveStore(AcDevWifiConfigAP.record);
									if(!resolve[0].equals("4")){
										GlnkClient mGlnkClient = GlnkClient.getInstance();
										mGlnkClient.addGID(AcDevWifiConfigAP.ap_uid);
										EyeDeviceManager eyeDeviceManager = EyeDeviceManager.getInstance();// 获取设备管理器
										eyeDeviceManager.updataDeviceList();
									}
									Intent intentAp = new Intent(mContext, AcMain.class);
									dialog1.dismiss();
									dialogApCount++;
									finishCount = 100;
									Log.i("AcDevWifiConfigAP", "添加设备完成 ==> 跳转到设备列表");
									
									SoftInfo.start();
									NewPushService.start(mContext);
									UpdataStatus.updataStatus(null, 1);
									mContext.startActivity(intentAp);														
								}else{
									String err =  mContext.getResources().getString(R.string.add_dev_fail);
									if(resolve[0]!=null){
										if(resolve[0].equals("-1"))
											err = mContext.getResources().getString(R.string.com_err);
										else if (resolve[0].equals("2"))
											err = mContext.getResources().getString(R.string.add_dev_fail);
										else if (resolve[0].equals("3"))
											err = mContext.getResources().getString(R.string.par_err);
										else if (resolve[0].equals("4"))
											err = mContext.getResources().getString(R.string.dev_not_exist);
										else if (resolve[0].equals("6"))
											err = mContext.getResources().getString(R.string.devicesame);
									}
									// On failure only a toast is shown. The dialog stays open and
									// dialogApCount stays non-zero, so no retry happens from
									// getView.
									Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
								}
							}
						};
						new MyHttp(httpCallBack,GlobalUtil.userURL, "/devadd.php", postinfo).startPost();
					}else{
						// 启动主逻辑
						Intent intentAp = new Intent(mContext, AcMain.class);
						dialog1.dismiss();
						dialogApCount++;
						finishCount = 100;
						AcDevWifiConfigAP.ap_progress = 100;
						mContext.startActivity(intentAp);
					}
				}
					
					
				}
				}
				}
			}
			return view;
		}
	}
	
	
	@Override
	public void onSearchFinish() {
		//搜索结束

		for (String gid : gidset) {
			if (!UIDArray.contains(gid)) {
				UIDArray.add(gid);
			}
		}
		// Passes UIDArray itself as obj, with gidset.size() in arg2. The adapter therefore reads
		// the live list once the handler runs.
		Message mes = handler.obtainMessage(REFRESH, 0, gidset.size(), UIDArray);
		handler.sendMessage(mes);
	}

	@Override
	public void onSearched(String gid, String ip) {		
		// Records every hit. gidset collapses repeated IDs, while list0 keeps each one.
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("gid", gid);
		m.put("ip", ip);
		list0.add(m);
		gidset.add(gid);
	}

	@Override
	public void onSearched2(String arg0, String arg1) {
		
	}
	public String getSetWifi() {
		return setWifi;
	}

	public void setSetWifi(String setWifi) {
		this.setWifi = setWifi;
	}

	public String getSetWifiPwd() {
		return setWifiPwd;
	}

	public void setSetWifiPwd(String setWifiPwd) {
		this.setWifiPwd = setWifiPwd;
	}

	/**
	 * Plain holders for a Wi-Fi name and password, reached only through the accessors above.
	 */
	private String setWifi,setWifiPwd;
}
