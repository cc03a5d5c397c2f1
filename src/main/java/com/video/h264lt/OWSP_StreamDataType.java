/*
 * Stream content kinds: video 0, audio 1, mixed 2. The fields are static but not final.
 */
package com.video.h264lt;

class OWSP_StreamDataType
{
	static int OWSP_VIDEO_DATA=0;
	static int OWSP_AUDIO_DATA=1;
	static int OWSP_MIXED_DATA=2;
}
