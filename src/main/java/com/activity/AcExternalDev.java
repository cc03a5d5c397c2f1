/*
 * Shows the external devices (sensors) attached to one stored camera device and lets the user
 * open, add or delete them over a GlnkChannel. onCreate picks the device by the "id" extra and
 * calls startConnect, which opens the channel and arms a 30-second timeout. Authorization posts
 * message 18, which asks for the sensor list; replies come back through onIOCtrlByManu as message
 * 20, where the list is parsed, saved and shown. The Handler is the hub: messages 16 to 20 and 24
 * drive connect, request, timeout, reply and heartbeat, while funcsteps and SettingStatus are the
 * shared state that decide what a message does. Before opening a child screen the code cancels the
 * heartbeat, sends a leave heartbeat, closes the channel and stops the timer; onActivityResult
 * then reconnects and reloads the list.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ExternalSlidingLeftItemAdapter;
import com.bean.ExternalDevBean;
import com.util.MyProgressDialog;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.ui.pack.Custom_Ok_Dialog;
import com.util.ListDataSave;
import com.util.SceneDal;
import com.video.h264lt.GlobalUtil;
import com.view.MyListView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar and for the sliding list adapter, whose row
 * callbacks open the editor or start a delete.
 */
public class AcExternalDev extends Activity implements View.OnClickListener,ExternalSlidingLeftItemAdapter.SlidingAdapterInterface{

