/*
 * Backs a list of stored devices whose rows slide left to show delete and "top" buttons, with one
 * device per row. getView inflates a row once and caches its views in a ViewHolder. setupHolder
 * fills the row from two sources that must share indexes: the row's map in mData and the device at
 * the same position in EyeDeviceManager's list. Click handlers read the row's position from the
 * holder tag at click time and pass it to the SlidingAdapterInterface listener or use it to open
 * SydeFenAdd. The OnSlideListener callbacks keep at most one row slid open at a time.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.SydeFenAdd;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;
import com.view.SlidingLeftViewGroup;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ListView适配器
 */
public class RemoteAdapter extends BaseAdapter implements
		SlidingLeftViewGroup.OnSlideListener {

	/**
	 * Map keys in each mData entry: G_TEXT holds "name[ip]" text and G_CHANNEL holds the channel
	 * count as a string.
	 */
	private final static String G_TEXT = "g_text";
	private final static String G_CHANNEL = "g_channel";

	private LayoutInflater mLayoutInflater;
	/**
	 * Row that is currently slid open, or null; set by onSlideToLeft and cleared by onSlideBack.
	 */
	private SlidingLeftViewGroup mSlidingItem;
	/**
	 * Row data read by getCount/getItem; index i must match the device at index i in
	 * EyeDeviceManager.findAllAtList().
	 */
	private List<Map<String, String>> mData = null; // 存放设备基本信息的集合
	private SlidingAdapterInterface mListener;
	private Context mContext;

	/**
	 * Receiver for row actions; each callback gets the row position, or -1 if the clicked view
	 * carried no holder tag.
	 */
	public interface SlidingAdapterInterface {
		void onSlideItemRightClick(int pos);

		void onSlideItemLeftClick(int pos);

		void onListItemClick(int pos);
	}

	public RemoteAdapter(Context context, SlidingAdapterInterface slid,
			final List<Map<String, String>> all) {
		mContext = context;
		mListener = slid;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = all;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row width is forced to the full screen width below, presumably so the action
			// buttons start off-screen until the row slides.
			convertView = mLayoutInflater.inflate(R.layout.multiview01, null);

			holder = new ViewHolder();
			holder.mListItem = (SlidingLeftViewGroup) convertView
					.findViewById(R.id.mymultiViewGroup);
			holder.mLL = (RelativeLayout) convertView.findViewById(R.id.item_ll);

			/* 获取当前设置下的分辨率 */
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int w_screen = dm.widthPixels;
			ViewGroup.LayoutParams layoutParams = holder.mLL.getLayoutParams();
			layoutParams.width = w_screen;
			/** 设置布局 和当前手机分辨率匹配 */
			holder.mLL.setLayoutParams(layoutParams);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mInfo = (TextView) convertView.findViewById(R.id.info);
			holder.mButton = (ImageView) convertView
					.findViewById(R.id.fuckallButton);
			holder.mDel = (Button) convertView.findViewById(R.id.delete);
			holder.mTop = (Button) convertView.findViewById(R.id.top);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置显示效果
		setupHolder(holder, convertView, position);
		return convertView;
	}

	/**
	 * Binds one row: it loads the device store if needed, splits the map text into name and IP,
	 * and picks the channel count. Then it stores the position in the holder and sets the click
	 * and slide listeners. Listeners are set again on every bind, so recycled rows never keep
	 * handlers for an earlier position.
	 */
	private void setupHolder(ViewHolder holder, View view, int i) {

		EyeDeviceManager dm = EyeDeviceManager.getInstance();
		if (dm.isLoaded() == false) {
			dm.loadStoreAll(); // 未加载时先加载配置
		}
		LinkedList<EyeDeviceInfo> all = dm.findAllAtList();
		// Throws if the manager holds fewer devices than mData, since the same index is used for
		// both lists.
		EyeDeviceInfo deviceinfo = all.get(i);

		Map<String, String> data = (Map<String, String>) getItem(i);// 通过position得到对应的Map
		String infoMsg = data.get(G_TEXT).toString();
		String deviceName = infoMsg.substring(0, infoMsg.indexOf("["));
		String ipString = infoMsg.substring(infoMsg.indexOf("[") + 1,
				infoMsg.indexOf("]"));
		String channel = data.get(G_CHANNEL).toString();

		String info = "";
		// Preferences are keyed by the device name plus "0", e.g. "Cam1" reads the file "Cam10".
		SharedPreferences sharedata_sun = mContext.getSharedPreferences(
				deviceinfo.getDeviceName() + "" + 0, 0);

		// Devices reached by UID or by host take the channel total from preferences (default 0),
		// which replaces the map's value.
		if (deviceinfo.getUID() != null && !"".equals(deviceinfo.getUID())) {
			// 基于P2P
			channel = sharedata_sun.getInt("ChanTotal", 0) + "";
			info = ipString + "" + " " + channel + " channels";
		} else if (deviceinfo.getHost() != null
				&& !"".equals(deviceinfo.getHost())) {
			// 基于IP
			channel = sharedata_sun.getInt("ChanTotal", 0) + "";
			info = ipString + "" + " " + channel + " channels";
		} else {
			// Devices with neither a UID nor a host keep the map's channel: "-1" shows "?", and
			// non-numeric text is shown as is after the exception is printed.
			try {
				// 通道数为负时显示为"?"
				if (Integer.parseInt(channel) < 0) {
					channel = "?";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			info = ipString + "" + " " + channel + " channels";
		}

		holder.mName.setText(deviceName);
		holder.mInfo.setText(info);

		// Holds the current position so the listeners, which read the holder from the view tag,
		// report the row's present index after recycling.
		holder.mPos = i;
		holder.mTop.setTag(holder);
		holder.mDel.setTag(holder);
		holder.mLL.setTag(holder);
		holder.image.setBackgroundResource(R.drawable.set_icon_luxiangmoshi);

		holder.mDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = -1;
				if (holder != null) {
					pos = holder.mPos;
				}
				mListener.onSlideItemRightClick(pos);
			}
		});

		// Opens SydeFenAdd with extras chosen by device status and alarm state; the branches are
		// tested in order and the first match wins. mContext must be an Activity here, because it
		// is cast both to read the incoming "isRuns" extra and to start the activity.
		holder.mTop.setOnClickListener(new View.OnClickListener() {

			// Always 0 here; it is sent as the "comefrom" extra in every branch.
			int comefrom = 0;

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = -1;
				if (holder != null) {
					pos = holder.mPos;
				}
				EyeDeviceManager dm = EyeDeviceManager.getInstance();
				if (dm.isLoaded() == false) {
					dm.loadStoreAll(); // 未加载时先加载配置
				}
				LinkedList<EyeDeviceInfo> all = dm.findAllAtList();
				EyeDeviceInfo deviceinfo = all.get(pos);
				int alarmOpen = deviceinfo.getAlarmOpen();
				// Status -2 is tested first, so it uses alarmOpen for "isselector" even when a
				// host is set.
				if (deviceinfo.getStatus() == -2) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", alarmOpen == 1 ? true : false);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] isRuns = (((Activity) mContext).getIntent())
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				} else if (!deviceinfo.getHost().equals("")
						&& deviceinfo.getStatus() < 0) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] isRuns = (((Activity) mContext).getIntent())
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				} else if (deviceinfo.getStatus() < -2) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] isRuns = (((Activity) mContext).getIntent())
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				} else if (alarmOpen == 1
						&& GlobalUtil.OVSIAlarmConfig == true
						&& deviceinfo.getUID() != null
						&& !deviceinfo.getUID().equals("")) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);
					intent.putExtra("num", 1);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] isRuns = (((Activity) mContext).getIntent())
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				} else {
					// Fallback for all other states: it opens in edit mode with num 2 instead of
					// 1.
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 2);
					intent.putExtra("isselector", alarmOpen == 1 ? true : false);
					intent.putExtra("comefrom", comefrom);
					String[] isRuns = (((Activity) mContext).getIntent())
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				}

			}
		});

		holder.mLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = -1;
				if (holder != null) {
					pos = holder.mPos;
				}
				mListener.onListItemClick(pos);
			}
		});

		// Sets the adapter as the slide listener of each row, so it can track which row is open.
		holder.mListItem.setSlidingListener(this);
	}

	@Override
	public void onSlideBack() {
		mSlidingItem = null;
	}

	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		mSlidingItem = item;
	}

	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		// When a different row starts sliding, the one already open is moved back, so at most one
		// row shows its buttons.
		if (mSlidingItem != null && item != null && mSlidingItem != item) {
			mSlidingItem.MoveBack(false);
		}
	}

	private class ViewHolder {
		private SlidingLeftViewGroup mListItem;
		private Button mDel, mTop;
		private RelativeLayout mLL;
		private int mPos;
		private TextView mName, mInfo;
		public ImageView image, mButton;
	}
}
