/*
 * Stand-in for the glnk SDK's native GlnkService (outside code that can't be had): a Robolectric
 * shadow. It keeps the table of added device IDs and their addresses (addGID), and reports each
 * ID's state to the app's OnDeviceStatusChangedListener through the service's own
 * postEventFromNative (DEV_STATE_CHG): 2 when a TCP connection to the ID's address succeeds
 * (online), -2 when it fails or no address is known (offline). States are looked at every two
 * seconds; a change is reported, and all are reported when a listener is first set. A release
 * clears them only when it comes from the service set up last.
 */
package standin.glnk;

import android.content.Context;

import glnk.io.GlnkService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(GlnkService.class)
public class ShadowGlnkService {
	public static final int ONLINE = 2;
	public static final int OFFLINE = -2;
	private static final int DEV_STATE_CHG = 1;
	/** Marks a state not yet reported. */
	private static final int UNREPORTED = Integer.MIN_VALUE;

	@RealObject
	private GlnkService real;
	/** What this service handed to native_setup; the shared state below belongs to the latest. */
	private Object setupRef;
	private static volatile Object serviceRef = null;
	private static final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();
	private static Thread watcher = null;

	@Implementation
	protected void native_setup(Object weakThis) {
		setupRef = serviceRef = weakThis;
		ReflectionHelpers.setField(real, "mNativeContext", 1L);
	}

	@Implementation
	protected int native_init(Context appctx, String clientName, String firstStartTime, String clientUDID, int version,
			int type) {
		return 0;
	}

	@Implementation
	protected int native_start() {
		startWatching();
		return 0;
	}

	@Implementation
	protected int native_addGID(String gid, String ip, short port1, short port2) {
		if (gid == null || gid.isEmpty()) {
			return -1;
		}
		if (ip != null && !ip.isEmpty()) {
			GlnkNative.gids.put(gid, new InetSocketAddress(ip, port1 & 0xffff));
		}
		Integer state = states.get(gid);
		if (state == null) {
			states.put(gid, UNREPORTED);
		}
		startWatching();
		return state == null || state == UNREPORTED ? 0 : state;
	}

	@Implementation
	protected int native_lookUpState() {
		for (String gid : states.keySet()) {
			states.put(gid, UNREPORTED);
		}
		startWatching();
		return 0;
	}

	@Implementation
	protected int native_setStatusAutoUpdate(boolean autostatus, int timeout) {
		return 0;
	}

	@Implementation
	protected void native_release() {
		if (setupRef != serviceRef) {
			return; // released twice, or an older service finalized after a newer one was set up
		}
		stopWatching();
		serviceRef = null;
		states.clear();
		GlnkNative.gids.clear();
	}

	@Implementation
	protected static String native_getGlnkIOVersion() {
		return "standin";
	}

	@Implementation
	protected String native_getGlnkBuildDate() {
		return "";
	}

	private static synchronized void startWatching() {
		if (watcher != null) {
			watcher.interrupt();
			return;
		}
		watcher = new Thread(new Runnable() {
			@Override
			public void run() {
				watch();
			}
		}, "glnk-status");
		watcher.setDaemon(true);
		watcher.start();
	}

	static synchronized void stopWatching() {
		Thread w = watcher;
		watcher = null;
		if (w != null) {
			w.interrupt();
		}
	}

	private static boolean reachable(String gid) {
		InetSocketAddress address = GlnkNative.gidAddress(gid);
		if (address == null) {
			return false;
		}
		Socket s = new Socket();
		try {
			s.connect(address, 1000);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private static void watch() {
		Thread self = Thread.currentThread();
		while (watcher == self) {
			for (String gid : new ArrayList<String>(states.keySet())) {
				int now = reachable(gid) ? ONLINE : OFFLINE;
				Integer before = states.put(gid, now);
				Object ref = serviceRef;
				if (ref != null && (before == null || before != now)) {
					GlnkNative.callStatic(GlnkService.class, "postEventFromNative", ref, DEV_STATE_CHG, now, 0, gid);
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// looked up again, or stopped
			}
		}
	}
}
