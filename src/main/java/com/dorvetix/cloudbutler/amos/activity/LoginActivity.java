/*
 * Collects a mobile number and password and posts them, with the IMEI value and the push
 * registration id, through HttpClientUtil.gsonRequest. The reply comes back to mHandler tagged
 * with the LOGIN code. When the reply code is "1", mHandler copies the returned cid, sid and caid
 * into the activity, the application object and PreferenceUtils, records the account through
 * Recorddao, and opens HomeActivity. The demo link sends no request: it points Constant.HTTP at
 * the demo server and sets fixed ids. Back presses go through a two-press exit check.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.AccountBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.database.Recorddao;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.MD5;
import com.dorvetix.cloudbutler.utils.PreferenceUtils;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView forget_tv, demo_tv;
	private ClearEditText account_cet, pwd_cet;
	private Button login_btn, regist_btn;
	/**
	 * Passed to gsonRequest as the request tag and matched again as msg.what in mHandler; the two
	 * must stay equal or the login reply falls through the switch unhandled.
	 */
	private final int LOGIN = 1;
	private CommonBean<AccountBean> bean;
	/**
	 * Kept from the click so that mHandler can store the typed username and password on the
	 * account after a successful reply.
	 */
	private String account, pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		forget_tv = (TextView) findViewById(R.id.forget_tv);
		demo_tv = (TextView) findViewById(R.id.demo_tv);
		account_cet = (ClearEditText) findViewById(R.id.account_cet);
		pwd_cet = (ClearEditText) findViewById(R.id.pwd_cet);
		login_btn = (Button) findViewById(R.id.login_btn);
		regist_btn = (Button) findViewById(R.id.regist_btn);

		login_btn.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		forget_tv.setOnClickListener(this);
		demo_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			account = account_cet.getText().toString();
			pwd = pwd_cet.getText().toString();
			// Only exactly empty text is rejected here; whitespace-only input passes on to the
			// request.
			if (account.equals("")) {
				ToastUtils.showLong(R.string.input_member);
				return;
			}
			if (pwd.equals("")) {
				ToastUtils.showLong(R.string.input_pwd);
				return;
			}

			// The account goes through Gson.toJson, so any quotes or backslashes in it are escaped
			// and it arrives as a quoted JSON string. The password is sent only as its MD5.Md5
			// value.
			String params = Constant.NORMAL + "{\"mobile\":" + new Gson().toJson(account) + ",\"password\":\""
					+ MD5.Md5(pwd) + "\",\"deviceId\":\"" + IMEI + "\",\"pushId\":\"" + JPushInterface.getRegistrationID(this) +"\"}}";
			HttpClientUtil.gsonRequest(this, Constant.LOGIN, params, mHandler,
					"正在登录。。。", LOGIN);

			break;
		case R.id.regist_btn:
			starActivity(RegistActivity.class);
			break;
		case R.id.forget_tv:
			starActivity(ForgetFActivity.class);
			break;
		case R.id.demo_tv:
			// Constant.HTTP is static, so the demo server stays selected for the rest of the
			// process unless something assigns it again. The three ids are set directly on the
			// application with no login request.
			Constant.HTTP = Constant.HTTP_DEMO;
			application.cid = "TV0P7VwNypc=";
			application.sid = "TV0P7VwNypc=";
			application.caid = "TV0P7VwNypc=";
			starActivity(HomeActivity.class);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint, because the current time is far more than 2000 ms past zero.
	 */
	private long exitTime = 0;

	private void exitApp() {
		// Example: exitTime is 5000 when the back key is pressed at 6500; the difference of 1500
		// is not over 2000, so the app exits. A press at 7100 instead gives 2100, which shows the
		// hint again and resets exitTime to 7100.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showShort(R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {
			application.exit();
		}
	}

	private void submit() {
		loadingDialog.setMessage("正在登录...");
		loadingDialog.dialogShow();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(
				"data",
				"{\"mobile\":\"10000000000\",\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"deviceId\":\"123456789\"}");
		params.addQueryStringParameter("category", "1");
		params.addQueryStringParameter("version", "1.0");
		params.addQueryStringParameter("platform", "2");
		params.addQueryStringParameter("encryption", "0");
		params.addQueryStringParameter("gzipSupport", "1");
		params.addQueryStringParameter("gzip", "2");
		params.addQueryStringParameter("option", "0");
		params.setContentType("application/json");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.LOGIN, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

						loadingDialog.setMessage("conn...");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							loadingDialog.setMessage("upload: " + current + "/"
									+ total);
						} else {
							loadingDialog.setMessage("reply: " + current + "/"
									+ total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.setMessage("reply: "
								+ responseInfo.result);

						try {
							JSONObject dataJson = new JSONObject(
									responseInfo.result);
							if (dataJson.getInt("code") == 1) {
								loadingDialog.dismiss();
								ToastUtils.showShort("提交成功");
							} else {
								loadingDialog.dismiss();
								ToastUtils.showShort("提交失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.setMessage(error.getExceptionCode() + ":"
								+ msg);
					}
				});
	}

	/**
	 * Handles replies for this screen: -2 carries a message string in obj, -1 shows the generic
	 * server error, and LOGIN carries the raw JSON body.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case LOGIN:
				// A body that Gson throws on ends here with the server error toast, before bean is
				// read.
				try {
					String result = (String) msg.obj;
					bean = new Gson().fromJson(result,
							new TypeToken<CommonBean<AccountBean>>() {
							}.getType());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
					return;
				}
				// Only code "1" counts as success. For any other code, the server's msg is still
				// shown by the toast after this block.
				if (bean.getCode().equals("1")) {
					MyApplication.loging = true;
					cid = bean.getData().getAccount().getCid();
					sid = bean.getData().getAccount().getSid();
					caid = bean.getData().getAccount().getCaid();
					// The account gets the typed username, the typed password and a login flag
					// before Recorddao stores it, so the stored record carries what was entered as
					// well as the server's ids.
					bean.getData().getAccount().setIsLogin("true");
					bean.getData().getAccount().setUsername(account);
					bean.getData().getAccount().setPwd(pwd);
					// 記錄登錄成員
					Recorddao.addMember(dbhelper, bean.getData().getAccount(), account);
					// 存储参数到本地
					PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getApplicationContext());
					// The login flag and the three ids are saved to preferences as well as to the
					// application object, so they outlive this activity.
					preferenceUtils.saveParam("LOGIN", true);
					preferenceUtils.saveParam("CID", cid);
					preferenceUtils.saveParam("SID", sid);
					preferenceUtils.saveParam("CAID", caid);
					application.cid = cid;
					application.sid = sid;
					application.caid = caid;
					// finish removes the login screen, so pressing back from HomeActivity does not
					// return to this form.
					intent(HomeActivity.class);
					finish();
				}
				ToastUtils.showShort(bean.getMsg());
				break;

			}

		};
	};

	private void Login() {

		loadingDialog.setMessage("正在登录...");
		loadingDialog.dialogShow();
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					HttpClientUtil.httpTest();
					mHandler.sendEmptyMessage(LOGIN);
				} catch (Exception e) {
					e.printStackTrace();
				}

				loadingDialog.dismiss();
			}
		};
		t.start();

	}

}
