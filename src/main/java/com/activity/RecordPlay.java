/*
 * Plays back one recorded file from a device in a single EyeVideoView. onCreate reads the device
 * name, file name and RecordFile from the intent and resolves a SourceIdent for the file's channel
 * through EyeSetting. Only when one exists does it start the stream and wire up the playback
 * control bar. The control listener turns rewind, fast-forward, pause, resume and seek actions
 * into setVodCtrlPlayCmd calls. The back key, onDestroy and a file-open failure stop the source.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberio.adapter.RecordFile;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.EyeSourceTransNet;
import com.sydefen.comm.SourceIdent;
import com.briviren.ismsx.R;
import com.ui.pack.EyeVideoViewControlView;
import com.umeng.analytics.MobclickAgent;
import com.video.h264lt.EyeVideoView;
import com.video.h264lt.GlobalUtil;

import common.setting.EyeSetting;
import common.util.Log;

import java.util.TimerTask;

public class RecordPlay extends Activity implements EyeVideoView.EyeVideoCallBack {
	/**
	 * Static so that the static getFoceAudio and setFoceAudio can reach it without an instance.
	 * Each onCreate overwrites it with the newest RecordPlay's view.
	 */
	private static EyeVideoView mFocusVideoView = null;
	RecordFile recordFile;
	TextView fileNameText;
	private String mFileName = "";
	public SourceIdent mIdent = null;
	/**
	 * Stays null when onCreate finds no SourceIdent, since addCtrlViews is then skipped. onDestroy
	 * and onKeyDown check for this.
	 */
	private EyeVideoViewControlView eyeVideoViewControlView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.recordplay);
		mFocusVideoView = (EyeVideoView) findViewById(R.id.luxiangPlay);
		fileNameText = (TextView) findViewById(R.id.recorename);
		Intent intent = getIntent();
		String recordName = intent.getStringExtra("recordName");
		mFileName = intent.getStringExtra("fileName");
		fileNameText.setText(mFileName);
		recordFile = (RecordFile) intent.getSerializableExtra("recordFile");

		// mSetting is created and given the device name here, before getSettingIdent looks up the
		// ident for the file's channel.
		mSetting = new EyeSetting(this);
		mSetting.setDeviceInfo(recordName);
		SourceIdent ident = getSettingIdent(recordFile.channel);
		// Without an ident nothing is streamed and the control bar stays hidden. With one, the
		// ident is flagged for record playback and the RecordFile is stored in
		// GlobalUtil.recorFile before requestSource is called, with this activity as the
		// EyeVideoCallBack.
		if (ident != null) {
			ident.setPlayRecord(true);
			GlobalUtil.recorFile = recordFile;
			mFocusVideoView.setMaxConnectNum(2);
			mFocusVideoView.requestSource(ident, 2, 2, true, null, 2, true,
					this);
			mFocusVideoView.setVideoStyle(SoftSettingDB.getVideoStyleSetting());
			mFocusVideoView.setAudio(true);
			addCtrlViews();
		}
	}

	public static boolean getFoceAudio() {
		return mFocusVideoView.getAudio();
	}

	public static boolean setFoceAudio(boolean audio) {
		boolean setAudio = mFocusVideoView.setAudio(audio);
		if (setAudio) {
			mFocusVideoView.setAudio(false);
		}
		return setAudio;
	}

	EyeSetting mSetting;

	public SourceIdent getSettingIdent(byte chanIndex) {
		SourceIdent ident = mSetting.getSettingIdent(chanIndex);
		return ident;
	}

	private EyeSourceTransNet eyeSourceTransNet;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFocusVideoView.stopSource(true);
		mFocusVideoView.stopKeepAlive();
		if (eyeVideoViewControlView != null) {
			eyeVideoViewControlView.removeHandleCall();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the keep-alive is stopped on pause. The stream itself is stopped in onDestroy or on
		// back.
		mFocusVideoView.stopKeepAlive();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the stream, turns audio off and clears the control view's pending callbacks
		// before finish(). The event is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFocusVideoView.stopSource(true);
			mFocusVideoView.setAudio(false);
			if (eyeVideoViewControlView != null) {
				eyeVideoViewControlView.removeHandleCall();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the activity and then stops the view's keep-alive when the task runs.
	 */
	class ExitTask extends TimerTask {
		@Override
		public void run() {
			finish();
			mFocusVideoView.stopKeepAlive();
		}

	}

	/**
	 * Each VOD command sends 2 as its second argument and a fresh five-byte buffer. The command
	 * number depends on the action: 6 for rewind, 5 for fast-forward, 2 for pause, 3 for resume
	 * and 7 for seek. Every command except seek sends the current playing timestamp cast to int.
	 */
	private EyeVideoViewControlView.IEyeVideoViewControlListener mEyeVideoViewControlListener = new EyeVideoViewControlView.IEyeVideoViewControlListener() {
		@Override
		public void videoRewind(int changeID) {
			Log.i("seekTo", " videoRewind " + changeID);
			mFocusVideoView.setVodCtrlPlayCmd(
					6, 2, changeID, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void videoFastforward(int changeID) {
			Log.i("seekTo", " videoFastforward " + changeID);
			mFocusVideoView.setVodCtrlPlayCmd(
					5, 2, changeID,
					new byte[5], (int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void videoPause() {
			Log.i("seekTo", " videoPause ");
			// videoPause and videoPauseOrResume only call setPause on the view and send no VOD
			// command, unlike pause and resume below.
			mFocusVideoView.setPause(true);
		}

		@Override
		public void videoPauseOrResume(boolean result) {
			Log.i("seekTo", " videoPauseOrResume " + result);
			mFocusVideoView.setPause(result);
		}

		@Override
		public void jump() {
		}

		@Override
		public void pause() {
			Log.i("seekTo", " pause ");
			mFocusVideoView.setVodCtrlPlayCmd(2,
					2, 0, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void replay() {
			Log.i("seekTo", " replay ");
		}

		@Override
		public void resume() {
			Log.i("seekTo", " resume ");
			mFocusVideoView.setVodCtrlPlayCmd(3,
					2, 0, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void seekTo(long destination, int progress) {
			// Seek passes progress where the other commands pass changeID or 0, and passes
			// destination in place of the current timestamp.
			mFocusVideoView.setVodCtrlPlayCmd(
					7, 2, progress,
					new byte[5], (int) destination, 0);
			Log.i("seekTo", " destination " + destination + " progress "
					+ progress);
		}

	};

	private void addCtrlViews() {
		LinearLayout lnRecordctrl = (LinearLayout) findViewById(R.id.lnlayoutvideoctrl);
		lnRecordctrl.setVisibility(View.VISIBLE);
		eyeVideoViewControlView = (EyeVideoViewControlView) findViewById(R.id.video_control_view);
		eyeVideoViewControlView
				.setEyeVideoViewControlListener(mEyeVideoViewControlListener);
	}

	@Override
	public void onStopSource(SourceIdent ident) {

	}

	@Override
	public void reAllPlay() {

	}

	@Override
	public void onReConnect(SourceIdent ident) {

	}

	@Override
	public void notifyUpChannelNum(SourceIdent ident) {

	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean isSucess) {

	}

	@Override
	public void onRecordResponse(SourceIdent ident, int result) {
		// Result 5 shows a dialog titled file_open_failed and stops the source at once. Pressing
		// OK stops it again and closes the activity. All other results are ignored.
		if (result == 5) {
			new AlertDialog.Builder(this).setTitle(cn.rentara.common.R.string.file_open_failed)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mFocusVideoView.stopSource(true);
							finish();
						}
					}).show();
			mFocusVideoView.stopSource(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int org = newConfig.orientation;
		}
	}

	@Override
	public void onVideoStreamOut() {

	}

	@Override
	public void onIsNewSDK() {

	}
}
