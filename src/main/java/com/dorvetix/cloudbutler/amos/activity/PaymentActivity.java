/*
 * Lets the user choose how to settle an order whose id, amount text and order bean arrive as
 * extras. The grid's positions map through idStrings to payment codes. Sign-on-credit and member
 * card hand off to other screens with the order data, while UnionPay card and cash post a payment
 * request at once. mHandler parses the reply with Gson. On code "1" it opens the success screen
 * with the trading record id, then closes this one.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.amos.bean.PaymentBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn, back_btn;
	private TextView amount_tv;
	private GridView type_gv;
	private String oid = "";
	private String amount = "";
	private String payment = "";
	private TypeAdapter adapter;

	private final int ORDERPAY = 1;
	private CommonBean<PaymentBean> bean;
	private OrderBean.OrderOrderList orderBean;

	/**
	 * Grid labels, matched by index to idStrings: position 0 is UnionPay card "10", 1 is cash
	 * "20", 2 is member card "70" and 3 is sign-on-credit "60". Both arrays must keep the same
	 * order and length.
	 */
	private String[] strings = new String[] { "银联卡", "现金", "会员卡", "签单挂账" };
	private String[] idStrings = new String[] { "10", "20", "70", "60" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		type_gv = (GridView) findViewById(R.id.type_gv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);

		Intent intent = getIntent();
		oid = intent.getStringExtra("OID");
		amount = intent.getStringExtra("AMOUNT");
		// The order bean is needed on the member-card and sign-on-credit paths, which read its
		// member code and mobile or pass it on.
		orderBean = (OrderBean.OrderOrderList) intent.getSerializableExtra("BEAN");

		title_tv.setText(R.string.receiv);
		back_btn.setText("");

		amount_tv.setText(amount);

		adapter = new TypeAdapter(strings, this);
		type_gv.setAdapter(adapter);
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// The tapped position indexes idStrings, so position 3 yields "60". The code is
				// kept in a field and is also sent to the member-card screen.
				payment = idStrings[position];
				if (payment.equals("60")) {
					Intent intent = new Intent(PaymentActivity.this,
							ReservationActivity.class);
					intent.putExtra("OID", oid);
					// FROM tags which path opened the next screen: "sign" here, and "PAY" in the
					// member-card branch.
					intent.putExtra("FROM", "sign");
					intent.putExtra("BEAN", orderBean);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				}else if (payment.equals("70")) {
					Intent intent = new Intent(PaymentActivity.this,
							MemberShipCardSActivity.class);
					intent.putExtra("OID", oid);
					intent.putExtra("AMOUNT", amount);
					intent.putExtra("PAYMENT", payment);
					intent.putExtra("FROM", "PAY");
					intent.putExtra("MEMBERCODE", orderBean.getMemberCode());
					// A one-field JSON object is built by concatenation, so the order's mobile
					// value is inserted as it is between quotes.
					intent.putExtra("JSON", "{\"mobile\":\""+orderBean.getMobile()+"\"}");
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				}else {
					// amount in cents
					int am = (int) Math.round(Double.valueOf(amount) * 100);
					// Rounding rather than casting keeps whole cents exact. "0.29" times 100 is
					// 28.999999999999996, which a cast would cut to 28, while Math.round gives 29.
					// Cash and UnionPay card send empty smid and smCardid.
					orderPay(cid, sid, caid, oid, am + "", payment, "", "");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the amount in cents as a string, and the member-card fields are empty when called from
	 * this screen. The reply reaches mHandler tagged ORDERPAY.
	 */
	private void orderPay(String cid, String sid, String caid, String oid,
			String amount, String payment, String smid, String smCardid) {
		String data = Constant.NORMAL
				+ "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":"
				+ "\"" + caid + "\",\"oid\":\"" + oid + "\",\"amount\":"
				+ "\"" + amount + "\",\"payment\":\"" + payment + "\""
				+ ",\"smid\":\"" + smid + "\",\"smCardid\":\"" + smCardid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.ORDERPAY, data, mHandler,
				"正在提交。。。", ORDERPAY);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ORDERPAY:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean<PaymentBean>>() {
						}.getType());
				if (bean.getCode().equals("1")) {
					Intent intent = new Intent(PaymentActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("TRADINGRECORDID", bean.getData()
							.getTradingRecordId());
					// Passes on the original amount text, not the cents value. No "FROM" extra is
					// set, so the success screen goes back to the order screen.
					intent.putExtra("AMOUNT", amount);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
					// finish() removes the payment screen, so going back from the success screen
					// does not return here.
					finish();
				}
				// Shown for every parsed reply, whether the payment succeeded or not.
				ToastUtils.showShort(bean.getMsg());
				break;
			// -2 carries a text message in obj; -1 shows the fixed server-error string.
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			}
		}

	};
}
