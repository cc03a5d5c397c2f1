/*
 * Drives HttpUtils end to end over loopback. One test captures the upload with a JDK HttpServer
 * and compares its exact bytes. The other points MAIN_URL at a port with no listener and waits for
 * the failure callback. MAIN_URL is a shared static, so each test rewrites it and tearDown puts
 * back the value read when the test instance was built.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The platform back end's multipart body, as a server reads it. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private HttpServer server;
	/**
	 * Read when JUnit builds the instance for each test, before that test changes the static.
	 */
	private final String mainUrl = HttpUtils.MAIN_URL;

	@After
	public void tearDown() {
		// Restored first, because the static outlives this instance and would send later tests to
		// a stopped port.
		HttpUtils.MAIN_URL = mainUrl;
		if (server != null) {
			// stop(0) closes without waiting for exchanges in flight. The refused-connection test
			// never sets server, so it stays null.
			server.stop(0);
		}
	}

	@Test
	public void partsAreDelimitedByTheBoundaryOfTheHeader() throws Exception {
		// Carries each request's Content-Type and body from the server's handler thread to the
		// test thread. add throws once four are queued.
		final BlockingQueue<String[]> posts = new ArrayBlockingQueue<String[]>(4);
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			posts.add(new String[] { ex.getRequestHeaders().getFirst("Content-Type"), body.toString("UTF-8") });
			byte[] reply = "{\"retcode\":\"0\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		// The context "/" matches any path, so whatever doInit appends after "action=" still
		// reaches the handler.
		HttpUtils.MAIN_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/access.cgi?action=";
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", "ann@example.com");
		HttpUtils.getInstance().doInit(map, RuntimeEnvironment.getApplication(), HttpUtils.USER_LOGIN);

		// The request runs off the test thread. poll waits up to 20 seconds and gives null on
		// timeout, which the next assert reports.
		String[] post = posts.poll(20, TimeUnit.SECONDS);
		assertNotNull("no request", post);
		// Takes all text after "boundary=", so "multipart/form-data; boundary=XyZ" gives "XyZ".
		String boundary = post[0].substring(post[0].indexOf("boundary=") + "boundary=".length());
		// RFC 2046: each part opens with "--" boundary, the body closes with "--" boundary "--"
		assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"username\"\r\n\r\nann@example.com\r\n--"
				+ boundary + "--\r\n", post[1]);
	}

	@Test
	public void aRefusedConnectionReachesTheListenerWithAnEmptyBody() throws Exception {
		// Binding and then closing a socket leaves a loopback port with no listener, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		HttpUtils.MAIN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/access.cgi?action=";
		closed.close();
		// An array lets the anonymous listener hand the result back. It stays null until onFailure
		// runs.
		final String[] failure = new String[1];
		HttpUtils utils = HttpUtils.getInstance();
		utils.setResposeListener(new HttpUtils.ResposeListener() {
			public void onSuccess(JSONObject response) {
			}

			public void onFailure(VolleyError error, String errorStr) {
				failure[0] = errorStr;
			}
		});
		utils.doInit(new HashMap<String, String>(), RuntimeEnvironment.getApplication(), HttpUtils.USER_LOGIN);
		// Up to 200 rounds of 100 ms, about 20 seconds. Volley posts its callbacks to the main
		// looper, which Robolectric runs only when the test idles it.
		for (int i = 0; i < 200 && failure[0] == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// callers parse a non-empty body as JSON and read an empty one as "no reply"
		assertEquals("", failure[0]);
	}
}
