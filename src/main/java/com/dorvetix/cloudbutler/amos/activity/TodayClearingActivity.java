/*
 * Shows a store's settlement totals for today. onCreate sends a summary request, and mHandler
 * parses the reply. It fills the trade count, the real total and the per-payment amounts, matching
 * each payment entry by its code string. A second request builder asks for one trading record's
 * detail, and its reply is parsed in the same handler under its own what value. The other button
 * opens BooksActivity.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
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
import com.dorvetix.cloudbutler.amos.bean.TradingRecordDetailBean;
import com.dorvetix.cloudbutler.amos.bean.TradingTotalSummaryBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TodayClearingActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv, cumulative_tv, money_tv, cash_tv, card_tv, qiand_tv, yinl_tv;
	private Button other_btn, back_btn;
	/**
	 * Passed to gsonRequest as the what value of each reply, so the handler can tell the summary
	 * reply (1) from the detail reply (2).
	 */
	private final int GETTODAYTRADINGTOTALSUMMARY = 1, GETTRADINGRECORDDETAIL = 2;
	private CommonBean<TradingTotalSummaryBean> bean;
	private CommonBean<TradingRecordDetailBean> detailsBean;
	/**
	 * "#.00" always prints two decimals, and Locale.US forces a dot separator, so card_tv text can
	 * be read back by Double.valueOf; 12.5 gives "12.50" and 0.5 gives ".50".
	 */
	private DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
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
			case GETTODAYTRADINGTOTALSUMMARY:
				String result = (String) msg.obj;
				Gson gson = new Gson();
				Type summaryType = new TypeToken<CommonBean<TradingTotalSummaryBean>>() {
				}.getType();
				bean = gson.fromJson(result, summaryType);
				// Success code "1" fills the views; the server message is toasted after either
				// path.
				if (bean.getCode().equals("1")) {
					cumulative_tv.setText(bean.getData().getTodayTradingCount() + "笔");
					money_tv.setText(bean.getData().getTodayRealTotalAmount());
					// Each entry's payment code decides which view it writes; entries with codes
					// not listed here change nothing.
					for (int i = 0; i < bean.getData().getTodayPaymentSummary().size(); i++) {
						if (bean.getData().getTodayPaymentSummary().get(i).getPayment().equals("20")) {// 现金
							cash_tv.setText(bean.getData().getTodayPaymentSummary().get(i).getPaymentRealTotalAmount());
						} else if (bean.getData().getTodayPaymentSummary().get(i).getPayment().equals("30")) {
							// Codes 30 and 70 both add to the amount already shown in card_tv
							// instead of replacing it: "20.00" plus an entry of 100.5 becomes
							// "120.50", and a later entry of 5 makes it "125.50".
							card_tv.setText((df.format(Double.valueOf(bean.getData().getTodayPaymentSummary().get(i).getPaymentRealTotalAmount())
									+ Double.valueOf(card_tv.getText().toString())))
									+ "");
						} else if (bean.getData().getTodayPaymentSummary().get(i).getPayment().equals("60")) {// 签单
							// Unlike the other codes, this one shows the order total rather than
							// the real total.
							qiand_tv.setText(bean.getData().getTodayPaymentSummary().get(i).getPaymentOrderTotalAmount());
						} else if (bean.getData().getTodayPaymentSummary().get(i).getPayment().equals("10")) {// 银联
							yinl_tv.setText(bean.getData().getTodayPaymentSummary().get(i).getPaymentRealTotalAmount());
						} else if (bean.getData().getTodayPaymentSummary().get(i).getPayment().equals("70")) {
							card_tv.setText((df.format(Double.valueOf(bean.getData().getTodayPaymentSummary().get(i).getPaymentRealTotalAmount())
									+ Double.valueOf(card_tv.getText().toString())))
									+ "");
						}
					}
				}
				ToastUtils.showShort(bean.getMsg());
				break;

			case GETTRADINGRECORDDETAIL:
				String resultd = (String) msg.obj;
				Gson gsond = new Gson();
				Type detailsType = new TypeToken<CommonBean<TradingRecordDetailBean>>() {
				}.getType();
				// Parsed with its own TypeToken; only the code and message are read afterwards.
				detailsBean = gsond.fromJson(resultd, detailsType);
				if (detailsBean.getCode().equals("1")) {
					
				}
				ToastUtils.showShort(detailsBean.getMsg());
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearing);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);

		cumulative_tv = (TextView) findViewById(R.id.cumulative_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		cash_tv = (TextView) findViewById(R.id.cash_tv);
		card_tv = (TextView) findViewById(R.id.card_tv);
		qiand_tv = (TextView) findViewById(R.id.qiand_tv);
		yinl_tv = (TextView) findViewById(R.id.yinl_tv);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		// Joins the two string resources with no separator between them.
		title_tv.setText(getString(R.string.today) + getString(R.string.clearing));
		other_btn.setText(R.string.books);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);

		// Sent at once, after all views are found, so the handler can fill them when the reply
		// comes back.
		getTodayTradingTotalSummary(cid, sid, caid);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.onBackPressed();
			break;
		case R.id.other_btn:
			starActivity(BooksActivity.class);
			break;
		default:
			break;
		}
	}

	/*
	 * 获取门店今日结算信息
	 */
	private void getTodayTradingTotalSummary(String cid, String sid, String caid) {
		// The trailing double brace balances the payload only if Constant.NORMAL opens an object.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(TodayClearingActivity.this, Constant.GETTODAYTRADINGTOTALSUMMARY, json, mHandler, "正在获取门店今日结算。。。", GETTODAYTRADINGTOTALSUMMARY);
	}

	/*
	 * 获取交易记录详情信息
	 */
	private void getTradingRecordDetail(String cid, String sid, String caid, String tradingRecordId) {
		// Same shape as the summary request with tradingRecordId added; its reply arrives with
		// what set to GETTRADINGRECORDDETAIL.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\",\"tradingRecordId\":\"" + tradingRecordId + "\"}}";
		HttpClientUtil.gsonRequest(TodayClearingActivity.this, Constant.GETTRADINGRECORDDETAIL, json, mHandler, "正在获取交易记录详情。。。", GETTRADINGRECORDDETAIL);
	}

}
