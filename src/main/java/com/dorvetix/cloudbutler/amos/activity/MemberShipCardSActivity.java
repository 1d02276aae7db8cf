/*
 * Shows a store member's profile and card list for a mobile number and, in PAY mode, lets the user
 * pick one of those cards to pay an order. onCreate reads the FROM mode and, for PAY, the order
 * extras, then takes the mobile from the JSON extra. In PAY mode without that mobile, it waits
 * until the user types a valid 11-character number. The member query and the payment both post
 * their results to mHandler under their request codes, which fills the views, stores smid and the
 * card list, or opens the success screen. A card tap in PAY mode pays with smid, the tapped card's
 * id and the scaled amount.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MemberCardShipSAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.PaymentBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.Logger;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.utils.Tool;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 会员卡管理-开卡
 * 
 * 充值 刷卡
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class MemberShipCardSActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv, sex_tv, name_cet, birthday_cet, // 会员卡类型
			mname_tv, // 卡有效期
			validity_tv, // 卡折扣
			discount_tv; // 余额， 升级更换，充值金额，储值金额
	private TextView amount_tv, amounty_tv, time_tv;
	private EditText mobile_cet;
	private Button other_btn, back_btn, sure_btn;
	private ListView member_lv;

	/**
	 * Cards from the last successful member query, in the same order as the list view rows, so a
	 * click position indexes straight into it.
	 */
	private ArrayList<StoreMemberCardBean.DataEntity.AppHhyStoreMemberVoEntity.AppStoreMemberCardVoListEntity> list;
	private StoreMemberCardBean storeMemberCardBean;

	private String mobile = ""; // 手机号码
	/**
	 * Request codes passed to HttpClientUtil and returned as msg.what, so mHandler can tell which
	 * response arrived; -1 and -2 are also handled there.
	 */
	private final int SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE = 1;
	private final int ORDERPAY = 2;
	private String from;
	/**
	 * smid comes from the member query response and smCardid from the tapped card; both stay ""
	 * until then.
	 */
	private String smid = "", // 会员ID
			smCardid = "", amount = "", oid = "", payment = "";
	private String MEMBERCODE;
	private CommonBean<PaymentBean> bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_card_s);

		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);

		mobile_cet = (EditText) findViewById(R.id.mobile_cet);
		name_cet = (TextView) findViewById(R.id.name_cet);
		birthday_cet = (TextView) findViewById(R.id.birthday_cet);
		mname_tv = (TextView) findViewById(R.id.mname_tv);
		validity_tv = (TextView) findViewById(R.id.validity_tv);
		discount_tv = (TextView) findViewById(R.id.discount_tv);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		amounty_tv = (TextView) findViewById(R.id.amounty_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		member_lv = (ListView) findViewById(R.id.member_lv);

		sure_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn.setText("");

		// Any failure reading the extras or parsing JSON is swallowed. Fields read before the
		// failure keep their values and the rest keep their defaults, which decides the title
		// branch and the PAY checks below. The PAY extras are read before the JSON, so a JSON
		// extra without a mobile leaves only the mobile unset.
		try {
			Intent intent = this.getIntent();
			from = intent.getStringExtra("FROM");
			if (from != null && from.equals("PAY")) {
				oid = intent.getStringExtra("OID");
				amount = intent.getStringExtra("AMOUNT");
				payment = intent.getStringExtra("PAYMENT");
				MEMBERCODE = intent.getStringExtra("MEMBERCODE");
			}
			JSONObject jsonObject = new JSONObject(intent.getStringExtra("JSON"));
			mobile=jsonObject.getString("mobile");
		} catch (Exception e) {
		}

		/*** 标题 **/
		if (from != null && from.equals("SHIP")) {
			title_tv.setText("办卡成功");
		} else if (from != null && from.equals("PAY")) {
			title_tv.setText("选择会员卡");
			sure_btn.setVisibility(View.GONE);
		} else {
			title_tv.setText("充值成功");
		}

		member_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (from != null && from.equals("PAY")) {
					smCardid = list.get(position).getId();
					// The amount extra is a decimal string scaled by 100 and rounded, so "12.5" is
					// sent as "1250".
					long avmount = Math.round(Double.valueOf(amount) * 100);
					// smid is whatever the last member query stored, or "" if no query has
					// succeeded yet.
					orderPay(cid, sid, caid, oid, avmount + "", payment, smid,smCardid);
				}

			}
		});

		mobile_cet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only an 11-character entry in PAY mode while mobile is empty starts a query. Any
				// other change, including the setText done when a query response arrives, resets
				// mobile to "" so the next qualifying entry can query again.
				if (mobile_cet.getText().length() == 11
						&& from != null && from.equals("PAY") && mobile.equals("")) {

					if (JudgeMobile(s.toString())) {
						mobile = mobile_cet.getText().toString();
						getStoreMemberCardListByMobile(cid, sid, caid, mobile);
					} else {
						ToastUtils.showShort("手机号码输入有误！请重新输入！");
						// Clearing the field fires this listener again with length 0, which takes
						// the else branch.
						mobile_cet.setText("");
					}

				} else {
					mobile = "";
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// In PAY mode with no mobile from the extras, onCreate returns before querying. The text
		// watcher starts the query once a number is typed.
		if (from != null && from.equals("PAY")) {// 支付
			if (mobile == null || mobile.equals("")) {
				ToastUtils.showShort("请输入手机号码");
				mobile_cet.setHint("请输入手机号码");
				mobile_cet.setEnabled(true);
				return;
			}
			// A missing member code only re-enables input; the query below still runs with the
			// mobile from the extras.
			if (MEMBERCODE == null || MEMBERCODE.equals("")) {
				mobile_cet.setEnabled(true);
				mobile_cet.setHint("请输入手机号码");
			}
		}
		// In SHIP and other modes the query runs with whatever mobile was parsed, which is "" if
		// the JSON extra failed.
		getStoreMemberCardListByMobile(cid, sid, caid, mobile);

	}


	/** 重写返回键 */
	@Override
	public void onBackPressed() {
		// Any non-null mode other than PAY brings MemberCardActivity back to the top, clearing
		// activities above it, before this one finishes. A null mode or PAY just finishes.
		if (from != null
				&& (!from.equals("PAY"))) {
			Intent intent = new Intent(MemberShipCardSActivity.this,
					MemberCardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.sure_btn:
			// sure_btn is hidden in PAY mode, so this path is reached only from the SHIP and
			// recharge screens.
			starActivity(MemberTechActivity.class, "FROM", "MEMBERCARD");
			break;

		default:
			break;
		}
	}


	/*** 根据手机信息查询当前合会员卡类型，剩余金额信息 **/
	private void getStoreMemberCardListByMobile(String cid, String sid,
			String caid, String mobile) {

		// The body is the Constant.NORMAL prefix followed by the fields joined into a string. The
		// reply reaches mHandler with what set to the member-query code.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"mobile\":\"" + mobile
				+ "\"}}";

		HttpClientUtil.gsonRequest(this,
				Constant.SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE, json,
				mHandler, "", SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE);
	}

	/*** 订单支付 **/
	private void orderPay(String cid, String sid, String caid, String oid,
			String amount, String payment, String smid, String smCardid) {
		// amount here is the already scaled integer string, not the decimal extra.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"oid\":\"" + oid
				+ "\",\"amount\":\"" + amount + "\",\"payment\":\"" + payment
				+ "\",\"smid\":\"" + smid + "\",\"smCardid\":\"" + smCardid+"\"}}";
		HttpClientUtil.gsonRequest(this, Constant.ORDERPAY, json, mHandler,
				"正在提交。。。", ORDERPAY);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -2 carries a message string in msg.obj, while -1 shows the generic service error
			// text.
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case ORDERPAY:// 订单支付
				String resultd = (String) msg.obj;
				Type typeBean = new TypeToken<CommonBean<PaymentBean>>() {
				}.getType();
				Gson gson = new Gson();
				bean = gson.fromJson(resultd, typeBean);
				// Code "1" means the payment went through: the success screen gets the trading
				// record id and the original decimal amount extra, and this screen finishes. The
				// server message is shown in both cases.
				if (bean.getCode().equals("1")) {
					Intent intent = new Intent(MemberShipCardSActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("TRADINGRECORDID",
							bean.getData().getTradingRecordId());
					intent.putExtra("AMOUNT", amount);
					intent.putExtra("FROM","PAY");
					startActivity(intent);
					overridePendingTransition(R.anim.left_in,R.anim.left_in);
					finish();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE: // 查询启用的会员卡类型列表
				String result = (String) msg.obj;
				Type type = new TypeToken<StoreMemberCardBean>() {
				}.getType();
				Gson g = new Gson();
				storeMemberCardBean = g.fromJson(result, type);
				if (storeMemberCardBean.getCode().equals("1")) {
					name_cet.setText(storeMemberCardBean.getData()
							.getAppHhyStoreMemberVo().getName());
					mobile_cet.setText(storeMemberCardBean.getData()
							.getAppHhyStoreMemberVo().getMobile());
					birthday_cet.setText(storeMemberCardBean.getData()
							.getAppHhyStoreMemberVo().getBirthday());
					// Sex "1" shows 男 and any other value shows 女.
					if (!storeMemberCardBean.getData()
							.getAppHhyStoreMemberVo().getSex().equals("1")) {
						sex_tv.setText("女");
					}else {
						sex_tv.setText("男");
					}
					smid =storeMemberCardBean.getData().getAppHhyStoreMemberVo().getId();
					try {
						// The cast throws if the bean's list is not an ArrayList. The catch then
						// logs it and keeps the earlier list and adapter.
						list=(ArrayList<StoreMemberCardBean.DataEntity.AppHhyStoreMemberVoEntity.AppStoreMemberCardVoListEntity>) storeMemberCardBean.getData().getAppHhyStoreMemberVo().getAppStoreMemberCardVoList();
					
					member_lv.setAdapter(new MemberCardShipSAdapter(
							MemberShipCardSActivity.this, list));
					Tool.setListViewHeight(member_lv);
					} catch (Exception e) {
						Logger.getLogger().e(e);
					}
				} else {
					ToastUtils.showShort(storeMemberCardBean.getMsg());
				}

			// The member-query case has no break, so it falls into default, which only breaks.
			default:
				break;
			}
		}
	};

}
