/*
 * Shows the records from the StoreMemberCardCreaterecard list for a start and end date, with
 * pull-down and load-more paging. On create, both dates default to today and page 1 is requested
 * through HttpClientUtil.gsonRequest. Its reply reaches mHandler on the main thread, where it is
 * parsed and bound to a new adapter. Picking a date in CalendarSelectorActivity resets page to 1
 * and requests again. Both list gestures call getPaging on an AsyncTask thread, which fetches the
 * next page with a blocking call and adds its rows on the UI thread; GETPAGE, page and addList
 * carry the paging state from call to call. A wheel-based date-and-time popup is also built here
 * and writes its choice into a ClearEditText.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.MemberCardRecordAdapter;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardCreaterecardBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardCreaterecardBean.DataEntity.StoreMemberCardCreaterecardListEntity;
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

/**
 * 会员卡办卡记录界面
 *
 */
public class MemberShipCardRActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv;
	/**
	 * 头部按钮
	 */
	private Button other_btn;
	
	private Button back_btn;
	//开始时间和结束时间
	private RelativeLayout start_rl;
	private RelativeLayout end_rl;
	private TextView start_tv;
	private TextView end_tv;
	
	/**
	 * 办卡记录列表
	 */
	private RefreshListView refresh_listview;
	private MemberCardRecordAdapter adapter;
	//时间选择器
	private WheelView data;
	private WheelView hour;
	private WheelView min;
	private View convertView;
	private PopupWindow popupwindow;
	/**
	 * Current date and time, set by setCurDate; mMonth is zero-based as Calendar returns it, so
	 * the popup's loops start at mMonth + 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHours;
	private int mMinutes;
	private ArrayList<String> timeList;
	/**
	 * Two-digit formatter, so 7 becomes "07". It is created in setCurDate, which must run before
	 * anything formats with it.
	 */
	private DecimalFormat fo;
	/**
	 * Passed to gsonRequest and matched in mHandler as the message code of the first-page reply.
	 */
	private final int SMCARD_SELECTSTOREMEMBERCARDCREATERECARD = 1;
	private StoreMemberCardCreaterecardBean bean;
	/**
	 * Rows bound to the adapter: each successful first-page reply replaces them, and getPaging
	 * adds to them.
	 */
	private ArrayList<StoreMemberCardCreaterecardListEntity> list;
	/**
	 * Rows of the last page getPaging fetched; onPostExecute reads its size to decide whether
	 * paging goes on.
	 */
	private ArrayList<StoreMemberCardCreaterecardListEntity> addList;
	/**
	 * One-based index of the last page asked for; a date change resets it to 1, and getPaging
	 * moves it forward or back.
	 */
	private int page = 1;
	// Off until a full first page has come, since pulls add to its list.
	private boolean GETPAGE = false;
	/**
	 * Dates held as year-month-day strings without zero padding, sent as the query range and
	 * handed to the calendar picker.
	 */
	private String start_date;
	private String end_date;
	
	
	/**
	 * Created on the main thread, so replies are handled there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//连接服务器错误
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			//服务器放回的错误信息
			case -2:
				ToastUtils.showShort((String)msg.obj);
				break;
			//获取办卡记录
			case SMCARD_SELECTSTOREMEMBERCARDCREATERECARD:
				String result = (String) msg.obj;
				Gson gson = new Gson();
				// Every reply replaces bean. Code "1" marks success; any other code shows the
				// server's msg.
				bean = gson.fromJson(result,new TypeToken<StoreMemberCardCreaterecardBean>() {}.getType());
				if (bean.getCode().equals("1")) {
					// A successful first page replaces list and the adapter, so a new date range
					// drops rows paged in before.
					list = (ArrayList<StoreMemberCardCreaterecardListEntity>) bean.getData().getStoreMemberCardCreaterecardList();
					// An empty result hides the list view and leaves GETPAGE as it was.
					if (list==null||list.size() == 0) {
						refresh_listview.setVisibility(View.GONE);
					} else {
						adapter = new MemberCardRecordAdapter(MemberShipCardRActivity.this, list);
						refresh_listview.setAdapter(adapter);
						refresh_listview.setVisibility(View.VISIBLE);

						// pageCount is a string, so the size is turned into one for comparison. A
						// full page (10 rows when pageCount is "10") means more may follow; a
						// shorter page ends paging.
						if (pageCount.equals(list.size() + "")) {
							GETPAGE = true;
						} else {
							GETPAGE = false;
						}

					}
				}
				else {
					
					ToastUtils.showShort(bean.getMsg());
				}
				break;
			default:
				break;
			}
		};
	};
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
		// onClick handles the back button and both date rows; other_btn is registered but has no
		// case there.
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		start_rl.setOnClickListener(this);
		end_rl.setOnClickListener(this);
		
		
		title_tv.setText("办卡记录");
		back_btn.setText("");
		// Pull-down (onRefresh) and load-more (onLoadMoring) differ only in where new rows go: "t"
		// puts them at the head and "b" at the tail.
		refresh_listview.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						// getPaging runs on the background thread and blocks on the network; it
						// hands the rows to the main thread, which adds them to list and notifies
						// the adapter at once.
						if (GETPAGE) {
							getPaging(start_date,end_date,"t");
						}

						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if (GETPAGE) {
							// addList holds the last page fetched; it is only set when a response
							// carried a list, so after a failed first next-page request it is still
							// null and paging stays on for the next pull.
							if (addList != null && addList.size() == 0) {
								ToastUtils.showShort(R.string.no_more_data);
							}
							// Paging goes on only while the last page was full. With pageCount
							// "10", 10 rows keep it on; 4 rows turn it off, and the next pull only
							// shows the no-more-data toast.
							if (addList == null || pageCount.equals(addList.size() + "")) {
								GETPAGE = true;
							} else {
								GETPAGE = false;
							}
						} else {
							ToastUtils.showShort(R.string.no_more_data);
						}
						// notifyDataSetChanged needs an adapter, which exists only after a first
						// non-empty page; a pull before one has come redraws nothing.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Reached on every path, including when GETPAGE was off and no request was
						// made.
						refresh_listview.onRefreshFinish();
					};
				}.execute();
			}
			
			@Override
			public void onLoadMoring() {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						// Same gate as the pull-down path: with GETPAGE off, no request is sent.
						if (GETPAGE) {
							getPaging(start_date,end_date,"b");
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
							if (addList == null || pageCount.equals(addList.size() + "")) {
								GETPAGE = true;
							} else {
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
		
		// Must run before the first request, since it fills the start_date and end_date that the
		// request sends.
		getDefaultDate();
		// Page 1 is asked for first; its reply is handled later in mHandler, not here.
		selectStoreMemberCardCreaterecard(cid,sid,caid,start_date,end_date,page + "", pageCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.start_rl:
			Intent i = new Intent(MemberShipCardRActivity.this, CalendarSelectorActivity.class);
			i.putExtra("days_of_select", 365);
			// The picker takes and returns dates with '#' in place of '-', so the value is
			// converted both ways. Request code 1 marks the start date and 2 the end date.
			i.putExtra("order_day",start_date.replace("-", "#"));
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.left_in,R.anim.left_in);
			break;
		case R.id.end_rl:
			Intent ie = new Intent(MemberShipCardRActivity.this, CalendarSelectorActivity.class);
			ie.putExtra("days_of_select", 365);
			ie.putExtra("order_day",end_date.replace("-", "#"));
			startActivityForResult(ie, 2);
			overridePendingTransition(R.anim.left_in,R.anim.left_in);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==1 && resultCode == Activity.RESULT_OK) {
			
			String s = data.getStringExtra("order_day");
			if (! TextUtils.isEmpty(s)) {
				// An empty result keeps the previous start_date.
				start_date = s.replace("#", "-");
			}
			if (!TextUtils.isEmpty(start_date)) {
				String[] info = start_date.split("-");
				Calendar c = Calendar.getInstance();
				// Calendar months are zero-based, hence the -1 here and the +1 below. Calendar is
				// lenient by default, so an out-of-range day rolls into the next month in the
				// label, while start_date keeps the picked text.
				c.set(Integer.valueOf(info[0]), Integer.valueOf(info[1])-1, Integer.valueOf(info[2]));
				start_tv.setText(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH));
			}
			// A new range restarts from page 1, and the handler then replaces the whole list.
			page = 1;
			selectStoreMemberCardCreaterecard(cid,sid,caid,start_date,end_date,page + "", pageCount);
		}
		if (requestCode ==2 && resultCode == Activity.RESULT_OK) {
			
			String s = data.getStringExtra("order_day");
			if (! TextUtils.isEmpty(s)) {
				end_date = s.replace("#", "-");
			}
			if (!TextUtils.isEmpty(end_date)) {
				String[] info = end_date.split("-");
				Calendar c = Calendar.getInstance();
				c.set(Integer.valueOf(info[0]), Integer.valueOf(info[1])-1, Integer.valueOf(info[2]));
				end_tv.setText(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH));
			}
			
			// Same flow as the start date, for request code 2.
			page = 1;
			selectStoreMemberCardCreaterecard(cid,sid,caid,start_date,end_date,page + "", pageCount);
		}
			
	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 办卡记录
	 *
	 * @param createrecardFromDate 开始日期
	 * @param createrecardToDate   结束日期
	 * @param page		   该页索引
	 * @param pageCount	   每页返回的条目数
	 */
	private void selectStoreMemberCardCreaterecard(String cid,String sid,String caid,String createrecardFromDate,String createrecardToDate,String page,String pageCount) {
		// Builds the JSON by joining strings after the Constant.NORMAL prefix, sending every
		// value, page numbers included, as a quoted string. The closing "}}" closes one more brace
		// than this literal opens.
		String json=Constant.NORMAL + "{\"cid\":\""+ cid +
				"\",\"sid\":\""+ sid +
				"\",\"caid\":\""+ caid +
				"\",\"createrecardFromDate\":\""+ createrecardFromDate +
				"\",\"createrecardToDate\":\""+ createrecardToDate +
				"\",\"page\":\""+ page +
				"\",\"pageCount\":\""+ pageCount +
				"\"}}";

		// The reply is handed to mHandler instead of being returned, and is handled there as
		// SMCARD_SELECTSTOREMEMBERCARDCREATERECARD.
		HttpClientUtil.gsonRequest(this,Constant.SMCARD_SELECTSTOREMEMBERCARDCREATERECARD,
				json, mHandler, "正在获取办卡记录。。。", SMCARD_SELECTSTOREMEMBERCARDCREATERECARD);
	}
	
	/**
	 * 分页获取办卡记录
	 *
	 * @param createrecardFromDate 开始日期
	 * @param createrecardToDate   结束日期
	 * @param type "t" 时插入到列表头部，否则追加到列表尾部
	 */
	private void getPaging(String createrecardFromDate,String createrecardToDate,final String type) {
		// page is advanced before the request and rolled back when no page comes, so the next
		// pull asks for the same page again.
		page += 1;


		// Same request body as selectStoreMemberCardCreaterecard but with the advanced page: after
		// page 1 has been shown, page 2 is requested.
		String json= Constant.NORMAL + "{\"cid\":\""+ cid +
				"\",\"sid\":\""+ sid +
				"\",\"caid\":\""+ caid +
				"\",\"createrecardFromDate\":\""+ createrecardFromDate +
				"\",\"createrecardToDate\":\""+ createrecardToDate +
				"\",\"page\":\""+ page +
				"\",\"pageCount\":\""+ pageCount +
				"\"}}";
		// A blocking call, which is why getPaging is only called from doInBackground.
		String result = HttpClientUtil.getPaging(Constant.SMCARD_SELECTSTOREMEMBERCARDCREATERECARD, json);
		Gson gson = new Gson();
		StoreMemberCardCreaterecardBean bean = gson.fromJson(result, new TypeToken<StoreMemberCardCreaterecardBean>() {
		}.getType());
		// A refusal comes with no data object, and counts as a failed fetch.
		if (bean != null && bean.getData() != null && bean.getData().getStoreMemberCardCreaterecardList() != null) {
			// addList is written on the background thread and read in onPostExecute, which runs
			// after doInBackground returns.
			addList = (ArrayList<StoreMemberCardCreaterecardListEntity>) bean.getData().getStoreMemberCardCreaterecardList();
			final ArrayList<StoreMemberCardCreaterecardListEntity> rows = addList;
			// list backs the adapter, so it changes on the main thread, with the notification.
			runOnUiThread(new Runnable() {
				public void run() {
					// Inserting at the head keeps the page's own order: rows a, b go before the
					// existing rows as a, b.
					if (type.equals("t")) {
						list.addAll(0, rows);
					}
					else {
						list.addAll(rows);
					}
					// adapter exists here, because GETPAGE is only turned on in the handler after
					// a non-empty first page has created the adapter.
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			page -= 1;
		}

	}
	
	/**
	 * Sets both ends of the range to today without padding: day 5 of Calendar month 2 gives the
	 * year followed by "-3-5".
	 */
	private void getDefaultDate() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		int day = ca.get(Calendar.DATE);// 获取日

		String s = year+"-"+(month+1)+"-"+day;
		start_date = s;
		end_date = s;
		start_tv.setText(s);
		end_tv.setText(s);
	}
	
	/**
	 * 显示日期选择器
	 * @param view 父布局
	 * @param title 选择器的标题
	 * @param time_tv	展示时间的TextView
	 */
	private void showTime(View view, String title, ClearEditText time_tv) {

		// Works as a toggle: a visible popup is closed; otherwise a new one is built and shown at
		// the bottom of view.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();

		} else {

			// A new PopupWindow and new wheels are built each time the popup opens, so the picker
			// starts at the current time.
			initPopupWindow(title, time_tv);

			popupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * 获取当前时间
	 */
	private void setCurDate() {
		// Creates fo and records the current year, month, day, hour and minute that
		// initPopupWindow reads.
		fo = new DecimalFormat("00");
		Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR); // 获取当前年份
		mMonth = currentDate.get(Calendar.MONTH);// 获取当前月份
		mDay = currentDate.get(Calendar.DAY_OF_MONTH);// 获取当前日期

		mHours = currentDate.get(Calendar.HOUR_OF_DAY);// 获取当前小时
		mMinutes = currentDate.get(Calendar.MINUTE);// 获取当前分钟

		new StringBuilder().append(mYear).append("-").append(fo.format(mMonth + 1)).append("-")
				.append(fo.format(mDay)).append(" ").append(fo.format(mHours)).append(":").append(fo.format(mMinutes));
	}

	private String[] names=null;
	private String[] times=null;
	public void initPopupWindow(String titles, final ClearEditText time_tv) {
		convertView = getLayoutInflater().inflate(R.layout.dialog_time, null,false);
		// Full width, with the height from a dimension resource; the true argument makes the popup
		// focusable.
		popupwindow = new PopupWindow(convertView, WindowManager.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);
		timeList = new ArrayList<String>();
		// Must come before the loops below, which use fo and the m fields it sets.
		setCurDate();
		final Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		title.setText(titles);
		final CalendarUtil tt = new CalendarUtil();
		data = (WheelView) convertView.findViewById(R.id.data);

		hour = (WheelView) convertView.findViewById(R.id.hour);
		min = (WheelView) convertView.findViewById(R.id.mins);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int length = 0;
		int cur = 0;// 找出当前日期的位置（相对于第一条日期）
		// Two passes cover the same ranges: the first counts entries to size the arrays and finds
		// today's index, and the second fills the arrays. The outer loop runs once, for mYear
		// only. Months run from the current one to 12, and the first month counted is the current
		// one, so cur equals mDay - 1 (9 on the 10th).
		for (int k = mYear; k < (mYear + 1); k++) {
			for (int i = mMonth + 1; i <= 12; i++) {
				for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					length++;
					if (k == mYear && i == (mMonth + 1) && j == mDay) {
						cur = length - 1;
					}
				}

			}

		}

		names=new String[length];
		times=new String[length];
		final int year= mYear;
		int s = 0;
		for (int k = year; k < (year + 1); k++) {
			for (int i = mMonth + 1; i <= 12; i++) {
				for (int j = 1; j <= tt.getLastDayOfMonth(k, i); j++) {
					String date= k+"-"+i+"-"+j;
					try {
						df.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// names holds padded "yyyy-MM-dd" labels for the wheel, and times holds the
					// same date as "yyyyMMdd"; both share one index with the wheel item.
					names[s]=k+"-"+fo.format(i)+ "-"+fo.format(j);
					times[s]=k+""+fo.format(i)+ ""+fo.format(j);
					s++;
				}

			}

		}
		// 日期
		data.setAdapter(new ArrayWheelAdapter<String>(names));
		data.setLabel("");// 添加文字
		data.setCyclic(true);// 是否可循环滑动
		// 小时
		hour.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
		hour.setLabel("");
		hour.setCyclic(true);
		// 分钟
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("");
		min.setCyclic(true);

		// 设置当前时间
		data.setCurrentItem(cur);
		// The hour and minute wheels count from 0, so the current hour and minute are also their
		// item indexes.
		hour.setCurrentItem(mHours);
		min.setCurrentItem(mMinutes);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
								  int newValue) {
				// Reacts only to changes made outside a scroll, so dragging a wheel does not raise
				// a toast at every step.
				if (!timeScrolled) {
					timeChanged = true;
					ToastUtils.showShort( names[data.getCurrentItem()]+ "--" + times[data.getCurrentItem()]+"--" + hour.getCurrentItem() + ":" + min.getCurrentItem());
					timeChanged = false;
				}
			}
		};
		data.addChangingListener(wheelListener);
		hour.addChangingListener(wheelListener);
		min.addChangingListener(wheelListener);

		// 滚动监听
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Marks a drag, so onChanged stays quiet until it ends.
				timeScrolled = true;
			}

			@Override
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
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				String timeStr = names[data.getCurrentItem()].replace("-", "")+fo.format(hour.getCurrentItem())+ fo.format(min.getCurrentItem())+"00";
				// Writes the choice into the given field as "yyyy-MM-dd HH:mm:00", with the
				// seconds always 00, then closes the popup.
				time_tv.setText(names[data.getCurrentItem()] + " " +fo.format(hour.getCurrentItem())+ ":" + fo.format(min.getCurrentItem())+":00");
				popupwindow.dismiss();
				
			}
		});



		// 设置背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true); // 设置外部触摸失焦
		// 更新状态
		popupwindow.update();
	}
	/**
	 * timeChanged is set and cleared around the listeners' work; timeScrolled is true while a
	 * wheel is being dragged.
	 */
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
}
