/*
 * Drives the coupon screens under Robolectric: the promotions list opened from Home, the add form
 * with its time-wheel popups, and deleting a coupon by swiping its row. The promotions controller
 * is shared state. openPromotions sets it, openAdd pauses it and add resumes it once the form has
 * closed, so openPromotions must run first in each test. Rows are read from the list's laid-out
 * children, so tests wait for the child count before reading them.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.type;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;

import kankan.wheel.widget.WheelView;

/** Store coupons: list from Home's promotions tile, add with the time wheels, delete by swiping. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
	/**
	 * Today's date as the list prints it at the start of the begin and end times.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * Set by openPromotions and used by openAdd and add, so it is null until openPromotions has
	 * run.
	 */
	ActivityController<PromotionsActivity> promotions;

	@Before
	public void setUp() {
		loggedIn();
	}

	ListView openPromotions() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.promo_ll).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PromotionsActivity.class.getName(), intent.getComponent().getClassName());
		promotions = Robolectric.buildActivity(PromotionsActivity.class, intent).setup();
		ListView list = promotions.get().findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	AddCouponActivity openAdd() {
		promotions.get().findViewById(R.id.coupon_rl).performClick();
		Intent intent = shadowOf(promotions.get()).getNextStartedActivity();
		assertEquals(AddCouponActivity.class.getName(), intent.getComponent().getClassName());
		// The list screen is paused while the form is open, as happens when one screen covers
		// another.
		promotions.pause();
		return Robolectric.buildActivity(AddCouponActivity.class, intent).setup().get();
	}

	/** Opens a field's time wheels, turns the hour and minute wheels (-1: leave them) and confirms. */
	static void pick(AddCouponActivity add, int id, int hour, int min) {
		add.findViewById(id).performClick();
		PopupWindow popup = popup();
		// A negative hour leaves the wheels where they open, so only the confirm button is
		// pressed.
		if (hour >= 0) {
			((WheelView) popup.getContentView().findViewById(R.id.hour)).setCurrentItem(hour);
			((WheelView) popup.getContentView().findViewById(R.id.mins)).setCurrentItem(min);
		}
		popup.getContentView().findViewById(R.id.sure_btn).performClick();
	}

	void add(String title, String least, String reduce) {
		AddCouponActivity add = openAdd();
		type(add, R.id.name_cet, title);
		type(add, R.id.amount_cet, least);
		type(add, R.id.amounts_cet, reduce);
		type(add, R.id.num_cet, "50");
		pick(add, R.id.release_cet, -1, -1);
		// Effective from 0:00 and expiring at 23:59, which the list shows as today's 00:00:00 and
		// 23:59:00.
		pick(add, R.id.effective_cet, 0, 0);
		pick(add, R.id.effectives_cet, 23, 59);
		type(add, R.id.other_cet, "周末可用");
		add.findViewById(R.id.other_btn).performClick();
		waitFor(() -> add.isFinishing());
		assertTrue(ShadowToast.showedToast("新增优惠券成功"));
		// Resuming brings the list screen back to the front once the form has finished.
		promotions.resume();
	}

	static String row(ListView list, int position, int id) {
		// Reads a laid-out child rather than an adapter view, so the list must already have that
		// many children.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void promotionsTileListsTheStoresCouponsNoneAtFirst() {
		ListView list = openPromotions();
		assertEquals(0, list.getAdapter().getCount());
		// Even with no coupons the fetch reports 操作成功.
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addedCouponIsListedWithItsAmountsAndTimes() {
		ListView list = openPromotions();
		add("开业特惠", "100", "20");
		waitFor(() -> list.getChildCount() == 1);
		show(promotions.get());
		assertEquals("开业特惠", row(list, 0, R.id.name_tv));
		// The description joins the least and reduce amounts as 满100元减20元, followed by the 周末可用
		// note.
		assertEquals("满100元减20元，周末可用", row(list, 0, R.id.des_tv));
		assertEquals(TODAY + " 00:00:00", row(list, 0, R.id.begin_tv));
		assertEquals(TODAY + " 23:59:00", row(list, 0, R.id.end_tv));
	}

	@Test
	public void swipingACouponOpenAndTappingDeleteRemovesIt() {
		ListView list = openPromotions();
		add("甲券", "100", "10");
		add("乙券", "300", "50");
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		// A press near the right edge of the first row, then moves of 60 and 400 pixels to the
		// left, swipe that row open.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 400, y, 0));
		// A positive scroll offset means the row slid open to show its hidden part.
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		// Only 乙券 remains, both in the adapter and on screen.
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		assertTrue(ShadowToast.showedToast("删除优惠券成功"));
		assertEquals("乙券", row(list, 0, R.id.name_tv));
	}

	@Test
	public void eachEmptyFieldShowsItsMessageAndSendsNothing() {
		openPromotions();
		AddCouponActivity add = openAdd();
		// The number of dialogs shown so far; it must not grow, because no request should start.
		int sent = ShadowDialog.getShownDialogs().size();
		String[] names = { "优惠券名称", "最低消费金额", "减免金额", "发放数量", "发布时间", "生效时间", "失效时间" };
		int[] fields = { R.id.name_cet, R.id.amount_cet, R.id.amounts_cet, R.id.num_cet, R.id.release_cet,
				R.id.effective_cet, R.id.effectives_cet };
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.other_btn).performClick();
			String message = "请输入" + names[i];
			waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
			// The first four fields take the text 1 and the two time fields take the default pick.
			// The last field is left empty, so the final tap is still refused with its message.
			if (i < 4) {
				type(add, fields[i], "1");
			} else if (i < 6) {
				pick(add, fields[i], -1, -1);
			}
		}
		assertEquals(sent, ShadowDialog.getShownDialogs().size());
		assertFalse(add.isFinishing());
	}
}
