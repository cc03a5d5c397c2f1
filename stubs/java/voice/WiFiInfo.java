/*
 * Stand-in for the sound-wave SDK (outside code): a router MAC and password decoded from tones.
 */
package voice;

public class WiFiInfo {
	public String mac;
	public String pwd;
}
