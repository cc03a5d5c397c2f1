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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.VolleyError;
import com.bean.GidGetMacBean;
import com.entity.NormalMsgEntity;
import com.quarevex.Play_FristFragment_old;
import com.quarevex.Play_TwoFragment_old;
import com.dorberio.adapter.EyeFrameQueue;
import com.util.MyProgressDialog;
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
import com.util.GsonUtils;
import com.util.HttpUtils;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the status, view, alarm, device-manager, device-status, page-button, click and
 * PTZ-gesture callback interfaces, so the player view, the status service, GlnkClient and the
 * second pager fragment all report back into this one activity.
 */
@SuppressLint("SimpleDateFormat")
public class VideoPlayActityOld extends FragmentActivity implements
		UpdataStatus.OnStatusCallBack, AllViewSet.viewCallBack, AlarmListener.AlarmCallBack,
		EyeDeviceManager.DeviceManagerCallBack, OnDeviceStatusChangedListener, Play_TwoFragment_old.OnButtonClickListener,
		View.OnClickListener, AllViewSet.ptzGuestureCallBack {
	
	/**
	 * Key of the JSON string of per-channel open flags, stored in a SharedPreferences file named
	 * after the device plus the character '1'; setCh, setCHINFO, createChINFO and saveCH read or
	 * write it.
	 */
	public static final String CH_INFO = "chinfo";
	/**
	 * Lookup services queried with the device's p2pid appended, each answering with XML DeviceInfo
	 * records. They are tried as a chain, NET, then CN, GREATEK, PPA and STEALTH, moving on only
	 * when a service reports the serial as "NULL".
	 */
	private static final String CN_URL = "http://lookup-b.example/getdevinfo.aspx?p2pid=";
	private static final String NET_URL = "http://lookup-a.example/getdevinfo.aspx?p2pid=";
	private static final String GREATEK_URL = "http://lookup-c.example/getdevinfo.aspx?p2pid=";
	private static final String PPA_URL = "http://lookup-d.example/getdevinfo.aspx?p2pid=";
	private static final String STEALTH_URL = "http://lookup-e.example/getdevinfo.aspx?p2pid=";

	public static final int REQ_QUERY_1 = 101;
	public static final int REQ_QUERY_2 = 102;
	/**
	 * Message codes for MainHandler: FINISH_APP stops the settings channel and closes the screen,
	 * FINISH_TO_LOGIN refreshes the device list and opens the login screen.
	 */
	private static final int FINISH_APP = 102;
	private static final int FINISH_TO_LOGIN = 103;
	/**
	 * Codes for `handler`: MSG_HIDE slides the side controls away, MSG_UPDATE_TIME has no case in
	 * either handler shown here.
	 */
	private static final int MSG_HIDE = 4;
	private static final int MSG_UPDATE_TIME = 5;
	/**
	 * Sent 15000 ms after either button of the illegal-device dialog is pressed, so the dialog
	 * comes back again and again.
	 */
	private static final int DIALOG_ILLEGAL = 121;
	/**
	 * Each GET_* code tells `handler` which lookup service produced the list in msg.obj, and so
	 * which service to try next when the serial is "NULL".
	 */
	protected static final int GET_MAC = 120;
	protected static final int GET_CN_MAC = 122;
	protected static final int GET_GREATEK_MAC = 123;
	protected static final int GET_PPA_MAC = 124;
	protected static final int GET_STEALTH_MAC = 125;
	protected static final String TAG = "VideoPlayActityOld";
	/**
	 * MainHandler codes: TRANSFAIL and TRANSREPEAT only show a toast, TRANSUPDATE asks
	 * EyeDeviceManager to refresh its list, VODSTREAMOUT opens the settings channel.
	 */
	private static final int TRANSFAIL = 106;
	private static final int TRANSREPEAT = 107;
	private static final int TRANSUPDATE = 108;
	private static final int VODSTREAMOUT = 109;

	public static String clickCurrentName;
	private boolean change;
	private boolean boo;
	/**
	 * The device being played. It is static, so other classes can read it, and it is reassigned
	 * from the manager's list at index porition in setlien, setintn, onFoceViewInfo,
	 * notifyUpChannelNum and MainHandler.updataDeviceList.
	 */
	public static EyeDeviceInfo info;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private ImageView iv_full_screen, top_btu0;
	private ImageView lift_but0;
	private ImageView but_but0;
	private ImageView right_but;
	/**
	 * Overlay for swipe-driven pan/tilt; its four arrow images show which direction is being
	 * driven, and the PTZ gesture callbacks near the end of the class show and hide it.
	 */
	public static RelativeLayout rl_gesture_detector;
	public static ImageView iv_move_up,iv_move_left,iv_move_right,iv_move_down;
	private TextView txtHigh_definition,txtFluent,txtHigh_definition2;
	private RelativeLayout relative_layout, relative_layout0;
	private ImageView top_btu00;
	private ImageView lift_but00;
	private ImageView right_but00;
	private ImageView but_but00;
	private LinearLayout light_small_but0;
	private LinearLayout light_big_but0;
	private LinearLayout magnify_but0;
	private LinearLayout shrink_but0;
	private LinearLayout focus_small_but0;
	private LinearLayout focus_big_but0;
	private ImageView video, talkback_img, video_img,landscape_ptz_iv, iv_screen_lock;
	private TextView video_text, video_txt,landscape_ptz_tv;
	/**
	 * Channel count of the device, taken from getChanTotal in setintn and notifyUpChannelNum; 0 is
	 * treated as 1 and the play loops cap it at 16.
	 */
	public byte nChan = 1;
	private AllViewSet mPadView;
	private EyeDeviceManager mDeviceMgr;
	private Context mContext;
	private int scaleTimes, scaleAngle;
	private float scale;
	private LinearLayout linear_0;
	private LinearLayout menu_second_viewnums;
	private RelativeLayout rl_title_bar;
	private RelativeLayout public_lin;
	private FrameLayout framelayout;
	private ViewPager play_viewpager;
	private LinearLayout indicator_lin;
	private LinearLayout playback_lin0;
	private LinearLayout screenshot0;
	private LinearLayout video_but0;
	private View v;
	private LinearLayout video_lin0;
	private LinearLayout landscape_ptz_ll;

	private LinearLayout talkback_lin0;
	int id = 0;
	private LinearLayout lin_1;
	private LinearLayout lin_2;
	private MainHandler mHandler = new MainHandler();
	/**
	 * State of the settings channel: 101 until the first reply is parsed in MainHandler case 20,
	 * then 102. Message 18 uses it to choose between the ability query, the SD-card query and the
	 * motion setting.
	 */
	private int isConnetedForSetting = 101;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	/**
	 * Reconnect attempts left after an authorisation failure (MainHandler case 17); starting at 3
	 * allows three retries before the channel is simply stopped, and nothing resets it.
	 */
	private int tryCnt = 3;
	/**
	 * Read once when the activity is built: index 0 is only logged, index 1 chooses realtime or
	 * quality frame queueing and index 4 the video style in applyViewSettings;
	 * onWindowFocusChanged reads a fresh copy instead.
	 */
	boolean[] setting = SoftSettingDB.getParam_System();
	
	MyFrageStatePagerAdapter adapter;
	private List<Fragment> fragmentList;

	private PopupWindow popup;
	private PopupWindow popup0;
	
	// 选中设备在设备列表中的位置
	private int porition;
	private EyeDeviceInfo entity;

	private LinearLayout fluent_lin0;
	private LinearLayout fluent_lin;
	private ImageView fluent_img;
	private TextView fluent_txt;
	private TextView fluent;
	private PopupWindow landscape_pop_fluent;
	private TextView high_definition;
	private TextView fluent0;
	private TextView high_definition0;
	private TextView fluent00;
	/**
	 * Threshold serial for the legality check: each serial returned by a lookup is compared with
	 * it using String.compareTo, and only serials that sort after it block the screen.
	 */
	private String legalMac = "C822020A521E";
	private TextView talk_back_txt;
	private TextView audio_frequency_txt;
	private TextView playback_txt;
	private ImageView talk_back;
	private ImageView audio_frequency;
	private ImageView playback;
	private ImageView gone_img;
	private ImageView gone_img0;
	private int landscape0;
	private String devName;
	
	/**
	 * 1 while the landscape swipe-PTZ overlay is hidden, 2 while it is shown; the landscape_ptz_ll
	 * click flips it.
	 */
	private int landscape_ptz_count = 1;
	
	private TextView talkback_txt;
	
	private LinearLayout talkback_lin;
	private LinearLayout video_lin;
	private LinearLayout playback_lin;
	private TextView middle_text;
	private ImageView lafter_img;
	private ImageView right_img;
	private ImageView zoom_first;
	private ImageView sliding_first;
	private ImageView home_four_windows;
	private ImageView home_nine_windows;
	private ImageView home_sixteen_windows;

	/**
	 * Preference file holding how many times the zoom guide was dismissed; while that count is 0
	 * setViews shows the first-run sliding guide.
	 */
	SharedPreferences videoplayfirstTime;
	int videoplaycount;
	
	private LinearLayout connect_lin;
	private ImageView connect;
	private TextView connect_txt;
	
	/**
	 * Time of the last ACTION_DOWN on the swipe overlay; ACTION_UP subtracts it to get the press
	 * duration.
	 */
	long currentMS;
	private GestureDetector detector;
	/**
	 * Status per device UID, shared by every instance because it is static; only setGidStatMapFor
	 * writes it.
	 */
	private static HashMap<String, Integer> gidStatuMap = new HashMap<String, Integer>();
	private AnimationDrawable _animaition;
	private Thread thread;
	private boolean isRecord;
	private boolean isTalk0;
	/**
	 * Gains one entry on every landscapeMode call, each entry being the list size before the add
	 * as text, so after three rotations to landscape it holds "0", "1", "2".
	 */
	private LinkedList<String> linint = new LinkedList<String>();

	/**
	 * Press-and-hold handler for the portrait direction pad (*00 views), the six lens buttons and
	 * both talkback buttons. ACTION_DOWN starts a continuous command and shows a pressed look;
	 * ACTION_UP sends remoteControlStop and restores the look, so every command runs exactly as
	 * long as the finger stays down.
	 */
	private View.OnTouchListener ont = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Direction and lens buttons are matched in one if/else chain and talkback in a second
			// one, so a talkback view falls through the first chain without sending any PTZ
			// command.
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
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);

				} else if (v.getId() == R.id.shrink_but0) {

					shrink_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);

				} else if (v.getId() == R.id.magnify_but0) {

					magnify_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);

				} else if (v.getId() == R.id.focus_small_but0) {

					focus_small_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);

				} else if (v.getId() == R.id.focus_big_but0) {

					focus_big_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);

				}
				// Portrait push-to-talk. TS devices use the player core's own talk call. Other
				// devices toggle talk through setFoceTalk, which returns the state actually
				// reached. Audio that was playing is switched off and remembered in isAudio so
				// that ACTION_UP can turn it back on.
				if (v.getId() == R.id.talkback_lin) {
					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.setTalkTS();
							talkDialog();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							if (mPadView.isRun()) {
								isTalk = !mPadView.getFoceTalk();
								Log.e("", "isTalk = " + isTalk);
								isTalk = mPadView.setFoceTalk(isTalk);
								talkDialog();
								isAudio = mPadView.getFoceAudio();
								if (isAudio) {
									mPadView.setFoceAudio(false);
									setVodep();
								}
							} else {
								Toast.makeText(VideoPlayActityOld.this,
										R.string.talk_fail, Toast.LENGTH_SHORT)
										.show();
							}
							setTalkBack();
							// isTalk stays true after the press so the orientation listener keeps
							// forcing portrait while talking.
							isTalk = true;
						}
					}
					// Portrait is pinned for as long as the button is held; ACTION_UP hands
					// orientation back to the sensor.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (v.getId() == R.id.talkback_lin0) {
					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.setTalkTS();
							talkDialog();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							
							// The highlighted talk icon differs when R.string.app_name matches one
							// of two specific build names.
							if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
								
 								talkback_img.setImageResource(R.drawable.set_icon_duijiang_selected_annicam);
 								
 							}else{
 								
 								talkback_img.setImageResource(R.drawable.set_icon_duijiang_selected);
 								
 							}
							
							isTalk0 = !mPadView.getFoceTalk();
							Log.e("", "isTalk0 = " + isTalk0);
							isTalk0 = mPadView.setFoceTalk(isTalk0);
							talkDialog();
							// Removes any queued message 2, so no new auto-hide thread is started
							// while the landscape talk button is held.
							handler.removeMessages(2);
							isAudio = mPadView.getFoceAudio();
							if (isAudio) {

								mPadView.setFoceAudio(false);
								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActityOld.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						setTalkBack();
						// isTalk0 makes the orientation listener keep landscape while the
						// landscape talk button is in use.
						isTalk0 = true;
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			// Release path: each branch undoes what its ACTION_DOWN branch started.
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
					light_small_but0
							.setBackgroundColor(mContext.getResources()
									.getColor(R.color.transparent));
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
					focus_big_but0
							.setBackgroundColor(mContext.getResources()
									.getColor(R.color.transparent));
					mPadView.remoteControlStop();

				} else if (v.getId() == R.id.talkback_lin) {
					// Releasing talk toggles talk back off, closes the animated dialog opened on
					// press, and turns audio back on if it was playing when the press began.
					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.pc.StopPPTAudio();
							mRecordDialog.cancel();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							isTalk = !mPadView.getFoceTalk();
							Log.e("", "isTalk = " + isTalk);
							isTalk = mPadView.setFoceTalk(isTalk);
							mRecordDialog.cancel();
							if (isAudio) {

								mPadView.setFoceAudio(true);

								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActityOld.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						setTalkBack();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else if (v.getId() == R.id.talkback_lin0) {

					// The landscape talk icon returns to its white form on every release, whatever
					// the device type.
					talkback_img.setImageResource(R.drawable.set_icon_duijiang_white);

					if (isTS) {
						if (mPadView.mFocusVideoView.isPlayedTS()) {
							mPadView.mFocusVideoView.pc.StopPPTAudio();
							mRecordDialog.cancel();
							setTalkBackTS();
						}
					} else {
						if (mPadView.isRun()) {
							isTalk0 = !mPadView.getFoceTalk();
							Log.e("", "isTalk0 = " + isTalk0);
							isTalk0 = mPadView.setFoceTalk(isTalk0);
							mRecordDialog.cancel();
							if (isAudio) {

								mPadView.setFoceAudio(true);

								setVodep();
							}
						} else {
							Toast.makeText(VideoPlayActityOld.this,
									R.string.talk_fail, Toast.LENGTH_SHORT)
									.show();
						}
						setTalkBack();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				// Any handled release counts as user activity, pushing the 3000 ms auto-hide
				// deadline forward.
				lon = System.currentTimeMillis();
			}
			// Returning true consumes ACTION_DOWN, which is what makes Android deliver the
			// matching ACTION_UP to this listener.
			return true;
		}
	};
	
	int abc = 0;
	/**
	 * Set by setintn: true when it started playback of every channel itself, false when it found
	 * the grid already running and stopped it instead.
	 */
	boolean pressStart = false;
	private boolean runningCode = false;

	private int selectDeviceIndex = 0;
	private File[] mFiles;
	protected boolean isBack;

	/**
	 * Index of the page-indicator dot that is currently enabled; -1 until the dots are created, so
	 * onPageSelected has nothing to disable before the first page change.
	 */
	public int k = -1;

	float moveX2;
	float moveY2;
	
	/**
	 * Time of the last user interaction; the auto-hide thread hides the landscape bars once it is
	 * more than 3000 ms old.
	 */
	private long lon;
	/**
	 * Keeps the auto-hide thread looping; portraitMode and onDestroy set it false, landscapeMode
	 * sets it true again.
	 */
	private boolean bool = true;

	/**
	 * Click dispatcher for most buttons, selected by view id. Every case that ends with break
	 * refreshes lon at the bottom, while cases that return early leave the auto-hide deadline
	 * untouched.
	 */
	private View.OnClickListener onListener = new View.OnClickListener() {

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lafter_img:
				finish();
				break;
			// Opens the device configuration screen with the device's list position and mode 3,
			// then closes this player.
			case R.id.right_img:
				Intent intent = new Intent(VideoPlayActityOld.this, AcDevConfig.class);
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
				isRecord = mPadView.saveFoceRecord();
				break;
			// Toggles the landscape swipe-PTZ overlay and tints its button to match.
			case R.id.landscape_ptz_ll:
				if (landscape_ptz_count == 1) {
					rl_gesture_detector.setVisibility(View.VISIBLE);
					landscape_ptz_iv.setImageDrawable(getResources().getDrawable(R.drawable.landscape_ptz_seleted));
					landscape_ptz_tv.setTextColor(getResources().getColor(R.color.yellow_picture_trans));
					landscape_ptz_count = 2;
				} else {
					rl_gesture_detector.setVisibility(View.GONE);
					landscape_ptz_iv.setImageDrawable(getResources().getDrawable(R.drawable.landscape_ptz_normal));
					landscape_ptz_tv.setTextColor(getResources().getColor(R.color.white));
					landscape_ptz_count = 1;
				}
				break;
			// TS devices pause or resume the player core. Other devices stop or restart the
			// focused channel; when R.string.app_name matches a specific build name the new open
			// state of that channel is also saved through setCh.
			case R.id.connect_lin:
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
				// Uses the focused window's channel index and device name, so in a grid only the
				// selected window is affected.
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
					Log.i(TAG, "Ts当前状态" + mPadView.mFocusVideoView.pc.PlayCoreGetCameraPlayerState());
					if (mPadView.mFocusVideoView.isPlayedTS()) {
						mPadView.mFocusVideoView.setAudioTS();
					}
					setVodepTS();
					break;
				}
				switchAudio();
				break;
			// Flips the focused window between main and sub stream, reloads the quality label,
			// replays the channel so the new stream takes effect, and then refreshes the audio
			// icons.
			case R.id.fluent_lin:
				if (mPadView.isRunningFC()) {
					mPadView.setFoceVidedeoStreamType(!mPadView.getFoceVideoIsStreamMain());
					setfluent();
					// Replaying is required: changing the stream type alone does not reconnect the
					// running stream.
					mPadView.playByChannel(info.getDeviceName(), mPadView.getFoceVideoIndex());
					if (mPadView.isRun()) {
						isAudio = mPadView.getFoceAudio();
						setVodep();
						mPadView.setFoceAudio(isAudio);
					} else {
						setVodep();
						Toast.makeText(VideoPlayActityOld.this, R.string.audio_fail, Toast.LENGTH_SHORT).show();
					}
					setVodep();
					break;
				}
				return;
			// Stops the settings channel first; then a UID containing a particular marker in
			// getDeviceInfo(), or a 20-character UID containing a '.', gets a "not supported"
			// toast and an early return.
			case R.id.playback_lin:
				stop();
				if (entity != null) {
					String UID = info.getUID();
					if (UID != null && !UID.trim().equals("")
							&& info.getDeviceInfo().contains("+Tutk")) {
						Toast.makeText(mContext, getString(R.string.IDS_NOT_SUPPORT), Toast.LENGTH_SHORT).show();
						return;
					}
					if (UID != null && !UID.trim().equals("") && UID.length() == 20 && UID.indexOf(".") != -1) {
						Toast.makeText(mContext, getString(R.string.IDS_NOT_SUPPORT), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				break;
			default:
				break;
			}
			lon = System.currentTimeMillis();
		}
	};

	/**
	 * Press-and-hold handler for the landscape direction pad: the same start/stop pairing as
	 * `ont`, but it refreshes lon on every event, including moves.
	 */
	private View.OnTouchListener ont0 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.top_btu0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
					top_btu0.setImageDrawable(getResources().getDrawable(R.drawable.up_b));
				} else if (v.getId() == R.id.lift_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
					lift_but0.setImageDrawable(getResources().getDrawable(R.drawable.left_b));
				} else if (v.getId() == R.id.but_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
					but_but0.setImageDrawable(getResources().getDrawable(R.drawable.down_b));
				} else if (v.getId() == R.id.right_but) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
					right_but.setImageDrawable(getResources().getDrawable(R.drawable.right_b));
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.top_btu0) {
					mPadView.remoteControlStop();
					top_btu0.setImageDrawable(getResources().getDrawable(R.drawable.up));
				} else if (v.getId() == R.id.lift_but0) {
					mPadView.remoteControlStop();
					lift_but0.setImageDrawable(getResources().getDrawable(R.drawable.left));
				} else if (v.getId() == R.id.but_but0) {
					mPadView.remoteControlStop();
					but_but0.setImageDrawable(getResources().getDrawable(R.drawable.down));
				} else if (v.getId() == R.id.right_but) {
					mPadView.remoteControlStop();
					right_but.setImageDrawable(getResources().getDrawable(R.drawable.right));
				}
			}
			// Any touch on the landscape pad counts as activity for the auto-hide timer.
			lon = System.currentTimeMillis();
			return true;
		}
	};
	
	/**
	 * Swipe-to-steer handler. The finger's offset from the ACTION_DOWN point picks a direction by
	 * its larger axis, shows that arrow and starts the matching command on every move. For
	 * example, down at (100,100) and moved to (160,120) gives dx=60, dy=20, so absX wins with dx>0
	 * and DirectRight is sent.
	 */
	private View.OnTouchListener gestureDetectorListener = new View.OnTouchListener() {
		
		float mDownX;
		float mDownY;
				
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getActionMasked()){
			// Records the start point and clears the last offsets so the new swipe is measured
			// from here.
			case MotionEvent.ACTION_DOWN:  
				mDownX = event.getX(); 
				mDownY = event.getY();
				
				moveX2 = 0;
				moveY2 = 0;
				currentMS = System.currentTimeMillis();
				break;
			// When |dx| equals |dy| the vertical branch is taken, and an offset of exactly zero on
			// the chosen axis sends nothing.
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX(); 
	            float moveY = event.getY();  
	            float dx = moveX - mDownX;  
	            float dy = moveY - mDownY;  
	            
	            float absX = Math.abs(dx);  
	            float absY = Math.abs(dy);
	            
				moveX2 = absX;
				moveY2 = absY;
	            
				// Only one-finger drags steer; the two-finger data is gathered at
				// ACTION_POINTER_DOWN.
				if(event.getPointerCount()==1){
					Log.i(TAG,"PointerCount() == 1");
					
					if(absX > absY){
						if(dx > 0){
							Log.e(TAG, "");												
							iv_move_right.setVisibility(View.VISIBLE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.GONE);
		                    mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
						}else if(dx < 0){	                        
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.VISIBLE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.GONE);
		                    mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
						}
						
					}else{
						if(dy > 0){
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.VISIBLE);
							iv_move_up.setVisibility(View.GONE);
		                    mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
						}else if(dy < 0){	
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.VISIBLE);
		                    mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
						}
					}			
				}				
	            break;
			// Lifting the finger hides every arrow, stops the camera and also closes the settings
			// channel through stop().
			case MotionEvent.ACTION_UP:
				long duration = System.currentTimeMillis() - currentMS; 
				
				iv_move_right.setVisibility(View.GONE);
				iv_move_up.setVisibility(View.GONE);
				iv_move_down.setVisibility(View.GONE);
				iv_move_left.setVisibility(View.GONE);
                mPadView.remoteControlStop();
                stop();
				break;
			// Stores the two-finger midpoint and distance for pinch handling.
			case MotionEvent.ACTION_POINTER_DOWN:
				midPoint(midPoint, event);
				
				oldDist = spacing(event);
				break;
			}
			return true;
		}		
	};

	/**
	 * UI-thread handler for hiding the landscape bars, starting the auto-hide poller, the
	 * illegal-device dialog, the chained serial lookups and the access block.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the landscape toolbars and shows gone_img, a tap on which brings them back.
			case 1:
				linear_0.setVisibility(View.GONE);
				relative_layout.setVisibility(View.GONE);
				gone_img.setVisibility(View.VISIBLE);

				break;

			case 2:
				// 横屏时超过 3 秒无操作则隐藏控制栏
				if (thread != null) {
					thread.interrupt();
				}
				// Interrupting the previous poller first keeps a single thread alive per landscape
				// entry. The new one wakes every 1000 ms while bool is true and posts message 1
				// whenever lon is more than 3000 ms old, so the bars hide 3 to 4 seconds after the
				// last touch and message 1 repeats each second after that.
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (bool && !Thread.currentThread().isInterrupted()) {

							if (System.currentTimeMillis() - lon > 3000) {

								handler.sendEmptyMessage(1);

							}
							// Sleep interruption restores the interrupt flag so the while
							// condition ends the loop.
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								Thread.currentThread().interrupt();
							}

						}

					}
				});
				thread.start();

				break;
			// Sent 3000 ms after onCreate and 5000 ms after each show(), so the side controls
			// slide out on their own.
			case MSG_HIDE:
				hide();
				break;
			// Fires 15 s after the illegal-device dialog is dismissed, showing it again.
			case DIALOG_ILLEGAL:
				dialog();
				break;
			// Result of the first lookup service. For each record, a "NULL" serial hands the UID
			// on to the CN service and ends the loop; a serial that String.compareTo places after
			// legalMac disables the controls and shows the illegal-device dialog; equal or smaller
			// serials only log.
			case GET_MAC:

				List<GidGetMacBean.appMac> apps = ((List<GidGetMacBean.appMac>) msg.obj);
				for (GidGetMacBean.appMac app : apps) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					// "NULL" is the literal text the service returns for an unknown device, not a
					// Java null.
					if ("NULL".equals(devMac)) {
						getCnDevMacAdress(info.getUID());
						break;
					}
					// compareTo is lexicographic by character, so two serials of the same length
					// order like the hex numbers they spell, and a serial whose first differing
					// character is larger counts as after the threshold.
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// PPA results; a "NULL" serial moves on to the STEALTH service.
			case GET_PPA_MAC:
				List<GidGetMacBean.appMac> appsPpa = ((List<GidGetMacBean.appMac>) msg.obj);
				for (GidGetMacBean.appMac app : appsPpa) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getStealthDevMacAdress(info.getUID());
						break;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// GREATEK results; a "NULL" serial moves on to the PPA service.
			case GET_GREATEK_MAC:
				List<GidGetMacBean.appMac> appsGreatek = ((List<GidGetMacBean.appMac>) msg.obj);
				for (GidGetMacBean.appMac app : appsGreatek) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getPpaDevMacAdress(info.getUID());
						break;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// STEALTH is the last service in the chain, so here a "NULL" serial blocks the device
			// instead of trying another lookup.
			case GET_STEALTH_MAC:
				List<GidGetMacBean.appMac> appsStealth = ((List<GidGetMacBean.appMac>) msg.obj);
				for (GidGetMacBean.appMac app : appsStealth) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					// No further service is left to ask, so an unknown serial is treated the same
					// way as an illegal one.
					if ("NULL".equals(devMac)) {
						prohibitOperation();
						dialog();
						break;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else {
						Log.i(TAG, "devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// CN results; a "NULL" serial moves on to the GREATEK service.
			case GET_CN_MAC:
				List<GidGetMacBean.appMac> appsCN = ((List<GidGetMacBean.appMac>) msg.obj);
				for (GidGetMacBean.appMac app : appsCN) {
					String devMac = app.getDeviceSN();
					Log.i(TAG, "devMac = " + devMac);
					if ("NULL".equals(devMac)) {
						getGreatekDevMacAdress(info.getUID());
						break;
					}
					int result = devMac.compareTo(legalMac);
					if (result == 0) {
						Log.i(TAG, "GET_CN_MAC devMac等于合法值  ==> 合法设备");
					} else if (result > 0) {
						Log.i(TAG, "GET_CN_MAC devMac大于合法值  ==> 非法设备");
						prohibitOperation();
						dialog();
					} else {
						Log.i(TAG, "GET_CN_MAC devMac小于合法值  ==> 合法设备");
					}
				}
				break;
			// Stops all playback and reruns setintn, which reloads the device and starts its
			// channels again.
			case 3:
				 
				if (mPadView.isRun()) {
					mPadView.stopPlay();
				}

				setintn();

				break;
			// Sent by getDeviceAccess when the server answers with retcode 3320. Marking info lets
			// a later setintn skip the server query and go straight to the blocking dialog.
			case 55:
				//设置设备为访问受限状态
				info.setAccessFlag(true);
				//禁止操作
				prohibitOperation();
				//停止播放
				if (mPadView.isRun()) {
					mPadView.stopPlay();
				}
				//弹出提示
				accessDialog();

				break;

			}
		}
	};
	String domainName;
	String domainUserName;
	String remark;
	private boolean isAudio;
	private String filename;
	private int wechatflag;
	private int recordflag;
	private int talkflag;
	/**
	 * Created anew by talkDialog on each talk press and cancelled on release.
	 */
	private Dialog mRecordDialog;
	/**
	 * Widths of the side menu and the lock icon, measured in onWindowFocusChanged once layout is
	 * done; show and hide slide the views by these distances.
	 */
	private int rightW;
	private int leftW;
	/**
	 * Finger distance and midpoint captured at the second touch of a pinch.
	 */
	private float oldDist;
	private PointF midPoint = new PointF();
	private boolean isFullScreen;
	private boolean isOpenRotateScreen;
	private int autoRotation = 0;
	boolean flag = false;
	/**
	 * True when the device info contains GlobalUtil.TS_ID_TAG; such devices are driven through the
	 * focused window's player core `pc` instead of the grid calls.
	 */
	private boolean isTS = false;
	private boolean isTalk;
	private int audioflag;
	private int pushflag;
	private boolean receiveSetting;
	private boolean isLockScreen = false;
	private boolean isHide;
	private double nLenStart = 0;
	
	/**
	 * Set when the screen was opened from an alarm for a device other than the one shown; the next
	 * matching notifyUpChannelNum clears it and skips its re-layout once.
	 */
	private boolean mAlarmPush = false;
	private NormalMsgEntity normalMsgEntity;

	/**
	 * Copy of the channel count used by onSetViewNums to refuse grid sizes larger than the device
	 * needs.
	 */
	private int mChanDev = 1;

	private final boolean DEBUG = false;
	private PathInfo imagesPath = new PathInfo(null, -1);

	
	/**
	 * Reads the system auto-rotate switch; 1 means on, and a missing setting leaves gravity at 0,
	 * giving false.
	 */
	public boolean screenIsOpenRotate(){
		boolean isOpen = false;
		int gravity = 0;
		try {
			gravity = Settings.System.getInt(VideoPlayActityOld.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException E) {
			E.printStackTrace();
		}
		if(gravity == 1){
			isOpen = true;
		}
		return isOpen;
	}

	/**
	 * The order matters: device GIDs are registered with GlnkClient before any playback; the
	 * layout is inflated before setViews looks up views; setlien creates the pager list that
	 * setintn may extend; and isTS is derived from the device record only after setintn has
	 * already started playback.
	 */
	@Override
	@SuppressLint("Assert")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		// Registers the UIDs of all stored devices with GlnkClient so their streams can be opened.
		addGidToGlnkClient();
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
		UpdataStatus.updataAllStatus(this);
		
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			GlobalUtil.IsDrawBgBitmap = true;
		}
		
		porition = getIntent().getIntExtra("id", -1);
		
		mContext = this;
		
		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			setContentView(R.layout.video_play_hifocus);
		}else{
			setContentView(R.layout.video_play_old);
		}
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		// The assert only runs when assertions are enabled, and loadStoreAll is called either way.
		assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		isConnetedForSetting = 101;
		
		setViews();
		
		setListener();
		
		setlien();
		setintn();

		Log.i(TAG, "setting[0]" + setting[0]);

		// A null device-info string counts as not TS.
		isTS = info.getDeviceInfo() == null ? false : (-1 == info
				.getDeviceInfo().indexOf(GlobalUtil.TS_ID_TAG) ? false : true);
		Log.i(TAG, "isTS = " + isTS);

		if (info.getAbilityFlag()) {
			right_img.setVisibility(View.VISIBLE);
		}

		// The side controls slide out 3000 ms after the screen opens.
		handler.sendEmptyMessageDelayed(MSG_HIDE, 3000);
	}
	

	/**
	 * Streams are stopped whenever the screen leaves view; onResume restarts them with rePlay or
	 * playViews.
	 */
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		if (mPadView.isRun()) {
			mPadView.stopPlay();
			Log.i(TAG, "onStop() ==>  mPadView.stopPlay();");
		}
		super.onStop();
	}

	/**
	 * flag records that onResume registered the receiver, so the receiver is unregistered only
	 * once even though onDestroy has the same check; Android throws when an unregistered receiver
	 * is unregistered.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		if (flag) {
			flag = false;
			unregisterReceiver(myReceiver);
		}
		super.onPause();
	}

	/**
	 * Closes both popups and hides the two PTZ panels; both orientation handlers call it first so
	 * nothing from the old layout stays on screen.
	 */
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

	/**
	 * Reloads the selected device and lays out the grid: 1 channel gives 1 window, 2 to 4 give 4,
	 * 5 to 9 give 9 and anything larger gives 16, so a 6-channel device opens in a 9-window grid
	 * unless a saved view count overrides it. It then plays every channel (or stops them if they
	 * were already running) and runs the legality and access checks.
	 */
	private void setintn() {
		receiveSetting = getSharedPreferences("receiveSetting", 0).getBoolean("receiveSetting", false);

		entity = mDevices.get(porition);
		screenSettingSwitch = SoftSettingDB.getViewNums();
		info = mDevices.get(porition);
		
		nChan = info.getChanTotal();
		
		Log.i(TAG, "播放的UID" + info.getUID() + " 画面nChan=" + nChan + "=====>");
		mPadView.setChannelMax(nChan);
		devName = info.getDeviceName();
		
		// Records the index only when it falls inside the device list.
		selectDevice(porition, true);
		
		// A device reporting 0 channels is treated as single-channel.
		if (nChan == 0) {
			nChan = 1;
			mPadView.singelChan = 1;
		}
		// 多通道设备增加第二页，并添加翻页指示圆点
		if (nChan > 1 && fragmentList.size() == 1 &&!getString(R.string.app_name).equals("sinocam")) {
			fragmentList.add(new Play_TwoFragment_old());
			
			magnify_but0.setVisibility(View.VISIBLE);
			shrink_but0.setVisibility(View.VISIBLE);
			// One 35×35 dot with a 20-pixel left margin per page, all disabled except the first;
			// the fragmentList.size() == 1 guard above keeps repeated calls from adding the second
			// page or the dots twice.
			for (int j = 0; j < fragmentList.size(); j++) {
				v = new View(this);
				v.setBackgroundResource(R.drawable.indicator_a_old);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						35, 35);
				lp.leftMargin = 20;
				v.setLayoutParams(lp);

				v.setEnabled(false);
				indicator_lin.addView(v);
			}
			k = 0;
			indicator_lin.getChildAt(k).setEnabled(true);

			adapter.notifyDataSetChanged();
		}

		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			setCHINFO();
		}

		int screenSetting;
		mChanDev = nChan;
		// The window count also sets the global IsIPCDev flag; a single-window device has no
		// landscape swipe-PTZ button.
		if (mChanDev == 1) {
			screenSetting = 1; // 1 4 9 16
			GlobalUtil.IsIPCDev = true;
			landscape_ptz_ll.setVisibility(View.GONE);
		} else if (1 < mChanDev && mChanDev <= 4) {
			screenSetting = 4;
			GlobalUtil.IsIPCDev = false;
		} else if (4 < mChanDev && mChanDev <= 9) {
			screenSetting = 9;
			GlobalUtil.IsIPCDev = false;
		} else {
			screenSetting = 16;
			GlobalUtil.IsIPCDev = false;
		}

		if (screenSetting == 1) {
			SoftSettingDB.saveViewNums2(true);
		}else{
			SoftSettingDB.saveViewNums2(false);
		}
		
		Log.i(TAG, "setintn() ==> screenSetting="+screenSetting+" nChan=" + nChan);
		boolean isRun = mPadView.isRun();
		mPadView.setChannelMax(nChan);
		if (nChan > 1) {
			home_four_windows.setVisibility(View.VISIBLE);
			home_nine_windows.setVisibility(View.VISIBLE);
			home_sixteen_windows.setVisibility(View.VISIBLE);
		}
		
		// A stored view count (-1 means none stored) replaces the computed one.
		if (SoftSettingDB.getViewNums() != -1) {
			screenSetting = SoftSettingDB.getViewNums();
		}
		
		mPadView.changeView(screenSetting, false);

		int firstIndex = mPadView.getViewFirstIndex();

		
		Log.i(TAG, "firstIndex=" + firstIndex);	
        
		mPadView.setDevName(info.getDeviceName());
		// The grid has at most 16 windows, so at most 16 channels are started.
		if (nChan > 16) {
			nChan = 16;
		}

		// If the grid is already running this call stops it instead of starting it; otherwise
		// channels 0..nChan-1 are opened.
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
		
		// Focuses the first window so the control buttons act on channel 0.
		mPadView.setFoceView(0);

		// Unless R.string.app_name matches one specific build name, a non-empty UID must start
		// with "av", "bi" or "gw" (any case), be 20 characters long, end in "type" or contain '.';
		// anything else is blocked at once. Only an "av" prefix starts the online serial lookup
		// chain, for example "AV0001" is looked up while "xy0001" is blocked.
		if (!getString(R.string.app_name).equals("CamViewsPro") && !"".equals(info.getUID())) {
			if (!("av".equalsIgnoreCase(info.getUID().substring(0, 2))
					|| "bi".equalsIgnoreCase(info.getUID().substring(0, 2)) 
					|| "gw".equalsIgnoreCase(info.getUID().substring(0, 2))
					|| info.getUID().length() == 20
					||"type".equals(info.getUID().substring(info.getUID().length()-4, 
					info.getUID().length())) || info.getUID().contains("."))) {
				prohibitOperation();
				dialog();
			} else if ("av".equalsIgnoreCase(info.getUID().substring(0, 2))) {
				getNetDevMacAdress(info.getUID());
			}
		}
		
		// A device already marked as access-limited is blocked without asking the server again.
		if (info.isAccessFlag()) {
			prohibitOperation();
			accessDialog();
		} else {
			getDeviceAccess();
		}
	}
	
    /**
     * 获取访问域 
     */
	private void getDeviceAccess() {
		Log.i(TAG, "getDeviceAccess() ==> ");
		Map<String, String> map = new HashMap<String, String>();
		map.put("devid", info.getUID());

		final HttpUtils utils = HttpUtils.getInstance();
		utils.doInit(map, mContext, "device_query_access_domain");
		utils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				MyProgressDialog.dismiss();
				try {
					String retcode = jsonObject.getString("retcode");
					Log.i(TAG, "onSuccess ==> retcode = " + retcode);
				} catch (JSONException e) {
					e.printStackTrace();
					MyProgressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				// A null or empty error body is ignored apart from closing the progress dialog.
				if (errStr != null && errStr.length() > 0) {
					normalMsgEntity = GsonUtils.jsonToEntity(errStr,
							NormalMsgEntity.class);
					String retcode = normalMsgEntity == null ? null : normalMsgEntity.getRetcode();
					Log.i(TAG, "onFailure ==> retcode = " + retcode);
					if ("3320".equals(retcode)) {
						
						handler.sendEmptyMessage(55);
						Log.i(TAG, "黑名单设备");
					}
				}
				MyProgressDialog.dismiss();

			}

		});
	}
	
	/**
	 * Registers with GlnkClient the UID of every stored device, loading the store first if needed;
	 * empty or null UIDs and devices whose info carries a particular marker are skipped.
	 */
	private static void addGidToGlnkClient() {
		EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
		if (!deviceManager.isLoaded()) {
			deviceManager.loadStoreAll();
		}
		LinkedList<EyeDeviceInfo> devices = deviceManager.findAllAtList();
		int n = devices.size();
		for (int i = 0; i < n; i++) {
			String gid = devices.get(i).getUID();
			// The empty check comes after the null check, so a null UID never reaches isEmpty.
			if (gid != null && !gid.isEmpty()&& !devices.get(i).getDeviceInfo().contains("+Tutk")) {
				GlnkClient.getInstance().addGID(gid);
			}
		}
	}

	/**
	 * Records the index only when it is within 0..size-1 of a non-empty list; out-of-range values
	 * leave the previous selection.
	 */
	public void selectDevice(int deviceIndex, boolean isScrollView) {
		int len = mDevices.size();
		if (deviceIndex < len && deviceIndex >= 0 && len > 0) {
			selectDeviceIndex = deviceIndex;
		}
	}
	
	/**
	 * Builds the pager over fragmentList and asks for page 1, the second page, which only exists
	 * when a zoom page was added.
	 */
	private void setadapter() {
		adapter = new MyFrageStatePagerAdapter(getSupportFragmentManager(), fragmentList);
		play_viewpager.setAdapter(adapter);
		play_viewpager.setCurrentItem(1);
	}
	
	/**
	 * Runs once, while fragmentList is still null. Page 0 is always the live-view fragment. On the
	 * onCreate path nChan still holds its initial value 1, so the device's zoom ability alone
	 * decides the rest: 1 adds the zoom page and dots, 0 hides the dots, -1 leaves one page. Each
	 * of those three calls setadapter; any other zoom value creates no adapter.
	 */
	private void setlien() {
		if (fragmentList ==null) {
			fragmentList = new ArrayList<Fragment>();
			fragmentList.add(new Play_FristFragment_old());
			info = mDevices.get(porition);
			
			String ii = info.getUID();
			 
			if (!"".equals(ii)&& ii.length()>2) {
				String gwUID = info.getUID().substring(0, 2);
				Log.e(("播放的UID："), info.getUID());
				Log.e(("截取后UID："), gwUID);
			}
			Log.i(TAG, "setlien() ==> nChan="+nChan+" info.getZoom() = " + info.getZoom());
			// The dot-building loop here matches the one in setintn, notifyUpChannelNum and
			// MainHandler case 20, which all guard on the list still having one page.
			if (info.getZoom()==1 && nChan==1) {
				fragmentList.add(new Play_TwoFragment_old());
				
				magnify_but0.setVisibility(View.VISIBLE);
				shrink_but0.setVisibility(View.VISIBLE);
				
				for (int j = 0; j < fragmentList.size(); j++) {
					v = new View(this);
					v.setBackgroundResource(R.drawable.indicator_a_old);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							35, 35);
					lp.leftMargin = 20;
					v.setLayoutParams(lp);

					v.setEnabled(false);
					indicator_lin.addView(v);
				}
				
				k = 0;
				indicator_lin.getChildAt(k).setEnabled(true);
				setadapter();

			} else if (info.getZoom() == 0 && nChan == 1) {
				indicator_lin.setVisibility(View.GONE);
				setadapter();
			}else if (info.getZoom() == -1 && nChan == 1) {
				
				
				setadapter();
				
				
			}

			
		}

	}

	/**
	 * Routes input: `ont` for lens buttons, overlay arrows, the portrait pad and talkback; `ont0`
	 * for the landscape pad; `onListener` for most clicks; the activity itself for the quality and
	 * grid buttons.
	 */
	private void setListener() {
		light_small_but0.setOnTouchListener(ont);
		light_big_but0.setOnTouchListener(ont);
		shrink_but0.setOnTouchListener(ont);
		magnify_but0.setOnTouchListener(ont);
		focus_small_but0.setOnTouchListener(ont);
		focus_big_but0.setOnTouchListener(ont);
		
		iv_move_up.setOnTouchListener(ont);
		iv_move_left.setOnTouchListener(ont);
		iv_move_right.setOnTouchListener(ont);
		iv_move_down.setOnTouchListener(ont);

		top_btu0.setOnTouchListener(ont0);
		lift_but0.setOnTouchListener(ont0);
		but_but0.setOnTouchListener(ont0);
		right_but.setOnTouchListener(ont0);

		top_btu00.setOnTouchListener(ont);
		lift_but00.setOnTouchListener(ont);
		right_but00.setOnTouchListener(ont);
		but_but00.setOnTouchListener(ont);

		video_lin0.setOnClickListener(onListener);
		playback_lin0.setOnClickListener(onListener);
		landscape_ptz_ll.setOnClickListener(onListener);
		iv_full_screen.setOnClickListener(onListener);
		fluent_lin.setOnClickListener(this);
		fluent_lin0.setOnClickListener(this);
		screenshot0.setOnClickListener(onListener);
		video_but0.setOnClickListener(onListener);
		lafter_img.setOnClickListener(onListener);
		iv_screen_lock.setOnClickListener(onListener);
		right_img.setOnClickListener(onListener);
		connect_lin.setOnClickListener(onListener);
		
		talkback_lin.setOnTouchListener(ont);
		talkback_lin0.setOnTouchListener(ont);
		video_lin.setOnClickListener(onListener);
		playback_lin.setOnClickListener(onListener);
		// A View keeps only one click listener, so this replaces the onListener set on
		// iv_full_screen a few lines earlier.
		iv_full_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mClick tells the orientation listener that the next orientation came from this
				// button, so it records the change instead of reverting it.
				mClick = true;
				// 横竖屏的切换
				if (!mIsLand) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
	
		
		// Keeps exactly one dot enabled: the previously enabled one (k) is turned off before the
		// new page's dot is turned on.
		play_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 在页面改变的时候调用
			@Override
			public void onPageSelected(int pos) {
				if (k != -1) {
					indicator_lin.getChildAt(k).setEnabled(false);
				}
				indicator_lin.getChildAt(pos).setEnabled(true);
				k = pos;

			}

			// 页面滚动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}


			// 滚动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Only in landscape (landscape0 == 1) does a tap bring the toolbars back; returning false
		// lets the touch continue to other handlers.
		gone_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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

	/**
	 * Toggles the side controls on a single tap.
	 */
	private void updateHideAndShow() {
		if (isHide) {
			show();
		} else {
			hide();
		}
	}

	/**
	 * Slides the lock icon in from -leftW and the side menu in from +rightW over 500 ms; for leftW
	 * = 80 the icon moves from x-offset -80 to 0. It then schedules a hide after 5000 ms.
	 */
	private void show() {
		if (isFullScreen) {
			iv_screen_lock.setVisibility(View.VISIBLE);
		}else {
			iv_screen_lock.setVisibility(View.INVISIBLE);
		}
		// The lock icon is only visible in full screen, but it is animated either way so the two
		// views stay in step.
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_screen_lock,
				"translationX", -leftW, 0f);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(menu_second_viewnums,
				"translationX", rightW, 0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(500);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playTogether(anim2, anim3);
		animSet.start();
		isHide = false;
		handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
	}

	/**
	 * Reverse slide of show(); it marks the controls hidden and drops any pending MSG_HIDE so an
	 * old timer cannot fire later.
	 */
	private void hide() {
		if (isFullScreen) {
			iv_screen_lock.setVisibility(View.VISIBLE);
		} else {
			iv_screen_lock.setVisibility(View.INVISIBLE);
		}
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_screen_lock,
				"translationX", 0f, -leftW);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(menu_second_viewnums,
				"translationX", 0f, rightW);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(500);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playTogether(anim2, anim3);
		animSet.start();
		isHide = true;
		// Called from setViews before onWindowFocusChanged has measured leftW and rightW, so at
		// start-up the animation travels 0 pixels and only isHide changes.
		handler.removeMessages(MSG_HIDE);

	}

	/**
	 * Shuts down playback, status updates and the alarm listener, then releases GlnkClient on a
	 * separate thread so the UI thread does not wait for it.
	 */
	private void exitApp() {
		Log.i(TAG, "exitApp");

		if (mPadView != null) {
			mPadView.stopPlay();
			Log.i(TAG, "exitApp() ==>  mPadView.stopPlay();");
		}
		UpdataStatus.close(true);
		AlarmListener.removeListener(this);
		// GlnkClient is released last, after everything that uses it has been stopped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GlnkClient.getInstance().release();
			}
		}).start();
	}

	/**
	 * A child screen returning result code 2 logs out: everything is shut down and MainHandler
	 * opens the login screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2:
			exitApp();
			mHandler.sendEmptyMessage(FINISH_TO_LOGIN);
			break;
		}
	}

	/**
	 * Toggles sound on the focused window only when something is playing, otherwise shows a
	 * failure toast; the icons are refreshed in both cases.
	 */
	private void switchAudio() {
		EyeSourceMgr mgr = EyeSourceMgr.getInstance();

		if (mPadView.isRun()) {
			isAudio = !mPadView.getFoceAudio();

			mPadView.setFoceAudio(isAudio);
		} else {
			Toast.makeText(this, R.string.audio_fail, Toast.LENGTH_SHORT)
					.show();
		}
		setVodep();
	}

	/**
	 * Converts dp to pixels, rounding to nearest: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, cast
	 * to 15.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Locking hides the full-screen button; the orientation listener also stops auto-rotating
	 * while isLockScreen is true.
	 */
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

	/**
	 * Creates a new receiver each time, so the field always holds the instance that onPause or
	 * onDestroy must unregister.
	 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);    
	}
	
	// 音频控件变化
	private void setVodep() {

		// Both the portrait and the landscape audio controls follow the focused window's audio
		// state.
		if (mPadView.getFoceAudio()) {
			((ImageView) findViewById(R.id.audio_frequency)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping_selected_old));
			((TextView) findViewById(R.id.audio_frequency_txt))
					.setTextColor(getResources().getColor(R.color.yellow));
			
			video_img.setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping_selected_old));
			video_txt.setTextColor(getResources().getColor(R.color.yellow_picture_trans));
		} else {
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				((ImageView) findViewById(R.id.audio_frequency)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping_hifocus));
				((TextView) findViewById(R.id.audio_frequency_txt)).setTextColor(getResources().getColor(R.color.white));
			}else{
				((ImageView) findViewById(R.id.audio_frequency)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping_old));
				((TextView) findViewById(R.id.audio_frequency_txt))
				.setTextColor(getResources().getColor(R.color.gray));
			}
			
			video_img.setImageDrawable(getResources().getDrawable(
					R.drawable.maintab_fliptab_tab5_nm));
			video_txt.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * The two checks are complementary, so exactly one appearance is applied: "connected" icon and
	 * text while the focused window runs, "disconnected" in yellow otherwise.
	 */
	private void setconnect() {
		if (mPadView.isFoceVideoRun()) {
			((TextView) findViewById(R.id.connect_txt)).setText(R.string.IDS_Connect);
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				((ImageView) findViewById(R.id.connect)).setImageDrawable(getResources().getDrawable(R.drawable.channel_open_hifocus));
				((TextView) findViewById(R.id.connect_txt)).setTextColor(getResources().getColor(R.color.white));
			}else{
				((ImageView) findViewById(R.id.connect)).setImageDrawable(getResources().getDrawable(R.drawable.channel_open_old));
				((TextView) findViewById(R.id.connect_txt)).setTextColor(getResources().getColor(R.color.gray));
			}
		}

		if (!mPadView.isFoceVideoRun()) {
			((ImageView) findViewById(R.id.connect)).setImageDrawable(getResources().getDrawable(R.drawable.channel_close_old));
			((TextView) findViewById(R.id.connect_txt)).setText(R.string.disconnect);
			((TextView) findViewById(R.id.connect_txt)).setTextColor(getResources().getColor(R.color.yellow));
		}

	}

	/**
	 * Only portrait widgets are updated; in landscape the talk button keeps whatever look the
	 * touch handler gave it.
	 */
	private void setTalkBack() {
		if (mPadView.getFoceTalk()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((ImageView) findViewById(R.id.talk_back)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_duijiang_selected_old));
			((TextView) findViewById(R.id.talk_back_txt)).setTextColor(getResources().getColor(R.color.yellow));
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				((ImageView) findViewById(R.id.talk_back)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_duijiang_hifocus));
				((TextView) findViewById(R.id.talk_back_txt)).setTextColor(getResources().getColor(R.color.white));
			}else{
				((ImageView) findViewById(R.id.talk_back)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_duijiang_old));
				((TextView) findViewById(R.id.talk_back_txt)).setTextColor(getResources().getColor(R.color.gray));
			}
			
			}
		}
	}

	/**
	 * Looks up every widget, initialises mPadView (everything else calls into it afterwards),
	 * reloads the device list for the title, adjusts widgets for the build and locale, and
	 * prepares the first-run guide. It must run after setContentView and before setListener.
	 */
	private void setViews() {
		connect_lin = (LinearLayout) findViewById(R.id.connect_lin);
		connect = (ImageView) findViewById(R.id.connect);
		connect_txt = (TextView) findViewById(R.id.connect_txt);
		
		talkback_img = (ImageView) findViewById(R.id.talkback_img);
		talkback_txt = (TextView) findViewById(R.id.talkback_txt);
		
		video_img = (ImageView) findViewById(R.id.video_img);
		landscape_ptz_iv = (ImageView) findViewById(R.id.landscape_ptz_iv);
		video_txt = (TextView) findViewById(R.id.video_txt);
		landscape_ptz_tv = (TextView) findViewById(R.id.landscape_ptz_tv);

		
		video = (ImageView) findViewById(R.id.video);
		video_text = (TextView) findViewById(R.id.video_text);

		// init(this) registers the activity as the view callback before any playback starts.
		mPadView = (AllViewSet) findViewById(R.id.com_ui_pack_allviewset);
		mPadView.init(this);

		mDeviceMgr = EyeDeviceManager.getInstance();
		assert mDeviceMgr.isLoaded();
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();

		entity = mDevices.get(porition);
		fluent_lin0 = (LinearLayout) findViewById(R.id.fluent_lin0);
		fluent_lin = (LinearLayout) findViewById(R.id.fluent_lin);
		fluent_img = (ImageView) findViewById(R.id.fluent_img);
		fluent_txt = (TextView) findViewById(R.id.fluent_txt);
		fluent = (TextView) findViewById(R.id.fluent);

		talk_back_txt = (TextView) findViewById(R.id.talk_back_txt);
		
		audio_frequency_txt = (TextView) findViewById(R.id.audio_frequency_txt);
		
		playback_txt = (TextView) findViewById(R.id.playback_txt);

		talk_back = (ImageView) findViewById(R.id.talk_back);//对讲
		audio_frequency = (ImageView) findViewById(R.id.audio_frequency);//音频

		playback = (ImageView) findViewById(R.id.playback);//回放
		gone_img = (ImageView) findViewById(R.id.gone_img);
		relative_layout = (RelativeLayout) findViewById(R.id.relative_layout0);
		relative_layout0 = (RelativeLayout) findViewById(R.id.relative_layout00);
		
		iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);//横屏图标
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
		
		iv_screen_lock = (ImageView) findViewById(R.id.iv_screen_lock);//锁屏图标
		linear_0 = (LinearLayout) findViewById(R.id.linear_0);
		menu_second_viewnums = (LinearLayout) findViewById(R.id.menu_second_viewnums);
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);

		linear_0.setVisibility(View.GONE);
		talkback_lin0 = (LinearLayout) findViewById(R.id.talkback_lin0);
		video_lin0 = (LinearLayout) findViewById(R.id.video_lin0);
		landscape_ptz_ll = (LinearLayout) findViewById(R.id.landscape_ptz_ll);
		playback_lin0 = (LinearLayout) findViewById(R.id.playback_lin0);
		screenshot0 = (LinearLayout) findViewById(R.id.screenshot0);//横屏截图
		video_but0 = (LinearLayout) findViewById(R.id.video_but0);//横屏录像
		
		//6个控制键
		light_small_but0 = (LinearLayout) findViewById(R.id.light_small_but0);
		light_big_but0 = (LinearLayout) findViewById(R.id.light_big_but0);
		shrink_but0 = (LinearLayout) findViewById(R.id.shrink_but0);
		magnify_but0 = (LinearLayout) findViewById(R.id.magnify_but0);
		focus_small_but0 = (LinearLayout) findViewById(R.id.focus_small_but0);
		focus_big_but0 = (LinearLayout) findViewById(R.id.focus_big_but0);

		
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		indicator_lin = (LinearLayout) findViewById(R.id.indicator_lin);//翻页小圆点

		talkback_lin = (LinearLayout) findViewById(R.id.talkback_lin);

		video_lin = (LinearLayout) findViewById(R.id.video_lin);
		

		playback_lin = (LinearLayout) findViewById(R.id.playback_lin);
		
		play_viewpager = (ViewPager) findViewById(R.id.play_viewpager);
		public_lin = (RelativeLayout) findViewById(R.id.public_lin);
		public_lin.setBackgroundColor(getResources().getColor(R.color.black_ash));

		lafter_img = (ImageView) findViewById(R.id.lafter_img);
		middle_text = (TextView) findViewById(R.id.middle_text);
		right_img = (ImageView) findViewById(R.id.right_img);
		
		right_img.setVisibility(View.INVISIBLE);
		
		middle_text.setTextSize(15);
		middle_text.setText(entity.getDeviceName());
		middle_text.setTextColor(getResources().getColor(R.color.white));
		zoom_first = (ImageView) findViewById(R.id.zoom_first);
		sliding_first = (ImageView) findViewById(R.id.sliding_first);

		home_four_windows = (ImageView) findViewById(R.id.home_four_windows);
		home_nine_windows = (ImageView) findViewById(R.id.home_nine_windows);
		home_sixteen_windows = (ImageView) findViewById(R.id.home_sixteen_windows);
		// When R.string.app_name matches a specific build name, the PTZ pad, the landscape PTZ
		// button and both talkback buttons are hidden.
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
		// Picks guide images by "language-COUNTRY"; Chinese (China) and Portuguese (Brazil) have
		// their own, everything else gets English.
		if (getLocaleLanguage().equals("zh-CN")) {
			zoom_first.setImageResource(R.drawable.first_zoom);
			sliding_first.setImageResource(R.drawable.first_sliding);
		}else if (getLocaleLanguage().equals("pt-BR")) {
			zoom_first.setImageResource(R.drawable.first_zoom_br);
			sliding_first.setImageResource(R.drawable.first_sliding_br);
		}else {
			zoom_first.setImageResource(R.drawable.first_zoom_en);
			sliding_first.setImageResource(R.drawable.first_sliding_en);
		}
		mPadView.initPtzGuesture(this);
		
		zoom_first.setOnClickListener(this);
		sliding_first.setOnClickListener(this);
		home_four_windows.setOnClickListener(this);
		home_nine_windows.setOnClickListener(this);
		home_sixteen_windows.setOnClickListener(this);
		
		
		// The sliding guide appears only while the stored count is still 0; dismissing the zoom
		// guide increments it in onClick.
		videoplayfirstTime = getSharedPreferences("videoplaycount", MODE_PRIVATE);
		videoplaycount = videoplayfirstTime.getInt("videoplaycount", 0);
		if (videoplaycount == 0 ) {
			sliding_first.setVisibility(View.VISIBLE);
		}
		
		scaleTimes = 1;
		scaleAngle = 1;
		// Starts with the side controls marked hidden, so the first single tap shows them.
		hide();
	}
	
	/**
	 * Posted to the UI thread; reloads the device and refreshes the connect, talk, audio and
	 * quality controls for the newly focused window.
	 */
	@Override
	public void onFoceViewInfo(SourceIdent indet) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				mPadView.getFocusePlayIndet();

				mDeviceMgr = EyeDeviceManager.getInstance();
				assert mDeviceMgr.isLoaded();
				mDeviceMgr.loadStoreAll();
				mDevices = mDeviceMgr.findAllAtList();
				info = mDevices.get(porition);
				int id = mDevices.indexOf(info);
				setconnect();
				setTalkBack();
				setVodep();
				setfluent();
			}
		});
	}

	/**
	 * For one build name, the label shows 1080P or 720P for main-stream value 3 or 2 and VGA for
	 * the sub stream, and any other main value leaves the text unchanged; other builds show the HD
	 * or fluent string. Both portrait and landscape labels are updated together.
	 */
	private void setfluent() {
		if (getString(R.string.app_name).equals("sinocam")) {
			if (mPadView.getFoceVideoIsStreamMain()) {
				if (mPadView.getStreamValue() == 3) {
					((TextView) findViewById(R.id.fluent_txt)).setText("1080P");
					((TextView) findViewById(R.id.fluent_txt0)).setText("1080P");
				} else if (mPadView.getStreamValue() == 2) {
					((TextView) findViewById(R.id.fluent_txt)).setText("720P");
					((TextView) findViewById(R.id.fluent_txt0)).setText("720P");
				}
			} else {
				((TextView) findViewById(R.id.fluent_txt)).setText("VGA");
				((TextView) findViewById(R.id.fluent_txt0)).setText("VGA");
			}
		} else if (mPadView.getFoceVideoIsStreamMain()) {
			((TextView) findViewById(R.id.fluent_txt)).setText(R.string.high_definition);
			((TextView) findViewById(R.id.fluent_txt0)).setText(R.string.high_definition);
		} else {
			((TextView) findViewById(R.id.fluent_txt)).setText(R.string.fluent);
			((TextView) findViewById(R.id.fluent_txt0)).setText(R.string.fluent);
		}
	}
	
	/**
	 * Reacts only when the stopped source is the focused one, matched by record name and channel
	 * index.
	 */
	@Override
	public void onStopSource(SourceIdent ident) {

		final SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && ident != null) {
			if (focuseIndet.getRecordName().equals(ident.getRecordName())
					&& focuseIndet.getChanIndex() == ident.getChanIndex()) {
				onButtonStatue(false, false, ImageView.GONE, false);
			}
		}

	}
	
	@Override
	public void onReConnect(SourceIdent indet) {

		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && indet != null) {
			if (focuseIndet.getRecordName().equals(indet.getRecordName())
					&& focuseIndet.getChanIndex() == indet.getChanIndex()) {
				onButtonStatue(false, false, ImageView.GONE, false);
			}
		}

	}
	
	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk,
			int TalkImageVisib, boolean isRecord) {
	}

	@Override
	public void onRecordFail() {
	}
	
	/**
	 * Runs when a source reports its channel count. For the device on screen it re-derives the
	 * grid with the same 1/4/9/16 rule as setintn and starts only channels inside the visible
	 * range that are not already running. For example, firstIndex 4, a 4-window grid and 10
	 * channels start channels 4 to 7.
	 */
	@Override
	public void notifyUpChannelNum(SourceIdent indet) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDeviceMgr = EyeDeviceManager.getInstance();
				assert mDeviceMgr.isLoaded();
				mDeviceMgr.loadStoreAll();
				mDevices = mDeviceMgr.findAllAtList();
				info = mDevices.get(porition);
				
				if(info != null && indet != null){
					if (info.getDeviceName().equals(indet.getRecordName())) {
						// The first notification after opening from an alarm for another device is
						// consumed here without changing the layout.
						if (mAlarmPush) {
							mAlarmPush = false;
							return;
						}
						
						Log.i(TAG, "notifyUpChannelNum ==> nChan="+nChan);
						nChan = info.getChanTotal();
						
						Log.i(TAG, "notifyUpChannelNum后 ==> nChan="+nChan);
						
						// A reported count of 0 becomes 1, as in setintn.
						if (nChan == 0) {
							nChan = 1;
						}
						mChanDev = nChan;
						
						if (nChan > 1) {
							if (fragmentList.size()==1&&!getString(R.string.app_name).equals("sinocam")) {
								fragmentList.add(new Play_TwoFragment_old());
								
								magnify_but0.setVisibility(View.VISIBLE);
								shrink_but0.setVisibility(View.VISIBLE);
								for (int j = 0; j < fragmentList.size(); j++) {
									v = new View(mContext);
									v.setBackgroundResource(R.drawable.indicator_a_old);

									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											35, 35);
									lp.leftMargin = 20;
									v.setLayoutParams(lp);

									v.setEnabled(false);
									indicator_lin.addView(v);
								}
								k = 0;
								indicator_lin.getChildAt(k).setEnabled(true);

								adapter.notifyDataSetChanged();
							}
							home_four_windows.setVisibility(View.VISIBLE);
							home_nine_windows.setVisibility(View.VISIBLE);
							home_sixteen_windows.setVisibility(View.VISIBLE);
						}
						
						// firstIndex is read before changeView, so the range uses the window
						// offset from before the re-layout.
						int firstIndex = mPadView.getViewFirstIndex();
						int screenSetting;
						if(mChanDev ==1){
							 screenSetting = 1; // 1 4 9 16
							GlobalUtil.IsIPCDev = true;
							landscape_ptz_ll.setVisibility(View.GONE);
						} else if (1 < mChanDev && mChanDev <= 4) {
							screenSetting = 4;
							GlobalUtil.IsIPCDev = false;
						}else if(4 < mChanDev && mChanDev <= 9){
							screenSetting = 9;
							GlobalUtil.IsIPCDev = false;
						}else{
							screenSetting = 16;
							GlobalUtil.IsIPCDev = false;
						}
						if (screenSetting == 1) {
							SoftSettingDB.saveViewNums2(true);
						}else{
							SoftSettingDB.saveViewNums2(false);
						}
						mPadView.setChannelMax(nChan);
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
						
						// isRuns is indexed by channel, so channels beyond the grid's run array
						// are never checked.
						for (int k = 0; k < nChan; k++) {
							if(firstIndex <= k && k < firstIndex + screenSetting){
								if (!isRuns[k]) {
				
									mPadView.playByChannel(info.getDeviceName(), k);
				
								}
							}
						}
					}
				}
				
				EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(indet
						.getRecordName());

				updataStatus(device, 1);
			}
		});
	}
	
	/**
	 * Turns Wi-Fi on if it is off, then returns the current connection info.
	 */
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}

		return wm.getConnectionInfo();
	}

	private void updataStatus(EyeDeviceInfo device, int status) {
	}

	private void setGidStatMapFor(String uid, int tStatus) {
		gidStatuMap.put(uid, tStatus);
	}
	
	/**
	 * Shows a toast only when talk failed on the focused window's source.
	 */
	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {

		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && ident != null) {
			if (focuseIndet.getRecordName().equals(ident.getRecordName())
					&& focuseIndet.getChanIndex() == ident.getChanIndex()) {
				if (result == false) {
					Toast.makeText(
							mContext,
							mContext.getResources().getText(R.string.talk_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	/**
	 * While playing, a request for more windows than the device needs is dropped without saving:
	 * with mChanDev = 3, n = 9 fails the mChanDev <= 4 test and returns. Otherwise it stores
	 * whether the layout is single-window; when nothing is playing, false is stored for every n.
	 */
	@Override
	public void onSetViewNums(int n) {
		boolean isRun = mPadView.isRun();

		boolean IsIPCDev = false;

		// n = 1 is always accepted; sizes other than 1, 4, 9 and 16 fall through and store false.
		if (isRun) {
			if (n == 1) {
				IsIPCDev = true;
			} else if (n == 4) {
				if (mChanDev <= 1) {
					return;
				} else {
					IsIPCDev = false;
				}
			} else if (n == 9) {
				if (mChanDev <= 4) {
					return;
				} else {
					IsIPCDev = false;
				}
			} else if (n == 16) {
				if (mChanDev <= 9) {
					return;
				} else {
					IsIPCDev = false;
				}
			}
		}

		// Only the single-window flag is persisted here; the window count itself is left to the
		// view.
		SoftSettingDB.saveViewNums2(IsIPCDev);

	}

	/**
	 * Device status from GlnkClient is applied on the UI thread to the manager's record; unknown
	 * UIDs are ignored.
	 */
	@Override
	public void onChanged(final String gid, final int status) {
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
		updataStatus(eyedevices, status);
	}

	/**
	 * An alarm raised from the view shuts everything down and closes the player.
	 */
	@Override
	public void OnViewAlarm() {

		exitApp();
		finish();
	}

	 /**
	  * Cleanup order: queued messages are cleared and the hide thread is stopped, the drawing
	  * cache is dropped, channel data is persisted, the settings channel is closed, and the
	  * receiver is unregistered if still registered.
	  */
	 @Override
	protected void onDestroy() {
		 
		 handler.removeCallbacksAndMessages(null);
		 // Clearing bool and interrupting together end the poller both at its loop test and in the
		 // middle of a sleep.
		 bool = false;
		 if (thread != null) {
			 thread.interrupt();
		 }
		 
		 	if (mPadView != null) {
				mPadView.destroyDrawingCache();
				Log.i(TAG, "onDestroy() ==>  mPadView.destroyDrawingCache();");
			}
			
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				saveCH();
			}
			
			// Saves the channel total in the file named after the device plus '0' when either a
			// UID or a host is set; both branches write the same key.
			SharedPreferences sp = getSharedPreferences(info.getDeviceName()+'0',
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			if (info.getUID() != null && !info.getUID().equals("")) {
				editor.putInt("ChanTotal", info.getChanTotal());
			}
			if (info.getHost() != null && !info.getHost().equals("")) {
				editor.putInt("ChanTotal", info.getChanTotal());
			}
			editor.commit();
			
		    // stop() here closes the settings channel, not the video.
		    stop();
		    mHandler.removeCallbacksAndMessages(null);
			// Covers the case where onPause did not already unregister.
			if (flag) {
				flag = false;
				unregisterReceiver(myReceiver);
			}
		    super.onDestroy();
	}
	 
	/**
	 * Returns early when there are no devices or no player view. It gathers the focused channel
	 * and every channel of this device that is playing, then re-registers all device GIDs with
	 * GlnkClient.
	 */
	@Override
	public void updataDeviceList() {

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		if (devices == null || devices.isEmpty() || mPadView == null) {
			return;
		}
		
		String recordNameSL = info.getDeviceName();
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		int chanSL = 0;//默认为0
		if (focuseIndet != null
				&& (info.getDeviceName().equals(focuseIndet.getRecordName())))
			chanSL = focuseIndet.getChanIndex();


		ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
		ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
		for (int i = 0; i < playInfos.size(); i++) {
			String recordNameNM = playInfos.get(i).getRecordName();
			if (recordNameNM != null && recordNameNM.equals(recordNameSL))
				channelsIndexNM.add((int) playInfos.get(i).getChanIndex());

		}

		// Newly added devices become known to GlnkClient here.
		addGidToGlnkClient();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isOpenRotateScreen = screenIsOpenRotate();
		// Widths are read here because views have a size only after layout; show and hide rely on
		// them.
		leftW = iv_screen_lock.getWidth();
		rightW = menu_second_viewnums.getWidth();
		if (hasFocus) {
			// Settings are read again on every focus gain, so changes made on another screen apply
			// when returning.
			boolean setting[] = SoftSettingDB.getParam_System();
			if (setting[1]) {
				Log.i(TAG, "isOpenRotateScreen>>>>>>>>> 333 realtime");
				EyeFrameQueue.setRealTime();
			} else {
				Log.i(TAG, "isOpenRotateScreen>>>>>>>>> 333 Quality");
				EyeFrameQueue.setQuality();
			}

			mPadView.setVideoStyle(setting[4]);

			// 启动系统后，订阅设备
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			// When the manager was not yet loaded, this also subscribes to status changes and
			// requests push status for all devices.
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
				deviceMgr.setListener(this);// 设置每一个device状态变化的回调函数
				// 查询订阅device的消息推送状态
				UpdataStatus.updataStatus(this, 1);
				// 订阅所有的device
				UpdataStatus.updataAllStatus(this);
			}
			
			Bundle bundle = getIntent().getExtras();

			// Launch from an alarm: extras "comefrom"="alarm", "recordName" and "channel" as text.
			// If that channel is not open, the channel limit is set from the device, it is played
			// and focused; if it is already open, its window is focused. This path repeats on
			// every focus gain, for example after a dialog closes.
			if (bundle != null
					&& bundle.getString("comefrom") != null
					&& bundle.getString("comefrom").equals("alarm")) {
				
				String recordName = getIntent().getExtras().getString(
						"recordName");
				
				String devNamehas = mPadView.getDevName();

				if (devNamehas == null || !devNamehas.equals(recordName)) {
					mAlarmPush = true;
				}
				
				// A missing or non-numeric channel extra falls back to channel 0.
				int channel = 0;
				try {
					channel = Integer.parseInt(getIntent().getExtras()
							.getString("channel"));
				} catch (Exception e) {

				}

				// getPlayIndex returns -1 when the channel is not in any window.
				int index = mPadView.getPlayIndex(recordName, channel);
				// 如果已经打开，则直接显示
				if (index == -1) {

					EyeDeviceManager deviceMgr1 = EyeDeviceManager
							.getInstance();
					EyeDeviceInfo dev = deviceMgr1
							.getDeviceInfo(recordName);
					if (dev != null) {

						int nChan = dev.getChanTotal();
						mPadView.setChannelMax(nChan);
						Log.i(TAG, "mPadView.setChannelMax(nChan);==> nChan="+nChan);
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
	
	/**
	 * Applies stored settings the same way the focus path does, with two differences: the switches
	 * come from the copy read at construction and the saved view count is applied first.
	 */
	private void applyViewSettings() {

		boolean IsIPCDev = setting[0];
		mPadView.changeView(SoftSettingDB.getViewNums(), false);

		if (setting[1]) {
			EyeFrameQueue.setRealTime();
		} else {
			EyeFrameQueue.setQuality();
		}

		mPadView.setVideoStyle(setting[4]);

		// 启动系统后，订阅设备

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
			deviceMgr.setListener(this);// 设置每一个device状态变化的回调函数
			// 查询订阅device的消息推送状态
			UpdataStatus.updataStatus(this, 1);
			// 订阅所有的device
			UpdataStatus.updataAllStatus(this);
		}

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.getString("comefrom") != null
				&& bundle.getString("comefrom").equals("alarm")) {

			String recordName = getIntent().getExtras()
					.getString("recordName");

			String devNamehas = mPadView.getDevName();

			if (devNamehas == null || !devNamehas.equals(recordName)) {
				mAlarmPush = true;
			}

			int channel = 0;
			try {
				channel = Integer.parseInt(getIntent().getExtras()
						.getString("channel"));
			} catch (Exception e) {
			}

			int index = mPadView.getPlayIndex(recordName, channel);
			// 如果已经打开，则直接显示
			if (index == -1) {

				EyeDeviceManager deviceMgr1 = EyeDeviceManager
						.getInstance();
				EyeDeviceInfo dev = deviceMgr1.getDeviceInfo(recordName);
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

	/**
	 * Registers the connectivity receiver and restarts video that onStop stopped; playViews is
	 * used only if rePlay left nothing running.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		flag = true;
		registerReceiver();
		
			// mPadView is non-null after onCreate, so both calls always run.
			if(mPadView != null) {
				mPadView.rePlay();
			}
			
			if (!mPadView.isRun()) {
				mPadView.playViews();
			}
		MobclickAgent.onResume(this); 
		
	}
	/**
	 * Receiver currently registered; replaced on each onResume.
	 */
	private ConnectionChangeReceiver myReceiver;

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	
	/**
	 * Stops all playback and warns when connectivity drops. Large-screen devices count as offline
	 * as soon as Wi-Fi is disconnected; phones only when neither Wi-Fi nor mobile data is
	 * connected.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// isPad uses the screen size bucket, so a large tablet with mobile data still stops
			// when Wi-Fi drops.
			if (isPad(mContext)) {
				Log.i(TAG, "平板");
				if (!wifiNetInfo.isConnected()) {
					if (mPadView != null) {
						mPadView.stopPlay();
						setconnect();
						Toast.makeText(context,
								context.getText(R.string.IDS_InternetOff),
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {

				Log.i(TAG, "手机");
				// A device without a mobile network (mobNetInfo null) is judged on Wi-Fi alone.
				if (!wifiNetInfo.isConnected() && (mobNetInfo == null || !mobNetInfo.isConnected())) {

					if (mPadView != null) {
						mPadView.stopPlay();
						setconnect();
						Toast.makeText(context,
								context.getText(R.string.IDS_InternetOff),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * Restores the portrait layout: the PTZ panel follows the last page-two button (messagen), the
	 * landscape bars are hidden, full screen is left and the auto-hide thread is told to stop.
	 */
	private void portraitMode() {
		clossmpop();
		// messagen 0 hides and 1 shows the swipe overlay for single-channel devices or
		// relative_layout0 for multi-channel ones; relative_layout0 is hidden again a few lines
		// below in every case.
		if (messagen==0) {
			if(nChan == 1){
				rl_gesture_detector.setVisibility(View.GONE);
			}else{
				relative_layout0.setVisibility(View.GONE);
			}
		} else if (messagen==1) {
			if(nChan == 1){
				rl_gesture_detector.setVisibility(View.VISIBLE);
			}else{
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
		
		// Ends the auto-hide poller's loop; landscapeMode turns it back on.
		bool = false;
		setfluent();
	}

	/**
	 * Switches to the landscape layout: single-channel devices lose the landscape arrow pad,
	 * multi-channel devices show it unless R.string.app_name matches a specific build name, the
	 * toolbar appears, portrait panels go, full screen is entered and the auto-hide poller is
	 * started.
	 */
	private void landscapeMode() {
		clossmpop();
		landscape0 = 1;
		
		// Single-channel devices are steered by swiping instead of the arrow pad.
		if (nChan == 1) {
			but_but0.setVisibility(View.GONE);
			right_but.setVisibility(View.GONE);
			top_btu0.setVisibility(View.GONE);
			lift_but0.setVisibility(View.GONE);	
		} else {
			if (!(getString(R.string.app_name).equals("sinocam"))) {
				relative_layout.setVisibility(View.VISIBLE);			
			}
		}
		linear_0.setVisibility(View.VISIBLE);
		public_lin.setVisibility(View.GONE);
		lin_1.setVisibility(View.GONE);
		lin_2.setVisibility(View.GONE);
		// Records one entry per landscape entry.
		linint.add(linint.size() + "");

		// Message 2 is handled after this method returns, so bool is already true when the new
		// poller first checks it.
		handler.sendEmptyMessage(2);
		fullScreenChange(true);
		relative_layout0.setVisibility(View.GONE);
		lon = System.currentTimeMillis();
		bool = true;
		setfluent(); 
	}
	
	/**
	 * Adds or removes FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, hiding the status bar
	 * and letting content extend under it in landscape.
	 */
	private void fullScreenChange(boolean isFullScreen) {
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (!isFullScreen) {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	/**
	 * Last command from the page-two fragment's button: 0 hides the PTZ panel and shows the title
	 * bar, 1 does the opposite; portraitMode replays it.
	 */
	private int messagen;
	@Override
	public void OnButtonClickListener(int message) {
		switch (message) {
		case 0:
			if(nChan == 1){
				rl_gesture_detector.setVisibility(View.GONE);
			}else{
				relative_layout0.setVisibility(View.GONE);
			}
			
			
			rl_title_bar.setVisibility(View.VISIBLE);
			break;

		case 1:
			if(nChan == 1){
				rl_gesture_detector.setVisibility(View.VISIBLE);
			}else{
				relative_layout0.setVisibility(View.VISIBLE);
			}
			rl_title_bar.setVisibility(View.GONE);
			
			break;

		default:
			break;
		}
		messagen = message;
		
	}
	

	/**
	 * A device whose abilities are not yet known triggers the settings-channel query.
	 */
	@Override
	public void onIsNewSDK() {
		Log.i(TAG, "onIsNewSDK()");
		if (!info.getAbilityFlag()) {
			mHandler.sendEmptyMessage(VODSTREAMOUT);
		}
	}
	
	/**
	 * Audio state captured before a stream switch in the quality popup, re-applied by
	 * onVODstreamOut once the new stream is out.
	 */
	public boolean PreAudioFlag = false;
	@Override
	public void onVODstreamOut() {
		if (PreAudioFlag) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mPadView.setFoceAudio(PreAudioFlag);
				}
			});
		}
	}
	
	
	 /**
	  * Callbacks of the settings channel, forwarded to MainHandler: authorisation result 1 becomes
	  * message 18 (connected), any other value message 17 (retry), and each manufacturer reply is
	  * wrapped in a Bundle as message 20.
	  */
	 public class MyGlnkSettingDataSource extends DataSourceListener2 {

			@Override  
			public void onAuthorized(int result){
				Log.i("March", "onAuthorized "+result);
				// Only exactly 1 counts as success.
				if(result==1){
					mHandler.sendEmptyMessage(18);
				}else{
					mHandler.sendEmptyMessage(17);
				}
				
				super.onAuthorized(result);
			}

			@Override
			public void onPermision(int mPermission) {
			}

			@Override
			public void onIOCtrlByManu(byte[] ioData) {
				// The raw reply bytes travel under the key "data", which MainHandler case 20 reads
				// back.
				Bundle data = new Bundle();
			    data.putByteArray("data", ioData);

			    Message message = mHandler.obtainMessage();
				message.what = 20;
				message.setData(data);
				mHandler.sendMessage(message);
			    
			    super.onIOCtrlByManu(ioData);
			}
		}
	 
	
	// 建立用于查询设备能力的设置通道
	private void startConnect() {
		// Always opens channel 1, using the device's UID and credentials; the other two
		// setMetaData arguments are passed as given.
		int nchannel = 1;
		
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);

		// The channel starts only after start(); replies then arrive through
		// MyGlnkSettingDataSource.
		SettingChannel.setMetaData(info.getUID(), info.getUser(), info.getPassword(), nchannel, 3, 0);

		SettingChannel.setModeChangeable(true);

		SettingChannel.start();
		Log.i("March", "startConnect on channel " + nchannel);

	}
	
	/**
	 * Stops, releases and clears the settings channel, so repeated calls do nothing; it does not
	 * touch video playback.
	 */
	private void stop(){
		Log.i(TAG, "stop SettingChannel ");
		if(SettingChannel != null){
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}
	
	/**
	 * Wraps a command with an empty body in TransParantData and sends it on the settings channel;
	 * it does nothing when the channel is closed, and send errors are ignored.
	 */
	private void   sendQueryReq(int cmd ){
		if(SettingChannel != null){
		    try {
		    	TransParantData data_struct = new TransParantData(cmd,null,1);
		    	byte[] tt = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i("March", "sendManuData " + ret);
			} catch (Exception e) {
			}
			
		}
	}
	
	
	 /**
	  * Drives the settings channel on the UI thread. Message 18 in state 101 sends the ability
	  * query with a 10 s timeout; reply 20 records the abilities, moves to state 102 and queues 18
	  * again, which asks a single-channel device for SD-card status or sets motion mode 2 on a
	  * multi-channel one.
	  */
	 class MainHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			
			// Closes the settings channel before finishing so it does not outlive the screen.
			case FINISH_APP:
				stop();
				finish();
				break;

			// Refreshes the device list, opens the login screen and closes this one.
			case FINISH_TO_LOGIN:

				updataDeviceList();
				Intent intent = new Intent(mContext, AcLogin.class);
				startActivity(intent);
				finish();

				break;
			case 17:// 鉴权失败，重试
				// tryCnt counts down from 3 and is never reset, so at most three reconnects happen
				// per screen.
				if(tryCnt>0){
					stop();
					startConnect();
					tryCnt--;
					
				}else{
					stop();
				}
				break;
				
			case TRANSFAIL:
				Toast.makeText(
						VideoPlayActityOld.this,
						VideoPlayActityOld.this.getResources().getString(
								R.string.transfail), Toast.LENGTH_SHORT).show();
				break;
			case TRANSREPEAT:
				Toast.makeText(
						VideoPlayActityOld.this,
						VideoPlayActityOld.this.getResources().getString(
								R.string.transfailrepeat), Toast.LENGTH_SHORT).show();
				break;
			case TRANSUPDATE:
				EyeDeviceManager.getInstance()
						.updataDeviceList();
				break;
				
			// Opens the settings channel only once the current device is known.
			case VODSTREAMOUT:
				if (info != null) {
					startConnect();
				}
				break;
				
			// The same message serves both phases; isConnetedForSetting picks the step.
			case 18:
				if (isConnetedForSetting == 101) {//Command.DMS_NET_GET_DEVICES_ABILITY_SP
					sendQueryReq(-1608515326);
					
					// If no reply has arrived within 10000 ms the state is still 101 and the
					// channel is closed.
					this.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(isConnetedForSetting == 101){
								stop();
							}
						};
					}, 10000);
					
				}else if(isConnetedForSetting == 102 && nChan == 1){
					Log.i(TAG, "sendQueryReq(Command.DMS_NET_GET_SD_INFO_SP);");
					sendQueryReq(-1608513279);//Command.DMS_NET_GET_SD_INFO_SP
				}else if(isConnetedForSetting == 102 && nChan > 1){
					mPadView.setAnniCamMotion(2);
					Log.i(TAG, "mPadView.setAnniCamMotion(2);");
				}
				break;
				
			// Parses a device reply. Every reply, whatever its command, moves the state to 102 and
			// ends by closing the channel, but for a one-channel device's ability reply, which the
			// SD card query (18) follows.
			case 20://parase data
				 Bundle data = msg.getData();
				 byte[] h264Frame = data.getByteArray("data");
				 ParaseDms DmsData = new ParaseDms(h264Frame);
				 
				// Each ability field is optional and read only when present; any exception inside
				// the block abandons the remaining fields without notice.
				if (DmsData.getCmd() == -1608515326) {//Command.DMS_NET_GET_DEVICES_ABILITY_SP
					Log.i(TAG, "Command.DMS_NET_GET_DEVICES_ABILITY_SP");
					JSONObject mJson = null;
					mJson = DmsData.getJSONObject();
					Log.i(TAG, "mJson = "+mJson);
					int EthDev = 0;
					int FUpgrade = 0;
					try {

						int Pan = 0;
						// Pan is read but not stored.
						if (mJson.has("Pan")) {
							Pan = mJson.getInt("Pan");
						}
						if (mJson.has("EthDev")) {
							EthDev = mJson.getInt("EthDev");
						}
						if (mJson.has("Zoom")) {
							int Zoom = mJson.getInt("Zoom");
							if (!getString(R.string.app_name).equals("sinocam")) {
								info.setZoom(Zoom);
								
								// A zoom-capable device gets the zoom page and its dots, at most
								// once, guarded by the list still having one page.
								if (Zoom == 1 && fragmentList.size() == 1) {
									fragmentList.add(new Play_TwoFragment_old());
									
									magnify_but0.setVisibility(View.VISIBLE);
									shrink_but0.setVisibility(View.VISIBLE);
									indicator_lin.setVisibility(View.VISIBLE);
									for (int j = 0; j < fragmentList.size(); j++) {
										v = new View(mContext);
										v.setBackgroundResource(R.drawable.indicator_a_old);

										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
												35, 35);
										lp.leftMargin = 20;
										v.setLayoutParams(lp);

										v.setEnabled(false);
										indicator_lin.addView(v);
									}
									k = 0;
									indicator_lin.getChildAt(k).setEnabled(true);
									
									adapter.notifyDataSetChanged();
								}
							}
						}

						int EncodSetting = 0;
						info.setEthDevType(EthDev);
						// Receiving an ability reply marks the device as having abilities, which
						// shows the settings button; DeviceType "DVR" clears the flag again.
						info.setAbilityFlag(true);
						if (mJson.has("FUpgrade")) {
							FUpgrade = mJson.getInt("FUpgrade");
							info.setFUpgrade(FUpgrade);
						}
						if (mJson.has("TIMELAPSE")) {
							int TIMELAPSE = mJson.getInt("TIMELAPSE");
							info.setTimeLapse(TIMELAPSE);
						}
						
						if (mJson.has("DeviceType")) {
							String DeviceType = mJson.getString("DeviceType");
							
							info.setDeviceType(DeviceType);
							
							// A DVR keeps its other fields but is not treated as having abilities.
							if("DVR".equals(DeviceType)){
								info.setAbilityFlag(false);
							}
							
						}                            
						
                        if (mJson.has("extDevSupport")) {
								int extDevSupport = mJson.getInt("extDevSupport");
								info.setExtDevSupport(extDevSupport);
						}
                        if (mJson.has("EncodSetting")) {
						        EncodSetting = mJson.getInt("EncodSetting");
						        info.setEncodSetting(EncodSetting);
						}
                        if (mJson.has("DNMode")) {
                        	int dayNightSwitch = mJson.getInt("DNMode");
                        	info.setDayNightSwitch(dayNightSwitch);
                        	Log.i(TAG,"支持白夜切换模式");
                        }
						
						Log.i("March",
								" EthDev " + EthDev + "FUpgrade: "+ FUpgrade);
					} catch (Exception e) {
						
					}
				}
				 // Runs for every reply, not just the ability reply.
				 if (info.getAbilityFlag()) {
					 right_img.setVisibility(View.VISIBLE);
				 }
				isConnetedForSetting = 102;

				// Case 20 finishes, including any stop() below, before the queued 18 runs. After a
				// single-channel ability reply the channel stays open and 18 sends the SD-card
				// query. After an SD reply, stop() closes the channel first, so the second 18
				// finds no channel and sends nothing.
				mHandler.sendEmptyMessage(18);
				
				// SD-card status 2 shows the read-only warning.
				if(DmsData.getCmd()== -1608513279){//Command.DMS_NET_GET_SD_INFO_SP
					JSONObject mJson = null;
					mJson = DmsData.getJSONObject();
					try {
						int status = mJson.getInt("Status");
						if(status == 2){
							Toast.makeText(VideoPlayActityOld.this, R.string.txtSDCard_ReadOnly, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Only a single-channel device's ability reply keeps the channel open for the
				// SD-card query.
				if (DmsData.getCmd() != -1608515326 || nChan != 1) {
					stop();
				}
				 break;
			}
		}
		
		/**
		 * Same as the activity's updataDeviceList, except that info is first reloaded from the
		 * list at porition.
		 */
		public void updataDeviceList() {

			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
			}
			LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();

			if (devices == null || devices.isEmpty() || mPadView == null) {
				return;
			}
			
			info = devices.get(porition);
			String recordNameSL = info.getDeviceName();
			SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
			int chanSL = 0;
			if (focuseIndet != null
					&& (info.getDeviceName().equals(focuseIndet.getRecordName())))
				chanSL = focuseIndet.getChanIndex();

			ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
			ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
			for (int i = 0; i < playInfos.size(); i++) {
				String recordNameNM = playInfos.get(i).getRecordName();
				if (recordNameNM != null && recordNameNM.equals(recordNameSL))
					channelsIndexNM.add((int) playInfos.get(i).getChanIndex());

			}

			addGidToGlnkClient();

		}
		
	}
	
	/**
	 * A single tap on the video toggles the side controls.
	 */
	@Override
	public void onSigleClick() {
		updateHideAndShow();
	}

	private void changeImage(EyeRemoteCommand d) {
	}

	/**
	 * Euclidean distance between the first two pointers: pointers at (0,0) and (3,4) give 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算两个手指间的中点
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// Sums are halved afterwards, so (0,0) and (10,20) give the midpoint (5,10).
		float x = (event.getX(0) + event.getX(1));
		float y = (event.getY(0) + event.getY(1));
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Switches layouts according to the configuration now in effect and records the orientation in
	 * isFullScreen and mIsLand, which the back key and the orientation listener read.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientations other than landscape and portrait change nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeMode();
			Log.i(TAG, "onConfigurationChanged ==> 屏幕状态："+newConfig.orientation);
			isFullScreen = true;
			mIsLand = true;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitMode();
			Log.i(TAG, "onConfigurationChanged ==> 屏幕状态："+newConfig.orientation);
			isFullScreen = false;
			mIsLand = false;
		}
	}
	
	/**
	 * Orientation policy, checked in priority order: active talk pins portrait or landscape; a
	 * back press from full screen returns to portrait once; with system auto-rotate off the
	 * current mode is kept; otherwise, unless locked, sensor angles decide. After a button-driven
	 * change (mClick), the first matching reading only updates the flags instead of rotating the
	 * screen again.
	 */
	private void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				// isTalk and isTalk0 are set by the talk buttons and outrank every other rule.
				if (isTalk) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (isTalk0) {
					
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (isFullScreen && isBack) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isFullScreen = false;
					isBack = false;
					mIsLand = false;
					isLockScreen = false;
				} else if (!isOpenRotateScreen && isFullScreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (!isOpenRotateScreen && !isFullScreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (!isOpenRotateScreen && !isLockScreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (!isLockScreen) {
					// 0 to 30 or 330 and above counts as upright; 230 to 310 counts as landscape;
					// angles in between change nothing. For example, rotation 270 with mIsLand
					// false and no pending click requests landscape.
					if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) 
					{
						// After a button press, a matching upright reading is taken as
						// confirmation: the flags are updated and no rotation is requested.
						if(mClick){
							if(!mIsLand || mClickLand){
								mClickPort = true;
								mClick = false;
								mIsLand = false;
							}
						}else{
							if (mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}
					}
					} else if (((rotation >= 230) && (rotation <= 310))) {
						// The landscape equivalent of the upright handling above.
						if(mClick){
							if(mIsLand || mClickPort){
								mClickLand = true;
								mClick = false;
								mIsLand = true;
							}
						}
						else if (!mIsLand) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = true;
						mClick = false;
					}
					}
				}
			}
		};
		mOrientationListener.enable();
	}
	
	/**
	 * Sensor-driven orientation listener, enabled by startListener.
	 */
	private OrientationEventListener mOrientationListener;
	/**
	 * True while the screen is in landscape; kept in step by onConfigurationChanged, the
	 * full-screen button, the back key and the listener.
	 */
	private boolean mIsLand = false;
	/**
	 * Set when the full-screen button requests an orientation; cleared once the sensor agrees or a
	 * sensor-driven change happens.
	 */
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	/**
	 * In landscape, Back returns to portrait instead of leaving the screen; isBack tells the
	 * orientation listener to keep portrait.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
			// The inner mIsLand check repeats the outer condition, so it always passes.
			if (keyCode == KeyEvent.KEYCODE_BACK && mIsLand) {
				isBack = true;
				isFullScreen = true;
				if (mIsLand) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mIsLand = false;
					mClick = false;
				}
			}else {
				result = super.onKeyDown(keyCode, event);
			}
		return result;
	}
	
	
	/**
	 * A screen in the LARGE size bucket or above counts as a tablet.
	 */
	public static boolean isPad(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	int screenSettingSwitch = 0;

	/**
	 * Click handler for the grid, quality and guide buttons. A new quality popup is inflated on
	 * every click, whichever button was pressed, and its HD and fluent items get fresh listeners
	 * at the end. Grid buttons switch the window count and start every channel below nChan that is
	 * not running.
	 */
	@Override
	public void onClick(View v) {
		final View view;
		if(getString(R.string.app_name).equals("sinocam")){
			view = LayoutInflater.from(this).inflate(R.layout.fluent_popup_sminicam, null);
		}else {
			view = LayoutInflater.from(this).inflate(R.layout.fluent_popup, null);
		}

		// A focusable popup with a background drawable is dismissed by touches outside it.
		landscape_pop_fluent = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		landscape_pop_fluent.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		
		txtHigh_definition = (TextView) view.findViewById(R.id.high_definition);
		if(getString(R.string.app_name).equals("sinocam"))
		txtHigh_definition2 = (TextView) view.findViewById(R.id.high_definition2);
		txtFluent = (TextView) view.findViewById(R.id.fluent);

		switch (v.getId()) {

		// Clears the zoom marking and opens any of the first nChan channels that are idle in the
		// new layout.
		case R.id.home_four_windows:

			mPadView.changeView(4, false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if (!mPadView.mVideoViewSet[k].isRunning()) {
					Log.i(TAG, "mVideoViewSet[k] = " + k);
					mPadView.playByChannel(
							info.getDeviceName(), k);
				}
			}

			break;

		case R.id.home_nine_windows:
			
			mPadView.changeView(9, false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if (!mPadView.mVideoViewSet[k].isRunning()) {
					Log.i(TAG, "mVideoViewSet[k] = " + k);
					mPadView.playByChannel(
							info.getDeviceName(), k);
				}
			}

			break;

		case R.id.home_sixteen_windows:
			

			mPadView.changeView(16, false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if (!mPadView.mVideoViewSet[k].isRunning()) {
					Log.i(TAG, "mVideoViewSet[k] = " + k);
					mPadView.playByChannel(
							info.getDeviceName(), k);
				}
			}

			break;
		// Landscape quality button: for one build name it cycles main 720 (value 2), main 1080
		// (value 3), then sub stream (value 0), replaying on each stream change; other builds flip
		// between main and sub and replay.
		case R.id.fluent_lin0:
			if (mPadView.isRunningFC()) {
				
				// Going from value 2 to 3 does not replay, while switching stream type does.
				if(getString(R.string.app_name).equals("sinocam")){
					if (mPadView.getFoceVideoIsStreamMain()) {
						if (mPadView.getStreamValue() == 2) {
							mPadView.setStreamValue(3);
						} else if (mPadView.getStreamValue() 
								== 3) {
							mPadView
									.setStreamValue(0);
							mPadView
									.setFoceVidedeoStreamType(false);
							mPadView
									.playByChannel(
											info.getDeviceName(),
											mPadView.getFoceVideoIndex());
						}
					} else {
						mPadView
								.setFoceVidedeoStreamType(true);
						mPadView
						.setStreamValue(2);
						mPadView.playByChannel(
								info.getDeviceName(),
								mPadView.getFoceVideoIndex());
					}
				}else{
					mPadView
					.setFoceVidedeoStreamType(!mPadView
							.getFoceVideoIsStreamMain());
					mPadView.playByChannel(
							info.getDeviceName(),
							mPadView.getFoceVideoIndex());
				}
	
				setfluent();
				break;
			}
			return;
		// Places the popup centred above the button: x = left + width/2 − popupWidth/2, y = top −
		// popupHeight. For example left 100, width 80 and popup 120 give x = 80.
		case R.id.fluent_lin:
			Log.e("fluent_lin", "选择画面清晰度");
			v.getLocationOnScreen(location);
			landscape_pop_fluent.showAtLocation(v, Gravity.NO_GRAVITY,
					(location[0] + v.getWidth() / 2) - popupWidth / 2,
					location[1] - popupHeight);

			break;
		// Dismissing the zoom guide counts one view, so the sliding guide is not shown on the next
		// start.
		case R.id.zoom_first:
			zoom_first.setVisibility(View.GONE);
			SharedPreferences.Editor editor = videoplayfirstTime.edit();
			videoplaycount++;
			editor.putInt("videoplaycount", videoplaycount);
			editor.commit();
			break;

		// Moves from the sliding guide to the zoom guide.
		case R.id.sliding_first:
			sliding_first.setVisibility(View.GONE);
			zoom_first.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// The extra 1080P item exists only in that build's popup layout.
		if(getString(R.string.app_name).equals("sinocam")){
			txtHigh_definition2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (!mPadView.getFoceVideoIsStreamMain()) {
						mPadView.setFoceVidedeoStreamType(true);
						mPadView.playByChannel(info.getDeviceName(),mPadView.getFoceVideoIndex());
					}
					mPadView.setStreamValue(3);
					((TextView) findViewById(R.id.fluent_txt))
							.setText("1080P");
				
					widowDissmiss();
				}
			});

		}
		
		// HD item: TS devices switch the player core to channel 0 unless already there. Others
		// save the audio state, quit if no focused stream runs, switch to the main stream and
		// replay; when already on main, a toast explains it.
		txtHigh_definition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// For TS, stream type 0 is HD and 1 is fluent.
				if (isTS) {
					Log.i(TAG, "码流HD = " + mPadView.mFocusVideoView.pc.GetStreamType());
					if (mPadView.mFocusVideoView.pc.GetStreamType() != 0) {
						mPadView.mFocusVideoView.pc.CameraSwitchChannel(0);
						((TextView) findViewById(R.id.fluent_txt))
								.setText(R.string.high_definition);
					} else {
						Toast.makeText(mContext, R.string.hdmodel,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Captured before replaying so onVODstreamOut can restore sound afterwards.
					PreAudioFlag = mPadView.getFoceAudio();
					if (!mPadView.isRunningFC()) {

						return;
					}
					
					if(getString(R.string.app_name).equals("sinocam")){
						
						if (!mPadView.getFoceVideoIsStreamMain()) {

							mPadView.setFoceVidedeoStreamType(true);
							mPadView.playByChannel(info.getDeviceName(), mPadView.getFoceVideoIndex());

						}
						mPadView.setStreamValue(2);
						((TextView) findViewById(R.id.fluent_txt))
								.setText("720P");
					
					}else{
						
						if (!mPadView.getFoceVideoIsStreamMain()) {
							mPadView.mFocusVideoView.isSwitchStream = false;
							mPadView
									.setFoceVidedeoStreamType(true);
							mPadView.playByChannel(
									info.getDeviceName(),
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

		// Fluent item: the mirror of the HD item, moving to the sub stream; for one build name it
		// also sets stream value 0 and shows "VGA".
		txtFluent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (isTS) {
					Log.i(TAG, "码流SD = " + mPadView.mFocusVideoView.pc.GetStreamType());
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
					// Only switches when currently on the main stream; otherwise a toast explains
					// it, except for one build name.
					if (mPadView.getFoceVideoIsStreamMain()) {
						mPadView.mFocusVideoView.isSwitchStream = false;
						mPadView
								.setFoceVidedeoStreamType(false);
						mPadView
								.playByChannel(
										info.getDeviceName(),
										mPadView.getFoceVideoIndex());
						if(getString(R.string.app_name).equals("sinocam")){
							((TextView) findViewById(R.id.fluent_txt))
							.setText("VGA");	
							mPadView
							.setStreamValue(0);
						}else{
							((TextView) findViewById(R.id.fluent_txt))
							.setText(R.string.fluent);
						}
					} else {
						if(!getString(R.string.app_name).equals("sinocam"))
						Toast.makeText(mContext, R.string.sdmodel,
								Toast.LENGTH_SHORT).show();
					}
				}
				widowDissmiss();

			}
		});
	}
	
	

	/**
	 * Closes the quality popup when it is showing.
	 */
	private void widowDissmiss() {
		if (landscape_pop_fluent != null && landscape_pop_fluent.isShowing()) {
			landscape_pop_fluent.dismiss();
		}
	}
	
	/**
	 * Returns "language-COUNTRY" from the default locale, for example "en-US".
	 */
	private String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		String language = String.format("%s-%s", l.getLanguage(),l.getCountry() );
		return language;
	}

	/**
	 * Stores whether one channel is open: makes sure the JSON exists, sets "ch_<location>" to open
	 * and saves it on info and in the device's '1' preferences. For location 2 and open false,
	 * "ch_2" becomes false.
	 */
	private void setCh(int location, boolean open) {
		createChINFO();
		SharedPreferences sp1 = getSharedPreferences(info.getDeviceName()+'1',
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = sp1.edit();
		JSONObject chObj = null;
		try {
			chObj = new JSONObject(info.get_channelinfo());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The loop only touches the entry whose index equals location; a location at or beyond the
		// channel total changes nothing.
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

	/**
	 * Loads the stored channel flags only when info has none; a missing preference leaves info
	 * unchanged.
	 */
	private void setCHINFO() {
		if (info.get_channelinfo().equalsIgnoreCase("")) {
			SharedPreferences sp1 = getSharedPreferences(info.getDeviceName()+'1',
					Context.MODE_PRIVATE);
			String str = sp1.getString(CH_INFO, null);
			if (str != null) {
				info.set_channelinfo(str);
			}
			Log.i(TAG, "setCHINFO " + str);
		}
	}

	/**
	 * When info has no channel flags, creates one "ch_<i>": true entry per channel up to nChan and
	 * saves it.
	 */
	private void createChINFO() {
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
			SharedPreferences sp1 = getSharedPreferences(info.getDeviceName()+'1',
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = sp1.edit();
			editor1.putString(CH_INFO, info.get_channelinfo());
			editor1.commit();
			Log.i(TAG, "createChINFO " + cobj.toString());
		}
	}

	/**
	 * Persists the channel total to the '0' file and the channel flags to the '1' file.
	 */
	private void saveCH(){
		SharedPreferences sp = getSharedPreferences(info.getDeviceName()+'0',
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (info.getUID() != null && !info.getUID().equals("")) {
			editor.putInt("ChanTotal", info.getChanTotal());
		}
		if (info.getHost() != null && !info.getHost().equals("")) {
			editor.putInt("ChanTotal", info.getChanTotal());
		}
		editor.commit();
		
		SharedPreferences sp1 = getSharedPreferences(info.getDeviceName()+'1',
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = sp1.edit();
		editor1.putString(CH_INFO, info.get_channelinfo());
		editor1.commit();
	}
	
	/**
	 * Queries the first lookup service on a background thread, parses the DeviceInfo records'
	 * deviceSN and p2pid into beans, and posts the list to `handler` as GET_MAC. The four methods
	 * after it differ only in URL and message code.
	 */
	private void getNetDevMacAdress(final String  gid ){
		new Thread() {
			@Override
			public void run() { 
				Log.i(TAG, "getNetDevMacAdress ++++");
				// Network I/O runs off the UI thread; only the parsed list goes back through the
				// handler.
				String result = NetUtils.getHttp(NET_URL+gid);
				Log.i(TAG, "getDevMacAdress() ==> result="+result);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				// getStringStream returns null for an empty response, and that null is handed to
				// the parser as is.
				List<GidGetMacBean.appMac> apps = XmlUtil.parse(is, GidGetMacBean.appMac.class, fields,
						elements, "DeviceInfo");
				for (GidGetMacBean.appMac ap : apps) {
					Log.e(TAG, ap.toString());
					ap.getDeviceSN();
				}
				// The message code tells the handler which service answered, and so which one to
				// try next.
				Message msg = handler.obtainMessage();
				msg.what = GET_MAC;
				msg.obj = apps;
				handler.sendMessage(msg);
			}  
		}.start();
	}
	
	/**
	 * Second lookup in the chain, reported as GET_CN_MAC.
	 */
	private void getCnDevMacAdress(final String  gid ){
		new Thread() {
			@Override
			public void run() { 		
				String result = NetUtils.getHttp(CN_URL+gid);
				Log.i(TAG, "getCnDevMacAdress() ==> result="+result);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<GidGetMacBean.appMac> apps = XmlUtil.parse(is, GidGetMacBean.appMac.class, fields,
						elements, "DeviceInfo");
				for (GidGetMacBean.appMac ap : apps) {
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
	
	/**
	 * Third lookup, reported as GET_GREATEK_MAC.
	 */
	private void getGreatekDevMacAdress(final String  gid ){
		new Thread() {
			@Override
			public void run() { 
				String result = NetUtils.getHttp(GREATEK_URL+gid);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<GidGetMacBean.appMac> apps = XmlUtil.parse(is, GidGetMacBean.appMac.class, fields,
						elements, "DeviceInfo");
				for (GidGetMacBean.appMac ap : apps) {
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
	
	/**
	 * Fourth lookup, reported as GET_PPA_MAC.
	 */
	private void getPpaDevMacAdress(final String  gid ){
		new Thread() {
			@Override
			public void run() { 
				String result = NetUtils.getHttp(PPA_URL+gid);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<GidGetMacBean.appMac> apps = XmlUtil.parse(is, GidGetMacBean.appMac.class, fields,
						elements, "DeviceInfo");
				for (GidGetMacBean.appMac ap : apps) {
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
	
	/**
	 * Last lookup, reported as GET_STEALTH_MAC; a "NULL" serial here blocks the device.
	 */
	private void getStealthDevMacAdress(final String  gid ){
		new Thread() {
			@Override
			public void run() { 
				String result = NetUtils.getHttp(STEALTH_URL+gid);
				InputStream is = getStringStream(result);
				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();
				fields.add("deviceSN");
				fields.add("p2pid");
				elements.add("deviceSN");
				elements.add("p2pid");
				List<GidGetMacBean.appMac> apps = XmlUtil.parse(is, GidGetMacBean.appMac.class, fields,
						elements, "DeviceInfo");
				for (GidGetMacBean.appMac ap : apps) {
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
	
	/**
	 * Wraps a non-blank string in an in-memory stream using the platform default charset; null or
	 * blank input yields null.
	 */
	public InputStream getStringStream(String sInputString) {  
        if (sInputString != null && !sInputString.trim().equals("")) {  
            try{  
                ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(sInputString.getBytes());  
                 return tInputStringStream;   
            } catch (Exception ex) {  
                ex.printStackTrace();  
            }  
        }  
        return null;  
    }
	
	/**
	 * Non-cancelable illegal-device dialog. Either button schedules DIALOG_ILLEGAL after 15000 ms,
	 * so the dialog returns every 15 s after it is closed. When R.string.app_name matches a
	 * specific build name, OK also opens a store page.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.preview_illegal_title);
		if (getString(R.string.app_name).equals("CamViews")) {
			builder.setMessage(R.string.preview_illegal_tip);
		}else{
			builder.setMessage(R.string.preview_illegal_tip_custom);
		}
		// The positive button shows the cancel text and the negative one the OK text.
		builder.setPositiveButton(R.string.cancel,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessageDelayed(DIALOG_ILLEGAL, 15000);
			}
		});

		builder.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (getString(R.string.app_name).equals("CamViews")) {
							handler.sendEmptyMessageDelayed(DIALOG_ILLEGAL, 15000);
							
							Intent intent=new Intent();   
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.example.viewerpro");   
							intent.setData(content_url);  
							startActivity(intent);
							
						}else{
							handler.sendEmptyMessageDelayed(DIALOG_ILLEGAL, 15000);
						}
					}
				});
		builder.setCancelable(false);
		builder.create().show();
		// Runs right after show(), clearing any re-show still queued from an earlier dialog so
		// only the next button press schedules one.
		handler.removeMessages(DIALOG_ILLEGAL);
	}
	
	/**
	 * Disables the playback, PTZ, layout and toolbar controls and puts the view into prohibit mode
	 * 2; nothing in this class enables them again.
	 */
	public void prohibitOperation() {

		fluent_lin.setEnabled(false);
		video_lin.setEnabled(false);
		talkback_lin.setEnabled(false);
		
		connect_lin.setEnabled(false);
		
		playback_lin.setEnabled(false);
		play_viewpager.setEnabled(false);
		right_img.setEnabled(false);
		// setProhibit(2) also blocks interaction inside the video grid itself.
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
	public void onPushSvrInfo(String xml, String user, int pos) {
	}

	@Override
	public void onDevFunInfo(String username, String password) {
	}

	@Override
	public void onStAuthResult(String recordName) {
	}

	@Override
	public void onStDevList(String UID, String User) {
	}

	/**
	 * PTZ gesture callbacks from AllViewSet: each shows the overlay with only its direction's
	 * arrow, and actionUpPtz hides the overlay and every arrow.
	 */
	@Override
	public void upPtz() {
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

	/**
	 * Hides the overlay and every arrow when the gesture ends.
	 */
	@Override
	public void actionUpPtz() {
		Log.i(TAG, "actionUpPtz()");
		rl_gesture_detector.setVisibility(View.GONE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
		
	}
	@Override
	public void onDevDoorDellWebDomain(String arg0, String arg1, int arg2) {
	}

	@Override
	public void onDevLbsSvrTimeStamp(String arg0, int arg1) {
	}
	
	/**
	 * Non-cancelable notice for an access-limited device; OK only closes it, and the controls stay
	 * disabled.
	 */
	private void accessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,	AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.preview_illegal_title);
		builder.setMessage(R.string.update_tip);

		builder.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void onDevNewLbs(String arg0, int arg1) {
	}

	@Override
	public void onDevStVersion(String arg0, int arg1) {
	}

	@Override
	public void onDevVersion(String arg0, String arg1) {
	}

	/**
	 * Shows the talking animation in a new dialog on each press; mRecordDialog then refers to the
	 * newest one.
	 */
	public void talkDialog(){            
		  mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);            
		  mRecordDialog.setContentView(R.layout.dialog_record);
		  ImageView dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img); 
		  dialogImg.setImageResource(R.anim.animation_talk);
		  AnimationDrawable animationDrawable = (AnimationDrawable) dialogImg            
		        .getDrawable();            
		  // If the animation is already running after the first start, it is stopped and started
		  // again, so it always plays from its first frame.
		  animationDrawable.start();  
		  if (animationDrawable.isRunning()) {
			  animationDrawable.stop();
		  }
		  animationDrawable.start();  
		  mRecordDialog.show();         
	}
	
	/**
	 * Talk icon for TS devices, driven by the player core's IsPPTaudio flag; only portrait widgets
	 * are updated.
	 */
	private void setTalkBackTS() {
		if (mPadView.mFocusVideoView.pc.IsPPTaudio) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			((ImageView) findViewById(R.id.talk_back)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_duijiang_selected));
			((TextView) findViewById(R.id.talk_back_txt)).setTextColor(getResources().getColor(R.color.yellow));
			
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			((ImageView) findViewById(R.id.talk_back)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_duijiang));
			((TextView) findViewById(R.id.talk_back_txt)).setTextColor(getResources().getColor(R.color.gray));
			
			
			}
		}
	}

	/**
	 * Player state 1 counts as connected; every other state shows the disconnected look.
	 */
	private void setconnectTS() {
		if (mPadView.mFocusVideoView.pc.GetPlayerState() == 1) {
			((TextView) findViewById(R.id.connect_txt)).setText(R.string.IDS_Connect);
			connect.setImageDrawable(getResources().getDrawable(R.drawable.channel_open));
			((TextView) findViewById(R.id.connect_txt)).setTextColor(getResources().getColor(R.color.gray));
		} else {
			connect.setImageDrawable(getResources().getDrawable(R.drawable.channel_close));
			((TextView) findViewById(R.id.connect_txt)).setText(R.string.disconnect);
			((TextView) findViewById(R.id.connect_txt)).setTextColor(getResources().getColor(R.color.yellow));
		}
	}

	/**
	 * Audio icons for TS devices follow the focused window's isAudioTS flag, updating the portrait
	 * and landscape controls together.
	 */
	private void setVodepTS() {

		if (mPadView.mFocusVideoView.isAudioTS) {
			audio_frequency.setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping_selected));

			video_img.setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping_selected));

			((TextView) findViewById(R.id.audio_frequency_txt)).setTextColor(getResources().getColor(R.color.yellow));
			video_txt.setTextColor(getResources().getColor(R.color.title_text_blue));

		} else {
			((ImageView) findViewById(R.id.audio_frequency)).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_yinping));
			((TextView) findViewById(R.id.audio_frequency_txt)).setTextColor(getResources().getColor(R.color.gray));

			video_img.setImageDrawable( getResources().getDrawable(R.drawable.set_icon_yinping_white));
			video_txt.setTextColor(getResources().getColor(R.color.white));

		}
	}
}
