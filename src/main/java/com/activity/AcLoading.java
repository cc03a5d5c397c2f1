/*
 * Startup screen that picks a themed layout, optionally stops the app once a configured expiry day
 * has passed, and then signs the user in or hands off to the login or main screen. onCreate may
 * override the server address from preferences and start a best-server lookup, then posts a
 * MyTimerTask on handler H; the task reads the saved auto-login and account flags and chooses the
 * route. Two sign-in paths exist: newlogin posts through HttpUtils and fills the device list with
 * NewloadAccountInfo, while login posts an encrypted record whose reply arrives in onGetHttpResult
 * and is parsed by loadAccountInfo. Both paths rebuild the shared EyeDeviceManager store and end
 * by starting AcMain and finishing this activity.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.AcMain;
import com.AppApplication2;
import com.AppConfig;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.PermissionUtils;
import com.android.volley.VolleyError;
import com.entity.LoginDataEntity;
import com.entity.LoginInfoEntity;
import com.entity.NormalMsgEntity;
import com.util.MyProgressDialog;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.UpdataStatus;
import com.briviren.ismsx.R;
import com.obvaLia.SoftInfo;
import com.ui.pack.MyDialog2;
import com.umeng.analytics.MobclickAgent;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.SharedUtils;
import com.util.Show;
import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Constants;
import common.util.Utility;

import glnk.client.GlnkClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AcLoading extends Activity implements MyHttp.MyHttpCallBack {
	public static final String TAG = AcLoading.class.getSimpleName();
	/**
	 * Set to this activity in onCreate and used as the context for dialogs, toasts and intents,
	 * including inside asynchronous callbacks.
	 */
	private Context mContext;
	private AppApplication2 appApplication;
	private LoginInfoEntity loginInfoEntity;
	private NormalMsgEntity normalMsgEntity;
	private SharedUtils sharedUtils;
	private ClientCore clientCore;
	private SharedPreferences mSettings;// 用户配置参数
	/**
	 * Runnable posted on handler H, not scheduled on a Timer; TimerTask implements Runnable, so
	 * run() executes on the main thread when the delay expires.
	 */
	public TimerTask task = null;
	/**
	 * Set to true when the sign-in reply code is "5" and to false for code "1".
	 */
	private boolean mRePushRegister = false;
	/**
	 * Read from preferences inside MyTimerTask; onGetHttpResult also checks it to decide whether a
	 * wrong-password reply sends the user back to the login screen.
	 */
	private boolean autoLogin = false;

	/**
	 * Set by newlogin and read later by NewloadAccountInfo, so it must be filled before that
	 * method runs.
	 */
	String account = "";
	String password = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setTheme(R.style.Theme_AppStartLoad);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setTheme(R.style.Theme_AppStartLoad_land);
		}
		GLog.I(TAG, "onCreate++++++++");
		GLog.I(TAG, "onCreate++++++++ pid  " + android.os.Process.myPid());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// The global theme value is set before the layout is inflated, for one particular app name
		// only.
		if (getString(R.string.app_name).equals("CamViews")) {
			GlobalUtil.theme = 2;
		}

		setContentView(R.layout.loading);

		if (getString(R.string.app_name).equals("Asian OWL")) {
			Log.i(TAG, "onConfigurationChanged ==> Asian OWL");
			findViewById(R.id.loading).setBackgroundResource(R.drawable.loading_yeying_owl);
		} else if (getString(R.string.app_name).equals("夜鹰看护")) {
			Log.i(TAG, "onConfigurationChanged ==> 夜鹰看护");
			findViewById(R.id.loading).setBackgroundResource(R.drawable.soft_loading);
		}

		// Preferences file holding the auto-login flags, saved credentials, device id and
		// first-install flag that the rest of this class reads.
		mSettings = getSharedPreferences("sharefile", 0);
		appApplication = (AppApplication2) this.getApplication();
		sharedUtils = appApplication.getSharedUtils();
		mContext = this;

		// When the time limit has passed, the exit dialog is already showing and no timer is
		// posted, so the activity waits for the user to dismiss it.
		if (CheckTime()) {
			GLog.I(TAG, "CheckTime()++++++++");
			return;
		}
		// An unsupported device gets only a toast; returning here means no navigation task is ever
		// scheduled.
		if (!GlnkClient.supported()) {
			Toast.makeText(this, "暂不支持的手机", Toast.LENGTH_SHORT).show();
			return;
		}

		// A saved non-empty server address replaces the default in Constants before any host setup
		// uses it.
		SharedPreferences share = getSharedPreferences("server", MODE_PRIVATE);
		String server = share.getString("server", "");
		if (!TextUtils.isEmpty(server)) {
			Constants.server = server;
		}

		ClientCore clientCore = ClientCore.getInstance();
		// A null singleton means the client core has not been set up in this process yet; the
		// storage permission is requested first, and the server lookup runs only when it is
		// already granted.
		if (clientCore == null) {
			// 首次进入
			ClientCore.isKeDaDev = false;
			if (!PermissionUtils.checkStoragePermission(this)) {
				PermissionUtils.verifyStoragePermissions(this, 1);
			} else {
				authUstServerAtUserId(clientCore);
			}
		}

		// Leaves the splash visible for 3000 ms before routing; the server callback posts a
		// further task with a 1000 ms delay.
		task = new MyTimerTask();
		H.removeCallbacks(task);
		H.postDelayed(task, 3000);
	}

	/**
	 * 获取最佳服务器
	 */
	public void authUstServerAtUserId(final ClientCore clientCore) {
		// 此处获取服务器！！！
		GLog.I(TAG, "22222++++++++");
		// Language code for the host setup: 2 when the device locale is Chinese, otherwise 1.
		int lan = 1;
		if (Utility.isZh(this)) {
			lan = 2;
		}
		clientCore.setupHost(this, Constants.server, 0, Utility.getImsi(this), lan, "1000000053",
				String.valueOf(Utility.GetVersionCode(this)), "", "");

		// The reply comes back as a Message whose obj is a ResponseServer; header code 200 means a
		// server was chosen, and anything else, or a missing reply or header, only shows a toast
		// with the code or msg.what.
		clientCore.getCurrentBestServer(this, new Handler() {
			public void handleMessage(Message msg) {
				ResponseServer rs = (ResponseServer) msg.obj;
				if (rs != null && rs.h != null) {
					GLog.I(TAG, "3333++++++++ " + rs.h.e);
					if (rs.h.e == 200) { // 服务器获取成功，返回状态码
						clientCore.getCurrentServer();
					} else {
						Log.e(WebSdkApi_Error, "获取服务器失败! code=" + rs.h.e);
						Show.toast(AcLoading.this, "获取服务器失败! code=" + rs.h.e);
					}
				} else {
					Log.e(WebSdkApi_Error, "获取服务器失败! error=" + msg.what);
					Show.toast(AcLoading.this, "获取服务器失败! error=" + msg.what);
				}
				GLog.I(TAG, "4444++++++++ ");
				// Whatever the outcome of the lookup, routing is scheduled 1000 ms later, so a
				// failed lookup does not block navigation.
				task = new MyTimerTask();
				H.removeCallbacks(task);

				H.postDelayed(task, 1000);

				super.handleMessage(msg);
			}
		});
	};

	/**
	 * Routing step run once the splash delay expires; it decides between automatic sign-in, the
	 * login screen and the main screen.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			// The multicast lock is created once per process and kept in GlobalUtil; later runs
			// reuse it and do not create a new one.
			if(GlobalUtil.lock == null) {
				WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				GlobalUtil.lock = manager.createMulticastLock("test wifi");// 同意wifi多点传送
				GLog.I("", "test wifi:"+GlobalUtil.lock.toString());
			}
			if (!getString(R.string.app_name).equals("Greatek HD+ PRO") || !getString(R.string.app_name).equals("PPA CAM PRO") || !getString(R.string.app_name).equals("VIGIA ONLINE") || !getString(R.string.app_name).equals("DINEC HD")) {
				autoLogin = mSettings.getBoolean("AUTOLOGINSTATUS", false);
			}
			// ISACCOUNT marks that the saved credentials belong to an account; together with
			// AUTOLOGINSTATUS it selects one of three routes below.
			boolean isAccount = mSettings.getBoolean("ISACCOUNT", false);
			// Auto-login with an account signs in silently; GlobalUtil.PlatformFlag chooses
			// between the HttpUtils interface and the encrypted sign-in post, with "3" as the
			// auto-login flag.
			if (autoLogin && isAccount) {
				if (GlobalUtil.PlatformFlag) {
					newlogin();
				}else {
					login("3");
				}
			} else if (!autoLogin) {
				if (getString(R.string.app_name).equals("Greatek HD+ PRO") || getString(R.string.app_name).equals("PPA CAM PRO") || getString(R.string.app_name).equals("VIGIA ONLINE") || getString(R.string.app_name).equals("DINEC HD")) {
					GLog.I(TAG, "getString(R.string.app_name)  :" + getString(R.string.app_name));
					Intent intent = new Intent(AcLoading.this, AcMain.class);
					intent.putExtra("user_information", "");
					AcLoading.this.startActivity(intent);
					AcLoading.this.finish();
				} else {
					Intent intent = new Intent(AcLoading.this, AcLogin.class);
					AcLoading.this.startActivity(intent);
					AcLoading.this.finish();
				}
			} else if (autoLogin && !isAccount) {
				Intent intent = new Intent(mContext, AcMain.class);
				intent.putExtra("user_information", "");
				AcLoading.this.startActivity(intent);
				AcLoading.this.finish();
			}
		}
	}

	// 加入动态申请权限
	public void RequestPremissions() {
		// The request is sent only if at least one of the five checked permissions is missing; it
		// then asks for the whole list under request code 1, the same code handled in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 多个权限申请
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS, "com.android.launcher.permission.INSTALL_SHORTCUT", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BROADCAST_STICKY, Manifest.permission.INTERNET }, 1);
		}
	}

	// 申请结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "onRequestPermissionsResult ==> requestCode = " + requestCode + " permissions = " + permissions.toString() + " grantResults = " + grantResults.toString() + " grantResults[0] = " + grantResults[0]);
		if (requestCode == 1)// 对应上面的权限申请
		{
			// Only the first result is inspected; if it is denied and any of the six checked
			// permissions is still missing, the full request is issued again, so the prompt
			// reappears until the user grants them.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				// 判断权限是否已经 授权 GRANTED---授权 DINIED---拒绝
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// 多个权限申请
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS, "com.android.launcher.permission.INSTALL_SHORTCUT", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BROADCAST_STICKY, Manifest.permission.INTERNET }, 1);
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 屏幕旋转获取
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android delivers this callback only when the activity handles orientation changes
		// itself, so the layout is not recreated and the background has to be swapped by hand.
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged ==> OWL");
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			// 切换横竖屏动态加载背景图片
			findViewById(R.id.loading).setBackgroundResource(R.drawable.soft_loading);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			findViewById(R.id.loading).setBackgroundResource(R.drawable.soft_loading_land);
		}
	}

	/**
	 * Returns true and shows the exit dialog once today is after the configured limit, with
	 * TimeArray holding year, month and day.
	 */
	private boolean CheckTime() {
		Calendar currentTime = Calendar.getInstance();
		int currentYear = currentTime.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the comparisons below add 1 to match the 1 to 12 month
		// stored in TimeArray[1].
		int currentMonth = currentTime.get(Calendar.MONTH);
		int currentDay = currentTime.get(Calendar.DATE);
		if (GlobalUtil.TIMELIMIT)// 限制时间
		{
			// The checks run from coarse to fine: a later year expires at once, and within the
			// limit year a later month, or the same month with a later day, also expires.
			if (currentYear > GlobalUtil.TimeArray[0]) {
				OutOfTimeExitDialog(this);
				return true;
			} else if (currentYear == GlobalUtil.TimeArray[0]) {
				if (currentMonth + 1 > GlobalUtil.TimeArray[1]) {
					OutOfTimeExitDialog(this);
					return true;
				} else if ((currentMonth + 1 == GlobalUtil.TimeArray[1]) && currentDay > GlobalUtil.TimeArray[2]) {
					OutOfTimeExitDialog(this);
					return true;
				}
			}
		}
		return false;
	}

	// 比较是否有新版本，没有返回false,有返回true
	private boolean hasNewVersion(String phone_version, String upgrade) {
		// 先对本机版本进行切割，再转换成整数形。与服务器版本比较，如果小于的话，可更新
		String[] strs_p;
		String[] strs_u;
		// 分割
		strs_p = split(phone_version, ".");
		strs_u = split(upgrade, ".");
		if ((strs_p == null) || (strs_u == null)) {
			return false;
		} else {
			// Only the parts present in both strings are compared; for example phone "1.2" against
			// server "1.3" splits into [1,2] and [1,3], and 2 < 3 returns true.
			int len = strs_p.length > strs_u.length ? strs_u.length : strs_p.length;
			for (int i = 0; i < len; i++) {
				// A part that is not a number makes Integer.parseInt throw NumberFormatException,
				// which this method does not catch.
				if (Integer.parseInt(strs_p[i]) < Integer.parseInt(strs_u[i])) {
					// 大小比较
					return true;
				}
			}
		}
		return false;
	}

	// 切割字符串
	private String[] split(String str, String pattern) {
		int index;
		// Splits on a literal substring, not a regex; for example "1.2.3" with "." yields
		// ["1","2","3"], and a trailing separator adds an empty last piece.
		if (str == null || pattern == null) {
			return null;
		}
		ArrayList al = new ArrayList();
		while (true) {
			index = str.indexOf(pattern);
			if (index == -1) {
				al.add(str);
				break;
			}
			al.add(str.substring(0, index));
			str = str.substring(index + pattern.length());
		}
		return (String[]) al.toArray(new String[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume and pause events to the analytics agent for session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this activity to the device manager as its context while the activity is being
		// destroyed.
		EyeDeviceManager.getInstance().setContext(this);
	}

	/**
	 * Dialog shown when the time limit has passed; both its button and a cancel end the activity,
	 * notify the analytics agent, and kill the process.
	 */
	public void OutOfTimeExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.soft_icon);
		builder.setTitle(R.string.softOutOfTimeTittle);
		builder.setMessage(context.getResources().getString(R.string.softOutOfTimeInfo));
		builder.setPositiveButton(R.string.softOutOfTimeExit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				AcLoading.this.finish();
				MobclickAgent.onKillProcess(AcLoading.this);// 杀死进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		Dialog d = builder.create();
		DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AcLoading.this.finish();
				MobclickAgent.onKillProcess(AcLoading.this);// 杀死进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		// Marking the dialog non-cancelable keeps back presses from closing it; the cancel
		// listener applies the same exit only if a cancel still happens.
		d.setCancelable(false);
		d.setOnCancelListener(listener);
		d.show();
	}

	public static final String WebSdkApi_Error = "WebSdkApi_Error";
	/**
	 * Handler on the main looper; its switch only logs the known message codes, and it is also the
	 * target that MyTimerTask is posted to.
	 */
	public Handler H = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.d(TAG, "Constants.GET_DEVLIST_F");
				break;
			case 7:
				Log.d(TAG, "Constants.GET_DEVLIST_S");
				break;
			case 1:
				Log.d(TAG, "Constants.LOGIN");
				break;
			case 2:
				Log.d(TAG, "Constants.LOGIN_OK");
				break;
			}
		}
	};

	public void newlogin() {
		// The account goes into the field so NewloadAccountInfo can pass it on; the password stays
		// local and is captured by the listener below.
		account = mSettings.getString(EditorKey.LOGINACCOUNT, "");
		String password = mSettings.getString(EditorKey.LOGINPASSWORD, "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", account);
		map.put("userpwd", password);
		// Request parameters for the user_login interface: terminal type 1 and login type 1 mean
		// an Android device logging in by user name.
		map.put("terminaltype", "1");// type 说明终端类型 1：android 2：ios
		map.put("type", "1");// type 说明登录类型 1是使用用户名登录 2是使用邮箱登录

		HttpUtils utils = HttpUtils.getInstance();
		// Marks a sign-in as in progress; every exit path of the callbacks below resets it to
		// false once it finishes.
		GlobalUtil.isLoging = true;
		MyProgressDialog.initMyProgressDialog(mContext, mContext.getResources().getString(R.string.wait), mContext.getResources().getString(R.string.loging), false, false, null, true);
		String interfaces = "user_login";
		utils.doInit(map, mContext, interfaces);
		utils.setResposeListener(new HttpUtils.ResposeListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				MyProgressDialog.dismiss();
				String jsonStr = null;
				try {
					// The response is re-read from its default-charset bytes as GBK and then
					// URL-decoded before it is mapped to LoginInfoEntity.
					jsonStr = getURLDecoderString(new String(jsonObject.toString().getBytes(), "GBK"));

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					String data = jsonObject.getString("data");
					List<LoginDataEntity> loginDataEntityList = GsonUtils.jsonToList(data, LoginDataEntity.class);
					loginInfoEntity = GsonUtils.jsonToEntity(jsonStr, LoginInfoEntity.class);
					String retcode = loginInfoEntity.getRetcode();
					loginInfoEntity.getTerminaltype();
					// Retcode "0" is success: the credentials, user id and session id are saved in
					// SharedUtils and the preferences before the device list is loaded.
					if (retcode.equals("0")) {
						// 登录成功
						sharedUtils.setString(SharedUtils.USERNAME, account);
						sharedUtils.setString(SharedUtils.USERPWD, password);
						sharedUtils.setString(SharedUtils.USERID, loginInfoEntity.getUserid());
						sharedUtils.setString(SharedUtils.SID, loginInfoEntity.getSid());
						GlobalUtil.hasLogin = true;
						MyProgressDialog.dismiss();
						mSettings.edit().putString(EditorKey.LOGINACCOUNT, account).commit();
						mSettings.edit().putString(EditorKey.LOGINPASSWORD, password).commit();
						mSettings.edit().putString(EditorKey.LOGINID, account).commit();
						NewloadAccountInfo(loginDataEntityList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				MyProgressDialog.dismiss();
				if (null != errStr && errStr.length() > 0) {
					// The error body is parsed for its retcode: -1 is a general sign-in failure,
					// 1003 a wrong name or password, 1004 a server-side error; the tip is shown
					// and the login screen is opened in every case.
					normalMsgEntity = GsonUtils.jsonToEntity(errStr, NormalMsgEntity.class);
					String retcode = normalMsgEntity == null ? null : normalMsgEntity.getRetcode();
					String errTip = "";
					if ("-1".equals(retcode)) {
						// 登录失败
						errTip = mContext.getResources().getString(R.string.login_fail);
					} else if ("1003".equals(retcode)) {
						// 用户名或密码错误
						errTip = mContext.getResources().getString(R.string.id_password_err);
					} else if ("1004".equals(retcode)) {
						// 后台处理错误
						errTip = mContext.getResources().getString(R.string.com_err);
					}
					Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
				}
				GlobalUtil.isLoging = false;
				Intent intent = new Intent(AcLoading.this, AcLogin.class);
				AcLoading.this.startActivity(intent);
				AcLoading.this.finish();
			}
		});
	}

	// 登录接口
	public void login(String flag)// flag == 3 自动登陆
	{
		// Sends the saved credentials to the sign-in endpoint; flag "3" marks an automatic
		// sign-in.
		GLog.I(TAG, "login()++++++++" + flag);
		String account = mSettings.getString(EditorKey.LOGINACCOUNT, "");
		String password = mSettings.getString(EditorKey.LOGINPASSWORD, "");
		String pLanguage = getResources().getString(R.string.push_language);
		String pType = "3";
		// Checks the saved password for length 5 to 20 with no spaces; -1 means it contains a
		// space and -2 means a bad length, and either stops the sign-in with a toast.
		int veriResult = MyHttp.spaceVerification(password, new int[] { 5, 20 });
		if (veriResult != 0) // 用户名或密码最少长度为5 最大长度为20 不能有空格 ,-1 包含空格,
		{
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.IDS_Password);
			if (veriResult == -1) {
				errTip += getResources().getString(R.string.char_err);
			} else if (veriResult == -2) {
				errTip += getResources().getString(R.string.len_5_20);
			}
			Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
			GLog.I(TAG, "login()++++++++ errTip " + errTip);
			return;
		}
		// Each value is passed through MyHttp.encryption before it is put into the JSON body.
		account = MyHttp.encryption(account);
		password = MyHttp.encryption(password);
		pLanguage = MyHttp.encryption(pLanguage);
		pType = MyHttp.encryption(pType);
		flag = MyHttp.encryption(flag);
		String mPhoneId = mSettings.getString(EditorKey.PREF_DEVICE_ID, "");
		// The push token is the push ID prefix and the stored device id joined by "/".
		String token = (GlobalUtil.push_IDPrefix + "/" + mPhoneId);
		token = MyHttp.encryption(token);
		// JSON body with keys ue, up, token, ptype, plang and flag; it is final because the
		// anonymous callback below also posts it.
		final String postinfo = String.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"ptype\":\"%s\",\"plang\":\"%s\",\"flag\":\"%s\"}", account, password, token, pType, pLanguage, flag);
		GlobalUtil.isLoging = true;
		boolean firstInstall = false;
		if (firstInstall) {
			String canelpostinfo = String.format("{\"token\":\"%s\"}", token);
			MyHttp.MyHttpCallBack logoutCallBack = new MyHttp.MyHttpCallBack() {
				@Override
				public void onGetHttpResult(String result) {
					GLog.E(TAG, "result :::::::::::::::: " + result);
					if (result == null || result == "" || result.length() == 0) // 服务器不反应
					{
						MyProgressDialog.dismiss();
						String errTip = AcLoading.this.mContext.getResources().getString(R.string.IDS_Time_Out);
						Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
						return;
					}
					String[] pJSONDe = { "re" };
					String[] resolve = MyHttp.parseJSONDecryption(result, pJSONDe);
					String errTip = AcLoading.this.mContext.getResources().getString(R.string.login_fail);
					if (result == "" || result.length() == 0 || resolve == null) // 服务器超时
					{
						errTip = AcLoading.this.mContext.getResources().getString(R.string.IDS_Time_Out);
					} else if (resolve[0].equals("-1")) {
						errTip = AcLoading.this.mContext.getResources().getString(R.string.com_err);
					} else if (resolve[0].equals("1")) {
						MyHttp myHttp = new MyHttp(this, GlobalUtil.userURL, "/sign.php", postinfo);
						myHttp.startPost();
						mSettings.edit().putBoolean(EditorKey.FIRSTINSTALL, false).commit();
					} else if (resolve[0].equals("2")) {
						// 密码错误
						errTip = AcLoading.this.mContext.getResources().getString(R.string.login_fail) + ":" + AcLoading.this.mContext.getResources().getString(R.string.id_password_err);
					} else if (resolve[0].equals("3")) {
						// 用户名无效
						errTip = AcLoading.this.mContext.getResources().getString(R.string.id_password_err);
					}
				}
			};
			new MyHttp(logoutCallBack, GlobalUtil.userURL, "/cancel.php", canelpostinfo).startPost();
		} else {
			// Passing this activity as the callback sends the server reply to onGetHttpResult.
			MyProgressDialog.initMyProgressDialog(mContext, getResources().getString(R.string.wait), getResources().getString(R.string.loging), false, false, null, true);
			new MyHttp(this, GlobalUtil.userURL, "/sign.php", postinfo).startPost();
		}
		return;
	}

	/** 得到MyHttp提交后的异步返回 */
	@Override
	public void onGetHttpResult(String result) {
		// Handles the reply to the sign-in post; an empty reply counts as a timeout and sends the
		// user to the login screen.
		GLog.E(TAG, "onGetHttpResult result :::::::::::::::: " + result);
		if (result == null || result == "" || result.length() == 0) // 服务器不反应
		{
			MyProgressDialog.dismiss();
			String errTip = getResources().getString(R.string.IDS_Time_Out);
			Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(AcLoading.this, AcLogin.class);
			AcLoading.this.startActivity(intent);
			AcLoading.this.finish();
			return;
		}
		// Asks for the reply code and the two device lists, which arrive in resolve at indexes 0,
		// 1 and 2 in that order.
		String[] pJSONDe = { "re", "dlist", "clist" }; // 指定需要解析JSON的内容
		String[] resolve = MyHttp.parseJSONDecryption(result, pJSONDe);
		try {
			// Reply codes "1" and "5" are both success and go on to loadAccountInfo; "5" also sets
			// mRePushRegister.
			if (resolve != null && (resolve[0].equals("1") || resolve[0].equals("5"))) // 登录成功
			{
				if (resolve[0].equals("5")) {
					mRePushRegister = true;
					GlobalUtil.hasLogin = true;
					loadAccountInfo(resolve);
				} else {
					mRePushRegister = false;
					GlobalUtil.hasLogin = true;
					loadAccountInfo(resolve);
				}
			} else {
				MyProgressDialog.dismiss();
				String errTip = getResources().getString(R.string.login_fail);
				// Failure codes: -1 is a communication error, 2 a wrong password, 3 an invalid
				// user name; code 4 reissues the automatic sign-in and returns without showing a
				// dialog.
				if (resolve[0].equals("-1")) {
					errTip = getResources().getString(R.string.com_err);
				} else if (resolve[0].equals("2")) {
					// 密码错误
					errTip = getResources().getString(R.string.login_fail) + ":" + getResources().getString(R.string.id_password_err);
				} else if (resolve[0].equals("3")) {
					// 用户名无效
					errTip = getResources().getString(R.string.id_password_err);
				} else if (resolve[0].equals("4")) {
					login("3");
					return;
				}
				MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.sure));
				// After a wrong password during auto-login, the dialog is shown and the login
				// screen is opened as well.
				if (resolve[0].equals("2") && autoLogin) {
					Intent intent = new Intent(AcLoading.this, AcLogin.class);
					AcLoading.this.startActivity(intent);
					AcLoading.this.finish();
				}
				GlobalUtil.isLoging = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			GLog.I(TAG, "login() Exception++++++++" + e.getMessage());
			MyProgressDialog.dismiss();
			String errTip = getResources().getString(R.string.login_fail);
			MyDialog2.initMyDialogBy1Buttoon(AcLoading.this, "", errTip, false, getResources().getString(R.string.sure));
			GlobalUtil.isLoging = false;
		}
	}

	/**
	 * Rebuilds the device store from the list returned by the HttpUtils sign-in; each entry is
	 * looked up by name or created, then saved.
	 */
	private void NewloadAccountInfo(List<LoginDataEntity> loginDataList) {
		try {
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			// The store is cleared first, so devices missing from the new list do not survive this
			// sign-in.
			deviceMgr.removeAll(0);
			for (LoginDataEntity e : loginDataList) {
				String deviceId = e.getDevid();
				String deviceName = e.getdevname();
				String deviceUser = e.getUserid();
				// Entries from this interface carry no password, channel count or push state, so a
				// fixed default password, one channel and push state 0 are stored.
				String devicePassword = "admin";
				String deviceInfo;
				String shareIDList = "";
				EyeDeviceInfo device = deviceMgr.getDeviceInfo(deviceName);
				if (device == null) {
					device = deviceMgr.createDeviceInfo(deviceName);
				}
				String companyID = GlobalUtil.CompanyIdentity;
				int pushState = 0;
				device.set_devid(deviceId);
				GLog.I(TAG, "deviceName " + deviceName + " deviceId " + device.get_devid());
				device.setUser(deviceUser);
				device.setPassword(devicePassword);
				device.setCompanyID(companyID);
				// The device info string has the form "|id||" followed by the empty share list.
				deviceInfo = "|" + deviceId + "|" + "|" + shareIDList;
				int chanTotal = 1;
				device.setChanTotal((byte) chanTotal);
				device.setDeviceInfo(deviceInfo);
				device.setAlarmOpen(pushState);
				device.setCompanyID(companyID);
				deviceMgr.setCompanyIDMapFor(device.getUID(), device.getCompanyID());
				deviceMgr.saveStore(deviceName);
			}
		} catch (Exception e) {
		}
		SoftInfo.start();
		UpdataStatus.updataStatus(null, 1);
		Intent intent = new Intent(mContext, AcMain.class);
		// The account trimmed of surrounding spaces is passed to the main screen as its user
		// information.
		intent.putExtra("user_information", account.trim());
		startActivity(intent);
		GlobalUtil.isLoging = false;
		AcLoading.this.finish();
	}

	/** 载入用户信息 */
	private void loadAccountInfo(String[] resolve) {
		// Turns the dlist and clist strings from the sign-in reply into devices in
		// EyeDeviceManager, then opens the main screen; any exception shows the failure dialog
		// instead.
		try {
			String[] deviceArr = null;
			String[] infoArray = null;
			String deviceId, deviceName, deviceUser, devicePassword, deviceInfo;
			String shareIDList, remark;
			String dlistJson = null;
			String deviceChan;
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			deviceMgr.removeAll(0);
			dlistJson = resolve[1]; // DList
			// Records are separated by ";" and fields by "|"; the loop stops one short of the last
			// piece, so a record is read only when a ";" follows it.
			deviceArr = MyHttp.split(dlistJson, ";");
			if (deviceArr != null) {
				for (int i = 0; i < deviceArr.length - 1; i++) {
					infoArray = MyHttp.split(deviceArr[i], "|");
					// Field layout: 0 id, 1 UID or host:port, 2 name, 3 user, 4 password, 5
					// channel count, 6 push state, 12 company id, 14 remark; a record with fewer
					// than 16 fields throws and is handled by the outer catch.
					deviceId = infoArray[0];
					deviceName = infoArray[2];
					deviceUser = infoArray[3];
					devicePassword = infoArray[4];
					deviceChan = infoArray[5]; // 通道数量
					shareIDList = "";
					remark = infoArray[14];
					String s = infoArray[15];
					Log.i(TAG, "parse dlistJson  " + deviceName + "  " + deviceId);
					Log.i(TAG, "deviceArr[" + i + "] " + deviceArr[i] + " remark " + remark);
					int pushState = 0;
					try {
						// A push state that is not a number is logged and left at 0.
						pushState = Integer.parseInt(infoArray[6]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String companyID = infoArray[12];
					EyeDeviceInfo device = deviceMgr.getDeviceInfo(deviceName);
					if (device == null) {
						device = deviceMgr.createDeviceInfo(deviceName);
					}

					boolean is_ts = false;
					if (null != infoArray[1])
					{
						// Field 1 is read in one of three forms: a UID carrying the ".ts.cn"
						// suffix, which is cut at GlobalUtil.TS_ID_TAG and marked; a "host:port"
						// pair; or a plain UID.
						if (infoArray[1].contains(".ts.cn"))// 将后缀去掉
						{
							int pos = infoArray[1].indexOf(GlobalUtil.TS_ID_TAG);
							device.setUID(infoArray[1].substring(0, pos));
							Log.i(TAG, "sss UID " + infoArray[1].substring(0, pos));
							is_ts = true;
						} else if (infoArray[1].contains(":")) {
							String[] hp = infoArray[1].split(":");
							device.setHost(hp[0]);
							try {
								// A port that is not a number is logged and the port is not set,
								// while the host is still kept.
								int port = Integer.parseInt(hp[1]);
								device.setPort(port);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							device.setUID(infoArray[1]);
						}
					}
					device.setUser(deviceUser);
					device.setPassword(devicePassword);
					device.setCompanyID(companyID);
					deviceInfo = "|" + deviceId + "|" + "|" + shareIDList;
					int chanTotal = 1;
					try {
						// A channel count that is not a number falls back to 1; the value is
						// stored as a byte.
						chanTotal = Integer.parseInt(deviceChan);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A non-empty remark is appended as "|+remark+", with a "+" put before its tag
					// word when it is missing, for example "|id||" becomes "|id|||+remark+".
					if (remark != null && !remark.trim().equals("")) {
						if (!remark.contains("+Tutk")) // 是否有此标签
						{
							remark = remark.replace("Tutk", "+Tutk");
						}
						deviceInfo += "|+" + remark + "+"; // 标签
					}
					// Devices whose UID had the suffix removed get the TS tag appended in the same
					// "|+...+" form.
					if (is_ts) // 加标签
					{
						deviceInfo += "|+" + GlobalUtil.TS_ID_TAG + "+";
					}
					device.setChanTotal((byte) chanTotal);
					device.setDeviceInfo(deviceInfo);
					device.setAlarmOpen(pushState);
					device.setCompanyID(companyID);
					// The UID-to-company mapping is updated after the UID may have changed above,
					// so it uses the final UID.
					deviceMgr.setCompanyIDMapFor(device.getUID(), device.getCompanyID());
					Log.i(TAG, " name " + device.getDeviceName() + " UID " + device.getUID() + " pushState " + device.getAlarmOpen() + " chanTotal " + chanTotal);
					deviceMgr.saveStore(deviceName);
				}
			}
			String clistJson = resolve[2]; // ClstList
			deviceArr = MyHttp.split(clistJson, ";");
			if (deviceArr != null) {
				// Each clist record is stored under the name "N<C>name", where N counts up from 1
				// until a free slot or a slot holding the same UID turns up; for example, if
				// "1<C>cam" holds a different UID, "2<C>cam" is tried next.
				for (int i = 0; i < deviceArr.length - 1; i++) {
					infoArray = MyHttp.split(deviceArr[i], "|");
					deviceId = infoArray[0];
					deviceName = infoArray[2];
					deviceUser = infoArray[3];
					devicePassword = infoArray[4];
					deviceChan = infoArray[5]; // 通道数量
					EyeDeviceInfo device;
					int index = 0;
					Log.d(TAG, "parse clistJson" + deviceName + deviceId);
					while (true) {
						index++;
						String testName = String.format("%d<C>", index) + deviceName;
						device = deviceMgr.getDeviceInfo(testName);
						if (device == null) {
							device = deviceMgr.createDeviceInfo(testName);
							deviceName = testName;
							break;
						}
						if (infoArray[1].equals(device.getUID())) {
							deviceName = testName;
							break;
						}
					}
					device.setUID(infoArray[1]);
					device.setUser(deviceUser);
					device.setPassword(devicePassword);
					// These devices get only "|id||" as device info, with no remark or tag, and
					// their push state and company id are left unchanged.
					deviceInfo = "|" + deviceId + "|" + "|";
					int chanTotal = 1;
					try {
						chanTotal = Integer.parseInt(deviceChan);
					} catch (Exception e) {
						e.printStackTrace();
					}
					device.setChanTotal((byte) chanTotal);
					device.setDeviceInfo(deviceInfo);
					deviceMgr.saveStore(deviceName);
				}
			}
			// Both lists are loaded before these calls run and the main screen opens with the
			// saved account as its user information.
			SoftInfo.start();
			UpdataStatus.updataStatus(null, 1);
			MyProgressDialog.dismiss();
			new AppConfig();

			Log.i(TAG, "loadAccountInfo() ==> userID=" + mSettings.getString(EditorKey.LOGINACCOUNT, ""));

			Intent intent = new Intent(mContext, AcMain.class);
			String user_information = mSettings.getString(EditorKey.LOGINACCOUNT, "");
			intent.putExtra("user_information", user_information);
			startActivity(intent);
			GlobalUtil.isLoging = false;
			AcLoading.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			MyProgressDialog.dismiss();
			String errTip = getResources().getString(R.string.login_fail);
			MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.sure));
			GlobalUtil.isLoging = false;
		}
	}

	// 转码功能
	public static String getURLDecoderString(String str) // 转码，包括传输的转码 。
	{
		// Decodes percent escapes and "+" with the GBK charset, so "a+b%20c" becomes "a b c"; null
		// input gives "", and an unsupported charset also returns "".
		String result = "";
		if (null == str) {
			return "";
		}
		try {
			result = URLDecoder.decode(str, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
