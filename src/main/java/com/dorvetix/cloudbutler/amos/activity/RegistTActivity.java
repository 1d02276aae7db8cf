/*
 * Second sign-up step: checks the SMS code and completes the registration begun in RegistActivity.
 * onCreate reads the partial body and the mobile number from the Intent and at once starts a
 * 60-second TimeCount that locks the resend button. When the countdown ends, the button shows
 * "重新发送" and a tap requests a new code; a successful request restarts the countdown. Pressing next
 * appends the code, device id and push id to the partial body and posts it. On success, mHandler
 * stores the returned ids in this activity and in the application, opens HomeActivity and closes
 * this screen.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

public class RegistTActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText code_cet;
	private Button next_btn, code_btn, back_btn;
	private TextView title_tv, ac_tv;
	private String code;
	private String JSON,account;
	private TimeCount time;
	private final int GETSMSCODE = 1, REGISTER = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_t);
		title_tv = (TextView) findViewById(R.id.title_tv);
		code_cet = (ClearEditText) findViewById(R.id.code_cet);
		next_btn = (Button) findViewById(R.id.next_btn);
		code_btn = (Button) findViewById(R.id.code_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		ac_tv = (TextView) findViewById(R.id.ac_tv);
		next_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		ac_tv.setOnClickListener(this);
		title_tv.setText(R.string.mobile_ver);
		Intent intent = getIntent();
		JSON = intent.getStringExtra("JSON");
		account = intent.getStringExtra("MOBILE");
		// The code was just sent by RegistActivity, so the button starts locked for 60000 ms,
		// ticking every 1000 ms.
		time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from changing code_btn after the screen is destroyed.
		time.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			code = code_cet.getText().toString();
			if (code.equals("")) {
				ToastUtils.showLong(R.string.input_code);
			} else {
				// JSON ends inside the open avgPrice string, so this piece begins by closing that
				// quote. IMEI, like cid, sid, caid and application below, is neither declared nor
				// imported here, so it comes from BaseActivity.
				String rjson = Constant.NORMAL + JSON + "\","+"\"code\":\""+code+"\"," +"\"deviceId\":\""+IMEI
						+ "\"," +"\"pushId\":\""+ JPushInterface.getRegistrationID(this)+"\""+"}"
						+ "}";
				HttpClientUtil.gsonRequest(RegistTActivity.this,
						Constant.REGISTER, rjson, mHandler, "正在提交。。。", REGISTER);
			}
			break;
		case R.id.code_btn:
			// The label doubles as state: it equals the resend text only after onFinish, so taps
			// during the countdown send nothing.
			if(code_btn.getText().toString().equals("重新发送")){
				String json = Constant.NORMAL + "{\"mobile\":\"" + account + "\"}"
						+ "}";
				HttpClientUtil.gsonRequest(RegistTActivity.this,
						Constant.GETSMSCODE, json, mHandler, "正在获取验证码。。。", GETSMSCODE);
			}
			break;
		case R.id.ac_tv:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:000-00000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			code_btn.setText("重新发送");
			code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			code_btn.setClickable(false);
			// Integer division drops the remainder, e.g. 42300 ms left shows "42秒".
			code_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	private CommonBean<AccountBean> registBean;
	private CommonBean bean;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case GETSMSCODE:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean>() {
						}.getType());
				if (bean.getCode().equals("1")) {	
					// The reference is replaced without a cancel, because a resend is only
					// possible after the previous timer has finished.
					time = new TimeCount(60000, 1000);
					time.start();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case REGISTER:
				String re = (String) msg.obj;
				registBean = new Gson().fromJson(re,
						new TypeToken<CommonBean<AccountBean>>() {
						}.getType());
				if (registBean.getCode().equals("1")) {
					// The account ids are copied both to the inherited fields and to the shared
					// application object, so later screens can read them.
					MyApplication.loging=true;
					cid = registBean.getData().getAccount().getCid();
					sid=registBean.getData().getAccount().getSid();
					caid=registBean.getData().getAccount().getCaid();
					application.cid = cid;
					application.sid = sid;
					application.caid = caid;
					starActivity(HomeActivity.class);
					finish();		      
				}
				ToastUtils.showShort(registBean.getMsg());
				break;
			}
		}
	};

}
