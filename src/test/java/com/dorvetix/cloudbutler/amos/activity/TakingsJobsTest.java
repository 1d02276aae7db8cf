/*
 * Robolectric tests for the takings screens (settlement, today's settlement, books with record
 * detail, and sales), checked against one fixture that setUp posts to the TestServer. The fixture
 * holds two products and four orders, settled as cash, bank card, member card and signed. The
 * trading record ids of the three paid ones are kept in fields so that a test can backdate a
 * record by some days on the server and then open a screen. The expected figures come from these
 * amounts. For example, the all-time total 179.5 is 88 + 30.5 + 61, because signed orders are
 * shown apart and not added in.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.ID;
import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.post;
import static com.dorvetix.cloudbutler.TestServer.pull;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import appserver.AppServer;

/**
 * Takings and sales, after an order paid in cash (88 yuan), one by bank card (30.5), one by member card (61)
 * and one signed (88, nothing taken), each through the request the app's payment screens send, and a member
 * card opened for 500 yuan in cash (the cards' ledger, not takings).
 */
@RunWith(RobolectricTestRunner.class)
public class TakingsJobsTest {
	/**
	 * Product ids of the two products, then the trading record ids returned by the cash, bank card
	 * and member card payments.
	 */
	String foot, hair, cash, bank, card;

	@Before
	public void setUp() {
		loggedIn();
		foot = product("10000", "足疗", "8800");
		hair = product("10003", "洗剪吹", "3050");
		cash = pay(order(foot, 1).getOrderId(), "8800", "20", "", "");
		bank = pay(order(hair, 1).getOrderId(), "3050", "10", "", "");
		post(Constant.ADDSTOREMEMBERCARD, "\"cardType\":\"general_balance_card\",\"cardName\":\"储值卡\",\"cardAmount\":\"50000\","
				+ "\"rechargeAmount\":\"10000\",\"giftAmount\":\"0\",\"discount\":\"10\",\"dateInfo\":\"-1\"");
		String type = post(Constant.GETSTORECARDMEMBERTYPELIST, "").getAsJsonArray("storeMemberCardtypeList").get(0)
				.getAsJsonObject().get("id").getAsString();
		post(Constant.SMCARD_ADDSTOREMEMBERCARDNEXT, "\"mobile\":\"13900139000\",\"name\":\"张三\",\"sex\":\"1\",\"birthday\":\"1990-01-01\","
				+ "\"smCardtypeId\":\"" + type + "\",\"balance\":\"50000\",\"payment\":\"20\",\"realAmount\":\"50000\"");
		JsonObject member = post(Constant.SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE, "\"mobile\":\"13900139000\"")
				.getAsJsonObject("appHhyStoreMemberVo");
		// Two units of 洗剪吹 at 3050 cents make 6100, paid by the member's first card.
		card = pay(order(hair, 2).getOrderId(), "6100", "70", member.get("id").getAsString(),
				member.getAsJsonArray("appStoreMemberCardVoList").get(0).getAsJsonObject().get("id").getAsString());
		// This order is signed with payment 60 and an empty amount, so it adds to sales but not to
		// takings.
		OrderBean.OrderOrderList signed = order(foot, 1);
		post(Constant.ADDTRADINGSIGN, "\"memberName\":\"\",\"smid\":\"\",\"tid\":\"\",\"serviceTime\":\"" + signed.getOrderDate()
				+ "\",\"pid\":\"" + foot + "\",\"pcid\":\"10000\",\"mobile\":\"\",\"oid\":\"" + signed.getOrderId()
				+ "\",\"amount\":\"\",\"payment\":\"60\"");
	}

	static String product(String pcid, String name, String cents) {
		post(Constant.INSERTPRODUCT, "\"pcid\":\"" + pcid + "\",\"pName\":\"" + name + "\",\"pPrice\":\"" + cents + "\"");
		// Reads the first product of the category back. Each category here gets just one product.
		return post(Constant.GETPRODUCTLIST, "\"pcid\":\"" + pcid + "\",\"page\":\"1\",\"pageCount\":\"10\"")
				.getAsJsonArray("appProductList").get(0).getAsJsonObject().get("id").getAsString();
	}

