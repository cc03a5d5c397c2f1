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
import com.util.AddDeviceDialog;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import glnk.client.GlnkChannel;
import java.math.BigInteger;
import java.net.Socket;
import java.util.LinkedList;

/**
 * Activity for adding a device: connection settings, channel selection,
 * widgets and network buffers.
 */
public class SydeFenAdd0 extends Activity implements View.OnTouchListener {

	/**
	 * Taken from the class name, so the tag follows any rename of the class.
	 */
	private static final String TAG = SydeFenAdd0.class.getSimpleName();

	public static String shareFile = "sharefile";
	
    private ImageView lafter_img;
    private TextView middle_text;
    private ImageView right_img;
    
    EditText uid;            
    private EditText username;
    private EditText passworld;
    private EditText server;
    private EditText port;
    private Button cancle;
    private TextView check;

    private EditText record;
    
    private LinearLayout public_lin;
    private FrameLayout Warning_off;
    private FrameLayout Warning_on;
    private LinearLayout Warning_switch;
    private LinearLayout Warning_lin;
    
	/**
	 * The three modes must keep distinct values so a single int can tell them apart.
	 */
	private final static int UIDMODE = 1;
	private final static int NORMODE = 2;
	private final static int DDNSMODE = 3;
	/**
	 * An int field defaults to 0, which matches none of the three mode constants until a mode is
	 * assigned.
	 */
	private int DEVICEMODE;
	private String deviceInfo = "";
	String deviceinfoString;
	int deviceType;
	RadioButton uidgr;
	RadioButton nomergr;
	RadioButton ddnsgr;
	RadioGroup rg1;
	RadioGroup addtypeRg;
	
	AddDeviceDialog addDialog;
	
	public SharedPreferences settings;
	public  byte[] tempBuf;

	private int recordflag;
	private int pushflag;
	private String[] runsDeviceName;//运行设备列表
	private String[] eVideoInfo;
	private int talkflag;

	private int alarmOpen;
	private int audioflag;
	private int wechatflag;
	
	Socket autoSocket;
	Handler AlarmHandler;

	private ImageView gid_img;
	private ImageView gid_name_img;
	private ImageView gid_num_img;
	private ImageView gid_pass_img;
	private ImageView gid_name_img0;
	private ImageView gid_pass_img0;
	private String GID;
	long getIp;
	String getIP;
	BigInteger getIpp;	
	int getPort;
	int getport;
	byte[] userID;
    RadioButton rgOpen;
    RadioButton rgClose;
    LinearLayout rg;
	String autoString;
	String autoIp;
	String autoUser;
	String autoPass;
	String autoRecord;
	final Handler addDeviceHandel;
	Handler handler;
	
	private int m_sequence;
	String domainName;
	String domainUserName;
	private String remarkDomain;
	byte []recv;
    EyeDeviceInfo eyedevice;
	
    boolean isSocket;
    byte[] ip;
    byte[] mobilePort;
    byte[] Reserve;
    
	/**
	 * Boxed, but initialised to false, so it is never null before first assignment.
	 */
	private  Boolean isTutkInit = false;
	int DVRSVRPORT;
    String DVRSVRURL1;
    String DVRSVRURL2;
    String DVRSVRURL3;
    int OWSPACKETSIZE;
    int TVLHEADERSIZE;
    String  nowAction;
    LinkedList<EyeDeviceInfo> devices;
    GlnkChannel mChannel;
    int mResult;
    EyeDeviceManager mDeviceMgr;
    /**
     * This is the activity instance itself, assigned during construction, so it is usable before
     * any lifecycle callback runs.
     */
    private Context mContext = this;
    
    /**
     * Explicitly null until set, unlike deviceInfo, which starts as a non-null string.
     */
    String current1 = null;
    boolean isAdding = true;
    int comefrom = 0;
    private ProgressDialog zoomProgressDialog1 = null;
    
    /**
     * Fixed at six slots; every entry stays null until a checkbox is assigned to it, so reads
     * before that must allow for null.
     */
    private CheckBox[] channelCounts = new CheckBox[6];
    private int[] set_chanCountIDs;//声明Checkbox组件   
    private int selectCount; 		//被选通道数
    private int selectCounts[];		//被扫到通道数
    private final int defaultChannel; 
    
    public boolean gengxin = true;
    boolean reGetChannel;
    private int getChannelTime = 0;
    private boolean getChannel = false;
    /**
     * Version starts equal to newVersion, and oldVersion is the only other value defined here.
     */
    private int Version = 1;
    private int newVersion = 1;
    private int oldVersion = 2;
    
    int iMessage; 
    int len;
    
    int pos;
    int getChannelMode;
    boolean getChannelSucc;
    int nRes;
    String getInfo;
    
	boolean addResult;
	
    boolean newSend = false;
    boolean addSucc;
    boolean editFalseRetrun;
    
    String phoneId;
    String rc4Key;
    String pushType;
    String deviceId;
    String companyId;
    String deviceName;
    String languageType;

    View.OnClickListener channelOnclickListener;
    View.OnClickListener clickListener;
    View.OnFocusChangeListener change;

    private TextWatcher watcherName;
    private TextWatcher watcherUID;
    private TextWatcher watcherAddress;
    private TextWatcher watcherPort;
    
}
