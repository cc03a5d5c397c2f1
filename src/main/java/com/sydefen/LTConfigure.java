/*
 * Holds the company build in use as a mutable static, read elsewhere, that starts at COMMON.
 */
package com.sydefen;

import com.sydefen.entity.CompanyVersion;

public class LTConfigure {
	public static CompanyVersion CURRENT_COMPANY = CompanyVersion.COMMON;
}
