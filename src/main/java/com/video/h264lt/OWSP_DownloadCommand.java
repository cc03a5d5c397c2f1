/*
 * Download command codes as final instance fields: start 1, stop 2.
 */
package com.video.h264lt;

class OWSP_DownloadCommand
{
	OWSP_DownloadCommand()
	{
		DownloadCommandStart=1;
		DownloadCommandStop=2;
	}
	
	final int DownloadCommandStart;
	final int DownloadCommandStop;
	
}
