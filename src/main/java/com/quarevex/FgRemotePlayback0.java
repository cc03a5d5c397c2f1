/*
 * Shows the stored devices as a list: each time the view is created or resumed, initList reloads
 * every device from the EyeDeviceManager singleton. It turns each device into a group map holding
 * a label and a channel count, plus a list of per-channel child maps, and binds the group maps to
 * a RemoteAdapter on the list view. The parallel arrays name, chan and status are indexed by list
 * position, so the slide and click callbacks map a row back to a device through name[pos]. Before
 * acting on a row, those callbacks refuse a device that is alarm-locked or is listed in the host
 * activity's "isRuns" string array extra.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.activity.SydeFenAdd;
import com.adapter.RemoteAdapter;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import common.util.NetUtils;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FgRemotePlayback0 extends Fragment implements View.OnClickListener {
	/**
	 * Sliding menu supplied by the host through setSm; while it is null, the title image does
	 * nothing unless num is 1.
	 */
	private SlidingMenu sm;
	private Activity con;
	private ImageView title_left_image;
	private ListView facility_list;
	private View view;
	private LinkedList<EyeDeviceInfo> devices;

	/**
	 * Map keys for the row data; initList writes the same keys as literals, so both must change
	 * together.
	 */
	private static final String G_TEXT = "g_text";
	private static final String G_CHANNEL = "g_channel";
	private static final String C_TEXT1 = "c_text1";

	/**
	 * Device names by list position, filled by initList; the row callbacks index into it, so they
	 * assume a non-empty device list has been loaded.
	 */
	private String[] name;
	/**
	 * Channel totals and statuses, index-aligned with name and rebuilt on every initList.
	 */
	int[] chan, status;

	public static String shareFile = "sharefile";
	public SharedPreferences settings;

	/**
	 * One list of channel maps per device, in the same order as groupData.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/**
	 * Starts at 5 and is replaced in initList from the host intent's "comefrom" extra, which also
	 * defaults to 5; 5 sends row actions to readRecord, and any other value sends them to
	 * SydeFenAdd.
	 */
	private int comefrom = 5;
	/**
	 * Taken from the fragment arguments; 1 turns the title image into a back button that finishes
	 * the activity.
	 */
	private int num;

	private EyeDeviceManager mDeviceMgr = null;

	String current = null;

	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so a recreated view reuses it, while the lookups
		// below run every time.
		if (null == view) {
			view = inflater.inflate(R.layout.remote_play, container, false);

		}
		con = this.getActivity();
		Bundle b = getArguments();
		// The fragment must be created with arguments; getInt gives 0 when "num" is missing, but a
		// null Bundle would throw here.
		num = b.getInt("num");
		settings = con.getSharedPreferences(shareFile, Context.MODE_APPEND);
		// Order matters: findViews supplies the views that initList binds and setListeners wires.
		findViews();
		initList();
		setListeners();
		adapter.notifyDataSetChanged();
		return view;
	}

	@SuppressLint("NewApi")
	private void findViews() {
		title_left_image = (ImageView) view.findViewById(R.id.title_left_image);
		// With num equal to 1 the left icon becomes a back arrow; onClick uses the same test to
		// finish the activity.
		if (num == 1) {
			title_left_image.setBackground(this.getActivity().getResources().getDrawable(R.drawable.set_icon_fanhui_selected));
		}

		facility_list = (ListView) view.findViewById(R.id.remote_dev_list);

	}

	private void setListeners() {
		adapter = new RemoteAdapter(this.getActivity(), sliding, groupData);
		title_left_image.setOnClickListener(this);

		facility_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				readRecord(position);
			}
		});
	}

	/**
	 * Opens SydeFenAdd for the row, with request code 1, passing its index, its name, comefrom and
	 * the host's "isRuns" array as received.
	 */
	private void readDeviceInfo(int item) {
		Intent intent = new Intent(con, SydeFenAdd.class);
		intent.putExtra("item", item);
		intent.putExtra("current", name[item]);
		intent.putExtra("comefrom", comefrom);
		String[] deviceNames = con.getIntent().getStringArrayExtra("isRuns");
		intent.putExtra("isRuns", deviceNames);
		startActivityForResult(intent, 1);
	}

	private void readRecord(int item) {
		return;
	}

	/**
	 * Differs from readDeviceInfo only by the extra "isEdit" set to "1".
	 */
	private void editDeviceInfo(int item) {
		Intent intent = new Intent(con, SydeFenAdd.class);
		intent.putExtra("item", item);
		intent.putExtra("current", name[item]);
		intent.putExtra("isEdit", "1");
		intent.putExtra("comefrom", comefrom);
		String[] deviceNames = con.getIntent().getStringArrayExtra("isRuns");
		intent.putExtra("isRuns", deviceNames);
		startActivityForResult(intent, 1);
	}

	/**
	 * Callbacks handed to RemoteAdapter; pos is the adapter row and indexes name, so it is valid
	 * only after initList has filled the arrays.
	 */
	private RemoteAdapter.SlidingAdapterInterface sliding = new RemoteAdapter.SlidingAdapterInterface() {

		@Override
		public void onSlideItemRightClick(int pos) {
			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[pos]);
			// A device counts as alarm-locked when its alarm flag is 0x01,
			// GlobalUtil.OVSIAlarmConfig is on and its UID is non-empty; for example, a flag of 1
			// with a UID set shows the delete-failed toast.
			if ((0x01 == device.getAlarmOpen()) && GlobalUtil.OVSIAlarmConfig
					&& null != device.getUID() && !device.getUID().equals("")) {
				Toast.makeText(con, R.string.alarm_deletefail,
						Toast.LENGTH_SHORT).show();
			} else {
				String[] runsDeviceName = con.getIntent().getStringArrayExtra(
						"isRuns");
				Boolean isHas = false;
				// The "isRuns" extra may be missing, giving null; null entries are skipped rather
				// than compared.
				if (null != runsDeviceName) {
					for (int i = 0; i < runsDeviceName.length; i++) {
						if (null != runsDeviceName[i]
								&& runsDeviceName[i].equals(name[pos])) {
							Toast.makeText(con,
									getResources().getText(R.string.deviceplaying),Toast.LENGTH_SHORT).show();;
							return;
						}
					}
				}
			}
		}

		@Override
		public void onSlideItemLeftClick(final int pos) {
			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[pos]);
			// Same lock test as the right-click path, but the toast reports a failed modification.
			if ((0x01 == device.getAlarmOpen()) && GlobalUtil.OVSIAlarmConfig
					&& null != device.getUID() && !device.getUID().equals("")) {
				Toast.makeText(con, R.string.alarm_modiffail,
						Toast.LENGTH_SHORT).show();
			} else {
				Boolean isHas = false;
				String[] runsDeviceName = con.getIntent().getStringArrayExtra(
						"isRuns");
				if (null != runsDeviceName) {
					for (int i = 0; i < runsDeviceName.length; i++) {
						System.out.println("**runsDeviceName**"
								+ runsDeviceName[i]);
						System.out.println("**current1**" + name[pos]);
						if (null != runsDeviceName[i]
								&& runsDeviceName[i].equals(name[pos])) {
							Toast.makeText(con,
									getResources().getText(R.string.deviceplaying),Toast.LENGTH_SHORT).show();;
							return;
						}
					}
				}

				// Reached only when the device is neither alarm-locked nor listed as running.
				if (comefrom == 5) {
					readRecord(pos);
				} else {
					editDeviceInfo(pos);
				}
			}
		}

		@Override
		public void onListItemClick(int pos) {
			// A plain row tap skips the lock and running checks that the slide actions make.
			if (comefrom == 5) {
				readRecord(pos);
			} else {
				readDeviceInfo(pos);
			}
		}
	};

	/**
	 * Row maps shown by RemoteAdapter; initList clears and refills this same list object.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	protected boolean ImageOrVideo = false;
	protected boolean ListOrGrid = true;

	// 初始化数据
	@SuppressWarnings("deprecation")
	private void initList() {
		// comefrom comes from the host activity's intent, not from the fragment arguments, and
		// defaults to 5.
		comefrom = con.getIntent().getIntExtra("comefrom", 5);
		groupData.clear();
		childData.clear();

		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		// The store is reloaded so that changes made in SydeFenAdd show up on return.
		mDeviceMgr.loadStoreAll();
		LinkedList<EyeDeviceInfo> eyedevices = mDeviceMgr.findAllAtList();
		// An empty or null store still gets an empty adapter, so no old rows remain on screen; the
		// name, chan and status arrays keep their previous contents in that case.
		if (null == eyedevices || eyedevices.isEmpty())
		{
			adapter = new RemoteAdapter(this.getActivity(), sliding, groupData);
			facility_list = (ListView) view.findViewById(R.id.remote_dev_list);
			facility_list.setAdapter(adapter);
			return;
		}
		// 设备名称
		name = new String[eyedevices.size()];
		// 通道数量
		chan = new int[eyedevices.size()];
		status = new int[eyedevices.size()];
		for (int i = 0; i < name.length; i++) {
			name[i] = eyedevices.get(i).getDeviceName();
			chan[i] = eyedevices.get(i).getChanTotal();
			String ip = eyedevices.get(i).getHost();
			status[i] = eyedevices.get(i).getStatus();
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			
			String uid = eyedevices.get(i).getUID();
			// Channel count stored as text, for example 4 becomes "4".
			curGroupMap.put("g_channel", chan[i] + "");
			// The label prefers the UID: name "Cam" with UID "ABC" gives "Cam[ABC]"; without a UID
			// the host fills the brackets.
			if( null!=uid && uid.length()>0 ) {
				curGroupMap.put("g_text",name[i]+ "[" + uid +"]");
			} else {
				curGroupMap.put("g_text", name[i]+ "[" + ip +"]");
			}

			String deviceInfo = eyedevices.get(i).getDeviceInfo();
			// When the device info contains "|+", the text NetUtils.matchRegular returns for the
			// pattern replaces the bracketed part with "unknowntype" removed; a null result keeps
			// the earlier label.
			if (deviceInfo.contains("|+")) {
				deviceInfo = NetUtils.matchRegular(deviceInfo, "\\|\\+(.*?)\\+");
				if (null != deviceInfo) {
					deviceInfo = deviceInfo.replace("unknowntype", "");
					curGroupMap.put("g_text", name[i] + "[" + deviceInfo + "]");
				}
			}

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			// When comefrom equals GlobalUtil.fromLoad the device gets an empty child list;
			// otherwise it gets one entry per channel, numbered from 1, so chan 3 gives the
			// channel label followed by 1, 2 and 3.
			if (comefrom != GlobalUtil.fromLoad) {
				for (int j = 0; j < chan[i]; j++) {
					Map<String, String> curChildMap = new HashMap<String, String>();
					children.add(curChildMap);
					curChildMap.put("c_text1",
							getResources().getString(R.string.channel)
									+ (j + 1));

				}
			}
			childData.add(children);
		}

		adapter = new RemoteAdapter(this.getActivity(), sliding, groupData);
		facility_list = (ListView) view.findViewById(R.id.remote_dev_list);
		facility_list.setAdapter(adapter);
		facility_list.setDivider(null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_left_image:

			// Same num test as findViews: as a standalone page the icon closes the activity, and
			// otherwise it opens the sliding menu.
			if (num == 1) {
				this.getActivity().finish();
			} else {
				if (sm != null) {
					sm.showMenu();
				}
			}
			break;
		default:
			break;
		}
	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	/**
	 * Rebuilds the list on every resume so that changes made in SydeFenAdd appear; together with
	 * onCreateView, the first display builds it twice.
	 */
	public void onResume() {
		super.onResume();
		initList();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}
}
