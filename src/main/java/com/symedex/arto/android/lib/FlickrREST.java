/*
 * Sends the library's API requests over HttpURLConnection with the given connect and read
 * timeouts, to an address that a system property can redirect. getLine and sendPost each get a
 * connection from open, which prefixes that address, and pass it to read for the whole body as
 * UTF-8 text.
 */
package com.symedex.arto.android.lib;

import com.googlecode.flickrjandroid.Parameter;
import com.googlecode.flickrjandroid.REST;
import com.googlecode.flickrjandroid.util.UrlUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

/**
 * REST transport with connect and read timeouts. The API's address is taken from the system
 * property {@value #API_ADDRESS_PROPERTY}, the real API when it is not set.
 */
public class FlickrREST extends REST {

	public static final String API_ADDRESS_PROPERTY = "arto.flickr.api";

	private final int mConnectTimeout;
	private final int mReadTimeout;

	public FlickrREST(int connectTimeoutMillis, int readTimeoutMillis) throws ParserConfigurationException {
		super();
		mConnectTimeout = connectTimeoutMillis;
		mReadTimeout = readTimeoutMillis;
	}

	/**
	 * The property is read on each request, so a value set later takes effect on the next call;
	 * the default uses https and the host alone, with no port.
	 */
	private String apiAddress() {
		return System.getProperty(API_ADDRESS_PROPERTY, "https://" + getHost());
	}

	@Override
	public String getLine(String path, List<Parameter> parameters) throws IOException {
		// getFile keeps only the path and query of the built URL, so open replaces the host and
		// port given to buildUrl with apiAddress.
		return read(open(UrlUtilities.buildUrl(getHost(), getPort(), path, parameters).getFile()));
	}

	/**
	 * Signed requests are posted.
	 */
	@Override
	public String sendPost(String path, List<Parameter> parameters) throws IOException {
		HttpURLConnection connection = open(path);
		// Method, output and content type must be set before getOutputStream connects; the
		// parameters go in the form-encoded body, not in the query.
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(encodeParameters(parameters).getBytes("UTF-8"));
		out.close();
		return read(connection);
	}

	/**
	 * A connection to the API, at the path and query given, with the timeouts.
	 */
	private HttpURLConnection open(String file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(apiAddress() + file).openConnection();
		connection.setConnectTimeout(mConnectTimeout);
		connection.setReadTimeout(mReadTimeout);
		return connection;
	}

	private String read(HttpURLConnection connection) throws IOException {
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
