/*
 * Shows a fixed set of share rows, each pairing the icon at one index of ICONS with the name at
 * the same index of the ShareType string array. The row count comes from ICONS alone, so the array
 * needs at least five names or later rows throw when shown or read.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * The share targets, in the order SocializeShareUtil reads the position: WeChat friend, WeChat
 * moments, Facebook, Twitter, e-mail. Names from the ShareType array.
 */
public class ShareAdapter extends BaseAdapter {
	/**
	 * Position i must mean the same target here and in ShareType; reordering one list without the
	 * other mislabels rows.
	 */
	private static final int[] ICONS = { R.drawable.ssdk_oks_classic_wechat,
			R.drawable.ssdk_oks_classic_wechatmoments,
			R.drawable.ssdk_oks_classic_facebook,
			R.drawable.ssdk_oks_classic_twitter,
			R.drawable.ssdk_oks_classic_email };
	private Context context;
	private String[] names;

	public ShareAdapter(Context context) {
		this.context = context;
		names = context.getResources().getStringArray(R.array.ShareType);
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is kept, and both its icon and its name are set again for the new
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.share_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.share_img))
				.setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.share_name))
				.setText(names[position]);
		return convertView;
	}
}
