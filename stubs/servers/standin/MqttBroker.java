/*
 * The MQTT broker of the alarm-push tests: Debian's mosquitto on a loopback port. .ci/run (and the
 * README's test command) start it and give its port in the env MQTT_PORT or the system property
 * mqtt.port (default 18883). When nothing listens there, as under a plain `mvn test`, this starts
 * mosquitto itself on that port and stops it when the test JVM ends.
 */
package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class MqttBroker {

	public static final int DEFAULT_PORT = 18883;
	private static Process started;

	public static int port() {
		String p = System.getProperty("mqtt.port");
		if (p == null || p.isEmpty()) {
			p = System.getenv("MQTT_PORT");
		}
		return p == null || p.isEmpty() ? DEFAULT_PORT : Integer.parseInt(p);
	}

	/** The broker's port, once it listens. */
	public static synchronized int ensureRunning() throws IOException, InterruptedException {
		int port = port();
		if (listening(port)) {
			return port;
		}
		String exe = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
		started = new ProcessBuilder(exe, "-p", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		final Process proc = started;
		Runtime.getRuntime().addShutdownHook(new Thread(proc::destroy));
		for (int i = 0; i < 100 && !listening(port); i++) {
			Thread.sleep(50);
		}
		if (!listening(port)) {
			throw new IOException("mosquitto does not listen on port " + port);
		}
		return port;
	}

	/** Publishes as another client would, e.g. a camera's push server. */
	public static void publish(String topic, String payload, boolean retained) throws MqttException, IOException,
			InterruptedException {
		MqttClient client = new MqttClient("tcp://127.0.0.1:" + ensureRunning(), MqttClient.generateClientId(),
				new MemoryPersistence());
		client.connect();
		try {
			client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, retained);
		} finally {
			client.disconnect();
			client.close();
		}
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 300);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
