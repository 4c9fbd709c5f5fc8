/*
 * Builds and holds one shared Apache HttpClient whose settings come from the http section of
 * ConfigStore, and keeps that client's cookie store. getHttpClient creates the client lazily on
 * its first call, while getHttpClientForce always builds a new client and can replace the shared
 * one. A shared handler retries requests that fail with I/O errors, up to a configured count.
 * getSession returns the cookie store of whichever client was last installed, or null before any
 * client exists.
 */
package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.utils.ConfigStore;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 工具类：提供HTTP请求操作
 * 
 *
 */
public final class HttpFactory {

	// 请求操作类型
	public static final int GET = 0;
	public static final int POST = 1;

	// HTTP请求客户端
	private static HttpClient httpClient = null;

	// Cookie
	private static CookieStore cookieStore = null;

	/**
	 * Decides per failed attempt. It stops once executionCount reaches REQUEST_RETRY_COUNT,
	 * retries on a dropped response, socket error or timeout, and otherwise retries only requests
	 * that carry no body. Example: with a count of 3, the first two failures are retried and the
	 * third returns false.
	 */
	private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

		// Read once, when the handler is created during class initialization, so later changes to
		// this setting are not seen.
		final int tryCount = ConfigStore.getIntConfigValue("http", "REQUEST_RETRY_COUNT");

		public boolean retryRequest(IOException exception, int executionCount,
                HttpContext context) {

			if (executionCount >= tryCount) {
				// Do not retry if over max retry count
				return false;
			}
			if (exception instanceof NoHttpResponseException
					|| exception instanceof SocketException
					|| exception instanceof SocketTimeoutException) {
				// Retry if the server dropped connection on us
				return true;
			}
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			// Requests without an entity, such as GET, are treated as repeatable, so a POST
			// failing with any other IOException is not retried.
			if (!(request instanceof HttpEntityEnclosingRequest)) {
				// Retry if the request is considered idempotent
				return true;
			}
			return false;
		}
	};

	private HttpFactory() {
	}

	/**
	 * 创建HTTP请求客户端
	 */
	public static HttpClient getHttpClient(String charset) {
		// Only the first call's charset takes effect; later calls return the same client whatever
		// charset they pass.
		if (httpClient == null) {
			httpClient = HttpFactory.initHttpClient(charset);
			// The cookie store is taken from the client so getSession can expose its cookies. The
			// cast holds because initHttpClient returns a DefaultHttpClient.
			cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
		}
		return httpClient;
	}

	/**
	 * 强制生成HttpClient
	 * 
	 * @param charset
	 *            字符集设置
	 * @param updateHttpClient
	 *            是否更新原HttpClient
	 */
	public static HttpClient getHttpClientForce(String charset,
			boolean updateHttpClient) {
		// When updateHttpClient is false, the new client is returned but not stored, and
		// getSession still returns the shared client's cookies.
		HttpClient httpClient = HttpFactory.initHttpClient(charset);
		if (updateHttpClient) {
			HttpFactory.httpClient = httpClient;
			cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
		}
		return httpClient;
	}

	/**
	 * 初始化HTTP请求客户端
	 */
	private static DefaultHttpClient initHttpClient(String charset) {

		// All timeouts and limits are read from ConfigStore as integers. CONNECTION_TIMEOUT bounds
		// connecting, REQUEST_TIMEOUT bounds waiting for socket data, and WAIT_TIMEOUT bounds
		// waiting for a pooled connection.
		BasicHttpParams params = new BasicHttpParams();
		// 协议版本
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// 字符编码
		HttpProtocolParams.setContentCharset(params,charset);
		// Expect: 100-continue makes a request with a body wait for the server's go-ahead before
		// sending that body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 用户代理
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(params,
				ConfigStore.getIntConfigValue("http", "CONNECTION_TIMEOUT"));
		// 请求超时
		HttpConnectionParams.setSoTimeout(params,
				ConfigStore.getIntConfigValue("http", "REQUEST_TIMEOUT"));
		// 等待获取连接超时
		ConnManagerParams.setTimeout(params,
				ConfigStore.getIntConfigValue("http", "WAIT_TIMEOUT"));
		// 最大连接数设置
		ConnManagerParams.setMaxTotalConnections(params,
				ConfigStore.getIntConfigValue("http", "MAX_CONNECTION"));
		// 路由连接数设置
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(ConfigStore.getIntConfigValue("http", "MAX_LINK_ROUTE")));
		// 设置连接协议端口等参数
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain http uses port 80 by default, and https uses port 443 with the default SSL socket
		// factory.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// HTTPS 始终校验服务器证书
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// A thread-safe connection manager lets the single shared client serve several threads at
		// once, capped by MAX_CONNECTION overall and MAX_LINK_ROUTE per route.
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		httpClient.setHttpRequestRetryHandler(retryHandler);
		return httpClient;
	}

	/**
	 * Get Session
	 */
	public static CookieStore getSession() {
		return cookieStore;
	}
}
