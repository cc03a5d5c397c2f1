/*
 * Stand-in for MediaTek's smart-connection library (outside code, native). The library's trick is
 * that a camera not yet on any network sniffs the Wi-Fi frames the phone sends and reads data from
 * their lengths. This stand-in sends, until StopSmartConnection, rounds of UDP datagrams whose
 * lengths carry the network name and password in its own format: a start datagram of 1500 bytes,
 * one datagram of 100 + b bytes for each byte b of "<ssid>\0<password>" (UTF-8), an end datagram of
 * 1501 bytes. They go to the target of InitSmartConnection, or when it is null to the
 * "elian.target" system property (host:port), else to the broadcast address, port 7681.
 */
package com.mediatek.elian;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class ElianNative {
	public static final int START = 1500;
	public static final int END = 1501;
	public static final int BYTE_BASE = 100;
	private String target;
	private volatile Thread sender;

	public static boolean LoadLib() {
		return true;
	}

	public int InitSmartConnection(String target, int sendV1, int sendV4) {
		this.target = target != null ? target : System.getProperty("elian.target", "255.255.255.255:7681");
		return 0;
	}

	public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
		StopSmartConnection();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
		byte[] p = password.getBytes(StandardCharsets.UTF_8);
		data.write(s, 0, s.length);
		data.write(0);
		data.write(p, 0, p.length);
		final byte[] message = data.toByteArray();
		final String to = target != null ? target : System.getProperty("elian.target", "255.255.255.255:7681");
		Thread t = new Thread("ElianNative") {
			public void run() {
				send(this, to, message);
			}
		};
		t.setDaemon(true);
		sender = t;
		t.start();
		return 0;
	}

	public int StopSmartConnection() {
		sender = null;
		return 0;
	}

	private void send(Thread self, String to, byte[] message) {
		int colon = to.lastIndexOf(':');
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			InetAddress host = InetAddress.getByName(to.substring(0, colon));
			int port = Integer.parseInt(to.substring(colon + 1));
			byte[] frame = new byte[END];
			while (sender == self) {
				socket.send(new DatagramPacket(frame, START, host, port));
				for (byte b : message) {
					socket.send(new DatagramPacket(frame, BYTE_BASE + (b & 0xff), host, port));
				}
				socket.send(new DatagramPacket(frame, END, host, port));
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			// no network: nothing is sent
		}
	}
}
