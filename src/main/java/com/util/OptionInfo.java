package com.util;

/**
 * 对象
 * @类名：OptionInfo
 *
 */
public class OptionInfo {

	/**
	 * 设备模式，默认为1
	 */
	public  int MyDevModel = 1;
}
