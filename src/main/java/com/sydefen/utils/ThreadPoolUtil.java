/*
 * Builds one cached thread pool on the first getInstance() call and runs each task passed to
 * execute() on it; threads are created as needed and are all named push-pool.
 */
package com.sydefen.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One shared pool for the push SDK's background work (MQTT connects).
 */
public class ThreadPoolUtil {

	private static ThreadPoolUtil instance;
	private final ExecutorService pool;

	private ThreadPoolUtil() {
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "push-pool");
				// Daemon threads do not keep the process's JVM alive when only they remain.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Synchronized so that two first calls at once still create only one pool.
	 */
	public static synchronized ThreadPoolUtil getInstance() {
		if (instance == null) {
			instance = new ThreadPoolUtil();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
