/*
 * Orders RecordFile objects by the string form of their start time, ascending; equal times return
 * -1, never 0.
 */
package com.user;

import com.dorberio.adapter.RecordFile;

import java.util.Comparator;

public class TimeComparator implements Comparator<Object>{

	@Override
	public int compare(Object obj0, Object obj1) {
		RecordFile inFile = (RecordFile)obj0;
		RecordFile outFile = (RecordFile)obj1;		
		int result = inFile.startTime.getStrFormat().compareTo(
			 outFile.startTime.getStrFormat());
		if(result > 0)
			return 1;			
		
		return -1;  
	}

}
