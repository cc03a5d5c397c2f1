/*
 * Signs the user in to the account server and opens AcMain, or opens AcMain for local use without
 * an account. login() checks the mailbox, a 5–20 character password and the network, shows a
 * progress dialog and posts the separately encrypted fields to sign.php through MyHttp;
 * onGetHttpResult receives the reply. A "4" reply on the first attempt causes a single retry with
 * the transfer flag before anything is dismissed. On success the credentials and switches are
 * saved in mSettings, the device store is rebuilt from the reply's two lists, and AcMain opens.
 * onCreate signs in by itself when auto-login is checked, the last use was an account login and
 * the intent carries no logout extra.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.briviren.ismsx.R;
import com.obvaLia.SoftInfo;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.UpdataStatus;
import com.ui.pack.MyDialog2;
import com.util.MyProgressDialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Utils;

/**
 * 登录界面: signs in to the user server (/sign.php) with a mailbox and a password, stores the
 * devices its reply lists and opens the main screen; or opens the main screen without an account
 * (local use). Leads to registration and to the forgotten-password screen.
 */
public class AcLogin extends Activity implements View.OnClickListener, MyHttp.MyHttpCallBack {
	public static final String TAG = AcLogin.class.getSimpleName();
	/** sign.php flag of a login typed by the user, and of one that takes over the account's session. */
	private static final String FLAG_LOGIN = "2";
	private static final String FLAG_TRANSFER = "3";

	/** "sharefile": the account, its password and the login switches (ModifyPasswordActivity saves a new password here). */
	public static SharedPreferences mSettings;

