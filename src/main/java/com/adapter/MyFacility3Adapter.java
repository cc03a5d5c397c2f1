/*
 * Binds each device to a list row showing its name, address and channel count, a connection-state
 * icon and a grid of per-channel snapshot thumbnails. getView fills or reuses a ViewHolder and
 * reads the channel count from per-device SharedPreferences or the row's data map. getdata,
 * setParans and setParans1 then build the thumbnail grid. setupHolder wires the row's tap targets
 * to live play, a popup menu or a no-permission dialog, and may look up the device's UID on a
 * background thread. The static flag FgMyDev.isClickToVideoPlay, set by videoPlay and Playback,
 * blocks the popup, and the slide callbacks track the one row that is slid open.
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
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcDevShare;
import com.activity.SydeFenAdd;
import com.activity.NewSearchPage;
import com.activity.VideoPlayActityOld;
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

@SuppressLint("NewApi")
public class MyFacility3Adapter extends BaseAdapter implements SlidingLeftViewGroup.OnSlideListener{
	/**
	 * Holds the device name followed by its address in square brackets, e.g. "Front[abc]", which
	 * getView and setupHolder split on '[' and ']'.
	 */
	private static final String G_TEXT = "g_text"; // 设备名称、IP地址
    /**
     * Channel count as text; getView uses it only for devices whose UID and host are both empty.
     */
    private static final String G_CHANNEL = "g_channel"; // 最大通道数
	private static final int NO_VALUE = 0;

	private SlidingLeftViewGroup mSlidingItem;
	private Context mContext;
	private final static String TAG = "MyFacility3Adapter"; // 调试用的TAG

	/**
	 * Drives getCount and the entity for each row, while mData supplies the matching text maps
	 * through getItem.
	 */
	private LinkedList<EyeDeviceInfo> mDatas;
	private LayoutInflater inflater;
	/**
	 * Receives the delete action from the popup menu with the row position.
	 */
	private SlidingLeftItemAdapter.SlidingAdapterInterface mListener;
	/**
	 * Only checked for null: when set, getView builds the thumbnail grid and wires the row's click
	 * handlers.
	 */
	private File[] mFiles;
	private File[] mFiles0;
	private Bitmap[] mBitmapArr;
	private PathInfo videoPath = new PathInfo(null, -1);
	private PopupWindow popupWindow;
	private List<Map<String, String>> mData = null;
    /**
     * setParans stores each device's grid path list here under its device name, held through a
     * SoftReference so the list can be reclaimed under memory pressure.
     */
    private  WeakHashMap<String, SoftReference<LinkedList<String>>> weakmap =new WeakHashMap<String, SoftReference<LinkedList<String>>>();

	/**
	 * Reloaded from EyeDeviceManager on every setupHolder call and indexed by the same position as
	 * mDatas.
	 */
	private LinkedList<EyeDeviceInfo> devices;
    private EyeDeviceManager deviceMgr;
    /**
     * Reassigned on every getView call; click handlers use the final parameter captured in
     * setupHolder, so later binds do not change which holder they touch.
     */
    private com.adapter.MyFacility3Adapter.ViewHolder holder;
	public MyFacility3Adapter(Context context, LinkedList<EyeDeviceInfo> devices, File[] files, SlidingLeftItemAdapter.SlidingAdapterInterface listener, List<Map<String, String>> data) {
		this.mFiles = files;
		this.mDatas = devices;
		this.mListener = listener;
		this.mData = data;
		mContext = context;
		// The inflater is created once here and reused for every row that getView inflates.
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		 // The row count comes from the device list, not from mData, so the two lists are expected
		 // to line up by position.
		 return mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		// Positions past the end of mData fall back to its last map, e.g. size 3 and position 5
		// gives index 2; an empty mData makes get(-1) throw IndexOutOfBoundsException.
		return position < mData.size() ? mData.get(position) : mData.get(mData.size() - 1);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//初始化holder
		if (convertView == null) {
			// No recycled view: inflate the row and cache its child views once, so recycled rows
			// skip findViewById.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_list_item, null);
			holder.facility_grid=(NoScrollGridView) convertView.findViewById(R.id.gv_thumbnail);
			holder.facility_grid.setBackgroundResource(R.drawable.full_srceen);
			holder.iv_thumbnail=(ImageView) convertView.findViewById(R.id.iv_thumbnail);
			holder.state_img=(ImageView) convertView.findViewById(R.id.iv_connect_status);
			holder.ll_video_msg=(LinearLayout) convertView.findViewById(R.id.ll_video_msg);
			holder.iv_popup_window=(ImageView) convertView.findViewById(R.id.iv_popup_window);
			holder.rl_popwindow=(RelativeLayout) convertView.findViewById(R.id.rl_popwindow);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.mInfo = (TextView) convertView.findViewById(R.id.tv_info_msg);
			holder.play=(ImageView) convertView.findViewById(R.id.play);
			holder.rll_play=(RelativeLayout)convertView.findViewById(R.id.rll_play);
			// The tag lets later getView calls and the popup handlers reach the holder, and
			// through it mPos, from the row view.
			convertView.setTag(holder);
		} else {
			holder = (com.adapter.MyFacility3Adapter.ViewHolder) convertView.getTag();
		}
		// Refreshed on every bind so that a recycled row's handlers, which read the holder from
		// the view tag, see the current position.
		holder.mPos = position;

		EyeDeviceInfo entity = mDatas.get(position);
	 	Map<String,String> data = (Map<String,String>)getItem(position);
		String infoMsg=data.get(G_TEXT).toString();//设备名称、IP地址 
		// Name is the text before the first '[' and the address is the text between it and the
		// first ']', e.g. "Front[abc]" gives "Front" and "abc"; text without a '[' makes substring
		// throw StringIndexOutOfBoundsException.
		String deviceName = infoMsg.substring(0, infoMsg.indexOf("["));
		String ipString = infoMsg.substring(infoMsg.indexOf("[") + 1, infoMsg.indexOf("]"));
		String dataString2 = data.get(G_CHANNEL).toString();//最大通道数
		String info="";
		// Per-device preferences file named after the device name plus "0", e.g. "Front0"; a
		// missing ChanTotal key reads as 0.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(entity.getDeviceName() + "" + 0, Context.MODE_PRIVATE);
		// Devices with a non-empty UID or host take the stored count; otherwise the map value is
		// kept, a negative number becomes "?", and unparsable text is left as it is.
		if(entity.getUID()!=null&&!"".equals(entity.getUID())){
			dataString2=sharedPreferences.getInt("ChanTotal", 0)+"";
		}
		else if(entity.getHost()!=null&&!"".equals(entity.getHost())){
			dataString2=sharedPreferences.getInt("ChanTotal", 0)+"";
		}
		else{
			try {
				if(Integer.parseInt(dataString2) < 0)
					dataString2 = "?";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// A single channel shows only the address and pins the entity's count to 1; otherwise e.g.
		// "abc 4 channels".
		if(dataString2.equals("1")){
			info =ipString+" ";
			entity.setChanTotal((byte) 1);
		}else{
			info =ipString+" " +dataString2+" channels";		
		} 
		holder.mName.setText(deviceName);
		holder.mInfo.setText(info);
		// Icon rules, applied in order with later ones winning: status -2 or below shows failure;
		// other negative statuses show failure only when the host is non-empty; statuses 1 and 2
		// always end as connected. Example: status -1 with host "x" shows failure, status 0 with
		// an empty host shows connected.
		if(entity.getStatus()!=-2){
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
			//如果获取不到连接状态
			if(!entity.getHost().equals("") && entity.getStatus()<0){
				holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
			}
		}
		else{
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));

		}
		if( entity.getStatus() < -2){
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		if(entity.getStatus()==2||entity.getStatus()==1){
			holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
		}
		// Recomputes the count as an int for the grid from the same sources; without a UID or host
		// it uses the entity's count, which the single-channel branch above may have set to 1.
		SharedPreferences sharedPreferences1 = mContext.getSharedPreferences(entity.getDeviceName() + "" + 0, Context.MODE_PRIVATE);
		int chanTotal;
		if(entity.getUID()!=null&&!"".equals(entity.getUID())){
			chanTotal=sharedPreferences1.getInt("ChanTotal", 0);
		}
		else if(entity.getHost()!=null&&!"".equals(entity.getHost())){
			chanTotal=sharedPreferences1.getInt("ChanTotal", 0);
		}
		else chanTotal=entity.getChanTotal();

		if(mFiles!=null){
			getdata(position, holder, entity,chanTotal);			
			setupHolder(holder, convertView,position);					
		}
		return convertView;
	}


	/**
	 * Caches the row's child views plus mPos, the adapter position the row was last bound to.
	 */
	private class ViewHolder {
		private LinearLayout mLL;
		private Button mDel;
		private Button mTop;
		private TextView mName;
		private TextView mInfo;
		private int mPos;
		private NoScrollGridView facility_grid;
		public ImageView state_img;
		public ImageView mButton;
		public ImageView iv_thumbnail;
		private LinearLayout ll_video_msg;
		public ImageView iv_popup_window;
		private RelativeLayout rl_popwindow;
		private ImageView play;
		private RelativeLayout rll_play;

	}

	/**
	 * Reloads the manager's device list, loading the store first if needed, and takes the device
	 * at this position, so the manager's order must match mDatas.
	 */
	private void setupHolder(final com.adapter.MyFacility3Adapter.ViewHolder holder, final View view, int position) {

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		devices = deviceMgr.findAllAtList();
		final EyeDeviceInfo deviceinfo = devices.get(position);
		String infoMsg=((Map<String, String>)getItem(position)).get("g_text").toString();//设备名称、IP地址 
		final String ipString = infoMsg.substring(infoMsg.indexOf("[") + 1, infoMsg.indexOf("]"));
		
		
		//视屏弹出键的点击事件
		holder.ll_video_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                GLog.I(TAG, "isClickToVideoPlay " + FgMyDev.isClickToVideoPlay);
                // The popup is suppressed while a play or playback screen started from this list
                // is still flagged as running.
                if (!FgMyDev.isClickToVideoPlay) {
                    showPopupWindow(holder.iv_popup_window, view, holder.rl_popwindow);
                }
			}
		});
        // The play area, the play icon and the thumbnail all follow one rule: with no network show
        // a toast and stop, with the access flag set show the no-permission dialog, otherwise open
        // live play for this row.
        holder.rll_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Pressed state gives visual feedback on the icon when the surrounding area is
                 // tapped.
                 holder.play.setPressed(true);
              if(!NetUtils.isOpenNetwork(mContext)){
               	Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
               	return;
               }
			  if (deviceinfo.isAccessFlag()) {
                 accessDialog();
              }else{
            	  videoPlay(view);

              }

            }
        });
		//播放图标的事件
		holder.play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!NetUtils.isOpenNetwork(mContext)){
	            	Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
	            	return;
	            }
				if (deviceinfo.isAccessFlag()) {
                    accessDialog();
                }else{
                	videoPlay(view);
                }
			}
		});
		//视屏左边图片的点击事件
		holder.iv_thumbnail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GLog.I(TAG, "当前网络状态" + NetUtils.isOpenNetwork(mContext));
				if (!NetUtils.isOpenNetwork(mContext)) {
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
					return;
				}
                    if (deviceinfo.isAccessFlag()) {
                        accessDialog();
                    }else{
                    	videoPlay(view);
                    }
			}

		});
		//后台查询域名所属平台，并获取设备的P2P ID
	    if (!GlobalUtil.PlatformFlag) {
        	// The HTTP lookups run on a separate thread so the UI thread is not held up while
        	// getView binds rows.
        	new Thread(){
				@Override
				public void run() {
					String ipString2="";
					String isDomainCn = "";
					String isDomainCom = "";
					//域名解析
					isDomainCom = ipString.substring(ipString.length()-3,ipString.length());
					if(!isDomainCom.equals("com")){
						isDomainCn = ipString.substring(ipString.length()-2,ipString.length());					
					}
					if(isDomainCom.equals("com")||isDomainCn.equals("cn")){
						// Splits at the first dot, e.g. "a.b.com" gives the user name "a" and the
						// domain "b.com".
						String domainName = (String) ipString.subSequence(ipString.indexOf(".")+1, ipString.length());
						String domainUserName =(String) ipString.subSequence(0, ipString.indexOf("."));
						String subdomain="devplatform.example";
						// First query asks the service whether the domain belongs to its own
						// platform; a "<status>0</status>" reply leaves the device unchanged.
						ipString2=NetUtils.getHttp("http://"+GlobalUtil.dvsinfo(subdomain)+"/isownplatform.aspx?domainname="+domainName);

						GLog.E(TAG, "starthttp://dvsinfo."+subdomain+"/isownplatform.aspx?domainname="+domainName);
						if(ipString2.contains("<status>0</status>")) { // 属于自己平台
						}else{
							
							// Otherwise asks the domain's service for the device info and, when
							// P2P is supported, copies the p2pid into the UID if it differs;
							// without support the UID is cleared and status set to -2, which
							// getView shows as a failure icon.
							String ipString1=NetUtils.getHttp("http://"+GlobalUtil.dvsinfo(domainName)+"/getdevinfo.aspx?name="+domainUserName);
							GLog.E(TAG, "NetUtils.getHttphttp://dvsinfo."+domainName+"/getdevinfo.aspx?name="+domainUserName);
							GLog.E(TAG, "page.contains:" + ipString1.contains("<p2psupport>support</p2psupport>"));
							if(ipString1.contains("<p2psupport>support</p2psupport>")){
								String p2pType = NetUtils.matchRegular(ipString1, "<p2ptype>(\\d+)</p2ptype>");
								String p2pid = NetUtils.matchRegular(ipString1, "<p2pid>(.*?)</p2pid>");
								GLog.E(TAG, "p2pid"+p2pid);
								GLog.E(TAG, "deviceinfo.getUID()"+deviceinfo.getUID());
								if(deviceinfo.getUID() == null || !deviceinfo.getUID().equals(p2pid)){
									deviceinfo.setUID(p2pid);
								}
									GLog.E(TAG, "\u7481\u60e7\ue62c\u7f01\u5fda\u7e43\u93c8\u5d85\u59df\u9363\u3128\u5e4f\u9359\u6827\u6097\u9428\u5204ID\u951b\ufffd"+deviceinfo.getUID());
							}else{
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
	 * Collects the first snapshot path for each channel 1..id, or "" when a channel has none, e.g.
	 * id 3 with a snapshot only on channel 2 gives ["", path, ""]. The list is empty only when id
	 * is 0 or less, which routes to the placeholder-only layout.
	 */
	private void getdata(int porition,ViewHolder viewholder,EyeDeviceInfo entity,int id) {

		//获取本地img
		LinkedList<String> list=new LinkedList<String>();
		//每个通道取一张截图
		for (int i = 1; i <= id; i++) {
			File[] file_list = FileManager.getSnapShots(entity.getDeviceName(), i);
            //如果没有截图，就显示默认
			if(file_list.length!=0){
				String pathArray=file_list[0].getPath();
			
				list.add(pathArray);
			}else{
				list.add("");
			}
		}
		//没有截图
		if(list==null||list.size()<=0){
			setParans1(viewholder,entity,porition,id);
		}else{//如果可以获取到文件数据
			setParans(viewholder, list, entity,porition,id);
		}
	}
	/**
	 * Column count grows with the channel count: below 4 gives 1 column, 4 to 7 gives 2, 8 to 15
	 * gives 3, and 16 or more gives 4.
	 */
	private void setParans(ViewHolder viewholder,LinkedList<String> list,EyeDeviceInfo entity, int porition,int id) {
		
		viewholder.facility_grid.setVisibility(View.VISIBLE);
    	LinkedList<String> list1 = new LinkedList<String>();
		// With fewer than 4 channels only one cell is shown, holding the last channel's entry,
		// e.g. id 3 shows channel 3's snapshot.
		if (id < 4) {
			viewholder.facility_grid.setNumColumns(1);
			if (list1.size() != id||id == 0) {
					list1.add(list.get(list.size()-1));
			}
		}else if(id>=4&&id<8){
			if (list1.size() != id) {
				// Copies entries in channel order until id entries are taken or the source list
				// ends; getdata supplies exactly id entries.
				for (int i = list1.size(),max=list.size(); list1.size() != id && i != max;) {
					if (i != max) {
						list1.add(list.get(i++));
					}else {
						list1.add("");
					}
				}
			}
			viewholder.facility_grid.setNumColumns(2);
		}else if(id>=8&&id<16){
			if (list1.size() != id) {
				for (int i = list1.size(),max=list.size(); list1.size() != id && i != max;) {
					if (i != max) {
						list1.add(list.get(i++));
					}else {
						list1.add("");
					}
				}
			}
			viewholder.facility_grid.setNumColumns(3);
		}else if (id>=16) {
			viewholder.facility_grid.setNumColumns(4);
			if (list1.size() != id) {
				for (int i = list1.size(),max=list.size(); list1.size() != id && i != max;) {
					if (i != max) {
						list1.add(list.get(i++));
					}else {
						list1.add("");
					}
				}
			}
		}

        weakmap.put(entity.getDeviceName(), new SoftReference<LinkedList<String>>(list1));
		
    	// The grid gets a fresh adapter on every bind, built from the chosen paths and the row
    	// position.
    	VoidItemAdapter3 adapter=new VoidItemAdapter3(mContext,list1,porition);
    	viewholder.facility_grid.setAdapter(adapter);
	}	
   	 
	/**
	 * Same column scheme as setParans, but every cell is an empty placeholder: one cell below 4
	 * channels (including 0 or negative counts), otherwise exactly id cells.
	 */
	private void setParans1(ViewHolder viewholder,EyeDeviceInfo entity, int porition,int id) {
		
		viewholder.facility_grid.setVisibility(View.VISIBLE);
    	LinkedList<String> list1 = new LinkedList<String>();
		if (id < 4) {
			viewholder.facility_grid.setNumColumns(1);
			if (list1.size() != id||id == 0) {
					list1.add("");
			}
		}else if(id>=4&&id<8){
			if (list1.size() != id) {
				for (int i = list1.size(); list1.size() != id;++i) {
						list1.add("");
				}
			}
			viewholder.facility_grid.setNumColumns(2);
		}else if(id>=8&&id<16){
			viewholder.facility_grid.setNumColumns(3);
			if (list1.size() != id) {
				for (int i = list1.size(); list1.size() != id;++i) {
						list1.add("");
				}
			}
		}else if (id>=16) {
			viewholder.facility_grid.setNumColumns(4);
			if (list1.size() != id) {
				for (int i = list1.size(); list1.size() != id;++i) {
						list1.add("");
				}
			}
		}
    	VoidItemAdapter3 adapter=new VoidItemAdapter3(mContext,list1,porition);
    	viewholder.facility_grid.setAdapter(adapter);
	}
	
	/**
	 * 按指定宽高截取View的图像
	 * @param comBitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap getViewBitmap(View comBitmap, int width, int height)
    {
        Bitmap bitmap = null;
        if (comBitmap != null)
        {
            comBitmap.clearFocus();
            comBitmap.setPressed(false);

            // Saves the view's cache settings so they can be put back after the capture.
            boolean willNotCache = comBitmap.willNotCacheDrawing();
            comBitmap.setWillNotCacheDrawing(false);
            int color = comBitmap.getDrawingCacheBackgroundColor();
            comBitmap.setDrawingCacheBackgroundColor(0);
            float alpha = comBitmap.getAlpha();
            comBitmap.setAlpha(1.0f);

            // A non-zero background colour means any existing cache was drawn over it, so it is
            // dropped to rebuild with the cleared background.
            if (color != 0)
            {
                comBitmap.destroyDrawingCache();
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            comBitmap.measure(widthSpec, heightSpec);
            // Lays out 20 pixels shorter than the measured height, so the bottom strip of the
            // capture is left out of the layout.
            comBitmap.layout(0, 0, width, height - 20);
            comBitmap.buildDrawingCache();
            Bitmap cacheBitmap = comBitmap.getDrawingCache();
            if (cacheBitmap == null)
            {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + comBitmap + ")", new RuntimeException());
                bitmap = null;
            }
            else
            {
                // Copies the cache bitmap because the cache is destroyed right after.
                bitmap = Bitmap.createBitmap(cacheBitmap);
                comBitmap.setAlpha(alpha);
                comBitmap.destroyDrawingCache();
                comBitmap.setWillNotCacheDrawing(willNotCache);
                comBitmap.setDrawingCacheBackgroundColor(color);
            }
        }
        return bitmap;
    }

	/**
	 * Inflates a fresh menu for each call, anchored to v. Every handler finds the row's position
	 * through popView's tag, using -1 when there is no tag, and all except delete dismiss the
	 * popup before acting.
	 */
	private void showPopupWindow(View v, View popView, View rl_popwindow) {
		//加载弹出窗口布局
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_view, null);
		LinearLayout ll_video_play = (LinearLayout) contentView.findViewById(R.id.ll_video_play);
		LinearLayout ll_editor = (LinearLayout) contentView.findViewById(R.id.ll_editor);
		LinearLayout ll_playback = (LinearLayout) contentView.findViewById(R.id.ll_video_playback);
		
		LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);
		LinearLayout ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_delete);
		
		//视屏播放的的点击事件
		ll_video_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				
				if(!NetUtils.isOpenNetwork(mContext)){
                 	Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
                 	return;
                 }
				
				ViewHolder holder2 = (ViewHolder) popView.getTag();
				int position = -1;
				if (holder2 != null) {
					position = holder2.mPos;
				}
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				EyeDeviceInfo deviceinfo = null;
				deviceinfo = devices.get(position);
				//权限获取
				if (deviceinfo.isAccessFlag()) {
                    accessDialog();
                }else {
                	videoPlay(popView);
				}
			}
		});
		//video回放的点击事件
		ll_playback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				if(!NetUtils.isOpenNetwork(mContext)){
                 	Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
                 	return;
                 }
				ViewHolder holder2 = (ViewHolder) popView.getTag();
				int position = -1;
				if (holder2 != null) {
					position = holder2.mPos;
				}
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				EyeDeviceInfo deviceinfo = null;
				deviceinfo = devices.get(position);
				//权限
				if (deviceinfo.isAccessFlag()) {
                    accessDialog();
                }else {
                	Playback(popView);
				}
			}
		});
		//正在播放时禁用播放项
		if(!FgMyDev.isClickToVideoPlay){
			ll_video_play.setEnabled(true);
		}else{
			ll_video_play.setEnabled(false);
		}
		//视屏编辑的点击点击事件
		ll_editor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				ViewHolder holder2 = (ViewHolder) popView.getTag();
				int  position = -1;
				if (holder2 != null) {
					 position = holder2.mPos;
				}
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				if (!deviceMgr.isLoaded()) {
					deviceMgr.loadStoreAll();
				}
				// Always 0 here; passed through as the "comefrom" extra.
				int comefrom= 0;
				LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
				EyeDeviceInfo deviceinfo = null;
				deviceinfo = devices.get(position);
				int alarmOpen = deviceinfo.getAlarmOpen();

				if(deviceinfo.getStatus()==-2){
					Intent editor = new Intent(mContext, SydeFenAdd.class);
					editor.putExtra("item", position);
					editor.putExtra("current",  deviceinfo.getDeviceName());
					editor.putExtra("isselector", alarmOpen == 1 ? true : false);
					editor.putExtra("isEdit", "1");//点击编辑标记
					editor.putExtra("num", 1);
					editor.putExtra("boo", false);
					editor.putExtra("comefrom", comefrom);
					editor.putExtra("isOffline","0");
					editor.putExtra("ChanTotal", (int)deviceinfo.getChanTotal());
					// Forwards the hosting activity's "isRuns" extra, so mContext must be an
					// Activity or the cast throws ClassCastException.
					String[] isRuns = ((Activity)mContext).getIntent().getStringArrayExtra("isRuns");
					editor.putExtra("isRuns", isRuns);
					((Activity) mContext).startActivity(editor);		
				}else if (!deviceinfo.getHost().equals("") && deviceinfo.getStatus()<0) {
					Intent editor = new Intent(mContext, SydeFenAdd.class);
					editor.putExtra("item", position);
					editor.putExtra("isEdit", "1");//点击编辑标记
					editor.putExtra("num", 1);
					editor.putExtra("boo", false);
					editor.putExtra("isselector", true);
					editor.putExtra("current", deviceinfo.getDeviceName());
					editor.putExtra("comefrom", comefrom);
					String[] isRuns = ((Activity)mContext).getIntent().getStringArrayExtra("isRuns");
					editor.putExtra("isRuns", isRuns);
					editor.putExtra("isOffline","0");
					editor.putExtra("ChanTotal", (int)deviceinfo.getChanTotal());
					((Activity) mContext).startActivity(editor);
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<0"+alarmOpen);

				}
				else if (deviceinfo.getStatus()<-2) {
					Intent editor = new Intent(mContext, SydeFenAdd.class);
					editor.putExtra("item", position);
					editor.putExtra("num", 1);
					editor.putExtra("boo", false);
					editor.putExtra("isselector", true);
					editor.putExtra("current", deviceinfo.getDeviceName());
					editor.putExtra("comefrom", comefrom);
					String[] isRuns = ((Activity)mContext).getIntent().getStringArrayExtra("isRuns");
					editor.putExtra("isRuns", isRuns);
					
					editor.putExtra("ChanTotal", (int)deviceinfo.getChanTotal());
					Log.e("SlidingLeftItemAdapter", "\u93ba\u3129\ufffd\u4f79\u69f8\u935a\ufe40\u7d11\u935a\ufffd<-2"+alarmOpen);

					((Activity) mContext).startActivity(editor);
				}
				else {
					// The alarm path needs the device's alarm switched on, the global alarm config
					// flag and a non-empty UID.
					if(alarmOpen == 1 && GlobalUtil.OVSIAlarmConfig && (deviceinfo.getUID() != null && !deviceinfo.getUID().equals(""))){
						Intent editor = new Intent(mContext, SydeFenAdd.class);
						editor.putExtra("item", position);
						editor.putExtra("num", 1);
						editor.putExtra("isselector", true);
						editor.putExtra("current", deviceinfo.getDeviceName());
						editor.putExtra("comefrom", comefrom);
						String[] isRuns = ((Activity)mContext).getIntent().getStringArrayExtra("isRuns");
						editor.putExtra("isRuns", isRuns);
						editor.putExtra("ChanTotal", (int)deviceinfo.getChanTotal());
						((Activity) mContext).startActivity(editor);
					}else{
						Intent editor = new Intent(mContext, SydeFenAdd.class);
						editor.putExtra("item", position);//编辑页面
						editor.putExtra("current",  deviceinfo.getDeviceName());
						editor.putExtra("isEdit", "1");//点击编辑标记
						editor.putExtra("num", 2);
						editor.putExtra("isselector", alarmOpen == 1 ? true : false);
						editor.putExtra("comefrom", comefrom);
						String[] isRuns = ((Activity)mContext).getIntent().getStringArrayExtra("isRuns");
						editor.putExtra("isRuns", isRuns);
						editor.putExtra("ChanTotal", (int)deviceinfo.getChanTotal());
						((Activity) mContext).startActivity(editor);
					}
					// Only this last branch closes a slid-open row after opening the editor.
					if(mSlidingItem != null){
						mSlidingItem.MoveBack(true);
					}
				}
			}
		});
		//分享的点击事件
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				ViewHolder holder2 = (ViewHolder) popView.getTag();
				int  position = -1;
				if (holder2 != null) {
					 position = holder2.mPos;
				}
				Intent share = new Intent(mContext, AcDevShare.class);
				share.putExtra("item", position);
				((Activity) mContext).startActivity(share);
			}
		});
		//删除的点击事件
		ll_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder2 = (ViewHolder) popView.getTag();
				int  position = -1;
				if (holder2 != null) {
					 position = holder2.mPos;
					
				}
				//按删除键后，删除这个设备
				mListener.onSlideItemRightClick(position);
				//滑块回退
				if(mSlidingItem != null){
					mSlidingItem.MoveBack(true);
				}
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		//获取屏幕尺寸
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Log.i(TAG, "屏幕尺寸： width = "+dm.widthPixels+" height = "+dm.heightPixels+" density = "+dm.densityDpi);
		//构建弹窗
    	popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	popupWindow.setTouchable(true);
    	//设置背景，使点击外部可关闭弹窗
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());

    	// Logs each touch and returns false, so touches are never consumed and reach the popup
    	// normally.
    	popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
		   @Override
		   public boolean onTouch(View v, MotionEvent event)
		   {
		      GLog.I("mengdd", "onTouch : ");
		      return false;
		   }
		   
		});
		
		// Offsets scale with densityDpi so they cover the same physical distance; at 480 dpi the x
		// offset is -130 for zh-CN and -160 otherwise, and y is -550 (fractions truncated by the
		// int cast).
		if(getLocaleLanguage().equals("zh-CN")){
			//根据屏幕分辨率处理显示位置
			popupWindow.showAsDropDown(v, (int)(-0.2708333333*dm.densityDpi),
					(int)(-1.1458333333*dm.densityDpi));
		}else{
			popupWindow.showAsDropDown(v, (int)(-0.3333333333*dm.densityDpi),
					(int)(-1.1458333333*dm.densityDpi));
		}
	}
	
	/**
	 * 得到系统的语言
	 * @return
	 */
	private String getLocaleLanguage() {
        // Builds "language-country", e.g. "zh-CN"; a locale without a country yields a trailing
        // dash such as "zh-".
        Locale l = Locale.getDefault();
        return String.format("%s-%s", l.getLanguage(), l.getCountry());
    }
	/**
	 * 进入视屏播放界面
	 * @param v
	 */
	private void videoPlay(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		int  position =-1;
		if(holder != null){
			 position = holder.mPos;
		}
		FgMyDev.isClickToVideoPlay = true;
		Intent play = new Intent(mContext, VideoPlayActityOld.class);
			play.putExtra("id", position);
		mContext.startActivity(play);
	}
	/**
	 * 去回放的页面
	 * @param view
	 */
	private void Playback(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder != null){
			int  position = holder.mPos;
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
			}
			LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
			EyeDeviceInfo deviceinfo = null;
			deviceinfo = devices.get(position);
			if (deviceinfo != null) {
				//查看vid码是否为null
				String UID =deviceinfo.getUID();
				if(UID!=null&&!UID.trim().equals("")&&(deviceinfo.getDeviceInfo().contains("+Tutk"))){
		
					Toast.makeText(mContext, mContext.getString(R.string.IDS_NOT_SUPPORT), Toast.LENGTH_SHORT).show();
					return;
				}
				if((UID!=null&&!UID.trim().equals(""))&&(UID.length()==20&&UID.indexOf(".")!=-1)){
					Toast.makeText(mContext, mContext.getString(R.string.IDS_NOT_SUPPORT), Toast.LENGTH_SHORT).show();
					return;
				}
			}
				FgMyDev.isClickToVideoPlay = true;
				
				Intent backPlay = new Intent(mContext, NewSearchPage.class);
				backPlay.putExtra("current", deviceinfo.getDeviceName());
				mContext.startActivity(backPlay);
		}
	}
	/**
	 * Remembers the row that was slid open so later slides and the popup actions can close it.
	 */
	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		mSlidingItem = item;
	}
	
	@Override
	public void onSlideBack() {
		// Cleared once the open row has moved back, so nothing is tracked as open.
		mSlidingItem = null;
	}
	/**
	 * When a row starts sliding while a different row is open, the open one is moved back, so at
	 * most one row stays open.
	 */
	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		/** 滑块开始滑动，观看列表中是否有抽屉处于打开状态  **/
		if(mSlidingItem != null && item != null)
		{
			/** 如果按下的Item与打开的Item不是同一个 **/
			if(mSlidingItem != item)
			{
				mSlidingItem.MoveBack(false);
			}
		}
	}
	/**
	 * 截屏
	 * @param v
	 * @return
	 */
	private Bitmap getViewBitmap(View v)   
    {  
        v.clearFocus();  
        v.setPressed(false);  
 
        boolean willNotCache = v.willNotCacheDrawing();  
        v.setWillNotCacheDrawing(false);  
        int color = v.getDrawingCacheBackgroundColor();  
        v.setDrawingCacheBackgroundColor(0);  
 
        if (color != 0)  
        {  
            v.destroyDrawingCache();  
        }  
        v.buildDrawingCache();  
        Bitmap cacheBitmap = v.getDrawingCache();  
        Bitmap bitmap = null;
        if (cacheBitmap == null)  
        {  
            Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());  
            bitmap=null;
        }
        else 
        {  
	        bitmap = Bitmap.createBitmap(cacheBitmap);
	        v.destroyDrawingCache();  
	        v.setWillNotCacheDrawing(willNotCache);  
	        v.setDrawingCacheBackgroundColor(color);
        }  
        
        return bitmap;  
    }  
	
	/**
	 * 无权限预览的提示框
	 */
	private void accessDialog() {
		AlertDialog.Builder builder;
		// Uses the light Holo theme; the dialog cannot be cancelled with back or an outside tap,
		// so the OK button, whose listener does nothing beyond the default dismissal, is the only
		// way to close it.
		builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.preview_illegal_title);
		builder.setMessage(R.string.update_tip).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						
					}
				});
		builder.setCancelable(false);
		AlertDialog loaddialog = builder.create();
		loaddialog.show();
	}
	
	

}
