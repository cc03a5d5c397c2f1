/*
 * Backs a grid of image-path tiles using the gird_item3 layout, much like the other tile adapter,
 * and every tile launches one video-play screen. Tile height depends only on the total item count,
 * with no app-name check. Tiles are never disabled here, though a click still sets the shared
 * FgMyDev.isClickToVideoPlay flag. Clicks log the network state and the porition sent. The decoded
 * file image, or a placeholder, then fills the cell.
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

import common.util.Log;
import common.util.NetUtils;

import java.util.LinkedList;

public class VoidItemAdapter3 extends BaseAdapter{
	private String TAG=getClass().getSimpleName();
	private int screenWidth;//屏幕的宽高
	private int screenHeight;
	private LinkedList<String> mBitmapArr;
	private LayoutInflater inflater;
	private Context context;
	private int porition;
	private View.OnClickListener ocl;
	/**
	 * Stores the caller's list by reference and porition as the "id" every click sends.
	 */
	public VoidItemAdapter3(Context c,LinkedList<String> mBitmapArr,int porition){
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
		ViewHolder viewholder=null;
		// Holder pattern: new cells cache their ImageView in the tag, and recycled cells read it
		// back.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=inflater.inflate(R.layout.gird_item3,null);
			viewholder.grid_item_img=(ImageView) convertView.findViewById(R.id.grid_item_img);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Height is picked from the list size; e.g. 9 items gives 105 px per tile, the same as 8.
		// Sizes not listed only get FIT_XY.
		switch (mBitmapArr.size()) {
		case 1:
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 315));
			break;
		case 4:
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 155));
			break;
		case 8:
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 105));
			break;
		case 9:
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 105));
			break;
		case 16:
			viewholder.grid_item_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 75));
			break;
		default:
			viewholder.grid_item_img.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
		// Rebuilt on each getView call; without a network connection the tap shows a toast and
		// returns.
		ocl=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("VoidItemAdapter3","当前网络状态"+NetUtils.isOpenNetwork(context));
				if(!NetUtils.isOpenNetwork(context)){
					Toast.makeText(context,context.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent intent;
					// Theme 2 opens the newer player, and any other theme opens the old one.
					if(GlobalUtil.theme==2){
						intent=new Intent(context,VideoPlayActity.class);
					}else{
						intent = new Intent(context, VideoPlayActityOld.class);
					}
					// Raised after the target is chosen but before launch; this adapter does not
					// read it back.
					FgMyDev.isClickToVideoPlay = true;
					// Every tile sends the same porition, regardless of its position.
					intent.putExtra("id", porition);
					Log.e("", "播放的设备序列："+porition);
					context.startActivity(intent);
				}
			}
		};
		viewholder.grid_item_img.setOnClickListener(ocl);
		String bit=mBitmapArr.get(position);
		// A null bitmap from decodeFile, meaning no file or unreadable data, selects a placeholder
		// drawable instead.
		Bitmap bitmap=BitmapFactory.decodeFile(bit);
		if(bitmap==null){
			// One app name gets its launcher icon; otherwise theme 2 selects preview_1, and
			// anything else preview_old.
			if(context.getString(R.string.app_name).equals("HIFOCUS HD")){
				viewholder.grid_item_img.setImageResource(R.drawable.ic_launcher_hifocus_max);
			}else{
				if(GlobalUtil.theme==2){
					viewholder.grid_item_img.setImageResource(R.drawable.preview_1);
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
