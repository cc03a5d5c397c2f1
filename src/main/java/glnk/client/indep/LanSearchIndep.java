package glnk.client.indep;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.video.h264lt.GlobalUtil;

import glnk.client.OnLanSearchListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Searches the local network for cameras over UDP. During a window it sends the probe
 * {@link #PROBE} every interval to GlobalUtil.lanSearchHost:lanSearchPort (the broadcast address by
 * default); a camera answers with {@link #ANSWER} followed by its GID. Each GID is reported once
 * per search with the address it answered from, then onSearchFinish ends the window. All
 * callbacks run on the main thread; none comes after stop() or release().
 */
public class LanSearchIndep {
	public static final String PROBE = "GLNK-SEARCH";
	public static final String ANSWER = "GLNK-DEVICE ";
	/** The window of start(): well inside the 15 s that the search dialogs wait. */
	private static final int DEFAULT_WINDOW = 3000;
	private static final int DEFAULT_INTERVAL = 1000;
	/** The searches still running in this process. */
	private static final Set<SearchThread> running = ConcurrentHashMap.newKeySet();

	private final OnLanSearchListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SearchThread current;

	public LanSearchIndep(Context context, OnLanSearchListener listener) {
		this.listener = listener;
	}

	public int start() {
		return start(DEFAULT_WINDOW, DEFAULT_INTERVAL);
	}

	/**
	 * Starts a search of windowMs, probing every intervalMs; a search still running is stopped
	 * first. Returns 0, or -1 when no socket could be opened.
	 */
	public synchronized int start(int windowMs, int intervalMs) {
		stop();
		DatagramSocket socket;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		} catch (IOException e) {
			return -1;
		}
		current = new SearchThread(socket, windowMs, Math.max(intervalMs, 100));
		running.add(current);
		current.start();
		return 0;
	}

	public synchronized void stop() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}

	public void release() {
		stop();
	}

	/** Stops every search of this process, as when the process ends. */
	public static void stopAll() {
		for (SearchThread search : running) {
			search.cancel();
		}
	}

	private class SearchThread extends Thread {
		private final DatagramSocket socket;
		/** The window counts from start(). */
		private final long end;
		private final int interval;
		private volatile boolean cancelled;

		SearchThread(DatagramSocket socket, int window, int interval) {
			super("LanSearch");
			this.socket = socket;
			this.end = System.currentTimeMillis() + window;
			this.interval = interval;
		}

		void cancel() {
			cancelled = true;
			socket.close();
		}

		@Override
		public void run() {
			Set<String> found = new HashSet<String>();
			byte[] probe = PROBE.getBytes(StandardCharsets.US_ASCII);
			byte[] buf = new byte[512];
			long nextProbe = 0;
			try {
				InetAddress target = InetAddress.getByName(GlobalUtil.lanSearchHost);
				long now;
				while (!cancelled && (now = System.currentTimeMillis()) < end) {
					if (now >= nextProbe) {
						socket.send(new DatagramPacket(probe, probe.length, target, GlobalUtil.lanSearchPort));
						nextProbe = now + interval;
					}
					socket.setSoTimeout((int) Math.max(1, Math.min(nextProbe, end) - now));
					DatagramPacket answer = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(answer);
					} catch (SocketTimeoutException e) {
						continue;
					}
					String text = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).trim();
					if (text.startsWith(ANSWER)) {
						final String gid = text.substring(ANSWER.length()).trim();
						final String ip = answer.getAddress().getHostAddress();
						if (gid.length() > 0 && found.add(gid)) {
							post(new Runnable() {
								public void run() {
									listener.onSearched(gid, ip);
								}
							});
						}
					}
				}
			} catch (IOException e) {
				// no network, or closed by stop(): the window ends here
			}
			socket.close();
			running.remove(this);
			post(new Runnable() {
				public void run() {
					listener.onSearchFinish();
				}
			});
		}

		/** Runs r on the main thread unless this search has been stopped by then. */
		private void post(final Runnable r) {
			mainHandler.post(new Runnable() {
				public void run() {
					if (!cancelled) {
						r.run();
					}
				}
			});
		}
	}
}
