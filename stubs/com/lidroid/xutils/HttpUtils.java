// Stand-in for xUtils 2's HttpUtils: a small working replacement written from this app's callers (a real HTTP request on a worker thread, callbacks on the main thread).
package com.lidroid.xutils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, so a request can't be cancelled, unlike xUtils, whose send returns an
	 * HttpHandler.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		handler.post(() -> callBack.onStart());
		new Thread(() -> {
			try {
				String query = params.getQueryString();
				HttpURLConnection conn = (HttpURLConnection) new URL(query.isEmpty() ? url
						: url + (url.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
				conn.setRequestMethod(method.name());
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				String boundary = "----xutils" + System.nanoTime();
				byte[] body = params.getMultipartBody(boundary);
				if (body != null) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(body.length);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body);
					}
					// Progress comes once, after the whole body is written, not bit by bit during
					// the upload as in xUtils.
					handler.post(() -> callBack.onLoading(body.length, body.length, true));
				} else if (params.getContentType() != null) {
					conn.setRequestProperty("Content-Type", params.getContentType());
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					String msg = conn.getResponseMessage();
					handler.post(() -> callBack.onFailure(new HttpException(code, msg), msg));
					return;
				}
				try (InputStream in = conn.getInputStream()) {
					ResponseInfo<String> info = new ResponseInfo<String>(new String(in.readAllBytes(), "UTF-8"));
					handler.post(() -> callBack.onSuccess(info));
				}
			} catch (IOException e) {
				handler.post(() -> callBack.onFailure(new HttpException(0, e.toString()), e.toString()));
			}
		}).start();
	}
}
