package com.qihoo360.transfer.business.recycle.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Map;

/**
 * One HTTP exchange with the valuation server; the response handler turns the answer into the
 * result. Failures give null.
 */
public class HttpRequester {

	private static final int TIMEOUT = 15000;

	private final ResponseHandler handler;

	public HttpRequester(ResponseHandler handler) {
		this.handler = handler;
	}

	/**
	 * Body text of a 200 answer, null for any other status.
	 */
	public static ResponseHandler createHandler() {
		return new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse response) throws IOException {
				if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
					return null;
				}
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		};
	}

	public Object post(String contentType, String url, Map<String, String> headers, String ua,
			String xnickname, byte[] body) {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", contentType);
		if (body != null) {
			post.setEntity(new ByteArrayEntity(body));
		}
		return execute(post, headers, ua, xnickname);
	}

	public Object get(String url, Map<String, String> headers) {
		return execute(new HttpGet(url), headers, null, null);
	}

	private Object execute(HttpRequestBase request, Map<String, String> headers, String ua, String xnickname) {
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}
		if (ua != null) {
			request.setHeader("User-Agent", ua);
		}
		if (xnickname != null) {
			request.setHeader("X-Nickname", xnickname);
		}
		request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
		// Plain HTTP only: the SSL socket factory's hostname verifiers clash with the older
		// org.apache.http.conn.ssl classes that Android itself carries.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			return client.execute(request, handler);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
