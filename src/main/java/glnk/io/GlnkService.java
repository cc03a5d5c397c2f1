/*
 * Wraps a native device-networking library in a process-wide singleton. getInstance builds the
 * object; its constructor binds an EventHandler to a Looper and passes native_setup a
 * WeakReference to itself. Callers run init and then start, which registers a connectivity
 * receiver that forwards changes to native_networkChange and starts the CloudAuthMgr if account
 * info was set first. Native code reports device events through postEventFromNative, which queues
 * Messages. EventHandler splits each payload string and calls the registered
 * OnDeviceStatusChangedListener. release unregisters the receiver, frees native state and clears
 * the singleton, so the next getInstance builds a fresh object.
 */
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import glnk.cloud.CloudAuthMgr;
import glnk.utils.HttpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GlnkService {

    /**
     * Global switch read by wifiReceiver: while it is false, every broadcast is ignored and
     * connectivity changes never reach native_networkChange.
     */
    public static boolean bSpported = true;

    public final String getGlnkBuildDate() {
        return native_getGlnkBuildDate();
    }

    public static int setNameserver(String nameserver) {
        return native_setNameserver(nameserver);
    }

    public static String getNameserver() {
        return native_getNameserver();
    };

    public static String getLBSAddr() {
        return native_getLBSAddr();
    };

    private static final String TAG = "GlnkService-Java";
    /**
     * Java code in this class only reads this handle. EventHandler drops queued events while it is
     * 0, and getGlnkServiceL exposes it to the rest of the package.
     */
    private long mNativeContext;
    /**
     * Makes start register wifiReceiver at most once, and makes release unregister only a receiver
     * that was actually registered.
     */
    private boolean bRegWifi = false;
    private CloudAuthMgr cloudAuthMgr = null;
    /**
     * Values of Message.what that native code posts through postEventFromNative. EventHandler
     * switches on them, and a value with no matching case is silently ignored.
     */
    private static final int DEV_STATE_CHG = 1;
    private static final int DEV_PUSHSERVER_INFO = 2;
    private static final int NATIVE_CRASH_REPORT = 4;
    private static final int DEV_FUN_LIST_INFO = 5;
    private static final int DEV_FUN_CALL_AB = 6;
    private static final int DEV_OF_LBS_NEWOROLD = 7;
    private static final int DEV_OF_VERSION = 8;
    private static final int DEV_OF_LBS_SVR_TIME = 9;
    private static final int DEV_OF_ST_VER = 10;
    private static final int DEV_OF_WEB_DOAMIN = 11;


    private EventHandler mEventHandler = null;
    private Context mContext = null;
    /**
     * Lifecycle flag: 0 before init and after release, 1 after init. start refuses to run while it
     * is 0, and EventHandler drops the AB, version and LBS-time events while it is 0.
     */
    private int init = 0;
    /**
     * Defaults to true; it is only stored and read back through setDoubleAudio and getDoubleAudio.
     */
    private boolean bIsDoubleAudio = true;
    /**
     * Zero-length array used only as a monitor. It guards creation and clearing of the singleton
     * and replacement of the listener.
     */
    private static byte[] slock = new byte[0];
    private static GlnkService instance = null;

    /*===============================
     *
     *   Native method functions
     *
     * ===============================*/
    private final native void native_setup(Object mediaplayer_this);

    private final native int native_init(Context appctx, String clientName, String firstStartTime,
            String clientUDID, int version, int type);

    private final native int native_start();

    private final native int native_setStatusAutoUpdate(boolean autostatus, int timeout);

    private final native int native_addGID(String gid, String ip, short port1, short port2);

    private final native String native_getDevPushServerInfo(String sGid);

    private final native void native_networkChange();

    private final native void native_networkChangeTo(int nettype, boolean netClass);

    private final native void native_setNetworkType(int nettype, boolean netCLass);

    private final native int native_setNeedKeepHole(boolean needKeepHole);

    private final native int native_setLocalIP(String localip);

    private final native int native_lookUpState();

    private final native void native_release();

    private static final native String native_getGlnkIOVersion();

    private final native String native_getGlnkBuildDate();

    private final native void native_setAppKey(String appKey);

    private final native void native_addVasId(int vasId);

    private final native void native_setSdkLan(int nIsSdkLan);

    private final native void native_setEncPaswdType(int nType);

    private final native void native_setDevEncType(String sGid, int nType);

    private final native void native_setPackageName(String sName);

    private final native void native_setAccountInfo(String sComId, String sAccount);

    private final native void native_setLanConnType(int nType);

    private final native void native_setPrintFlag(int nFlag);

    private final native int native_setLbsType(int nLbsType);

    private final native void native_setFwdFlag(int nFwdFalg);

    private final native void native_setFwdType(int nFwdType);


    private final native int native_reqDevFunInfo(String sGid);

    private final native String native_encStAuthInfoStr(String sGid, String sComId, String sAccount, String sUserPwd,
            int nVas, int nRentType, int nRentTime);

    private static final native int native_setNameserver(String nameserver);

    private static final native String native_getNameserver();

    private static final native String native_getLBSAddr();

    private final native String native_encStAuthPwdInfoStr(String sComId, String sAccount, String sOldPwd, String sNewPwd);

    private final native String native_decStAuthInfoStr(String sSrcStr, int nTmpDecType);

    private final native String native_encStAuthSdkInfoStr(String sComId, String sAccount, String sPwd);

    private final native String native_getDevGoosvr(String sGid);

    private final native int native_getDevLbsSvrTime(String sGid);

    private final native String native_parseAlarmInfo(String sAlarmInfo);

    /**
     * Runs on the Looper chosen in the constructor, so every listener callback fires on that
     * thread and not on the native thread that posted the event.
     */
    private static class EventHandler extends Handler
    {
        private GlnkService service;

        public EventHandler(GlnkService clientSdk, Looper looper)
        {
            super(looper);
            service = clientSdk;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Events still queued when mNativeContext is 0 are discarded rather than delivered.
            if (service.mNativeContext == 0) {
                Log.w(TAG, "GlnkService went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case DEV_STATE_CHG:
                {
                    // arg1 carries the state code; obj is turned into a String by concatenation,
                    // so a null obj is skipped instead of becoming "null".
                    if (service.mOnDeviceStatusChangedListener != null && msg.obj != null) {
                        service.mOnDeviceStatusChangedListener.onChanged("" + msg.obj, msg.arg1);
                    }
                    break;
                }
                case DEV_PUSHSERVER_INFO:
                {
                    String sPushInfo = msg.obj.toString();
                    String[] arrPushInfo = sPushInfo.split(":");
                    if (arrPushInfo.length == 3) {
                        String sDevId = arrPushInfo[0];
                        String sPushSvrIp = arrPushInfo[1];
                        int nPushSvrPort = Integer.parseInt(arrPushInfo[2]);
                        if (service.mOnDeviceStatusChangedListener != null) {
                            service.mOnDeviceStatusChangedListener.onPushSvrInfo(sDevId, sPushSvrIp, nPushSvrPort);
                        }
                    }
                    break;
                }
                case NATIVE_CRASH_REPORT:
                {
                    Log.e(TAG, "++++++++++++++++ callback native crash report -----------------");
                    break;
                }
                case DEV_FUN_LIST_INFO:
                {
                    // Payload is "gid--info" and must split into exactly two parts. "a--b--c"
                    // gives three parts and is dropped.
                    String sInfo = msg.obj.toString();
                    String[] arrInfo = sInfo.split("--");
                    if (arrInfo != null && arrInfo.length == 2) {
                        String sDevId = arrInfo[0];
                        String sFunInfo = arrInfo[1];
                        if (service.mOnDeviceStatusChangedListener != null) {
                            service.mOnDeviceStatusChangedListener.onDevFunInfo(sDevId, sFunInfo);
                        }
                    }
                    break;
                }
                case DEV_FUN_CALL_AB:
                {
                    // Payload "A---B" goes to startAB, which does the HTTP work on its own thread.
                    // It is handled only after init.
                    if (service.init != 0) {
                        String sInfo = msg.obj.toString();
                        String[] arrInfo = sInfo.split("---");
                        if (arrInfo != null && arrInfo.length == 2) {
                            String sAA = arrInfo[0];
                            String sBB = arrInfo[1];
                            service.startAB(sAA, sBB);
                        }
                    }
                    break;
                }
                case DEV_OF_LBS_NEWOROLD:
                {
                    // arg1 carries the new/old LBS flag and obj carries the device id.
                    int nDevOfNewLbs = msg.arg1;
                    String sDevId = msg.obj.toString();
                    if (service.mOnDeviceStatusChangedListener != null) {
                        service.mOnDeviceStatusChangedListener.onDevNewLbs(sDevId, nDevOfNewLbs);
                    }
                    break;
                }
                case DEV_OF_VERSION:
                {
                    // For example, "X1---2.3.4" gives onDevVersion("X1", "2.3.4"). The event is
                    // dropped before init or when the split does not give exactly two parts.
                    if (service.init != 0) {
                        String sInfo = msg.obj.toString();
                        String[] arrInfo = sInfo.split("---");
                        if (arrInfo != null && arrInfo.length == 2) {
                            String sGid = arrInfo[0];
                            String sDevVersion = arrInfo[1];
                            if (service.mOnDeviceStatusChangedListener != null) {
                                service.mOnDeviceStatusChangedListener.onDevVersion(sGid, sDevVersion);
                            }
                        }
                    }
                    break;
                }
                case DEV_OF_LBS_SVR_TIME: {
                    // The timestamp part is parsed as an int. A non-numeric value, or one beyond
                    // the int range, makes parseInt throw on the handler thread.
                    if (service.init != 0) {
                        String sInfo = msg.obj.toString();
                        String[] arrInfo = sInfo.split("---");
                        if (arrInfo != null && arrInfo.length == 2) {
                            String sGid = arrInfo[0];
                            String sTimeStamp = arrInfo[1];
                            if (service.mOnDeviceStatusChangedListener != null) {
                                service.mOnDeviceStatusChangedListener.onDevLbsSvrTimeStamp(sGid, Integer.parseInt(sTimeStamp));
                            }
                        }
                    }
                    break;
                }
                case DEV_OF_ST_VER: {
                    // obj is the device id and arg1 is the numeric version.
                    if (service.mOnDeviceStatusChangedListener != null) {
                        service.mOnDeviceStatusChangedListener.onDevStVersion(msg.obj.toString(), msg.arg1);
                    }
                    break;
                }
                case DEV_OF_WEB_DOAMIN: {
                    // arg1 carries the web port; obj carries "gid---domain".
                    int nWebPort = msg.arg1;
                    String sInfo = msg.obj.toString();
                    String[] arrInfo = sInfo.split("---");
                    if (arrInfo != null && arrInfo.length == 2) {
                        String sGid = arrInfo[0];
                        String sDomain = arrInfo[1];
                        if (service.mOnDeviceStatusChangedListener != null) {
                            service.mOnDeviceStatusChangedListener.onDevDoorDellWebDomain(sGid, sDomain, nWebPort);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Has no Java caller in this class; it receives the WeakReference given to native_setup. If
     * the service has been collected, or no handler exists, the event is dropped. sendMessage only
     * queues the message, so this returns without waiting for listeners.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj)
    {
        GlnkService gservice = (GlnkService)((WeakReference)mediaplayer_ref).get();
        if (gservice == null) {
            return;
        }
        if (gservice.mEventHandler != null) {
            Message m = gservice.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            gservice.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Prefers the calling thread's Looper, so callbacks return to the thread that first called
     * getInstance; otherwise it uses the main Looper. With neither, mEventHandler stays null and
     * postEventFromNative drops every event. The WeakReference keeps native code from holding the
     * object strongly.
     */
    private GlnkService()
    {
        Looper looper = null;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        }
        else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        }
        else {
            mEventHandler = null;
        }

        native_setup(new WeakReference(this));
    }

    /**
     * Creation is synchronized on slock, so concurrent first calls build only one object. After
     * release clears instance, the next call builds a new object and runs native_setup again.
     */
    public static GlnkService getInstance()
    {
        synchronized (slock) {
            if (instance == null)
                instance = new GlnkService();
        }
        return instance;
    }

    public Context getContext()
    {
        return mContext;
    }

    public static final String getGlnkIOVersion()
    {
        return native_getGlnkIOVersion();
    }

    /**
     * Runs only while init <= 0; a repeat call returns 1 without touching native state. init is
     * set to 1 before native_init, so even an error code from native_init keeps the guard closed
     * until release.
     */
    public int init(Context appctx, String clientName, String firstStartTime, String clientUDID,
            int version, int type)
    {
        int ret = 1;
        if (init <= 0) {
            mContext = appctx;
            setPackName();
            init = 1;
            ret = native_init(appctx, clientName, firstStartTime, clientUDID, version,
                    type);
        }
        return ret;
    }

    /**
     * Only CONNECTIVITY_ACTION reaches native code; the Wi-Fi actions are read and discarded.
     * start does not add RSSI_CHANGED_ACTION to the filter.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (bSpported) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // signal strength changes are ignored
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                //wifi上状态改变,这里是wifi连接或者dicconnect
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiManager.getConnectionInfo();
                }
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络状态改变
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network still calls native_networkChange, so losing connectivity
                // is reported as well as gaining it.
                if (activeNetInfo == null) {
                    native_networkChange();
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (activeNetInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        wifiManager.getConnectionInfo();
                    }
                    native_networkChange();
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    activeNetInfo.getState().equals(NetworkInfo.State.CONNECTED);
                    native_networkChange();
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (activeNetInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        TelephonyManager telephoneyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    }
                    native_networkChange();
                }
            }
        }
        }
    };

    public void setPackName()
    {
    }

    /**
     * Returns -1 before init. The receiver is registered only when init stored a non-null Context.
     * Cloud auth starts only if setAccountInfo or setAInfoAgain created cloudAuthMgr earlier;
     * setting the account after start leaves it unstarted until start runs again.
     */
    public int start()
    {
        if (init <= 0)
                return -1;

        if (mContext != null && !bRegWifi) {
            IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(wifiReceiver,filter);
                bRegWifi = true;
        }

        int nRet = native_start();

        if (cloudAuthMgr != null) {
            cloudAuthMgr.start();
        }

        return nRet;
    }



    /**
     * Ports are Java shorts, so values above 32767 must be passed wrapped: (short) 50000 is
     * -15536.
     */
    public int addGID(String gid, String sip, short wport, short aport)
    {
        int nRet = native_addGID(gid, sip, wport, aport);
        return nRet;
    }

    /**
     * The receiver is unregistered before native_release, so no broadcast reaches
     * native_networkChange after native state is freed. Clearing instance also makes
     * stSdkAuthHandler skip results that arrive later. cloudAuthMgr itself is kept.
     */
    public void release()
    {
        if (bRegWifi) {
            mContext.unregisterReceiver(wifiReceiver);
            bRegWifi = false;
        }
        if (cloudAuthMgr != null) {
            cloudAuthMgr.stop();
        }
        _release();

        synchronized (slock) {
            instance = null;
        }
        init = 0;

    }

    /**
     * Shared by release and finalize. The listener is dropped before native_release, so any event
     * that EventHandler still delivers finds no listener.
     */
    private void _release()
    {
        if (mOnDeviceStatusChangedListener != null) {
                mOnDeviceStatusChangedListener = null;
        }

        native_release();
    }

    public void networkChangeTo(GlnkNetStateReceiver netrecv, int nettype, int netclass)
    {
    }

    public int setStatusAutoUpdate(boolean autostatus, int timeout)
    {
        return native_setStatusAutoUpdate(autostatus, timeout);
    }

    public int setNeedKeepHole(boolean needKeepHole)
    {
        return native_setNeedKeepHole(needKeepHole);
    }

    public String getLocalIP()
    {
        return null;
    }

    /**
     * Package-private accessor for the native handle, for other classes in glnk.io.
     */
    final long getGlnkServiceL()
    {
        return mNativeContext;
    }

    private void setNetworkType(int nettype, int netclass)
    {
    }

    public int getNetType()
    {
        return -1;
    }

    public int getNetworkClass()
    {
        return 0;
    }

    public GlnkNetStateReceiver getGlnkNetState()
    {
        return null;
    }

    public void setAppKey(String sAppKey)
    {
        native_setAppKey(sAppKey);
    }

    public void setDoubleAudio(boolean bb)
    {
        bIsDoubleAudio = bb;
    }

    public boolean getDoubleAudio()
    {
        return bIsDoubleAudio;
    }

    public void addVasId(int nVas)
    {
        native_addVasId(nVas);
    }

    /**
     * Maps true to 1 and false to 0. setSdkLan2 passes any other raw value straight through.
     */
    public void setSdkLan(boolean bIsLanSdk)
    {
        if (bIsLanSdk) {
            native_setSdkLan(1);
        }
        else {
            native_setSdkLan(0);
        }
    }

    public void setSdkLan2(int nLanType)
    {
        native_setSdkLan(nLanType);
    }

    /**
     * A null or empty id returns -1 without a native call.
     */
    public int reqDevFunInfo(String sGid)
    {
        int nRet = -1;
        if (sGid == null || sGid.isEmpty()) {
            return nRet;
        }
        return native_reqDevFunInfo(sGid);
    }

    public String encStAuthInfoStr(String sGid, String sComId, String sAccount,
            String sUserPwd, int nVas, int nRentType, int nRentTime)
    {
        return native_encStAuthInfoStr(sGid, sComId, sAccount, sUserPwd, nVas, nRentType, nRentTime);
    }

    public String encStAuthPwdInfoStr(String sComId, String sAccount, String sOldPwd, String sNewPwd)
    {
        return native_encStAuthPwdInfoStr(sComId, sAccount, sOldPwd, sNewPwd);
    }


    public String encStAuthSdkInfoStr(String sComId, String sAccount, String sPwd)
    {
        return native_encStAuthSdkInfoStr(sComId, sAccount, sPwd);
    }


    public String decStAuthInfoStr(String sSrcStr, int nTmpDecType)
    {
        return native_decStAuthInfoStr(sSrcStr, nTmpDecType);
    }


    public void setEncPaswdType(int nType)
    {
        native_setEncPaswdType(nType);
    }


    public void setDevEncType(String sDevId, int nType)
    {
        native_setDevEncType(sDevId, nType);
    }


    /**
     * A null or empty id returns null without a native call.
     */
    public String getGoosvrIp(String sGid)
    {
        if (sGid == null || sGid.isEmpty()) {
            return null;
        }
        return native_getDevGoosvr(sGid);
    }


    /**
     * Null or empty alarm data returns null without a native call.
     */
    public String parseAlarmInfo(String sAlarmData)
    {
        if (sAlarmData == null || sAlarmData.isEmpty()) {
            return null;
        }
        return native_parseAlarmInfo(sAlarmData);
    }


    public void setPrintFlag(int nFlag)
    {
        native_setPrintFlag(nFlag);
    }


    /**
     * The sComId argument is not read. The id comes from a CloudAuthMgr constant chosen by
     * nCloudClientType, and any type other than CLOUD_CLIENT_VISTO takes sLangtaoCouldComId. The
     * encrypted blob is built natively from that id, the account and the password, then stored
     * with them. The manager is created lazily but only started by start.
     */
    public void setAccountInfo(String sComId, String sAccount, String sPasswd, int nCloudClientType)
    {
        if (cloudAuthMgr == null) {
            cloudAuthMgr = new CloudAuthMgr();
        }
        String ssComId = "";
        if (nCloudClientType == CloudAuthMgr.CLOUD_CLIENT_VISTO) {
            ssComId = CloudAuthMgr.sVistoCouldComId;
        }
        else {
            ssComId = CloudAuthMgr.sLangtaoCouldComId;
        }

        String sEncData = encStAuthSdkInfoStr(ssComId, sAccount, sPasswd);

        cloudAuthMgr.setAccountInfo(ssComId, sAccount, sPasswd, sEncData, nCloudClientType);
    }

    /**
     * Returns null until an account method has created cloudAuthMgr.
     */
    public ArrayList<String> getAccountGidList()
    {
        return cloudAuthMgr == null ? null :  cloudAuthMgr.getAccountGidList();
    }


    /**
     * -1000 means no account has been set yet, so no manager exists.
     */
    public int getAuthResult()
    {
        return cloudAuthMgr == null ? -1000 :  cloudAuthMgr.getAuthResult();
    }

    /**
     * Same steps as the four-argument setAccountInfo; an existing manager is reused and given the
     * new credentials.
     */
    public void setAInfoAgain(String sComId, String sAccount, String sPasswd, int nCloudClientType)
    {
        if (cloudAuthMgr == null) {
            cloudAuthMgr = new CloudAuthMgr();
        }
        String ssComId = "";
        if (nCloudClientType == CloudAuthMgr.CLOUD_CLIENT_VISTO) {
            ssComId = CloudAuthMgr.sVistoCouldComId;
        }
        else {
            ssComId = CloudAuthMgr.sLangtaoCouldComId;
        }

        String sEncData = encStAuthSdkInfoStr(ssComId, sAccount, sPasswd);

        cloudAuthMgr.setAccountInfo(ssComId, sAccount, sPasswd, sEncData, nCloudClientType);
    }


    /**
     * Always uses sLangtaoCouldComId and calls the manager's overload without a client type;
     * sComId is not read.
     */
    public void setAccountInfo(String sComId, String sAccount, String sPasswd)
    {
        if (cloudAuthMgr == null) {
            cloudAuthMgr = new CloudAuthMgr();
        }

        String ssComId = CloudAuthMgr.sLangtaoCouldComId;

        String sEncData = encStAuthSdkInfoStr(ssComId, sAccount, sPasswd);

        cloudAuthMgr.setAccountInfo(ssComId, sAccount, sPasswd, sEncData);
    }


    public void setLanConnType(int nLanConnType)
    {
        native_setLanConnType(nLanConnType);
    }


    /**
     * A null or empty id returns -2 without a native call.
     */
    public int getDevLbsSvrTime(String sGid)
    {
        if (sGid == null || sGid.isEmpty()) {
            return -2;
        }
        return native_getDevLbsSvrTime(sGid);
    }

    /**
     * Forwards to native_setLbsType and returns its code.
     */
    public int setCliLbsType(int nCliLbsType)
    {
        return native_setLbsType(nCliLbsType);
    }


    public void setFwdFlag(int nType)
    {
        native_setFwdFlag(nType);
    }


    public void setFwdType(int nType)
    {
        native_setFwdType(nType);
    }




    // Callbacks for device events reported by the native layer.
    public static interface OnDeviceStatusChangedListener {
        /**
         * gid comes from msg.obj and opstat from msg.arg1 of a DEV_STATE_CHG event.
         */
        public void onChanged(String gid, int opstat);
        public void onPushSvrInfo(String sPushDevId, String sPushSvrIp, int nPushSvrPort);
        public void onDevFunInfo(String sDevId, String sDevFunInfo);
        public void onDevLbsSvrTimeStamp(String sDevId, int nLbsSvrTimeStamp);
        public void onDevNewLbs(String sDevId, int nNewLbs);
        public void onDevStVersion(String sDevId, int nDevVersion);
        public void onDevVersion(String sDevId, String sDevVersion);
        public void onDevDoorDellWebDomain(String sDevId, String sWebDomain, int nWebPort);
    }

    /**
     * The static instance field keeps the singleton reachable, so this can run only after release
     * has cleared that field.
     */
    @Override
    protected void finalize() throws Throwable {
        _release();
        super.finalize();
    }

    /**
     * Calls HttpUtil.post(strA, strB) on a new thread, keeping network I/O off the handler thread.
     * A non-empty result goes to stSdkAuthHandler as code 0x67; null or empty results are dropped.
     */
    public void startAB(final String strA, final String strB)
    {
        String strAA = strA;
        String strBB = strB;

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(strAA, strBB);

                if (result != null && !result.isEmpty()) {
                    Message msg = new Message();
                    msg.what = 0x67;
                    msg.obj = result;
                    stSdkAuthHandler.sendMessage(msg);
                }
            }

        }).start();
    }

    /**
     * Uses the no-argument Handler constructor inside a field initializer. It therefore binds to
     * the Looper of the thread running the constructor and throws if that thread has none, so the
     * first getInstance call must come from a Looper thread.
     */
    private android.os.Handler stSdkAuthHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0x67:
            {
                // Checks the static instance, so a result that arrives after release is dropped
                // instead of reaching native_setPackageName.
                if (instance != null) {
                    native_setPackageName(msg.obj.toString());
                }
                else {
                    Log.e(TAG, "instance is nul ...");
                }
                break;
            }
            default:
                break;
            }
        }
    };

    private OnDeviceStatusChangedListener mOnDeviceStatusChangedListener = null;

    /**
     * Runs under slock. native_lookUpState is called only when moving from no listener to a
     * non-null one; replacing one listener with another, or passing null, skips it.
     */
    public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener l)
    {
        synchronized (slock) {
            boolean lookup = false;

            if (mOnDeviceStatusChangedListener == null)
                lookup = true;
            mOnDeviceStatusChangedListener = l;

            if (lookup && l != null) {
                native_lookUpState();
            }
        }
    }

}
