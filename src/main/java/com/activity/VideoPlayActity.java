package com.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MyFrageStatePagerAdapter;
import com.bean.GidGetMacBean.appMac;
import com.quarevex.Play_FristFragment;
import com.quarevex.Play_TwoFragment;
import com.dorberio.adapter.EyeFrameQueue;
import com.dorberio.adapter.PathInfo;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.EyeSourceMgr;
import com.sydefen.comm.SourceIdent;
import com.sydefen.comm.UpdataStatus;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.umeng.analytics.MobclickAgent;
import com.user.AlarmListener;
import common.util.NetUtils;
import com.util.XmlUtil;
import com.video.h264lt.GlobalUtil;
import com.view.AllViewSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat" })
public class VideoPlayActity extends FragmentActivity implements
		UpdataStatus.OnStatusCallBack, AllViewSet.viewCallBack,
		AlarmListener.AlarmCallBack, EyeDeviceManager.DeviceManagerCallBack,
		OnDeviceStatusChangedListener,Play_TwoFragment.OnButtonClickListener,
		OnClickListener, AllViewSet.ptzGuestureCallBack {

	// Preferences key under the file "<device name>1" that holds the per-channel open/closed JSON;
	// setCh, setCHINFO, createChINFO and saveCH all read or write it.
	public static final String CH_INFO = "chinfo";
	// Serial-lookup endpoints; the device UID is appended to each, and the handler walks them in
	// the order NET, CN, GREATEK, PPA, STEALTH, moving on whenever a server answers with the
	// serial "NULL".
	private static final String CN_URL = "http://host-b.example/getdevinfo.aspx?p2pid=";
	// Message code for showing the not-allowed dialog again; both dialog buttons post it 15
	// seconds later.
	private static final int DIALOG_ILLEGAL = 121;
	// MainHandler message codes. They share values with REQ_QUERY_2 and others, but these are only
	// compared with Message.what while the REQ_QUERY values are only compared with
	// isConnetedForSetting, so they never meet.
	private static final int FINISH_APP = 102;
	private static final int FINISH_TO_LOGIN = 103;
	// Handler codes, one per lookup server, each posted by the matching get...DevMacAdress thread.
	protected static final int GET_CN_MAC = 122;
	protected static final int GET_GREATEK_MAC = 123;
	protected static final int GET_MAC = 120;
	protected static final int GET_PPA_MAC = 124;
	protected static final int GET_STEALTH_MAC = 125;
	private static final String GREATEK_URL = "http://host-c.example/getdevinfo.aspx?p2pid=";
	// Posted 3 seconds after onCreate and 5 seconds after each show() to slide the side bars out
	// of view again.
	private static final int MSG_HIDE = 4;
	private static final int MSG_UPDATE_TIME = 5;
	private static final String NET_URL = "http://host-a.example/getdevinfo.aspx?p2pid=";
	private static final String PPA_URL = "http://host-d.example/getdevinfo.aspx?p2pid=";
	// Values of isConnetedForSetting: REQ_QUERY_1 while the ability query is pending, REQ_QUERY_2
	// for the follow-up query stage.
	public static final int REQ_QUERY_1 = 101;
	public static final int REQ_QUERY_2 = 102;
	private static final String STEALTH_URL = "http://host-e.example/getdevinfo.aspx?p2pid=";
	protected static final String TAG = "VideoPlayActity";
	// MainHandler message codes; VODSTREAMOUT opens the settings channel when the device's
	// abilities are still unknown.
	private static final int TRANSFAIL = 106;
	private static final int TRANSREPEAT = 107;
	private static final int TRANSUPDATE = 108;
	private static final int VODSTREAMOUT = 109;
	public static String clickCurrentName;
	// The device being shown. It is static, so any instance that reassigns it changes it for all;
	// setintn, setlien, onFoceViewInfo, notifyUpChannelNum and MainHandler.updataDeviceList each
	// refresh it from mDevices.get(porition).
	public static EyeDeviceInfo info;
	// Static gesture overlay views bound in setViews; the drag listener and the PTZ callbacks
	// switch which arrow is visible.
	public static ImageView iv_move_down;
	public static ImageView iv_move_left;
	public static ImageView iv_move_right;
	public static ImageView iv_move_up;
	public static RelativeLayout rl_gesture_detector;
	// Static map from UID to status code, written only through setGidStatMapFor.
	private static HashMap<String,Integer> gidStatuMap=new HashMap<String,Integer>();
	private AnimationDrawable _animaition;
	MyFrageStatePagerAdapter adapter;
	private ImageView audio_frequency;
	private TextView audio_frequency_txt;
	private int audioflag;
	private boolean boo;
	private ImageView but_but0, but_but00;
	private boolean change;
	private ImageView connect;
	private LinearLayout connect_lin;
	private TextView connect_txt;
	// Time of the last ACTION_DOWN on the gesture overlay.
	long currentMS;
	private GestureDetector detector;
	private String devName;
	String domainName;
	String domainUserName;
	private EyeDeviceInfo entity;
	private String filename;
	private TextView fluent, fluent0, fluent00;
	private ImageView fluent_img;
	private LinearLayout fluent_lin, fluent_lin0;
	private TextView fluent_txt;
	private LinearLayout focus_big_but0, focus_small_but0;
	private List<Fragment> fragmentList;
	private FrameLayout framelayout;
	private ImageView gone_img, gone_img0;
	private TextView high_definition, high_definition0;
	private ImageView home_four_windows;
	private ImageView home_nine_windows;
	private ImageView home_sixteen_windows;
	private LinearLayout indicator_lin;
	// Audio state of the focused view, captured when talkback is pressed so that the release can
	// turn audio back on.
	private boolean isAudio;
	// Set by the back key in landscape and cleared by the orientation listener once it forces
	// portrait.
	protected boolean isBack;
	// True after a change to landscape and false after portrait; decides whether the lock icon is
	// visible and steers the orientation listener.
	private boolean isFullScreen;
	// Whether the side bars are slid out of view; show() and hide() keep it in step with the
	// animation.
	private boolean isHide;
	// Cached system auto-rotate setting, read again on every window focus change.
	private boolean isOpenRotateScreen;
	private boolean isRecord;
	// Talkback was pressed in the portrait bar (isTalk) or the landscape bar (isTalk0); while
	// either is set, the orientation listener pins portrait or landscape respectively.
	private boolean isTalk;
	private boolean isTalk0;
	private ImageView iv_full_screen;
	private ImageView iv_screen_lock;
	private ImageView lafter_img;
	// 1 in landscape and 0 in portrait; the gone_img touch handler only restores the landscape
	// bars when it is 1.
	private int landscape0;
	private PopupWindow landscape_pop_fluent;
	private ImageView landscape_ptz_iv;
	private LinearLayout landscape_ptz_ll;
	private TextView landscape_ptz_tv;
	// Width of the lock icon, measured in onWindowFocusChanged; show() and hide() slide it by
	// exactly this distance, so before the first measurement it is 0 and the slide moves nothing.
	private int leftW;
	private ImageView lift_but0, lift_but00;
	private LinearLayout light_big_but0, light_small_but0, lin_1, lin_2, linear_0;
	// Time of the last user interaction; the watcher thread started by handler message 2 hides the
	// landscape bars once this is more than 3000 ms old.
	private long lon;
	private Context mContext;
	private EyeDeviceManager mDeviceMgr;
	private File[] mFiles;
	private OrientationEventListener mOrientationListener;
	private AllViewSet mPadView;
	private Dialog mRecordDialog;
	private LinearLayout magnify_but0, menu_second_viewnums;
	// Last code from the page fragment's button callback (0 hides the PTZ overlay, 1 shows it),
	// applied again by portraitMode.
	private int messagen;
	private TextView middle_text;
	// Absolute drag distances of the current one-finger gesture, reset to 0 on ACTION_DOWN.
	float moveX2;
	float moveY2;
	private ConnectionChangeReceiver myReceiver;
	// Finger spacing at the previous pinch event; ACTION_POINTER_DOWN seeds it and each two-finger
	// move replaces it.
	private float oldDist;
	private ViewPager play_viewpager;
	private ImageView playback;
	private LinearLayout playback_lin, playback_lin0;
	private TextView playback_txt;
	private PopupWindow popup;
	private PopupWindow popup0;
	// Index into mDevices taken from the "id" intent extra; every refresh of info and entity reads
	// the list at this index.
	private int porition;
	private RelativeLayout public_lin;
	private int pushflag;
	private boolean receiveSetting;
	private int recordflag;
	private RelativeLayout relative_layout, relative_layout0;
	String remark;
	// Width of menu_second_viewnums, the distance it slides to the right in hide().
	private int rightW;
	private ImageView right_but, right_but00, right_img;
	private RelativeLayout rl_title_bar;
	// Ratio of current to previous finger spacing: above 1 zooms in, below 1 zooms out, and it is
	// also handed to touchView.changeImage.
	private float scale;
	private int scaleTimes, scaleAngle;
	private LinearLayout screenshot0, shrink_but0;
	private ImageView sliding_first, talk_back;
	private TextView talk_back_txt;
	private ImageView talkback_img;
	private LinearLayout talkback_lin, talkback_lin0;
	private TextView talkback_txt;
	private int talkflag;
	// The running landscape auto-hide watcher; each new watcher overwrites it, and an older loop
	// exits once this field no longer points at its own thread.
	private Thread thread;
	private ImageView top_btu0, top_btu00;
	private TextView txtFluent, txtHigh_definition, txtHigh_definition2;
	private View indicatorView;
	private ImageView video;
	private LinearLayout video_but0;
	private ImageView video_img;
	private LinearLayout video_lin, video_lin0;
	private TextView video_text, video_txt;
	int videoplaycount;
	SharedPreferences videoplayfirstTime;
	private int wechatflag;
	private ImageView zoom_first;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	// Channel count of the shown device; setintn raises 0 to 1 and caps it at 16 before starting
	// channels.
	public byte nChan = 1;
	// Handler() binds to the looper of the thread that builds the activity, the main thread, so
	// settings replies, retries and finish requests handled here run on the UI thread.
	private MainHandler mHandler = new MainHandler();
	// Stage of the settings-channel queries: REQ_QUERY_1 until the first reply arrives, then
	// REQ_QUERY_2.
	private int isConnetedForSetting = 101;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	// Reconnect attempts left after a failed authorization; starting at 3, message 17 reconnects
	// three times and afterwards only stops the channel.
	private int tryCnt = 3;
	// System parameters read once at construction; index 1 chooses real-time versus quality frame
	// queuing and index 4 the video style.
	boolean[] setting = SoftSettingDB.getParam_System();
	// 1 while the landscape gesture overlay is hidden, 2 while it is shown; the landscape PTZ
	// button flips between them.
	private int landscape_ptz_count = 1;
	// Reference serial for the lookup results: a returned serial that sorts after it under
	// String.compareTo is treated as not allowed, while an equal one or one that sorts before it
	// passes.
	private String legalMac = "C822020A521E";
	private int autoRotation = 0;
	// True while myReceiver is registered; onPause and onDestroy unregister only when it is set
	// and then clear it, so the receiver is not unregistered twice.
	boolean flag = false;
	// True when the device info contains GlobalUtil.TS_ID_TAG; such devices are driven through
	// mFocusVideoView's pc player calls instead of AllViewSet's talk, audio and connect methods.
	private boolean isTS = false;
	// Gains one entry per landscapeMode call, holding the list's size before the add.
	private LinkedList<String> linint = new LinkedList<String>();
	// UI-thread handler for work posted by background threads and delayed timers.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the landscape bars and shows gone_img, whose touch brings them back.
			case 1:
				linear_0.setVisibility(View.GONE);
				relative_layout.setVisibility(View.GONE);
				gone_img.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Hides the landscape controls after 3 seconds without touch.
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The loop ends when portraitMode or onDestroy clears bool, or when a
						// newer watcher has replaced thread. Polling once a second makes the bars
						// vanish 3 to 4 seconds after the last touch: with checks at 2500 and 3500
						// ms after lon, the first fails the strict greater-than and the second
						// sends message 1.
						while (bool && thread == Thread.currentThread()) {
							if ((System.currentTimeMillis() - lon) > 3000) {
								// Views can't be touched from this thread, so the hide goes back
								// through the handler; the message repeats every second while the
								// bars stay idle.
								handler.sendEmptyMessage(1);
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				thread.start();
				break;
			// Stops any running playback and reruns setintn, which reloads the device and starts
			// its channels again.
			case 3:
				if (mPadView.isRun()) {
					mPadView.stopPlay();
				}
				setintn();
				break;
			case MSG_HIDE:
				hide();
				break;
			// Each lookup asks the next info server when the device is unknown ("NULL").
			case GET_MAC:
				List<appMac> apps = (List<appMac>) msg.obj;
				// Each returned entry is checked in turn; a "NULL" serial means this server
				// doesn't know the device, so the lookup moves to the CN server and the rest of
				// this list is skipped.
				for (appMac app : apps) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getCnDevMacAdress(info.getUID());
						return;
					}
					// The comparison is lexicographic, not numeric: for serials of equal length
					// the first differing character decides, and any positive result disables the
					// controls and shows the dialog.
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else if (result < 0) {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			case DIALOG_ILLEGAL:
				dialog();
				break;
			// Same check on the CN server's answer; a "NULL" serial passes the lookup on to the
			// GREATEK server.
			case GET_CN_MAC:
				List<appMac> appsCN = (List<appMac>) msg.obj;
				for (appMac app : appsCN) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getGreatekDevMacAdress(info.getUID());
						return;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "GET_CN_MAC devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "GET_CN_MAC devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else if (result < 0) {
						Log.i(TAG, "GET_CN_MAC devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// Same check on the GREATEK answer; a "NULL" serial passes the lookup on to the PPA
			// server.
			case GET_GREATEK_MAC:
				List<appMac> appsGreatek = (List<appMac>) msg.obj;
				for (appMac app : appsGreatek) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getPpaDevMacAdress(info.getUID());
						return;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else if (result < 0) {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// Same check on the PPA answer; a "NULL" serial passes the lookup on to the last
			// server.
			case GET_PPA_MAC:
				List<appMac> appsPpa = (List<appMac>) msg.obj;
				for (appMac app : appsPpa) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getStealthDevMacAdress(info.getUID());
						return;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else if (result < 0) {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// Last server in the chain: a "NULL" serial here means no server knew the device, and
			// it is handled like a serial that sorts too high.
			case GET_STEALTH_MAC:
				List<appMac> appsStealth = (List<appMac>) msg.obj;
				for (appMac app : appsStealth) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						prohibitOperation();
						dialog();
						return;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else if (result < 0) {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	int counter = 0;
	boolean pressStart = false;
	private boolean runningCode = false;
	private int selectDeviceIndex = 0;
	public int k = -1;

	// Press-and-hold listener: ACTION_DOWN starts a continuous pan, iris, zoom or focus command
	// and highlights the button, ACTION_UP sends remoteControlStop and restores it; both talkback
	// buttons are handled here too.
	private View.OnTouchListener mainControlTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.top_btu00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
					top_btu00.setImageDrawable(getResources().getDrawable(
							R.drawable.up_b));
				} else if (v.getId() == R.id.lift_but00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
					lift_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.left_b));
				} else if (v.getId() == R.id.but_but00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
					but_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.down_b));
				} else if (v.getId() == R.id.right_but00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
					right_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.right_b));
				} else if (v.getId() == R.id.light_small_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
					light_small_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
				} else if (v.getId() == R.id.light_big_but0) {
					light_big_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.title_text_blue));
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
				} else if (v.getId() == R.id.shrink_but0) {
					shrink_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.title_text_blue));
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
				} else if (v.getId() == R.id.magnify_but0) {
					magnify_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.title_text_blue));
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);
				} else if (v.getId() == R.id.focus_small_but0) {
					focus_small_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);
				} else if (v.getId() == R.id.focus_big_but0) {
					focus_big_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);
				} else if (v.getId() == R.id.talkback_lin) {
					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.setTalkTS();
							talkDialog();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							// The toggled value is replaced by what setFoceTalk returns, so isTalk
							// holds the state AllViewSet accepted.
							isTalk = !mPadView.getFoceTalk();
							Log.e("", "isTalk = " + isTalk);
							isTalk = mPadView
									.setFoceTalk(isTalk);
							talkDialog();
							isAudio = mPadView.getFoceAudio();
							// Audio goes off while talking; isAudio keeps the earlier state so
							// ACTION_UP can turn it back on.
							if (isAudio) {
								mPadView.setFoceAudio(false);
								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActity.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						// Forced true after the press so the orientation listener keeps portrait
						// while the button is held.
						setTalkBack();
						isTalk = true;
					}
					// 1 is SCREEN_ORIENTATION_PORTRAIT; the matching ACTION_UP requests 4,
					// SCREEN_ORIENTATION_SENSOR.
					setRequestedOrientation(1);
				} else if (v.getId() == R.id.talkback_lin0) {
					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.setTalkTS();
							talkDialog();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							if(getString(R.string.app_name).equals("AnniCam")||
									getString(R.string.app_name).equals("iSMS 6.0")){
								talkback_img.setImageResource(R.drawable.set_icon_duijiang_selected_annicam);
							}else{
								talkback_img.setImageResource(R.drawable.set_icon_duijiang_selected);
							}
							isTalk0 = !mPadView.getFoceTalk();
							Log.e("", "isTalk0 = " + isTalk0);
							isTalk0 = mPadView
									.setFoceTalk(isTalk0);
							talkDialog();
							// Removes a queued message 2 so no new auto-hide watcher starts during
							// the press.
							handler.removeMessages(2);
							isAudio = mPadView.getFoceAudio();
							if (isAudio) {
								mPadView.setFoceAudio(false);
								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActity.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						setTalkBack();
						isTalk0 = true;
					}
					setRequestedOrientation(0);
				}
			}
			// Release: every hold command ends with remoteControlStop, and talkback is toggled
			// back and its dialog closed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.top_btu00) {
					mPadView.remoteControlStop();
					top_btu00.setImageDrawable(getResources().getDrawable(
							R.drawable.up));
				} else if (v.getId() == R.id.lift_but00) {
					mPadView.remoteControlStop();
					lift_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.left));
				} else if (v.getId() == R.id.but_but00) {
					mPadView.remoteControlStop();
					but_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.down));
				} else if (v.getId() == R.id.right_but00) {
					mPadView.remoteControlStop();
					right_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.right));
				} else if (v.getId() == R.id.light_small_but0) {
					light_small_but0.setBackgroundColor(mContext
							.getResources().getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.light_big_but0) {
					light_big_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.shrink_but0) {
					shrink_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.magnify_but0) {
					magnify_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_small_but0) {
					focus_small_but0.setBackgroundColor(mContext
							.getResources().getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_big_but0) {
					focus_big_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.talkback_lin) {
					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.pc.StopPPTAudio();
							// mRecordDialog was created by talkDialog on the matching ACTION_DOWN,
							// so a release without that press would find it unset.
							mRecordDialog.cancel();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							// Same as !getFoceTalk(); toggles talk off again.
							isTalk = !mPadView.getFoceTalk() ? true : false;
							Log.e("", "isTalk = " + isTalk);
							isTalk = mPadView.setFoceTalk(isTalk);
							mRecordDialog.cancel();
							// Turns audio back on only when it was on before the press.
							if (isAudio) {
								mPadView.setFoceAudio(true);
								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActity.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						setTalkBack();
					}
					setRequestedOrientation(4);
				} else if (v.getId() == R.id.talkback_lin0) {
						// The landscape talk icon goes back to the idle white image whichever
						// branch follows.
						talkback_img.setImageResource(R.drawable.set_icon_duijiang_white);

					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.pc.StopPPTAudio();
							mRecordDialog.cancel();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							isTalk0 = !mPadView.getFoceTalk() ? true : false;
							Log.e("", "isTalk0 = " + isTalk0);
							isTalk0 = mPadView.setFoceTalk(isTalk0);
							mRecordDialog.cancel();
							if (isAudio) {
								mPadView.setFoceAudio(true);
								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActity.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						setTalkBack();
					}
					setRequestedOrientation(4);
				}
				// In this listener only releases refresh lon, which restarts the 3-second
				// auto-hide countdown.
				lon = System.currentTimeMillis();
			}
			// Consuming every event keeps ACTION_UP coming to this listener after its ACTION_DOWN.
			return true;
		}
	};
	private boolean bool = true;
	int id = 0;

	// Click handler for the title bar, the landscape bar and the portrait toolbar; paths that fall
	// out of the switch end by refreshing lon.
	private View.OnClickListener onListener = new View.OnClickListener() {
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lafter_img:
				finish();
				break;
			case R.id.right_img:
				// Opens the device configuration screen with id0 = 3 and the device index, then
				// closes this screen.
				Intent intent = new Intent(VideoPlayActity.this, AcDevConfig.class);
				intent.putExtra("id0", 3);
				intent.putExtra("id", porition);
				startActivity(intent);
				finish();
				break;
			case R.id.iv_screen_lock:
				lockScreen();
				break;
			case R.id.video_lin0:
				switchAudio();
				break;
			case R.id.playback_lin0:
				stop();
				break;
			case R.id.screenshot0:
				mPadView.saveFoceImage();
				break;
			case R.id.video_but0:
				// isRecord takes the recording state returned by saveFoceRecord.
				isRecord = mPadView.saveFoceRecord();
				break;
			// Toggles the landscape gesture overlay and highlights the button while it is visible.
			case R.id.landscape_ptz_ll:
				if (landscape_ptz_count == 1) {
					rl_gesture_detector.setVisibility(View.VISIBLE);
					landscape_ptz_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.landscape_ptz_seleted));
					landscape_ptz_tv.setTextColor(getResources().getColor(
							R.color.yellow_picture_trans));
					landscape_ptz_count = 2;
				} else {
					rl_gesture_detector.setVisibility(View.GONE);
					landscape_ptz_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.landscape_ptz_normal));
					landscape_ptz_tv.setTextColor(getResources().getColor(
							R.color.white));
					landscape_ptz_count = 1;
				}
				break;
			case R.id.connect_lin:
				// TS devices pause or resume the player and skip the channel logic below.
				if (isTS) {
					Log.i(TAG, "Ts当前状态" + mPadView.mFocusVideoView.isPlayedTS());
					if (mPadView.mFocusVideoView.isPlayedTS()) {
						mPadView.mFocusVideoView.pc.Pause();
					} else {
						mPadView.mFocusVideoView.pc.Resume();
					}
					setconnectTS();
					break;
				}
				// Stops the focused channel if it plays, otherwise starts it; in one app_name
				// build the new state is also stored per channel through setCh.
				int i = mPadView.getFoceVideoIndex();
				devName = mPadView.getDevName();
				boolean isRun = mPadView.isFoceVideoRun();
				if (isRun) {
					mPadView.stop(devName, i);
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						setCh(i, false);
					}
				} else {
					mPadView.playByChannel(devName, i);
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						setCh(i, true);
					}
				}
				setconnect();
				break;
			case R.id.video_lin:
				if (isTS) {
					Log.i(TAG, "Ts当前状态"
							+ mPadView.mFocusVideoView.pc.PlayCoreGetCameraPlayerState());
					if (mPadView.mFocusVideoView.isPlayedTS()) {
						mPadView.mFocusVideoView.setAudioTS();
					}
					setVodepTS();
					break;
				}
				switchAudio();
				break;
			case R.id.fluent_lin:
				if (mPadView.isRunningFC()) {
					mPadView.setFoceVidedeoStreamType(!mPadView.getFoceVideoIsStreamMain());
					setfluent();
					mPadView.playByChannel(info.getDeviceName(), mPadView.getFoceVideoIndex());
					if (mPadView.isRun()) {
						isAudio = mPadView.getFoceAudio();
						setVodep();
						mPadView.setFoceAudio(isAudio);
					} else {
						setVodep();
						Toast.makeText(VideoPlayActity.this, R.string.audio_fail,
								Toast.LENGTH_SHORT).show();
					}
					setVodep();
					break;
				}
				return;
			// Closes the settings channel, then shows a not-supported toast for devices whose info
			// carries a fixed marker or whose UID is 20 characters long and contains a dot.
			case R.id.playback_lin:
				stop();
				if (entity != null) {
					String UID = info.getUID();
					if (UID != null && !UID.trim().equals("")
							&& info.getDeviceInfo().contains("+Tutk")) {
						Toast.makeText(mContext, getString(R.string.IDS_NOT_SUPPORT),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (UID != null && !UID.trim().equals("") && UID.length() == 20
							&& UID.indexOf(".") != -1) {
						Toast.makeText(mContext, getString(R.string.IDS_NOT_SUPPORT),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				break;
			default:
				break;
			}
			// The early returns above skip this, so those clicks leave the auto-hide countdown
			// where it was.
			lon = System.currentTimeMillis();
		}
	};
	private boolean isLockScreen = false;
	private double nLenStart = 0;

	// Portrait direction pad: hold to move, release to stop. Unlike mainControlTouchListener, it
	// refreshes lon on every touch event.
	private View.OnTouchListener ont0 = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.top_btu0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
					top_btu0.setImageDrawable(getResources().getDrawable(
							R.drawable.up_b));
				} else if (v.getId() == R.id.lift_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
					lift_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.left_b));
				} else if (v.getId() == R.id.but_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
					but_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.down_b));
				} else if (v.getId() == R.id.right_but) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
					right_but.setImageDrawable(getResources().getDrawable(
							R.drawable.right_b));
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.top_btu0) {
					mPadView.remoteControlStop();
					top_btu0.setImageDrawable(getResources().getDrawable(
							R.drawable.up));
				} else if (v.getId() == R.id.lift_but0) {
					mPadView.remoteControlStop();
					lift_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.left));
				} else if (v.getId() == R.id.but_but0) {
					mPadView.remoteControlStop();
					but_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.down));
				} else if (v.getId() == R.id.right_but) {
					mPadView.remoteControlStop();
					right_but.setImageDrawable(getResources().getDrawable(
							R.drawable.right));
				}
			}
			lon = System.currentTimeMillis();
			return true;
		}
	};
	private boolean mAlarmPush = false;
	private int mChanDev = 1;
	private final boolean DEBUG = false;
	private PathInfo imagesPath = new PathInfo(null, -1);

	// Drag and pinch on the PTZ gesture overlay: one finger moves the camera along the dominant
	// axis, two fingers zoom the focused video image.
	private View.OnTouchListener gestureDetectorListener = new View.OnTouchListener() {
		float mDownX;
		float mDownY;

		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Drag distances are measured from this down point, not from the previous move, so
				// the direction follows the whole drag.
				mDownX = e.getX();
				mDownY = e.getY();
				moveX2 = 0;
				moveY2 = 0;
				currentMS = System.currentTimeMillis();
				break;
			// Lifting the finger hides every arrow, stops camera movement, and also closes the
			// settings channel through stop().
			case MotionEvent.ACTION_UP:
				long moveTime = System.currentTimeMillis() - currentMS;
				iv_move_right.setVisibility(View.GONE);
				iv_move_up.setVisibility(View.GONE);
				iv_move_down.setVisibility(View.GONE);
				iv_move_left.setVisibility(View.GONE);
				mPadView.remoteControlStop();
				stop();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = e.getX();
				float moveY = e.getY();
				float disX = moveX - mDownX;
				float disY = moveY - mDownY;
				float absDisX = Math.abs(disX);
				float absDisY = Math.abs(disY);
				moveX2 = absDisX;
				moveY2 = absDisY;
				// Example: a drag of dx = 40, dy = -10 gives 40 > 10 with dx > 0, so the camera
				// moves right. A tie such as 20/20 takes the vertical branch, zero movement sends
				// nothing, and each move event sends the start command again.
				if (e.getPointerCount() == 1) {
					Log.i(TAG, "PointerCount() == 1");
					if (absDisX > absDisY) {
						if (disX > 0) {
							Log.e(TAG, "");
							iv_move_right.setVisibility(View.VISIBLE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.GONE);
							mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
						} else if (disX < 0) {
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.VISIBLE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.GONE);
							mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
						}
					} else {
						if (disY > 0) {
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.VISIBLE);
							iv_move_up.setVisibility(View.GONE);
							mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
						} else if (disY < 0) {
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.VISIBLE);
							mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
						}
					}
				} else if (e.getPointerCount() > 1) {
					Log.i(TAG, "PointerCount() > 1");
					float newDist = spacing(e);

					scale = newDist / oldDist;
					if (scale > 1) {
						changeImage(EyeRemoteCommand.ZoomIn);
					} else if (scale < 1) {
						changeImage(EyeRemoteCommand.ZoomOut);
					}
					oldDist = newDist;
				}
				break;
			// A second finger landing records the pinch centre and the starting spacing.
			case MotionEvent.ACTION_POINTER_DOWN:
				midPoint(midPoint, e);
				oldDist = spacing(e);
				break;
			}
			return true;
		}

	};
	// Centre between the first two fingers, set on ACTION_POINTER_DOWN and passed to
	// touchView.changeImage.
	private PointF midPoint = new PointF();
	// Orientation-listener state: mIsLand is the orientation last requested, and mClick marks a
	// change asked for with the full-screen button.
	private boolean mIsLand = false;
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	// Audio state captured before a stream switch; onVODstreamOut turns audio back on only when
	// this is true.
	public boolean PreAudioFlag = false;
	int screenSettingSwitch = 0;

	@Override
	@SuppressLint("Assert")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, which the platform enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		// Registers every stored UID with GlnkClient before the status listener and the status
		// refresh start.
		addGidToGlnkClient();
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
		UpdataStatus.updataAllStatus(this);
		
		// One app_name build draws background bitmaps in the video views and uses its own layout
		// below.
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			GlobalUtil.IsDrawBgBitmap = true;
		}
		// Index of the device to show; setViews reads the list at this index, so it is taken
		// before the view setup.
		porition = getIntent().getIntExtra("id", -1);
		mContext = this;
		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			setContentView(R.layout.video_play_hifocus);
		} else {
			setContentView(R.layout.video_play);
		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		// Java assertions are usually disabled on Android, so loadStoreAll below runs whether or
		// not the store was already loaded.
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		isConnetedForSetting = REQ_QUERY_1;
		// setViews binds views and mPadView, setListener wires them, setlien builds fragmentList
		// and the adapter, and setintn reads both; in another order these steps would meet unset
		// fields.
		setViews();
		setListener();
		setlien();
		setintn();
		Log.i(TAG, "setting[0]" + setting[0]);
		// Needs info, which setlien and setintn have just set.
		isTS = (info.getDeviceInfo() != null && -1 != info.getDeviceInfo()
				.indexOf(GlobalUtil.TS_ID_TAG));
		Log.i(TAG, "isTS = " + isTS);

		// The settings icon appears only once the device's abilities are known.
		if (info.getAbilityFlag()) {
			right_img.setVisibility(View.VISIBLE);
		}
		// First auto-hide of the side bars, 3 seconds after start.
		handler.sendEmptyMessageDelayed(MSG_HIDE, 3000);

	}

	// Stops playback when the screen leaves view; onResume starts it again through rePlay and
	// playViews.
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		if (mPadView.isRun()) {
			mPadView.stopPlay();
			Log.i(TAG, "onStop() ==>  mPadView.stopPlay();");
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// Unregisters only what onResume registered, and clears the flag so onDestroy won't
		// unregister again.
		if (flag) {
			flag = false;
			unregisterReceiver(myReceiver);
		}
		super.onPause();
	}

	// Dismisses both popups when showing and hides both PTZ overlays.
	private void clossmpop() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (popup0 != null && popup0.isShowing()) {
			popup0.dismiss();
		}
		relative_layout0.setVisibility(View.GONE);
		relative_layout.setVisibility(View.GONE);
	}

	// Loads the device at porition, sets channel count and grid, and either starts every channel
	// or, when something already plays, stops playback.
	private void setintn() {
		receiveSetting = getSharedPreferences("receiveSetting", 0).getBoolean(
				"receiveSetting", false);
		// entity and info both refer to the same list entry.
		entity = mDevices.get(porition);

		screenSettingSwitch = SoftSettingDB.getViewNums();
		
		info = mDevices.get(porition);
		nChan = info.getChanTotal();
		Log.i(TAG, "播放的UID" + info.getUID() + " 画面nChan= 设备密码 = ***  ===>");
		mPadView.setChannelMax(nChan);
	
		devName = info.getDeviceName();
		selectDevice(porition, true);
		// A channel count of 0 is treated as a single-channel device.
		if (nChan == 0) {
			nChan = 1;
			mPadView.singelChan = 1;
		}
		// A multi-channel device gets the second pager page once, with one indicator dot per page,
		// except in one app_name build.
		if (nChan > 1 && fragmentList.size() == 1) {
			if (!getString(R.string.app_name).equals("sinocam")) {
				fragmentList.add(new Play_TwoFragment());
				magnify_but0.setVisibility(View.VISIBLE);
				shrink_but0.setVisibility(View.VISIBLE);
				for (int j = 0; j < fragmentList.size(); j++) {
					indicatorView = new View(this);
					if (getString(R.string.app_name).equals("AnniCam")
							|| getString(R.string.app_name).equals("iSMS 6.0")) {
						indicatorView
								.setBackgroundResource(R.drawable.indicator_a_annicam);
					} else {
						indicatorView
								.setBackgroundResource(R.drawable.indicator_a);
					}
					// A 35x35 px dot with a 20 px left gap; only the first page's dot starts
					// enabled.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
					lp.leftMargin = 20;
					indicatorView.setLayoutParams(lp);
					indicatorView.setEnabled(false);
					indicator_lin.addView(indicatorView);
				}
				k = 0;
				indicator_lin.getChildAt(k).setEnabled(true);
				adapter.notifyDataSetChanged();
			}
		}
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			setCHINFO();
		}
		mChanDev = nChan;
		int screenSetting = 1;
		// Grid size from channel count: 1 gives 1, 2–4 give 4, 5–9 give 9, anything else gives 16.
		// Example: 6 channels give a 9-view grid, and a negative count also lands on 16.
		if (nChan == 1) {
			screenSetting = 1;
			GlobalUtil.IsIPCDev = true;
			landscape_ptz_ll.setVisibility(View.GONE);
		} else if (1 < nChan && nChan <= 4) {
			screenSetting = 4;
			GlobalUtil.IsIPCDev = false;
		} else if (4 < nChan && nChan <= 9) {
			screenSetting = 9;
			GlobalUtil.IsIPCDev = false;
		} else {
			screenSetting = 16;
			GlobalUtil.IsIPCDev = false;
		}
		// Stores whether the single-view layout applies.
		if (screenSetting == 1) {
			SoftSettingDB.saveViewNums2(true);
		} else {
			SoftSettingDB.saveViewNums2(false);
		}
		Log.i(TAG, "setintn() ==> screenSetting=" + screenSetting + " nChan="
				+ nChan);

		boolean isRun = mPadView.isRun();
		mPadView.setChannelMax(nChan);
		if (nChan > 1) {
			home_four_windows.setVisibility(View.VISIBLE);
			home_nine_windows.setVisibility(View.VISIBLE);
			home_sixteen_windows.setVisibility(View.VISIBLE);
		}
		// A saved grid size other than -1 replaces the computed one.
		if (SoftSettingDB.getViewNums() != -1) {
			screenSetting = SoftSettingDB.getViewNums();
		}
		mPadView.changeView(screenSetting, false);
		int firstIndex = mPadView.getViewFirstIndex();
		Log.i(TAG, "firstIndex=" + firstIndex);
		mPadView.setDevName(info.getDeviceName());
		// At most 16 channels are started, the size of the largest grid.
		if (nChan > 16) {
			nChan = 16;
		}
		// Acts as a toggle: a call while playing stops everything, otherwise channels 0 to nChan-1
		// start; pressStart records which happened.
		if (isRun) {
			pressStart = false;
			mPadView.stopPlay();
		} else {
			pressStart = true;
			Log.i(TAG, "setintn() ==>  nChan=" + nChan);
			for (int k = 0; k < nChan; k++) {
				mPadView.playByChannel(info.getDeviceName(), k);
			}
		}
		// Focus goes to the first view.
		mPadView.setFoceView(0);
		// Except in one app_name build, a non-empty UID matching none of the known forms triggers
		// the lock: it must not start with av, bi, rj or se in any case, not be 20 characters
		// long, not end in "type" and not contain a dot. Example: a 15-character UID starting with
		// "xy" and no dot disables the controls and shows the dialog.
		if (!getString(R.string.app_name).equals("CamViewsPro")&&
				!"".equals(info.getUID())) {
			if (!"av".equalsIgnoreCase(info.getUID().substring(0, 2))
					&& !"bi".equalsIgnoreCase(info.getUID().substring(0, 2))
					&& !"rj".equalsIgnoreCase(info.getUID().substring(0, 2)) 
					&& !"se".equalsIgnoreCase(info.getUID().substring(0, 2))
					&& info.getUID().length() != 20 
					&& !"type".equals(info.getUID().substring(
							info.getUID().length() - 4, info.getUID().length())) 
					&& !info.getUID().contains(".")) {
				prohibitOperation();
				dialog();
			}
		}
	}

	// Static, so it needs no instance; loads the store if needed and registers each device UID
	// that is non-empty and whose info lacks a fixed marker.
	private static void addGidToGlnkClient() {
		EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
		if (!deviceManager.isLoaded()) {
			deviceManager.loadStoreAll();
		}
		LinkedList<EyeDeviceInfo> devices = deviceManager.findAllAtList();
		int n = devices.size();
		for (int i = 0; i < n; i++) {
			String gid = devices.get(i).getUID();
			if (gid != null && !gid.isEmpty() && !devices.get(i).getDeviceInfo().contains("+Tutk")) {
				GlnkClient.getInstance().addGID(gid);
			}
		}
	}

	// Records the index only when it lies in 0..size-1; an index out of range leaves the selection
	// unchanged.
	public void selectDevice(int deviceIndex, boolean isScrollView) {
		int len = mDevices.size();
		if (deviceIndex < len && deviceIndex >= 0 && len > 0) {
			selectDeviceIndex = deviceIndex;
		}
	}

	// Requests page 1; ViewPager clamps the index, so with one fragment the pager stays on page 0
	// and with two it opens on the second.
	private void setadapter() {
		adapter = new MyFrageStatePagerAdapter(getSupportFragmentManager(),
				fragmentList);
		play_viewpager.setAdapter(adapter);
		play_viewpager.setCurrentItem(1);
	}

	// Builds the pager pages once, guarded by the null check. onCreate calls it before setintn, so
	// nChan still holds its initial 1 and getZoom alone picks the branch: 1 adds the zoom page and
	// dots, 0 hides the dots, -1 only attaches the adapter, and any other value attaches none.
	private void setlien() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
			fragmentList.add(new Play_FristFragment());
			info = mDevices.get(porition);
			String ii = info.getUID();
			// Only logs the two-character UID prefix.
			if (!"".equals(ii) && ii.length() > 2) {
				String gwUID = info.getUID().substring(0, 2);
				Log.e("播放的UID：",info.getUID());
				Log.e("截取后UID：", gwUID);
			}

			Log.i(TAG, "setlien() ==> nChan=" + nChan + " info.getZoom() = "
					+ info.getZoom());
			if (info.getZoom() == 1&&nChan == 1) {
					fragmentList.add(new Play_TwoFragment());
					magnify_but0.setVisibility(View.VISIBLE);
					shrink_but0.setVisibility(View.VISIBLE);
					for (int j = 0; j < fragmentList.size(); j++) {
						indicatorView = new View(this);
						if (getString(R.string.app_name).equals("AnniCam")
								|| getString(R.string.app_name).equals(
										"iSMS 6.0")) {
							indicatorView
									.setBackgroundResource(R.drawable.indicator_a_annicam);
						} else {
							indicatorView
									.setBackgroundResource(R.drawable.indicator_a);
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
						lp.leftMargin = 20;
						indicatorView.setLayoutParams(lp);
						indicatorView.setEnabled(false);
						indicator_lin.addView(indicatorView);
					}
					k = 0;
					indicator_lin.getChildAt(k).setEnabled(true);
					setadapter();
			} else if (info.getZoom() == 0&&nChan == 1) {
				indicator_lin.setVisibility(View.GONE);
				setadapter();
			} else {
				if (info.getZoom() == -1&&nChan == 1) {
					setadapter();
				}
			}
		}
	}

	private void setListener() {
		// Drags, zoom/iris/focus buttons, landscape arrows and talkback use press-and-release
		// handling; clicks go either to onListener or to the activity's own onClick.
		rl_gesture_detector.setOnTouchListener(gestureDetectorListener);
		light_small_but0.setOnTouchListener(mainControlTouchListener);
		light_big_but0.setOnTouchListener(mainControlTouchListener);
		shrink_but0.setOnTouchListener(mainControlTouchListener);
		magnify_but0.setOnTouchListener(mainControlTouchListener);
		focus_small_but0.setOnTouchListener(mainControlTouchListener);
		focus_big_but0.setOnTouchListener(mainControlTouchListener);
		iv_move_up.setOnTouchListener(mainControlTouchListener);
		iv_move_left.setOnTouchListener(mainControlTouchListener);
		iv_move_right.setOnTouchListener(mainControlTouchListener);
		iv_move_down.setOnTouchListener(mainControlTouchListener);
		top_btu0.setOnTouchListener(ont0);
		lift_but0.setOnTouchListener(ont0);
		but_but0.setOnTouchListener(ont0);
		right_but.setOnTouchListener(ont0);
		top_btu00.setOnTouchListener(mainControlTouchListener);
		lift_but00.setOnTouchListener(mainControlTouchListener);
		right_but00.setOnTouchListener(mainControlTouchListener);
		but_but00.setOnTouchListener(mainControlTouchListener);
		video_lin0.setOnClickListener(onListener);
		playback_lin0.setOnClickListener(onListener);
		landscape_ptz_ll.setOnClickListener(onListener);
		iv_full_screen.setOnClickListener(onListener);
		// Both quality buttons go to the activity's onClick, which builds the quality popup.
		fluent_lin.setOnClickListener(this);
		fluent_lin0.setOnClickListener(this);
		screenshot0.setOnClickListener(onListener);
		video_but0.setOnClickListener(onListener);
		lafter_img.setOnClickListener(onListener);
		iv_screen_lock.setOnClickListener(onListener);
		right_img.setOnClickListener(onListener);
		connect_lin.setOnClickListener(onListener);
		talkback_lin.setOnTouchListener(mainControlTouchListener);
		talkback_lin0.setOnTouchListener(mainControlTouchListener);
		video_lin.setOnClickListener(onListener);
		playback_lin.setOnClickListener(onListener);
		// Replaces the onListener registration made above, since a view keeps one click listener:
		// requests landscape (0) or portrait (1), whichever is opposite to mIsLand, and sets
		// mClick so the orientation listener lets the request stand.
		iv_full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mClick = true;
				if (!mIsLand) {
					setRequestedOrientation(0);
				} else {
					setRequestedOrientation(1);
				}
			}
		});
		play_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// k is -1 until the dots exist; the previous dot is disabled and the selected one
				// enabled.
				if (k != -1) {
					indicator_lin.getChildAt(k).setEnabled(false);
				}
				indicator_lin.getChildAt(position).setEnabled(true);
				k = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		gone_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only in landscape does touching gone_img bring the bars back; returning false
				// lets the touch continue to other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN && landscape0 == 1) {
					linear_0.setVisibility(View.VISIBLE);
					relative_layout.setVisibility(View.VISIBLE);
					gone_img.setVisibility(View.GONE);
					lon = System.currentTimeMillis();
				}
				return false;
			}
		});
	}

	private void updateHideAndShow() {
		if (isHide) {
			show();
		} else {
			hide();
		}
	}

	// Slides the lock icon in from the left and the menu in from the right over 500 ms, then
	// schedules MSG_HIDE 5 seconds later.
	private void show() {
		if (isFullScreen) {
			iv_screen_lock.setVisibility(View.VISIBLE);
		} else {
			iv_screen_lock.setVisibility(View.INVISIBLE);
		}
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_screen_lock,
				"translationX", -leftW, 0);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(menu_second_viewnums,
				"translationX", rightW, 0);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(500);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playTogether(anim2, anim3);
		animSet.start();
		isHide = false;

		handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
	}

	// Reverse slide; removing a pending MSG_HIDE keeps a scheduled hide from running the animation
	// a second time.
	private void hide() {
		if (isFullScreen) {
			iv_screen_lock.setVisibility(View.VISIBLE);
		} else {
			iv_screen_lock.setVisibility(View.INVISIBLE);
		}
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_screen_lock,
				"translationX", 0, -leftW);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(menu_second_viewnums,
				"translationX", 0, rightW);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(500);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playTogether(anim2, anim3);
		animSet.start();
		isHide = true;
		handler.removeMessages(MSG_HIDE);
	}

	// Stops playback, closes status updates and alarm listening, and releases GlnkClient on a
	// separate thread.
	private void exitApp() {
		Log.i(TAG, "exitApp");
		if (null != mPadView) {
			mPadView.stopPlay();
			Log.i(TAG, "exitApp() ==>  mPadView.stopPlay();");
		}
		UpdataStatus.close(true);
		AlarmListener.removeListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				GlnkClient.getInstance().release();
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; only 2 acts, tearing down and sending
		// FINISH_TO_LOGIN to go to the login screen.
		switch (resultCode) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			exitApp();
			mHandler.sendEmptyMessage(FINISH_TO_LOGIN);
			break;
		default:
			break;
		}
	}

	// Toggles audio of the focused view only while playback runs; the icons are refreshed either
	// way.
	private void switchAudio() {
		EyeSourceMgr smgr = EyeSourceMgr.getInstance();
		if (mPadView.isRun()) {
			isAudio = !mPadView.getFoceAudio();
			mPadView.setFoceAudio(isAudio);
		} else {
			Toast.makeText(VideoPlayActity.this,
					R.string.audio_fail, Toast.LENGTH_SHORT).show();
		}
		setVodep();
	}

	private void setVodepTS() {

		// TS audio icons follow mFocusVideoView.isAudioTS.
		if (mPadView.mFocusVideoView.isAudioTS) {
			audio_frequency.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_selected));
			video_img.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_selected));
			((TextView) findViewById(R.id.audio_frequency_txt))
					.setTextColor(getResources().getColor(R.color.yellow));
			video_txt.setTextColor(getResources().getColor(
					R.color.title_text_blue));
		} else {
			((ImageView) findViewById(R.id.audio_frequency))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.set_icon_yinping));
			((TextView) findViewById(R.id.audio_frequency_txt))
					.setTextColor(getResources().getColor(R.color.gray));
			video_img.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_white));
			video_txt.setTextColor(getResources().getColor(R.color.white));
		}
	}

	// Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
	public int dip2px(Context context, float dpValue) {

		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// Locking hides the full-screen button and shows the lock icon; the orientation listener
	// ignores sensor changes while locked.
	protected void lockScreen() {
		if (isLockScreen) {
			iv_full_screen.setVisibility(View.VISIBLE);
			iv_screen_lock.setImageResource(R.drawable.unlock);
		} else {

			iv_full_screen.setVisibility(View.GONE);
			iv_screen_lock.setImageResource(R.drawable.lock);
		}
		isLockScreen = !isLockScreen;
	}
	
	// Portrait and landscape audio icons and labels follow getFoceAudio; the icon set depends on
	// the app_name build.
	private void setVodep() {
		if (mPadView.getFoceAudio()) {
			if (getString(R.string.app_name).equals("AnniCam")
					|| getString(R.string.app_name).equals("iSMS 6.0")) {
				audio_frequency.setImageDrawable(getResources().getDrawable(
						R.drawable.set_icon_yinping_selected_annicam));
				video_img.setImageDrawable(getResources().getDrawable(
						R.drawable.set_icon_yinping_selected_annicam));
			} else {
				audio_frequency.setImageDrawable(getResources().getDrawable(
						R.drawable.set_icon_yinping_selected));
				video_img.setImageDrawable(getResources().getDrawable(
						R.drawable.set_icon_yinping_selected));
			}
			((TextView) findViewById(R.id.audio_frequency_txt))
					.setTextColor(getResources().getColor(R.color.yellow));
			video_txt.setTextColor(getResources().getColor(
					R.color.title_text_blue));
		} else {
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				((ImageView) findViewById(R.id.audio_frequency))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.set_icon_yinping_hifocus));
				((TextView) findViewById(R.id.audio_frequency_txt))
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				((ImageView) findViewById(R.id.audio_frequency))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.set_icon_yinping));
				((TextView) findViewById(R.id.audio_frequency_txt))
						.setTextColor(getResources().getColor(R.color.gray));
			}
			video_img.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_white));
			video_txt.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void setconnectTS() {
		// A player state of 1 is shown as connected, any other value as disconnected.
		if (mPadView.mFocusVideoView.pc.GetPlayerState() == 1) {
				((TextView) findViewById(R.id.connect_txt))
						.setText(R.string.IDS_Connect);
				connect.setImageDrawable(getResources().getDrawable(
						R.drawable.channel_open));
				((TextView) findViewById(R.id.connect_txt))
						.setTextColor(getResources().getColor(R.color.gray));
		} else {
			connect.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_close));
			((TextView) findViewById(R.id.connect_txt))
					.setText(R.string.disconnect);
			((TextView) findViewById(R.id.connect_txt)).setTextColor(getResources().getColor(R.color.yellow));
		}
	}

	// Both checks query isFoceVideoRun, so normally only one block runs, showing the open or
	// closed channel icon.
	private void setconnect() {
		if (mPadView.isFoceVideoRun()) {
			((TextView) findViewById(R.id.connect_txt)).setText(R.string.IDS_Connect);
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				connect.setImageDrawable(getResources().getDrawable(
						R.drawable.channel_open_hifocus));
				((TextView) findViewById(R.id.connect_txt))
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				connect.setImageDrawable(getResources().getDrawable(
						R.drawable.channel_open));
				((TextView) findViewById(R.id.connect_txt))
						.setTextColor(getResources().getColor(R.color.gray));
			}
		}
		if (!mPadView.isFoceVideoRun()) {
			if (getString(R.string.app_name).equals("AnniCam")
					|| getString(R.string.app_name).equals("iSMS 6.0")) {
				connect.setImageDrawable(getResources().getDrawable(
						R.drawable.channel_close_annicam));
			} else {
				connect.setImageDrawable(getResources().getDrawable(
						R.drawable.channel_close));
			}
			((TextView) findViewById(R.id.connect_txt))
					.setText(R.string.disconnect);
			((TextView) findViewById(R.id.connect_txt))
					.setTextColor(getResources().getColor(R.color.yellow));
		}
	}

	// Only the portrait talk button changes (orientation 1 is ORIENTATION_PORTRAIT); in landscape
	// this does nothing.
	private void setTalkBack() {
		if (mPadView.getFoceTalk()) {
			if (getResources().getConfiguration().orientation == 1) {
				if (getString(R.string.app_name).equals("AnniCam")
						|| getString(R.string.app_name).equals("iSMS 6.0")) {
					((ImageView) findViewById(R.id.talk_back))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.set_icon_duijiang_selected_annicam));
				} else {
					((ImageView) findViewById(R.id.talk_back))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.set_icon_duijiang_selected));
				}
				((TextView) findViewById(R.id.talk_back_txt))
						.setTextColor(getResources().getColor(
								R.color.yellow));
			}
		} else {
			if (getResources().getConfiguration().orientation == 1) {
				if (getString(R.string.app_name).equals("HIFOCUS HD")) {
					((ImageView) findViewById(R.id.talk_back))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.set_icon_duijiang_hifocus));
					((TextView) findViewById(R.id.talk_back_txt))
							.setTextColor(getResources().getColor(R.color.white));
				} else {
					((ImageView) findViewById(R.id.talk_back))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.set_icon_duijiang));
					((TextView) findViewById(R.id.talk_back_txt))
							.setTextColor(getResources().getColor(
									R.color.gray));
				}
			}
		}
	}

	// TS version of the talk button, driven by pc.IsPPTaudio.
	private void setTalkBackTS() {
		if (mPadView.mFocusVideoView.pc.IsPPTaudio) {
			if (getResources().getConfiguration().orientation == 1) {
				((ImageView) findViewById(R.id.talk_back))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.set_icon_duijiang_selected));
				((TextView) findViewById(R.id.talk_back_txt))
						.setTextColor(getResources().getColor(
								R.color.yellow));

			}
		} else {
			if (getResources().getConfiguration().orientation == 1) {
				((ImageView) findViewById(R.id.talk_back))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.set_icon_duijiang));
				((TextView) findViewById(R.id.talk_back_txt))
						.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	// Binds every view, initialises mPadView, loads the device list and selects entity, then
	// applies per-build styling and the first-run guide.
	private void setViews() {
		connect_lin=(LinearLayout) findViewById(R.id.connect_lin);
		connect=(ImageView) findViewById(R.id.connect);
		connect_txt=(TextView) findViewById(R.id.connect_txt);
		talkback_img=(ImageView) findViewById(R.id.talkback_img);
		talkback_txt=(TextView) findViewById(R.id.talkback_txt);
		video_img=(ImageView) findViewById(R.id.video_img);
		landscape_ptz_iv = (ImageView) findViewById(R.id.landscape_ptz_iv);
		video_txt=(TextView) findViewById(R.id.video_txt);
		landscape_ptz_tv = (TextView) findViewById(R.id.landscape_ptz_tv);
		
		video=(ImageView) findViewById(R.id.video);
		video_text=(TextView) findViewById(R.id.video_text);

		mPadView = (AllViewSet) findViewById(R.id.com_ui_pack_allviewset);
		mPadView.init(this);
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();

		entity = mDevices.get(porition);

		fluent_lin0 = (LinearLayout) findViewById(R.id.fluent_lin0);
		fluent_lin = (LinearLayout) findViewById(R.id.fluent_lin);
		fluent_img = (ImageView) findViewById(R.id.fluent_img);
		fluent_txt = (TextView) findViewById(R.id.fluent_txt);
		fluent = (TextView) findViewById(R.id.fluent);
		talk_back_txt=(TextView) findViewById(R.id.talk_back_txt);
		audio_frequency_txt= (TextView) findViewById(R.id.audio_frequency_txt);
		playback_txt=(TextView) findViewById(R.id.playback_txt);
		talk_back=(ImageView) findViewById(R.id.talk_back);
		audio_frequency=(ImageView) findViewById(R.id.audio_frequency);
		playback=(ImageView) findViewById(R.id.playback);
		gone_img = (ImageView) findViewById(R.id.gone_img);
		// The field names sit one level off their ids: relative_layout holds R.id.relative_layout0
		// and relative_layout0 holds R.id.relative_layout00.
		relative_layout=(RelativeLayout) findViewById(R.id.relative_layout0);
		relative_layout0=(RelativeLayout) findViewById(R.id.relative_layout00);
		iv_full_screen=(ImageView) findViewById(R.id.iv_full_screen);

		top_btu0 = (ImageView) findViewById(R.id.top_btu0);
		lift_but0 = (ImageView) findViewById(R.id.lift_but0);
		but_but0 = (ImageView) findViewById(R.id.but_but0);
		right_but = (ImageView) findViewById(R.id.right_but);

		top_btu00 = (ImageView) findViewById(R.id.top_btu00);
		lift_but00 = (ImageView) findViewById(R.id.lift_but00);
		right_but00 = (ImageView) findViewById(R.id.right_but00);
		but_but00 = (ImageView) findViewById(R.id.but_but00);
		iv_move_up = (ImageView) findViewById(R.id.iv_move_up);
		iv_move_left = (ImageView) findViewById(R.id.iv_move_left);
		iv_move_right = (ImageView) findViewById(R.id.iv_move_right);
		iv_move_down = (ImageView) findViewById(R.id.iv_move_down);
		rl_gesture_detector = (RelativeLayout) findViewById(R.id.rl_gesture_detector);
		iv_screen_lock = (ImageView) findViewById(R.id.iv_screen_lock);

		linear_0=(LinearLayout) findViewById(R.id.linear_0);
		menu_second_viewnums = (LinearLayout) findViewById(R.id.menu_second_viewnums);
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		// The landscape bar starts hidden.
		linear_0.setVisibility(View.GONE);
		talkback_lin0=(LinearLayout) findViewById(R.id.talkback_lin0);
		video_lin0 = (LinearLayout) findViewById(R.id.video_lin0);
		landscape_ptz_ll = (LinearLayout) findViewById(R.id.landscape_ptz_ll);
		playback_lin0 = (LinearLayout) findViewById(R.id.playback_lin0);
		screenshot0=(LinearLayout) findViewById(R.id.screenshot0);
		video_but0=(LinearLayout) findViewById(R.id.video_but0);
		light_small_but0 = (LinearLayout) findViewById(R.id.light_small_but0);
		light_big_but0 = (LinearLayout) findViewById(R.id.light_big_but0);
		shrink_but0 = (LinearLayout) findViewById(R.id.shrink_but0);
		magnify_but0 = (LinearLayout) findViewById(R.id.magnify_but0);
		focus_small_but0 = (LinearLayout) findViewById(R.id.focus_small_but0);
		focus_big_but0 = (LinearLayout) findViewById(R.id.focus_big_but0);
		lin_1=(LinearLayout) findViewById(R.id.lin_1);
		lin_2=(LinearLayout) findViewById(R.id.lin_2);
		indicator_lin=(LinearLayout) findViewById(R.id.indicator_lin);
		talkback_lin=(LinearLayout) findViewById(R.id.talkback_lin);
		video_lin=(LinearLayout) findViewById(R.id.video_lin);
		playback_lin=(LinearLayout) findViewById(R.id.playback_lin);
		
		play_viewpager=(ViewPager) findViewById(R.id.play_viewpager);
		public_lin=(RelativeLayout) findViewById(R.id.public_lin);
		lafter_img=(ImageView) findViewById(R.id.lafter_img);
		middle_text=(TextView) findViewById(R.id.middle_text);
		right_img=(ImageView) findViewById(R.id.right_img);
		// The settings icon stays invisible until the device's abilities are known.
		right_img.setVisibility(View.INVISIBLE);
		middle_text.setTextSize(15);
		middle_text.setText(entity.getDeviceName());
		middle_text.setTextColor(getResources().getColor(R.color.black2));
		zoom_first = (ImageView) findViewById(R.id.zoom_first);
		sliding_first = (ImageView) findViewById(R.id.sliding_first);
		home_four_windows = (ImageView) findViewById(R.id.home_four_windows);
		home_nine_windows = (ImageView) findViewById(R.id.home_nine_windows);
		home_sixteen_windows = (ImageView) findViewById(R.id.home_sixteen_windows);

		if (getString(R.string.app_name).equals("AnniCam")
				|| getString(R.string.app_name).equals("iSMS 6.0")) {
			lafter_img.setBackgroundResource(R.drawable.title_back_selector_annicam);
			public_lin.setBackgroundResource(R.color.title_gray);
			right_img.setBackgroundResource(R.drawable.preview_setting_selector_annicam);
			fluent_txt.setTextColor(getResources().getColor(R.color.blue5));
		}
		// One app_name build hides every PTZ and talkback control.
		if (getString(R.string.app_name).equals("sinocam")) {
			landscape_ptz_ll.setVisibility(View.GONE);
			relative_layout.setVisibility(View.GONE);
			top_btu0.setVisibility(View.GONE);
			lift_but0.setVisibility(View.GONE);
			but_but0.setVisibility(View.GONE);
			right_but.setVisibility(View.GONE);
			talkback_lin.setVisibility(View.GONE);
			talkback_lin0.setVisibility(View.GONE);
		}
		// Guide images are chosen by "language-country", e.g. "zh-CN" or "pt-BR"; any other locale
		// gets the English images.
		String language=getLocaleLanguage();
		if(language.equals("zh-CN")){
			zoom_first.setImageResource(R.drawable.first_zoom);
			sliding_first.setImageResource(R.drawable.first_sliding);
		}else if (language.equals("pt-BR")) {
			zoom_first.setImageResource(R.drawable.first_zoom_br);
			sliding_first.setImageResource(R.drawable.first_sliding_br);
		}else{
			zoom_first.setImageResource(R.drawable.first_zoom_en);
			sliding_first.setImageResource(R.drawable.first_sliding_en);
		}
		mPadView.initPtzGuesture(this);
		zoom_first.setOnClickListener(this);
		sliding_first.setOnClickListener(this);
		home_four_windows.setOnClickListener(this);
		home_nine_windows.setOnClickListener(this);
		home_sixteen_windows.setOnClickListener(this);
		// A stored count of 0 means the guide was never dismissed, so the sliding guide shows
		// first.
		videoplayfirstTime = getSharedPreferences("videoplaycount", 0);
		videoplaycount = videoplayfirstTime.getInt("videoplaycount", 0);
		if (videoplaycount == 0) {
			sliding_first.setVisibility(View.VISIBLE);
		}
		scaleTimes = 1;
		scaleAngle = 1;
		// Starts with the side bars collapsed; leftW and rightW are still 0 here.
		hide();
	}

	@Override
	public void onFoceViewInfo(SourceIdent indet) {
		
		// Posted to mHandler so the list reload and icon updates run on the UI thread; refreshes
		// the connect, talk, audio and quality indicators for the newly focused view.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
				
				mDeviceMgr = EyeDeviceManager.getInstance();
				assert (mDeviceMgr.isLoaded());
				mDeviceMgr.loadStoreAll();
				mDevices = mDeviceMgr.findAllAtList();

				info = mDevices.get(porition);
				int nDevice = mDevices.indexOf(info);
				setconnect();
				setTalkBack();
				setVodep();
				setfluent();
			}
		});
	}

	// Quality label. One build shows resolutions: main stream with value 3 gives "1080P", value 2
	// gives "720P", other main values leave the label as it was, and the sub-stream gives "VGA";
	// other builds show HD or fluent.
	private void setfluent() {

		if(getString(R.string.app_name).equals("sinocam")){
			if (mPadView.getFoceVideoIsStreamMain()) {
				if (mPadView.getStreamValue() == 3) {
					((TextView) findViewById(R.id.fluent_txt)).setText("1080P");
					((TextView) findViewById(R.id.fluent_txt0)).setText("1080P");
				}else if(mPadView.getStreamValue() == 2){
					((TextView) findViewById(R.id.fluent_txt)).setText("720P");
					((TextView) findViewById(R.id.fluent_txt0)).setText("720P");
				}
			}else{
				((TextView) findViewById(R.id.fluent_txt)).setText("VGA");
				((TextView) findViewById(R.id.fluent_txt0)).setText("VGA");
			}
		}else{
			if (mPadView.getFoceVideoIsStreamMain()){
				((TextView) findViewById(R.id.fluent_txt))
						.setText(R.string.high_definition);
				((TextView) findViewById(R.id.fluent_txt0))
						.setText(R.string.high_definition);
			} else {
				((TextView) findViewById(R.id.fluent_txt)).setText(R.string.fluent);
				((TextView) findViewById(R.id.fluent_txt0)).setText(R.string.fluent);
			}
		}
		
	}

	@Override
	public void onStopSource(SourceIdent ident) {
		// Only a stop of the focused stream, matched by record name and channel index, resets the
		// button state.
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && ident != null && focuseIndet.getRecordName().equals(ident.getRecordName())
				&& focuseIndet.getChanIndex() == ident.getChanIndex()) {

			onButtonStatue(false, false, View.GONE, false);
		}
	}

	@Override
	public void onReConnect(SourceIdent indet) {
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && indet != null && focuseIndet.getRecordName().equals(indet.getRecordName()) 
				&& focuseIndet.getChanIndex() == indet.getChanIndex()) {
			onButtonStatue(false, false, View.GONE, false);
		}
	}

	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk, int TalkImageVisib, boolean isRecord) {
	}

	@Override
	public void onRecordFail() {
	}

	@Override
	public void notifyUpChannelNum(final SourceIdent indet) {

		// Runs on the UI thread and acts only when the notice is for the shown device; after an
		// alarm launch that switched to another device, mAlarmPush makes it skip the first notice.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDeviceMgr = EyeDeviceManager.getInstance();
				assert (mDeviceMgr.isLoaded());
				mDeviceMgr.loadStoreAll();
				mDevices = mDeviceMgr.findAllAtList();
				info = mDevices.get(porition);

				if (info != null && indet != null && info.getDeviceName().equals(indet.getRecordName())) {
					if (mAlarmPush) {
						mAlarmPush = false;
						return;
					}
					Log.i(TAG, "notifyUpChannelNum ==> nChan=" + nChan);
					nChan = info.getChanTotal();
					Log.i(TAG, "notifyUpChannelNum后 ==> nChan=" + nChan);
					if (nChan == 0) {
						nChan = 1;
					}
					mChanDev = (int) nChan;
					// A multi-channel device gains the second page once, plus the grid buttons.
					if (nChan > 1) {
						if ( fragmentList.size() == 1) {
							
							if (!getString(R.string.app_name).equals("sinocam")) {
								fragmentList.add(new Play_TwoFragment());
								magnify_but0.setVisibility(View.VISIBLE);
								shrink_but0.setVisibility(View.VISIBLE);
								for (int j = 0; j < fragmentList.size(); j++) {
									indicatorView = new View(mContext);
									if (getString(R.string.app_name).equals("AnniCam")
											|| getString(R.string.app_name).equals("iSMS 6.0")) {
										indicatorView.setBackgroundResource(R.drawable.indicator_a_annicam);
									} else {
										indicatorView.setBackgroundResource(R.drawable.indicator_a);
									}
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
									lp.leftMargin = 20;
									indicatorView.setLayoutParams(lp);
									indicatorView.setEnabled(false);
									indicator_lin.addView(indicatorView);
								}
								k = 0;
								indicator_lin.getChildAt(k).setEnabled(true);
								adapter.notifyDataSetChanged();
							}
						}
						home_four_windows.setVisibility(View.VISIBLE);
						home_nine_windows.setVisibility(View.VISIBLE);
						home_sixteen_windows.setVisibility(View.VISIBLE);
					}

					int firstIndex = mPadView.getViewFirstIndex();
					int screenSetting = 1;
					if (nChan == 1) {
						screenSetting = 1;
						GlobalUtil.IsIPCDev = true;
						landscape_ptz_ll.setVisibility(View.GONE);
					} else if (1 < nChan && nChan <= 4) {
						screenSetting = 4;
						GlobalUtil.IsIPCDev = false;
					} else if (4 < nChan && nChan <= 9) {
						screenSetting = 9;
						GlobalUtil.IsIPCDev = false;
					} else {
						screenSetting = 16;
						GlobalUtil.IsIPCDev = false;
					}
					if (screenSetting == 1) {
						SoftSettingDB.saveViewNums2(true);
					} else {
						SoftSettingDB.saveViewNums2(false);
					}
					// changeView runs first with the computed grid and again with the saved grid
					// size when one exists.
					mPadView.setChannelMax(nChan);
						mPadView.changeView(screenSetting, false);
					if (SoftSettingDB.getViewNums() != -1) {
						screenSetting = SoftSettingDB.getViewNums();
					}
					
					mPadView.changeView(screenSetting, false);
					boolean[] isRuns = mPadView.getAllRun();

					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						createChINFO();
					}

					if (nChan > 16) {
						nChan = 16;
					}
					// Starts only idle channels inside the visible window: with firstIndex 4 and a
					// 4-view grid, channels 4 to 7 are checked.
					for (int i = 0; i < nChan; i++) {
						if (firstIndex <= i && i < firstIndex + screenSetting) {
							if (!isRuns[i]) {
								mPadView.playByChannel(info.getDeviceName(), i);
							}
						}
					}
				}
				// Passes the device named in the notice on for a status update.
				EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(indet.getRecordName());
				updataStatus(device,1);
			}
		});
	}
	
	private  void updataStatus(EyeDeviceInfo device, int status) {
	}

	private void setGidStatMapFor(String uid, int tStatus) {
		gidStatuMap.put(uid, tStatus);
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		// Shows a toast only when the talk request for the focused channel failed.
		if (focuseIndet != null && ident != null && focuseIndet.getRecordName().equals(ident.getRecordName()) 
				&& focuseIndet.getChanIndex() == ident.getChanIndex() && !result) {
			Toast.makeText(mContext, mContext.getResources().getText(R.string.talk_fail), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSetViewNums(int viewNums) {
		// While playing, a grid too large for the channel count is ignored: 4 needs more than 1
		// channel, 9 more than 4, 16 more than 9. Example: mChanDev 4 and a 9-view request return
		// without saving. Otherwise the single-view flag is saved as true only for a 1-view
		// request during playback.
		boolean isRun = mPadView.isRun();
		boolean isSetting = false;
		if (isRun) {
			if (viewNums == 1) {
				isSetting = true;
			} else if (viewNums == 4) {
				if (mChanDev <= 1) {
					return;
				}
			} else if (viewNums == 9) {
				if (mChanDev <= 4) {
					return;
				}
			} else if (viewNums == 16) {
				if (mChanDev <= 9) {
					return;
				}
			}
		}

		SoftSettingDB.saveViewNums2(isSetting);
	}

	@Override
	public void onChanged(final String gid, final int status) {
		// Status change from GlnkClient, applied on the UI thread to the device with that UID.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				EyeDeviceInfo device = mDeviceMgr.findDeviceByUID(gid);
				if (device != null) {
					device.setStatus(status);
				}
				
			}
		});
		
	}

	@Override
	public void onLBSStatus(boolean status) {
	}

	@Override
	public void onStatus(EyeDeviceInfo eyedevices, int status) {
		updataStatus(eyedevices,status);
	}

	@Override
	public void OnViewAlarm() {
		// An alarm view request tears everything down and closes this screen.
		exitApp();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pending UI messages are dropped first so no hide or dialog runs during teardown;
		// ChanTotal is then stored under "<name>0" when either UID or host is non-empty, clearing
		// bool ends the watcher loop, and the settings channel and receiver are released.
		handler.removeCallbacksAndMessages(null);

		if (null != mPadView) {
			mPadView.destroyDrawingCache();
			Log.i(TAG, "onDestroy() ==>  mPadView.destroyDrawingCache();");
		}
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			saveCH();
		}
		SharedPreferences sp = getSharedPreferences(info.getDeviceName() + "0", 0);
		SharedPreferences.Editor editor = sp.edit();
		if (info.getUID() != null && !info.getUID().equals("")) {
			editor.putInt("ChanTotal", info.getChanTotal());
		}
		if (info.getHost() != null && !info.getHost().equals("")) {
			editor.putInt("ChanTotal", info.getChanTotal());
		}
		editor.commit();
		bool = false;
		stop();
		mHandler.removeCallbacksAndMessages(null);
		if (flag) {
			flag = false;
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void updataDeviceList() {
		// Returns early when no devices are stored or mPadView is missing; otherwise registers
		// every UID with GlnkClient again.
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		if (devices == null || devices.isEmpty() || mPadView == null)
			return;

		String recordNameSL = info.getDeviceName();
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		int focuseChannel = -1;
		if (focuseIndet != null && info.getDeviceName().equals(focuseIndet.getRecordName())) {
			focuseChannel = focuseIndet.getChanIndex();
		}

		ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
		ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
		for (int i = 0; i < playInfos.size(); i++) {
			String recordNameNM = playInfos.get(i).getRecordName();
			if (recordNameNM != null && recordNameNM.equals(recordNameSL)) {
				channelsIndexNM.add((int) playInfos.get(i).getChanIndex());
			}
		}

		addGidToGlnkClient();
	}

	private WifiInfo getConnectedWifiInfo() {
		// Turns Wi-Fi on when off; enabling is asynchronous, so the returned info may not show a
		// connection yet.
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		return wm.getConnectionInfo();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Runs on every focus gain or loss; widths for the slide animations are measured here
		// because layout is complete by then.
		isOpenRotateScreen = screenIsOpenRotate();
		leftW = iv_screen_lock.getWidth();
		rightW = menu_second_viewnums.getWidth();
		// On focus gain, applies frame-queue mode and video style and, for an alarm launch,
		// focuses the alarm channel or starts it.
		if (hasWindowFocus) {
			boolean[] setting = SoftSettingDB.getParam_System();
			if (setting[1]) {
				Log.i(TAG, "isOpenRotateScreen>>>>>>>>> 333 realtime");
				EyeFrameQueue.setRealTime();
			} else {
				Log.i(TAG, "isOpenRotateScreen>>>>>>>>> 333 Quality");
				EyeFrameQueue.setQuality();
			}
			mPadView.setVideoStyle(setting[4]);
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
				deviceMgr.setListener(this);
				UpdataStatus.updataStatus(this, 1);
				UpdataStatus.updataAllStatus(this);
			}
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String comeFrom = bundle.getString("comefrom");
				if (comeFrom != null && comeFrom.equals("alarm")) {
					String recordName = getIntent().getExtras().getString("recordName");
					String devNamehas = mPadView.getDevName();
					// Marks a switch to another device so the next notifyUpChannelNum is skipped.
					if (devNamehas == null || !devNamehas.equals(recordName)) {
						mAlarmPush = true;
					}
					// A missing or non-numeric "channel" extra leaves channel 0; "2" selects
					// channel 2.
					int channel = 0;
					try {
						channel = Integer.parseInt(getIntent().getExtras().getString("channel"));
					} catch (Exception e) {
					}
					// -1 means the channel isn't in any view yet, so it is started and focused;
					// otherwise its existing view is focused.
					int index = mPadView.getPlayIndex(recordName, channel);
					if (index == -1) {
						EyeDeviceManager.getInstance();
						EyeDeviceInfo dev = deviceMgr.getDeviceInfo(recordName);
						if (dev != null) {
							int nChan = dev.getChanTotal();
							mPadView.setChannelMax(nChan);
							Log.i(TAG, "mPadView.setChannelMax(nChan);==> nChan=" + nChan);
						}
						mPadView.setDevName(recordName);
						mPadView.playByChannel(recordName, channel);
						mPadView.setFoceView(channel);
					} else {
						mPadView.setFoceView(index);
					}
				}
			}
		}
	}

	// Same steps as the focus-gain branch of onWindowFocusChanged, but applies the saved grid size
	// first.
	private void applySettings() {
		boolean firstSetting = setting[0];
		mPadView.changeView(SoftSettingDB.getViewNums(), false);
		if (setting[1]) {
			EyeFrameQueue.setRealTime();
		} else {
			EyeFrameQueue.setQuality();
		}
		mPadView.setVideoStyle(setting[4]);
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
			deviceMgr.setListener(this);
			UpdataStatus.updataStatus(this, 1);
			UpdataStatus.updataAllStatus(this);
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String comeFrom = bundle.getString("comefrom");
			if (comeFrom != null && comeFrom.equals("alarm")) {
				String recordName = getIntent().getExtras().getString("recordName");
				String devNamehas = mPadView.getDevName();
				if (devNamehas == null || !devNamehas.equals(recordName)) {
					mAlarmPush = true;
				}
				int channel = 0;
				try {
					channel = Integer.parseInt(getIntent().getExtras().getString("channel"));
				} catch (Exception e) {
				}
				int index = mPadView.getPlayIndex(recordName, channel);
				if (index == -1) {
					EyeDeviceManager.getInstance();
					EyeDeviceInfo dev = deviceMgr.getDeviceInfo(recordName);
					if (dev != null) {
						int nChan = dev.getChanTotal();
						mPadView.setChannelMax(nChan);
					}
					mPadView.setDevName(recordName);
					mPadView.playByChannel(recordName, channel);
					mPadView.setFoceView(channel);
				} else {
					mPadView.setFoceView(index);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flag is set before registering so onPause knows to unregister; rePlay resumes playback,
		// and playViews starts views when nothing runs.
		flag = true;
		registerReceiver();
		if (mPadView != null) {
			mPadView.rePlay();
		}
		if (!mPadView.isRun()) {
			mPadView.playViews();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void portraitMode() {
		// Restores the portrait bars and the PTZ overlay last chosen through messagen, leaves full
		// screen, clears bool so the watcher loop ends, and refreshes the quality label.
		clossmpop();
		if (messagen == 0) {
			if (nChan == 1) {
				rl_gesture_detector.setVisibility(View.GONE);
			} else {
				relative_layout0.setVisibility(View.GONE);
			}
		} else if (messagen == 1) {
			if (nChan == 1) {
				rl_gesture_detector.setVisibility(View.VISIBLE);
			} else {
				relative_layout0.setVisibility(View.VISIBLE);
			}
		}
		landscape0 = 0;
		relative_layout.setVisibility(View.GONE);
		linear_0.setVisibility(View.GONE);
		lin_1.setVisibility(View.VISIBLE);
		public_lin.setVisibility(View.VISIBLE);
		lin_2.setVisibility(View.VISIBLE);
		fullScreenChange(false);
		relative_layout0.setVisibility(View.GONE);
		bool = false;
		setfluent();
	}

	private void landscapeMode() {
		clossmpop();
		landscape0 = 1;
		// Single-channel devices hide the direction pad; multi-channel ones show relative_layout,
		// except in one build.
		if (nChan == 1) {
			but_but0.setVisibility(View.GONE);
			right_but.setVisibility(View.GONE);
			top_btu0.setVisibility(View.GONE);
			lift_but0.setVisibility(View.GONE);
		} else if (!getString(R.string.app_name).equals("sinocam")) {
			relative_layout.setVisibility(View.VISIBLE);
		}
		linear_0.setVisibility(View.VISIBLE);
		public_lin.setVisibility(View.GONE);
		lin_1.setVisibility(View.GONE);
		lin_2.setVisibility(View.GONE);
		linint.add(String.valueOf(linint.size()));
		// Message 2 is handled after this method returns, so the watcher thread starts only after
		// bool is set true and lon refreshed below.
		handler.sendEmptyMessage(2);
		fullScreenChange(true);
		relative_layout0.setVisibility(View.GONE);
		lon = System.currentTimeMillis();
		bool = true;
		setfluent();
	}

	private void fullScreenChange(boolean fullScreen) {
		// Adds or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
		// directly.
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (!fullScreen) {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void OnButtonClickListener(int message) {
		// 1 shows the PTZ overlay and hides the title bar, 0 does the reverse; the overlay is the
		// gesture area for one channel and relative_layout0 otherwise.
		switch (message) {
		case 0:
			if (nChan == 1) {
				rl_gesture_detector.setVisibility(View.GONE);
			} else {
				relative_layout0.setVisibility(View.GONE);
			}
			rl_title_bar.setVisibility(View.VISIBLE);
			break;
		case 1:
			if (nChan == 1) {
				rl_gesture_detector.setVisibility(View.VISIBLE);
			} else {
				relative_layout0.setVisibility(View.VISIBLE);
			}
			rl_title_bar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		messagen = message;

	}

	@Override
	public void onIsNewSDK() {
		Log.i(TAG, "onIsNewSDK()");
		// Devices whose abilities aren't known yet get the settings channel through VODSTREAMOUT.
		if (!info.getAbilityFlag()) {
			mHandler.sendEmptyMessage(VODSTREAMOUT);
		}
	}

	@Override
	public void onVODstreamOut() {
		// Turns audio back on only when it was on before the stream switch.
		if (PreAudioFlag) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mPadView.setFoceAudio(PreAudioFlag);
				}
			});
		}
	}
	
	private void startConnect() {
		// Opens the settings connection with the device's UID and credentials on channel 1;
		// replies come back through MyGlnkSettingDataSource.
		int nchannel = 1;
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);
		SettingChannel.setMetaData(info.getUID(), info.getUser(),
				info.getPassword(), nchannel, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		Log.i("March", "startConnect on channel " + nchannel);
	}

	private void stop() {
		Log.i("VideoPlayActity", "stop SettingChannel ");
		// Stops, releases and nulls the settings channel, so a second call does nothing and
		// sendQueryReq becomes a no-op.
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	private void sendQueryReq(int cmd) {
		// Sends a command with no payload over the settings channel; nothing happens when the
		// channel is closed, and send errors are swallowed.
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(cmd, null, 1);
				byte[] tt = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i("March", "sendManuData " + ret);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onSigleClick() {
		updateHideAndShow();
	}

	private void changeImage(EyeRemoteCommand cmd) {
		// Acts only while the touch view runs; scale and centre are applied before the zoom
		// command.
		if (mPadView.touchView.isRunning()) {
			mPadView.touchView.changeImage(scale, midPoint);
			Log.i(TAG, "changeImage ==> ");
			mPadView.touchView.changeImage(cmd);
		}
	}

	// Example: fingers at (0,0) and (30,40) give the centre (15,20).
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// The same fingers give sqrt(900 + 1600) = 50.
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the current configuration rather than newConfig; landscape sets isFullScreen and
		// mIsLand, portrait clears them.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			landscapeMode();

			Log.i(TAG, "onConfigurationChanged ==> 屏幕状态：" + newConfig.orientation);
			isFullScreen = true;
			mIsLand = true;

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitMode();
			Log.i(TAG, "onConfigurationChanged ==> 屏幕状态：" + newConfig.orientation);
			isFullScreen = false;
			mIsLand = false;

		}
	}

	private void startListener() {
		// Priority: active talk pins the orientation; after a back press in full screen it forces
		// portrait once; with system auto-rotate off it follows isFullScreen; while locked it does
		// nothing; otherwise it follows the sensor.
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {

				if (isTalk) {
					setRequestedOrientation(1);
				} else if (isTalk0) {
					setRequestedOrientation(0);
				} else {
					if (isFullScreen && isBack) {
						setRequestedOrientation(1);
						isFullScreen = false;
						isBack = false;
						mIsLand = false;
						isLockScreen = false;
					} else if (!isOpenRotateScreen && isFullScreen) {
						setRequestedOrientation(0);
					} else if (!isOpenRotateScreen && !isFullScreen) {
						setRequestedOrientation(1);
					} else if (!isOpenRotateScreen && !isLockScreen) {
						setRequestedOrientation(1);
					} else if (isLockScreen) {

					} else {

						// Near upright (0–30 or 330 and up) counts as portrait and 230–310 as
						// landscape; other angles, including -1 for unknown, change nothing.
						if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
							// After a button-driven change the sensor reading only resets the
							// click flags instead of rotating back.
							if (mClick) {
								if (mIsLand) {
									if (!mClickLand) {
										return;
									}
								}

								mClickPort = true;
								mClick = false;
								mIsLand = false;
							} else {
								if (mIsLand) {
									setRequestedOrientation(1);
									mIsLand = false;
									mClick = false;
								}
							}
						} else if (rotation >= 230 && rotation <= 310) {
							if (mClick) {
								if (!mIsLand) {
									if (!mClickPort) {
										return;
									}
								}
								mClickLand = true;
								mClick = false;
								mIsLand = true;
							} else {
								if (!mIsLand) {
									setRequestedOrientation(0);
									mIsLand = true;
									mClick = false;
								}
							}
						}
					}
				}
			}

		};

		mOrientationListener.enable();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// In landscape the back key rotates to portrait and is consumed instead of leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsLand) {
			isBack = true;
			isFullScreen = true;

			if (mIsLand) {
				setRequestedOrientation(1);
				mIsLand = false;
				mClick = false;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public boolean screenIsOpenRotate() {
		// A missing setting reads as 0, meaning auto-rotate off.
		int flag = 0;
		try {
			flag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (flag == 1)
			return true;
		return false;
	}

	@Override
	public void onClick(View v) {
		 // Builds a fresh quality popup on every click, handles the clicked view, then wires the
		 // popup items.
		 View contentView2;
		if (getString(R.string.app_name).equals("sinocam")) {
			contentView2 = LayoutInflater.from(this).inflate(
					R.layout.fluent_popup_sminicam, null);
		} else {
			contentView2 = LayoutInflater.from(this).inflate(
					R.layout.fluent_popup, null);
		}

		landscape_pop_fluent = new PopupWindow(contentView2,
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT,
												true);

		landscape_pop_fluent.setBackgroundDrawable(new BitmapDrawable());
		 // measure(0, 0) measures with UNSPECIFIED specs, giving the popup's natural size for
		 // positioning.
		 contentView2.measure(0, 0);
		 int popupWidth = contentView2.getMeasuredWidth();
		 int popupHeight = contentView2.getMeasuredHeight();
		 int[] location = new int[2];
		
		txtHigh_definition = (TextView) contentView2
				.findViewById(R.id.high_definition);
		if(getString(R.string.app_name).equals("sinocam")){
			txtHigh_definition2 = (TextView) contentView2
					.findViewById(R.id.high_definition2);
		}

		txtFluent = (TextView) contentView2.findViewById(R.id.fluent);
		switch (v.getId()) {
		// Switches to a 2x2 grid, clears zoom, and starts every channel below nChan that isn't
		// running; the 9 and 16 cases do the same with larger grids.
		case R.id.home_four_windows:
			mPadView.changeView(4, false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if (!mPadView.mVideoViewSet[k].isRunning()) {
					Log.i(TAG, "mVideoViewSet[k] = " + k);
					mPadView.playByChannel(info.getDeviceName(), k);
				}
			}
			break;

		case R.id.home_nine_windows:
			mPadView.changeView(9, false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if (!mPadView.mVideoViewSet[k].isRunning()) {
					Log.i(TAG, "mVideoViewSet[k] = " + k);
					mPadView.playByChannel(info.getDeviceName(), k);
				}
			}
			break;

		case R.id.home_sixteen_windows:
			mPadView.changeView(16, false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if (!mPadView.mVideoViewSet[k].isRunning()) {
					Log.i(TAG, "mVideoViewSet[k] = " + k);
					mPadView.playByChannel(info.getDeviceName(), k);
				}
			}
			break;
		// Landscape quality button. One build cycles 720P (2), 1080P (3), VGA (sub-stream, 0) and
		// back; only the steps that change stream replay the channel. Other builds flip main/sub
		// and replay.
		case R.id.fluent_lin0:
			if (mPadView.isRunningFC()) {
				if (getString(R.string.app_name).equals("sinocam")) {
					if (mPadView.getFoceVideoIsStreamMain()) {
						if (mPadView.getStreamValue() == 2) {
							mPadView.setStreamValue(3);
						}else if(mPadView.getStreamValue() == 3){
							mPadView.setStreamValue(0);
							mPadView.setFoceVidedeoStreamType(false);
							mPadView.playByChannel(info.getDeviceName(),
									mPadView.getFoceVideoIndex());
						}
					} else {
						mPadView.setFoceVidedeoStreamType(true);
						mPadView.setStreamValue(2);
						mPadView.playByChannel(info.getDeviceName(),
								mPadView.getFoceVideoIndex());
					}
				}else{
					mPadView.mFocusVideoView.isSwitchStream = false;
					mPadView.setFoceVidedeoStreamType(!mPadView
							.getFoceVideoIsStreamMain());
					mPadView.playByChannel(info.getDeviceName(),
							mPadView.getFoceVideoIndex());
				}
				setfluent();
			} else {
				return;
			}
			break;

		// Popup centred above the button: a button at x = 100 with width 80 and a 120 px wide
		// popup puts it at 100 + 40 − 60 = 80.
		case R.id.fluent_lin:
			Log.e("fluent_lin", "选择画面清晰度");
			v.getLocationOnScreen(location);
			landscape_pop_fluent.showAtLocation(
					v,
					Gravity.NO_GRAVITY,
					location[0] + v.getWidth() / 2
							- popupWidth / 2, location[1]
							- popupHeight);
			break;

		// A stored count above 0 keeps the guide from showing on later visits.
		case R.id.zoom_first:
			zoom_first.setVisibility(View.GONE);
            SharedPreferences.Editor editor = videoplayfirstTime.edit();
            editor.putInt("videoplaycount", ++videoplaycount);
            editor.commit();
			break;
		// Dismissing the sliding guide reveals the zoom guide.
		case R.id.sliding_first:
			sliding_first.setVisibility(View.GONE);
	    	zoom_first.setVisibility(View.VISIBLE);			
			break;
		}
		// txtHigh_definition2 exists only in that build's popup layout, so it is wired under the
		// same check.
		if (getString(R.string.app_name).equals("sinocam")) {
			txtHigh_definition2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!mPadView.getFoceVideoIsStreamMain()) {
						mPadView.setFoceVidedeoStreamType(true);
						mPadView.playByChannel(info.getDeviceName(),
								mPadView.getFoceVideoIndex());
					}
					mPadView.setStreamValue(3);
					((TextView) findViewById(R.id.fluent_txt))
							.setText("1080P");
					widowDissmiss();
				}
			});
		}
		// HD item: TS devices switch the player to stream 0 unless already there; others save the
		// audio state for onVODstreamOut and move to the main stream if needed.
		txtHigh_definition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "fluent_lin ==> mPadView.getFoceVideoIndex() = " + mPadView.getFoceVideoIndex());
				if (isTS) {
					Log.i(TAG, "码流HD = "
							+ mPadView.mFocusVideoView.pc.GetStreamType());
					if (mPadView.mFocusVideoView.pc.GetStreamType() != 0) {
						mPadView.mFocusVideoView.pc.CameraSwitchChannel(0);

						((TextView) findViewById(R.id.fluent_txt))
								.setText(R.string.high_definition);
					} else {
						Toast.makeText(mContext, R.string.hdmodel,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					PreAudioFlag = mPadView.getFoceAudio();
					if (!mPadView.isRunningFC()) {
						return;
					}
					if (getString(R.string.app_name).equals("sinocam")) {
						if (!mPadView.getFoceVideoIsStreamMain()) {
							mPadView.setFoceVidedeoStreamType(true);
							mPadView.playByChannel(info.getDeviceName(),
									 mPadView.getFoceVideoIndex());
						}
						mPadView.setStreamValue(2);
						((TextView) findViewById(R.id.fluent_txt))
								.setText("720P");
					} else {
						if (!mPadView.getFoceVideoIsStreamMain()) {
							mPadView.mFocusVideoView.isSwitchStream = false;
							mPadView.setFoceVidedeoStreamType(true);
							mPadView.playByChannel(info.getDeviceName(),
									 mPadView.getFoceVideoIndex());
							((TextView) findViewById(R.id.fluent_txt))
									.setText(R.string.high_definition);
						} else {
							Toast.makeText(mContext, R.string.hdmodel,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				widowDissmiss();
			}
		});
		// Fluent item mirrors HD with stream 1 and the sub-stream.
		txtFluent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTS) {
					Log.i(TAG, "码流SD = "
							+ mPadView.mFocusVideoView.pc.GetStreamType());
					if (mPadView.mFocusVideoView.pc.GetStreamType() != 1) {
						mPadView.mFocusVideoView.pc.CameraSwitchChannel(1);

						((TextView) findViewById(R.id.fluent_txt))
								.setText(R.string.fluent);
					} else {
						Toast.makeText(mContext, R.string.sdmodel,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					PreAudioFlag = mPadView.getFoceAudio();
					if (!mPadView.isRunningFC()) {
						return;
					}
					if (mPadView.getFoceVideoIsStreamMain()) {
						mPadView.mFocusVideoView.isSwitchStream = false;
						mPadView.setFoceVidedeoStreamType(false);
						mPadView.playByChannel(info.getDeviceName(),
								mPadView.getFoceVideoIndex());
						if (getString(R.string.app_name).equals("sinocam")) {
							((TextView) findViewById(R.id.fluent_txt))
									.setText("VGA");
							mPadView.setStreamValue(0);
						} else {
							((TextView) findViewById(R.id.fluent_txt))
									.setText(R.string.fluent);
						}
					} else {
						if (!getString(R.string.app_name).equals("sinocam")) {
							Toast.makeText(mContext, R.string.sdmodel,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				widowDissmiss();
			}
		});
	}

	private void widowDissmiss() {
		if (landscape_pop_fluent != null && landscape_pop_fluent.isShowing()) {
			landscape_pop_fluent.dismiss();
		}
	}

	private String getLocaleLanguage() {
		// Example result: "en-US".
		Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}

	@Override
	public void onPushSvrInfo(String devId, String server, int port) {
	}

	public static boolean isPad(Context context) {
		// True for large and extra-large screen layouts.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private void registerReceiver() {
		// A new receiver on each call; flag tracks whether one is registered.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);
	}

	// Ensures channel JSON exists, then sets "ch_<location>" to open; location 2 with open false
	// writes "ch_2": false. A location outside 0..chanTotal-1 changes nothing. The result goes to
	// info and the "<name>1" preferences.
	private void setCh(int location, boolean open) {
		createChINFO();
		SharedPreferences sp1 = getSharedPreferences(info.getDeviceName() + "1", 0);
		SharedPreferences.Editor editor1 = sp1.edit();
		JSONObject chObj = null;
		try {
			chObj = new JSONObject(info.get_channelinfo());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < info.getChanTotal(); i++) {
			if (i == location) {
				String ch = "ch_" + i;
				try {
					chObj.put(ch, open);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i(TAG, "setCh " + chObj.toString());
		info.set_channelinfo(chObj.toString());
		editor1.putString(CH_INFO, chObj.toString());
		editor1.commit();
	}

	private void setCHINFO() {
		// Only when info has no channel JSON, it is filled from the stored preferences.
		if (info.get_channelinfo().equalsIgnoreCase("")) {
			String str = getSharedPreferences(info.getDeviceName() + "1", 0).getString(CH_INFO, null);
			if (str != null) {
				info.set_channelinfo(str);
			}
			Log.i(TAG, "setCHINFO " + str);
		}
	}

	private void createChINFO() {
		// When none exists, builds one true entry per channel, e.g. keys ch_0 to ch_2 for nChan 3,
		// and saves it.
		if (info.get_channelinfo().equalsIgnoreCase("")) {
			JSONObject cobj = new JSONObject();
			for (int i = 0; i < nChan; i++) {
				String str = "ch_" + i;
				try {
					cobj.put(str, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			info.set_channelinfo(cobj.toString());
			SharedPreferences sp1 = getSharedPreferences(info.getDeviceName() + "1", 0);
			SharedPreferences.Editor editor1 = sp1.edit();
			editor1.putString(CH_INFO, info.get_channelinfo());
			editor1.commit();
			Log.i(TAG, "createChINFO " + cobj.toString());
		}
	}

	private void saveCH() {
		// Stores the channel count under "<name>0" and the channel JSON under "<name>1".
		SharedPreferences sp = getSharedPreferences(info.getDeviceName() + "0", 0);
		SharedPreferences.Editor editor = sp.edit();
		if (info.getUID() != null && !info.getUID().equals("")) {
			editor.putInt("ChanTotal", info.getChanTotal());
		}
		if (info.getHost() != null && !info.getHost().equals("")) {
			editor.putInt("ChanTotal", info.getChanTotal());
		}
		editor.commit();
		SharedPreferences sp1 = getSharedPreferences(info.getDeviceName() + "1", 0);
		SharedPreferences.Editor editor1 = sp1.edit();
		editor1.putString(CH_INFO, info.get_channelinfo());
		editor1.commit();
	}

	private void getNetDevMacAdress(final String gid) {
		// Background thread: fetches serial XML for the UID, parses each DeviceInfo element's
		// deviceSN and p2pid into appMac, and posts the list to handler as GET_MAC.
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "getNetDevMacAdress ++++");
				String result = NetUtils.getHttp(NET_URL + gid);
				Log.i(TAG, "getDevMacAdress() ==> result=" + result);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<appMac> apps = XmlUtil.parse(is, appMac.class, fields, elements, "DeviceInfo");
				for (appMac ap : apps) {
					Log.e(TAG, ap.toString());
					ap.getDeviceSN();
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_MAC;
				msg.obj = apps;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getCnDevMacAdress(final String gid) {
		// Same as the NET lookup against the CN server, posted as GET_CN_MAC.
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.getHttp(CN_URL + gid);
				Log.i(TAG, "getCnDevMacAdress() ==> result=" + result);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<appMac> apps = XmlUtil.parse(is, appMac.class, fields, elements, "DeviceInfo");
				for (appMac ap : apps) {
					Log.e(TAG, ap.toString());
					ap.getDeviceSN();
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_CN_MAC;
				msg.obj = apps;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getGreatekDevMacAdress(final String gid) {
		// Same lookup against the GREATEK server, posted as GET_GREATEK_MAC.
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.getHttp(GREATEK_URL + gid);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<appMac> apps = XmlUtil.parse(is, appMac.class, fields, elements, "DeviceInfo");
				for (appMac ap : apps) {
					Log.e(TAG, ap.toString());
					ap.getDeviceSN();
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_GREATEK_MAC;
				msg.obj = apps;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getPpaDevMacAdress(final String gid) {
		// Same lookup against the PPA server, posted as GET_PPA_MAC.
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.getHttp(PPA_URL + gid);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<appMac> apps = XmlUtil.parse(is, appMac.class, fields, elements, "DeviceInfo");
				for (appMac ap : apps) {
					Log.e(TAG, ap.toString());
					ap.getDeviceSN();
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_PPA_MAC;
				msg.obj = apps;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getStealthDevMacAdress(final String gid) {
		// Same lookup against the last server, posted as GET_STEALTH_MAC.
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.getHttp(STEALTH_URL + gid);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<appMac> apps = XmlUtil.parse(is, appMac.class, fields, elements, "DeviceInfo");
				for (appMac ap : apps) {
					Log.e(TAG, ap.toString());
					ap.getDeviceSN();
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_STEALTH_MAC;
				msg.obj = apps;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public InputStream getStringStream(String result) {
		// Returns null for null or blank text, otherwise the bytes in the platform default
		// charset.
		if (result != null && !result.trim().equals("")) {
			try {
				return new ByteArrayInputStream(result.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	private void dialog() {
		// The dialog can't be cancelled; both buttons schedule it again after 15 seconds, so it
		// returns after each dismissal. removeMessages at the end drops any repeat queued before
		// this one shows.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.preview_illegal_title);
		if (getString(R.string.app_name).equals("CamViews")) {
			builder.setMessage(R.string.preview_illegal_tip);
		} else {
			builder.setMessage(R.string.preview_illegal_tip_custom);
		}
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessageDelayed(DIALOG_ILLEGAL, 15000);
			}
		});
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One build also opens a fixed page in a viewer.
				if (getString(R.string.app_name).equals("CamViews")) {
					handler.sendEmptyMessageDelayed(DIALOG_ILLEGAL, 15000);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.example.viewerpro");
					intent.setData(content_url);
					startActivity(intent);
				} else {
					handler.sendEmptyMessageDelayed(DIALOG_ILLEGAL, 15000);
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
		handler.removeMessages(DIALOG_ILLEGAL);
	}

	public void prohibitOperation() {
		// Disables every control; setProhibit(2) passes the lock on to mPadView.
		fluent_lin.setEnabled(false);
		video_lin.setEnabled(false);
		talkback_lin.setEnabled(false);
		connect_lin.setEnabled(false);
		playback_lin.setEnabled(false);
		play_viewpager.setEnabled(false);
		right_img.setEnabled(false);
		mPadView.setProhibit(2);
		iv_screen_lock.setEnabled(false);
		home_four_windows.setEnabled(false);
		home_nine_windows.setEnabled(false);
		home_sixteen_windows.setEnabled(false);
		iv_full_screen.setEnabled(false);
		top_btu0.setEnabled(false);
		lift_but0.setEnabled(false);
		right_but.setEnabled(false);
		but_but0.setEnabled(false);
		video_lin0.setEnabled(false);
		talkback_lin0.setEnabled(false);
		screenshot0.setEnabled(false);
		video_but0.setEnabled(false);
		landscape_ptz_ll.setEnabled(false);
		shrink_but0.setEnabled(false);
		magnify_but0.setEnabled(false);
	}

	@Override
	public void onDevFunInfo(String devId, String info) {

	}

	@Override
	public void onStAuthResult(String devId) {
		
	}

	@Override
	public void onStDevList(String devList, String pgs) {
		
	}

	@Override
	public void upPtz() {
		// Callbacks from AllViewSet's PTZ gestures: each shows the overlay with one arrow, and
		// actionUpPtz hides everything.
		Log.i(TAG, "upPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.VISIBLE);
	}

	@Override
	public void downPtz() {
		Log.i(TAG, "downPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.VISIBLE);
		iv_move_up.setVisibility(View.GONE);
	}

	@Override
	public void leftPtz() {
		Log.i(TAG, "leftPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.VISIBLE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
	}

	@Override
	public void rightPtz() {
		Log.i(TAG, "rightPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.VISIBLE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
	}

	@Override
	public void actionUpPtz() {
		Log.i(TAG, "actionUpPtz()");
		rl_gesture_detector.setVisibility(View.GONE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
	}

	public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
		// Returns the wrapped drawable; callers must use it rather than the argument for the tint
		// to apply.
		Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void onDevDoorDellWebDomain(String devId, String domain, int port) {

	}

	@Override
	public void onDevLbsSvrTimeStamp(String devId, int timeStamp) {

	}

	@Override
	public void onDevNewLbs(String devId, int type) {

	}

	@Override
	public void onDevStVersion(String devId, int version) {

	}

	@Override
	public void onDevVersion(String devId, String version) {

	}

	public void talkDialog() {
		// A new dialog on each press; start, stop, start makes the talk animation run from its
		// first frame.
		mRecordDialog = new Dialog(mContext,
				R.style.Dialogstyle);

		mRecordDialog.setContentView(R.layout.dialog_record);

		ImageView dialogImg = (ImageView) mRecordDialog
				.findViewById(R.id.record_dialog_img);
		dialogImg.setImageResource(R.anim.animation_talk);
		AnimationDrawable animationDrawable = (AnimationDrawable) dialogImg
				.getDrawable();

		animationDrawable.start();

		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}

		animationDrawable.start();

		mRecordDialog.show();
	}

	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Tablets stop playback when Wi-Fi is down even with mobile data up; phones stop only
			// when neither is connected.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (isPad(mContext)) {
				Log.i(TAG, "平板");
				if (!wifiNetInfo.isConnected()) {
					if (mPadView != null) {
						mPadView.stopPlay();
						setconnect();
						Toast.makeText(context, context.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Log.i(TAG, "手机");
				if (!wifiNetInfo.isConnected() && (mobNetInfo == null || !mobNetInfo.isConnected())) {
					if (mPadView != null) {
						mPadView.stopPlay();
						setconnect();
						Toast.makeText(context, context.getText(R.string.IDS_InternetOff), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	class MainHandler extends Handler {
		/**
		 * Handles settings-channel events: 17 retries after failed authorization, 18 sends the
		 * next query, 20 parses a reply.
		 */
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 17:
				// Failed authorization: reconnect while tryCnt lasts.
				if (tryCnt > 0) {
					stop();
					startConnect();
					tryCnt--;
				} else {
					stop();
				}
				break;
			case 18:
				// Stage 1 sends the ability query and gives it 10 seconds before closing; stage 2
				// sends the SD query for one channel, or passes 2 to setAnniCamMotion for more.
				if (isConnetedForSetting == REQ_QUERY_1) {
					// device ability query
					sendQueryReq(-1608515326);

					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isConnetedForSetting == REQ_QUERY_1) {
								stop();
							}
						}
					}, 10000);
				} else if (isConnetedForSetting == REQ_QUERY_2) {
					
					if (nChan == 1) {
						Log.i(TAG,"sendQueryReq(Command.DMS_NET_GET_SD_INFO_SP);");
						// SD card info query
						sendQueryReq(-1608513279);
					}else if(nChan>1){
						mPadView.setAnniCamMotion(2);
						Log.i(TAG,"mPadView.setAnniCamMotion(2);");
					}
				}
				break;
			case 20:
				// Parses the reply; an ability reply fills info fields, and Zoom 1 adds the zoom
				// page and dots.
				Bundle extra = msg.getData();
				byte[] data = extra.getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				if (DmsData.getCmd() == -1608515326) {
					Log.i(TAG, "Command.DMS_NET_GET_DEVICES_ABILITY_SP");
					JSONObject mJson = DmsData.getJSONObject();
					Log.i(TAG, "mJson = " + mJson);
					int EthDev = 0;
					int FUpgrade = 0;
					// A parse error skips the remaining fields; those already set stay.
					try {
						if (mJson.has("Pan")) {
							mJson.getInt("Pan");
						}
						if (mJson.has("EthDev")) {
							EthDev = mJson.getInt("EthDev");
						}
						if (mJson.has("Zoom")) {
							int Zoom = mJson.getInt("Zoom");
							if (!getString(R.string.app_name).equals("sinocam")) {
								info.setZoom(Zoom);
								if (Zoom == 1) {
									fragmentList.add(new Play_TwoFragment());
									magnify_but0.setVisibility(View.VISIBLE);
									shrink_but0.setVisibility(View.VISIBLE);
									indicator_lin.setVisibility(View.VISIBLE);
									for (int j = 0; j < fragmentList.size(); j++) {
										indicatorView = new View(mContext);
										if (getString(R.string.app_name).equals("AnniCam")||
												getString(R.string.app_name).equals("iSMS 6.0")) {
											indicatorView.setBackgroundResource(R.drawable.indicator_a_annicam);
										} else {
											indicatorView.setBackgroundResource(R.drawable.indicator_a);
										}
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
										lp.leftMargin = 20;
										indicatorView.setLayoutParams(lp);
										indicatorView.setEnabled(false);
										indicator_lin.addView(indicatorView);
									}
									k = 0;
									indicator_lin.getChildAt(k).setEnabled(true);
									adapter.notifyDataSetChanged();
								}
							}

						}
						// Abilities count as known after any ability reply, unless DeviceType is
						// "DVR".
						info.setEthDevType(EthDev);
						info.setAbilityFlag(true);
						if (mJson.has("FUpgrade")) {
							FUpgrade = mJson.getInt("FUpgrade");
							info.setFUpgrade(FUpgrade);
						}
						if (mJson.has("TIMELAPSE")) {
							int TIMELAPSE = mJson.getInt("TIMELAPSE");
							info.setTimeLapse(TIMELAPSE);
						}
						if(mJson.has("DeviceType")) {
							String DeviceType = mJson.getString("DeviceType");
							info.setDeviceType(DeviceType);
							if("DVR".equals(DeviceType)){
								info.setAbilityFlag(false);
							}
						}
						if(mJson.has("extDevSupport")) {
							int extDevSupport = mJson.getInt("extDevSupport");
							info.setExtDevSupport(extDevSupport);
						}
						if(mJson.has("EncodSetting")) {
							int EncodSetting = mJson.getInt("EncodSetting");
							info.setEncodSetting(EncodSetting);
						}
						if(mJson.has("DNMode")) {
							int dayNightSwitch = mJson.getInt("DNMode");
							info.setDayNightSwitch(dayNightSwitch);
							Log.i(TAG, "支持白夜切换模式");
						}
						Log.i("March", " EthDev " + EthDev + "FUpgrade: "
								+ FUpgrade);
					} catch (Exception e) {
					}

				}
				if (info.getAbilityFlag()) {
					right_img.setVisibility(View.VISIBLE);
				}
				// Every reply moves to stage 2 and queues message 18. A one-channel device's
				// ability reply keeps the channel open, so 18 sends the SD query; for the SD
				// reply, stop() below runs first, so the queued 18 finds no channel and sends
				// nothing.
				isConnetedForSetting = REQ_QUERY_2;
				mHandler.sendEmptyMessage(18);

				if (DmsData.getCmd() == -1608513279) {
					JSONObject mJson = DmsData.getJSONObject();
					int status;
					try {
						status = mJson.getInt("Status");
						// Status 2 shows the read-only SD card toast.
						if (status == 2) {
							Toast.makeText(VideoPlayActity.this,
									R.string.txtSDCard_ReadOnly, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// a one-channel camera's ability reply is followed by the SD card query (18)
				if (DmsData.getCmd() != -1608515326 || nChan != 1) {
					stop();
				}
				break;
			case FINISH_APP:
				stop();
				finish();
				break;
			case FINISH_TO_LOGIN:
				// Refreshes the device list, opens the login screen and closes this one.
				updataDeviceList();
				Intent intent = new Intent(mContext, AcLogin.class);
				startActivity(intent);
				finish();
				break;
			case TRANSFAIL:
				Toast.makeText(VideoPlayActity.this,
						getResources().getString(R.string.transfail),
						Toast.LENGTH_SHORT).show();
				break;

			case TRANSREPEAT:
				Toast.makeText(VideoPlayActity.this,
						getResources().getString(R.string.transfailrepeat),
						Toast.LENGTH_SHORT).show();
				break;

			case TRANSUPDATE:
				EyeDeviceManager.getInstance().updataDeviceList();
				break;
			
			case VODSTREAMOUT:
				if (info != null) {
					startConnect();
				}
				break;
			}
		}

		/**
		 * Like the activity's updataDeviceList, but also refreshes info from the list.
		 */
		public void updataDeviceList() {
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
			}
			LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
			if (devices == null || devices.isEmpty() || mPadView == null)
				return;
			info = devices.get(porition);
			String recordNameSL = info.getDeviceName();
			SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
			int focuseChannel = -1;
			if (focuseIndet != null&&info
					.getDeviceName().equals(focuseIndet.getRecordName())) {
				focuseChannel = focuseIndet.getChanIndex();
			}
			ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
			ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
			for (int i = 0; i < playInfos.size(); i++) {
				String recordNameNM = playInfos.get(i).getRecordName();
				if (recordNameNM != null && recordNameNM.equals(recordNameSL)) {
					channelsIndexNM.add((int) playInfos.get(i).getChanIndex());
				}
			}
			addGidToGlnkClient();
		}
	}

	// Settings callbacks: authorization result 1 queues 18, any other result 17; manufacturer data
	// is copied into a Bundle and handed to MainHandler as message 20.
	public class MyGlnkSettingDataSource extends DataSourceListener2 {
		@Override
		public void onAuthorized(int result) {
			Log.i("March", "onAuthorized " + result);
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(result);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		@Override
		public void onPermision(int permission) {

		}
	}
}
