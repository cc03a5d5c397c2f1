package com.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of GsonUtils.
 */
public class IOUtils {
	/** Closes c, ignoring null and any error. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
