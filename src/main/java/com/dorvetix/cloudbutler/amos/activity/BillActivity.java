/*
 * Billing screen where staff open a new bill, or settle or edit an existing booking or order, for
 * a service item, a quantity, a technician, an optional member and an optional coupon. onCreate
 * wires the views, fills the form from the OID, TID, CODE, FROM and BEAN extras, and requests the
 * store member list to feed the mobile dropdown. Child screens return the product (request 1), the
 * coupon (2) and the technician (3) through onActivityResult, while lookups by mobile set smid.
 * The complete button then sends modifyOrder when FROM is ORDER and addOrder otherwise, and every
 * server reply comes back through mHandler keyed by the request constants.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.AppHhyStoreMemberVoBean;
import com.dorvetix.cloudbutler.amos.bean.BookingBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.MemberBean;
import com.dorvetix.cloudbutler.amos.bean.MyCouponCardBean;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Form state lives in String fields that default to empty, so the send checks compare against ""
 * rather than null.
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
	// 标题
	private TextView title_tv;
	// 预约按钮
	private Button other_btn;
	// 返回按钮
	private Button back_btn;
	// 查询会员
	private Button surem_btn;
	// 服务项目
	private TextView type_tv;
	// 服务人数
	private TextView num_tv;
	// 选择技师
	private TextView tech_tv;
	// 手机号码
	private AutoCompleteTextView autoCompleteTextView;
	// 选择优惠券
	private TextView coupon_tv;
	// 订单号
	private TextView orderid_tv;
	// 支付方式
	private TextView pay_tv;
	// 消费金额
	private TextView amount_tv;
	// 加number
	private ImageView plus_iv;
	// 减number
	private ImageView mi_iv;
	// 完成支付
	private Button complete_btn;
	// 服务类型
	private GridView type_gv;
	// 是否会员
	private RadioGroup as_rg;
	// 订单布局
	private RelativeLayout orderid_rl;
	// 选择优惠券
	private RelativeLayout coupon_rl;
	// 手机号码布局
	private RelativeLayout text_rl;
	/**
	 * Parsed replies, one per request kind; each is replaced on every reply and read only inside
	 * mHandler.
	 */
	private CommonBean<MyCouponCardBean> couponBean;
	private CommonBean<AppHhyStoreMemberVoBean> memberidBean;
	private CommonBean bean;
	private CommonBean beanM;
	private CommonBean<MemberBean> memberBean;
	/**
	 * Caller tag from the FROM extra: ORDER switches to editing and to modifyOrder, HOME makes a
	 * successful add open OrderResActivity, and anything else, null included, adds and goes back.
	 */
	private String FROM;
	private TypeAdapter adapter;
	/**
	 * Grid labels; idStrings below is parallel, so position 2 shows 理疗保健 and sends class id 10002
	 * as classId.
	 */
	private String[] strings = { "推拿足道", "康体水浴", "理疗保健", "美发造型", "美容美体",
			"美甲美妆" };
	private String[] idStrings = { "10000", "10001", "10002", "10003", "10004",
			"10005" };
	/**
	 * Class id of the chosen category, set from the grid or from the first detail line of a passed
	 * order or booking.
	 */
	private String type = "";
	/**
	 * Id of the order or booking being billed; empty for a fresh bill, sent as bid by addOrder and
	 * as oid by modifyOrder.
	 */
	private String oid = "";
	/**
	 * Store member id from the last lookup by mobile; empty means no member, which blocks the
	 * coupon picker.
	 */
	private String smid = "";
	/**
	 * Product id; the complete button refuses to send while it is empty.
	 */
	private String pid = "";
	/**
	 * Coupon code from MyCouponActivity; only addOrder puts it in its body.
	 */
	private String codeid = "";
	private String paytype = "";
	/**
	 * Technician id from the TID extra or the technician picker; it must be non-empty to send.
	 */
	private String tid = "";
	private String code = "";
	private String[] mobiles;
	/**
	 * What codes for mHandler replies; they reuse the values 1 to 3 of the startActivityForResult
	 * request codes, but the two sets are handled in separate methods.
	 */
	private final int ADDORDER = 1;
	private final int MODIFYORDER = 2;
	private final int GETMYCOUPON = 3;
	private final int GETMEMBERLIST = 4;
	private final int GETSTOREMEMBERBYMOBILE = 5;
	/**
	 * Unit price of the chosen product; the amount shown is price times quantity.
	 */
	private Double price = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		surem_btn = (Button) findViewById(R.id.surem_btn);
		type_tv = (TextView) findViewById(R.id.type_tv);
		num_tv = (TextView) findViewById(R.id.num_tv);
		tech_tv = (TextView) findViewById(R.id.tech_tv);
		coupon_tv = (TextView) findViewById(R.id.coupon_tv);
		orderid_tv = (TextView) findViewById(R.id.orderid_tv);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		plus_iv = (ImageView) findViewById(R.id.plus_iv);
		mi_iv = (ImageView) findViewById(R.id.mi_iv);
		complete_btn = (Button) findViewById(R.id.complete_btn);
		type_gv = (GridView) findViewById(R.id.type_gv);
		as_rg = (RadioGroup) findViewById(R.id.as_rg);
		orderid_rl = (RelativeLayout) findViewById(R.id.rl);
		coupon_rl = (RelativeLayout) findViewById(R.id.coupon_rl);
		text_rl = (RelativeLayout) findViewById(R.id.text_rl);

		// Every clickable view routes to onClick, which switches on the view id.
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
		plus_iv.setOnClickListener(this);
		mi_iv.setOnClickListener(this);
		coupon_rl.setOnClickListener(this);
		tech_tv.setOnClickListener(this);
		surem_btn.setOnClickListener(this);
		title_tv.setText(R.string.bill);
		back_btn.setText("");
		other_btn.setText(R.string.reservation);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);

		as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.fit_rb) {
					text_rl.setVisibility(View.GONE);
					// Picking the non-member option clears the mobile and the member found earlier.
					autoCompleteTextView.setText("");
					smid = "";
				} else {
					autoCompleteTextView.setVisibility(View.VISIBLE);
					text_rl.setVisibility(View.VISIBLE);
				}
			}
		});
		adapter = new TypeAdapter(strings, BillActivity.this);
		type_gv.setAdapter(adapter);
		// A pick stores the class id at once, then opens MyStoreTypeActivity with request 1 to
		// choose the product; type_tv holds the category until the result appends the product
		// name.
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				type_tv.setText(strings[position]);
				type = idStrings[position];
				Intent intent = new Intent(BillActivity.this,
						MyStoreTypeActivity.class);
				intent.putExtra("NAME", "BILL");
				intent.putExtra("CLASSID", idStrings[position]);
				intent.putExtra("TITLE", strings[position]);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.left_in, R.anim.left_in);
			}
		});

		// Any editor action, such as the keyboard's done key, looks up the typed mobile; returning
		// false lets the default action run as well.
		autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				getStoreMemberbyMobile(cid, sid, caid,
						autoCompleteTextView.getText().toString());
				return false;
			}
		});
		autoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters inserted by this change, so this fires when 11
				// arrive together, as with a dropdown pick or a paste, and not when digits are
				// typed one at a time.
				if (count == 11) {
					if (!JudgeMobile(s.toString())) {
						ToastUtils.showShort("手机号码输入有误！请重新输入！");
						// Clearing re-enters onTextChanged with count 0, which does nothing.
						autoCompleteTextView.setText("");
					} else {
						getStoreMemberbyMobile(cid, sid, caid,
								autoCompleteTextView.getText().toString());
					}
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
		oid = getIntent().getStringExtra("OID");//判断是否订单消费
		tid = getIntent().getStringExtra("TID"); //技师id
		code = getIntent().getStringExtra("CODE");//订单号
		FROM = getIntent().getStringExtra("FROM");

		// A non-empty OID means an order (FROM ORDER) or a booking is being billed, and the BEAN
		// extra must then hold the matching type.
		if (oid != null && !oid.equals("")) {//订单消费
			orderid_rl.setVisibility(View.VISIBLE);
			orderid_tv.setText(code);
			if (FROM != null && !FROM.equals("") && FROM.equals("ORDER")) {
				title_tv.setText(R.string.update);
				OrderBean.OrderOrderList bean = (OrderBean.OrderOrderList) getIntent()
						.getSerializableExtra("BEAN");

				// Only the first detail line is loaded; an order without one leaves the item and
				// technician to be chosen.
				amount_tv.setText(bean.getTotalAmount());//总计金额
				if (bean.getOrderDetail() != null
						&& bean.getOrderDetail().size() != 0) {
					num_tv.setText(bean.getOrderDetail().get(0).getProductQty());
					type_tv.setText(bean.getOrderDetail().get(0).getProductName());//消费信息
					tech_tv.setText(bean.getOrderDetail().get(0).getTechnicianName());//技师名称
					type = bean.getOrderDetail().get(0).getProductClassId();
					pid = bean.getOrderDetail().get(0).getPid();
					price = Double.valueOf(bean.getOrderDetail().get(0)
							.getProductPrice());
				}
				// For a member, the mobile is shown, the member radio is checked, which also shows
				// text_rl through the listener above, and the member is looked up so smid is set
				// before sending.
				if (bean.getMemberCode() != null
						&& !bean.getMemberCode().equals("")) {
					autoCompleteTextView.setText(bean.getMobile());
					autoCompleteTextView.setVisibility(View.VISIBLE);
					((RadioButton) findViewById(R.id.member_rb)).setChecked(true);
					getStoreMemberbyMobile(cid, sid, caid, bean.getMobile());
				}
			} else {
				// Bookings load from their first detail line the same way, but keep the bill
				// title, and the complete button will add a bill with this oid as bid.
				BookingBean.AppBookingList bean = (BookingBean.AppBookingList) getIntent()
						.getSerializableExtra("BEAN");
				amount_tv.setText(bean.getTotalAmount());
				num_tv.setText(bean.getBookingDetail().get(0).getProductQty());
				type_tv.setText(bean.getBookingDetail().get(0).getProductName());
				tech_tv.setText(bean.getBookingDetail().get(0).getTechnicianName());
				type = bean.getBookingDetail().get(0).getProductClassId();
				pid = bean.getBookingDetail().get(0).getPid();
				price = Double
						.valueOf(bean.getBookingDetail().get(0).getProductPrice());
				if (bean.getMemberCode() != null
						&& !bean.getMemberCode().equals("")) {
					autoCompleteTextView.setText(bean.getMobile());
					autoCompleteTextView.setVisibility(View.VISIBLE);
					((RadioButton) findViewById(R.id.member_rb)).setChecked(true);
					getStoreMemberbyMobile(cid, sid, caid, bean.getMobile());
				}
			}

		} else {
			// Without OID the three are reset, so a TID passed alone is dropped and the later
			// checks see empty strings.
			oid = "";
			tid = "";
			code = "";
		}
		// Sent on every start; its reply fills the mobile dropdown.
		getMemberList(cid, sid, caid);
	}

	/**
	 * Splices each value between quotes into the body; the trailing "}}" closes one brace beyond
	 * the object opened here. The reply arrives in mHandler under ADDORDER.
	 */
	private void addOrder(String cid, String sid, String caid, String bid,
			String smid, String tid, String classId, String pid,
			String totalQty, String codeid, String mobile) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"bid\":\"" + bid
				+ "\",\"smid\":\"" + smid + "\",\"tid\":\"" + tid
				+ "\",\"classId\":\"" + classId + "\",\"pid\":\"" + pid
				+ "\",\"totalQty\":\"" + totalQty + "\",\"codeid\":\"" + codeid
				+ "\",\"mobile\":\"" + mobile + "\"" + "}}";
		HttpClientUtil.gsonRequest(this, Constant.ADDORDER, json, mHandler,
				"正在提交开单数据。。。", ADDORDER);
	}

	/**
	 * Same shape as addOrder but keyed by oid, with smid after totalQty, and carrying no codeid
	 * field.
	 */
	private void modifyOrder(String cid, String sid, String caid, String oid,
			String tid, String classId, String pid, String totalQty,
			String smid, String mobile) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"oid\":\"" + oid
				+ "\",\"tid\":\"" + tid + "\",\"classId\":\"" + classId
				+ "\",\"pid\":\"" + pid + "\",\"totalQty\":\"" + totalQty
				+ "\",\"smid\":\"" + smid + "\",\"mobile\":\"" + mobile + "\"" + "}}";
		HttpClientUtil.gsonRequest(this, Constant.MODIFYORDER, json, mHandler,
				"正在修改订单数据。。。", MODIFYORDER);
	}

	/**
	 * Asks for the coupons of member smid; its reply only toasts the server message.
	 */
	private void getMyCoupon(String cid, String sid, String caid, String smid) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"smid\":\"" + smid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETMYCOUPON, json, mHandler,
				"正在获取可用优惠劵。。。", GETMYCOUPON);
	}

	/**
	 * Sent with empty progress text; on success the reply turns every member's mobile into a
	 * dropdown entry.
	 */
	private void getMemberList(String cid, String sid, String caid) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"" + "}}";
		HttpClientUtil.gsonRequest(this, Constant.GETMEMBERLIST, json,
				mHandler, "", GETMEMBERLIST);
	}

	/**
	 * Called from onCreate, the editor action, the 11-character watcher and surem_btn; each reply
	 * overwrites smid.
	 */
	private void getStoreMemberbyMobile(String cid, String sid, String caid, String mobile) {
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"mobile\":\"" + mobile
				+ "\"" + "}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTOREMEMBERBYMOBILE, json,
				mHandler, "", GETSTOREMEMBERBYMOBILE);
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// -1 shows a generic server-error text; -2 shows the message string carried in
				// msg.obj.
				case -1:
					ToastUtils.showShort(R.string.severice_err);
					break;
				case -2:
					ToastUtils.showShort((String) msg.obj);
					break;
				case ADDORDER:
					String addResult = (String) msg.obj;
					bean = new Gson().fromJson(addResult,
							new TypeToken<CommonBean>() {}.getType());
					// Code "1" marks success; the server's msg is toasted whatever the code.
					if (bean.getCode().equals("1")) {
						if (FROM != null && FROM.equals("HOME")) {
							starActivity(OrderResActivity.class);
							finish();
						} else {
							onBackPressed();
						}
					}
					ToastUtils.showShort(bean.getMsg());
					break;
				case MODIFYORDER:
					String modifyResult = (String) msg.obj;
					beanM = new Gson().fromJson(modifyResult,
							new TypeToken<CommonBean>() {}.getType());
					if (beanM.getCode().equals("1")) {
						onBackPressed();
					}
					ToastUtils.showShort(beanM.getMsg());
					break;
				case GETMYCOUPON:
					String result = (String) msg.obj;
					couponBean = new Gson().fromJson(result,
							new TypeToken<CommonBean<MyCouponCardBean>>() {}.getType());
					if (couponBean.getCode().equals("1")) {
					}
					ToastUtils.showShort(couponBean.getMsg());
					break;
				case GETMEMBERLIST:
					String memberResult = (String) msg.obj;
					memberBean = new Gson().fromJson(memberResult,
							new TypeToken<CommonBean<MemberBean>>() {}.getType());
					if (memberBean.getCode().equals("1")) {
						ArrayList<MemberBean.AppHhyStoreMemberList> memberLists = memberBean
								.getData().getAppHhyStoreMemberList();
						// An empty or missing list leaves any earlier dropdown adapter in place.
						if (memberLists != null && memberLists.size() != 0) {
							mobiles = new String[memberLists.size()];
							for (int i = 0; i < memberLists.size(); i++) {
								mobiles[i] = memberLists.get(i).getMobile();
							}
							// This local adapter hides the TypeAdapter field of the same name only
							// inside this block.
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									BillActivity.this,
									android.R.layout.simple_dropdown_item_1line,
									mobiles);
							autoCompleteTextView.setAdapter(adapter);
						}
					}
					break;
				case GETSTOREMEMBERBYMOBILE:
					String memberIdResult = (String) msg.obj;
					memberidBean = new Gson().fromJson(
							memberIdResult,
							new TypeToken<CommonBean<AppHhyStoreMemberVoBean>>() {
							}.getType());
					// On a miss smid is cleared, so an earlier member's id does not stay set.
					if (memberidBean.getCode().equals("1")) {
						smid = memberidBean.getData().getAppHhyStoreMemberVo()
								.getId();
					} else {
						smid = "";
						ToastUtils.showShort(memberidBean.getMsg());
					}
					break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.complete_btn:
				// Checks run in order, product then technician, and a request is sent only when
				// both are set.
				if (pid.equals("")) {
					ToastUtils.showShort(R.string.choose_st);
				} else if (tid == null || tid.equals("")) {
					ToastUtils.showShort(getString(R.string.please)
							+ getString(R.string.technician));
				} else {
					// Quantity is read from the text of num_tv, and the mobile is sent as typed
					// even when no member was found.
					if (FROM != null && !FROM.equals("") && FROM.equals("ORDER")) {
						modifyOrder(cid, sid, caid, oid, tid, type, pid, num_tv.getText()
								.toString(), smid, autoCompleteTextView.getText().toString());
					} else {
						// oid fills the bid slot, so a fresh bill sends an empty bid and a booking
						// sends its id.
						addOrder(cid, sid, caid, oid, smid, tid, type, pid, num_tv.getText()
								.toString(), codeid, autoCompleteTextView.getText().toString());
					}
				}
				break;
			case R.id.surem_btn:
				getStoreMemberbyMobile(cid, sid, caid, autoCompleteTextView.getText()
						.toString());
				break;
			case R.id.plus_iv:
				setNum("p");
				break;
			case R.id.mi_iv:
				setNum("m");
				break;
			case R.id.tech_tv:  //选择技师
				Intent techintent = new Intent(this, MemberTechActivity.class);
				techintent.putExtra("FROM", "RESERVATION");
				// Request 3 returns TID and NAME to onActivityResult.
				startActivityForResult(techintent, 3);
				overridePendingTransition(R.anim.left_in, R.anim.left_in);
				break;
			case R.id.coupon_rl:   //选择优惠券
				// A coupon can be picked only after a mobile is entered and its lookup has set
				// smid.
				if (autoCompleteTextView.getText().toString().equals("")) {
					ToastUtils.showShort(R.string.input_memberid);
				}else{
					if (smid.equals("")){
					ToastUtils.showShort("您输入的手机号还不是会员，请先注册！");
					} else {
					Intent mintent = new Intent(this, MyCouponActivity.class);
					mintent.putExtra("SMID", smid);
					startActivityForResult(mintent, 2);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				}}
				break;
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.other_btn:
				// starActivity opens the reservation screen without finishing this one.
				starActivity(ReservationActivity.class);
				break;
		}
	}

	/**
	 * op "p" adds one; any other value subtracts one but never below 1. Example: price 25.0 at
	 * quantity 3, plus, gives 4 and amount "100.0"; minus at quantity 1 toasts and keeps 1 with
	 * amount "25.0".
	 */
	private void setNum(String op) {
		// num_tv must hold a whole number, which the form always writes back after each change.
		int i = Integer.valueOf(num_tv.getText().toString());
		if (op.equals("p")) {
			i++;
		} else {
			if (i == 1) {
				ToastUtils.showShort("亲！只剩一份啦。。。");
			} else {
				i--;
			}
		}
		num_tv.setText(i + "");
		amount_tv.setText((price * i) + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker keeps the previous values.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) { //选择服务项目
				pid = data.getStringExtra("PID");
				// The name is appended to the current text, so picking products A then B shows the
				// category followed by A and then B.
				type_tv.setText(type_tv.getText() + " " + data.getStringExtra("NAME"));
				// MONEY must parse as a double; the amount is recomputed as in setNum, e.g. 30.0
				// at quantity 2 gives "60.0".
				price = Double.valueOf(data.getStringExtra("MONEY"));
				amount_tv.setText((price * Integer.valueOf(num_tv.getText().toString())) + "");
			} else if (requestCode == 2) {  //选择优惠券
				codeid = data.getStringExtra("CODEID");
				coupon_tv.setText(data.getStringExtra("TITLE"));
		} else if (requestCode == 3) {  //选择技师
				// This replaces any TID that came with the intent.
				tid = data.getStringExtra("TID");
				tech_tv.setText(data.getStringExtra("NAME"));
			}
		}
	}
}
