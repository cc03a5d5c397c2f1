/*
 * Stand-in for the sound-wave SDK (outside code). Its own data format, as hex digits (one tone
 * each): the info type (1: SSID and password), two digits of the SSID's byte length, then the
 * SSID's and the password's UTF-8 bytes. voice.decoder.DataDecoder reads it back.
 */
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

	public static String encodeSSIDWiFi(String ssid, String pwd) {
		byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
		return "1" + String.format("%02x", s.length & 0xff) + hex(s) + hex(pwd.getBytes(StandardCharsets.UTF_8));
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
