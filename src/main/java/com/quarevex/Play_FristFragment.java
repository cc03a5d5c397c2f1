/*
 * Drives the control strip under a live camera view. The snapshot and playback buttons work
 * through the host activity's AllViewSet, and a toggle reads and writes a device's "Enable" flag
 * over a separate GlnkChannel. A connect begins when message 9999 is posted, from onIsNewSDK, a
 * disconnect or the watchdog. startConnect opens the channel and arms a 30-second watchdog,
 * authorization triggers a query, and each device reply arrives as message 20, which updates the
 * toggle's icon and text. Channel callbacks and the timer only post codes to mHandler, which makes
 * the state changes; a good reply also starts a 25-second keep-alive loop that lasts until quit.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.NewSearchPage;
import com.activity.VideoPlayActity;
import com.util.MyProgressDialog;
import com.sydefen.comm.SourceIdent;
import com.sydefen.protocol.ParaseDms;
import com.sydefen.protocol.TransParantData;
import com.briviren.ismsx.R;
import com.view.AllViewSet;

import common.util.Utils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AllViewSet.viewCallBack so the shared pad view can call back into this fragment;
 * onIsNewSDK is the only callback here with a body.
 */
public class Play_FristFragment extends Fragment implements AllViewSet.viewCallBack {

    private ImageView screenshot;
    private ImageView video_but;
    private ImageView warnin;
    private AllViewSet mPadView;
    private Context mContext;
    private View view;
    private TextView warnin_txt;
    private RelativeLayout warnin_rel;
    private ImageView firast_img;
    private VideoPlayActity videoPlayActity;

    private String TAG = getClass().getSimpleName();

