package com.sydefen.entity;

/**
 * The company build of the push SDK, kept in LTConfigure.CURRENT_COMPANY.
 */
public enum CompanyVersion {
	COMMON
}
