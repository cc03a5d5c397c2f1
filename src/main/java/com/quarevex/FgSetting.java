/*
 * Settings screen that loads the system flags and the view count from SoftSettingDB and mirrors
 * them into up to five spinners. As the user picks items, the fields are updated, and everything
 * is written back to SoftSettingDB on pause or when the back image is pressed. Each spinner gets
 * its own SpinnerSelectedListener instance, but every instance dispatches on which spinner fired,
 * so all field updates live in one method. The layout, the spinner item style, the title colours
 * and the hidden rows depend on the app_name string resource, GlobalUtil.theme and
 * GlobalUtil.hasLogin. Only the receive-mode choice is also written at once to a separate
 * "receiveSetting" preferences file.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberio.adapter.SoftSettingDB;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.video.h264lt.GlobalUtil;

public class FgSetting extends Fragment implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();
	private View view;
	private ImageView back_img;
	private Spinner spinner1;// 视频源数量设置
	private Spinner spinner2;// 视频模式设置
	private Spinner spinner3;// 接收模式设置
	private Spinner spinner4;// 家庭模式设置
	private Spinner spinner5;// 情景模式设置

	private SharedPreferences mSettings;
	private RelativeLayout mViewLogout, softsetting_screensetting, softsetting_videomode, softsetting_receivemodel, softsetting_scenemode;

	private boolean screenSetting;// 界面设置
	private boolean receiveSetting;// 2：接收模式
	private boolean autoSetting;// 3：自动接收
	private boolean homeSetting;// 4：家庭模式|||3：室外模式
	private boolean original;// 5：视频源
	private boolean sceneSetting;// 6：情景模式打开

	/**
	 * Tile count per screen, either 1, 4, 9 or 16, or -1 for the automatic entry; spinner1 index n
	 * maps to n squared, and the count maps back by square root.
	 */
	private int mScreemNum = 1;

	private SlidingMenu sm;
	private TextView title_center_dev;
	private ProgressDialog mProgressDialog = null;
	private RelativeLayout softsetting_tittlebar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// mSettings is opened only while view is still null, which means only on the first
		// creation, whereas the layout below is inflated anew on every call.
		if (null == view) {
			mSettings = getActivity().getSharedPreferences("sharefile", Context.MODE_PRIVATE);
		}
		
		// One build, identified by its app_name, gets its own layout and spinner item style;
		// prepare repeats the same test.
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			view = inflater.inflate(R.layout.menu_setting_hifocus, container, false);
		} else {
			view = inflater.inflate(R.layout.menu_setting, container, false);
		}

		prepare();

		return view;
	}

	// 提取view中的控件
	private void prepare() {
		// Fields must be loaded before the spinners are built, because the initial selections are
		// read from them.
		initValues();

		// The play-mode row stays visible only when GlobalUtil.OVSIUSEMODE is set.
		if (!GlobalUtil.OVSIUSEMODE) {
			view.findViewById(R.id.softsetting_playmode).setVisibility(View.GONE);
		}
		// 找到spinner嵌入的视图
		spinner1 = (Spinner) view.findViewById(R.id.spinner1);
		spinner2 = (Spinner) view.findViewById(R.id.spinner2);
		spinner3 = (Spinner) view.findViewById(R.id.spinner3);
		spinner4 = (Spinner) view.findViewById(R.id.spinner4);
		spinner5 = (Spinner) view.findViewById(R.id.spinner5);

		softsetting_screensetting = (RelativeLayout) view
				.findViewById(R.id.softsetting_screensetting);
		softsetting_videomode = (RelativeLayout) view
				.findViewById(R.id.softsetting_videomode);
		softsetting_receivemodel = (RelativeLayout) view
				.findViewById(R.id.softsetting_receivemodel);
		softsetting_scenemode = (RelativeLayout) view
				.findViewById(R.id.softsetting_scenemodel);
		
		// The scene-mode row is hidden for two builds identified by app_name.
		if (getString(R.string.app_name).equals("AnniCam") || getString(R.string.app_name).equals("iSMS 6.0")) {
			softsetting_scenemode.setVisibility(View.GONE);
		}
		
		// This branch builds only four adapters, so spinner5 gets no adapter and no listener here.
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_item_hifocus, new String[] { getResources().getString(R.string.view_setting_auto), "1", "4", "9", "16" });
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_item_hifocus, new String[] { getResources().getString(R.string.clean_covered), getResources().getString(R.string.video_original) });
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_item_hifocus, new String[] { getResources().getString(R.string.realtime), getResources().getString(R.string.fluent) });
			ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_item_hifocus, new String[] { getResources().getString(R.string.home), getResources().getString(R.string.outer) });

			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner1.setAdapter(adapter1);
			spinner2.setAdapter(adapter2);
			spinner3.setAdapter(adapter3);
			spinner4.setAdapter(adapter4);

			// The index is the square root of the count: 9 gives 3, 16 gives 4, and -1 gives NaN,
			// which casts to 0, the automatic entry.
			spinner1.setSelection((int) Math.sqrt(mScreemNum));
			// For spinner2, index 1 means original is true; spinner3 and spinner4 are reversed,
			// with index 0 meaning true, matching onItemSelected.
			spinner2.setSelection(original ? 1 : 0);
			spinner3.setSelection(receiveSetting ? 0 : 1);
			spinner4.setSelection(homeSetting ? 0 : 1);

			spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner3.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner4.setOnItemSelectedListener(new SpinnerSelectedListener());
		} else {
			// Other builds use the platform spinner item and add a fifth on/off spinner for scene
			// mode, where index 0 means on.
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { getResources().getString(R.string.view_setting_auto), "1", "4", "9", "16" });
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { getResources().getString(R.string.clean_covered), getResources().getString(R.string.video_original) });
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { getResources().getString(R.string.realtime), getResources().getString(R.string.fluent) });
			ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { getResources().getString(R.string.home), getResources().getString(R.string.outer) });
			ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { getResources().getString(R.string.txtOn), getResources().getString(R.string.txtOff) });

			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner1.setAdapter(adapter1);
			spinner2.setAdapter(adapter2);
			spinner3.setAdapter(adapter3);
			spinner4.setAdapter(adapter4);
			spinner5.setAdapter(adapter5);

			spinner1.setSelection((int) Math.sqrt(mScreemNum));
			spinner2.setSelection(original ? 1 : 0);
			spinner3.setSelection(receiveSetting ? 0 : 1);
			spinner4.setSelection(homeSetting ? 0 : 1);
			spinner5.setSelection(sceneSetting ? 0 : 1);

			spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner3.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner4.setOnItemSelectedListener(new SpinnerSelectedListener());
			spinner5.setOnItemSelectedListener(new SpinnerSelectedListener());
		}
			// Tapping a row only installs a fresh listener on its spinner; the way selections are
			// handled stays the same.
			softsetting_screensetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					spinner1
							.setOnItemSelectedListener(new SpinnerSelectedListener());
				}
			});

			softsetting_videomode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					spinner2
							.setOnItemSelectedListener(new SpinnerSelectedListener());
				}
			});

			softsetting_receivemodel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					spinner3
							.setOnItemSelectedListener(new SpinnerSelectedListener());
				}
			});
		

		back_img = (ImageView) view.findViewById(R.id.back_img);
		title_center_dev = (TextView) view.findViewById(R.id.title_center_dev);
		softsetting_tittlebar = (RelativeLayout) view
				.findViewById(R.id.softsetting_tittlebar);
		// Theme 1 recolours the title bar and swaps the back icon per build, while other themes
		// keep the layout's defaults.
		if (GlobalUtil.theme == 1) {
			if(getString(R.string.app_name).equals("AnniCam") || getString(R.string.app_name).equals("iSMS 6.0")) {
				softsetting_tittlebar.setBackgroundResource(R.color.title_gray);
				title_center_dev.setTextColor(getResources().getColor(R.color.black));
			} else {
				softsetting_tittlebar.setBackgroundResource(R.color.black_ash);
				title_center_dev.setTextColor(getResources().getColor(R.color.white));
			}
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				back_img.setBackgroundResource(R.drawable.title_menu_btn_hifocus);
			} else {
				if(getString(R.string.app_name).equals("AnniCam") || getString(R.string.app_name).equals("iSMS 6.0"))	{
					back_img.setBackgroundResource(R.drawable.title_back_selector_annicam);
				} else {
					back_img.setBackgroundResource(R.drawable.title_menu_btn_old);
				}
			}

		}
		back_img.setOnClickListener(this);
		mViewLogout = (RelativeLayout) view.findViewById(R.id.softsetting_logout);
			mViewLogout.setOnClickListener(this);
			
		// The logout and change-password rows are hidden when no user is logged in; their click
		// listeners are still attached below.
		if (!GlobalUtil.hasLogin) {
			mViewLogout.setVisibility(View.GONE);
			view.findViewById(R.id.changepassword_logout).setVisibility(View.GONE);
		}
			
			RelativeLayout wificonfig = (RelativeLayout) view
					.findViewById(R.id.id_softsetting_wificonfig);
			wificonfig.setOnClickListener(this);
		
			Button wificonfigButton = (Button) view
					.findViewById(R.id.btn_softsetting_wificonfig);
			wificonfigButton.setOnClickListener(this);
			View changePwdLayout = view.findViewById(R.id.changepassword_logout);
			changePwdLayout.setOnClickListener(this);
	
	}

	/**
	 * 初始赋值
	 */
	private void initValues() {
		getValues();
	}

	/**
	 * 读取已保存的设置
	 */

	private void getValues() {
		// getParam_System must return at least six flags in this order: screen, receive, auto,
		// home, original, scene; saveValues writes them in the same order, so the two must stay in
		// step.
		boolean[] values = SoftSettingDB.getParam_System();
		screenSetting = values[0];
		receiveSetting = values[1];
		autoSetting = values[2];
		homeSetting = values[3];
		original = values[4];
		mScreemNum = SoftSettingDB.getViewNums();
		sceneSetting = values[5];

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session start, paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * 存储赋值
	 */
	private void saveValues() {
		// The array order mirrors indices 0 to 5 in getValues, and the view count is stored
		// separately.
		SoftSettingDB.saveParam_System(new boolean[] { screenSetting, receiveSetting, autoSetting, homeSetting, original, sceneSetting });
		SoftSettingDB.saveViewNums(mScreemNum);
	}

	@Override
	public void onPause() {
		// Saving runs before super.onPause, so choices are stored whenever the fragment leaves the
		// foreground.
		saveValues();
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image saves straight away rather than waiting for onPause, then opens the menu
		// if one was set.
		case R.id.back_img:
			saveValues();
			if (sm != null) {
				sm.showMenu();
			}
			break;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public SlidingMenu getSm() {
		return sm;
	}

	/**
	 * The host must call this for the back image to open the menu; while sm is null, the click
	 * only saves.
	 */
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	/**
	 * One class serves every spinner by comparing av with each field; a spinner that matches none
	 * leaves all state unchanged.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> av, View v, int index, long id) {
			if (av == spinner1) {
				if (index == 0) {
					// -1 stands for automatic; indices 1 to 4 are squared to 1, 4, 9 and 16, so
					// index 3 gives 9.
					mScreemNum = -1;
				} else {
					mScreemNum = (int) Math.pow(index, 2.0);
				}
				Log.i(TAG, "index=" + index);
			}

			else if (av == spinner2) {
				if (index == 0) {
					original = false;
				} else {
					original = true;
				}

			}

			else if (av == spinner3) {
				if (index == 0) {
					receiveSetting = true;
				} else {
					receiveSetting = false;
				}

				// Receive mode is also committed at once, under the key "receiveSetting" in its
				// own "receiveSetting" file, apart from SoftSettingDB, which is written only when
				// saveValues runs.
				SharedPreferences mySharedPreferences = getActivity()
						.getSharedPreferences("receiveSetting",
								getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putBoolean("receiveSetting", receiveSetting);
				editor.commit();
			}

			else if (av == spinner4) {
				if (index == 0) {
					homeSetting = true;
				} else {
					homeSetting = false;
				}

			}

			else if (av == spinner5) {
				if (index == 0) {
					sceneSetting = true;
				} else {
					sceneSetting = false;
				}

			}
		}

		/**
		 * With nothing selected, the previous values stay in place.
		 */
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
