/*
 * Binds each row of a device list: it splits the row's map text into a name and an address, shows
 * a channel count, a connection icon and a thumbnail grid, and wires clicks to video playback or
 * to a popup menu for play, edit and delete. Each row's position is kept in its ViewHolder, stored
 * as the row view's tag, and every click handler reads the position back from that tag. Row data
 * comes from two sources that must line up by index: the map list passed in and the device
 * manager's list. As the slide listener it remembers the one row currently slid open, so a slide
 * on another row closes it.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.SydeFenAdd;
import com.activity.VideoPlayActity;
import com.quarevex.FgMyDev;
import com.briviren.ismsx.R;
import com.util.NoScrollGridView;
import com.video.h264lt.GlobalUtil;
import com.view.SlidingLeftViewGroup;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;
import common.util.NetUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ListView的适配器
 * 
 */
public class SlidingLeftItemAdapter extends BaseAdapter implements SlidingLeftViewGroup.OnSlideListener {
	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 数据
	 */
	private List<Map<String, String>> mData = null;

	/**
	 * 布局
	 */
	private LayoutInflater mLayoutInflater;

	/**
	 * 接口对象
	 */
	private SlidingAdapterInterface mListener;

	/**
	 * 自定义的滑动菜单
	 */
	private SlidingLeftViewGroup mSlidingItem;

	protected static final String TAG = "SlidingLeftItemAdapter";
	private ViewHolder holder;
	/**
	 * Refreshed from the device manager on every bind and indexed by the same position as mData.
	 */
	private LinkedList<EyeDeviceInfo> devices;
	private static final String G_CHANNEL = "g_channel";
	private static final String G_TEXT = "g_text";

	/**
	 * One grid adapter per row, looked up by row position in setupHolder.
	 */
	private LinkedList<VoidItemAdapter> mVoidItemAdapterList;
	/**
	 * Replaced on each showPopupWindow call; the menu's click handlers act on whatever popup this
	 * field holds when they run.
	 */
	private PopupWindow popupWindow;
	private SydeFenAdd sydeFenAdd;
	private LinkedList<Bitmap> mBitmapList;

	/**
	 * 构造方法
	 */
	public SlidingLeftItemAdapter(Context context, 
			SlidingAdapterInterface listener, List<Map<String, String>> data) {
		mContext = context;
		mListener = listener;
		mData = data; 
		mLayoutInflater = LayoutInflater.from(mContext);
	}


