/*
 * Holds the connection settings and live state of one networked device: its address, port,
 * credentials, channel and alarm counts, identifiers and feature flags. It also holds the NAT and
 * peer addressing values used with SydeFenPack. A SQL string builds a table named after the class,
 * with one column for each stored field and the device name as its key. Almost every member is an
 * independent getter/setter pair with no checks between fields. Only the name-taking constructor
 * fills the string fields with empty values; the no-arg constructor leaves them null.
 */
package common.device;

import android.util.Log;

import com.sydefen.comm.SydeFenPack;

public class EyeDeviceInfo extends EntiryBase {
	public static final String COL_DEVICENAME = "deviceName";
	public static final String COL_USERNAME = "userName";

	/**
	 * setAlarmOpen accepts any int, so these two values mark closed and open only by convention;
	 * the name-taking constructor starts at ALARM_CLOSE.
	 */
	public static final int ALARM_CLOSE = 0;
	public static final int ALARM_OPEN = 1;
	/**
	 * These names match the column names in sql below, but toString writes some labels as literals
	 * (such as "username" and "password"), so renaming a constant changes the schema without
	 * changing those labels.
	 */
	public static final String COl_AUTOID = "autoid";

	public static final String COl_UID = "uid";
	public static final String COl_SERVERINDEX = "serverIndex";
	public static final String COl_DEVICEIP = "deviceIP";
	public static final String COl_DEVICEPORT = "devicePort";
	public static final String COl_PASSWORD = "passWord";
	public static final String COl_TOTAL_COUNT = "chanTotal";
	public static final String COl_ALARM_COUNT = "alarmCount";
	public static final String COl_ALARM_OPEN = "alarmOpen";
	public static final String COl_DEVICEINFO = "deviceInfo";
	public static final String COl_VERI = "veri";
	public static final String COl_VERSION = "version";
	/**
	 * Java runs instance initializers in textual order, so this field must stay above sql;
	 * otherwise sql would concatenate a null and name the table "null". getSimpleName gives
	 * "EyeDeviceInfo" here.
	 */
	private final String TABLE_NAME = (EyeDeviceInfo.class).getSimpleName();
	/**
	 * deviceName is the primary key, so storing two devices with the same name collides. The last
	 * four columns (devid, s_userid, s_password, channelinfo) are written as literals rather than
	 * constants.
	 */
	String sql = "create table if not exists "
			+ TABLE_NAME
			+ "("
			+ COL_DEVICENAME
			+ " "
			+ "nvarchar(20)"
			+ " primary key,"
			+ COl_DEVICEIP
			+ " "
			+ "nvarchar(20),"
			+ COl_DEVICEPORT
			+ " "
			+ "integer,"
			+ COL_USERNAME
			+ " "
			+ "nvarchar(20),"
			+ COl_PASSWORD
			+ " "
			+ "nvarchar(20),"
			+ COl_TOTAL_COUNT
			+ " "
			+ "integer,"
			+ COl_ALARM_OPEN
			+ " "
			+ "integer,"
			+ COl_ALARM_COUNT
			+ " "
			+ "integer,"
			+ COl_DEVICEINFO
			+ " "
			+ "nvarchar(20),"
			+ COl_VERI
			+ " "
			+ "integer,"
			+ COl_VERSION
			+ " "
			+ "integer,"
			+ COl_AUTOID
			+ " "
			+ "nvarchar(20),"
			+ COl_UID
			+ " "
			+ "nvarchar(20),"
			+ COl_SERVERINDEX
			+ " "
			+ "nvarchar(20),"
			+ "devid"
			+ " "
			+ "nvarchar(80),"
			+ "s_userid"
			+ " "
			+ "nvarchar(80),s_password nvarchar(80),channelinfo nvarchar(80))";

