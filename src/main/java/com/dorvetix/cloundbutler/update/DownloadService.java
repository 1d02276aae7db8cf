/*
 * The worker thread only reads the stream and posts messages. The main-thread Handler owns the
 * notification updates, the callback calls and the downloading and canceled flags. A bound page
 * gets a DownloadBinder, adds its callback and calls start. Further starts are ignored while a
 * download runs. Success hands the file to the installer, failure shows a toast, and both stop the
 * service.
 */
package com.dorvetix.cloundbutler.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.amos.activity.SystemActivity;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包（MyApplication.pathUrl），进度显示在状态栏并回调给绑定的页面，下载完成后打开安装界面
 */
public class DownloadService extends Service {
	/**
	 * Message kinds for mHandler: PROGRESS carries the percent in arg1, and FINISH carries the
	 * file in obj.
	 */
	private static final int PROGRESS = 1;
	private static final int FINISH = 2;
	private static final int FAIL = 3;
	private static final int NOTIFY_ID = 1001;

	/**
	 * Only one callback is kept; a later addCallback replaces it.
	 */
	private SystemActivity.ICallbackResult callback;
	private boolean downloading;
	/**
	 * Set on failure and cleared at each start; a bound page reads it through isCanceled.
	 */
	private boolean canceled;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {
		public void addCallback(SystemActivity.ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		public void start() {
			startDownload();
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	/**
	 * Results are an Integer percent or the string "finish"; subclasses override this to reach
	 * their own callback type.
	 */
	protected void onBackResult(Object result) {
		if (callback != null) {
			callback.OnBackResult(result);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				mBuilder.setProgress(100, msg.arg1, false).setContentText(msg.arg1 + "%");
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				onBackResult(msg.arg1);
				break;
			case FINISH:
				// Clearing the flag lets startDownload accept a new start.
				downloading = false;
				MyApplication.isDownload = false;
				mNotificationManager.cancel(NOTIFY_ID);
				onBackResult("finish");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the installer is started from a service, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();
				break;
			case FAIL:
				downloading = false;
				canceled = true;
				MyApplication.isDownload = false;
				mNotificationManager.cancel(NOTIFY_ID);
				ToastUtils.showShort("新版本下载失败，请稍后重试！");
				stopSelf();
				break;
			}
		}
	};

	protected void startDownload() {
		// Stops a second worker while one runs; only FINISH or FAIL clears the flag, on the main
		// thread.
		if (downloading) {
			return;
		}
		downloading = true;
		canceled = false;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From Android O a notification needs a channel, so a low-importance one is created first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW));
			mBuilder = new Notification.Builder(this, "update");
		} else {
			mBuilder = new Notification.Builder(this);
		}
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载新版本").setOngoing(true).setProgress(100, 0, false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());

		final String url = MyApplication.pathUrl;
		// getExternalCacheDir is null when external storage is unavailable, so the internal cache
		// is used.
		final File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int length = conn.getContentLength();
					// The name is fixed, so each download overwrites the previous package.
					File file = new File(dir, "cloudbutler.apk");
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int count = 0, last = -1, n;
					while ((n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						count += n;
						// Long math keeps count * 100 from overflowing int on large files; e.g.
						// 3,000,000 of 6,000,000 bytes gives 50. An unknown length (-1) leaves it
						// at 0. Only changes are posted, so at most 101 messages go out.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						if (progress != last) {
							last = progress;
							mHandler.obtainMessage(PROGRESS, progress, 0).sendToTarget();
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// Makes the bar reach 100 before FINISH, e.g. when the length was unknown and
					// progress stayed at 0.
					if (last != 100) {
						mHandler.obtainMessage(PROGRESS, 100, 0).sendToTarget();
					}
					mHandler.obtainMessage(FINISH, file).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
				}
			}
		}.start();
	}
}