    private String TAG = getClass().getSimpleName();
    private ExternalSlidingLeftItemAdapter adapter;
    private MyListView externalList;//外接设备List列表
    private ImageView lafter_img,title_dev_add;
    private TextView txt_add_extdev,title_center,dev_name;
    private List<ExternalDevBean> list = new ArrayList<>();
    /**
     * Position of the chosen device in the list from EyeDeviceManager.findAllAtList, taken from
     * the "id" extra (0 if there are no extras) and passed on as "id" to the child screens.
     */
    private int postion = 0;
    private static final int REQUEST_CODE_DEV_INFO = 0x101;
    private EyeDeviceManager mDeviceMgr = null;
    private LinkedList<EyeDeviceInfo> mDevices = null;
    private EyeDeviceInfo mEyeDevice;
    /**
     * Selects the request that message 18 sends: 100 loads the sensor list, 101 deletes the entry
     * at Index.
     */
    private int funcsteps = 100;
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Last connection state set by the Handler; the timeout task reports a timeout while it is 16,
     * 17 or 18, and onActivityResult resets it to -1 before reconnecting.
     */
    private int SettingStatus = -1;
    private RelativeLayout userinfo_tittlebar;
    /**
     * Static, so the value is shared by every instance and can be read from other classes; 2 for a
     * "DVR" device, otherwise 1.
     */
    public static int devType = 1;
    private Context mContext;
    private ListDataSave dataSave;
    private JSONObject NetJson;
    private int externalID = 1;
    /**
     * Index is the device-side index of the entry being deleted and delPos its row in list; both
     * are set together when a row's delete button is pressed and read when the delete reply
     * arrives.
     */
    private int Index = -1;
    private int delPos = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dev_external);
        findViews();
        setListeners();

        Bundle b = getIntent().getExtras();
        if (b != null)
            postion = b.getInt("id");

        mDeviceMgr = EyeDeviceManager.getInstance();
        assert mDeviceMgr.isLoaded();
        mDeviceMgr.loadStoreAll();
        mDevices = mDeviceMgr.findAllAtList();
        // LinkedList.get throws IndexOutOfBoundsException if postion is outside the stored device
        // list, so the extra must match that list's order.
        mEyeDevice = mDevices.get(postion);

        dev_name.setText(mEyeDevice.getDeviceName());
        // A DVR hides the add-device text, so the user cannot start adding an external device from
        // this screen.
        if("DVR".equals(mEyeDevice.getDeviceType())){
            devType = 2;
            txt_add_extdev.setVisibility(View.GONE);
        }else{
            devType = 1;
        }
        Log.i(TAG,"devType="+devType);
        // Set before connecting so the first message 18 after authorization loads the sensor list.
        funcsteps = 100;
        startConnect();
    }
    private void findViews() {
        lafter_img = (ImageView) findViewById(R.id.title_left_image);
        title_dev_add = (ImageView) findViewById(R.id.title_dev_add);
        dev_name = (TextView) findViewById(R.id.dev_name);
        externalList = (MyListView) findViewById(R.id.lvExternal);
        txt_add_extdev = (TextView) findViewById(R.id.txt_add_extdev);
        userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
        title_center = (TextView) findViewById(R.id.title_center);

        if (GlobalUtil.theme == 1) {
            userinfo_tittlebar.setBackgroundResource(R.color.black_ash);
            dev_name.setTextColor(getResources().getColor(R.color.white));
            title_center.setTextColor(getResources().getColor(R.color.white));
            if(getString(R.string.app_name).equals("HIFOCUS HD")){
                lafter_img.setBackgroundResource(R.drawable.title_back_selector_hifocus);
            }else{
                lafter_img.setBackgroundResource(R.drawable.title_back_selector_old);
            }
        }

        mContext = getApplicationContext();
        // The parsed sensor list is written into this store under the key "javaBean" after each
        // successful load.
        dataSave = new ListDataSave(mContext, "extdevstore");
    }

    private void setListeners() {
        lafter_img.setOnClickListener(this);
        title_dev_add.setOnClickListener(this);
        txt_add_extdev.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                quit();
                break;
            case R.id.txt_add_extdev:
                Intent tdintent = new Intent();
                Bundle tdbun = new Bundle();
                tdbun.putInt("id", postion);
                Log.i(TAG,"list.size = "+list.size()+" position="+postion);
                tdintent.putExtras(tdbun);
                tdintent.setClass(this, AcAddExternalDevSeven.class);
                // The leave heartbeat has to go out before stop(), because sendHeartBeat and
                // sendCmdReq do nothing once SettingChannel is null.
                mHandler.removeCallbacks(HeartBitRunnale);
                sendHeartBeat(-1342177278);//离开前发送的心跳命令
                stop();
                stoptimer();
                // Request code 1 is what onActivityResult checks to reopen the channel and reload
                // the list on return, whatever the result code.
                startActivityForResult(tdintent, 1);
                break;
        }
    }


    @Override
    public void onListItemClick(int position) {
        Log.i(TAG,"点击了externalList.onListItemClick "+position);
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // "id" carries the device position and "pos" the clicked row, so the editor can find both
        // the device and the sensor entry.
        b.putInt("id", postion);
        b.putInt("pos", position);
        intent.putExtras(b);
        intent.setClass(this, AcEdiorExternalDev.class);
        mHandler.removeCallbacks(HeartBitRunnale);
        sendHeartBeat(-1342177278);
        stop();
        stoptimer();
        startActivityForResult(intent, 1);
    }
    @Override
    public void onSlideItemLeftClick(int position) {
        Log.i(TAG,"点击了externalList.onListItemClick  "+position);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("id", postion);
                b.putInt("pos", position);
                intent.putExtras(b);
                intent.setClass(this, AcEdiorExternalDev.class);
                mHandler.removeCallbacks(HeartBitRunnale);
                sendHeartBeat(-1342177278);
                stop();
                stoptimer();
                startActivityForResult(intent, 1);
    }

    /**
     * Deletion reuses the channel that is already open, and message 18 arms the timeout timer.
     * sendSettingReq does nothing if the channel has been stopped.
     */
    @Override
    public void onSlideItemRightClick(int position) {
                //开始删除一条外接设备
                Index = list.get(position).getIndex();
                delPos = position;
                funcsteps = 101;
                // funcsteps must be 101 before message 18 is handled, since case 18 reads it to
                // choose the delete request over the list request.
                mHandler.sendEmptyMessage(18);
                Log.i(TAG,"onSlideItemRightClick ==> index="+Index);
    }
    /**
     * The TimerTask runs on the Timer's own thread and the channel reports through the data
     * source, so both hand their work to this Handler as message codes instead of touching views
     * themselves.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //开始连接
                case 16:
                    SettingStatus = 16;
                    MyProgressDialog.initMyProgressDialog(
                            AcExternalDev.this,
                            getResources().getString(R.string.wait),
                            getText(R.string.tips_connecting).toString(),
                            false, false, null, true);
                    break;

                //连接失败
                case 17:
                    MyProgressDialog.dismiss();
                    AcExternalDev.this.stop();
                    AcExternalDev.this.stoptimer();
                    Toast.makeText(AcExternalDev.this,
                            getText(R.string.tips_failed_operation).toString(),
                            Toast.LENGTH_SHORT).show();
                    break;

                //连接成功后发送请求
                case 18:
                    // Once set to 18 the state stays there until the next reconnect, so a timer
                    // started by a later delete still reports a timeout if no reply comes.
                    SettingStatus = 18;
                    if (funcsteps == 100) {//加载机器上的所有外设
                        sendCmdReq(-1608512255);//DMS_NET_CMD_GET_SENSOR_PARA_SP
                        Log.i(TAG,"sendCmdReq(Command.DMS_NET_CMD_GET_SENSOR_PARA_SP)");
                    }else if(funcsteps == 101){//删除一条外接设备
                        sendSettingReq();
                        MyProgressDialog.initMyProgressDialog(
                                AcExternalDev.this,
                                getResources().getString(R.string.wait),
                                getText(R.string.tips_connecting).toString(),
                                false, false, null, true);
                        // Stopping first cancels the timer left by startConnect, so only one
                        // 30-second timeout is pending for the delete.
                        AcExternalDev.this.stoptimer();
                        AcExternalDev.this.startTimer();
                        Log.i(TAG,"sendCmdReq ==> delete");
                    }
                    break;

                //超时
                case 19:
                    // The channel is closed on timeout, so the user sees the no-response dialog
                    // and further requests do nothing until onActivityResult reconnects.
                    MyProgressDialog.dismiss();
                    AcExternalDev.this.stoptimer();
                    AcExternalDev.this.stop();
                    Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(
                            AcExternalDev.this,
                            getText(R.string.tips_network_no_response).toString(),
                            getText(R.string.ok).toString());
                    Window w = dlg.getWindow();
                    w.setWindowAnimations(R.style.setting_dailog_animstyle);
                    dlg.show();
                    break;

                //收到设备回应
                case 20:
                    Log.i(TAG,"AcDevConfig.SETTING_RESP");
                    MyProgressDialog.dismiss();
                    AcExternalDev.this.stoptimer();
                    removeCallbacks(HeartBitRunnale);
                    // Any reply restarts the 25-second heartbeat, so the heartbeat loop begins
                    // with the first response rather than at connect time.
                    postDelayed(HeartBitRunnale, 1000 * 25);
                    Bundle data = msg.getData();
                    byte[] ioData = data.getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(ioData);
                    // A non-zero error code shows the failure toast and leaves list and the
                    // adapter as they were.
                    if (DmsData.getErrorCode() != 0) {
                        Toast.makeText(AcExternalDev.this,
                                getText(R.string.tips_failed_operation).toString(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (DmsData.getCmd() == -1608512255) {//DMS_NET_CMD_GET_SENSOR_PARA_SP
                            // The list is rebuilt from scratch. A JSONException in any entry stops
                            // the loop with list partly filled, which is then shown with a failure
                            // message.
                            list.clear();
                            JSONObject mjson = DmsData.getJSONObject();
                            Log.i(TAG,"mjson = "+mjson);
                            try {
                                // The sensor list arrives as a JSON array encoded inside the
                                // "sensorlistInfo" string, so it is parsed a second time.
                                String SensorListInfo = mjson.getString("sensorlistInfo");
                                JSONArray ejson = new JSONArray(SensorListInfo);
                                Log.i(TAG,"ejson = "+ejson);
                                for(int i=0;i<ejson.length();i++){
                                    JSONObject json = ejson.getJSONObject(i);
                                    String DeviceId = "";
                                    if(json.has("DeviceId"))
                                        DeviceId = json.getString("DeviceId");
                                    int index = json.getInt("Index");
                                    String mName = json.getString("Name");
                                    int bEnable = json.getInt("Enable");
                                    boolean bEnables = false;
                                    // Enable uses 2 for on; any other value, such as 1, gives
                                    // bEnables false. The linkage flags below treat only 1 as on.
                                    if (bEnable == 2) bEnables = true;
                                    int ManualStatus= json.getInt("ManualStatus");
                                    int CurrStatus = json.getInt("CurrStatus");
                                    int nType = json.getInt("Type");
                                    //设备动作联动处理
                                    int LinkageRec = json.getInt("LinkageRec");
                                    boolean bRec = false;
                                    if (LinkageRec == 1) bRec = true;
                                    int LinkageSnap = json.getInt("LinkageSnap");
                                    int LinkageEmail = json.getInt("LinkageEmail");
                                    boolean bEmail = false;
                                    if (LinkageEmail == 1) bEmail = true;
                                    // LinkageBuzzer, LinkageSensorOpen, LinkageSensorClose and
                                    // DeviceId are optional and default to 0 or ""; the other keys
                                    // are required, and a missing one throws JSONException.
                                    int LinkageBuzzer = 0;
                                    if(json.has("LinkageBuzzer"))
                                        LinkageBuzzer = json.getInt("LinkageBuzzer");//添加兼容性
                                    boolean bBuzzer = false;
                                    if (LinkageBuzzer == 1) bBuzzer = true;
                                    int linkageSensorOpen = 0;
                                    if(json.has("LinkageSensorOpen"))
                                        linkageSensorOpen = json.getInt("LinkageSensorOpen");
                                    int linkageSensorClose = 0;
                                    if(json.has("LinkageSensorClose"))
                                        linkageSensorClose = json.getInt("LinkageSensorClose");
                                    //时间段1
                                    String sTimer1 = json.getString("ScheduleTime1");
                                    JSONObject eJason = new JSONObject(sTimer1);
                                    int StartHour = eJason.getInt("StartHour");
                                    int StartMin = eJason.getInt("StartMin");
                                    int StopHour = eJason.getInt("StopHour");
                                    int StopMin = eJason.getInt("StopMin");

                                    //时间日期1
                                    String sWeekDay1 = json.getString("WeekDay1");
                                    JSONObject wJason = new JSONObject(sWeekDay1);
                                    int Monday = wJason.getInt("Monday");
                                    int Tuesday = wJason.getInt("Tuesday");
                                    int Wednesday = wJason.getInt("Wednesday");
                                    int Thursday = wJason.getInt("Thursday");
                                    int Friday = wJason.getInt("Friday");
                                    int Saturday = wJason.getInt("Saturday");
                                    int Sunday = wJason.getInt("Sunday");

                                    //时间段2
                                    String sTimer2 = json.getString("ScheduleTime2");
                                    JSONObject eJason2 = new JSONObject(sTimer2);
                                    int StartHour2 = eJason2.getInt("StartHour");
                                    int StartMin2 = eJason2.getInt("StartMin");
                                    int StopHour2 = eJason2.getInt("StopHour");
                                    int StopMin2 = eJason2.getInt("StopMin");

                                    //时间日期2
                                    String sWeekDay2 = json.getString("WeekDay2");
                                    JSONObject wJason2 = new JSONObject(sWeekDay2);
                                    int Monday2 = wJason2.getInt("Monday");
                                    int Tuesday2 = wJason2.getInt("Tuesday");
                                    int Wednesday2 = wJason2.getInt("Wednesday");
                                    int Thursday2 = wJason2.getInt("Thursday");
                                    int Friday2 = wJason2.getInt("Friday");
                                    int Saturday2 = wJason2.getInt("Saturday");
                                    int Sunday2 = wJason2.getInt("Sunday");

                                    // The first argument is the row position i, not the
                                    // device-side Index, which is passed separately; delete
                                    // requests use the device-side Index.
                                    ExternalDevBean eb = new ExternalDevBean(i, DeviceId, index, mName, bEnables,
                                       ManualStatus, CurrStatus, nType,1, bRec, bEmail, bBuzzer,
                                            LinkageSnap, linkageSensorOpen, linkageSensorClose,
                                            StartHour, StartMin, StopHour, StopMin,
                                            Monday, Tuesday, Wednesday,
                                            Thursday, Friday, Saturday, Sunday,
                                            StartHour2, StartMin2, StopHour2, StopMin2, Monday2,
                                            Tuesday2, Wednesday2, Thursday2, Friday2, Saturday2, Sunday2);
                                    list.add(eb);
                                    externalID = externalID++;
                                }
                                // Saved and shown only after the whole array parsed; a failure
                                // skips the save and goes to the catch below.
                                dataSave.setDataList("javaBean", list);
                                adapter = new ExternalSlidingLeftItemAdapter(AcExternalDev.this, list);
                                externalList.setAdapter(adapter);
                                Log.i(TAG,"设备列表大小："+list.size());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                adapter = new ExternalSlidingLeftItemAdapter(AcExternalDev.this, list);
                                externalList.setAdapter(adapter);
                                Toast.makeText(AcExternalDev.this,
                                        getText(R.string.tips_failed_operation).toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(DmsData.getCmd() == -1608512250){//DMS_NET_CMD_SENSOR_DEL_SP
                            Log.i(TAG,"DmsData.getCmd() == Command.DMS_NET_CMD_SENSOR_DEL_SP");
                            JSONObject mJson = DmsData.getJSONObject();
                            Log.i(TAG,"删除 mJson="+mJson);
                            try {
                                Toast.makeText(AcExternalDev.this,
                                        getText(R.string.tips_sucessful_operation).toString(),
                                        Toast.LENGTH_SHORT).show();
                                // delPos is the row recorded when the delete was started, so the
                                // row removed is the one the user chose as long as the list was
                                // not reloaded in between.
                                list.remove(delPos);
                                adapter = new ExternalSlidingLeftItemAdapter(AcExternalDev.this, list);
                                externalList.setAdapter(adapter);
                                //删除数据库中当前devUID下该外接设备的scene
                                SceneDal dal = new SceneDal(getBaseContext());
                                // Scenes that refer to this external device are removed by the
                                // parent device UID and the device-side Index.
                                dal.delSceneExtDevByUid(mEyeDevice.getUID(),Index);
                            }catch (Exception e){}
                        }
                    }
                    break;
                //心跳
                case 24:
                    // Sends the regular heartbeat command and schedules the next one, so the
                    // heartbeat repeats every 25 seconds until the callbacks are removed.
                    sendHeartBeat(-1342177279);
                    postDelayed(HeartBitRunnale, 1000 * 25);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Opens the setting channel for the chosen device with its UID, user and password, then shows
     * the connecting dialog and starts the 30-second timeout.
     */
    private void startConnect() {
        if (SettingDataSource == null)
            SettingDataSource = new MyGlnkSettingDataSource();
        if (SettingChannel == null)
            SettingChannel = new GlnkChannel(SettingDataSource);

        SettingChannel.setMetaData(mEyeDevice.getUID(), mEyeDevice.getUser(),
                mEyeDevice.getPassword(), 1, 3, 0);

        SettingChannel.setModeChangeable(true);
        SettingChannel.start();
        mHandler.sendEmptyMessage(16);
        startTimer();
    }
    /**
     * Turns channel callbacks into Handler messages: authorization becomes 18 or 17, and device
     * replies become message 20.
     */
    private class MyGlnkSettingDataSource extends DataSourceListener2 {
        @Override
        public void onAuthorized(int ret) {
            // Any result other than 1 is treated as a failed connection.
            if (ret == 1) {//连接从协议上验证通过
                mHandler.sendEmptyMessage(18);//请求数据
                Log.i(TAG,"连接成功");
            } else {
                mHandler.sendEmptyMessage(17);
            }
            super.onAuthorized(ret);
        }
        @Override
        public void onPermision(int per) {
        }
        @Override
        public void onIOCtrlByManu(byte[] buf) {
            // The raw reply bytes travel in the message bundle under "data", which case 20 reads
            // back and parses with ParaseDms.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", buf);
            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(buf);
        }
    }

    /**
     * Same teardown as before opening a child screen, followed by finish; the back key also goes
     * through here.
     */
    private void quit() {
        mHandler.removeCallbacks(HeartBitRunnale);
        sendHeartBeat(-1342177278);
        stop();
        stoptimer();
        finish();
    }
    @Override
    public void onBackPressed() {
        quit();
    }
    //开启定时器
    private void startTimer() {
        // Each call makes a new Timer, so callers stop the previous one first to avoid two pending
        // timeouts.
        mTimer = new java.util.Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // A status outside 16, 17 and 18, such as -1, makes the task end without reporting
                // a timeout.
                if (SettingStatus == 16
                        || SettingStatus == 18
                        || SettingStatus == 17) {
                    mHandler.sendEmptyMessage(19);
                }
            }
        };
        // One-shot delay of 30000 ms; a reply cancels it through stoptimer in case 20.
        mTimer.schedule(mTimerTask, 30000);
        Log.i("AcExternalDev", "startTimer  ");
    }
    /**
     * Cancels and clears both objects; a second call finds them null and only logs.
     */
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
     * Goes through message 24 so the heartbeat is sent and rescheduled from the Handler.
     */
    private Runnable HeartBitRunnale = new Runnable() {//sendHeartBeat

        @Override
        public void run() {
            mHandler.sendEmptyMessage(24);
        }
    };

    //整个设置呼叫底层的入口
    private void sendCmdReq(int cmd) {
        // Common send path for requests without a body: the command is wrapped with a null JSON
        // body, serialized and sent; errors are only logged and nothing is sent if the channel is
        // null.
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
     * Sends the delete request for Index, for example {"Index":3} when the chosen entry has
     * device-side index 3.
     */
    private void sendSettingReq() {

        if (SettingChannel != null) {
            try {
                JSONObject mJason = new JSONObject();
                mJason.put("Index",Index);
                Log.i(TAG, " JSONObject Data "
                        + mJason.toString());
                TransParantData data_struct = new TransParantData(-1608512250,
                        mJason, 2);
                byte[] tt = data_struct.serialize();
                int ret = SettingChannel.sendManuData(tt);
                Log.i(TAG, " AcMotonDectActivity TotalSize:"
                        + tt.length + " ret " + ret + "tt.length=" + tt.length);
            } catch (Exception e) {
                Log.i(TAG, "AcMotonDectActivity Exception e " + e.getMessage());
            }
        }

    }

    /**
     * Stops and releases the channel, then clears the field so later sends and heartbeats are
     * skipped until startConnect builds a new one.
     */
    private void stop() {
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }
    /**
     * Sends a channel keep-alive and then the given heartbeat command; the leave command is used
     * before closing and the regular one by the 25-second loop.
     */
    private void sendHeartBeat(int hcmd) {
        if (SettingChannel != null) {
            SettingChannel.keepliveReq();
            // 发送心跳命令
            sendCmdReq(hcmd);
            Log.i("AcExternalDev", "SettingChannel send keepliveReq ");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from the add or edit screen reopens the connection with funcsteps 100, so the
        // list is fetched again.
        if (requestCode == 1) {//更新设备列表信息
            SettingStatus = -1;
            funcsteps = 100;
            startConnect();
            Log.i(TAG,"adapter.notifyDataSetChanged();");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
