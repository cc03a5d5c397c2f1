/*
 * Tracks whether stored camera devices are reachable and reports each result through a static
 * listener on a Handler. After init has supplied a Context, updataStatus checks whether the
 * network has changed and may reset device states. It then schedules checkIpDevicesStatus every 60
 * seconds. Each run starts its own thread, probes devices by socket connect or by an HTTP status
 * query, and posts the outcome. Device status codes travel as Message.what, and handleMessage
 * turns them into onStatus calls, so every listener callback runs on the Handler's looper thread.
 * close(true) stops the schedule and forgets the last network, so the next update starts afresh.
 */
package com.sydefen.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.video.h264lt.GlobalUtil;

import common.db.GLog;
import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;
import common.util.NetUtils;
import common.util.Utils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdataStatus {
    private static final String TAG = UpdataStatus.class.getSimpleName();
    private static ScheduledExecutorService mScheduledThreadPool;
    private static ExecutorService mFixedThreadPool;
    private static boolean mUpdataStatus;
    private static Context mContext;

    /**
     * Last network type seen by checkNetwork. The value -1 means none, which makes the next
     * updataStatus see a change and also allows the onLBSStatus(false) report.
     */
    private static int mCurNetType = -1;
    /**
     * Wi-Fi connection whose network id is compared on STARTSEARCH; it is null whenever the
     * recorded network is not Wi-Fi.
     */
    private static android.net.wifi.WifiInfo mCurWifiInfo = null;
    /**
     * STARTSEARCH skips work while the same Wi-Fi stays connected, and otherwise resets device
     * states first; AGAINSEARCH on Wi-Fi always goes ahead.
     */
    public static final int STARTSEARCH = 1;
    public static final int AGAINSEARCH = 2;

    /**
     * Must run before updataStatus, which returns early while mContext is null; checkNetwork uses
     * it to get the WifiManager.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Status values sent here by this class are 1 for reachable, 0 for reset or reported offline,
     * and -1 for a failed socket connect.
     */
    public interface OnStatusCallBack {
        void onStatus(EyeDeviceInfo device, int status);
        void onLBSStatus(boolean able);
    }

    private static OnStatusCallBack mListener;
    private static final int UPDATE_NETWORK = 22;

    /**
     * Stores the status on the device and posts it with the status as the message code, so
     * handleMessage passes 0 and 1 through and reports any other value as -1.
     */
    public static void setStatus(EyeDeviceInfo devInfo, int sta){
        devInfo.setStatus(sta);
        Message msg = mHandler.obtainMessage(sta, devInfo);
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have one.
     */
    static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListener != null) {
                switch (msg.what) {
                    case 0:
                        EyeDeviceInfo device = (EyeDeviceInfo) msg.obj;
                        mListener.onStatus(device, 0);
                        break;
                    case 1:
                        EyeDeviceInfo device2 = (EyeDeviceInfo) msg.obj;
                        mListener.onStatus(device2, 1);
                        break;
                    case UPDATE_NETWORK:
                        // Only ever reports false, and only while no network is known; when a
                        // network is present nothing is sent.
                        if(mCurNetType == -1)mListener.onLBSStatus(false);
                        break;
                    default:
                        // Any other code, such as -1 from a failed socket connect, is reported as
                        // -1.
                        EyeDeviceInfo device3 = (EyeDeviceInfo) msg.obj;
                        mListener.onStatus(device3, -1);
                        break;
                }
            } else {
                // Messages that arrive while no listener is set are dropped, not kept.
                Log.e(TAG, "update in back");
            }
        }
    };

    /**
     * Resets each device that has no UID, or whose device info contains "+Tutk", to status 0 with
     * LAN search off, and posts a 0 for each. The UI then shows them offline until the next probe.
     * Loads the stored devices first if the manager has not done so.
     */
    private static void cleanAllDevice(){
        EyeDeviceManager eyeDeviceManager = EyeDeviceManager.getInstance();
        if (!eyeDeviceManager.isLoaded()) eyeDeviceManager.loadStoreAll();
        LinkedList<EyeDeviceInfo> mDevices = eyeDeviceManager.findAllAtList();
        int size;
        if(mDevices != null && !mDevices.isEmpty()){
            size = mDevices.size();
            for(int sz = 0 ; sz < size ; sz++) {
                EyeDeviceInfo device = mDevices.get(sz);
                if(device.getUID() == null || device.getUID().equals("") || device.getDeviceInfo().contains("+Tutk")) {
                    device.setStatus(0);
                    device.setWlanSearch(false);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = device;
                    mHandler.sendMessage(message);
                }
            }}
    }

    private static boolean preConnected = true;
    /**
     * Returns true only when the network differs from the remembered one, and updates that memory
     * when it does. Example: Wi-Fi id 7 is recorded; a STARTSEARCH on id 7 gives false and an
     * AGAINSEARCH on id 7 gives true. On a non-Wi-Fi network a repeated type gives false in either
     * mode. No network records -1 and returns false.
     */
    private static boolean checkNetwork(int mode){
        boolean ret = false;
        int netType = Utils.getCurrentNetType();
        GLog.I(TAG, "updataStatus checkNetwork " + netType);
        if(netType == -1){
            mCurNetType = netType;
            Log.e(TAG, "updataStatus NO NETWORK!!!!");
        }else {
            if( netType == ConnectivityManager.TYPE_WIFI){
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiConnect wifiCon = new WifiConnect(wifiManager);
                android.net.wifi.WifiInfo tWifiInfo = wifiCon.getNowWifiConnect();
                // If either WifiInfo is null, the two connections count as different and the check
                // goes ahead.
                if(mCurNetType == netType && mode == STARTSEARCH
                        && tWifiInfo!=null && mCurWifiInfo!=null && tWifiInfo.getNetworkId()==mCurWifiInfo.getNetworkId()){
                    Log.e(TAG, "updataStatus Same WiFi NETWORK not Update!!!!");
                }else {
                    ret = true;
                    mCurNetType = netType;
                    mCurWifiInfo = tWifiInfo;
                }
            }else{
                if (netType == mCurNetType) {
                    Log.e(TAG, "updataStatus Same NETWORK not Update!!!!");
                } else {
                    ret = true;
                    mCurNetType = netType;
                    mCurWifiInfo = null;
                }
            }
        }
        return ret;
    }

    /**
     * Reruns a STARTSEARCH with the listener already registered, so a change event that leaves the
     * same Wi-Fi connected does nothing.
     */
    public static void ConnectionChange(){
        Log.d(TAG, "ConnectionChange updataStatus");
        updataStatus (mListener, STARTSEARCH);
    }

    public static void updataStatus(OnStatusCallBack listener, int mode){
        GLog.I(TAG, "updataStatus " + (mode==STARTSEARCH?"STARTSEARCH":"AGAINSEARCH"));
        if(mContext == null) {
            Log.e(TAG, "updataStatus mContext null, no init");
            return;
        }

        // When the network is unchanged, the method returns before touching mListener or the
        // schedule, so both stay as they were.
        if(!checkNetwork(mode)){
            GLog.I(TAG, "updataStatus checkNetwork fail!!!!");
            return;
        }

        mListener = listener;

        mUpdataStatus = true;

        if (mode == STARTSEARCH) {
            // Devices are reset before the first probe so that stale online states are not shown.
            cleanAllDevice();
            preConnected = true;
        }

        // 定时任务 1分钟执行一次
        if (mScheduledThreadPool != null) mScheduledThreadPool.shutdown();
        // Replaces the pool shut down just above, so repeated calls leave one active schedule;
        // shutdown lets a run already in progress finish.
        mScheduledThreadPool = Executors.newScheduledThreadPool(1);
        mScheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("UpdataStatus...");
                // checkIpDevicesStatus starts its own thread and returns at once. The pool thread
                // is therefore free immediately, and a slow check can still be running when the
                // next one starts.
                checkIpDevicesStatus();
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    /**
     * Replays cached states without probing. It sends UPDATE_NETWORK first, then a background
     * thread posts each matching device's stored status. A null listener does nothing at all.
     */
    public static void updataAllStatus(OnStatusCallBack listener){
        if (listener != null) {
            mListener = listener;
            Message message =mHandler.obtainMessage(UPDATE_NETWORK);
            mHandler.sendMessage(message);
            Thread tUpdataAllStatus = new Thread("Updata All Status") {

                @Override
                public void run() {
                    Log.d(TAG, "updataAllStatus Thread");
                    EyeDeviceManager eyeDeviceManager = EyeDeviceManager.getInstance();
                    if (!eyeDeviceManager.isLoaded()) eyeDeviceManager.loadStoreAll();
                    LinkedList<EyeDeviceInfo> eyedevices = eyeDeviceManager.findAllAtList();
                    int i, size;
                    if (eyedevices != null) {
                        size = eyedevices.size();
                        Log.d(TAG, "updataAllStatus deviceSize "+ size);
                        for (i = 0; i < size; i++) {
                            final EyeDeviceInfo device = eyedevices.get(i);
                            // Same selection as cleanAllDevice: devices with no UID, or marked
                            // "+Tutk".
                            if (device.getUID() == null || device.getUID().equals("") || device.getDeviceInfo().contains("+Tutk")) {
                                Message message = new Message();
                                message.what = device.getStatus();
                                message.obj = device;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                }
            };
            tUpdataAllStatus.start();
        }
    }

    /**
     * Probes on a new thread. A device with a non-blank UID is checked only if its info contains
     * "+Tutk", through checkTutkIsOnline; other UID devices are skipped. A device without a UID is
     * probed by socket unless it is already at status 1.
     */
    private static void checkIpDevicesStatus() {
        Thread tCheckIpDevices = new Thread("Check IpDevices") {

            @Override
            public void run() {
                EyeDeviceManager eyeDeviceManager = EyeDeviceManager.getInstance();
                if (!eyeDeviceManager.isLoaded()) eyeDeviceManager.loadStoreAll();
                LinkedList<EyeDeviceInfo> eyedevices = eyeDeviceManager.findAllAtList();
                int i, size;
                if (eyedevices != null) {
                    size = eyedevices.size();
                    for (i = 0; i < size; i++) {
                        // The list comes from the shared manager, so its size is rechecked in case
                        // devices were removed during the loop.
                        if (i < eyedevices.size()) {
                            final EyeDeviceInfo device = eyedevices.get(i);
                            String uid = device.getUID();
                            try {
                                if (uid != null && uid.trim().length() > 0) {
                                    if (device.getDeviceInfo().contains("+Tutk")) {
                                        // Captures the text between "|+" and the next "+", which
                                        // checkTutkIsOnline splits into a name and DDNS info.
                                        String regex = "\\|\\+(.*?)\\+";
                                        String code = NetUtils.matchRegular(device.getDeviceInfo(), regex);

                                        boolean isOnline = checkTutkIsOnline(code);
                                        int status = isOnline ? 1 : 0;
                                        device.setStatus(status);

                                        final Message message = new Message();
                                        message.what = (status);
                                        message.obj = (device);
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    if (device.getStatus() == 1) {
                                        // Devices already online are not probed again and keep
                                        // status 1.
                                        continue;
                                    }

                                    EyeSocket eyeSocket = new EyeSocket(device);
                                    // Tries the device's current net mode; on success the mode
                                    // actually used is stored back on the device.
                                    boolean connectRes = eyeSocket.connect(eyeSocket.getNetMode(), 1);

                                    if (connectRes) {
                                        SydeFenPack.NetMode currMode = eyeSocket.getNetMode();
                                        device.setNetMode(currMode);
                                    }

                                    // The socket only tests reachability, so it is closed whether
                                    // or not the connect succeeded.
                                    eyeSocket.close(true);

                                    Message message = new Message();
                                    message.what = connectRes ? 1 : -1;
                                    message.obj = device;
                                    device.setStatus(connectRes ? 1 : -1);
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                // The catch sits inside the loop, so one failing device does not
                                // stop the rest; that device posts no message in this run.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        };
        tCheckIpDevices.start();
    }

    /**
     * Only a code containing a dot can be online; it is split at the first dot, so "cam1.host"
     * gives name "cam1" and DDNS info "host". The server reply is scanned for plain substrings. A
     * code with no dot returns false, which becomes status 0.
     */
    private static boolean checkTutkIsOnline(String code) {
        boolean isonline = false;
        if (code.contains(".")) {// 添加了DDNS（TUTK方式添加的device，可以添加DDNS信息）
            String name = null;
            String ddnsinfo = null;
            try {
                name = (String) code.subSequence(0, code.indexOf("."));
                ddnsinfo = (String) code.subSequence(code.indexOf(".") + 1, code.length());
            } catch (Exception e) {
                e.printStackTrace();
                return isonline;
            }

            String ping_url = "http://" + GlobalUtil.dvsinfo(ddnsinfo) + "/getdevinfo.aspx?name=" + name;
            String result = NetUtils.getHttp(ping_url);

            // With the p2p support tag, "normal" means online, "offline" means offline, and any
            // other reply still counts as online.
            if (result.contains("<p2psupport>support</p2psupport>")) {
                if (result.contains("normal")) {
                    isonline = true;
                } else if (result.contains("offline")) {
                    isonline = false;
                } else {
                    isonline = true;
                }
            } else {
                if (result.contains("normal")) {
                    isonline = true;
                } else {
                    // Without that tag, a reply lacking "normal" counts as online only if both an
                    // ip and a mobileport were found and "offline" is absent.
                    String ip = NetUtils.matchRegular(result, "<ip>(.*?)</ip>");
                    String port = NetUtils.matchRegular(result, "<mobileport>(\\d+)</mobileport>");

                    System.out.println("ip:" + ip + "\t  \tmobileport:" + port);

                    if (ip != null && port != null && !result.contains("offline")) {
                        isonline = true;
                    } else {
                        isonline = false;
                    }
                }
            }
        }
        return isonline;
    }

    /**
     * close(true) forgets the network, so the next updataStatus with any network present goes
     * ahead, and it stops the schedule; check threads already started still run to the end.
     * close(false) changes only the flag.
     */
    public static void close(boolean isShoudown) {
        mUpdataStatus = !isShoudown;
        if (!mUpdataStatus) {
            mCurNetType = -1;
            mCurWifiInfo = null;
            if (mScheduledThreadPool != null) {
                mScheduledThreadPool.shutdown();
                mScheduledThreadPool = null;
            }
            if (mFixedThreadPool != null) {
                mFixedThreadPool.shutdown();
                mFixedThreadPool = null;
            }
        }
    }
}
