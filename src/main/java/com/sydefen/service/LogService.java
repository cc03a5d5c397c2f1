package com.sydefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the push SDK's log lines (LogUtil) in a file under the app's files folder while it runs.
 * The file starts over when it passes MAX_SIZE.
 */
public class LogService extends Service {

	public static final String LOG_FILE = "push_log.txt";
	private static final long MAX_SIZE = 512 * 1024;
	private static File logFile = null;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (LogService.class) {
			logFile = new File(getFilesDir(), LOG_FILE);
		}
	}

	@Override
	public void onDestroy() {
		synchronized (LogService.class) {
			logFile = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static synchronized void append(String line) {
		if (logFile == null) {
			return;
		}
		boolean append = logFile.length() < MAX_SIZE;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try (FileWriter out = new FileWriter(logFile, append)) {
			out.write(time + " " + line + "\n");
		} catch (IOException e) {
			// the log is a help only
		}
	}
}
