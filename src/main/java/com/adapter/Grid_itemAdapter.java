/*
 * Shows a grid of images, loaded with Glide from a list of file paths, with an optional checkbox
 * per cell. Check state is kept in two places: in the caller's listbool, indexed like the paths,
 * and as a set of selected paths in SharedPreferences. getSet reloads that set and setadta writes
 * it back on every change. Tapping an image opens CaptureGalleryActivity with all paths and the
 * tapped index.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.activity.CaptureGalleryActivity;
import com.bumptech.glide.Glide;
import com.quarevex.FgPicAndVideo;
import com.briviren.ismsx.R;

import common.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class Grid_itemAdapter extends BaseAdapter {
	private final String TAG = this.getClass().getSimpleName();
	private LayoutInflater inflater;
	private List<String> mBitmapArr;
	private Context context;
	private boolean choose;
	private FgPicAndVideo fgPicAndVideo;
	private List<Boolean> listbool;
	private Bitmap bit;
	public boolean isSelectAll = true;
	/**
	 * Working copy of the stored path set. It is null until getSet first runs, so each edit calls
	 * getSet before touching it.
	 */
	Set<String> map;
	private int id;

	public Grid_itemAdapter(Context context, List<String> mBitmapArr, List<Boolean> listbool, boolean choose, int id) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mBitmapArr = mBitmapArr;
		this.choose = choose;
		this.listbool = listbool;
		this.id = id;
	}

	public int getCount() {
		return mBitmapArr.size();
	}

	public Object getItem(int position) {
		return mBitmapArr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	WeakHashMap<String, SoftReference<Bitmap>> hashmap = new WeakHashMap<String, SoftReference<Bitmap>>();

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gird_item, null);
			viewholder.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
			viewholder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			viewholder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Reads the holder's position rather than a captured one, because this
					// listener is created once per inflated view and the view is reused for other
					// rows.
					int positen = viewholder.position;
					if (isChecked) {
						
						listbool.set(positen, true);
						// Each change reloads the stored set, edits it and commits it, so the
						// stored set matches the last click.
						getSet();
						map.add(mBitmapArr.get(positen));
						setadta();
					} else {
						listbool.set(positen, false);
						getSet();
						if (map.contains(mBitmapArr.get(positen))) {
							map.remove(mBitmapArr.get(positen));
						}
						setadta();
					
						Log.i(TAG, "取消选中的操作");
						isSelectAll = false;
					}
				}
			});
			viewholder.grid_item_img.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent mIntent = new Intent(context, CaptureGalleryActivity.class);
					int size = mBitmapArr.size();
					// Copies the whole list so the gallery can page through every image, starting
					// at the tapped index.
					String[] pathArray = new String[size];
					for (int i = 0; i < size; i++) {
						pathArray[i] = mBitmapArr.get(i);
					}
					mIntent.putExtra("pathArray", pathArray);
					mIntent.putExtra("select", viewholder.position);
					context.startActivity(mIntent);

				}
			});
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 复用的条目也要指向当前位置
		viewholder.position = position;
		
		Log.i(TAG, "是否全选 id="+id);
		// The position update above must come before the setChecked calls below. A change in
		// checked state fires the listener, which writes listbool and the stored set at
		// viewholder.position. With id 1, each bound cell is checked, so its row is marked
		// selected as it comes into view.
		if (id == 1) {
			for (int i = 0; i < listbool.size(); i++) {
				viewholder.check_box.setChecked(true);
			}
		}
		
		if (choose) {
			viewholder.check_box.setVisibility(View.VISIBLE);
		} else {
			viewholder.check_box.setVisibility(View.GONE);
		}

		// Cells already marked in listbool also add their path to the stored set here, so a
		// selection made through listbool is saved once the cell is shown.
		if (listbool.get(position)) {
			viewholder.check_box.setChecked(true);
			getSet();
			map.add(mBitmapArr.get(position));
			setadta();
		} else {
			viewholder.check_box.setChecked(false);
		}
		// 加载图片
		Glide.with(context).load(mBitmapArr.get(position)).into(viewholder.grid_item_img);
		return convertView;
	}

	/**
	 * 得到本地数据储存的map集合
	 */
	private void getSet() {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("void", 0);
		 // The set returned by getStringSet must not be modified, so a copy is edited instead.
		 map = new HashSet<String>(mSharedPreferences.getStringSet("name", new HashSet<String>()));
		if (map == null) {
			map = new HashSet<String>();
		}	
	}

	/***
	 * 存储到本地
	 */
	private void setadta() {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("void", 0);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putStringSet("name", map);
		// commit writes synchronously on the calling thread, which here is the UI thread during
		// binding and clicks.
		editor.commit();
	}

	// 按指定宽高缩放解码本地图片
	private Bitmap getFielVideoThumbnail(String path, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);

			// Example: a 1920x1080 image requested at 320x240 gives w 6 and h 4, so inSampleSize
			// is 6, which the decoder may round down to the power of two 4. A requested width or
			// height of 0 throws in the division, and that failure, like any other, returns null.
			int w = opts.outWidth / width;
			int h = opts.outHeight / height;
			int size = w > h ? w : h;
			opts.inSampleSize = size;
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
		}
		return bitmap;
	}

	class ViewHolder {
		ImageView grid_item_img;
		CheckBox check_box;
		int position;
	}
}
