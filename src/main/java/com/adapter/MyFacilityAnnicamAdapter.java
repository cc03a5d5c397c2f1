/*
 * Binds a list of camera devices to rows that show the device name, a connection-status icon and,
 * when snapshot files were supplied, a grid of the newest snapshot path per channel. getView
 * resolves the channel count, then getdata builds the path list and hands it to setParans or
 * setParans1, and setupHolder wires the row's click handlers and may start a background lookup
 * that rewrites the device's UID and status. The right-hand icon opens a popup whose play,
 * playback, edit, share and delete actions find the row again through the ViewHolder kept in the
 * row's tag. The static FgMyDev.isClickToVideoPlay flag is set before any video screen starts, and
 * getView and the popup read it to disable their controls. The slide-listener callbacks record
 * which sliding row is open so that edit and delete can close it.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.view.SlidingLeftViewGroup;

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
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 设备列表适配器和GridView左右滑动删除
 */

public class MyFacilityAnnicamAdapter extends BaseAdapter implements SlidingLeftViewGroup.OnSlideListener {
	/**
	 * Log tag used by the popup layout message and the background lookup thread.
	 */
	private String TAG = getClass().getSimpleName();
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Device list that drives getCount and the row contents; the position passed to getView
	 * indexes into it.
	 */
	private LinkedList<EyeDeviceInfo> mDatas;
	/**
	 * Only checked for null: when it is null, getView shows name and status only and skips both
	 * the snapshot grid and every click handler.
	 */
	private File[] mFiles;
	private File[] mFiles0;
	private String pathArray ;
	private EyeDeviceManager deviceMgr;
    private LinkedList<EyeDeviceInfo> devices;
	private MyFacilityAnnicamAdapter selfAdapter; 
	/**
	 * Row maps read by getItem; setupHolder takes the text under G_TEXT and cuts the host string
	 * out of its square brackets.
	 */
	private List<Map<String, String>> mData = null;
	private static final int ZERO_VALUE = 0;
	/**
	 * Holds whichever row holder was bound last; each row keeps its own holder in its tag, and the
	 * popup handlers read that one.
	 */
	private ViewHolder viewholder;
	private final static String G_TEXT = "g_text";
	private Bitmap bit;
	private PathInfo videoPath = new PathInfo(null,-1);
    private LinkedList<VoidItemAdapter> voidItemAdapter = new LinkedList<VoidItemAdapter>();
    private File[] file = null;
    /**
     * Cache from device name to a soft reference to the path list last handed to that device's
     * grid; it is rebuilt every time setParans runs.
     */
    private WeakHashMap<String, SoftReference<LinkedList<String>>> weakmap = new WeakHashMap<String, SoftReference<LinkedList<String>>>();
    private LinkedList<Bitmap> videoThumbnailList = new LinkedList<Bitmap>();
    /**
     * Receives the delete action from the popup as onSlideItemRightClick with the row position.
     */
    private SlidingLeftItemAdapter.SlidingAdapterInterface mListener;
    /**
     * Sliding row that is currently open, set by onSlideToLeft and cleared by onSlideBack.
     */
    private SlidingLeftViewGroup mSlidingItem;
    private Bitmap videoThumbnail;
    private Bitmap[] mBitmapArr;
    /**
     * Replaced on every showPopupWindow call, so the popup's click handlers always dismiss the
     * most recently created window.
     */
    private PopupWindow popupWindow;
    /**
     * Only stores references and prepares the inflater; no list is copied, so later changes the
     * caller makes to devices or data show up on the next bind.
     */
    public MyFacilityAnnicamAdapter(Context context , LinkedList<EyeDeviceInfo> devices,File[] files,SlidingLeftItemAdapter.SlidingAdapterInterface listener , List<Map<String, String>> data){
		mFiles = files;
		mDatas = devices;
		mData  = data;
		mContext = context;
		mListener = listener;
		inflater = LayoutInflater.from(mContext);
		selfAdapter = this;
	}
	/**
	 * The row count comes from the device list, not from the map list that getItem reads.
	 */
	@Override
	public int getCount(){
			return mDatas.size();
		
	}

	/**
	 * Returns the map at position, or the last map when position is past the end of mData; if
	 * mData is empty, mData.size() - 1 is -1 and get throws.
	 */
	@Override
	public Object getItem(int position ){
			if(position < mData.size()){
				return mData.get(position);
			}else{
				return mData.get(mData.size() - 1);
			}
		
	}

