/*
 * Drives the arm/disarm control shown under the shared video view. It opens its own GlnkChannel to
 * the device described by mPadView.info, queries the current arm state and toggles it with JSON
 * requests. Channel callbacks in MyGlnkSettingDataSource post numbered messages to mHandler, so UI
 * changes and follow-up requests run on the handler's looper: authorization (18) triggers the
 * query, replies arrive as message 20, and each good reply re-arms a 25-second heartbeat. A
 * 30-second timer started with each connect or set request tears the channel down and reconnects
 * through messages 19 and 9999 if it is not cancelled first.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Play_FristFragment_old extends Fragment implements AllViewSet.viewCallBack {

	private String TAG = getClass().getSimpleName();
	private View view;
	private AllViewSet mPadView;// 视频控件
	private ImageView firast_img;
	private Button screenshot;// 拍照按钮
	private Button video_but;// 视频 录制按钮
	private Button warnin;// 布防/撤防按钮
	private TextView warnin_txt;// 布防状态描述
	private RelativeLayout warnin_rel;// 布防状态布局

	/**
	 * Handler state: 16 while a connect or set request is pending, 18 once authorized; the timeout
	 * task only acts while it is 16.
	 */
	private int SettingStatus = -1;

	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/** 布防的开关 */
	int SetEnable = 0;
	/** 接受布防的返回结果 */
	int Enable = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so inflation happens once per
		// fragment instance while views and listeners are looked up again each time.
		if (view == null) {
			// 当app是HIFOCUS HD时，使用对应的布局
			if(getString(R.string.app_name).equals("HIFOCUS HD")){
				view = inflater.inflate(R.layout.play_frast_hifocus, container, false);
			}else{
				view = inflater.inflate(R.layout.play_frast_old, container, false);
			}
		}

		setViews();
		setListener();
		return view;
	}

	private void setListener() {

		// The warnin button gets no click listener under the same app-name check used to pick the
		// layout, so arming cannot be toggled with that layout.
		screenshot.setOnClickListener(onListener);
		video_but.setOnClickListener(onListener);
		// 当app是HIFOCUS HD时，不注册warnin的响应函数
		if(!getString(R.string.app_name).equals("HIFOCUS HD")){
			warnin.setOnClickListener(onListener);
		}

		// Registers this fragment for AllViewSet callbacks; of the overrides below, only
		// onIsNewSDK acts, and it starts the settings connection.
		mPadView.initAnniCamMotion(this);

	}

	private void setViews() {
		// The video view is in the host activity's layout rather than this fragment's view, so it
		// is found through getActivity().
		mPadView = (AllViewSet) getActivity().findViewById(
				R.id.com_ui_pack_allviewset);
		screenshot = (Button) view.findViewById(R.id.screenshot);
		video_but = (Button) view.findViewById(R.id.video_but);
		warnin = (Button) view.findViewById(R.id.warnin);
		warnin_txt = (TextView) view.findViewById(R.id.warnin_txt);
		warnin_rel = (RelativeLayout) view.findViewById(R.id.warnin_rel);

	}

	private View.OnClickListener onListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.screenshot:
					// A prohibit value of 2 disables both capture buttons instead of capturing;
					// nothing in this class enables them again.
					if (mPadView.getProhibit()== 2) {
						screenshot.setEnabled(false);
						video_but.setEnabled(false);
					} else {
						mPadView.saveFoceImage();
					}

					break;
				case R.id.video_but:
					if (mPadView.getProhibit() == 2) {
						screenshot.setEnabled(false);
						video_but.setEnabled(false);
					} else {
						mPadView.saveFoceRecord();
					}
					break;
				case R.id.warnin:
					// A click within 300 ms of the previous one is dropped, so one tap cannot
					// toggle the state twice.
					if (Utils.isFastDoubleClick(v, 300)) {
						Log.i(TAG, "Utils.isFastDoubleClick(v, 300)");

						return;
					}
					// SetEnable is flipped before sending; if the device reports an error for the
					// set command, message 20 flips it back.
					if (SetEnable == 1) {
						SetEnable = 0;
					} else {
						SetEnable = 1;
					}
					sendSettingReq();
					// Status 16 plus the timer means that unless message 20, 17 or 9999 cancels
					// the timer within 30 seconds, message 19 tears down and reconnects.
					mHandler.sendEmptyMessage(16);
					startTimer();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Posted with a 25-second delay; it only forwards message 24 so the keepalive is sent from the
	 * handler.
	 */
	private Runnable HeartBitRunnale = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};




	/**
	 * Bound to the looper of the thread that creates the fragment; it serializes channel
	 * callbacks, timer events and heartbeats.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 16:
					SettingStatus = 16;
					break;

				case 17:
					// Authorization failed: the channel is closed and the timeout cancelled, with
					// no reconnect.
					MyProgressDialog.dismiss();
					stop();
					stoptimer();
					Toast.makeText(getActivity(),
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 18:
					SettingStatus = 18;
					// After authorization the current arm state is queried; its reply comes back
					// as message 20.
					sendQueryReq();
					break;
				case 19:
					// Timeout path: quit drops the heartbeat, channel and timer, then 9999 opens a
					// fresh channel.
					quit();
					sendEmptyMessage(9999);
					break;

				case 20:
					MyProgressDialog.dismiss();
					stoptimer();
					// Each reply arrives as a byte array from onIOCtrlByManu and ParaseDms
					// extracts its command, error code and JSON body.
					byte[] data = msg.getData().getByteArray("data");
					ParaseDms DmsData = new ParaseDms(data);
					if (DmsData.getErrorCode() != 0) {
						if (DmsData.getCmd() == -1608514558) {
							SetEnable = (SetEnable == 1) ? 0 : 1;
						}
						Toast.makeText(
								getActivity(),
								getText(R.string.tips_failed_operation)
										.toString(), Toast.LENGTH_SHORT).show();
						break;
					}
					// 重设心跳
					removeCallbacks(HeartBitRunnale);
					// Any error-free reply restarts the heartbeat countdown; removing the pending
					// runnable first keeps only one queued.
					postDelayed(HeartBitRunnale, 25 * 1000);

					// 查询结果
					if (DmsData.getCmd() == -1608514559) {

						// Query reply: the Enable field sets the button image and text (0 shows
						// the removal state, any other value the protection state) and becomes the
						// new SetEnable, so the next click toggles from the device's state. If the
						// field is missing, the previous Enable is kept.
						JSONObject mJason = DmsData
								.getJSONObject();
						try {
							Enable = mJason.getInt("Enable");
							Log.i(TAG,
									"AcDevConfig.SETTING_RESP: ==> Enable = "
											+ Enable);
						} catch (JSONException e) {
							Log.i("AcMotonDectActivity", "JSONException "
									+ e.getMessage());
							e.printStackTrace();
						}
						if (Enable == 0) {
							warnin.setBackgroundResource(R.drawable.set_piroff_selector_old);
							warnin_txt.setText(R.string.removal);
							warnin_rel.setVisibility(View.VISIBLE);
						} else {
							warnin.setBackgroundResource(R.drawable.set_piron_selector_old);
							warnin_txt.setText(R.string.protection);
							warnin_rel.setVisibility(View.VISIBLE);
						}
						SetEnable = Enable;

					// 设置结果
					} else if (DmsData.getCmd() == -1608514558) {
						if (DmsData.getErrorCode() == 0) {
							Toast.makeText(
									getActivity(),
									getText(R.string.tips_sucessful_operation)
											.toString(), Toast.LENGTH_SHORT)
									.show();
							// Set reply: the UI follows the SetEnable value that was sent, since
							// this reply is not read for a new state.
							if (SetEnable == 0) {
								warnin.setBackgroundResource(R.drawable.set_piroff_selector_old);
								warnin_txt.setText(R.string.removal);
							} else {
								warnin.setBackgroundResource(R.drawable.set_piron_selector_old);
								warnin_txt.setText(R.string.protection);
							}

						} else {
							Toast.makeText(
									getActivity(),
									getText(R.string.tips_failed_operation)
											.toString(), Toast.LENGTH_SHORT)
									.show();

						}
					}
					break;
				case 24:

					// heart_beat_runnale sendEmptyMessage
					sendHeartBeat(-1342177279);
					// Reposting here keeps the keepalive repeating every 25 seconds until quit
					// removes the runnable.
					postDelayed(HeartBitRunnale, 25 * 1000);
					break;

				case 9999: {
					// The old channel is stopped and released first because startConnect reuses
					// SettingChannel whenever it is non-null.
					stop();
					stoptimer();
					startConnect();// new connect
				}
					break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onFoceViewInfo(SourceIdent indet) {

	}

	@Override
	public void onStopSource(SourceIdent ident) {

	}

	@Override
	public void onReConnect(SourceIdent indet) {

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

	// 监听对讲信令
	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {

	}

	@Override
	public void onSetViewNums(int n) {

	}

	@Override
	public void onVODstreamOut() {


	}

	@Override
	public void onIsNewSDK() {
		Log.i("AcMotonDectActivity", " onIsNewSDK ");
		// Posting 9999 sends the first connect through the same handler path that reconnects use.
		mHandler.sendEmptyMessage(9999);
	}

	@Override
	public void onSigleClick() {

	}


	/**
	 * Stops heartbeats and releases the channel and timer; both onDetach and the timeout message
	 * call it.
	 */
	public void quit() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(-1342177278);
		stop();
		stoptimer();
		Log.i(TAG, "quit()");
	}

	private void sendHeartBeat(int hcmd) {
		// Only the keepalive command value is sent; any other value is ignored, and nothing is
		// sent without an open channel.
		if (SettingChannel != null) {

			// 只有心跳请求才发送 keepliveReq
			if (hcmd == -1342177279) {

				SettingChannel.keepliveReq();
				Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");

			}
		}
	}

	private void stop() {
		if (SettingChannel != null) {
			// Nulling the field after release makes later sends no-ops and lets startConnect build
			// a new channel.
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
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

		Log.i("AcMotonDectActivity", "stoptimer  ");
	}

	private void startTimer() {
		// Earlier timers are cancelled so only one timeout is pending; a cancelled Timer cannot be
		// rescheduled, hence a new one each time.
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread, so it only posts message 19 to the handler.
				if (SettingStatus == 16) {
					mHandler.sendEmptyMessage(19);
				}

			}
		};
		mTimer.schedule(mTimerTask, 30 * 1000);
		Log.i("AcMotonDectActivity", "startTimer  ");
	}



	/**
	 * 创建通道的方式 IP or GID
	 */
	private void startConnect() {

		// The data source is created once and reused; a channel is built only when none exists.
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();

		}

		if (SettingChannel == null) {

			SettingChannel = new GlnkChannel(SettingDataSource);

		}

		// A non-empty UID selects GID mode and takes precedence over a host; with neither, or with
		// info null, start runs with no metadata set.
		if (isGidDevice()) {
			Log.i("AcMotonDectActivity", "GID Mode  ");
			SettingChannel.setMetaData(mPadView.info.getUID(),
					mPadView.info.getUser(), mPadView.info.getPassword(),
					1, 3,
					0);
		} else if (isIPDevice()) {
			Log.i("AcMotonDectActivity", "IP Mode  ");
			SettingChannel.setMetaData2(mPadView.info.getHost(),
					mPadView.info.getPort(), mPadView.info.getUser(),
					mPadView.info.getPassword(),
					1,
					3,
					0);

		}

		SettingChannel.setModeChangeable(true);
		SettingChannel.start();

		mHandler.sendEmptyMessage(16);
		startTimer();
	}

	private boolean isIPDevice() {
		String IP = null;
		if (mPadView.info != null) {
			IP = mPadView.info.getHost();

			// A null or empty host counts as not an IP device.
			if ((IP != null) && (!IP.equals("")))
				return true;
		}
		return false;
	}

	private boolean isGidDevice() {
		String uid = null;
		if (mPadView.info != null) {
			uid = mPadView.info.getUID();

			if ((uid == null) || (uid.equals(""))) {

			} else {
				return true;
			}
		}
		return false;
	}

	private void sendQueryReq() {
		if (SettingChannel != null) {
			try {
				// The query carries no JSON body; a serialization or send failure is only logged.
				TransParantData data_struct = new TransParantData(
						-1608514559, null,
						2);
				byte[] tt = data_struct.serialize();
				Log.i("AcDevConfig", " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcDevConfig", "Exception e " + e.getMessage());
			}

		}
	}

	private void sendSettingReq() {
		if (SettingChannel != null) {
			try {

				JSONObject mJason = new JSONObject();
				// Sends the already-toggled SetEnable as the Enable field.
				mJason.put("Enable", SetEnable);
				Log.i("AcMotonDectActivity", " JSONObject Data "
						+ mJason.toString());
				TransParantData data_struct = new TransParantData(
						-1608514558, mJason,
						2);
				byte[] tt = data_struct.serialize();

				int ret = SettingChannel.sendManuData(tt);
				Log.i("AcMotonDectActivity", " AcMotonDectActivity TotalSize:"
						+ tt.length + " ret " + ret);

			} catch (Exception e) {
				Log.i("AcMotonDectActivity", "AcMotonDectActivity Exception e "
						+ e.getMessage());
			}
		}
	}

	private class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onAuthorized(int result) {

			// Result 1 leads to the state query through message 18; any other result goes to the
			// failure message 17.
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
		public void onConnected(int mode, String ip, int port) {

			Log.i(TAG, "mode " + mode + " ip " + ip + " port " + port);
			super.onConnected(mode, ip, port);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {

			// The bytes travel in a Bundle so parsing and UI updates happen on the handler's
			// looper.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {

			super.onIOCtrl(type, data);
		}

		@Override
		public void onKeepliveResp(int result) {
			Log.i(TAG, "onKeepliveResp " + result);
			super.onKeepliveResp(result);
		}


		@Override
		public void onPermision(int permision) {



		}

		@Override
		public void onDisconnected(int errcode) {

			Log.i(TAG, "onDisconnected " + errcode);
			Log.i(TAG, "onDisconnected ==> getActivity().isFinishing()=" + getActivity().isFinishing());
			// Reconnects only on error code 0 while the activity is not finishing; any other case
			// only logs.
			if ((!getActivity().isFinishing()) && (errcode == 0)) {
				Log.i(TAG, "not isFinishing ");
				mHandler.sendEmptyMessage(9999);
			} else {
				Log.i(TAG, " isFinishing " + errcode);
			}

			super.onDisconnected(errcode);
		}

	}


	@Override
	public void onDetach() {
		// After quit, clearing every handler callback and message stops a queued heartbeat or
		// reconnect from running after detach.
		quit();
		mHandler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

}
