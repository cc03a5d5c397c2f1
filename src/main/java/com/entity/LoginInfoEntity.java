/*
 * Carries the login reply's four string fields; nothing here sets them, so each getter returns
 * null until something outside fills them.
 */
package com.entity;

/**
 * The platform server's login reply.
 */
public class LoginInfoEntity {
	private String retcode;
	private String terminaltype;
	private String userid;
	private String sid;

	public String getRetcode() {
		return retcode;
	}

	public String getTerminaltype() {
		return terminaltype;
	}

	public String getUserid() {
		return userid;
	}

	public String getSid() {
		return sid;
	}
}
