/*
 * Binds a list of devices to rows that show the device name, a connection-status icon, a settings
 * icon and a thumbnail taken from files under a per-device folder. getView reuses rows through
 * ViewHolder and attaches one click listener per bind, which opens settings or, when the network
 * is up, starts video playback with the row position as "id" and raises the shared static
 * FgMyDev.isClickToVideoPlay flag. Later binds read that flag to disable the playback views.
 * Thumbnails come from setBit, which decodes through getFielVideoThumbnail and caches results by
 * device UID so later binds skip the folder walk while the bitmap survives.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.SoftSetting;
import com.activity.VideoPlayActity;
import com.quarevex.FgMyDev;
import com.dorberio.adapter.PathInfo;
import com.briviren.ismsx.R;
import com.util.NoScrollGridView;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.util.NetUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class MyFacility2Adapter extends BaseAdapter{
	private LayoutInflater inflater;
	private LinkedList<EyeDeviceInfo> mDatas;
	private PathInfo imagesPath = new PathInfo(null, -1);
	/**
	 * Values are soft references, so a cached bitmap can be reclaimed under memory pressure;
	 * getView then sees a null referent and rebuilds it through setBit.
	 */
	WeakHashMap<String,SoftReference<Bitmap>> weakmap = new WeakHashMap<String, SoftReference<Bitmap>>();
	private String pathArray;
	/**
	 * Scratch listing written by setBit on every call, shared across rows.
	 */
	File[] file = null;
	private Bitmap[] mBitmapArr;
	private Context mContext;
	private File[] mFileList;
	private File[] mFiles;

	/**
	 * files is the top-level folder list that setBit searches for a folder named after each
	 * device; a null array means only thumbnails already in the cache are ever shown.
	 */
	public MyFacility2Adapter( Context context, LinkedList<EyeDeviceInfo> ed ,File[] files ){
		mFiles =files;
		mDatas = ed;
		mContext = context;
		inflater = LayoutInflater.from( context );	
	}
	
	@Override
	public int getCount() {
			
		// The list is stored by reference, so the caller's later edits change the count and items
		// reported here.
		return mDatas.size();
	}

	@Override
	public Object getItem( int position) {
		return mDatas.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Only a freshly inflated row looks up its views, hides the grid, shows the thumbnail and
		// sets the gray background; the holder kept in the tag lets recycled rows skip that work.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myfacility1, null);
			viewholder.middle_text = (TextView) convertView
					.findViewById(R.id.middle_text);
			viewholder.facility_grid = (NoScrollGridView) convertView
					.findViewById(R.id.facility_grid);
			viewholder.facility_grid.setVisibility(View.GONE);
			viewholder.public_lin = (LinearLayout) convertView
					.findViewById(R.id.public_lin);
			viewholder.lafter_img = (ImageView) convertView
					.findViewById(R.id.lafter_img);
			viewholder.right_img = (ImageView) convertView
					.findViewById(R.id.right_img);
			
			viewholder.faciliy_img=(ImageView) convertView
					.findViewById(R.id.faciliy_img);
			viewholder.faciliy_img.setVisibility(View.VISIBLE);
			
			viewholder.right_img = (ImageView) convertView
					.findViewById(R.id.right_img);
			viewholder.public_lin.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray5));

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A new listener is built on every bind so a recycled row launches playback for its
		// current position rather than the one it was first created for.
		final int position0=position;
		View.OnClickListener ocl=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The settings icon opens its screen with no network check; the name, status icon and
			// thumbnail all share the same checked playback path.
			switch (v.getId()) {
			case R.id.right_img:
				Intent intent = new Intent( mContext, SoftSetting.class);
				mContext.startActivity(intent);
				break;
			case R.id.lafter_img:
				    if(!NetUtils.isOpenNetwork( mContext)){
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT ).show();
					break;
				}
				// The flag is raised before launching so rows bound afterwards come up disabled.
				FgMyDev.isClickToVideoPlay = true;
				Intent intent1 = new Intent( mContext, VideoPlayActity.class);
				intent1.putExtra("id", position0);
				mContext.startActivity(intent1);
				break;
			case R.id.middle_text:
				if(!NetUtils.isOpenNetwork( mContext)){
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT ).show();
					break;
				}
				FgMyDev.isClickToVideoPlay = true;
				Intent intent2 = new Intent( mContext, VideoPlayActity.class);
				intent2.putExtra("id", position0);
				mContext.startActivity(intent2);
				break;
			case R.id.faciliy_img:
				if(!NetUtils.isOpenNetwork( mContext)){
					Toast.makeText(mContext, mContext.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT ).show();
					break;
				}
				FgMyDev.isClickToVideoPlay = true;
				Intent intent3 = new Intent( mContext, VideoPlayActity.class);
				intent3.putExtra("id", position0);
				mContext.startActivity(intent3);
				break;
			default:
				break;
			}	
			}
		};	
		viewholder.middle_text.setTextColor(mContext.getResources().getColor(R.color.black));
		viewholder.right_img.setOnClickListener( ocl );
		viewholder.lafter_img.setOnClickListener( ocl );
		viewholder.faciliy_img.setOnClickListener( ocl );
		viewholder.middle_text.setOnClickListener( ocl );
		// Only the three playback views follow the flag; the settings icon stays enabled.
		if(!FgMyDev.isClickToVideoPlay){
			viewholder.middle_text.setEnabled(true);
			viewholder.lafter_img.setEnabled(true);
			viewholder.faciliy_img.setEnabled(true);
		}else{
			viewholder.middle_text.setEnabled(false);
			viewholder.lafter_img.setEnabled(false);
			viewholder.faciliy_img.setEnabled(false);
		}
		EyeDeviceInfo entity = mDatas.get( position );

		viewholder.middle_text.setText( entity.getDeviceName() );
		viewholder.right_img.setImageDrawable( mContext.getResources().getDrawable(R.drawable.preview_setting_selector));
		// Example: status 0 gives the connected icon; status -1 with an empty host keeps it, but
		// -1 with a non-empty host switches to failure; -2 and anything below -2 always end on the
		// failure icon.
		if (-2!=entity.getStatus()) {
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjie));
			if(!entity.getHost().equals("") && entity.getStatus()<0){
				viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
			}
		} else {
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		if(entity.getStatus()<-2){
			viewholder.lafter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_icon_lianjieshibai));
		}
		// A cache entry whose bitmap was reclaimed is decoded again rather than left blank.
		if(weakmap.containsKey(entity.getUID())){
			SoftReference<Bitmap> softRef = weakmap.get(entity.getUID());
			Bitmap bit = softRef.get();
			if(bit==null){
				setBit(viewholder,entity);
			}else{
				viewholder.faciliy_img.setImageBitmap(bit);
			 }
			viewholder.faciliy_img.setAdjustViewBounds(true);
		}else{
			if(mFiles!=null){
				setBit(viewholder,entity);
			}	
		}
			
		return convertView;
	}

	/**
	 * Walks two levels: first the top-level entry whose path ends in "/" plus the device name,
	 * then its first child that has entries; because every child path starts with the matched
	 * folder's path, the contains test at each child always passes. Any miss at either level, or a
	 * failed decode, shows a placeholder chosen by GlobalUtil.IsDrawBgBitmap.
	 */
	private void setBit(ViewHolder viewholder,EyeDeviceInfo entity) {
		file = null;
		for (int i = 0; i < mFiles.length; i++) {
			 if(mFiles[i].getPath().endsWith("/"+entity.getDeviceName())){
				 // file is a field, cleared on each call and set only when an entry matches.
				 file=mFiles[i].listFiles();
				 break;
			 }
			}
			if(file!=null){
				File[] files=null;
				for (int n = 0; n < file.length; n++) {
					if(file[n].getPath().toString().trim().contains("/"+entity.getDeviceName())){
						File[] children=file[n].listFiles();
						if(children!=null && children.length>0){
							files=file[n].listFiles(); 
							break;
						}	
					}
				}
				if(files!=null && files.length>0){
					// The last entry of the listing is used; File.listFiles gives no ordering
					// guarantee, so which file this is follows the file system's listing order.
					pathArray = files[files.length-1].getPath();
					if(pathArray!=null){
						Bitmap bit = getFielVideoThumbnail(pathArray, 300, 300);
						if(bit!=null){
							// Only a successful decode is cached, so placeholder rows retry on
							// every bind.
							weakmap.put(entity.getUID(), new SoftReference<Bitmap>(bit));
							viewholder.faciliy_img.setImageBitmap(bit);
						}else{						
							if(!GlobalUtil.IsDrawBgBitmap){
								viewholder.faciliy_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.preview_1));
								
							}else{
								viewholder.faciliy_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher_hifocus_max));
							}								
						}
					}	
				}else{
					if(!GlobalUtil.IsDrawBgBitmap){
						viewholder.faciliy_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.preview_1));
						
					}else{
						viewholder.faciliy_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher_hifocus_max));
					}							
				}
			}else{
				if(!GlobalUtil.IsDrawBgBitmap){
					viewholder.faciliy_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.preview_1));
					
				}else{
					viewholder.faciliy_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher_hifocus_max));
				}							
			}
	}
	
	/**
	 * Holds the row's views so recycled rows reuse them instead of searching the layout again.
	 */
	private class ViewHolder {
		private NoScrollGridView facility_grid;
		private TextView middle_text;
		private LinearLayout public_lin;
		private ImageView lafter_img, right_img,faciliy_img;
	}
	
	/**
	 * 按指定的宽高对路径下的图片文件采样解码，得到缩略图；失败时返回 null
	 */
	private Bitmap getFielVideoThumbnail(String Path,int fireWith,int height) {  
        // The first decode reads only the image size into opts and returns null; the second
        // decodes pixels using a sample size equal to the larger of the two integer size-to-target
        // ratios.
        Bitmap bitmap = null;  
		try {
			// 根据文件路径获取缩略图  
			BitmapFactory.Options opts = new BitmapFactory.Options(); 
			opts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(Path, opts);
			// Example: a 1920x1080 image against 300x300 gives 6 and 3, so inSampleSize is 6 and
			// the decoder may round it down to a power of two; an image smaller than the target or
			// an unreadable file gives 0, which the decoder treats as 1.
			int fromWith = opts.outWidth / fireWith;      //根据目标尺寸和图片大小计算出缩放比例 
			int fromHeight = opts.outHeight / height;  
			if (fromWith > fromHeight) { 
				opts.inSampleSize = fromWith;           //设置缩放比例 
			} else { 
				opts.inSampleSize = fromHeight; 
			} 
			// 这里一定要将其设置回false，因为之前我们将其设置成了true 
			opts.inJustDecodeBounds = false; 
			bitmap = BitmapFactory.decodeFile(Path, opts); 
          } catch (Exception e) {
		}  
		// Any exception is swallowed, and a bounds-only result is null, so callers only ever get a
		// full bitmap or null.
		return bitmap;
	} 
}
