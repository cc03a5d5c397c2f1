/*
 * Binds a list of devices to rows that show each device's name, a connection-status icon and a
 * grid of per-channel snapshot paths. It also wires each row's buttons to playback search, live
 * video, sharing and an edit screen. getView fills or reuses a ViewHolder, picks the status icon
 * and reads the channel count. When a file array was supplied, it then calls getdata to build the
 * grid and setupHolder to attach listeners. Click handlers re-read the device list from the
 * EyeDeviceManager singleton and index it by row position, so that list and the adapter's own
 * device list must stay in the same order. The static FgMyDev.isClickToVideoPlay flag is set
 * before a video or search screen opens, and getView reads it to disable the row's name and icons.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcDevShare;
import com.activity.SydeFenAdd;
import com.activity.NewSearchPage;
import com.activity.VideoPlayActity;
import com.quarevex.FgMyDev;
import com.dorberio.adapter.PathInfo;
import com.briviren.ismsx.R;
import com.util.NoScrollGridView;
import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.util.Log;
import common.util.NetUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Row count comes from the device list, while getItem reads a parallel list of maps whose "g_text"
 * entry must hold an address between square brackets.
 */
public class MyFacility1Adapter extends BaseAdapter {
	/**
	 * Map key of each row's text; setupHolder takes the part between the first '[' and the first
	 * ']' as the address to look up.
	 */
	private static final String G_TEXT = "g_text";
	private static final int FFFFFF = 0;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Devices shown, one per row; its size is the row count and getView reads it by position.
	 */
	private LinkedList<EyeDeviceInfo> mDatas;
	/**
	 * Only tested for null: when null, getView builds no snapshot grid and attaches no listeners.
	 */
	private File[] mFiles;
	private String TAG = getClass().getSimpleName();

	/**
	 * Per-row maps read by getItem; it may be shorter than mDatas.
	 */
	private List<Map<String, String>> mData = null;

	private MyFacility1Adapter selfAdapter;
	private ViewHolder viewholder;
	private Bitmap[] mBitmapArr;
	private PathInfo videoPath = new PathInfo(null, -1);
	private Bitmap videoThumbnail;
	private Bitmap bit;
	private File[] mFiles0;
	private String pathArray;
	private EyeDeviceManager deviceMgr;
	private LinkedList<EyeDeviceInfo> devices;
	/**
	 * Exposed through getVoidItemAdapter; the grid adapters made in setParans and setParans1 are
	 * local variables and are not added to this list.
	 */
	private LinkedList<VoidItemAdapter> voidItemAdapter = new LinkedList<VoidItemAdapter>();
	private File[] file = null;
	/**
	 * Caches each device's grid path list by device name; the soft reference lets the list be
	 * cleared under memory pressure, and weak keys drop once nothing else holds the name string.
	 */
	private WeakHashMap<String, SoftReference<LinkedList<String>>> weakmap = new WeakHashMap<String, SoftReference<LinkedList<String>>>();
	private LinkedList<Bitmap> videoThumbnailList = new LinkedList<Bitmap>();

	/**
	 * Keeps references to the given collections as passed; devices and list are expected to line
	 * up by index, and files only decides whether grids and listeners are set up.
	 */
	public MyFacility1Adapter(Context context,
			LinkedList<EyeDeviceInfo> devices, File[] files,
			List<Map<String, String>> list) {
		this.mFiles = files;
		this.mDatas = devices;
		this.mData = list;
		this.mContext = context;

		this.inflater = LayoutInflater.from(mContext);
		this.selfAdapter = this;

	}

