/*
 * Collects a new member's details on a form and issues a membership card for them. onCreate wires
 * the views and requests the store's member list, which feeds phone-number autocomplete. Typing an
 * 11-digit number looks up an existing member and prefills name, birthday and sex. The card type
 * comes back from MemberCardActivity through onActivityResult, the payment method comes from the
 * grid, and the birthday comes from a wheel-based date popup. complete() validates the fields and
 * sends the add request. Every network reply arrives on mHandler, keyed by the int message codes,
 * and a successful add opens MemberCardPayActivity with the built request fragment.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.AppHhyStoreMemberVoBean;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.MemberBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardtypeBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.utils.Tool;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class MemberShipCardActivity extends BaseActivity implements View.OnClickListener {

	private Button other_btn;
	private Button back_btn;
	private Button pay_btn;
	private GridView type_gv;
	private ClearEditText name_cet;// 会员姓名
	private ClearEditText type_cet;// 会员类型
	private ClearEditText amount_cet;// 会员卡金额(充值)
	private ClearEditText mobile_cet;// 手机号
	private TextView validity_cet;// 有效期
	private String name;// 姓名
	private TextView amount_tv;// 会员卡金额（买卡）

	private TextView birthday_tv;// 生日，日期选择器
	/**
	 * Holds the code from idStrings for the tapped grid cell; it stays "" until a cell is tapped,
	 * and complete() refuses to submit while it is empty.
	 */
	private String payment = "";// 付款方式
	private RelativeLayout type_rl;
	private TextView type_tv;// 会员类型，不可输入，弹窗选择
	private String mobile;// 手机号
	/**
	 * Set only from a successful GETSTOREMEMBERBYMOBILE reply.
	 */
	private String smid = "";// 会员id(按手机号查询到的)
	private CommonBean<StoreMemberCardtypeBean> bean;
	private CommonBean<StoreMemberCardtypeBean> beanDetails;
	private String birthday;
	private String amount;// 会员卡金额
	/**
	 * The amount with the "￥" sign stripped; this is what complete() passes on as balance.
	 */
	private String cardAmount;
	private String type;// 当前会员卡类型
	private String validity;// 会员卡有效期
	private CommonBean addBean;
	private CommonBean updateBean;
	private CommonBean deleteBean;
	private StoreMemberCardtypeBean.StoreMemberCardtypeList cardtypeBean;
	/**
	 * Id of the chosen card type; null until a result arrives from MemberCardActivity, which
	 * complete() checks for.
	 */
	private String cardType;// 卡类型id
	/**
	 * Display label of the chosen payment method, forwarded to the pay screen as "PAY".
	 */
	private String pay = "";// 付款方式
	/**
	 * strings and idStrings are parallel: grid position i maps to label strings[i] and code
	 * idStrings[i], so position 1 gives "现金" and "20". Both arrays must keep the same length and
	 * order.
	 */
	private String[] strings = { "银联卡", "现金" };
	private String[] idStrings = { "10", "20"};
	private String[] mobiles;// 手机号
	private TypeAdapter adapter;
	/**
	 * "1" when the man radio button is checked and "2" otherwise; the default "1" assumes the man
	 * button starts checked.
	 */
	private String sex = "1";// 性别
	private RadioButton woman_rb;
	private RadioButton man_rb;
	private RadioGroup sex_rg;
	private CommonBean<MemberBean> memberBean;
	private CommonBean<AppHhyStoreMemberVoBean> memberidBean;
	/**
	 * These msg.what codes route replies in mHandler; they must stay distinct from each other and
	 * from the -1 and -2 codes handled there.
	 */
	private final int GETSTORECARDMEMBERTYPELIST = 1;
	private final int GETSTORECARDMEMBERTYPEDETAILBYID = 2;
	private final int ADDSTOREMEMBERCARD = 3;
	private final int UPDATESTOREMEMBERCARD = 4;
	private final int DELETESTOREMEMBERCARD = 5;
	private final int GETMEMBERLIST = 6;
	private final int GETSTOREMEMBERBYMOBILE = 7;
	private AutoCompleteTextView autoCompleteTextView;
	/**
	 * Keeps the inner body of the last add request, without the Constant.NORMAL prefix or the
	 * closing characters; it is forwarded to the pay screen.
	 */
	private String JSON = "";

	/**
	 * Pads numbers to two digits. It is created in setCurDate, so it exists only after the date
	 * popup has been built once.
	 */
	private DecimalFormat fo;// 格式化时间
	private TextView title_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_card);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		name_cet = (ClearEditText) findViewById(R.id.name_cet);
		type_cet = (ClearEditText) findViewById(R.id.type_cet);
		mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);
		amount_cet = (ClearEditText) findViewById(R.id.amount_cet);
		validity_cet = (TextView) findViewById(R.id.validity_cet);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		birthday_tv = (TextView) findViewById(R.id.birthday_tv);
		type_gv = (GridView) findViewById(R.id.type_gv);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		sex_rg = (RadioGroup) findViewById(R.id.sex_rg);
		man_rb = (RadioButton) findViewById(R.id.man_rb);
		woman_rb = (RadioButton) findViewById(R.id.woman_rb);
		type_rl = (RelativeLayout) findViewById(R.id.type_rl);
		type_tv = (TextView) findViewById(R.id.type_tv);
		pay_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		type_rl.setOnClickListener(this);
		birthday_tv.setOnClickListener(this);
		title_tv.setText("办理" + getResources().getString(R.string.member_card));
		back_btn.setText("");
		other_btn.setText("明细");
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped cell as selected; notifyDataSetChanged makes the grid redraw so
				// the highlight moves.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				pay = strings[position];
				payment = idStrings[position];
			}
		});
		sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.man_rb) {
					sex = "1";
				} else {
					sex = "2";
				}
			}
		});
		
		autoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The lookup fires only when the text is exactly 11 characters long. Clearing an
				// invalid number re-enters this watcher with length 0, which does nothing.
				if (s.length() == 11) {
					if (!JudgeMobile(s.toString())) {
						ToastUtils.showShort("手机号码输入有误！请重新输入！");
						autoCompleteTextView.setText("");
					} else {

						// The reply is handled under GETSTOREMEMBERBYMOBILE, which fills the form
						// fields.
						getStoreMemberbyMobile(cid, sid, caid, autoCompleteTextView.getText().toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		adapter = new TypeAdapter(strings, this);
		type_gv.setAdapter(adapter);
		// Started once at creation; the reply fills the autocomplete dropdown with the members'
		// mobile numbers.
		getMemberList(cid, sid, caid);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.type_rl:
			Intent intent1 = new Intent(this, MemberCardActivity.class);
			intent1.putExtra("FROM", "CHOOSE");
			// Request code 1 must match the check in onActivityResult, or the chosen card type is
			// ignored.
			startActivityForResult(intent1, 1);
			overridePendingTransition(R.anim.left_in, R.anim.left_in);
			break;
		case R.id.back_btn:
			onBackPressed();// 返回
			break;
		case R.id.other_btn:
			starActivity(MemberShipCardRActivity.class);
			break;
		case R.id.pay_btn:
			complete();
			break;
		case R.id.birthday_tv:
			// A second tap closes an open popup. Otherwise a fresh popup is built each time, so
			// the wheels start at today rather than at the last pick.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initPopupWindow("会员生日");
				popupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the previous selection is kept.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				cardtypeBean = (StoreMemberCardtypeBean.StoreMemberCardtypeList) data.getSerializableExtra("BEAN");
				cardType = cardtypeBean.getId();
				type_tv.setText(cardtypeBean.getCardName());
				// A "package_card" type shows its fixed card amount read-only. Any other type
				// shows the editable field prefilled with its recharge amount. complete() reads
				// whichever of the two is shown.
				if (cardtypeBean.getCardType().equals("package_card")) {
					amount_tv.setText(cardtypeBean.getCardAmount());
					amount_tv.setVisibility(View.VISIBLE);
					amount_cet.setVisibility(View.GONE);
				} else {
					amount_cet.setText(cardtypeBean.getRechargeAmount());
					amount_tv.setVisibility(View.GONE);
					amount_cet.setVisibility(View.VISIBLE);
				}
				validity_cet.setText(cardtypeBean.getDateInfo());
			}
		}
	}

	/**
	 * 
	 * @param cid
	 *            卡商id
	 * @param sid
	 *            店铺id
	 * @param caid
	 *            员工id
	 */
	private void getMemberList(String cid, String sid, String caid) {
		// The payload is Constant.NORMAL, then the fields object, then a second closing brace. The
		// empty progress text means no loading message is shown.
		String JSON = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETMEMBERLIST, JSON, mHandler, "", GETMEMBERLIST);
	}

	/**
	 * Looks up one member by mobile number, using the same payload shape as getMemberList plus the
	 * mobile field.
	 */
	private void getStoreMemberbyMobile(String cid, String sid, String caid, String mobile) {
		String JSON = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"mobile\":\"" + mobile + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTOREMEMBERBYMOBILE, JSON, mHandler, "", GETSTOREMEMBERBYMOBILE);
	}

	/**
	 * 转义用户输入中的反斜杠和双引号，以便拼入JSON字符串
	 */
	private static String escapeJson(String value) {
		// A null value passes through as null, which string concatenation then writes as the text
		// "null".
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again; for example a"b\ becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * 
	 * @param cid
	 *            卡商id
	 * @param sid
	 *            店铺id
	 * @param caid
	 *            员工id
	 * @param mobile
	 *            手机号
	 * @param name
	 *            会员名称
	 * @param sex
	 *            性别
	 * @param birthday
	 *            生日
	 * @param smCardtypeId
	 *            会员卡类型id
	 * @param balance
	 *            会员卡金额
	 * @param payment
	 *            付款方式 10:银联卡 20:现金
	 */
	private void addStoreMemberCard(String cid, String sid, String caid, String mobile, String name, String sex,
			String birthday, String smCardtypeId, String balance, String payment) {
		// mobile, name and birthday go through escapeJson; the ids, sex and payment come from
		// selections. JSON is left ending right after the payment value, and only the copy that is
		// sent gets the closing quote and braces.
		JSON = "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\",\"mobile\":\"" + escapeJson(mobile)
				+ "\",\"name\":\"" + escapeJson(name) + "\",\"sex\":\"" + sex + "\",\"birthday\":\"" + escapeJson(birthday)
				+ "\",\"smCardtypeId\":\"" + smCardtypeId + "\",\"balance\":\"" + Tool.multiply(balance)
				+ "\",\"payment\":\"" + payment;
		// JSONE is what goes over the network, while the unterminated JSON field is kept for the
		// pay screen.
		String JSONE = Constant.NORMAL + JSON + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.SMCARD_ADDSTOREMEMBERCARD, JSONE, mHandler, "正在办理会员卡。。。",
				ADDSTOREMEMBERCARD);
	}

	/**
	 * 完成会员卡的办理
	 * 
	 */
	private void complete() {
		name = name_cet.getText().toString();
		mobile = autoCompleteTextView.getText().toString();
		birthday = birthday_tv.getText().toString();
		// isShown is true only if the view and all its ancestors are visible, so the amount is
		// read from whichever view onActivityResult made visible.
		if (amount_tv.isShown()) {
			amount = amount_tv.getText().toString();
		} else {
			amount = amount_cet.getText().toString();
		}
		// For example "￥100" becomes "100"; text without the sign is unchanged.
		cardAmount = amount.replace("￥", "");
		// The checks run in order and only the first missing field is reported; the request is
		// sent only when every check passes.
		if (mobile.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + getString(R.string.mobileno));
		} else if (name.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + "会员姓名");
		} else if (cardType == null || cardType.equals("")) {
			ToastUtils.showShort(getString(R.string.please) + getString(R.string.member_type));
		} else if (cardAmount.equals("")) {
			ToastUtils.showShort(getString(R.string.please_input) + "会员卡金额");
		}

		else if (payment.equals("")) {
			ToastUtils.showShort(getString(R.string.please) + "付款方式");
		} else {
			addStoreMemberCard(cid, sid, caid, mobile, name, sex, birthday, cardType, cardAmount, payment);
		}
	}

	/**
	 * 获取会员卡类型列表
	 * 
	 * @param cid
	 *            卡商id
	 * @param sid
	 *            店铺id
	 * @param caid
	 *            员工id
	 */
	private void getStoreCardMembertypeList(String cid, String sid, String caid) {
		// Same payload shape as getMemberList; on success the reply is parsed and stored in bean.
		String JSON = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPELIST, JSON, mHandler, "",
				GETSTORECARDMEMBERTYPELIST);
	}

	/**
	 * 获取会员卡类型详情
	 * 
	 * @param cid
	 *            卡商id
	 * @param sid
	 *            店铺id
	 * @param caid
	 *            员工id
	 * @param cardtypeid
	 *            会员卡类型id
	 */
	private void getStoreCardMembertypeDetailById(String cid, String sid, String caid, String cardtypeid) {
		// The reply is parsed into beanDetails; failures show the server's message.
		String JSON = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPEDETAILBYID, JSON, mHandler, "",
				GETSTORECARDMEMBERTYPEDETAILBYID);
	}

	/**
	 * 删除会员卡
	 * 
	 * @param cid
	 *            卡商id
	 * @param sid
	 *            店铺id
	 * @param caid
	 *            员工id
	 * @param cardtypeid
	 *            会员卡类型id
	 */
	private void deleteStoreMemberCard(String cid, String sid, String caid, String cardtypeid) {
		// Shows a progress text while the delete request is in flight.
		String JSON = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.DELETESTOREMEMBERCARD, JSON, mHandler, "正在删除会员卡。。。",
				DELETESTOREMEMBERCARD);
	}

	/**
	 * 修改会员卡
	 * 
	 * @param cid
	 *            卡商id
	 * @param sid
	 *            店铺id
	 * @param caid
	 *            员工id
	 * @param cardtypeid
	 *            会员卡id
	 * @param cardType
	 *            会员卡类型
	 * @param cardName
	 *            会员卡名称
	 * @param cardAmount
	 *            会员卡金额
	 * @param rechargeAmount
	 *            充值金额
	 * @param giftAmount
	 *            赠送金额
	 * @param discount
	 *            折扣
	 * @param dateInfo
	 *            有效日期
	 * @param cardMaterial
	 *            会员卡材质
	 */
	private void updateStoreMemberCard(String cid, String sid, String caid, String cardtypeid, String cardType,
			String cardName, String cardAmount, String rechargeAmount, String giftAmount, String discount,
			String dateInfo, String cardMaterial) {
		// Every argument is inserted raw between quotes, so the values must not contain quotes or
		// backslashes.
		String JSON = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid
				+ "\",\"cardtypeid\":\"" + cardtypeid + "\",\"cardType\":\"" + cardType + "\",\"cardName\":\""
				+ cardName + "\",\"cardAmount\":\"" + cardAmount + "\",\"rechargeAmount\":\"" + rechargeAmount
				+ "\",\"giftAmount\":\"" + giftAmount + "\",\"discount\":\"" + discount + "\",\"dateInfo\":\""
				+ dateInfo + "\",\"cardMaterial\":\"" + cardMaterial + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.UPDATESTOREMEMBERCARD, JSON, mHandler, "正在修改会员卡。。。",
				UPDATESTOREMEMBERCARD);
	}

	/**
	 * Created during activity construction, so it runs on the main thread and may touch views. For
	 * the request codes, msg.obj is the raw response string. Code -1 shows a generic server error,
	 * and for -2 msg.obj is the message text itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GETSTORECARDMEMBERTYPELIST:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result, new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {
				}.getType());
				// Code "1" means success; any other code shows the server's msg as a toast.
				if (bean.getCode().equals("1")) {

				} else {
					ToastUtils.showShort(bean.getMsg());
				}
				break;
			case GETSTORECARDMEMBERTYPEDETAILBYID:
				String resultd = (String) msg.obj;
				beanDetails = new Gson().fromJson(resultd, new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {
				}.getType());
				if (beanDetails.getCode().equals("1")) {
					beanDetails.getData().getStoreMemberCardtype();
				} else {
					ToastUtils.showShort(beanDetails.getMsg());
				}
				break;
			case ADDSTOREMEMBERCARD:
				String resulta = (String) msg.obj;
				// Parsed as a raw CommonBean because only the code and message are read.
				addBean = new Gson().fromJson(resulta, new TypeToken<CommonBean>() {
				}.getType());
				if (addBean.getCode().equals("1")) {
					// Passes the request fragment and the payment label on, with FROM "SHIP"
					// identifying this screen as the caller.
					Intent intent = new Intent(MemberShipCardActivity.this, MemberCardPayActivity.class);
					intent.putExtra("JSON", JSON);
					intent.putExtra("PAY", pay);
					intent.putExtra("FROM", "SHIP");
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				} else {
					ToastUtils.showShort(addBean.getMsg());
				}
				break;
			case UPDATESTOREMEMBERCARD:
				String resultu = (String) msg.obj;
				updateBean = new Gson().fromJson(resultu, new TypeToken<CommonBean>() {
				}.getType());
				if (updateBean.getCode().equals("1")) {

				} else {
					ToastUtils.showShort(updateBean.getMsg());
				}
				break;
			case DELETESTOREMEMBERCARD:
				String resultde = (String) msg.obj;
				deleteBean = new Gson().fromJson(resultde, new TypeToken<CommonBean>() {
				}.getType());
				if (deleteBean.getCode().equals("1")) {

				} else {
					ToastUtils.showShort(deleteBean.getMsg());
				}
				break;
			case GETMEMBERLIST:
				String resultm = (String) msg.obj;
				memberBean = new Gson().fromJson(resultm, new TypeToken<CommonBean<MemberBean>>() {
				}.getType());
				if (memberBean.getCode().equals("1")) {
					ArrayList<MemberBean.AppHhyStoreMemberList> memberLists = memberBean.getData()
							.getAppHhyStoreMemberList();
					// A missing or empty list leaves the current autocomplete adapter in place.
					if (memberLists != null && memberLists.size() != 0) {
						mobiles = new String[memberLists.size()];
						for (int i = 0; i < memberLists.size(); i++) {
							mobiles[i] = memberLists.get(i).getMobile();
						}
						// 手机号自动提示
						ArrayAdapter<String> av = new ArrayAdapter<String>(MemberShipCardActivity.this,
								android.R.layout.simple_dropdown_item_1line, mobiles);

						autoCompleteTextView.setAdapter(av);
					}

				}
				break;
			case GETSTOREMEMBERBYMOBILE:
				String resultmo = (String) msg.obj;
				memberidBean = new Gson().fromJson(resultmo, new TypeToken<CommonBean<AppHhyStoreMemberVoBean>>() {
				}.getType());
				if (memberidBean.getCode().equals("1")) {
					// The found member's values overwrite the fields the user may have typed.
					// setChecked fires the sex_rg listener, which sets sex again to match the
					// button.
					smid = memberidBean.getData().getAppHhyStoreMemberVo().getId();
					mobile = memberidBean.getData().getAppHhyStoreMemberVo().getMobile();
					name = memberidBean.getData().getAppHhyStoreMemberVo().getName();
					birthday = memberidBean.getData().getAppHhyStoreMemberVo().getBirthday();
					sex = memberidBean.getData().getAppHhyStoreMemberVo().getSex();
					name_cet.setText(name);
					mobile_cet.setText(mobile);
					birthday_tv.setText(birthday);
					// Any sex value other than "1" checks the woman button.
					if (sex.equals("1")) {
						man_rb.setChecked(true);
					} else {
						woman_rb.setChecked(true);
					}

				} else {

					ToastUtils.showShort(memberidBean.getMsg());
				}
				break;
			// Generic failure code; the toast shows a fixed string resource.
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
	 * Set and cleared by the wheel listeners below.
	 */
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

	private WheelView year_wv;
	private WheelView month_wv;
	private WheelView date_wv;

	private View convertView;

	private PopupWindow popupwindow;

	private int mYear;

	private int mMonth;

	private int mDay;


	/**
	 * 设定当前时间
	 */
	private void setCurDate() {
		// fo is created here, so the confirm button can use it only after initPopupWindow has
		// called this.
		fo = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		// Calendar.MONTH is zero-based, so it is already the month wheel's item index; March is 2,
		// which the wheel shows as 03.
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
	}

	public void initPopupWindow(String titles) {
		convertView = getLayoutInflater().inflate(R.layout.dialog_date, null, false);
		// MATCH_PARENT width and a fixed dimension height; the final true makes the popup
		// focusable.
		popupwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.hundredt), true);// 最后一个参数设置焦点
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		setCurDate();
		Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		title.setText(titles);
		year_wv = (WheelView) convertView.findViewById(R.id.data);
		month_wv = (WheelView) convertView.findViewById(R.id.hour);
		date_wv = (WheelView) convertView.findViewById(R.id.mins);
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Years run from 1900 to the current year, so year Y is item Y - 1900, which is what
		// setCurrentItem uses below.
		year_wv.setAdapter(new NumericWheelAdapter(1900, mYear, "%04d"));
		year_wv.setLabel("");
		year_wv.setCyclic(true);
		month_wv.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month_wv.setLabel("");
		month_wv.setCyclic(true);
		// The day wheel always offers 1 to 31 whatever the month; item i shows day i + 1.
		date_wv.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		date_wv.setLabel("");
		date_wv.setCyclic(true);
		year_wv.setCurrentItem(mYear - 1900);
		month_wv.setCurrentItem(mMonth);
		date_wv.setCurrentItem(mDay - 1);
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				}
			}
		};
		year_wv.addChangingListener(wheelListener);
		month_wv.addChangingListener(wheelListener);
		date_wv.addChangingListener(wheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Set while any wheel is dragging; onChanged acts only when no scroll is in
				// progress.
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				try {
					timeChanged = false;
				} catch (Exception e) {
				}
			}
		};

		year_wv.addScrollingListener(scrollListener);
		month_wv.addScrollingListener(scrollListener);
		date_wv.addScrollingListener(scrollListener);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds back the offsets: year item + 1900, month and day items + 1, with fo
				// padding to two digits, so month item 2 gives "03".
				String tString = (year_wv.getCurrentItem() + 1900) + "-"
						+ fo.format((month_wv.getCurrentItem() + 1) )+ "-" + fo.format((date_wv.getCurrentItem() + 1)
								);
				birthday_tv.setText(tString);
				popupwindow.dismiss();
			}
		});

		// A background drawable is needed for setOutsideTouchable to dismiss the popup when the
		// user taps outside it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}
}