	/**
	 * There is no setter for this field, so the device name only changes through the one-argument
	 * constructor.
	 */
	private String mDeviceName = null;
	private String deviceIP = null;
	private int devicePort = 0;
	private String DeviceType;
	private int extDevSupport;
	private String userName = null;
	private String mPassword = null;
	/**
	 * Channel values are bytes, so anything above 127 wraps when cast: for example, (byte) 200 is
	 * stored and returned as -56.
	 */
	private byte mDefaultChan = 0;
	private byte mChanTotal = 0;
	private int mAlarmOpen = 0;
	private int mAlarmCount = 0;
	/**
	 * This field is read and written through getDeviceInfo and setDeviceInfo and maps to the
	 * deviceInfo column, not to a column named after an ID.
	 */
	private String mDeviceID = null;
	private int mVeri = 0;
	private int mVersion = 0;
	private String uid = "";
	private String dev_id = "";
	private String s_userid = "";
	private String s_password = "";
	private String channelinfo = "";
	private String server;
	protected int connMode;
	private int serverIndex = 0;
	/**
	 * -1 means no status has been set yet; setStatus stores any value without checking it.
	 */
	private int status = -1;
	private String companyId;
	/**
	 * dev_type starts at 1, not 0, unlike the other int fields.
	 */
	private int dev_type = 1;

	public void setSydeFenPack(SydeFenPack sydeFenPack) {
		this.sydeFenPack = sydeFenPack;
	}

	public SydeFenPack getSydeFenPack() {
		return sydeFenPack;
	}

	/**
	 * Stays null until setSydeFenPack is called; getSydeFenPack returns whatever was last stored.
	 */
	private SydeFenPack sydeFenPack = null;

	private int holeMode;

	public void setHoleMode(int holeMode) {
		this.holeMode = holeMode;
	}

	public int getholeMode() {
		return holeMode;
	}

	private boolean wlanSearch;

	public void setWlanSearch(boolean wlanSearch) {
		this.wlanSearch = wlanSearch;
	}

	public boolean getWlanSearch() {
		return wlanSearch;
	}

	// for sydeFen
	private String udpPacketIp;
	/**
	 * These address and port pairs for the local side, the peer's external side and the peer's
	 * internal side are stored only; nothing in this class relates them to one another or to
	 * netMode.
	 */
	private int udpPacketPort;
	private String localextIp;
	private int localextPort1;
	private int localextPort2;
	private String peerextIp;
	private String peerintIp;
	private int peerextPort;
	private int peerintPort;
	private int peerintUdpPort;
	protected String sydeFenIp;
	protected int sydeFenPort;

	/**
	 * Null until setNetMode is called.
	 */
	private SydeFenPack.NetMode netMode;

	public void setNetMode(SydeFenPack.NetMode netMode) {
		this.netMode = netMode;
	}

	public SydeFenPack.NetMode getNetMode() {
		return netMode;
	}

	public void setUdpPacketIp(String udpPacketIp) {
		this.udpPacketIp = udpPacketIp;
	}

	public String getUdpPacketIp() {
		return udpPacketIp;
	}

	public void setUdpPacketPort(int udpPacketPort) {
		this.udpPacketPort = udpPacketPort;
	}

	public int getUdpPacketPort() {
		return udpPacketPort;
	}

	public void setLocalextIp(String localextIp) {
		this.localextIp = localextIp;
	}

	public String getLocalextIp() {
		return localextIp;
	}

	public void setLocalextPort1(int localextPort1) {
		this.localextPort1 = localextPort1;
	}

	public void setLocalextPort2(int localextPort2) {
		this.localextPort2 = localextPort2;
	}

	public int getLocalextPort1() {
		return localextPort1;
	}

	public int getLocalextPort2() {
		return localextPort2;
	}

	public void setPeerextIp(String peerextIp) {
		this.peerextIp = peerextIp;
	}

	public String getPeerextIp() {
		return peerextIp;
	}

	public void setPeerintIp(String peerintIp) {
		this.peerintIp = peerintIp;
	}

	public String getPeerintIp() {
		return peerintIp;
	}

	public void setPeerextPort(int peerextPort) {
		this.peerextPort = peerextPort;
	}