	/**
	 * 获取Item个数
	 */
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	/**
	 * Uses the position itself as the id.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Reuses a recycled row when given one, otherwise inflates new_list_item and caches its child
	 * views in a ViewHolder stored as the tag; either way setupHolder rebinds all content for the
	 * position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {		
			convertView = mLayoutInflater.inflate(R.layout.new_list_item, null);
			holder = new ViewHolder();	
			holder.gv_thumbnail = (NoScrollGridView) convertView.findViewById(R.id.gv_thumbnail);
			holder.state_img = (ImageView) convertView.findViewById(R.id.iv_connect_status);
			holder.ll_video_msg = (LinearLayout) convertView.findViewById(R.id.ll_video_msg);
			holder.iv_popup_window = (ImageView) convertView.findViewById(R.id.iv_popup_window);
			holder.rl_popwindow = (RelativeLayout) convertView.findViewById(R.id.rl_popwindow);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.mInfo = (TextView) convertView.findViewById(R.id.tv_info_msg);
			holder.mPos = position;
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		setupHolder(holder, convertView, position);
		return convertView;
	}


	/**
	 * Loads the device store on first use, then reads the row map and the device at the same
	 * index.
	 */
	private void setupHolder(final ViewHolder holder, final View view, final int position) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		devices = deviceMgr.findAllAtList();
		// Assumes the device list is in mData's order and at least as long; otherwise get throws.
		final EyeDeviceInfo deviceinfo = devices.get(position);
		Map<String, String> data = (Map<String, String>) getItem(position);
		String infoMsg = data.get(G_TEXT).toString();
		// g_text has the form name[address]; for example "Porch[cam1.example.com]" gives
		// deviceName "Porch" and ipString "cam1.example.com".
		final String deviceName = infoMsg.substring(0, infoMsg.indexOf("["));
		final String ipString = infoMsg.substring(infoMsg.indexOf("[") + 1, infoMsg.indexOf("]"));
		String channel = data.get(G_CHANNEL).toString();
		// A negative channel count from the map is shown as "?"; a non-numeric one is left as it
		// is.
		try {
			if (Integer.parseInt(channel) < 0) {
				channel = "?";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();								
		}
		// The preferences file is the device name with "0" appended. When the device has a UID or
		// a host, the stored ChanTotal (0 if never saved) replaces the map's value, so the check
		// above only matters for devices with neither.
		SharedPreferences sp = mContext.getSharedPreferences(deviceinfo.getDeviceName() + "0", Context.MODE_PRIVATE);
		if (deviceinfo.getUID() != null && !"".equals(deviceinfo.getUID())) {
			channel = sp.getInt("ChanTotal", 0) + "";
		} else if (deviceinfo.getHost() != null && !"".equals(deviceinfo.getHost())) {
			channel = sp.getInt("ChanTotal", 0) + "";
		} else {
			try {
				if (Integer.parseInt(channel) < 0) {
					channel = "?";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();								
			}
		}
		// For example address cam1.example.com with 4 channels reads "cam1.example.com 4
		// channels".
		String info = ipString + " " + channel + " channels";
		holder.mName.setText(deviceName);
		holder.mInfo.setText(info);
		// Rewritten on every bind because a recycled row view may have held another position.
		holder.mPos = position;		

		// Tapping the info area opens the row's popup menu, anchored at its popup icon.
		holder.ll_video_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(holder.iv_popup_window, view, holder.rl_popwindow);
			}		
		});
		holder.gv_thumbnail.setAdapter(mVoidItemAdapterList.get(position));
		// Tapping any thumbnail plays video for the whole row; the thumbnail index is not used.
		holder.gv_thumbnail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View v, int itemPos, long itemId) {
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
				} else {
					videoPlay(view);
				}
			}
		});
		// Once videoPlay has set this flag, rows bound while it stays set get a disabled grid.
		if (!FgMyDev.isClickToVideoPlay) {
			holder.gv_thumbnail.setEnabled(true);
		} else {
			holder.gv_thumbnail.setEnabled(false);
		}
		// Runs the domain lookup off the UI thread; it only changes the device object and does not
		// refresh the row, so its results show on a later bind.
		new Thread() {
			@Override
			public void run() {
				String isDomainCn = null;
				// Only addresses ending in com or cn are looked up. The part before the first dot
				// is the user name and the rest the domain: cam1.example.com gives user cam1 and
				// domain example.com. For a com address isDomainCn stays null, but the ||
				// short-circuits before it is read.
				String isDomainCom = ipString.substring(ipString.length() - 3, ipString.length());
				if (!isDomainCom.equals("com")) {
					isDomainCn = ipString.substring(ipString.length() - 2, ipString.length());
				}

				if (isDomainCom.equals("com") || isDomainCn.equals("cn")) {
					String domainName = (String) ipString.subSequence(ipString.indexOf(".") + 1,ipString.length());
					String domainUserName = (String) ipString.subSequence(0,ipString.indexOf("."));
					final String subdomain = "platform.example";
					final String str1 = "http://" + GlobalUtil.dvsinfo(subdomain) + "/isownplatform.aspx?domainname=" + domainName;
					String page1 = NetUtils.getHttp(str1);

					// A platform reply containing status 0 ends the lookup; otherwise the device
					// info page for the user name is fetched from the domain's host.
					if (!page1.contains("<status>0</status>")) {  //不是自己运营
						String http = "http://" + GlobalUtil.dvsinfo(domainName) + "/getdevinfo.aspx?name="+ domainUserName;// 自己运营
						String page = NetUtils.getHttp(http);
						// With P2P support the device's UID is set to the page's p2pid when it
						// differs; without it the device is marked offline with an empty UID and
						// status -2.
						if (page.contains("<p2psupport>support</p2psupport>")) {
							NetUtils.matchRegular(page, "<p2ptype>(\\d+)</p2ptype>");
							final String p2pid = NetUtils.matchRegular(page, "<p2pid>(.*?)</p2pid>");
							if (deviceinfo.getUID() == null || !deviceinfo.getUID().equals(p2pid)) {
								deviceinfo.setUID(p2pid);
							}
						} else { //离线
							deviceinfo.setUID("");
							deviceinfo.setStatus(-2);
						}
					}
				}
			}
		}.start();

		// Net effect of the checks below: the connected icon is shown only for status 1 or 2, and
		// the failed icon for every other status.
		if (deviceinfo.getStatus() != -2) {
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
			if(deviceinfo.getHost() != null && !deviceinfo.getHost().equals("") && deviceinfo.getStatus() < 0){
				holder.state_img.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.home_icon_lianjieshibai));
			}else{
				holder.state_img.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.home_icon_lianjieshibai));
			}
		} else {
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.home_icon_lianjieshibai));
		}
		if (deviceinfo.getStatus() == 2 || deviceinfo.getStatus() == 1) {
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
		}

	}

	/**
	 * Called when the open row slides back, so no row is open now.
	 */
	@Override
	public void onSlideBack() {
		mSlidingItem = null;
	}
	/**
	 * Remembers the row that slid open so a later slide on another row can close it.
	 */
	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		mSlidingItem = item;
	} 
	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		// 当前打开的不是上次记录的，则关闭上次记录的
		if (mSlidingItem != null && item != null && mSlidingItem != item) {
			mSlidingItem.MoveBack(false);
		}
	}

	/**
	 * Callbacks to the list's owner; here only onSlideItemRightClick is called, from the popup's
	 * delete entry.
	 */
	public interface SlidingAdapterInterface {
		void onListItemClick(int position);
		void onSlideItemLeftClick(int position);
		void onSlideItemRightClick(int position);
	}

	/**
	 * Reads the row position from the row view's ViewHolder tag, -1 if the view has none, and
	 * passes it as the "id" extra to the playback activity. It also sets the flag that disables
	 * thumbnail grids on later binds.
	 */
	private void videoPlay(View v){
		final ViewHolder holder = (ViewHolder) v.getTag();
		int position = -1;
		if (holder != null) {
			position = holder.mPos;
		}
		FgMyDev.isClickToVideoPlay = true;
		Intent intent = new Intent(mContext, VideoPlayActity.class);
		intent.putExtra("id", position);
		mContext.startActivity(intent);
	}

	/**
	 * Child views of one row, looked up once at inflation, plus the position last bound to that
	 * row, which click handlers read through the row's tag.
	 */
	private class ViewHolder {
		public ImageView  iv_thumbnail;
		private TextView mName;
		private int mPos;
		private TextView mInfo;
		private Button mTop;
		private Button mDel;
		public ImageView mButton;
		private SlidingLeftViewGroup mListItem;
		private NoScrollGridView gv_thumbnail;
		public ImageView state_img;
		private LinearLayout ll_video_msg;
		public ImageView iv_popup_window;
		private LinearLayout mLL;
		private RelativeLayout rl_popwindow;
	}

	/**
	 * Builds a fresh popup with play, edit and delete entries on every call and shows it below the
	 * anchor icon, shifted 40 pixels left and up. The true fourth PopupWindow argument makes it
	 * focusable, so it takes input ahead of the list.
	 */
	private void showPopupWindow(View popupWindowView, View view,View wholePopwindow) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_view, null);
		LinearLayout ll_video_play = (LinearLayout) contentView.findViewById(R.id.ll_video_play);
		LinearLayout ll_editor = (LinearLayout) contentView.findViewById(R.id.ll_editor);
		LinearLayout ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_delete);

		// Play dismisses the menu first, then checks the network just as a thumbnail tap does.
		ll_video_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
				} else {
					videoPlay(view);
				}
			}
		});

		// Edit opens the device editor with extras chosen by the device state. Every branch
		// forwards the hosting activity's isRuns array, so mContext must be an Activity.
		ll_editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				ViewHolder holder = (ViewHolder) view.getTag();
				int position = -1;
				if (holder != null) {
					position = holder.mPos;
				}
				Log.e("", "\u5a4a\u621d\u59e9\u7f02\u682c\u7deb\u947e\u5cf0\u5f47\u9428\u51e6D\u951b\ufffd" + holder.mPos);
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				int comefrom = 0;
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				EyeDeviceInfo deviceinfo1 = devices.get(position);
				int alarmOpen = deviceinfo1.getAlarmOpen();
				// Status -2 is tested first, so an offline device with a host still takes this
				// branch, getting isOffline "0" and an alarm flag from alarmOpen.
				if (deviceinfo1.getStatus() == -2) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("current", deviceinfo1.getDeviceName());
					intent.putExtra("isselector", alarmOpen==1);
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("comefrom", comefrom);
					intent.putExtra("isOffline", "0");
					String[] deviceNames = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", deviceNames);
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd==-2"+alarmOpen);
					((Activity) mContext).startActivity(intent);

				} else if(!deviceinfo1.getHost().equals("")&& deviceinfo1.getStatus() < 0){

					// Reached for a device with a host and a negative status other than -2; the
					// alarm selector is forced on.
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo1.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] deviceNames = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", deviceNames);
					intent.putExtra("isOffline", "0");
					((Activity) mContext).startActivity(intent);
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<0"+alarmOpen);

				} else if(deviceinfo1.getStatus() < -2){
					// The previous branch catches every device with a non-empty host and negative
					// status, so this one is reached only for host-less devices below -2; it sends
					// no isEdit.
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo1.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] deviceNames = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", deviceNames);
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<-2"+alarmOpen);
					((Activity) mContext).startActivity(intent);

				} else {
					// Any other state: with alarms on, the global alarm config enabled and a UID
					// present, the editor opens with num 1 and no isEdit; otherwise with num 2,
					// isEdit "1" and the alarm flag from alarmOpen.
					if (alarmOpen == 1 && GlobalUtil.OVSIAlarmConfig
							&& deviceinfo1.getUID() !=null
							&& !deviceinfo1.getUID().equals("")) {
						Intent intent = new Intent(mContext, SydeFenAdd.class);
						intent.putExtra("item", position);
						intent.putExtra("num", 1);
						intent.putExtra("isselector", true);
						intent.putExtra("current", deviceinfo1.getDeviceName());
						intent.putExtra("comefrom", comefrom);
						String[] deviceNames = ((Activity) mContext).getIntent()
								.getStringArrayExtra("isRuns");
						intent.putExtra("isRuns", deviceNames);
						((Activity) mContext).startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, SydeFenAdd.class);
						intent.putExtra("item", position);
						intent.putExtra("current", deviceinfo1.getDeviceName());
						intent.putExtra("isEdit", "1");
						intent.putExtra("num", 2);
						intent.putExtra("isselector", alarmOpen==1);
						intent.putExtra("comefrom", comefrom);						

						String[] deviceNames = ((Activity) mContext).getIntent()
								.getStringArrayExtra("isRuns");
						intent.putExtra("isRuns", deviceNames);
						((Activity) mContext).startActivity(intent);
					}
					// Only this last case closes the slid-open row.
					if (mSlidingItem != null) {
						mSlidingItem.MoveBack(true);
					}
				}
			}
		});
		// Delete hands the row position (-1 without a tag) to the owner's right-click callback,
		// then closes any slid-open row and the menu.
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) view.getTag();
				int position = -1;
				if (holder != null) {
					position = holder.mPos;
				}
				mListener.onSlideItemRightClick(position);
				if (mSlidingItem != null) {
					mSlidingItem.MoveBack(true);
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow = new PopupWindow(contentView
				, ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		// Logs each touch and returns false so the popup handles touches as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("devlog", "onTouch : ");
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kuang_menu));
		popupWindow.showAsDropDown(popupWindowView, -40, -40);

	}

}
