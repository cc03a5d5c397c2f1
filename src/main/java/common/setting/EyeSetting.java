package common.setting;

import android.content.Context;

import com.sydefen.comm.SourceIdent;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

/**
 * The device a screen plays from: set by its record name, it gives the source ident of each of
 * its channels.
 */
public class EyeSetting {
	private EyeDeviceInfo mDeviceInfo = null;

	public EyeSetting(Context context) {
	}

	/** Picks the stored device of that name; false (and none picked) when there is no such device. */
	public boolean setDeviceInfo(String recordName) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		deviceMgr.loadStoreAll();
		mDeviceInfo = recordName == null ? null : deviceMgr.getDeviceInfo(recordName);
		return mDeviceInfo != null;
	}

	/**
	 * The ident of the picked device's 0-based channel, or null without a device or past its
	 * channels (a device that gives no count has one).
	 */
	public SourceIdent getSettingIdent(byte chanIndex) {
		if (mDeviceInfo == null || chanIndex < 0) {
			return null;
		}
		int total = Math.max(1, (int) mDeviceInfo.getChanTotal());
		if (chanIndex >= total) {
			return null;
		}
		return SourceIdent.createSourceIdent(mDeviceInfo.getDeviceName(), chanIndex);
	}
}
