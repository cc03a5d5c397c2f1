/*
 * Shows scene entries in a list: each row shows the scene's name, its numeric ID and an icon
 * chosen by ID. Scene IDs 1 to 4 have their own icons and any other ID gets the custom icon. When
 * getIsChecked() is 0, the row uses the "_normal" icon set with the list selector background; any
 * other value uses the plain icons with the grid selector background.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.entity.SceneItem;
import com.briviren.ismsx.R;

import java.util.List;

public class SceneAdapter extends BaseAdapter {

	private String TAG = this.getClass().getSimpleName();
	List<SceneItem> list;
	Context context;
	/**
	 * Shared by all getView calls and only meaningful while one call runs; each call assigns it
	 * before use.
	 */
	private ViewHolder holder; 

	public SceneAdapter(Context context, List<SceneItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scene_list_item, null);

			holder = new ViewHolder();

			holder.tvSceneName = (TextView) convertView.findViewById(R.id.sceneName);
			holder.tvSceneID = (TextView) convertView.findViewById(R.id.sceneID);
			holder.ivSceneImg = (ImageView) convertView.findViewById(R.id.sceneImage);
			holder.itemlayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Both the icon and the background are set in every branch below, so a recycled row keeps
		// nothing from its previous scene.
		holder.sceneItem = (SceneItem) list.get(position);

		holder.tvSceneName.setText(holder.sceneItem.getSceneName());
		holder.tvSceneID.setText(String.valueOf(holder.sceneItem.getSceneId()));
		
		Log.i(TAG, "getView() ==> position="+position +" list.size()="+list.size());
		Log.i(TAG, "IsChecked = "+holder.sceneItem.getIsChecked());
		// Unchecked state: ID 1, 3, 2 and 4 each map to an icon, e.g. ID 3 with IsChecked 0 shows
		// scene_mode_leavehome_normal.
		if(holder.sceneItem.getIsChecked()==0){
			if(holder.sceneItem.getSceneId()==1){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_not_disturb_normal);
			}else if(holder.sceneItem.getSceneId()==3){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_leavehome_normal);
			}else if(holder.sceneItem.getSceneId()==2){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_athome_normal);
			}else if(holder.sceneItem.getSceneId()==4){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_auto_normal);
			}else{
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_custom_normal);
			}
			holder.itemlayout.setBackgroundResource(R.drawable.hw_list_selector_background);
		}else{
			if(holder.sceneItem.getSceneId()==1){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_not_disturb);
			}else if(holder.sceneItem.getSceneId()==3){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_leavehome);
			}else if(holder.sceneItem.getSceneId()==2){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_athome);
			}else if(holder.sceneItem.getSceneId()==4){
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_auto);
			}else{
				holder.ivSceneImg.setImageResource(R.drawable.scene_mode_custom);
			}
			holder.itemlayout.setBackgroundResource(R.drawable.scene_grid_selector_background);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvSceneName;
		private TextView tvSceneID;
		private ImageView ivSceneImg;
		private LinearLayout itemlayout;
		private SceneItem sceneItem;
	}
}
