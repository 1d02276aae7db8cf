/*
 * Runs the same download, but onStartCommand begins it without waiting for a binding. Its own
 * binder and onBackResult route results to the startup screen's callback type instead of the
 * settings page's.
 */
package com.dorvetix.cloundbutler.update;

import android.content.Intent;
import android.os.IBinder;

import com.dorvetix.cloudbutler.amos.activity.LoadingActivity;

/**
 * 启动页用的下载服务：启动页同意更新后随即关闭，所以服务一启动就开始下载，不等绑定
 */
public class DownloadServiceL extends DownloadService {
	private LoadingActivity.ICallbackResult callback;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startDownload();
		// The system does not restart this service if it is killed.
		return START_NOT_STICKY;
	}

	public class DownloadBinder extends DownloadService.DownloadBinder {
		public void addCallback(LoadingActivity.ICallbackResult callback) {
			DownloadServiceL.this.callback = callback;
		}
	}

	@Override
	protected void onBackResult(Object result) {
		if (callback != null) {
			callback.OnBackResult(result);
		}
	}
}
