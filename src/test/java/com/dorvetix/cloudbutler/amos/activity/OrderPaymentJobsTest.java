/*
 * Robolectric tests for taking payment: cash, member card and signing on credit from the payment
 * screen, the exits of the pay-success screen, and a member's coupon chosen on the bill screen.
 * Every test reuses OrderJobsTest.seed() and its static helpers and ids, so each starts from the
 * same product, technician and member. Most create an order with the server call, then open the
 * payment screen from the order centre's first row. Results are checked on the screens, in toasts,
 * and in today's trading records on the server.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.call;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.toast;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.MEMBER;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.click;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.fromHome;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.memberFound;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.order;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.orderCentre;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.row;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.rows;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.smid;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.tab;
import static com.dorvetix.cloudbutler.amos.activity.OrderJobsTest.tid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.utils.Constant;
import com.google.gson.JsonObject;

/** Taking payment for an order (cash, member card, signing on credit), after payment, and a member's coupon. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentJobsTest {
	/**
	 * LocalDate.toString() gives yyyy-MM-dd, which is used as both the start and the end date of
	 * the record query.
	 */
	static final String TODAY = LocalDate.now().toString();

	@Before
	public void setUp() {
		OrderJobsTest.seed();
	}

	/** The order centre's first order row's pay button, and the payment screen it opens. */
	static PaymentActivity payment() {
		OrderResActivity res = orderCentre(new Intent()).get();
		// This is the pay button of the first data row, which is the newest order.
		row(res.findViewById(R.id.refresh_listview), 0).findViewById(R.id.pay_btn).performClick();
		return Robolectric.buildActivity(PaymentActivity.class, next(res, PaymentActivity.class)).setup().get();
	}

	/**
	 * The position is also passed as the item id. On the payment grid, 1, 2 and 3 are the cash,
	 * member-card and signing choices these tests use.
	 */
	static void choose(Activity activity, int grid, int position) {
		((AdapterView<?>) activity.findViewById(grid)).performItemClick(null, position, position);
	}

	/** The newest trading record of today, as the books list it. */
	static JsonObject record() {
		// Records come newest first, so element 0 is the one the test just caused.
		return call("app/cashier/getTradingRecord", "startDate", TODAY, "endDate", TODAY, "page", "1", "pageCount", "10")
				.getAsJsonArray("tradingRecordList").get(0).getAsJsonObject();
	}

	static String fields(JsonObject object, String... names) {
		String text = "";
		for (String name : names) {
			// Gson's get returns null for a missing field, so an absent name fails here with a
			// NullPointerException instead of printing a blank.
			text += (text.isEmpty() ? "" : " ") + object.get(name).getAsString();
		}
		return text;
	}

	@Test
	public void cashPaysTheWholeOrderWhichMovesToFinishedWithATradingRecord() {
		order("2", smid, MEMBER, "");
		PaymentActivity pay = payment();
		// 116 is 2 × 58 yuan.
		assertEquals("收款 116", text(pay, R.id.title_tv) + " " + text(pay, R.id.amount_tv));
		choose(pay, R.id.type_gv, 1);
		Intent intent = next(pay, PaySuccessActivity.class);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		// Choosing cash again on the finishing screen reaches the server, which refuses because
		// the order is no longer pending, and nothing new is started.
		choose(pay, R.id.type_gv, 1);
		waitFor(() -> "该订单不是待付款订单".equals(toast()));
		assertNull(shadowOf(pay).getNextStartedActivity());
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
		show(success);
		assertEquals("收款成功 116", text(success, R.id.title_tv) + " " + text(success, R.id.amount_tv));
		click(success, R.id.check_btn);
		String id = intent.getStringExtra("TRADINGRECORDID");
		// The record id received as TRADINGRECORDID is passed on to the books details screen as
		// tradingRecordId.
		assertEquals(id, next(success, BooksDetailsActivity.class).getStringExtra("tradingRecordId"));
		// The record shows payment 20 and both amounts in cents: 11600 for 116 yuan.
		assertEquals(id + " 20 11600 11600 10", fields(record(), "id", "payment", "realAmount", "orderAmount", "payStatus"));

		OrderResActivity res = orderCentre(new Intent()).get();
		assertEquals("[已完成 x2]", rows(tab(res, R.id.refresh_listview, R.id.complete_rb)).toString());
		assertEquals("[]", rows(tab(res, R.id.refresh_listview, R.id.pending_rb)).toString());
	}

	@Test
	public void memberCardPaysFromTheChosenCardsBalanceRoundedToTheCent() {
		// The second product costs 1999 cents (19.99 yuan), so rounding to the cent shows in the
		// balance.
		call("app/product/insertProduct", "pcid", "10001", "pName", "药浴", "pPrice", "1999");
		// Here get(0) is the product just inserted, because the product store puts the newest
		// product at index 0.
		String pid = TestServer.SERVER.products.products.get(OrderJobsTest.CID).get(0).get("id").getAsString();
		call(Constant.ADDORDER, "bid", "", "smid", smid, "tid", tid, "classId", "10001", "pid", pid, "totalQty", "1",
				"codeid", "", "mobile", MEMBER);
		call("app/smcard/addStoreMemberCardType", "cardName", "储值卡", "cardType", "general_balance_card", "cardAmount",
				"10000", "rechargeAmount", "10000", "giftAmount", "0", "discount", "10", "dateInfo", "-1");
		String type = call("app/smcard/getStoreCardMembertypeList").getAsJsonArray("storeMemberCardtypeList").get(0)
				.getAsJsonObject().get("id").getAsString();
		// The member's card starts with a balance of 10000 cents (100 yuan).
		call("app/smcard/addStoreMemberCardNext", "smCardtypeId", type, "mobile", MEMBER, "balance", "10000", "payment",
				"20", "realAmount", "10000");

		PaymentActivity pay = payment();
		choose(pay, R.id.type_gv, 2);
		Intent intent = next(pay, MemberShipCardSActivity.class);
		// AMOUNT is 1999 cents shown as 19.99 yuan, and PAYMENT is 70. Stripping every non-digit
		// from the JSON extra leaves exactly the member's mobile.
		assertEquals("19.99 70 " + MEMBER, intent.getStringExtra("AMOUNT") + " " + intent.getStringExtra("PAYMENT") + " "
				+ intent.getStringExtra("JSON").replaceAll("\\D", ""));
		MemberShipCardSActivity cards = Robolectric.buildActivity(MemberShipCardSActivity.class, intent).setup().get();
		ListView list = cards.findViewById(R.id.member_lv);
		// The adapter is set only once the card list is answered.
		waitFor(() -> list.getAdapter() != null);
		show(cards);
		choose(cards, R.id.member_lv, 0);
		intent = next(cards, PaySuccessActivity.class);
		assertEquals("19.99 PAY", intent.getStringExtra("AMOUNT") + " " + intent.getStringExtra("FROM"));
		// 10000 − 1999 = 8001 cents remain on the card.
		assertEquals("8001", call("app/smcard/getStoreMemberCardListByMobile", "mobile", MEMBER)
				.getAsJsonObject("appHhyStoreMemberVo").getAsJsonArray("appStoreMemberCardVoList").get(0)
				.getAsJsonObject().get("balance").getAsString());
		assertEquals("70 1999 1999", fields(record(), "payment", "realAmount", "orderAmount"));
	}

	@Test
	public void signingOnCreditMovesTheOrderToSignWithARecordOfItsTotal() {
		order("1", smid, MEMBER, "");
		PaymentActivity pay = payment();
		// Signing on credit reuses the booking screen, prefilled from the order.
		choose(pay, R.id.type_gv, 3);
		ReservationActivity sign = Robolectric.buildActivity(ReservationActivity.class,
				next(pay, ReservationActivity.class)).setup().get();
		memberFound(sign);
		// The member lookup fills the customer name asynchronously, so the test waits for it.
		waitFor(() -> text(sign, R.id.name_cet).equals("张三"));
		show(sign);
		assertEquals("签单挂账 " + MEMBER + " 足疗 小王", text(sign, R.id.title_tv) + " " + text(sign, R.id.account_cet) + " "
				+ text(sign, R.id.type_tv) + " " + text(sign, R.id.default_tv));
		click(sign, R.id.complete_btn);
		Intent intent = next(sign, OrderResActivity.class);
		// assertEquals on getFlags() demands FLAG_ACTIVITY_CLEAR_TOP with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		assertEquals("签单成功", toast());
		click(sign, R.id.complete_btn);
		// A second sign attempt is refused because the order is no longer pending, and nothing is
		// started.
		waitFor(() -> "该订单不是待付款订单".equals(toast()));
		assertNull(shadowOf(sign).getNextStartedActivity());

		OrderResActivity res = orderCentre(intent).get();
		assertEquals("[签单未付款 x1]", rows(tab(res, R.id.refresh_listview, R.id.sign_rb)).toString());
		assertEquals("[]", rows(tab(res, R.id.refresh_listview, R.id.pending_rb)).toString());
		// Signing records payment 60 with a real amount of 0, since nothing was paid, against the
		// order's 5800 cents.
		assertEquals("60 0 5800", fields(record(), "payment", "realAmount", "orderAmount"));
	}

	@Test
	public void paySuccessCompleteReturnsToTheOrderCentre() {
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
				new Intent().putExtra("TRADINGRECORDID", "T1").putExtra("AMOUNT", "116")).setup().get();
		click(success, R.id.other_btn);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(success, OrderResActivity.class).getFlags());
	}

	/** Back after an order paid on the payment screen (no FROM) or with a member card (PAY). */
	@Test
	public void paySuccessBackReturnsToTheOrderCentre() {
		// A null FROM stands for an intent with no FROM extra, as when the payment screen itself
		// opens the success screen.
		for (String from : new String[] { null, "PAY" }) {
			PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
					new Intent().putExtra("AMOUNT", "116").putExtra("FROM", from)).setup().get();
			success.onBackPressed();
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(success, OrderResActivity.class).getFlags());
			assertTrue(success.isFinishing());
		}
	}

	@Test
	public void membersCouponIsChosenForTheBillAndUsedUpByIt() {
		// The first coupon is valid from today to tomorrow with 20 off from 100. The second begins
		// in two days, so it is not yet valid.
		call(Constant.ADDCOUPON, "title", "开业特惠", "leastCost", "100", "reduceCost", "20", "skuQuantity", "50",
				"publishDatetime", TODAY + " 00:00:00", "dateInfoBeginTimestamp", TODAY + " 00:00:00",
				"dateInfoEndTimestamp", LocalDate.now().plusDays(1) + " 00:00:00", "defaultDetail", "");
		call(Constant.ADDCOUPON, "title", "周末特惠", "leastCost", "100", "reduceCost", "30", "skuQuantity", "50",
				"publishDatetime", TODAY + " 00:00:00", "dateInfoBeginTimestamp", LocalDate.now().plusDays(2) + " 00:00:00",
				"dateInfoEndTimestamp", LocalDate.now().plusDays(9) + " 00:00:00", "defaultDetail", "");
		BillActivity bill = fromHome(R.id.bill_btn, BillActivity.class);
		OrderJobsTest.product(bill);
		OrderJobsTest.technician(bill, R.id.tech_tv);
		OrderJobsTest.member(bill, MEMBER);
		memberFound(bill);
		click(bill, R.id.coupon_rl);
		Intent request = next(bill, MyCouponActivity.class);
		assertEquals(smid, request.getStringExtra("SMID"));
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, request).setup().get();
		ListView list = coupons.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		show(coupons);
		// Only the coupon valid today is listed.
		assertEquals(1, list.getAdapter().getCount());
		choose(coupons, R.id.listView, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		// The coupon screen's result intent is handed to the bill screen as its answer.
		shadowOf(bill).receiveResult(request, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("开业特惠", text(bill, R.id.coupon_tv));
		click(bill, R.id.complete_btn);
		// One item at 58 is under the 100 threshold, so the bill is refused: no order is added and
		// the member still holds the coupon.
		waitFor(() -> "消费未满100元，不能使用该优惠券".equals(toast()));
		assertEquals(0, OrderJobsTest.all(true).size());
		assertEquals(1, call(Constant.GETMYCOUPON, "smid", smid).getAsJsonArray("myCouponCardList").size());
		click(bill, R.id.plus_iv);
		// Two items make 116; less the 20 off, that leaves 96.
		click(bill, R.id.complete_btn);
		waitFor(() -> bill.isFinishing());
		// totalAmount is in yuan here, unlike the cent amounts in trading records.
		assertEquals("96", OrderJobsTest.all(true).get(0).getAsJsonObject().get("totalAmount").getAsString());

		// The coupon was used by the bill, so reopening the coupon list finds none for the member.
		Robolectric.buildActivity(MyCouponActivity.class, request).setup();
		waitFor(() -> "该会员没有优惠券".equals(toast()));
	}
}
