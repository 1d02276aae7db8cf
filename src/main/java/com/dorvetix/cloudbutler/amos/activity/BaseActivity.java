/*
 * Base for the app's pages: onCreate registers each page with MyApplication so exit() can close
 * it, copies the ids cid, sid and caid, and creates a database helper, a loading dialog and the
 * device id. Subclasses call super.onCreate before using these fields. The remaining methods are
 * helpers for slide-animated navigation, mobile validation, and date and payment labels.
 */
package com.dorvetix.cloudbutler.amos.activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.database.Recorddbhelper;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.view.LoadingDialog;

public class BaseActivity extends Activity {
	public static int imgNum = 0;
	protected MyApplication application;
	protected Recorddbhelper dbhelper;
	protected LoadingDialog loadingDialog;
	public String cid, sid, caid;
	protected String tid = "";
	protected String isLogin = "";
	protected String IMEI;
	protected String pageCount = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// The strings are copied when the page is created, so later changes in MyApplication do
		// not reach a page that is already open.
		cid = application.cid;
		sid = application.sid;
		caid = application.caid;
		dbhelper = new Recorddbhelper(this);
		loadingDialog = new LoadingDialog(this);
		// IMEI holds the Settings.Secure ANDROID_ID string.
		IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 页面跳转
	protected <T> void intent(Class<T> c) {
		startActivity(new Intent(this, c));
		overridePendingTransition(R.anim.left_in, R.anim.left_in);
	}

	protected <T> void starActivity(Class<T> c) {
		intent(c);
	}

	// 页面跳转带值
	protected <T> void starActivity(Class<T> c, String key, String value) {
		Intent intent = new Intent(this, c);
		intent.putExtra(key, value);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_in);
	}

	// 回到已打开的页面，关闭其上的页面
	protected <T> void starActivityOntop(Class<T> c) {
		Intent intent = new Intent(this, c);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// No transition is overridden here, unlike the other navigation helpers.
		startActivity(intent);
	}

	// 手机号格式校验
	public boolean JudgeMobile(String mobile) {
		return mobile != null && Constant.TEL_PATTERN.matcher(mobile).matches();
	}

	// 今天，yyyy-MM-dd
	public String getCurrDate() {
		// Builds a new formatter on each call, using the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 支付方式编码转名称
	public String getPayment(String code) {
		if ("10".equals(code)) {
			return "银联卡";
		} else if ("20".equals(code)) {
			return "现金";
		} else if ("70".equals(code) || "30".equals(code)) {
			return "会员卡";
		} else if ("60".equals(code)) {
			return "签单挂账";
		}
		// Codes 70 and 30 share one label; any other code, null included, is returned unchanged,
		// e.g. "40" yields "40".
		return code;
	}
}
