/*
 * Stand-in for the TUTK P2P client of the vendor's sample code (outside code over a native P2P
 * library that no registry serves): the members NVR calls. It reaches no device: a client that
 * never connects, so no callback comes; talk and audio are refused.
 */
package com.tutk.sample.AVAPI;

import com.dorberio.adapter.EyeAudioDataQueue;
import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.EyeFrameQueue;

import common.device.EyeDeviceInfo;

public class Client {
	/** What the client reports to its owner. */
	public interface ClientCallBack {
		void updataChannelCount(int count);

		void onSetAudioEncodeType(int type);

		void onClientSucc();

		void onUpdateNVRData(EyeFrameData data);

		void decodeFrame(byte[] videoData);

		void onErrPassWord();

		void onClientErr();

		void onClientErr(int errorcode);

		void onClientInterrupt();

		void onCloseClient();

		void onCheckFail();
	}

	private final ClientCallBack callBack;

	public Client(ClientCallBack callBack) {
		this.callBack = callBack;
	}

	/** Live stream of a channel into the queues. */
	public void startClient(EyeDeviceInfo info, String uid, int channel, String password, EyeFrameQueue frames,
			EyeAudioDataQueue audio) {
	}

	/** Playback of a recording into the queues. */
	public void startRecode(EyeDeviceInfo info, String uid, int channel, String password, RecordFile2 recordFile,
			int[] tutkInfo, EyeFrameQueue frames, EyeAudioDataQueue audio) {
	}

	public void stopClient() {
	}

	/** @return whether the device's audio is on */
	public boolean setAudio(boolean audio) {
		return false;
	}

	/** @return whether talk is on */
	public boolean setTalk(boolean talk) {
		return false;
	}

	public void startTalkServer() {
	}

	public void writeTalkdata(byte[] data, byte[] frameInfo) {
	}

	/** PTZ direction; 0 stops. */
	public void remoteContrl(int direction) {
	}
}
