/*
 * Edits software settings with four spinners: pane count, video display mode, receive mode, and
 * home or outer mode. getValues copies the stored values from SoftSettingDB into fields before the
 * spinners are built and preselected. The spinner listener updates those fields, and saveValues
 * writes all of them back on pause and when the back image is tapped. When the activity was
 * started with extra "id0" equal to 3, leaving by the back image or the back key first starts
 * VideoPlayActity with the same "id" extra.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dorberio.adapter.SoftSettingDB;
import com.briviren.ismsx.R;
import com.umeng.analytics.MobclickAgent;
import com.video.h264lt.GlobalUtil;

public class SoftSetting extends Activity implements View.OnClickListener {

	/**
	 * These mirror the flag array in SoftSettingDB. screenSetting, autoSetting and sceneSetting
	 * have no control here and are saved back unchanged.
	 */
	private boolean screenSetting;
	private boolean receiveSetting;
	private boolean autoSetting;
	private boolean original;
	private boolean homeSetting;
	private boolean sceneSetting;
	/**
	 * Number of video panes, expected to be a perfect square (1, 4, 9 or 16), because the spinner
	 * index is derived from its square root.
	 */
	private int mScreemNum = 1;

	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	private RelativeLayout softsetting_screensetting;
	private RelativeLayout softsetting_videomode;
	private RelativeLayout softsetting_receivemodel;
	private ImageView back_img;
	private RelativeLayout mViewLogout;
	private SharedPreferences mSettings;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);

		mSettings = getSharedPreferences("sharefile", MODE_PRIVATE);
		setContentView(R.layout.softsetting);
		prepare();
	}

	private void prepare() {
		initValues();
		// The play-mode row is shown only when OVSIUSEMODE is set.
		if (!GlobalUtil.OVSIUSEMODE) {
			findViewById(R.id.softsetting_playmode).setVisibility(View.GONE);
		}
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner4 = (Spinner) findViewById(R.id.spinner4);

		softsetting_screensetting = (RelativeLayout) findViewById(R.id.softsetting_screensetting);
		softsetting_videomode = (RelativeLayout) findViewById(R.id.softsetting_videomode);
		softsetting_receivemodel = (RelativeLayout) findViewById(R.id.softsetting_receivemodel);
		// The entry at index i stands for (i+1)^2 panes; the listener relies on that order.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "1", "4",
						"9", "16" });
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {
						getResources().getString(R.string.clean_covered),
						getResources().getString(R.string.video_original) });

		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				new String[] {
						getResources().getString(R.string.realtime),
						getResources().getString(
								R.string.fluent) });
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				new String[] {
						getResources().getString(R.string.home),
						getResources().getString(
								R.string.outer) });
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner2.setAdapter(adapter2);
		spinner3.setAdapter(adapter3);
		spinner4.setAdapter(adapter4);
		// For example, 9 panes gives sqrt 3, so index 2 ("9"). A non-square such as 5 truncates to
		// 2, selecting index 1 ("4").
		spinner1.setSelection((int) Math.sqrt(mScreemNum) - 1);
		// Index 1 of the display spinner means original, index 0 of the receive spinner (realtime)
		// means receiveSetting true, and index 0 of the last spinner means home.
		spinner2.setSelection((original == true) ? 1 : 0);
		spinner3.setSelection((receiveSetting == true) ? 0 : 1);
		spinner4.setSelection((homeSetting == true) ? 0 : 1);

		spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner3.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner4.setOnItemSelectedListener(new SpinnerSelectedListener());

		// Tapping a row only installs a fresh listener on its spinner; every instance runs the
		// same logic, so the selection handling does not change.
		softsetting_screensetting
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
					}
				});

		softsetting_videomode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
			}
		});

		softsetting_receivemodel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						spinner3.setOnItemSelectedListener(new SpinnerSelectedListener());
					}
				});
		back_img=(ImageView)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initValues() {
		getValues();
	}

	private void getValues() {
		// Index order is screen, receive, auto, home, original, scene. saveValues must write the
		// same order; scene has no spinner here and is written back as loaded.
		boolean[] setting = SoftSettingDB.getParam_System();
		screenSetting = setting[0];
		receiveSetting = setting[1];
		autoSetting = setting[2];
		homeSetting = setting[3];
		original = setting[4];
		sceneSetting = setting[5];
		// The pane count is stored separately from the flag array.
		mScreemNum = SoftSettingDB.getViewNums();
	}

	/**
	 * The array order must match the one getValues reads. Because onPause also calls this, changes
	 * are kept however the screen is left; a back-image tap saves twice.
	 */
	private void saveValues() {
		SoftSettingDB.saveParam_System(new boolean[] { screenSetting,
				receiveSetting, autoSetting, homeSetting, original, sceneSetting });
		SoftSettingDB.saveViewNums(mScreemNum);
	}

	@Override
	protected void onPause() {
		saveValues();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			saveValues();
			// The "id" extra defaults to 0 when absent and is passed unchanged to the player.
			if (getIntent().getIntExtra("id0", 0) == 3) {
				Intent startPlay = new Intent(this, VideoPlayActity.class);
				startPlay.putExtra("id",
						getIntent().getIntExtra("id", 0));
				startActivity(startPlay);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Identifies the source spinner by reference and maps its position into the matching field;
	 * nothing is persisted here except the receive choice.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> av, View view, int position,
				long id) {
			if (av == spinner1) {
				// Positions 0 to 3 give 1, 4, 9 and 16 panes.
				mScreemNum = (int) Math.pow(position + 1, 2);
			} else if (av == spinner2) {
				if (position == 0) {
					original = false;
				} else {
					original = true;
				}
			} else if (av == spinner3) {
				if (position == 0) {
					receiveSetting = true;
				} else {
					receiveSetting = false;
				}

				// The receive choice is also committed immediately, under the key
				// "receiveSetting", to its own preferences file named "receiveSetting", separate
				// from the SoftSettingDB copy written on pause.
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"receiveSetting", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putBoolean("receiveSetting", receiveSetting);
				editor.commit();
			} else if (av == spinner4) {
				if (position == 0) {
					homeSetting = true;
				} else {
					homeSetting = false;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the back key, and finishes the activity after the optional
		// restart of VideoPlayActity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (getIntent().getIntExtra("id0", 0) == 3) {
			Intent startPlay = new Intent(this, VideoPlayActity.class);
			startPlay.putExtra("id", getIntent().getIntExtra("id", 0));
			startActivity(startPlay);
		}
		this.finish();
		// The base implementation still receives the back key after finish has been requested.
		return super.onKeyDown(keyCode, event);
	}
}
