/*
 * Collects parameters for one HTTP call and sends it over HttpURLConnection. It uses the owning
 * HttpClient's timeouts, its shared cookie store and its request and response hooks. execute puts
 * the encoded parameters in the URL for GET and in a form-encoded body for other methods. upload
 * instead builds a whole multipart body in memory from the parameters and one file. Both end in
 * send, and every failure reaches the caller as HttpClientException.
 */
package com.velritor.xingpan.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Http请求构建：参数、执行、文件上传
 * GET 的参数放在 URL 里，POST/PUT/DELETE 以表单提交，上传用 multipart/form-data
 */
public class HttpRequestBuilder {
	private static final String CHARSET = "UTF-8";

	private final HttpClient client;
	private final String method;
	private final String url;
	/**
	 * Insertion order is kept in the encoded query and in the multipart parts; a repeated name
	 * replaces the earlier value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	HttpRequestBuilder(HttpClient client, String method, String url) {
		this.client = client;
		this.method = method;
		this.url = url;
	}

	/**
	 * 加入参数（可为 null）
	 */
	public HttpRequestBuilder params(Map<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public HttpRequestBuilder param(String name, String value) {
		params.put(name, value);
		return this;
	}

	/**
	 * 发送请求
	 */
	public HttpResponse execute() throws HttpClientException {
		try {
			String query = encodeParams();
			if ("GET".equals(method)) {
				String target = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
				return send(target, null, null);
			}
			// POST always sends a body, even an empty one, while other methods with no non-null
			// parameters send none.
			byte[] body = query.length() == 0 && !"POST".equals(method) ? null : query.getBytes(CHARSET);
			return send(url, "application/x-www-form-urlencoded; charset=UTF-8", body);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/**
	 * 以 multipart/form-data 上传文件（字段名 field），连同已设置的参数
	 */
	public HttpResponse upload(String field, String filePath) throws HttpClientException {
		try {
			// The boundary comes from the current time in milliseconds and is repeated in the
			// Content-Type header passed to send.
			String boundary = "----xingpan" + System.currentTimeMillis();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(CHARSET));
			}
			File file = new File(filePath);
			// Unknown extensions fall back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The closing delimiter has two dashes after the boundary, as multipart requires.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
			return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values are dropped, while an empty string still yields "name=".
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=').append(URLEncoder.encode(e.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private HttpResponse send(String target, String contentType, byte[] body) throws HttpClientException {
		try {
			URL u = new URL(HttpClient.resolve(target));
			URI uri = u.toURI();
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(HttpClient.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpClient.READ_TIMEOUT);
			conn.setUseCaches(false);
			// 会话 cookie
			Map<String, List<String>> cookies = HttpClient.COOKIE_MANAGER.get(uri, new HashMap<String, List<String>>());
			for (Map.Entry<String, List<String>> e : cookies.entrySet()) {
				for (String value : e.getValue()) {
					conn.addRequestProperty(e.getKey(), value);
				}
			}
			// The request hook runs after method, timeouts and cookies are set but before the body
			// is written, so it can still change headers.
			client.requestHandler.onRequest(conn);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			// Reading the status above sends the request; the response headers, Set-Cookie
			// included, are then saved for later calls.
			HttpClient.COOKIE_MANAGER.put(uri, conn.getHeaderFields());
			HttpResponse response = new HttpResponse(conn, status);
			client.responseHandler.onResponse(response);
			return response;
		} catch (SocketTimeoutException e) {
			try {
				// On a timeout the response hook's onTimeout runs first, and if it throws, that
				// error is what the caller gets.
				client.responseHandler.onTimeout();
			} catch (Exception te) {
				throw wrap(te);
			}
			throw new HttpClientException("Timeout", e);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private static HttpClientException wrap(Exception e) {
		if (e instanceof HttpClientException) {
			return (HttpClientException) e;
		}
		return new HttpClientException(String.valueOf(e.getMessage()), e);
	}
}
