/*
 * Robolectric tests that drive the store's bill, booking and order-centre screens against a
 * TestServer, checking both what each screen shows and what the server lists afterwards. Before
 * each test, seed() logs in and creates one product, technician and member, whose ids land in the
 * static pid, tid and smid fields that every helper and the payment tests reuse. order() and
 * booking() create records with the same calls the screens send, then read the new id back from
 * the newest-first lists. Chooser screens are never run: their answers are handed straight back
 * with receiveResult. settle() and tab() wait for loading dialogs to close, so lists are read only
 * after requests are answered, and rows() and line() flatten rows into strings so each check
 * compares one expected string.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.call;
import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.toast;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import appserver.AppServer;

/** Bills, bookings and the order centre: open, list by state, change, cancel, delete, bill a booking. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * CID is the key under which the server's product store holds this store's products. MEMBER is
	 * the seeded member's mobile, and GUEST is a mobile that belongs to no member.
	 */
	static final String CID = "TV0P7VwNypc=", MEMBER = "13700000001", GUEST = "13600000001";
	/**
	 * These are reassigned by seed() before every test. They are static so the static helpers and
	 * OrderPaymentJobsTest can read them.
	 */
	static String pid, tid, smid;

	@Before
	public void setUp() {
		seed();
	}

	/** The seeded store logged in, with a product (足疗, 58 yuan), a technician (小王) and a member (张三). */
	static void seed() {
		loggedIn();
		// Prices go to the server in cents: 5800 is the 58 yuan that the product chooser answers
		// and that the bill screen shows.
		call("app/product/insertProduct", "pcid", "10000", "pName", "足疗", "pPrice", "5800");
		// The id is read straight from the server's product store rather than through a list call;
		// get(0) is the product just inserted.
		pid = TestServer.SERVER.products.products.get(CID).get(0).get("id").getAsString();
		call("app/technician/insertTechnician", "name", "小王", "mobile", "13900000001");
		tid = call("app/technician/getTechnicianList").getAsJsonArray("appTechnicianList").get(0).getAsJsonObject()
				.get("id").getAsString();
		call("app/member/insertMember", "name", "张三", "mobile", MEMBER, "sex", "1");
		// smid is the store-member id found by mobile; memberFound later waits until a screen
		// holds this same value.
		smid = call("app/member/getStoreMemberbyMobile", "mobile", MEMBER).getAsJsonObject("appHhyStoreMemberVo")
				.get("id").getAsString();
	}

	/** The store's orders (or bookings), newest first. */
	static JsonArray all(boolean orders) {
		// Orders and bookings come from different calls and JSON arrays. Both ask for page 1 of
		// 10, which covers the most records any test here creates (five orders, four bookings).
		return orders ? call(Constant.GETORDERLIST, "orderQueryType", "all", "page", "1", "pageCount", "10")
				.getAsJsonArray("orderOrderList")
				: call(Constant.GETBOOKINGLISTBYQUERYTYPE, "bookingQueryType", "all", "page", "1", "pageCount", "10")
						.getAsJsonArray("appBookingList");
	}

	/** Adds an order as BillActivity sends it and answers its id. */
	static String order(String qty, String member, String mobile, String bid) {
		// Empty strings mean no member, no mobile or no booking. A booking id in bid bills that
		// booking, which the state test shows then lists as 已完成.
		call(Constant.ADDORDER, "bid", bid, "smid", member, "tid", tid, "classId", "10000", "pid", pid, "totalQty", qty,
				"codeid", "", "mobile", mobile);
		// This relies on the order list being newest first, so element 0 is the order just added.
		return all(true).get(0).getAsJsonObject().get("orderId").getAsString();
	}

	/** Adds a booking as ReservationActivity sends it (arrival minutes from now) and answers its id. */
	static String booking(String qty, int minutes) {
		// The arrival time is formatted with its seconds forced to 00. The minutes are turned into
		// milliseconds in long arithmetic and added to now, so 24 * 60 means the same time
		// tomorrow.
		call(Constant.ADDBOOKING, "bName", "李四", "smid", "", "tid", tid, "arriveStoreDateTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(System.currentTimeMillis() + minutes * 60000L)),
				"pid", pid, "totalQty", qty, "mobile", GUEST);
		// As with orders, element 0 of the newest-first booking list is the booking just added.
		return all(false).get(0).getAsJsonObject().get("id").getAsString();
	}

	static void click(Activity activity, int id) {
		// performClick runs the view's listener at once, so whatever it starts or toasts can be
		// checked on the next line.
		activity.findViewById(id).performClick();
	}

	/** Home's bill or booking button, and the screen it opens. */
	static <T extends Activity> T fromHome(int button, Class<T> target) {
		// Home is built fresh on every call and setup() takes it through create, start and resume
		// before the click.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, button);
		// The target screen is built from the intent Home started for it, so it receives the same
		// extras a real launch would.
		return Robolectric.buildActivity(target, next(home, target)).setup().get();
	}

	/** Category 推拿足道 in the grid, and the product chooser answering 足疗 at 58 yuan. */
	static void product(Activity activity) {
		AdapterView<?> grid = activity.findViewById(R.id.type_gv);
		// Position 0 of the category grid is the 推拿足道 category. The clicked view is null because
		// the screen's listener only needs the position.
		grid.performItemClick(null, 0, 0);
		Intent request = next(activity, MyStoreTypeActivity.class);
		// The category must carry class 10000, the class the seeded product was inserted under, or
		// the server would not match the order's classId.
		assertEquals("10000", request.getStringExtra("CLASSID"));
		// The product chooser is answered directly with RESULT_OK. MONEY is in yuan ("58"), unlike
		// the cent price the server stores.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("PID", pid).putExtra("NAME", "足疗").putExtra("MONEY", "58"));
	}

	/** The technician chooser answering 小王. */
	static void technician(Activity activity, int view) {
		click(activity, view);
		// The same pattern is used for the technician chooser: the request the click started is
		// answered with the seeded technician's id and name.
		shadowOf(activity).receiveResult(next(activity, MemberTechActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("TID", tid).putExtra("NAME", "小王"));
	}

	/** Member chosen and a mobile picked whole (as from the dropdown), which looks the member up. */
	static void member(Activity activity, String mobile) {
		((RadioButton) activity.findViewById(R.id.member_rb)).setChecked(true);
		((TextView) activity.findViewById(R.id.autoCompleteTextView)).setText(mobile);
	}

	/** The time wheels confirmed as they open: now. */
	static void arrivesNow(Activity activity) {
		// Tapping the time view opens the time wheels in a popup window.
		click(activity, R.id.time_tv);
		// Confirming at once takes the wheels' starting values, which the booking test checks
		// match the current hour.
		popup().getContentView().findViewById(R.id.sure_btn).performClick();
	}

	/**
	 * The lookup answers asynchronously, so this reads the activity's private smid field by
	 * reflection and waits until it equals the seeded member's id.
	 */
	static void memberFound(Activity activity) {
		waitFor(() -> smid.equals(ReflectionHelpers.getField(activity, "smid")));
	}

	/** Waits until every request sent with a loading dialog has been answered. */
	static void settle() {
		// This checks every dialog shown so far. A screen that never showed a dialog passes at
		// once.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The order centre as a screen opens it, with its first lists answered. */
	static ActivityController<OrderResActivity> orderCentre(Intent intent) {
		// A plain new Intent() opens the order centre as if no extras were passed. Intents taken
		// from other screens carry whatever those screens put in.
		ActivityController<OrderResActivity> res = Robolectric.buildActivity(OrderResActivity.class, intent).setup();
		settle();
		return res;
	}

	/** Clicks a tab (none when 0) and answers its list once every request is answered. */
	static ListView tab(Activity res, int list, int tab) {
		// A tab of 0 re-reads the list currently on screen without switching.
		if (tab != 0) {
			click(res, tab);
		}
		settle();
		// The list view is looked up only after settle(), so its adapter already holds the
		// answered rows.
		return res.findViewById(list);
	}

	/** A row as the list shows it. */
	static View row(ListView list, int position) {
		// Adapter positions count header views first, so data position 0 sits at
		// getHeaderViewsCount(). A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Each row's status and count, and which buttons it shows: C cancel/delete, U update, P pay/bill. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The count of data rows leaves out headers and footers.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			View row = row(list, i);
			String buttons = "";
			// Buttons are read only while their container btn_ll is visible. A row whose container
			// is hidden contributes no labels, as in 已完成 x2.
			if (row.findViewById(R.id.btn_ll).getVisibility() == View.VISIBLE) {
				for (int id : new int[] { R.id.cancel_btn, R.id.update_btn, R.id.pay_btn }) {
					TextView button = row.findViewById(id);
					// Each visible button adds a space and its label, in cancel, update, pay
					// order: " 取消 修改 付款".
					buttons += button.getVisibility() == View.VISIBLE ? " " + button.getText() : "";
				}
			}
			// This gives strings such as "进行中 x2 取消 修改 付款".
			rows.add(((TextView) row.findViewById(R.id.type_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.num_tv)).getText() + buttons);
		}
		return rows;
	}

	/**
	 * The texts of the given views are joined in the given order, with a single space between
	 * them.
	 */
	static String line(ListView list, int position, int... ids) {
		View row = row(list, position);
		String line = "";
		for (int id : ids) {
			line += (line.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
		}
		return line;
	}

	@Test
	public void billFromHomeAddsAnOrderListedUnderAllAndWillPay() {
		BillActivity bill = fromHome(R.id.bill_btn, BillActivity.class);
		product(bill);
		// Plus raises the quantity from 1 to 2, so the amount shown is 2 × 58 = 116.0.
		click(bill, R.id.plus_iv);
		assertEquals("推拿足道 足疗", text(bill, R.id.type_tv));
		assertEquals("116.0", text(bill, R.id.amount_tv));
		technician(bill, R.id.tech_tv);
		member(bill, MEMBER);
		// The complete click must wait until the member lookup has answered, so the order is sent
		// with the member's smid.
		memberFound(bill);
		show(bill);
		click(bill, R.id.complete_btn);
		// Completing starts the order centre. That intent is kept so the order centre can be
		// opened with the same extras the bill screen passed.
		Intent intent = next(bill, OrderResActivity.class);
		assertEquals("开单成功", toast());
		assertTrue(bill.isFinishing());

		OrderResActivity res = orderCentre(intent).get();
		ListView list = res.findViewById(R.id.refresh_listview);
		show(res);
		// Reading left to right: status, total ￥116, item, unit ￥58, quantity x2, member code
		// 00000001, mobile, and source 门店.
		assertEquals("进行中 ￥116 足疗 ￥58 x2 00000001 13700000001 门店",
				line(list, 0, R.id.type_tv, R.id.total_tv, R.id.name_tv, R.id.amount_tv, R.id.num_tv, R.id.memberid_tv,
						R.id.mobile_tv, R.id.from_tv));
		// getItemAtPosition(1) is the first data row, skipping the one header view that row() also
		// skips.
		OrderBean.OrderOrderList order = (OrderBean.OrderOrderList) list.getItemAtPosition(1);
		assertEquals("小王 张三", order.getOrderDetail().get(0).getTechnicianName() + " " + order.getName());
		// A pending order offers cancel, update and pay.
		assertEquals("[进行中 x2 取消 修改 付款]", rows(tab(res, R.id.refresh_listview, R.id.pending_rb)).toString());
	}

	@Test
	public void billRefusalsShowTheirMessagesAndAddNothing() {
		BillActivity bill = fromHome(R.id.bill_btn, BillActivity.class);
		// The refusals are checked in screen order: no product, no technician, coupon with no
		// mobile, and a mobile that belongs to no member.
		click(bill, R.id.complete_btn);
		assertEquals("请选择服务项目", toast());
		product(bill);
		click(bill, R.id.complete_btn);
		assertEquals("请选择技师", toast());
		click(bill, R.id.coupon_rl);
		assertEquals("请输入会员手机号", toast());
		member(bill, "13711112222");
		// The member lookup answers asynchronously, so the test waits for its toast instead of
		// asserting at once.
		waitFor(() -> "该手机号不是本店会员".equals(toast()));
		click(bill, R.id.coupon_rl);
		assertEquals("您输入的手机号还不是会员，请先注册！", toast());
		// None of the refusals reached the order call, so the server holds no orders.
		assertEquals(0, all(true).size());
	}

	@Test
	public void nonMemberChoiceDropsTheMemberFoundBefore() {
		BillActivity bill = fromHome(R.id.bill_btn, BillActivity.class);
		product(bill);
		technician(bill, R.id.tech_tv);
		member(bill, MEMBER);
		memberFound(bill);
		((RadioButton) bill.findViewById(R.id.fit_rb)).setChecked(true);
		click(bill, R.id.complete_btn);
		// The complete click sends a request, so the test waits for the screen to finish rather
		// than asserting at once.
		waitFor(() -> bill.isFinishing());

		ReservationActivity booking = fromHome(R.id.reservation_btn, ReservationActivity.class);
		member(booking, MEMBER);
		memberFound(booking);
		((RadioButton) booking.findViewById(R.id.fit_rb)).setChecked(true);
		// A booking also needs an arrival time and a product before completing.
		arrivesNow(booking);
		product(booking);
		click(booking, R.id.complete_btn);
		waitFor(() -> booking.isFinishing());

		assertEquals("", all(true).get(0).getAsJsonObject().get("memberCode").getAsString());
		assertEquals("", all(false).get(0).getAsJsonObject().get("memberCode").getAsString());
	}

	@Test
	public void anotherMobileThatIsNoMemberDropsTheMemberFoundBefore() {
		BillActivity bill = fromHome(R.id.bill_btn, BillActivity.class);
		product(bill);
		technician(bill, R.id.tech_tv);
		member(bill, MEMBER);
		memberFound(bill);
		member(bill, GUEST);
		// A second mobile that belongs to no member must clear the member found earlier.
		waitFor(() -> "该手机号不是本店会员".equals(toast()));
		click(bill, R.id.complete_btn);
		waitFor(() -> bill.isFinishing());

		ReservationActivity booking = fromHome(R.id.reservation_btn, ReservationActivity.class);
		member(booking, MEMBER);
		memberFound(booking);
		// The bill screen already raised the same toast, so it is cleared here; otherwise the wait
		// below could match the old toast.
		ShadowToast.reset();
		member(booking, GUEST);
		waitFor(() -> "该手机号不是本店会员".equals(toast()));
		arrivesNow(booking);
		product(booking);
		click(booking, R.id.complete_btn);
		waitFor(() -> booking.isFinishing());

		// The order keeps the guest's mobile as typed, but its memberCode is empty.
		assertEquals(GUEST + " ", all(true).get(0).getAsJsonObject().get("mobile").getAsString() + " "
				+ all(true).get(0).getAsJsonObject().get("memberCode").getAsString());
		assertEquals("", all(false).get(0).getAsJsonObject().get("memberCode").getAsString());
	}

	@Test
	public void bookingFromHomeIsListedByArrivalTimeAndMakesABookingMessage() {
		ReservationActivity booking = fromHome(R.id.reservation_btn, ReservationActivity.class);
		((TextView) booking.findViewById(R.id.name_cet)).setText("李四");
		((TextView) booking.findViewById(R.id.account_cet)).setText(GUEST);
		arrivesNow(booking);
		String time = text(booking, R.id.time_tv);
		// Only the first 13 characters, "yyyy-MM-dd HH", are compared, so minutes that passed
		// since the wheels opened do not matter.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date()).substring(0, 13),
				time.substring(0, 13));
		product(booking);
		click(booking, R.id.plus_iv);
		// On the booking screen, the technician is chosen through default_tv rather than tech_tv.
		technician(booking, R.id.default_tv);
		show(booking);
		click(booking, R.id.complete_btn);
		Intent intent = next(booking, OrderResActivity.class);
		assertEquals("预约成功", toast());

		OrderResActivity res = orderCentre(intent).get();
		// res_rb switches the order centre to its bookings list, refreshr_listview.
		ListView list = tab(res, R.id.refreshr_listview, R.id.res_rb);
		show(res);
		// 暂无 stands in the member-code column because the booking has no member. The arrival time
		// is the one the screen showed.
		assertEquals("未确认 " + time + " ￥116 足疗 x2 暂无 " + GUEST,
				line(list, 0, R.id.type_tv, R.id.fwtime_tv, R.id.total_tv, R.id.name_tv, R.id.num_tv, R.id.memberid_tv,
						R.id.mobile_tv));
		// A booking arriving now is listed under signr_rb with cancel and bill (开单). pendingr_rb,
		// which the state test shows holds tomorrow's booking, stays empty.
		assertEquals("[未确认 x2 取消 开单]", rows(tab(res, R.id.refreshr_listview, R.id.signr_rb)).toString());
		assertEquals("[]", rows(tab(res, R.id.refreshr_listview, R.id.pendingr_rb)).toString());
		// The push message's content field is itself a JSON string, so it is parsed a second time
		// to read name, mobile and from.
		JsonObject message = JsonParser.parseString(call("app/sys/getAppMessage", "pushType", "1", "page", "1",
				"pageCount", "10").getAsJsonObject("appMessage").getAsJsonArray("appPushRecodeList").get(0)
				.getAsJsonObject().get("content").getAsString()).getAsJsonObject();
		assertEquals("李四 " + GUEST + " 门店", message.get("name").getAsString() + " " + message.get("mobile").getAsString()
				+ " " + message.get("from").getAsString());
	}

	@Test
	public void bookingRefusalsShowTheirMessagesAndAddNothing() {
		ReservationActivity booking = fromHome(R.id.reservation_btn, ReservationActivity.class);
		click(booking, R.id.complete_btn);
		// The checks come in screen order: name, mobile, mobile length, arrival time, then type.
		assertEquals("请输入顾客姓名", toast());
		((TextView) booking.findViewById(R.id.name_cet)).setText("李四");
		click(booking, R.id.complete_btn);
		assertEquals("请输入手机号", toast());
		((TextView) booking.findViewById(R.id.account_cet)).setText("1360000");
		// The reset makes the next assertion see the toast from this click, not the identical one
		// before it.
		ShadowToast.reset();
		click(booking, R.id.complete_btn);
		assertEquals("请输入手机号", toast());
		((TextView) booking.findViewById(R.id.account_cet)).setText(GUEST);
		click(booking, R.id.complete_btn);
		assertEquals("请选择到店时间", toast());
		arrivesNow(booking);
		click(booking, R.id.complete_btn);
		assertEquals("请选择类型", toast());
		// No refusal reached the booking call, so the server holds no bookings.
		assertEquals(0, all(false).size());
	}

	/** The state rules: which order and booking each tab lists, and Home's counts of willPay and rightAway. */
	@Test
	public void orderCentreListsOrdersAndBookingsByStateAndHomeCountsThem() {
		// Orders are created in these states: x1 pending, x2 paid, x3 cancelled, x4 signed on
		// credit for the member, and x5 billed from booking x4.
		order("1", "", "", "");
		// The amount is in cents (11600 = 2 × 58 yuan). Payment 20 is the value the cash test's
		// trading record shows.
		call(Constant.ORDERPAY, "oid", order("2", "", "", ""), "amount", "11600", "payment", "20", "smid", "",
				"smCardid", "");
		call(Constant.CANCLEORDER, "oid", order("3", "", "", ""));
		// Payment 60 is the value the signing test's trading record shows.
		call(Constant.ADDTRADINGSIGN, "oid", order("4", smid, MEMBER, ""), "payment", "60");
		// Bookings are created as x1 now, x2 tomorrow, x3 cancelled, and x4 now, which order x5
		// then bills.
		booking("1", 0);
		booking("2", 24 * 60);
		call(Constant.CANCLEBOOKING, "bid", booking("3", 0));
		order("5", "", "", booking("4", 0));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home fills its counts after its requests are answered, so the test waits for the pending
		// count to show.
		waitFor(() -> home.findViewById(R.id.pending_tv).isShown());
		// The 2 pending orders are x1 and x5. The 1 booking arriving now is x1: x3 is cancelled
		// and x4 is already billed.
		assertEquals("2 1", text(home, R.id.pending_tv) + " " + text(home, R.id.coming_tv));
		click(home, R.id.pending_ll);
		OrderResActivity res = orderCentre(next(home, OrderResActivity.class)).get();
		int orders = R.id.refresh_listview, bookings = R.id.refreshr_listview;
		// Opened from Home's pending count, the order centre starts on the pending orders, so tab
		// 0 shows them.
		assertEquals("[进行中 x5 取消 修改 付款, 进行中 x1 取消 修改 付款]", rows(tab(res, orders, 0)).toString());
		// The all tab lists the orders newest first. Only pending orders show buttons.
		assertEquals("[进行中 x5 取消 修改 付款, 签单未付款 x4, 已取消 x3, 已完成 x2, 进行中 x1 取消 修改 付款]",
				rows(tab(res, orders, R.id.all_rb)).toString());
		assertEquals("[签单未付款 x4]", rows(tab(res, orders, R.id.sign_rb)).toString());
		assertEquals("[已取消 x3]", rows(tab(res, orders, R.id.cancel_rb)).toString());
		assertEquals("[已完成 x2]", rows(tab(res, orders, R.id.complete_rb)).toString());

		click(home, R.id.coming_ll);
		res = orderCentre(next(home, OrderResActivity.class)).get();
		assertEquals("[未确认 x1 取消 开单]", rows(tab(res, bookings, 0)).toString());
		// Only the cancelled booking offers 删除, and completed bookings show no buttons.
		assertEquals("[已完成 x4, 已取消 x3 删除, 未确认 x2 取消 开单, 未确认 x1 取消 开单]",
				rows(tab(res, bookings, R.id.allr_rb)).toString());
		assertEquals("[未确认 x2 取消 开单]", rows(tab(res, bookings, R.id.pendingr_rb)).toString());
		assertEquals("[已取消 x3 删除]", rows(tab(res, bookings, R.id.cancelr_rb)).toString());
		assertEquals("[已完成 x4]", rows(tab(res, bookings, R.id.completer_rb)).toString());
	}

	@Test
	public void editedOrderIsSavedAndListed() {
		order("1", smid, MEMBER, "");
		ActivityController<OrderResActivity> res = orderCentre(new Intent());
		// The update button on the first row opens the bill screen in edit mode.
		row(res.get().findViewById(R.id.refresh_listview), 0).findViewById(R.id.update_btn).performClick();
		Intent intent = next(res.get(), BillActivity.class);
		// The order centre is paused while the bill screen runs and resumed afterwards, as it
		// would be when leaving it and coming back.
		res.pause();
		BillActivity bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
		// The edit screen looks up the order's member, so the test waits until it holds smid.
		memberFound(bill);
		// The title 修改订单, quantity 1 and amount 58 come from the existing order.
		assertEquals("修改订单 足疗 1 小王 58", text(bill, R.id.title_tv) + " " + text(bill, R.id.type_tv) + " "
				+ text(bill, R.id.num_tv) + " " + text(bill, R.id.tech_tv) + " " + text(bill, R.id.amount_tv));
		// Plus raises the quantity to 2, so the saved order totals 116.
		click(bill, R.id.plus_iv);
		click(bill, R.id.complete_btn);
		waitFor(() -> bill.isFinishing());
		assertEquals("修改订单成功", toast());

		res.resume();
		ListView list = tab(res.get(), R.id.refresh_listview, 0);
		// The edited order keeps its member code.
		assertEquals("进行中 ￥116 x2 00000001", line(list, 0, R.id.type_tv, R.id.total_tv, R.id.num_tv, R.id.memberid_tv));
	}

	/** An order without details opens for its item and technician to be chosen; a refused tab keeps the cached ones. */
	@Test
	public void orderWithoutDetailsIsEditedAndARefusedTabKeepsTheCachedOnes() {
		order("1", "", "", "");
		ActivityController<OrderResActivity> res = orderCentre(new Intent());
		ListView list = res.get().findViewById(R.id.refresh_listview);
		((OrderBean.OrderOrderList) list.getItemAtPosition(1)).getOrderDetail().clear();
		row(list, 0).findViewById(R.id.update_btn).performClick();
		Intent intent = next(res.get(), BillActivity.class);
		res.pause();
		BillActivity bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
		// With no details to prefill, the product and technician have to be chosen again before
		// completing.
		product(bill);
		technician(bill, R.id.tech_tv);
		click(bill, R.id.complete_btn);
		waitFor(() -> bill.isFinishing());
		assertEquals("修改订单成功", toast());
		res.resume();
		assertEquals("[进行中 x1 取消 修改 付款]", rows(tab(res.get(), R.id.refresh_listview, 0)).toString());

		// Visiting the bookings tab once gives it a cached, empty list before the refusals begin.
		tab(res.get(), R.id.refreshr_listview, R.id.res_rb);
		// From here on, both list calls are refused with 系统繁忙.
		for (String path : new String[] { "app/order/getOrderList", "app/booking/getBookingListByQueryType" }) {
			TestServer.SERVER.on(path, data -> {
				throw new AppServer.Refusal("系统繁忙");
			});
		}
		tab(res.get(), R.id.refresh_listview, R.id.pending_rb);
		// A refused tab shows the server's message as a toast.
		assertEquals("系统繁忙", toast());
		// The all tab still shows the order cached before the refusals.
		assertEquals("[进行中 x1 取消 修改 付款]", rows(tab(res.get(), R.id.refresh_listview, R.id.all_rb)).toString());
		tab(res.get(), R.id.refreshr_listview, R.id.pendingr_rb);
		// The bookings list keeps its empty cached list.
		assertEquals("[]", rows(tab(res.get(), R.id.refreshr_listview, R.id.allr_rb)).toString());
	}

	@Test
	public void cancelledOrderAndBookingMoveToCancleWhereTheBookingIsDeleted() {
		order("1", "", "", "");
		booking("2", 24 * 60);
		booking("1", 0);
		OrderResActivity res = orderCentre(new Intent()).get();
		int orders = R.id.refresh_listview, bookings = R.id.refreshr_listview;
		// The order centre opens on orders, so this cancels the only order.
		row(res.findViewById(orders), 0).findViewById(R.id.cancel_btn).performClick();
		assertEquals("[已取消 x1]", rows(tab(res, orders, 0)).toString());
		assertEquals("取消订单成功", toast());
		assertEquals("[已取消 x1]", rows(tab(res, orders, R.id.cancel_rb)).toString());

		ListView list = tab(res, bookings, R.id.res_rb);
		row(list, 0).findViewById(R.id.cancel_btn).performClick();
		// The cancelled booking now offers 删除, while the booking for tomorrow still offers cancel
		// and bill.
		assertEquals("[已取消 x1 删除, 未确认 x2 取消 开单]", rows(tab(res, bookings, 0)).toString());
		// Row 0's view (cancelled) is recycled as the convertView for row 1 (unconfirmed). This
		// checks that the adapter resets the label to 取消 and makes the pay button visible again (0
		// is View.VISIBLE).
		View recycled = list.getAdapter().getView(1 + list.getHeaderViewsCount(), row(list, 0), list);
		assertEquals("取消 0", ((TextView) recycled.findViewById(R.id.cancel_btn)).getText() + " "
				+ recycled.findViewById(R.id.pay_btn).getVisibility());
		list = tab(res, bookings, R.id.cancelr_rb);
		assertEquals("[已取消 x1 删除]", rows(list).toString());
		// On the cancelled tab, the same button deletes the booking.
		row(list, 0).findViewById(R.id.cancel_btn).performClick();
		assertEquals("[]", rows(tab(res, bookings, 0)).toString());
		assertTrue(ShadowToast.showedToast("删除预约成功"));
		// Only tomorrow's booking x2 remains on the server.
		assertEquals(1, all(false).size());
	}

	@Test
	public void bookingsBillMakesAnOrderAndFinishesTheBooking() {
		booking("2", 0);
		ActivityController<OrderResActivity> res = orderCentre(new Intent());
		ListView list = tab(res.get(), R.id.refreshr_listview, R.id.res_rb);
		// On a booking row the pay button reads 开单 and opens the bill screen prefilled from the
		// booking.
		row(list, 0).findViewById(R.id.pay_btn).performClick();
		Intent intent = next(res.get(), BillActivity.class);
		res.pause();
		BillActivity bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
		// The title is 开单, not 修改订单, and the quantity and amount (2 × 58 = 116) come from the
		// booking.
		assertEquals("开单 足疗 2 小王 116", text(bill, R.id.title_tv) + " " + text(bill, R.id.type_tv) + " "
				+ text(bill, R.id.num_tv) + " " + text(bill, R.id.tech_tv) + " " + text(bill, R.id.amount_tv));
		assertTrue(bill.findViewById(R.id.orderid_tv).isShown());
		click(bill, R.id.complete_btn);
		waitFor(() -> bill.isFinishing());
		assertEquals("开单成功", toast());

		res.resume();
		// The billed booking turns 已完成, and a new pending order x2 appears in the orders list.
		assertEquals("[已完成 x2]", rows(tab(res.get(), R.id.refreshr_listview, 0)).toString());
		assertEquals("[进行中 x2 取消 修改 付款]", rows(orderCentre(new Intent()).get().findViewById(R.id.refresh_listview))
				.toString());
	}
}