	@Override
	public int getCount() {

		// Follows the device list, not the map list, so getItem must handle positions beyond
		// mData.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end of mData fall back to the last map, e.g. with 3 maps position 5
		// returns index 2; with an empty mData the fallback index is -1 and get throws.
		if (position < mData.size()) {

			return mData.get(position);
		}

		return mData.get(mData.size() - 1);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final int porition = position;
		// A new row is inflated only when no recycled view is given; the holder goes into the
		// view's tag so reuse and the share, edit and playback handlers can find it.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myfacility1, null);
			viewholder.middle_text = (TextView) convertView
					.findViewById(R.id.middle_text);
			viewholder.facility_grid = (NoScrollGridView) convertView
					.findViewById(R.id.facility_grid);
			viewholder.facility_grid.setVisibility(View.VISIBLE);
			viewholder.public_lin = (LinearLayout) convertView
					.findViewById(R.id.public_lin);
			viewholder.dev_list2 = (LinearLayout) convertView
					.findViewById(R.id.dev_list2);
			viewholder.lafter_img = (ImageView) convertView
					.findViewById(R.id.lafter_img);
			viewholder.faciliy_img = (ImageView) convertView
					.findViewById(R.id.faciliy_img);
			// These visibility and drawable defaults are set once per inflated view; later binds
			// of a recycled view do not reset them.
			viewholder.faciliy_img.setVisibility(View.GONE);
			viewholder.right_img = (ImageView) convertView
					.findViewById(R.id.right_img);
			viewholder.right_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.pub_edit));
			viewholder.dev_item_playback_lin = (LinearLayout) convertView
					.findViewById(R.id.dev_item_playback_lin);
			viewholder.dev_item_edit_lin = (LinearLayout) convertView
					.findViewById(R.id.dev_item_edit_lin);
			viewholder.dev_item_share_lin = (LinearLayout) convertView
					.findViewById(R.id.dev_item_share_lin);
			viewholder.play = (ImageView) convertView.findViewById(R.id.play);
			viewholder.rll_play = (RelativeLayout) convertView
					.findViewById(R.id.rll_play);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
		// Updated on every bind so handlers that read the tag get the row this view shows now,
		// even after recycling.
		viewholder.mPos = position;
		viewholder.middle_text.setTextColor(mContext.getResources().getColor(
				R.color.black));
		// While the flag is set, the name and icons are disabled so a second tap cannot start
		// another launch; they are enabled again on the next bind after the flag is false.
		if (FgMyDev.isClickToVideoPlay) {
			viewholder.middle_text.setEnabled(false);
			viewholder.lafter_img.setEnabled(false);
			viewholder.faciliy_img.setEnabled(false);
		} else {
			viewholder.middle_text.setEnabled(true);
			viewholder.lafter_img.setEnabled(true);
			viewholder.faciliy_img.setEnabled(true);
		}

		EyeDeviceInfo entity = mDatas.get(position);

		// 设备名称
		viewholder.middle_text.setText(entity.getDeviceName());

		// 设备状态

		if (entity.getStatus() != -2) {

			// Default for every status except -2; the checks below may replace it.
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjie));

			// getHost must not be null here because equals is called on it; an empty host keeps
			// the connected icon even for a negative status.
			if (!entity.getHost().equals("")) {
				if (entity.getStatus() < 0) {
					viewholder.lafter_img.setImageDrawable(mContext
							.getResources().getDrawable(
									R.drawable.home_icon_lianjieshibai));
				}
			}

		} else {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		// Later checks override earlier ones: status 1 or 2 always ends on connected, -2 or below
		// -2 on failed. E.g. status -1 with a non-empty host shows failed, and status -1 with an
		// empty host shows connected.
		if (entity.getStatus() < -2) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjieshibai));

		}
		if (entity.getStatus() == 2 || entity.getStatus() == 1) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjie));
		}

		// 获取通道数
		String device = entity.getDeviceName() + "0";
		// The preferences file is named after the device name plus "0", e.g. device "Hall" reads
		// "Hall0"; mode 0 is private.
		SharedPreferences sp = mContext.getSharedPreferences(device, 0);
		int chanI = 0;
		// Devices with a UID or a host use the count saved in preferences, 0 if never saved; only
		// devices with neither use their own getChanTotal.
		if ((entity.getUID() != null && !"".equals(entity.getUID()))) {
			chanI = sp.getInt("ChanTotal", 0);

		} else if ((entity.getHost() != null && !"".equals(entity.getHost()))) {
			chanI = sp.getInt("ChanTotal", 0);

		} else {
			chanI = entity.getChanTotal();
		}
		// Without a file array, a recycled view keeps the grid and listeners from its earlier
		// bind.
		if (mFiles != null) {
			getdata(porition, viewholder, entity, chanI);
			setupHolder(viewholder, convertView, position);

		}

		return convertView;
	}

	/**
	 * Collects, for channels 1 to chanI, the path of the first snapshot FileManager returns, or ""
	 * when a channel has none, so index i-1 belongs to channel i. A chanI of 0 or less leaves the
	 * list empty, and setParans1 then builds a blank grid.
	 */
	private void getdata(final int porition, ViewHolder viewholder,
			EyeDeviceInfo entity, int chanI) {
		File[] file;
		LinkedList<String> list = new LinkedList<String>();
		for (int i = 1; i <= chanI; i++) {
			file = FileManager.getSnapShots(entity.getDeviceName(), i);
			if (file.length != 0) {
				String pathArray = file[0].getPath();
				list.add(pathArray);
			} else {
				list.add("");
			}
		}

		if (list != null && list.size() > 0) {
			setParans(viewholder, list, entity, porition, chanI);
		} else {
			setParans1(viewholder, entity, porition, chanI);
		}

	}

	/**
	 * Attaches the row's click handlers and, when PlatformFlag is false, starts a domain lookup
	 * thread. The device comes from the EyeDeviceManager list at position, not from mDatas, and
	 * the address comes from getItem(position); a g_text without a ']' after the '[' makes
	 * substring throw.
	 */
	private void setupHolder(final ViewHolder itemHolder, final View convertView, final int position) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		// This also overwrites the devices field on every bind.
		devices = deviceMgr.findAllAtList();
		final EyeDeviceInfo deviceinfo = (EyeDeviceInfo) devices.get(position);
		final String g_text = ((Map<String, String>) getItem(position))
				.get(G_TEXT).toString();
		// E.g. for "Hall [a.b]" the brackets are at indexes 5 and 9, so substring(6, 9) gives
		// "a.b".
		final String ipString = g_text.substring(g_text.indexOf("[") + 1,
				g_text.indexOf("]"));

		// Playback needs a network; without one a short toast shows and nothing starts.
		// convertView is passed so Playback reads the holder's current mPos.
		itemHolder.dev_item_playback_lin
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!NetUtils.isOpenNetwork(mContext)) {
							Toast.makeText(mContext,
									mContext.getText(R.string.IDS_InternetOff), 0)
									.show();
							return;
						}
						Playback(convertView);
					}
				});
		// A view keeps a single click listener, so the rll_play listener set further down replaces
		// this one.
		itemHolder.rll_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemHolder.play.setPressed(true);
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext,
							mContext.getText(R.string.IDS_InternetOff), 0)
							.show();
					return;
				}
				FgMyDev.isClickToVideoPlay = true;
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				final EyeDeviceInfo deviceinfo = (EyeDeviceInfo) devices
						.get(position);
				if (deviceinfo != null) {
					if (deviceinfo.getUID().startsWith("rj")) {
						FgMyDev.isClickToVideoPlay = true;
						return;
					}
					Intent intent = new Intent(mContext, VideoPlayActity.class);
					intent.putExtra("id", position);
					mContext.startActivity(intent);
				}
			}
		});
		// The position is read from the view's tag at click time, so it follows recycling; -1 is
		// sent when there is no tag. mContext must be an Activity or the cast throws.
		itemHolder.dev_item_share_lin
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder itemv = (ViewHolder) convertView.getTag();
						int pos = -1;
						if (itemv != null) {
							pos = itemv.mPos;
						}
						Intent intent = new Intent(mContext, AcDevShare.class);
						intent.putExtra("item", pos);
						((Activity) mContext).startActivity(intent);
					}
				});
		// Picks the extras for SydeFenAdd by device state, tested in order: status -2; non-empty
		// host with negative status; status below -2; alarm on with OVSIAlarmConfig and a
		// non-empty UID; otherwise. Only the last branch sends num 2. "isEdit" is missing from the
		// third and fourth branches, and "boo" from the fourth and fifth. E.g. status -3 with a
		// non-empty host takes the second branch, so the third is reached only with an empty host.
		itemHolder.dev_item_edit_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder itemv = (ViewHolder) convertView.getTag();
				int pos = -1;
				if (itemv != null) {
					pos = itemv.mPos;
				}
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				int comefrom=0;
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				// With no tag pos stays -1, and get(-1) throws.
				final EyeDeviceInfo deviceinfo = (EyeDeviceInfo) devices.get(pos);
				int alarmopen = deviceinfo.getAlarmOpen();
				if (deviceinfo.getStatus() == -2) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);

					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("isselector", alarmopen == 1 ? true
							: false);
					intent.putExtra("isEdit", "1");
					intent.putExtra("num",1);
					intent.putExtra("boo", false);
					intent.putExtra("comefrom", comefrom);
					intent.putExtra("isOffline", "0");
					intent.putExtra("ChanTotal", (int) deviceinfo.getChanTotal());
					// Forwards the hosting Activity's own "isRuns" extra, which is null when that
					// intent lacks it.
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);

				} else if (!deviceinfo.getHost().equals("")
						&& deviceinfo.getStatus() < 0) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);

					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					intent.putExtra("isOffline", "0");
					intent.putExtra("ChanTotal", (int) deviceinfo.getChanTotal());
					((Activity) mContext).startActivity(intent);
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<0"
							+ alarmopen);
				} else if (deviceinfo.getStatus() < -2) {

					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);

					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					intent.putExtra("ChanTotal", (int) deviceinfo.getChanTotal());
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<-2"
							+ alarmopen);
					((Activity) mContext).startActivity(intent);

				} else if (alarmopen == 1
						&& GlobalUtil.OVSIAlarmConfig
						&& deviceinfo.getUID() != null
						&& !deviceinfo.getUID().equals("")) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);

					intent.putExtra("num", 1);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					intent.putExtra("ChanTotal", (int) deviceinfo.getChanTotal());
					((Activity) mContext).startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", pos);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 2);
					intent.putExtra("isselector", alarmopen == 1 ? true
							: false);
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					intent.putExtra("ChanTotal", (int) deviceinfo.getChanTotal());
					((Activity) mContext).startActivity(intent);
				}

			}
		});
		// Same branching as the edit handler, but it uses the position captured at bind time
		// instead of the tag, and it sends neither "ChanTotal" nor "isOffline".
		itemHolder.right_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "right_img "+position);
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				int comefrom=0;
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				final EyeDeviceInfo deviceinfo = devices.get(position);
				int alarmopen = deviceinfo.getAlarmOpen();
				Log.i("Adapter", "alarmOpen " + alarmopen);
				if (deviceinfo.getStatus() == -2) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("isselector", alarmopen == 1 ? true
							: false);
					intent.putExtra("isEdit", "1");
					intent.putExtra("num",1);
					intent.putExtra("boo", false);
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);

				} else if (!deviceinfo.getHost().equals("")
						&& deviceinfo.getStatus() < 0) {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);

					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				} else if (deviceinfo.getStatus() < -2) {

					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);

					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);

				} else if (alarmopen == 1 && GlobalUtil.OVSIAlarmConfig
						&& deviceinfo.getUID() != null
						&& !deviceinfo.getUID().equals("")) {
					Intent intent = new  Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);

					intent.putExtra("num", 1);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 2);
					intent.putExtra("isselector", alarmopen == 1 ? true
							: false);
					intent.putExtra("comefrom", comefrom);
					String []isRuns = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(intent);
				}
			}
		});

		// Shared by the name, the status icon, the snapshot icon and the play icon. It needs a
		// network, sets the video-play flag and opens the player with this row's position, with no
		// UID check.
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext,
							mContext.getText(R.string.IDS_InternetOff), 0)
							.show();
					return;
				} else {

					FgMyDev.isClickToVideoPlay = true;

					EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
					if (!deviceMgr.isLoaded()) {
						deviceMgr.loadStoreAll();
					}
					LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
					final EyeDeviceInfo deviceinfo = (EyeDeviceInfo) devices
							.get(position);
					if (deviceinfo != null) {
						deviceinfo.getUID();

						Intent intent0 = new Intent(mContext,
								VideoPlayActity.class);
						intent0.putExtra("id", position);
						mContext.startActivity(intent0);
					}
				}
			}
		};
		itemHolder.middle_text.setOnClickListener(ocl);
		itemHolder.lafter_img.setOnClickListener(ocl);
		itemHolder.faciliy_img.setOnClickListener(ocl);
		itemHolder.play.setOnClickListener(ocl);
		// Replaces the earlier rll_play listener; the play icon is shown pressed first, even when
		// the network check then fails.
		itemHolder.rll_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemHolder.play.setPressed(true);
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext,
							mContext.getText(R.string.IDS_InternetOff), 0)
							.show();
					return;
				}
				FgMyDev.isClickToVideoPlay = true;
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				final EyeDeviceInfo deviceinfo = (EyeDeviceInfo) devices
						.get(position);
				if (deviceinfo != null) {
					// UIDs starting with "rj" do not open the player, but the flag stays set, so
					// the next bind disables the row controls.
					if (deviceinfo.getUID().startsWith("rj")) {
						FgMyDev.isClickToVideoPlay = true;
						return;
					}
					Intent intent = new Intent(mContext, VideoPlayActity.class);
					intent.putExtra("id", position);
					mContext.startActivity(intent);
				}
			}
		});

		// 通过域名查询设备的P2P ID
		if (!GlobalUtil.PlatformFlag) {
			// Runs the HTTP lookups on a new thread, off the UI thread; every bind of a row with
			// the flag false starts another thread.
			new Thread() {
				public void run() {
					// Tests the last three characters for "com", else the last two for "cn"; an
					// address shorter than three characters makes substring throw. Because ||
					// short-circuits, isDomainCn is only read when it was assigned.
					String isDomainCom = ipString.substring(ipString.length()
							- 3, ipString.length());
					String isDomainCn = null;
					if (!isDomainCom.equals("com")) {
						isDomainCn = ipString.substring(ipString.length() - 2,
								ipString.length());
					}

					String domain = null;
					String domainname = null;

					if (isDomainCom.equals("com") || isDomainCn.equals("cn")) {
						// 截取域名后缀
						if (isDomainCom.equals("com")) {
							// Both branches take the same text, everything after the first dot:
							// e.g. "a.b.com" gives domain "b.com" and name "a".
							domain = (String) ipString.subSequence(
									ipString.indexOf(".") + 1,
									ipString.length());
						} else {
							domain = (String) ipString.subSequence(
									ipString.indexOf(".") + 1,
									ipString.length());
						}
						// 截取域名前缀
						domainname = (String) ipString.subSequence(0,
								ipString.indexOf("."));

						final String endhttp = "device-directory.example";
						// The first request is keyed by domain; a reply lacking the literal
						// "<status>0</status>" leads to a second request that asks for details by
						// domainname.
						String page = NetUtils.getHttp("http://"
								+ GlobalUtil.dvsinfo(endhttp)
								+ "/isownplatform.aspx?domainname="
								+ domain);
						GLog.E(TAG, "starthttp://dvsinfo." + endhttp
								+ "/isownplatform.aspx?domainname=" + domain);
						if (!page.contains("<status>0</status>")) {

							page = NetUtils.getHttp("http://"
									+ GlobalUtil.dvsinfo(domain) + "/getdevinfo.aspx?name="
									+ domainname);
							GLog.E(TAG,
									"NetUtils.getHttphttp://dvsinfo."
											+ domain
											+ "/getdevinfo.aspx?name="
											+ domainname);
							GLog.E(TAG,
									"page.contains:"
											+ page.contains("<p2psupport>support</p2psupport>"));

							// When the reply contains the p2psupport marker, the p2pid tag value
							// becomes the UID if it differs. Otherwise the UID is cleared and
							// status set to -2, which getView shows as failed. Nothing here
							// redraws the row, so the change appears on its next bind.
							if (page.contains("<p2psupport>support</p2psupport>")) {
								NetUtils.matchRegular(
										page, "<p2ptype>(\\d+)</p2ptype>");
								String p2pid = NetUtils.matchRegular(page,
										"<p2pid>(.*?)</p2pid>");
								GLog.E(TAG, "p2pid" + p2pid);
								GLog.E(TAG, "deviceinfo.getUID()"
										+ deviceinfo.getUID());
								if (deviceinfo.getUID() == null || !deviceinfo.getUID().equals(p2pid)) {
									deviceinfo.setUID(p2pid);
								}

								GLog.E(TAG, "\u7481\u60e7\ue62c\u7f01\u5fda\u7e43\u93c8\u5d85\u59df\u9363\u3128\u5e4f\u9359\u6827\u6097\u9428\u5204ID\u951b\ufffd"
										+ deviceinfo.getUID());
							} else {
								deviceinfo.setUID("");
								deviceinfo.setStatus(-2);
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Sets the column count from chanI: under 4 is one column, 4–7 is two, 8–15 is three and 16 or
	 * more is four. Under 4 the grid holds one entry, the last channel's path; e.g. chanI 2 gives
	 * [path of channel 2]. Otherwise entries are copied in order until chanI are taken, e.g. chanI
	 * 6 gives two columns of six paths.
	 */
	private void setParans(ViewHolder viewholder, LinkedList<String> list,
			EyeDeviceInfo entity, final int porition, int chanI) {
		viewholder.facility_grid.setVisibility(View.VISIBLE);
		viewholder.faciliy_img.setVisibility(View.GONE);
		LinkedList<String> list1 = new LinkedList<String>();
		if (chanI < 4) {
			viewholder.facility_grid.setNumColumns(1);
			if (list1.size() != chanI || chanI == 0) {
				list1.add(list.get(list.size() - 1));
			}
		} else if (chanI >= 4 && chanI < 8) {

			if (list1.size() != chanI) {
				int i = list1.size();
				int max = list.size();
				while (list1.size() != chanI && i != max) {
					if (i != max) {
						list1.add(list.get(i));
						i++;
					} else {
						list1.add("");
						i++;
					}
				}

			}
			viewholder.facility_grid.setNumColumns(2);
		} else if (chanI >= 8 && chanI < 16) {
			viewholder.facility_grid.setNumColumns(3);
			if (list1.size() != chanI) {
				int i = list1.size();
				int max = list.size();
				while (list1.size() != chanI && i != max) {
					if (i != max) {
						list1.add(list.get(i));
						i++;
					} else {
						list1.add("");
						i++;
					}
				}

			}
		} else if (chanI >= 16) {
			viewholder.facility_grid.setNumColumns(4);
			if (list1.size() != chanI) {
				int i = list1.size();
				int max = list.size();
				while (list1.size() != chanI && i != max) {
					if (i != max) {
						list1.add(list.get(i));
						i++;
					} else {
						list1.add("");
						i++;
					}
				}

			}
		}

		// Only this path records the list in weakmap; setParans1 does not.
		weakmap.put(entity.getDeviceName(), new SoftReference<LinkedList<String>>(list1));
		VoidItemAdapter voidItemAdapter = new VoidItemAdapter(mContext, list1,
				porition);
		viewholder.facility_grid.setAdapter(voidItemAdapter);
	}

	public LinkedList<VoidItemAdapter> getVoidItemAdapter() {
		return voidItemAdapter;
	}

	/**
	 * When called from getdata, chanI is 0 or less here, so the first branch runs and gives one
	 * column with a single blank entry; the other branches would fill chanI blanks.
	 */
	private void setParans1(ViewHolder viewholder, EyeDeviceInfo entity,
			final int position, int chanI) {
		viewholder.facility_grid.setVisibility(View.VISIBLE);
		viewholder.faciliy_img.setVisibility(View.GONE);
		LinkedList<String> list1 = new LinkedList<String>();
		if (chanI < 4) {
			viewholder.facility_grid.setNumColumns(1);
			if (list1.size() != chanI || chanI == 0) {
				list1.add("");
			}
		} else if (chanI >= 4 && chanI < 8) {

			if (list1.size() != chanI) {
				int i = list1.size();
				while (list1.size() != chanI) {
					list1.add("");
					i++;
				}

			}
			viewholder.facility_grid.setNumColumns(2);
		} else if (chanI >= 8 && chanI < 16) {
			viewholder.facility_grid.setNumColumns(3);
			if (list1.size() != chanI) {
				int i = list1.size();
				while (list1.size() != chanI) {
					list1.add("");
					i++;
				}

			}
		} else if (chanI >= 16) {
			viewholder.facility_grid.setNumColumns(4);
			if (list1.size() != chanI) {
				int i = list1.size();
				while (list1.size() != chanI) {
					list1.add("");
					i++;
				}

			}
		}

		VoidItemAdapter voidItemAdapter = new VoidItemAdapter(mContext, list1,
				position);
		viewholder.facility_grid.setAdapter(voidItemAdapter);
	}

	/**
	 * Caches a row's child views; mPos is the row last bound into it and is read by the share,
	 * edit and playback handlers.
	 */
	private class ViewHolder {
		private ImageView lafter_img;
		private TextView middle_text;
		private LinearLayout dev_item_edit_lin;
		private LinearLayout dev_item_share_lin;
		private LinearLayout dev_item_playback_lin;
		private ImageView faciliy_img, right_img, play;
		private NoScrollGridView facility_grid;
		private LinearLayout dev_list2;
		private LinearLayout public_lin;
		private int mPos;
		private RelativeLayout rll_play;

	}

	public LinkedList<Bitmap> getVideoThumbnailList() {
		return videoThumbnailList;
	}

	/**
	 * Asks ThumbnailUtils for a frame of the video file in the given kind; any exception is
	 * swallowed and null is returned.
	 */
	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		try {

			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Decodes a drawable resource scaled to roughly width by height: the first pass reads bounds
	 * only, then inSampleSize is the larger integer ratio. E.g. 1280x720 down to 320x240 gives
	 * ratios 4 and 3, so sample 4 and a 320x180 bitmap. A zero width or height throws
	 * ArithmeticException, caught here as null.
	 */
	private Bitmap getVideoThumbnail0(int res, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(mContext.getResources(), res, options);
			int h = options.outHeight / height;
			int w = options.outWidth / width;

			int be = 1;
			if (w > h) {
				be = w;
			} else {
				be = h;
			}

			options.inSampleSize = be;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), res,
					options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Uses the same two-pass sampling as getVideoThumbnail0, but reads from a file path instead of
	 * a resource.
	 */
	private Bitmap getFielVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, options);

			int h = options.outHeight / height;
			int w = options.outWidth / width;

			int be = 1;
			if (w > h) {
				be = w;
			} else {
				be = h;
			}

			options.inSampleSize = be;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 将视图按指定宽高渲染为位图
	 * 
	 * @param comBitmap
	 */
	public Bitmap getViewBitmap(View comBitmap, int width, int height) {
		Bitmap bitmap = null;
		if (comBitmap != null) {

			// Focus and pressed state are cleared so they are not drawn into the capture.
			comBitmap.clearFocus();
			comBitmap.setPressed(false);

			// 是否在绘图缓存中
			boolean willNotCache = comBitmap.willNotCacheDrawing();
			// Drawing cache is forced on for the capture and the earlier setting is put back after
			// a successful copy.
			comBitmap.setWillNotCacheDrawing(false);

			// Reset the drawing cache background color to fully transparent
			// for the duration of this operation
			int color = comBitmap.getDrawingCacheBackgroundColor();
			comBitmap.setDrawingCacheBackgroundColor(0);
			float alpha = comBitmap.getAlpha();

			comBitmap.setAlpha(1.0f);
			// A non-transparent cache background means an old cache may carry that colour, so it
			// is dropped before rebuilding.
			if (color != 0) {
				comBitmap.destroyDrawingCache();
			}

			// Measures and lays out at exactly width by height so the cache has that size,
			// whatever the view's current layout is.
			int widthSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
			comBitmap.measure(widthSpec, heightSpec);
			comBitmap.layout(0, 0, width, height);

			comBitmap.buildDrawingCache();
			Bitmap cacheBitmap = comBitmap.getDrawingCache();
			if (cacheBitmap == null) {
				Log.e("view.ProcessImageToBlur", "failed getViewBitmap("
						+ comBitmap + ")", new RuntimeException());
				bitmap = null;
			} else {
				// Copies the cache bitmap because destroyDrawingCache below releases it.
				bitmap = Bitmap.createBitmap(cacheBitmap);

				comBitmap.setAlpha(alpha);
				comBitmap.destroyDrawingCache();

				// Restore the view
				comBitmap.setWillNotCacheDrawing(willNotCache);
				comBitmap.setDrawingCacheBackgroundColor(color);
			}
		}
		return bitmap;
	}

	// 回放
	private void Playback(View v) {
		// The row comes from the view's holder tag; without a tag nothing happens.
		ViewHolder itemv = (ViewHolder) v.getTag();
		if (itemv == null) {
			return;
		}
		int pos = itemv.mPos;
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		final EyeDeviceInfo deviceinfo = (EyeDeviceInfo) devices.get(pos);
		if (deviceinfo != null) {
			String uid = deviceinfo.getUID();
			// UID devices whose info contains "+Tutk", and 20-character UIDs containing a dot, get
			// a not-supported toast; other devices open NewSearchPage with their name.
			if ((uid != null && !uid.trim().equals(""))
					&& deviceinfo.getDeviceInfo().contains("+Tutk")) {
				Toast.makeText(mContext,
						mContext.getString(R.string.IDS_NOT_SUPPORT),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ((uid != null && !uid.trim().equals(""))) {
				if (uid.length() == 20 && uid.indexOf(".") != -1) {
					Toast.makeText(mContext,
							mContext.getString(R.string.IDS_NOT_SUPPORT), 0)
							.show();
					return;
				}
			}
		}
		// Sets the flag here as well, so the next bind disables the row controls.
		FgMyDev.isClickToVideoPlay = true;
		Intent intent0 = new Intent(mContext, NewSearchPage.class);
		intent0.putExtra("current", deviceinfo.getDeviceName());
		mContext.startActivity(intent0);
	}
}
