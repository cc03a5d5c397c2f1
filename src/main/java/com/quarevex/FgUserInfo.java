/*
 * Shows the signed-in user's account screen and performs logout. onCreateView reads the
 * application's shared helper and the "sharefile" preferences, then inflates and caches the layout
 * through initeView. initeView styles the title bar from the global theme flag and the app-name
 * string, shows the stored user name and wires three click targets. A logout tap first checks for
 * a network, then sends one of two requests chosen by GlobalUtil.PlatformFlag. On success, both
 * paths clear the login state, stop services, return result code 2 to the host activity and finish
 * it.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.AppApplication2;
import com.activity.AcLogin;
import com.activity.ModifyPasswordActivity;
import com.android.volley.VolleyError;
import com.entity.NormalMsgEntity;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.UpdataStatus;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import com.obvaLia.NewPushService;
import com.ui.pack.MyDialog2;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.MyProgressDialog;
import com.util.SharedUtils;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Utils;

import glnk.client.GlnkClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FgUserInfo extends Fragment implements View.OnClickListener {
	private SlidingMenu sm;
	private ImageView title_left_image;
	private RelativeLayout user_info_rel;
	private String username;
	private Activity con;
	private Button btn_logout;
	/**
	 * The shared helper reached through the application supplies the user id and session id that
	 * the platform logout request sends.
	 */
	private AppApplication2 appApplication;
	private View view;
	private SharedUtils sharedUtils;
	private Context mContext;
	private RelativeLayout userinfo_tittlebar;

	private TextView title_center;
	private TextView phonenumber;
	/**
	 * Holds the auto-login flag and the login id that a successful logout resets, and the login
	 * account that the older logout request encrypts and posts.
	 */
	private SharedPreferences mSettings;
	private RelativeLayout my_changepwd;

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
		appApplication = (AppApplication2) con.getApplication();
		sharedUtils = appApplication.getSharedUtils();
		// This base context is what HttpUtils.doInit receives for the platform logout request.
		mContext = con.getBaseContext();
		mSettings = getActivity().getSharedPreferences("sharefile",Context.MODE_PRIVATE);

		// The cached view is reused across recreations and detached from its old parent before
		// being returned, because a view cannot be added to two parents.
		if (view == null) {
			initeView(inflater, container);
		}

		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.user_info,
				container, false);
		title_left_image = (ImageView) view.findViewById(R.id.title_left_image);
		title_left_image.setOnClickListener(this);

		title_center =  (TextView) view.findViewById(R.id.title_center);
		title_center.setVisibility(View.VISIBLE);
		title_center.setText(R.string.user_info_title);

		btn_logout = (Button) view.findViewById(R.id.logout_btn);
		user_info_rel = (RelativeLayout) view.findViewById(R.id.user_info_rel);
		my_changepwd = (RelativeLayout) view.findViewById(R.id.my_changepwd);
		userinfo_tittlebar = (RelativeLayout) view.findViewById(R.id.userinfo_tittlebar);
		// Only theme 1 restyles anything here; other theme values keep the layout's own
		// backgrounds. Within theme 1, two specific app names get a gray bar with black title text
		// and all other names get a dark bar with white text.
		if (GlobalUtil.theme == 1) {
			if (getString(R.string.app_name).equals(
					"AnniCam")|| getString(R.string.app_name).equals("iSMS 6.0")) {
				userinfo_tittlebar.setBackgroundResource(R.color.title_gray);
				title_center.setTextColor(getResources().getColor(R.color.black));
			} else {
				userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
				title_center.setTextColor(getResources().getColor(R.color.white));
			}
			// A third app name gets its own menu and logout drawables and a gray page background.
			// Otherwise the first two names get a back-style left image and every other name the
			// older menu image, with the older logout button in both cases.
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				title_left_image
						.setBackgroundResource(R.drawable.title_menu_btn_hifocus);
				btn_logout
						.setBackgroundResource(R.drawable.button_back_selector_hifocus);
				user_info_rel
						.setBackgroundColor(getResources().getColor(R.color.bc_hifocusgray));
			} else {
				if (getString(R.string.app_name).equals(
						"AnniCam")|| getString(R.string.app_name).equals("iSMS 6.0")) {
					title_left_image.setBackgroundResource(R.drawable.title_back_selector_annicam);
				} else {
					title_left_image
							.setBackgroundResource(R.drawable.title_menu_btn_old);
				}

				btn_logout
						.setBackgroundResource(R.drawable.button_back_selector_old);
			}
			
		}
		btn_logout.setOnClickListener(this);

		phonenumber = (TextView) view.findViewById(R.id.phonenumber);
		// The user name is stored in a separate "user_information" preferences file under a key of
		// the same name. When it is absent, the phone number field keeps its layout text.
		username = getActivity().getSharedPreferences("user_information",
				Context.MODE_PRIVATE).getString("user_information", null);
		if (username != null) {
			phonenumber.setText(username);
		}
		
		my_changepwd.setOnClickListener(this);
	}
	

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			if (sm != null) {
				sm.showMenu();
			}
			break;
		
			
		case R.id.my_changepwd:
			
			Intent intent = new Intent(this.getActivity(),ModifyPasswordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.logout_btn:
			// Utils.getCurrentNetType returning -1 is treated as having no network. A one-button
			// dialog is shown and no logout request is made.
			if (Utils.getCurrentNetType() == -1) {
				MyDialog2.initMyDialogBy1Buttoon(
						con,
						"",
						getResources()
								.getString(
										R.string.IDS_InternetOff),
						false,
						getResources().getString(
								R.string.sure));
				return;
			}
			logout();
			break;

		default:
			break;
		}
	}

	private void logout() {
		// The flag picks the request. The platform path uses HttpUtils with "user_logout" and the
		// stored session. The other path posts only the encrypted login account to quit.php on
		// GlobalUtil.userURL.
		if(GlobalUtil.PlatformFlag){
			String userid = sharedUtils.getString(SharedUtils.USERID, "");
        	String sid = sharedUtils.getString(SharedUtils.SID, "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("userid", userid);
			map.put("devid", "");
			HttpUtils utils = HttpUtils.getInstance();
			utils.doInit(map, mContext,"user_logout");
			utils.setResposeListener(new HttpUtils.ResposeListener() {
					
				@Override
				public void onSuccess(JSONObject jsonObject) {
					MyProgressDialog.dismiss();
					String jsonStr = jsonObject.toString();
					NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(jsonStr,
							NormalMsgEntity.class);
					// Only retcode "0" counts as success. Any other code ends with the progress
					// dialog dismissed and nothing else changed.
					if (normalMsgEntity.getRetcode().equals("0")) {
						Toast.makeText(con,
								R.string.logout_succ, 0).show();
						// On success the code turns off auto-login, opens the login screen with
						// the "bool" extra set to true and blanks the login id. It then removes
						// every device, clears the global login flag and stops push. Finally it
						// returns code 2 with comefrom=loginout to the caller and closes status
						// updates. Toast duration 0 is Toast.LENGTH_SHORT.
						mSettings.edit()
								.putBoolean("AUTOLOGINSTATUS", false)
								.commit();
						Intent intent0 = new Intent(getActivity(),
								AcLogin.class);
						intent0.putExtra("bool", true);
						startActivity(intent0);
						mSettings.edit().putString(
								EditorKey.LOGINID, "").commit();
						EyeDeviceManager deviceMgr = EyeDeviceManager
								.getInstance();
						deviceMgr.removeAll(0);
						GlobalUtil.hasLogin = false;
						NewPushService.stop();
						Intent intentEnd = new Intent(con, AcMain.class);
						intentEnd.putExtra(
								"comefrom", "loginout");
						con.setResult(2, intentEnd);
						UpdataStatus.close(true);
						// The client is released on its own thread so the UI thread is not held
						// while it shuts down; finish() below does not wait for it.
						new Thread(new Runnable() {

							public void run() {
								GlnkClient.getInstance()
										.release();
							}
						}).start();
						con.finish();
					}
				}
					
					
				@Override
				public void onFailure(VolleyError volleyError,String errStr) {
					 MyProgressDialog.dismiss();
					String errTip = getResources().getString(R.string.logout_fail);
					// The error body is parsed only when it is non-empty. Retcode "1002" replaces
					// the generic failure text with the no-such-id message, and every other case
					// keeps the generic text.
					if (errStr != null && errStr.length() > 0) {
						NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(errStr, NormalMsgEntity.class);
						if (normalMsgEntity != null && "1002".equals(normalMsgEntity.getRetcode())) {
							errTip = getResources().getString(
									R.string.id_noexist);
						}
					}
					MyDialog2.initMyDialogBy1Buttoon(con, "",errTip, false,getResources()
							.getString(R.string.sure));
					}
			});
			// The progress dialog opens right after the request is set up, and both listener
			// callbacks dismiss it.
			MyProgressDialog.initMyProgressDialog(con, con
					.getResources().getString(R.string.wait),
					getResources().getString(R.string.comm_ing), false,
					false, null, true);
		}else{
			MyHttp.MyHttpCallBack callback = new MyHttp.MyHttpCallBack() {
				@Override
				public void onGetHttpResult(String result) {
					// Only the decrypted "re" field is read, and "1" means success. Otherwise
					// "-1", "2" and "3" choose the communication-error, logout-failure and
					// no-such-id texts. A null result or any other value keeps the logout-failure
					// text.
					String[] resolve = MyHttp.parseJSONDecryption(
							result, new String[] { "re" });
					MyProgressDialog.dismiss();
					if (resolve != null && resolve[0] != null
							&& resolve[0].equals("1")) {
						Toast.makeText(con,
								R.string.logout_succ, 0).show();
						mSettings.edit()
								.putBoolean("AUTOLOGINSTATUS", false)
								.commit();
						Intent intent0 = new Intent(getActivity(),
								AcLogin.class);
						intent0.putExtra("bool", true);
						startActivity(intent0);
						mSettings.edit().putString(
								EditorKey.LOGINID, "").commit();
						EyeDeviceManager deviceMgr = EyeDeviceManager
								.getInstance();
						deviceMgr.removeAll(0);
						GlobalUtil.hasLogin = false;
						NewPushService.stop();
						Intent intentEnd = new Intent(con,
								AcMain.class);
						intentEnd.putExtra(
								"comefrom", "loginout");
						con.setResult(2, intentEnd);
						UpdataStatus.close(true);

						new Thread(new Runnable() {

							public void run() {
								GlnkClient.getInstance()
										.release();
							}
						}).start();
						con.finish();
					} else {
						String errTip = getResources().getString(
								R.string.logout_fail);
						if (resolve != null && resolve[0] != null) {
							if (resolve[0].equals("-1")) {
								errTip = getResources()
										.getString(R.string.com_err);
							} else if (resolve[0].equals("2")) {
								errTip = getResources()
										.getString(
												R.string.logout_fail);
							} else if (resolve[0].equals("3")) {
								errTip = getResources()
										.getString(
												R.string.id_noexist);
							}
						}
						MyDialog2.initMyDialogBy1Buttoon(
								con, "", errTip, false,
								getResources().getString(
										R.string.sure));
					}
				}
			};
			String userID = MyHttp.encryption(mSettings.getString(EditorKey.LOGINACCOUNT, ""));
			// The body is a one-field JSON object whose "ue" value is the encrypted login account.
			String postinfo = String.format("{\"ue\":\"%s\"}", userID);
			MyHttp myHttp = new MyHttp(callback,
					GlobalUtil.userURL, "/quit.php",
					postinfo);
			myHttp.startPost();
			// The dialog is shown after startPost, and the callback above dismisses it whatever
			// the outcome.
			MyProgressDialog.initMyProgressDialog(con, con
					.getResources().getString(R.string.wait),
					getResources().getString(R.string.comm_ing), false,
					false, null, true);
		}
	}
}
