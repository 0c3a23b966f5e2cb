/*
 * Builds a DefaultHttpClient from the factory's fields: connect and socket timeouts, a thread-safe
 * connection manager for http on port 80 and https on port 443, an optional carrier proxy,
 * caller-supplied extra parameters and a User-Agent describing the app and device. createClient
 * reads the context, timeouts and extraParams, consults isMobileNetwork, calls configureHeaders
 * and checks cancellation last, so a canceled factory throws instead of returning a client. That
 * cancellation error is thrown unchecked through sneakyThrow.
 */
package com.dalrira.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.dalrira.sdk.base.util.DeviceUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {
	private Context context;

	private int socketTimeout; // Socket超时时间

	private int connectTimeout; // 握手超时时间

	private boolean redirecting; // 重定向

	private Map extraParams;

	private int retries = 0;

	private int maxRetries;

	private String tag;

	private boolean canceled;

	public HttpClientFactory(Context context, Class caller) {
		this.context = context;
		// Both timeouts default to 3 * 60 * 1000 = 180000 ms, which is three minutes; tag holds
		// the caller's simple class name.
		socketTimeout = 3 * 60 * 1000;
		connectTimeout = 3 * 60 * 1000;
		redirecting = true;
		maxRetries = 3;
		tag = caller.getSimpleName();
		canceled = false;
	}

	// 是否使用手机网络
	private boolean isMobileNetwork(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

			if (networkInfo == null) {
				return false;
			}
			// True only when the active network's type name contains MOBILE and its extra info is
			// not ctwap; no active network, or any exception while querying, gives false, so no
			// proxy is applied.
			return networkInfo.getTypeName().toUpperCase().contains("MOBILE")
					&& !"ctwap".equalsIgnoreCase(networkInfo.getExtraInfo());
		} catch (Exception e) {
			return false;
		}
	}

	// 是否取消，已取消则抛出异常
	private void throwIfCanceled() {
		try {
			if (canceled) {
				// The handler below catches this Exception and rethrows it through sneakyThrow, so
				// callers get a checked exception that the method never declares.
				throw new Exception("slowsync canceled");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();

		// 设置握手和Socket超时
		if (connectTimeout > 0) {
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		}
		if (socketTimeout > 0) {
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
		}

		// 设置套接字缓存大小
		HttpConnectionParams.setSocketBufferSize(params, 64 * 1024);

		// 设置可重定向
		HttpClientParams.setRedirecting(params, true);

		// 设置支持的HTTP,HTTPS协议
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// The manager and the client receive the same params object, which later steps keep
		// filling.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		// 移动网络（非ctwap）下设置代理
		if (isMobileNetwork(context)) {
			String host = Proxy.getHost(context);
			// Host and port come from the system's mobile proxy settings; an empty host leaves the
			// route direct.
			if (!TextUtils.isEmpty(host)) {
				int port = Proxy.getPort(context);
				HttpHost proxy = new HttpHost(host, port);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}

		// 设置额外参数
		if (extraParams != null) {
			// Extra entries are copied after the proxy setting, so an entry whose key matches a
			// setting made above replaces it.
			Set<String> keys = extraParams.keySet();
			if (keys != null) {
				Iterator<String> it = keys.iterator();
				if (it != null) {
					while (it.hasNext()) {
						String key = it.next();
						params.setParameter(key, extraParams.get(key));
					}
				}
			}
		}

		// 关闭 Expect: 100-continue
		HttpProtocolParams.setUseExpectContinue(params, false);

		DefaultHttpClient client = new DefaultHttpClient(manager, params);
		// This stores a retry handler with zero retries and no resending of already-sent requests
		// under this string key.
		client.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpRequestRetryHandler(0, false));

		// 配置http头
		configureHeaders(client);

		// 是否取消
		throwIfCanceled();

		// The cancel check runs only after the client is fully built, so a canceled call throws
		// and the new client is dropped.
		return client;
	}

	/**
	 * 配置HTTP头：User-Agent、Content-Encoding、Accept-Encoding
	 */
	public void configureHeaders(DefaultHttpClient client) {
		// 设置HTTP User-Agent
		StringBuffer sb = new StringBuffer();
		// The resulting value looks like CP_Transfer/<version name>(Android
		// <release>;<model>;<device info>;<build fingerprint>).
		sb.append("CP_Transfer").append("/");
		sb.append(DeviceUtils.getVersionName(context)).append("(");
		String sysVersion = "Android " + android.os.Build.VERSION.RELEASE;
		sb.append(sysVersion).append(";");
		String model = android.os.Build.MODEL; // 手机型号
		sb.append(model).append(";");
		sb.append(DeviceUtils.getDeviceInfo(context)).append(";");
		String brand = android.os.Build.FINGERPRINT;
		sb.append(brand).append(")");

		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				sb.toString());
		// Both encodings are stored as client parameters under these names, alongside the
		// User-Agent.
		client.getParams().setParameter("Content-Encoding", "deflate");
		client.getParams().setParameter("Accept-Encoding", "gzip,deflate");
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable propagates as is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
