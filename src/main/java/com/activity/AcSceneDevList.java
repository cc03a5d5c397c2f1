/*
 * Shows the stored devices that have a non-blank UID so the user can pick one for a scene, then
 * hands the choice to AcAddSceneDevList. It receives scenes_id and sceneName from its caller.
 * initData builds list from EyeDeviceManager, and findViews binds that list to
 * SceneDevListAdapter, so initData must run first. Each row is a map whose keys are read back in
 * the item click handler.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.SceneDevListAdapter;
import com.briviren.ismsx.R;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AcSceneDevList extends Activity implements View.OnClickListener{
	private String TAG = getClass().getSimpleName();
	List<Map<String, Object>> list;
	private ImageView lafter_img;//左侧返回图片
	private TextView middle_text;
	private ListView lv;
	private int scenes_id;
	private String sceneName;
	private EyeDeviceManager mDeviceMgr = null;
	private LinkedList<EyeDeviceInfo> mDevices = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_dev_list);
		scenes_id = getIntent().getIntExtra("scenes_id", 0);
		sceneName = getIntent().getStringExtra("sceneName");
		// Must come before findViews, which passes list to the adapter; in the reverse order the
		// adapter would receive null.
		initData();
		findViews();
		setListeners();
	}
	private void findViews() {
		lafter_img = (ImageView) findViewById(R.id.title_left_image);
		lv = (ListView) findViewById(R.id.scene_dev_list_lv);
		lv.setAdapter(new SceneDevListAdapter(this.getBaseContext(), list));
	}
	private void setListeners() {
		lafter_img.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly; list holds only the filtered devices, so rows
				// and map entries line up one to one.
				String devName = list.get(position).get("helperItemTitle").toString();
				String devUID = list.get(position).get("devUID").toString();
				String devUser = list.get(position).get("devUser").toString();
				String devPwd = list.get(position).get("devPwd").toString();
				Intent intent = new Intent(AcSceneDevList.this,AcAddSceneDevList.class);
				intent.putExtra("scenes_id", scenes_id);
				intent.putExtra("sceneName", sceneName);
				intent.putExtra("devName", devName);
				intent.putExtra("devUID", devUID);
				intent.putExtra("devUser", devUser);
				intent.putExtra("devPwd", devPwd);
				startActivity(intent);
				Log.i(TAG, "devUID =" + devName + " uid="+list.get(position).get("devUID"));
				// Finishing here removes this picker from the back stack, so leaving
				// AcAddSceneDevList returns to the screen that opened the picker.
				finish();
			}
		});
	}

	public void onClick(View v){  
		switch (v.getId())  
		{  
		case R.id.title_left_image:  
			this.finish();
			break;  
		
		default:  
			break;  
		}       
	}  
	 private void initData() {		
		 list = new ArrayList<Map<String, Object>>();//生成List
		 mDeviceMgr = EyeDeviceManager.getInstance();
	     // The assert is evaluated only when assertions are enabled at runtime; loadStoreAll runs
	     // either way and refreshes the stored devices before findAllAtList reads them.
	     assert (mDeviceMgr.isLoaded() == true);
	     mDeviceMgr.loadStoreAll();
	     mDevices = mDeviceMgr.findAllAtList();
	    	for (int i = 0; i < mDevices.size(); i++) {
	    		Log.i(TAG, " name = " + mDevices.get(i).getDeviceName() + " status = " + mDevices.get(i).getStatus());
	    		// Devices whose UID is empty or only whitespace are skipped; for example, a UID of
	    		// "  " trims to "" and produces no row.
	    		if(!mDevices.get(i).getUID().trim().equals("")){
	    			Map<String, Object> map = new HashMap<String, Object>();
		    	    map.put("helperItemTitle",  mDevices.get(i).getDeviceName());
		    	    Log.i(TAG, "DeviceName() =" + mDevices.get(i).getDeviceName());
		    	    map.put("devUID",  mDevices.get(i).getUID());
		    	    map.put("devUser", mDevices.get(i).getUser());
		    	    map.put("devPwd", mDevices.get(i).getPassword());
		    	    list.add(map);
				}
	    	}
	   }
}
