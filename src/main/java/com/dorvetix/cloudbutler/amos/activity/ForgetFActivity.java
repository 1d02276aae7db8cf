/*
 * First step of password recovery: the user enters an account and asks for an SMS code, then
 * submits the account and code for checking. Both buttons build a JSON body and pass it to
 * HttpClientUtil.gsonRequest along with mHandler and their own what code. mHandler parses each
 * reply into the shared bean field. When the check returns code "1", the account as submitted is
 * passed to ForgetSActivity under the extra "MOBILE".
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
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

/**
 * 云管家--》忘记密码第一步界面
 */
public class ForgetFActivity extends BaseActivity implements View.OnClickListener {
	
	// 控件
	private ClearEditText account_cet;
	private ClearEditText code_cet;
	private Button next_btn;
	private Button getcode_btn;
	private Button back_btn;
	private TextView title_tv;

	// 自定义变量
	private String account;
	private String code;
	private CommonBean bean;
	/**
	 * What codes that tie each request to its branch in mHandler; they must stay distinct from
	 * each other and from -1 and -2, which the handler treats as errors.
	 */
	private final int GETSMSCODE = 1;
	private final int RESETPASSWORDCHECK = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_f);
		initview();
	}

	// 初始化
	private void initview() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		account_cet = (ClearEditText) findViewById(R.id.account_cet);
		code_cet = (ClearEditText) findViewById(R.id.code_cet);
		next_btn = (Button) findViewById(R.id.next_btn);
		getcode_btn = (Button) findViewById(R.id.getcode_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		next_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		getcode_btn.setOnClickListener(this);
		
		//设置标题
		title_tv.setText(R.string.find);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:onBackPressed();break;
		case R.id.getcode_btn :
			account = account_cet.getText().toString();
			if (account.equals("")) {
				ToastUtils.showLong(R.string.input_member);
			}
			else {
				// The mobile value is appended to Constant.NORMAL and closed with two braces, so
				// the prefix has to leave one enclosing object open.
				String json = Constant.NORMAL + "{\"mobile\":"+jsonString(account)+"}}";
				HttpClientUtil.gsonRequest(this,Constant.GETSMSCODE,json,mHandler,"正在获取验证码。。。",GETSMSCODE);
			}
			break;

		case R.id.next_btn:
			account = account_cet.getText().toString();
			code = code_cet.getText().toString();
			if (account.equals("")) {
				ToastUtils.showLong(R.string.input_member);
			}
			else if (code.equals("")) {
				ToastUtils.showLong(R.string.input_code);
			}
			else {
				// The account is read again here, so the value forwarded to the next step is the
				// one that was checked, not one left over from the code request.
				String rejson = Constant.NORMAL + "{\"mobile\":"+jsonString(account)+",\"code\":" + jsonString(code) + "}}";
				HttpClientUtil.gsonRequest(this,Constant.RESETPASSWORDCHECK,rejson,mHandler,"正在提交验证码。。。",RESETPASSWORDCHECK);
			}break;

		default:break;
		}

	}

	// 生成JSON字符串值
	private static String jsonString(String value) {
		// Quotes and escapes the value as a JSON string, e.g. abc becomes "abc" and a"b becomes
		// "a\"b"; a null reference goes through String.valueOf and is sent as the text "null".
		return new Gson().toJson(String.valueOf(value));
	}

	//线程间通讯
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String re;
			switch (msg.what) {
			case GETSMSCODE:
				try {
					re = (String) msg.obj;
					Gson gson = new Gson();
					bean = gson.fromJson(re, new TypeToken<CommonBean>() {
					}.getType());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
					break;
				}
				if (bean.getCode().equals("1")) {
					
				}
				// The server message is shown whether or not the code is "1".
				ToastUtils.showShort(bean.getMsg());
				break;
				
			case RESETPASSWORDCHECK:
				try {
					re = (String) msg.obj;
					Gson gson = new Gson();
					bean = gson.fromJson(re, new TypeToken<CommonBean>() {
					}.getType());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
					break;
				}
				if (bean.getCode().equals("1")) {
					starActivity(ForgetSActivity.class,"MOBILE",account);
				}
				ToastUtils.showShort(bean.getMsg());
				break;	
		
			case -1:ToastUtils.showShort(R.string.severice_err); break;
			case -2:ToastUtils.showShort((String) msg.obj); break;	
			}
		}
	};

}
