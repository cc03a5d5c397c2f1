/*
 * Runs a LAN search for devices through LanSearchIndep and shows the found IDs in a dialog list.
 * Control comes from the library's callbacks, the dialog's start/stop button, the cancel listener
 * and a 15-second timer. Found IDs are collected in a set on each onSearched, merged into an
 * ordered list on onSearchFinish, and passed to the list adapter through a REFRESH message on the
 * handler. The startSearch and stopSearch flags are shared by the button, the cancel listener and
 * the handler, and the handler skips list updates once stopSearch is set. As soon as the adapter
 * renders a row, the first found ID is stored as a device and opened for preview.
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

import com.activity.AcApPreview;
import com.activity.SydeFenAdd;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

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

public class AddDeviceDialogAP implements MyDialogAP.DialogCallBack, OnLanSearchListener{

	private static final int REFRESH = 0x05;
	private static final int RESEARCH = 0X06;
	private static final int SEARCHSFAIL = 0X0A;
	private static final int ADDDEVICE = 0X0B;
	private static final int SHOWPOPUWINDOW = 0X0D;

	public static String shareFile = "sharefile";
	public SharedPreferences settings;
	private static final String TAG = AddDeviceDialogAP.class.getSimpleName();
	private LinkedList<EyeDeviceInfo> mDatas;
	private PopAdapterAP adapter;//popwindow的适配器
	private int UID_NUM = 0;//搜索到的设备数量
	/**
	 * Ordered list of found IDs with no duplicates. The adapter is handed this same list object,
	 * so row positions index it directly in OnClickItem and popItemClick.
	 */
	private List<String> UIDArray = new ArrayList<String>();

	private Context mContext;
	public MyDialogAP dialog1 ;
	public LanSearchIndep lanSearcher = null;
	/**
	 * Counts automatic preview launches from getView. While it is 0, the next rendered row
	 * triggers one, and nothing in this class resets it.
	 */
	int dialogApCount = 0;
	private Timer timer;
	private boolean startSearch;
	private boolean stopSearch;
	public int finishCount; //是否搜索到设备
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this object, and all dialog updates run there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				if (!stopSearch) {
					
					// The count is the set size, not the list size, so getCount matches the number
					// of distinct IDs. For example, callbacks for IDs A, B and A give a count of
					// 2.
					adapter.setInfo(gidset.size(), (List<String>) msg.obj);
					adapter.notifyDataSetChanged();
					Log.e(TAG, "REFRESH ==> earch a device");
					dialog1.setTitle1(mContext.getText(R.string.is_search_ap).toString()+"("+gidset.size()+")");
					UID_NUM = gidset.size();
				}		

				break;
			case SEARCHSFAIL:
				// The search is over, so the global lock is released and the dialog shows the
				// final count with the button set back to start.
				GlobalUtil.lockRelease();
				dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+":"+UID_NUM);
				dialog1.setBarVisibility(View.GONE);
				dialog1.setButtonText(mContext.getString(R.string.start_search));
				startSearch = false;

				break;
			case ADDDEVICE:
				if (!stopSearch) {
					adapter.setInfo(msg.arg2, (List<String>) msg.obj);
					adapter.notifyDataSetChanged();
					Log.e(TAG, "ADDDEVICE ==> search a device");
					dialog1.setTitle1(mContext.getText(R.string.is_search_ap).toString()+"("+UID_NUM+")");	
				}		
				
				break;
            case SHOWPOPUWINDOW:
				
				GlobalUtil.lockRelease();
				dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+":"+UID_NUM);
				dialog1.setBarVisibility(View.GONE);
				dialog1.setButtonText(mContext.getString(R.string.start_search));
				startSearch = false;
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Must be called before any other method here, because it sets mContext and creates the
	 * adapter and dialog that the handler and callbacks use. Calling it again reuses the dialog
	 * and adapter, but replaces the searcher and restarts the 15-second timer.
	 */
	public void WlanSearchDevicesUseLib(Context context){
		mContext = context;
		lanSearcher=new LanSearchIndep(mContext, this); 
		startSearch = true;
		stopSearch = false;
		int ret = lanSearcher.start();
		finishCount = 0;
		// The start result is only logged and does not change the flow.
		System.out.println("lanSearcher.start: "+ret);

		if (adapter == null) {
			adapter = new PopAdapterAP(mContext);
		}
		if (dialog1 == null) {
			dialog1 = new MyDialogAP(mContext, R.style.MyDialog, this);
			// Cancelling the dialog stops the timer and releases the searcher. A later restart
			// through OnStopClick must then create a new searcher.
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (timer != null) {
						timer.cancel();
					}
					stopSearch = true;
					Log.e(TAG, "search cancel");
						if(lanSearcher != null){
							lanSearcher.release();
							lanSearcher = null;
							Log.i(TAG, "lanSearcher.release();");
						}
							
				 }
			});
		}
		dialog1.show();
		dialog1.setAdapter(adapter);
		dialog1.setTitle1(mContext.getText(R.string.is_search_ap).toString());
		dialog1.setButtonText(mContext.getString(R.string.stop_search));
		dialog1.setBarVisibility(View.VISIBLE);
		// Cancel any timer left from an earlier call, so that only one 15-second deadline is
		// pending.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Log.e(TAG, "15秒后 重新搜索");
				// Runs on the timer's own thread. It only releases the searcher and leaves the UI
				// changes to the handler message.
				if(lanSearcher != null){
					lanSearcher.release();
					lanSearcher = null;
				}
				handler.sendEmptyMessage(SHOWPOPUWINDOW);
			}
		}, 15000);
	}

	@Override
	public void OnStopClick() {
		if (startSearch) {
			if (timer != null) {
				timer.cancel();
			}
			startSearch = false;
			stopSearch = true;			
			dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+":"+UID_NUM);
			dialog1.setBarVisibility(View.GONE);
			dialog1.setButtonText(mContext.getString(R.string.start_search));
			if(lanSearcher != null){
				lanSearcher.stop();
				Log.e(TAG, "stop search");
			}			
		}else{
			dialog1.setButtonText(mContext.getString(R.string.stop_search));
			Log.e(TAG, "start search");
			if(lanSearcher == null)
				lanSearcher = new LanSearchIndep(mContext, this); 
			startSearch = true;
			stopSearch = false;
			lanSearcher.start();	
				
		}
	}

	@Override
	public void OnClickItem(int id) {
		// The index is a position in UIDArray, and an index past its size throws. The ID is passed
		// in both the uid and bysearchLAN extras.
		String uid = UIDArray.get(id);
		Intent intent2 = new Intent(mContext,
				SydeFenAdd.class);
		intent2.putExtra("comefrom", 0);
		intent2.putExtra("gengxin", false);
		intent2.putExtra("addMode", 3);
		intent2.putExtra("uid", uid);
		intent2.putExtra("bysearchLAN", uid);
		mContext.startActivity(intent2);
	}

	public boolean isShowing(){
		if(dialog1 == null)
			return false;
		return dialog1.isShowing();
	}

	public void notifyDataSetChanged(){
		if((dialog1 == null) || !dialog1.isShowing() || (adapter == null))
			return ;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Its UID_NUM and UIDArray fields hide the outer fields of the same names and are filled only
	 * by setInfo. Until then getCount returns 0, so no row is requested while the list is still
	 * null.
	 */
	public class PopAdapterAP extends BaseAdapter{
		Context exlistview;
		int UID_NUM;
		List<String> UIDArray ;
		
		public PopAdapterAP(Context context) {
			exlistview = context;
		}

		
		@Override
		public boolean isEnabled(int position) {
			// A row is enabled only when the stored device list has no entry for its ID. The store
			// is loaded on first use.
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if(!deviceMgr.isLoaded()) deviceMgr.loadStoreAll();
			return !(deviceMgr.findByUID(UIDArray.get(position)));
		}
		
		public void setInfo(int UID_NUM, List<String> UIDArray){
			this.UID_NUM = UID_NUM;
			this.UIDArray = UIDArray;
		}
		
		public boolean isChildSelectable(int arg0, int arg1) {
			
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflate only when there is no recycled row to reuse.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.popupwindow_listview, null);  
			}
			TextView title=(TextView)convertView.findViewById(R.id.content_001); 
			String uid = getItem(position).toString();
			title.setText(uid);
			
			boolean enabled = isEnabled(position);
			if (enabled) {
			  title.setTextColor(mContext.getResources().getColor(R.color.white));
			}else {
				title.setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			// The first found device is added and opened for preview, once per dialog
			if (UIDArray.size()>0&&dialogApCount==0) {			
				
				Log.e("AcAP", "AP直连ID："+UIDArray.get(0));
				finishCount = 100;
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if(!deviceMgr.isLoaded()) deviceMgr.loadStoreAll();
	            //先从本地读取设备信息
	            EyeDeviceInfo deviceInfo = deviceMgr.getDeviceInfo(UIDArray.get(0));
	            if (deviceInfo == null) {
		            // For an unknown ID, create a record with default login fields, zero channels
		            // and port 100. It is then saved and the device list is refreshed, so
		            // findAllAtList below includes it.
		            deviceInfo = deviceMgr.createDeviceInfo(UIDArray.get(0));
		            deviceInfo.setUser("admin");
		            deviceInfo.setPassword("admin");
		            deviceInfo.setChanTotal((byte)0);
		            deviceInfo.setVeri(0);
		            deviceInfo.setDeviceInfo("");
		            deviceInfo.setUID(UIDArray.get(0));
		            deviceInfo.setHost("");
		            deviceInfo.setPort(100);
		            deviceMgr.saveStore(UIDArray.get(0));
		            deviceMgr.updataDeviceList();
	            }
	            // The ID is also saved as deviceName in the preferences file named by shareFile.
	            settings = mContext.getSharedPreferences(shareFile, Context.MODE_APPEND);
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putString("deviceName", UIDArray.get(0));
	            editor.commit();
	            LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				Intent intentAp= new Intent(mContext, AcApPreview.class);
				intentAp.putExtra("ap_uid", UIDArray.get(0));
				// Position of the device in the stored list, falling back to the last index. For
				// example, 3 stored devices that do not contain it give 2, and an empty list gives
				// -1.
				int id = devices.contains(deviceInfo) ? devices.indexOf(deviceInfo) : devices.size()-1;//自己添加的id
				intentAp.putExtra("id", id);
				Log.i(TAG, "getView ==> ap_uid="+UIDArray.get(0)+" id="+id);
				// The dialog is dismissed and the counter raised before the preview starts, so
				// later getView calls skip this block.
				dialog1.dismiss();
				dialogApCount++;
   
				mContext.startActivity(intentAp);
			}
			return convertView;
		}
		
	}
	
	private String setWifi;
	private String setWifiPwd;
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
	@Override
	public void onSearched(String did, String ip) {
		HashMap<String, Object> m = new HashMap<String, Object>();

		m.put("gid", did);

		m.put("ip", ip);
		
		list0.add(m);
		
		gidset.add(did);

	}

	private ArrayList<HashMap<String,Object>> list0 = new ArrayList<HashMap<String,Object>>();

	private Set<String> gidset = new HashSet<String>();

	@Override
	public void onSearched2(String did, String ip) {
	}

	@Override
	public void onSearchFinish() {
		// Appends only IDs not yet in UIDArray, so repeated finish callbacks never add an ID
		// twice. The HashSet gives no fixed order among IDs merged in the same pass.
		for(String gid:gidset){
			if (!UIDArray.contains(gid)) {
				UIDArray.add(gid);
			}
		}
		// Carries the set size in arg2 and the shared list as obj to the handler's REFRESH case.
		Message mes = handler.obtainMessage(REFRESH, 0, gidset.size(), UIDArray);
		handler.sendMessage(mes);
	}
	
	/**
	 * Starts the same add screen as OnClickItem, keyed by the clicked list position.
	 */
	class popItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			String uid = UIDArray.get(position);
			Intent intent2 = new Intent(mContext,
					SydeFenAdd.class);
			intent2.putExtra("comefrom", 0);
			intent2.putExtra("gengxin", false);
			intent2.putExtra("addMode", 3);
			intent2.putExtra("uid", uid);
			intent2.putExtra("bysearchLAN", uid);
			mContext.startActivity(intent2);
		}
		
		
	}


}
