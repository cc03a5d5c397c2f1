package com.entity;

/**
 * The platform server's plain reply: a code and its message.
 */
public class NormalMsgEntity {
	private String retcode;
	private String retmsg;

	public String getRetcode() {
		return retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}
}
