/*
 * Stand-in for a camera out of the box (a device; not rebuilt), for the Wi-Fi setup screens. It is
 * on no network until it is given one: by sound (listen(): it hears the SoundRoom with the
 * sound-wave SDK and the app's tone table, as its firmware would), by smart connection (sniff():
 * it reads the lengths of the datagrams ElianNative sends) or by a QR code held up to its lens
 * (look(): "<prefix>;1;<ssid>;<password>;"). It joins only the router it is built with (name and
 * password); once joined it answers LanSearchIndep's probe on a loopback UDP port (point
 * GlobalUtil.lanSearchHost/lanSearchPort at address()/port()).
 */
package standin;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mediatek.elian.ElianNative;

import glnk.client.indep.LanSearchIndep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.VoicePlayer;

public class NewCamera {
	private final String gid;
	private final String routerSsid;
	private final String routerPassword;
	private final DatagramSocket socket;
	private volatile String network;
	private VoiceRecognizer ear;
	private DatagramSocket sniffer;

	private NewCamera(String gid, String routerSsid, String routerPassword) throws IOException {
		this.gid = gid;
		this.routerSsid = routerSsid;
		this.routerPassword = routerPassword;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
	}

	public static NewCamera start(String gid, String routerSsid, String routerPassword) throws IOException {
		final NewCamera cam = new NewCamera(gid, routerSsid, routerPassword);
		Thread t = new Thread(new Runnable() {
			public void run() {
				cam.serve();
			}
		}, "new-camera stand-in");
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

	/** The network it has joined, or null. */
	public String network() {
		return network;
	}

	/**
	 * Listens for the Wi-Fi settings played as tones; with sayId, once it has joined it plays its
	 * GID back as text (info type 3).
	 */
	public void listen(final boolean sayId) {
		final int[] freqs = new int[19];
		for (int i = 0; i < freqs.length; i++) {
			freqs[i] = 4000 + 150 * i;
		}
		ear = new VoiceRecognizer(44100);
		ear.setFreqs(freqs);
		ear.setListener(new VoiceRecognizerListener() {
			public void onRecognizeStart(float soundTime) {
			}

			public void onRecognizeEnd(float soundTime, int result, String hexData) {
				byte[] hex = hexData.getBytes(StandardCharsets.US_ASCII);
				if (result == 0 && DataDecoder.decodeInfoType(hex) == 1) {
					SSIDWiFiInfo wifi = DataDecoder.decodeSSIDWiFi(result, hex);
					join(wifi.ssid, wifi.pwd);
					if (sayId && network != null) {
						VoicePlayer mouth = new VoicePlayer();
						mouth.setFreqs(freqs);
						mouth.play("3" + hex(gid.getBytes(StandardCharsets.UTF_8)), 1, 1000);
					}
				}
			}
		});
		ear.start();
	}

	/**
	 * Watches for smart-connection datagrams on a loopback port (sniffing, as far as a test can);
	 * returns the port's "host:port", the target to give ElianNative.
	 */
	public String sniff() throws IOException {
		final DatagramSocket air = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		sniffer = air;
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[ElianNative.END];
				ByteArrayOutputStream message = null;
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						air.receive(p);
						int len = p.getLength();
						if (len == ElianNative.START) {
							message = new ByteArrayOutputStream();
						} else if (len == ElianNative.END && message != null) {
							String[] f = new String(message.toByteArray(), StandardCharsets.UTF_8).split("\0", -1);
							if (f.length == 2) {
								join(f[0], f[1]);
							}
							message = null;
						} else if (message != null && len >= ElianNative.BYTE_BASE && len < ElianNative.BYTE_BASE + 256) {
							message.write(len - ElianNative.BYTE_BASE);
						}
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "new-camera sniffer");
		t.setDaemon(true);
		t.start();
		return air.getLocalAddress().getHostAddress() + ":" + air.getLocalPort();
	}

	/** Reads the QR code off the picture and joins the network it names; the code's text, or null. */
	public String look(Bitmap picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
					.getText();
		} catch (Exception e) {
			return null;
		}
		String[] f = text.split(";", -1);
		if (f.length >= 4 && f[1].equals("1")) {
			join(f[2], f[3]);
		}
		return text;
	}

	public void stop() {
		if (ear != null) {
			ear.stop();
		}
		if (sniffer != null) {
			sniffer.close();
		}
		socket.close();
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private void join(String ssid, String password) {
		if (routerSsid.equals(ssid) && routerPassword.equals(password)) {
			network = ssid;
		}
	}

	private void serve() {
		byte[] buf = new byte[512];
		byte[] answer = (LanSearchIndep.ANSWER + gid).getBytes(StandardCharsets.UTF_8);
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String probe = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII).trim();
				if (network != null && probe.equals(LanSearchIndep.PROBE)) {
					socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
				}
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}
}
