/*
 * Shows toasts from any thread by posting them to the main looper, always using the application
 * context.
 */
package com.dorvetix.cloudbutler.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvetix.cloudbutler.MyApplication;

// 提示，可在任意线程调用
public class ToastUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void showShort(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showShort(int resId) {
		// The resource string is resolved on the calling thread before posting.
		show(MyApplication.getContext().getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	public static void showLong(int resId) {
		show(MyApplication.getContext().getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(final String text, final int duration) {
		// Posting puts the Toast on the main looper thread. Even a call made from the main thread
		// is shown on a later loop pass, not immediately.
		MAIN.post(new Runnable() {
			public void run() {
				Toast.makeText(MyApplication.getContext(), text, duration).show();
			}
		});
	}
}
