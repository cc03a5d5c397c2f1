/*
 * Shows the user's saved cameras as a list or grid, picking the layout and adapter from the theme
 * and the app name. Device records come from the EyeDeviceManager singleton, and initList turns
 * them into parallel name, channel and status arrays that the slide and click callbacks index by
 * list position. Status is kept fresh by a self-reposting task on H, by GlnkClient status
 * callbacks and by a LAN search that marks private-address devices found or missing. Deletion runs
 * a blocking server request on a worker thread; volatile flags carry the result back, and the UI
 * is redrawn through addDeviceHandel. In scene-enabled builds a grid of scenes opens a GlnkChannel
 * to each scene's devices and sends their switch states, with mHandler driving the connect, reply,
 * heartbeat and timeout steps.
 */
package com.quarevex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcAddDevSeven;
import com.activity.AcAddDevSix;
import com.activity.AcScene;
import com.activity.AcShake;
import com.activity.ConfigDeviceActivity;
import com.activity.SydeFenAdd;
import com.activity.MakeQCodeActivity;
import com.adapter.MyFacility1Adapter;
import com.adapter.MyFacility3Adapter;
import com.adapter.MyFacility4Adapter;
import com.adapter.MyFacilityAnnicamAdapter;
import com.adapter.SceneAdapter;
import com.adapter.SlidingLeftItemAdapter;
import com.android.volley.VolleyError;
import com.bean.AppBean;
import com.bean.SceneExtDev;
import com.entity.NormalMsgEntity;
import com.entity.QueryDeviceInfoEntity;
import com.entity.SceneItem;
import com.entity.clDeviceInnerInfo;
import com.dorberio.adapter.PathInfo;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.LTPushSevices;
import com.sydefen.comm.MyHttp;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import com.obvaLia.NewPushService;
import com.obvaLia.PushReceiver;
import com.ui.pack.Custom_Ok_Dialog;
import com.ui.pack.MyDialog2;
import com.util.AddDeviceDialog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.MyProgressDialog;
import common.util.NetUtils;
import com.util.SceneDal;
import com.util.SharedPreferencesUtils;
import com.util.SharedUtils;
import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.setting.EditorKey;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;
import glnk.io.OnDeviceStatusChangedListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance acts as click handler, as device-status listener registered with GlnkClient in
 * onCreateView, and as LAN-search listener passed to LanSearchIndep, so all three kinds of
 * callback reach these fields.
 */
public class FgMyDev extends Fragment implements View.OnClickListener, OnDeviceStatusChangedListener, OnLanSearchListener {

	private static final String TAG = "FgMyDev";
	/**
	 * Set elsewhere when playback is opened from the list; onResume clears it 3 seconds later and
	 * reloads the snapshot file list.
	 */
	public static boolean isClickToVideoPlay = false;
	private View view;
	/**
	 * Name of the preferences file opened in onCreateView; deleteDevice reads the login account
	 * from it.
	 */
	public static String shareFile = "sharefile";
	private ListView facility_list;
	private ImageView imagFirst;
	private LinearLayout topfreshen;
	private LinearLayout LinearLayout1;
	private LinearLayout bottomfreshen;
	private RelativeLayout sceneCustomLL;
	/** 场景模式栏布局 */
	private LinearLayout sceneMode;
	/** 场景GridView布局 */
	private GridView sceneGridView;// 场景GridView布局
	private SceneAdapter sceneAdapter;

	private GridView gv_devicelist;// 正方形添加设备列表
	private LinearLayout scene_grid_lly;
	private ImageView title_left_image;
	private ImageView title_dev_add;
	private ImageView title_list;
	private Context sceneContext; // 场景数据Context
	Button homeBackButton;
	private LinearLayout title_devTitle;
	private TextView title_center_dev;
	/**
	 * Filled by showScene from SceneDal (at most 10 rows); grid positions index straight into it,
	 * so it must be reloaded whenever the grid is rebuilt.
	 */
	private List<SceneItem> sceneList = null;// 场景List
	private List<HashMap<String, Object>> sceneData = null;
	private List<SceneExtDev> sceneExtDevList = null;
	/**
	 * Rows of the scene that share one device UID, rebuilt per UID in connectDev and read by
	 * sendSceneReq when the channel authorises.
	 */
	private List<SceneExtDev> sceneExtDevListSameUID = null;
	private List<HashMap<String, Object>> sceneExtDevData = null;
	/**
	 * Parallel to sceneExtDevList: entry i is the UID of row i, built together in getSceneExtDev.
	 */
	List<String> listSecneDevUID = null;
	List<String> listSecneDevUIDnoRepeat = null;
	/**
	 * Id of the scene last tapped; 4 is treated as the automatic scene by connectDev, sendSceneReq
	 * and the reply handler.
	 */
	int autoSceneId;// 点击场景列表的那个场景自动
	private int isCheckedID;// 当前选中的场景的ID

	public Context mContext;
	private Activity con;
	private PopupWindow window_add;
	private Window dialogWindow;
	private Dialog dialog;
	public SharedPreferences settings;
	/**
	 * Guards the server query in setListData so it runs only on the first call for this fragment
	 * instance.
	 */
	private boolean isFisrt = true;
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/**
	 * Which layout the list toggle switches to next: page(1) sets it to 2 and page(2) sets it to
	 * 1.
	 */
	private int count = 1;
	/**
	 * Id of the last page shown, used to redraw the same layout after a delete; 0 means no page
	 * has been set.
	 */
	private int count0 = 0;
	private SharedUtils sharedUtils;
	private static final int QUERY_SUCCESS = 1001;
	private static final int QUERY_END = 1002;

	/**
	 * Count of device queries still waiting for a reply; the query callbacks decrement it and send
	 * QUERY_END at zero.
	 */
	private int size = 0;
	private static final int QUERY_P2PSERVICE_REQ = 1003;
	private static final String UPDATE_URL = "http://update.example/appInfo/getinfo.aspx?name=Camviews";
	/**
	 * 更新版本的状态码
	 */
	protected static final int UPDATE_VERSION = 1;
	// 父项中文字的ID
	private static final String G_TEXT = "g_text";
	// 子项中的文字
	private static final String C_TEXT1 = "c_text1";
	private static final String G_CHANNEL = "g_channel";
	/**
	 * Fetched once from the manager when null and handed to every adapter, so adapters and
	 * handlers share this one list object.
	 */
	private LinkedList<EyeDeviceInfo> devices;
	private EyeDeviceManager deviceMgr;
	private int comefrom = 0;
	private EyeDeviceManager mDeviceMgr = null;
	String current = null;
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * Static so adapters can read the latest snapshot or video file list set by freshChangeFile.
	 */
	public static File mFiles[];
	/**
	 * false selects snapshot files, true video files, in freshChangeFile.
	 */
	protected boolean ImageOrVideo = false;
	protected boolean ListOrGrid = true;
	private PathInfo imagesPath = new PathInfo(null, -1);
	private PathInfo videoPath = new PathInfo(null, -1);
	private BaseAdapter adapter = null;
	/**
	 * Indexed in step with mFiles: slot i holds the thumbnail for file i.
	 */
	private Bitmap mBitmapArr[];
	/**
	 * Posted to H as a Runnable rather than run by a Timer, so it executes on the main thread.
	 */
	public TimerTask task = null;
	public Handler H = new Handler();
	SharedPreferences firstTime;
	int firsttimecount;
	SharedPreferences getFirstLegalDate;
	SharedPreferences firstSceneTime;
	int firstSceneTimeCount;
	String getFirstLegalDateCount = "";
	int spaceDays = 0;
	/**
	 * Private-range hosts of devices that have no UID, collected by checkMyListExistIP.
	 */
	Set<String> myListExistIPs = new HashSet<String>();
	/**
	 * Subset of myListExistIPs that the LAN search reported, used to mark those devices online.
	 */
	Set<String> myListExistIPsSetStatus = new HashSet<String>();
	Set<String> myListExistIPsSetStatusOffLine = new HashSet<String>();
	private LanSearchIndep mLanSearcherOnCreate;
	/**
	 * Search duration in milliseconds handed to LanSearchIndep.start.
	 */
	private int mLanSearchOnCreateTime = 4000;
	private static LTPushSevices InstancePushSet;
	private static EyeDeviceManager deviceMgrpush = null;

	private SlidingMenu sm;

	private String[] name;
	int[] chan;
	int channel;
	int[] status;

	SharedPreferences firstDeletFile;
	int firstDeletFileCount;
	private String legalDate = "2017-10-28";
	private IntentFilter mIntentFilter = null;
	private PushReceiver pushReceiver = null;

