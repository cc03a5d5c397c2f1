/*
 * Turns a list of maps into list rows: each row is inflated from scene_dev_list_item once and
 * reused when handed back, and its only text is the map's "helperItemTitle" value.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briviren.ismsx.R;

import java.util.List;
import java.util.Map;

/**
 * The cameras offered for a scene: one row per map, showing its "helperItemTitle" (the device
 * name).
 */
public class SceneDevListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public SceneDevListAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			// Passing the parent with false gives the row the parent's layout parameters without
			// adding it, since the list adds it itself.
			convertView = inflater.inflate(R.layout.scene_dev_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.scene_dev_name);
		// String.valueOf shows a missing key as the text "null" instead of throwing.
		name.setText(String.valueOf(list.get(position).get("helperItemTitle")));
		return convertView;
	}
}
