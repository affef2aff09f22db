// Stand-in for xUtils 2's HttpUtils, written for this app: real HTTP with HttpURLConnection on a worker thread,
// callbacks on the main thread, no response cache.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	public HttpUtils() {
	}

	/** There is no response cache, so there is nothing to configure. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
		return this;
	}

	/** Sends the request; the callback gets the response body as a String. */
	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		// Returns nothing and never calls onLoading, whereas xUtils 2's send and download return
		// an HttpHandler that can cancel the request and report upload and download progress
		// through onLoading.
		run(callBack, () -> {
			HttpURLConnection conn = open(method, url, params);
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw failed(conn, code);
			}
			String body;
			try (InputStream in = conn.getInputStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				conn.disconnect();
			}
			return new ResponseInfo<>((T) body, code);
		});
	}

	/** Downloads url to target (parent folders are created); the callback gets the File. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		run(callBack, () -> {
			HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null);
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw failed(conn, code);
			}
			File file = new File(target);
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				in.transferTo(out);
			} finally {
				conn.disconnect();
			}
			return new ResponseInfo<>(file, code);
		});
	}

	private interface Request<T> {
		ResponseInfo<T> call() throws Exception;
	}

	private static <T> void run(RequestCallBack<T> callBack, Request<T> request) {
		Handler main = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callBack.onStart();
			} else {
				main.post(callBack::onStart);
			}
		}
		POOL.execute(() -> {
			ResponseInfo<T> info;
			try {
				info = request.call();
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e), e);
				if (callBack != null) {
					main.post(() -> callBack.onFailure(error, error.getMessage()));
				}
				return;
			}
			if (callBack != null) {
				main.post(() -> callBack.onSuccess(info));
			}
		});
	}

	private static HttpException failed(HttpURLConnection conn, int code) throws IOException {
		String msg = code + " " + conn.getResponseMessage();
		conn.disconnect();
		return new HttpException(code, msg);
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
		String query = params == null ? "" : encode(params.getQueryStringParams());
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			if (params == null || params.getBodyParams().isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(0);
				conn.getOutputStream().close();
			} else {
				// Any body parameter, even text alone, gives a multipart/form-data body here;
				// xUtils 2 uses multipart only once a file is added and sends text-only body
				// parameters as a URL-encoded form.
				String boundary = "----hmss" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				byte[] body = multipart(params, boundary);
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
		}
		return conn;
	}

	private static String encode(Iterable<Map.Entry<String, String>> pairs) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = p.getValue() == null ? "" : p.getValue();
			sb.append(encode(p.getKey())).append('=').append(encode(value));
		}
		return sb.toString();
	}

	/** UTF-8 URL encoding, with a space as %20 so that any query decoder reads it back. */
	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> p : params.getBodyParams()) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(p.getKey()).append('"');
			if (p.getValue() instanceof File) {
				File f = (File) p.getValue();
				head.append("; filename=\"").append(f.getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(f.toPath()));
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				if (p.getValue() != null) {
					out.write(p.getValue().toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
