package com.sydefen.comm;

/**
 * Names one video source: a stored device (by its record name) and one of its channels, live or
 * recording playback.
 */
public abstract class SourceIdent {
	protected String recordName;
	protected byte chanIndex;
	protected boolean playRecord = false;
	protected int version = 1;
	protected byte[] channelGroupIndex;

	protected SourceIdent(String recordName, byte chanIndex) {
		this.recordName = recordName;
		this.chanIndex = chanIndex;
	}

	public static SourceIdentNet createSourceIdent(String recordName, byte chanIndex) {
		return new SourceIdentNet(recordName, chanIndex);
	}

	/** A copy of ident on another channel, keeping its record name, playback mode and version. */
	public static SourceIdentNet createSourceIdent(SourceIdentNet ident, byte chanIndex) {
		SourceIdentNet copy = new SourceIdentNet(ident.getRecordName(), chanIndex);
		copy.setPlayRecord(ident.getPlayRecord());
		copy.setVersion(ident.getVersion());
		return copy;
	}

	public abstract boolean isNet();

	public byte getChanIndex() {
		return chanIndex;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public boolean getPlayRecord() {
		return playRecord;
	}

	public void setPlayRecord(boolean playRecord) {
		this.playRecord = playRecord;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setChannelGroupIndex(byte[] group) {
		channelGroupIndex = group;
	}

	/**
	 * Whether other names the same device, channel and mode. equals is identity: a new ident is a
	 * new request, which restarts a pane showing the same source.
	 */
	public boolean isSameIdent(SourceIdent other) {
		return other != null && isNet() == other.isNet() && chanIndex == other.chanIndex
				&& playRecord == other.playRecord
				&& (recordName == null ? other.recordName == null : recordName.equals(other.recordName));
	}

	@Override
	public String toString() {
		return recordName + "/" + chanIndex + (playRecord ? "/record" : "");
	}
}
