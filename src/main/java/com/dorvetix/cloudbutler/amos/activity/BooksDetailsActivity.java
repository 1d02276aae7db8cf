/*
 * Shows the details of one trading record picked elsewhere in the app. initView binds the views
 * and reads the "tradingRecordId" intent extra. It then sends a request built from that id and the
 * cid, sid and caid fields of the base class, passing mHandler and the code
 * GETTRADINGRECORDDETAIL. mHandler parses the reply with Gson, and only when the code is "1" does
 * setInter copy the record's fields into the text views. Error codes -1 and -2 only show a toast.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.TradingRecordDetailBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

/**
 * 交易详情
 * 
 */
@SuppressLint("HandlerLeak")
public class BooksDetailsActivity extends BaseActivity implements
		OnClickListener {
	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private TextView money_tv;// 实际金额
	private TextView omoney_tv;// 原金额
	private TextView payment_tv;// 支付方式
	private TextView orderid_tv;// 订单号
	private TextView creat_time_tv;// 创建时间
	private TextView receivables_staff_tv;// 收款员工
	private TextView trading_status_tv;// 交易状态
	private String tradingRecordId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_books_details);
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		money_tv = (TextView) findViewById(R.id.money_tv);
		omoney_tv = (TextView) findViewById(R.id.omoney_tv);
		payment_tv = (TextView) findViewById(R.id.payment_tv);
		orderid_tv = (TextView) findViewById(R.id.orderid_tv);
		creat_time_tv = (TextView) findViewById(R.id.creat_time_tv);
		receivables_staff_tv = (TextView) findViewById(R.id.receivables_staff_tv);
		trading_status_tv = (TextView) findViewById(R.id.trading_status_tv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);

		title_tv.setText(getString(R.string.receivables));
		back_btn.setText("");

		// If the extra is missing this is null, and string concatenation then sends the literal
		// text null as the id.
		tradingRecordId = getIntent().getStringExtra("tradingRecordId");
		getTradingRecordDetail(cid, sid, caid, tradingRecordId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

	private CommonBean<TradingRecordDetailBean> detailsBean;
	/**
	 * Request code passed to gsonRequest. It must match the case label in mHandler and differ from
	 * the -1 and -2 error codes.
	 */
	private final int GETTRADINGRECORDDETAIL = 2;

	/**
	 * @方法说明:获取交易记录
	 */
	private void getTradingRecordDetail(String cid, String sid, String caid,
			String tradingRecordId) {
		// The request body is the Constant.NORMAL prefix, an inner object and one more "}" that
		// balances a brace the prefix leaves open. For example, cid "c1", sid "s1", caid "a1" and
		// id "t9" end the string with {"cid":"c1","sid":"s1","caid":"a1","tradingRecordId":"t9"}}.
		String rejson = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"tradingRecordId\":\""
				+ tradingRecordId + "\"}" + "}";
		HttpClientUtil.gsonRequest(this, Constant.GETTRADINGRECORDDETAIL, rejson,
				mHandler, "正在获取交易记录详情。。。", GETTRADINGRECORDDETAIL);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GETTRADINGRECORDDETAIL:
				String resultd = (String) msg.obj;
				detailsBean = new Gson().fromJson(resultd,
						new TypeToken<CommonBean<TradingRecordDetailBean>>() {
						}.getType());
				// Only a code of "1" fills the views. The server message is toasted in every case,
				// on success and on failure.
				if (detailsBean.getCode().equals("1")) {
					setInter(detailsBean.getData().getTradingRecordDetail());
				}
				ToastUtils.showShort(detailsBean.getMsg());
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;

			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			}
		};
	};

	/**
	 * 设置数据
	 * 
	 * @param detail
	 */
	private void setInter(TradingRecordDetailBean.TradingRecordDetail detail) {
		money_tv.setText(detail.getRealAmount());
		omoney_tv.setText(detail.getOrderAmount());
		// The raw payment code is passed through getPayment for display, not shown as is.
		payment_tv.setText(getPayment(detail.getPayment()));
		orderid_tv.setText(detail.getOrderCode());
		creat_time_tv.setText(detail.getCreateTime());
		receivables_staff_tv.setText(detail.getCreateUser());
		// A payStatus of exactly "10" reads as success; any other value, including an unknown one,
		// is shown as failed.
		if (detail.getPayStatus().equals("10")) {
			trading_status_tv.setText("交易成功");
		} else {
			trading_status_tv.setText("交易失败");
		}
	}

}
