/*
 * Serializable record of one stored recording. The constructor allocates both time holders and a
 * three-byte reserve, so none of them starts null.
 */
package com.dorberio.adapter;

import java.io.Serializable;

public class RecordFile implements Serializable {
	public int deviceId;
	public byte channel;
	public String fileName;
	public OWSP_DateTime startTime;
	public OWSP_DateTime endTime;

	public int length;// in seconds
	public int frames;
	public byte[] reserve; 
	
	public RecordFile() {
		startTime = new OWSP_DateTime();
		endTime = new OWSP_DateTime();
		reserve = new byte[3];
	}
}
