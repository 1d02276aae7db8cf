/*
 * Shows the account's coupons in a swipe-to-delete list and lets the user open the add-coupon
 * screen. The list is requested in onResume, so it loads when the screen first appears and again
 * each time the user comes back, such as after adding a coupon. The load and delete requests both
 * reply through mHandler and are told apart by their message codes. A delete that returns code "1"
 * triggers a fresh load, so the shown list comes from the server rather than from a local edit.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.CouponAdapter;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.CouponCardBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenu;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuCreator;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuItem;
import com.dorvetix.cloundbutler.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class PromotionsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private Button back_btn;
	private RelativeLayout coupon_rl;
	private SwipeMenuListView mListView;
	/**
	 * Replaced on each successful load. The swipe menu reads coupon ids from it by row position,
	 * so it must match the adapter's data.
	 */
	private ArrayList<CouponCardBean.SelectState.HhyCouponCardList> list;
	
	/**
	 * Message codes for the two requests; they must stay distinct from each other and from -1 and
	 * -2, which mHandler uses for errors.
	 */
	private final int GETCOUPONLISTBYID = 1;
	private CommonBean<CouponCardBean> bean;
	private final int DELETECOUPON = 2;
	/**
	 * Parsed as a raw CommonBean, since only the code and msg of a delete reply are read.
	 */
	private CommonBean deleteBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotions);

		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		coupon_rl = (RelativeLayout) findViewById(R.id.coupon_rl);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		back_btn.setOnClickListener(this);
		coupon_rl.setOnClickListener(this);

		title_tv.setText(R.string.promotions);
		back_btn.setText("");

		// step 1. create a MenuCreator
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list after a return from
		// AddCouponActivity.
		getCouponListById(cid, sid, caid);
	}

	/**
	 * 获取优惠券数据
	 * 
	 * @param cid
	 * @param sid
	 * @param caid
	 */
	private void getCouponListById(String cid, String sid, String caid) {
		// Only the three account ids are sent. The body is concatenated by hand, so each value
		// appears as a quoted string.
		String data = Constant.NORMAL
				+ "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":"
				+ "\"" + caid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.GETCOUPONLISTBYID, data,
				mHandler, "正在获取优惠券。。。", GETCOUPONLISTBYID);
	}
	
	/**
	 * 删除优惠券
	 * @param cid
	 * @param sid
	 * @param caid
	 * @param cardid
	 */
	private void deleteCoupon(String cid, String sid, String caid,String cardid) {
		// Same body as the list request, plus the coupon's cardid.
		String data = Constant.NORMAL
				+ "{\"cid\":\"" + cid + "\",\"sid\":\"" + sid + "\",\"caid\":"
				+ "\"" + caid + "\",\"cardid\":\"" + cardid + "\"}}";
		HttpClientUtil.gsonRequest(this, Constant.DELETECOUPON, data,
				mHandler, "正在删除优惠券。。。", DELETECOUPON);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_rl:
			// Coupons are added on another screen; this one picks up the change in onResume.
			starActivity(AddCouponActivity.class);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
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
						// position indexes list directly, which holds because the adapter was
						// built from this same list.
						CouponCardBean.SelectState.HhyCouponCardList bean = list.get(position);
						switch (index) {
						case 0: // delete
							// The row is not removed locally. Deletion is left to the server, and
							// the list is fetched again on success.
							deleteCoupon(cid, sid, caid, bean.getId());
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
			case GETCOUPONLISTBYID:
				String result = (String) msg.obj;
				bean = new Gson().fromJson(result,
						new TypeToken<CommonBean<CouponCardBean>>() {
						}.getType());
				if (bean.getCode().equals("1")) {
					list = bean.getData().getSelectState().getHhyCouponCardList();
					// A new adapter is set on every load instead of updating the old one, so the
					// view shows the latest list as returned.
					mListView.setAdapter(new CouponAdapter(PromotionsActivity.this, list));
				}
				// Toasts the server's msg for every parsed reply, whatever its code.
				ToastUtils.showShort(bean.getMsg());
				break;
			case DELETECOUPON:
				String deleteResult = (String) msg.obj;
				deleteBean = new Gson().fromJson(deleteResult,
						new TypeToken<CommonBean>() {
						}.getType());
				if (deleteBean.getCode().equals("1")) {
					// A successful delete triggers a full reload, whose reply goes through the
					// GETCOUPONLISTBYID branch above.
					getCouponListById(cid, sid, caid);
				}
				ToastUtils.showShort(deleteBean.getMsg());
				break;
			// -2 carries a text message in obj; -1 shows the fixed server-error string.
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
	 * Example: at density 1.5, dp2px(90) gives 135; the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
