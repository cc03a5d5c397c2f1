/*
 * Shows camera store items in a list, binding each row's title, description and price from a
 * CameraInfo through a cached ViewHolder; a null list counts as empty everywhere except getView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.entity.CameraInfo;
import com.briviren.ismsx.R;

import common.util.Log;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {    
	List<CameraInfo> listEye;
	private String TAG = getClass().getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;

	public StoreListAdapter(Context context,List<CameraInfo> data) {
		this.mContext=context;
		this.listEye=data;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Logs the count on every call; a null list reports 0 rows, so getView is not reached for it.
	 */
	@Override
	public int getCount() {

		Log.i(TAG, "listEye.size() = "+ ((listEye == null) ? 0 : listEye.size()));
		return  (listEye == null) ? 0 : listEye.size();
	}

	@Override
	public Object getItem(int position) {
		return  (listEye == null) ? null : listEye.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; 0 when the list is null.
		return (listEye == null) ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.store_list_item,null); 
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.describe = (TextView)convertView.findViewById(R.id.describe);
			holder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
			holder.camera_img = (ImageView)convertView.findViewById(R.id.camera_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding is skipped while the list is empty; the image view is looked up but not set
		// here.
		if (listEye.size()>0) {
			CameraInfo cameraInfo = listEye.get(position);
			holder.title.setText(cameraInfo.getTitle());
			holder.describe.setText(cameraInfo.getDescription());
			holder.txt_price.setText(cameraInfo.getPrice());
		}
		return convertView;
	}

	/**
	 * Holds a row's views so a recycled row skips findViewById.
	 */
	final class ViewHolder {
		public TextView title;
		public TextView describe;
		public TextView txt_price;
		public ImageView camera_img;
	}


}
