/*
 * Entry point for HTTP calls. Each verb method returns a new HttpRequestBuilder bound to this
 * client, and the builder reaches the context and this client's request and response handlers
 * through it. Every instance shares one static CookieManager that accepts all cookies. resolve can
 * send every request to another host, chosen through a system property.
 */
package com.velritor.xingpan.tool;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Http客户端：get/post/put/delete 得到请求构建器
 * 会话 cookie 在应用运行期间保存（所有 HttpClient 共用一个 CookieManager）
 */
public class HttpClient {
	/** 系统属性：设置后所有请求发往该地址（保留原 URL 的路径和参数） */
	static final String API_PROPERTY = "xingpan.api";

	/**
	 * A null store makes CookieManager use its default in-memory cookie store.
	 */
	static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	final Context context;
	final HttpRequestHandler requestHandler = new HttpRequestHandler();
	final HttpResponseHandler responseHandler = new HttpResponseHandler();

	public HttpClient(Context context) {
		this.context = context;
	}

	public HttpRequestBuilder get(String url) {
		return new HttpRequestBuilder(this, "GET", url);
	}

	public HttpRequestBuilder post(String url) {
		return new HttpRequestBuilder(this, "POST", url);
	}

	public HttpRequestBuilder put(String url) {
		return new HttpRequestBuilder(this, "PUT", url);
	}

	public HttpRequestBuilder delete(String url) {
		return new HttpRequestBuilder(this, "DELETE", url);
	}

	/**
	 * 按 xingpan.api 改写地址：设置时换成该地址加原 URL 的路径和参数，否则原样返回
	 */
	static String resolve(String url) throws MalformedURLException {
		String api = System.getProperty(API_PROPERTY);
		if (api == null || api.trim().length() == 0) {
			return url;
		}
		api = api.trim();
		while (api.endsWith("/")) {
			api = api.substring(0, api.length() - 1);
		}
		// new URL throws MalformedURLException for a non-absolute url, but only when the property
		// is set. A url with no path adds nothing to api.
		return api + new URL(url).getFile();
	}
}
