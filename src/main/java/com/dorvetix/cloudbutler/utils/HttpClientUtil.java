/*
 * Posts JSON to Constant.HTTP plus a path over HttpURLConnection. gsonRequest checks connectivity,
 * optionally shows a LoadingDialog, runs the request on a new thread, then dismisses the dialog
 * and delivers the Message on the main looper. getPaging and httpTest call the same post method
 * synchronously on the caller's thread. Every route shares one UTF-8 POST implementation with
 * fixed timeouts.
 */
package com.dorvetix.cloudbutler.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvetix.cloudbutler.view.LoadingDialog;

public class HttpClientUtil {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * 异步请求 Constant.HTTP + path，结果发给 handler：what 带回复文本，-1 服务异常，-2 带提示文本
	 */
	public static void gsonRequest(Context context, String path, final String json, final Handler handler,
			String loadingText, final int what) {
		// One Message is obtained up front and is either sent at once when offline or filled in by
		// the worker thread.
		final Message msg = handler.obtainMessage();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When offline, the -2 message is sent right away on the calling thread and no dialog or
		// thread is created.
		if (info == null || !info.isConnected()) {
			msg.what = -2;
			msg.obj = "网络不可用，请检查网络连接";
			handler.sendMessage(msg);
			return;
		}
		// A dialog is created only for non-empty loadingText. null or "" means the request runs
		// without one.
		final LoadingDialog dialog = loadingText == null || loadingText.equals("") ? null : new LoadingDialog(context);
		if (dialog != null) {
			dialog.setMessage(loadingText);
			dialog.dialogShow();
		}
		final String url = Constant.HTTP + path;
		new Thread() {
			@Override
			public void run() {
				try {
					msg.obj = post(url, json);
					// what is set only after post returns. On an exception what becomes -1 and obj
					// stays null, because the assignment never completed.
					msg.what = what;
				} catch (Exception e) {
					Logger.getLogger().e("请求失败：" + url + " " + e);
					msg.what = -1;
				}
				// Posting to the main looper makes the dialog dismissal run on the UI thread, and
				// that dismissal always comes before the handler receives the message.
				MAIN.post(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						handler.sendMessage(msg);
					}
				});
			}
		}.start();
	}

	// 同步请求，失败时返回 null
	public static String getPaging(String path, String json) {
		try {
			// Runs on the caller's thread, so it must not be called from the main thread. Any
			// failure, including a non-200 status, comes back as null.
			return post(Constant.HTTP + path, json);
		} catch (Exception e) {
			Logger.getLogger().e("请求失败：" + path + " " + e);
			return null;
		}
	}

	public static String httpTest() throws Exception {
		// Sends a request to the version-check path and lets exceptions propagate, so callers can
		// tell failure from success.
		return post(Constant.HTTP + Constant.CHECKVERSION, Constant.NORMAL + "{}}");
	}

	private static String post(String url, String json) throws Exception {
		// Constant 中以 / 开头的路径拼出 //，合并为一个 /
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceAll("(?<!:)//+", "/")).openConnection();
		try {
			// 15 seconds to connect and 30 seconds to read. A timeout throws, which gsonRequest
			// reports as -1.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an exception, so callers never see error bodies.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops when read returns -1 at end of stream. The whole body is buffered in
			// memory before it is decoded as UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
