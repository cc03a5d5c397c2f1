/*
 * Registers a new account from an email address and a password. onCreate loads or creates a
 * per-install device id, and initUI wires the views and applies theme styling. A tap on the
 * register button checks the network, then validates the mailbox, then the password. It sends the
 * request by one of two paths chosen by GlobalUtil.PlatformFlag: an encrypted JSON post through
 * MyHttp, answered in onGetHttpResult, or a plain field map through HttpUtils, answered in an
 * anonymous listener. Each path shows a progress dialog before sending and reports the outcome in
 * a one-button dialog or a toast.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.entity.NormalMsgEntity;
import com.util.MyProgressDialog;
import com.sydefen.comm.MyHttp;
import com.briviren.ismsx.R;
import com.ui.pack.MyDialog2;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.video.h264lt.GlobalUtil;

import common.setting.EditorKey;
import common.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RegisActivity
 * @Description: 用户注册界面
 * 
 */
public class RegisActivity extends Activity implements View.OnClickListener,
		MyHttp.MyHttpCallBack {
	/** sharepreferences文件 */
	private String shareFile = "sharefile";
	/** 本机标识id */
	private String phoneId;
	/** 用户返回的网络返回结果 */
	private NormalMsgEntity normalMsgEntity;
	/**
	 * Set in onCreate and used as the context by the HttpUtils path and its response listener.
	 */
	private Context mContext;
	private EditText passwordEdit;
	private EditText mailboxEdit;
	private EditText userNameEdit;
	private Button regButton;
	private Button loginButton;
	private ImageView back_img;
	private RelativeLayout toplayout;
	private TextView title_txt;

	/**
	 * Called when the activity is first created.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		SharedPreferences settings = getSharedPreferences(shareFile,
				Context.MODE_APPEND);
		// The stored id is reused across launches. When it is missing or blank, the current time
		// in milliseconds becomes the id and is committed at once, so later registrations send the
		// same token.
		this.phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, null);
		if (phoneId == null || phoneId.trim().equals("")) {
			long time = System.currentTimeMillis();
			this.phoneId = time + "";
			settings.edit().putString(EditorKey.PREF_DEVICE_ID, phoneId)
					.commit();
		}
		this.mContext = RegisActivity.this;
		initUI();
	}

	/** 初始化界面 */
	private void initUI() {
		back_img = (ImageView) findViewById(R.id.back_img);
		userNameEdit = (EditText) findViewById(R.id.editText1);
		// The username field is hidden, so the mailbox value serves as the account name; the
		// HttpUtils path sends it under both "username" and "email".
		userNameEdit.setVisibility(View.GONE);
		passwordEdit = (EditText) findViewById(R.id.editText2);
		mailboxEdit = (EditText) findViewById(R.id.editText4);

		passwordEdit.setSingleLine();
		mailboxEdit.setSingleLine();
		userNameEdit.setSingleLine();
		// The password variation masks typed characters; the email variation only changes the
		// keyboard.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mailboxEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		/**
		 * 注册按钮
		 */
		regButton = (Button) findViewById(R.id.button1);
		regButton.setOnClickListener(this);
		back_img.setOnClickListener(this);
		/**
		 * 登录按钮
		 */
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		toplayout = (RelativeLayout) findViewById(R.id.toplayout);
		title_txt = (TextView) findViewById(R.id.title_txt);
		// Only theme 1 restyles the title bar, title text, back image and register button,
		// choosing resources by the app_name string. Any other theme value keeps the layout's own
		// styling.
		if (GlobalUtil.theme == 1) {
			if (getString(R.string.app_name).equals("AnniCam")
					|| getString(R.string.app_name).equals("iSMS 6.0")) {
				toplayout.setBackgroundResource(R.color.title_gray);
				title_txt.setTextColor(getResources().getColor(R.color.black));
			} else {
				toplayout.setBackgroundResource(R.color.black_ash);
				title_txt.setTextColor(getResources().getColor(R.color.white));
			}
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				regButton.setBackgroundResource(R.drawable.button_back_selector_hifocus);
				back_img.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			} else {
				if (getString(R.string.app_name).equals("AnniCam")
						|| getString(R.string.app_name).equals("iSMS 6.0")) {
					back_img.setBackgroundResource(R.drawable.title_back_selector_annicam);
				} else {
					back_img.setBackgroundResource(R.drawable.title_back_selector_old);
				}
				regButton.setBackgroundResource(R.drawable.button_back_selector_old);
			}
		}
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
		if (v == back_img) {
			this.finish();
		} else if (v == regButton) {
			// A net type of -1 is treated as offline: a dialog is shown and the method returns
			// before any validation or request.
			if(Utils.getCurrentNetType()==-1){
				String errTip = getResources().getString(
						R.string.IDS_InternetOff);
				MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "",
						errTip, false,getResources().getString(
								R.string.sure));
				return;
			}
			String pass = passwordEdit.getText().toString();
			String mail = mailboxEdit.getText().toString();
			// Records which check failed first: 0 means all checks passed so far, 1 the mailbox
			// and 2 the password. The later steps run only while it is still 0.
			int index = 0;

			// A result of 0 passes. -1 appends the mailbox_null text and -2 the mailbox_err text
			// to the input_err prefix; any other nonzero result shows the prefix alone.
			int index2 = MyHttp.mailBoxVerification(mail);
			// Any character in the CJK ideograph range anywhere in the mailbox forces -2, even
			// when the verifier accepted the address.
			String reg = "([\u4e00-\u9fa5]+)";
			Pattern p = Pattern.compile(reg);
			Matcher mt = p.matcher(mail);
			if (mt.find()) {
				index2 = -2;
			}
			if (index2 != 0) {
				index = 1;
				String errTip = getResources().getString(
						R.string.input_err);
				if (index2 == -1) {
					errTip = errTip
							+ getResources().getString(
									R.string.mailbox_null);
				} else if (index2 == -2) {
					errTip = errTip
							+ getResources().getString(
									R.string.mailbox_err);
				}
				Toast toast = Toast.makeText(RegisActivity.this, errTip,
						Toast.LENGTH_SHORT);
				toast.show();
			}

			if (index == 0) {
				// The bounds 5 and 20 go to spaceVerification. A result of -1 appends char_err and
				// -2 appends the len_5_20 text after the password label.
				int[] num = new int[] { 5, 20 };
				index2 = MyHttp.spaceVerification(pass, num);
				if (index2 != 0) {
					index = 2;
					String errTip = getResources().getString(
							R.string.input_err);
					errTip = errTip
							+ getResources().getString(
									R.string.IDS_Password);
					if (index2 == -1) {
						errTip = errTip
								+ getResources().getString(
										R.string.char_err);
					} else if (index2 == -2) {
						errTip = errTip
								+ getResources().getString(
										R.string.len_5_20);
					}
					Toast toast = Toast.makeText(RegisActivity.this, errTip,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			if (index == 0) {
				// Every field is run through MyHttp.encryption before it is formatted into the
				// body. The token is push_IDPrefix, "/" and the device id, so a prefix "P" with id
				// "123" becomes "P/123" before encryption; ptype is the string "3".
				if (!GlobalUtil.PlatformFlag) {
					String userLanguage = getResources().getString(
							R.string.push_language);
					String userType = "3";
					pass = MyHttp.encryption(pass);
					mail = MyHttp.encryption(mail);
					String userID = MyHttp
							.encryption(GlobalUtil.push_IDPrefix + "/"
									+ phoneId);
					userLanguage = MyHttp.encryption(userLanguage);
					userType = MyHttp.encryption(userType);
					String json = "";
					// The JSON body is built only when SHAREINFO is null; otherwise the post is
					// sent with the empty string as its body.
					if (GlobalUtil.SHAREINFO == null) {
						json = String
								.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"plang\":\"%s\",\"ptype\":\"%s\"}",
										mail, pass, userID, userLanguage,
										userType);
					}
					MyHttp myHttp = new MyHttp(RegisActivity.this,
							GlobalUtil.userURL, "/reg.php", json);
					// The progress dialog is opened before startPost; onGetHttpResult closes it on
					// every branch.
					MyProgressDialog.initMyProgressDialog(RegisActivity.this,
							getResources().getString(R.string.wait),
							getResources().getString(R.string.reging),false, false, null,
							true);
					myHttp.startPost();
				} else {
					// This path sends plain, unencrypted values, with the mail used as both
					// username and email and "type" fixed to "1".
					Map<String, String> map = new HashMap<String, String>();
					map.put("username", mail);// 用户名
					map.put("userpwd", pass);// 密码
					map.put("email", mail);// 邮箱
					map.put("type", "1");// 用戶等級
					HttpUtils httpUtils = HttpUtils.getInstance();
					MyProgressDialog.initMyProgressDialog(mContext,
							mContext.getResources().getString(R.string.wait),
							mContext.getResources().getString(R.string.reging),false,
							false, null, true);
					httpUtils.doInit(map, mContext, "register_user");
					httpUtils
							.setResposeListener(new HttpUtils.ResposeListener() {
								@Override
								public void onSuccess(JSONObject jsonObject) {
									MyProgressDialog.dismiss();
									try {
										// Only retcode "0" produces the success dialog. Any other
										// retcode closes the progress dialog with no message, and
										// a missing retcode lands in the catch block.
										if (jsonObject.getString("retcode")
												.equals("0")) {
											MyDialog2
													.initMyDialogBy1Buttoon(
															mContext,
															"",
															getResources()
																	.getString(
																			R.string.reg_succ),
															false,
															mContext.getResources()
																	.getString(
																			R.string.sure));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MyProgressDialog.dismiss();
									}
								}

								@Override
								public void onFailure(VolleyError volleyError,
										String json) {
									String errTip = "";
									// A non-empty body is parsed as NormalMsgEntity. Retcode "-1"
									// shows reg_fail and "1000" shows mailbox_exist; any other or
									// unparsable retcode shows the dialog with an empty message. A
									// null or empty body shows the com_err toast instead.
									if (json != null && json.length() > 0) {
										normalMsgEntity = GsonUtils.jsonToEntity(
												json,
												NormalMsgEntity.class);
										String retcode = normalMsgEntity == null ? null
												: normalMsgEntity.getRetcode();
										if ("-1".equals(retcode)) {
											errTip = mContext.getResources()
													.getString(R.string.reg_fail);
										} else if ("1000".equals(retcode)) {
											errTip = mContext.getResources()
													.getString(
															R.string.mailbox_exist);
										}
										MyDialog2
												.initMyDialogBy1Buttoon(
														mContext,
														"",
														errTip,
														false,
														mContext.getResources()
																.getString(
																		R.string.sure));
									} else
										Toast.makeText(
												mContext,
												getString(R.string.com_err)
														.toString(),
												Toast.LENGTH_SHORT).show();
									// Runs after either branch, so the progress dialog closes
									// whether or not a body arrived.
									MyProgressDialog.dismiss();
								}
							});

				}
			}
		} else if (v == loginButton) {
			this.finish();
		}
	}

	private static boolean isEmail(String strEmail) {
		boolean isExist = false;
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		if (m.matches()) {
			isExist = true;
		}
		return isExist;
	}

	@Override
	public void onGetHttpResult(String json) {
		String[] arr = null;
		if(json==""||json.length()==0){
			MyProgressDialog.dismiss();
			String errTip = getResources().getString(
					R.string.reg_fail);
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
					false, getResources().getString(R.string.sure));
			return;
		}
		if (GlobalUtil.SHAREINFO == null) {
			arr = MyHttp.parseJSONDecryption(json,
					new String[] { "re" });
		}

		// Closing the dialog before the checks below means every remaining outcome leaves no
		// progress dialog open.
		MyProgressDialog.dismiss();
		// When SHAREINFO is not null, arr stays null, so the result is always reported as
		// reg_fail.
		if (arr == null || arr.length < 1) {
			String errTip = getResources().getString(
					R.string.reg_fail);
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
					false, getResources().getString(R.string.sure));
			return;
		}
		if (!arr[0].equals("1")) {
			String errTip = getResources().getString(
					R.string.reg_fail);
			if (arr[0].equals("-1")) {
				errTip = getResources()
						.getString(R.string.com_err);
			} else if (arr[0].equals("2")) {
				errTip = getResources().getString(
						R.string.reg_fail);
			} else if (arr[0].equals("3")) {
				errTip = getResources()
						.getString(R.string.par_err);
			} else if (arr[0].equals("4")) {
				errTip = getResources().getString(
						R.string.mailbox_exist);
			}
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
					false, getResources().getString(R.string.sure));
		} else {
			passwordEdit.setText("");
			mailboxEdit.setText("");
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "",
					getResources().getString(R.string.reg_succ),
					false, getResources().getString(R.string.sure));
		}
	}

}
