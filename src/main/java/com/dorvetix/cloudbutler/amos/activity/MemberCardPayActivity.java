/*
 * Recharges a member card or finishes opening a new one, depending on the FROM extra, and can show
 * an optional date-time picker popup. onCreate reads a partial JSON record from the Intent, shows
 * the amount due from it, and pre-fills the received-amount field. The next button appends the
 * received amount to that record and posts it through HttpClientUtil. Each reply reaches mHandler
 * under the request's code, and on success the handler opens MemberShipCardSActivity with the
 * completed record. The picker builds parallel date arrays for the rest of the year and reports
 * choices through shared fields.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardtypeBean;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.utils.Tool;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: MemberCardPayActivity
 * </p>
 * <p>
 * Description:充值页面
 * </p>
 * 
 */
public class MemberCardPayActivity extends BaseActivity implements
		OnClickListener {

	private Button back_btn, next_btn;

	private TextView title_tv;


	private Button other_btn;

	/**
	 * Date, hour and minute wheels of the picker popup; they are rebuilt each time initPopupWindow
	 * runs.
	 */
	private WheelView data, hour, min;

	private View convertView;

	private PopupWindow popupwindow;

	/**
	 * ying_tv shows the amount due, pay_tv the PAY extra, and shi_tv holds the editable amount
	 * actually received.
	 */
	private TextView ying_tv, pay_tv;
	private ClearEditText shi_tv;

	/**
	 * Parsed replies to the list and detail queries; bean is also overwritten by the recharge
	 * reply.
	 */
	private CommonBean<StoreMemberCardtypeBean> bean, beanDetails;

	// 1查询列表 2查询详情 3添加 4修改 5删除 6充值
	private final int GETSTORECARDMEMBERTYPELIST = 1;
	private final int GETSTORECARDMEMBERTYPEDETAILBYID = 2;
	private final int ADDSTOREMEMBERCARD = 3;
	private final int UPDATESTOREMEMBERCARD = 4;
	private final int DELETESTOREMEMBERCARD = 5;
	private final int SMCARD_RECHARGE = 6;
	/**
	 * Card record from the Intent, kept as JSON text that stops inside an open string value; every
	 * use appends the closing quote and braces itself.
	 */
	private String JSON = "";
	/**
	 * Amount due read from the record, balance or rechargeAmount depending on FROM.
	 */
	private String yingshou ="";
	private String realAmount ="";
	
	/**
	 * Full open-card body, kept so a successful reply can forward the same record, received amount
	 * included.
	 */
	private String jsona="";
	private CommonBean addBean;
	private CommonBean updateBean;
	private CommonBean deleteBean;
	private String pay="";
	
	/**
	 * "SHIP" selects the open-card path; any other value selects the recharge path.
	 */
	private String from = "";

	/**
	 * Receives every request reply on the main thread, keyed by the code passed to gsonRequest; a
	 * code of "1" in the parsed reply is treated as success and anything else shows the server's
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -2 carries a ready message in msg.obj; -1 shows the generic service error.
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case GETSTORECARDMEMBERTYPELIST:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {}.getType());
				if (!bean.getCode().equals("1")) {
					ToastUtils.showShort(bean.getMsg());
				}
				break;
			case GETSTORECARDMEMBERTYPEDETAILBYID:
				String resultd = (String) msg.obj;
				beanDetails = new Gson().fromJson(resultd,
						new TypeToken<CommonBean<StoreMemberCardtypeBean>>() {
						}.getType());
				if (beanDetails.getCode().equals("1")) {
					beanDetails.getData().getStoreMemberCardtype();
				} else {
					ToastUtils.showShort(beanDetails.getMsg());
				}
				break;
			case ADDSTOREMEMBERCARD:
				String resulta = (String) msg.obj;
				addBean = new Gson().fromJson(resulta,
						new TypeToken<CommonBean>() {
						}.getType());
				// Only the open-card reply navigates on; the update and delete replies only report
				// failure.
				if (addBean.getCode().equals("1")) {
					Intent intent = new Intent(MemberCardPayActivity.this,MemberShipCardSActivity.class);
					intent.putExtra("JSON", jsona);
					intent.putExtra("FROM", from);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				} else {
					ToastUtils.showShort(addBean.getMsg());
				}
				break;
			case UPDATESTOREMEMBERCARD:
				String resultu = (String) msg.obj;
				updateBean = new Gson().fromJson(resultu,
						new TypeToken<CommonBean>() {
						}.getType());
				if (!updateBean.getCode().equals("1")) {
					ToastUtils.showShort(updateBean.getMsg());
				}
				break;
			case DELETESTOREMEMBERCARD:
				String resultde = (String) msg.obj;
				deleteBean = new Gson().fromJson(resultde,
						new TypeToken<CommonBean>() {
						}.getType());
				if (!deleteBean.getCode().equals("1")) {
					ToastUtils.showShort(deleteBean.getMsg());
				}
				break;
			case SMCARD_RECHARGE:
				String resultr = (String) msg.obj;
				bean = new Gson().fromJson(resultr,
						new TypeToken<CommonBean>() {
						}.getType());
				// The reply is parsed as a raw CommonBean but stored in the typed bean field,
				// replacing any list result.
				if (bean.getCode().equals("1")) {
					Intent card = new Intent(MemberCardPayActivity.this,MemberShipCardSActivity.class);
					// JSON ends inside an open value, so appending a quote and two braces closes
					// it for the next screen.
					card.putExtra("JSON", JSON+"\"}}");
					card.putExtra("FROM", from);
					startActivity(card);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				} else {
					ToastUtils.showShort(bean.getMsg());
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_card_pay);

		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		next_btn = (Button) findViewById(R.id.next_btn);

		ying_tv = (TextView) findViewById(R.id.today_tv);
		shi_tv = (ClearEditText) findViewById(R.id.yestoday_tv);
		pay_tv = (TextView) findViewById(R.id.pay_tv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		// 页面头的标题
		title_tv.setText(getResources().getString(R.string.payz));
		back_btn.setText("");
		Intent intent = getIntent();
		// All three extras are read without defaults, and the parse below depends on JSON and
		// FROM.
		JSON = intent.getStringExtra("JSON");
		pay = intent.getStringExtra("PAY");
		from = intent.getStringExtra("FROM");
		pay_tv.setText(pay);
		try {
			// The closing quote and brace are appended so the partial record parses as one object;
			// for example a JSON extra ending in "balance":"120 becomes a complete object whose
			// balance is 120.
			if(from.equals("SHIP")){
				yingshou = new JSONObject(JSON+"\"}").getString("balance");
			}else{
				yingshou = new JSONObject(JSON+"\"}").getString("rechargeAmount");
			}
			// The same converted amount goes to both fields, so by default the received amount
			// equals the amount due.
			ying_tv.setText(Tool.except(yingshou));
			shi_tv.setText(Tool.except(yingshou));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.next_btn:
			// An empty field stops here with a prompt; any other text, even non-numeric, is passed
			// to Tool.multiply unchecked.
			realAmount = shi_tv.getText().toString();
			if(realAmount.equals("")){
				ToastUtils.showShort("请输入实收金额");
				return;
			}
			// The same FROM test as in onCreate decides between finishing a card opening and
			// recharging.
			if(from.equals("SHIP")){
				 addStoreMemberCard(realAmount);
			}else{
				 recharge(cid, sid, caid, realAmount);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 开卡（第二步）
	 * @param realAmount
	 */
	private void addStoreMemberCard(String realAmount) {
		// Closes the open last value, adds realAmount converted by Tool.multiply, then closes the
		// record and one enclosing object with the two braces.
		jsona = JSON+"\",\"realAmount\":\""+Tool.multiply(realAmount)+"\"}}";
		String conn =  Constant.NORMAL +jsona;
		HttpClientUtil.gsonRequest(this, Constant.SMCARD_ADDSTOREMEMBERCARDNEXT, conn, this.mHandler, "正在提交。。。",ADDSTOREMEMBERCARD);
	}
	
	/**
	 * 充值
	 * @param cid
	 * @param sid
	 * @param caid
	 * @param realRechargeAmount
	 */
	private void recharge(String cid,String sid, String caid, String realRechargeAmount) {
		// Same construction as the open-card body but the amount key is realRechargeAmount; the
		// parameters other than the amount are not used to build it.
		String conn = Constant.NORMAL  + JSON +"\",\"realRechargeAmount\":\""+Tool.multiply(realRechargeAmount)+"\"}}";
		HttpClientUtil.gsonRequest(this, Constant.SMCARD_RECHARGE, conn, this.mHandler, "正在提交。。。", SMCARD_RECHARGE);
	}

	/**
	 * 查询会员卡列表
	 */
	private void getStoreCardMembertypeList(String cid, String sid, String caid) {
		// Each body holds one opening brace but ends with two closing ones, so Constant.NORMAL
		// must open the outer object for the text to balance.
		String conn = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPELIST,
				conn, this.mHandler, "", GETSTORECARDMEMBERTYPELIST);
	}

	/**
	 * 查询会员卡详情
	 */
	private void getStoreCardMembertypeDetailById(String cid, String sid,
			String caid, String cardtypeid) {
		String conn = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"cardtypeid\":\""
				+ cardtypeid + "\"}}";
		HttpClientUtil.gsonRequest(this,
				Constant.GETSTORECARDMEMBERTYPEDETAILBYID, conn, this.mHandler,
				"", GETSTORECARDMEMBERTYPEDETAILBYID);
	}

	private void deleteStoreMemberCard(String cid, String sid, String caid,
			String cardtypeid) {
		String conn = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"cardtypeid\":\""
				+ cardtypeid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.DELETESTOREMEMBERCARD, conn,
				this.mHandler, "正在删除会员卡。。。", DELETESTOREMEMBERCARD);
	}

	private void updateStoreMemberCard(String cid, String sid, String caid,
			String cardtypeid, String cardType, String cardName,
			String cardAmount, String rechargeAmount, String giftAmount,
			String discount, String dateInfo, String cardMaterial) {

		String conn = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"cardtypeid\":\""
				+ cardtypeid + "\",\"cardType\":\"" + cardType
				+ "\",\"cardName\":\"" + cardName + "\",\"cardAmount\":\""
				+ cardAmount + "\",\"rechargeAmount\":\"" + rechargeAmount
				+ "\",\"giftAmount\":\"" + giftAmount + "\",\"discount\":\""
				+ discount + "\",\"dateInfo\":\"" + dateInfo
				+ "\",\"cardMaterial\":\"" + cardMaterial + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.UPDATESTOREMEMBERCARD, conn,
				this.mHandler, "正在修改会员卡。。。", UPDATESTOREMEMBERCARD);
	}

	/**
	 * 弹出时间选择
	 */
	@SuppressWarnings("deprecation")
	private void showTime(View v, String title, ClearEditText cet) {
		// Acts as a toggle: a showing picker is dismissed, otherwise a fresh one is built and
		// shown at the bottom of v.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initPopupWindow(title, cet);
			popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	private ArrayList<String> timeList;
	private int mYear, mMonth, mDay, mHours, mMinutes;// 开始时间
	private DecimalFormat fo;

	/**
	 * 设置当前日期
	 */
	private void setCurDate() {
		// Fills the start fields that initPopupWindow uses to seed the wheels; mMonth is
		// zero-based as Calendar returns it, hence the +1 when formatting.
		fo = new DecimalFormat("00");
		Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DAY_OF_MONTH);
		mHours = currentDate.get(Calendar.HOUR_OF_DAY);
		mMinutes = currentDate.get(Calendar.MINUTE);
		new StringBuilder().append(mYear).append("-").append(fo.format(mMonth + 1))
				.append("-").append(fo.format(mDay)).append(" ").append(
						fo.format(mHours)).append(":").append(fo.format(mMinutes));
	}


	/**
	 * 时间选择的显示窗口*
	 * 
	 * @param titles
	 *            窗口标题
	 * @param time_tv
	 *            显示所选时间的输入框
	 */
	public void initPopupWindow(String titles, final ClearEditText time_tv) {
		convertView = getLayoutInflater().inflate(R.layout.dialog_time, null,
				false);
		popupwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);

		timeList = new ArrayList<String>();

		setCurDate();
		Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);

		title.setText(titles);
		CalendarUtil tt = new CalendarUtil();
		data = (WheelView) convertView.findViewById(R.id.data);
		hour = (WheelView) convertView.findViewById(R.id.hour);
		min = (WheelView) convertView.findViewById(R.id.mins);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// First pass only counts the days from the first of the current month to the end of
		// December, so the arrays can be sized; the year loop runs just once.
		int s = 0, length = 0, k, i, j, cur = 0;
		for (k = mYear; k < mYear + 1; k++)
			for (i = mMonth + 1; i <= 12; i++)
				for (j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					length++;
					// cur becomes today's index. If getLastDayOfMonth gives 30 for November and 31
					// for December and today is November 10, length ends at 61 and cur is 9.
					if (k == mYear && i == (mMonth + 1) && j == mDay) {
						cur = length - 1; // 当前时间
					}
				}
		names = new String[length];
		times = new String[length];
		int year = mYear;
		for (k = year; k < year + 1; k++)
			for (i = mMonth + 1; i <= 12; i++)
				for (j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					String date = k + "-" + i + "-" + j;
					try {
						df.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// names holds display text such as 2024-11-05 and times the compact form
					// 20241105; both share the date wheel's index.
					names[s] = k + "-" + fo.format(i) + "-" + fo.format(j);
					times[s] = k + "" + fo.format(i) + fo.format(j);
					s++;
				}
		data.setAdapter(new ArrayWheelAdapter<String>(names));
		data.setLabel("");
		// All three wheels are cyclic, so scrolling past December 31 wraps back to the first day
		// of the current month.
		data.setCyclic(true);
		hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hour.setLabel("");
		hour.setCyclic(true);
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("");
		min.setCyclic(true);

		// Starts the wheels at today's date, hour and minute; hour and minute items start at zero,
		// so their index equals their value.
		data.setCurrentItem(cur);
		hour.setCurrentItem(mHours);
		min.setCurrentItem(mMinutes);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a wheel is being scrolled by touch the change toast is suppressed; only
				// programmatic or single-step changes show the current selection.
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
				// The flag set here is what the change listener reads to skip toasts mid-scroll.
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				try {
					timeList.clear();
					// timeList keeps a single entry, the date plus hour and minute as
					// yyyyMMddHHmm, for example 202411050930.
					timeList.add(0, times[data.getCurrentItem()]+ fo.format(hour.getCurrentItem()) + fo.format(min.getCurrentItem()));
					timeChanged = false;

				} catch (Exception e) {
				}
			}
		};

		data.addScrollingListener(scrollListener);
		hour.addScrollingListener(scrollListener);
		min.addScrollingListener(scrollListener);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// timeStr has the form yyyyMMddHHmmss with seconds fixed at 00, for example
				// 20241110093000. The field shows 2024-11-10 09:30:00.
				String timeStr = names[data.getCurrentItem()].replace("-", "")
						+ fo.format(hour.getCurrentItem())
						+ fo.format(min.getCurrentItem()) + "00";
				// Writes the choice to the target field as yyyy-MM-dd HH:mm with seconds always
				// 00.
				time_tv.setText(names[data.getCurrentItem()] + " "
						+ fo.format(hour.getCurrentItem())
						+ ":" + fo.format(min.getCurrentItem())+":00");

				popupwindow.dismiss();
			}
		});

		// A background drawable is set so that outside touches, enabled just below, can dismiss
		// the popup.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}

	/**
	 * Parallel arrays built by initPopupWindow; they stay null until the picker is first opened.
	 */
	private String[] names = null;
	private String[] times = null;

	/**
	 * Set while a wheel scroll is in progress and cleared when it ends.
	 */
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

}
