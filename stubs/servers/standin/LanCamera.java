/*
 * Stand-in of a camera on the LAN as LanSearchIndep finds it: a UDP socket on a loopback port
 * chosen at start, answering each probe "GLNK-SEARCH" with "GLNK-DEVICE <gid>". Point
 * GlobalUtil.lanSearchHost/lanSearchPort at address()/port(). Self-contained, so that a fuller
 * camera stand-in can take it in.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LanCamera {
	private final DatagramSocket socket;
	private final String gid;
	private volatile int probes;

	private LanCamera(DatagramSocket socket, String gid) {
		this.socket = socket;
		this.gid = gid;
	}

	public static LanCamera start(String gid) throws IOException {
		final LanCamera cam = new LanCamera(new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)), gid);
		Thread t = new Thread(new Runnable() {
			public void run() {
				cam.serve();
			}
		}, "lan-camera stand-in");
		t.setDaemon(true);
		t.start();
		return cam;
	}

	public String address() {
		return socket.getLocalAddress().getHostAddress();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** Probes answered so far. */
	public int probes() {
		return probes;
	}

	public void stop() {
		socket.close();
	}

	private void serve() {
		byte[] buf = new byte[512];
		byte[] answer = ("GLNK-DEVICE " + gid).getBytes(StandardCharsets.UTF_8);
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				if (new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII).trim().equals("GLNK-SEARCH")) {
					probes++;
					socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
				}
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}
}
