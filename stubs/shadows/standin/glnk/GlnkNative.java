/*
 * Stand-in for the glnk SDK's native libraries (outside code that can't be had), part of the
 * Robolectric shadows of this package: the state the native side keeps for the whole process —
 * the handles it gives out, the sessions (Link) by channel context, the players, and the table
 * of device IDs (GIDs) to addresses. A GID reaches the address given to GlnkClient.addGID(gid,
 * ip, port, flags), else the one in the system property "glnk.gid.<gid>" ("host:port").
 */
package standin.glnk;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import glnk.client.indep.LanSearchIndep;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class GlnkNative {
	private static final AtomicLong ids = new AtomicLong(1000);
	static final Map<Long, Link> links = new ConcurrentHashMap<Long, Link>();
	static final Map<Long, ShadowGlnkPlayer> players = new ConcurrentHashMap<Long, ShadowGlnkPlayer>();
	static final Map<String, InetSocketAddress> gids = new ConcurrentHashMap<String, InetSocketAddress>();

	private GlnkNative() {
	}

	static long newId() {
		return ids.incrementAndGet();
	}

	/** Runs r on the app's main looper, as the SDK's callbacks reach the app there. */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The address of a GID, or null when none is known. */
	static InetSocketAddress gidAddress(String gid) {
		InetSocketAddress a = gids.get(gid);
		if (a != null) {
			return a;
		}
		String p = System.getProperty("glnk.gid." + gid);
		if (p == null || p.lastIndexOf(':') < 0) {
			return null;
		}
		int colon = p.lastIndexOf(':');
		try {
			return new InetSocketAddress(p.substring(0, colon), Integer.parseInt(p.substring(colon + 1)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static void callStatic(Class<?> c, String method, Object ref, int what, int arg1, int arg2, Object obj) {
		ReflectionHelpers.callStaticMethod(c, method, ClassParameter.from(Object.class, ref),
				ClassParameter.from(int.class, what), ClassParameter.from(int.class, arg1),
				ClassParameter.from(int.class, arg2), ClassParameter.from(Object.class, obj));
	}

	/**
	 * Ends every session and LAN search and forgets all state, as a fresh process; for the end of a test.
	 */
	public static void reset() {
		LanSearchIndep.stopAll();
		for (Link link : new ArrayList<Link>(links.values())) {
			link.release();
		}
		links.clear();
		players.clear();
		gids.clear();
		ShadowGlnkService.stopWatching();
		try {
			ReflectionHelpers.setStaticField(Class.forName("glnk.client.GlnkClient"), "instance", null);
			ReflectionHelpers.setStaticField(Class.forName("glnk.io.GlnkService"), "instance", null);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