	public int getPeerextPort() {
		return peerextPort;
	}

	public void setPeerintPort(int peerintPort) {
		this.peerintPort = peerintPort;
	}

	public int getPeerintPort() {
		return peerintPort;
	}

	public void setPeerintUdpPort(int peerintUdpPort) {
		this.peerintUdpPort = peerintUdpPort;
	}

	public int getPeerintUdpPort() {
		return peerintUdpPort;
	}

	public void setSydeFenIP(String sydeFenIp) {
		this.sydeFenIp = sydeFenIp;
	}

	public String getSydeFenIp() {
		return sydeFenIp;
	}

	public void setSydeFenPort(int sydeFenPort) {
		this.sydeFenPort = sydeFenPort;
	}

	public int getSydeFenPort() {
		return sydeFenPort;
	}

	/**
	 * zoom is declared near the end of the class and starts at -1, while Motion and TimeLapse
	 * start at 0.
	 */
	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getMotion() {
		return Motion;
	}

	public void setMotion(int motion) {
		Motion = motion;
	}

	public int getTimeLapse() {
		return TimeLapse;
	}

	public void setTimeLapse(int timeLapse) {
		TimeLapse = timeLapse;
	}

	public String get_devid() {
		return dev_id;
	}

	public void set_devid(String dev_id) {
		this.dev_id = dev_id;
	}

	public String gets_password() {
		return s_password;
	}

	public void setdev_type(int dev_type) {
		this.dev_type = dev_type;
	}

	public int getdev_type() {
		return dev_type;
	}

	public void sets_password(String s_password) {
		this.s_password = s_password;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		this.DeviceType = deviceType;
	}

	public int getExtDevSupport() {
		return extDevSupport;
	}

	public void setExtDevSupport(int extDevSupport) {
		this.extDevSupport = extDevSupport;
	}

	public String gets_userid() {
		return s_userid;
	}

	public String get_channelinfo() {
		return channelinfo;
	}

	public void set_channelinfo(String s_channelinfo) {
		this.channelinfo = s_channelinfo;
		// Every call writes the new value to the Android log at info level under the tag "March".
		Log.i("March", " channelinfo " + s_channelinfo);
	}

	public void sets_userid(String s_userid) {
		this.s_userid = s_userid;
	}

	/**
	 * The assert only runs when assertions are enabled, but new String(pDeviceName) throws
	 * NullPointerException for a null name regardless. Each string field gets its own new
	 * instance, and alarms start closed.
	 */
	public EyeDeviceInfo(String pDeviceName) {
		assert (pDeviceName != null);
		mDeviceName = new String(pDeviceName);
		deviceIP = new String("");
		devicePort = 0;
		userName = new String("");
		mPassword = new String("");
		mChanTotal = 0;
		mAlarmOpen = ALARM_CLOSE;
		mAlarmCount = 0;
		mDeviceID = new String("");
		mVeri = 0;
		mVersion = 0;
		wlanSearch = false;
	}

	/**
	 * Leaves mDeviceName, deviceIP, userName, mPassword and mDeviceID null. Callers must set them
	 * (or expect null) before reading them or calling toString.
	 */
	public EyeDeviceInfo() {

	}

	public String getUID() {
		return uid;
	}