    /**
     * -1 before any connect, 16 while waiting for the device (set by message 16), 18 once
     * authorized; the watchdog task acts only while the value is still 16.
     */
    private int SettingStatus = -1;
    /**
     * Reused across reconnects because startConnect creates it only when null, while the channel
     * is rebuilt each time since stop() nulls it.
     */
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    /**
     * One-shot watchdog; stoptimer cancels and nulls both the timer and its task.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Value sent in the next setting request; the toggle click flips it, and a query reply
     * overwrites it with the device's value.
     */
    int SetEnable = 0;
    int Enable = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so later calls skip inflation and
        // reattach listeners to the same widgets.
        if (view == null) {
            if (getString(R.string.app_name).equals("HIFOCUS HD")){
                view = inflater.inflate(R.layout.play_frast_hifocus, container, false);
            }else {
                view = inflater.inflate(R.layout.play_frast, container, false);
            }
        }
        mContext = getContext();
        // setViews must run before setListener, which attaches listeners to the widgets it looks
        // up, and the host activity must already hold the AllViewSet.
        setViews();
        setListener();
        return view;
    }

    private View.OnClickListener onListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.screenshot:
                    // When the pad view reports a prohibit value of 2, the click does not take a
                    // snapshot; it disables both buttons instead, and nothing here enables them
                    // again.
                    if (mPadView.getProhibit() == 2) {
                        screenshot.setEnabled(false);
                        video_but.setEnabled(false);
                    } else {
                        mPadView.saveFoceImage();
                    }
                    break;

                case R.id.warnin:
                    // Ignores a second tap within 300 ms so that one press does not send two
                    // opposite setting requests.
                    if (Utils.isFastDoubleClick(v, 300L)) {
                        Log.i(TAG,"Utils.isFastDoubleClick(v, 300)");
                        return;
                    }
                    // Flips the flag before sending it; for example, SetEnable 1 becomes 0 and the
                    // request carries {"Enable":0}. Any value other than 1 becomes 1. Message 16
                    // and a fresh timer then make a silent device trigger a reconnect after 30
                    // seconds.
                    if (SetEnable == 1) {
                        SetEnable = 0;
                        sendSettingReq();
                        mHandler.sendEmptyMessage(16);
                        startTimer();
                    } else {
                        SetEnable = 1;
                        sendSettingReq();
                        mHandler.sendEmptyMessage(16);
                        startTimer();
                    }
                    break;

                case R.id.video_but:
                    if (mPadView.getProhibit() == 2) {
                        screenshot.setEnabled(false);
                        video_but.setEnabled(false);
                    } else {
                        // Opens the playback search screen for the focused device, passing its
                        // name and the focused video index as extras.
                        Log.i(TAG,"点击回放 getFoceVideoIndex = "+ mPadView.getFoceVideoIndex());
                        Intent nintent = new Intent(mContext, NewSearchPage.class);
                        nintent.putExtra("current", mPadView.info.getDeviceName());
                        nintent.putExtra("foceVideoIndex", mPadView.getFoceVideoIndex());
                        mContext.startActivity(nintent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These viewCallBack methods have empty bodies, so events from the pad view other than
     * onIsNewSDK do nothing here.
     */
    @Override
    public void onFoceViewInfo(SourceIdent indet) {

    }

    @Override
    public void onButtonStatue(boolean isAudio, boolean isTalk,
                               int TalkImageVisib, boolean isRecord) {

    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void notifyUpChannelNum(SourceIdent indet) {

    }

    @Override
    public void onStopSource(SourceIdent indet) {

    }

    @Override
    public void onTalkRespone(SourceIdent indet, boolean istalk) {

    }

    @Override
    public void onSetViewNums(int nums) {

    }

    @Override
    public void onReConnect(SourceIdent indet) {

    }

    @Override
    public void onVODstreamOut() {

    }


    @Override
    public void onIsNewSDK() {
        // Message 9999 resets any old channel and timer and then starts a settings connection.
        Log.i("AcMotonDectActivity", " onIsNewSDK ");
        mHandler.sendEmptyMessage(9999);
    }


    @Override
    public void onSigleClick() {

    }


    private void setListener() {
        screenshot.setOnClickListener(onListener);
        video_but.setOnClickListener(onListener);
        // The toggle gets no click listener in the "HIFOCUS HD" build, so the flag can't be
        // changed from this screen there.
        if (!getString(R.string.app_name).equals("HIFOCUS HD")) {
            warnin.setOnClickListener(onListener);
        }
        // Passes this fragment, as a viewCallBack, to the pad view.
        mPadView.initAnniCamMotion(this);
    }

    private void setViews() {
        // The pad view is looked up in the activity's hierarchy, not in this fragment's layout.
        mPadView = (AllViewSet) getActivity().findViewById(R.id.com_ui_pack_allviewset);
        screenshot = (ImageView) view.findViewById(R.id.screenshot);
        video_but = (ImageView) view.findViewById(R.id.video_but);
        warnin = (ImageView) view.findViewById(R.id.warnin);
        // Two app names swap in their own icon sets; other builds keep the icons from the layout.
        if (getString(R.string.app_name).equals("AnniCam")
                || getString(R.string.app_name).equals("iSMS 6.0")) {
            screenshot.setImageResource(R.drawable.set_button_jietu_selector_annicam);
            warnin.setImageResource(R.drawable.set_piroff_selector_annicam);
            video_but.setImageResource(R.drawable.set_button_luxiang_selector_annicam);
        }
        warnin_txt = (TextView) view.findViewById(R.id.warnin_txt);
        warnin_rel = (RelativeLayout) view.findViewById(R.id.warnin_rel);
    }

    /**
     * Removes the pending keep-alive first so that no heartbeat fires against a channel that is
     * about to be released. Messages already queued on mHandler stay queued; onDetach clears
     * those.
     */
    public void quit() {
        mHandler.removeCallbacks(HeartBitRunnale);
        sendHeartBeat(-1342177278);
        stop();
        stoptimer();
        Log.i(TAG, "quit()");
    }

    // only the keep-alive command sends a request; other commands are ignored
    private void sendHeartBeat(int hcmd) {
        if (SettingChannel != null && hcmd == -1342177279) {
            SettingChannel.keepliveReq();
            Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");
        }
    }

    private void stop() {
        // Stopping, releasing and then nulling the channel makes later sends skip quietly, and
        // lets startConnect build a new channel.
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }

    /**
     * Each part is null-checked, so a repeat call or a call before any timer was started does
     * nothing more than log.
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
        Log.i("AcMotonDectActivity", "stoptimer  ");
    }

    /**
     * Runs once, 30 seconds later, on the Timer's own thread, so the task only posts message 19
     * and leaves the work to mHandler. For example, after a connect at t=0 with no authorization
     * by t=30 s, the status is still 16, so the task posts message 19, which quits and reconnects.
     */
    private void startTimer() {

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (SettingStatus == 16) {
                    mHandler.sendEmptyMessage(19);
                }
            }
        };

        mTimer.schedule(mTimerTask, 30 * 1000L);
        Log.i("AcMotonDectActivity", "startTimer  ");
    }

    /**
     * The data source is reused if one exists; the channel is created only when stop() has cleared
     * it.
     */
    private void startConnect() {
        if (SettingDataSource == null) {
            SettingDataSource = new MyGlnkSettingDataSource();
        }

        if (SettingChannel == null) {
            SettingChannel = new GlnkChannel(SettingDataSource);
        }

        // A non-empty UID takes precedence over a host. If neither is set, the channel is started
        // without metadata.
        if (isGidDevice()) {
            Log.i("AcMotonDectActivity", "GID Mode  ");
            SettingChannel.setMetaData(mPadView.info.getUID(),
                    mPadView.info.getUser(),
                    mPadView.info.getPassword(),
                    1, 3, 0);
        } else if (isIPDevice()) {
            Log.i("AcMotonDectActivity", "IP Mode  ");
            SettingChannel.setMetaData2(mPadView.info.getHost(),
                    mPadView.info.getPort(),
                    mPadView.info.getUser(),
                    mPadView.info.getPassword(),
                    1, 3, 0);
        }
        SettingChannel.setModeChangeable(true);
        SettingChannel.start();

        // Marks the status as waiting and arms the watchdog, which is cancelled once a device
        // reply arrives as message 20.
        mHandler.sendEmptyMessage(16);
        startTimer();
    }

    /**
     * True only for a device whose host string is present and non-empty; null device info also
     * gives false.
     */
    private boolean isIPDevice() {
        if (mPadView.info != null) {
            String IP = mPadView.info.getHost();
            if (IP != null && !IP.equals("")) {
                return true;
            }
        }
        return false;
    }

    private boolean isGidDevice() {
        if (mPadView.info != null) {
            String uid = mPadView.info.getUID();
            if (uid != null && !uid.equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a command with no JSON body. The reply is recognized in message 20 by the same command
     * code and carries the current "Enable" value.
     */
    private void sendQueryReq() {
        TransParantData data_struct;

        if (SettingChannel != null) {
            try {
                data_struct = new TransParantData(-1608514559, null, 2);
                byte[] tt = data_struct.serialize();
                Log.i("AcDevConfig", " TotalSize:" + tt.length);
                SettingChannel.sendManuData(tt);
            } catch (Exception e) {
                Log.i("AcDevConfig", "Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Sends {"Enable": SetEnable} under the setting command code. With no channel it sends
     * nothing, although the click handler still arms the watchdog.
     */
    private void sendSettingReq() {
        TransParantData data_struct;
        int ret;
        if (SettingChannel != null) {
            try {
                JSONObject mJason = new JSONObject();
                mJason.put("Enable", SetEnable);
                Log.i("AcMotonDectActivity", " JSONObject Data " + mJason.toString());
                data_struct = new TransParantData(-1608514558, mJason, 2);
                byte[] tt = data_struct.serialize();
                ret = SettingChannel.sendManuData(tt);
                Log.i("AcMotonDectActivity", " AcMotonDectActivity TotalSize:" + tt.length + " ret " + ret);
            } catch (Exception e) {
                Log.i("AcMotonDectActivity", "AcMotonDectActivity Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Turns channel events into handler messages, so all state changes and UI updates run in
     * mHandler.
     */
    private class MyGlnkSettingDataSource extends DataSourceListener2 {

        @Override
        public void onConnected(int mode, String ip, int port) {
            Log.i(TAG, "mode " + mode + " ip " + ip + " port " + port);
            super.onConnected(mode, ip, port);
        }

        @Override
        public void onPermision(int permision) {
        }

        @Override
        public void onAuthorized(int result) {
            // Result 1 leads to a query (message 18); any other result tears the channel down and
            // shows a failure toast (message 17).
            if (result == 1) {
                mHandler.sendEmptyMessage(18);
                Log.i(TAG, "STATUS_CONNECTED_OK  ");
            } else {
                mHandler.sendEmptyMessage(17);
                Log.i(TAG, " result:" + result);
            }
            super.onAuthorized(result);
        }

        @Override
        public void onDisconnected(int result) {
            Log.i(TAG, "onDisconnected " + result);
            Log.i(TAG, "onDisconnected ==> getActivity().isFinishing()="
                    + getActivity().isFinishing());
            // Reconnects only for result 0 while the host activity is not finishing; other results
            // just log.
            if (!getActivity().isFinishing() && result == 0) {
                Log.i(TAG, "not isFinishing ");
                mHandler.sendEmptyMessage(9999);
            } else {
                Log.i(TAG, " isFinishing " + result);
            }
            super.onDisconnected(result);
        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            // The raw reply is handed over in a Bundle and parsed on the handler's thread.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);

            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);

            super.onIOCtrlByManu(data);
        }

        @Override
        public void onIOCtrl(int CMD, byte[] buff) {
            super.onIOCtrl(CMD, buff);
        }

        @Override
        public void onKeepliveResp(int DSIDIOCtrl) {
            Log.i(TAG, "onKeepliveResp " + DSIDIOCtrl);
            super.onKeepliveResp(DSIDIOCtrl);
        }
    }

    /**
     * Posts message 24, which sends the keep-alive and schedules this runnable again, giving a
     * 25-second loop.
     */
    private Runnable HeartBitRunnale = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(24);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages from the channel and the Timer thread are handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    SettingStatus = 16;
                    break;
                // Authorization failed: closes the progress dialog, releases the channel, cancels
                // the watchdog and shows a failure toast.
                case 17:
                    MyProgressDialog.dismiss();
                    stop();
                    stoptimer();
                    Toast.makeText(getActivity(), getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 18:
                    SettingStatus = 18;
                    sendQueryReq();
                    break;
                // The watchdog fired while still waiting: full teardown, then message 9999 starts
                // a fresh connection.
                case 19:
                    quit();
                    sendEmptyMessage(9999);
                    break;
                case 20:
                    MyProgressDialog.dismiss();
                    // Any reply counts as an answer, so the watchdog is cancelled before the reply
                    // is parsed.
                    stoptimer();
                    Bundle bundle = msg.getData();
                    byte[] data = bundle.getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(data);
                    // A non-zero error code shows a toast and stops, without restarting the
                    // keep-alive loop.
                    if (DmsData.getErrorCode() == 0) {
                        // Removing the runnable before posting leaves only one keep-alive pending,
                        // however many replies arrive.
                        removeCallbacks(HeartBitRunnale);
                        postDelayed(HeartBitRunnale, 1000 * 25);
                    } else {
                        Toast.makeText(getActivity(), getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Query reply: reads the device's flag. If "Enable" is missing, the
                    // JSONException is logged and the previous Enable value is used.
                    if (DmsData.getCmd() == -1608514559) {
                        JSONObject mJason = DmsData.getJSONObject();
                        try {
                            Enable = mJason.getInt("Enable");
                            Log.i(TAG, "AcDevConfig.SETTING_RESP: ==> Enable = " + Enable);
                        } catch (JSONException e) {
                            Log.i("AcMotonDectActivity", "JSONException " + e.getMessage());
                            e.printStackTrace();
                        }
                        // 0 shows the "off" icon with the removal text; any other value shows the
                        // "on" icon with the protection text.
                        if (Enable == 0) {
                            if (getString(R.string.app_name).equals("AnniCam")
                                    || getString(R.string.app_name).equals("iSMS 6.0")) {
                                warnin.setImageResource(R.drawable.set_piroff_selector_annicam);
                            } else {
                                warnin.setImageResource(R.drawable.set_piroff_selector);
                            }
                            warnin_txt.setText(R.string.removal);
                            warnin_rel.setVisibility(View.VISIBLE);
                        } else {
                            if (getString(R.string.app_name).equals("AnniCam")
                                    || getString(R.string.app_name).equals("iSMS 6.0")) {
                                warnin.setImageResource(R.drawable.set_piron_selector_annicam);
                            } else {
                                warnin.setImageResource(R.drawable.set_piron_selector);
                            }
                            warnin_txt.setText(R.string.protection);
                            warnin_rel.setVisibility(View.VISIBLE);
                        }
                        // Syncs the outgoing value, so the next tap sends the opposite of what the
                        // device reported.
                        SetEnable = Enable;
                    } else if (DmsData.getCmd() == -1608514558) {
                        if(DmsData.getErrorCode() == 0){
                            Toast.makeText(getActivity(), getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();

                            if (SetEnable == 0) {
                                if (getString(R.string.app_name).equals("AnniCam")
                                        || getString(R.string.app_name).equals("iSMS 6.0")) {
                                    warnin.setImageResource(R.drawable.set_piroff_selector_annicam);
                                } else {
                                    warnin.setImageResource(R.drawable.set_piroff_selector);
                                }
                                warnin_txt.setText(R.string.removal);
                            } else {
                                if (getString(R.string.app_name).equals("AnniCam")
                                        || getString(R.string.app_name).equals("iSMS 6.0")) {
                                    warnin.setImageResource(R.drawable.set_piron_selector_annicam);
                                } else {
                                    warnin.setImageResource(R.drawable.set_piron_selector);
                                }
                                warnin_txt.setText(R.string.protection);
                            }
                        }else{
                            Toast.makeText(getActivity(), getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 24:
                    // Only this keep-alive code makes sendHeartBeat call keepliveReq on the
                    // channel.
                    sendHeartBeat(-1342177279);
                    postDelayed(HeartBitRunnale, 1000 * 25);
                    break;
                case 9999:
                    // Clears any old channel and watchdog before connecting, so a reconnect never
                    // leaves a second channel or timer running.
                    stop();
                    stoptimer();
                    startConnect();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDetach() {
        // Detaching stops the heartbeat, the channel and the watchdog, and drops the messages still
        // queued, so that no callbacks reach a detached fragment.
        quit();
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }
}
