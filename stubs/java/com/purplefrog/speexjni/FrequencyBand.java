/*
 * Stand-in for speexjni's band choice (outside code, a JNI wrapper of Speex that no registry
 * serves).
 */
package com.purplefrog.speexjni;

public enum FrequencyBand {
	NARROW_BAND, WIDE_BAND, ULTRA_WIDE_BAND
}
