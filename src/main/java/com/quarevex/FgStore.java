/*
 * Shows a store screen that lists three camera entries hard-coded in initeView. The layout is
 * inflated only once and cached in a field. The title's left image opens the sliding menu that the
 * host passes in through setSm. If setSm has not been called, that tap does nothing.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.StoreListAdapter;
import com.entity.CameraInfo;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class FgStore extends Fragment implements View.OnClickListener {

	/**
	 * Stays null until the host calls setSm; onClick checks for null before opening the menu.
	 */
	private SlidingMenu sm;
	private ListView facility_list;
	private ImageView title_left_image;
	private List<CameraInfo> cameraInfoList = null;
	public StoreListAdapter mStoreListAdapter = null;
	private Activity con;
	private View view;

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		con = getActivity();

		// The view is cached, so every call after the first returns the same hierarchy. It is
		// first detached from any earlier parent, because a view can have only one parent and
		// adding it to a second one throws IllegalStateException.
		if (view == null) {
			initeView(inflater, container);
		}

		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	public void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.store,
				container, false);

		title_left_image = (ImageView) view.findViewById(R.id.title_left_image);
		title_left_image.setOnClickListener(this);

		facility_list = (ListView) view.findViewById(R.id.facility_list);

		// The adapter wraps this same list, so entries added after setAdapter appear once
		// notifyDataSetChanged runs at the end.
		cameraInfoList = new ArrayList<CameraInfo>();
		mStoreListAdapter = new StoreListAdapter(con, cameraInfoList);
		facility_list.setAdapter(mStoreListAdapter);

		CameraInfo cameraInfo = new CameraInfo("", "便携式卡片机摄像机1（爆款）",
				"磁铁吸附便携安装，免充电线", "￥150");
		cameraInfoList.add(cameraInfo);

		CameraInfo cameraInfo1 = new CameraInfo("", "便携式卡片机摄像机2（爆款）",
				"磁铁吸附便携安装，免充电线2", "￥160");
		cameraInfoList.add(cameraInfo1);

		CameraInfo cameraInfo2 = new CameraInfo("", "便携式卡片机摄像机3（爆款）",
				"磁铁吸附便携安装，免充电线3", "￥170");
		cameraInfoList.add(cameraInfo2);

		mStoreListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				if (sm != null) {
					sm.showMenu();
				}
				break;
			default:
				break;
	}

	}
}
