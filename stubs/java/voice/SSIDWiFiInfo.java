/*
 * Stand-in for the sound-wave SDK (outside code): a network name and password decoded from tones.
 */
package voice;

public class SSIDWiFiInfo {
	public String ssid;
	public String pwd;
}