	static OrderBean.OrderOrderList order(String pid, int qty) {
		post(Constant.ADDORDER, "\"bid\":\"\",\"smid\":\"\",\"tid\":\"\",\"classId\":\"\",\"pid\":\"" + pid + "\",\"totalQty\":\""
				+ qty + "\",\"codeid\":\"\",\"mobile\":\"\"");
		// Relies on the order just added being first in the willPay list.
		return new Gson().fromJson(post(Constant.GETORDERLIST, "\"orderQueryType\":\"willPay\",\"page\":\"1\",\"pageCount\":\"10\"")
				.getAsJsonArray("orderOrderList").get(0), OrderBean.OrderOrderList.class);
	}

	static String pay(String oid, String cents, String payment, String smid, String smCardid) {
		return post(Constant.ORDERPAY, "\"oid\":\"" + oid + "\",\"amount\":\"" + cents + "\",\"payment\":\"" + payment
				+ "\",\"smid\":\"" + smid + "\",\"smCardid\":\"" + smCardid + "\"").get("tradingRecordId").getAsString();
	}

	/**
	 * Returns an unstarted controller for the intent the first screen started. Callers can then
	 * set fields, such as pageCount, before setup.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
		return Robolectric.buildActivity(c, TestServer.next(from, c));
	}

	static void backdate(String record, int days) {
		TestServer.SERVER.takings.backdate(ID, record, days);
	}

	/** All time: every record, each payment kind in its figure (signed at its order total). */
	@Test
	public void settlementTotalsEveryPaymentKindOfAllTime() {
		// A record 400 days old must still count under all time, which gives 4 records.
		backdate(cash, 400);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.clearing_ll).performClick();
		ClearingActivity clearing = next(home, ClearingActivity.class).setup().get();
		waitFor(() -> text(clearing, R.id.cumulative_tv).equals("4笔"));
		show(clearing);
		assertEquals("179.5", text(clearing, R.id.money_tv));
		assertEquals("88.0", text(clearing, R.id.cash_tv));
		assertEquals("30.5", text(clearing, R.id.yinl_tv));
		assertEquals("61.00", text(clearing, R.id.card_tv));
		assertEquals("88.0", text(clearing, R.id.qiand_tv));
	}

	@Test
	public void todaysSettlementLeavesOutYesterday() {
		// With cash moved to yesterday, today keeps the bank, card and signed records. That is 3
		// records and 30.5 + 61 = 91.5.
		backdate(cash, 1);
		ClearingActivity clearing = Robolectric.buildActivity(ClearingActivity.class).setup().get();
		clearing.findViewById(R.id.other_btn).performClick();
		TodayClearingActivity today = next(clearing, TodayClearingActivity.class).setup().get();
		waitFor(() -> text(today, R.id.cumulative_tv).equals("3笔"));
		show(today);
		assertEquals("91.5", text(today, R.id.money_tv));
		assertEquals("0.00", text(today, R.id.cash_tv));
		assertEquals("30.5", text(today, R.id.yinl_tv));
		assertEquals("61.00", text(today, R.id.card_tv));
		assertEquals("88.0", text(today, R.id.qiand_tv));
	}

	/** Today's list paged one row a page, newest first, to the empty page after the end; this month from the 1st. */
	@Test
	public void booksShowTodayAndThisMonthPagedAsPulled() {
		backdate(cash, 1);
		// Backdating by today's day of the month puts the bank record on the last day of the
		// previous month.
		backdate(bank, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// On the 1st, yesterday's cash falls into the previous month. The month then keeps only
		// card and signed: 2 records and 61.0 instead of 3 and 149.0.
		boolean yesterdayInMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1;
		TodayClearingActivity today = Robolectric.buildActivity(TodayClearingActivity.class).setup().get();
		today.findViewById(R.id.other_btn).performClick();
		ActivityController<BooksActivity> controller = next(today, BooksActivity.class);
		// Set before setup so the very first load already asks for one row per page.
		controller.get().pageCount = "1";
		BooksActivity books = controller.setup().get();
		RefreshListView todayList = books.findViewById(R.id.paidt_lv), monthList = books.findViewById(R.id.paid_lv);
		waitFor(() -> monthList.getAdapter() != null && text(books, R.id.num_tv).endsWith("笔") && !text(books, R.id.num_tv).equals("0笔"));
		assertEquals("2笔", text(books, R.id.numt_tv));
		assertEquals("61.0", text(books, R.id.moneyt1_tv));
		assertEquals(yesterdayInMonth ? "3笔" : "2笔", text(books, R.id.num1_tv));
		assertEquals(yesterdayInMonth ? "149.0" : "61.0", text(books, R.id.money_tv));
		// Three rows: header, the newest record (signed) and the footer.
		assertEquals(3, todayList.getCount());
		View footer = todayList.getAdapter().getView(2, null, todayList);
		for (int page = 2; page <= 3; page++) {
			// Gives the list a size so that an idle scroll at its end starts loading the next
			// page. The footer's padding is positive while loading and negative once hidden.
			todayList.layout(0, 0, 480, 2000);
			todayList.onScrollStateChanged(todayList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertTrue(footer.getPaddingTop() > 0);
			waitFor(() -> footer.getPaddingTop() < 0);
		}
		// Page 2 adds the card record. Page 3 is empty and shows no_more_data.
		assertEquals(4, todayList.getCount());
		assertEquals(books.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		show(books);
		// Position 2 is now the card record, behind the newer signed one.
		todayList.performItemClick(null, 2, 0);
		assertEquals(card, shadowOf(books).getNextStartedActivity().getStringExtra("tradingRecordId"));
		books.findViewById(R.id.month_top_rl).performClick();
		assertTrue(books.findViewById(R.id.month_ll).isShown());
	}

	/** Record pages refused: a pull says there is no more, after the first pages as before them. */
	@Test
	public void booksPullsSayNoMoreDataWhileRecordsAreRefused() {
		ActivityController<BooksActivity> controller = Robolectric.buildActivity(BooksActivity.class);
		controller.get().pageCount = "1";
		BooksActivity books = controller.setup().get();
		RefreshListView todayList = books.findViewById(R.id.paidt_lv);
		waitFor(() -> ((RefreshListView) books.findViewById(R.id.paid_lv)).getAdapter() != null);
		// From here the server refuses every record page request.
		TestServer.SERVER.on(Constant.GETTRADINGRECORD, data -> {
			throw new AppServer.Refusal("系统繁忙");
		});
		pull(todayList);
		assertEquals(books.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// The refused pull shows no_more_data and leaves the 3 rows as they were.
		assertEquals(3, todayList.getCount());

		// Built without the pageCount override. Its totals still arrive as 4 records, but each
		// list's page requests are refused.
		BooksActivity refused = Robolectric.buildActivity(BooksActivity.class).setup().get();
		waitFor(() -> text(refused, R.id.num_tv).equals("4笔"));
		refused.findViewById(R.id.month_top_rl).performClick();
		for (int id : new int[] { R.id.paid_lv, R.id.paidt_lv }) {
			ShadowToast.reset();
			long t = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
				// A down, move and up sequence with y going from 0 to 1000 acts as a pull on the
				// list.
				refused.findViewById(id).onTouchEvent(MotionEvent.obtain(t, t, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
			}
			waitFor(() -> books.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** Where the locale writes decimal commas, both card kinds (30 and 70) add up; the beans read serialize. */
	@Test
	public void settlementsAddBothCardKindsInACommaLocaleAndTheirBeansSerialize() throws Exception {
		// A second card kind, payment 30 for 30.5, joins the member card's 61, so both screens
		// must show 91.50.
		pay(order(hair, 1).getOrderId(), "3050", "30", "", "");
		Locale locale = Locale.getDefault();
		// The default locale is global to the JVM, so it is restored in finally. Otherwise later
		// tests would run with decimal commas.
		Locale.setDefault(Locale.GERMANY);
		try {
			TodayClearingActivity today = Robolectric.buildActivity(TodayClearingActivity.class).setup().get();
			ClearingActivity clearing = Robolectric.buildActivity(ClearingActivity.class).setup().get();
			waitFor(() -> text(today, R.id.cumulative_tv).equals("5笔") && text(clearing, R.id.cumulative_tv).equals("5笔"));
			assertEquals("91.50 91.50", text(today, R.id.card_tv) + " " + text(clearing, R.id.card_tv));
			SalesActivity sales = Robolectric.buildActivity(SalesActivity.class).setup().get();
			waitFor(() -> text(sales, R.id.all_tv).startsWith("￥"));
			ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
			// Serializing the screens' parsed data fails if any of their beans is not
			// serializable.
			out.writeObject(ReflectionHelpers.<CommonBean<?>>getField(today, "bean").getData());
			out.writeObject(ReflectionHelpers.<CommonBean<?>>getField(sales, "bean").getData());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** A cash payment on the payment screen, then the success screen's check button. */
	@Test
	public void recordDetailAfterPaying() {
		OrderBean.OrderOrderList order = order(hair, 1);
		Intent intent = new Intent().putExtra("OID", order.getOrderId()).putExtra("AMOUNT", order.getTotalAmount())
				.putExtra("BEAN", order);
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		GridView kinds = payment.findViewById(R.id.type_gv);
		// Position 1 of the payment grid pays in cash, which the detail later shows as 现金.
		kinds.performItemClick(null, 1, 1);
		PaySuccessActivity success = next(payment, PaySuccessActivity.class).setup().get();
		success.findViewById(R.id.check_btn).performClick();
		BooksDetailsActivity detail = next(success, BooksDetailsActivity.class).setup().get();
		waitFor(() -> text(detail, R.id.trading_status_tv).equals("交易成功"));
		show(detail);
		// One 洗剪吹 at 3050 cents, so both the paid and the order amount read 30.5.
		assertEquals("30.5", text(detail, R.id.money_tv));
		assertEquals("30.5", text(detail, R.id.omoney_tv));
		assertEquals("现金", text(detail, R.id.payment_tv));
		assertEquals(order.getOrderCode(), text(detail, R.id.orderid_tv));
		assertTrue(text(detail, R.id.creat_time_tv).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("店长", text(detail, R.id.receivables_staff_tv));
	}

	/** Sales count what was sold (signed included) by day, by product and by service class. */
	@Test
	public void salesOfTodayYesterdayAndAllTime() {
		backdate(cash, 1);
		backdate(bank, 2);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.sale_ll).performClick();
		SalesActivity sales = next(home, SalesActivity.class).setup().get();
		// All time adds every order, signed included: 88 + 30.5 + 61 + 88 = 267.5.
		waitFor(() -> text(sales, R.id.all_tv).equals("￥267.5"));
		show(sales);
		// Today holds the card order (61) and the signed one (88), making 149.0. Cash moved to
		// yesterday makes yesterday 88.0, and the bank record two days back is in neither.
		assertEquals("￥149.0", text(sales, R.id.today_tv));
		assertEquals("洗剪吹：￥61.0\n足疗：￥88.0", text(sales, R.id.today_sale_tv));
		assertEquals("推拿足道：￥88.0\n美发造型：￥61.0", text(sales, R.id.today_class_tv));
		assertEquals("￥88.0", text(sales, R.id.yesterday_tv));
		assertEquals("推拿足道：￥88.0", text(sales, R.id.yesterday_class_tv));
		// By product over all time: 洗剪吹 is 30.5 + 61 = 91.5 and 足疗 is 88 + 88 = 176.0.
		assertEquals("洗剪吹：￥91.5\n足疗：￥176.0", text(sales, R.id.all_sale_tv));
	}
}
