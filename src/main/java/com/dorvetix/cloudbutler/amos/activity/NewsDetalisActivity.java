/*
 * Shows one category of push messages for the current account in a swipe-to-delete list. onCreate
 * reads the "NAME" extra as the push type, sets the title from it, and requests the first page of
 * ten records. The reply arrives on mHandler as a JSON string and is parsed with Gson into a
 * CommonBean. On code "1", its record list becomes both the list field and the adapter's data. The
 * swipe menu's delete action then edits that same list in place, so the field and the adapter must
 * keep sharing one instance.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.NewsAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.MessageBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenu;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuCreator;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuItem;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class NewsDetalisActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button back_btn;
	private SwipeMenuListView mListView;
	/**
	 * Null until a reply with code "1" arrives; rows exist only after it is set, so menu clicks
	 * find it filled.
	 */
	private ArrayList<MessageBean.AppMessage.AppPushRecodeList> list;

	private NewsAdapter adapter;

	/**
	 * Message code for the records request; it must differ from the -1 and -2 codes that mHandler
	 * also handles.
	 */
	private final int GETAPPMESSAGE = 1;
	private CommonBean<MessageBean> bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);

		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		back_btn.setOnClickListener(this);

		title_tv.setText(R.string.message_center);
		back_btn.setText("");

		// step 1. create a MenuCreator
		initListView();

		String type = getIntent().getStringExtra("NAME");
		// A value of "1" picks the reservation-message title; any other value gets the
		// system-message title. The same value is sent as pushType below.
		if (type.equals("1")) {
			title_tv.setText("预约消息");
		}else {
			title_tv.setText("系统消息");
		}

		// Requests page "1" with ten records per page. cid, sid and caid are not declared in this
		// class and come from its superclass.
		getAppMessage(cid, sid, caid, type, "1", "10");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取消息记录
	 * 
	 * @param cid
	 * @param sid
	 * @param caid
	 * @param pushType
	 * @param page
	 * @param pageCount
	 */
	private void getAppMessage(String cid, String sid, String caid,
			String pushType, String page, String pageCount) {
		// The JSON body is built by plain string concatenation, so every value, including page and
		// pageCount, is sent as a quoted string, for example "page":"1".
		String data = Constant.NORMAL
				+ "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":"
				+ "\"" + caid + "\",\"pushType\":\"" + pushType + "\",\"page\":\"" + page + "\",\"pageCount\":\"" + pageCount + "\"}}";
		// The reply comes back to mHandler tagged with GETAPPMESSAGE, which is how handleMessage
		// tells it apart from the error codes.
		HttpClientUtil.gsonRequest(this, Constant.GETAPPMESSAGE, data,
				mHandler, "正在获取消息记录。。。", GETAPPMESSAGE);
	}

	/**
	 * 初始化list
	 */
	private void initListView() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// 90 dp is turned into pixels so the button keeps the same physical width on any
				// screen density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.icon_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						MessageBean.AppMessage.AppPushRecodeList bean = list.get(position);
						switch (index) {
						case 0: // delete
							// Removes the row only from the local list, with no request to the
							// server. notifyDataSetChanged works because the adapter was built on
							// this same list.
							list.remove(position);
							adapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});

		// set SwipeListener
		mListView
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}
				});

		// other setting
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETAPPMESSAGE:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean<MessageBean>>() {
						}.getType());
				// Only a code of "1" replaces the list; other codes leave the current list and
				// adapter as they were.
				if (bean.getCode().equals("1")) {
					list = bean.getData().getAppMessage().getAppPushRecodeList();
					// An empty or missing list shows a hint toast and sets no adapter, so the list
					// view stays empty.
					if (list == null || list.size() == 0) {
						ToastUtils.showShort("您当前暂无提示消息哦");
					}else {
						adapter = new NewsAdapter(NewsDetalisActivity.this, list);
						mListView.setAdapter(adapter);
					}
				}
				// Runs for every parsed reply, so the server's msg is toasted after the hint, and
				// on both success and failure.
				ToastUtils.showShort(bean.getMsg());
				break;
			// -2 carries a text message in obj, while -1 carries none and shows a fixed
			// server-error string.
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			}
		}

	};

	/**
	 * Example: at density 2.0, dp2px(90) gives 180; the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
