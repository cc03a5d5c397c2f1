/*
 * Adds, edits and deletes device records held by EyeDeviceManager, working in one of three entry
 * modes kept in DEVICEMODE: 1 by UID, 2 by server and port, 3 by a domain resolved over HTTP.
 * InitViews, called from onCreate, binds the form, decides add or edit from the "current" extra
 * and fills the fields from the stored record; onCreate then adjusts which rows show. The save
 * button validates the form. Offline it writes only the local store; logged in, a worker thread
 * posts encrypted JSON to the user server through saveRecord, editRecord or the newSave methods,
 * and progress is reported to addDeviceHandel by numeric codes. The alarm switch, the
 * channel-count lookup through GlnkChannel and the time sync also run in the background and hand
 * their outcome to AlarmHandler, handler or addDeviceHandel on the main thread, sharing fields
 * such as addSucc, addResult, alarmOpen and selectCount.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.widget.Toast;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import com.util.AddDeviceDialog;
import com.briviren.ismsx.R;
import com.ui.pack.MyDialog2;
import com.util.MyProgressDialog;
import com.video.h264lt.GlobalUtil;
import com.sydefen.comm.MyHttp;
import com.obvaLia.SoftInfo;
import com.umeng.analytics.MobclickAgent;
import com.video.h264lt.Base64;
import com.AcMain;
import com.sydefen.comm.DeviceConfig;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.setting.EditorKey;
import common.util.NetUtils;
import common.util.RC4Test;
import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Activity for adding a device: connection settings, channel selection,
 * widgets and network buffers.
 *
 * Screen that adds, edits and deletes device records. Each action posts encrypted JSON fields to
 * GlobalUtil.userURL, blocks until the reply arrives, and reports progress and results to
 * addDeviceHandel as numeric message codes.
 *
 * Screen for adding a device record or editing one; it is in edit mode exactly when the launching
 * intent carries a "current" extra.
 */
public class SydeFenAdd extends Activity implements View.OnTouchListener {

	/**
	 * Taken from the class name, so the tag follows any rename of the class.
	 */
	private static final String TAG = SydeFenAdd.class.getSimpleName();

	/**
	 * Name of the preferences file that onCreate opens as settings; the login account, the last
	 * device name, the phone id and the form values written by UpdateSharePreference all live
	 * there.
	 */
	public static String shareFile = "sharefile";
	
    /**
     * Title bar parts bound in InitViews: lafter_img is sized to 30dp and finishes the activity on
     * click, middle_text shows the title and right_img is hidden.
     */
    private ImageView lafter_img;
    private TextView middle_text;
    private ImageView right_img;
    
    /**
     * Holds the device UID; its text is read when saving, deleting, looking up channels and
     * sending alarm settings, and addDeviceHandel message 520 writes a resolved P2P id into it.
     */
    EditText uid;            
    private EditText username;
    private EditText passworld;
    private EditText server;
    private EditText port;
    /**
     * Cancel button; InitViews wires it to Back, which ends the activity without setting a result.
     */
    private Button cancle;
    private TextView check;

    /**
     * Record name field; its trimmed text is the key under which the entry is stored in
     * EyeDeviceManager and the name posted to the server as dname.
     */
    private EditText record;
    
    /**
     * Header layout; InitViews paints its background a fixed dark colour.
     */
    private LinearLayout public_lin;
    /* 告警 开关 */
    private FrameLayout Warning_off;
    /**
     * Every path that touches the switch shows one of Warning_off and Warning_on and hides the
     * other, and the click handler reads which one is visible to decide the new state.
     */
    private FrameLayout Warning_on;
    /**
     * Warning_switch is the tappable alarm control; Warning_lin is the row around it, shown or
     * hidden by mode, login and intent extras.
     */
    private LinearLayout Warning_switch;
    private LinearLayout Warning_lin;
    
	/**
	 * The three modes must keep distinct values so a single int can tell them apart.
	 */
	private final static int UIDMODE = 1;
	/**
	 * The same values 1, 2 and 3 are written as plain literals wherever DEVICEMODE is set or
	 * tested, for UID entry, server-and-port entry and domain entry.
	 */
	private final static int NORMODE = 2;
	private final static int DDNSMODE = 3;
	/**
	 * Pipe-separated string from the stored entry, starting companyId|deviceId; SetDefaultValue
	 * loads it, setValuesToDeviceInfo writes it into entries, and when it is non-empty the alarm
	 * switch skips the channel lookup.
	 */
	private String deviceInfo = "";
	String deviceinfoString;
	int deviceType;
	/**
	 * The three entry-type buttons inside addtypeRg; the group is hidden once the mode is fixed by
	 * an edit, a scanned code or a stored domain.
	 */
	RadioButton uidgr;
	RadioButton nomergr;
	RadioButton ddnsgr;
	RadioGroup rg1;
	RadioGroup addtypeRg;
	
	AddDeviceDialog addDialog;
	
	/**
	 * Assigned in onCreate before InitViews runs, since UpdateRecord in InitViews passes it to
	 * EyeDeviceManager.setToSettings, and the add, edit and delete posts read the login account
	 * from it.
	 */
	public SharedPreferences settings;
	public  byte[] tempBuf;

	/**
	 * These five flags go to the server in editRecord as recflag, pushflag, talkflag, voiceflag
	 * and shareflag; pushflag is refreshed from alarmOpen just before the post.
	 */
	private int recordflag;
	private int pushflag;
	private String[] runsDeviceName;//运行设备列表
	private String[] eVideoInfo;
	private int talkflag;

	private int audioflag;
	private int wechatflag;
	
	/**
	 * Socket opened by ConnectServer and read by getIp; closeAutoSocket closes it when the address
	 * probe gives up.
	 */
	Socket autoSocket;

	/**
	 * Clear icons, one per field: gid_img for the name, gid_num_img for the UID, gid_name_img for
	 * the server, gid_name_img0 for the port, gid_pass_img for the user and gid_pass_img0 for the
	 * password.
	 */
	private ImageView gid_img;
	private ImageView gid_name_img;
	private ImageView gid_num_img;
	private ImageView gid_pass_img;
	private ImageView gid_name_img0;
	private ImageView gid_pass_img0;
	/**
	 * Last UID known for the entry: SetDefaultValue copies the stored UID, and a domain resolved
	 * to a P2P id replaces it; editRecord falls back to it when the UID field is blank.
	 */
	private String GID;
	/**
	 * Results of the automatic address probe: getIp is the raw four-byte address from recv, getIP
	 * and getPort come from a Location header or the form, and getport is the port from recv or
	 * the lookup service.
	 */
	long getIp;
	String getIP;
	BigInteger getIpp;	
	int getPort;
	int getport;
	byte[] userID;
    RadioButton rgOpen;
    RadioButton rgClose;
    LinearLayout rg;
	/**
	 * Values for an entry created by the automatic lookup; setValuesToAutoIdDeviceInfo copies
	 * autoUser, autoPass and autoIp into it, and onChangeAutoStart saves it under autoRecord.
	 */
	String autoString;
	String autoIp;
	String autoUser;
	String autoPass;
	String autoRecord;
	
	/**
	 * The server text split at its first dot, so 'cam1.dom' gives domainUserName 'cam1' and
	 * domainName 'dom'; they form the lookup URLs and the stored server name.
	 */
	String domainName;
	String domainUserName;
    /**
     * Taken from the |+...+ part of deviceInfo; null means the entry had no domain, and editRecord
     * compares it with the server field to see whether the domain was changed.
     */
    private String remarkDomain; // 设备备注域名
    /**
     * The entry loaded in SetDefaultValue; alarmSetting takes the company id from it when it has a
     * non-blank one.
     */
    EyeDeviceInfo eyedevice;
	
    
	/**
	 * Boxed, but initialised to false, so it is never null before first assignment.
	 */
	private  Boolean isTutkInit = false;
    LinkedList<EyeDeviceInfo> devices;
    /**
     * This is the activity instance itself, assigned during construction, so it is usable before
     * any lifecycle callback runs.
     */
    private Context mContext = this;
    
    /**
     * Explicitly null until set, unlike deviceInfo, which starts as a non-null string.
     */
    String current1 = null;
    /**
     * isAdding is decided in InitViews from the current extra; comefrom holds the comefrom extra
     * and picks the result that Back, Saveingauto and onKeyDown return.
     */
    boolean isAdding = true;
    int comefrom = 0;
    /**
     * One progress dialog shared by the alarm requests and the channel lookup; the alarm handler
     * cancels it and sets it to null so the next request builds a fresh one.
     */
    private ProgressDialog zoomProgressDialog1 = null;
    
    /**
     * Fixed at six slots; every entry stays null until a checkbox is assigned to it, so reads
     * before that must allow for null.
     */
    private CheckBox[] channelCounts = new CheckBox[6];
    
    /**
     * Read from the gengxin extra in SetDefaultValue, default true; only when true is the form
     * filled from the stored entry, and only when false do addMode 2 and 3 change the entry mode
     * in InitViews.
     */
    public boolean gengxin = true;
    /**
     * Allows one extra try after a failed channel lookup; handler message 4 clears it before
     * retrying.
     */
    boolean reGetChannel;
    /**
     * getChannelTime counts the seconds of the lookup timer; getChannel is true from JudChannel
     * until a result is handled or the timer gives up.
     */
    private int getChannelTime = 0;
    private boolean getChannel = false;
    /**
     * Version starts equal to newVersion, and oldVersion is the only other value defined here.
     */
    private int Version = 1;
    private int newVersion = 1;
    private int oldVersion = 2;
    
    /**
     * Message id taken least significant byte first from the first four bytes of recv; getauto
     * goes on only when it equals 36.
     */
    int iMessage; 
    
    /**
     * Mode passed to the latest JudChannel call; 2 means the lookup was started by the alarm
     * switch, so a failure restores the switch instead of showing the generic error.
     */
    int getChannelMode;
    
	
    boolean newSend = false;

	private final int defaultChannel = 0;// 默认通道数为0
	/**
	 * Channel count chosen by the user or reported by the device; 0 stands for automatic, and the
	 * value is posted as dchanums and stored as the entry's channel total.
	 */
	private int selectCount = 0;
	/**
	 * Entry mode: 1 by UID, 2 by server and port, 3 by domain. It starts at 1 and is changed by
	 * the type buttons, onCreate, InitViews, SetDefaultValue and onActivityResult; validation,
	 * saving and alarm requests all branch on it.
	 */
	private int DEVICEMODE = 1;
	/**
	 * Stored on the entry by updateDeviceAlarm, loaded in SetDefaultValue and sent to the server
	 * as pushflag by editRecord.
	 */
	private int alarmOpen = 0;

	/**
	 * Key for the RC4 step that alarmSetting applies to the push request before Base64, and again
	 * to decode the reply.
	 */
	String rc4Key = "RC4_KEY_PLACEHOLDER";
	/**
	 * Pieces of the alarm request built in alarmSetting; deviceId is also the did that editRecord
	 * sends and is read from deviceInfo in SetDefaultValue.
	 */
	String companyId = "";
	String deviceId = "";
	String deviceName = "";
	String phoneId = "0001";
	String pushType = "3";
	String languageType = "0";
	/**
	 * addSucc carries the outcome of the latest server call and addResult tells the waiting thread
	 * that the callback has run; both are plain fields shared by every add, edit and delete, so
	 * one call must finish before the next starts.
	 */
	boolean addSucc = false;
	boolean addResult = false;
	boolean editFalseRetrun = false;
	/**
	 * Cached in onCreate after InitViews returns, so code reached during InitViews calls
	 * EyeDeviceManager.getInstance() itself; the worker-thread save paths use this field.
	 */
	EyeDeviceManager mDeviceMgr = null;
	/**
	 * 'BY IPPORT' is set by SetDefaultValue for entries with a host and port but no server name,
	 * 'BY LAN' by InitViews for addMode 3; onCreate and the edit button read it to pick rows and
	 * lock the server field.
	 */
	String nowAction = "";
	/**
	 * Code parsed from the latest push-server reply by alarmSetting, starting at -1; AlarmHandler
	 * uses it to pick the toast text.
	 */
	int mResult = -1;

	/**
	 * Fills two parallel six-entry arrays after the field initialisers run; InitViews,
	 * setEditable, selectChannel and channelOnclickListener rely on both matching the six
	 * channelCounts slots.
	 */
	public SydeFenAdd() {
		super();
		set_chanCountIDs = new int[] { R.id.set_chanCount_auto,
				R.id.set_chanCount_1, R.id.set_chanCount_4,
				R.id.set_chanCount_8, R.id.set_chanCount_16,
				R.id.set_chanCount_32 };
		// Index i of selectCounts is the channel count for the button at index i of
		// set_chanCountIDs, for example set_chanCount_8 at index 3 gives 8. Index 0, the auto
		// button, stays 0.
		int[] is = new int[6];
		is[1] = 1;
		is[2] = 4;
		is[3] = 8;
		is[4] = 16;
		is[5] = 32;
		selectCounts = is;
	}

