/*
 * Stand-in for the glnk SDK's native DataChannel (outside code that can't be had): a Robolectric
 * shadow giving the channel's native methods their bodies, each handing on to the channel's
 * session (Link), which does the work over TCP.
 */
package standin.glnk;

import glnk.client.DataChannel;
import glnk.client.GlnkClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Gives each DataChannel its own Link, made in native_setup under a fresh id that is stored both
 * in GlnkNative.links and in the channel's mNativeContext field, then hands each later call to
 * that Link, turning byte-array credentials into strings (null becomes empty). The reqStartTime,
 * reqEndTime, reqStartDate and timeMs arguments are dropped in this shadow and never reach the
 * Link.
 */
@Implements(DataChannel.class)
public class ShadowDataChannel {
	@RealObject
	private DataChannel real;
	private Link link;

	private static String str(byte[] b) {
		return b == null ? "" : new String(b);
	}

	@Implementation
	protected void native_setup(GlnkClient client, int magic) {
		long ctx = GlnkNative.newId();
		link = new Link(ctx);
		GlnkNative.links.put(ctx, link);
		ReflectionHelpers.setField(real, "mNativeContext", ctx);
	}

	@Implementation
	protected int setMetaData(byte[] gid, byte[] user, byte[] passwd, int channelNO, int streamType, int dataType) {
		return link.setMetaData(str(gid), str(user), str(passwd), channelNO, streamType, dataType);
	}

	@Implementation
	protected int setMetaData2(String ip, int port, byte[] user, byte[] passwd, int channelNO, int streamType,
			int dataType) {
		return link.setMetaData2(ip, port, str(user), str(passwd), channelNO, streamType, dataType);
	}

	@Implementation
	protected void setReconnectable(boolean reconn) {
		link.setReconnectable(reconn);
	}

	@Implementation
	protected void setAliveInterval(int interval) {
		link.setAliveInterval(interval);
	}

	@Implementation
	protected int start() {
		return link.start();
	}

	@Implementation
	protected void stop() {
		link.stop();
	}

	@Implementation
	protected void release() {
		link.release();
	}

	@Implementation
	protected HashMap<String, Object> getDeviceInfo() {
		return link.getDeviceInfo();
	}

	@Implementation
	protected int sendData(byte[] data) {
		return link.sendRaw(data);
	}

	@Implementation
	protected int sendData(int type, byte[] data) {
		return link.sendTlv(type, data);
	}

	@Implementation
	protected int searchRemoteFile(long channelMask, int typeMask, int startYear, int startMonth, int startDay,
			int startHour, int startMin, int startSec, int endYear, int endMonth, int endDay, int endHour, int endMin,
			int endSec) {
		return link.searchRemoteFile(channelMask, typeMask, startYear, startMonth, startDay, startHour, startMin,
				startSec, endYear, endMonth, endDay, endHour, endMin, endSec);
	}

	@Implementation
	protected int remoteFileRequest(String fileName) {
		return link.remoteFileRequest(fileName);
	}

	@Implementation
	protected int remoteFileCtrlRequest(int ctrlCmd, int cmdValue, int reqStartTime, int reqEndTime) {
		return link.remoteFileCtrl(ctrlCmd, cmdValue);
	}

	@Implementation
	protected int remoteFileCtrlRequest2(int ctrlCmd, int cmdValue, int reqStartDate, int reqStartTime) {
		return link.remoteFileCtrl(ctrlCmd, cmdValue);
	}

	@Implementation
	protected int sendManuData(byte[] data) {
		return link.sendManu(data);
	}

	@Implementation
	protected int keepliveReq() {
		return link.keepAlive();
	}

	@Implementation
	protected int sendPTZCmd(int cmd, int arg) {
		return link.sendPtz(cmd, arg);
	}

	@Implementation
	protected int sendTalkCmd(int action) {
		return link.sendTalkCmd(action);
	}

	@Implementation
	protected int sendAudioData(int timeMs, byte[] data) {
		return link.sendAudio(data);
	}

	@Implementation
	protected int sendAudioData2(byte[] data) {
		return link.sendAudio(data);
	}

	@Implementation
	protected int sendAudioDataByManu(byte[] frameInfo, byte[] data) {
		return link.sendAudioByManu(frameInfo, data);
	}
}
