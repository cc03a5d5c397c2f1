/*
 * Orders TVideoFile objects by a formatted start-time string, ascending, comparing text rather
 * than numbers; equal timestamps return -1.
 */
package com.user;

import com.Player.Source.TVideoFile;

import java.util.Comparator;

public class TimeComparatorTs implements Comparator<Object>{

	@Override
	public int compare(Object obj0, Object obj1) {
		TVideoFile inFile = (TVideoFile)obj0;
		TVideoFile outFile = (TVideoFile)obj1;		

		// %2d pads hours, minutes and seconds with a space to width two, so 9 minutes becomes "
		// 9"; the date fields are not padded.
		int result =String.format("%d-%d-%d %2d:%2d:%2d", inFile.syear,inFile.smonth,inFile.sday,inFile.shour,inFile.sminute,inFile.ssecond).compareTo(
				String.format("%d-%d-%d %2d:%2d:%2d", outFile.syear,outFile.smonth,outFile.sday,outFile.shour,outFile.sminute,outFile.ssecond));
		
		if(result <= 0)
			return -1;	
		
		return 1;  
	}
}
