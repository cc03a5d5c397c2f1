/*
 * Callback pair: success with a length and string data, or failure.
 */
package com.sydefen.net;

public interface INetCallBack {

	public void onSucccessed(int len, String data);

	public void onFailed();

}
