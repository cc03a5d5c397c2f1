/*
 * Mutable holder of six string fields for a P2P server query result: server, P2P id, license key,
 * lease, return code and return message. Each is null until set, and accessors pass values through
 * without checks or parsing.
 */
package com.entity;

public class QueryP2PServerEntity {
	private String p2pserver;

	private String p2pid;
	
	private String license_key;
	
	private String lease;
	
	private String retcode;
	
	private String retmsg;

	public String getP2pserver() {
		return p2pserver;
	}

	public void setP2pserver(String p2pserver) {
		this.p2pserver = p2pserver;
	}

	public String getP2pid() {
		return p2pid;
	}

	public void setP2pid(String p2pid) {
		this.p2pid = p2pid;
	}

	public String getLicense_key() {
		return license_key;
	}

	public void setLicense_key(String license_key) {
		this.license_key = license_key;
	}

	public String getLease() {
		return lease;
	}

	public void setLease(String lease) {
		this.lease = lease;
	}

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	
}
