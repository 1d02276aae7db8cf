/*
 * A member-card screen that wires a back button and a confirm button, and can post JSON requests
 * for card types and member cards. A shared Handler parses each reply with Gson into a result
 * field and shows a toast when the reply's code is not "1". A bottom popup with date, hour and
 * minute wheels fills a ClearEditText with a chosen time. The popup's wheel state, arrays and
 * formatter are fields set up by initPopupWindow. The listeners and submit handler read them
 * afterwards.
 */
package com.dorvetix.cloudbutler.amos.activity;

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
 * Button clicks reach onClick, and network replies arrive on mHandler keyed by the request
 * constants below.
 */
public class MemberRechargeCardSActivity extends BaseActivity implements
		OnClickListener {
	private Button back_btn, other_btn, sure_btn;
	private TextView title_tv;
	/**
	 * Request codes double as the case labels in mHandler; they stay positive so they cannot clash
	 * with the -1 and -2 error codes.
	 */
	private final int GETSTORECARDMEMBERTYPELIST = 1,
			GETSTORECARDMEMBERTYPEDETAILBYID = 2, ADDSTOREMEMBERCARD = 3,
			UPDATESTOREMEMBERCARD = 4, DELETESTOREMEMBERCARD = 5;
	/**
	 * Each parsed reply is kept in its own field, so a later reply of one kind overwrites only
	 * that kind.
	 */
	private CommonBean<StoreMemberCardtypeBean> bean;
	private CommonBean addBean;
	private CommonBean updateBean;
	private CommonBean deleteBean;
	private CommonBean<StoreMemberCardtypeBean> beanDetails;

	/**
	 * Every request case parses msg.obj as a JSON string; a code other than "1" shows the server's
	 * msg as a toast, and success only leaves the parsed bean in its field.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			String result;
			switch(msg.what){
			// -1 shows a fixed string resource, while -2 shows the error text carried in msg.obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				String errStr = (String)msg.obj;
				ToastUtils.showShort(errStr);
				
				break;
			case GETSTORECARDMEMBERTYPELIST:
				result = (String)msg.obj;
				bean = new Gson().fromJson(result, new TypeToken<CommonBean<StoreMemberCardtypeBean>>(){}.getType());
				if (!bean.getCode().equals("1")) {
					ToastUtils.showShort(bean.getMsg());
					return;
				} 
				
				break;
			case GETSTORECARDMEMBERTYPEDETAILBYID:
				String resultd = (String)msg.obj;
				beanDetails = new Gson().fromJson(resultd, new TypeToken<CommonBean<StoreMemberCardtypeBean>>(){}.getType());
				if (!beanDetails.getCode().equals("1")) {
					ToastUtils.showShort(beanDetails.getMsg());
					return;
				}else{
					// The detail payload is read from getData, and its card type is fetched, but
					// nothing is stored from it.
					StoreMemberCardtypeBean bean = beanDetails.getData(); 
					bean.getStoreMemberCardtype();
				}
				
				break;
			case ADDSTOREMEMBERCARD:
				String resulta = (String)msg.obj;
				// The raw CommonBean type token is used because these replies are only checked for
				// code and msg.
				addBean = new Gson().fromJson(resulta, new TypeToken<CommonBean>(){}.getType());
				if (!addBean.getCode().equals("1")) {
					ToastUtils.showShort(addBean.getMsg());
					return;
				}
				break;
			case UPDATESTOREMEMBERCARD:
				String resultu = (String)msg.obj;
				updateBean = new Gson().fromJson(resultu, new TypeToken<CommonBean>(){}.getType());
				if (!updateBean.getCode().equals("1")) {
					ToastUtils.showShort(updateBean.getMsg());
				}
				break;
			case DELETESTOREMEMBERCARD:
				String resultde = (String)msg.obj;
				deleteBean = new Gson().fromJson(resultde, new TypeToken<CommonBean>(){}.getType());
				if (!deleteBean.getCode().equals("1")) {
					ToastUtils.showShort(deleteBean.getMsg());
				}
				break;
				
			}
			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_record);

		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		
		title_tv.setText("充值记录");
		// The back button keeps its background but shows no text.
		back_btn.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.sure_btn:
			// The confirm button opens MemberRechargeCardRActivity through BaseActivity's
			// starActivity, and other_btn falls to the default branch and does nothing.
			starActivity(MemberRechargeCardRActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void getStoreCardMembertypeList(String cid,String sid,String caid){
		// The body is Constant.NORMAL followed by a JSON object and two closing braces, one more
		// than the object opens, so it is balanced only if the prefix leaves one brace open.
		// Values go in unescaped, so they must not contain quotes or backslashes.
		String c = Constant.NORMAL+"{\"cid\":\""+cid+"\",\"sid\":\""
				+sid+"\",\"caid\":\""+caid+"\"}}";
		// The empty string is the message argument, while the write requests below pass progress
		// text such as a deleting notice.
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPELIST, c, mHandler, "", GETSTORECARDMEMBERTYPELIST);
	}
	private void getStoreCardMembertypeDetailById(String cid,String sid,String caid,String cardtypeid){
		String c = Constant.NORMAL+"{\"cid\":\""+cid+"\",\"sid\":\""
		+sid+"\",\"caid\":\""+caid+"\",\"cardtypeid\":\""+cardtypeid+"\"}}";		
		HttpClientUtil.gsonRequest(this, Constant.GETSTORECARDMEMBERTYPEDETAILBYID, c, mHandler, "", GETSTORECARDMEMBERTYPEDETAILBYID);
	}
	private void deleteStoreMemberCard(String cid,String sid,String caid,String cardtypeid){
		String c = Constant.NORMAL+"{\"cid\":\""+cid+"\",\"sid\":\""
		+sid+"\",\"caid\":\""+caid+"\",\"cardtypeid\":\""+cardtypeid+"\"}}";	
		HttpClientUtil.gsonRequest(this, Constant.DELETESTOREMEMBERCARD, c, mHandler, "正在删除会员卡。。。", DELETESTOREMEMBERCARD);
	}
	/**
	 * Every amount, discount and date is sent as a quoted JSON string, not as a number.
	 */
	private void addStoreMemberCard(String cid,String sid,String caid,String cardType,String cardName,String cardAmount,
			String rechargeAmount,String giftAmount,String discount,String dateInfo,String cardMaterial){
		String c = Constant.NORMAL+"{\"cid\":\""+cid+"\",\"sid\":\""
		+sid+"\",\"caid\":\""+caid+"\",\"cardType\":\""+cardType+"\",\"cardName\":\""+
		cardName+"\",\"cardAmount\":\""+cardAmount+"\",\"rechargeAmount\":\""+rechargeAmount+"\",\"giftAmount\":\""+
		giftAmount+"\",\"discount\":\""+discount+"\",\"dateInfo\":\""+dateInfo+"\",\"cardMaterial\":\""+
		cardMaterial+"\"}}";	
		HttpClientUtil.gsonRequest(this, Constant.ADDSTOREMEMBERCARD, c, mHandler, "正在添加会员卡。。。", ADDSTOREMEMBERCARD);
	}
	/**
	 * Update sends the same fields as add plus cardtypeid, so the body only differs by that key.
	 */
	private void updateStoreMemberCard(String cid,String sid,String caid,String cardtypeid,String cardType,String cardName,String cardAmount,
			String rechargeAmount,String giftAmount,String discount,String dateInfo,String cardMaterial){
		String c = Constant.NORMAL+"{\"cid\":\""+cid+"\",\"sid\":\""
		+sid+"\",\"caid\":\""+caid+"\",\"cardtypeid\":\""+cardtypeid+"\",\"cardType\":\""+cardType+
		"\",\"cardName\":\""+cardName+"\",\"cardAmount\":\""+cardAmount+"\",\"rechargeAmount\":\""+rechargeAmount+
		"\",\"giftAmount\":\""+giftAmount+"\",\"discount\":\""+discount+"\",\"dateInfo\":\""+dateInfo+"\",\"cardMaterial\":\""+cardMaterial+"\"}}";
		HttpClientUtil.gsonRequest(this, Constant.UPDATESTOREMEMBERCARD, c, mHandler, "正在修改会员卡。。。", UPDATESTOREMEMBERCARD);
	}
	
	
	/**
	 * 底部 选择
	 */
	private void showTime(View v, String title, ClearEditText cet) {
		// The popup toggles: a showing popup is dismissed, otherwise a fresh one is built and
		// shown at the bottom, so wheel state never carries over between openings.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initPopupWindow(title, cet);
			popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	private PopupWindow popupwindow;
	private WheelView hour, min, data;
	private String[] names = null;
	private String[] times = null;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	/**
	 * mMonth holds Calendar's zero-based month, so code that shows or loops over months adds 1.
	 */
	private int mYear, mMonth, mDay, mHours, mMinutes;
	/**
	 * The two-digit formatter turns 7 into "07" and is created in setCurDate, so setCurDate must
	 * run before anything calls fo.format.
	 */
	private DecimalFormat fo;
	private ArrayList<String> timeList;
	private void setCurDate() {
		fo = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mHours = c.get(Calendar.HOUR_OF_DAY);
		mMinutes = c.get(Calendar.MINUTE);
		new StringBuilder().append(mYear).append("-").append(fo.format(mMonth + 1)).append("-").append(fo.format(mDay)).append(" ").append(fo.format(mHours)).append(":").append(fo.format(mMinutes));
	}

	private View convertView;

	/**
	 * The method counts the selectable days first to size names and times, then fills both arrays
	 * with two identical loops. It then wires the three wheels, their listeners and the submit
	 * button.
	 */
	public void initPopupWindow(String titles, ClearEditText time_tv) {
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
		int count = 0;
		int cur = 0;
		// The outer loop runs only for the current year, so the list covers day 1 of the current
		// month through the last day of December.
		for (int i = mYear; i < mYear + 1; i++) {
			for (int j = mMonth + 1; j <= 12; j++) {
				for (int k = 1; k <= tt.getLastDayOfMonth(i, j); k++) {
					count++;
					// cur becomes today's zero-based index; if today is day 5 of the month, days 1
					// to 4 come first, count reaches 5 at today, and cur is 4.
					if (i == mYear && j == mMonth + 1 && k == mDay) {
						cur = count - 1;
					}
				}
			}
		}
		names = new String[count];
		times = new String[count];
		int count1 = 0;
		// This loop must visit days in the same order as the counting loop, or count1 could
		// overrun the arrays or leave slots null.
		for (int i = mYear; i < mYear + 1; i++) {
			for (int j = mMonth + 1; j <= 12; j++) {
				for (int k = 1; k <= tt.getLastDayOfMonth(i, j); k++) {

					String date = i + "-" + j + "-" + k;
					try {
						df.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// names holds the display form with a dash and two-digit month and day, while
					// times holds the compact yyyyMMdd form at the same index.
					names[count1] = i + "-" + fo.format(j) + "-" + fo.format(k);
					times[count1] = i + fo.format(j) + fo.format(k);
					count1++;
				}

			}
		}

		data.setAdapter(new ArrayWheelAdapter<String>(names));
		data.setLabel("");
		data.setCyclic(true);

		hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hour.setLabel("");
		hour.setCyclic(true);

		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("");
		min.setCyclic(true);

		data.setCurrentItem(cur);
		// Wheel index equals the value here because both numeric adapters start at 0, so the
		// current hour and minute can be used as indexes.
		hour.setCurrentItem(mHours);
		min.setCurrentItem(mMinutes);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes fired while timeScrolled is set are ignored, so the toast shows only for
				// changes that happen without a drag; it prints the hour and minute unpadded.
				if (!timeScrolled) {
					timeChanged = true;

					ToastUtils
							.showShort(names[data.getCurrentItem()]
									+ "--"
									+ times[data.getCurrentItem()]
									+ "--"
									+ new StringBuilder()
											.append(hour.getCurrentItem())
											.append(":")
											.append(min.getCurrentItem())
											.toString());

					timeChanged = false;
				}

			}

		};

		data.addChangingListener(wheelListener);
		hour.addChangingListener(wheelListener);
		min.addChangingListener(wheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Setting timeScrolled at drag start mutes the change listener until the wheel
				// settles.
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				try {
					timeList.clear();
					// After a drag, timeList holds one entry: the yyyyMMdd date, then the hour and
					// minute as two digits each. Hour 9 and minute 7 append "0907".
					timeList.add(
							0,
							new StringBuilder()
									.append(times[data.getCurrentItem()])
									.append(fo.format(hour.getCurrentItem()))
									.append(fo.format(min.getCurrentItem()))
									.toString());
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
				String timeStart = new StringBuilder()
				.append(names[data.getCurrentItem()].replace("-", ""))
				.append(fo.format(hour.getCurrentItem()))
				.append(fo.format(min.getCurrentItem()))
				.append("00").toString();
				// The field gets "yyyy-MM-dd HH:mm:00"; hour 9, minute 7 yields "... 09:07:00",
				// with seconds always zero.
				time_tv.setText(new StringBuilder()
				.append(names[data.getCurrentItem()]).append(" ")
				.append(fo.format(hour.getCurrentItem()))
				.append(":")
				.append(fo.format(min.getCurrentItem())).append(":00")
				.toString());
				popupwindow.dismiss();

			}
		});

		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it, so one is set before the outside-touch flag.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
	}
}