	/**
	 * Uses the position itself as the id, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int position ){
			return position;
		
	}

	/**
	 * Reuses a recycled row when it has a holder in its tag, then fills in the name, status icon,
	 * channel count and, when mFiles is set, the grid and click handlers.
	 */
	@Override
	public View getView(final int position , View convertView,ViewGroup parent){
		final int porition = position;
		if(convertView == null ){
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myfacility_annicam, null);
			viewholder.middle_text = (TextView) convertView.findViewById(R.id.middle_text);
			viewholder.facility_grid = (NoScrollGridView) convertView.findViewById(R.id.facility_grid);
			viewholder.facility_grid.setVisibility(View.VISIBLE);
			viewholder.lafter_img = (ImageView) convertView.findViewById(R.id.lafter_img);
			viewholder.faciliy_img = (ImageView) convertView.findViewById(R.id.faciliy_img);
			viewholder.faciliy_img.setVisibility(View.GONE);
			viewholder.right_img = (ImageView) convertView.findViewById(R.id.right_img);
			viewholder.play = (ImageView) convertView.findViewById(R.id.play);
			viewholder.rll_play = (RelativeLayout) convertView.findViewById(R.id.rll_play);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)convertView.getTag();
		}
        // Records the bound position on the holder so that the popup handlers, which only get the
        // row view, can find the device again.
        viewholder.mPos=position;
		viewholder.middle_text.setTextColor(mContext.getResources().getColor(R.color.black));
		
		// While a video screen launch is pending, the name and icons are disabled; nothing in this
		// adapter sets the flag back to false.
		if(!FgMyDev.isClickToVideoPlay ){
			
			viewholder.middle_text.setEnabled(true);
			viewholder.lafter_img.setEnabled(true);
			viewholder.faciliy_img.setEnabled(true);
			
		}else{
			
			viewholder.middle_text.setEnabled(false);
			viewholder.lafter_img.setEnabled(false);
			viewholder.faciliy_img.setEnabled(false);
			
		}
		final EyeDeviceInfo entity = mDatas.get(position);
		viewholder.middle_text.setText(entity.getDeviceName());
		
		
		if (entity.getStatus() != -2) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
			if (!entity.getHost().equals("") && entity.getStatus() < 0) {
				viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
			}		
		} else {
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		if (entity.getStatus() < -2) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		if (entity.getStatus() == 2 || entity.getStatus() == 1) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
		}
		// Channel count for the grid: devices with a UID or a host read "ChanTotal" from
		// preferences, defaulting to 0, and the rest use the count stored on the device.
		int id = 0;
		// Preferences are named after the device name plus "0", so a device named "cam1" reads the
		// file "cam10"; mode 0 is private mode.
		final SharedPreferences sp = mContext.getSharedPreferences(entity.getDeviceName()+"0", 0);
		
		
		
		if (entity.getUID() != null && !"".equals(entity.getUID())) {
			id = sp.getInt("ChanTotal", 0);
		}else if (entity.getHost() != null && !"".equals(entity.getHost())){
			id = sp.getInt("ChanTotal", 0);
		}else{
			id = (int) entity.getChanTotal();
		}
		
		// The grid and every click handler are only set up when a file array was supplied.
		if (mFiles != null) {
			getdata(porition, viewholder, entity, id);
			setupHolder(viewholder, convertView, position);
		}
		
		
		
	
		return convertView;
	}
	/**
	 * Collects, for channels 1 to id, the path of the first file returned by
	 * FileManager.getSnapShots, or an empty string when the channel has none. The list therefore
	 * has exactly id entries when id is positive and none otherwise.
	 */
	private void getdata(final int porition, ViewHolder viewholder, EyeDeviceInfo entity, int id) {
		LinkedList<String> list = new LinkedList<String>();
		for (int i = 1; i <= id; i++) {
			File[] file1 = FileManager.getSnapShots(entity.getDeviceName(), i);
			if (file1.length != 0) {
				String pathArray = file1[0].getPath();
				list.add(pathArray);
			} else {
				list.add("");
			}
		}
		// Because the list size equals id, this branch runs for id of 1 or more; id of 0 or below
		// goes to setParans1.
		if (list != null &&list.size() > 0 ) {
			setParans(viewholder, list, entity, porition,id);
		} else {
			setParans1(viewholder, entity, porition, id);
		}
	}


	/**
	 * Attaches the play, popup and open-video handlers to the row, then may start a background
	 * lookup for the device. The device is taken from EyeDeviceManager at the same position, so
	 * its list order must match mDatas.
	 */
	private void setupHolder(final ViewHolder viewholder2, final View view, final int position) {
		final EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
        if (!deviceMgr.isLoaded()) {
            deviceMgr.loadStoreAll();
        }
        // Loads stored devices on first use so that findAllAtList returns the full list.
        devices = deviceMgr.findAllAtList();
        final EyeDeviceInfo deviceinfo = devices.get(position);
        
        
		// The host string lies between the first "[" and the first "]" of the row text; for "Front
		// [cam7.myddns.com]" it is "cam7.myddns.com". Text without both brackets makes substring
		// throw.
		String infoMsg = ((Map<?, ?>) getItem(position)).get(G_TEXT).toString();
		final String ipString = infoMsg.substring(infoMsg.indexOf("[") + 1, infoMsg.indexOf("]"));
		
		
		// Tapping the play area opens the video screen for this position if a network is
		// available; otherwise it shows the offline toast.
		viewholder2.rll_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewholder2.play.setPressed(true);
				if (NetUtils.isOpenNetwork(mContext)) {
					FgMyDev.isClickToVideoPlay = true;
					Intent intent = new Intent(mContext, VideoPlayActity.class);
					intent.putExtra("id", position);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
				}
			}
		});
		viewholder2.right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(viewholder2.right_img, view,viewholder2.rll_play);
			}
		});
		// Same launch as the play area, shared by the name, status icon, image and play button.
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.isOpenNetwork(mContext)) {
					FgMyDev.isClickToVideoPlay = true;
					Intent intent = new Intent(mContext, VideoPlayActity.class);
					intent.putExtra("id", position);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
				}
			}
		};
		viewholder2.middle_text.setOnClickListener(ocl);
		viewholder2.lafter_img.setOnClickListener(ocl);
		viewholder2.faciliy_img.setOnClickListener(ocl);
		viewholder2.play.setOnClickListener(ocl);
		
		// The domain lookup below runs only when PlatformFlag is false, and on its own thread
		// because it makes HTTP requests.
		if (!GlobalUtil.PlatformFlag) {
    		Thread thread = new Thread(){
  				@Override
  				public void run() {
  					
  					// Only hosts ending in "com", or in "cn" when they don't end in "com", are
  					// looked up; a host shorter than three characters makes substring throw.
  					String isCom = ipString.substring(ipString.length() - 3, ipString.length());
  					String isCn = "";
  					
					if (!isCom.equals("com")){
						isCn = ipString.substring(ipString.length() - 2, ipString.length());
					}
  					// The host is split at its first dot: for "cam7.myddns.com", name is "cam7"
  					// and domainname is "myddns.com".
  					if (isCom.equals("com") || isCn.equals("cn")) {
  						// 看是不是自己的平台
  						String domainname = (String) ipString.subSequence(
  								ipString.indexOf(".") + 1, ipString.length());
  						String name = (String) ipString.subSequence(0,
  								ipString.indexOf("."));
  						String file2 = "ddns.example";
  						String page = NetUtils.getHttp("http://"
  								+ GlobalUtil.dvsinfo(file2) + "/isownplatform.aspx?domainname="
  								+ domainname);

  						GLog.E(TAG, "starthttp://dvsinfo."
  								+ file2 + "/isownplatform.aspx?domainname="
  								+ domainname);

  						// A page containing status 0 ends the lookup with no change; any other
  						// answer leads to a second request for this name's device info.
  						if (page.contains("<status>0</status>")) {

  						} else {

  							page = NetUtils.getHttp("http://"
  									+ GlobalUtil.dvsinfo(domainname) + "/getdevinfo.aspx?name="
  									+ name);

  							GLog.E(TAG,
  									"NetUtils.getHttphttp://dvsinfo."
  											+ domainname + "/getdevinfo.aspx?name="
  											+ name);
  							GLog.E(TAG, "page.contains:"
  									+ page.contains("<p2psupport>support</p2psupport>"));
  							// If the device info reports P2P support, the p2pid tag value becomes
  							// the device UID, unless the UID already equals it.
  							if (page.contains("<p2psupport>support</p2psupport>")) {

  								NetUtils.matchRegular(page,
  										"<p2ptype>(\\d+)</p2ptype>");
  								String p2pid = NetUtils.matchRegular(page,
  										"<p2pid>(.*?)</p2pid>");

  								GLog.E(TAG, "p2pid" + p2pid);
  								GLog.E(TAG, "deviceinfo.getUID()"
  										+ deviceinfo.getUID());
  								if (deviceinfo.getUID() != null && deviceinfo.getUID().equals(p2pid)) {

  								} else {
  									deviceinfo.setUID(p2pid);
  								}
  								GLog.E(TAG, "\u7481\u60e7\ue62c\u7f01\u5fda\u7e43\u93c8\u5d85\u59df\u9363\u3128\u5e4f\u9359\u6827\u6097\u9428\u5204ID\u951b\ufffd"
  										+ deviceinfo.getUID());

  							} else {
  								// Without P2P support, the UID is cleared and the status is set to
  								// -2, which getView shows with the failed icon.
  								deviceinfo.setUID("");
  								deviceinfo.setStatus(-2);
  							}
  						}
  					}
  				}
  			};
  			thread.start();
		}

	}
	/**
	 * Fills the row grid from the snapshot paths. The column count follows id: 1 column below 4, 2
	 * columns from 4 to 7, 3 columns from 8 to 15, and 4 columns from 16 up.
	 */
	private void setParans(final ViewHolder viewholder, LinkedList<String> list,EyeDeviceInfo entity,
			int porition,int id) {
		viewholder.facility_grid.setVisibility(View.VISIBLE);
		viewholder.faciliy_img.setVisibility(View.GONE);
		int i = 1;
		LinkedList<String> list1 = new LinkedList<String>();
		// With 1 to 3 channels, the grid holds a single cell with the last channel's path; for id
		// 3 and paths [p1, p2, p3], it shows only p3.
		if(id < 4 ){
			viewholder.facility_grid.setNumColumns(1);
			if(list1.size() != id || (id == 0) ){
				list1.add(list.get(list.size() - 1));
			}
		}else if(id >= 4 && id < 8){
			// list1 starts empty, so the loop copies list entry by entry until it holds id
			// entries. Since list has exactly id entries, the whole list is copied in order.
			if ((list1.size() != id)) {
				i = list1.size();
				int max = list.size();
				while (true) {
					if (list1.size() == id || i == max) {
						break;
					}
					if (i == max) {
						list1.add("");
					} else {
						list1.add(list.get(i++));
					}
				}
			}
			viewholder.facility_grid.setNumColumns(2);
		} else if(id >= 8 && id < 16){
			viewholder.facility_grid.setNumColumns(3);
			if ((list1.size() != id)) {
				i = list1.size();
				int max = list.size();
				while (true) {
					if (list1.size() == id || i == max) {
						break;
					}
					if (i == max) {
						list1.add("");
					} else {
						list1.add(list.get(i++));
					}
				}
			}
		
		} else if(id >= 16){
			// Same copy as the smaller ranges, laid out in four columns.
			viewholder.facility_grid.setNumColumns(4);
			if ((list1.size() != id)) {
				i = list1.size();
				int max = list.size();
				while (true) {
					if (list1.size() == id || i == max) {
						break;
					}
					if (i == max) {
						list1.add("");
					} else {
						list1.add(list.get(i++));
					}
				}
			}
		
		}
		
		   // Caches this device's grid paths under its name, replacing any earlier entry.
		   weakmap.put(entity.getDeviceName(),new SoftReference<LinkedList<String>>(list1));
		
        // A new item adapter is built on every bind, with the row position passed along.
        VoidItemAdapter adapter = new VoidItemAdapter(mContext,list1, porition);
        viewholder.facility_grid.setAdapter(adapter);
	}
	/**
	 * Exposes the adapter's own list; setParans doesn't add the grid adapters it creates to it.
	 */
	public LinkedList<VoidItemAdapter> getVoidItemAdapter(){
		return voidItemAdapter;
	}

	/**
	 * Fallback used when there are no paths. As getdata calls it, id is 0 or below here, so only
	 * the first branch runs and the grid shows one empty cell in one column.
	 */
	private void setParans1(ViewHolder viewholder, EyeDeviceInfo entity, int porition,int id) {
		viewholder.facility_grid.setVisibility(View.VISIBLE);
		viewholder.faciliy_img.setVisibility(View.GONE);
		int i = 1;
		LinkedList<String> list1 = new LinkedList<String>();
		if(id < 4 ){
			viewholder.facility_grid.setNumColumns(1);
			if(list1.size() != id || (id == 0) ){
				list1.add("");
			}
		}else if(id >= 4 && id < 8){
			// For larger counts, the grid would be filled with id empty strings.
			if ((list1.size() != id)) {
				i = list1.size();
				while (true) {
					if (list1.size() == id ) {
						break;
					}
						list1.add("");
				}
			}
			viewholder.facility_grid.setNumColumns(2);
		} else if(id >= 8 && id < 16){
			viewholder.facility_grid.setNumColumns(3);
			if ((list1.size() != id)) {
				i = list1.size();
				while (true) {
					if (list1.size() == id ) {
						break;
					}
						list1.add("");
				}
			}
		
		} else if(id >= 16){
			viewholder.facility_grid.setNumColumns(4);
			if ((list1.size() != id)) {
				i = list1.size();
				while (true) {
					if (list1.size() == id ) {
						break;
					}
						list1.add("");
				}
			}
		
		}
        // Sets the grid adapter even for an empty row, so a recycled row doesn't keep the previous
        // device's cells.
        VoidItemAdapter adapter = new VoidItemAdapter(mContext,list1, porition);
        viewholder.facility_grid.setAdapter(adapter);
	} 
	/**
	 * Returns the thumbnail list held by this adapter; nothing in this class adds to it.
	 */
	public LinkedList<Bitmap> getVideoThumbnailList(){
		return videoThumbnailList;
	}

	/**
	 * Asks ThumbnailUtils for a frame of the video file; width and height are not used, and any
	 * exception gives null.
	 */
	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String filePath, int width, int height,  
	        int kind) {  
	    Bitmap bitmap = null;  
	    try{
    	      bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);  
	    }catch(Exception e){
	    	
	    }
	    return bitmap;  
	}  
	/**
	 * Decodes a resource scaled down to roughly width by height: bounds are read first, then
	 * inSampleSize is the larger of the two integer ratios.
	 */
	private Bitmap getVideoThumbnail0(int resid, int width, int height) { 
		Bitmap bitmap = null;  
		try{
			
	       BitmapFactory.Options opts = new BitmapFactory.Options(); 
	       opts.inJustDecodeBounds = true; 
	       BitmapFactory.decodeResource(mContext.getResources(), resid, opts);
	       // Integer division: a 1920x1080 image for 480x270 gives ratios 4 and 4, so it is
	       // decoded at 480x270. A zero width or height throws, and the catch returns null.
	       int wr = opts.outWidth / width;  
	       int hr =opts.outHeight / height;  
	       // Taking the larger ratio keeps both sides at or under the target; values below 1 act
	       // as 1, and the decoder rounds others down to a power of two.
	       int ratio = wr > hr ? wr : hr;  
	       opts.inSampleSize =  ratio;  
	       //设置了此属性一定要记得将值设置为false
	       opts.inJustDecodeBounds = false; 
	       bitmap = BitmapFactory.decodeResource(mContext.getResources(), resid,opts);
		}catch(Exception e){
		}
        return bitmap;  
	   
	}
	
	/**
	 * Same two-pass scaled decode as getVideoThumbnail0, but the image is read from the file path
	 * in resid.
	 */
	private Bitmap getFielVideoThumbnail(String resid, int width, int height) { 
		Bitmap bitmap = null;  
		try{
			
	       BitmapFactory.Options opts = new BitmapFactory.Options(); 
	       opts.inJustDecodeBounds = true; 
	       BitmapFactory.decodeFile(resid,opts);
	       int wr = opts.outWidth / width;  
	       int hr =opts.outHeight / height;  
	       int ratio = wr > hr ? wr : hr;  
	       opts.inSampleSize =  ratio;  
	       //设置了此属性一定要记得将值设置为false
	       opts.inJustDecodeBounds = false; 
	       bitmap = BitmapFactory.decodeFile(resid,opts);
		}catch(Exception e){
			
		}
        return bitmap; 
	}
    /**
     * Renders the view into a new bitmap of exactly w by h pixels through its drawing cache, then
     * restores the cache flag, background color and alpha it changed. A null view gives null.
     */
    public  Bitmap getViewBitmap(View comBitmap,int w,int h) {  
		Bitmap bitmap = null;  
		if(comBitmap != null){
			comBitmap.clearFocus();  
		    comBitmap.setPressed(false);                      
		    // Saved here so that the drawing-cache setting can be restored after the copy is
		    // taken.
		    boolean willNotCache = comBitmap.willNotCacheDrawing();  
		    comBitmap.setWillNotCacheDrawing(false);   
            int color = comBitmap.getDrawingCacheBackgroundColor();  
             comBitmap.setDrawingCacheBackgroundColor(0);  
             float alpha = comBitmap.getAlpha();  
             comBitmap.setAlpha(1.0f);  
            // A cache built with a non-zero background color is dropped so that it is rebuilt with
            // the transparent background set above.
            if (color != 0) {  
               comBitmap.destroyDrawingCache();  
             }  
              // Measuring and laying out with exact specs forces the view to w by h before it is
              // drawn into the cache.
              int widthSpec = View.MeasureSpec.makeMeasureSpec(w,  
              View.MeasureSpec.EXACTLY);  
              int heightSpec = View.MeasureSpec.makeMeasureSpec(h,  
              View.MeasureSpec.EXACTLY);  
             comBitmap.measure(widthSpec, heightSpec);  
             comBitmap.layout(0, 0, w, h);  
             comBitmap.buildDrawingCache();  
             Bitmap cacheBitmap = comBitmap.getDrawingCache();  
               
			// When no cache can be built, the error is logged and null is returned before the
			// saved view settings are put back.
			if (cacheBitmap == null) {  
               Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + comBitmap + ")",  
                         new RuntimeException());  
                     return null;  
             }  
                 // The cache belongs to the view and is destroyed just below, so a copy is made
                 // first.
                 bitmap = Bitmap.createBitmap(cacheBitmap);  
                comBitmap.setAlpha(alpha);  
                comBitmap.destroyDrawingCache();  
                comBitmap.setWillNotCacheDrawing(willNotCache);  
                comBitmap.setDrawingCacheBackgroundColor(color);  
        }
           return bitmap;  
    } 
	
	/**
	 * Opens the playback search page for the row whose holder is in v's tag, unless the device's
	 * UID marks it as not supported.
	 */
	private void Playback(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			int position = holder.mPos;

			final EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
			}

			final LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
			EyeDeviceInfo deviceinfo = devices.get(position);

			if (deviceinfo != null) {
				String uid = deviceinfo.getUID();
				// Only devices with a non-blank UID are checked; others go straight to the search
				// page.
				if (uid != null && !uid.trim().equals("")) {
					String devceinfo=deviceinfo.getDeviceInfo();
					
					// A device info containing "+Tutk", or a 20-character UID containing a dot,
					// gets the not-supported toast and no screen.
					if(devceinfo.contains("+Tutk")  ){
						Toast.makeText(mContext, mContext.getString(R.string.IDS_NOT_SUPPORT), Toast.LENGTH_SHORT).show();
						return;
					}
					if (uid.length() == 20 && uid.indexOf(".") != -1 ) {
						Toast.makeText(mContext, mContext.getString(R.string.IDS_NOT_SUPPORT), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The flag is set just as for live video, which disables the row controls on the next
			// bind.
			FgMyDev.isClickToVideoPlay = true;
			Intent intent = new Intent(mContext, NewSearchPage.class);
			intent.putExtra("current", deviceinfo.getDeviceName());
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Builds and shows the action popup under the row's right icon. Every action reads the row
	 * position from the holder in view's tag, and falls back to -1 when there is none.
	 */
	private void showPopupWindow(final View popupWindowView, final View view, View wholePopwindow){
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_view_annicam, null);
		// 设置按钮的点击事件
		LinearLayout ll_video_play = (LinearLayout) contentView.findViewById(R.id.ll_video_play);
		LinearLayout ll_editor= (LinearLayout) contentView.findViewById(R.id.ll_editor);
		LinearLayout ll_playback = (LinearLayout) contentView.findViewById(R.id.ll_video_playback);
        LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);
        LinearLayout ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        // Live play: the popup is closed first, then the video screen opens if a network is
        // available.
        ll_video_play.setOnClickListener(new View.OnClickListener() { // 播放
        	
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
				    popupWindow.dismiss();
				}
				if (NetUtils.isOpenNetwork(mContext)) {
					 videoPlay(view);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
				}
				 
			}
		});
        ll_playback.setOnClickListener(new View.OnClickListener() { // 回放
			
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
				    popupWindow.dismiss();
				}
				if (NetUtils.isOpenNetwork(mContext)) {
				    Playback(view);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The play entry is disabled while a video launch is pending, matching the disabled row
		// controls in getView.
		if(!FgMyDev.isClickToVideoPlay ){
			ll_video_play.setEnabled(true);
		}else{
			ll_video_play.setEnabled(false);
		}
		
        // Edit opens SydeFenAdd with extras chosen by the device's status; the hosting context
        // must be an Activity, because its intent supplies the "isRuns" array that is passed on.
        ll_editor.setOnClickListener(new View.OnClickListener() { // 编辑 
   		 
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
				    popupWindow.dismiss();
				}
			
			 
			  int position = -1;
				Intent intent = null;
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					position = holder.mPos;
				}

				final EyeDeviceManager deviceMgr = EyeDeviceManager
						.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}

				int comefrom = 0;
				final LinkedList<EyeDeviceInfo> devices = deviceMgr
						.findAllAtList();
				// A missing holder leaves position at -1, and get(-1) then throws.
				EyeDeviceInfo deviceinfo = devices.get(position);
				int isselector = deviceinfo.getAlarmOpen();
				// The checks run in order: status -2 first; then any negative status with a
				// non-empty host; then status below -2 with an empty host. For example, -3 with
				// host "x" takes the second branch, and -3 with host "" takes the third.
				if (deviceinfo.getStatus() == -2) {
					intent = new Intent(mContext, SydeFenAdd.class);

					intent.putExtra("item", position);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("isselector", isselector == 1);
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("comefrom", comefrom);
					intent.putExtra("isOffline", "0");
					intent.putExtra("ChanTotal",
							(int) deviceinfo.getChanTotal());
					String[] ar = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", ar);
					((Activity) mContext).startActivity(intent);

				} else if (!deviceinfo.getHost().equals("")
						&& deviceinfo.getStatus() < 0) {
					// A failed device with a host always opens with isselector true, whatever its
					// alarm setting.
					intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("isEdit", "1");
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] ar = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", ar);
					intent.putExtra("isOffline", "0");
					intent.putExtra("ChanTotal",
							(int) deviceinfo.getChanTotal());
					((Activity) mContext).startActivity(intent);
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<0" + isselector);

				} else if (deviceinfo.getStatus() < -2) {

					// This branch sends neither "isEdit" nor "isOffline".
					intent = new Intent(mContext, SydeFenAdd.class);
					intent.putExtra("item", position);
					intent.putExtra("num", 1);
					intent.putExtra("boo", false);
					intent.putExtra("isselector", true);
					intent.putExtra("current", deviceinfo.getDeviceName());
					intent.putExtra("comefrom", comefrom);
					String[] ar = ((Activity) mContext).getIntent()
							.getStringArrayExtra("isRuns");
					intent.putExtra("isRuns", ar);
					intent.putExtra("ChanTotal",
							(int) deviceinfo.getChanTotal());
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<-2" + isselector);
					((Activity) mContext).startActivity(intent);

				} else {

					// Connected devices with the alarm open, alarm config enabled and a UID open
					// with num 1; all others open with num 2 and isEdit "1".
					if (isselector == 1 && GlobalUtil.OVSIAlarmConfig
							&& deviceinfo.getUID() != null
							&& !deviceinfo.getUID().equals("")) {
						intent = new Intent(mContext, SydeFenAdd.class);
						intent.putExtra("item", position);
						intent.putExtra("num", 1);
						intent.putExtra("isselector", true);
						intent.putExtra("current", deviceinfo.getDeviceName());
						intent.putExtra("comefrom", comefrom);
						String[] ar = ((Activity) mContext).getIntent()
								.getStringArrayExtra("isRuns");
						intent.putExtra("isRuns", ar);
						intent.putExtra("ChanTotal",
								(int) deviceinfo.getChanTotal());
						((Activity) mContext).startActivity(intent);
					} else {

						intent = new Intent(mContext, SydeFenAdd.class);
						intent.putExtra("item", position);
						intent.putExtra("current", deviceinfo.getDeviceName());
						intent.putExtra("isEdit", "1");
						intent.putExtra("num", 2);
						intent.putExtra("isselector", isselector == 1 ? true
								: false);
						intent.putExtra("comefrom", comefrom);
						String[] ar = ((Activity) mContext).getIntent()
								.getStringArrayExtra("isRuns");
						intent.putExtra("isRuns", ar);
						intent.putExtra("ChanTotal",
								(int) deviceinfo.getChanTotal());
						((Activity) mContext).startActivity(intent);
					}

					// Only this last branch closes an open sliding row.
					if (mSlidingItem != null) {
						mSlidingItem.MoveBack(true);
					}

				}
			}
			
		});
        // Share opens the device share screen with the row position as "item".
        ll_share.setOnClickListener(new View.OnClickListener() { // 分享
			
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				int position = -1;
				Intent intent = null;
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					position = holder.mPos;
				}
				intent = new Intent(mContext, AcDevShare.class);
				intent.putExtra("item", position);
				( (Activity)mContext).startActivity(intent);
				
			}
		});
        // Delete leaves removal to the listener, then closes any open sliding row and the popup.
        ll_delete.setOnClickListener(new View.OnClickListener() { // 删除
			
			@Override
			public void onClick(View v) {
				int position = -1;
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					position = holder.mPos;
				}
				// Called with -1 when the row has no holder.
				mListener.onSlideItemRightClick(position);
				if(mSlidingItem != null) {
					mSlidingItem.MoveBack(true);
				}
				if (popupWindow.isShowing()) {
				    popupWindow.dismiss();
				}
			}
		});

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Log.i(TAG, "屏幕尺寸： " + "width = " + dm.widthPixels + " height = " + dm.heightPixels + " density = " + dm.densityDpi);
		
		// Passing true makes the popup focusable, so it takes key and touch focus while shown.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		// A background drawable is set so that touches outside the window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GLog.I("PopupTouch", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// Offsets scale with densityDpi and truncate toward zero: at 480 dpi, zh-CN gives x = -99
		// and other locales give x = -159, and y is -30 in both.
		if (getLocaleLanguage().equals("zh-CN")) {
			popupWindow.showAsDropDown(popupWindowView, (int)(-0.2083333333*dm.densityDpi), (int)(-0.0625 * dm.densityDpi));
		}else{
			popupWindow.showAsDropDown(popupWindowView, (int)(-0.3333333333*dm.densityDpi), (int)(-0.0625 * dm.densityDpi));
		}
	}
	 // 获得显示语言
    private String getLocaleLanguage(){
          // Produces language and country joined by a hyphen, such as "zh-CN"; an empty country
          // gives "en-" for English.
          Locale l = Locale.getDefault();
           return String.format("%s-%s", l.getLanguage(),l.getCountry());
    }
	/**
	 * Opens the video screen for the row in v's tag, using -1 when no holder is found, and sets
	 * the pending-launch flag first.
	 */
	private void videoPlay(View v) {
		int position = -1;
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			position = holder.mPos;
		}
		FgMyDev.isClickToVideoPlay = true;
		Intent intent = new Intent(mContext, VideoPlayActity.class);
		intent.putExtra("id", position);
		mContext.startActivity(intent);
		
	}

	/**
	 * Stored in each row's tag; the popup and playback handlers read mPos from it to find the
	 * device.
	 */
	private class ViewHolder {
		private TextView middle_text;
		private ImageView lafter_img;
		private ImageView faciliy_img;
		private NoScrollGridView facility_grid;
		private ImageView right_img;
		private ImageView play;
        private RelativeLayout rll_play;
        /**
         * Adapter position this row was last bound to.
         */
        private int mPos;
	}

	/**
	 * Records the row that slid open, so that edit, delete or another slide can close it.
	 */
	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		mSlidingItem = item;
		
	}

	/**
	 * No row is open after it slides back.
	 */
	@Override
	public void onSlideBack() {
		mSlidingItem = null;
	}

	/**
	 * When a different row starts sliding, the recorded open row is closed with MoveBack(false).
	 */
	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		if (mSlidingItem != null && item != null && mSlidingItem != item) {
			mSlidingItem.MoveBack(false);
		}
		
	}


}
