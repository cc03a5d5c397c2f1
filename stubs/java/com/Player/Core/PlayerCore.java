/*
 * Stand-in for the vendor "TS" P2P player SDK's core (outside code, no registry serves it): the
 * members the app calls. It reaches no camera: a player that never starts (state 0), so the
 * app's TS screens show no video, and commands are ignored.
 */
package com.Player.Core;

import android.content.Context;
import android.widget.ImageView;

import com.Player.Source.StopRecodeVideoListener;
import com.Player.Source.TVideoFile;

public class PlayerCore {
	/** true while push-to-talk audio is on. */
	public boolean IsPPTaudio = false;
	/** true while a recording's play is paused. */
	public boolean IsPausing = false;
	private String albumPath = "";
	private boolean snapVideo = false;
	private boolean audio = false;
	private int streamType = 0;
	private StopRecodeVideoListener stopRecodeVideoListener;

	public PlayerCore(Context context) {
	}

	/** id: the TS connection string; view: where the video would be drawn. */
	public void InitParam(String id, int mode, ImageView view) {
	}

	/** Starts live play; false, no camera is reached. */
	public boolean Play() {
		return false;
	}

	/** Plays a recording file; false, no camera is reached. */
	public boolean Play(TVideoFile file) {
		return false;
	}

	public boolean PlayP2P(String uid, String user, String password, int channel, TVideoFile file) {
		return false;
	}

	public void Stop() {
	}

	public void Pause() {
		IsPausing = true;
	}

	public void Resume() {
		IsPausing = false;
	}

	/** 0 idle, 1 playing, 2 connected. */
	public int GetPlayerState() {
		return 0;
	}

	public int PlayCoreGetCameraPlayerState() {
		return 0;
	}

	public void SetPtz(int command, int step) {
	}

	public void OpenAudio() {
		audio = true;
	}

	public void CloseAudio() {
		audio = false;
	}

	/** true while the sound is paused. */
	public boolean GetIsVoicePause() {
		return !audio;
	}

	public void StartPPTAudio() {
		IsPPTaudio = true;
	}

	public void StopPPTAudio() {
		IsPPTaudio = false;
	}

	public void SetAlbumPath(String path) {
		albumPath = path;
	}

	public void SetSnapPicture(boolean snap, String fileName) {
	}

	public boolean GetIsSnapVideo() {
		return snapVideo;
	}

	public void SetSnapVideo(boolean snap) {
		snapVideo = snap;
	}

	public void setStopRecodeVideoListener(StopRecodeVideoListener listener) {
		stopRecodeVideoListener = listener;
	}

	/** 0 main, 1 sub. */
	public int GetStreamType() {
		return streamType;
	}

	public void CameraSwitchChannel(int type) {
		streamType = type;
	}

	public String GetCurrentPlayTime() {
		return "00:00:00";
	}

	public String GetFileAllTime() {
		return "00:00:00";
	}

	public int GetCurrentPlayTime_Int() {
		return 0;
	}

	public int GetFileAllTime_Int() {
		return 0;
	}
}