	/**
	 * The watchers only recolour fields to warn about duplicates while typing; they never block
	 * saving, which repeats its own checks.
	 */
	private TextWatcher watcherName = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The name turns red while it matches an existing device and black otherwise.
			if (isContainDeviceName()) {
				record.setTextColor(0xffff0000);
			} else {
				record.setTextColor(0xff000000);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}

	};

	private TextWatcher watcherUID = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Red when another entry, whose name differs from the text in the record field,
			// already holds the typed UID.
			if (isContainDeviceUID(record.getText().toString())) {
				uid.setTextColor(0xffff0000);
			} else {
				uid.setTextColor(0xff000000);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher watcherAddress = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Server and port turn red together when the address matches an existing device; the
			// port watcher runs the same check.
			if (isDeviceContain()) {
				server.setTextColor(0xffff0000);
				port.setTextColor(0xffff0000);
			} else {
				server.setTextColor(0xff000000);
				port.setTextColor(0xff000000);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher watcherPort = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (isDeviceContain()) {
				server.setTextColor(0xffff0000);
				port.setTextColor(0xffff0000);
			} else {
				server.setTextColor(0xff000000);
				port.setTextColor(0xff000000);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Lets the alarm code learn the outcome of an editRecord call; it is invoked from inside
	 * editRecord's HTTP callback.
	 */
	private interface EditRecordCallBack {
		void onEditRecorded(boolean result);
	}

	/**
	 * Codes: 0 add wait, 1 message dialog, 2 added, -1 toast, 10 to 12 delete, 20 to 22 edit, 23,
	 * 24, 123 and 124 time sync, 520 fills the UID field, 521 closes the progress dialog, 522
	 * reloads the device list. It is built when the activity is constructed, so it handles
	 * messages on the main thread and worker threads post here to update the screen.
	 */
	final Handler addDeviceHandel = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any earlier dialog is closed before the add wait dialog opens.
			case 0:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.add_dev_ing), false,
						false, null, true);
				break;
			// Closes the progress dialog with no further message; failure paths and the time-sync
			// callbacks send it.
			case 521:
				MyProgressDialog.dismiss();
				break;
			// Error dialog with the text in msg.obj, sent by the add paths and the save button
			// checks.
			case 1:
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd.this, "",
						(String) msg.obj, false,
						getResources().getString(R.string.sure));
				break;
			case 2:
				MyProgressDialog.dismiss();
				Toast.makeText(SydeFenAdd.this,
						R.string.add_dev_succ, Toast.LENGTH_SHORT)
						.show();
				break;
			// The progress dialog stays open here; only a toast is shown.
			case -1:
				Toast.makeText(SydeFenAdd.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 10:// 开始删除
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.dele_dev_ing), false,
						false, null, true);
				break;
			case 11:// 删除
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd.this, "",
						(String) msg.obj, false,
						getResources().getString(R.string.sure));
				break;
			case 12:// 删除成功
				MyProgressDialog.dismiss();
				Toast.makeText(SydeFenAdd.this,
						R.string.deletesuccess, Toast.LENGTH_SHORT)
						.show();
				break;
			case 20:// 开始编辑
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.edit_dev_ing), false,
						false, null, true);
				break;
			case 21:// 编辑
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd.this, "",
						(String) msg.obj, false,
						getResources().getString(R.string.sure));
				break;
			case 22:// 编辑成功
				MyProgressDialog.dismiss();
				Toast.makeText(SydeFenAdd.this,
						R.string.edit_dev_succ, Toast.LENGTH_SHORT)
						.show();
				break;
			case 23:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.timesetting_ing),
						false, false, null, true);
				// Shows the time-setting wait dialog and arms a 60000 ms timeout that posts 24;
				// 124 then shows the failure text and closes it 3600 ms later via 521.
				addDeviceHandel.sendEmptyMessageDelayed(24, 60000);
				break;
			case 123:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd.this,
						getResources().getString(R.string.timesetting),
						getResources()
								.getString(R.string.timesettingsuccess),
						false, false, null, true, false, true);
				break;
			case 24:// 超时
				MyProgressDialog.dismiss();
				addDeviceHandel.sendEmptyMessage(124);
				break;
			case 124:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd.this,
						getResources().getString(R.string.timesetting),
						getResources().getString(R.string.timesettingfail),
						false, false, null, true, false);
				addDeviceHandel.sendEmptyMessageDelayed(521, 3600);
				break;
			case 520:
				System.out.println("psps:" + msg.obj.toString());
				// Puts the string carried by the message into the uid field.
				uid.setText((String) msg.obj);
				break;
			case 522:
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				deviceMgr.updataDeviceList();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Built on the main thread like addDeviceHandel, so results from the alarm worker threads are
	 * handled there.
	 */
	Handler AlarmHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 turns the alarm off and what 2 turns it on. alarmSetting runs off the UI
			// thread and reports back with 3 on success or 4 on failure.
			if (msg.what == 1) {
				// 1:关闭 2：打开
				if (zoomProgressDialog1 == null) {
					zoomProgressDialog1 = new ProgressDialog(
							SydeFenAdd.this);
					zoomProgressDialog1.setTitle(R.string.alarmclosing);
					zoomProgressDialog1.setCancelable(false);
					zoomProgressDialog1.show();
				}
				// 关闭告警
				Thread tAlarmClosing = new Thread("Alarm Setting Closing") {
					@Override
					public void run() {
						if (alarmSetting(1)) {
							// alarmOpen uses 0 for off and 1 for on.
							alarmOpen = 0;
							AlarmHandler.sendEmptyMessage(3);
						} else {
							AlarmHandler.sendEmptyMessage(4);
						}
					}
				};
				tAlarmClosing.start();

			} else if (msg.what == 2) {
				if (zoomProgressDialog1 == null) {
					zoomProgressDialog1 = new ProgressDialog(
							SydeFenAdd.this);
					zoomProgressDialog1.setTitle(R.string.alarmopening);
					zoomProgressDialog1.setCancelable(false);
					zoomProgressDialog1.show();
				}
				// 开启告警
				Thread tAlarmOpening = new Thread("Alarm Setting Opening") {
					@Override
					public void run() {
						if (alarmSetting(2)) {
							alarmOpen = 1;
							AlarmHandler.sendEmptyMessage(3);
						} else {
							AlarmHandler.sendEmptyMessage(4);
						}
					}
				};
				tAlarmOpening.start();

			} else if (msg.what == 3) {
				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.cancel();
				}
				// Cleared after closing so the next alarm request builds a new dialog.
				zoomProgressDialog1 = null;

				// Offline, the new alarm state is saved locally at once; logged in, it is saved
				// only after the server accepts the edit started below.
				if (!GlobalUtil.hasLogin) {
					updateDeviceAlarm(current1);
				}

				// mResult 2 selects the enabled text; every other value shows the disabled text.
				int resId = mResult == 2 ? R.string.enalasucc
						: R.string.offalasucc;
				Toast.makeText(SydeFenAdd.this, resId, Toast.LENGTH_SHORT)
						.show();
				if (alarmOpen == 0) {
					Warning_off.setVisibility(View.VISIBLE);
					Warning_on.setVisibility(View.GONE);

				} else {
					Warning_on.setVisibility(View.VISIBLE);
					Warning_off.setVisibility(View.GONE);
				}

				if (GlobalUtil.hasLogin) {

					// Logged-in users send the alarm change to the server on a background thread;
					// offline users only update the local record, as done above.
					Thread editThread = new Thread("Edit Dev Alarm") {
						@Override
						public void run() {
							EditRecordCallBack cb = new EditRecordCallBack() {

								@Override
								public void onEditRecorded(boolean result) {
									// On a failed remote edit, alarmOpen is flipped back and the
									// switch redrawn, so the screen shows the state from before
									// this change.
									if (!result) {
										if (alarmOpen == 0) {
											alarmOpen = 1;
										} else {
											alarmOpen = 0;
										}
										if (alarmOpen == 0) {
											Warning_off
													.setVisibility(View.VISIBLE);
											Warning_on
													.setVisibility(View.GONE);
										} else {
											Warning_on
													.setVisibility(View.VISIBLE);
											Warning_off
													.setVisibility(View.GONE);
										}

									} else {
										updateDeviceAlarm(current1);
									}
								}
							};
							// editRecord copies alarmOpen into pushflag before posting, so the
							// alarm state reaches the server as part of the device edit; the name
							// and domain sent are those now in the form.
							editRecord(record.getText().toString(),
									remarkDomain, cb);
						}
					};
					editThread.start();

				}
			} else if (msg.what == 4) {
				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.cancel();
				}
				zoomProgressDialog1 = null;

				// Reached when alarmSetting fails. mResult 1 still counts as enabled and sets
				// alarmOpen to 1; 3 and 5 pick the enable or disable failure text; any other
				// value, including -1, keeps the generic error text.
				int resId = R.string.abnoerr;
				if (mResult == -1)
					resId = R.string.abnoerr;
				else if (mResult == 1) {
					resId = R.string.enalasucc;
					alarmOpen = 1;

					if (!GlobalUtil.hasLogin) {
						updateDeviceAlarm(current1);
					} else {
						Thread editThread = new Thread("Edit Dev Alarm") {
							@Override
							public void run() {
								EditRecordCallBack cb = new EditRecordCallBack() {

									@Override
									public void onEditRecorded(boolean result) {
										if (!result) {
											if (alarmOpen == 0) {
												alarmOpen = 1;
											} else {
												alarmOpen = 0;
											}
											if (alarmOpen == 0) {
												Warning_off
														.setVisibility(View.VISIBLE);
												Warning_on
														.setVisibility(View.GONE);
											} else {
												Warning_on
														.setVisibility(View.VISIBLE);
												Warning_off
														.setVisibility(View.GONE);
											}

										} else {
											updateDeviceAlarm(current1);
										}
									}
								};
								editRecord(record.getText().toString(),
										remarkDomain, cb);
							}
						};
						editThread.start();
					}

				} else if (mResult == 3)
					resId = R.string.enalafail;
				else if (mResult == 5)
					resId = R.string.offalafail;
				Toast.makeText(SydeFenAdd.this, resId, Toast.LENGTH_SHORT)
						.show();
				if (alarmOpen == 0) {
					Warning_off.setVisibility(View.VISIBLE);
					Warning_on.setVisibility(View.GONE);
				} else {
					Warning_on.setVisibility(View.VISIBLE);
					Warning_off.setVisibility(View.GONE);
				}
			}

		}
	};

	/**
	 * Shared by the six clear icons and the alarm switch; InitViews registers it on each.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gid_img:
				record.setText("");
				break;
			case R.id.gid_num_img:
				uid.setText("");
				break;
			case R.id.gid_name_img0:
				port.setText("");
				break;
			case R.id.gid_pass_img:
				username.setText("");
				break;
			case R.id.gid_pass_img0:
				passworld.setText("");
				break;
			case R.id.gid_name_img:
				server.setText("");
				break;
			case R.id.Warning_switch:
				// The switch is redrawn before the request runs. A request is sent only when
				// alarmOpen differs from the new state, and a failure later redraws it from
				// alarmOpen.
				if (Warning_off.getVisibility() == View.VISIBLE
						&& Warning_on.getVisibility() == View.GONE) {
					Warning_off.setVisibility(View.GONE);
					Warning_on.setVisibility(View.VISIBLE);
					if (alarmOpen != 1) {
						// Mode 1 devices, or devices whose deviceInfo is already known, go
						// straight to the alarm request; otherwise the channel is looked up first
						// with mode 2, and the dialog made here is reused by the alarm handler.
						if (DEVICEMODE == 1) {
							AlarmHandler.sendEmptyMessage(2);
						} else if (deviceInfo != null
								&& !deviceInfo.equals("")) {
							AlarmHandler.sendEmptyMessage(2);
						} else {
							// 2:打开
							if (zoomProgressDialog1 == null) {
								zoomProgressDialog1 = new ProgressDialog(
										SydeFenAdd.this);
								zoomProgressDialog1
										.setTitle(R.string.alarmopening);
								zoomProgressDialog1.setCancelable(false);
							}
							zoomProgressDialog1.show();
							JudChannel(2);
						}
					}

				} else {
					Warning_on.setVisibility(View.GONE);
					Warning_off.setVisibility(View.VISIBLE);

					if (alarmOpen != 0) {
						if (DEVICEMODE == 1) {
							AlarmHandler.sendEmptyMessage(1);
						} else if (deviceInfo != null
								&& !deviceInfo.equals("")) {
							AlarmHandler.sendEmptyMessage(1);
						} else {
							// 1:关闭
							if (zoomProgressDialog1 == null) {
								zoomProgressDialog1 = new ProgressDialog(
										SydeFenAdd.this);
								zoomProgressDialog1
										.setTitle(R.string.alarmclosing);
								zoomProgressDialog1.setCancelable(false);
							}
							zoomProgressDialog1.show();
							JudChannel(2);
						}

					}

				}
				break;
			}
		}

	};

	View.OnFocusChangeListener change = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.record_name:
				// Each clear icon shows only while its field has focus, and the click listener
				// empties that field.
				if (hasFocus) {
					gid_img.setVisibility(View.VISIBLE);
				} else {
					gid_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_uid:
				if (hasFocus) {
					gid_num_img.setVisibility(View.VISIBLE);
				} else {
					gid_num_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_server:
				if (hasFocus) {
					gid_name_img.setVisibility(View.VISIBLE);
				} else {
					gid_name_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_port:
				if (hasFocus) {
					gid_name_img0.setVisibility(View.VISIBLE);
				} else {
					gid_name_img0.setVisibility(View.GONE);
				}
				break;
			case R.id.set_username:
				if (hasFocus) {
					gid_pass_img.setVisibility(View.VISIBLE);
				} else {
					gid_pass_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_passworld:
				if (hasFocus) {
					gid_pass_img0.setVisibility(View.VISIBLE);
				} else {
					gid_pass_img0.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Channel opened by the lookup thread in JudChannel; MyDataSource stops, releases and clears
	 * it once authorization is reported.
	 */
	GlnkChannel mChannel = null;
	/**
	 * Set false when the automatic lookup fails and true again by any message the handler does not
	 * otherwise handle.
	 */
	boolean isSocket = true;
	/**
	 * Four bytes fit an IPv4 address and two bytes a port number of up to 65535.
	 */
	byte[] ip = new byte[4];
	byte[] mobilePort = new byte[2];
	byte[] Reserve = new byte[6];
	int DVRSVRPORT = 8888;
	String DVRSVRURL1 = "www.dvr-server-a.example";
	String DVRSVRURL2 = "www.dvr-server-b.example";
	String DVRSVRURL3 = "203.0.113.10";
	/**
	 * Reply buffer of fixed size 56 read by getauto: the message id from bytes 0 to 3, the address
	 * from 44 to 47 and the port from 48 and 49, each least significant byte first.
	 */
	byte[] recv = new byte[56];
	int OWSPACKETSIZE = 8;
	int TVLHEADERSIZE = 4;
	private int m_sequence = 1;
	boolean getChannelSucc = false;

	/**
	 * Codes: 0 opens the options menu, 1 and 2 report the automatic lookup, 3 and 4 report the
	 * channel lookup, and anything else re-checks the server fields.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Log.e("", "openOptionsMenu");
				openOptionsMenu();
			} else if (msg.what == 1) {

				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.dismiss();
				}
				// Saves the entry built from the automatic lookup and finishes through
				// Saveingauto.
				onChangeAutoStart();
				Toast
						.makeText(SydeFenAdd.this, R.string.autoSucc,
								Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.dismiss();
				}
				isSocket = false;
				Toast
						.makeText(SydeFenAdd.this, R.string.autoFail,
								Toast.LENGTH_SHORT).show();
				int fromInfo = GlobalUtil.fromInfo;
			} else if (msg.what == 3) {
				// Only the first success report is acted on; getChannelSucc stays true afterwards,
				// so later reports of 3 do nothing and a later 4 only closes the dialog.
				if (!getChannelSucc) {
					getChannelSucc = true;
					if (getChannel) {
						if (zoomProgressDialog1 != null) {
							zoomProgressDialog1.dismiss();
						}
						getChannel = false;
						String text;
						// In Arabic the count goes before the label, for example "4:" followed by
						// the text; in other languages it goes after.
						if (Locale.getDefault().getLanguage().equals("ar")) {
							text = selectCount
									+ ":"
									+ getResources().getText(
											R.string.zidongchenggong);
							Toast.makeText(SydeFenAdd.this, text,
									Toast.LENGTH_SHORT).show();
						} else {
							text = getResources().getText(
									R.string.zidongchenggong)
									+ ":" + selectCount;
							Toast.makeText(SydeFenAdd.this, text,
									Toast.LENGTH_SHORT).show();
						}
						// Ticks the box whose count matches the reported number, or the auto box
						// when the number is not 1, 4, 8, 16 or 32; selectCount keeps the reported
						// value either way.
						selectChannel(selectCount);
						// From here record is the form's name text, not the EditText field of the
						// same name.
						final String record = SydeFenAdd.this.record.getText()
								.toString();
						if (isAdding) {
							final EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							
							// A name already in the device list is rejected with a
							// duplicate-record toast and nothing is saved.
							assert deviceMgr.isLoaded();
							EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
							if (info != null ) {
								System.out.println("302++++++++++");
								Toast.makeText(SydeFenAdd.this,R.string.jilucfu,Toast.LENGTH_SHORT).show();					
							} else {
								Log.e("", "set record list");
								info = deviceMgr.createDeviceInfo(record);

								setValuesToDeviceInfo(info);
								// Offline adds are only stored locally. The new device is the last
								// entry, so its index is size minus 1, for example 2 for three
								// devices.
								if (!GlobalUtil.hasLogin) {//离线添加 只保存本地显示
								 	deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList(); //添加之后手动更新显示列表
									SharedPreferences.Editor editor = settings.edit();
									editor.putString("deviceName", record);
									editor.commit();

									int n = deviceMgr.size();
									SetRecordList(n - 1);
									Toast.makeText(SydeFenAdd.this,
											R.string.IDS_SAVE_RECORD,
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(SydeFenAdd.this,
											ListActivity.class);
									// The result code 1 is set before finish so the caller
									// receives it.
									setResult(1, intent);
 									finish();

								} else {//登录用户需要验证权限 
									Thread addThread = new Thread(
											"Add Record...") {
										public void run() {
											// Logged-in adds first need saveRecord to succeed; on
											// failure the record just created locally is removed
											// again.
											if (saveRecord(record)) {
												SharedPreferences.Editor editor = settings.edit();
												editor.putString("deviceName",record);
												editor.commit();
												int deviceCount = deviceMgr.size();
												SetRecordList(deviceCount - 1);
												deviceMgr.updataDeviceList(); //添加之后手动更新显示列表

												Intent intent = new Intent(SydeFenAdd.this,ListActivity.class);
 												setResult(1, intent);

												finish();
											} else {
												deviceMgr.removeDeviceInfo(record);//添加不成功操作要删除
											}
										}
									};
									addThread.start();
								}
							}
						} else {
							// If the name is unchanged, offline edits update the record in place;
							// a new name must not belong to another device.
							if (record.equals(current1)) {
								if (!GlobalUtil.hasLogin) {
									updateDeviceInfo(record);// 离线改
								}
							} else {
								EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
								
								assert deviceMgr.isLoaded();
								EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
								if (info != null ) {
									System.out.println("247++++++++++");
									Toast.makeText(SydeFenAdd.this,R.string.jilucfu,Toast.LENGTH_SHORT).show();
									return;
								}else if (!GlobalUtil.hasLogin) {
									// 离线状态下 本地替换显示
									deviceMgr.removeDeviceInfo(current1);
									info = deviceMgr.createDeviceInfo(record);
									setValuesToDeviceInfo(info);
									deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList(); //添加之后手动更新显示列表
								}
							}

							if (GlobalUtil.hasLogin) {//登录用户需要验证权限 
								Thread editThread = new Thread(" edit dev") {

									@Override
									public void run() {
										// Only after the server accepts the edit are the first
										// four recordName slots, the device files and the local
										// list moved to the new name.
										if (editRecord(record, remarkDomain, null)) {
											for (int i = 0; i < 4; i++) {
												if (GlobalUtil.recordName[i] != null
														&& GlobalUtil.recordName[i]
																.equals(current1))
													GlobalUtil.recordName[i] = record;
											}
 											if(!record.equals(current1)){
 												// 设备文件名称修改
 												FileManager.changeDeviceFileName(current1, record);
											}
	 										EyeDeviceInfo info;
											if(record.equals(current1)){
												info = mDeviceMgr.getDeviceInfo(record);
											}else{
												mDeviceMgr.removeDeviceInfo(current1);
										
												info = mDeviceMgr.createDeviceInfo(record);
											}
											setValuesToDeviceInfo(info);
										 	mDeviceMgr.updataDeviceList(); //操作之后手动更新显示列表
											finish();
										}
									}
								};
								editThread.start();
							}
						}
					}
				}
			} else if (msg.what == 4) {
				if (getChannelSucc) {
					if (zoomProgressDialog1 != null) {
						zoomProgressDialog1.dismiss();
					}
					return;
				}
				// A failed channel lookup is retried once with the same mode when reGetChannel is
				// set; the flag is cleared first, so a second failure falls through to the failure
				// branch.
				if (reGetChannel) {
					reGetChannel = false;
					JudChannel(getChannelMode);
				} else if (getChannel) {
					if (zoomProgressDialog1 != null) {
						zoomProgressDialog1.dismiss();
					}
					getChannel = false;
					// 如果是打开告警 ，则还原
					if (getChannelMode == 2) {
						if (alarmOpen == 1) {
							Warning_off.setVisibility(View.GONE);
							Warning_on.setVisibility(View.VISIBLE);
							Toast.makeText(SydeFenAdd.this, R.string.offalafail,
									Toast.LENGTH_SHORT).show();

						} else if (alarmOpen == 0) {
							Warning_off.setVisibility(View.VISIBLE);
							Warning_on.setVisibility(View.GONE);
							Toast.makeText(SydeFenAdd.this, R.string.enalafail,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SydeFenAdd.this,
								R.string.zidongshibai, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Any other message resets the channel selection to 0 and checks that server and
				// port are filled in. The port limit of 65535 applies only while the port row is
				// shown.
				isSocket = true;
				selectChannel(0);

				if (server.getText().toString().length() == 0) {
					Toast.makeText(SydeFenAdd.this, R.string.servernull,
							Toast.LENGTH_SHORT).show();
				}

				else if (port.getText().toString().length() == 0) {
					Toast.makeText(SydeFenAdd.this, R.string.portnull,
							Toast.LENGTH_SHORT).show();
				} else if (findViewById(R.id.port_layout).getVisibility() == View.VISIBLE
						&& port.getText().toString().length() > 0
						&& Integer.parseInt(port.getText().toString()) > 65535) {
					Toast.makeText(SydeFenAdd.this, R.string.portError,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * Working values of the address probe: nRes is ConnectServer's result and getInfo gathers the
	 * HTTP reply text that getIp searches.
	 */
	int nRes = 0;
	int len = 0;
	int pos = 0;
	String getInfo = null;

	View.OnClickListener channelOnclickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			int id = arg0.getId();
			// Maps the pressed button to its channel count; an id not in the list changes nothing.
			for (int i = 0; i < set_chanCountIDs.length; i++) {
				if (id == set_chanCountIDs[i]) {
					selectChannel(selectCounts[i]);
					break;
				}
			}
		}
	};
	/**
	 * These have no initializers, so the values assigned in the constructor are kept.
	 */
	private int[] set_chanCountIDs;//声明Checkbox组件
	private int selectCounts[];		//被扫到通道数


    /**
     * Deletes using the UID currently typed in the uid field.
     */
    final boolean deleteDevice(String recordName) {
        String uidtemp = uid.getText().toString();
        return deleteDevice(recordName, uidtemp);
    }

    /**
     * Must run off the main thread: it polls addResult once a second until the HTTP callback
     * fires, and on the main thread the handler messages it sends could not be shown meanwhile.
     * Returns true when the server answers 1, or 4 for a device it no longer has.
     */
    final boolean deleteDevice(String recordName, final String uidtemp) {
        // Each value is encrypted on its own before it is placed into the JSON template.
        String dno = MyHttp.encryption(uidtemp);
        String ue = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        String dt;
        // A deviceType of 0 is sent as dtype "1"; any other value is sent as "2".
        if (deviceType == 0) {
            dt = MyHttp.encryption("1");
        } else {
            dt = MyHttp.encryption("2");
        }
        String postinfo = String.format("{\"ue\":\"%s\",\"devno\":\"%s\",\"dtype\":\"%s\"}",
                ue, dno, dt);
        Log.d(TAG, " ue" + " " + settings.getString(EditorKey.LOGINACCOUNT, "") + " devno " + deviceId + " deviceType " + deviceType);
        // Both flags are shared by all three actions, so they must be reset before every post.
        // Otherwise the wait loop would return the previous call's result at once.
        addSucc = false;
        addResult = false;
        MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
            public void onGetHttpResult(String result) {
                // parseJSONDecryption returns the requested keys in order, so ret[0] is the
                // decrypted "re" code or null when it is missing.
                String[] ret = MyHttp.parseJSONDecryption(result, new String[]{"re"});

                if (ret[0] != null && ret[0].equals("1")) {
                    // The local record removed is the one named by current1. The recordName
                    // argument is not used for this.
                    mDeviceMgr.removeDeviceInfo(current1);
                    if (uidtemp != null && !uidtemp.trim().equals("")) {
                        // The UID is also dropped from GlnkClient, the reverse of the addGID call
                        // made after a successful add.
                        GlnkClient.getInstance().removeGid(uidtemp);
                    }
                    addDeviceHandel.sendEmptyMessage(12);

                    addSucc = true;
                } else {
                    String re = getResources().getString(R.string.deletefalse);
                    if (ret[0] != null) {
                        if (ret[0].equals("-1")) {
                            re = getResources().getString(R.string.com_err);
                        } else if (ret[0].equals("2")) {
                            re = getResources().getString(R.string.deletefalse);
                        } else if (ret[0].equals("3")) {
                            re = getResources().getString(R.string.par_err);
                        } else if (ret[0].equals("4")) {
                            // The device is already gone on the server: drop it locally as well
                            re = getResources().getString(R.string.dev_not_exist);
                            mDeviceMgr.removeDeviceInfo(current1);
                            addDeviceHandel.sendEmptyMessage(12);
                            addSucc = true;
                            addResult = true;
                            // This early return skips the addResult assignment at the end of the
                            // callback. addResult is therefore set here, or the wait loop in
                            // deleteDevice would never end.
                            return;
                        }
                    }

                    Message message = addDeviceHandel.obtainMessage(11, re);
                    addDeviceHandel.sendMessage(message);

                    addSucc = false;
                }
                addResult = true;
            }
        };
        MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devdel.php", postinfo);
        // Message 10 is sent before the post. The result is 12 on success, or 11 carrying the
        // error text.
        addDeviceHandel.sendEmptyMessage(10);
        myHttp.startPost();

        // Block until the HTTP callback has reported a result
        while (!addResult) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return addSucc;
    }

    /**
     * Posts a UID add to /devadd.php and blocks like deleteDevice until the callback runs, so it
     * must run off the main thread. The form is checked first: a 7-character UID or a name failing
     * symbolsVerification returns false before anything is sent. On success the entry gets its
     * devid and company id and the UID is registered with GlnkClient.
     */
    private boolean saveRecord(final String recordName) {
        final String uidtemp = uid.getText().toString();
        final String userNametemp = username.getText().toString();
        final String passwordtemp = passworld.getText().toString();

        // Channel counts below 1 are sent as "0". For example, -1 gives "0" and 4 gives "4".
        final String chanNumtemp = "" + ((selectCount < 1 ? 0 : selectCount));

        // The UID must be 8 to 30 characters long, inclusive.
        if (uidtemp.length() < 8 || uidtemp.length() > 30) {
            String re = getResources().getString(R.string.input_err);
            re = re + getResources().getString(R.string.len_8_30);
            Message message = addDeviceHandel.obtainMessage(-1, re);
            addDeviceHandel.sendMessage(message);

            return false;
        }


        // Only -1 and -2 add a specific reason to the message. Any other nonzero result shows just
        // the generic input error plus the field name.
        int checkret = MyHttp.symbolsVerification(recordName, new int[]{1, 20});
        if (checkret != 0) {
            String re = getResources().getString(R.string.input_err);

            re = re + getResources().getString(R.string.IDS_RecordName);
            if (checkret == -1)
                re = re + getResources().getString(R.string.char_err);
            else if (checkret == -2)
                re = re + getResources().getString(R.string.len_1_20);

            Message message = addDeviceHandel.obtainMessage(-1, re);
            addDeviceHandel.sendMessage(message);

            return false;
        }

        final String tUid = MyHttp.encryption(uidtemp);
        final String tDevName = MyHttp.encryption(recordName);
        final String tUser = MyHttp.encryption(userNametemp);
        final String tPwd = MyHttp.encryption(passwordtemp);
        final String tChannelNum = MyHttp.encryption(chanNumtemp);
        final String tEu = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        String postinfo = String.format(
                "{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\"}",
                tEu, tUid, tDevName, tUser, tPwd, tChannelNum);

        addSucc = false;
        addResult = false;
        MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
            public void onGetHttpResult(String result) {
                // Three keys are read in order: the result code, the new devid and the company id.
                String[] ret = MyHttp.parseJSONDecryption(result, new String[]{"re", "devid", "comid"});

                if (ret[0] != null && ret[0].equals("1")) {
                    String newDeviceId = ret[1];

                    String deviceInfo = "|" + newDeviceId + "||";

                    // The record must already exist in mDeviceMgr under recordName, because the
                    // result is used without a null check. The stored info takes the form
                    // "|<devid>||". For example, devid "57" gives "|57||".
                    EyeDeviceInfo eyeDev = mDeviceMgr.getDeviceInfo(recordName);
                    eyeDev.setDeviceInfo(deviceInfo);
                    eyeDev.setCompanyID(ret[2]);

                    mDeviceMgr.saveStore(recordName);
                    addDeviceHandel.sendEmptyMessage(2);

                    addSucc = true;
                    GlnkClient.getInstance().addGID(uid.getText().toString());
                } else {
                    String re = getResources().getString(R.string.add_dev_fail);
                    if (ret[0] != null) {
                        if (ret[0].equals("-1")) {
                            re = getResources().getString(R.string.com_err);
                        } else if (ret[0].equals("2")) {
                            re = getResources().getString(R.string.add_dev_fail);
                        } else if (ret[0].equals("3")) {
                            re = getResources().getString(R.string.par_err);
                        } else if (ret[0].equals("4")) {
                            re = getResources().getString(R.string.dev_not_exist);
                        } else if (ret[0].equals("6")) {
                            re = getResources().getString(R.string.devicesame);
                        }
                    }
                    System.out.println("------- ");
                    Message message = addDeviceHandel.obtainMessage(1, re);
                    addDeviceHandel.sendMessage(message);

                    addSucc = false;
                }
                addResult = true;
            }
        };
        MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devadd.php", postinfo);

        System.out.println("--i am here 382");
        // Opens the add wait dialog before the post starts, so the result message 1 or 2 closes
        // it.
        addDeviceHandel.sendEmptyMessage(0);

        myHttp.startPost();
        while (!addResult) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After a failed add, message 521 is sent and the local record is removed again. This
        // keeps the device list free of records the server rejected.
        if (!addSucc) {
            addDeviceHandel.sendEmptyMessage(521);
            mDeviceMgr.removeDeviceInfo(recordName);
        }
        return addSucc;
    }


    /**
     * Posts an edit of device deviceId to /devedit.php and blocks until the callback sets
     * addResult, so it must run off the main thread. Before posting it resolves a changed domain
     * through checkDdnsgr and works out the UID, address and remark to send; afterwards the local
     * entry is updated only on success. Returns addSucc.
     */
    private boolean editRecord(final String recordName, final String remarkTemp, final EditRecordCallBack listener) {

        String remark = remarkTemp == null ? "" : remarkTemp;
        // When remarkDomain is null, the remark is always cleared, whatever was passed in.
        remark = remarkDomain == null ? "" : remark;
        boolean remarkChange = false;
        String canWorkDomain = null;

        if (!domainToGid()) {
            // By Java precedence, this reads as (gidToDomain() and port hidden) or (port hidden
            // and uid hidden). It is only checked when domainToGid() is false.
            if (gidToDomain() && (findViewById(R.id.port_layout).getVisibility() != View.VISIBLE)
                    || (findViewById(R.id.port_layout).getVisibility() != View.VISIBLE &&
                    findViewById(R.id.uid_layout).getVisibility() != View.VISIBLE)) {
                // The domain counts as changed when the remark passed in differs from the stored
                // remarkDomain; only then is a network lookup made.
                remarkChange = remark.equals(remarkDomain) ? false : true;
                if (remarkChange) {
                    canWorkDomain = checkDdnsgr(remark);
                    if (canWorkDomain == null) {
                        Message message = addDeviceHandel.obtainMessage(21, getResources().getString(R.string.domainnoexist));
                        addDeviceHandel.sendMessage(message);
                        return false;
                    } else {
                        System.out.println(canWorkDomain);
                        // A resolved value containing ":" is treated as host:port and is not
                        // written to the uid field. Otherwise a trailing "bytutk" marks a Tutk
                        // device and is stripped. For example, "ABCbytutk" becomes "ABC".
                        if (canWorkDomain.contains(":")) {
                            isTutkInit = false;
                        } else {
                            if (canWorkDomain.endsWith("bytutk")) {
                                isTutkInit = true;
                                canWorkDomain = canWorkDomain.replace("bytutk", "");
                            } else {
                                isTutkInit = false;
                            }

                            final String newUid = canWorkDomain;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    uid.setText(newUid);
                                }
                            });
                            GID = canWorkDomain;
                        }
                    }
                }
            }
        }


        // This is appended before the empty-UID fallback below. In the domainToGid() case, the
        // "+Tutk" suffix therefore ends up in uidtemp.
        if (isTutkInit) {
            remark += ("+Tutk");
        }
        // A resolved P2P id is used as the UID; a host:port result or no lookup leaves the UID
        // field's text.
        String uidtemp = (canWorkDomain != null && !canWorkDomain.contains(":")) ? canWorkDomain : uid.getText().toString();
        if (uidtemp == null || uidtemp.trim().equals("")) {
            if (domainToGid()) {
                uidtemp = remark;
                remarkDomain = null;
                remark = "";
            }
            // A non-blank GID takes precedence over the remark fallback above.
            if (GID != null && !GID.trim().equals("")) {
                uidtemp = GID;
            }
        }

        // This keeps the remark in plain text for the local record. The remark variable itself is
        // encrypted further down.
        final String remarktemp = remark;
        final String tUid = uidtemp;
        final String tDevName = recordName;
        final String tUser = username.getText().toString();
        final String tPwd = passworld.getText().toString();
        final String tChannelNum = "" + ((selectCount < 1 ? 0 : selectCount));

        // Under a new name the entry may not exist yet; createdHere remembers that, so a failed
        // edit removes only an entry this call made.
        EyeDeviceInfo eyeDev = mDeviceMgr.getDeviceInfo(tDevName);
        final boolean createdHere = eyeDev == null;
        if (eyeDev == null)
            eyeDev = mDeviceMgr.createDeviceInfo(recordName);


        boolean ipMode = false;
        String ipaddr = null;
        if (findViewById(R.id.port_layout).getVisibility() == View.VISIBLE) {
            System.out.println(server.getText().toString() + ":" + port.getText().toString());
            if ((!server.getText().toString().equals(eyeDev.getHost())) || (eyeDev.getPort() != Integer.parseInt(port.getText().toString()))) {
                ipMode = true;
                ipaddr = server.getText().toString() + ":" + port.getText().toString();
            }
        }

        String scip = "";

        // A field-entered address takes priority. A resolved domain is used only when the remark
        // changed, and only a host:port value switches to ip mode.
        if (ipaddr == null && remarkChange) {
            if (canWorkDomain != null) {
                if (canWorkDomain.contains(":")) {

                    ipMode = true;
                    ipaddr = canWorkDomain;
                    scip = canWorkDomain;

                } else {
                    ipaddr = canWorkDomain;
                }
            }
        }
        final boolean ipmode = ipMode;
        final String specialChangeIp = scip;

        String dipport = MyHttp.encryption(ipaddr);
        // The alarm setting is sent to the server as pushflag.
        pushflag = alarmOpen;
        int checkret = MyHttp.symbolsVerification(tDevName, new int[]{1, 20});

        if (checkret != 0) {
            String re = getResources().getString(R.string.input_err);
            re = re + getResources().getString(R.string.IDS_RecordName);
            if (checkret == -1)
                re = re + getResources().getString(R.string.char_err);
            else if (checkret == -2)
                re = re + getResources().getString(R.string.len_1_20);

            Message message = addDeviceHandel.obtainMessage(-1, re);
            addDeviceHandel.sendMessage(message);

            return false;
        }

        String tEu = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        // deviceId is the second field of the stored deviceInfo, filled in SetDefaultValue.
        String tDevId = MyHttp.encryption(deviceId);
        Log.i(TAG, "EditRecord " + tEu + " " + tDevId + " " + tDevName + " " + tUser + " " + tChannelNum);

        Log.i(TAG, "EditRecord2 " + pushflag + " " + wechatflag + " " + talkflag + " " + audioflag + " " + recordflag);

        final String fTDevName = MyHttp.encryption(tDevName);
        final String tUuser = MyHttp.encryption(tUser);
        final String fTPwd = MyHttp.encryption(tPwd);
        final String fTChannelNum = MyHttp.encryption(tChannelNum);
        remark = MyHttp.encryption(remark);
        String postinfo = String.format(
                "{\"ue\":\"%s\",\"did\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"pushflag\":\"%s\",\"shareflag\":\"%s\",\"talkflag\":\"%s\",\"voiceflag\":\"%s\",\"recflag\":\"%s\",\"remark\":\"%s\",\"dev\":\"%s\"}",
                tEu, tDevId, fTDevName, tUuser, fTPwd, fTChannelNum,

                     MyHttp.encryption(pushflag+""),
                     MyHttp.encryption(wechatflag+""),
                     MyHttp.encryption(talkflag+""),
                     MyHttp.encryption(audioflag+""),
                     MyHttp.encryption(recordflag+""),

                remark, dipport);

        addSucc = false;
        addResult = false;
        MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
            public void onGetHttpResult(String result) {
                String[] ret = MyHttp.parseJSONDecryption(result, new String[]{"re"});
                if (ret[0] != null && ret[0].equals("1")) {
                    // The stored info gains "|+<remark>+" when the remark is non-blank. For
                    // example, deviceId "57" and remark "cam" give "|57|||+cam+".
                    String deviceInfo = "|" + deviceId + "||";
                    EyeDeviceInfo eyeDev = mDeviceMgr.getDeviceInfo(recordName);
                    if (eyeDev == null)
                        eyeDev = mDeviceMgr.createDeviceInfo(recordName);

                    if (remarktemp != null && !remarktemp.trim().equals("")) {
                        deviceInfo = deviceInfo + "|+" + remarktemp + "+";
                    }

                    eyeDev.setUID(tUid);
                    if (tUid != null) {
                        tUid.trim().equals("");
                    }

                    eyeDev.setDeviceInfo(deviceInfo);
                    eyeDev.setUser(username.getText().toString());
                    eyeDev.setPassword(passworld.getText().toString());
                    // The local channel total uses selectCount as is, while the server was sent
                    // the value clamped to at least 0.
                    eyeDev.setChanTotal((byte) selectCount);

                    if (ipmode) {
                        eyeDev.setHost(server.getText().toString());
                        eyeDev.setPort(Integer.parseInt(port.getText().toString()));
                    }
                    if (ipmode && specialChangeIp.contains(":")) {
                        eyeDev.setHost(specialChangeIp.subSequence(0, specialChangeIp.indexOf(":")) + "");
                        eyeDev.setPort(Integer.parseInt(specialChangeIp.subSequence(specialChangeIp.indexOf(":") + 1, specialChangeIp.length()) + ""));
                        eyeDev.setUID("");
                    }
                    // saveStore and updataDeviceList persist and redraw the entry before message
                    // 22 closes the dialog.
                    mDeviceMgr.saveStore(recordName);

                    mDeviceMgr.updataDeviceList();

                    addDeviceHandel.sendEmptyMessage(22);

                    addSucc = true;
                    // The listener is called inside the callback, before addResult is set. The
                    // editRecord call has therefore not yet returned when it runs.
                    if (listener != null) {
                        listener.onEditRecorded(addSucc);
                    }

                } else {
                    String re = getResources().getString(R.string.edit_dev_fail);
                    if (ret[0] != null) {
                        if (ret[0].equals("-1")) {
                            re = getResources().getString(R.string.com_err);
                        } else if (ret[0].equals("2")) {
                            re = getResources().getString(R.string.edit_dev_fail);
                        } else if (ret[0].equals("3")) {
                            re = getResources().getString(R.string.par_err);
                        } else if (ret[0].equals("4")) {
                            re = getResources().getString(R.string.dev_not_exist);
                        }
                    }

                    Message message = addDeviceHandel.obtainMessage(21, re);
                    addDeviceHandel.sendMessage(message);

                    addSucc = false;
                    if (listener != null) {
                        listener.onEditRecorded(addSucc);
                    }
                }
                addResult = true;
            }
        };
        MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devedit.php", postinfo);
        // Message 20 is sent before the post. The result is 22 on success, or 21 carrying the
        // error text.
        addDeviceHandel.sendEmptyMessage(20);

        myHttp.startPost();

        while (!addResult) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A failed edit sends 521 and removes the local record named recordName only if this call
        // created it.
        if (!addSucc) {
            addDeviceHandel.sendEmptyMessage(521);
            if (createdHere)
                mDeviceMgr.removeDeviceInfo(recordName);
        }
        return addSucc;
    }


	/**
	 * Stores n and ticks one box: the one whose count equals n, or the auto box at index 0 when
	 * none matches. For n 8 the search stops at k 3; for n 2 it runs to 6, so index 0 is ticked
	 * while selectCount stays 2. All six channelCounts slots must be set first.
	 */
	private void selectChannel(int n)
	{
		selectCount = n;
		int k = 0;
		for (k = 0; k < selectCounts.length; ++k) {
			if (selectCounts[k] == n)
				break;
		}
		if (k < selectCounts.length) {
			for (int i = 0; i < channelCounts.length; ++i) {
				channelCounts[i].setChecked(i == k);
			}
		} else {
			for (int i = 0; i < channelCounts.length; ++i) {
				channelCounts[i].setChecked(i == 0);
			}
		}
	}

	/**
	 * Order matters: settings is opened before InitViews, which fills the form and sets isAdding,
	 * DEVICEMODE, nowAction and remarkDomain; the steps after it only adjust which rows and
	 * buttons show, and later steps override earlier ones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, as Android rejects it once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setTheme(android.R.style.Theme_Black_NoTitleBar);
		
		setContentView(R.layout.goolinkadd);
		
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		
		
		settings = this.getSharedPreferences(SydeFenAdd.shareFile, Context.MODE_APPEND);	
		Intent intent = getIntent();
	    comefrom = intent.getIntExtra("comefrom", 0); 

	    InitViews();

		String	wifibackid,bysearchLAN;
		String  UID = intent.getStringExtra("uid");
		
	
		// Without P2P support only the UID row stays; the next two lines still hide the port row
		// and show the type selector.
		if(!GlobalUtil.NEEDP2P){
			addtypeRg.setVisibility(View.GONE);
			DEVICEMODE = 1;
			((LinearLayout) findViewById(R.id.ip_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.port_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.uid_layout)).setVisibility(View.VISIBLE);
		}
		
		this.findViewById(R.id.port_layout).setVisibility(View.GONE);			 
		this.findViewById(R.id.addtype_rg).setVisibility(View.VISIBLE);			 

		if(DEVICEMODE ==	3){
			this.findViewById(R.id.port_layout).setVisibility(View.GONE);
		}


// A uid extra wins; otherwise a UID already loaded by InitViews selects UID mode; with neither the
// server row is shown.
if(UID !=	null&&UID.length()>0)
{
	this.findViewById(R.id.uid_layout).setVisibility(View.VISIBLE);
	this.findViewById(R.id.ip_layout).setVisibility(View.GONE);
	uid.setText(UID);
	server.setText("");
	DEVICEMODE = 1;
	uidgr.setChecked(true);
}else if(uid !=null&&uid.getText()!=null&&!uid.getText().toString().trim().equals("")){
	server.setText("");
	DEVICEMODE = 1;
	this.findViewById(R.id.uid_layout).setVisibility(View.VISIBLE);
	this.findViewById(R.id.ip_layout).setVisibility(View.GONE);
	uidgr.setChecked(true);
}
else{
	this.findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
	this.findViewById(R.id.uid_layout).setVisibility(View.GONE);
}

if(nowAction.equals("BY LAN")){
	this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
	this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
}

// An entry without a domain that SetDefaultValue marked 'BY IPPORT' shows server and port.
if (nowAction.equals("BY IPPORT")&&remarkDomain==null) {
	
DEVICEMODE = 2;
((LinearLayout)findViewById(R.id.uid_layout)).setVisibility(View.GONE);
	((LinearLayout)findViewById(R.id.ip_layout)).setVisibility(View.VISIBLE);
	((LinearLayout)findViewById(R.id.port_layout)).setVisibility(View.VISIBLE);
		((EditText)findViewById(R.id.set_server)).setHint(R.string.IDS_Server);
	}

	if (!isAdding) {
		
		this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
		this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
	} 
	mDeviceMgr = EyeDeviceManager.getInstance();
	// With no uid extra, the UID from the field is used to find the stored entry below.
	if(UID  ==	null&&uid !=null&&uid.getText()!=null&&!uid.getText().toString().trim().equals("")){			
		UID = uid.getText().toString().trim();
	
	}
	EyeDeviceInfo info = mDeviceMgr.findDeviceByUID(UID);
	// An entry whose deviceInfo holds a |+...+ part is shown as a domain entry. The lazy match
	// stops at the first '+', so '||||+cam1.dom+Tutk+' puts 'cam1.dom' into the server field.
	if(info!=null&&info.getDeviceInfo().contains("+")){
		String infoText = NetUtils.matchRegular(info.getDeviceInfo(), "\\|\\+(.*?)\\+");
		if(infoText !=null){
			server.setText(infoText);
			DEVICEMODE = 3;
			this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
			this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.uid_layout).setVisibility(View.GONE);
		}
	}
	// Every branch here hides the time-sync button, including for edits where synTimeButton showed
	// it during InitViews.
	if(findViewById(R.id.uid_layout).getVisibility()==View.VISIBLE){
	if (isAdding) {
		findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
	} else {
	
		findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
}
	}else{ 
		findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);	
	}
// The 'unknowntype' marker that addByUnknowType appends is removed before the domain is shown.
if(remarkDomain!=null&&remarkDomain.trim().length()>0){


	remarkDomain=remarkDomain.replace("unknowntype", "");
	server.setText(remarkDomain);
	DEVICEMODE = 3;
	this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
	this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
	findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
	findViewById(R.id.uid_layout).setVisibility(View.GONE);
	
	if(isTutkInit==false&&false==nowAction.equals("BY IPPORT")){
		if(isAdding){
			findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
		}else{
			findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
		}
	}
}
	 
	
	 wifibackid = intent.getStringExtra("wifibackid");
	// A wifibackid extra fills the record name and retitles the header 'ID'.
	if(wifibackid!=null){
		this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
		this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		((TextView)this.findViewById(R.id.textView1)).setText("ID");
		((EditText)this.findViewById(R.id.record_name)).setText(wifibackid);
	}
	
	 bysearchLAN = intent.getStringExtra("bysearchLAN");
	if(bysearchLAN!=null){
		((EditText)this.findViewById(R.id.record_name)).setText(bysearchLAN);
	}

	
	// The alarm row shows for edits of a non-Tutk entry with a UID; the next check hides it again
	// while logged out.
	if(isTutkInit==false&&UID!=null&&UID.length()>0&&!isAdding){//非tutk登录的时候
		this.findViewById(R.id.Warning_lin).setVisibility(View.VISIBLE);
			
	}
	if(GlobalUtil.hasLogin==false){
		this.findViewById(R.id.Warning_lin).setVisibility(View.GONE);
	}
	
		// The isselector extra sets the switch position, replacing what SetDefaultValue drew from
		// the stored alarm state; alarmOpen itself is left as loaded.
		boolean isselector=getIntent().getBooleanExtra("isselector", false);

		if (isselector) {
			Warning_on.setVisibility(View.VISIBLE);
			Warning_off.setVisibility(View.GONE);
		} else {

			Warning_off.setVisibility(View.VISIBLE);
			Warning_on.setVisibility(View.GONE);
		}

		boolean check = getIntent().getBooleanExtra("boo", false);
		// The boo extra shows the delete button and the alarm row and hides the edit row.
		if(check)		
		{
			findViewById(R.id.edite_dele).setVisibility(View.GONE);
			this.findViewById(R.id.Warning_switch).setVisibility(View.GONE);
			findViewById(R.id.settings_dele_btn).setVisibility(View.VISIBLE);			
			this.findViewById(R.id.Warning_lin).setVisibility(View.VISIBLE);
			this.findViewById(R.id.Warning_switch).setVisibility(View.VISIBLE);//报警开关
			findViewById(R.id.settings_dele_btn).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					DelectDialog(SydeFenAdd.this).show();
				}			
			});
			}

		
		// The channel count is reloaded from a per-device preferences file named after the device
		// plus '0', key ChanTotal, 0 when absent; it applies to entries with a UID or a host.
		if (info != null) {
			SharedPreferences sp=SydeFenAdd.this.getSharedPreferences(info.getDeviceName()+"0", Activity.MODE_PRIVATE);
			if (info.getUID() != null && !"".equals(info.getUID())) {
			selectChannel(sp.getInt("ChanTotal", 0)	);
			} else if (info.getHost() != null && !"".equals(info.getHost())) {
				selectChannel(sp.getInt("ChanTotal", 0)	);
			}
		}
	
	
	}

		/**
		 * Writes alarmOpen into the named entry, saves and redraws the list; an unknown name
		 * changes nothing.
		 */
		private void updateDeviceAlarm(String deviceName)
		{
			EyeDeviceManager mgr = EyeDeviceManager.getInstance();
			assert mgr.isLoaded();
			
			EyeDeviceInfo device = mgr.getDeviceInfo(deviceName);
			if (device != null) {
				device.setAlarmOpen(alarmOpen);
				mgr.saveStore(deviceName);
				mgr.updataDeviceList();
			}
		}
	
	/**
	 * Blocking, so it is called off the main thread. Mode 2 opens and mode 1 closes the alarm: it
	 * builds a pipe-separated text, encrypts it with RC4 and rc4Key, Base64-encodes it into the c
	 * parameter of pd.php on the push server and posts. The decrypted reply sets mResult, and true
	 * comes back only for codes 2 and 4. Returns false straight away while the activity is
	 * finishing.
	 */
	private boolean alarmSetting(final int q_alarmOpen)
	{
		if (isFinishing())
			return false;
		
		languageType = SoftInfo.getLanguageType(this);
		
		String nowDeviceId = null;
		// Only UID mode takes the UID field; other modes resolve the server text through
		// checkDdnsgr and strip a trailing 'bytutk'. nowDeviceId stays null when that lookup
		// fails.
		if(DEVICEMODE == 1){
			nowDeviceId = uid.getText().toString();	
		}		
			if (nowDeviceId == null) {
				String remarktemp = server.getText().toString();
				String infoText = checkDdnsgr(remarktemp);
				if (infoText != null) {
					nowDeviceId = infoText;
					if (nowDeviceId != null && nowDeviceId.endsWith("bytutk")) {
						nowDeviceId = nowDeviceId.replace("bytutk", "");
					}
				}
			}

		if (eyedevice != null && eyedevice.getCompanyID() != null) {
			String nowDeviceCompanyId = eyedevice.getCompanyID();
			if (nowDeviceCompanyId.trim().equals("")) {
				companyId = GlobalUtil.companyId;
			} else {
				companyId = nowDeviceCompanyId;
			}
		} else {
			companyId = GlobalUtil.companyId;
		}


		// The phone id is kept in settings; when none is stored the current time in milliseconds
		// is saved, so later requests reuse the same id.
		phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, null);
		if (phoneId == null || phoneId.trim().equals("")) {
			long timeStamp = System.currentTimeMillis();//本地时间 
			phoneId = timeStamp + "";
			settings.edit().putString(EditorKey.PREF_DEVICE_ID, phoneId).commit();
		}


		deviceName = record.getText().toString();

		String url = "";
		
		if (q_alarmOpen == 2) {
		
			// Opening sends seven fields: company, device id, name, prefix/phoneId, pushType,
			// languageType and 1; closing sends four: company, device id, prefix/phoneId and 0.
			String strDeviceInfo = String.format("%s|%s|%s|%s|%s|%s|%s", companyId, nowDeviceId, deviceName, 
					GlobalUtil.push_IDPrefix+"/"+phoneId,pushType,languageType,1);
			Log.e("string=============", strDeviceInfo);
			
			byte[] encResult = RC4Test.RC4(strDeviceInfo.getBytes(), rc4Key);
			String tmp = new String(Base64.encode(encResult));
			url = String.format("http://" + GlobalUtil.pushURL + "/pd.php?c=%s", tmp);  
			Log.e("InfoActivity", "open alarm url"  + url);
			
		}else if (q_alarmOpen == 1) {


			String strDeviceInfo = String.format("%s|%s|%s|%s", companyId, nowDeviceId,
					GlobalUtil.push_IDPrefix+"/"+phoneId, 0);
			byte[] encResult = RC4Test.RC4(strDeviceInfo.getBytes(), rc4Key);
			String tmp = new String(Base64.encode(encResult));
			url = String.format("http://" + GlobalUtil.pushURL + "/pd.php?c=%s", tmp);  
			Log.e("InfoActivity", "close alarm url"  + url);
		}  
		
		// A new client per call; finally shuts its connection manager down whichever way the
		// request ends.
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		try {
			mPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = "";
				if (entity != null) {
					result=EntityUtils.toString(entity);
					byte[] dat = result.getBytes();
					byte[] dat2 = new String(dat).getBytes();

					byte[] dat3 = RC4Test.RC4(Base64.decode(dat2), rc4Key);
					String dat4 = new String(dat3);
					
					// Codes are found by substring in this order, so '-1' wins over '1', and a
					// reply containing '1' anywhere, such as '12', sets mResult 1 before '2' is
					// tested.
					if (dat4.indexOf("-1") != -1) {
						mResult = -1; 
					} else if (dat4.indexOf("1") != -1) {
						mResult = 1; 
					} else if (dat4.indexOf("2") != -1) {
						mResult = 2;
						return true;
					} else if (dat4.indexOf("3") != -1) {
						mResult = 3; 
					} else if (dat4.indexOf("4") != -1) {
						mResult = 4;
						return true;
					} else if (dat4.indexOf("5") != -1) {
						mResult = 5; 
					}else{
						mResult = -1;
					}
					
					return false;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired MobclickAgent calls on resume and pause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	final void Back() {
		if(comefrom == GlobalUtil.fromInfo)
		{
			finish();
		}else {
			finish();
		}
	}

	/**
	 * Stores the form in settings through RestoreValue, then returns result code 2 with the record
	 * name as the current extra.
	 */
	private void Saveing() {
		
		RestoreValue();
		String RecordName = record.getText().toString();
		Intent intent = new Intent(this, ListActivity.class);
		intent.putExtra("current", RecordName);
		setResult(2, intent);
		finish();
	}
	/**
	 * When comefrom equals GlobalUtil.fromInfo it just finishes; otherwise it returns result 1
	 * with autoRecord as the current extra.
	 */
	private void Saveingauto() {
		if(comefrom == GlobalUtil.fromInfo)
		{
			finish();
		}else {
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtra("current", autoRecord);
			setResult(1, intent);
			finish();
		}
	}


	/**
	 * Takes the entry through createDeviceInfo(current1) into eyedevice and, when the gengxin
	 * extra is true, copies its user, password, host or server name, port, UID, channel total and
	 * alarm state into the form, splits deviceInfo and sets DEVICEMODE.
	 */
	private void SetDefaultValue(int m_iCurChannelIndex) {
		record.setText(current1);

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();

		eyedevice = deviceMgr.createDeviceInfo(current1);
		gengxin = this.getIntent().getBooleanExtra("gengxin", true);
		if (gengxin) {
			username.setText(eyedevice.getUser());
			passworld.setText(eyedevice.getPassword());
			// The host goes in first and is replaced by the server name when the entry has one.
			server.setText(eyedevice.getHost());
			if (eyedevice.getServer() != null) {
				server.setText(eyedevice.getServer());
			}
			int myport = eyedevice.getPort();
			port.setText(Integer.toString(myport));
			uid.setText(eyedevice.getUID());
			GID = eyedevice.getUID();
			
			selectChannel(eyedevice.getChanTotal());
			
			alarmOpen = eyedevice.getAlarmOpen();
			if (alarmOpen == 0) {
				Warning_off.setVisibility(View.VISIBLE);
				Warning_on.setVisibility(View.GONE);
			} else {
				Warning_off.setVisibility(View.GONE);
				Warning_on.setVisibility(View.VISIBLE);
			}
			
			
			deviceInfo = eyedevice.getDeviceInfo();
			if (deviceInfo != null && !deviceInfo.equals("")) {
				// deviceInfo must contain at least one '|' for Info[1] to exist. '|57||' splits
				// into '', '57', '', '', giving companyId '' and deviceId '57'.
				String Info[] = this.split(deviceInfo, "|");
				if (Info[0] != null) {
					companyId = Info[0];					
				} 
				if (Info[1] != null) {
					deviceId = Info[1];
				}
				String infoText = NetUtils.matchRegular(deviceInfo, "\\|\\+(.*?)\\+");//匹配有无域名
				remarkDomain = infoText;
				// Any 'tutk' in deviceInfo, in any case, such as the '+Tutk' remark suffix, marks
				// the entry as Tutk.
				if(deviceInfo.toLowerCase().contains("tutk")){
					isTutkInit = true;
				}
			}
			
			// An entry with a UID is UID mode; otherwise it is address mode, and 'BY IPPORT' when
			// it has a host and nonzero port but no server name.
			if(eyedevice.getUID()!=null&&!eyedevice.getUID().equals("")){
				DEVICEMODE = 1;
			}else{
				DEVICEMODE = 2;
				if((eyedevice.getServer()==null||eyedevice.getServer().trim().equals(""))
						&&(eyedevice.getHost() != null &&!eyedevice.getHost().trim().equals("")&&eyedevice.getPort()!=0)){
					nowAction = "BY IPPORT";
				}
			}
		}
		
	}

	/**
	 * Keeping the name of the record being edited is not a duplicate; otherwise any stored entry
	 * with this name is.
	 */
	private boolean isContainDeviceName() {
		if(record.getText().toString().equals(current1)){
			return false;
		}
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		EyeDeviceInfo eyedevice = deviceMgr.getDeviceInfo(record.getText().toString());
		if (eyedevice != null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Compares the UID field with every entry except the one named current; each stored entry must
	 * have a non-null UID, since getUID() is dereferenced.
	 */
	private boolean isContainDeviceUID(String current) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		Object [] devicelist = deviceMgr.findAllAtList().toArray();
		EyeDeviceInfo onedevice =null;
		String newUID = uid.getText().toString();
		for(int i=0;i<devicelist.length;i++){
			onedevice = (EyeDeviceInfo)devicelist[i];
			if(onedevice.getUID().equals(newUID)&&!onedevice.getDeviceName().equals(current)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Same search as above, for a UID given by the caller rather than read from the field.
	 */
	private boolean isContainDeviceUID(String current, String gid) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		Object [] devicelist = deviceMgr.findAllAtList().toArray();
		EyeDeviceInfo onedevice =null;
		for(int i=0;i<devicelist.length;i++){
			onedevice = (EyeDeviceInfo)devicelist[i];
			if(onedevice.getUID().equals(gid)&&!onedevice.getDeviceName().equals(current)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Compares the form's name, server and port against stored devices for current1; an empty or
	 * non-numeric port is compared as 0.
	 */
	private boolean isDeviceContain() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		int mport = 0;
		try {
			mport = Integer.parseInt(port.getText().toString());
		}
		catch (Exception e) {
		}
		return deviceMgr.isSameDevice(current1, record.getText().toString(),
			server.getText().toString(), mport);
	}


	/**
	 * Enables or locks the six text fields and the six channel boxes together, then switches
	 * between the save row and the edit row.
	 */
	private void setEditable(boolean editable) {


		((EditText) findViewById(R.id.record_name)).setEnabled(editable);
		((EditText) findViewById(R.id.record_name)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_username)).setEnabled(editable);
		((EditText) findViewById(R.id.set_username)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_passworld)).setEnabled(editable);
		((EditText) findViewById(R.id.set_passworld)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_server)).setEnabled(editable);
		((EditText) findViewById(R.id.set_server)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_port)).setEnabled(editable);
		((EditText) findViewById(R.id.set_port)).setFocusableInTouchMode(editable);

		((EditText) findViewById(R.id.set_uid)).setEnabled(editable);
		((EditText) findViewById(R.id.set_uid)).setFocusableInTouchMode(editable);
		if(editable){
		  ((EditText)findViewById(R.id.record_name)).requestFocus();
		}
		// set_chanCountIDs must be assigned before the first call, or this loop throws.
		for(int i = 0;i<set_chanCountIDs.length;i++){
			((View)findViewById(set_chanCountIDs[i])).setEnabled(editable);

		}


		// Edit mode shows the save row and hides the edit row and warning; view mode re-registers
		// the edit click listener on every call.
		if(editable){
			findViewById(R.id.edite_dele).setVisibility(View.GONE);
			findViewById(R.id.save_dele).setVisibility(View.VISIBLE);
			findViewById(R.id.Warning_lin).setVisibility(View.GONE);

		}else{
			findViewById(R.id.edite_dele).setVisibility(View.VISIBLE);
			findViewById(R.id.save_dele).setVisibility(View.GONE);
			findViewById(R.id.edite_dele).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					// Editing is refused only when alarmOpen is 1, the global alarm flag is on and
					// DEVICEMODE is 1; any other combination falls through to the running check.
					if(alarmOpen==1&&GlobalUtil.OVSIAlarmConfig)
					{
						if(DEVICEMODE ==1){
					Toast.makeText(SydeFenAdd.this, R.string.alarm_modiffail,
								                Toast.LENGTH_SHORT).show();
						return;//报警状态下不能编辑 
						}
					}

					System.out.println("**runsDeviceName**"+runsDeviceName);

					boolean isRunning = false;
					// A null list means no device is running; null entries are skipped, and a name
					// equal to current1 blocks editing.
					if (runsDeviceName != null) {

						for (int i = 0; i < runsDeviceName.length; i++) {
							System.out.println("**runsDeviceName**"+runsDeviceName[i]);
							System.out.println("**current1**"+current1);
							if (runsDeviceName[i] != null
									&& runsDeviceName[i].equals(current1)) {
								isRunning = true;
								break;
							}
						}

					}

					if (isRunning) {
						Toast.makeText(SydeFenAdd.this,
								SydeFenAdd.this.getResources()
										.getText(R.string.deviceplaying),
								Toast.LENGTH_SHORT).show();
					} else {
						// setEditable(true) unlocks every field, so the UID is locked again right
						// after it.
						setEditable(true);
						((EditText) findViewById(R.id.set_uid)).setEnabled(false);
						((EditText) findViewById(R.id.set_uid)).setFocusableInTouchMode(false);
						// The server stays locked unless nowAction is "BY IPPORT" and remarkDomain
						// is null; nowAction must be non-null here.
						if(!nowAction.equals("BY IPPORT")||remarkDomain!=null){
							((EditText) findViewById(R.id.set_server)).setEnabled(false);
							((EditText) findViewById(R.id.set_server)).setFocusableInTouchMode(false);
							  }

						addDelectButton();
					}
				}
			});

		}


	}


