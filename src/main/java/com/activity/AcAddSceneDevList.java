/*
 * Connects to a camera device over a GlnkChannel using the UID, user and password from the
 * starting intent, asks it for its external sensor list, and shows that list so the user can tick
 * sensors to add to a scene. Channel callbacks in MyGlnkSettingDataSource become mHandler
 * messages, and the handler updates SettingStatus, sends requests and fills the list on the
 * handler's thread. A one-shot 30 s timer reports no response unless a reply cancels it first.
 * Sensor indexes already stored for this scene are loaded from SceneDal before connecting, so they
 * show as ticked and are skipped when saving. Leaving the screen sends a final 0xB0000002 command,
 * then stops the channel and the timer.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.AddSceneDevListAdapter;
import com.bean.ExternalDevBean;
import com.bean.SceneExtDev;
import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.util.ListDataSave;
import com.util.SceneDal;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcAddSceneDevList extends Activity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private static final int REQUEST_CODE_DEV_INFO = 0x101;
    private ImageView lafter_img, title_dev_add;
    private TextView dev_name;
    private ListView externalList;
    private Button ap_mode_config;
    private AddSceneDevListAdapter adapter;
    private List<ExternalDevBean> list = new ArrayList<ExternalDevBean>();
    private Context mContext;
    private ListDataSave dataSave;
    /**
     * Never reassigned in this class, so the add screen opened from the title bar always receives
     * "id" 0.
     */
    private int postion = 0;

    private EyeDeviceInfo mEyeDevice;
    private EyeDeviceManager mDeviceMgr = null;
    /**
     * Chooses the request sent once the channel is authorized: 100 asks for the sensor list and
     * 101 sends sendSettingReq. This class only ever sets it to 100.
     */
    private int funcsteps = 100;
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Holds the last connection state the handler recorded, or -1 before any. The timeout task
     * reads it from the Timer thread to decide whether to post message 19.
     */
    private int SettingStatus = -1;
    private int externalID = 1;
    /**
     * Sent as the "Index" field of sendSettingReq; nothing in this class changes it from -1.
     */
    private int Index = -1;
    private int delPos = -1;
    private JSONObject NetJson;
    private String devName = "";
    private String devUID = "";
    private String devUser = "";
    private String devPwd = "";
    private String sceneName;
    private List<SceneExtDev> sceneList = null;
    private Context sceneContext;
    private int scenes_id;
    /**
     * Indexes of sensors already stored for this scene and device UID. It stays null until
     * getSceneExtDevAnd succeeds, and both list parsing and saving depend on it.
     */
    List<Integer> sceneExtDevIndex = null;
    public static int devType = 1;
    /**
     * Static, so the DevType string from the latest sensor-list reply stays visible to other
     * classes after this activity closes.
     */
    public static String DevType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_scene_dev_list);
        findViews();
        setListeners();
        sceneContext = this.getBaseContext();
        devName = getIntent().getStringExtra("devName");
        dev_name.setText(devName);
        devUID = getIntent().getStringExtra("devUID");
        devUser = getIntent().getStringExtra("devUser");
        devPwd = getIntent().getStringExtra("devPwd");
        scenes_id = getIntent().getIntExtra("scenes_id", 0);
        sceneName = getIntent().getStringExtra("sceneName");
        // Must run before startConnect, because the reply handler checks every sensor index
        // against sceneExtDevIndex.
        getSceneExtDevAnd();
        funcsteps = 100;
        startConnect();
    }

    private void findViews() {
        lafter_img = (ImageView) findViewById(R.id.title_left_image);
        title_dev_add = (ImageView) findViewById(R.id.title_dev_add);
        dev_name = (TextView) findViewById(R.id.dev_name);
        externalList = (ListView) findViewById(R.id.lvExternal);
        ap_mode_config = (Button) findViewById(R.id.ap_mode_config);
        mContext = getApplicationContext();
        dataSave = new ListDataSave(mContext, "baiyu");
    }

    private void setListeners() {
        lafter_img.setOnClickListener(this);
        title_dev_add.setOnClickListener(this);
        ap_mode_config.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                quit();
                break;
            case R.id.title_dev_add:
                Intent intent = new Intent();
                Bundle extra = new Bundle();
                extra.putInt("id", postion);
                Log.i(TAG,"list.size = "+list.size()+" position="+postion);
                intent.putExtras(extra);
                intent.setClass(this, AcAddExternalDevSeven.class);
                // The channel is torn down before the add screen opens. onActivityResult with
                // request code 1 then builds a new channel and reloads the list.
                mHandler.removeCallbacks(HeartBitRunnale);
                sendHeartBeat(0xB0000002);
                stop();
                stoptimer();
                startActivityForResult(intent, 1);
                break;
            case R.id.ap_mode_config:
                // The first pass only counts sensors that are ticked and not already in the scene.
                // If there are none, a toast appears and nothing is written.
                int CheckNums = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (!sceneExtDevIndex.contains(list.get(i).getIndex())) {
                        if (list.get(i).getIsAddChecked() == 1) {
                            CheckNums++;
                        }
                    }
                }
                if (CheckNums == 0) {
                    Toast.makeText(AcAddSceneDevList.this, R.string.add_scene_extdev_choose, Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (!sceneExtDevIndex.contains(list.get(i).getIndex())) {
                            if (list.get(i).getIsAddChecked() == 1) {
                                // In scene 1 every new sensor is stored with switch value 2. In
                                // other scenes a ManualStatus of 0 is stored as 2 and any other
                                // value as is, so ManualStatus 1 in scene 3 stores 1.
                                if (scenes_id == 1) {
                                    setSceneExtDevData(scenes_id, list.get(i).getExternalName(), list.get(i).getIndex(), list.get(i).getnType(), 2, 1, devUID, devUser, devPwd);
                                } else {
                                    if (list.get(i).getManualStatus() == 0) {
                                        setSceneExtDevData(scenes_id, list.get(i).getExternalName(), list.get(i).getIndex(), list.get(i).getnType(), 2, 1, devUID, devUser, devPwd);
                                    } else {
                                        setSceneExtDevData(scenes_id, list.get(i).getExternalName(), list.get(i).getIndex(), list.get(i).getnType(), list.get(i).getManualStatus(), 1, devUID, devUser, devPwd);
                                    }
                                }
                                Log.i(TAG, "添加外部设备 i=" + i);
                            }
                        }
                        Log.i(TAG, "extDevName = " + list.get(i).getExternalName() + " IsAddChecked()=" + list.get(i).getIsAddChecked() + " scenes_id=" + list.get(i).getScenes_id() + " ManualStatus = " + list.get(i).getManualStatus());
                    }
                    // Shown once the loop ends, because setSceneExtDevData reports no per-row
                    // result.
                    Toast.makeText(AcAddSceneDevList.this, R.string.add_scene_extdev_success, Toast.LENGTH_SHORT).show();
                    quit();
                }
                break;
        }
    }

    /**
     * Opens a new SceneDal for each row and inserts one scene sensor entry. Any exception is
     * caught and dropped, so the caller cannot tell whether the row was written.
     */
    private void setSceneExtDevData(int scenes_id, String extDevName, int index, int extDevType, int extDevSwitch, int isAddChecked, String devUID, String devUser, String devPwd) {
        try {
            SceneDal manager = new SceneDal(sceneContext);
            manager.addSceneExtDev(scenes_id, extDevName, index, extDevType, extDevSwitch, isAddChecked, devUID, devUser, devPwd);
        } catch (Exception e) {
        }

    }

    /**
     * The data source and channel are reused while not null. After stop() the channel is null, so
     * a reconnect builds a fresh one around the same data source. Message 16 shows the connecting
     * dialog, and the timer arms the 30 s timeout.
     */
    private void startConnect() {
        if (SettingDataSource == null) {
            SettingDataSource = new MyGlnkSettingDataSource();
        }
        if (SettingChannel == null) {
            SettingChannel = new GlnkChannel(SettingDataSource);
        }
        SettingChannel.setMetaData(devUID, devUser, devPwd, 1, 3, 0);
        SettingChannel.setModeChangeable(true);
        SettingChannel.start();
        mHandler.sendEmptyMessage(16);
        startTimer();
    }

    /**
     * Each call creates a new Timer whose single task runs 30000 ms later on the Timer thread and
     * only posts to mHandler. stoptimer cancels both and nulls them.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Still connecting, connected without reply, or disconnected after 30 s: report a timeout
                if ((SettingStatus == 16) || (SettingStatus == 18) || (SettingStatus == 17)) {
                    mHandler.sendEmptyMessage(19);
                }
            }
        };
        // Runs once; a reply within 30 s reaches case 20, which cancels the timer before it fires.
        mTimer.schedule(mTimerTask, 30000);
        Log.i("AcExternalDev", "startTimer  ");
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        sendHeartBeat(0xB0000002);
        stop();
        stoptimer();
        super.onDestroy();
    }

    private void quit() {
        mHandler.removeCallbacks(HeartBitRunnale);
        sendHeartBeat(0xB0000002);
        stop();
        stoptimer();
        finish();
    }

    private void stoptimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        Log.i("AcExternalDev", "stoptimer  ");
    }

    /**
     * Sends a command with no JSON body as serialized TransParantData. It does nothing when the
     * channel is already stopped, and send errors are only logged.
     */
    private void sendCmdReq(int cmd) {
        if (SettingChannel != null) {
            try {
                TransParantData data_struct = new TransParantData(cmd, null, 2);
                byte[] tt = data_struct.serialize();
                Log.i("AcExternalDev", " TotalSize:" + tt.length);
                SettingChannel.sendManuData(tt);
            } catch (Exception e) {
                Log.i("AcExternalDev", "Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Same framing as sendCmdReq, but the body is {"Index": Index} under command 0xA0200D06.
     */
    private void sendSettingReq() {
        if (SettingChannel != null) {
            try {
                JSONObject mJason = new JSONObject();
                mJason.put("Index", Index);
                Log.i(TAG, " JSONObject Data " + mJason.toString());
                TransParantData data_struct = new TransParantData(0xA0200D06, mJason, 2);
                byte[] tt = data_struct.serialize();
                int ret = SettingChannel.sendManuData(tt);
                Log.i(TAG, " AcMotonDectActivity TotalSize:" + tt.length + " ret " + ret + "tt.length=" + tt.length);
            } catch (Exception e) {
                Log.i(TAG, "AcMotonDectActivity Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Nulling the channel makes later sends and heartbeats no-ops and lets startConnect create a
     * new channel.
     */
    private void stop() {
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }

    // 16 connecting, 17 disconnected, 18 connected, 19 timeout, 20 device reply, 24 heartbeat
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    SettingStatus = 16;
                    MyProgressDialog.initMyProgressDialog(AcAddSceneDevList.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
                    break;
                case 18:
                    SettingStatus = 18;
                    // funcsteps picks the request, and the reply comes back later as message 20.
                    if (funcsteps == 100) {
                        sendCmdReq(0xA0200D01);
                        Log.i(TAG, "sendCmdReq(Command.DMS_NET_CMD_GET_SENSOR_PARA_SP)");
                    } else if (funcsteps == 101) {
                        sendSettingReq();
                        Log.i(TAG, "sendCmdReq ==> delete");
                    }
                    break;
                case 17:
                    // Sent when authorization returns anything other than 1. SettingStatus is left
                    // unchanged here.
                    MyProgressDialog.dismiss();
                    stop();
                    stoptimer();
                    Toast.makeText(AcAddSceneDevList.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    // Timeout from the timer task. The channel is closed and a dialog reports no
                    // network response.
                    MyProgressDialog.dismiss();
                    stoptimer();
                    stop();
                    Custom_Ok_Dialog dlg5 = new Custom_Ok_Dialog(AcAddSceneDevList.this, getText(R.string.tips_network_no_response).toString(), getText(R.string.ok).toString());
                    Window window5 = dlg5.getWindow();
                    window5.setWindowAnimations(R.style.setting_dailog_animstyle);
                    dlg5.show();
                    break;
                case 20:
                    // Any device reply ends the wait. Removing the heartbeat before posting it
                    // keeps only one pending, 25 s after the latest reply.
                    MyProgressDialog.dismiss();
                    stoptimer();
                    removeCallbacks(HeartBitRunnale);
                    postDelayed(HeartBitRunnale, 25000);
                    Bundle extra = msg.getData();
                    byte[] data = extra.getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(data);
                    // A non-zero error code only shows a toast. Replies with other commands are
                    // not parsed, though they still reset the timeout and heartbeat.
                    if (DmsData.getErrorCode() != 0) {
                        Toast.makeText(AcAddSceneDevList.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                    } else if (DmsData.getCmd() == 0xA0200D01) {
                        // The list is cleared before parsing. A missing field throws JSONException
                        // partway through the array, leaving only the entries parsed so far, which
                        // are shown together with a failure toast.
                        list.clear();
                        JSONObject mjson = DmsData.getJSONObject();
                        Log.i(TAG, "mjson = " + mjson);
                        try {
                            // sensorlistInfo holds the sensor array as a JSON string, so it is
                            // parsed a second time below.
                            String obj = mjson.getString("sensorlistInfo");
                            boolean foreverAlarm = false;
                            if (mjson.has("DevType")) {
                                DevType = mjson.getString("DevType");
                            }
                            JSONArray ejson = new JSONArray(obj);
                            Log.i(TAG, "ejson = " + ejson);
                            for (int i = 0; i < ejson.length(); i++) {
                                JSONObject json = ejson.getJSONObject(i);
                                String externalName = json.getString("Name");
                                int bEnable = json.getInt("Enable");
                                int ManualStatus = json.getInt("ManualStatus");
                                // Enable 2 sets foreverAlarm; every other Enable value clears it
                                // for that sensor.
                                if (bEnable == 2) {
                                    foreverAlarm = true;
                                } else {
                                    foreverAlarm = false;
                                }
                                int index = json.getInt("Index");
                                int nType = json.getInt("Type");
                                int LinkageEmail = json.getInt("LinkageEmail");
                                int LinkageRec = json.getInt("LinkageRec");
                                // LinkageBuzzer is optional and defaults to 0. Every other key
                                // read here is required, and a missing one sends control to the
                                // catch block.
                                int LinkageBuzzer = 0;
                                if (json.has("LinkageBuzzer")) {
                                    LinkageBuzzer = json.getInt("LinkageBuzzer");
                                }
                                // ScheduleTime1 and WeekDay1 are nested JSON strings. Their time
                                // and weekday keys are only read, not passed to the bean, so they
                                // affect the result only by throwing when absent.
                                String EverydayScheduleTime = json.getString("ScheduleTime1");
                                JSONObject eJason = new JSONObject(EverydayScheduleTime);
                                int StartHour = eJason.getInt("StartHour");
                                int StartMin = eJason.getInt("StartMin");
                                int StopHour = eJason.getInt("StopHour");
                                int StopMin = eJason.getInt("StopMin");

                                String weekDay = json.getString("WeekDay1");
                                JSONObject wJason = new JSONObject(weekDay);
                                int Monday = wJason.getInt("Monday");
                                int Tuesday = wJason.getInt("Tuesday");
                                int Wednesday = wJason.getInt("Wednesday");
                                int Thursday = wJason.getInt("Thursday");
                                int Friday = wJason.getInt("Friday");
                                int Saturday = wJason.getInt("Saturday");
                                int Sunday = wJason.getInt("Sunday");

                                int isAddChecked = 0;
                                Log.i(TAG, "Command.DMS_NET_CMD_GET_SENSOR_PARA_SP ==> index=" + index);
                                // Sensors already in the scene start ticked. The save pass skips
                                // them by index, so they are never stored twice.
                                if (sceneExtDevIndex.contains(index)) {
                                    isAddChecked = 1;
                                }
                                ExternalDevBean externalDevBean = new ExternalDevBean(externalName, index, nType, ManualStatus, isAddChecked, devUID, devUser, devPwd, scenes_id, foreverAlarm);
                                Log.i(TAG, "ManualStatus = " + ManualStatus + " foreverAlarm=" + foreverAlarm);
                                list.add(externalDevBean);
                                externalID = externalID++;
                            }
                            // A new adapter is built for each reply instead of notifying the old
                            // one.
                            adapter = new AddSceneDevListAdapter(AcAddSceneDevList.this, list);
                            externalList.setAdapter(adapter);
                            Log.i(TAG, "设备列表大小：" + list.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter = new AddSceneDevListAdapter(AcAddSceneDevList.this, list);
                            externalList.setAdapter(adapter);
                            Toast.makeText(AcAddSceneDevList.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case 24:
                    // The heartbeat loop: case 20 posts HeartBitRunnale after 25 s, the runnable
                    // posts message 24, and this case sends a keep-alive and posts the runnable
                    // again. Heartbeats repeat every 25 s until removed.
                    sendHeartBeat(0xB0000001);
                    postDelayed(HeartBitRunnale, 25000);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable HeartBitRunnale = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(24);
        }
    };

    /**
     * Forwards channel events as mHandler messages, so all state changes and UI work happen on the
     * thread the handler was created on.
     */
    private class MyGlnkSettingDataSource extends DataSourceListener2 {
        public void onPermision(int perm) {
        }

        /**
         * Raw reply bytes travel under the "data" key of message 20, where ParaseDms decodes them.
         */
        public void onIOCtrlByManu(byte[] data) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(data);
        }

        /**
         * A result of 1 means authorized and leads to message 18; any other value leads to failure
         * message 17.
         */
        public void onAuthorized(int result) {
            if (result == 1) {
                mHandler.sendEmptyMessage(18);
                Log.i(TAG, "连接成功");
            } else {
                mHandler.sendEmptyMessage(17);
            }
            super.onAuthorized(result);
        }
    }

    /**
     * Sends a channel keep-alive plus the given command. The heartbeat loop uses 0xB0000001, and
     * the teardown paths use 0xB0000002 just before stop().
     */
    private void sendHeartBeat(int hcmd) {
        if (SettingChannel != null) {
            SettingChannel.keepliveReq();
            sendCmdReq(hcmd);
            Log.i("AcExternalDev", "SettingChannel send keepliveReq ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the add-screen launch in onClick. It reconnects and reloads the
        // list whatever the result code, but sceneExtDevIndex is not re-read here.
        if (requestCode == 1) {
            SettingStatus = -1;
            funcsteps = 100;
            startConnect();
            Log.i(TAG, "adapter.notifyDataSetChanged();");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries stored scene sensors for this scene id and device UID and collects each row's index.
     * Exceptions are caught and dropped.
     */
    private void getSceneExtDevAnd() {
        try {
            SceneDal mScene = new SceneDal(sceneContext);
            sceneList = mScene.getSceneExtDevAnd(0, 10, scenes_id, devUID);
            sceneExtDevIndex = new ArrayList<Integer>();
            for (SceneExtDev sceneItem : sceneList) {
                sceneExtDevIndex.add(sceneItem.getIndex());
            }
            Log.i(TAG, "getSceneExtDevAnd ==> sceneList.size() = " + sceneList.size() + " sceneExtDevIndex.size() =" + sceneExtDevIndex.size());
        } catch (Exception e) {
        }
    }
}
