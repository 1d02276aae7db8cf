/*
 * Shows a merchant's trading summary. On create it requests the total for the cid, sid and caid
 * fields of the base class. The handler fills the trade count, the real total and one text view
 * per payment type from the paymentSummary list. The header button opens the today screen and the
 * member button opens the member card screen. Payment types "30" and "70" both add into card_tv,
 * so that view holds a running sum across loop passes.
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
import com.dorvetix.cloudbutler.amos.bean.TradingTotalSummaryBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 结算
 * 
 */
@SuppressLint("HandlerLeak")
public class ClearingActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private Button member_btn;// 会员卡
	private TextView cumulative_tv;// 累计
	private TextView money_tv;// 总计
	private TextView cash_tv;// 现金
	private TextView card_tv;// 刷卡
	private TextView qiand_tv;// 挂账
	private TextView yinl_tv;// 银联

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearing);
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		member_btn = (Button) findViewById(R.id.member_btn);
		cumulative_tv = (TextView) findViewById(R.id.cumulative_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		cash_tv = (TextView) findViewById(R.id.cash_tv);
		card_tv = (TextView) findViewById(R.id.card_tv);
		qiand_tv = (TextView) findViewById(R.id.qiand_tv);
		yinl_tv = (TextView) findViewById(R.id.yinl_tv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		member_btn.setOnClickListener(this);
		// The member card button is made visible in code, not left to the layout.
		member_btn.setVisibility(View.VISIBLE);

		title_tv.setText(R.string.clearing);
		other_btn.setText(R.string.today);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);

		// 商户交易汇总
		getTradingTotalSummary(cid, sid, caid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.other_btn:
			starActivity(TodayClearingActivity.class);
			break;
		case R.id.member_btn:
			starActivity(MemberCardActivity.class);
			break;
		}
	}

	/**
	 * Request code passed to gsonRequest and matched in mHandler. It must differ from -1 and -2.
	 */
	private final int GETTRADINGTOTALSUMMARY = 1;
	private CommonBean<TradingTotalSummaryBean> bean;

	/**
	 * @方法说明:商户交易汇总
	 */
	private void getTradingTotalSummary(String cid, String sid, String caid) {
		// Builds a body of {"cid":...,"sid":...,"caid":...} after the Constant.NORMAL prefix, with
		// a trailing "}" that balances the prefix.
		String rejson = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}" + "}";
		HttpClientUtil.gsonRequest(this, Constant.GETTRADINGTOTALSUMMARY,
				rejson, mHandler, "正在获取门店所有结算。。。", GETTRADINGTOTALSUMMARY);
	}

	/**
	 * Two decimals with US symbols, so the separator is always a dot and Double.valueOf can parse
	 * card_tv's text on the next pass. Because of the "#" before the point, 0.5 formats as ".50",
	 * which still parses.
	 */
	private DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GETTRADINGTOTALSUMMARY:
				String result = (String) msg.obj;
				// If parsing fails, the error toast is shown and the method returns before
				// bean.getMsg() is used.
				try {
					bean = new Gson()
							.fromJson(
									result,
									new TypeToken<CommonBean<TradingTotalSummaryBean>>() {
									}.getType());
				} catch (Exception e) {
					ToastUtils.showShort(R.string.severice_err);
					return;
				}
				if (bean.getCode().equals("1")) {
					try {
						cumulative_tv.setText(bean.getData().getTradingCount()
								+ "笔");
						money_tv
								.setText(bean.getData().getRealTotalAmount());
						// Each summary entry is matched by its payment code. An entry with an
						// unlisted code is ignored.
						for (int i = 0; i < bean.getData()
								.getPaymentSummary().size(); i++) {
							if (bean.getData().getPaymentSummary()
									.get(i).getPayment().equals("20")) {
								cash_tv
										.setText(bean
												.getData()
												.getPaymentSummary()
												.get(i)
												.getPaymentRealTotalAmount());
							} else if (bean.getData()
									.getPaymentSummary().get(i)
									.getPayment().equals("30")) {
								// Adds this entry's real total to the number already shown in
								// card_tv. For example, with card_tv at "0", a "30" entry of 40
								// and a "70" entry of 2.5 give "40.00" and then "42.50". If
								// card_tv's text is not numeric, the exception stops the loop and
								// later entries are not shown.
								card_tv
										.setText(df
												.format(Double
														.valueOf(bean
																.getData()
																.getPaymentSummary()
																.get(i)
																.getPaymentRealTotalAmount())
														+ Double.valueOf(card_tv
																.getText()
																.toString())));
							} else if (bean.getData()
									.getPaymentSummary().get(i)
									.getPayment().equals("60")) {
								// Code "60" shows the order total amount, not the real total used
								// by the other types.
								qiand_tv
										.setText(bean
												.getData()
												.getPaymentSummary()
												.get(i)
												.getPaymentOrderTotalAmount());
							} else if (bean.getData()
									.getPaymentSummary().get(i)
									.getPayment().equals("10")) {
								yinl_tv
										.setText(bean
												.getData()
												.getPaymentSummary()
												.get(i)
												.getPaymentRealTotalAmount());
							}else if (bean.getData()
									.getPaymentSummary().get(i)
									.getPayment().equals("70")) {
								card_tv
										.setText(df
												.format(Double
														.valueOf(bean
																.getData()
																.getPaymentSummary()
																.get(i)
																.getPaymentRealTotalAmount())
														+ Double.valueOf(card_tv
																.getText()
																.toString())));
							}
						}
					} catch (Exception e) {
					}
				}
				// The server message is toasted whatever the code. It is also toasted after a
				// display exception, because the inner catch swallows it.
				ToastUtils.showShort(bean.getMsg());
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

}