	public void setUID(final String uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public int getServerIndex() {
		return this.serverIndex;
	}

	public void setServerIndex(final int serverIndex) {
		this.serverIndex = serverIndex;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setConnectMode(int mode) {
		connMode = mode;
	}

	public int getConnectMode() {

		return connMode;

	}

	private int EthDev = 0;

	/**
	 * Returns the raw int given to setEthDevType, not a boolean, so callers compare it themselves.
	 */
	public int IsEthDev() {
		return EthDev;
	}

	public void setEthDevType(int Type) {
		EthDev = Type;
	}

	private boolean AbilityFlag = false;

	public void setAbilityFlag(boolean ok) {
		AbilityFlag = ok;
	}

	public boolean getAbilityFlag() {
		return AbilityFlag;
	}

	private int FUpgrade = 0;

	private int TimeLapse = 0;

	private int Motion = 0;

	private boolean accessFlag = false;

	public boolean isAccessFlag() {
		return accessFlag;
	}

	public void setAccessFlag(boolean accessFlag) {
		this.accessFlag = accessFlag;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getHost() {
		return deviceIP;
	}

	/**
	 * Returns exactly the same value as getHost.
	 */
	public String getHost2() {
		String host = deviceIP;
		return host;
	}

	public void setHost(String val) {

		// A null host becomes "", so getHost on an object set this way never returns null.
		if (val != null) {
			deviceIP = new String(val);
		} else {
			deviceIP = "";
		}
	}

	public int getPort() {
		return devicePort;
	}

	public void setPort(int val) {
		devicePort = val;
	}

	public String getUser() {
		return userName;
	}

	public void setUser(String val) {
		// A null user is turned into "", matching setHost.
		if (val != null) {
			userName = new String(val);
		} else {
			userName = "";
		}
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String val) {
		// Unlike setHost and setUser, a null password stays null, so getPassword can return null
		// and toString prints "null".
		if (val != null) {
			mPassword = new String(val);
		} else {
			mPassword = null;
		}

	}

	public byte getChanDefault() {
		return mDefaultChan;
	}

	public void setChanDefault(byte chanDefault) {
		mDefaultChan = chanDefault;
	}

	public byte getChanTotal() {
		return mChanTotal;
	}

	public void setChanTotal(byte chanTotal) {
		mChanTotal = chanTotal;
	}

	public int getAlarmOpen() {
		return mAlarmOpen;
	}

	public void setAlarmOpen(int val) {
		mAlarmOpen = val;
	}

	public int getAlarmCount() {
		return mAlarmCount;
	}

	public void setAlarmCount(int val) {
		mAlarmCount = val;
	}

	public String getDeviceInfo() {
		return mDeviceID;
	}

	public void setDeviceInfo(String val) {
		// A null value is kept as null, so getDeviceInfo may return null even after the
		// name-taking constructor set it to "".
		if (val != null) {
			mDeviceID = new String(val);
		} else {
			mDeviceID = null;
		}
	}

	public void setVeri(int val) {
		mVeri = val;
	}

	public int getVeri() {
		return mVeri;
	}

	public void setVersion(int val) {
		mVersion = val;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setCompanyID(String companyID) {
		this.companyId = companyID;
	}

	public String getCompanyID() {
		return companyId;
	}

	public int getFUpgrade() {
		return FUpgrade;
	}

	public void setFUpgrade(int fUpgrade) {
		FUpgrade = fUpgrade;
	}

	public int getEncodSetting() {
		return EncodSetting;
	}

	public void setEncodSetting(int encodSetting) {
		EncodSetting = encodSetting;
	}

	private int EncodSetting;

	private int zoom = -1;

	public int getDayNightSwitch() {
		return DayNightSwitch;
	}

	public void setDayNightSwitch(int dayNightSwitch) {
		DayNightSwitch = dayNightSwitch;
	}

	private int DayNightSwitch;

	@Override
	public String toString() {

		return COL_DEVICENAME + " = " + getDeviceName() + "-" + "deviceIp"
				+ "= " + getHost() + "-" + COl_DEVICEPORT + "= " + getPort()
				+ "-" + "username" + "= " + getUser() + "-" + "password"
				+ "= " + getPassword() + "-" + COl_TOTAL_COUNT + "= "
				+ getChanTotal() + "-" + COl_ALARM_COUNT + "= "
				+ getAlarmCount() + "-" + COl_ALARM_OPEN + "= "
				+ getAlarmOpen() + "-" + COl_DEVICEINFO + " = "
				+ getDeviceInfo() + "-" + COl_VERI + " = " + getVeri() + "-"
				+ COl_VERSION + " = " + getVersion() + "-" + COl_UID + " = "
				+ getUID() + "-" + "server" + " = " + getServer() + "-"
				+ ".";
	}
}
