/*
 * Edits one scene's external devices, or creates a new scene, depending on the scenes_id extra.
 * With -2 the screen is in create mode: the device list is never loaded, and saving calls addScene
 * with the typed name. Otherwise initData loads the scene's devices into sceneList. Taps toggle
 * each device's switch value in memory, a right-slide deletes a device at once, and saving writes
 * every switch value and renames the scene if its name changed. New devices are added through
 * AcSceneDevList, and onResume reloads the list so that returning from there shows the new rows.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.SceneExtDevSlidingLeftItemAdapter;
import com.bean.SceneExtDev;
import com.briviren.ismsx.R;
import com.util.SceneDal;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import glnk.client.GlnkChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcSceneExtDev extends Activity implements View.OnClickListener,
		SceneExtDevSlidingLeftItemAdapter.SlidingAdapterInterface {
	private String TAG = getClass().getSimpleName();
	private TextView title_center_dev;
	private ImageView lafter_img;// 左侧返回图片
	private EditText recordName_edit;
	private ImageView title_dev_add;
	private Context mContext;
	private LinearLayout ll_add_extdev;

	private SceneExtDevSlidingLeftItemAdapter adapter;
	private Context sceneContext;
	private ListView list;
	private List<SceneExtDev> sceneList = null;
	private JSONObject NetJson;
	private EyeDeviceManager mDeviceMgr = null;
	private static final int REQUEST_CODE_DEV_INFO = 257;
	private EyeDeviceInfo mEyeDevice;
	private GlnkChannel SettingChannel = null;
	private String sceneName;
	// -2 表示新建场景
	public static int scenes_id;
	private Button add_external_save;
	private SceneExtDev sceneExtDev;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int externalID = 1;
	private List<HashMap<String, Object>> sceneData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_scene_extdev_list);
		findViews();
		setListeners();
		// findViews has already read scenes_id, so this tests the current intent's value; in
		// create mode sceneList stays null.
		if (scenes_id != -2) {
			initData();
		}
	}

	private void findViews() {

		lafter_img = (ImageView) findViewById(R.id.title_left_image);
		recordName_edit = (EditText) findViewById(R.id.recordName_edit);
		title_dev_add = (ImageView) findViewById(R.id.title_dev_add);
		title_center_dev = (TextView) findViewById(R.id.title_center_dev);
		ll_add_extdev = (LinearLayout) findViewById(R.id.ll_add_extdev);
		sceneContext = this.getBaseContext();
		list = (ListView) findViewById(R.id.lv_scene);
		scenes_id = getIntent().getExtras().getInt("scenes_id", 0);
		Log.i(TAG, "scenes_id = " + scenes_id);
		if (scenes_id == -2) {
			title_dev_add.setVisibility(View.INVISIBLE);
			title_center_dev.setText(R.string.add_new_scene);
			ll_add_extdev.setVisibility(View.GONE);
		} else if (scenes_id == 1) {
			recordName_edit.setEnabled(false);
		}

		sceneName = getIntent().getExtras().getString("sceneName");

		recordName_edit.setText(sceneName);
		add_external_save = (Button) findViewById(R.id.add_external_save);
	}

	private void setListeners() {
		lafter_img.setOnClickListener(this);
		title_dev_add.setOnClickListener(this);
		add_external_save.setOnClickListener(this);
		ll_add_extdev.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.title_dev_add:
			Intent intent = new Intent(AcSceneExtDev.this, AcSceneDevList.class);
			intent.putExtra("scenes_id", scenes_id);
			intent.putExtra("sceneName", sceneName);
			startActivity(intent);
			break;
		case R.id.ll_add_extdev:
			Intent intent2 = new Intent(AcSceneExtDev.this,
					AcSceneDevList.class);
			intent2.putExtra("scenes_id", scenes_id);
			intent2.putExtra("sceneName", sceneName);
			startActivity(intent2);
			break;
		case R.id.add_external_save:
			if (TextUtils.isEmpty(recordName_edit.getText().toString().trim())) {
				Toast.makeText(this, R.string.scene_name_empty,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (scenes_id == -2) {
					// This is create mode. The check above only rejects names that are empty after
					// trimming, but the untrimmed text is what gets stored as the name, with mode
					// 0.
					setSceneData(recordName_edit.getText().toString(), 0);

				} else {
					SceneDal dal = new SceneDal(this.getBaseContext());
					try {
						// Each row's current switch value is written back, including rows the user
						// never toggled. The first exception is logged and the method returns, so
						// the screen stays open and later rows are not written.
						for (int i = 0; i < sceneList.size(); i++) {
							dal.updateSceneExtDev(sceneList.get(i)
									.getSceneExtDevID(), sceneList.get(i)
									.getSceneExtDevSwitch());
							Log.i(TAG,
									"updateSceneExtDev ==> SceneExtDevID="
											+ sceneList.get(i)
													.getSceneExtDevID()
											+ " SceneExtDevNam="
											+ sceneList.get(i)
													.getSceneExtDevName()
											+ " SceneExtDevSwitch="
											+ sceneList.get(i)
													.getSceneExtDevSwitch());
						}
					} catch (Exception e) {
						Log.i(TAG, "updateSceneExtDev failed: " + e);
						return;
					}
					// The text is compared with the name received in the intent, so the rename is
					// written only when the two differ, spaces included.
					if (!recordName_edit.getText().toString().equals(sceneName))
					{
						dal.update(scenes_id, recordName_edit.getText()
								.toString());
					}
					finish();
				}
			}

			break;

		default:
			break;
		}
	}

	private void setSceneData(String sceneName, int mode) {
		try {
			SceneDal dal = new SceneDal(sceneContext);
			dal.addScene(sceneName, mode);
			Log.i(TAG, "setSceneData  添加数据事件！");
			// finish is reached only when addScene returns normally; on an exception the screen
			// stays open with the typed name.
			finish();
		} catch (Exception e) {
			Log.i(TAG, "setSceneData  添加失败！");
		}
	}

	private void initData() {

		try {
			SceneDal dal = new SceneDal(sceneContext);
			sceneList = dal.getSceneExtDev(0, 10, scenes_id);
			// The add-device row appears only when the scene has no devices; otherwise devices are
			// added through the title icon.
			if (sceneList.size() == 0) {
				ll_add_extdev.setVisibility(View.VISIBLE);
			} else {
				ll_add_extdev.setVisibility(View.GONE);
			}
			adapter = new SceneExtDevSlidingLeftItemAdapter(this, sceneList);
			list.setAdapter(adapter);
		} catch (Exception e) {

		}
		Log.i(TAG, "list = " + list);
	}

	@Override
	protected void onResume() {
		if (scenes_id != -2) {
			initData();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			// Request code 1 takes a new scenes_id from the result, falling back to -1 when the
			// extra is missing, and reloads that scene.
			scenes_id = data.getIntExtra("scenes_id", -1);
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onListItemClick(int position) {
		// Toggles between 1 and 2: a value of 1 becomes 2, and any other value becomes 1. The
		// change lives only in sceneList until save writes it.
		if (sceneList.get(position).getSceneExtDevSwitch() == 1) {
			sceneList.get(position).setSceneExtDevSwitch(2);
		} else {
			sceneList.get(position).setSceneExtDevSwitch(1);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSlideItemLeftClick(int position) {
		Log.i(TAG, "点击了sceneList.onSlideItemLeftClick ==> SceneExtDevID()="
				+ sceneList.get(position).getSceneExtDevID()
				+ " SceneExtDevName="
				+ sceneList.get(position).getSceneExtDevName());
	}

	@Override
	public void onSlideItemRightClick(int position) {
		Log.i(TAG, "点击了sceneList.onSlideItemRightClick ==> SceneExtDevID()="
				+ sceneList.get(position).getSceneExtDevID()
				+ " SceneExtDevName="
				+ sceneList.get(position).getSceneExtDevName());
		SceneDal dal = new SceneDal(this.getBaseContext());
		// The delete is stored at once, and initData then replaces sceneList from the store, so
		// unsaved switch toggles on other rows are lost.
		dal.delSceneExtDev(sceneList.get(position).getSceneExtDevID());
		initData();
	}

}
