/*
 * Stand-in for the recordings a camera keeps on its card (part of the camera stand-in; the
 * device is not rebuilt), added to a CameraStandIn through its TLV hooks. It answers a search for
 * a span (SEARCH_FILE_REQ in the glnk link stand-in's format: channel mask, type mask, start and
 * end as year, month (1-based), day, hour, minute, second, little-endian ints) with the count and
 * a FILE_INFO per recording of the channels and types asked for; opens a recording (the app's
 * PLAY_RECORD_REQ) with its info, a few frames of the camera's clip and its end (RECORD_EOF); logs
 * and acknowledges control (VODCTRLREQ: pause, resume, speed, seek); and serves a download (type
 * 0x152) as the start reply (339), data chunks (456) and the end of the connection.
 */
package standin;

import static standin.CameraStandIn.cString;
import static standin.CameraStandIn.fixed;
import static standin.CameraStandIn.le;
import static standin.CameraStandIn.le32;

import com.sydefen.protocol.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraRecordings {
	/** Frames a recording plays, at the camera's rate. */
	public static final int FRAMES = 10;
	private static final int DOWNLOAD_RSP = 339;
	private static final int DOWNLOAD_DATA = 456;
	private static final int CHUNK = 16 * 1024;

	private static class Recording {
		final String name;
		final int channel;
		final int type;
		final int[] start;
		final int[] end;

		Recording(String name, int channel, int type, int[] start, int[] end) {
			this.name = name;
			this.channel = channel;
			this.type = type;
			this.start = start;
			this.end = end;
		}
	}

	/** The recording playing on a connection. */
	private static class Playing {
		volatile boolean paused = false;
		volatile boolean stopped = false;
		volatile int next = 0;
	}

	private final CameraStandIn camera;
	private final List<Recording> recordings = Collections.synchronizedList(new ArrayList<Recording>());
	private final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
	private final List<int[]> controls = Collections.synchronizedList(new ArrayList<int[]>());
	private final Map<CameraStandIn.Peer, Playing> playing = new ConcurrentHashMap<CameraStandIn.Peer, Playing>();

	private CameraRecordings(CameraStandIn camera) {
		this.camera = camera;
	}

	/** Gives the camera recordings (none yet). */
	public static CameraRecordings attach(CameraStandIn camera) {
		final CameraRecordings r = new CameraRecordings(camera);
		CameraStandIn.TlvHook hook = new CameraStandIn.TlvHook() {
			@Override
			public void onTlv(int type, byte[] buf, int off, int len, CameraStandIn.Peer peer) throws IOException {
				r.request(type, buf, off, len, peer);
			}
		};
		camera.onTlv(Command.TLV_T_SEARCH_FILE_REQ, hook);
		camera.onTlv(Command.TLV_T_PLAY_RECORD_REQ, hook);
		camera.onTlv(Command.TLV_T_VODCTRLREQ, hook);
		camera.onTlv(Command.TLV_T_DOWNLOAD_RECORD_REQ, hook);
		return r;
	}

	/**
	 * A recording on a 0-based channel, of a type (a bit of the search's type mask: 1 switch,
	 * 2 motion, 4 alarm, 8 manual), from start to end, each {year, month (1-based), day, hour,
	 * minute, second}.
	 */
	public void add(String name, int channel, int type, int[] start, int[] end) {
		recordings.add(new Recording(name, channel, type, start, end));
	}

	/** The recordings opened for playing, in order. */
	public List<String> opened() {
		synchronized (opened) {
			return new ArrayList<String>(opened);
		}
	}

	/** The controls received, each {RecPlayCtrl code, value}, in order. */
	public List<int[]> controls() {
		synchronized (controls) {
			return new ArrayList<int[]>(controls);
		}
	}

	/** A recording's bytes, as a download gives them: its name, then its frames. */
	public byte[] content(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		out.write(n, 0, n.length);
		for (int i = 0; i < FRAMES; i++) {
			byte[] f = camera.clipFrame(i);
			out.write(f, 0, f.length);
		}
		return out.toByteArray();
	}

	private Recording find(String name) {
		synchronized (recordings) {
			for (Recording r : recordings) {
				if (r.name.equals(name)) {
					return r;
				}
			}
		}
		return null;
	}

	private void request(int type, byte[] buf, int off, int len, CameraStandIn.Peer peer) throws IOException {
		switch (type) {
		case Command.TLV_T_SEARCH_FILE_REQ:
			search(buf, off, len, peer);
			break;
		case Command.TLV_T_PLAY_RECORD_REQ:
			play(cString(buf, off + 4, 260), peer);
			break;
		case Command.TLV_T_VODCTRLREQ:
			control(buf[off] & 0xff, buf[off + 2] & 0xff, peer);
			break;
		case Command.TLV_T_DOWNLOAD_RECORD_REQ:
			download(cString(buf, off + 4, 260), peer);
			break;
		default:
			break;
		}
	}

	private static long when(int[] t) {
		long v = 0;
		for (int x : t) {
			v = v * 100 + x;
		}
		return v;
	}

	private void search(byte[] buf, int off, int len, CameraStandIn.Peer peer) throws IOException {
		if (len < 56) {
			return;
		}
		int mask = le32(buf, off);
		int typeMask = le32(buf, off + 4);
		int[] from = new int[6];
		int[] to = new int[6];
		for (int i = 0; i < 6; i++) {
			from[i] = le32(buf, off + 8 + 4 * i);
			to[i] = le32(buf, off + 32 + 4 * i);
		}
		List<Recording> found = new ArrayList<Recording>();
		synchronized (recordings) {
			for (Recording r : recordings) {
				if ((mask & (1 << r.channel)) != 0 && (typeMask & r.type) != 0 && when(r.start) >= when(from)
						&& when(r.start) <= when(to)) {
					found.add(r);
				}
			}
		}
		int[] types = new int[1 + found.size()];
		byte[][] values = new byte[types.length][];
		ByteArrayOutputStream rsp = new ByteArrayOutputStream();
		le(rsp, 1, 4);
		le(rsp, found.size(), 4);
		types[0] = Command.TLV_T_SEARCH_FILE_RSP;
		values[0] = rsp.toByteArray();
		for (int i = 0; i < found.size(); i++) {
			types[i + 1] = Command.TLV_T_FILE_INFO;
			values[i + 1] = fileInfo(found.get(i));
		}
		peer.send(types, values);
	}

	/** TLV_V_FileInfo: name, device id, length, frames, start and end (microsecond first), channel. */
	private byte[] fileInfo(Recording r) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(fixed(r.name, 260), 0, 260);
		le(out, 0, 4);
		le(out, content(r.name).length, 4);
		le(out, FRAMES, 4);
		for (int[] t : new int[][] { r.start, r.end }) {
			le(out, 0, 4);
			for (int x : t) {
				le(out, x, 4);
			}
		}
		out.write(r.channel);
		out.write(new byte[3], 0, 3);
		return out.toByteArray();
	}

	private void play(String name, final CameraStandIn.Peer peer) throws IOException {
		opened.add(name);
		Playing before = playing.remove(peer);
		if (before != null) {
			before.stopped = true;
		}
		Recording r = find(name);
		ByteArrayOutputStream rsp = new ByteArrayOutputStream();
		le(rsp, r != null ? Command._RESPONSECODE_SUCC : 0, 2);
		le(rsp, 0, 2);
		if (r == null) {
			peer.send(new int[] { Command.TLV_T_PLAY_RECORD_RSP }, new byte[][] { rsp.toByteArray() });
			return;
		}
		int duration = (int) ((seconds(r.end) - seconds(r.start)));
		peer.send(new int[] { Command.TLV_T_VODINFORES, Command.TLV_T_PLAY_RECORD_RSP },
				new byte[][] { vodInfo(duration), rsp.toByteArray() });
		final Playing p = new Playing();
		playing.put(peer, p);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				stream(p, peer);
			}
		}, "camera-playback");
		t.setDaemon(true);
		t.start();
	}

	private static long seconds(int[] t) {
		return ((t[3] * 60L) + t[4]) * 60 + t[5];
	}

	private static byte[] vodInfo(int duration) {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		v.write(1);
		v.write(2);
		v.write(new byte[6], 0, 6);
		le(v, duration, 4);
		le(v, 0, 4);
		le(v, CameraStandIn.CODEC_MJPEG, 4);
		le(v, 512 * 1024, 4);
		le(v, CameraStandIn.WIDTH, 2);
		le(v, CameraStandIn.HEIGHT, 2);
		v.write(CameraStandIn.FPS);
		v.write(24);
		v.write(0);
		v.write(0);
		le(v, 8000, 4);
		le(v, 64000, 4);
		le(v, CameraStandIn.WAVE_G711U, 2);
		le(v, 1, 2);
		le(v, 1, 2);
		le(v, 8, 2);
		le(v, 40, 2);
		le(v, 0, 2);
		le(v, 0, 4);
		return v.toByteArray();
	}

	/** The recording's frames, at the camera's rate, then its end. */
	private void stream(Playing p, CameraStandIn.Peer peer) {
		try {
			while (!p.stopped && peer.isOpen() && p.next < FRAMES) {
				if (!p.paused) {
					int n = p.next++;
					ByteArrayOutputStream info = new ByteArrayOutputStream();
					info.write(0);
					info.write(0);
					le(info, 0, 2);
					le(info, n, 4);
					le(info, n * 1000 / CameraStandIn.FPS, 4);
					peer.send(new int[] { Command.TLV_T_VIDEO_FRAME_INFO, Command.TLV_T_VIDEO_IFRAME_DATA },
							new byte[][] { info.toByteArray(), camera.clipFrame(n) });
				}
				Thread.sleep(1000 / CameraStandIn.FPS);
			}
			if (!p.stopped && peer.isOpen()) {
				ByteArrayOutputStream eof = new ByteArrayOutputStream();
				le(eof, 0, 4);
				peer.send(new int[] { Command.TLV_T_RECORD_EOF }, new byte[][] { eof.toByteArray() });
			}
		} catch (IOException e) {
			peer.close();
		} catch (InterruptedException e) {
			// stopped
		}
	}

	private void control(int cmd, int value, CameraStandIn.Peer peer) throws IOException {
		controls.add(new int[] { cmd, value });
		Playing p = playing.get(peer);
		if (p != null) {
			if (cmd == 2) {
				p.paused = true;
			} else if (cmd == 3) {
				p.paused = false;
			} else if (cmd == 7) {
				p.next = Math.min(FRAMES, value * FRAMES / 100);
			}
		}
		peer.send(new int[] { Command.TLV_T_VODCTRLRES }, new byte[][] { { 1, (byte) cmd, 0, 0, 0, 0, 0, 0 } });
	}

	private void download(String name, CameraStandIn.Peer peer) throws IOException {
		Recording r = find(name);
		peer.send(new int[] { DOWNLOAD_RSP }, new byte[][] { { (byte) (r != null ? 1 : 0), 0 } });
		if (r != null) {
			byte[] data = content(name);
			for (int pos = 0; pos < data.length; pos += CHUNK) {
				byte[] chunk = new byte[Math.min(CHUNK, data.length - pos)];
				System.arraycopy(data, pos, chunk, 0, chunk.length);
				peer.send(new int[] { DOWNLOAD_DATA }, new byte[][] { chunk });
			}
		}
		peer.close();
	}
}
