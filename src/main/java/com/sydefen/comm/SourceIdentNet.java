package com.sydefen.comm;

/**
 * A source reached over the network. times holds when its connection was started (ms).
 */
public class SourceIdentNet extends SourceIdent {
	public long times;

	public SourceIdentNet(String recordName, byte chanIndex) {
		super(recordName, chanIndex);
	}

	@Override
	public boolean isNet() {
		return true;
	}
}
