/*
 * Collects a new member's name, mobile number, sex, birthday, WeChat number, address and remark,
 * checks them, and posts them as a JSON request through HttpClientUtil, whose reply comes back to
 * mHandler. The birthday field is filled only by a bottom popup with three wheels for year, month
 * and day, which writes a yyyy-MM-dd string back into the field. The radio group keeps the sex
 * field up to date, and submit reads the other fields at the moment of sending.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 添加会员
 */
public class AddMemberActivity extends BaseActivity implements OnClickListener {

	private TextView title_tv;
	private Button submit_btn;
	private Button other_btn;
	private Button back_btn;
	private ClearEditText cname_cet, mobile_cet, address_cet, weixin_cet, remark_cet;
	private RadioGroup as;
	/**
	 * Starts as "1" to match the male choice before any radio change; any checked id other than
	 * the two known buttons sets "0".
	 */
	private String sex = "1";// 1男 2女
	private TextView birthday_cet;
	private final int INSERTMEMBER = 1;
	private CommonBean bean;
	private String name, mobile, birthday, weixin, address, remark;
	private DecimalFormat fo;
	private int mYear, mMonth, mDay;
	private PopupWindow popupwindow;
	private View convertView;
	private WheelView year_wv, month_wv, date_wv;
	/**
	 * The message codes follow HttpClientUtil: -1 shows the generic server error, -2 shows the
	 * server's text from msg.obj, and INSERTMEMBER carries the raw JSON reply.
	 */
	private Handler mHandler = new Handler() {// 处理添加会员结果的handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				String serviceErr = (String) msg.obj;
				ToastUtils.showShort(serviceErr);
				break;
			case INSERTMEMBER:
				String resultd = (String) msg.obj;
				Gson gson = new Gson();
				bean = gson.fromJson(resultd, new TypeToken<CommonBean>() {
				}.getType());
				// On code "1" the screen closes, but the server's message is shown in every case,
				// so a rejection also gives feedback.
				if (bean.getCode().equals("1")) {
					onBackPressed();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_member);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		as = (RadioGroup) findViewById(R.id.as_rg);
		mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);
		cname_cet = (ClearEditText) findViewById(R.id.cname_cet);
		birthday_cet = (TextView) findViewById(R.id.birthday_cet);
		weixin_cet = (ClearEditText) findViewById(R.id.weixin_cet);
		address_cet = (ClearEditText) findViewById(R.id.address_cet);
		remark_cet = (ClearEditText) findViewById(R.id.note_cet);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		
		birthday_cet.setOnClickListener(this);
		