/**
 * Shows the time-sync button and opens the confirmation from synTimeDialog on click.
 */
private void synTimeButton(){
	Button delectButton = (Button) findViewById(R.id.settings_syntime_btn);
	delectButton.setVisibility(View.VISIBLE);
	delectButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			synTimeDialog(SydeFenAdd.this).show();
		};

	});

}


/**
 * Builds the time-sync confirmation. Confirming starts a thread that reads the phone's clock
 * format, zone offset and time and calls configTimeSync on the entry named current1; progress and
 * result come back through addDeviceHandel 23, 521, 123 and 124. Cancel does nothing.
 */
public AlertDialog.Builder synTimeDialog(final Context context) {
	String title = getResources().getText(R.string.timesetting)
			.toString();
	String msg = getResources().getText(R.string.sure_syn_devicetime)
			.toString();

	AlertDialog.Builder d = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(R.string.sure,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					Thread deleteThread = new Thread("Delete Dev "+ current1){
						@Override
						public void run() {
					
							
							boolean χ24 = DateFormat.is24HourFormat(context);
							TimeZone tz = TimeZone.getDefault();  
							String now = tz.getDisplayName(false, TimeZone.SHORT);  
							String name = "TimeZone   " + now + " Timezon id :: " + tz.getID();  
							long systime = System.currentTimeMillis();
							long t1 = systime / 1000;
							long t2 = systime % 1000;
							
							Calendar cal = Calendar.getInstance(Locale.getDefault());
							// Whole hours from ZONE_OFFSET only, with no daylight saving; UTC+5:30
							// gives 5. Used only in the log line below.
							int zone = cal.get(Calendar.ZONE_OFFSET)/60/60/1000;
							System.out.println(zone);
							
							// Every callback cancels pending message 24 and sends 521 first, so
							// that follow-up runs even on error or an unknown TLV.
							DeviceConfig.DeviceConfigCallBack callBack = new DeviceConfig.DeviceConfigCallBack() {
								public void onErrorBack(int i) {
									System.out.println(i);
									addDeviceHandel.removeMessages(24);
									addDeviceHandel.sendEmptyMessage(521);  
								}
								public void onNoRecognize(final short tlvType) {
									addDeviceHandel.removeMessages(24);
									addDeviceHandel.sendEmptyMessage(521);  
									
									((Activity)mContext).runOnUiThread(new Runnable() {
										
										public void run() {
											Toast.makeText(mContext, "Unknown tlv "+tlvType, Toast.LENGTH_LONG).show();
										}
									});
								}
								
								@Override
								public void onTimeSync(short returnvalue) {
									addDeviceHandel.removeMessages(24);
									addDeviceHandel.sendEmptyMessage(521);  
									Log.i(TAG, "onTimeSync "+returnvalue);
									if(returnvalue == 1){
										// Only a return value of exactly 1 sends 123; any other
										// value sends 124.
										addDeviceHandel.sendEmptyMessage(123);//成功
									}else{
										addDeviceHandel.sendEmptyMessage(124);//失败
									}
								}
								
							};
							
							// DeviceConfig is given the stored entry for current1, so the time
							// sync targets the saved device rather than the form values.
							EyeDeviceInfo mDevice  =mDeviceMgr.getDeviceInfo(current1);
							DeviceConfig deviceConfig = new DeviceConfig(callBack,mDevice);
							
							Calendar nowCal =Calendar.getInstance(Locale.getDefault()) ;
							int zoneOffset = nowCal.get(Calendar.ZONE_OFFSET);
							int zoneSecs = zoneOffset/1000;
							int secs = (int) t1;
							int usecs = (int) t2;
							// Message 23 is sent before configTimeSync, so it always comes before
							// any callback's 521.
							addDeviceHandel.sendEmptyMessage(23);

							byte mIsTwelve =0;
							// 1 means the phone uses a 12-hour clock, 0 a 24-hour clock.
							mIsTwelve =(byte) (DateFormat.is24HourFormat(getApplicationContext()) ? 0 :1);
							
							TimeZone tzone = TimeZone.getDefault();  
							// Unlike zone above, this is in seconds and includes daylight saving;
							// UTC+5:30 gives 19800.
							int mZone = tzone.getOffset(System.currentTimeMillis())/1000;
						    // Integer.parseInt throws once the seconds exceed Integer.MAX_VALUE.
						    // For 1700000000123 ms, mSec is 1700000000 and mUSec is 123, a
						    // millisecond remainder from 0 to 999.
						    int mSec = Integer.parseInt(""+System.currentTimeMillis()/1000);
						    int mUSec = Integer.parseInt(""+System.currentTimeMillis()%1000);
							Log.e("systime", zone+"  "+"mZone"+mZone+"\t mSec"+mSec+"\t "+"mU "+mUSec);
							deviceConfig.configTimeSync(mIsTwelve,
									mZone, mSec, mUSec);
							
						}
					};
					deleteThread.start();

				}
			}).setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
		
	return d;
	
}


	/**
	 * Shows the delete button; a click opens the confirmation from DelectDialog.
	 */
	private void addDelectButton() {

		Button delectButton = (Button) findViewById(R.id.settings_dele_btn);
		delectButton.setVisibility(View.VISIBLE);
		delectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DelectDialog(SydeFenAdd.this).show();
			};

		});
	}
	/**
	 * Asks to confirm deleting current1; the positive button is handled by
	 * DeleteDeviceClickListener given this activity, and cancel only closes the dialog.
	 */
	public AlertDialog.Builder DelectDialog(final Context context) {
		String msg = getResources().getText(R.string.sure_delete_device)
		+  current1 +"?";


		AlertDialog.Builder d = new AlertDialog.Builder(context)

				.setTitle(msg)
				.setPositiveButton(R.string.sure, new DeleteDeviceClickListener(this));
				d.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		return d;
	}


	/**
	 * Common end of successful adds and edits: it opens AcMain rather than returning a result to
	 * the caller.
	 */
	private void finactivity(){

		// commit() writes count0 = 3 synchronously, before AcMain is started.
		SharedPreferences mySharedPreferences=getSharedPreferences("void", 
				Activity.MODE_PRIVATE); 

			//实例化SharedPreferences.Editor对象 
			SharedPreferences.Editor editor = mySharedPreferences.edit(); 
			//用putInt的方法保存数据 
			editor.putInt("count0", 3); 
			//提交当前数据 
			editor.commit(); 

			Intent intent= new Intent(SydeFenAdd.this,AcMain.class);
			startActivity(intent);
			SydeFenAdd.this.finish();
		
	}


	/**
	 * Binds views and listeners, decides add or edit from the current extra, loads the stored
	 * record through UpdateRecord and, last, picks DEVICEMODE from the addMode, gengxin and
	 * wifibackid extras. It runs before onCreate caches mDeviceMgr, so code it reaches at once
	 * uses EyeDeviceManager.getInstance().
	 */
	private void InitViews() {
		public_lin = (LinearLayout) findViewById(R.id.public_lin);
		public_lin.setBackgroundColor(Color.parseColor("#32373D"));
		Warning_off = (FrameLayout) findViewById(R.id.Warning_off);
		Warning_on = (FrameLayout) findViewById(R.id.Warning_on);
		Warning_switch = (LinearLayout) findViewById(R.id.Warning_switch);
		Warning_lin = (LinearLayout) findViewById(R.id.Warning_lin);
		username = (EditText) findViewById(R.id.set_username);
		passworld = (EditText) findViewById(R.id.set_passworld);
		server = (EditText) findViewById(R.id.set_server);
		port = (EditText) findViewById(R.id.set_port);
		uid = (EditText) findViewById(R.id.set_uid);
		record = (EditText) findViewById(R.id.record_name);
		gid_img = (ImageView) findViewById(R.id.gid_img);
		gid_num_img = (ImageView) findViewById(R.id.gid_num_img);
		gid_name_img0 = (ImageView) findViewById(R.id.gid_name_img0);
		gid_pass_img = (ImageView) findViewById(R.id.gid_pass_img);
		gid_pass_img0 = (ImageView) findViewById(R.id.gid_pass_img0);
		gid_name_img = (ImageView) findViewById(R.id.gid_name_img);

		username.setOnFocusChangeListener(change);
		passworld.setOnFocusChangeListener(change);
		server.setOnFocusChangeListener(change);
		port.setOnFocusChangeListener(change);
		uid.setOnFocusChangeListener(change);
		record.setOnFocusChangeListener(change);
		gid_img.setOnClickListener(clickListener);
		gid_num_img.setOnClickListener(clickListener);
		gid_name_img0.setOnClickListener(clickListener);
		gid_pass_img.setOnClickListener(clickListener);
		gid_pass_img0.setOnClickListener(clickListener);
		gid_name_img.setOnClickListener(clickListener);
		Warning_switch.setOnClickListener(clickListener);
		lafter_img = (ImageView) findViewById(R.id.lafter_img);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lafter_img
				.getLayoutParams();
		float scale = getResources().getDisplayMetrics().density;

		// Converts 30dp to pixels, rounding to the nearest pixel: density 0.75 gives 22.5 + 0.5 =
		// 23, and density 2.0 gives 60.
		linearParams.height = (int) (30 * scale + 0.5f);
		linearParams.width = (int) (30 * scale + 0.5f);

		lafter_img.setLayoutParams(linearParams);
		lafter_img.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.set_icon_fanhui_selected));
		lafter_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		middle_text = (TextView) findViewById(R.id.middle_text);
		middle_text.setText(R.string.add);
		middle_text.setTextSize(15.0f);
		middle_text.setTextColor(getResources().getColor(R.color.white));
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setVisibility(View.GONE);

		current1 = getIntent().getStringExtra("current");
		// according to pass current to judge this action is modify or add.
		isAdding = (null == current1);
		if (!isAdding) {
			// Only read when editing, so runsDeviceName stays null when adding.
			runsDeviceName = getIntent().getStringArrayExtra("isRuns");
		}
		if (isAdding) {
			// set title to add
			((TextView) findViewById(R.id.textView1)).setText(R.string.add);
		} else {
			// set title to the current record name
			TextView xx = (TextView) findViewById(R.id.textView1);
			xx.setText(current1);
			synTimeButton();
		}

		String isEdit = getIntent().getStringExtra("isEdit");
		// isEdit "1" forces the fields editable. Otherwise they are editable only when adding.
		if (isEdit != null && isEdit.equals("1")) {
			// editable
			setEditable(true);
			// A logged-in user cannot change the UID of a record being edited.
			if (GlobalUtil.hasLogin) {
				EditText view = (EditText) findViewById(R.id.set_uid);
				view.setEnabled(false);
				view.setFocusableInTouchMode(false);
			}
			addDelectButton();
		} else {
			// Without isEdit, the fields are editable only when adding; an edit starts read-only
			// with the edit row.
			setEditable(null == current1);
		}

		// Swallowing every key and using TYPE_NULL keeps the UID field from taking input while
		// editing logged in.
		if (GlobalUtil.hasLogin && !isAdding) {
			uid.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}
			});
			uid.setInputType(InputType.TYPE_NULL);
		}

		// rg refers to the same alarm row as Warning_lin.
		rg = (LinearLayout) findViewById(R.id.Warning_lin);

		// set_chanCountIDs must hold at least channelCounts.length ids, each resolving to a
		// CheckBox in this layout.
		for (int i = 0; i < channelCounts.length; i++) {
			channelCounts[i] = (CheckBox) this.findViewById(set_chanCountIDs[i]);
			channelCounts[i].setOnClickListener(channelOnclickListener);
		}

		// Labels are auto, '1', then powers of two from Math.pow, which format as doubles: index 3
		// gives '8.0'.
		String[] channelList = new String[6];
		for (int i = 0; i < channelList.length; i++) {
			if (i == 0)
				channelList[i] = getResources().getText(
						R.string.zidong).toString();
			else if (i == 1)
				channelList[i] = "1";
			else
				channelList[i] = String.valueOf(Math.pow(2.0, i));
		}
		// select channel count
		selectChannel(0);

		server.addTextChangedListener(watcherAddress);
		port.addTextChangedListener(watcherPort);
		record.addTextChangedListener(watcherName);
		uid.addTextChangedListener(watcherUID);
		username.setSingleLine();
		passworld.setSingleLine();
		server.setSingleLine();
		port.setSingleLine();
		record.setSingleLine();
		uid.setSingleLine();
		// 0x81 is TYPE_CLASS_TEXT (0x01) | TYPE_TEXT_VARIATION_PASSWORD (0x80), which masks the
		// password.
		passworld.setInputType(0x81);
		// cancle choice
		cancle = (Button) findViewById(R.id.cancle_dele);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SydeFenAdd.this.Back();
			}
		});
		// save choice
		check = (TextView) findViewById(R.id.save_dele);
		check.setVisibility(View.VISIBLE);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed name is used for every check and save below, so leading and trailing
				// spaces are never stored.
				String record = SydeFenAdd.this.record.getText().toString()
						.trim();

				// Any character found in this string rejects the name. It includes the separating
				// spaces, so a name with an inner space is refused even after trim().
				String digits = "\" \\ / : * ? < > |\uff0c,@";
				// The server, port and UID checks below form one if/else chain: a mode-2 form with
				// a visible, valid port ends the chain at the range check, so the duplicate checks
				// in the last else branch run only when no earlier condition matched.
				String UID = SydeFenAdd.this.uid.getText().toString();
				//记录名称不能含有这些字符
				for (int i = 0; i < record.length(); i++) {
					// An empty name passes this loop unchanged and is caught by the length check
					// below.
					if (digits.indexOf(record.charAt(i)) >= 0) {
						SydeFenAdd.this.addDeviceHandel.sendMessage(SydeFenAdd.this.addDeviceHandel
								.obtainMessage(
										1,
										SydeFenAdd.this.getResources().getString(
												R.string.jiluerror)));
						return;
					}
				}
				if (record.length() == 0) {
					SydeFenAdd.this.addDeviceHandel.sendMessage(SydeFenAdd.this.addDeviceHandel
							.obtainMessage(
									1,
									SydeFenAdd.this.getResources().getString(
											R.string.IDS_Error_RecordNameNull)));
					return;
				}
				//server 是服务器地址
				if ((SydeFenAdd.this.server.getText().toString().length() == 0)
						&& SydeFenAdd.this.DEVICEMODE == 2) {
					Toast.makeText(SydeFenAdd.this, R.string.servernull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				//port是端口
				else if ((SydeFenAdd.this.findViewById(R.id.port_layout)
						.getVisibility() == View.VISIBLE)
						&& (SydeFenAdd.this.port.getText().toString().length() == 0)
						&& SydeFenAdd.this.DEVICEMODE == 2) {
					Toast.makeText(SydeFenAdd.this, R.string.portnull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				//端口范围检查
				else if ((SydeFenAdd.this.findViewById(R.id.port_layout)
						.getVisibility() == View.VISIBLE)
						&& (SydeFenAdd.this.port.getText().toString().length() > 0)
						&& SydeFenAdd.this.DEVICEMODE == 2) {
					try {
						if ((Integer.parseInt(SydeFenAdd.this.port.getText()
								.toString()) > 65535)
								|| (Integer.parseInt(SydeFenAdd.this.port
										.getText().toString()) <= 0)) {
							Toast.makeText(SydeFenAdd.this, R.string.portError,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SydeFenAdd.this, R.string.portError,
								Toast.LENGTH_SHORT).show();
						return;
					}
					//UID 为空
				} else if (((UID == null) || UID.length() <= 0)
						&& SydeFenAdd.this.DEVICEMODE == 1) {
					Toast.makeText(SydeFenAdd.this, R.string.uid_null,
							Toast.LENGTH_LONG).show();
					return;

				} else {
					//名称是否重复
					if (SydeFenAdd.this.isContainDeviceName()) {
						Toast.makeText(SydeFenAdd.this, R.string.jilucfu,
								Toast.LENGTH_SHORT).show();
						return;
					}
					//已经包含设备
					else if (SydeFenAdd.this.isDeviceContain()&& SydeFenAdd.this.DEVICEMODE == 2) {
						Toast.makeText(SydeFenAdd.this, R.string.jilucontain,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				//是添加状态
				if ((SydeFenAdd.this.isAdding)
						&& (SydeFenAdd.this.DEVICEMODE == 3)
						&& SydeFenAdd.this.ddnsgr.isChecked()) {
					// A domain add happens only for a new entry in mode 3 with the domain button
					// checked; it resolves the domain in the background and this handler returns
					// at once.
					System.out.println(" now add device by ddns");
					SydeFenAdd.this.ddnsgrAdd(record);
					return;
					//编辑状态
				} else if (!SydeFenAdd.this.isAdding) {
					//记录名称是否被修改
					if (!record.equals(SydeFenAdd.this.current1)) {
						//检查设备是否重复
						if (SydeFenAdd.this.isContainDeviceUID(SydeFenAdd.this.current1)&& (SydeFenAdd.this.DEVICEMODE == 1)) {
							Toast.makeText(SydeFenAdd.this,R.string.devicesame, Toast.LENGTH_SHORT).show();
							return;
						}
						// The new name must not belong to another record already.
						EyeDeviceManager dm = EyeDeviceManager.getInstance();
						// Checked only when assertions are enabled for this class.
						assert dm.isLoaded();
						EyeDeviceInfo di = dm.getDeviceInfo(record);
						if (di != null) {
							Toast.makeText(SydeFenAdd.this, R.string.jilucfu,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Offline rename order: drop the old entry, create one under the new name,
						// copy the form values in, then rename the device files, before the store
						// is saved.
						if (!GlobalUtil.hasLogin) {
							dm.removeDeviceInfo(SydeFenAdd.this.current1);
							di = dm.createDeviceInfo(record);
							setValuesToDeviceInfo(di);
							FileManager.changeDeviceFileName(
									SydeFenAdd.this.current1, record);
							// Port and UID rows both hidden means a DDNS entry. A changed domain
							// is handed to editDomainNoLogin, which returns before saveStore here.
							if ((SydeFenAdd.this.findViewById(
									R.id.port_layout).getVisibility() != View.VISIBLE)
									&& (SydeFenAdd.this.findViewById(
											R.id.uid_layout).getVisibility() != View.VISIBLE)) {
								String remarktemp = SydeFenAdd.this.server
										.getText().toString();
								boolean changeDomain = !remarktemp
										.equals(SydeFenAdd.this.remarkDomain);
								if (changeDomain) {
									SydeFenAdd.this.editDomainNoLogin(record);
									return;
								}
							}
							dm.saveStore(record);
							dm.updataDeviceList();
						}
					} else {
						// Same-name edit: the UID must not belong to any entry other than this
						// one.
						if (SydeFenAdd.this.isContainDeviceUID(record)&& (SydeFenAdd.this.DEVICEMODE == 1)) {
							Toast.makeText(SydeFenAdd.this,
									R.string.devicesame, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (!GlobalUtil.hasLogin) {
							SydeFenAdd.this.updateDeviceInfo(record);
							if ((SydeFenAdd.this.findViewById(
									R.id.port_layout).getVisibility() != View.VISIBLE)
									&& (SydeFenAdd.this.findViewById(
											R.id.uid_layout).getVisibility() != View.VISIBLE)) {
								String remarktemp = SydeFenAdd.this.server
										.getText().toString();
								boolean changeDomain = !remarktemp
										.equals(SydeFenAdd.this.remarkDomain);
								if (changeDomain) {
									SydeFenAdd.this.editDomainNoLogin(record);
									return;
								}
							}
						}
					}
					// Offline edits finish here: cached names are moved to the new name, prefs are
					// written, and AcMain is started.
					if (!GlobalUtil.hasLogin) {
						// Assumes GlobalUtil.recordName has at least 4 slots.
						for (int i = 0; i < 4; i++) {
							if ((GlobalUtil.recordName[i] != null)
									&& (GlobalUtil.recordName[i]
											.equals(SydeFenAdd.this.current1))) {
								GlobalUtil.recordName[i] = record;
							}
						}
						if (!record.equals(SydeFenAdd.this.current1)) {
							FileManager.changeDeviceFileName(
									SydeFenAdd.this.current1, record);
						}
						Toast.makeText(SydeFenAdd.this,
								R.string.IDS_SAVE_RECORD, Toast.LENGTH_SHORT)
								.show();
						SharedPreferences mySharedPreferences = SydeFenAdd.this
								.getSharedPreferences("void", 0);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						editor.putInt("count0", 3);
						// commit() writes synchronously, so the value is stored before AcMain
						// starts.
						editor.commit();
						Intent SydefenM = new Intent(SydeFenAdd.this,
								AcMain.class);
						startActivity(SydefenM);
						SydeFenAdd.this.finish();
						return;
					}

					// While logged in, editRecord runs on a worker thread. The list refresh and
					// finishing are posted with runOnUiThread because views may only be touched on
					// the main thread.
					Thread editThread = new Thread("Edit dev ...") {
						public void run() {
							if (SydeFenAdd.this.editRecord(record,
									SydeFenAdd.this.server.getText().toString(),
									null)) {
								for (int i = 0; i < 4; i++) {
									if ((GlobalUtil.recordName[i] != null)
											&& (GlobalUtil.recordName[i]
													.equals(SydeFenAdd.this.current1))) {
										GlobalUtil.recordName[i] = record;
									}
								}
								if (!record.equals(SydeFenAdd.this.current1)) {
									FileManager.changeDeviceFileName(
											SydeFenAdd.this.current1, record);
								}
								if (record.equals(SydeFenAdd.this.current1)) {
									SydeFenAdd.this.mDeviceMgr.getDeviceInfo(record);
								} else {
									SydeFenAdd.this.mDeviceMgr
											.removeDeviceInfo(SydeFenAdd.this.current1);
									SydeFenAdd.this.mDeviceMgr.createDeviceInfo(record);
								}
								SydeFenAdd.this.runOnUiThread(new Runnable() {
									public void run() {
										SydeFenAdd.this.mDeviceMgr.updataDeviceList();

										SydeFenAdd.this.finactivity();
									}
								});
							} else {
							// On failure, the entry under the new name is removed and the list
							// refreshed.
								if (!record.equals(SydeFenAdd.this.current1))
									SydeFenAdd.this.mDeviceMgr.removeDeviceInfo(record);
								SydeFenAdd.this.mDeviceMgr.updataDeviceList();
							}
						}
					};
					editThread.start();
					return;
				}
				else if ((SydeFenAdd.this.isContainDeviceUID(record))&& (SydeFenAdd.this.DEVICEMODE == 1)) {
					Toast.makeText(SydeFenAdd.this, R.string.devicesame,Toast.LENGTH_SHORT).show();
					return;
				}
				// A new UID-mode entry whose UID another entry holds stops at the check above;
				// every other new entry is added here.
				SydeFenAdd.this.add123(record);

			}

		});
		// Each type button sets DEVICEMODE and shows the rows that mode uses: 2 shows server and
		// port, 1 only the UID row, 3 the server row with the UID hint.
		this.addtypeRg = ((RadioGroup) findViewById(R.id.addtype_rg));
		this.nomergr = ((RadioButton) findViewById(R.id.norm_type));
		this.uidgr = ((RadioButton) findViewById(R.id.uid_type));
		this.ddnsgr = ((RadioButton) findViewById(R.id.ddns_type));
		//按 IP 和端口添加
		this.nomergr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SydeFenAdd.this.DEVICEMODE = 2;

				((LinearLayout) SydeFenAdd.this.findViewById(R.id.uid_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd.this.findViewById(R.id.ip_layout))
						.setVisibility(View.VISIBLE);
				((LinearLayout) SydeFenAdd.this.findViewById(R.id.port_layout))
						.setVisibility(View.VISIBLE);
				((EditText) SydeFenAdd.this.findViewById(R.id.set_server))
						.setHint(R.string.IDS_Server);

				SydeFenAdd.this.nomergr.setTextColor(SydeFenAdd.this
						.getResources().getColor(R.color.yellow));
				SydeFenAdd.this.ddnsgr.setTextColor(SydeFenAdd.this
						.getResources().getColor(R.color.black));
			}
		});
		//按 UID 添加
		this.uidgr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SydeFenAdd.this.DEVICEMODE = 1;

				((LinearLayout) SydeFenAdd.this.findViewById(R.id.ip_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd.this
						.findViewById(R.id.port_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd.this.findViewById(R.id.uid_layout))
						.setVisibility(View.VISIBLE);
				((EditText) SydeFenAdd.this.findViewById(R.id.set_uid))
						.setHint(R.string.uid_input);
			}
		});
		//按 DDNS 添加
		this.ddnsgr.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SydeFenAdd.this.DEVICEMODE = 3;
				((LinearLayout) SydeFenAdd.this.findViewById(R.id.uid_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd.this.findViewById(R.id.ip_layout))
						.setVisibility(View.VISIBLE);

				((LinearLayout) SydeFenAdd.this
						.findViewById(R.id.port_layout)).setVisibility(View.GONE);
				((EditText) SydeFenAdd.this.findViewById(R.id.set_server))
						.setHint(R.string.uid_input);

				SydeFenAdd.this.ddnsgr.setTextColor(SydeFenAdd.this
						.getResources().getColor(R.color.yellow));
				SydeFenAdd.this.nomergr.setTextColor(SydeFenAdd.this
						.getResources().getColor(R.color.black));
			}

		});
		//显示记录内容
		UpdateRecord(current1);
		String wifibackid = getIntent().getStringExtra("wifibackid");
		// Requires the intent to carry extras. addMode defaults to 2.
		int addMode = (getIntent().getExtras().getInt("addMode", 2));

		// && binds tighter than ||, so a non-null wifibackid alone selects DDNS mode, whatever
		// addMode and gengxin are.
		if ((addMode == 2) && !gengxin || wifibackid != null) {
			this.addtypeRg.setVisibility(View.VISIBLE);
			this.DEVICEMODE = 3;
			this.ddnsgr.setChecked(true);
			this.ddnsgr.setVisibility(View.VISIBLE);
			findViewById(R.id.uid_layout).setVisibility(View.GONE);
			if (wifibackid != null) {
				this.server.setText(wifibackid);
			}
		} else if ((addMode == 3) && !gengxin) {
			this.DEVICEMODE = 1;
			if (GlobalUtil.ZKSA) {
				this.record.setText("vieweasyv2");
				this.username.setText("admin");
			}
			this.nowAction = "BY LAN";
		}
		// In UID mode the alarm row shows only with OVSIAlarmConfig set and a login. Modes 2 and 3
		// always hide it.
		if (this.DEVICEMODE == 1) {
			if ((!GlobalUtil.OVSIAlarmConfig) || (!GlobalUtil.hasLogin)) {
				((LinearLayout) findViewById(R.id.Warning_lin))
						.setVisibility(View.GONE);
			}
			if (addMode == 1) {
				// addMode 1 opens the scanner straight away. Its result comes back to
				// onActivityResult with request code 1.
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (this.DEVICEMODE == 2) {
			((LinearLayout) findViewById(R.id.uid_layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Warning_lin))
					.setVisibility(View.GONE);
		} else if (this.DEVICEMODE == 3) {
			((LinearLayout) findViewById(R.id.uid_layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Warning_lin))
					.setVisibility(View.GONE);
		}

	}


	/**
	 * Adds a new entry from the form for UID or address modes, after loading the store if needed
	 * and refusing a duplicate name. Offline it saves locally and opens AcMain through
	 * finactivity; logged in, a worker thread posts it, by newSaveIpRecord when the entry has a
	 * host but no UID, otherwise by saveRecord, and removes the entry again on failure.
	 */
	public void add123(String record)
	{
	
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if(!deviceMgr.isLoaded())
			deviceMgr.loadStoreAll();
		
		EyeDeviceInfo oldInfo = deviceMgr.getDeviceInfo(record);
		if(oldInfo != null) 
		{
			 // 记录名称重复
			System.out.println("859++++++++++");
			Toast.makeText(SydeFenAdd.this, R.string.jilucfu , Toast.LENGTH_SHORT).show();
		}
		else
		{
	    	Log.e("", "set record list");
			
	    	// The port defaults to 100 when empty; text that is not a number also leaves 100,
	    	// since the exception is ignored.
	    	int myport = 100;
			String server_port = port.getText().toString();
			if(server_port.length() == 0) 				
			{
				myport = 100;
			}
			else
			{
				try{
					myport = Integer.parseInt(port.getText().toString());
				}
				catch(Exception e){
					
				}
			}
				
	    	//新建设备并添加到管理器
			EyeDeviceInfo info = deviceMgr.createDeviceInfo(record);			
			
			setValuesToDeviceInfo(info);
			final String record_f = record;
			final String ippost = info.getHost() + ":" + info.getPort();
			final boolean ipmethod;
			if((info.getHost() != null && !info.getHost().trim().equals("")) && 
				(info.getUID()==null || info.getUID().trim().equals("")))
			{
				ipmethod = true;
			}
			else
			{
				ipmethod = false;
			}
		
			if(GlobalUtil.hasLogin)
			{
				Thread addThread = new Thread("Add Record..."){
					
					public void run(){
						
						boolean result = false;						
						if(ipmethod)
						{
							// 使用ip添加记录
							result = newSaveIpRecord(record_f, ippost, null);
						}
						else
						{
							//使用ipnc添加记录
							result = saveRecord(record_f);
						}
						if(result)
						{
							SharedPreferences.Editor editor = settings.edit();					
							editor.putString("deviceName", record_f);
							editor.commit();
							
							int nSize = mDeviceMgr.size();
							SetRecordList(nSize-1);
							runOnUiThread(new Runnable(){
								public void run() {
									// 添加记录
									mDeviceMgr.updataDeviceList();
									finactivity();
								}
							});
						}
						else {
							mDeviceMgr.removeDeviceInfo(record_f);
						}
					}
				};
				addThread.start();
			}	
			else
			{
				// Offline, the port is overwritten with myport, so an empty port is stored as 100
				// rather than the 0 setValuesToDeviceInfo wrote.
				info.setPort(myport);
				
				deviceMgr.saveStore(record_f);
				deviceMgr.updataDeviceList();
				
				SharedPreferences.Editor editor = settings.edit();					
				editor.putString("deviceName", record_f);
				editor.commit();
				
				int nSize = deviceMgr.size();			
				SetRecordList(nSize-1);
				
				Toast.makeText(SydeFenAdd.this, R.string.IDS_SAVE_RECORD , Toast.LENGTH_SHORT).show();
				finactivity();
			}											
		}
	}
	
	
	/**
	 * 相机就绪后，获取相机的通道信息
	 */
	private void JudChannel(int nMode)
	{
		// Starts a channel-count lookup: a worker thread opens a GlnkChannel with the UID, user
		// and password, and MyDataSource posts 3 or 4 to handler. A one-second timer posts 4 on
		// its 30th tick and cancels itself early once getChannel is false. Mode 2 is the alarm
		// switch, which has already shown its own dialog.
		getChannelMode = nMode;
		getChannel = true;
		 if(nMode != 2) //登录通道
		 {
			   if(zoomProgressDialog1 != null)
			   {
			       zoomProgressDialog1.dismiss();
			   }
			   // Any open dialog is closed first, so the shared field holds only the lookup
			   // dialog.
			   zoomProgressDialog1 =  ProgressDialog.show(SydeFenAdd.this, getText(R.string.wait), 
									getText(R.string.get_channel), true);			
		 }	
		
		Thread tGetChannelrun = new Thread("getChannelrun"){
				public void run() {
					newSend = false;
					
					String gid=uid.getText().toString().trim();
					// A blank UID ends the thread with no result, so only the 30-second timer ends
					// the wait.
					if(gid==null||gid.equals(""))return;
							
					String user = username.getText().toString().trim();
					String pwd = passworld.getText().toString().trim();
				
					mChannel = new GlnkChannel(new MyDataSource());
					mChannel.setMetaData(gid, user, pwd, 0, 0, 0);
					mChannel.start();
				}
				
		};
		tGetChannelrun.start();
		
		final Timer timer=new Timer();
		getChannelTime=0;
		timer.schedule(new TimerTask(){
			public void run() {
				if(getChannel == false)
					timer.cancel();
				
				getChannelTime++;
				
				// 超时30秒
				if(getChannelTime == 30){
					handler.sendEmptyMessage(4);
					timer.cancel();
					return;
				}
				
			}
		},0,1000);
			
	}
	/**
	 * Asks before overwriting a record with the same name; OK rewrites it from the form and shows
	 * the saved message, cancel keeps it as stored.
	 */
	private void ShowDialog(final String record)
	{
		new AlertDialog.Builder(this)
		.setMessage(R.string.IDS_DupRecord)
		.setPositiveButton(R.string.ok, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					updateDeviceInfo(record);	
					addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1, 
							getResources().getString(R.string.IDS_SAVE_RECORD)));
				}
			})
			.setNegativeButton(R.string.cancel, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
		}).show();
	}
	/**
	 * 清空当前控件
	 */
	private void ClearAll()
	{
		// 清空记录
		username.setText("");
		passworld.setText("");
		server.setText("");
		port.setText("");
		record.setText("");  	
    	uid.setText("");	
		
    	EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
    	assert deviceMgr.isLoaded();
		int count = deviceMgr.size();
		if(count <= 0)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			    android.R.layout.simple_spinner_item, new String[0]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		}
		else
		{
			SetRecordList(-1);
		}
	}
	
	private void SetRecordList(int index)
	{

	}

    /**
     * Saves the current form to settings.
     */
    private void RestoreValue()
    {   
    	UpdateSharePreference();
    }
    
    /**
     * 保存当前输入到配置
     */
    private void UpdateSharePreference()
    {
    	// 更新设置值
        SharedPreferences.Editor editor = settings.edit();
 
        editor.putString("userName", username.getText().toString());
        editor.putString("passWord", passworld.getText().toString());
        editor.putString("deviceIP", server.getText().toString());
        
        // The port defaults to 100 when the field is empty or not a number, so 'x' gives 100; the
        // uid key is written as an empty string.
        int myport = 100;
		String server_port = port.getText().toString();
		if(server_port.length() == 0) 				
		{
			myport = 100;
		}
		else
		{
			try{
				myport = Integer.parseInt(port.getText().toString());
			}
			catch(Exception e){
				myport = 100;
			}
		}
		
        editor.putInt("devicePort", myport);
        editor.putInt("chanTotal", selectCount);
        editor.putString("uid", "");
        editor.commit();
    }
	
    /**
     * 根据名字刷新当前用户选中记录
     * @param current	记录名
     */
    private void UpdateRecord(String current)
    {    	
    	EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();		
		assert deviceMgr.isLoaded();
		
    	// 取得记录对应的设备
    	EyeDeviceInfo info = deviceMgr.getDeviceInfo(current);
    	// 保存配置到存储器
    	EyeDeviceManager.setToSettings(settings, current);
    	
    	// 设置界面值
		int index = 0;
		// The entry's default channel index, or 0 when the record is unknown, is handed to
		// SetDefaultValue.
		if(null != info)
		{
			index = info.getChanDefault();
		}
		SetDefaultValue(index);


    }
  

	@Override
    protected void onDestroy() {

        // Closes any dialog still open from MyProgressDialog or MyDialog2 as the activity goes
        // away.
        super.onDestroy();

        //释放进度框资源
        MyProgressDialog.dismiss();
        MyDialog2.dismiss();
    }
	
	/**
	 * Item 0 validates server and port, then saves through Saveing; item 1 goes Back. A port with
	 * non-digits makes parseInt throw here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) 
		{			
			
			case 0:    		//保存
				{
					if (server.getText().toString().length() == 0)
					{    						
						Toast.makeText(SydeFenAdd.this, R.string.servernull , Toast.LENGTH_SHORT).show();
						return b;
					}
					if (port.getText().toString().length() == 0)
					{    						
						Toast.makeText(SydeFenAdd.this, R.string.portnull , Toast.LENGTH_SHORT).show();
						return b;
					}
					
					if(port.getText().toString().length() > 0
							&& Integer.parseInt(port.getText().toString()) > 65535 )
					{
						Toast.makeText(SydeFenAdd.this, R.string.portError , Toast.LENGTH_SHORT).show();
						return b;
					}
					Saveing();

					break;
				}

			case 1:    		//返回
				{
					Back();
					break;
				}
		}

		b = super.onOptionsItemSelected(item);
		return b;
	}    

	// 设备上的BACK按键
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		// When comefrom equals GlobalUtil.fromLoad, GlobalUtil.frompad or 3, Back returns result 1
		// with a ListActivity intent; otherwise it finishes without a result.
		if (comefrom == GlobalUtil.fromLoad || comefrom == GlobalUtil.frompad) {
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				
				Intent intent = new Intent(SydeFenAdd.this, ListActivity.class);			  		
				setResult(1, intent);
				finish();
				b = true;
			}
			else
            {
            	b = super.onKeyDown(keyCode, event);
            }
		}
		else if (comefrom == 3) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				Intent intent = new Intent(SydeFenAdd.this, ListActivity.class);
				setResult(1, intent);
				finish();
				b = true;
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		} 
		else 
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				if (comefrom == GlobalUtil.fromInfo) {
					finish();
					b = true;
				}
				else {
					finish();
					b = true;
				}
			} 
			else {
				b = super.onKeyDown(keyCode, event);
			}
		}
		return b;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Splits n into four bytes, least significant first: 0x12345678 gives 0x78, 0x56, 0x34, 0x12.
	 */
	private byte[] toLH(int n)
	{
		byte[] b=new byte[4];
		b[0]=(byte)(n&0xff);
		b[1]=(byte)(n>>8&0xff);
		b[2]=(byte)((n>>16)&0xff);
		b[3]=(byte)(n>>24&0xff);
		return b;
	}
	/**
	 * Reads four bytes least significant first, the inverse of toLH: 0x24, 0, 0, 0 gives 36. The
	 * array must hold at least four bytes.
	 */
	public int bytes2int(byte[] b)
	{
		int mask=0xff;
		int temp=0;
		int res=0;
		for(int i=0;i<4;i++)
		{
			res<<=8;
			temp=b[3-i]&mask;
			res|=temp;
		}
		return res;
	}
	/**
	 * Reads two bytes least significant first: 0x90, 0x1F gives 0x1F90, which is 8080. Values
	 * above 32767 come out negative, so 0xFF, 0xFF gives -1.
	 */
	public short bytes2short(byte[] b)
	{
		short mask=0xff;
		short temp=0;
		short res=0;
		for(int i=0;i<2;i++)
		{
			res<<=8;
			temp=(short)(b[1-i]&mask);
			res|=temp;
		}
		return res;
	}
	/**
	 * Builds a long from up to eight bytes; asc true treats buf[0] as least significant. Bytes
	 * 0x01, 0x02 give 513 with asc and 258 without.
	 */
	public static final long getLong( byte[] buf, boolean asc )
	{
		if (buf == null) {
			throw new IllegalArgumentException( "byte array is null!" );
			}
		if (buf.length > 8) {
			throw new IllegalArgumentException( "byte array size > 8 !" );
			}
		long r = 0;
		if (asc) {
			for ( int i = buf.length - 1; i >= 0; i-- )
			{
			r <<= 8;
			r |= (buf[i] & 0x00000000000000ff);
			}
		} else {
			for ( int i = 0; i < buf.length; i++ ) {
			r <<= 8;
			r |= (buf[i] & 0x00000000000000ff);
			}
		}
		return r;
	}
	public boolean change()
	{
		long ip4=getIp>>24;
		long ip3=getIp>>16&0xff;
		long ip2=getIp>>8&0xff;
		long ip1=getIp&0xff;
		autoIp=String.format("%d.%d.%d.%d",ip1,ip2,ip3,ip4);
		return true;
	}
	/**
	 * Accepts recv only when its id is 36; then it stores the address bytes, the raw address and
	 * the port, and returns change()'s true.
	 */
	private boolean getauto()
	{
		boolean re=false;
		byte[]ab=new byte[4];
		System.arraycopy(recv, 0, ab, 0, 4);
		iMessage=bytes2int(ab);
		if(iMessage==36&&recv.length==56)
		{
			
			ab=new byte[4];
			System.arraycopy(recv, 44, ab, 0, 4);
			ip=ab;
			getIp=getLong(ab,true);
			
			ab=new byte[2];
			System.arraycopy(recv, 48, ab, 0, 2);
			getport=bytes2short(ab);
			
			re=change();
		}
		return re;
	}
	public boolean autoSocket(String deviceId,String userName,String passWord)
	{
		
		String url;
		try
		{
			url=String.format("http://lookup.example/do_select.php?ipncid=%s&userid=%s&password=%s",
					URLEncoder.encode(String.valueOf(deviceId), "UTF-8"),
					URLEncoder.encode(String.valueOf(userName), "UTF-8"),
					URLEncoder.encode(String.valueOf(passWord), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return false;
		}
		// The first client only supplies the timeout params; the second client is built with them
		// and makes the request.
		HttpClient httpclient = new DefaultHttpClient();
        HttpParams params = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet httpGet = new HttpGet(url);

        HttpResponse httpResponse = null;
        try
        {
            httpResponse = httpClient.execute(httpGet);
        }
        catch (ClientProtocolException e1)
        {
            e1.printStackTrace();
            return false;
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            return false;
        }
        
        if( httpResponse.getStatusLine().getStatusCode() != 200)
        {
            return false;
        }

        String str = "";
        try
        {
            str = EntityUtils.toString(httpResponse.getEntity());
            Log.e("Settings", "auto string:" + str);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        
        String[] data = split(str, ",");
        if (data == null || data.length <= 2)

        {
            return false;
        }
        if(data[0] == null || data[1] == null)
        {
            return false;
        }
        if(data[0].equals("") || data[1].equals(""))
        {
            return false;
        }
        
        if(isNumeric(data[1]) == false)
        {
            return false;
        }
        
        autoIp = data[0];
        getport = Integer.parseInt(data[1]);
        return true;
		
	}
	 /**
	  * Digits only, but an empty string matches too, so callers must rule out empty text first, as
	  * autoSocket does.
	  */
	 public static boolean isNumeric(String str) {
	        return str.matches("\\d*");
	    }


	/**
	 * Works out getIP and getPort for the server field. It connects to server and port; when that
	 * fails, or the server text has no dot, it falls back to normal_method. Otherwise it sends a
	 * plain GET and takes the host and port from a Location header. Returns 0 or normal_method's
	 * result.
	 */
	public int getIp()
	{

		nRes = ConnectServer(server.getText().toString(), Integer.parseInt(port.getText().toString()));
		if (nRes != 0) {

			return normal_method();
		} else {
			{
				int idex = server.getText().toString().indexOf(".");
				if(idex == -1) 
					{
						closeAutoSocket();
						return normal_method();
					}
				
				
				// socket
				String string_getInfo = "";
				try{
					
			        BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(autoSocket.getOutputStream(), "UTF8"));
			            
			        wr.write("GET / HTTP/1.1\r\n");
			        wr.write("Accept: */*\r\n");
			        wr.write("Accept-Language: zh-cn\r\n");
			        wr.write("User-Agent: Mozilla/4.0\r\n");
			        wr.write(String.format("Host: %s:%d\r\n\r\n", server.getText().toString(), Integer.parseInt(port.getText().toString())));       
			        wr.flush();
			        
			        BufferedReader rd = new BufferedReader(new InputStreamReader(autoSocket.getInputStream()));
			        
			        String line;
			        while ((line = rd.readLine()) != null) {
			        	
			        	// Reading stops after more than 1024 characters or at the first line
			        	// containing 'Location:'; lines are joined without their line breaks.
			        	if(string_getInfo.length() > 1024)
			        		break;
			        	
			            string_getInfo += line;
			            
			    		int pos = string_getInfo.indexOf("Location:");
			    		
			    		if(pos != -1)
			    			break;
			        }
			        wr.close();
			        rd.close();
			        
				}catch(IOException e){
					closeAutoSocket();
					return normal_method();
				}		


				System.out.println("URL" + string_getInfo);
				
				getInfo = string_getInfo;
				
				// 查找 Location 字段
				int pos = getInfo.indexOf("Location:");
				if(pos != -1)
				{
					getInfo = getInfo.substring(pos);
					if(getInfo.length() > 0)
					{
						int pos2 = getInfo.indexOf("//");	
						if(pos2 != -1)
						{
							pos2+=2;
							getInfo = getInfo.substring(pos2);
							if(getInfo.length() > 0)
							{
								int pos3 = getInfo.indexOf(":");
								if(pos3 != -1)
								{
									// 有端口
									getIP = getInfo.substring(0, pos3);
									String Port = getInfo.substring(pos3+1);
									if(Port != null)
									{
										getPort = Integer.parseInt(Port);
									}
									else
										getPort = Integer.parseInt(port.getText().toString());
								}
								else
								{
									// 没有端口
									getIP = getInfo;
									getPort = Integer.parseInt(port.getText().toString());
								}
							}
							else
							{
								// 默认处理
								return normal_method();
							}
						}
						else
						{
							// 默认处理
							return normal_method();
						}
					}
					else
					{
						// 默认处理
						return normal_method();
					}
				}
				else
				{
					return normal_method();
				}			
			}			
		}
		
		return 0;
	}
	

	/**
	 * Checks that the server name resolves and then takes server and port from the form unchanged;
	 * returns -1 when resolution fails. A non-numeric port makes parseInt throw.
	 */
	public int normal_method()
	{
		try {

			InetAddress add = InetAddress.getByName(server.getText().toString());
			String string = add.toString();

			if(string != null)
			{
				
				getIP = server.getText().toString();
				getPort = Integer.parseInt(port.getText().toString());
			}
			else
				return -1;
			
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		

		return 0;
		
	}
	private void closeAutoSocket()
	{
		try {
			if (autoSocket != null)
				autoSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resolves the name, then connects with a 20-second timeout, keep-alive and a 10-second read
	 * timeout; returns 0 with the open socket in autoSocket, or -1 when resolution or connection
	 * fails.
	 */
	public int ConnectServer(String server, int port)
	{
		try
		{
	    	InetAddress add = InetAddress.getByName(server);
			String string = add.toString();
			
			if(string != null)
			{
				autoSocket = new Socket();
				
		        try
		        {
		        	autoSocket.connect(new InetSocketAddress(server, port), 20000);
		        	autoSocket.setKeepAlive(true);
		        	autoSocket.setSoTimeout(10000);
		        }
		        catch(IOException e)
		        {
		        	e.printStackTrace();
		        	return -1; //连接服务器失败
		        }
			}
			else
			{
				return -1; //域名解析失败
			}
		    
		}catch(UnknownHostException e){
			e.printStackTrace();
					
			return -1;//域名解析失败
		}
		
		return 0;
		
	}


	/**
	 * Saves the entry found by the automatic lookup under autoRecord, which must be non-null. A
	 * known name is updated in place. Otherwise, when comefrom equals GlobalUtil.fromInfo and the
	 * name changed, the cached names, device files and old entry are moved first; then a new entry
	 * is made and saved. It ends in Saveingauto.
	 */
	public void onChangeAutoStart() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(autoRecord);
		if (info != null) {
			updateAutoIdDeviceInfo(autoRecord);
		} else {
			if (comefrom == GlobalUtil.fromInfo) {
				if (!autoRecord.equals(current1)) {
					for (int i = 0; i < 4; i++) {
						if (GlobalUtil.recordName[i] != null) {
							if (GlobalUtil.recordName[i].equals(current1)) {
								GlobalUtil.recordName[i] = autoRecord;
							}
						}
					}
					FileManager.changeDeviceFileName(current1, autoRecord);
					deviceMgr.removeDeviceInfo(current1);
				}
			}
			info = deviceMgr.createDeviceInfo(autoRecord);
			setValuesToAutoIdDeviceInfo(info);
			deviceMgr.saveStore(autoRecord);
			deviceMgr.updataDeviceList();
		}
		Saveingauto();

	}

	public void huiYangetChannle() {

	}

	/**
	 * Copies the form into info and returns it, or null for null. Verification and version are
	 * reset to 0 and deviceInfo is the value loaded for this screen. UID mode clears host and
	 * port; other modes keep the typed host, a port of 0 when it is not a number, and still copy
	 * the UID field.
	 */
	private EyeDeviceInfo setValuesToDeviceInfo(EyeDeviceInfo info) {
		EyeDeviceInfo device = info;
		if (device == null) {
			return null;
		}
		String user = username.getText().toString();
		String pass = passworld.getText().toString();
		// The cast to byte keeps every count the boxes offer, up to 32.
		byte chanTotal = (byte) selectCount;
		device.setUser(user);
		device.setPassword(pass);
		device.setChanTotal(chanTotal);
		device.setVeri(0);
		device.setVersion(0);
		device.setDeviceInfo(this.deviceInfo);
		if (DEVICEMODE == 1) {
			// 通过id连接
			device.setUID(uid.getText().toString());
			device.setHost("");
			device.setPort(0);
		} else {
			// 通过ip连接
			String host = server.getText().toString();
			int portNum = 0;
			try {
				portNum = Integer.parseInt(port.getText().toString());
			} catch (Exception e) {

			}
			device.setHost(host);
			device.setPort(portNum);
			device.setUID(uid.getText().toString());

		}
		return device;
	}

	/**
	 * Fills info from the automatic lookup fields and resets its channel total to 0, leaving the
	 * UID as it is.
	 */
	private EyeDeviceInfo setValuesToAutoIdDeviceInfo(EyeDeviceInfo info) {
		EyeDeviceInfo device = info;
		if (device == null) {
			return null;
		}
		device.setUser(autoUser);
		device.setPassword(autoPass);
		device.setHost(autoIp);
		device.setPort(getport);
		device.setChanTotal((byte) 0);
		device.setVeri(0);
		return device;
	}

	/**
	 * The reverse of UpdateSharePreference: writes the entry's values into settings under the same
	 * keys, plus the device name.
	 */
	private void getValuesFromDeviceInfo(String deviceName, EyeDeviceInfo info) {
		EyeDeviceInfo device = info;
		if (device == null) {
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceName", deviceName);
		editor.putString("userName", device.getUser());
		editor.putString("passWord", device.getPassword());
		editor.putString("deviceIP", device.getHost());
		editor.putInt("devicePort", device.getPort());
		editor.putInt("chanTotal", device.getChanTotal());
		editor.putString("uid", device.getUID());
		editor.commit();
	}

	/**
	 * Rewrites a stored entry from the form, saves it and redraws the list; a missing entry is
	 * skipped by setValuesToDeviceInfo but its name is still passed to saveStore.
	 */
	private void updateDeviceInfo(String deviceName) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(deviceName);
		setValuesToDeviceInfo(info);
		deviceMgr.saveStore(deviceName);
		deviceMgr.updataDeviceList();
	}

	private void updateAutoIdDeviceInfo(String deviceName) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(deviceName);
		setValuesToAutoIdDeviceInfo(info);
		deviceMgr.saveStore(deviceName);
		deviceMgr.updataDeviceList();
	}

	/**
	 * Splits on a literal separator, not a regular expression, and keeps empty pieces, including a
	 * trailing one: 'a,,b,' with ',' gives 'a', '', 'b', ''. Null input returns null. The
	 * separator must not be empty, since indexOf would then match at 0 forever.
	 */
	public static String[] split(String string, String s) {
		if (string == null || s == null)
			return null;
		ArrayList<String> al = new ArrayList<String>();
		int index = -1;
		while (-1 != (index = string.indexOf(s))) {
			al.add(string.substring(0, index));
			string = string.substring(index + s.length());
		}
		al.add(string);
		return (String[]) al.toArray(new String[]{});
	}


	private boolean checkIpAddress(String ip) {
		boolean ok = false;
		if (ip == null || ip.length() == 0)
			return ok;
		String[] secs = ip.split("\\.");
		if (secs == null)
			return ok;
		try {
			if (secs.length == 4) {
				for (String sec : secs) {
					Log.d("Settings.java", sec);
					int val = Integer.valueOf(sec);
					if (val < 0 || val > 255)
						return ok;
				}
				ok = true;
			}
		} catch (NumberFormatException e) {
		}

		return ok;
	}


	/**
	 * Result code 0 closes the screen. Code 1 carries the scanned text in the UID extra. Text with
	 * a dot is a domain: with four or more '|' parts, parts 0, 2 and 3 fill server, user and
	 * password, as 'cam1.dom|x|admin|pw' does; otherwise the whole text goes to the server field.
	 * Text without a dot is a UID.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0) {
			Log.e("SydeFenAdd", "onActivityResult resultCode 0");
			finish();
		} else if (resultCode == 1) {
			String UID = data.getStringExtra("UID");
			if (UID != null && UID.length() >= 0) {
				findViewById(R.id.addtype_rg).setVisibility(View.GONE);
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				if (UID.contains(".")) {
					String feedbacks[] = UID.split("\\|");
					if (feedbacks != null && feedbacks.length >= 4) {
						ddnsgr.setChecked(true);
						DEVICEMODE = 3;
						server.setText(feedbacks[0]);
						uid.setText("");
						username.setText(feedbacks[2]);
						passworld.setText(feedbacks[3]);
						findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.uid_layout).setVisibility(View.GONE);
					} else {
						ddnsgr.setChecked(true);
						DEVICEMODE = 3;
						server.setText(UID);
						uid.setText("");
						findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.uid_layout).setVisibility(View.GONE);
					}
				} else {
					DEVICEMODE = 1;
					server.setText("");
					uid.setText(UID);
					findViewById(R.id.ip_layout).setVisibility(View.GONE);
					findViewById(R.id.uid_layout).setVisibility(View.VISIBLE);

				}
			}
		}
	}

	/**
	 * Adds a domain entry. Text without a dot is treated as a UID and goes through add123.
	 * Otherwise it is split at the first dot and a background thread asks the platform check and
	 * then getdevinfo: P2P support leads to addByTutkp2p for type 0 or addByGid otherwise; an ip
	 * and mobileport lead to addByIp; anything else to addByUnknowType.
	 */
	private void ddnsgrAdd(final String record) {

		final String domain = server.getText().toString();
		if (!domain.contains(".")) {
			uid.setText(domain);
			this.add123(record);
		} else {
			try {
				domainUserName = (String) domain.subSequence(0,
						domain.indexOf("."));
				domainName = (String) domain.subSequence(domain.indexOf(".") + 1,
						domain.length());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.enterrightdomain,
						Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread() {
				public void run() {
					System.out.println("--i am here 3344");
					addDeviceHandel.sendEmptyMessage(0);
					String subdomain = "ddns-service.example";
					if (NetUtils.getHttp(
							"http://" + GlobalUtil.dvsinfo(subdomain)
									+ "/isownplatform.aspx?domainname="
									+ domainName).contains(
							"<status>0</status>")) {
						addByUnknowType();
						return;
					}
					String page = NetUtils.getHttp("http://"
							+ GlobalUtil.dvsinfo(domainName) + "/getdevinfo.aspx?name="
							+ domainUserName);
					if (page.contains("<p2psupport>support</p2psupport>")) {

						String p2ptype = NetUtils.matchRegular(page,
								"<p2ptype>(\\d+)</p2ptype>");
						String p2pid = NetUtils.matchRegular(page,
								"<p2pid>(.*?)</p2pid>");
						// Message 520 puts the P2P id into the UID field before the add starts.
						addDeviceHandel
								.sendMessage(addDeviceHandel.obtainMessage(520,
										p2pid));
						System.out.println("p2ptype:" + p2ptype + "\t  \tpid:"
								+ p2pid);

						if (p2ptype.trim().equals("0")) {
							addByTutkp2p(p2pid);
						} else {
							addByGid(p2pid);
						}
					} else {
						String ip = NetUtils.matchRegular(page,
								"<ip>(.*?)</ip>");
						String mobileport = NetUtils.matchRegular(page,
								"<mobileport>(\\d+)</mobileport>");

						System.out.println("ip:" + ip + "\t  \tmobileport:"
								+ mobileport);
						if (ip != null && mobileport != null) {

							addByIp(ip, mobileport);
						} else {
							addByUnknowType();
						}
					}
				};
			}.start();
		}

	}

	/**
	 * Runs on ddnsgrAdd's worker thread. A free name gets an entry with the resolved host, the
	 * port (100 when empty or invalid) and 'user.domain' as server name. Logged in,
	 * newSaveIpRecord posts 'host:port' and a failure removes the entry; offline the domain is
	 * appended to deviceInfo, so '' becomes '|+cam1.dom+'. It then saves, reloads the list and
	 * finishes with result 1.
	 */
	private void addByIp(String ip, String mobileport) {
		String record = this.record.getText().toString();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		if (info != null) {
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
					getResources().getString(R.string.jilucfu)));
		} else {
			int myport = 100;
			if (mobileport.length() == 0) {
				myport = 100;

			} else {
				try {
					myport = Integer.parseInt(mobileport.toString());
				} catch (Exception e) {

				}
			}
			info = deviceMgr.createDeviceInfo(record);
			setValuesToDeviceInfo(info);
			info.setPort(myport);
			info.setHost(ip);
			info.setServer(domainUserName + "." + domainName);
			if (GlobalUtil.hasLogin) {
				boolean success = newSaveIpRecord(record, ip + ":" + myport,
						info);
				if (!success) {
					mDeviceMgr.removeDeviceInfo(record);
					addDeviceHandel.sendEmptyMessage(521);
					addDeviceHandel.sendEmptyMessage(522);
					return;
				}
			} else {
				String remark = info.getServer();
				if (remark != null && !remark.trim().equals("")) {
					// This appends to the deviceInfo field itself, so the change stays for any
					// later save on this screen.
					deviceInfo += "|+" + remark + "+";
				}
				info.setDeviceInfo(deviceInfo);
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceName", record);
			editor.commit();
			deviceMgr.saveStore(record);
			addDeviceHandel.sendEmptyMessage(522);

			int deviceCount = mDeviceMgr.size();
			SetRecordList(deviceCount - 1);
			runOnUiThread(new Runnable() {
				public void run() {
					mDeviceMgr.updataDeviceList();
					Intent intent = new Intent(SydeFenAdd.this,
							ListActivity.class);
					SydeFenAdd.this.setResult(1, intent);
					SydeFenAdd.this.finish();
				}
			});

		}

	}

	/**
	 * Refuses an id already held by another entry or a taken name. Otherwise it makes an entry
	 * with p2pid as UID and 'user.domain' as server name. Logged in, a worker thread posts it
	 * through newSaveRecord and removes it on failure; offline it stores deviceInfo directly.
	 */
	private void addById(final String p2pid, final Boolean isTutk) {
		System.out.println("now addByGid");
		final String record = this.record.getText().toString();
		if (isContainDeviceUID(record, p2pid)) {
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
					getResources().getString(R.string.devicesame)));
		} else {
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			assert (deviceMgr.isLoaded());
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
			if (info != null) {
				addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
						getResources().getString(R.string.jilucfu)));
			} else {
				info = deviceMgr.createDeviceInfo(record);
				setValuesToDeviceInfo(info);
				info.setUID(p2pid);
				info.setServer(domainUserName + "." + domainName);

				final String remark = info.getServer();
				if (GlobalUtil.hasLogin) {
					Thread addThread = new Thread("Add Record...") {
						public void run() {
							if (!newSaveRecord(record, remark, p2pid, isTutk)) {
								mDeviceMgr.removeDeviceInfo(record);
								addDeviceHandel.sendEmptyMessage(521);
								addDeviceHandel.sendEmptyMessage(522);
								return;
							}
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("deviceName", record);
							editor.commit();
							int deviceCount = mDeviceMgr.size();
							SetRecordList(deviceCount - 1);
							runOnUiThread(new Runnable() {
								public void run() {
									mDeviceMgr.updataDeviceList();
									finactivity();
								}
							});
						}
					};
					addThread.start();
				} else {
					EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(record);
					String deviceID = "";

					// For a Tutk id and remark 'cam1.dom' the stored text is
					// '||||+cam1.dom+Tutk+', which onCreate reads back as 'cam1.dom'.
					String deviceInfo = "|" + deviceID + "||";
					String remarktemp = remark;
					if (isTutk) {
						remarktemp += "+Tutk";
					}
					if (remarktemp != null && !remarktemp.trim().equals("")) {
						deviceInfo += "|+" + remarktemp + "+";
					}
					device.setDeviceInfo(deviceInfo);
					deviceMgr.saveStore(record);

					addDeviceHandel.sendEmptyMessage(522);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("deviceName", record);
					editor.commit();
					int deviceCount = deviceMgr.size();
					SetRecordList(deviceCount - 1);
					addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(
							1,
							getResources().getString(R.string.IDS_SAVE_RECORD)));
					finactivity();
				}
			}
		}
	}

	/**
	 * For a domain nothing else recognises: the UID becomes 'user.domain' followed by
	 * 'unknowntype', such as 'cam1.domunknowntype', and the same text is the remark. Logged in it
	 * is posted with ipflag 3; offline it is stored as '||||+cam1.domunknowntype+'.
	 */
	private void addByUnknowType() {
		final String record = this.record.getText().toString();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		if (info != null) {
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
					getResources().getString(R.string.jilucfu)));
		} else {
			info = deviceMgr.createDeviceInfo(record);
			setValuesToDeviceInfo(info);
			info.setServer(domainUserName + "." + domainName);
			final String remark = info.getServer() + "unknowntype";
			info.setUID(remark);

			if (GlobalUtil.hasLogin) {
				Thread addThread = new Thread("Add Record...") {
					public void run() {
						if (!newSaveRecordUnknownType(record, remark)) {
							mDeviceMgr.removeDeviceInfo(record);
							addDeviceHandel.sendEmptyMessage(521);
							addDeviceHandel.sendEmptyMessage(522);
							return;
						}
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("deviceName", record);
						editor.commit();
						int deviceCount = mDeviceMgr.size();
						SetRecordList(deviceCount - 1);
						runOnUiThread(new Runnable() {
							public void run() {
								mDeviceMgr.updataDeviceList();
								Intent intent = new Intent(SydeFenAdd.this,
										ListActivity.class);
								SydeFenAdd.this.setResult(1, intent);
								SydeFenAdd.this.finish();
							}
						});
					}
				};
				addThread.start();
			} else {
				EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(record);
				String deviceID = "";

				String deviceInfo = "|" + deviceID + "||";
				String remarktemp = remark;
				if (remarktemp != null && !remarktemp.trim().equals("")) {
					deviceInfo += "|+" + remarktemp + "+";
				}
				device.setDeviceInfo(deviceInfo);
				deviceMgr.saveStore(record);

				addDeviceHandel.sendEmptyMessage(522);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("deviceName", record);
				editor.commit();
				int deviceCount = deviceMgr.size();
				SetRecordList(deviceCount - 1);
				addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
						getResources().getString(R.string.IDS_SAVE_RECORD)));
				Intent intent = new Intent(this, ListActivity.class);
				this.setResult(1, intent);
				finish();
			}
		}
	}

	/**
	 * Plain P2P add; addByTutkp2p passes true instead.
	 */
	private void addByGid(String p2pid) {
		addById(p2pid, false);
	}

	private void addByTutkp2p(String p2pid) {
		addById(p2pid, true);
	}

	private boolean newSaveRecord(String record, String remark, String p2pid) {
		return newSaveRecord(record, remark, p2pid, false);
	}


	/**
	 * The id must be 8 to 30 characters, as in saveRecord. A Tutk id gets '+Tutk' added to the
	 * remark and ipflag 2, so the server and the stored deviceInfo both carry the marker.
	 */
	private boolean newSaveRecord(String recordName, String remark, String p2pid, Boolean isTutk) {
		String ipflag=MyHttp.encryption(0+"");			//0=p2p 1=ddns 2=tutk 3=unknown type
		if(isTutk) {
			remark+="+Tutk";
			ipflag=MyHttp.encryption(2+"");
		}
		boolean flag;
		if(p2pid.length()>=8 && p2pid.length()<=30) {
			flag = newSaveRecord(recordName,remark,p2pid,isTutk,ipflag);
		}
		else {
			String errTip = getResources().getString(R.string.input_err);
			errTip+=getResources().getString(R.string.len_8_30);
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			flag = false;
		}
		return flag;
		
	}
	
	private boolean newSaveRecordUnknownType(String recordName, String deviceId) {
		String remarktemp=deviceId;			//the remark repeats the device id
		String ipflag=MyHttp.encryption(3+"");			//0=p2p 1=ddns 2=tutk 3=unknown type
		return newSaveRecord(recordName,remarktemp,deviceId,false,ipflag);
	}
	
	/**
	 * Posts with NetUtils.postHttp and uses the returned reply at once, so its callers run it on
	 * worker threads. On '1' the entry named recordName gets devid, company id and the plain
	 * remark in deviceInfo, and message 2 is sent; on any other reply the error text goes to
	 * message 1, 521 closes the dialog and the entry is removed.
	 */
	private boolean newSaveRecord(String recordName, String remark, String p2pid, Boolean isTutk, String ipflag) {
		String remarktemp=remark;
		String deviceNum=p2pid;
		String deviceName=recordName;
		String userName=username.getText().toString();
		String passWord=passworld.getText().toString();
		String deviceChan=String.valueOf(selectCount<1 ? 0 : selectCount);
		int veriResult=MyHttp.symbolsVerification(deviceName, new int[]{1, 20});
		boolean flag;
		if(veriResult!=0) {
			String errTip = getResources().getString(R.string.input_err);
			errTip+=getResources().getString(R.string.IDS_RecordName);
			if(veriResult==-1) {
				errTip+=getResources().getString(R.string.char_err);
			}
			else if(veriResult==-2) {
				errTip+=getResources().getString(R.string.len_1_20);
			}
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			flag = false;
		}
		else {
			String encRemark=MyHttp.encryption(remark);
			deviceNum=MyHttp.encryption(deviceNum);
			deviceName=MyHttp.encryption(deviceName);
			userName=MyHttp.encryption(userName);
			passWord=MyHttp.encryption(passWord);
			deviceChan=MyHttp.encryption(deviceChan);
			String userId=MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
			String postinfo=String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"remark\":\"%s\",\"ipflag\":\"%s\"}",
					userId, deviceNum, deviceName, userName, passWord, deviceChan, encRemark, ipflag);
			addSucc=false;
			addResult=false;
			String result=NetUtils.postHttp("http://"+GlobalUtil.userURL+"/devadd.php", postinfo);
			String[] resolve=MyHttp.parseJSONDecryption(result, new String[]{"re", "devid", "comid"});
			if(resolve[0]!=null && resolve[0].equals("1")) {
				String deviceID=resolve[1];
				//stored as |devid|| followed by |+remark+ when a remark is set
				String deviceInfo="|"+deviceID+"|"+"|";
				EyeDeviceInfo device=mDeviceMgr.getDeviceInfo(recordName);
				if(remarktemp != null && !remarktemp.trim().equals(""))
					deviceInfo+="|+"+remarktemp+"+";
				device.setDeviceInfo(deviceInfo);
				device.setCompanyID(resolve[2]);
				mDeviceMgr.saveStore(recordName);
				addDeviceHandel.sendEmptyMessage(2);
				addSucc=true;
				// Tutk ids are not registered with GlnkClient.
				if(!isTutk) {
					GlnkClient.getInstance().addGID(p2pid);
				}
			}
			else {
				String errTip=getResources().getString(R.string.add_dev_fail);
				if(resolve[0]!=null) {
					if(resolve[0].equals("-1")) {
						errTip=getResources().getString(R.string.com_err);
					}
					else if(resolve[0].equals("2")) {
						errTip=getResources().getString(R.string.add_dev_fail);
					}
					else if(resolve[0].equals("3")) {
						errTip=getResources().getString(R.string.par_err);
					}
					else if(resolve[0].equals("4")) {
						errTip=getResources().getString(R.string.dev_not_exist);
					}
					else if(resolve[0].equals("6")) {
						errTip=getResources().getString(R.string.devicesame);
					}
				}
				Message message = addDeviceHandel.obtainMessage(1, errTip);
				addDeviceHandel.sendMessage(message);
				addSucc=false;
			}
			if(!addSucc) {
				addDeviceHandel.sendEmptyMessage(521);
				mDeviceMgr.removeDeviceInfo(recordName);
			}
			flag = addSucc;
		}
		return flag;
	}
	
	/**
	 * Posts an address add with ipflag 1, sending 'host:port' as dev and the entry's server name
	 * as remark; info null means no remark. Success and failure are handled as in newSaveRecord.
	 */
	private boolean newSaveIpRecord(String recordName, String ipport, EyeDeviceInfo info) {
		String remark;
		if(info==null) {
			remark=null;
		}
		else {
			remark=info.getServer();
		}
		String remarktemp=remark;
		String deviceNum=ipport;
		String deviceName=recordName;
		String userName=username.getText().toString();
		String passWord=passworld.getText().toString();
		String deviceChan=String.valueOf(selectCount<1 ? 0 : selectCount);
		int veriResult=MyHttp.symbolsVerification(deviceName, new int[]{1, 20});
		boolean flag;
		if(veriResult!=0) {
			String errTip = getResources().getString(R.string.input_err);
			errTip+=getResources().getString(R.string.IDS_RecordName);
			if(veriResult==-1) {
				errTip+=getResources().getString(R.string.char_err);
			}
			else if(veriResult==-2) {
				errTip+=getResources().getString(R.string.len_1_20);
			}
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			flag = false;
		}
		else {
			remark=MyHttp.encryption(remark);
			deviceNum=MyHttp.encryption(deviceNum);
			deviceName=MyHttp.encryption(deviceName);
			userName=MyHttp.encryption(userName);
			passWord=MyHttp.encryption(passWord);
			deviceChan=MyHttp.encryption(deviceChan);
			String ipflag=MyHttp.encryption(1+"");
			String userId=MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
			String postinfo=String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"ipflag\":\"%s\",\"remark\":\"%s\"}",
					userId, deviceNum, deviceName, userName, passWord, deviceChan, ipflag, remark);
			addSucc=false;
			addResult=false;
			String result=NetUtils.postHttp("http://"+GlobalUtil.userURL+"/devadd.php", postinfo);
			String[] resolve=MyHttp.parseJSONDecryption(result, new String[]{"re", "devid", "comid"});
			if(resolve[0]!=null && resolve[0].equals("1")) {
				String deviceID=resolve[1];
				String deviceInfo="|"+deviceID+"|"+"|";
				EyeDeviceInfo device=mDeviceMgr.getDeviceInfo(recordName);
				if(remarktemp != null && !remarktemp.trim().equals(""))
					deviceInfo+="|+"+remarktemp+"+";
				device.setDeviceInfo(deviceInfo);
				device.setCompanyID(resolve[2]);
				mDeviceMgr.saveStore(recordName);
				addDeviceHandel.sendEmptyMessage(2);
				addSucc=true;
			}
			else {
				String errTip=getResources().getString(R.string.add_dev_fail);
				if(resolve[0]!=null) {
					if(resolve[0].equals("-1")) {
						errTip=getResources().getString(R.string.com_err);
					}
					else if(resolve[0].equals("2")) {
						errTip=getResources().getString(R.string.add_dev_fail);
					}
					else if(resolve[0].equals("3")) {
						errTip=getResources().getString(R.string.par_err);
					}
					else if(resolve[0].equals("4")) {
						errTip=getResources().getString(R.string.dev_not_exist);
					}
					else if(resolve[0].equals("6")) {
						errTip=getResources().getString(R.string.devicesame);
					}
				}
				Message message = addDeviceHandel.obtainMessage(1, errTip);
				addDeviceHandel.sendMessage(message);
				addSucc=false;
			}
			if(!addSucc) {
				addDeviceHandel.sendEmptyMessage(521);
				mDeviceMgr.removeDeviceInfo(recordName);
			}
			flag = addSucc;
		}
		return flag;
	}
	
	/**
	 * Resolves 'user.domain' text and returns null for text without a dot, for a platform answer
	 * with status 0, or when neither P2P data nor ip and port are found. A P2P id is returned with
	 * 'bytutk' added for type 0 and also sent to the UID field by message 520; a plain address
	 * comes back as 'ip:port'. It uses NetUtils.getHttp replies directly, so its callers run it on
	 * worker threads; it also sets domainUserName and domainName.
	 */
	private String checkDdnsgr(String remark) {
		String ret = null;
		String gid = null;
		String p2ptype = null;
		if(remark.contains(".")) {				//检测是否ddnsgr格式
			try {
				domainUserName= (String) remark.subSequence(0, remark.indexOf("."));
				domainName= (String) remark.subSequence(remark.indexOf(".")+1, remark.length());
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
			String isownplatform= NetUtils.getHttp("http://"+GlobalUtil.dvsinfo("ddnsplatform.example")+"/isownplatform.aspx?domainname="+domainName);
			if(!isownplatform.contains("<status>0</status>")) {                  //判断是否可以飞天转发处理p2p连接
				String getdevinfo= NetUtils.getHttp("http://"+GlobalUtil.dvsinfo(domainName)+"/getdevinfo.aspx?name="+domainUserName);
				if(getdevinfo.contains("<p2psupport>support</p2psupport>")) {
					//走飞天p2p连接
					p2ptype = NetUtils.matchRegular(getdevinfo, "<p2ptype>(\\d+)</p2ptype>");
					gid = NetUtils.matchRegular(getdevinfo, "<p2pid>(.*?)</p2pid>");
					addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(520, gid));
					ret = gid;
					System.out.println("p2ptype:"+p2ptype+"\t  \t"+"pid:"+gid);
					if(p2ptype.trim().equals("0")) {    //tutk
						ret+="bytutk";
					}
				}
				else {
					//走ddns方式连接
					String ip = NetUtils.matchRegular(getdevinfo, "<ip>(.*?)</ip>");
					String port= NetUtils.matchRegular(getdevinfo, "<mobileport>(\\d+)</mobileport>");
					System.out.println("ip:"+ip+"\t  \t"+"mobileport:"+port);
					if(ip != null && port != null) {
						ret = ip+":"+port;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Offline domain edit on a worker thread. An unchanged domain does nothing. A failed lookup
	 * sends message 21. A P2P id goes into the UID field and GID, with '+Tutk' added to the remark
	 * for Tutk; an 'ip:port' result sets host and port and clears the UID. deviceInfo becomes
	 * '|deviceId||' plus '|+remark+', then the entry is saved, message 22 sent and the screen
	 * closed.
	 */
	private void editDomainNoLogin(final String record) {
		new Thread("Edit dev ..."){
			@Override
			public void run() {
				boolean hasChange;
				String remarktemp = server.getText().toString();
				if(remarktemp.equals(remarkDomain)) {
					hasChange=false;
				}
				else hasChange=true;
				if(hasChange) {                                  //gid-ddns  检测  ddns-gid
					String result = checkDdnsgr(remarktemp);
					if(result==null) {
						Message message = addDeviceHandel.obtainMessage(21, getResources().getString(R.string.domainnoexist));
						addDeviceHandel.sendMessage(message);
					}
					else {
						System.out.println(result);
						if(result.contains(":")) {                         //ddnsgr走ddns ip port 连接
							isTutkInit = false;
						}
						else {												//飞天p2p
							if(result.endsWith("bytutk")) {                     //p2ptype为0,为tutk
								isTutkInit=true;
								result=result.replace("bytutk", "");
							}
							else isTutkInit=false;
							final String newUid = result;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									uid.setText(newUid);
								}
							});
							GID=result;
							if(isTutkInit) remarktemp+="+Tutk";        //标记让程序走tutk p2p 连接
						}
						String deviceID = deviceId;
						String deviceInfo = "|"+deviceID+"|"+"|";
						EyeDeviceInfo deviceInfo2 = mDeviceMgr.getDeviceInfo(record);
						if(deviceInfo2==null)
							deviceInfo2 = mDeviceMgr.createDeviceInfo(record);
						if(remarktemp != null && !remarktemp.trim().equals(""))
							deviceInfo+="|+"+remarktemp+"+";
						deviceInfo2.setUID(GID);
						deviceInfo2.setDeviceInfo(deviceInfo);
						if(result.contains(":")) {                         //ddnsgr走ddns ip port 连接
							deviceInfo2.setHost(""+result.subSequence(0, result.indexOf(":")));
							deviceInfo2.setPort(Integer.parseInt(""+result.subSequence(result.indexOf(":")+1, result.length())));
							deviceInfo2.setUID("");
						}
						mDeviceMgr.saveStore(record);
						addDeviceHandel.sendEmptyMessage(22);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDeviceMgr.updataDeviceList();
								finish();
							}
						});
					}
				}
			}
		}.start();
	}
	
	
	/**
	 * True when the entry had a domain and the server field now holds text without a dot, which
	 * editRecord treats as a UID.
	 */
	boolean domainToGid(){
		boolean result;
		if(remarkDomain != null && (!server.getText().toString().contains("."))) {
			result=true;
			System.out.println("now edit domain to gid");
		}
		else result = false;
		return result;
	}
	
	/**
	 * True when the entry had no domain and the server field now holds dotted text, which
	 * editRecord resolves as a new domain.
	 */
	boolean gidToDomain() {
		boolean result;
		if(remarkDomain==null && server.getText().toString().contains(".")) {
			result=true;
			System.out.println("now edit gid to domain");
		}
		else result = false;
		return result;
	}

	/**
	 * Listener for the lookup channel; only onAuthorized acts. For id 1 it reads channelNum from
	 * the device info and posts 3 when above 0, else 4; for every id it then stops, releases and
	 * clears mChannel.
	 */
	final class MyDataSource extends DataSourceListener2{
		@Override
		public void onPermision(int id) {
			
		}
		
		@Override
		public void onAuthorized(int id) {
			super.onAuthorized(id);
			if(id==1 && mChannel!=null) {
				selectCount = (Integer)mChannel.getDeviceInfo().get("channelNum");
				if(selectCount > 0) {
					handler.sendEmptyMessage(3);
				}
				else handler.sendEmptyMessage(4);
			}
			
				mChannel.stop();
				mChannel.release();
				mChannel=null;
		}
	}
	

}
