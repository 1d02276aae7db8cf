/*
 * Edits one field of a store record on a single screen; the TITLE extra decides which field and
 * which input is used. A free-text box, the city chooser screen, a popup of hour and minute
 * wheels, or a popup grid of industry types each leaves the chosen value in content. submit()
 * sends content in the slot for that field and fills every other slot from the BEAN extra or from
 * cid, sid and caid. The reply comes back through mHandler, which parses it with Gson and closes
 * the screen on code "1".
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.TypeAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.HhyStoreBean;
import com.dorvetix.cloudbutler.utils.CalendarUtil;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ClearEditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class UpdateStoreActivity extends BaseActivity implements View.OnClickListener {


	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private String title = "";
	/**
	 * Value to send for the edited field, written by the free-text box, onActivityResult, the time
	 * popup's confirm button or the type grid; starts as "" so the empty checks in submit() work
	 * before anything is picked.
	 */
	private String content = "";
	private String initContent = "";
	private ClearEditText connect_cet;
	private Button sure_btn;
	private CommonBean bean;
	/**
	 * What-code that gsonRequest reports the reply under, and the case mHandler matches to parse
	 * it.
	 */
	private final int UPDATESTORE = 1;
	private RelativeLayout choose_rl;
	private TextView choose_tv;
	private PopupWindow popupwindowt;
	private View customView;
	private GridView type_gv;
	private TypeAdapter adapter;
	/**
	 * The store's current values, used to fill every field that is not being edited.
	 */
	private HhyStoreBean.AppHhyStore beanStore;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss_update);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		connect_cet = (ClearEditText) findViewById(R.id.connect_cet);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		choose_rl = (RelativeLayout) findViewById(R.id.choose_rl);
		choose_tv = (TextView) findViewById(R.id.choose_tv);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		choose_rl.setOnClickListener(this);
		// TITLE is compared with equals() below, so a missing TITLE extra would throw there.
		Intent	intent = getIntent();
		title = intent.getStringExtra("TITLE");
		initContent = intent.getStringExtra("CONTENT");
		beanStore = (HhyStoreBean.AppHhyStore) intent.getSerializableExtra("BEAN");
		title_tv.setText(title);
		connect_cet.setText(initContent);
		// Each title that needs a chooser hides the text box and shows choose_rl; any other title
		// edits free text, prefilled with CONTENT.
		if (title.equals("所在区域")) {
			connect_cet.setVisibility(View.GONE);
			choose_rl.setVisibility(View.VISIBLE);
		} else if (title.equals("营业时间")){
			connect_cet.setVisibility(View.GONE);
			choose_rl.setVisibility(View.VISIBLE);
			choose_tv.setText("请选择营业时间");
		} else if (title.equals("行业类型")){
			connect_cet.setVisibility(View.GONE);
			choose_rl.setVisibility(View.VISIBLE);
			choose_tv.setText("请选择行业类型");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.sure_btn:
				submit();
				break;
			// The chooser row acts differently for each title; it does nothing for free-text
			// titles, whose row stays hidden.
			case R.id.choose_rl:
				if (title.equals("所在区域")) {
					Intent i = new Intent(UpdateStoreActivity.this, ChooseCityActivity.class);
					i.putExtra("NAME","ADDTECH");
					// Request code 1 is the one onActivityResult checks before reading the chosen
					// city.
					startActivityForResult(i, 1);
					overridePendingTransition(R.anim.left_in, R.anim.left_in);
				} else if (title.equals("营业时间")) {
					// A second tap closes the open popup; otherwise a new popup is built and
					// shown, so the wheels reset to the current time on each opening.
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					} else {
						initPopupWindow(title);
						popupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
					}
				} else if (title.equals("行业类型")) {
					if (popupwindowt != null && popupwindowt.isShowing()) {
						popupwindowt.dismiss();
					} else {
						initmPopupWindowView_type();
						popupwindowt.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
					}
				}
				break;
		}
	}

	/**
	 * Builds the industry-type popup: a grid over strings whose tap shows the name, stores the
	 * matching idStrings entry in content and closes the popup. A new TypeAdapter is made on every
	 * call, so the highlight from an earlier opening is not kept.
	 */
	public void initmPopupWindowView_type() {
		// 获取行业类型选择布局的视图
		customView = getLayoutInflater().inflate(R.layout.dialog_choose_type, null, false);
		// 创建PopupWindow实例
		popupwindowt = new PopupWindow(customView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		popupwindowt.setAnimationStyle(R.style.AnimationPhoto); // 设置动画
		type_gv = (GridView) customView.findViewById(R.id.type_gv);
		adapter = new TypeAdapter(strings, this);
		type_gv.setAdapter(adapter);
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes both arrays, e.g. position 2 shows "理疗保健" and sets content
				// to "10002".
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				choose_tv.setText(strings[position]);
				content = idStrings[position];
				popupwindowt.dismiss();
			}
		});
		// A background is set so that, on older Android versions, outside touches and the back key
		// can dismiss the popup.
		popupwindowt.setBackgroundDrawable(new BitmapDrawable());
		popupwindowt.setFocusable(true); // 控制键盘是否可以获得焦点
		popupwindowt.setTouchable(true); // 设置PopupWindow可触摸
		popupwindowt.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		popupwindowt.update();
	}


	/**
	 * Sends the full record each time; the caller puts the new value in one slot and the stored
	 * values in the rest.
	 */
	private void updateStore(String cid,String sid,String caid,String businessName,String locationCode,String openTime,String companyClassId,String contactTelephone,String address) {
		// JSON is built by string concatenation, so each value goes through escapeJson; a null
		// value is concatenated as the text null inside the quotes, e.g. "address":"null".
		final String json = Constant.NORMAL + "{" + "\"cid\":\"" + escapeJson(cid)
				+ "\",\"sid\":\"" + escapeJson(sid) + "\",\"caid\":\"" + escapeJson(caid) + "\",\"businessName\":\"" + escapeJson(businessName) + "\",\"locationCode\":\"" + escapeJson(locationCode) +
				"\",\"openTime\":\"" + escapeJson(openTime) +
				"\",\"companyClassId\":\"" + escapeJson(companyClassId)
				+ "\",\"contactTelephone\":\"" + escapeJson(contactTelephone)
				+ "\",\"address\":\"" + escapeJson(address)
				+ "\"" + "}}";
		// The reply reaches mHandler with what equal to UPDATESTORE, or -1 or -2 on failure.
		HttpClientUtil.gsonRequest(UpdateStoreActivity.this, Constant.UPDATESTORE, json, mHandler,
				"正在修改。。。", UPDATESTORE);
	}

	// 转义JSON字符串值中的反斜杠和引号
	private static String escapeJson(String value) {
		// Null is passed through so the caller's concatenation decides how it appears.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, since the other order would double
		// the backslashes just added; e.g. a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Validates content for the current title, then passes it as the argument matching the edited
	 * field; a title not listed in the second chain sends nothing.
	 */
	private void submit() {
		if (title.equals("所在区域")) {
			if (content.equals("")) {
				ToastUtils.showShort("请选择所在区域");
				return;
			}
		} else if (title.equals("营业时间")){
			if (content == null || content.equals("")) {
				ToastUtils.showShort("请选择营业时间！");
				return;
			}
		} else if (title.equals("行业类型")) {
			if (content == null || content.equals("")) {
				ToastUtils.showShort("请选择行业类型！");
				return;
			}
		} else {
			// For free-text titles content is read here, at submit time, not while typing.
			content = connect_cet.getText().toString();
			if (content.equals("")) {
				ToastUtils.showShort("请输入" + title);
				return;
			}
		}
		// E.g. title "门店电话" puts content in contactTelephone and takes the other fields from
		// beanStore.
		if (title.equals("门店名称")) {
			updateStore(cid,sid,caid,content, beanStore.getLocationCode(),beanStore.getOpenTime(), beanStore.getCompanyClassId(),beanStore.getTelephone(),beanStore.getAddress());
		} else if (title.equals("所在区域")) {
			updateStore(cid,sid,caid, beanStore.getBusinessName(),content, beanStore.getOpenTime(), beanStore.getCompanyClassId(),beanStore.getTelephone(),beanStore.getAddress());
		} else if (title.equals("营业时间")) {
			updateStore(cid,sid,caid, beanStore.getBusinessName(), beanStore.getLocationCode(),content, beanStore.getCompanyClassId(),beanStore.getTelephone(),beanStore.getAddress());
		} else if (title.equals("行业类型")) {
			updateStore(cid,sid,caid, beanStore.getBusinessName(), beanStore.getLocationCode(),beanStore.getOpenTime(), content,beanStore.getTelephone(),beanStore.getAddress());
		} else if (title.equals("门店电话")) {
			updateStore(cid,sid,caid, beanStore.getBusinessName(), beanStore.getLocationCode(),beanStore.getOpenTime(), beanStore.getCompanyClassId(),content,beanStore.getAddress());
		} else if (title.equals("门店地址")) {
			updateStore(cid,sid,caid, beanStore.getBusinessName(), beanStore.getLocationCode(),beanStore.getOpenTime(), beanStore.getCompanyClassId(),beanStore.getTelephone(),content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the city chooser started with code 1 is used: its ID
		// becomes content and its NAME is shown.
		if (resultCode == RESULT_OK && requestCode == 1) {
			content = data.getStringExtra("ID");
			choose_tv.setText(data.getStringExtra("NAME"));
		}
	}

	/**
	 * Runs on the main thread that created the activity: -2 shows the message carried in obj, -1 a
	 * generic server error, and UPDATESTORE parses the reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -2:
					ToastUtils.showShort((String) msg.obj);
					break;

				case -1:
					ToastUtils.showShort(R.string.severice_err);
					break;

				case UPDATESTORE:
					String result = (String) msg.obj;
					bean = new Gson().fromJson(result, new TypeToken<CommonBean>() {
					}.getType());
					// The screen closes only when code is "1", but the reply's msg is shown as a
					// toast in both cases.
					if (bean.getCode().equals("1")) {
						onBackPressed();
					}
					ToastUtils.showShort(bean.getMsg());
					break;
				default:
					break;
			}
		}
	};

	private int mHours;
	private int mMinutes;

	/**
	 * Also creates fo, which the time popup's confirm button uses, so this must run before that
	 * button can be pressed.
	 */
	private void setCurDate() {
		fo = new DecimalFormat("00"); // 格式化选择器的格式
		final Calendar c = Calendar.getInstance();
		mHours = c.get(Calendar.HOUR_OF_DAY);
		mMinutes = c.get(Calendar.MINUTE);
	}

	private PopupWindow popupwindow;
	private View convertView;

	private ArrayList<String> timeList;

	private DecimalFormat fo;

	private WheelView hour;// 开始小时选择器

	private WheelView min;// 开始分钟选择器

	private WheelView houre;// 结束小时选择器

	private WheelView mine;// 结束分钟选择器

	/**
	 * Builds the opening-hours popup with two pairs of hour and minute wheels, the start pair and
	 * the end pair. Its confirm button writes "HH:mm-HH:mm" into content.
	 */
	public void initPopupWindow(String titles) {
		convertView = getLayoutInflater().inflate(R.layout.dialog_hour, null, false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.hundredt), true);
		popupwindow.setAnimationStyle(R.style.AnimationPhoto); // 设置动画
		timeList = new ArrayList<String>();
		// 时分选择器当前时间
		setCurDate();
		Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		title.setText(titles);
		new CalendarUtil();
		hour = (WheelView) convertView.findViewById(R.id.hour);
		min = (WheelView) convertView.findViewById(R.id.mins);
		houre = (WheelView) convertView.findViewById(R.id.houre);
		mine = (WheelView) convertView.findViewById(R.id.minse);

		new SimpleDateFormat("yyyy-MM-dd");

		// Hours run 0 to 23 and minutes 0 to 59, so an item index equals the value it shows, and
		// the confirm button can format getCurrentItem() directly.
		hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hour.setLabel("");// 添加文字
		hour.setCyclic(true);// 是否可循环滑动
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("");// 添加文字
		min.setCyclic(true);// 是否可循环滑动

		houre.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		houre.setLabel("");// 添加文字
		houre.setCyclic(true);// 是否可循环滑动
		mine.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mine.setLabel("");// 添加文字
		mine.setCyclic(true);// 是否可循环滑动

		// All four wheels start at the current time.
		hour.setCurrentItem(mHours);
		min.setCurrentItem(mMinutes);
		houre.setCurrentItem(mHours);
		mine.setCurrentItem(mMinutes);

		// 添加"时""分"监听
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// A change made while no drag is in progress, such as a tap-scroll, shows a toast
				// of the start wheels only, unpadded, e.g. "9:5"; changes made during a drag are
				// skipped by the timeScrolled flag.
				if (!timeScrolled) {
					timeChanged = true;
					ToastUtils.showShort(hour.getCurrentItem() + ":"
							+ min.getCurrentItem());
					timeChanged = false;
				}
			}
		};

		hour.addChangingListener(wheelListener);
		min.addChangingListener(wheelListener);
		houre.addChangingListener(wheelListener);
		mine.addChangingListener(wheelListener);

		// Shared by all four wheels: timeScrolled is true from the start of a drag until it ends.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				try {
					timeChanged = false;
				} catch (Exception e) {

				}
			}
		};

		hour.addScrollingListener(scrollListener);
		min.addScrollingListener(scrollListener);
		houre.addScrollingListener(scrollListener);
		mine.addScrollingListener(scrollListener);

		// 按钮事件
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// E.g. start wheels at 9 and 5, end wheels at 18 and 0 give startTime "09:05" and
				// endTime "18:00".
				String startTime=fo.format(hour.getCurrentItem()) + ":"
						+ fo.format(min.getCurrentItem());
				String endTime=fo.format(houre.getCurrentItem()) + ":"
						+ fo.format(mine.getCurrentItem());
				// content becomes "09:05-18:00", while the label shows "09:05  至  18:00".
				content = startTime + "-" + endTime;
				choose_tv.setText(startTime+"  至  "+endTime);
				popupwindow.dismiss();
			}
		});
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true); // 控制键盘是否可以获得焦点
		popupwindow.setTouchable(true); // 设置PopupWindow可触摸
		popupwindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		popupwindow.update();
	}

	/**
	 * 判断时间是否改变
	 */
	private boolean timeChanged = false;

	/**
	 * 判断选择器是否在滚动
	 */
	private boolean timeScrolled = false;
	private String[] names = null;
	private String[] times = null;

	/**
	 * Parallel to idStrings: the name at index i is shown and the id at the same index is sent, so
	 * both arrays must keep the same length and order.
	 */
	private String[] strings = {"推拿足道", "康体水浴", "理疗保健", "美发造型","美容美体", "美甲美妆"};
	private String[] idStrings = {"10000", "10001", "10002", "10003","10004", "10005"};
}
