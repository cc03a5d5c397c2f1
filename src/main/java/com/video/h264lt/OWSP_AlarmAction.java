/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.video.h264lt;

class OWSP_AlarmAction
{
}
