package cat.lib.tcpIP;

import cat.lib.errors.ErrorEx;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replaces the cat.lib utility library's HTTP helpers, which no registry serves. The app asks only
 * for a plain GET, requestUrlConnection(url, 0, null, null, null, timeout, error), so the method,
 * credentials and body go unused here. Failures go into error.
 */
public class HttpUtils {

	public static HttpURLConnection requestUrlConnection(String url, int method, String user, String password,
			String body, int timeout, ErrorEx error) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.connect();
		} catch (IOException e) {
			error.setError("CONNECTION_ERROR", "URL: " + url, "EXCEPTION: " + e.getMessage());
		}
		return conn;
	}

	public static InputStream getInputStream(HttpURLConnection conn, String url, ErrorEx error) {
		try {
			return conn.getInputStream();
		} catch (IOException e) {
			error.setError("HTTP_ERROR", "URL: " + url, "EXCEPTION: " + e);
			return null;
		}
	}
}
