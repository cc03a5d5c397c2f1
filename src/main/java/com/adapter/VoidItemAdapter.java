/*
 * Backs a grid of image tiles, each item being an image file path, and every tile opens the same
 * video-play screen when tapped. getView reuses or inflates a cell. It then sizes the image from
 * the total item count, with different heights for two particular app-name values. Next it decodes
 * the path into a bitmap, or falls back to a drawable chosen by app name and GlobalUtil.theme.
 * Tile clicks and later redraws share the static flag FgMyDev.isClickToVideoPlay: a click sets it,
 * and getView reads it to enable or disable tiles.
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
import android.widget.Toast;

import com.activity.VideoPlayActity;
import com.activity.VideoPlayActityOld;
import com.quarevex.FgMyDev;
import com.briviren.ismsx.R;
import com.util.ScreenUtils;
import com.video.h264lt.GlobalUtil;

import common.util.NetUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Items are path strings, so getItem returns the path itself, and getItemId is just the position.
 */
public class VoidItemAdapter extends BaseAdapter{
	private int screenWidth;//屏幕的宽高
	private int screenHeight;
	private LinkedList<String> mBitmapArr;
	private LayoutInflater inflater;
	private Context context;
	private int porition;
	private View.OnClickListener ocl;
	WeakHashMap<String,SoftReference<String>> weakmap=new WeakHashMap<String,SoftReference<String>>();
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to it show up in
	 * getCount and getView; porition is the single value every tile sends when clicked.
	 */
	public VoidItemAdapter(Context c,LinkedList<String> mBitmapArr,int porition){
		inflater=LayoutInflater.from(c);
		context=c;
		this.mBitmapArr=mBitmapArr;
		this.porition=porition;
		screenWidth=ScreenUtils.getScreenWidth(context);
		screenHeight=ScreenUtils.getScreenHeight(context);
	}
	
	@Override
	public int getCount() {
		return mBitmapArr.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmapArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder pattern: a fresh cell stores its ImageView in the tag so recycled cells skip
		// findViewById.
		ViewHolder viewholder=null;
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=inflater.inflate(R.layout.gird_item0,null);
			viewholder.grid_item_img=(ImageView) convertView.findViewById(R.id.grid_item_img);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		
		// Height depends on how many tiles there are, not on which tile this is; e.g. 4 items
		// gives each tile a 300 px height, or 200 px for the two listed app names. Counts not
		// listed, such as 9, only get FIT_XY and keep the layout's own height; 32 does the same
		// unless the app name matches.
		switch (mBitmapArr.size()) {
		case 1:
			if(context.getString(R.string.app_name).equals("AnniCam") || context.getString(R.string.app_name).equals("iSMS 6.0")){
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
			}else{
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
			}
			break;
		case 4:
			if(context.getString(R.string.app_name).equals("AnniCam") || context.getString(R.string.app_name).equals("iSMS 6.0")){
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
			}else{
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
			}
			break;
		case 8:
			if(context.getString(R.string.app_name).equals("AnniCam") || context.getString(R.string.app_name).equals("iSMS 6.0")){
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 133));
			}else{
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
			}
			break;
		case 16:
			if(context.getString(R.string.app_name).equals("AnniCam") || context.getString(R.string.app_name).equals("iSMS 6.0")){
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
			}else{
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
			}
			break;
		case 32:
			if(context.getString(R.string.app_name).equals("AnniCam") || context.getString(R.string.app_name).equals("iSMS 6.0")){
				viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 49));
			}else{
				viewholder.grid_item_img.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			break;
		default:
			viewholder.grid_item_img.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
		// A new listener is built on each getView call and replaces the one in the field, but each
		// listener only uses context and porition, so they all behave the same.
		ocl=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network the tap only shows a toast and starts nothing.
				if(!NetUtils.isOpenNetwork(context)){
					Toast.makeText(context,context.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
					return;
				}else{
					// The flag is raised before the activity starts, so any getView call after
					// this click disables tiles.
					FgMyDev.isClickToVideoPlay = true;
					Intent intent;
					// Theme 2 selects the newer player activity; any other theme value selects the
					// old one.
					if(GlobalUtil.theme==2){
						intent=new Intent(context,VideoPlayActity.class);
					}else{
						intent = new Intent(context, VideoPlayActityOld.class);
					}
					// Sends porition, not the tapped position, so all tiles open the same entry.
					intent.putExtra("id", porition);
					context.startActivity(intent);
				}
			}
		};
		viewholder.grid_item_img.setOnClickListener(ocl);
		// Tiles stay clickable only while the flag is false; this class never resets it once a
		// click sets it.
		if(!FgMyDev.isClickToVideoPlay) {
			viewholder.grid_item_img.setEnabled(true);
		}else{
			viewholder.grid_item_img.setEnabled(false);
		}
		String bit=mBitmapArr.get(position);
		// decodeFile yields null for a missing or undecodable file, which leads to the placeholder
		// branch below; a decoded file is loaded at full size.
		Bitmap bitmap=BitmapFactory.decodeFile(bit);
		if(bitmap==null){
			// Placeholder order: one app name takes priority, then theme 2, then the two other app
			// names, else the default preview image.
			if(context.getString(R.string.app_name).equals("HIFOCUS HD")){
				viewholder.grid_item_img.setImageResource(R.drawable.ic_launcher_hifocus_max);
			}else{
				if(GlobalUtil.theme==2){
					viewholder.grid_item_img.setImageResource(R.drawable.preview_1);
				}else if(context.getString(R.string.app_name).equals("AnniCam")){
					viewholder.grid_item_img.setImageResource(R.drawable.preview_annicam);
				}else if(context.getString(R.string.app_name).equals("iSMS 6.0")){
					viewholder.grid_item_img.setImageResource(R.drawable.preview_isms);
				}else{
					viewholder.grid_item_img.setImageResource(R.drawable.preview_old);
				}
			}
		}else{
			viewholder.grid_item_img.setImageBitmap(bitmap);
		}
		return convertView;
	}
	private class ViewHolder{
		ImageView grid_item_img;
	}
	

}
