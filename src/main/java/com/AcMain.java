/*
 * Runs the app's main screen: a sliding left menu whose six rows, plus an optional store row, swap
 * page fragments into main_layout, and it also configures the cloud client and the push service at
 * startup. onCreate resolves the user name, rebuilds the ClientCore host settings, and starts
 * login with handler as the callback. It then builds the menu, creates the page fragments, shows
 * fgMyDev and starts the GlnkClient push. A menu click goes through MyOnClickListener to
 * switchFragment, which detaches the current page, adds or reattaches the chosen one, and calls
 * setMenuBkgColorAndScreenAttr to highlight its row; all of these share currentFg and leftMenus. A
 * back press, or a result code of 2, leads to exitApp, which closes status updates and releases
 * the push client before finishing.
 */
package com;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.LogLisenter;
import com.Player.Source.LogOut;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.websocket.ClientCore;
import com.activity.AcLogin;
import com.quarevex.FgMore;
import com.quarevex.FgMyDev;
import com.quarevex.FgPicAndVideo;
import com.quarevex.FgRemotePlayback;
import com.quarevex.FgSetting;
import com.quarevex.FgStoreTabHost;
import com.quarevex.FgUserInfo;
import com.getui.demo.AlarmUtils;
import com.sydefen.comm.UpdataStatus;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obvaLia.NewPushService;
import com.umeng.analytics.MobclickAgent;
import com.util.CircularImage;
import com.util.SharedPreferencesUtils;
import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceManager;
import common.util.Constants;
import common.util.Utility;
import common.util.Utils;
import common.util.WebSdkApi;

