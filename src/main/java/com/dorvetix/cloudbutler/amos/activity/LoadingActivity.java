/*
 * Splash screen that asks the server for the latest version, then either offers an update or moves
 * on to the home or login screen. The version reply arrives in mHandler, which compares it with
 * the installed versionCode. It then either shows the update popup or starts thread t. Thread t
 * waits two seconds, loads the stored account from the database into the inherited fields, and
 * posts tmUpdateResults to the main thread, which picks the next activity. Accepting the update
 * starts and binds DownloadServiceL through conn, and the binder reports back through callback.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.AccountBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.VersionBean;
import com.dorvetix.cloudbutler.database.Recorddao;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.Logger;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloundbutler.update.DownloadServiceL;

public class LoadingActivity extends BaseActivity {
	/**
	 * The what-code passed to gsonRequest and matched in mHandler to recognise the version reply.
	 */
	private final int CHECKVERSION = 10;
	/**
	 * Built in onCreate but started only from mHandler or the popup's no button, so leaving the
	 * splash waits for the version check.
	 */
	private Thread t;
	private TextView tvHint;
	private View customView;
	private PopupWindow popupwindow;
	private CommonBean<VersionBean> bean;
	private double versionNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		setContentView(R.layout.activity_loading);
		tvHint = (TextView) findViewById(R.id.tv_hint);

		// The alpha goes 0 to 1 over 1500 ms, then reverses, endlessly, so the hint fades in and
		// out on a 3-second cycle.
		AlphaAnimation ani = new AlphaAnimation(0, 1);
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);

		tvHint.startAnimation(ani);

		t = new Thread() {

			@Override
			public void run() {
				try {
					// Fixed two-second pause before the account is read.
					sleep(2000);

					try {
						AccountBean.Account account = Recorddao
								.getMember(dbhelper);
						cid = account.getCid();
						sid = account.getSid();
						caid = account.getCaid();
						isLogin = account.getIsLogin();
						
						// A null, empty or literal "null" cid counts as logged out. The four
						// fields are blanked so that isLogin.equals in tmUpdateResults has a
						// value.
						if (cid == null || cid.equals("") || cid.equals("null")) {
							cid = "";
							sid = "";
							caid = "";
							isLogin = "";
						} else {
							MyApplication.loging = true;
							application.cid = cid;
							application.sid = sid;
							application.caid = caid;
						}
						Logger.getLogger().e("cid="+cid+"-sid="+sid+"-caid="+caid+"-islogin="+isLogin);
					} catch (Exception e) {
						// Any exception while reading the account also blanks the fields, which
						// sends the user to LoginActivity unless MyApplication.loging is already
						// true.
						cid = "";
						sid = "";
						caid = "";
						isLogin = "";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// tmHandler was created on the main thread, so the navigation runnable runs on the
				// UI thread rather than on t.
				tmHandler.post(tmUpdateResults);
			}
		};
		// This runs before t loads the account, so it sends whatever cid, sid and caid hold at
		// this moment.
		checkVersion(cid,sid,caid);
		// Once bound, the callback is registered before binder.start(), so progress and "finish"
		// messages reach this activity.
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				isBinded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadServiceL.DownloadBinder) service;
				isBinded = true;
				binder.addCallback(callback);
				binder.start();
			}

		};
		try {
			PackageInfo info = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName; // 版本名
			// Stays 0 if the package lookup fails, which makes any positive server version count
			// as newer.
			currentVersionCode = info.versionCode; // 版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


	}
	private void checkVersion(String cid,String sid,String caid){
		String json=Constant.NORMAL+"{"+"\"cid\":\""+cid+"\","+"\"sid\":\""+sid+"\","+"\"caid\":\""+caid+"\"" + "}}";
		// The reply is delivered to mHandler as a message whose what is CHECKVERSION.
		HttpClientUtil.gsonRequest(this, Constant.CHECKVERSION, json, mHandler, "正在获取版本信息。。。", CHECKVERSION);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// If a download was flagged earlier, the service is started and bound again when this
		// activity receives a new intent.
		if (MyApplication.isDownload) {
			Intent it = new Intent(this, DownloadServiceL.class);
			startService(it);
			isBinded = bindService(it, conn, Service.BIND_AUTO_CREATE);

		}
	}

	final Handler tmHandler = new Handler();

	final Runnable tmUpdateResults = new Runnable() {

		public void run() {
			// Goes home if the global flag was set by t or the stored isLogin is "true"; otherwise
			// to login.
			if (MyApplication.loging || isLogin.equals("true")) {

				intent(HomeActivity.class);
				finish();
			} else {
				intent(LoginActivity.class);
				finish();
			}

		}
	};

	@Override
	public void onBackPressed() {
		exitApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed so the navigation runnable cannot open a screen after this activity is gone.
		tmHandler.removeCallbacks(tmUpdateResults);

		if (isBinded) {
			unbindService(conn); // 解绑服务
		}
		// The service is stopped only when the binder reports a cancel; otherwise it keeps running
		// after this screen closes.
		if (binder != null) {
			if (binder.isCanceled()) {
				Intent it = new Intent(this, DownloadServiceL.class);
				stopService(it);
			}
		}
	}

	/**
	 * flg is the server's updateVersionState. "1" relabels the no button as exiting the program.
	 * On no, "0" dismisses the popup and continues startup; any other value dismisses it and
	 * finishes.
	 */
	public void initmPopupWindowView(final String flg) {

		// 获取自定义布局文件的视图
		customView = getLayoutInflater().inflate(R.layout.dialog_update, null,
				false);
		// 创建PopupWindow实例,宽度和高度
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.hundreds), true);
		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		Button yes_btn = (Button) customView.findViewById(R.id.yes_btn);
		Button no_btn = (Button) customView.findViewById(R.id.no_btn);
		if (flg.equals("1")) {
			no_btn.setText("退出程序");
		}
		yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showLong("开始下载！请在状态栏查看进度...");
				// The globals are set before the service starts, so the download URL is in place,
				// and onNewIntent can rebind later.
				MyApplication.isDownload = true;
				MyApplication.pathUrl = bean.getData().getUpdateState().getUpdateUrl();
				if (MyApplication.isDownload) {
					Intent it = new Intent(LoadingActivity.this,
							DownloadServiceL.class);
					startService(it);
					isBinded = bindService(it, conn, Service.BIND_AUTO_CREATE);

				}
				popupwindow.dismiss();
				finish();

			}
		});
		no_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flg.equals("0")) {
					popupwindow.dismiss();
					t.start();
				} else {
					popupwindow.dismiss();
					finish();
				}
				
			}
		});

		// 是否获取焦点
		popupwindow.setFocusable(true);
		// 是否可触摸
		popupwindow.setTouchable(true);
		popupwindow.update();

	}

	ServiceConnection conn = null;
	private long exitTime = 0;
	private DownloadServiceL.DownloadBinder binder;
	private boolean isBinded;
	ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object s) {
			// The string "finish" closes this screen; any other value is cast to Integer.
			if ("finish".equals(s)) {
				finish();
			} else {
				int download = (Integer) s;
			}
		}

	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case CHECKVERSION:
				try {
					String result = (String) msg.obj;
					bean = new Gson().fromJson(result,
							new TypeToken<CommonBean<VersionBean>>() {
							}.getType());

				} catch (Exception e) {
					// If parsing fails, startup continues at once without any version comparison.
					t.start();
					break;
				}

				if (bean != null && "1".equals(bean.getCode())) {
					try {
						// An unparsable version becomes 1. For example, server "3" against
						// versionCode 2 gives 3.0 > 2.0 and the popup; server "2" gives no popup
						// and starts t.
						versionNo = Double.valueOf(bean.getData()
								.getUpdateState().getVersion());
					} catch (Exception e) {
						versionNo = 1;
					}
					if (versionNo > currentVersionCode) {
						// 提示更新
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						} else {
							initmPopupWindowView(bean.getData().getUpdateState()
									.getUpdateVersionState());
							popupwindow.showAtLocation(tvHint, Gravity.BOTTOM,
									0, 0);
						}

					} else {
						t.start();

					}
				} else {
					t.start();
				}
				break;
			// Error codes -1 and -2, like any other unknown code, skip the update prompt and
			// continue startup.
			case -1:

				t.start();
				break;
			case -2:

				t.start();
				break;
			default:
				t.start();
				break;
			}
		}
	};
	private double currentVersionCode;

	private void exitApp() {

		// The first press shows a toast and records the time. For example, presses at 0 ms and
		// 1500 ms exit the app, while presses at 0 and 2500 ms just show the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtils.showShort(R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {

			application.exit();
		}

	}
	/**
	 * Implemented by the callback field and passed to the download binder so it can report
	 * progress or finish.
	 */
	public static interface ICallbackResult {
		public void OnBackResult(Object s);

	}


}
