/*
 * Shows the system settings screen: the app version, links to the about and feedback screens, a
 * store rating link and a manual update check. The update check sends a JSON request, and the
 * reply comes back to mHandler. When the server version is higher than the installed versionCode,
 * mHandler stores the download URL in MyApplication and starts and binds DownloadService. Once
 * bound, the ServiceConnection registers callback with the binder and starts the download, and
 * callback closes the screen on "finish". onDestroy unbinds, and it stops the service only if the
 * binder reports it cancelled.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.VersionBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.Logger;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloundbutler.update.DownloadService;

import java.lang.reflect.Type;

public class SystemActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onServiceConnected; onDestroy asks it whether the download was cancelled before
	 * stopping the service.
	 */
	private DownloadService.DownloadBinder binder;
	/**
	 * Server version parsed from the update reply and compared as a double against
	 * currentVersionCode.
	 */
	private double versionNo;
	/**
	 * True between onServiceConnected and onServiceDisconnected; guards unbindService in
	 * onDestroy.
	 */
	private boolean isBinded;
	private RelativeLayout about_rl, ping_rl, update_rl, clear_rl, feedback_rl;
	private Button back_btn;
	private TextView title_tv, version_tv;
	/**
	 * Installed versionCode read in onCreate; it stays 0 if the package lookup fails, so any
	 * parsed server version above 0 then counts as newer.
	 */
	private double currentVersionCode;
	private CommonBean<VersionBean> bean;
	/**
	 * Passed as the last argument to gsonRequest and matched as msg.what in mHandler to route the
	 * version reply.
	 */
	private final int CHECKVERSION = 1;

	/**
	 * Assigned in onCreate; mHandler and onNewIntent pass it to bindService, so it must exist
	 * before any version reply arrives, which holds because checkVersion only runs from a click.
	 */
	private ServiceConnection conn = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case CHECKVERSION:
				String result = (String) msg.obj;
				Gson gson = new Gson();
				// The TypeToken keeps the generic VersionBean argument, which a plain Class passed
				// to fromJson would lose.
				Type versionType = new TypeToken<CommonBean<VersionBean>>() {
				}.getType();
				bean = gson.fromJson(result, versionType);
				// A code of "1" marks success; any other code just shows the server's message.
				if (bean.getCode().equals("1")) {
					// If the version is missing or not numeric it falls back to 1.0; e.g. "abc"
					// gives 1.0, which with installed versionCode 1 is reported as up to date.
					try{
					    versionNo = Double.valueOf(bean.getData().getUpdateState().getVersion());
					} catch(Exception e) {
						versionNo = 1.0;
					}
					// Equal versions count as current: server "3" and versionCode 3 give 3.0 <=
					// 3.0.
					if (versionNo <= currentVersionCode) {
						ToastUtils.showLong("当前版本已是最新！");
					} else {
						ToastUtils.showLong("检测到新版本，已在后台下载！");
						// Static flag shared with onNewIntent, which starts and binds the service
						// again while it stays true.
						MyApplication.isDownload = true;
						MyApplication.pathUrl = bean.getData().getUpdateState().getUpdateUrl();
						if (MyApplication.isDownload) {
							Intent it = new Intent(SystemActivity.this, DownloadService.class);
							// Started as well as bound, so the download keeps running after
							// unbindService in onDestroy.
							startService(it);
							bindService(it, conn, BIND_AUTO_CREATE);
						}
					}
				} else {
					ToastUtils.showShort(bean.getMsg());
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		version_tv = (TextView) findViewById(R.id.version_tv);
		update_rl = (RelativeLayout) findViewById(R.id.update_rl);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
		ping_rl = (RelativeLayout) findViewById(R.id.ping_rl);
		clear_rl = (RelativeLayout) findViewById(R.id.clear_rl);
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);

		back_btn.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		clear_rl.setOnClickListener(this);
		ping_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);

		title_tv.setText(R.string.system_setting);
		back_btn.setText("");
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String appVersion = info.versionName;
			currentVersionCode = info.versionCode;
			version_tv.setText("v" + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				isBinded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadService.DownloadBinder) service;
				Logger.getLogger().i("服务启动。。。");
				isBinded = true;
				// The callback is registered before start, so results sent once the download
				// begins have a receiver.
				binder.addCallback(callback);
				binder.start();
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Repeats the start-and-bind step from mHandler while MyApplication.isDownload is set, so
		// a new intent delivered to this activity reconnects conn to the download service.
		if (MyApplication.isDownload) {
			Intent it = new Intent(SystemActivity.this, DownloadService.class);
			startService(it);
			bindService(it, conn, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			unbindService(conn);
		}
		// A service started with startService outlives unbinding, so it is stopped here only when
		// the binder reports the download cancelled.
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(SystemActivity.this, DownloadService.class);
			stopService(it);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.onBackPressed();
			break;
		case R.id.about_rl:
			starActivity(AboutActivity.class);
			break;
		case R.id.ping_rl: {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The market scheme needs an installed store app; with none, startActivity throws
			// ActivityNotFoundException and a toast is shown instead.
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showShort("未找到应用市场");
			}
			break;
		}
		case R.id.update_rl:
			checkVersion(cid, sid, caid);
			break;

		case R.id.clear_rl:
			ToastUtils.showShort("缓存已清除");
			break;

		case R.id.feedback_rl:
			starActivity(FeedbakActivity.class);
			break;
		default:
			break;
		}
	}

	private void checkVersion(String cid, String sid, String caid) {
		// The string ends in two closing braces, so the payload is balanced only if
		// Constant.NORMAL opens one object.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(SystemActivity.this, Constant.CHECKVERSION, json, mHandler, "正在获取版本信息。。。", CHECKVERSION);
	}

	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result) {
			// The string "finish" closes this screen; any other result must be an Integer, or the
			// cast throws ClassCastException.
			if ("finish".equals(result)) {
				finish();
			} else {
				int progress = (Integer) result;
			}

		}
	};

	/**
	 * Lets the download binder report results back to this activity through OnBackResult.
	 */
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}
}
