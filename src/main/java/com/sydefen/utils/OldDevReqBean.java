/*
 * A request bean whose only content is the public string list list.
 */
package com.sydefen.utils;

import java.util.List;

public class OldDevReqBean {
	public List<String> list;
}
