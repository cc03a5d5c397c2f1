/*
 * Stand-ins of two plain servers the add form calls, on one JDK HttpServer on a loopback port
 * chosen at start:
 * - the DDNS info host (GlobalUtil.ddnsInfoHost): /isownplatform.aspx answers <status>1</status>
 *   (not the vendor's own platform), /getdevinfo.aspx?name=<user> the XML of a registered
 *   name: <p2psupport>support</p2psupport> with <p2ptype>/<p2pid>, or <ip>/<mobileport>;
 * - the push server's alarm switch (GlobalUtil.pushURL): /pd.php?c=Base64(RC4(text, key)) where
 *   text is "comid|uid|name|phone|type|lang|1" to switch on (answer "2") or "comid|uid|phone|0"
 *   to switch off (answer "4"), answered Base64(RC4(...)).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import common.util.RC4Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevInfoServers {
	private final HttpServer server;
	private final String rc4Key;
	private final Map<String, String> names = new HashMap<String, String>();
	private final List<String> alarmTexts = new ArrayList<String>();

	private DevInfoServers(HttpServer server, String rc4Key) {
		this.server = server;
		this.rc4Key = rc4Key;
	}

	public static DevInfoServers start(String rc4Key) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final DevInfoServers s = new DevInfoServers(http, rc4Key);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		http.start();
		return s;
	}

	/** host:port, the form of GlobalUtil.pushURL and ddnsInfoHost. */
	public String address() {
		return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers a DDNS user name reached by P2P ID. */
	public synchronized void addP2p(String name, String p2pid) {
		names.put(name, "<p2psupport>support</p2psupport><p2ptype>1</p2ptype><p2pid>" + p2pid + "</p2pid>");
	}

	/** Registers a DDNS user name reached by address and port. */
	public synchronized void addIp(String name, String ip, int port) {
		names.put(name, "<p2psupport>none</p2psupport><ip>" + ip + "</ip><mobileport>" + port + "</mobileport>");
	}

	/** The decoded texts that pd.php has received, in order. */
	public synchronized List<String> alarmTexts() {
		return new ArrayList<String>(alarmTexts);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body;
		synchronized (this) {
			if (path.equals("/isownplatform.aspx")) {
				body = "<root><status>1</status></root>";
			} else if (path.equals("/getdevinfo.aspx") && names.containsKey(q.get("name"))) {
				body = "<root>" + names.get(q.get("name")) + "</root>";
			} else if (path.equals("/getdevinfo.aspx")) {
				body = "<root><p2psupport>none</p2psupport></root>";
			} else if (path.equals("/pd.php") && q.get("c") != null) {
				String text = new String(RC4Test.RC4(Base64.getMimeDecoder().decode(q.get("c")), rc4Key), StandardCharsets.UTF_8);
				alarmTexts.add(text);
				String answer = text.endsWith("|1") ? "2" : "4";
				body = Base64.getEncoder().encodeToString(RC4Test.RC4(answer.getBytes(StandardCharsets.UTF_8), rc4Key));
			} else {
				body = null;
			}
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** The query's values as sent: the app does not URL-encode them. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(kv.substring(0, i), kv.substring(i + 1));
				}
			}
		}
		return q;
	}
}
