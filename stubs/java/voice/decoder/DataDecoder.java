/*
 * Stand-in for the sound-wave SDK (outside code): reads the hex digits heard by VoiceRecognizer
 * in the format of voice.encoder.DataEncoder (first digit the info type: 0 MAC and password, 1
 * SSID and password, 3 text).
 */
package voice.decoder;

import java.nio.charset.StandardCharsets;

import voice.SSIDWiFiInfo;
import voice.WiFiInfo;

public class DataDecoder {

	public static int decodeInfoType(byte[] hexData) {
		return hexData.length == 0 ? -1 : Character.digit(hexData[0], 16);
	}

	public static String decodeString(int result, byte[] hexData) {
		return text(hexData, 1, hexData.length);
	}

	public static SSIDWiFiInfo decodeSSIDWiFi(int result, byte[] hexData) {
		SSIDWiFiInfo info = new SSIDWiFiInfo();
		int len = Integer.parseInt(new String(hexData, 1, 2, StandardCharsets.US_ASCII), 16);
		info.ssid = text(hexData, 3, 3 + 2 * len);
		info.pwd = text(hexData, 3 + 2 * len, hexData.length);
		return info;
	}

	/** MAC as 12 hex digits, then the password. */
	public static WiFiInfo decodeWiFi(int result, byte[] hexData) {
		WiFiInfo info = new WiFiInfo();
		info.mac = new String(hexData, 1, 12, StandardCharsets.US_ASCII);
		info.pwd = text(hexData, 13, hexData.length);
		return info;
	}

	private static String text(byte[] hex, int from, int to) {
		byte[] out = new byte[(to - from) / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(new String(hex, from + 2 * i, 2, StandardCharsets.US_ASCII), 16);
		}
		return new String(out, StandardCharsets.UTF_8);
	}
}
