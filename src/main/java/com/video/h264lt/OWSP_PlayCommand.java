/*
 * Play command codes set in the constructor: start 1, pause 2, resume 3, stop 4.
 */
package com.video.h264lt;

class OWSP_PlayCommand
{
	OWSP_PlayCommand()
	{
		PlayCommandStart=1;
		PlayCommandPause=2;
		PlayCommandResume=3;
		PlayCommandStop=4;
	}
	
	final int PlayCommandStart ;
	final int PlayCommandPause;
	final int PlayCommandResume;
	final int PlayCommandStop;
}
