/*
 * Shows the stored devices as a list and lets the user open a device's recordings, edit its
 * details or delete it. initList reads every device from the EyeDeviceManager singleton into the
 * parallel arrays name, chan and status and into one groupData row each, which RemoteAdapter
 * displays. List positions index those arrays, so every click handler and the delete dialog look
 * devices up as name[pos]. A delete goes either to the server through deleteDevice, which runs on
 * a worker thread and reports through addDeviceHandel, or only to local storage. The list is
 * rebuilt after each delete and on every onResume.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.activity.NewSearchPage;
import com.adapter.RemoteAdapter;
import com.sydefen.comm.MyHttp;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import com.ui.pack.MyDialog2;
import com.util.MyProgressDialog;
import common.util.NetUtils;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FgRemotePlayback extends Fragment implements View.OnClickListener {
	private View view;
	private BaseAdapter adapter;
	private static final String G_TEXT = "g_text";
	private static final String G_CHANNEL = "g_channel";
	private static final String C_TEXT1 = "c_text1";
	private ImageView title_left_image;
	private ListView facility_list;
	/**
	 * One list of channel-label maps per device, in the same order as groupData; each label is the
	 * channel string followed by a 1-based number.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	public static String shareFile = "sharefile";
	public SharedPreferences settings;
	private SlidingMenu sm;
	private Activity con;
	/**
	 * Read from the host activity's intent in initList, with 5 as the default; 5 routes clicks to
	 * the recording search, and any other value routes them to the device form.
	 */
	private int comefrom = 5;
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * Device names by list position, refilled by initList; click handlers and the delete dialog
	 * resolve positions through this array.
	 */
	private String[] name;
	int[] status;
	String current = null;
	int[] chan;
	/**
	 * One map per device with keys G_TEXT (display label) and G_CHANNEL (channel count); this is
	 * the list that RemoteAdapter receives.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	protected boolean ImageOrVideo = false;
	protected boolean ListOrGrid = true;

	private LinkedList<EyeDeviceInfo> devices;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls, so a recreated view hierarchy reuses the first
		// layout and its widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.remote_play, container, false);
		}
		con = getActivity();
		settings = con.getSharedPreferences(shareFile, 32768);
		findViews();
		initList();
		setListeners();

		adapter.notifyDataSetChanged();

		return view;
	}

	// 获取控件
	private void findViews() {

		title_left_image = (ImageView) view.findViewById(R.id.title_left_image);// 标题左侧按钮
		facility_list = (ListView) view.findViewById(R.id.remote_dev_list);// 设备列表

	}

	private RemoteAdapter.SlidingAdapterInterface sliding = new RemoteAdapter.SlidingAdapterInterface() {

		@Override
		public void onSlideItemRightClick(int pos) {

			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[pos]);

			// Deleting is refused only when all three hold: the device's alarm flag is 1, the
			// global alarm setting is on, and the device has a non-empty UID.
			if (device.getAlarmOpen() != 1 || !GlobalUtil.OVSIAlarmConfig || (device.getUID() == null || device.getUID().equals(""))) {
				String[] runsDeviceName = null;
				// The host activity may pass the names of devices in use as "isRuns"; a device
				// found there cannot be deleted and only gets a toast.
				runsDeviceName = FgRemotePlayback.this.getActivity().getIntent().getStringArrayExtra("isRuns");
				Boolean isRun = false;
				if (runsDeviceName != null) {
					for (int i = 0; i < runsDeviceName.length; i++) {
						if (runsDeviceName[i] != null && runsDeviceName[i].equals(name[pos])) {
							Toast.makeText(getActivity(), getResources().getText(R.string.deviceplaying), Toast.LENGTH_SHORT).show();
							isRun = true;
							return;
						}
					}
				}
				System.out.println("**runsDeviceName**" + runsDeviceName);
				DelectDialog(getActivity(), pos).show();
			} else {
				Toast.makeText(getActivity(), R.string.alarm_deletefail, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onSlideItemLeftClick(int pos) {

			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[pos]);

			// Same alarm gate as the delete path; here it protects opening the records or the edit
			// form.
			if (device.getAlarmOpen() != 1 || !GlobalUtil.OVSIAlarmConfig || (device.getUID() == null || device.getUID().equals(""))) {
				String[] runsDeviceName = null;
				runsDeviceName = con.getIntent().getStringArrayExtra("isRuns");
				Boolean isRun = false;
				if (runsDeviceName != null) {
					for (int i = 0; i < runsDeviceName.length; i++) {
						if (runsDeviceName[i] != null && runsDeviceName[i].equals(name[pos])) {
							Toast.makeText(con, getResources().getText(R.string.deviceplaying), Toast.LENGTH_SHORT).show();
							isRun = true;
							return;
						}
					}
				}
				// With the default comefrom the left slide opens recordings, otherwise it opens
				// the edit form.
				if (comefrom == 5) {
					readRecord(pos);
				} else {
					editDeviceInfo(pos);
				}
			} else {

				Toast.makeText(con, R.string.alarm_modiffail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onListItemClick(int pos) {

			if (comefrom == 5) {
				readRecord(pos);
			} else {
				readDeviceInfo(pos);
			}

		}
	};

	private void setListeners() {
		adapter = new RemoteAdapter(getActivity(), sliding, groupData);

		title_left_image.setOnClickListener(this);
		// A plain item click always opens recordings, whatever comefrom is; only the adapter's own
		// callback checks comefrom.
		facility_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				readRecord(position);
			}
		});

	}

	private void readDeviceInfo(int item) {

		Intent intent = new Intent(con, SydeFenAdd.class);
		intent.putExtra("item", item);
		intent.putExtra("current", name[item]);
		intent.putExtra("comefrom", comefrom);
		String[] deviceNames = null;
		deviceNames = con.getIntent().getStringArrayExtra("isRuns");

		intent.putExtra("isRuns", deviceNames);
		// Request code 1; the list shows any saved change because onResume rebuilds it on return.
		startActivityForResult(intent, 1);

	}

	private void readRecord(int item) {
		Intent intent = new Intent(getActivity(), NewSearchPage.class);
		Bundle bundle = new Bundle();
		bundle.putString("current", name[item]);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void editDeviceInfo(int item) {

		Intent intent = new Intent(con, SydeFenAdd.class);
		intent.putExtra("item", item);
		intent.putExtra("current", name[item]);
		// Marks the form as editing an existing device rather than adding one.
		intent.putExtra("isEdit", "1");
		intent.putExtra("comefrom", comefrom);
		String[] deviceNames = null;
		deviceNames = con.getIntent().getStringArrayExtra("isRuns");

		intent.putExtra("isRuns", deviceNames);
		startActivityForResult(intent, 1);

	}

	// 列表从本地读取设备信息
	private void initList() {

		comefrom = con.getIntent().getIntExtra("comefrom", 5);

		String ip = null;
		String deviceInfo;

		groupData.clear();
		childData.clear();
		LinkedList<EyeDeviceInfo> eyedevices = null;

		mDeviceMgr = EyeDeviceManager.getInstance();
		// Java assertions are off unless enabled, so this check usually does nothing.
		assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		eyedevices = mDeviceMgr.findAllAtList();
		// With no devices the list is still given an adapter over the emptied groupData, so it
		// shows no rows, and the method returns before the name, chan and status arrays are
		// rebuilt.
		if (eyedevices == null || eyedevices.isEmpty()) {

			adapter = new RemoteAdapter(getActivity(), sliding, groupData);
			facility_list = (ListView) view.findViewById(R.id.remote_dev_list);
			facility_list.setAdapter(adapter);

			return;
		}
		// The arrays are sized from the device list so index i in name, chan and status and row i
		// of groupData describe the same device.
		name = new String[eyedevices.size()];
		chan = new int[eyedevices.size()];
		status = new int[eyedevices.size()];
		for (int i = 0; i < name.length; i++) {
			name[i] = eyedevices.get(i).getDeviceName();
			chan[i] = eyedevices.get(i).getChanTotal();
			ip = eyedevices.get(i).getHost();
			status[i] = eyedevices.get(i).getStatus();

			// 填充Group列表
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			String uid = eyedevices.get(i).getUID();
			curGroupMap.put(G_CHANNEL, String.valueOf(chan[i]));
			// 如果这个设备有UID，采用UID的显示
			if ((uid != null) && (uid.length() > 0)) {

				curGroupMap.put(G_TEXT, name[i] + "[" + uid + "]");
			} else {
				curGroupMap.put(G_TEXT, name[i] + "[" + ip + "]");
			}
			deviceInfo = eyedevices.get(i).getDeviceInfo();
			// A device-info string holding "|+" overrides the label with the text up to the next
			// "+": for "x|+DVR+y" the label becomes "Cam1[DVR]", and "unknowntype" is removed from
			// that text.
			if (deviceInfo.contains("|+")) {

				deviceInfo = NetUtils.matchRegular(deviceInfo, "\\|\\+(.*?)\\+");
				if (deviceInfo != null) {
					deviceInfo = deviceInfo.replace("unknowntype", "");
					curGroupMap.put(G_TEXT, name[i] + "[" + deviceInfo + "]");
				}
			}
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();

			// When comefrom equals GlobalUtil.fromLoad, no channel entries are built, so that
			// device gets an empty child list.
			if (comefrom != GlobalUtil.fromLoad)
			{
				for (int j = 0; j < chan[i]; j++) {
					Map<String, String> curChildMap = new HashMap<String, String>();
					children.add(curChildMap);
					curChildMap.put(C_TEXT1, getResources().getString(R.string.channel) + (j + 1));
				}
			}
			childData.add(children);
		}

		// 创建适配器
		adapter = new RemoteAdapter(getActivity(), sliding, groupData);
		facility_list = (ListView) view.findViewById(R.id.remote_dev_list);
		facility_list.setAdapter(adapter);
		facility_list.setDivider(null);

	}

	// 按键点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			// The sliding menu exists only after setSm has supplied it; until then the button does
			// nothing.
			if (sm != null) {
				sm.showMenu();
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

	public AlertDialog.Builder DelectDialog(final Context context, final int pos) {
		String msg = getResources().getText(R.string.sure_delete_device) + name[pos] + "?";
		AlertDialog.Builder d = new AlertDialog.Builder(context).setTitle(msg)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When logged in, the delete goes to the server first; otherwise the
						// device is only removed from local storage and the list is rebuilt at
						// once.
						if (GlobalUtil.hasLogin) {
							// deleteDevice blocks until the server replies, so it runs on its own
							// thread to keep the dialog callback free.
							Thread deleteThread = new Thread("Delete Dev " + name[pos]) {
								@Override
								public void run() {
									if (deleteDevice(name[pos])) {
										// The refresh is posted to the handler's thread because
										// initList touches the views.
										addDeviceHandel.post(new Runnable() {
											@Override
											public void run() {
												mDeviceMgr.updataDeviceList();
												// The page may have been left while the delete was pending: no list to rebuild.
												if (getActivity() == null) {
													return;
												}
												initList();
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
											}
										});

									}
								}
							};
							deleteThread.start();
						} else {

							EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							assert deviceMgr.isLoaded();
							deviceMgr.removeDeviceInfo(name[pos]);
							deviceMgr.updataDeviceList();
							Toast.makeText(getActivity(), getResources().getText(R.string.deletesuccess), Toast.LENGTH_SHORT).show();
							initList();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		return d;

	}

	 int deviceType = 0;

	private boolean deleteDevice(final String recordName) {
		EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(recordName);
		String deviceInfo = device.getDeviceInfo();
		String[] Info;

		if (deviceInfo != null && !deviceInfo.equals("")) {
			Info = split(deviceInfo, "|");
			String deviceType = null;
			if (Info.length > 1 && Info[1] != null) {
				deviceType = Info[1];
			}
		}
		// Account, device id and type are each passed through MyHttp.encryption before going into
		// the JSON body.
		String userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
		String deviceID = MyHttp.encryption(device.getUID());
		// Devices without a UID are identified as "host:port", built from the device's host and
		// port.
		if (device.getUID() == null || device.getUID().trim().equals("")) {
			deviceID = MyHttp.encryption(device.getHost() + ":" + device.getPort());
		}
		String dtype;
		// Uses the int field deviceType, not the String declared in the block above; 0 sends type
		// "1", any other value sends "2".
		if (deviceType == 0) {
			dtype = MyHttp.encryption("1");
		} else {
			dtype = MyHttp.encryption("2");
		}

		String postinfo = String.format("{\"ue\":\"%s\",\"devno\":\"%s\",\"dtype\":\"%s\"}", userId, deviceID, dtype);

		// Both flags are cleared before the request so the wait loop below cannot end on a
		// previous call's result.
		addSucc = false;
		addResult = false;

		MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
			@Override
			public void onGetHttpResult(String result) {
				String[] resolve = MyHttp.parseJSONDecryption(result, new String[] { "re" });
				// Only a "re" value of "1" counts as success and removes the device locally; "-1",
				// "2", "3" and "4" select specific error texts, and any other reply uses the
				// generic delete-failed text.
				if (resolve[0] != null && resolve[0].equals("1")) {
					mDeviceMgr.removeDeviceInfo(recordName);
					addDeviceHandel.sendEmptyMessage(12);
					addSucc = true;
				} else {
					String errTip = con.getResources().getString(R.string.deletefalse);
					if (resolve[0] != null) {
						if (resolve[0].equals("-1")) {
							errTip = con.getResources().getString(R.string.com_err);
						} else if (resolve[0].equals("2")) {
							errTip = con.getResources().getString(R.string.deletefalse);
						} else if (resolve[0].equals("3")) {
							errTip = con.getResources().getString(R.string.par_err);
						} else if (resolve[0].equals("4")) {
							errTip = con.getResources().getString(R.string.dev_not_exist);
						}
					}
					Message message = addDeviceHandel.obtainMessage(11, errTip);
					addDeviceHandel.sendMessage(message);
					addSucc = false;
				}
				// Set on both branches, so any parsed reply ends the wait below.
				addResult = true;
			}
		};
		MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devdel.php", postinfo);
		addDeviceHandel.sendEmptyMessage(10);
		myHttp.startPost();

		// 等待服务器返回删除结果
		while (!addResult) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return addSucc;
	}

	boolean addSucc = false;
	boolean addResult = false;

	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment.
	 */
	final Handler addDeviceHandel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the page was left has no screen to show on.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 10 shows the wait dialog when a request starts, 11 closes it and shows the error
			// text carried in msg.obj, 12 closes it and shows the success toast.
			case 10:

				MyProgressDialog.initMyProgressDialog(getActivity(), getActivity().getResources().getString(R.string.wait), getActivity().getResources()
						.getString(R.string.dele_dev_ing), false, false, null, true);
				break;
			case 11:
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(getActivity(), "", (String) msg.obj, false, getActivity().getResources().getString(R.string.sure));
				break;
			case 12:
				MyProgressDialog.dismiss();
				Toast.makeText(getActivity(), R.string.deletesuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 按分隔符拆分字符串
	 */
	public static String[] split(String str, String splitsign) {
		// Splits on the literal separator, not a regex, and keeps empty pieces: "a||b" split on
		// "|" gives "a", "" and "b", and a string without the separator comes back as a single
		// element.
		int index;
		if (str == null || splitsign == null)
			return null;
		ArrayList al = new ArrayList();
		while ((index = str.indexOf(splitsign)) != -1) {
			al.add(str.substring(0, index));
			str = str.substring(index + splitsign.length());
		}
		al.add(str);
		return (String[]) al.toArray(new String[0]);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Rebuilding here picks up devices added, edited or removed while another screen was open.
		initList();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
