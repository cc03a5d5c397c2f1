/*
 * Shows a list of camera products in a ListView, filled with three fixed entries in initData, and
 * opens a sliding menu from the title's left image once a SlidingMenu has been handed in through
 * setSm. onCreate looks up the views first, then attaches the listener and fills the data, because
 * both later steps use the views that findViews stores.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.StoreListAdapter;
import com.entity.CameraInfo;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示器材页面
 *
 */
public class AcShow extends Activity implements View.OnClickListener {

	/**
	 * Starts null and is set only through setSm, so a tap on the title image does nothing until a
	 * caller supplies a menu.
	 */
	private SlidingMenu sm;
	private ListView facility_list;
	private ImageView title_left_image;
	private List<CameraInfo> cameraInfoList = null;
	public StoreListAdapter mStoreListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_show);

		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		facility_list = (ListView) findViewById(R.id.facility_list);
	}
	
	private void setListeners() {
		title_left_image.setOnClickListener(this);
	}

	private void initData() {
		cameraInfoList = new ArrayList<CameraInfo>();
		// The adapter is given this list while it is still empty; the items are added afterwards.
		mStoreListAdapter = new StoreListAdapter(this, cameraInfoList);
		facility_list.setAdapter(mStoreListAdapter);
		
		//数据写死
		CameraInfo cameraInfo = new CameraInfo("", "便携式卡片机摄像机1（爆款）", "磁铁吸附便携安装，免充电线", "￥150");
		cameraInfoList.add(cameraInfo);
		CameraInfo cameraInfo1 = new CameraInfo("", "便携式卡片机摄像机2（爆款）", "磁铁吸附便携安装，免充电线2", "￥160");
		cameraInfoList.add(cameraInfo1);
		CameraInfo cameraInfo2 = new CameraInfo("", "便携式卡片机摄像机3（爆款）", "磁铁吸附便携安装，免充电线3", "￥170");
		cameraInfoList.add(cameraInfo2);
		
		// Required because the three entries were added after setAdapter, so the list must be told
		// its contents changed.
		mStoreListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			if(sm != null)
				sm.showMenu();
			break;
		default:
			break;
		}
	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

}