		title_tv.setText(R.string.add_member);
		// Leaves the back button with no text label.
		back_btn.setText("");
		as.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == R.id.man_rb) {
					sex = "1";
				} else if (checkedId == R.id.woman_rb) {
					sex = "2";
				} else {
					sex = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthday_cet://出生日期
			// Each opening builds a new popup, so the wheels reset to today's date and do not keep
			// a choice that was not confirmed.
			if (popupwindow == null || !popupwindow.isShowing()) {
				initPopupWindow("出生日期");
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			} else{
				popupwindow.dismiss();
			}
			break;
		case R.id.back_btn://返回
			onBackPressed();
			break;
		case R.id.submit_btn://保存
			submit();
			break;
		}

	}

	/**
	 * Name, address, remark and WeChat number go through Gson so quotes and other special
	 * characters are escaped into valid JSON strings. The cid, sid, caid, mobile, sex and birthday
	 * values are inserted between literal quotes as they stand.
	 */
	private void insertMember(String cid, String sid, String caid, String name, String mobile, String sex, String address,
	String birthday, String remark, String wechatNumber) {
		Gson gson = new Gson();
		String param = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":\"" + caid + "\",\"name\":"
		+ gson.toJson(name) + ",\"mobile\":\"" + mobile + "\",\"sex\":\"" + sex + "\",\"address\":" + gson.toJson(address) + ",\"birthday\":\""
		+ birthday + "\",\"remark\":" + gson.toJson(remark) + ",\"wechatNumber\":" + gson.toJson(wechatNumber) + "}}";
		HttpClientUtil.gsonRequest(this, Constant.INSERTMEMBER, param, mHandler, "正在添加会员信息。。。", INSERTMEMBER);
	}
	
	private void submit(){
		name = cname_cet.getText().toString();
		mobile = mobile_cet.getText().toString();
		birthday = birthday_cet.getText().toString();
		weixin = weixin_cet.getText().toString();
		address = address_cet.getText().toString();
		remark = remark_cet.getText().toString();
		// Picker output holds only digits and dashes, so text containing 请 is not a chosen date
		// and is sent as an empty birthday.
		if (birthday.contains("请")) {
			birthday = "";
		}
		// Checks run in order, empty mobile, bad mobile format, then empty name, and only the
		// first failure is shown. Nothing is sent unless all three pass.
		if (mobile.equals("")) {
			ToastUtils.showShort(R.string.input_mobile);
		} else if (!JudgeMobile(mobile)) {
			ToastUtils.showShort(R.string.input_mobile_z);
        } else if(name.equals("")){
        	ToastUtils.showShort(R.string.please_customer_name);
        }else {
        	insertMember(cid, sid, caid, name, mobile, sex, address, birthday, remark, weixin);
        }
	}

	private void setCurDate() {
		// Pads to two digits, so 7 becomes "07" in the month and day parts.
		fo = new DecimalFormat("00");
		Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which matches the month wheel's item index directly.
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DATE);
	}

	public void initPopupWindow(String titles) {
		LayoutInflater inflater = getLayoutInflater();
		// Uses the activity's own inflater with no parent, and the size comes from the PopupWindow
		// constructor.
		convertView = inflater.inflate(R.layout.dialog_date, null, false);
		popupwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
		R.dimen.hundredt), true);

		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		setCurDate();
		Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		title.setText(titles);
        //时间选择器
		year_wv = (WheelView) convertView.findViewById(R.id.data);
		month_wv = (WheelView) convertView.findViewById(R.id.hour);
		date_wv = (WheelView) convertView.findViewById(R.id.mins);

		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Years run from 1900 to the current year, so the item index is the year minus 1900, and
		// setCurrentItem below uses the same offset.
		year_wv.setAdapter(new NumericWheelAdapter(1900, mYear, "%04d"));
		year_wv.setLabel("");
		year_wv.setCyclic(true);

		month_wv.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month_wv.setLabel("");
		month_wv.setCyclic(true);

		// The day wheel always offers 31 days whatever the month, and the sure button clamps the
		// day when it builds the date.
		date_wv.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		date_wv.setLabel("");
		date_wv.setCyclic(true);
		// Places the wheels on today: year index mYear - 1900, month index mMonth, and day index
		// mDay - 1 because the day wheel starts at 1.
		year_wv.setCurrentItem(mYear - 1900);
		month_wv.setCurrentItem(mMonth);
		date_wv.setCurrentItem(mDay - 1);
		/** 条目改变监听事件 */
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// timeScrolled is true between a scroll's start and finish, so changes that happen
				// during a drag skip this step.
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				}
			}
		};
		/** 滚动开始与停止监听事件 */
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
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

		year_wv.addChangingListener(listener);
		month_wv.addChangingListener(listener);
		date_wv.addChangingListener(listener);
		year_wv.addScrollingListener(scrollListener);
		month_wv.addScrollingListener(scrollListener);
		date_wv.addScrollingListener(scrollListener);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//确定
				// A day past the chosen month's end, such as 02-31, gives the month's last day.
				String tString = (year_wv.getCurrentItem() + 1900) + "-" + fo.format(month_wv.getCurrentItem() + 1)
				+ "-" + fo.format(Math.min(date_wv.getCurrentItem() + 1,
				new CalendarUtil().getLastDayOfMonth(year_wv.getCurrentItem() + 1900, month_wv.getCurrentItem() + 1)));
				birthday_cet.setText(tString);
				popupwindow.dismiss();
			}
		});

		// 设置弹出窗体的背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		// 点击外面的区域 窗体会消失
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}

	/**
	 * Written only by the wheel listeners above, and the state is shared by all three wheels.
	 */
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
}