	private static String pushInfo = null;
	private static List<String> existPushs = new ArrayList<String>();
	private static Timer pushQueryTimer = null;
	private static TimerTask pushQueryTimerTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registering the stored GIDs before setting the listener ensures status callbacks can
		// arrive for every saved device.
		addGidToGlnkClient(); // 设定设备id
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this); // 设定设备状态监听器

		// The inflated view is kept, so a second onCreateView on the same instance reuses it
		// instead of inflating again; the layout depends on theme 2 or the app name.
		if (view == null) {
			if (GlobalUtil.theme == 2) {
				view = inflater.inflate(R.layout.device_manager, container,
						false);
			} else {
				if (getString(R.string.app_name).equals("AnniCam")
						|| getString(R.string.app_name).equals("iSMS 6.0")) {
					view = inflater.inflate(R.layout.device_manager_annicam,
							container, false);
				} else {
					view = inflater.inflate(R.layout.device_manager_old,
							container, false);
				}
			}
		}
		con = getActivity();
		// mContext must be set before setListData, which builds its progress dialog from it.
		mContext = view.getContext();
		sceneContext = con.getBaseContext();
		sharedUtils = SharedUtils.getInstance(con);
		settings = con.getSharedPreferences(shareFile, Context.MODE_APPEND);

		// setListData fills devices before findViews, whose page() call hands that list to the
		// adapter.
		setListData();
		findViews();

		// Scene mode applies to one app name only and only after login.
		if (getString(R.string.app_name).equals("AnniCam")&&GlobalUtil.hasLogin) {
			firstSceneTime = getActivity().getSharedPreferences(
					"firstSceneTimeCount", Context.MODE_PRIVATE);
			firstSceneTimeCount = firstSceneTime.getInt("firstSceneTimeCount",
					0);
			// On the first visit four scenes are seeded, the last one checked (isChecked 1), then
			// the counter is bumped so seeding never repeats.
			if (firstSceneTimeCount == 0) {

				setSceneData(getString(R.string.scene_mode_not_disturb), 0);
				setSceneData(getString(R.string.scene_mode_athome), 0);
				setSceneData(getString(R.string.scene_mode_leavehome), 0);
				setSceneData(getString(R.string.view_setting_auto), 1);

				SharedPreferences.Editor editor = firstSceneTime.edit();
				editor.putInt("firstSceneTimeCount", ++firstSceneTimeCount);
				editor.commit();
			}
			// 是否显示场景模式
			if (SoftSettingDB.getParam_System()[5] == true) {
				sceneMode.setVisibility(View.VISIBLE);
				showScene();
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Registered once per instance with mContext; onDestroy unregisters it through the same
		// context.
		if (pushReceiver == null) {
			mIntentFilter = new IntentFilter("com.sydefen.service.GPushServices");
			pushReceiver = new PushReceiver();
			mContext.registerReceiver(pushReceiver, mIntentFilter);
		}

		// A new task replaces the old one and starts the refresh loop after 5 seconds; MyTimerTask
		// then reposts itself every 15 seconds until callbacks are removed.
		task = new MyTimerTask();
		H.removeCallbacks(task);
		H.postDelayed(task, 5000);

		NewPushService.start(mContext);

		// 定制版使用期限检查
		if (getString(R.string.app_name).equals("CamViews")
				|| getString(R.string.app_name).equals("AnniCam")
				|| getString(R.string.app_name).equals("CamViewsPro")) {

		} else {
			// Other builds record the first-run date once and compare it with today on each
			// creation of the view.
			getFirstLegalDate = getActivity().getSharedPreferences(
					"getFirstLegalDateCount48", Context.MODE_PRIVATE);
			getFirstLegalDateCount = getFirstLegalDate.getString(
					"getFirstLegalDateCount48", "");
			// Nothing stored yet: today's date is saved in yyyy-MM-dd form for later runs.
			if ("".equals(getFirstLegalDateCount)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dt = new Date(System.currentTimeMillis());
				String date1 = sdf.format(dt);

				SharedPreferences.Editor editor = getFirstLegalDate.edit();
				editor.putString("getFirstLegalDateCount48", date1);
				editor.commit();
			}
			Log.i(TAG, "第一次运行日期  = " + getFirstLegalDateCount);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = new Date(System.currentTimeMillis());
			String date2 = sdf.format(dt);
			// With a stored day 0 and today being day 280 the difference is 280, which exceeds 279
			// and shows the update dialog; at day 279 nothing is shown. A parse failure is only
			// logged.
			try {
				int diffDate = getDateSpace(getFirstLegalDateCount, date2);
				if (Integer.valueOf(diffDate) > 279) {
					updateAppDialog();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 这几个App需要动态获取权限
		if (getString(R.string.app_name).equals("Greatek HD+ PRO")
				|| getString(R.string.app_name).equals("PPA CAM PRO")
				|| getString(R.string.app_name).equals("VIGIA ONLINE")
				|| getString(R.string.app_name).equals("DINEC HD")) {
			// Runtime permission prompts exist only from API 23, so older devices skip the
			// request.
			if (Build.VERSION.SDK_INT >= 23) {
				RequestPremissions();
			}
		}
		return view;
	}
	
	// 返回两个日期（yyyy-MM-dd）相差的天数
		public int getDateSpace(String date1, String date2) throws ParseException {
			// 定义日期格式
			DateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Parses both yyyy-MM-dd strings, moves both to midnight, and divides the difference
			// in whole seconds by 3600 and 24. Example: two dates three days apart give 259200
			// seconds, which is 3 days. If date1 is later the result is negative; a malformed date
			// throws ParseException to the caller.
			Calendar calst = Calendar.getInstance();
			Calendar caled = Calendar.getInstance();
			calst.setTime(myFormat.parse(date1));
			caled.setTime(myFormat.parse(date2));
			// 设置时间为0时
			calst.set(Calendar.HOUR_OF_DAY, 0);
			calst.set(Calendar.MINUTE, 0);
			calst.set(Calendar.SECOND, 0);
			caled.set(Calendar.HOUR_OF_DAY, 0);
			caled.set(Calendar.MINUTE, 0);
			caled.set(Calendar.SECOND, 0);

			// 得到要获取的日期差数
			int days = ((int) (caled.getTime().getTime() / 1000) - (int) (calst.getTime()
					.getTime() / 1000)) / 3600 / 24;
			Log.i(TAG,"该版本第一次运行日期与现在系统日期差  = "  + days);
			return days;

		}

	// 获取网络时间并与参考日期比较
	private void getNetTime() {
		// Connects to a fixed public web address and uses the server's Date header as network
		// time, so it must run off the main thread. The yyyy-MM-dd strings compare correctly with
		// compareTo because the fields are zero-padded, so a later date sorts after legalDate. The
		// dialog is posted to the UI thread; any network error is only logged.
		legalDate = getResources().getString(R.string.legalDate);
		try {
			URL url = new URL("http://www.baidu.com");
			URLConnection uc = url.openConnection();
			uc.connect();
			long ld = uc.getDate();
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(ld);
			final String date = formatter.format(calendar.getTime());
			con.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "getNetTime() ==> date = " + date);
					int result = date.compareTo(legalDate);
					if (result == 0) {
						Log.i(TAG, "devMac等于参考日期  " + legalDate);
					} else if (result > 0) {
						Log.i(TAG, "devMac大于参考日期  " + legalDate);
						updateAppDialog();
					} else {
						Log.i(TAG, "devMac小于参考日期  " + legalDate);
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "getNetTime() ==> return true");
	}
	
	private void updateAppDialog() {
		// A non-cancelable notice whose only button just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(con,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.preview_illegal_title);
		builder.setMessage(R.string.update_tip);
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}


	/**
	 * 动态获取读写、录音、定位、相机权限
	 */
	public void RequestPremissions() {
		// Asks for the whole permission set when any one of five runtime permissions is missing;
		// request code 1 comes back to onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.CAMERA,
					Manifest.permission.CHANGE_WIFI_STATE,
					Manifest.permission.WRITE_SECURE_SETTINGS,
					Manifest.permission.RECEIVE_BOOT_COMPLETED,
					Manifest.permission.WRITE_SETTINGS,
					"com.android.launcher.permission.INSTALL_SHORTCUT",
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.BROADCAST_STICKY,
					Manifest.permission.INTERNET },
					1);
		}
	}

	/**
	 * 动态申请权限回调
	 * 
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Whatever requestCode arrives, the same five permissions are checked again and the full
		// set is asked for once more while any is still denied.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.CAMERA,
					Manifest.permission.CHANGE_WIFI_STATE,
					Manifest.permission.WRITE_SECURE_SETTINGS,
					Manifest.permission.RECEIVE_BOOT_COMPLETED,
					Manifest.permission.WRITE_SETTINGS,
					"com.android.launcher.permission.INSTALL_SHORTCUT",
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.BROADCAST_STICKY,
					Manifest.permission.INTERNET },
					1);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void updateApp(final String androidPath) {
		// Full-screen dialog with "later" and "now" buttons; "now" opens androidPath in a browser.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_app_version, null);
		dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
		TextView tv = (TextView) view.findViewById(R.id.hint_tv);
		TextView img_quit = (TextView) view.findViewById(R.id.img_quit);
		img_quit.setText(R.string.update_it_later);
		TextView img_order = (TextView) view.findViewById(R.id.img_order);
		img_order.setText(R.string.update_it_now);
		tv.setText(R.string.new_version_to_update);
		img_quit.setOnClickListener(new View.OnClickListener() {
			// 稍后更新
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		img_order.setOnClickListener(new View.OnClickListener() {
			// 立即更新
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(androidPath);
				intent.setData(content_url);
				// The URL is opened in the stock browser component by explicit class name, or by
				// any viewer where that component is absent.
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				// No activity matches the explicit component, so the component is cleared and
				// startActivity resolves the plain VIEW intent instead.
				if (intent.resolveActivity(v.getContext().getPackageManager()) == null) {
					intent.setComponent(null);
				}
				startActivity(intent);
			}
		});
		dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	public InputStream getStringStream(String result) {
		// Returns null for null or blank text, otherwise a stream over the bytes in the platform
		// default charset.
		if (result != null && !result.trim().equals("")) {
			try {
				return new ByteArrayInputStream(result.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onChanged(String gid, int status) {
		// Ignored when gid is null. The store is loaded on demand, the matching device gets the
		// new status, and the refresh task is reposted at once so the list redraws now instead of
		// at the next 15-second tick.
		if (gid != null) {
			EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
			if (!deviceManager.isLoaded())
				deviceManager.loadStoreAll();

			EyeDeviceInfo device = deviceManager.findDeviceByUID(gid);
			if (device != null) {
				device.setStatus(status);
			}
			H.removeCallbacks(task);
			H.post(task);
		}
	}

	/**
	 * Static because it touches only the singletons: every stored device with a non-empty UID is
	 * added to GlnkClient, except those whose device info contains the marker checked here.
	 */
	private static void addGidToGlnkClient() {
		EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
		if (!deviceManager.isLoaded())
			deviceManager.loadStoreAll();

		LinkedList<EyeDeviceInfo> devices = deviceManager.findAllAtList();
		int n = devices.size();
		for (int i = 0; i < n; ++i) {
			String gid = devices.get(i).getUID();
			if (gid != null && !gid.isEmpty() && !devices.get(i).getDeviceInfo().contains("+Tutk"))
				GlnkClient.getInstance().addGID(gid);
		}
	}

	private void setListData() {
		deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded())
			deviceMgr.loadStoreAll();
		// Devices are read only while the field is null; later calls keep the same list object,
		// which the manager updates in place.
		if (devices == null) {
			devices = deviceMgr.findAllAtList();
		}
		// Only platform builds query the server, and only the first time; each device with a devid
		// gets its own query thread.
		if (GlobalUtil.PlatformFlag == true && isFisrt == true) {
			isFisrt = false;
			// size is the number of devices queried (those with a devid) and is counted down by
			// each query callback.
			// QUERY_END is sent when it reaches 0.
			size = devices.size();
			for (int i = 0; i < devices.size(); i++) {
				EyeDeviceInfo cobj = devices.get(i);
				if ((cobj.get_devid() != null) && (!cobj.get_devid().equalsIgnoreCase(""))) {
					Log.i(TAG, " cobj " + cobj.get_devid());
					clUpdateDataThread m = new clUpdateDataThread(cobj.get_devid());
					m.start();
				} else {
					size--;
				}
			}
			// The wait dialog appears only if at least one query was started, and is dismissed
			// after 3 seconds or by QUERY_END, whichever comes first.
			if (size > 0) {
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(mContext, mContext.getResources().getString(R.string.wait),
						mContext.getResources().getString(R.string.remote_video_initUI), false, true, null, true);
				MyProgressDialog.show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MyProgressDialog.dismiss();
					}
				}, 3000);
			}
		}
	}

	private void freshChangeFile(PathInfo pathInfo) {
		// Replaces the static mFiles with the video or snapshot listing of pathInfo according to
		// ImageOrVideo.
		mFiles = ImageOrVideo ? pathInfo.getFiles(PathInfo.PathInfoStyle.video, true) : pathInfo
				.getFiles(PathInfo.PathInfoStyle.snapshot, true);
		if (mFiles == null) {
		}
	}

	public void clean() {
		// Recycles each live thumbnail and clears its slot so the next updataBitmap starts from an
		// empty array, then asks for garbage collection.
		if (mBitmapArr != null) {
			int len = mBitmapArr.length;
			for (int i = 0; i < len; i++) {
				if (mBitmapArr[i] != null) {
					if (!mBitmapArr[i].isRecycled()) {
						mBitmapArr[i].recycle();
					}
					mBitmapArr[i] = null;
				}
			}
		}
		System.gc();
	}

	public void updataBitmap() {
		clean();
		// Decoding runs on a worker thread. Pictures are decoded with inSampleSize 10, so a
		// 1920x1080 image becomes about 192x108; other files get a MINI_KIND video thumbnail.
		Thread tUpdataBitmap = new Thread("Updata Bitmap") {
			public void run() {
				int size = mBitmapArr.length;
				for (int i = 0; i < size; i++) {
					// Slot i is paired with mFiles[i], so mFiles must hold at least as many
					// entries as the bitmap array.
					File file = mFiles[i];
					boolean isPic = FileManager.isPicture(file);
					if (isPic) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						opts.inSampleSize = 10;
						mBitmapArr[i] = BitmapFactory.decodeFile(file.getPath(), opts);
						Log.i(TAG, "updataBitmap() ==> Path="+file.getPath()+" opts=" + opts);
					} else {
						mBitmapArr[i] = getVideoThumbnail(file.getPath(), 64, 48, Thumbnails.MINI_KIND);
					}
				}
			}
		};
		tUpdataBitmap.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the refresh loop while the page is hidden; onStart and onResume restart it.
		H.removeCallbacks(task);
	}

	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		// Returns null when thumbnail creation throws, so callers must allow null slots.
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		} catch (Exception e) {
		}
		return bitmap;
	}

	private void findViews() {
		topfreshen = (LinearLayout) view.findViewById(R.id.topfreshen);
		LinearLayout1 = (LinearLayout) view.findViewById(R.id.LinearLayout1);
		bottomfreshen = (LinearLayout) view.findViewById(R.id.bottomfreshen);
		scene_grid_lly = (LinearLayout) view.findViewById(R.id.scene_grid_lly);
		title_left_image = (ImageView) view.findViewById(R.id.title_left_image);
		title_dev_add = (ImageView) view.findViewById(R.id.title_dev_add);
		title_list = (ImageView) view.findViewById(R.id.title_list);
		title_devTitle = (LinearLayout) view.findViewById(R.id.title_devTitle);
		title_center_dev = (TextView) view.findViewById(R.id.title_center_dev);
		// Builds other than the two grid app names use the ListView; those two use the GridView
		// and hide the layout toggle, so only one of the two list fields is set.
		if (!getString(R.string.app_name).equals("AnniCam")&&!getString(R.string.app_name).equals("iSMS 6.0")) {
			facility_list = (ListView) view.findViewById(R.id.facility_list);
		} else {
			title_left_image.setBackgroundResource(R.drawable.title_menu_btn_annicam);
			title_dev_add.setBackgroundResource(R.drawable.title_btn_add_annicam);
			title_center_dev.setTextColor(getResources().getColor(R.color.black));
			title_devTitle.setBackgroundResource(R.color.title_gray);
			gv_devicelist = (GridView) view.findViewById(R.id.gv_devicelist);
			title_list.setVisibility(View.GONE);
		}
		sceneMode = (LinearLayout) view.findViewById(R.id.sceneMode);
		sceneGridView = (GridView) view.findViewById(R.id.scene_grid);
		sceneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the do-not-disturb scene and asks for confirmation first; tapping
				// scene id 4 while it is already checked only shows a toast.
				if (position == 0) {
					dialog(); // 勿扰模式弹框
				} else if (sceneList.get(position).getSceneId() == 4
						&& sceneList.get(position).getIsChecked() == 1) {
					Toast.makeText(getActivity(), getText(R.string.scene_auto_already).toString(),
							Toast.LENGTH_SHORT).show();
				} else {

					connectDev(position); // 连接设备

				}
			}
		});
		sceneCustomLL = (RelativeLayout) view.findViewById(R.id.sceneCustomLL);
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			title_left_image.setBackgroundResource(R.drawable.title_menu_btn_hifocus);
			title_dev_add.setBackgroundResource(R.drawable.title_btn_add_hifocus);
			LinearLayout1.setBackgroundResource(R.color.bc_hifocusgray);
		}
		imagFirst = (ImageView) view.findViewById(R.id.image_first);
		// The tag is language-country, e.g. "pt-BR", and picks the localised first-run guide
		// image.
		if(getLocaleLanguage().equals("zh-CN")){
			imagFirst.setImageResource(R.drawable.first_mydev);
			}else if(getLocaleLanguage().equals("pt-BR")){
				imagFirst.setImageResource(R.drawable.first_mydev_br);
			}else{
				imagFirst.setImageResource(R.drawable.first_mydev_en);
			}
		imagFirst.setOnClickListener(this);
		// The guide image stays visible while the counter is 0; tapping it in onClick hides it and
		// stores 1.
		firstTime = getActivity().getSharedPreferences("firsttimecount", Context.MODE_PRIVATE);
		firsttimecount = firstTime.getInt("firsttimecount", 0);
		// For one app name the snapshot folder is removed once; the counter becomes nonzero only
		// when deleteDirectory succeeds, so a failed attempt is retried next time.
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			firstDeletFile = getActivity().getSharedPreferences("firstDeletFile", Context.MODE_PRIVATE);
			firstDeletFileCount = firstDeletFile.getInt("firstDeletFile", 0);
			if (firstDeletFileCount == 0) {
				deleteDirectory("/sdcard/"+getString(R.string.app_name)+"/SnapShot");
			}
		}
		if (firsttimecount == 0) {
			imagFirst.setVisibility(View.VISIBLE);
		}

		title_left_image.setOnClickListener(this);
		title_dev_add.setOnClickListener(this);
		title_list.setOnClickListener(this);
		sceneCustomLL.setOnClickListener(this);
		title_list.setBackgroundResource(R.drawable.home_icon_list3); // 页面名
		// Theme 2 uses layout 3, the two grid app names use layout 4, and others restore the saved
		// adapterID (1) or default to layout 2.
		if (GlobalUtil.theme == 2) {
			page(3); // 正方形显示
		} else {
			if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
				page(4); // 正方形显示
			} else {
				if (SharedPreferencesUtils.getInt(mContext, "adapterID", 0) == 1) {
					page(1);
				} else {
					page(2); // 圆形显示
				}
			}
		}
		
		if (! getString(R.string.app_name).equals("AnniCam")&& ! getString(R.string.app_name).equals("iSMS 6.0")) {
			// Pull-to-refresh: current_location holds the previous scroll state, so the very first
			// callback only records it. When scrolling settles at the top or bottom and frequenc
			// is still -1, the matching bar is shown and message 2 or 1 hides it 500 ms later
			// after redrawing; frequenc then blocks further refreshes until onResume resets it.
			facility_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (current_location != -1) {
						if (facility_list.getLastVisiblePosition() == facility_list.getCount() - 1
								|| facility_list.getFirstVisiblePosition() == 0) {

							switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
								if (facility_list.getFirstVisiblePosition() == 0) {
									if (frequenc == -1) {
										topfreshen.setVisibility(View.VISIBLE);
										addDeviceHandel.sendEmptyMessageDelayed(2, 500);
										frequenc = 1;
										return;
									}
								} else if (facility_list.getLastVisiblePosition() == facility_list.getCount() - 1) {
									if (frequenc == -1) {
										bottomfreshen.setVisibility(View.VISIBLE);
										addDeviceHandel.sendEmptyMessageDelayed(1, 500);
										frequenc = 1;
										return;
									}
								}
								break;
							default:
								break;
							}
						}
					}
					current_location = scrollState;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

		}

	}

	private void startConnect(String uid, String user, String pwd) {
		Log.i(TAG, "startConnect ==>");
		// The data source and channel are created once and reused; stop() nulls the channel so the
		// next call builds a fresh one.
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
			Log.i(TAG, "startConnect ==> SettingDataSource ");
		}

		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
			Log.i(TAG, "startConnect ==> GlnkChannel ");
		}

		// Replaces the target device on the shared channel before start(); authorisation and
		// replies arrive through MyGlnkSettingDataSource and are handled in mHandler.
		SettingChannel.setMetaData(uid, user, pwd, 1, 3, 0);
		Log.i(TAG, "startConnect ==> uid=" + uid+" user="+user);
		SettingChannel.setModeChangeable(true);

		// 开始连接设备
		SettingChannel.start();
		Log.i(TAG, "startConnect ==> SettingChannel.start()");
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView != null) {
			// Height is the sum of every item's measured height plus one divider between each
			// pair. Example: 3 items of 100 px with a 10 px divider give 300 + 20 = 320 px.
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null) {
				int totalHeight = 0;
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0); // 计算子项的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				listView.setLayoutParams(params);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The list toggle alternates layouts through count; any view without its own case only
		// redraws the adapter.
		switch (v.getId()) {
		case R.id.title_left_image:
			// The menu button does nothing until the host hands over a menu via setSm.
			if (sm != null) {
				sm.showMenu();
			}
			break;
		case R.id.title_dev_add:
			// 正方形添加
			if (GlobalUtil.theme == 2) {
				startActivity(new Intent(getActivity(), AcAddDevSeven.class));
			} else {
				startActivity(new Intent(getActivity(), AcAddDevSix.class));
			}
			break;
		case R.id.title_list:
			if (count == 1) {
				page(1);
			} else if (count == 2) {
				page(2);
			}
			break;

		case R.id.sceneCustomLL:
			// 显示场景自定义界面
			Intent intent = new Intent(con, AcScene.class);
			startActivity(intent);
			break;

		case R.id.image_first:
			imagFirst.setVisibility(View.GONE);
			SharedPreferences.Editor editor = firstTime.edit();
			editor.putInt("firsttimecount", ++firsttimecount);
			editor.commit();
			break;
		default:
			adapter.notifyDataSetChanged();
			break;
		}

	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	private void readRecord(int item) {
	}

	private void readDeviceInfo(int item) {
		// item indexes name[] built by initList, so positions must match the adapter order; the
		// host's running-device list is passed on and the result comes back with request code 1.
		Intent intent = new Intent(con, SydeFenAdd.class);
		intent.putExtra("item", item);
		intent.putExtra("current", name[item]);
		intent.putExtra("comefrom", comefrom);

		String[] deviceNames = con.getIntent().getStringArrayExtra("isRuns");
		intent.putExtra("isRuns", deviceNames);
		startActivityForResult(intent, 1);
	}

	private void editDeviceInfo(int item) {
		Intent intent = new Intent(con, SydeFenAdd.class);
		intent.putExtra("item", item);
		intent.putExtra("current", name[item]);
		// Same as readDeviceInfo but flags the screen as editing.
		intent.putExtra("isEdit", "1");
		intent.putExtra("comefrom", comefrom);
		String[] deviceNames = con.getIntent().getStringArrayExtra("isRuns");
		intent.putExtra("isRuns", deviceNames);
		startActivityForResult(intent, 1);
	}

	private void initList() {
		// Rebuilds the name, channel and status arrays together with groupData and childData from
		// the store. With no devices it returns after clearing the two lists, leaving the arrays
		// from the previous call.
		comefrom = con.getIntent().getIntExtra("comefrom", 0);
		groupData.clear();
		childData.clear();
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		LinkedList<EyeDeviceInfo> eyedevices = mDeviceMgr.findAllAtList();
		if (null == eyedevices || eyedevices.isEmpty())
			return;
		name = new String[eyedevices.size()];// 保证通道数量正确
		chan = new int[eyedevices.size()];// 保证通道数量正确
		status = new int[eyedevices.size()];
		for (int i = 0; i < name.length; i++) {
			name[i] = eyedevices.get(i).getDeviceName();
			chan[i] = eyedevices.get(i).getChanTotal();
			String ip = eyedevices.get(i).getHost();
			status[i] = eyedevices.get(i).getStatus();
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			String uid = eyedevices.get(i).getUID();
			curGroupMap.put(G_CHANNEL, new StringBuilder().append(chan[i]).toString());
			// Label is name[UID], or name[host] when the device has no UID.
			if (uid != null && uid.length() > 0) {
				curGroupMap.put(G_TEXT, new StringBuilder().append(name[i]).append("[").append(uid).append("]")
						.toString());
			} else {
				curGroupMap.put(G_TEXT, new StringBuilder().append(name[i]).append("[").append(ip).append("]")
						.toString());
			}

			String deviceInfo = eyedevices.get(i).getDeviceInfo();
			// Device info holding a "|+...+" segment relabels the entry with the text between the
			// markers, minus "unknowntype"; e.g. "|+cam1+" turns "Door" into "Door[cam1]".
			if (deviceInfo.contains("|+")) {
				deviceInfo = NetUtils.matchRegular(deviceInfo, "\\|\\+(.*?)\\+");
				if (deviceInfo != null) {
					deviceInfo = deviceInfo.replace("unknowntype", "");
					curGroupMap.put(G_TEXT, new StringBuilder().append(name[i]).append("[").append(deviceInfo)
							.append("]").toString());
				}

			}

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			// One child row per channel ("channel 1", "channel 2", ...), except when opened from
			// the loading path, where children stay empty.
			if (comefrom != GlobalUtil.fromLoad) {
				for (int j = 0; j < chan[i]; j++) {
					Map<String, String> curChildMap = new HashMap<String, String>();
					children.add(curChildMap);
					curChildMap.put(C_TEXT1,
							new StringBuilder().append(getResources().getString(R.string.channel)).append(j + 1)
									.toString());
				}
			}
			childData.add(children);
		}
	}

	private void page(int id) {
		// Every layout first re-reads devices and the snapshot files, then builds a new adapter
		// over them.
		setListData();
		switch (id) {
		case 1: {
			ImageOrVideo = false;
			freshChangeFile(imagesPath);
			adapter = new MyFacility4Adapter(getActivity(), devices, mFiles);// 方形
			title_list.setBackgroundResource(R.drawable.home_icon_list3);
			facility_list.setAdapter(adapter);
			facility_list.setFocusable(false);
			facility_list.setDividerHeight(0);
			facility_list.setPadding(1, 0, 1, 1);
			count = 2;
			count0 = 1;
			// Layouts 1 and 2 persist their choice as adapterID so findViews restores it; layouts
			// 3 and 4 are fixed by theme or app name and are not stored.
			SharedPreferencesUtils.putInt(mContext, "adapterID", 1);
			break;
		}
		case 2: {
			ImageOrVideo = false;
			freshChangeFile(imagesPath);
			adapter = new MyFacility3Adapter(getActivity(), devices, mFiles, sliding, groupData);// 圆形
			title_list.setBackgroundResource(R.drawable.home_icon_list2);
			facility_list.setAdapter(adapter);
			facility_list.setDividerHeight(30);
			facility_list.setPadding(15, 0, 15, 30);
			count = 1;
			count0 = 2;
			SharedPreferencesUtils.putInt(mContext, "adapterID", 2);
			break;
		}
		case 3: {
			ImageOrVideo = false;
			freshChangeFile(imagesPath);
			adapter = new MyFacility1Adapter(getActivity(), devices, mFiles, groupData);// 正方形
			title_list.setBackgroundResource(R.drawable.home_icon_list3);
			facility_list.setAdapter(adapter);
			facility_list.setFocusable(false);
			facility_list.setDividerHeight(30);
			facility_list.setPadding(15, 30, 15, 30);
			count0 = 3;
			break;
		}
		case 4: {
			ImageOrVideo = false;
			freshChangeFile(imagesPath);
			adapter = new MyFacilityAnnicamAdapter(getActivity(), devices, mFiles, sliding, groupData);// 圆形
			title_list.setBackgroundResource(R.drawable.home_icon_list3);
			// Layout 4 is the only one that uses the GridView, which exists only in the grid
			// layouts.
			gv_devicelist.setAdapter(adapter);
			gv_devicelist.setFocusable(false);
			gv_devicelist.setPadding(15, 30, 15, 30);
			count0 = 4;
			break;
		}
		default:
			break;
		}
	}

	private WifiInfo getConnectedWifiInfo() {
		// Turns Wi-Fi on if it is off, then returns the current connection info.
		WifiManager wm = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}

		return wm.getConnectionInfo();
	}

	private boolean deleteDevice(final String recordName) {
		// Runs on the worker thread started by DelectDialog and blocks it, polling addResult every
		// second. Each HTTP callback sets addSucc before addResult, so the loop reads the final
		// outcome.
		final EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(recordName);
		String deviceInfo = device.getDeviceInfo();
		if (deviceInfo != null && (!deviceInfo.equals(""))) {
			String[] Info = split(deviceInfo, "|");
			if (Info[1] != null) {
				String inf = Info[1];
			}
		}

		String userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT,""));

		// Platform builds delete by devid with the stored session; retcode "0" unregisters push
		// for the UID, removes the record locally and sends message 12.
		if (GlobalUtil.PlatformFlag == true) {
			addSucc = false;
			addResult = false;
			String userid = sharedUtils.getString(SharedUtils.USERID, "");
			String sid = sharedUtils.getString(SharedUtils.SID, "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("userid", userid);
			map.put("devid", device.get_devid());
			HttpUtils utils = HttpUtils.getInstance();
			utils.doInit(map, mContext, "delete_device");
			utils.setResposeListener(new HttpUtils.ResposeListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					String jsonStr = jsonObject.toString();
					NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(jsonStr, NormalMsgEntity.class);
					String retcode = normalMsgEntity.getRetcode();
					if (retcode.equals("0")) {
						if (device.getUID() != null) {
							NewPushService.deleteRegDevice(device.getUID(), device.getDeviceName());
						}

						mDeviceMgr.removeDeviceInfo(device.getDeviceName());
						addDeviceHandel.sendEmptyMessage(12);
						addSucc = true;
					}
					addResult = true;
				}

				@Override
				public void onFailure(VolleyError volleyError, String errStr) {
					// A reply body of -1 or 1007 maps to a specific message; other codes leave the
					// text empty, and an empty body means a communication error.
					String errTip = "";
					if (errStr != null && errStr.length() > 0) {
						NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(errStr, NormalMsgEntity.class);
						String retcode = normalMsgEntity == null ? null : normalMsgEntity.getRetcode();
						if ("-1".equals(retcode)) {
							errTip = mContext.getResources().getString(R.string.add_dev_fail);
						} else if ("1007".equals(retcode)) {
							errTip = mContext.getResources().getString(R.string.dev_not_exist);
						}
					} else {
						errTip = mContext.getResources().getString(R.string.com_err);
					}
					Message message = addDeviceHandel.obtainMessage(11, errTip);
					addDeviceHandel.sendMessage(message);
					addSucc = false;
					addResult = true;
				}
			});
			// Message 10 shows the progress dialog before the wait begins; 11 or 12 later
			// dismisses it.
			addDeviceHandel.sendEmptyMessage(10);
			while (!addResult) {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 判断返回设备是否成功
			if (addSucc) {
				return true;
			} else {
				return false;
			}

		} else {

			// LAN devices without a UID are identified by "host:port"; device type 0 is sent as
			// dtype "1", any other as "2".
			String deviceUID = MyHttp.encryption(device.getUID());
			if (device.getUID() == null || device.getUID().trim().equals(""))
				deviceUID = MyHttp.encryption(device.getHost() + ":" + device.getPort()); // 局域网设备用IP和端口标识
			String dtype;
			if (deviceType == 0)
				dtype = MyHttp.encryption("1");
			else
				dtype = MyHttp.encryption("2");
			String postinfo = String.format("{\"ue\":\"%s\",\"devno\":\"%s\",\"dtype\":\"%s\"}", userId, deviceUID,
					dtype);

			Log.i(TAG, "deleteDevice ==> userId=" + settings.getString(EditorKey.LOGINACCOUNT,"")+" dtype="+deviceType+" devName="+device.getDeviceName()+" deviceUID="+device.getUID()+" devIP="+device.getHost()+":"+device.getPort());
			Log.i(TAG, "postinfo=" + postinfo);
			addSucc = false;
			addResult = false;

			MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {

				@Override
				public void onGetHttpResult(String result) {
					String[] resolve = MyHttp.parseJSONDecryption(result, new String[] { "re" });
					Log.i(TAG, " resolve[0]=" + resolve[0]);
					// Reply "1" is success and also drops the device's scene rows; reply "4"
					// (device not on the server) removes the local record as well and counts as
					// success.
					if (resolve[0] != null && resolve[0].equals("1")) {
						mDeviceMgr.removeDeviceInfo(recordName);
						SceneDal dal = new SceneDal(sceneContext);
						dal.delSceneDevByUid(device.getUID());
						addDeviceHandel.sendEmptyMessage(12);
						addSucc = true;
					} else {
						String errTip = con.getResources().getString(com.briviren.ismsx.R.string.deletefalse);
						if (resolve[0] != null) {
							if (resolve[0].equals("-1")) {
								errTip = con.getResources().getString(com.briviren.ismsx.R.string.com_err);
							} else if (resolve[0].equals("2")) {
								errTip = con.getResources().getString(com.briviren.ismsx.R.string.deletefalse);
							} else if (resolve[0].equals("3")) {
								errTip = con.getResources().getString(com.briviren.ismsx.R.string.par_err);
							} else if (resolve[0].equals("4")) {
								errTip = con.getResources().getString(com.briviren.ismsx.R.string.dev_not_exist);
								mDeviceMgr.removeDeviceInfo(recordName);
								addDeviceHandel.sendEmptyMessage(12);
								mDeviceMgr.updataDeviceList();
								addSucc = true;
								addResult = true;
								return;
							}
						}

						Message message = addDeviceHandel.obtainMessage(11, errTip);
						addDeviceHandel.sendMessage(message);
						addSucc = false;
					}
					addResult = true;
				}
			};
			// Callbacks reset addSucc and addResult before posting, so a stale result from an
			// earlier delete is not read.
			MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devdel.php", postinfo);
			Log.i(TAG, "GlobalUtil.userURL=" + GlobalUtil.userURL);
			addDeviceHandel.sendEmptyMessage(10);
			myHttp.startPost();
			while (!addResult) {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 判断返回设备是否成功
			if (addSucc) {
				return true;
			} else {
				return false;
			}


		}

	}

	/**
	 * 通过拆分字符串来创建数组
	 **/
	public static String[] split(String str, String splitsign) {
		// Splits on a literal separator, not a regex, keeping empty pieces: split("a||b", "|")
		// gives ["a", "", "b"]. Returns null when either argument is null.
		@SuppressWarnings("rawtypes")
		int index;
		if (str == null || splitsign == null)
			return null;
		ArrayList al = new ArrayList();
		while ((index = str.indexOf(splitsign)) != -1) {
			al.add(str.substring(0, index));
			str = str.substring(index + splitsign.length());
		}
		al.add(str);
		return (String[]) al.toArray(new String[0]);
	}

	// 列表滚动状态及刷新标志
	private int current_location = -1;
	/**
	 * -1 allows one pull-to-refresh; it becomes 1 after firing and onResume sets it back to -1.
	 */
	private int frequenc = -1;

	// 列表滑动菜单监听器
	private SlidingLeftItemAdapter.SlidingAdapterInterface sliding = new SlidingLeftItemAdapter.SlidingAdapterInterface() {

		// Delete action. It is refused when the device has alarms on, alarm config is enabled and
		// it has a UID, or when the host lists it as currently playing; otherwise a confirmation
		// dialog opens. pos indexes name[] from initList.
		@Override
		public void onSlideItemRightClick(int pos) {
			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[pos]);
			if (null != device) {
				int alarmOpen = device.getAlarmOpen();
				Log.i(TAG, "onSlideItemRightClick  alarmOpen" + alarmOpen);

				if (alarmOpen == 1 && GlobalUtil.OVSIAlarmConfig && device.getUID() != null
						&& !device.getUID().equals("")) {
					Toast.makeText(getActivity(), R.string.alarm_deletefail, Toast.LENGTH_SHORT).show();
				} else {

					String[] runsDeviceName = getActivity().getIntent().getStringArrayExtra("isRuns");
					Boolean isRuns = false;
					if (runsDeviceName != null) {
						for (int i = 0; i < runsDeviceName.length; i++) {
							System.out.println("**runsDeviceName**" + runsDeviceName[i]);
							System.out.println("**current1**" + name[pos]);
							if (runsDeviceName[i] != null && runsDeviceName[i].equals(name[pos])) {
								Toast.makeText(getActivity(), getResources().getText(R.string.deviceplaying),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					System.out.println("**runsDeviceName**" + runsDeviceName);
					DelectDialog(getActivity(), pos).show();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		// Edit action with the same alarm and playing checks; when opened with comefrom 5 nothing
		// is edited and only the list redraws.
		@Override
		public void onSlideItemLeftClick(int pos) {
			EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[pos]);
			int alarmOpen = device.getAlarmOpen();
			Log.i(TAG, "onSlideItemLeftClick  alarmOpen" + alarmOpen);
			if (alarmOpen == 1 && GlobalUtil.OVSIAlarmConfig && device.getUID() != null && !device.getUID().equals("")) {
				Toast.makeText(con, R.string.alarm_modiffail, Toast.LENGTH_SHORT).show();
			} else {
				String[] runsDeviceName = con.getIntent().getStringArrayExtra("isRuns");
				Boolean isRuns = false;
				if (runsDeviceName != null) {
					for (int i = 0; i < runsDeviceName.length; i++) {
						System.out.println("**runsDeviceName**" + runsDeviceName[i]);
						System.out.println("**current1**" + name[pos]);
						if (runsDeviceName[i] != null && runsDeviceName[i].equals(name[pos])) {
							Toast.makeText(con, getResources().getText(R.string.deviceplaying), Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
				}
				if (comefrom != 5)
					editDeviceInfo(pos);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onListItemClick(int pos) {
			if (comefrom == 5) {
				readRecord(pos);
			} else {
				readDeviceInfo(pos);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Returning true consumes the click, so groups never expand or collapse on tap.
	 */
	private class groupListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return true;
		}
	}

	/**
	 * Runs on H's main thread: each run schedules a redraw 500 ms later and reposts itself after
	 * 15 seconds, so the loop continues until removeCallbacks(task) is called.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			addDeviceHandel.sendEmptyMessageDelayed(2, 500);
			H.postDelayed(task, 15000);
		}
	}

	/**
	 * Main-thread handler that worker threads use for UI work: 0 redraws, 1 and 2 redraw and hide
	 * the bottom or top refresh bar, 10 shows the delete progress, 11 shows msg.obj as an error
	 * dialog, 12 confirms success.
	 */
	private Handler addDeviceHandel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				bottomfreshen.setVisibility(View.GONE);
				break;
			case 2:
				adapter.notifyDataSetChanged();
				topfreshen.setVisibility(View.GONE);
				break;
			case 10:
				MyProgressDialog.initMyProgressDialog(con, con.getResources().getString(R.string.wait), con
						.getResources().getString(R.string.dele_dev_ing), false, false, null, true);
				break;
			case 11:
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(con, "", (String) msg.obj, false, con.getResources().getString(
						R.string.sure));
				break;
			case 12:
				MyProgressDialog.dismiss();
				Toast.makeText(con, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 0 sends dtype "1" in deleteDevice, anything else "2".
	 */
	int deviceType = 0;
	/**
	 * Written by the HTTP callback thread and read by the waiting thread, hence volatile;
	 * addResult must be set last.
	 */
	volatile boolean addSucc = false;
	volatile boolean addResult = false;

	public AlertDialog.Builder DelectDialog(Context context, final int pos) {
		// The title joins the confirm text with name[pos]; pos must still be valid for the current
		// name array.
		String msg = getResources().getText(R.string.sure_delete_device) + name[pos] + "?";
		AlertDialog.Builder d = new AlertDialog.Builder(context).setTitle(msg).setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logged-in users delete on the server through a worker thread, and the
						// list rebuild is posted back to the main thread; otherwise only the local
						// record is removed.
						if (GlobalUtil.hasLogin) {
							Thread deleteThread = new Thread("Delete Dev " + name[pos]) {
								public void run() {
									boolean result = deleteDevice(name[pos]);
									if (result) {
										addDeviceHandel.post(new Runnable() {
											@Override
											public void run() {
												mDeviceMgr.updataDeviceList();
												// The page may have been left while the delete was pending: no list to rebuild.
												if (getActivity() == null) {
													return;
												}
												initList();
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
												// Redraws in the last layout shown; count0 is 0 only
												// if page() never ran.
												if (count0 != 0) {
													page(count0);
												}
												addDeviceHandel.sendEmptyMessage(0);
											}
										});
									}
								}
							};
							deleteThread.start();
						} else {
							EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							assert deviceMgr.isLoaded();
							deviceMgr.removeDeviceInfo(name[pos]);
							deviceMgr.updataDeviceList();
							Toast.makeText(getActivity(), getResources().getText(R.string.deletesuccess),
									Toast.LENGTH_SHORT).show();
							initList();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (count0 != 0) {
								page(count0);
							}
							addDeviceHandel.sendEmptyMessage(0);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return d;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the refresh loop 300 ms after the page becomes visible, removing any pending
		// post first so only one loop runs.
		H.removeCallbacks(task);
		Log.i(TAG, "onStart() ==> H.removeCallbacks(task);;  ok");
		H.postDelayed(task, 300);
	}

	@Override
	public void onResume() {
		super.onResume();
		H.removeCallbacks(task);
		Log.i(TAG, "onStart() ==> H.removeCallbacks(task);;  ok");
		H.postDelayed(task, 300);
		// Reloads the scene grid so checked states changed elsewhere are shown.
		if (getString(R.string.app_name).equals("AnniCam")&&GlobalUtil.hasLogin) {
			showScene();// 显示场景数据
		}

		// Re-reads devices, rebuilds the label arrays, collects private-range hosts and starts a
		// LAN search, whose finish callback then marks those hosts online or offline.
		setListData();
		initList();
		checkMyListExistIP();
		startLanSearchOnCreate();

		if (adapter != null) {
			if (isClickToVideoPlay) {
				H.postDelayed(new Runnable() {
					@Override
					public void run() {
						isClickToVideoPlay = false;
						ImageOrVideo = false;
						freshChangeFile(imagesPath);
					}
				}, 3000);
			}
		}

		Log.i(TAG, "onResume() ==> count0 = " + count0);
		// Re-arms pull-to-refresh for this visit.
		frequenc = -1;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStop() {
		super.onStop();
		// 实例化SharedPreferences对象（参数1：存储文件名称，参数2：存储方式）
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("void", Context.MODE_PRIVATE);
		String listname = mySharedPreferences.getString("list", null);
		ArrayList<String> list = new ArrayList<String>();
		for (EyeDeviceInfo info : devices) {
			if (info.getStatus() > 0) {
				list.add(info.getHost());
				list.add(info.getUID());
			}
		}
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("list", list.toString() + listname);
		// 提交当前数据
		editor.commit();

	}


	@Override
	public void onDestroy() {
		// Unregisters the receiver added in onCreateView, using the same context.
		mContext.unregisterReceiver(pushReceiver);
		super.onDestroy();
	}

	private void showPopwindow() {
		// 引入window视窗的布局
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_add, null);
		// 创建PopupWindow对象
		window_add = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popupwindow管理区域的获取
		window_add.setFocusable(true);

		// Translucent black backdrop behind the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window_add.setBackgroundDrawable(dw);
		// 设置popupwindow出现与消失效果
		window_add.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置popupwindow开始出现的初始位置
		window_add.showAtLocation(title_dev_add, Gravity.CENTER, 50, 50);
		Button new_dev = (Button) view.findViewById(R.id.new_dev);
		// 设置new_dev按钮的点击事件
		new_dev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(con, AcAddDevSix.class);
				// mode 1 and mode 2 open the same add screen in two different add modes.
				intent1.putExtra("mode", 1);
				startActivity(intent1);
				window_add.dismiss();
			}
		});
		Button online_dev = (Button) view.findViewById(R.id.online_dev);
		// 设置online_dev按钮的点击事件
		online_dev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent1 = new Intent(con, AcAddDevSix.class);
				intent1.putExtra("mode", 2);
				startActivity(intent1);
				window_add.dismiss();
			}
		});
		Button first = (Button) view.findViewById(R.id.first);
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(con, ConfigDeviceActivity.class);
				intent1.putExtra("id", 2);
				startActivity(intent1);
				window_add.dismiss();
			}
		});

		Button second = (Button) view.findViewById(R.id.second);
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(con, ConfigDeviceActivity.class));
				window_add.dismiss();
			}
		});

		Button third = (Button) view.findViewById(R.id.third);
		third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(con, MakeQCodeActivity.class);

				intent3.putExtra("ssid", getConnectSSID());
				startActivity(intent3);
				window_add.dismiss();
			}
		});

		Button four = (Button) view.findViewById(R.id.four);
		four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent4 = new Intent(con, SydeFenAdd.class);
				intent4.putExtra("comefrom", 0);
				intent4.putExtra("gengxin", false);
				// addMode 1 and 2 choose the manual add variants of the details screen.
				intent4.putExtra("addMode", 1);
				startActivity(intent4);
				window_add.dismiss();
			}
		});

		Button five = (Button) view.findViewById(R.id.five);
		five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent5 = new Intent(con, SydeFenAdd.class);
				intent5.putExtra("comefrom", 0);
				intent5.putExtra("gengxin", false);
				intent5.putExtra("addMode", 2);
				startActivity(intent5);
				window_add.dismiss();
			}
		});

		Button six = (Button) view.findViewById(R.id.six);
		six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WifiManager.MulticastLock lock;
				// The multicast lock is created once and kept globally for the LAN search helper;
				// it is not acquired here.
				if (GlobalUtil.lock == null) {
					WifiManager manager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
					lock = manager.createMulticastLock("test wifi");
					GlobalUtil.lock = lock;
				}

				AddDeviceDialog addDialog = new AddDeviceDialog();
				addDialog.WlanSearchDevicesUseLib(con);
				window_add.dismiss();
			}
		});

		Button seven = (Button) view.findViewById(R.id.seven);
		seven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(con, AcShake.class));
				window_add.dismiss();
			}
		});

		window_add.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow\u5a11\u581d\u3051");
			}
		});
	}

	private String getConnectSSID() {
		// Strips the quotes Android puts around an SSID, so "\"HomeNet\"" becomes HomeNet; a value
		// of two or fewer characters gives "unknown ssid".
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(getActivity().WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		System.out.println("wifi信息：" + wifiInfo.toString());
		System.out.println("wifi名称：" + wifiInfo.getSSID());
		return wifiInfo.getSSID() == null || wifiInfo.getSSID() == null || wifiInfo.getSSID().length() <= 2 ? "unknown ssid"
				: wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1).trim();
	}

	private String getLocaleLanguage() {
		// Formats as language-country, e.g. "zh-CN" or "pt-BR".
		Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}

	public void checkMyListExistIP() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();

		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		for (int i = 0; i < deviceList.size(); i++) {
			EyeDeviceInfo device = deviceList.get(i);
			if (device.getUID().trim().equals("") && device.getHost().length() > 4) {
				String ipSub = device.getHost().substring(0, 3);
				if (ipSub.equals("192") || ipSub.equals("172") || ipSub.equals("10.")) {
					myListExistIPs.add(device.getHost());
				}
			}

		}
	}

	public void setMyListExistIPStatus() {
		// Each tracked UID-less device becomes 1 when the search saw its host and -2 when it did
		// not; a redraw follows 100 ms later.
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();

		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		for (int i = 0; i < deviceList.size(); i++) {
			EyeDeviceInfo device = deviceList.get(i);
			if (device.getUID().trim().equals("") && myListExistIPs.contains(device.getHost())) {
				if (myListExistIPsSetStatus.contains(device.getHost()))// 判断是否搜寻到
					device.setStatus(1);
				else
					device.setStatus(-2);
			}
		}
		addDeviceHandel.sendEmptyMessageDelayed(2, 100);
	}
	private void startLanSearchOnCreate() {
		// A new searcher is made on every call with this fragment as listener; results arrive in
		// onSearched and onSearchFinish.
		mLanSearcherOnCreate = new LanSearchIndep(mContext, this);
		mLanSearcherOnCreate.start(mLanSearchOnCreateTime, 1000);
	}
	
	@Override
	public void onPushSvrInfo(String sDevId, String sPushIp, int nPushPort) {
		NewPushService.pushInfo = sDevId + ":" + sPushIp + ":" + nPushPort;
		GLog.I("NewPushService", "pushInfo " + NewPushService.pushInfo);
		GLog.I("NewPushService", "pushInfo.length(); " + NewPushService.pushInfo.length());
		SharedPreferencesUtils.putString(mContext, "pushInfo", NewPushService.pushInfo);
	}

	@Override
	public void onSearchFinish() {
		setMyListExistIPStatus();
	}

	@Override
	public void onSearched(String gid, String ip) {
		// Only hosts already in the list are recorded; other devices found on the LAN are ignored.
		if (myListExistIPs.contains(ip))
			myListExistIPsSetStatus.add(ip);
	}

	@Override
	public void onSearched2(String arg0, String arg1) {
		
	}
	
	// 向数据库添加SceneInfo表数据添加
	private void setSceneData(String name, int isChecked) {
		// Failures are only logged, so a scene that fails to insert simply does not appear.
		try {
			SceneDal dal = new SceneDal(sceneContext);
			dal.addScene(name, isChecked);
			Log.i(TAG, "setSceneData  添加数据事件！");
		} catch (Exception e) {
			Log.i(TAG, "setSceneData  添加失败！");
		}

	}

	// 向数据库添加ScenedevInfo表数据添加
	private void setSceneExtDevData(int scenes_id, String SceneExtDevName, int index, int SceneExtDevType,
			int SceneExtDevSwitch, int isAddChecked, String devUID, String devUser, String devPwd) {
		try {
			SceneDal dal = new SceneDal(sceneContext);
			dal.addSceneExtDev(scenes_id, SceneExtDevName, index, SceneExtDevType, SceneExtDevSwitch, isAddChecked,
					devUID, devUser, devPwd);
			Log.i(TAG, "setSceneExtDevData  添加数据事件！");
		} catch (Exception e) {
			Log.i(TAG, "setSceneExtDevData  添加失败！");
		}

	}

	// 准备从数据库获取ScenedevInfo表数据
	public void getSceneExtDev(int scenesID) {
		// Loads at most 10 rows for the scene, with scenes_id forced to the argument. On an
		// exception the lists keep their previous contents.
		try {
			SceneDal dal = new SceneDal(sceneContext);
			sceneExtDevList = dal.getSceneExtDev(0, 10, scenesID);
			sceneExtDevData = new ArrayList<HashMap<String, Object>>();
			listSecneDevUID = new ArrayList<String>();
			for (SceneExtDev sceneItem : sceneExtDevList) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("SceneExtDevID", sceneItem.getSceneExtDevID());
				item.put("scenes_id", scenesID);// 不用他本来赋的值，用手动赋的值
				item.put("SceneExtDevName", sceneItem.getSceneExtDevName());
				item.put("index", sceneItem.getIndex());
				item.put("SceneExtDevType", sceneItem.getSceneExtDevType());
				item.put("SceneExtDevSwitch", sceneItem.getSceneExtDevSwitch());
				item.put("isAddChecked", sceneItem.getIsAddChecked());
				item.put("devUID", sceneItem.getDevUID());
				item.put("devUser", sceneItem.getDevUser());
				item.put("devPwd", sceneItem.getDevPwd());
				Log.i(TAG, "SceneExtDevID =" + sceneItem.getSceneExtDevID() + " scenes_id =" + sceneItem.getScenes_id()
						+ "SceneExtDevName =" + sceneItem.getSceneExtDevName() + " SceneExtDevType ="
						+ sceneItem.getSceneExtDevType() + "SceneExtDevSwitch =" + sceneItem.getSceneExtDevSwitch());
				sceneExtDevData.add(item);
				listSecneDevUID.add(sceneItem.getDevUID());
			}

		} catch (Exception e) {
		}
	}

	// 从数据库读取SceneInfo表数据并显示场景列表
	public void showScene() {
		// The grid is one row with one column per scene: width is count × (100 + 4) × density, so
		// 4 scenes at density 2.0 give an 832 px grid of 200 px columns. Any exception leaves the
		// grid as it was.
		try {
			SceneDal dal = new SceneDal(sceneContext);
			sceneList = dal.getScene(0, 10);
			sceneData = new ArrayList<HashMap<String, Object>>();
			for (SceneItem sceneItem : sceneList) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("sceneId", sceneItem.getSceneId());
				item.put("sceneName", sceneItem.getSceneName());
				Log.i(TAG, "SceneId=" + sceneItem.getSceneId() + " sceneName=" + sceneItem.getSceneName() + " isChecked="
						+ sceneItem.getIsChecked());
				sceneData.add(item);
			}

			int size = sceneList.size(); // 获得适配器中item的个数
			int length = 100;
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5/1.6）
			int gridviewWidth = (int) (size * (length + 4) * density); // 根据适配器的宽度设置gridview的宽度
			int itemWidth = (int) (length * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT); // 设置GrideView布局属性，即GrideView的宽度
			sceneGridView.setLayoutParams(params);
			sceneGridView.setColumnWidth(itemWidth); // 设置列项宽
			sceneGridView.setHorizontalSpacing(1); // 设置列间距
			sceneGridView.setStretchMode(GridView.NO_STRETCH);
			sceneGridView.setNumColumns(size); // 设置列数量=列表集合数
			sceneAdapter = new SceneAdapter(getActivity().getApplicationContext(), sceneList);
			sceneGridView.setAdapter(sceneAdapter);
		} catch (Exception e) {

		}
	}

	// 勿扰模式 弹框
	private void dialog() {
		// The positive button is labelled cancel and does nothing; the negative one, labelled OK,
		// applies scene 0.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setMessage(R.string.scene_mode_disturb_tip);
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				connectDev(0);
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	private static boolean pushExist(String pushInfo) {
		// Linear search with equals; an empty list returns false.
		for (String info : existPushs) {
			if (info.equals(pushInfo)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDevFunInfo(String arg0, String arg1) {
	}

	@Override
	public void onDevLbsSvrTimeStamp(String arg0, int arg1) {
	}

	@Override
	public void onDevNewLbs(String arg0, int arg1) {
	}

	@Override
	public void onDevStVersion(String arg0, int arg1) {
	}

	@Override
	public void onStAuthResult(String arg0) {
	}

	@Override
	public void onStDevList(String arg0, String arg1) {
	}

	// 局域网场景控制
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private void sendHeartBeat(int hcmd) {
		// Sends a keep-alive request, then a TransParantData packet carrying hcmd with no body; a
		// serialization or send error is only logged. Nothing happens without an open channel.
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct = new TransParantData(hcmd, null, 2);
				byte[] tt = data_struct.serialize();
				Log.i("AcMotonDectActivity", hcmd + " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);

			} catch (Exception ex) {
				Log.i("AcMotonDectActivity", "Exception e " + ex.getMessage());
			}
			Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");
		}
	}

	private void stop() {
		// Clearing the field makes the next startConnect build a new channel.
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * Scene-control state machine: 16 after a send shows progress, 17 is failed authorisation, 18
	 * is authorised and sends the switch states, 19 is the 30-second timeout, 20 is a device reply
	 * and 24 is a heartbeat tick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16: {
				SettingStatus = 16;
				com.util.MyProgressDialog.initMyProgressDialog(getActivity(),
						getResources().getString(com.briviren.ismsx.R.string.wait),
						getText(com.briviren.ismsx.R.string.tips_connecting).toString(), false, false, null, true);
				break;
			}
			case 17: {
				com.util.MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(getActivity(), getText(com.briviren.ismsx.R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 18: {
				SettingStatus = 18;
				sendSceneReq();// 开始发送开关数据
				break;
			}
			case 19: {
				com.util.MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(getActivity(),
						getText(com.briviren.ismsx.R.string.tips_network_no_response).toString(),
						getText(com.briviren.ismsx.R.string.ok).toString());
				dlg.getWindow().setWindowAnimations(com.briviren.ismsx.R.style.setting_dailog_animstyle);
				dlg.show();
				break;
			}

			case 20:// 接收设备反馈信息内容
			{
				com.util.MyProgressDialog.dismiss();
				stoptimer();
				Bundle bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");

				// A nonzero error code ends the session: heartbeat stopped, final heartbeat sent,
				// channel released, timer cancelled.
				ParaseDms DmsData = new ParaseDms(data);
				if (DmsData.getErrorCode() != 0) {

					mHandler.removeCallbacks(HeartBitRunnale);
					sendHeartBeat(0xb0000002);
					stop();
					stoptimer();
					Toast.makeText(getActivity(), getText(com.briviren.ismsx.R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}

				// 正确返回后，启动心跳事件
				removeCallbacks(HeartBitRunnale);
				// The first good reply starts the heartbeat; 24 then keeps re-arming it every 25
				// seconds until the callback is removed.
				postDelayed(HeartBitRunnale, 25000);

				// A reply to the switch command just sent marks the chosen scene checked and all
				// others unchecked. Example: ids 1–4 with isCheckedID 2 store 1 for scene 2 and 0
				// for scenes 1, 3 and 4. After an automatic tap, id 4 becomes the checked one.
				if (DmsData.getCmd() == 0xa0200d02)// 智能家居开关控制信息
				{
					if (DmsData.getErrorCode() == 0) {
						Toast.makeText(getActivity(), getText(com.briviren.ismsx.R.string.tips_sucessful_operation).toString(),
								Toast.LENGTH_SHORT).show();

						mHandler.removeCallbacks(HeartBitRunnale);
						sendHeartBeat(0xb0000002);
						stop();
						stoptimer();
						/**
						 * 如果成功，选中的场景状态置为1，其余置为0
						 */
						SceneDal dal = new SceneDal(sceneContext);
						// 判断不能取消自动的标志
						if (autoSceneId == 4) {
							isCheckedID = 4;
						}
						for (int i = 0; i < sceneList.size(); i++) {
							if (sceneList.get(i).getSceneId() == isCheckedID) {
								dal.updateIsChecked(sceneList.get(i).getSceneId(), 1);
							}
							if (sceneList.get(i).getSceneId() != isCheckedID) {
								dal.updateIsChecked(sceneList.get(i).getSceneId(), 0);
							}
						}
						Log.i(TAG, "updateIsChecked");
						showScene();
					} else {
						Toast.makeText(getActivity(), getText(com.briviren.ismsx.R.string.tips_failed_operation).toString(),
								Toast.LENGTH_SHORT).show();

						mHandler.removeCallbacks(HeartBitRunnale);
						sendHeartBeat(0xb0000002);
						stop();
						stoptimer();
					}

				}
				break;
			}

			case 24: {
				Log.i(TAG, "sendHeartBeat ");
				// Heartbeats go out every 25 seconds until
				// mHandler.removeCallbacks(HeartBitRunnale).
				sendHeartBeat(0xb0000001);
				postDelayed(HeartBitRunnale, 25000);
				break;
			}

			default:
				break;
		}
		super.handleMessage(msg);
	}
	};

	private Runnable HeartBitRunnale = new Runnable() {
	// Runs on mHandler, so a heartbeat tick is only a message 24.
	public void run() {
		mHandler.sendEmptyMessage(24);
	}
	};

	/**
	 * -1 until the first message; 16 while waiting for a reply and 18 once authorised, as read by
	 * the timeout task.
	 */
	private int SettingStatus = -1;

	/**
	 * Channel callbacks are forwarded to mHandler: authorisation result 1 becomes message 18, any
	 * other value 17, and custom data is wrapped in a Bundle under "data" and sent as 20.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {
	@Override
	public void onAuthorized(int result) {
		if (result == 1) {
			mHandler.sendEmptyMessage(18);
			Log.i(TAG, "onAuthorized ==> STATUS_CONNECTED_OK  ");
		} else {
			mHandler.sendEmptyMessage(17);
			Log.i(TAG, "onAuthorized ==> result:" + result);
		}
		super.onAuthorized(result);
	}

	@Override
	public void onConnected(int mode, String ip, int port) {
		Log.i(TAG, "onConnected ==> mode="+mode+" ip="+ip+" port="+port);
		super.onConnected(mode, ip, port);
	}

	@Override
	public void onIOCtrlByManu(byte[] data) {
		Log.i(TAG, "onIOCtrlByManu ==> data = " + data);
		Bundle b = new Bundle();
		b.putByteArray("data", data);
		Message msg = mHandler.obtainMessage();
		msg.what = 20;
		msg.setData(b);
		mHandler.sendMessage(msg);
		super.onIOCtrlByManu(data);
	}

	@Override
	public void onIOCtrl(int type, byte[] data) {
		super.onIOCtrl(type, data);
	}

	@Override
	public void onKeepliveResp(int result) {
		Log.i(TAG, "onKeepliveResp " + result);
		super.onKeepliveResp(result);
	}

	@Override
	public void onPermision(int autority) {
		
	}
	}

	private void stoptimer() {
	// Cancels both the Timer and its task and nulls them, so startTimer can create new ones.
	if (mTimer != null) {
		mTimer.cancel();
		mTimer = null;
	}

	if (mTimerTask != null) {
		mTimerTask.cancel();
		mTimerTask = null;
	}

	Log.i("AcMotonDectActivity", "stoptimer  ");
	}

	private void startTimer() {
	/*
	 * 发送请求后，30秒内仍处于连接状态，则提示超时错误
	 */
	mTimer = new Timer();
	// Fires once after 30 seconds and reports a timeout only if the state is still 16, i.e. no
	// reply has arrived.
	mTimerTask = new TimerTask() {
		public void run() {
			if (SettingStatus == 16) {
				mHandler.sendEmptyMessage(19);
			}
		}
	};

	mTimer.schedule(mTimerTask, 30 * 1000);
	Log.i("AcMotonDectActivity", "startTimer  ");
	}

	// 连接设备
	private void connectDev(int pos) {
	// 根据点击位置取得场景ID，再连接该场景下的各设备
	Log.i(TAG, "scenes_id = " + sceneList.get(pos).getSceneId()+" sceneName = " + sceneList.get(pos).getSceneName());
	// For the automatic scene (id 4) the scenes are reloaded and the last one stored as checked is
	// applied; if that is id 4 itself, only a toast is shown. Any other tap remembers its id as
	// the one to mark checked.
	int scenes_id = sceneList.get(pos).getSceneId();
	autoSceneId = sceneList.get(pos).getSceneId();
	Log.i(TAG, "connectDev ==> sceneList.size() = "+ sceneList.size());
	// 如果点击自动，取当前已选中的场景
	if (autoSceneId == 4) {
		sceneList.clear();
		SceneDal dal = new SceneDal(sceneContext);
		sceneList = dal.getScene(0, 10);
		// 获得手动ID
		for (int i = 0; i < sceneList.size(); i++) {
			if (sceneList.get(i).getIsChecked() == 1) {
				scenes_id = sceneList.get(i).getSceneId();
			}
		}
		if (scenes_id == 4) {
			Toast.makeText(getActivity(), getText(R.string.scene_auto_already).toString(), Toast.LENGTH_SHORT)
					.show();
			sceneList.clear();
			sceneList = dal.getScene(0, 10);
			return;
		}

	} else {

		isCheckedID = scenes_id;// 获得当前选中状态的ID
	}

	getSceneExtDev(scenes_id);// 每次连接设备，都要更新列表
	// A scene with no device rows shows a toast and opens no connection.
	if (sceneExtDevList.size() == 0) {
		Toast.makeText(getActivity(), getText(R.string.scene_operation_null).toString(), Toast.LENGTH_SHORT)
				.show();
		return;
	}
	Log.i(TAG, "sceneExtDevList.size() = " + sceneExtDevList.size());
	/** 去掉重复UID 拿到无相同的UID */
	listSecneDevUIDnoRepeat = new ArrayList<String>();
	// HashSet.add returns false for repeats, so UIDs [A, A, B] become [A, B] in first-seen order.
	Set set = new HashSet();

	for (String str : listSecneDevUID) {
		if (set.add(str)) {
			listSecneDevUIDnoRepeat.add(str);
		}
	}
	Log.i(TAG, "listSecneDevUIDnoRepeat.size() = " + listSecneDevUIDnoRepeat.size() + " sceneExtDevData.size()="+ sceneExtDevData.size());
	for (int i = 0; i < listSecneDevUIDnoRepeat.size(); i++) {
		String str = listSecneDevUIDnoRepeat.get(i).toString();
		Log.i(TAG, " for (int i =  ==> devUID=" + str);
		int connectCount = 0;
		JSONArray jsonArray = new JSONArray();
		sceneExtDevListSameUID = new ArrayList<SceneExtDev>();
		for (int j = 0; j < sceneExtDevList.size(); j++) {
			if (sceneExtDevList.get(j).getDevUID().equals(str)) {
				// Connects once per UID, on its first row, while collecting all of that UID's
				// rows; because the rows list is rebuilt per UID, it holds the last UID's rows
				// when sendSceneReq runs.
				if (connectCount == 0) {// 判断只有一次
					connectCount++;
					Log.i(TAG, " for (int j =  ==> devUID=" + sceneExtDevList.get(j).getDevUID() + " connectCount="+ connectCount);
					startConnect(sceneExtDevList.get(j).getDevUID(), sceneExtDevList.get(j).getDevUser(), sceneExtDevList.get(j).getDevPwd());// 开始连接设备
				}
				sceneExtDevListSameUID.add(new SceneExtDev(sceneExtDevList.get(j).getSceneExtDevID(), scenes_id,
						sceneExtDevList.get(j).getSceneExtDevName(), sceneExtDevList.get(j).getIndex(), sceneExtDevList
								.get(j).getSceneExtDevType(), sceneExtDevList.get(j).getSceneExtDevSwitch(),
						sceneExtDevList.get(j).getIsAddChecked(), str, sceneExtDevList.get(j).getDevUser(), sceneExtDevList.get(j).getDevPwd()));

			}

		}
		Log.i(TAG, "sceneExtDevListSameUID.size() =" + sceneExtDevListSameUID.size());
	}

	}

	private void sendSceneReq() {
	// Builds {"sensorlistInfo":[{"Index":1,"ManualStatus":1},{"Index":3,"ManualStatus":0}]} from
	// rows with index 1 switch 1 and index 3 switch 0; the automatic scene sends ManualStatus 0
	// for every row.
	JSONArray jsonArray = new JSONArray();
	JSONObject mJason;

	for (int i = 0; i < sceneExtDevListSameUID.size(); i++) {
		if (SettingChannel != null) {
			try {
				mJason = new JSONObject();
				mJason.put("Index", sceneExtDevListSameUID.get(i).getIndex());
				if (autoSceneId == 4) {
					mJason.put("ManualStatus", 0);
					Log.i(TAG, "自动");
				} else {
					mJason.put("ManualStatus", sceneExtDevListSameUID.get(i).getSceneExtDevSwitch());
					Log.i(TAG, "开关");
				}

				jsonArray.put(mJason);

			} catch (Exception e) {

			}

		}
	}

	final JSONObject sJason = new JSONObject();
	if (SettingChannel != null) {
		try {
			int ret = -1;

			sJason.put("sensorlistInfo", jsonArray);
			Log.i(TAG, " JSONObject Data " + sJason.toString());
			TransParantData data_struct = new TransParantData(0xa0200d02, sJason, 2);
			byte[] tt = data_struct.serialize();
			ret = SettingChannel.sendManuData(tt);

			Log.i(TAG, "  TotalSize:" + tt.length + " ret " + ret + "tt.length=" + tt.length);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// Moves to the waiting state and arms the 30-second timeout even when no channel was open.
	mHandler.sendEmptyMessage(16);
	startTimer();

	}

	private boolean deleteDirectory(String sPath) {
		// Appends a separator if missing and returns false when the path is absent or not a
		// directory. Contents are removed depth-first and the first failure stops the walk. Each
		// deleted file and directory bumps the counter, which is saved when a directory goes: a
		// folder with 2 files stores 3.
		boolean flag = false;
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// 删除文件夹下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 删除子文件
				flag = deleteSingleFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else if (files[i].isDirectory()) {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + sPath + "成功！");
			firstDeletFileCount++;
			SharedPreferences.Editor editor = firstDeletFile.edit();
			editor.putInt("firstDeletFile", firstDeletFileCount);
			editor.commit();
			return true;
		} else {
			return false;
		}
	}

	private boolean deleteSingleFile(String filePath$Name) {
		// Returns false when the path is missing or is not a plain file.
		boolean result = false;
		File file = new File(filePath$Name);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath$Name + "成功！");
				firstDeletFileCount++;
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onDevDoorDellWebDomain(String arg0, String arg1, int arg2) {
		
	}

	@Override
	public void onDevVersion(String arg0, String arg1) {
		
	}

	/**
	 * The thread only registers a query_deviceinfo request with HttpUtils; the reply arrives in
	 * the listener. Each reply, success or failure, decrements size and sends QUERY_END when it
	 * reaches 0.
	 */
	public class clUpdateDataThread extends Thread {
		String sid = "";
		String devuid = "";

		public clUpdateDataThread(String devuid) {
			sid = sharedUtils.getString(SharedUtils.SID, "");
			this.devuid = devuid;
		}

		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("devid", devuid);
			map.put("sid", sid);
			HttpUtils utils = HttpUtils.getInstance();
			utils.doInit(map, mContext, "query_deviceinfo");
			utils.setResposeListener(new HttpUtils.ResposeListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					String jsonStr = jsonObject.toString();
					QueryDeviceInfoEntity queryDeviceInfoEntity = GsonUtils.jsonToEntity(jsonStr,
							QueryDeviceInfoEntity.class);
					String retcode = queryDeviceInfoEntity.getRetcode();
					synchronized (this) {
						if (size > 0) {
							size--;
						}
					}
					try {
						// org.json's get throws when devinnerinfo is absent, which is caught, so
						// no QUERY_SUCCESS is sent for that device.
						if (retcode.equals("0") && jsonObject.get("devinnerinfo") != null) {
							Message msg = handler.obtainMessage();
							msg.what = QUERY_SUCCESS;
							msg.obj = queryDeviceInfoEntity;
							handler.sendMessage(msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (size == 0) {
						handler.sendEmptyMessage(QUERY_END);
					}

				}

				@Override
				public void onFailure(VolleyError volleyError, String errStr) {
					Log.i(TAG, " devuid " + devuid + " errStr " + errStr);
					synchronized (this) {
						if (size > 0) {
							size--;
						}
					}

					if (size == 0) {
						handler.sendEmptyMessage(QUERY_END);
					}
				}
			});
			super.run();
		}
	}

	/**
	 * Main-thread handler for query results, QUERY_END and the update check (what 1).
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QUERY_SUCCESS:
				QueryDeviceInfoEntity queryDeviceInfoEntity = (QueryDeviceInfoEntity) msg.obj;
				if (queryDeviceInfoEntity != null) {
					Log.i(TAG, " queryDeviceInfoEntity " + queryDeviceInfoEntity.getDevid());
					deviceMgr = EyeDeviceManager.getInstance();
					if (!deviceMgr.isLoaded())
						deviceMgr.loadStoreAll();
					if (devices == null)
						devices = deviceMgr.findAllAtList();
					for (int i = 0; i < devices.size(); i++) {// 保证通道数量正确
						EyeDeviceInfo m = devices.get(i);
						Log.i(TAG, " m " + m.get_devid());
						// Devids are matched without regard to case; on the first match the inner
						// info is parsed, saved and the loop ends.
						if (queryDeviceInfoEntity.getDevid().equalsIgnoreCase(m.get_devid())) {
							if (!queryDeviceInfoEntity.getDevinnerinfo().equalsIgnoreCase("")) {
								Log.i(TAG, " getDevinnerinfo " + queryDeviceInfoEntity.getDevinnerinfo());
								Log.i(TAG, " p2pid " + queryDeviceInfoEntity.getp2pid());
								Log.i(TAG, " name " + queryDeviceInfoEntity.getDevname());
								clDeviceInnerInfo pp = new clDeviceInnerInfo(queryDeviceInfoEntity.getDevinnerinfo());
								// connectType 3 stores host, port, credentials, channels and alarm
								// state and sets type 3.
								if (pp.getconnectType() == 3) {
									String Host = pp.getIP();
									int Port = pp.getPort();
									m.setHost(Host);
									m.setPort(Port);
									m.setPassword(pp.getPwd());
									m.setUser(pp.getAcc());
									m.setChanTotal(pp.getch());
									int alarmStatus = pp.getAlarm();
									m.setAlarmOpen(alarmStatus);
									m.setdev_type(3);
									String s_userid = pp.gets_userid();
									String s_pwd = pp.gets_password();
									m.sets_userid(s_userid);
									m.sets_password(s_pwd);
								} else if (pp.getconnectType() == 2) {
									String uid = pp.getUID();
									String DDNS = pp.getDDNS();
									String pwd = pp.getPwd();
									String user = pp.getAcc();
									// Type 2 builds device info as "|devid|||+DDNS+", e.g. devid
									// D9 with DDNS x gives "|D9|||+x+", the "|+...+" segment that
									// initList uses for the label.
									String deviceInfo = "|" + queryDeviceInfoEntity.getDevid() + "||";
									deviceInfo = deviceInfo + "|+" + DDNS + "+";
									m.setDeviceInfo(deviceInfo);
									int alarmStatus = pp.getAlarm();
									m.setAlarmOpen(alarmStatus);
									m.setUID(pp.getUID());
									m.setPassword(pp.getPwd());
									m.setUser(pp.getAcc());
									m.setdev_type(2);
									m.setChanTotal(pp.getch());
									String s_userid = pp.gets_userid();
									String s_pwd = pp.gets_password();
									m.sets_userid(s_userid);
									m.sets_password(s_pwd);
									handler.sendEmptyMessage(QUERY_P2PSERVICE_REQ);
								} else if (pp.getconnectType() == 1) {
									m.setUID(pp.getUID());
									m.setPassword(pp.getPwd());
									m.setUser(pp.getAcc());
									m.setChanTotal(pp.getch());
									int alarmStatus = pp.getAlarm();
									m.setAlarmOpen(alarmStatus);
									m.setdev_type(1);
									Log.i(TAG, " ch " + (int) pp.getch());
								}
								// Saves the updated record and refreshes the manager's list so
								// later reads see it.
								deviceMgr.saveStore(m.getDeviceName());
								deviceMgr.updataDeviceList();
							}
							break;
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case QUERY_END:
				MyProgressDialog.dismiss();
				// All queries answered: drop the wait dialog and rebuild the label arrays from the
				// updated records.
				initList();
				break;
			case 1: {
				String verisonCode = "";
				try {
					// 获取版本号
					verisonCode = String.valueOf(con.getPackageManager().getPackageInfo(con.getPackageName(),
							0).versionCode);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				// Skipped when the fragment is detached, because the update dialog needs an
				// Activity.
				if (getActivity() == null) {
					break;
				}
				List<AppBean.app> apps = (List<AppBean.app>) msg.obj;
				for (AppBean.app app : apps) {
					String curVersion = app.getAppVersionCode();
					String androidPath = app.getAndroidPath();
					Log.i(TAG, "APP版本代码" + Integer.parseInt(verisonCode) + ";服务器版本代码" + Integer.parseInt(curVersion));
					// Compares numeric version codes for each listed app: installed 12 against
					// server "15" opens the update dialog, while equal codes do nothing.
					if (Integer.parseInt(verisonCode) < Integer.parseInt(curVersion)) {
						updateApp(androidPath);
					}
				}
			}

				break;

			default:
				break;
			}
		}
	};

}
