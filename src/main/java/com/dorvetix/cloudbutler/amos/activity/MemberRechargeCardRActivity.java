/*
 * Shows a store's member-card recharge records for a chosen date range, one page at a time.
 * onCreate sets both dates to today and sends the first-page request through
 * HttpClientUtil.gsonRequest. The reply reaches mHandler, which parses it with Gson, replaces list
 * and the adapter, and sets GETPAGE when the page is full. Pull-down and load-more run getPaging
 * in an AsyncTask: it fetches the next page synchronously and appends it to list on the main
 * thread, and page, list, addList and GETPAGE are shared across these steps. Picking a start or
 * end date opens CalendarSelectorActivity, and its result resets page to 1 and reissues the
 * first-page query; a separate popup with date, hour and minute wheels writes a chosen time into a
 * ClearEditText.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MemberCardRechargeRecordAdapter;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardConsumeBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardConsumeBean.DataEntity.StoreMemberCardConsumeListEntity;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;
import com.dorvetix.cloudbutler.view.calendar.CalendarSelectorActivity;
import com.dorvetix.cloudbutler.view.refreshlistview.OnRefreshListener;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;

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

public class MemberRechargeCardRActivity extends BaseActivity implements
		View.OnClickListener {

	private Button back_btn, other_btn;
	private RefreshListView refresh_listview;

	/**
	 * Passed to HttpClientUtil.gsonRequest as the message code, so a successful reply arrives in
	 * mHandler under this same code.
	 */
	private final int SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST = 1;

	/**
	 * Runs on the main thread, so it can touch the views directly. Code 1 carries the raw JSON
	 * reply as a String in msg.obj, code -1 shows a fixed error string, and code -2 shows the text
	 * carried in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST:
				String result = (String) msg.obj;
				Gson gson = new Gson();
				// This case holds the first page of a query. It replaces list and the adapter instead
				// of appending, so a new date range drops the old rows.
				bean = gson.fromJson(result,
						new TypeToken<StoreMemberCardConsumeBean>() {
						}.getType());
				// A code of "1" is the success test. Any other code shows the server's msg, and
				// the rows already shown stay as they were.
				if (bean.getCode().equals("1")) {
					list = (ArrayList<StoreMemberCardConsumeListEntity>) bean
							.getData().getStoreMemberCardConsumeList();

					if (list != null && list.size() != 0) {

						adapter = new MemberCardRechargeRecordAdapter(
								MemberRechargeCardRActivity.this, list);
						refresh_listview.setAdapter(adapter);

						refresh_listview.setVisibility(View.VISIBLE);
						// Compares strings, so pageCount must be a plain decimal. With pageCount
						// "10", a page of 10 rows turns paging on and a page of 7 turns it off,
						// since a short page is taken as the last one.
						if (pageCount.equals(String.valueOf(list.size()))) {

							GETPAGE = true;
						} else {
							GETPAGE = false;
						}
					} else {

						// An empty or null list hides the list view instead of showing an empty
						// one.
						refresh_listview.setVisibility(View.GONE);

					}
				} else {

					ToastUtils.showShort(bean.getMsg());

				}
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				String err = (String) msg.obj;

				ToastUtils.showShort(err);

				break;

			default:
				break;
			}
		};
	};
	private String start_date;// 开始时间
	private String end_date;// 结束时间
	private TextView title_tv;
	/**
	 * Page number of the last request. It is reset to 1 for every new date query and raised by
	 * getPaging before each next-page request, and lowered again when that page does not come.
	 */
	private int page = 1;
	/**
	 * Set by a full first page and cleared when a page comes back shorter than pageCount. Until it
	 * is set, pull and load-more skip the request and only show the no-more-data toast.
	 */
	private boolean GETPAGE = false;
	private ArrayList<StoreMemberCardConsumeListEntity> addList;
	private ArrayList<StoreMemberCardConsumeListEntity> list;
	private MemberCardRechargeRecordAdapter adapter;
	private RelativeLayout start_rl, end_rl;
	private TextView start_tv, end_tv;
	private StoreMemberCardConsumeBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_record);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		start_rl = (RelativeLayout) findViewById(R.id.start_rl);
		end_rl = (RelativeLayout) findViewById(R.id.end_rl);
		start_tv = (TextView) findViewById(R.id.start_tv);
		end_tv = (TextView) findViewById(R.id.end_tv);
		refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		start_rl.setOnClickListener(this);
		end_rl.setOnClickListener(this);

		title_tv.setText("充值记录");
		back_btn.setText("");
		// Pull-down here fetches the next page, just as load-more does, rather than reloading page
		// 1.
		refresh_listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... arg0) {

						// getPaging blocks on the network, so it runs here off the main thread.
						// It adds the rows to list on the main thread; addList is read in
						// onPostExecute.
						if (GETPAGE) {
							getPaging(start_date, end_date);

						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						if (GETPAGE) {
							// addList stays null until a next page comes, and paging stays on.
							if (addList != null && addList.size() == 0) {

								ToastUtils.showShort(R.string.no_more_data);
							}
							// With pageCount "10", a next page of 10 rows keeps paging on. A page
							// of 4 rows turns it off, and an empty page shows the toast above and
							// also turns it off.
							if (addList != null && !pageCount.equals(String.valueOf(addList.size()))) {
								GETPAGE = false;
							}
						} else {
							ToastUtils.showShort(R.string.no_more_data);
						}

						// The adapter wraps list itself, so rows that getPaging added show up once
						// it is notified. onRefreshFinish runs in every branch so the list never
						// stays in its loading state. Before a first page there is no adapter.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						refresh_listview.onRefreshFinish();
					}
				}.execute();
			}

			@Override
			public void onLoadMoring() {
				// Same steps as onRefresh, so a change to the paging rules must be made in both
				// listeners.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... arg0) {

						if (GETPAGE) {
							getPaging(start_date, end_date);

						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if (GETPAGE) {
							if (addList != null && addList.size() == 0) {

								ToastUtils.showShort(R.string.no_more_data);
							}
							if (addList != null && !pageCount.equals(String.valueOf(addList.size()))) {
								GETPAGE = false;
							}
						} else {
							ToastUtils.showShort(R.string.no_more_data);
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						refresh_listview.onRefreshFinish();
					}
				}.execute();
			}
		});
		// Must run before the first request and before any date click, because it sets start_date
		// and end_date, which onClick calls replace on.
		getDefaultDate();

		// Sends the first page for today's one-day range; the rows arrive later in mHandler under
		// code 1.
		selectStoreMemberCardCreaterecard(cid, sid, caid, start_date, end_date,
				String.valueOf(page), pageCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.start_rl:
			Intent i = new Intent(this, CalendarSelectorActivity.class);
			i.putExtra("days_of_select", 365);// 传多少天
			// The selector takes and returns dates with '#' instead of '-'. Request codes 1 and 2
			// tell onActivityResult whether the start or the end date was picked, and 365 is
			// passed as the number of selectable days.
			i.putExtra("order_day", start_date.replace("-", "#"));// 当前显示日期
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.left_in, R.anim.left_in);
			break;
		case R.id.end_rl:
			Intent ie = new Intent(this, CalendarSelectorActivity.class);
			ie.putExtra("days_of_select", 365);// 传多少天
			ie.putExtra("order_day", end_date.replace("-", "#"));// 当前显示日期
			startActivityForResult(ie, 2);
			overridePendingTransition(R.anim.left_in, R.anim.left_in);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick leaves the dates and the shown rows
		// untouched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String s = data.getStringExtra("order_day");
			// An empty extra keeps the previous date, and the query is still re-sent with it.
			if (!TextUtils.isEmpty(s)) {
				start_date = s.replace("#", "-"); // 带过来的是#，替换回-
			}
			if (!TextUtils.isEmpty(start_date)) {
				String[] info = start_date.split("-");
				Calendar c = Calendar.getInstance();
				c.set(Integer.valueOf(info[0]), Integer.valueOf(info[1]) - 1,
						Integer.valueOf(info[2])); // 注意月份要减一
				// The shown text is rebuilt from the Calendar, so leading zeros drop (a month of
				// "07" shows as "7"). Calendar is lenient by default, so an out-of-range day rolls
				// into the next month on screen, while start_date keeps the raw string sent to the
				// server.
				start_tv.setText(c.get(Calendar.YEAR) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DATE));
			}

			// A new range restarts at page 1, and the reply replaces the rows through mHandler
			// rather than appending.
			page = 1;
			selectStoreMemberCardCreaterecard(cid, sid, caid, start_date,
					end_date, String.valueOf(page), pageCount);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String s = data.getStringExtra("order_day");
			if (!TextUtils.isEmpty(s)) {
				end_date = s.replace("#", "-"); // 带过来的是#，替换回-
			}
			if (!TextUtils.isEmpty(end_date)) {
				String[] info = end_date.split("-");
				Calendar c = Calendar.getInstance();
				c.set(Integer.valueOf(info[0]), Integer.valueOf(info[1]) - 1,
						Integer.valueOf(info[2])); // 注意月份要减一
				end_tv.setText(c.get(Calendar.YEAR) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DATE));
			}
			// As for the start date: page restarts at 1 so the end-date change queries a fresh
			// first page.
			page = 1;
			selectStoreMemberCardCreaterecard(cid, sid, caid, start_date,
					end_date, String.valueOf(page), pageCount);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void selectStoreMemberCardCreaterecard(String cid, String sid,
			String caid, String consumeFromDate, String consumeToDate,
			String page, String pageCount) {
		// Every field is sent as a JSON string, page included, so page 1 goes out as "1".
		String params = new StringBuilder()
				.append(Constant.NORMAL)
				.append("{\"cid\":\"")
				.append(cid)
				.append("\",\"sid\":\"")
				.append(sid)
				.append("\",\"caid\":\"")
				.append(caid)
				.append("\",\"consumeFromDate\":\"")
				.append(consumeFromDate)
				.append("\",\"consumeToDate\":\"")
				.append(consumeToDate)
				.append("\",\"page\":\"")
				.append(page)
				.append("\",\"pageCount\":\"")
				.append(pageCount)
				.append("\"}}").toString();
		// Asynchronous: the call returns at once and the reply is delivered to mHandler with the
		// code passed last.
		HttpClientUtil.gsonRequest(
				MemberRechargeCardRActivity.this,
				Constant.SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST,
				params,
				mHandler,
				"正在获取充值记录。。。",
				SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST);

	}

	/**
	 * refreshView下提获取下一页
	 * 
	 * @param consumeToDate
	 * @param consumeFromDate
	 */
	private void getPaging(String consumeFromDate, String consumeToDate) {
		// Raised before the request so it asks for the following page, for example page 2 after
		// the first. If the reply is unusable, the else branch puts it back to 1, so the next pull
		// asks for page 2 again.
		page += 1;
		String params = new StringBuilder()
				.append(Constant.NORMAL)
				.append("{\"cid\":\"")
				.append(cid)
				.append("\",\"sid\":\"")
				.append(sid)
				.append("\",\"caid\":\"")
				.append(caid)
				.append("\",\"consumeFromDate\":\"")
				.append(consumeFromDate)
				.append("\",\"consumeToDate\":\"")
				.append(consumeToDate)
				.append("\",\"page\":\"")
				.append(page)
				.append("\",\"pageCount\":\"")
				.append(pageCount)
				.append("\"}}").toString();
		// A blocking call whose result is the raw reply string, which is why getPaging is only
		// called from doInBackground.
		String result = HttpClientUtil.getPaging(
				Constant.SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST, params);
		Gson gson = new Gson();
		// A local bean that shadows the field, so the field keeps the last first-page reply.
		StoreMemberCardConsumeBean bean = gson.fromJson(result,
				new TypeToken<StoreMemberCardConsumeBean>() {
				}.getType());
		// When bean, its data (a refusal) or its list is null, addList and list are left as they
		// were and page goes back.
		if (bean != null && bean.getData() != null && bean.getData().getStoreMemberCardConsumeList() != null) {
			addList = (ArrayList<StoreMemberCardConsumeListEntity>) bean
					.getData().getStoreMemberCardConsumeList();
			// Copied into a final local because the Runnable runs later, and a later getPaging
			// call may replace addList before then.
			final ArrayList<StoreMemberCardConsumeListEntity> rows = addList;
			// list backs the adapter, so it changes on the main thread, with the notification.
			runOnUiThread(new Runnable() {
				public void run() {
					// getPaging runs only while GETPAGE is true, and only mHandler sets it, after
					// it has built list and adapter, so both are non-null here.
					list.addAll(rows);
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			page -= 1;
		}

	}

	/***
	 * 获取默认时间 当前
	 */
	private void getDefaultDate() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DATE);

		// Month is zero-based in Calendar, hence the +1, and no zero padding is added. Both dates
		// start as today, so the first query covers a single day.
		start_date = year + "-" + (month + 1) + "-" + day;
		end_date = year + "-" + (month + 1) + "-" + day;
		start_tv.setText(start_date);
		end_tv.setText(end_date);

	}

	private ArrayList<String> timeList;
	private WheelView data, hour, min;
	/**
	 * timeScrolled is true while a wheel is being dragged, and it keeps the change listener quiet
	 * during the drag.
	 */
	private boolean timeScrolled, timeChanged;

	private PopupWindow popupwindow;
	private View convertView;

	/**
	 * 设置时间选择窗口
	 * 
	 * @param v
	 * @param title
	 * @param time_tv
	 */
	private void showTime(View v, String title, final ClearEditText time_tv) {
		// Acts as a toggle: a second call while the popup is showing only closes it. Otherwise a
		// new popup is built each time, then shown at the bottom.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initPopupWindow(title, time_tv);

			popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	// 当前的年月日
	private int mYear;
	private int mMonth;
	private int mDay;
	// 当前的小时数和分钟数
	private int mHours;
	private int mMinutes;

	private String[] names = null;

	private String[] times = null;

	private DecimalFormat fo;

	private void setCurDate() {

		// fo pads to two digits, for example 5 to "05". It and the m fields must be set before
		// initPopupWindow builds the wheel entries, which is why it is called there first.
		fo = new DecimalFormat("00");
		final Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DATE);
		mHours = currentDate.get(Calendar.HOUR_OF_DAY);
		mMinutes = currentDate.get(Calendar.MINUTE);

		new StringBuilder().append(mYear).append("-").append(fo.format(mMonth + 1)).append("-").append(fo.format(mDay))
				.append(" ").append(fo.format(mHours)).append(":").append(fo.format(mMinutes));

	}

	/**
	 * 设置时间选择窗口
	 */
	public void initPopupWindow(String titles, final ClearEditText time_tv) {
		convertView = getLayoutInflater().inflate(R.layout.dialog_time, null, false);

		// Height comes from a dimension resource, and the true argument makes the popup focusable.
		popupwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);

		timeList = new ArrayList<String>();

		setCurDate();
		final Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		title.setText(titles);

		CalendarUtil tt = new CalendarUtil();

		data = (WheelView) convertView.findViewById(R.id.data);
		hour = (WheelView) convertView.findViewById(R.id.hour);
		min = (WheelView) convertView.findViewById(R.id.mins);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int length = 0;

		int cur = 0;
		// The outer loop runs once, for the current year only. It counts every day from the 1st of
		// the current month through December, taking each month's last day from getLastDayOfMonth
		// with a one-based month. cur becomes today's index, so on the 5th cur is 4.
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

		names = new String[length];
		times = new String[length];
		// Walks the same days in the same order as the counting pass, so s ends at length and
		// index cur still means today.
		for (int i = mMonth + 1, k = mYear, s = 0; k < mYear + 1; k++) {
			for (; i <= 12; i++) {
				for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					String date = String.valueOf(k) + "-" + i + "-" + j;
					try {
						df.parse(date);
					} catch (ParseException e) {

						e.printStackTrace();
					}

					// For month 3, day 5 this gives "yyyy-03-05" in names and "yyyy0305" in times,
					// with the year in front.
					names[s] = String.valueOf(k) + "-" + fo.format(i) + "-"
							+ fo.format(j);
					times[s] = String.valueOf(k) + fo.format(i) + fo.format(j);
					s++;
				}
			}

		}

		data.setAdapter(new ArrayWheelAdapter<String>(names));
		data.setLabel("");
		// Cyclic, so scrolling past the last December day wraps to the first entry of the list.
		data.setCyclic(true);

		hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hour.setLabel("");
		hour.setCyclic(true);

		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("");
		min.setCyclic(true);

		data.setCurrentItem(cur);
		// Both numeric adapters start at 0, so the current hour and minute are also their item
		// indexes.
		hour.setCurrentItem(mHours);
		min.setCurrentItem(mMinutes);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only changes made outside a drag show the toast, so a fling does not toast at
				// every step it passes.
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
				timeScrolled = true;
			}

			// Composes the selection as the times entry plus two-digit hour and minute, for
			// example "...0930" for 9:30, and keeps it at index 0 of timeList. The catch discards
			// any exception.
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
		// 确定
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time_change = names[data.getCurrentItem()].replace("-",
						"")
						+ fo.format(hour.getCurrentItem())
						+ fo.format(min.getCurrentItem()) + "00";

				// Seconds are always written as 00, so hour 9, minute 5 shows as "09:05:00" after
				// the padded date.
				time_tv.setText(names[data.getCurrentItem()] + " "
						+ fo.format(hour.getCurrentItem()) + ":"
						+ fo.format(min.getCurrentItem()) + ":00");
				popupwindow.dismiss();
			}
		});

		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup can dismiss it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置可获取焦点
		popupwindow.setFocusable(true);

		// 设置弹出窗体可点击
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		// Applies the focus and touch settings changed above to the popup window.
		popupwindow.update();

	}

}
