/*
 * Sends HTTP GET and POST requests through HttpURLConnection from a lazily created singleton whose
 * timeout is shared by every caller. Each request follows the same path: getConnection configures
 * and opens the connection, writeData sends a POST body, and the response is read in 4 KB chunks.
 * String requests return the decoded body, or "" on any exception. Byte requests return the raw
 * body, or an empty array on any exception.
 */
package glnk.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int SERVER_TIMEOUT_DEFAULT = 5000;
    private final String POST;
    private final String GET;
    private final String FORM;
    private final String JSON;
    /**
     * Shared singleton state: a change affects every connection opened afterwards by any caller.
     */
    private int serverTimeout;

    /**
     * Private, so the only instance is the one LazyHolder creates.
     */
    private HttpUtil() {
        POST = "POST";
        GET = "GET";
        FORM = "form";
        JSON = "json";
        serverTimeout = SERVER_TIMEOUT_DEFAULT;
    }

    public static final HttpUtil getInstance() {
        // The holder class is initialised on first access, and JVM class initialisation creates
        // INSTANCE exactly once.
        return LazyHolder.INSTANCE;
    }

    public void setServerTimeout(int timeoutMillis) {
        serverTimeout = timeoutMillis;
    }

    public byte[] post(String urlStr, byte[] data) {
        return request(POST, urlStr, data, FORM);
    }

    public String post(String urlStr, String data) {
        return request(POST, urlStr, data, FORM);
    }

    /**
     * Same as post, but in JSON mode, so getConnection adds JSON Accept and Content-Type headers.
     */
    public String funcPost(String urlStr, String data) {
        return request(POST, urlStr, data, JSON);
    }

    public String get(String urlStr) {
        // The "" body is never written, because writeData runs only for POST.
        return request(GET, urlStr, "", FORM);
    }

    /**
     * isFunc selects the header mode in getConnection; the result is the body whatever the status
     * code.
     */
    private String request(String type, String urlStr, String data, String isFunc) {
        StringBuffer sb = null;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        try {
            conn = getConnection(type, urlStr, isFunc);
            if (type.equalsIgnoreCase(POST)) {
                writeData(conn, data);
            }
            // A non-200 status reads the error stream instead, so callers get the server's error
            // body in the same form as a success body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is;
                is = conn.getInputStream();
                byte[] b = new byte[1024 * 4];
                int len;
                sb = new StringBuffer();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = is.read(b)) > 0) {
                    bos.write(b, 0, len);
                }
                // The bytes are decoded only after the whole body is collected, so a UTF-8
                // character split across two 4096-byte reads still decodes correctly.
                sb.append(new String(bos.toByteArray(), "utf-8"));
                is.close();
            } else {
                InputStream is;
                is = conn.getErrorStream();
                byte[] b = new byte[1024 * 4];
                int len;
                sb = new StringBuffer();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = is.read(b)) > 0) {
                    bos.write(b, 0, len);
                }
                sb.append(new String(bos.toByteArray(), "utf-8"));
                is.close();
            }
        } catch (Exception e) {
            // Any failure, such as a timeout or a bad URL, yields "".
            return "";
        } finally {
            try {
                if (br != null) {
                    br.close();
                    br = null;
                }
                if (conn != null) {
                    // Disconnect runs in finally on both the success and the failure path.
                    conn.disconnect();
                    conn = null;
                }
            } catch (IOException e) {
            }
        }
        return sb != null ? sb.toString() : "";
    }

    private byte[] request(String type, String urlStr, byte[] data, String isFunc) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            conn = getConnection(type, urlStr, isFunc);
            if (type.equalsIgnoreCase(POST)) {
                writeData(conn, data);
            }
            // Only the normal input stream is read; HttpURLConnection throws from getInputStream
            // on error statuses, and the catch then returns an empty array.
            InputStream is = conn.getInputStream();
            byte[] b = new byte[1024 * 4];
            int len;
            while ((len = is.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "".getBytes();
        } finally {
            try {
                if (br != null) {
                    br.close();
                    br = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            } catch (IOException e) {
            }
        }
        return baos != null ? baos.toByteArray() : "".getBytes();
    }

    private HttpURLConnection getConnection(String type, String urlStr, String isFunc) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        // Output is enabled only for POST, which writeData needs before it can call
        // getOutputStream.
        if (type.equalsIgnoreCase(POST)) {
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(type);
        conn.setRequestProperty("Accept-Charset", "utf-8");
        // Form mode sets no Content-Type here; only JSON mode declares one.
        if (isFunc.equalsIgnoreCase(JSON)) {
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
        }

        conn.setConnectTimeout(serverTimeout);
        conn.setReadTimeout(serverTimeout);
        conn.setInstanceFollowRedirects(true);
        // Connecting here happens before any body is written; writeData then streams the body over
        // this connection.
        conn.connect();
        return conn;
    }

    private void writeData(HttpURLConnection conn, byte[] data) throws IOException {
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(data);
        dos.flush();
        // Closing the stream finishes the body before request reads the response code.
        dos.close();
    }

    private void writeData(HttpURLConnection conn, String data) throws IOException {
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        // The string body is encoded as UTF-8, matching the Accept-Charset header.
        dos.write(data.getBytes("utf-8"));
        dos.flush();
        dos.close();
    }

    private static class LazyHolder {
        private static final HttpUtil INSTANCE = new HttpUtil();
    }
}
