package com.dorberio.adapter;

import java.io.Serializable;

/**
 * One alarm queued on the message screen (AcMessage): its text, the device name, the channel and
 * the time. PushReceiver makes it from the pushed com.sydefen.service.AlarmMessage.
 */
public class AlarmMessage implements Serializable {

	private final String alarminfo;
	private final String recordName;
	private final String channelId;
	private final String alarmTime;

	public AlarmMessage(String alarminfo, String recordName, String channelId, String alarmTime) {
		this.alarminfo = alarminfo;
		this.recordName = recordName;
		this.channelId = channelId;
		this.alarmTime = alarmTime;
	}

	public String alarminfo() {
		return alarminfo;
	}

	public String recordName() {
		return recordName;
	}

	public String channelId() {
		return channelId;
	}

	public String alarmTime() {
		return alarmTime;
	}
}
