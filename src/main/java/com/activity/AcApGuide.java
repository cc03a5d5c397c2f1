/*
 * Guides the user through adding a device in AP mode. A two-page ViewPager shows instructions,
 * with a row of dots marking the current page, and the second page shows a button that opens the
 * system Wi-Fi settings. While the activity is resumed, a broadcast receiver watches Wi-Fi state.
 * Joining a network whose SSID is 21 characters long and starts with "IPC-" starts a 100-second
 * TimeCountGuide, which shows a progress dialog and repeatedly starts and releases a LAN search.
 * The first nonempty UID reported to onSearched is stored as a device if it is new and handed to
 * AcApPreview, and the timer, dialog and search are shut down.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briviren.ismsx.R;
import com.util.MyDialogAP;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class AcApGuide extends Activity implements View.OnClickListener, OnLanSearchListener {

    private static String TAG = AcApGuide.class.getSimpleName();

    private Button ap_mode_config;
    private WifiManager wm;
    private Context mContext;
    private TextView current_wifi;
    /**
     * Set to 1 or 0 by netConnReceiver on each Wi-Fi state broadcast.
     */
    private int wifiStatu = 0; // 当前是否连接上wifi

    /**
     * Gates the timer start: the receiver starts the timer only while this is 0 and then
     * increments it, and the ap_mode_config click resets it to 0, so the timer starts at most once
     * per trip to the Wi-Fi settings.
     */
    int dialogCount = 0;
    /**
     * True only between registerReceiver in onResume and the matching unregisterReceiver in
     * onPause, so the receiver is never unregistered twice.
     */
    boolean flag = false;
    /**
     * Search progress dialog, created lazily on the third tick and reused; dismissed on timeout or
     * when a device is found.
     */
    public MyDialogAP dialog1;
    /**
     * The LAN search currently running, or null when none is.
     */
    public LanSearchIndep lanSearcher = null;
    /**
     * UID of the last search hit; set in onSearched and cleared to null once the preview is
     * launched, so onKeyDown removes a stored record only while this is still set.
     */
    String current1 = null;
    /**
     * 1 marks a new UID and 2 a known one; passed to AcApPreview as the "repeatAdd" extra.
     */
    int repeatAdd = 1;// 2 表示设备已在列表中
    /**
     * Created in onCreate with a 100 s total and 1 s ticks, but started only by netConnReceiver.
     */
    public TimeCountGuide time;

    /**
     * Drives the search window by elapsed seconds; it also serves as the dialog's callback, and
     * both callback methods are empty.
     */
    public class TimeCountGuide extends CountDownTimer implements MyDialogAP.DialogCallBack {
        public TimeCountGuide(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs only if the full 100 s pass without onSearched cancelling the timer.
         */
        @Override
        public void onFinish() {// 计时完成后会执行此方法
            Log.i(TAG, "倒计时完成");
            Log.i(TAG, "配置超时");
            Toast.makeText(AcApGuide.this, getText(R.string.ap_config_search_timeout).toString(), Toast.LENGTH_SHORT)
                    .show();
            if (dialog1 != null) {
                dialog1.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 周期性调用此方法
            // Integer division truncates, so a tick at 97,400 ms left gives pro 97 and ap_progress
            // 3, the elapsed seconds.
            int pro = (int) (millisUntilFinished / 1000);
            final int ap_progress = 100 - pro;
            Log.i(TAG, "倒计时中  " + ap_progress);
            // The dialog is shown at 3 s, after the first search has already started at 2 s.
            if (ap_progress == 3) {
                if (dialog1 == null) {
                    dialog1 = new MyDialogAP(mContext, R.style.MyDialog, this);
                }
                dialog1.show();
                dialog1.setTitle1(mContext.getText(R.string.is_search_ap).toString());
                dialog1.setButtonText(mContext.getString(R.string.stop_search));
                dialog1.setBarVisibility(View.VISIBLE);
                dialog1.setCanceledOnTouchOutside(false);
            }

            // 开始局域网搜索
            if (ap_progress == 2 || ap_progress == 10 || ap_progress == 20 || ap_progress == 30 || ap_progress == 40
                    || ap_progress == 50 || ap_progress == 60 || ap_progress == 70 || ap_progress == 80
                    || ap_progress == 90) {
                // Searches run in windows: started at 2, 10, 20 … 90 s and released at 8, 18 … 98
                // s, so each lives six to eight seconds before a fresh searcher replaces it.
                lanSearcher = new LanSearchIndep(mContext, AcApGuide.this);
                lanSearcher.start();
                Log.i(TAG, "开始局域网搜索");
            }
            // 释放局域网搜索
            else if (ap_progress == 8 || ap_progress == 18 || ap_progress == 28 || ap_progress == 38
                    || ap_progress == 48 || ap_progress == 58 || ap_progress == 68 || ap_progress == 78
                    || ap_progress == 88 || ap_progress == 98) {
                // Null check covers a start tick that never fired and a searcher that onSearched
                // has already released.
                if (lanSearcher != null) {
                    lanSearcher.release();
                    lanSearcher = null;
                    Log.i(TAG, "局域网搜索释放");
                }

            }
        }

		@Override
		public void OnStopClick() {			
		}

		@Override
		public void OnClickItem(int id) {			
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GlobalUtil.theme == 2 selects the ac_ap_guide layout; any other value uses the "_old"
        // variant. The same rule is used across these guide screens.
        if (GlobalUtil.theme == 2) {
            setContentView(R.layout.ac_ap_guide);
        } else {
            setContentView(R.layout.ac_ap_guide_old);
        }
        mContext = AcApGuide.this;
        findViewById(R.id.back).setOnClickListener(this);

        LayoutInflater inflater = getLayoutInflater();
        // The number of pages here fixes the size of the indicator dot array and the adapter's
        // page count.
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.ap_guider_view1, null));
        pageViews.add(inflater.inflate(R.layout.ap_guider_view2, null));

        imageViews = new ImageView[pageViews.size()];
        group = (LinearLayout) findViewById(R.id.viewGroup);

        viewPager = (ViewPager) findViewById(R.id.guidePages);
        ap_mode_config = (Button) findViewById(R.id.ap_mode_config);
        no_tips = (TextView) findViewById(R.id.no_tips);
        current_wifi = (TextView) findViewById(R.id.current_wifi);

        wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // Turns Wi-Fi on if it is off before the current connection is read.
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }

        String ssid = wm.getConnectionInfo().getSSID();
        // 去掉ssid两端的引号
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        current_wifi.setText(ssid.trim());

        ap_mode_config.setOnClickListener(this);
        no_tips.setOnClickListener(this);

        viewPager.setHorizontalFadingEdgeEnabled(true);
        viewPager.setFadingEdgeLength(0);
        viewPager.setVerticalFadingEdgeEnabled(true);

        // One 20x20 dot per page; the first starts focused to match page 0.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(20, 20);

            imageView.setLayoutParams(lp);
            imageView.setPadding(20, 0, 20, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
            }
            group.addView(imageViews[i]);
        }

        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // The timer is only built here; netConnReceiver starts it.
        time = new TimeCountGuide(100000, 1000);
    }

    /**
     * Registers for Wi-Fi network state broadcasts while the activity is visible; flag records the
     * registration for onPause.
     */
    protected void onResume() {
        Log.i("AcAP", "onResume()");
        flag = true;
        IntentFilter ins = new IntentFilter("android.net.wifi.STATE_CHANGE");
        registerReceiver(netConnReceiver, ins);
        super.onResume();
    }

    protected void onPause() {
        if (flag == true) {
            flag = false;
            unregisterReceiver(netConnReceiver);
        }
        super.onPause();
    }

    @SuppressLint("ResourceAsColor")
    private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The NetworkInfo comes from the broadcast's EXTRA_NETWORK_INFO; its connected state
            // picks the green or red label.
            NetworkInfo aNetworkInfo = (NetworkInfo) intent.getExtras().get(WifiManager.EXTRA_NETWORK_INFO);
            if (aNetworkInfo.isConnected())// 连接上wifi
            {
                System.out.println("connecte");
                // initShowConn returns the raw SSID, so the label may keep its surrounding quotes.
                current_wifi.setText(getString(R.string.ap_wifi_connected) + initShowConn());
                current_wifi.setTextColor(getResources().getColor(R.color.green));

                wifiStatu = 1;
                // getConnectSSID strips the quotes before the test. For example, an SSID of "IPC-"
                // plus 17 more characters qualifies once per reset of dialogCount. wifiStatu was
                // set to 1 just above.
                if (getConnectSSID().length() == 21 && getConnectSSID().substring(0, 4).equals("IPC-")
                        && wifiStatu == 1 && dialogCount == 0) {
                    Log.i(TAG, " ++前 dialogCount=" + dialogCount);
                    dialogCount++;
                    time.start();
                    Log.i(TAG, " ++后 dialogCount=" + dialogCount);
                }
            } else// 未连接上wifi
            {
                System.out.println("not connect");
                current_wifi.setText(getString(R.string.ap_wifi_connecting) + initShowConn());
                current_wifi.setTextColor(getResources().getColor(R.color.red));

                wifiStatu = 0;
            }
        }
    };

    /**
     * Returns the SSID exactly as WifiManager reports it, unstripped.
     */
    private String initShowConn() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String s = wifiInfo.getSSID();

        return s;
    }

    // 获取连接wifi的名字
    private String getConnectSSID() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); // 获取WifiManager

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        System.out.println("wifi信息：" + wifiInfo.toString());
        System.out.println("wifi名称：" + wifiInfo.getSSID());
        // Drops the first and last characters only when the SSID is longer than 2. "\"IPC-abc\""
        // becomes IPC-abc, while a 2-character value such as "\"\"" yields "unknown ssid".
        return wifiInfo.getSSID() != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().length() > 2 ? wifiInfo
                .getSSID().substring(1, wifiInfo.getSSID().length() - 1).trim() : "unknown ssid";
    }

    /**
     * Enables Wi-Fi if needed and returns the current connection info.
     */
    private WifiInfo getConnectedWifiInfo() {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        return wm.getConnectionInfo();
    }

    /**
     * The back key always cancels the timer. If the dialog was ever created, it is cancelled, the
     * search is released and any pending found UID is removed. Otherwise the activity finishes.
     * The key event is still passed to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (time != null) {
                time.cancel();
            }
            if (dialog1 != null) {
                dialog1.cancel();
                if (lanSearcher != null) {
                    lanSearcher.release();
                    lanSearcher = null;
                    Log.i(TAG, "局域网搜索释放");
                }
                // Removes the device record for a found UID not yet handed to the preview, then
                // refreshes the list.
                if (current1 != null && !current1.equals("")) {
                    // 搜索到则删除列表中的记录
                    EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
                    // The store is loaded first so the removal and list refresh act on the full
                    // device list.
                    if (!deviceMgr.isLoaded()) {
                        deviceMgr.loadStoreAll();
                    }
                    deviceMgr.removeDeviceInfo(current1);
                    deviceMgr.updataDeviceList();
                }

            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Stops the timer and search before finishing so no tick or search callback runs against a
        // finished activity.
        case R.id.back:
            if (time != null) {
                time.cancel();
            }
            if (lanSearcher != null) {
                lanSearcher.release();
                lanSearcher = null;
                Log.i(TAG, "局域网搜索释放");
            }
            finish();
            Log.i(TAG, "点击返回 ==> 结束");
            break;

        case R.id.ap_mode_config:
            // Resets the gate so a qualifying connection made after returning from Wi-Fi settings
            // starts the timer again.
            dialogCount = 0;

            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(wifiSettingsIntent);

            break;

        case R.id.no_tips:
            // Opens the second help page, which only offers ways to close itself.
            Intent intent6 = new Intent(AcApGuide.this, AcApGuideSecond.class);
            startActivity(intent6);
            break;
        default:

            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSearchFinish() {
        
    }

    /**
     * Called by the LAN search for each found device. An empty gid is ignored. The first nonempty
     * gid ends the whole search: the device is stored if needed, the preview is launched, and the
     * timer and searcher are stopped.
     */
    @Override
    public void onSearched(String gid, String ip) {
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("gid", gid);
        m.put("ip", ip);
        Log.i(TAG, " onSearched size=" + m.size() + "  gid=" + gid);
        
        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
        if (!gid.equals("")) {
            current1 = gid;
            // An unknown UID is saved with default credentials (a record already stored under it is
            // kept) and recorded as "deviceName" in the shared preferences file. A known UID only
            // sets repeatAdd to 2.
            if (this.isContainDeviceUID(current1)) {
                repeatAdd = 2;
            } else {
                repeatAdd = 1;
                if (!deviceMgr.isLoaded()) {
                    deviceMgr.loadStoreAll();
                }
                EyeDeviceInfo info = deviceMgr.getDeviceInfo(gid);
                // An existing record under this UID is left untouched; only a missing one is
                // created, saved and followed by a list refresh.
                if (info == null) {
                    info = deviceMgr.createDeviceInfo(gid);
                    info.setUser("admin");
                    info.setPassword("admin");
                    info.setChanTotal((byte) 0);// ch
                    info.setVeri(0);
                    info.setDeviceInfo("");// model
                    info.setUID(gid);// uid
                    info.setHost("");
                    info.setPort(100);

                    deviceMgr.saveStore(gid);
                    deviceMgr.updataDeviceList();
                }

                settings = mContext.getSharedPreferences(shareFile, 32768);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("deviceName", gid);
                editor.commit();
            }
            LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
            Intent intentAp = new Intent(mContext, AcApPreview.class);
            intentAp.putExtra("ap_uid", gid);
            // id is the index of the last device in the list: three devices give 2, and an empty
            // list gives -1.
            int id = devices.size() - 1;
            intentAp.putExtra("id", id);
            intentAp.putExtra("repeatAdd", repeatAdd);
            Log.i(TAG, "onSearched ==> ap_uid=" + gid + " id=" + id);

            if (dialog1 != null) {
                dialog1.dismiss();
            }
            // Cancelling here stops further ticks, so no new search window opens and the timeout
            // toast never appears.
            time.cancel();

            mContext.startActivity(intentAp);
            // Cleared after the launch so a later back press does not delete the record just
            // handed to the preview.
            current1 = null;

            // Releases and stops the searcher, then drops the reference so release checks
            // elsewhere skip it.
            if (lanSearcher != null) {
                lanSearcher.release();
                Log.i(TAG, "内网搜索释放");
                lanSearcher.stop();
                lanSearcher = null;
            }
        }
    }

    @Override
    public void onSearched2(String gid, String ip) {

    }

    /**
     * Returns true when a listed device's UID equals current1, not the argument, and its name
     * differs from recordName. Called with current1, a device with UID X named "Door" gives true,
     * while one named X gives false and is treated as new.
     */
    private boolean isContainDeviceUID(String recordName) {
        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
        assert (deviceMgr.isLoaded());

        LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();

        for (int i = 0; i < deviceList.size(); i++) {
            EyeDeviceInfo device = deviceList.get(i);
            if (device.getUID().equals(current1) && !device.getDeviceName().equals(recordName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Name of the shared preferences file that onSearched writes "deviceName" into.
     */
    public static String shareFile = "sharefile";
    public SharedPreferences settings;
    private TextView no_tips;
    private LinearLayout group;// 圆点数的线性布局
    private ImageView imageView;
    private ImageView[] imageViews;
    private ArrayList<View> pageViews; // 作为ViewPager内容的页面
    private ViewPager viewPager;

    /**
     * Serves the two prebuilt page views. instantiateItem adds the view and returns it as its key,
     * isViewFromObject compares by identity, and destroyItem removes the same view. saveState
     * returns null, so nothing is persisted.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.i("AcApGuide", "onPageScrollStateChanged：" + arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.i("AcApGuide", "onPageScrolled：" + arg0);

            // arg0 is the leftmost visible page, so the buttons show only while page 1 is
            // leftmost. Dragging from page 1 back toward page 0 drops arg0 to 0 and hides them at
            // once.
            if (arg0 == 1) {
                ap_mode_config.setVisibility(View.VISIBLE);
                no_tips.setVisibility(View.VISIBLE);
            } else {
                ap_mode_config.setVisibility(View.INVISIBLE);
                no_tips.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageSelected(int arg0) {

            // Each pass re-marks the selected dot as focused and resets dot i if it is another
            // page; with two pages and arg0 = 1, dot 0 becomes plain and dot 1 focused.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
                Log.i("AcApGuide", "ViewPager：" + imageViews.length + "i :" + i);
            }
        }
    }
}
