/*
 * Builds one list row per device in mDatas, showing a name, a connection-state icon, an edit
 * button and a grid of per-channel snapshot entries. getView binds each recycled row through
 * ViewHolder and works out the device's channel count. When a file array was supplied, it then
 * calls getdata to collect snapshot paths and setupHolder to attach click handlers. getdata hands
 * the paths to setParans or setParans1, which pick the grid's column count and give the entries to
 * a VoidItemAdapter. The click handlers open SydeFenAdd or VideoPlayActityOld, and the static
 * FgMyDev.isClickToVideoPlay flag they set is read back by getView to disable the row's views.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.SydeFenAdd;
import com.activity.VideoPlayActityOld;
import com.quarevex.FgMyDev;
import com.dorberio.adapter.PathInfo;
import com.briviren.ismsx.R;
import com.util.NoScrollGridView;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.util.Log;
import common.util.NetUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class MyFacility4Adapter extends BaseAdapter {
	/**
	 * Backing list indexed by position in getCount, getItem and getView; the constructor keeps the
	 * caller's list reference, so changes to it show up after notifyDataSetChanged.
	 */
	private LinkedList<EyeDeviceInfo> mDatas;
	private Context mContext;
	private EyeDeviceManager deviceMgr;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only refers to the holder of the row currently
	 * being bound.
	 */
	private ViewHolder viewholder;
	private String pathArray;
	private Bitmap[] bitmapArray;
	private File[] fileArray;
	/**
	 * Only tested for null in getView; when null, rows still show name and status icon but get no
	 * grid entries and no click handlers.
	 */
	private File[] mFiles;
	private PathInfo videoPath = new PathInfo(null, -1);
	private static final int ZERO = 0x0;
	private Bitmap bitmap;
	private static final String G_TEXT = "g_text";
	private LinkedList<VoidItemAdapter> voidItemAdapter = new LinkedList<VoidItemAdapter>();
	private File[] cachedFiles = null;
	private MyFacility4Adapter adapter;
	/**
	 * Maps a device name to the grid entry list last built for it in setParans; the soft reference
	 * lets the list be reclaimed under memory pressure.
	 */
	private WeakHashMap<String, SoftReference<LinkedList<String>>> weakmap = new WeakHashMap<String, SoftReference<LinkedList<String>>>();
	private Bitmap videoThumbnail;
	private LinkedList<Bitmap> videoThumbnailList = new LinkedList<Bitmap>();

	public MyFacility4Adapter(Context context, LinkedList<EyeDeviceInfo> devices,
			File[] files) {
		mFiles = files;
		mDatas = devices;
		mContext = context;
		inflater = LayoutInflater.from(context);
		adapter = this;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and caches views only for a fresh row; recycled rows reuse the ViewHolder stored as
	 * the view's tag, so every per-device value below must be set on each call, not just on
	 * creation.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int porition = position;
		if (convertView == null) {
			viewholder = new ViewHolder();

			convertView = inflater.inflate(R.layout.myfacility4, null);

			viewholder.middle_text = (TextView) convertView
					.findViewById(R.id.middle_text);
			viewholder.facility_grid = (NoScrollGridView) convertView
					.findViewById(R.id.facility_grid);
			viewholder.facility_grid.setVisibility(View.VISIBLE);
			viewholder.public_lin = (LinearLayout) convertView
					.findViewById(R.id.public_lin);
			viewholder.lafter_img = (ImageView) convertView
					.findViewById(R.id.lafter_img);
			viewholder.faciliy_img = (ImageView) convertView
					.findViewById(R.id.faciliy_img);
			viewholder.faciliy_img.setVisibility(View.GONE);
			viewholder.right_img = (ImageView) convertView
					.findViewById(R.id.right_img);
			 viewholder.right_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pub_edit));

			viewholder.public_lin.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray5));

			viewholder.play = (ImageView) convertView.findViewById(R.id.play);
			viewholder.rll_play = (RelativeLayout) convertView.findViewById(R.id.rll_play);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.mPos = position;

		viewholder.middle_text.setTextColor(mContext.getResources().getColor(
				R.color.black));
		// While a video launch is flagged, the name and icons are disabled so a row cannot start a
		// second playback.
		if (!FgMyDev.isClickToVideoPlay) {
			viewholder.middle_text.setEnabled(true);
			viewholder.lafter_img.setEnabled(true);
			viewholder.faciliy_img.setEnabled(true);
		} else {
			viewholder.middle_text.setEnabled(false);
			viewholder.lafter_img.setEnabled(false);
			viewholder.faciliy_img.setEnabled(false);
		}
		EyeDeviceInfo entity = mDatas.get(position);
		viewholder.middle_text.setText(entity.getDeviceName());

		// Icon choice by status: -2 or below shows the failed icon, a negative status with a
		// non-empty host also shows it, and 1 or 2 always shows the connected icon. For example,
		// status -1 with host "" keeps the connected icon, while status -1 with a host set shows
		// the failed one.
		if (entity.getStatus() != -2) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjie));
			if (!entity.getHost().equals("") && entity.getStatus() < 0) {
				viewholder.lafter_img.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.home_icon_lianjieshibai));
			}

		} else {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		if (entity.getStatus() < -2) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjieshibai));
		}

		if (entity.getStatus() == 2 || entity.getStatus() == 1) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.home_icon_lianjie));
		}
		
		// devices with a UID or host read their channel count from their own preferences
		SharedPreferences sp = mContext.getSharedPreferences(entity.getDeviceName()+"0", 0);
		// Channel count that sizes the snapshot grid; 0 or less leaves getdata with no paths.
		int id;
		// Only devices with neither UID nor host take the count from the entity itself; a missing
		// "ChanTotal" key reads as 0.
		if(null == entity.getUID() || "".equals(entity.getUID())){
			if(null == entity.getHost() || "".equals(entity.getHost())){
				id = entity.getChanTotal();
		} else {
			id = sp.getInt("ChanTotal",0);
		}
		} else {
			id = sp.getInt("ChanTotal",0);
		}

		// getdata must run before setupHolder is irrelevant to order, but both need a holder
		// already bound to this convertView.
		if (mFiles != null) {
			 getdata(porition, viewholder, entity, id);
			setupHolder(viewholder, convertView, porition);
		}
		return convertView;
	}

	/**
	 * Attaches the edit handler and the play handlers for one row. The entity is taken from
	 * EyeDeviceManager's list by the same position, which assumes that list has the same order as
	 * mDatas; the store is loaded first if needed.
	 */
	private void setupHolder(final ViewHolder holder, final View view,
			final int position) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();

		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}

		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();

		final EyeDeviceInfo entity = devices.get(position);

		final EyeDeviceInfo deviceinfo1 = entity;
		holder.right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "setupHolder" + position);
				// Always 0 here and forwarded unchanged as the "comefrom" extra.
				int comefrom = 0;

				int alarmOpen = entity.getAlarmOpen();
				Log.i("Adapter", "alarmOpen " + alarmOpen);

				// Branches are tested in order, so each later one only sees devices that failed
				// the earlier tests. The hosting context must be an Activity, because each branch
				// casts it to read "isRuns" and start SydeFenAdd.
				if (deviceinfo1.getStatus() == -2) {

					Intent in_to = new Intent(mContext, SydeFenAdd.class);
					in_to.putExtra("item", position);
					in_to.putExtra("current", entity.getDeviceName());
					in_to.putExtra("isselector", (alarmOpen == 1 ? true : false));
					in_to.putExtra("isEdit", "1");
					in_to.putExtra("num", 1);
					in_to.putExtra("boo", false);
					in_to.putExtra("comefrom", comefrom);
					// Forwards the hosting activity's own "isRuns" extra, the devices currently
					// connecting, to the edit screen.
					String[] runnames = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");// 获取正在连接的设备
					in_to.putExtra("isRuns", runnames);
					((Activity) mContext).startActivity(in_to);

				} else if (!entity.getHost().equals("")
						&& entity.getStatus() < 0) {
					// Reached for a non-empty host with a negative status other than -2; the
					// selector is always on here.
					Intent it = new Intent(mContext, SydeFenAdd.class);
					it.putExtra("item", position);
					it.putExtra("isEdit", "1");
					it.putExtra("num", 1);
					it.putExtra("boo", false);
					it.putExtra("isselector", true);
					it.putExtra("current", entity.getDeviceName()); // 现在设备的名称
					it.putExtra("comefrom", comefrom);
					String[] runnames = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					it.putExtra("isRuns", runnames);
					((Activity) mContext).startActivity(it);
				} else if (entity.getStatus() < -2) {
					// Only reached with an empty host, since a non-empty host with a negative
					// status is caught above; this branch sends no "isEdit" extra.
					Intent it = new Intent(mContext, SydeFenAdd.class);
					it.putExtra("item", position);
					it.putExtra("num", 1);
					it.putExtra("boo", false);
					it.putExtra("isselector", true);
					it.putExtra("current", entity.getDeviceName()); // 现在设备的名称
					it.putExtra("comefrom", comefrom);
					String[] runnames = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");// 获取正在连接的设备
					it.putExtra("isRuns", runnames);
					((Activity) mContext).startActivity(it);
				} else if (alarmOpen == 1 && GlobalUtil.OVSIAlarmConfig
						&& entity.getUID() != null
						&& !entity.getUID().equals("")) {

					// Alarm path, taken only when the device has alarms open, the global alarm
					// switch is on and the UID is non-empty; it sends no "isEdit" or "boo".
					Intent in_to = new Intent(mContext, SydeFenAdd.class);
					in_to.putExtra("item", position);
					in_to.putExtra("num", 1);
					in_to.putExtra("isselector", true);
					in_to.putExtra("current", entity.getDeviceName());
					in_to.putExtra("comefrom", comefrom);
					String[] runnames = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");// 获取正在连接的设备
					in_to.putExtra("isRuns", runnames);
					((Activity) mContext).startActivity(in_to);
				} else {


					// Default for devices that are not failed: the only branch that sends num 2.
					Intent in_to = new Intent(mContext, SydeFenAdd.class);
					in_to.putExtra("item", position);
					in_to.putExtra("current", entity.getDeviceName());
					in_to.putExtra("isEdit", "1");
					in_to.putExtra("num", 2);
					in_to.putExtra("isselector", (alarmOpen == 1 ? true : false));
					in_to.putExtra("comefrom", comefrom);
					String[] runnames = ((Activity) mContext).getIntent().getStringArrayExtra("isRuns");// 获取正在连接的设备
					in_to.putExtra("isRuns", runnames);
					((Activity) mContext).startActivity(in_to);

				}

			}
		});
		// One listener shared by the name, both icons and the play button so they all behave
		// identically.
		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network only a toast is shown; with network, devices flagged for access
				// get the warning dialog instead of playback.
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext,
							mContext.getText(R.string.IDS_InternetOff), 0)
							.show();
				} else {
					if (deviceinfo1.isAccessFlag()) {
						accessDialog();
					} else {
						// Set before starting playback; getView reads it to disable row views on
						// the next bind.
						FgMyDev.isClickToVideoPlay = true;
						Intent intent = new Intent(mContext,
								VideoPlayActityOld.class);
						intent.putExtra("id", position);
						mContext.startActivity(intent);
					}
				}

			}

		};
		holder.middle_text.setOnClickListener(ocl);
		holder.lafter_img.setOnClickListener(ocl);
		holder.faciliy_img.setOnClickListener(ocl);
		holder.play.setOnClickListener(ocl);
		holder.rll_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the play button's pressed state when its surrounding layout is tapped,
				// then runs the same checks as ocl.
				holder.play.setPressed(true);
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext,
							mContext.getText(R.string.IDS_InternetOff), 0)
							.show();
				} else {
					if (deviceinfo1.isAccessFlag()) {
						accessDialog();
					} else {
						FgMyDev.isClickToVideoPlay = true;
						Intent intent = new Intent(mContext,
								VideoPlayActityOld.class);

						intent.putExtra("id", position);
						mContext.startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * Shows a non-cancelable warning whose single button only dismisses it, so playback does not
	 * start.
	 */
	private void accessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.preview_illegal_title);
		builder.setMessage(R.string.update_tip);
		builder.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Collects one path per channel, numbered from 1 to id, so the list holds exactly id entries
	 * when id is at least 1 and none otherwise.
	 */
	private void getdata(int porition, ViewHolder viewholder,
			EyeDeviceInfo entity, int id) {
		// one entry per channel: the first snapshot path, or "" if there is none
		LinkedList<String> list = new LinkedList<String>();
		for(int i = 1; i<= id ;i++){ 
			File[] file1 = FileManager.getSnapShots(entity.getDeviceName(), i);
			if (file1.length !=0){
				String pathArray = file1[0].getPath();
				list.add(pathArray);
			}else{
				list.add("");
			}
		}
		// The list is empty only when id is 0 or less, and in that case the blank-only layout is
		// used.
		if (list != null && list.size() > 0)
			setParans(viewholder, list, entity, porition, id);
		else {
			setParans1(viewholder, entity, porition, id);
		}

	}

	/**
	 * Picks grid columns from the channel count: under 4 gives 1, 4 to 7 gives 2, 8 to 15 gives 3,
	 * and 16 or more gives 4. It then fills list1 from list and installs a new VoidItemAdapter.
	 * For example, id 9 gives 3 columns and all 9 paths.
	 */
	private void setParans(final ViewHolder viewholder,
			LinkedList<String> list, EyeDeviceInfo entity, int porition, int id) {
		viewholder.facility_grid.setVisibility(View.VISIBLE);
		viewholder.faciliy_img.setVisibility(View.GONE);

		LinkedList<String> list1 = new LinkedList<String>();
		// With fewer than 4 channels only the last channel's path is shown, so for id 3 the single
		// cell shows list.get(2).
		if (id < 4) {
			viewholder.facility_grid.setNumColumns(1);
			if (list1.size() != id || id == 0x0) {
				
					list1.add(list.get(list.size()-1));
			}
		} else if (id >= 4 && id < 8) {
			if (list1.size() != id) {
				int i = list1.size();
				int max = list.size();
				
				// Copies paths in order until list1 holds id entries or the source list runs out;
				// since getdata builds exactly id entries, both limits are hit together.
				while (list1.size() != id && !(i == max)) {
					if (i != max) {
						list1.add(list.get(i++));
					} else {
						list1.add("");
					}

				}
			}
			viewholder.facility_grid.setNumColumns(2);
		} else if (id >= 8 && id < 16) {
			viewholder.facility_grid.setNumColumns(3);
			if (list1.size() != id) {
				int i = list1.size();
				int max = list.size();
				while (list1.size() != id && !(i == max)) {
					if (i != max) {
						list1.add(list.get(i++));
					} else {
						list1.add("");
					}

				}
			}

		} else if (id >= 16) {
			viewholder.facility_grid.setNumColumns(4);
			if (list1.size() != id) {
				int i = list1.size();
				int max = list.size();
				while (list1.size() != id && !(i == max)) {
					if (i != max) {
						list1.add(list.get(i++));
					} else {
						list1.add("");
					}

				}
			}

		}
		 
		// Cached under the device name; a repeated name replaces the earlier entry.
		weakmap.put(entity.getDeviceName(), new SoftReference<LinkedList<String>>(list1));
		// A new grid adapter is built on every bind, so recycled rows never keep a previous
		// device's entries.
		VoidItemAdapter adapter = new VoidItemAdapter(mContext, list1, porition);
		viewholder.facility_grid.setAdapter(adapter);
	}

	public LinkedList<VoidItemAdapter> getVoidItemAdapter() {
		return voidItemAdapter;
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		@SuppressWarnings("unused")
		private int mPos;
		private TextView middle_text;
		private ImageView lafter_img;
		private ImageView faciliy_img;
		private ImageView play;
		private NoScrollGridView facility_grid;
		private LinearLayout public_lin;
		private ImageView right_img;
		private RelativeLayout rll_play;

	}

	/**
	 * Blank-only version of setParans using the same column rules. From getdata it only receives
	 * an id of 0 or less, so it takes the first branch and shows one empty cell in a single
	 * column.
	 */
	private void setParans1(ViewHolder viewholder, EyeDeviceInfo entity,
			int porition, int id) {
		viewholder.facility_grid.setVisibility(View.VISIBLE);
		viewholder.faciliy_img.setVisibility(View.GONE);

		LinkedList<String> list1 = new LinkedList<String>();
		if (id < 4) {
			viewholder.facility_grid.setNumColumns(1);
			if (list1.size() != id || id == 0x0) {
				list1.add("");
			}
		} else if (id >= 4 && id < 8) {
			if (list1.size() != id) {
				int i = list1.size();
				while (list1.size() != id) {
					list1.add("");
					i++;
				}
			}
			viewholder.facility_grid.setNumColumns(2);
		} else if (id >= 8 && id < 16) {
			viewholder.facility_grid.setNumColumns(3);
			if (list1.size() != id) {
				int i = list1.size();
				while (list1.size() != id) {
					list1.add("");
					i++;
				}
			}

		} else if (id >= 16) {
			viewholder.facility_grid.setNumColumns(4);
			if (list1.size() != id) {
				int i = list1.size();
				while (list1.size() != id) {
					list1.add("");
					i++;
				}
			}

		}
		
		VoidItemAdapter adapter = new VoidItemAdapter(mContext, list1, porition);
		viewholder.facility_grid.setAdapter(adapter);

	}

	public LinkedList<Bitmap> getVideoThumbnailList() {
		return videoThumbnailList;
	}

	/**
	 * Asks the platform for a video frame thumbnail of the given kind; any exception is swallowed
	 * and null is returned.
	 */
	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Sets inSampleSize to the larger of the width and height ratios read from opts, then decodes
	 * resource id with those options; any exception, such as a zero width or height, yields null.
	 */
	private Bitmap getVideoThumbnail0(int id, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(mContext.getResources(), id);

			int widRatio = opts.outWidth / width;

			int heiRatio = opts.outHeight / height;

			opts.inSampleSize = widRatio > heiRatio ? widRatio : heiRatio;

			opts.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeResource(mContext.getResources(), id,
					opts);
		} catch (Exception e) {

		}
		return bitmap;

	}

	/**
	 * Two-pass decode: the first pass only reads the image bounds, and the second decodes a scaled
	 * copy, so the full-size bitmap is never held in memory.
	 */
	private Bitmap getFielVideoThumbnail(String path, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, opts);

			int widRatio = opts.outWidth / width;

			int heiRatio = opts.outHeight / height;

			// The larger ratio is used so both sides fit; a 1920x1080 file with a 480x270 target
			// gives 4 and 4, so it samples by 4. Ratios below 1 are treated by BitmapFactory as no
			// scaling.
			opts.inSampleSize = widRatio > heiRatio ? widRatio : heiRatio;

			opts.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Renders a view to a new bitmap at an exact width and height, temporarily changing its cache,
	 * background and alpha settings and restoring them afterwards. It returns null if the view is
	 * null or the drawing cache cannot be built.
	 */
	public Bitmap getViewBitmap(View comBitmap, int width, int height) {

		Bitmap bitmap = null;
		if (comBitmap != null) {

			comBitmap.clearFocus();
			comBitmap.setPressed(false);

			boolean willNotCache = comBitmap.willNotCacheDrawing();
			comBitmap.setWillNotCacheDrawing(false);

			// Reset the drawing cache background color to fully transparent
			// for the duration of this operation
			int color = comBitmap.getDrawingCacheBackgroundColor();
			// A transparent background keeps the view's own pixels unchanged in the copy.
			comBitmap.setDrawingCacheBackgroundColor(0);
			float alpha = comBitmap.getAlpha();
			comBitmap.setAlpha(1.0f);

			// A cache built with a non-transparent background must be dropped so buildDrawingCache
			// redraws it with the transparent one.
			if (color != 0) {
				comBitmap.destroyDrawingCache();
			}
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
					View.MeasureSpec.EXACTLY);
			// Measuring and laying out at exact sizes lets a view that is not attached to a window
			// still be drawn at the requested size.
			comBitmap.measure(widthSpec, heightSpec);
			comBitmap.layout(0, 0, width, height);
			comBitmap.buildDrawingCache();
			Bitmap cacheBitmap = comBitmap.getDrawingCache();
			// On failure the saved settings are restored, and a stack trace is logged to show
			// which caller asked for the bitmap.
			if (cacheBitmap == null) {
				Log.e("view.ProcessImageToBlur", "failed getViewBitmap("
						+ comBitmap + ")", new RuntimeException());
				comBitmap.setAlpha(alpha);
				comBitmap.setWillNotCacheDrawing(willNotCache);
				comBitmap.setDrawingCacheBackgroundColor(color);
			} else {

				// The cache is copied before it is destroyed, because the cache bitmap belongs to
				// the view and is freed by destroyDrawingCache.
				bitmap = Bitmap.createBitmap(cacheBitmap);
				comBitmap.setAlpha(alpha);
				comBitmap.destroyDrawingCache();
				comBitmap.setWillNotCacheDrawing(willNotCache);
				comBitmap.setDrawingCacheBackgroundColor(color);

			}
		}
		return bitmap;
	}

}