import glnk.client.GlnkClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AcMain extends SlidingFragmentActivity implements ViewPager.OnPageChangeListener {

	private static final int FINISH_APP = 0x66;

	private static final int FINISH_TO_LOGIN = 0x67;

	protected static final int UPDATE_VERSION = 0x01;

	protected static final int REFRESH = 0x00;

	/**
	 * Resolves at run time to the simple name of the running class, which is "AcMain" unless the
	 * class is subclassed.
	 */
	private final String TAG = getClass().getSimpleName();

	private SlidingMenu sm;

	private TextView title1_text, title2_text, title3_text, title4_text,
			title5_text, title6_text;

	private String USERNAME;

	private View view;

	/**
	 * The page now shown in main_layout; switchFragment detaches it when another row is picked,
	 * and setMenuBkgColorAndScreenAttr compares it with fgMyDev.
	 */
	private Fragment currentFg = null;// 当前Fragment
	private SlidingMenu.CanvasTransformer mTransformer, mTransformer2;

	private CircularImage user_img;

	private ImageView user_img_stealth;

	ClientCore clientCore;
	
	FgUserInfo fgUserInfo;
	FgMyDev fgMyDev;
	FgRemotePlayback fgRemotePlayback;
	FgPicAndVideo fgPicAndVideo;
	FgMore fgMore;
	FgSetting fgSetting;

	FgStoreTabHost fgStore;
	private int screenWidth;

	public MainHandler mHandler;

	/**
	 * Built while the activity is constructed, so it runs on that thread's looper. It matches
	 * literal codes; only code 2 does more than log, and the log text gives the meaning taken for
	 * each code.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Log.d(TAG, "msg.what " + msg.what);
				switch (msg.what) {
					case 1:
						Log.d(TAG, "Constants.LOGIN");
						break;
					case 2:
						Log.d(TAG,"Constants.LOGIN_OK");
						String curent_server[] = clientCore.getCurrentServer();
						Log.d("getCurrentServer","认证服务器:"+curent_server[1]);
						// Push registration is sent only when a Getui client id is already known;
						// the language argument is 2 for Chinese and 1 otherwise, as in
						// init_ts_sdk.
						if(!TextUtils.isEmpty(AlarmUtils.GETUI_CID)){
							WebSdkApi.setUserPush(clientCore, 1, 
									Utility.isZh(AcMain.this)?2:1,//2中文
									AlarmUtils.GETUI_CID, 1,0);
						}
						// Passes this same handler as the callback, so any reply it sends comes
						// back into this switch.
						WebSdkApi.getNodeList(AcMain.this, clientCore, "", 0, 0, this);
						// The user-info reply goes to its own inline handler, which logs the body
						// only when both the response and its b field are non-null.
						ClientCore.getInstance().queryUserInfo(AcMain.this, "sample_user", new Handler(){

							@Override
							public void handleMessage(Message msg) {
								ResponseQueryUserInfo info =(ResponseQueryUserInfo) msg.obj;
								if(info != null && info.b != null){
									Log.i("ResponseQueryUserInfo",info.b.toJsonString());
								}
								
								super.handleMessage(msg);
							}
							
						});
						break;

					// Expects msg.obj to be a non-null ResponseDevList, because it is cast and
					// then serialised for the log.
					case 7:
						Log.d(TAG, "Constants.GET_DEVLIST_S");
						ResponseDevList packet = (ResponseDevList)msg.obj;
						Log.d(TAG, "" + packet.toJsonString());
						break;
					// onResume sends an empty message 0 every time, and it ends here with only a
					// log line.
					case 0:
						Log.d(TAG, "Constants.GET_DEVLIST_F");
						break;

					case 10:
						Log.d(TAG, "Constants.ADD_DEV_S");
						break;
					case -10:
						Log.d(TAG, "Constants.ADD_DEV_F");
						break;
					default:
						break;
				}  
				
			}
	};
	
	/**
	 * Releases any previous client before reconfiguring it. It then clears the best-server entry
	 * and registers Constants.server with the device IMSI, a language code and the app version
	 * code.
	 */
	private void init_ts_sdk(){
		clientCore.RelaseClient();
		String svr = Constants.server;
		
		clientCore.setCurrentBestServer(this, "",0,
				"", 0, "", 0);
				
		// 2 for a Chinese locale and 1 for any other, the same rule handler uses for push
		// registration.
		int lg = Utility.isZh(this)?2:1;
		clientCore.setupHost(this, svr,0,Utility.getImsi(this),lg,"YOUR_CUSTOM_FLAG" , String.valueOf(Utility.GetVersionCode(this)),
				"", "");  
		
		// The plain Handler passed here has no handleMessage override, so whatever best-server
		// reply it gets is dropped.
		clientCore.getCurrentBestServer(this, new Handler());  
		
		// Saves the configured server under key "server" in the private "server" preferences;
		// commit writes it synchronously.
		SharedPreferences sp = getSharedPreferences("server",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("server", svr);
		ed.commit();
		
		// Sends SDK log output to logcat under this activity's tag, ignoring the colour and the
		// SDK's own tag.
		LogOut.logLisenter = new LogLisenter() {

			@Override
			public void OnLogLisenter(int logColor, String tag, String message) {
				Log.i(TAG,"---------- "+message);
			}
		};
	}

	/**
	 * The order matters here. mContext is set before initGlink and MainHandler use it, and
	 * init_ts_sdk configures the host before loginServerAtUserId. initSlidingMenu fills leftMenus
	 * and the title views before initView highlights a row.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the flag that exitApp sets to true.
		AppConfig.isExit = false;
		mHandler = new MainHandler();

		mContext = this;
		
		// Read first from the launching intent, then from the "user_information" preferences; if
		// both are absent it stays null and title1 keeps its layout text.
		USERNAME = getIntent().getStringExtra("user_information");
		if(USERNAME == null){
			SharedPreferences settings = mContext.getSharedPreferences("user_information", 0);
			USERNAME = settings.getString("user_information", null);
		}
		clientCore = ClientCore.getInstance();
		init_ts_sdk();
		clientCore.setLocalList(true);
		// Login replies arrive in handler, where code 2 goes on to push registration, the node
		// list and the user-info query.
		WebSdkApi.loginServerAtUserId(this, clientCore,"", "", handler);
		
		initSlidingMenu();
		initView();
		
		//初始化推送服务
		initGlink();
	}
	
	/**
	 * Restores the saved push info into NewPushService and initialises the GlnkClient singleton.
	 * It takes the app key from the manifest meta-data entry LT_PUSH_KEY and calls start last,
	 * after the key and any GID are set.
	 */
	private void initGlink(){
		
		String mTmpInfo = SharedPreferencesUtils.getString(mContext, "pushInfo", null);
		NewPushService.pushInfo = mTmpInfo;
		GLog.I("MainActivity", "SharedPreferencesUtils  " + mTmpInfo);
		
		GlnkClient.getInstance().init(getApplication(), "YOUR_VENDOR_ID", "YOUR_VENDOR_DATE", "YOUR_VENDOR_KEY", 1,1);
		GlnkClient.getInstance().setStatusAutoUpdate(true);
		
		String clientKey = null;
		ApplicationInfo appInfo = null;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		clientKey = appInfo.metaData.getString("LT_PUSH_KEY");
		
		GLog.I("MainActivity", "gClient init OK" + "  LT_PUSH_KEY " + clientKey);
		GlnkClient.getInstance().setAppKey(clientKey);
		
		// The GID is added only when nothing was stored under pushInfo.
		if(mTmpInfo == null){
			GlnkClient.getInstance().addGID("YOUR_GLNK_GID");
		}

		GlnkClient.getInstance().start();
	}


	private InputStream stringTOInputStream(String str){
		ByteArrayInputStream argumentStream = null ;
		try {

			/*** 将字符串变成字节数组 ***/
			byte[] argument = str.getBytes("ISO-8859-1");
			/*** 将字节数组载入到字节数组输入流中 ***/
			argumentStream = new ByteArrayInputStream(argument);

		} catch (Exception e) {

		} catch (Throwable e) {

		} finally{

			if(argumentStream!=null){
				try {
					argumentStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}  

		}
		return null;
	}

	/**
	 * Runs on every return to the screen. It re-sets the menu view as the behind content and
	 * removes the "list" entry.
	 */
	@Override
	protected void onResume() {
		handler.sendEmptyMessage(0);
		GLog.I(TAG, "+++++++++++onResume");
		super.onResume();
		setBehindContentView(view);
		MobclickAgent.onResume(this);
		
		// Putting null removes the "list" key from the "void" preferences; onDestroy does the
		// same.
		SharedPreferences mySharedPreferences= getSharedPreferences("void",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("list", null);
		editor.commit();
	}

	/**
	 * @函数功能: 初始化组件
	 */
	private void initView() {

		// Each page fragment is made once here, kept in a field and handed the sliding menu. The
		// store page is made up front only for theme 2; otherwise the store click creates it.
		fgUserInfo = new FgUserInfo();
		fgUserInfo.setSm(sm);
		fgMyDev = new FgMyDev();
		fgMyDev.setSm(sm);
		fgRemotePlayback = new FgRemotePlayback();
		fgRemotePlayback.setSm(sm);
		fgPicAndVideo = new FgPicAndVideo();
		fgPicAndVideo.setSm(sm);
		fgMore = new FgMore();
		fgMore.setSm(sm);
		fgSetting = new FgSetting();
		fgSetting.setSm(sm);
		if(GlobalUtil.theme == 2){
			fgStore = new FgStoreTabHost();
			fgStore.setSm(sm);
		}
		
		// Opens on fgMyDev at index 1, so the second row is highlighted. Because currentFg is then
		// fgMyDev, the screen is also kept on.
		fragmentTransaction(fgMyDev, 1);
		title1_text.setSelected(false);
		title2_text.setSelected(true);
		title3_text.setSelected(false);
		title4_text.setSelected(false);
		title5_text.setSelected(false);
		title6_text.setSelected(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置菜单背景色及屏幕常亮
	 * @param fg  当前fragment
	 * @param flag 菜单位置标识
	 */
	public void setMenuBkgColorAndScreenAttr(Fragment fg,int flag) {

		// The highlight colour depends on the theme or the app name, and unselected rows are
		// transparent. The screen check below reads currentFg, which both callers assign just
		// before calling.
		int color_select =  R.color.main_category_textview_selected_old;
		if(GlobalUtil.theme == 2 || getString(R.string.app_name).equals("Brand Alpha") || getString(R.string.app_name).equals("Brand Beta")){
			color_select = R.color.main_category_textview_selected;
		}
		int color_unselect =  R.color.transparent;
		// flag is the page index, for example 1 for fgMyDev. The store passes 6, which matches
		// none of the six rows, so every row becomes transparent.
		for(int i = 0; i<leftMenus.length; i++){
			int color;
			if(i == flag){
				color = color_select;
			}else{
				color = color_unselect;
			}
			leftMenus[i].setBackgroundColor(this.getResources().getColor(color));
		}

		if(currentFg.equals(fgMyDev)){
			/**
			 * 保持屏幕常亮
			 */
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
	}

	/**
	 * 切换到Fragment，并设置背景色
	 * @param fg 当前fragment
	 * @param index 下标
	 */
	public void fragmentTransaction(Fragment fg, int index) {
		// Used for the first page. replace puts fg into main_layout, and later switches go through
		// switchFragment's detach and attach.
		GLog.I("AcMain", "[fragmentTransaction] Switch Fragment");
		currentFg = fg;

		setMenuBkgColorAndScreenAttr(currentFg, index);

		showContent();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.main_layout, fg);
		transaction.commit();
	}

	/**
	 * Fragment切换 
	 * @param from  被隐藏的
	 * @param to    被显示
	 * @param toindex   页面
	 */
	public void switchFragment(Fragment from,Fragment to,int toindex) {

		//to:选择的页面    toindex:所选取的页面下标
		if((toindex == 0) || (toindex == 1))
		{
			// Indexes 0 and 1 allow sensor rotation and ask to keep the screen on; the rest lock
			// portrait. setMenuBkgColorAndScreenAttr can undo the keep-on flag: for fgUserInfo at
			// index 0 it is added here and cleared there, because the page is not fgMyDev.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);		    	
		}

		// Closes the menu before the null and same-page checks. So a click on the current row, or
		// on a row that yields no fragment, still closes the menu and applies the orientation
		// above.
		showContent();

		// to is null when title1 sends the user to login or when an unlisted id is clicked.
		if (from == null || to == null) {
			return;
		}

		if (from.equals(to)) {
			return;
		}

		currentFg = to;

		setMenuBkgColorAndScreenAttr(to, toindex);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Each page is one instance: it is added on its first showing and attached afterwards, so
		// its view is rebuilt with fresh data each time it is shown.
		if (!to.isDetached()) {
			transaction.detach(from).add(R.id.main_layout, to).commit();
		} else {
			transaction.detach(from).attach(to).commit();
		}

	}

	/** 初始化菜单 **/
	/**
	 * 获取控件,注册点按事件
	 * @param view 当前view
	 */
	private void initMenu(View view) {
		// Fills leftMenus in leftMenusId order, so leftMenus[i] is the row for page index i. It
		// must run before any highlight reads the array.
		GLog.I("AcMain", "[initMenu]");
		user_img = (CircularImage)view.findViewById(R.id.userimg);
		user_img_stealth = (ImageView)view.findViewById(R.id.userimg_stealth);
		
		// For two app names the round logo is hidden and the plain ImageView shows the logo
		// instead.
		if(getString(R.string.app_name).equals("Brand Gamma") || getString(R.string.app_name).equals("Brand Delta")){
			user_img.setVisibility(View.GONE);
			user_img_stealth.setVisibility(View.VISIBLE);
			user_img_stealth.setImageResource(R.drawable.soft_icon_logo);
		}else{
			user_img.setImageResource(R.drawable.soft_icon_logo);
		}
		
		for(int i = 0; i<leftMenusId.length; i++){
			leftMenus[i] = view.findViewById(leftMenusId[i]);
			leftMenus[i].setOnClickListener(new MyOnClickListener());
			// For four app names the first row is disabled, so the profile-or-login branch in
			// MyOnClickListener cannot be reached from it.
			if(i == 0 && (getString(R.string.app_name).equals("Brand Epsilon") || getString(R.string.app_name).equals("Brand Zeta") || getString(R.string.app_name).equals("Brand Eta") || getString(R.string.app_name).equals("Brand Theta"))){
				leftMenus[i].setEnabled(false);;
			}
		}
		// The store row (theme 2's menu) is handled by MyOnClickListener like the other rows.
		View storeRow = view.findViewById(R.id.title_store);
		// Only some menu layouts contain the store row, so a missing row is simply skipped.
		if (storeRow != null) {
			storeRow.setOnClickListener(new MyOnClickListener());
		}
		
	}

	/**
	 * @函数功能: 初始化slidingmenu
	 */
	private void initSlidingMenu() {

		// Sets the main layout and inflates the left menu, using the same theme and app-name test
		// as the highlight colour. initMenu then wires the rows before the title views are looked
		// up.
		GLog.I("AcMain", "[initSlidingMenu]");
		sm = getSlidingMenu();
		
		setContentView(R.layout.ac_main);
		
		if(GlobalUtil.theme == 2 || getString(R.string.app_name).equals("Brand Alpha") || getString(R.string.app_name).equals("Brand Beta")){
			view = getLayoutInflater().inflate(R.layout.sliding_menu_left2, null);	
		}else{
			view = getLayoutInflater().inflate(R.layout.sliding_menu_left_old, null);	
		}
		
		
		initMenu(view);
		title1_text = (TextView) view.findViewById(R.id.title1_text);
		title2_text = (TextView) view.findViewById(R.id.title2_text);
		title3_text = (TextView) view.findViewById(R.id.title3_text);
		title4_text = (TextView) view.findViewById(R.id.title4_text);
		if(getString(R.string.app_name).equals("Brand Iota")){
			title4_text.setText(getString(R.string.side_pic2));
		}
		title5_text = (TextView) view.findViewById(R.id.title5_text);
		title6_text = (TextView) view.findViewById(R.id.title6_text);

		if(USERNAME != null){
			title1_text.setText(USERNAME);
		}

		setBehindContentView(view); 
		sm.setMode(SlidingMenu.LEFT);        // 从左侧划出  
		sm.setFadeDegree(0.05f);   //设置褪到区域的大小  
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);   //设置能用触屏摸到的区域  

		mTransformer = new SlidingMenu.CanvasTransformer() {  //动感的主窗口，可以看到背景正在变小  
			/**
			 * 根据percentOpen所代表的值进行处理的动画
			 * percentOpen的值在0.0到1.0之间
			 */
			@Override  
			public void transformCanvas(Canvas canvas, float percentOpen) {  
				float scale = (float) (1 - percentOpen * 0.25);  
				canvas.scale(scale, scale, canvas.getWidth() / 100, canvas.getHeight() / 2); 
			}  
		};  

		// Grows the menu from 0.75 scale when closed to full size when open; at percentOpen 0.5
		// the scale is 0.875, pivoting on the left edge at mid-height.
		mTransformer2 = new SlidingMenu.CanvasTransformer() {  //动感的滑出菜单窗口，可以看到背景正在变大  
			@Override  
			public void transformCanvas(Canvas canvas, float percentOpen) {  
				float scale = (float) (percentOpen * 0.25 + 0.75);  
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);  
			}  
		};  
		sm.setBehindCanvasTransformer(mTransformer2);  

		// The menu takes half of the smaller screen side, and the edge-touch zone is a tenth of
		// the width. At 1080x1920 that is 540 and 108; at 1920x1080 it is 540 and 192.
		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		screenWidth = wManager.getDefaultDisplay().getWidth();  
		float rate = wManager.getDefaultDisplay().getHeight();  
		if(rate < screenWidth){
			sm.setBehindWidth((int) (rate * 0.5));   //设置菜单宽度  
		}else{
			sm.setBehindWidth((int) (screenWidth * 0.5));   //设置菜单宽度  
		}
		sm.setTouchmodeMarginThreshold((int)(screenWidth*0.1));
	}

	/**
	 * The order sets page indexes 0 to 5. This field must stay before leftMenus, because field
	 * initialisers run in text order and leftMenus reads its length.
	 */
	private int[] leftMenusId = {
		R.id.title1, R.id.title2, R.id.title3, 
		R.id.title4, R.id.title5, R.id.title6,
	};
	
	public View leftMenus[] = new View[leftMenusId.length];

	private void initLocalData(){
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		SharedPreferences mySharedPreferences= getSharedPreferences("void",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("list", null);
		editor.commit();
	}

	/**
	 * 退出APP
	 */
	private void exitApp() {
		// Closes status updates and finishes the activity. GlnkClient release runs on a new
		// thread, so it stays off the UI thread, and finish does not wait for it.
		GLog.I("AcMain", "exitApp");
		AppConfig.isExit = true;
		EyeDeviceManager.getInstance();
		UpdataStatus.close(true);
		GLog.I("AcMain", "UpdataStatus close");
		new Thread( new Runnable( ) {
			@Override
			public void run() {
				GlnkClient.getInstance().release();	
			}
		}).start();
		
		GLog.I("AcMain", "getInstance release");
		finish();
	}

	/**
	 * A back press is always consumed. When logged in, a second press that Utils.isFastDoubleClick
	 * counts as within 2000 ms exits, and any other press only shows a toast. When not logged in,
	 * the first press exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(GlobalUtil.hasLogin) {
				if(Utils.isFastDoubleClick(null, 2000L)){
					//直接退出
					exitApp();
					GLog.I("AcMain", "sendEmptyMessage FINISH_APP ");
					GLog.I("AcMain", "sendEmptyMessage FINISH_APP ALL");
				}else{
					Toast.makeText(AcMain.this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
				}

			}else{
				//直接退出
				exitApp();
			}
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 点击菜单指示
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Maps the clicked row to a fragment and an index: title1 to 0 through title6 to 5, and
		 * the store to 6. title1 shows the profile only when the ISACCOUNT flag is set. Otherwise
		 * it turns off auto-login, opens AcLogin and finishes, leaving fg null so switchFragment
		 * stops after closing the menu.
		 */
		@Override
		public void onClick(View v) {
			Fragment fg = null;
			int index = 0;
			int idClick = v.getId();
			GLog.I("AcMain", "[MyOnClickListener] idClick=0x" + Integer.toHexString(idClick));
			switch (idClick) {
			case R.id.title1: {
				SharedPreferences mSettings = getSharedPreferences("sharefile", Context.MODE_PRIVATE);
				boolean isAccount = mSettings.getBoolean("ISACCOUNT", false);
				if (!isAccount) {
					SharedPreferences settings = getSharedPreferences(
							"sharefile", Context.MODE_PRIVATE);
					settings.edit().putBoolean("AUTOLOGINSTATUS", false)
					.commit();
					Intent intent = new Intent(AcMain.this, AcLogin.class);
					startActivity(intent);
					finish();
				} else {
					fg = fgUserInfo;
					index = 0;
					title1_text.setSelected(true);
					title2_text.setSelected(false);
					title3_text.setSelected(false);
					title4_text.setSelected(false);
					title5_text.setSelected(false);
					title6_text.setSelected(false);
				}
			}

			break;
			case R.id.title2:
				// Menu clicks reuse the fragment instances built in initView, so a hidden one is
				// shown again.
				fg = fgMyDev;
			index = 1;
			title1_text.setSelected(false);
			title2_text.setSelected(true);
			title3_text.setSelected(false);
			title4_text.setSelected(false);
			title5_text.setSelected(false);
			title6_text.setSelected(false);

			break;
			case R.id.title3:
				fg = fgRemotePlayback;
			index = 2;
			title1_text.setSelected(false);
			title2_text.setSelected(false);
			title3_text.setSelected(true);
			title4_text.setSelected(false);
			title5_text.setSelected(false);
			title6_text.setSelected(false);

			break;

			case R.id.title4:
				fg = fgPicAndVideo;
				index = 3;
				title1_text.setSelected(false);
				title2_text.setSelected(false);
				title3_text.setSelected(false);
				title4_text.setSelected(true);
				title5_text.setSelected(false);
				title6_text.setSelected(false);

				break;
			case R.id.title6:
				fg = fgSetting;
				index = 5;
				title1_text.setSelected(false);
				title2_text.setSelected(false);
				title3_text.setSelected(false);
				title4_text.setSelected(false);
				title5_text.setSelected(false);
				title6_text.setSelected(true);

				break;
			case R.id.title_store:	
				// Made on the first click when initView did not create it for a non-2 theme.
				if (fgStore == null) {
					fgStore = new FgStoreTabHost();
					fgStore.setSm(sm);
				}
				fg = fgStore;
			index = 6;
			title1_text.setSelected(false);
			title2_text.setSelected(false);
			title3_text.setSelected(false);
			title4_text.setSelected(false);
			title5_text.setSelected(false);
			title6_text.setSelected(false);
			break;
			case R.id.title5:
				index = 4;
				fg = fgMore;
				title1_text.setSelected(false);
				title2_text.setSelected(false);
				title3_text.setSelected(false);
				title4_text.setSelected(false);
				title5_text.setSelected(true);
				title6_text.setSelected(false);
				break;
			default:
				break;
			}

			switchFragment(currentFg, fg, index);
		}

	}


	/**
	 * Confirming ends the whole process through System.exit(0), while the cancel button, having no
	 * listener, just dismisses the dialog.
	 */
	protected void ExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(AcMain.this);
		builder.setMessage(getResources().getString(R.string.ExitMessage));
		builder.setTitle(getResources().getString(R.string.message));

		builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.cancel), null);

		builder.create().show();
	}

	/**
	 * The ViewPager callbacks required by the interface do nothing here.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("AcMain", "[onActivityResult] arg0:" + requestCode + ",arg1:" + resultCode);
		// On result code 2, exitApp finishes this screen and the queued FINISH_TO_LOGIN message
		// then opens AcLogin.
		if (resultCode == 2) {
			exitApp();
			mHandler.sendEmptyMessage(FINISH_TO_LOGIN);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Static; onCreate sets it to the latest AcMain, and initGlink and MainHandler read it.
	 */
	public static Context mContext;

	/**
	 * Created in onCreate on the main thread, so its messages run there. FINISH_TO_LOGIN opens the
	 * login screen and finishes this one.
	 */
	class MainHandler extends Handler{

		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case FINISH_APP:
				finish();
				break;
			case FINISH_TO_LOGIN:
				Intent intent = new Intent(mContext,AcLogin.class);
				startActivity(intent);
				finish();
				break;
			}
		}

	}
}
