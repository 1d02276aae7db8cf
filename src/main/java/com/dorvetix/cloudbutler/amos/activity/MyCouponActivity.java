/*
 * Fetches a member's coupons from the server and shows them in a swipe list; tapping one hands it
 * back to the caller. onCreate sets up the list and its listeners first, then reads the SMID extra
 * and calls getMyCoupon. getMyCoupon sends the request through HttpClientUtil.gsonRequest with
 * mHandler and the what code GETMYCOUPON. mHandler parses the reply into couponBean, keeps its
 * coupon list in the list field and builds the adapter from it. The row click listener reads that
 * same list, so it only works after a reply has filled it.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.content.Intent;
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
import com.dorvetix.cloudbutler.adapter.MyCouponAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.MyCouponCardBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenu;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuCreator;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuItem;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * 
 * <p>
 * 会员优惠券
 * </p>
 *
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * What code given to gsonRequest and matched in mHandler to pick out this reply.
	 */
	private final int GETMYCOUPON = 1;
	private TextView title_tv;
	private Button back_btn;
	private SwipeMenuListView mListView;
	private CommonBean<MyCouponCardBean> couponBean;
	private ArrayList<MyCouponCardBean.MyCouponCardList> list;
	private String smid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.member_coupon);
		initListView();
		// If the extra is missing, smid is null and the request carries the text null in its
		// place.
		smid = getIntent().getStringExtra("SMID");
		getMyCoupon(cid, sid, caid, smid);
	}

	private void getMyCoupon(String cid, String sid, String caid, String smid) {
		// The string opens one brace and closes two, so the body balances only with the brace left
		// open by Constant.NORMAL. cid, sid and caid are not declared in this class and are
		// inherited.
		String json = Constant.NORMAL + "{\"cid\":\"" + cid + "\",\"sid\":\""
				+ sid + "\",\"caid\":\"" + caid + "\",\"smid\":\"" + smid
				+ "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETMYCOUPON, json, mHandler,
				"正在获取可用优惠劵。。。", GETMYCOUPON);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETMYCOUPON:
				String result = (String) msg.obj;
				couponBean = new Gson()
						.fromJson(result,
								new TypeToken<CommonBean<MyCouponCardBean>>() {
								}.getType());
				// Code "1" with coupons builds the adapter and then also shows the server message.
				// Code "1" with no coupons shows only the no-coupon toast, because of the break.
				// Any other code shows just the server message.
				if (couponBean.getCode().equals("1")) {
					list = couponBean.getData().getMyCouponCardList();
					if (list != null && list.size() != 0) {
						mListView.setAdapter(new MyCouponAdapter(
								MyCouponActivity.this, list));
					} else {
						ToastUtils.showShort("该会员没有优惠券");
						break;
					}
				}
				ToastUtils.showShort(couponBean.getMsg());
				break;
			// -1 shows the generic service error; with -2 the text to show arrives in obj.
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case -2:
				ToastUtils.showShort((String) msg.obj);
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

	private void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.icon_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// Each row gets one red delete item, 90 dp wide, built by the creator above.
		mListView.setMenuCreator(creator);
		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						MyCouponCardBean.MyCouponCardList item = list.get(position);
						switch (index) {
						default:
							break;
						}
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Rows exist only once the handler has set an adapter over this list, so position
				// indexes it directly. The coupon's CODEID and TITLE go back to the caller with
				// RESULT_OK.
				intent.putExtra("CODEID",
						list.get(position).getCodeId());
				intent.putExtra("TITLE",
						list.get(position).getTitle());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.right_out, R.anim.right_out);
			}
		});
	}

	/**
	 * Converts dp to whole pixels at the screen density, truncating the fraction; e.g. 90 dp at
	 * density 2.0 gives 180 px, and at 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