	private EditText accountEdit;
	private EditText passwordEdit;
	private CheckBox autoLoginBox;
	private Button loginButton;
	private Button regButton;
	private TextView forgetText;
	private TextView localText;
	/**
	 * account and password hold the values read by the last login() call, not the fields' current
	 * text; signedIn saves exactly these.
	 */
	private String account;
	private String password;
	/**
	 * The flag of the request in flight; onGetHttpResult reads it so that the transfer retry
	 * happens at most once per login.
	 */
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login2);
		// The static mSettings is assigned again on each onCreate, so other screens see the
		// preferences only after this screen has been created.
		mSettings = getSharedPreferences("sharefile", Context.MODE_PRIVATE);
		// the phone's id, part of the push token sent with each login (as RegisActivity makes it)
		String phoneId = mSettings.getString(EditorKey.PREF_DEVICE_ID, null);
		// A millisecond timestamp becomes the phone id only when none, or a blank one, is stored;
		// after that it stays fixed, so the push token is the same on every login.
		if (phoneId == null || phoneId.trim().equals("")) {
			mSettings.edit().putString(EditorKey.PREF_DEVICE_ID, System.currentTimeMillis() + "").commit();
		}

		accountEdit = (EditText) findViewById(R.id.et_account);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		autoLoginBox = (CheckBox) findViewById(R.id.cb_auto_login);
		loginButton = (Button) findViewById(R.id.btn_login);
		regButton = (Button) findViewById(R.id.btn_reg);
		forgetText = (TextView) findViewById(R.id.tv_forget_password);
		localText = (TextView) findViewById(R.id.txt_local_login);
		loginButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		localText.setOnClickListener(this);

		// Fills in the last saved account and password; on a first run both fields are empty.
		accountEdit.setText(mSettings.getString(EditorKey.LOGINACCOUNT, ""));
		passwordEdit.setText(mSettings.getString(EditorKey.LOGINPASSWORD, ""));
		autoLoginBox.setChecked(mSettings.getBoolean("AUTOLOGINSTATUS", false));

		// "bool" comes with a logout: then the saved account is not signed in again by itself
		boolean afterLogout = getIntent().getBooleanExtra("bool", false);
		// Signing in by itself needs all four conditions: no logout extra, the box checked,
		// ISACCOUNT true (set by a successful sign-in, cleared by local use) and a non-empty
		// account. The password is validated inside login().
		if (!afterLogout && autoLoginBox.isChecked() && mSettings.getBoolean("ISACCOUNT", false)
				&& accountEdit.getText().length() > 0) {
			login();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing the view references held in the fields.
		if (v == loginButton) {
			login();
		} else if (v == regButton) {
			startActivity(new Intent(this, RegisActivity.class));
		} else if (v == forgetText) {
			Intent intent = new Intent(this, GetPasswordActivity.class);
			// The forgotten-password screen gets the trimmed account text, which may be empty.
			intent.putExtra("account", accountEdit.getText().toString().trim());
			startActivity(intent);
		} else if (v == localText) {
			// Local use clears hasLogin and ISACCOUNT, so the next onCreate will not sign in by
			// itself, but it still saves the checkbox state; AcMain receives an empty
			// user_information.
			GlobalUtil.hasLogin = false;
			mSettings.edit().putBoolean("ISACCOUNT", false)
					.putBoolean("AUTOLOGINSTATUS", autoLoginBox.isChecked()).commit();
			openMain("");
		}
	}

	private void login() {
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
		// A result of 0 means valid; -1 picks the mailbox_null tip and any other nonzero code
		// picks mailbox_err.
		int veriResult = MyHttp.mailBoxVerification(account);
		if (veriResult != 0) {
			String errTip = getString(R.string.input_err);
			errTip += getString(veriResult == -1 ? R.string.mailbox_null : R.string.mailbox_err);
			Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is checked against the range {5, 20}; -1 picks the char_err tip and any
		// other nonzero code picks len_5_20.
		veriResult = MyHttp.spaceVerification(password, new int[] { 5, 20 });
		if (veriResult != 0) {
			String errTip = getString(R.string.input_err) + getString(R.string.IDS_Password);
			errTip += getString(veriResult == -1 ? R.string.char_err : R.string.len_5_20);
			Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
			return;
		}
		// A net type of -1 is taken as no network: only the dialog appears, no request is sent,
		// and no progress dialog is left open.
		if (Utils.getCurrentNetType() == -1) {
			MyDialog2.initMyDialogBy1Buttoon(this, "", getString(R.string.IDS_InternetOff), false, getString(R.string.sure));
			return;
		}
		// This dialog stays up until onGetHttpResult handles a final reply; it is kept open
		// through the transfer retry.
		MyProgressDialog.initMyProgressDialog(this, getString(R.string.wait), getString(R.string.loging), false, false, null, true);
		signIn(FLAG_LOGIN);
	}

	/**
	 * Serves both the first attempt and the retry; flag records which one is pending.
	 */
	private void signIn(String signFlag) {
		flag = signFlag;
		// The push token is push_IDPrefix, a "/", and the phone id that onCreate guarantees.
		String token = GlobalUtil.push_IDPrefix + "/" + mSettings.getString(EditorKey.PREF_DEVICE_ID, "");
		// Each value, including the fixed ptype "3" and the flag, goes through MyHttp.encryption
		// on its own; only the JSON keys are plain.
		String postinfo = String.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"ptype\":\"%s\",\"plang\":\"%s\",\"flag\":\"%s\"}",
				MyHttp.encryption(account), MyHttp.encryption(password), MyHttp.encryption(token), MyHttp.encryption("3"),
				MyHttp.encryption(getString(R.string.push_language)), MyHttp.encryption(flag));
		// isLoging stays true across the retry and is cleared only when a final reply is handled.
		GlobalUtil.isLoging = true;
		new MyHttp(this, GlobalUtil.userURL, "/sign.php", postinfo).startPost();
	}

	/** The reply of sign.php: "re" 1 or 5 signed in, -1 server error, 2 wrong password, 3 unknown account, 4 signed in elsewhere. */
	@Override
	public void onGetHttpResult(String result) {
		// The fields come back in the order asked: [0] re, [1] dlist, [2] clist; resolve is null
		// when the reply cannot be parsed.
		String[] resolve = MyHttp.parseJSONDecryption(result, new String[] { "re", "dlist", "clist" });
		// A "4" on the login attempt re-posts with FLAG_TRANSFER and leaves the dialog up; a "4"
		// on the transfer attempt falls through to the error dialog with the plain login_fail tip,
		// since no branch below handles "4".
		if (resolve != null && "4".equals(resolve[0]) && !FLAG_TRANSFER.equals(flag)) {
			signIn(FLAG_TRANSFER);
			return;
		}
		MyProgressDialog.dismiss();
		GlobalUtil.isLoging = false;
		if (resolve != null && ("1".equals(resolve[0]) || "5".equals(resolve[0]))) {
			signedIn(resolve[1], resolve[2]);
			return;
		}
		String errTip = getString(R.string.login_fail);
		// The tip is chosen in this order: a null or empty reply gives the timeout text; an
		// unparsed reply gives login_fail; -1 gives com_err; 2 gives login_fail plus
		// id_password_err; 3 gives id_password_err alone; any other code keeps login_fail.
		if (result == null || result.length() == 0) {
			errTip = getString(R.string.IDS_Time_Out);
		} else if (resolve == null || resolve[0] == null) {
			errTip = getString(R.string.login_fail);
		} else if (resolve[0].equals("-1")) {
			errTip = getString(R.string.com_err);
		} else if (resolve[0].equals("2")) {
			errTip = getString(R.string.login_fail) + ":" + getString(R.string.id_password_err);
		} else if (resolve[0].equals("3")) {
			errTip = getString(R.string.id_password_err);
		}
		MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getString(R.string.sure));
	}

	private void signedIn(String dlist, String clist) {
		// before the devices are stored: the device database is chosen by the login state
		GlobalUtil.hasLogin = true;
		// The credentials and switches are committed synchronously, and LOGINID also receives the
		// account, before the devices are loaded and AcMain opens.
		mSettings.edit().putString(EditorKey.LOGINACCOUNT, account).putString(EditorKey.LOGINPASSWORD, password)
				.putString(EditorKey.LOGINID, account).putBoolean("ISACCOUNT", true)
				.putBoolean("AUTOLOGINSTATUS", autoLoginBox.isChecked()).commit();
		// A separate "user_information" preferences file also holds the signed-in account under
		// the same key.
		getSharedPreferences("user_information", Context.MODE_PRIVATE).edit().putString("user_information", account).commit();
		// The order is: device store rebuilt, then SoftInfo and the status update, then AcMain.
		loadDevices(dlist, clist);
		SoftInfo.start();
		UpdataStatus.updataStatus(null, 1);
		openMain(account);
	}

	/**
	 * Stores the devices of the sign-in reply as AcLoading.loadAccountInfo does: dlist holds the
	 * account's devices, clist the ones shared with it (named "n<C>name"); ";"-ended records of "|"
	 * fields 0 devid, 1 UID (or host:port, or UID + TS_ID_TAG), 2 name, 3 user, 4 password,
	 * 5 channels, 6 push state, 12 company id, 14 remark.
	 */
	private void loadDevices(String dlist, String clist) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		// removeAll(0) is called on the manager before either list is read.
		deviceMgr.removeAll(0);
		String[] records = MyHttp.split(dlist, ";");
		// The loop stops before the last piece of the split and treats it as the part after the
		// final ";"; a null split loads nothing.
		for (int i = 0; records != null && i < records.length - 1; i++) {
			String[] f = MyHttp.split(records[i], "|");
			String name = field(f, 2);
			// Devices are looked up by name first, so a name repeated in dlist updates the same
			// device instead of creating a second one.
			EyeDeviceInfo device = deviceMgr.getDeviceInfo(name);
			if (device == null) {
				device = deviceMgr.createDeviceInfo(name);
			}
			// deviceInfo starts as "|<devid>||" and may gain "|+<remark>+" and then
			// "|+<TS_ID_TAG>+"; for example, devid 12 with remark "abc" on a TS device gives
			// "|12|||+abc+|+" followed by the tag and "+".
			String deviceInfo = "|" + field(f, 0) + "||";
			String uid = field(f, 1);
			boolean isTs = uid.contains(GlobalUtil.TS_ID_TAG);
			if (isTs) {
				device.setUID(uid.substring(0, uid.indexOf(GlobalUtil.TS_ID_TAG)));
			} else if (uid.contains(":")) {
				device.setHost(uid.substring(0, uid.indexOf(':')));
				device.setPort(number(uid.substring(uid.indexOf(':') + 1), 0));
			} else {
				device.setUID(uid);
			}
			String remark = field(f, 14);
			if (remark.trim().length() > 0) {
				// When the remark lacks "+Tutk", every "Tutk" gets a "+" in front; for example,
				// "xTutk" becomes "x+Tutk".
				if (!remark.contains("+Tutk")) {
					remark = remark.replace("Tutk", "+Tutk");
				}
				deviceInfo += "|+" + remark + "+";
			}
			if (isTs) {
				deviceInfo += "|+" + GlobalUtil.TS_ID_TAG + "+";
			}
			device.setUser(field(f, 3));
			device.setPassword(field(f, 4));
			// A non-numeric channel count gives 1 and a non-numeric push state gives 0.
			device.setChanTotal((byte) number(field(f, 5), 1));
			device.setAlarmOpen(number(field(f, 6), 0));
			device.setCompanyID(field(f, 12));
			device.setDeviceInfo(deviceInfo);
			// The company map is keyed by the device's UID, set above.
			deviceMgr.setCompanyIDMapFor(device.getUID(), device.getCompanyID());
			// Each device is saved on its own as soon as its fields are set.
			deviceMgr.saveStore(name);
		}
		records = MyHttp.split(clist, ";");
		for (int i = 0; records != null && i < records.length - 1; i++) {
			String[] f = MyHttp.split(records[i], "|");
			String uid = field(f, 1);
			String name;
			EyeDeviceInfo device;
			// A shared device is named "<index><C><name>", trying 1, 2, and so on until a name is
			// free or already holds the same UID. For example, two shared "Door" cameras with
			// different UIDs become "1<C>Door" and "2<C>Door", and a repeated UID reuses its
			// earlier name.
			for (int index = 1;; index++) {
				name = index + "<C>" + field(f, 2);
				device = deviceMgr.getDeviceInfo(name);
				if (device == null) {
					device = deviceMgr.createDeviceInfo(name);
					break;
				}
				if (uid.equals(device.getUID())) {
					break;
				}
			}
			// Shared devices get only the UID, user, password, channel count and devid; no host,
			// port, remark, push state or company id is set for them.
			device.setUID(uid);
			device.setUser(field(f, 3));
			device.setPassword(field(f, 4));
			device.setChanTotal((byte) number(field(f, 5), 1));
			device.setDeviceInfo("|" + field(f, 0) + "||");
			deviceMgr.saveStore(name);
		}
	}

	/**
	 * A missing index or a null entry gives "", so short records yield empty strings rather than
	 * exceptions.
	 */
	private static String field(String[] f, int i) {
		return i < f.length && f[i] != null ? f[i] : "";
	}

	/**
	 * The text is trimmed, so " 4 " gives 4; text such as "" or "x" gives def.
	 */
	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void openMain(String userInformation) {
		Intent intent = new Intent(this, AcMain.class);
		intent.putExtra("user_information", userInformation);
		startActivity(intent);
		// finish() removes the login screen, so Back from AcMain does not return to it.
		finish();
	}
}
