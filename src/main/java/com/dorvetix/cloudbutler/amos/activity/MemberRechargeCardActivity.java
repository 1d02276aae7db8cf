/*
 * Recharges a store member's card. A member is found by mobile number, one of their cards and a
 * payment method are chosen, and the recharge is confirmed with the server before the pay screen
 * opens. onCreate binds the views, sets up the two-entry payment grid and the mobile autocomplete,
 * and requests the store member list to fill the suggestions. Typing a valid 11-character mobile
 * requests that member's rechargeable cards. mHandler stores smid, listEntity and reasonData from
 * that response and builds the card popup through initReason. Picking a card fills cardID, number,
 * validity and amount. The pay button runs complete, which validates the input and then sends the
 * confirm request. On code "1" the saved JSON fragment is forwarded to MemberCardPayActivity.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.ChooseAdapter;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.AppHhyStoreMemberVoBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.MemberBean;
import com.dorvetix.cloudbutler.amos.bean.MemberBean.AppHhyStoreMemberList;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardBean.DataEntity.AppHhyStoreMemberVoEntity.AppStoreMemberCardVoListEntity;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.utils.Tool;
import com.dorvetix.cloudbutler.view.CheckPopwindow;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡充值主页面
 */
public class MemberRechargeCardActivity extends BaseActivity implements
		OnClickListener {

	private TextView title_tv;
	private TextView code_cet;
	private ClearEditText mobile_cet;
	private ClearEditText amount_cet;
	private TextView validity_cet;
	private Button back_btn;
	private Button pay_btn;
	private Button other_btn;
	private TextView type_tv;

	private GridView type_gv;
	/**
	 * Parallel to idStrings by index: position 1 gives the label "现金" in pay and the payment id
	 * "20".
	 */
	private String[] strings = new String[] { "银联卡", "现金" };
	private String[] idStrings = new String[] { "10", "20" };
	private TypeAdapter adapter;

	private StoreMemberCardBean storeMemberCardBean;
	private CommonBean<AppHhyStoreMemberVoBean> memberidBean;

	/**
	 * reasonData.get(i) is the card name of listEntity.get(i), so one popup position indexes both
	 * lists.
	 */
	private ArrayList<AppStoreMemberCardVoListEntity> listEntity;
	private List<String> reasonData;
	private CheckPopwindow checkReason;
	private ChooseAdapter reasonAdapter;
	private ListView list_reason;

	/**
	 * Null until a card-list response sets it; it is sent as the member id in the confirm request.
	 */
	private String smid;
	private String cardNumber = "";
	private String cardType;
	private String cardAmount;
	private String cardID = "";
	private String validity;
	private String amount;
	private String code; // 卡号
	private String mobile;
	private String type;
	/**
	 * Both stay empty until a grid item is tapped, and complete() refuses to confirm while payment
	 * is empty.
	 */
	private String payment = "";
	private String pay = "";
	/**
	 * Holds the last confirm body without its closing quote and braces; the request appends them,
	 * and the same unclosed fragment is passed to the pay screen.
	 */
	private String JSON = "";

	private CommonBean bean;
	private CommonBean<MemberBean> memberBean;
	private AutoCompleteTextView autoCompleteTextView;
	private String[] mobiles;

	/**
	 * Codes passed with each request and matched against msg.what in mHandler.
	 */
	private final int SMCARD_RECHARGECONFIRM = 1;
	private final int SMCARD_RECHARGE = 2;
	private final int SMCARD_GETSTOREMEMBERSUPPORTRECHARGECARDLISTBYMOBILE = 3;
	private final int GETMEMBERLIST = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card_recharge);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);

		code_cet = (TextView) findViewById(R.id.code_cet);
		mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);
		amount_cet = (ClearEditText) findViewById(R.id.amount_cet);

		validity_cet = (TextView) findViewById(R.id.validity_cet);

		pay_btn = (Button) findViewById(R.id.pay_btn);
		type_tv = (TextView) findViewById(R.id.type_tv);
		type_gv = (GridView) findViewById(R.id.type_gv);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		type_tv.setOnClickListener(this);
		title_tv.setText("充值" + getResources().getString(R.string.member_card));
		back_btn.setText("");
		other_btn.setText("明细");
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);

		adapter = new TypeAdapter(strings, MemberRechargeCardActivity.this);
		type_gv.setAdapter(adapter);
		type_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();

				// For example, tapping position 0 sets pay to "银联卡" and payment to "10".
				pay = strings[position];
				payment = idStrings[position];
			}
		});

		autoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a length of exactly 11 is checked. Clearing an invalid number with
				// setText("") fires this listener again at length 0, which runs the reset branch
				// below.
				if (s.length() == 11) {
					if (!JudgeMobile(s.toString())) {
						ToastUtils.showShort("手机号码输入有误！请重新输入！");
						autoCompleteTextView.setText("");
					} else {
						// Kept for the mobile field of the confirm body.
						mobile = autoCompleteTextView.getText().toString();
						getStoreMemberSupportRechargeCardListByMobile(cid, sid, caid, mobile);
					}
				} else {
					// Any other edit resets the card display and sets the amount to "0", and drops the
					// earlier member's card choice and card list.
					cardID = "";
					reasonData = null;
					type_tv.setText("请选择充值卡种");
					code_cet.setText("");
					validity_cet.setText("");
					amount_cet.setText("0");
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
		// Fetched once at creation, only to supply autocomplete suggestions.
		getMemberList(cid, sid, caid);

	}

	private void getMemberList(String cid, String sid, String caid) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(MemberRechargeCardActivity.this,
				Constant.GETMEMBERLIST, json, mHandler, "", GETMEMBERLIST);
	}

	private void getStoreMemberSupportRechargeCardListByMobile(String cid, String sid,
			String caid, String mobile) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"mobile\":\"" + mobile
				+ "\"}}";
		HttpClientUtil.gsonRequest(MemberRechargeCardActivity.this,
				Constant.SMCARD_GETSTOREMEMBERSUPPORTRECHARGECARDLISTBYMOBILE,
				json, mHandler, "", SMCARD_GETSTOREMEMBERSUPPORTRECHARGECARDLISTBYMOBILE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_tv:
			if (autoCompleteTextView.getText().toString().equals("")) {
				ToastUtils.showShort("输入正确的会员手机号，系统自动获取卡号卡种和有效期");
			} else {
				// reasonData is null until a card list response arrives for the mobile now typed,
				// and empty when the member has no cards.
				if (reasonData == null || reasonData.size() == 0) {
					ToastUtils.showShort("该会员暂无会员卡，请先办理会员卡");
				} else {
					// checkReason exists only after the first card-list response has run
					// initReason; each tap toggles it open or closed below type_tv.
					if (checkReason != null) {
						if (checkReason.isShowing()) {
							checkReason.dismiss();
						} else {
							checkReason.showAsDropDown(v);
						}
					}
				}

			}
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			starActivity(MemberRechargeCardRActivity.class);
			break;
		case R.id.pay_btn:
			complete();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order cardID, amount, payment, and only the first failure is shown. For
	 * example, a card chosen with amount "0" but no payment tapped gives the payment-method toast.
	 */
	private void complete() {
		amount = amount_cet.getText().toString();
		if (cardID.equals("")) {
			ToastUtils.showShort(getString(R.string.please) + "会员卡种类");
		} else if (amount.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + "充值金额");
		} else if (payment.equals("")) {
			ToastUtils.showShort(getString(R.string.please) + "付款方式");
		} else {
			rechargeConfirm(cid, sid, caid, smid, cardID, amount, payment);
		}
	}

	private void rechargeConfirm(String cid, String sid, String caid,
			String smid, String smCardid, String rechargeAmount,
			String payment) {
		// The amount goes through Tool.multiply before it is placed in the body, and the string is
		// left open after the mobile value.
		JSON = "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\""
				+ caid + "\",\"smid\":\"" + smid + "\",\"smCardid\":\""
				+ smCardid + "\",\"rechargeAmount\":\""
				+ Tool.multiply(rechargeAmount) + "\",\"payment\":\"" + payment
				+ "\",\"mobile\":\"" + mobile;
		// The closing quote and braces are added only here, so JSON itself stays unclosed for the
		// intent extra.
		String json = Constant.NORMAL + JSON + "\"}}";
		HttpClientUtil.gsonRequest(MemberRechargeCardActivity.this,
				Constant.SMCARD_RECHARGECONFIRM, json, mHandler, "",
				SMCARD_RECHARGECONFIRM);
	}

	/**
	 * rechargeAmount and realRechargeAmount are inserted as given, without Tool.multiply.
	 */
	private void recharge(String cid, String sid, String caid, String smid,
			String smCardid, String rechargeAmount, String realRechargeAmount,
			String payment) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"smid\":\"" + smid
				+ "\",\"smCardid\":\"" + smCardid + "\",\"rechargeAmount\":\""
				+ rechargeAmount + "\",\"realRechargeAmount\":\""
				+ realRechargeAmount + "\",\"payment\":\"" + payment + "\"}}";
		HttpClientUtil.gsonRequest(MemberRechargeCardActivity.this,
				Constant.SMCARD_RECHARGE, json, mHandler, "", SMCARD_RECHARGE);
	}

	// 选择充值卡种弹窗
	@SuppressWarnings("deprecation")
	private void initReason() {
		// A new popup and adapter are built for each card-list response, replacing the previous
		// member's list.
		this.checkReason = new CheckPopwindow(R.layout.pop_list,
				MemberRechargeCardActivity.this);
		list_reason = checkReason.getListView();
		reasonAdapter = new ChooseAdapter(MemberRechargeCardActivity.this,
				reasonData);
		list_reason.setAdapter(reasonAdapter);
		list_reason.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				reasonAdapter.setSelect(position);
				type_tv.setText(reasonData.get(position));
				checkReason.dismiss();

				// The position indexes listEntity because reasonData was built from it in the same
				// order.
				cardNumber = listEntity.get(position).getCardNumber();
				validity = listEntity.get(position).getDateInfo();
				cardID = listEntity.get(position).getId();

				// A null or empty card number shows the "无卡号" placeholder.
				if (cardNumber == null || cardNumber.equals("")) {
					code_cet.setText("无卡号");
				} else {
					code_cet.setText(cardNumber);
				}

				// The amount is replaced only when the card carries a recharge amount; otherwise
				// the field keeps its current text, such as "0" after a reset.
				if (listEntity.get(position).getRechareAmount() != null) {
					amount_cet.setText(listEntity.get(position)
							.getRechareAmount());
				}
				validity_cet.setText(validity);
			}

		});
	}
	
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
	 case SMCARD_RECHARGECONFIRM:
	 String result = (String) msg.obj;
	
	 // Parsed as a raw CommonBean, since only code and msg are read.
	 bean = new Gson().fromJson(result, new
	 TypeToken<CommonBean>(){}.getType());
	
	 if (bean.getCode().equals("1")) {
	 Intent intent = new Intent(MemberRechargeCardActivity.this,
	 MemberCardPayActivity.class);
	 // The pay screen receives the unclosed body, the payment label and "RECHARGE" as its source
	 // marker.
	 intent.putExtra("JSON", JSON);
	 intent.putExtra("PAY", pay);
	 intent.putExtra("FROM", "RECHARGE");
	 startActivity(intent);
	 // The same left_in animation is used for both entering and exiting.
	 overridePendingTransition(R.anim.left_in, R.anim.left_in);
	 } else {
	 ToastUtils.showShort(bean.getMsg());
	 }
	 break;
	 // A response with this code is accepted and nothing else is done.
	 case SMCARD_RECHARGE:
	 break;
	 case SMCARD_GETSTOREMEMBERSUPPORTRECHARGECARDLISTBYMOBILE:
	 String resultsm = (String) msg.obj;
	
	 storeMemberCardBean = new Gson().fromJson(resultsm, new
	 TypeToken<StoreMemberCardBean>(){}.getType());
	 if (storeMemberCardBean.getCode().equals("1")) {
	 // The member id from this response is what the confirm request sends as smid.
	 smid = storeMemberCardBean.getData().getAppHhyStoreMemberVo()
	 .getId();
	 listEntity = (ArrayList<AppStoreMemberCardVoListEntity>)
	 storeMemberCardBean
	 .getData().getAppHhyStoreMemberVo()
	 .getAppStoreMemberCardVoList();
	 // Rebuilt from scratch, one card name per listEntity entry in the same order, before
	 // initReason reads it.
	 reasonData = new ArrayList<String>();
	 for (int i = 0; i < listEntity.size(); i++) {
	 reasonData.add(listEntity.get(i).getCardName());
	 }
	 initReason();
	 } else {
	 ToastUtils.showShort(storeMemberCardBean.getMsg());
	 }
	
	 break;
	 case GETMEMBERLIST:
	 String resultm = (String) msg.obj;
	
	 memberBean = new Gson().fromJson(resultm, new
	 TypeToken<CommonBean<MemberBean>>() {
	 }.getType());
	 if (memberBean.getCode().equals("1")) {
	 ArrayList<AppHhyStoreMemberList> memberLists = memberBean.getData()
	 .getAppHhyStoreMemberList();
	 // Suggestions are attached only when the list is non-empty; otherwise the autocomplete is
	 // left without an adapter.
	 if (memberLists != null && memberLists.size() != 0) {
	 mobiles = new String[memberLists.size()];
	 for (int i = 0; i < memberLists.size(); i++) {
	 mobiles[i] = memberLists.get(i).getMobile();
	 }
	
	 ArrayAdapter<String> av = new ArrayAdapter<String>(
	 MemberRechargeCardActivity.this,
	 android.R.layout.simple_dropdown_item_1line, mobiles);
	 autoCompleteTextView.setAdapter(av);
	 }
	 }
	 break;
	 }
	
	 }
	 };
}
