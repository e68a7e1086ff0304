/*
 * Holds an open HttpURLConnection together with its status code. getPayload picks the body stream
 * or the error stream from the status, and read decodes that stream into a buffer the caller
 * supplies.
 */
package com.velritor.xingpan.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

/**
 * Http响应：状态码和响应体
 */
public class HttpResponse {
	private final HttpURLConnection conn;
	private final int statusCode;

	HttpResponse(HttpURLConnection conn, int statusCode) {
		this.conn = conn;
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * 响应体数据流（出错时为错误流）
	 */
	public InputStream getPayload() throws IOException {
		// Statuses of 400 and above read from getErrorStream, because getInputStream throws for
		// them. The error stream can be null when the reply has no body.
		if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			return conn.getErrorStream();
		}
		return conn.getInputStream();
	}

	/**
	 * 以 UTF-8 读取响应体，追加到 buffer
	 */
	public void read(StringBuilder buffer) throws IOException {
		InputStream in = getPayload();
		// A null stream (an error with no body) leaves the buffer unchanged.
		if (in == null) {
			return;
		}
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			char[] chars = new char[4096];
			int n;
			// Reads in chunks of up to 4096 characters until -1. Closing the reader in finally
			// also closes the connection's stream.
			while ((n = reader.read(chars)) != -1) {
				buffer.append(chars, 0, n);
			}
		} finally {
			reader.close();
		}
	}

	@Override
	public String toString() {
		return "HttpResponse[" + conn.getRequestMethod() + " " + conn.getURL() + " -> " + statusCode + "]";
	}
}
