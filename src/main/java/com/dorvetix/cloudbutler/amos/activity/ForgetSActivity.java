/*
 * Second step of password recovery: it takes the account that ForgetFActivity passed under
 * "MOBILE", checks the new password against its confirmation, and sends the account with both MD5
 * hashes. The reply comes back to mHandler under RESETPASSWORD. Code "1" opens LoginActivity
 * through starActivityOntop, and the server message is shown either way.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.AccountBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.MD5;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

public class ForgetSActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText pwd_cet;
	private Button sure_btn;
	private Button back_btn;
	private TextView title_tv;
	private ClearEditText pwdt_cet;

	private String pwd;
	private String pwdt;
	private String account;
	private final int RESETPASSWORD = 1;
	private CommonBean<AccountBean> bean;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_s);
		initView();
	}

	// 初始化控件
	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		pwd_cet = (ClearEditText) findViewById(R.id.pwd_cet);
		pwdt_cet = (ClearEditText) findViewById(R.id.pwdt_cet);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		sure_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		
		//设置标题
		title_tv.setText(R.string.find);
		
		//接收数据
		account = getIntent().getStringExtra("MOBILE");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:onBackPressed();break;
			// 点击确定
		case R.id.sure_btn:
			pwd = pwd_cet.getText().toString();
			pwdt = pwdt_cet.getText().toString();
			// The checks run in the order empty password, empty confirmation, mismatch, so only
			// the first failing rule is reported; e.g. "" and "x" reports the empty password.
			if (pwd.equals("")) {
				ToastUtils.showLong(R.string.input_pwd);
			} else if (pwdt.equals("")) {
				ToastUtils.showLong(R.string.input_pwd_s);
			} else if (!pwdt.equals(pwd)) {
				ToastUtils.showLong(R.string.input_pwd_e);
			} else {
				// Both fields are hashed before sending; since they were just checked equal,
				// onePassword and twoPassword carry the same hash.
				String rejson = Constant.NORMAL + "{\"mobile\":"+jsonString(account)+",\"onePassword\":" + jsonString(MD5.Md5(pwd))
						+ ",\"twoPassword\":" + jsonString(MD5.Md5(pwdt)) + "}}";
				HttpClientUtil.gsonRequest(this,Constant.RESETPASSWORD,rejson,mHandler,"正在重新设置密码。。。",RESETPASSWORD);
			}
			break;

		default:break;
		}
	}

	// 生成JSON字符串值
	private static String jsonString(String value) {
		return new Gson().toJson(String.valueOf(value));
	}

	// 线程间通讯
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String re;
			switch (msg.what) {

			// 修改密码返回的结果
			case RESETPASSWORD:
				// Parsing and the code check share one try block, so a missing or unparsable
				// reply, including one that yields a null bean, ends in the generic service error
				// toast.
				try {
					re = (String) msg.obj;
					Gson gson = new Gson();
					bean = gson.fromJson(re, new TypeToken<CommonBean<AccountBean>>() {
					}.getType());
					if (bean.getCode().equals("1")) {
						starActivityOntop(LoginActivity.class);
					}
					ToastUtils.showShort(bean.getMsg());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
				}
				break;
				
				
			case -1:ToastUtils.showShort(R.string.severice_err); break;
			case -2:ToastUtils.showShort((String) msg.obj); break;

			}
		}
	};
}
