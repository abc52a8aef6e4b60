/*
 * Stand-in for the API store's HTTP SDK, which is not served: a small working replacement that
 * makes the real request off the main thread and answers the callback on the main thread.
 * Setting: the system property apistore.host (for example http://127.0.0.1:8765) replaces the
 * scheme, host and port of every request URL.
 */
package com.baidu.apistore.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apistore.sdk.network.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ApiStoreSDK {

	private static String apiKey;

	public static void init(Context context, String apikey) {
		apiKey = apikey;
	}

	public static void execute(final String url, final String method, final Parameters params,
			final ApiCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				try {
					String query = encode(params);
					boolean get = "GET".equalsIgnoreCase(method);
					HttpURLConnection connection = (HttpURLConnection) new URL(
							hostOf(url) + (get && query.length() > 0 ? "?" + query : "")).openConnection();
					connection.setRequestMethod(method);
					connection.setRequestProperty("apikey", apiKey);
					if (!get) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(query.getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					status = connection.getResponseCode();
					if (status / 100 == 2) {
						final int code = status;
						final String body = read(connection.getInputStream());
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(code, body);
							}
						});
					} else {
						postError(main, callBack, status, connection.getResponseMessage(), null);
					}
				} catch (IOException e) {
					postError(main, callBack, status, e.toString(), e);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onComplete();
					}
				});
			}
		}).start();
	}

	private static void postError(Handler main, final ApiCallBack callBack, final int status,
			final String message, final Exception e) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onError(status, message, e);
			}
		});
	}

	private static String hostOf(String url) throws IOException {
		String host = System.getProperty("apistore.host");
		return host == null ? url : host + new URL(url).getFile();
	}

	private static String encode(Parameters params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
