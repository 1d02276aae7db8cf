/*
 * Lets staff enter a customer reservation, or, when started with FROM set to "sign", fills the
 * same form from a passed order and submits a sign request for it instead. Every server call
 * builds a JSON string behind Constant.NORMAL and hands it to HttpClientUtil.gsonRequest together
 * with mHandler and a request code. mHandler then parses msg.obj with Gson and branches on that
 * code. Member state is shared through smid: a mobile lookup sets or clears it, the non-member
 * option clears it, and submit() sends it. Product, technician and time choices come back through
 * onActivityResult and the time popup, and submit() validates the form before sending.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 *预约
 *
 */
public class ReservationActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView title_tv;
	private Button complete_btn, other_btn, back_btn,surem_btn;
	private RadioGroup as_rg;
	private GridView type_gv;
	private TypeAdapter adapter;
	private TextView time_tv, default_tv, num_tv, type_tv;
	private RelativeLayout text_rl;
	private ImageView plus_iv, mi_iv;
	private ClearEditText account_cet, name_cet;
	private AutoCompleteTextView autoCompleteTextView;

	/**
	 * Category labels shown in the type grid. idStrings below is parallel to it, so grid position
	 * i sends idStrings[i] as the category id; position 2, for example, gives "10002".
	 */
	private String[] strings = { "推拿足道", "康体水浴", "理疗保健", "美发造型", "美容美体",
			"美甲美妆" };
	private String[] idStrings = { "10000", "10001", "10002", "10003", "10004",
			"10005" };
	/**
	 * Form values for the outgoing request: type is the category id from the grid or the order,
	 * smid the member id and tid the technician id. An empty string means nothing has been chosen
	 * yet.
	 */
	private String type = "", name = "", mobile = "", time = "", smid = "",
			tid = "";
	
	//预约结果的bean
	private CommonBean bean;
	//获取签字结果的bean
	private CommonBean beanSign;
	//获取会员列表的bean
	private CommonBean<MemberBean> memberBean;
	//接口返回的会员对象
	private CommonBean<AppHhyStoreMemberVoBean> memberidBean;
	
	//提交预约请求标识
	private final int ADDBOOKING = 1;
	//签字操作标识
	private final int ADDTRADINGSIGN = 2;
	//获取商户会员列表标识
	private final int GETMEMBERLIST = 3;
	//根据手机号获取会员对象请求标识
	private final int GETSTOREMEMBERBYMOBILE = 5;
	//请求标识，用来区分是签字还是客户预约请求
	private String FROM = "";
	

	/**
	 * Price returned as MONEY by the product picker. It is sent only with sign requests, and it is
	 * still empty there if no product was picked on this screen.
	 */
	private String amount = "";
	/**
	 * pid comes from the product picker or, in sign mode, from the order's first detail line; oid
	 * is set only in sign mode.
	 */
	private String pid = "";
	private String oid = "";

	/**
	 * Two-digit formatter created by setCurDate(), so it stays null until the time popup is first
	 * opened.
	 */
	private DecimalFormat fo;

	private PopupWindow popupwindow;

	/**
	 * Day, hour and minute wheels of the popup that is currently built.
	 */
	private WheelView data;

	private WheelView hour;

	private WheelView min;

	/**
	 * Clock snapshot taken by setCurDate(). mMonth is zero-based as Calendar returns it, so every
	 * month value shown adds one.
	 */
	private int mYear;

	private int mMonth;

	private int mDay;

	private int mHours;

	private int mMinutes;

	private View convertView;

	private ArrayList<String> timeList;

	private OrderBean.OrderOrderList orderBean;

	/**
	 * Mobile numbers from the member list, used as the dropdown suggestions of the mobile field.
	 */
	private String[] mobiles;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes -1 and -2 carry no request code: -1 shows the fixed server-error text, and -2
			// shows the text passed in msg.obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				String info = (String) msg.obj;
				ToastUtils.showShort(info);
				break;
			case ADDBOOKING:
				String resultde = (String) msg.obj;
				// A code of "1" counts as success. The server message is shown afterwards whether
				// or not the booking succeeded.
				bean = new Gson().fromJson(resultde,
						new TypeToken<CommonBean>() {
						}.getType());
				if (bean.getCode().equals("1")) {
					// After a successful booking started from HOME, opens the order list and
					// closes this screen; any other FROM value returns to the previous screen.
					if(FROM != null && FROM.equals("HOME")){
						starActivity(OrderResActivity.class);
						finish();
					}else{
						onBackPressed();
					}
					
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case ADDTRADINGSIGN:
				String result = (String) msg.obj;
				beanSign = new Gson().fromJson(result,
						new TypeToken<CommonBean>() {
						}.getType());
				if (beanSign.getCode().equals("1")) {
					Intent intent = new Intent(ReservationActivity.this,
							OrderResActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an OrderResActivity that is already in the
					// task and drops the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ReservationActivity.this.startActivity(intent);
				}
				ToastUtils.showShort(beanSign.getMsg());
				break;
			case GETMEMBERLIST:
				String resultm = (String) msg.obj;
				memberBean = new Gson().fromJson(resultm,
						new TypeToken<CommonBean<MemberBean>>() {
						}.getType());
				if (memberBean.getCode().equals("1")) {
					ArrayList<MemberBean.AppHhyStoreMemberList> memberLists = memberBean
							.getData().getAppHhyStoreMemberList();
					// An empty or missing list leaves any earlier adapter in place.
					if (memberLists != null && memberLists.size() != 0) {
						mobiles = new String[memberLists.size()];
						for (int i = 0; i < memberLists.size(); i++) {
							mobiles[i] = memberLists.get(i).getMobile();
						}
						// Each member mobile becomes one dropdown suggestion for the mobile field.
						ArrayAdapter<String> av = new ArrayAdapter<String>(
								ReservationActivity.this,
								android.R.layout.simple_dropdown_item_1line,
								mobiles);
						autoCompleteTextView.setAdapter(av);
					}
				}
				
				break;
			case GETSTOREMEMBERBYMOBILE:
				String resultmo = (String) msg.obj;
				memberidBean = new Gson().fromJson(resultmo,
						new TypeToken<CommonBean<AppHhyStoreMemberVoBean>>() {
						}.getType());
				if (memberidBean.getCode().equals("1")) {
					// smid holds the latest lookup, empty after a miss; in booking mode it stays empty
					// until one succeeds. In sign mode submit() replaces it with the order's own smid.
					smid = memberidBean.getData().getAppHhyStoreMemberVo().getId();
					// Overwrites the name and mobile fields with the member record, replacing
					// whatever was typed there.
					name_cet.setText(memberidBean.getData().getAppHhyStoreMemberVo().getName());
					account_cet.setText(memberidBean.getData().getAppHhyStoreMemberVo().getMobile());
				}else{
					smid = "";
					ToastUtils.showShort(memberidBean.getMsg());
				}
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		complete_btn = (Button) findViewById(R.id.complete_btn);
		surem_btn = (Button) findViewById(R.id.surem_btn);
		as_rg = (RadioGroup) findViewById(R.id.as_rg);

		type_gv = (GridView) findViewById(R.id.type_gv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		default_tv = (TextView) findViewById(R.id.default_tv);
		num_tv = (TextView) findViewById(R.id.num_tv);
		plus_iv = (ImageView) findViewById(R.id.plus_iv);
		mi_iv = (ImageView) findViewById(R.id.mi_iv);

		text_rl = (RelativeLayout) findViewById(R.id.text_rl);

		account_cet = (ClearEditText) findViewById(R.id.account_cet);
		name_cet = (ClearEditText) findViewById(R.id.name_cet);

		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
		time_tv.setOnClickListener(this);
		default_tv.setOnClickListener(this);
		plus_iv.setOnClickListener(this);
		mi_iv.setOnClickListener(this);
		surem_btn.setOnClickListener(this);
		title_tv.setText(R.string.reservation);
		back_btn.setText("");
		// Choosing the non-member option (fit_rb) hides the mobile lookup and clears smid, so a
		// booking is sent without a member id. The other option shows the lookup but leaves smid
		// unchanged until a lookup returns.
		as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.fit_rb) {
					autoCompleteTextView.setVisibility(View.GONE);
					text_rl.setVisibility(View.GONE);
					smid = "";
				} else {
					autoCompleteTextView.setVisibility(View.VISIBLE);
					text_rl.setVisibility(View.VISIBLE);
				}
			}
		});
		adapter = new TypeAdapter(strings, this);
		type_gv.setAdapter(adapter);
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tile mark, the label and the category id are set before the product picker
				// opens, so they stay even if the picker is cancelled. Request code 1 routes the
				// picker's result to onActivityResult.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				type_tv.setText(strings[position]);
				type = idStrings[position];
				Intent intent = new Intent(ReservationActivity.this,
						MyStoreTypeActivity.class);
				intent.putExtra("NAME", "RESERVATION");
				intent.putExtra("CLASSID", idStrings[position]);
				intent.putExtra("TITLE", strings[position]);
				startActivityForResult(intent, 1);
				ReservationActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.left_in);
			}
		});

		// The keyboard action runs a lookup with whatever text is present. Returning false lets
		// the default editor action run as well.
		autoCompleteTextView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						getStoreMemberbyMobile(cid, sid, caid,
								autoCompleteTextView.getText().toString());
						return false;
					}
				});
		
		autoCompleteTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is how many characters this single edit inserted, not the field length, so
				// typing digit by digit never reaches 11. A pasted number or a chosen dropdown
				// suggestion does. A number that JudgeMobile rejects is cleared from the field.
				if(count == 11){
					if(JudgeMobile(s.toString())){
						getStoreMemberbyMobile(cid, sid, caid,
								autoCompleteTextView.getText().toString());
					}else{
						ToastUtils.showShort("手机号码输入有误！请重新输入！");
						autoCompleteTextView.setText("");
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
		
		// FROM picks the mode: "sign" prefills the form from an order here, while "HOME" only
		// changes where a successful booking navigates.
		FROM = ReservationActivity.this.getIntent().getStringExtra("FROM");

		if (FROM != null && !FROM.equals("") && FROM.equals("sign")) {
			((TextView) findViewById(R.id.fwtime_tv)).setText("服务时间");
			((TextView) findViewById(R.id.signm_tv)).setText("签字经理");
			((TextView) findViewById(R.id.default_tv)).setText("默认店长");
			((LinearLayout) findViewById(R.id.good_ll)).setVisibility(View.INVISIBLE);
			time_tv.setText("请选择服务时间");
			title_tv.setText(R.string.sign);
			oid = ReservationActivity.this.getIntent().getStringExtra("OID");
			orderBean = (OrderBean.OrderOrderList) ReservationActivity.this.getIntent().getSerializableExtra("BEAN");
			// Order data fills the form. The order date becomes the time text, so it must contain
			// "-" to pass the check in submit().
			time_tv.setText(orderBean.getOrderDate());
			name_cet.setText(orderBean.getName());
			account_cet.setText(orderBean.getMobile());
			// Only the first detail line is read; the quantity, product, technician, category, pid
			// and tid all come from it.
			if (orderBean.getOrderDetail() != null
					&& orderBean.getOrderDetail().size() != 0) {
				num_tv.setText(orderBean.getOrderDetail().get(0).getProductQty());
				type_tv.setText(orderBean.getOrderDetail().get(0)
						.getProductName());
				default_tv.setText(orderBean.getOrderDetail().get(0).getTechnicianName());
				type = orderBean.getOrderDetail().get(0).getProductClassId();
				pid = orderBean.getOrderDetail().get(0).getPid();
				tid = orderBean.getOrderDetail().get(0).getTid();
			}
			// When the order has a mobile, the member option is checked, which runs the radio
			// listener, and a lookup then fills smid and the fields.
			if(orderBean.getMobile() != null && !orderBean.getMobile().equals("")){
				autoCompleteTextView.setText(orderBean.getMobile());
				autoCompleteTextView.setVisibility(View.VISIBLE);
				((RadioButton) findViewById(R.id.member_rb)).setChecked(true);
				getStoreMemberbyMobile(cid, sid, caid, orderBean.getMobile());
			}
		}
		
		// Runs in both modes to fill the mobile suggestions.
		getMemberList(cid, sid, caid);
	}

	/**
	 * complete_btn submits and surem_btn looks up the typed mobile. The two icons change the
	 * quantity, time_tv toggles the time popup, and default_tv opens the technician picker with
	 * request code 2.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_btn:
			submit();
			break;
		case R.id.surem_btn:
			getStoreMemberbyMobile(cid, sid, caid, autoCompleteTextView.getText().toString());
			break;
		case R.id.plus_iv:
			setNum("p");
			break;
		case R.id.mi_iv:
			setNum("m");
			break;
		case R.id.time_tv:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				// A fresh popup is built on every opening, so the wheels start again at the
				// current time.
				initPopupWindow("到店时间");
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.default_tv:
			Intent intent = new Intent(ReservationActivity.this,
					MemberTechActivity.class);
			intent.putExtra("FROM", "RESERVATION");
			startActivityForResult(intent, 2);
			ReservationActivity.this.overridePendingTransition(R.anim.left_in,
					R.anim.left_in);
			break;
		}
	}

	/**
	 * Adds one to or removes one from the quantity in num_tv, never going below 1. For example,
	 * "3" with "m" gives "2", while "1" with "m" stays "1" and shows a toast. Any t other than "p"
	 * decrements. num_tv must hold an integer, or Integer.valueOf throws NumberFormatException.
	 */
	private void setNum(String t) {
		String numstr = num_tv.getText().toString();
		int i = Integer.valueOf(numstr);
		if (t.equals("p")) {
			i++;
		} else {
			if (i == 1) {
				ToastUtils.showShort("亲！只剩一份啦。。。");
			} else {
				i--;
			}
		}
		num_tv.setText(i + "");
	}

	/**
	 * 转义JSON字符串值中的特殊字符
	 * @param value
	 * @return
	 */
	private static String escapeJson(String value) {
		// A null value is returned as null, which the string concatenation in the callers then
		// writes as the text null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again; for example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 获取商户会员列表
	 * @param cid
	 * @param sid
	 * @param caid
	 */
	private void getMemberList(String cid, String sid, String caid) {
		// The body is Constant.NORMAL followed by an object that closes with one extra brace, so
		// the prefix must leave an outer object open.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\","
				+ "\"sid\":\"" + sid + "\"," + "\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(ReservationActivity.this,
				Constant.GETMEMBERLIST, json, mHandler, "", GETMEMBERLIST);
	}

	/**
	 * 预约请求
	 * @param cid
	 * @param sid
	 * @param caid
	 * @param bName
	 * @param smid
	 * @param tid
	 * @param bookingDatetime
	 * @param pid
	 * @param totalQty
	 * @param mobile
	 */
	private void addBooking(String cid, String sid, String caid, String bName,
			String smid, String tid, String bookingDatetime, String pid,
			String totalQty, String mobile) {
		// bName and mobile, the free-text fields, pass through escapeJson. totalQty is the
		// quantity text, and arriveStoreDateTime is the time text read from time_tv.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\","
				+ "\"sid\":\"" + sid + "\"," + "\"caid\":\"" + caid + "\","
				+ "\"bName\":\"" + escapeJson(bName) + "\"," + "\"smid\":\"" + smid + "\","
				+ "\"tid\":\"" + tid + "\"," + "\"arriveStoreDateTime\":\""
				+ bookingDatetime + "\"," + "\"pid\":\"" + pid + "\","
				+ "\"totalQty\":\"" + totalQty + "\"," + "\"mobile\":\""
				+ escapeJson(mobile) + "\"}}";
		HttpClientUtil.gsonRequest(ReservationActivity.this, Constant.ADDBOOKING,
				json, mHandler, "正在提交预约数据。。。", ADDBOOKING);
	}

	/**
	 * 提交签字请求
	 * @param cid
	 * @param sid
	 * @param caid
	 * @param memberName
	 * @param smid
	 * @param tid
	 * @param serviceTime
	 * @param pid
	 * @param pcid
	 * @param mobile
	 * @param oid
	 * @param amount
	 * @param payment
	 */
	private void addTradingSign(String cid, String sid, String caid,
			String memberName, String smid, String tid, String serviceTime,
			String pid, String pcid, String mobile, String oid, String amount,
			String payment) {
		// Sign request body. The sign path in submit() passes an empty tid, the category id as
		// pcid and "60" as payment.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\","
				+ "\"sid\":\"" + sid + "\"," + "\"caid\":\"" + caid + "\","
				+ "\"memberName\":\"" + escapeJson(memberName) + "\"," + "\"smid\":\""
				+ smid + "\"," + "\"tid\":\"" + tid + "\","
				+ "\"serviceTime\":\"" + serviceTime + "\"," + "\"pid\":\""
				+ pid + "\"," + "\"pcid\":\"" + pcid + "\"," + "\"mobile\":\""
				+ escapeJson(mobile) + "\"," + "\"oid\":\"" + oid + "\"," + "\"amount\":\""
				+ amount + "\"," + "\"payment\":\"" + payment + "\"}}";
		HttpClientUtil.gsonRequest(ReservationActivity.this,
				Constant.ADDTRADINGSIGN, json, mHandler, "正在提交。。。",
				ADDTRADINGSIGN);
	}
	
	/**
	 * 根据手机号获取会员信息
	 * @param cid
	 * @param sid
	 * @param caid
	 * @param mobile
	 */
	private void getStoreMemberbyMobile(String cid, String sid, String caid,
			String mobile) {
		// The result arrives as GETSTOREMEMBERBYMOBILE, where smid and the name and mobile fields
		// are updated.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\","
				+ "\"sid\":\"" + sid + "\"," + "\"caid\":\"" + caid + "\","
				+ "\"mobile\":\"" + escapeJson(mobile) + "\"}}";
		HttpClientUtil.gsonRequest(ReservationActivity.this,
				Constant.GETSTOREMEMBERBYMOBILE, json, mHandler, "", GETSTOREMEMBERBYMOBILE);
	}
	/**
	 * 提交预约
	 */
	private void submit() {
		// The checks run in order and stop at the first failure: empty name, empty mobile, a
		// mobile that JudgeMobile refuses, time text without "-" (the unpicked prompt text has
		// none), then no category.
		name = name_cet.getText().toString();
		mobile = account_cet.getText().toString();
		time = time_tv.getText().toString();
		if (name.equals("")) {
			ToastUtils.showShort(R.string.please_customer_name);
		} else if (mobile.equals("")) {
			ToastUtils.showShort(R.string.input_mobile);
		} else if (!JudgeMobile(mobile)) {
			ToastUtils.showShort(R.string.input_mobile);
		} else if (!time.contains("-")) {
			ToastUtils.showShort(R.string.choose_time);
		} else if (type.equals("")) {
			ToastUtils.showShort(R.string.choose_type);
		} else {
			if (FROM != null && !FROM.equals("") && FROM.equals("sign")) {
				// Sign mode sends the order's own smid, replacing any lookup result.
				smid = orderBean.getSmid();
				addTradingSign(cid, sid, caid, name, smid, "", time, pid,
						type, mobile, oid, amount, "60");
			} else {

				// Booking mode sends smid from the latest lookup (empty for non-members), tid from
				// the technician picker and the quantity text.
				addBooking(cid, sid, caid, name, smid, tid, time, pid, num_tv
						.getText().toString(), mobile);
			}

		}
	}

	/**
	 * 时间设置
	 */
	private void setCurDate() {
		// Creates the two-digit formatter and captures the current date and time into the m*
		// fields that initPopupWindow reads.
		fo = new DecimalFormat("00");
		Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DAY_OF_MONTH);
		mHours = currentDate.get(Calendar.HOUR_OF_DAY);
		mMinutes = currentDate.get(Calendar.MINUTE);

		StringBuilder mStringBuilder = new StringBuilder().append(mYear)
				.append("-").append(fo.format(mMonth + 1)).append("-")
				.append(fo.format(mDay)).append(" ").append(fo.format(mHours))
				.append(":").append(fo.format(mMinutes));
	}

	/**
	 * Builds the time-picker popup: a day wheel running from today's month to December, plus hour
	 * and minute wheels, all starting at the current time.
	 */
	public void initPopupWindow(String titles) {
		int height = getResources().getDimensionPixelSize(R.dimen.hundredt);
		convertView = getLayoutInflater().inflate(R.layout.dialog_time, null,
				false);
		popupwindow = new PopupWindow(convertView, LayoutParams.FILL_PARENT,
				height, true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		timeList = new ArrayList<String>();
		// Must run before the loops below, which read mYear, mMonth, mDay and fo.
		setCurDate();
		Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		title.setText(titles);
		CalendarUtil tt = new CalendarUtil();
		data = (WheelView) convertView.findViewById(R.id.data);
		hour = (WheelView) convertView.findViewById(R.id.hour);
		min = (WheelView) convertView.findViewById(R.id.mins);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int length = 0;
		int cur = 0;
		// The first pass counts the days and finds today's index; the year loop runs once. On day
		// 15 of month 11, if getLastDayOfMonth gives 30 and 31, the two months yield 61 entries
		// and cur = 14. Earlier days of the current month are listed too.
		for (int k = mYear; k < mYear + 1; k++) {
			for (int i = mMonth + 1; i <= 12; i++) {
				for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					length++;
					if (k == mYear && i == mMonth + 1 && j == mDay) {
						cur = length - 1;
					}
				}
			}
		}
		int s = 0;
		names = new String[length];
		times = new String[length];
		// The second pass fills the parallel arrays: names[i] as yyyy-MM-dd for the wheel and
		// times[i] as yyyyMMdd, both zero-padded by fo.
		for (int k = mYear; k < mYear + 1; k++) {
			for (int i = mMonth + 1; i <= 12; i++) {
				for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					String date = k + "-" + i + "-" + j;

					try {
						df.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					names[s] = k + "-" + fo.format(i) + "-" + fo.format(j);
					times[s] = k + "" + fo.format(i) + "" + fo.format(j);
					s++;
				}
			}
		}
		data.setAdapter(new ArrayWheelAdapter<String>(names));
		data.setLabel("");
		// Cyclic wheels wrap from the last day back to the first.
		data.setCyclic(true);

		// For the hour and minute wheels the item index equals the value, so the current time is
		// set as the item directly.
		hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hour.setLabel("");
		hour.setCyclic(true);

		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("");
		min.setCyclic(true);

		data.setCurrentItem(cur);
		hour.setCurrentItem(mHours);
		min.setCurrentItem(mMinutes);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Skipped while a scroll is running, so the toast appears only for changes made
				// outside a scroll.
				if (!timeScrolled) {
					timeChanged = true;
					ToastUtils.showShort(names[data.getCurrentItem()] + "--"
							+ times[data.getCurrentItem()] + "--"
							+ hour.getCurrentItem() + ":" + min.getCurrentItem());
					timeChanged = false;
				}
			}
		};

		data.addChangingListener(wheelListener);
		hour.addChangingListener(wheelListener);
		min.addChangingListener(wheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				// timeScrolled marks a running scroll so that the change listener stays quiet.
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;

				try {
					timeList.remove(0);
					timeList.add(
							0,
							times[data.getCurrentItem()]
									+ fo.format(hour.getCurrentItem())
									+ fo.format(min.getCurrentItem()));

					timeChanged = false;
				} catch (Exception e) {
				}
			}
		};

		data.addScrollingListener(scrollListener);
		hour.addScrollingListener(scrollListener);
		min.addScrollingListener(scrollListener);

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the choice as yyyy-MM-dd HH:mm:00; hour 9 and minute 5, for example, give
				// "09:05:00" after the date.
				time = names[data.getCurrentItem()].replace("-", "")
						+ fo.format(hour.getCurrentItem())
						+ fo.format(min.getCurrentItem()) + "00";
				time_tv.setText(names[data.getCurrentItem()] + " "
						+ fo.format(hour.getCurrentItem()) + ":"
						+ fo.format(min.getCurrentItem()) + ":00");
				popupwindow.dismiss();
			}
		});
		// A background drawable with outside touch enabled lets a tap outside the popup dismiss
		// it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}

	// Time changed flag
	private boolean timeChanged = false;

	// Time scrolled flag
	private boolean timeScrolled = false;

	/**
	 * Per-day values for the day wheel, rebuilt by initPopupWindow; index i matches wheel item i.
	 */
	private String[] names = null;
	private String[] times = null;

	/**
	 * Only RESULT_OK results are used. Code 1 is the product picker: pid and amount come back, and
	 * the product name is appended to the category label set before the picker opened, giving
	 * "category product". Code 2 is the technician picker, which sets tid and the technician's
	 * name.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				pid = data.getStringExtra("PID");
				type_tv.setText(type_tv.getText() + " "
						+ data.getStringExtra("NAME"));
				amount = data.getStringExtra("MONEY");
			} else if (requestCode == 2) {
				tid = data.getStringExtra("TID");
				default_tv.setText(data.getStringExtra("NAME"));
			}
		}
	}

}
