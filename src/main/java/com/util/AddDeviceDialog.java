/*
 * Runs a LAN device search inside a dialog and lets the user pick a found device to add.
 * WlanSearchDevicesUseLib starts a LanSearchIndep with this object as listener, shows the dialog
 * and arms a 15-second timer. onSearched collects gids in a set, onSearchFinish passes them to the
 * UI thread through the handler, and the adapter lists them, greying those already in the device
 * store. The stop button toggles between stopping and restarting; the startSearch and stopSearch
 * flags, shared by the handler, timer and dialog callbacks, pick the branch and decide whether
 * late results still update the list.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activity.SydeFenAdd;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceManager;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AddDeviceDialog  implements MyDialog.DialogCallBack, OnLanSearchListener {		

	private final static String TAG = "AddDeviceDialog";
	private final static int REFRESH = 5;
	private final static int RESEARCH = 6;
	private final static int STOP = 7;
	private final static int SEARCHSFAIL = 10;
	private final static int ADDDEVICE = 11;
	private final static int SHOWPOPUWINDOW = 13;
	
	private  Timer timer;
	private int UID_NUM = 0;
	private List<String> UIDArray = new ArrayList<String>();
	private LanSearchIndep lanSearcher = null;
	private MyDialog dialog1;
	private boolean startSearch;
	private boolean stopSearch;
	private Context mContext;
	private PopAdapter adapter;
	
	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates this object. The timer and search callbacks post here so that dialog changes happen
	 * on that thread.
	 */
	Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case REFRESH:
						
						// Ignored once stopSearch is set, so a finish callback arriving after stop
						// or cancel does not refill the list. UID_NUM keeps the count shown in the
						// final title.
						if (!stopSearch){
							adapter.setInfo(gidset.size(), (List<String>)msg.obj);
							adapter.notifyDataSetChanged();
							Log.e(TAG, "REFRESH 143==> search a device");
							dialog1.setTitle1(mContext.getText(R.string.is_search).toString()+
									"("+gidset.size()+")");
							UID_NUM = gidset.size();
						}
					
						break;
					case SEARCHSFAIL:
						
						// Resets the dialog to the idle state with the last count and releases the
						// GlobalUtil lock; SHOWPOPUWINDOW below does the same.
						GlobalUtil.lockRelease();
						dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+
								   ":"+(UID_NUM));
						dialog1.setBarVisibility(View.GONE);
						dialog1.setButtonText(mContext.getString(R.string.start_search));
						startSearch = false;
						Log.e(TAG, "SEARCHSFAIL ==> SEARCHSFAIL");
						
					
						break;
					case ADDDEVICE:
						
						if (!stopSearch){
							// Uses arg2 as the row count instead of gidset.size().
							adapter.setInfo(msg.arg2, (List<String>)msg.obj);
							adapter.notifyDataSetChanged();
							Log.e(TAG, "ADDDEVICE ==> search a device");
							dialog1.setTitle1(mContext.getText(R.string.is_search).toString()+
									"("+UID_NUM+")");
						}
					
						break;
					case SHOWPOPUWINDOW:
					
						GlobalUtil.lockRelease();
						dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+
								   ":"+(UID_NUM));
						dialog1.setBarVisibility(View.GONE);
						dialog1.setButtonText(mContext.getString(R.string.start_search));				
						startSearch = false;
						Log.e(TAG, "SHOWPOPUWINDOW ==> SHOWPOPUWINDOW");


						break;
					case STOP:
						// Posted by the 15-second timer after it has released the searcher; the
						// dialog stays open and shows the last count.
						Log.i(TAG, "超时停止搜索");						
						if(timer != null){
							timer.cancel();
						}						
						startSearch = false;
						stopSearch = true;							
						dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+
								   ":"+(UID_NUM));
						dialog1.setBarVisibility(View.GONE);
						dialog1.setButtonText(mContext.getString(R.string.start_search));
						break;
				}
			}
		};
			
		/**
		 * Holds every search result as a gid/ip map, keeping repeated gids.
		 */
		private ArrayList< HashMap<String, Object>> list0 = new ArrayList< HashMap<String, Object>>();
		/**
		 * Holds the distinct gids seen so far; its size is the count shown, and no code here
		 * clears it between searches.
		 */
		private Set<String> gidset = new HashSet<String>();

	/**
	 * Each call creates a new searcher, while the adapter and dialog are built once and reused.
	 * mContext must be an Activity for the cast in OnClickItem.
	 */
	public void WlanSearchDevicesUseLib(Context pContext){
		mContext = pContext;
		lanSearcher = new  LanSearchIndep(mContext, this);
		startSearch = true;
		int rc = lanSearcher.start();
		System.out.println("lanSearcher.start: " + rc);
		if(adapter == null){
			adapter = new PopAdapter(mContext);
		}
		if(dialog1 == null){
			dialog1 = new MyDialog(mContext, R.style.MyDialog,AddDeviceDialog.this);
			// Cancelling the dialog stops the timer, blocks further list updates and releases the
			// searcher. The searcher is set to null so that OnStopClick creates a new one.
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {	
					if(timer != null){
						timer.cancel();
					}										
					stopSearch = true;
					Log.e(TAG, "search cancel");
					if(null != lanSearcher)
					{
						lanSearcher.release();
						lanSearcher = null;
					}
				}
			});

		}
		dialog1.show();
		dialog1.setAdapter(adapter);
		dialog1.setTitle1(mContext.getText(R.string.is_search).toString());
		dialog1.setButtonText(mContext.getString(R.string.stop_search));
		dialog1.setBarVisibility(View.VISIBLE);
	
		// Cancels a timer left from an earlier search, so only one timeout posts STOP.
		if(timer != null){
			timer.cancel();
		}	
		timer = new Timer();
		// Runs on the Timer thread, so it only releases the searcher and posts STOP; the handler
		// makes the UI changes.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "search timeOut");
				if(null != lanSearcher)
				{
					lanSearcher.release();
					lanSearcher = null;
				}			
				Message mes =  handler.obtainMessage(STOP,0 ,gidset.size(),UIDArray);
				handler.sendMessage(mes);
			}
		}, 15000);

	}
	
	@Override
	public void OnStopClick() {
		// startSearch picks the branch: while a search runs this stops it, otherwise it starts a
		// fresh search with an empty adapter.
		if (startSearch){
			if(timer != null){
				timer.cancel();						
			}						
			startSearch = false;
			stopSearch = true;							
			dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+
					   ":"+(UID_NUM));
			dialog1.setBarVisibility(View.GONE);
			dialog1.setButtonText(mContext.getString(R.string.start_search));
			if(null != lanSearcher)
			{
				lanSearcher.stop();
				Log.e(TAG, "stop search");
			}
		}
		else {
			// A new adapter shows no rows until setInfo runs, because its count defaults to 0, so
			// the previous results disappear.
			adapter = new PopAdapter(mContext);
			dialog1.setAdapter(adapter);
			dialog1.setTitle1(mContext.getText(R.string.is_search).toString());
			dialog1.setButtonText(mContext.getString(R.string.stop_search));
			dialog1.setBarVisibility(View.GONE);
		
			if(timer != null){
				timer.cancel();
			}	
		
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.e(TAG, "search timeOut");
					if(null != lanSearcher)
					{
						lanSearcher.release();
						lanSearcher = null;
					}			
					Message mes =  handler.obtainMessage(STOP,0 ,gidset.size(),UIDArray);
					handler.sendMessage(mes);
				}
			}, 15000);
			Log.e(TAG, "start search");
			// The timeout or cancel may have released the searcher and set it to null, so it is
			// created again here.
			if (lanSearcher == null){
				lanSearcher = new  LanSearchIndep(mContext, this);
			}
			startSearch = true;
			stopSearch = false;
			lanSearcher.start();
		}
	}
	
	@Override
	public void OnStopClick2() {
		// Stops unconditionally, unlike OnStopClick, and leaves the timer running until it fires
		// STOP.
		startSearch = false;
		stopSearch = true;							
		dialog1.setTitle1(mContext.getText(R.string.search_num).toString()+
				   ":"+(UID_NUM));
		dialog1.setBarVisibility(View.GONE);
		dialog1.setButtonText(mContext.getString(R.string.start_search));
		if(null != lanSearcher)
		{
			lanSearcher.stop();
			Log.e(TAG, "stop search");
		}
		
	}
	@Override
	public void OnClickItem(int pos) {
		// pos indexes UIDArray, the same list the adapter received in REFRESH.
		String uid = UIDArray.get(pos);	
		
		Intent intent2 = new Intent(mContext,SydeFenAdd.class);
		intent2.putExtra("comefrom", 0);
		intent2.putExtra("gengxin", false);
		intent2.putExtra("addMode", 3);
		intent2.putExtra("uid", uid);
		intent2.putExtra("bysearchLAN", uid);
		mContext.startActivity(intent2);		
		// After the dialog closes, the host activity is finished, which needs mContext to be an
		// Activity.
		dialog1.dismiss();
		((Activity)mContext).finish();
	}

	public boolean isShowing(){
		if (dialog1 == null){
			return false;
		}	
		else return dialog1.isShowing();	
	}
	
	/**
	 * Refreshes only while the dialog exists and is showing; otherwise it does nothing.
	 */
	public void notifyDataSetChanged(){	
		if(dialog1 != null && dialog1.isShowing() && adapter != null){
			adapter.notifyDataSetChanged();
		}
		}

	/**
	 * Shows the first UID_NUM entries of the list given to setInfo. Both start unset, so getCount
	 * returns 0 until setInfo runs.
	 */
	class PopAdapter extends BaseAdapter{

		
		Context exlistview;
		int UID_NUM;
		List<String> UIDArray;
		
		/**
		 * Keeps the list reference, not a copy, so later appends to that list show up on the next
		 * refresh.
		 */
		public void setInfo(int pUID_NUM,  List<String>pUIDArray){
			UID_NUM = pUID_NUM;
			UIDArray = pUIDArray;
			Log.i(TAG, "setInfo ==> UID_NUM="+UID_NUM+" UIDArray.size()="+UIDArray.size());		
		}
		public PopAdapter(Context elv)
		{
			exlistview = elv;
		}
	
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public int getCount() {
			Log.i(TAG, "getCount()="+UID_NUM);
			return UID_NUM;}

		

		@Override
		public Object getItem(int position) {
			return UIDArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			View view = convertView;
			// Reuses a recycled row view when one is passed in, and inflates a row only when none
			// is given.
			if (view == null) {
				LayoutInflater cFactory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (View)cFactory.inflate(R.layout.popupwindow_listview,null);
			}  	
		
			TextView title = (TextView) view.findViewById(R.id.content_001);
			
			String uid = getItem(position).toString();
			title.setText(uid);
			 boolean en = isEnabled(position);
			 if(en)
					 title.setTextColor(mContext.getResources().getColor(R.color.white));
			 else
				 title.setTextColor(mContext.getResources().getColor(R.color.gray));
			 Log.i(TAG, "dialog1.getLan_progress()="+dialog1.getLan_progress());
			
			return view;
		}
		// 已添加过的设备不可选
		@Override
		public boolean isEnabled(int pos) {
			// Loads the stored devices on first use so findByUID can see them; a uid that is
			// already stored disables its row.
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if(!deviceMgr.isLoaded()){
				deviceMgr.loadStoreAll();
			}
			List<String> uids = UIDArray;
			String uid = uids.get(pos);	
			boolean re = deviceMgr.findByUID(uid);
			return !re;
		}
	}
	
	
	/**
	 * Starts the same SydeFenAdd launch as OnClickItem, but leaves the dialog and activity open.
	 */
	class popItemClick implements AdapterView.OnItemClickListener{	
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			

			int pos = arg2;
			
			String uid = UIDArray.get(pos);	
			
			Intent intent2 = new Intent(mContext,SydeFenAdd.class);
			intent2.putExtra("comefrom", 0);
			intent2.putExtra("gengxin", false);
			intent2.putExtra("addMode", 3);
			intent2.putExtra("uid", uid);
			intent2.putExtra("bysearchLAN", uid);
			mContext.startActivity(intent2);

		}
	}

		
	
	@Override
	public void onSearchFinish() {
			// Appends every gid collected so far to UIDArray, then posts REFRESH carrying the gid
			// count, which the handler uses as the row count.
			for(String str : gidset)
				UIDArray.add(str);
			Message mes =  handler.obtainMessage(REFRESH,0 ,gidset.size(),UIDArray);
			handler.sendMessage(mes);		
	}

	@Override
	public void onSearched(String gid, String ip) {
		// Only records the result; the list is not refreshed until onSearchFinish.
		HashMap< String, Object> m = new HashMap<String, Object>();
		m.put("gid", gid);
		Log.i(TAG, "onSearched ==> GID="+gid+" ip="+ip);
		m.put("ip", ip);
		 list0.add(m);
		// The set drops repeated gids, so a device that answers twice counts once.
		gidset.add(gid);
		
	}

	@Override
	public void onSearched2(String gid, String ip) {
	}
	
}
