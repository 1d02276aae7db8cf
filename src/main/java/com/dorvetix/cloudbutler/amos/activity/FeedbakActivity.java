/*
 * Lets the user send a feedback text with a contact string. A submit tap reads both fields and
 * sends them with the cid, sid and caid fields of the base class under the FEEDBACK request code.
 * mHandler toasts the server message and leaves the screen only when the reply code is "1". Error
 * codes -1 and -2 only show a toast.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

/**
 * 
 * @类描述：意见反馈Activity
 * 
 */
public class FeedbakActivity extends BaseActivity implements OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private Button submit_btn;// 提交
	private ClearEditText content_cet;// 反馈内容
	private ClearEditText contact_cet;// 联系方式
	private String contact;// 联系方式
	private String content;// 反馈内容
	/**
	 * Request code passed to gsonRequest and matched in mHandler. It must differ from -1 and -2.
	 */
	private final int FEEDBACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		content_cet = (ClearEditText) findViewById(R.id.content_cet);
		contact_cet = (ClearEditText) findViewById(R.id.contact_cet);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

		title_tv.setText(R.string.feedback);
		back_btn.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// There is no check here, so empty fields are sent as empty strings.
			contact = contact_cet.getText().toString();
			content = content_cet.getText().toString();
			// The user text goes through Gson.toJson, which yields a quoted, escaped JSON string.
			// Input such as say "hi" becomes "say \"hi\"", which keeps the body valid JSON. The
			// ids are concatenated raw.
			String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
					+ "\",\"content\":" + new Gson().toJson(content) + ",\"contact\":" + new Gson().toJson(contact) + "}}";
			HttpClientUtil.gsonRequest(this, Constant.FEEDBACK, json, mHandler, "正在提交。。。", FEEDBACK);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case FEEDBACK:
				// A raw CommonBean is enough here, since only the code and message are read and no
				// data payload is used.
				CommonBean bean = new Gson().fromJson((String) msg.obj, CommonBean.class);
				// The toast is shown before leaving, so the message is still visible after a
				// successful submit closes the screen.
				ToastUtils.showShort(bean.getMsg());
				if (bean.getCode().equals("1")) {
					onBackPressed();
				}
				break;
			}
		}
	};
}
