/*
 * Lists the stored scenes from SceneDal in a sliding list and routes the user's actions. Tapping a
 * row opens AcSceneExtDev for that scene, the add row opens it with scenes_id -2 to create a new
 * scene, and a right-slide deletes the scene. initData is the one rebuild path: it runs from
 * onCreate, from onResume and after each delete, and it replaces both sceneList and the adapter
 * each time. The adapter calls back into this activity through SlidingAdapterInterface, passing
 * row positions that index sceneList.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adapter.SceneSlidingLeftItemAdapter;
import com.entity.SceneItem;
import com.briviren.ismsx.R;
import com.util.SceneDal;
import com.view.MyListView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcScene extends Activity implements View.OnClickListener,
		SceneSlidingLeftItemAdapter.SlidingAdapterInterface {
	private String TAG = getClass().getSimpleName();
	private ImageView lafter_img;// 左侧返回图片
	private RelativeLayout addScene;
	private ImageView title_dev_add;
	private Context mContext;

	private SceneSlidingLeftItemAdapter adapter;
	private Context sceneContext;
	private MyListView list;
	private List<SceneItem> sceneList = null;
	private JSONObject NetJson;
	private EyeDeviceManager mDeviceMgr = null;
	private static final int REQUEST_CODE_DEV_INFO = 257;
	private EyeDeviceInfo mEyeDevice;
	private GlnkChannel SettingChannel = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int externalID = 1;
	private List<HashMap<String, Object>> sceneData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_scene_list);
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {

		lafter_img = (ImageView) findViewById(R.id.title_left_image);
		addScene = (RelativeLayout) findViewById(R.id.addScene);
		title_dev_add = (ImageView) findViewById(R.id.title_dev_add);
		sceneContext = this.getBaseContext();
		list = (MyListView) findViewById(R.id.lv_scene);
	}

	private void setListeners() {
		lafter_img.setOnClickListener(this);
		title_dev_add.setOnClickListener(this);
		addScene.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.addScene:
			Intent intent = new Intent(this, AcSceneExtDev.class);
			// AcSceneExtDev reads -2 as "create a new scene", so it skips loading devices and
			// saves the new scene with addScene.
			intent.putExtra("scenes_id", -2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initData() {

		try {
			SceneDal dal = new SceneDal(sceneContext);
			sceneList = dal.getScene(0, 20);
			sceneData = new ArrayList<HashMap<String, Object>>();

			// The last entry returned by getScene is dropped before rows are built, so it is never
			// shown and never counts toward the limit below. An exception anywhere in this block,
			// including one from removing on an empty result, is swallowed by the catch, and the
			// previous adapter and button state are left as they were.
			sceneList.remove(sceneList.size() - 1);
			for (SceneItem item : sceneList) {
				HashMap<String, Object> tp = new HashMap<String, Object>();
				tp.put("sceneId", item.getSceneId());
				tp.put("sceneName", item.getSceneName());
				Log.i(TAG, "SceneId=" + item.getSceneId() + " sceneName="
						+ item.getSceneName());
				sceneData.add(tp);
			}
			// Example: if getScene returns 11 scenes, one is dropped and 10 remain, so the add row
			// is hidden; if it returns 9, 8 remain and the row stays visible.
			if (sceneList.size() == 10) {
				// 当场景数为10时，关闭添加场景按钮
				addScene.setVisibility(View.GONE);
			} else {
				addScene.setVisibility(View.VISIBLE);
			}
			adapter = new SceneSlidingLeftItemAdapter(this, sceneList);
			list.setAdapter(adapter);
		} catch (Exception e) {
		}
		Log.i(TAG, "list = " + list);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the list is built twice on first display;
		// this call is what refreshes the list after returning from AcSceneExtDev.
		initData();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			Log.i(TAG, "adapter.notifyDataSetChanged();");
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onListItemClick(int position) {
		Log.i(TAG, "点击了sceneList.onListItemClick " + position);
		// Scene ID 4 is not editable from here: tapping it only shows a hint toast and returns
		// without opening the editor.
		if (sceneList.get(position).getSceneId() == 4) {
			Toast.makeText(this, R.string.scene_auto_tip, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			Intent intent = new Intent(this, AcSceneExtDev.class);
			intent.putExtra("scenes_id", sceneList.get(position).getSceneId());
			intent.putExtra("sceneName", sceneList.get(position).getSceneName());
			Log.i(TAG, "scenes_id = " + sceneList.get(position).getSceneId());
			startActivity(intent);
		}

	}

	@Override
	public void onSlideItemLeftClick(int position) {
		Log.i(TAG, "点击了sceneList.onSlideItemLeftClick  " + position);
	}

	@Override
	public void onSlideItemRightClick(int position) {
		Log.i(TAG, "点击了sceneList.onSlideItemRightClick  " + position);

		// 场景1~4为默认场景，不可删除
		if (sceneList.get(position).getSceneId() != 1
				&& sceneList.get(position).getSceneId() != 2
				&& sceneList.get(position).getSceneId() != 3
				&& sceneList.get(position).getSceneId() != 4) {
			// The delete goes straight to the store and initData then reloads, so position must
			// still match the current sceneList when this runs.
			SceneDal dal = new SceneDal(this.getBaseContext());
			dal.del(sceneList.get(position).getSceneId());
			initData();
		} else

		{
			Toast.makeText(this, R.string.scene_delet_not, Toast.LENGTH_SHORT)
					.show();
		}

	}

}
