/*
 * Lets the signed-in user change their password. onClick checks the three fields, then sends the
 * change by one of two routes chosen by GlobalUtil.PlatformFlag. When the flag is true, HttpUtils
 * posts sid, userid and both passwords under "modify_userinfo", and the anonymous listener handles
 * the reply. Otherwise the passwords are checked by MyHttp.spaceVerification, passed through
 * MyHttp.encryption and posted as JSON to /mdpwd.php, and onGetHttpResult handles the reply. On
 * success both routes dismiss the progress dialog, save the new password in the shared preferences
 * and post message 0 to the handler, which shows a toast and closes the screen.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.entity.LoginInfoEntity;
import com.entity.NormalMsgEntity;
import com.sydefen.comm.MyHttp;
import com.briviren.ismsx.R;
import com.ui.pack.MyDialog2;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.MyProgressDialog;
import com.util.SharedUtils;
import com.video.h264lt.GlobalUtil;

import common.setting.EditorKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPasswordActivity extends Activity implements View.OnClickListener,
		MyHttp.MyHttpCallBack {
	private EditText oldpwEdit;
	private EditText configpwEdit;
	private EditText newpwEdit;
	private Button modifyButton;
	public Context mContext;
	// 帐号
	String account;
	private SharedUtils sharedUtils;

	private RelativeLayout toplayout;

	private TextView title_txt;

	private ImageView back_img;
	
	/**
	 * Message 0 is the only case handled here. Both success routes post it, so the success toast
	 * and finish() run through this handler rather than directly inside the response callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String succTip = getResources().getString(R.string.modifysuccess);
				Toast.makeText(ModifyPasswordActivity.this, succTip, Toast.LENGTH_SHORT)
						.show();
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.changepassword);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		oldpwEdit = (EditText) findViewById(R.id.editText1);
		newpwEdit = (EditText) findViewById(R.id.editText2);
		configpwEdit = (EditText) findViewById(R.id.editText3);
		modifyButton = (Button) findViewById(R.id.button1);
		modifyButton.setOnClickListener(this);
		mContext = this;
		sharedUtils = SharedUtils.getInstance(this);
		SharedPreferences mSettings = this.getSharedPreferences(
				"sharefile", Activity.MODE_PRIVATE);
		// The stored login account, or an empty string when none is saved, is passed through
		// MyHttp.encryption once here. Only the legacy /mdpwd.php request uses the result, as its
		// "ue" field.
		account = mSettings.getString(EditorKey.LOGINACCOUNT, "");
		account = MyHttp.encryption(account);
		toplayout = (RelativeLayout)findViewById(R.id.toplayout);
		title_txt = (TextView)findViewById(R.id.title_txt);
		back_img = (ImageView)findViewById(R.id.back_img);
		// Theme 1 restyles the title bar, the submit button and the back arrow according to the
		// app_name string resource. Any other theme value keeps the look defined in the layout.
		if (GlobalUtil.theme==1) {
			if (getString(R.string.app_name).equals("AnniCam") || getString(R.string.app_name).equals("iSMS 6.0")) {
				toplayout.setBackgroundResource(R.color.title_gray);
				title_txt.setTextColor(getResources().getColor(R.color.black));
			} else {
				toplayout.setBackgroundResource(R.color.black_ash);
				title_txt.setTextColor(getResources().getColor(R.color.white));
			}
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				modifyButton.setBackgroundResource(R.drawable.button_back_selector_hifocus);
				back_img.setImageResource(R.drawable.title_back_selector_hifocus);
			} else {
				modifyButton.setBackgroundResource(R.drawable.button_back_selector_old);
				if (getString(R.string.app_name).equals("AnniCam") || getString(R.string.app_name).equals("iSMS 6.0")) {
					back_img.setImageResource(R.drawable.title_back_selector_annicam);
				} else {
					back_img.setImageResource(R.drawable.title_back_selector_old);
				}
			}
		}
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		String oldpw;
		String newpw;
		String configpw;
		if (v == modifyButton) {
			oldpw = oldpwEdit.getText().toString();
			newpw = newpwEdit.getText().toString();
			configpw = configpwEdit.getText().toString();
			// A trimmed length of 5 or less is rejected, so at least 6 characters are needed after
			// trimming: "abc12" (5) fails and "abc123" (6) passes. Only the first failing rule in
			// this chain sets an error and takes focus.
			if (newpwEdit.getText().toString().trim().length() <= 5) {
				newpwEdit.setError(getString(R.string.len_5_20));
				newpwEdit.requestFocus();
			} else if (configpwEdit.getText().toString().trim().length() <= 5) {
				configpwEdit.setError(getString(R.string.len_5_20));
				configpwEdit.requestFocus();
			} else if (!newpw.equals(configpw)) {
				configpwEdit.setError(getString(R.string.diff_password));
				configpwEdit.requestFocus();
			} else if (newpw.equals(oldpw)) {
				newpwEdit.setError(getString(R.string.pwd_same));
				newpwEdit.requestFocus();
			} else {
				// Platform route: the session id and user id come from SharedUtils, with an empty
				// default, and the passwords are sent as typed, without MyHttp.encryption.
				if(GlobalUtil.PlatformFlag == true){
					HttpUtils utils = HttpUtils.getInstance();
					String sid = sharedUtils.getString(SharedUtils.SID, "");
					String userid = sharedUtils.getString(SharedUtils.USERID, "");
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", sid);
					map.put("userid", userid);
					map.put("newuserpwd", newpw);
					map.put("olduserpwd", oldpw);
					MyProgressDialog.initMyProgressDialog(this, getResources().getString(R.string.wait), getResources().getString(R.string.modifypd), false, false, null, true);
					utils.doInit(map, mContext, "modify_userinfo");
					utils.setResposeListener(new HttpUtils.ResposeListener() {
						
						@Override
						public void onSuccess(JSONObject jsonObject) {
							MyProgressDialog.dismiss();
							String jsonStr = jsonObject.toString();
							LoginInfoEntity loginInfoEntity = GsonUtils.jsonToEntity(jsonStr, LoginInfoEntity.class);
							String	retcode = loginInfoEntity.getRetcode();
							// Only retcode "0" counts as success, and anything else shows the
							// generic failure toast. The saved password is read from the confirm
							// field, which was checked above to equal the new password.
							if(retcode.equals("0")){
								handler.sendEmptyMessage(0);
								// AcLogin.mSettings is a static field. It is filled in here if it
								// is still null, so the commit below never runs on null.
								if (AcLogin.mSettings == null) {
									AcLogin.mSettings = getSharedPreferences("sharefile",
											Activity.MODE_PRIVATE);
								}
								AcLogin.mSettings.edit()
								.putString(EditorKey.LOGINPASSWORD, configpwEdit.getText().toString())
								.commit();
							}else {
								String errTip = mContext.getResources().getString(R.string.modifyfail);
								Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(VolleyError volleyError, String errStr) {
							MyProgressDialog.dismiss();
							// A null or empty error body only closes the progress dialog. Retcodes
							// 1002 and 1003 map to specific messages. A body that parses to null,
							// or any other code, falls back to the generic failure text.
							if (errStr != null && errStr.length() > 0) {
								NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(errStr, NormalMsgEntity.class);
								String	retcode = normalMsgEntity == null ? null : normalMsgEntity.getRetcode();
								String errTip = "";
								if("1002".equals(retcode)){
									errTip = mContext.getResources().getString(R.string.user_isnot_exisit);
								}else if("1003".equals(retcode)){
									errTip = mContext.getResources().getString(R.string.id_password_err);
								}else {
									errTip = mContext.getResources().getString(R.string.modifyfail);
								}
								Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}else{
					// Legacy route: both passwords are checked against the range 5 to 20. Only the
					// old password's result picks the detail text below, so a new password that
					// fails on its own gets just the input-error and password labels, with no
					// detail.
					int veriResult = MyHttp.
							spaceVerification(oldpw,new int[] { 5, 20 });
					int veriResult2 = MyHttp.
							spaceVerification(newpw,new int[] { 5, 20 });
					if (veriResult==0 && veriResult2==0) {
						oldpw = MyHttp.encryption(oldpw);
						newpw = MyHttp.encryption(newpw);
						// The fields ue, pwd0 and pwd1 carry the encrypted account, old password
						// and new password.
						String postinfo = String.format(
								"{\"ue\":\"%s\",\"pwd0\":\"%s\",\"pwd1\":\"%s\"}",
								account, oldpw, newpw);
						// The activity is passed to MyHttp, and it implements MyHttpCallBack. The
						// progress dialog shown next is dismissed in onGetHttpResult.
						MyHttp myHttp = new MyHttp(this, GlobalUtil.userURL,
								"/mdpwd.php", postinfo);
						MyProgressDialog.initMyProgressDialog(this, getResources().getString(R.string.wait), 
								getResources().getString(R.string.modifypd), false, false, null, true);
						myHttp.startPost();
					} else {
						String tipString = getResources().getString(R.string.input_err);
						tipString += getResources().getString(R.string.IDS_Password);
						if (veriResult==-1) {
							tipString += getResources().getString(R.string.char_err);
						}else if (veriResult==-2) {
							tipString += getResources().getString(R.string.len_5_20);
						}
						Toast.makeText(this, tipString, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		}
	}

	@Override
	public void onGetHttpResult(String result) {
		// Only the "re" field is requested, so resolve[0] holds the result code, and "1" means
		// success. Codes -1, 2 and 3 replace the message. Codes 4 and 5 append a colon and a
		// detail to the generic failure text. Any other code keeps the generic text.
		String[] resolve = MyHttp.parseJSONDecryption(result, new String[] {
				"re", });
		MyProgressDialog.dismiss();
		try {
			if (!resolve[0].equals("1")) {
				String errTip = getResources().getString(R.string.modifyfail);
				if (resolve[0].equals("-1")) {
					errTip = getResources().getString(R.string.com_err);
				} else if (resolve[0].equals("2")) {
					errTip = getResources().getString(R.string.modifyfail);
				} else if (resolve[0].equals("3")) {
					errTip = getResources().getString(R.string.par_err);
				} else if (resolve[0].equals("4")) {
					errTip += ":"
							+ getResources().getString(R.string.account_notexist);
				} else if (resolve[0].equals("5")) {
					errTip += ":"
							+ getResources().getString(R.string.id_password_err2);
				}
				MyDialog2.initMyDialogBy1Buttoon(this,
						"",errTip, false, getResources().getString(R.string.sure));
			} else {
				handler.sendEmptyMessage(0);
				if (AcLogin.mSettings == null) {
					AcLogin.mSettings = getSharedPreferences("sharefile",
							Activity.MODE_PRIVATE);
				}
				AcLogin.mSettings.edit()
				.putString(EditorKey.LOGINPASSWORD, configpwEdit.getText().toString())
				.commit();
			}
		} catch (Exception e) {
			// Any exception while reading the result, such as resolve[0] being null, ends in the
			// same generic failure dialog.
			e.printStackTrace();
			String errTip = getResources().getString(R.string.modifyfail);
			MyDialog2.initMyDialogBy1Buttoon(this,
					"",errTip, false, getResources().getString(R.string.sure));
		}
	}
}
