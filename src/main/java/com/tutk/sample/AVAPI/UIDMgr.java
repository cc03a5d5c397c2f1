/*
 * Keeps one process-wide registry of NVR sessions keyed by SourceIdent and routes video, PTZ,
 * audio, talk and exit requests to the matching session. startVideo creates or joins a session,
 * and the other methods look it up through searchNVR. stopVideo tears a session down once its last
 * listener is removed. Callers get the single instance through getInstance. When no session
 * matches, the getters return false and the other calls do nothing.
 */
package com.tutk.sample.AVAPI;

import android.util.Log;

import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.SourceIdent;

import java.util.Vector;

public class UIDMgr {
	private static UIDMgr mInstance = null;
	/**
	 * Sessions in insertion order; an ident can appear more than once after startVideo with eyetel
	 * 2, and lookups then only reach the earliest entry.
	 */
	private Vector<NVR> mTransSet = null;

	static public UIDMgr getInstance() {
		if (mInstance != null)
			return mInstance;
		else {
			try {
				mInstance = new UIDMgr();
			} catch (Exception e) {
			}
			return mInstance;
		}
	}

	private UIDMgr() {
		mTransSet = new Vector<NVR>();
	}

	/**
	 * Linear scan using isSameIdent; returns the first matching session or null, and the allocNVR
	 * check skips any later match.
	 */
	private NVR searchNVR(SourceIdent ident) {
		int i, count;
		NVR allocNVR = null;
		count = mTransSet.size();
		for (i = 0; i < count; i++) {
			NVR nvr = (NVR) mTransSet.get(i);
			SourceIdent ident2 = nvr.getIdent();
			if (ident2.isSameIdent(ident) == false)
				continue;
			if (allocNVR == null) {
				allocNVR = nvr;
				continue;
			}
		}
		return allocNVR;
	}

	public void startVideo(SourceIdent ident, NVR.NVRCallBack callback,
			String devid, int eyetel, RecordFile2 channel, int chns[]) {
		// eyetel 2 always builds a new session that records into channel for chns, without looking
		// for an existing one; other values share a live session by adding the callback, so two
		// calls for one ident give one NVR with two listeners.
		if (eyetel == 2) {
			NVR nvr = new NVR(devid, callback, ident);// 先接入一次Id
			nvr.startRecord(channel, chns);
			mTransSet.add(nvr);
		} else {
			NVR nvr = searchNVR(ident);
			if (nvr != null) {
				nvr.addListener(callback);
				Log.e("UIDMgr", "start video find same");
			} else {
				NVR nvr_temp = new NVR(devid, callback, ident);
				nvr_temp.startUID();
				mTransSet.add(nvr_temp);
			}
		}
	}

	public void stopVideo(SourceIdent ident, NVR.NVRCallBack callback) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			nvr.removeListener(callback);
			int count = nvr.getListenerList().size();

			// Reference counted: with two listeners the first stopVideo leaves one and keeps the
			// stream, the second empties the list, stops the UID connection and drops the session.
			if (count == 0) {
				nvr.stopUID();
				mTransSet.remove(nvr);
			}
		}
	}

	public void sendPTZ(SourceIdent ident, EyeRemoteCommand control) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			if (control == EyeRemoteCommand.DirectUp) {// 上
				nvr.remoteControlStart(1);
			} else if (control == EyeRemoteCommand.DirectDown) {// 下
				nvr.remoteControlStart(2);
			} else if (control == EyeRemoteCommand.DirectLeft) {// 左
				nvr.remoteControlStart(3);
			} else if (control == EyeRemoteCommand.DirectRight) {// 右
				nvr.remoteControlStart(6);
			} else if (control == EyeRemoteCommand.ApertureInc) {// 增加光圈
				nvr.remoteControlStart(22);
			} else if (control == EyeRemoteCommand.ApertureDec) {// 光圈减小
				nvr.remoteControlStart(21);
			} else if (control == EyeRemoteCommand.ZoomIn) {// 放大
				nvr.remoteControlStart(23);
			} else if (control == EyeRemoteCommand.ZoomOut) {// 缩小
				nvr.remoteControlStart(24);
			} else if (control == EyeRemoteCommand.FocusInc) {// 增加焦距
				nvr.remoteControlStart(25);
			} else if (control == EyeRemoteCommand.FocusDec) {// 减小焦距
				nvr.remoteControlStart(26);
			} else if (control == EyeRemoteCommand.Stop) {
				nvr.remoteControlStart(0);
				nvr.touchControlStop();
			}

		}
	}

	public boolean setAudio(SourceIdent ident, boolean audio) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			return nvr.setAudio(audio);
		}
		return false;
	}

	public boolean getAudio(SourceIdent ident) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			return nvr.getAudio();
		}
		return false;
	}

	public boolean setTalk(SourceIdent ident, boolean talk) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			return nvr.setTalk(talk);
		}
		return false;
	}

	public boolean getTalk(SourceIdent ident) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			return nvr.getTalk();
		}
		return false;
	}

	public void setExit(SourceIdent ident) {
		NVR nvr = searchNVR(ident);
		// Exit is only requested while at most one listener remains, so a session shared by
		// several callers keeps running.
		if (nvr != null && nvr.getListenerList().size() <= 1) {// 当时用户播放中
			nvr.setExit();
		}
	}

	public boolean getExit(SourceIdent ident) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			return nvr.getExit();
		}
		return false;
	}

	public void startUIDAgain(SourceIdent ident) {
		NVR nvr = searchNVR(ident);
		if (nvr != null) {
			nvr.startUIDAgain();
		}
	}
}
