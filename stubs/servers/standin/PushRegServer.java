/*
 * Stand-in of the alarm push-registration server (the app's LT_PUSH_URL meta-data): a JDK
 * HttpServer on a loopback port chosen at start. It takes the alarm-set POSTs of the plain page
 * (pda_mao_api.php, whose body is the JSON of an AlarmSetBean), keeps each body for the tests and
 * answers {"re":1}, the reply of a registration that went through. The coded page and the other
 * pages of the real server are not rebuilt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PushRegServer {

	public static final String PAGE = "/pda_mao_api.php";

	private final HttpServer server;
	private final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();

	public PushRegServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address the app is given, e.g. http://127.0.0.1:40123 */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The next registration body received, or null when none came in time. */
	public String nextBody(long timeoutMs) throws InterruptedException {
		return bodies.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		int code;
		String body = null;
		if ("POST".equals(ex.getRequestMethod()) && PAGE.equals(ex.getRequestURI().getPath())) {
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply = "{\"re\":1}".getBytes(StandardCharsets.UTF_8);
			code = 200;
		} else {
			reply = new byte[0];
			code = 404;
		}
		ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
		if (body != null) {
			bodies.add(body);
		}
	}
}
