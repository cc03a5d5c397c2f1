package com.sydefen.comm;

import com.sydefen.protocol.Command;
import com.sydefen.protocol._TLV_V_NOTRECOGNIZE;
import com.sydefen.protocol._TLV_V_TIMESYNREQ;

import common.device.EyeDeviceInfo;
import common.util.MyUtil;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;

/**
 * Sets a camera's clock over a GlnkChannel, as DeviceConfigWifi does its Wi-Fi: it connects with
 * the device's ID and login, sends _TLV_V_TIMESYNREQ once authorised and passes the camera's
 * answer to the callback, then releases the channel.
 */
public class DeviceConfig {

	public interface DeviceConfigCallBack {
		void onErrorBack(int error);

		void onNoRecognize(short tlvType);

		void onTimeSync(short result);
	}

	private final DeviceConfigCallBack mListener;
	private final EyeDeviceInfo eyeDevice;
	private GlnkChannel mGlnkChannel;
	private byte[] request;

	public DeviceConfig(DeviceConfigCallBack listener, EyeDeviceInfo device) {
		this.mListener = listener;
		this.eyeDevice = device;
	}

	/** isTwelve 1 for a 12-hour clock; zoneSecs the offset from UTC; sec.usec the time now. */
	public void configTimeSync(byte isTwelve, int zoneSecs, int sec, int usec) {
		_TLV_V_TIMESYNREQ req = new _TLV_V_TIMESYNREQ();
		req.istwelve = isTwelve;
		req.zone = zoneSecs;
		req.sec = sec;
		req.usec = usec;
		try {
			request = req.serialize();
		} catch (IOException e) {
			mListener.onErrorBack(-1);
			return;
		}
		mGlnkChannel = new GlnkChannel(new MyDataSourceListener());
		mGlnkChannel.setAuthMode(1);
		mGlnkChannel.setMetaData(eyeDevice.getUID(), eyeDevice.getUser(), eyeDevice.getPassword(), 0, 3, 0);
		mGlnkChannel.start();
	}

	private void stop() {
		if (mGlnkChannel != null) {
			mGlnkChannel.stop();
			mGlnkChannel.release();
			mGlnkChannel = null;
		}
	}

	private final class MyDataSourceListener extends DataSourceListener2 {
		@Override
		public void onPermision(int permission) {
		}

		@Override
		public void onAuthorized(int result) {
			if (result == 1 && mGlnkChannel != null) {
				mGlnkChannel.sendData(Command.TLV_T_TIMESYNREQ, request);
			} else {
				stop();
				mListener.onErrorBack(result);
			}
		}

		@Override
		public void onDisconnected(int errcode) {
			if (mGlnkChannel != null) {
				stop();
				mListener.onErrorBack(errcode);
			}
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			try {
				if (type == Command.TLV_T_TIMESYNRSP) {
					stop();
					mListener.onTimeSync(new MyUtil().bytes2short(data));
				} else if (type == Command.TLV_T_NOTRECOGNIZE) {
					stop();
					mListener.onNoRecognize(_TLV_V_NOTRECOGNIZE.deserialize(data, 0).tlvtye);
				}
			} catch (IOException e) {
				mListener.onErrorBack(-1);
			}
		}
	}
}
