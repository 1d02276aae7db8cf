/*
 * Drives the member-card screens under Robolectric, after seeding card types, products, cards and
 * orders through post, which sends a request and turns the reply into a JSONObject. Each test
 * opens a screen with open and follows the Intent it starts with next. Results from picker screens
 * are handed back through receiveResult, so a flow such as choosing a card type walks the same
 * screens a user would. Amounts go to the server in cents and show on screen in yuan, so 10000
 * shows as 100. records sets pageCount before a record screen is created, which lets the paging
 * tests use pages of two rows.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.open;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.pull;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.shown;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.toast;
import static com.dorvetix.cloudbutler.TestServer.type;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.amos.bean.OrderBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardConsumeBean;
import com.dorvetix.cloudbutler.amos.bean.StoreMemberCardCreaterecardBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.view.calendar.CalendarSelectorActivity;
import com.dorvetix.cloudbutler.view.refreshlistview.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Member cards: card types, define/change/delete a type, open, recharge, pay with a card, records. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	/**
	 * Every seeded member and card belongs to this one number;
	 * rechargeForgetsTheCardOfAnEarlierMobile changes its last digit to reach a number with no
	 * card.
	 */
	static final String MOBILE = "13900000001";

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from a logged-in store.
		loggedIn();
	}

	/** Sends a request as the app does, for what a job needs before its start; answers the reply's data. */
	static JSONObject post(String path, String data) throws Exception {
		// Callers build their fragments with a leading comma so more fields can be concatenated
		// after them, and that first comma is dropped here; for example ,"a":"1" goes out as
		// "a":"1". A null reply stays null instead of failing in the JSONObject constructor.
		JsonObject reply = TestServer.post(path, data.replaceFirst("^,", ""));
		return reply == null ? null : new JSONObject(reply.toString());
	}

	/** A balance card type (top-up 100, gift 20, 8.5折, 12 months) and a package type (300, product pid 2 uses). */
	static void types(String pid) throws Exception {
		// Amounts are in cents: rechargeAmount 10000 and giftAmount 2000 are the ￥100 and ￥20 the
		// type list shows, and dateInfo 12 shows as 12月.
		post(Constant.ADDSTOREMEMBERCARD, ",\"cardType\":\"general_balance_card\",\"cardName\":\"金卡\",\"cardAmount\":\"0\","
				+ "\"rechargeAmount\":\"10000\",\"giftAmount\":\"2000\",\"discount\":\"8.5\",\"dateInfo\":\"12\",\"cardMaterial\":\"10\"");
		// dateInfo -1 is what the list shows as 永久; pList ties the package to product pid with two
		// uses, which reads back as 次数：2.
		post(Constant.ADDSTOREMEMBERCARD, ",\"cardType\":\"package_card\",\"cardName\":\"洗发套餐\",\"cardAmount\":\"30000\","
				+ "\"dateInfo\":\"-1\",\"cardMaterial\":\"10\",\"pList\":[{\"pcid\":\"10003\",\"pid\":\"" + pid
				+ "\",\"pName\":\"洗发\",\"times\":\"2\"}]");
	}

	/** Opens a card of type typeId for MOBILE as steps one and two do; balance in cents. */
	static void openCard(String typeId, String balance) throws Exception {
		// Both requests get the same fields in turn, and the second adds realAmount equal to the
		// balance.
		String data = ",\"mobile\":\"" + MOBILE + "\",\"name\":\"王芳\",\"sex\":\"2\",\"birthday\":\"1990-05-01\","
				+ "\"smCardtypeId\":\"" + typeId + "\",\"balance\":\"" + balance + "\",\"payment\":\"20\"";
		post(Constant.SMCARD_ADDSTOREMEMBERCARD, data);
		post(Constant.SMCARD_ADDSTOREMEMBERCARDNEXT, data + ",\"realAmount\":\"" + balance + "\"");
	}

	/** The id of the store's i-th card type. */
	static String typeId(int i) throws Exception {
		// Index i follows the server's list order; the tests take 0 as the balance type and 1 as
		// the package type, the order in which types creates them.
		return post(Constant.GETSTORECARDMEMBERTYPELIST, "").getJSONArray("storeMemberCardtypeList").getJSONObject(i).getString("id");
	}

	/** The id of MOBILE's i-th card. */
	static String cardId(int i) throws Exception {
		// Reads the card list from inside appHhyStoreMemberVo; a missing key throws JSONException
		// rather than returning null.
		return post(Constant.SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE, ",\"mobile\":\"" + MOBILE + "\"").getJSONObject("appHhyStoreMemberVo")
				.getJSONArray("appStoreMemberCardVoList").getJSONObject(i).getString("id");
	}

	/**
	 * Adds one product priced 10000 cents, which is 100 yuan, and returns the id of the first
	 * product in the list; that is this product only while the store has no other.
	 */
	static String product() throws Exception {
		post(Constant.INSERTPRODUCT, ",\"pcid\":\"10003\",\"pName\":\"洗发\",\"pPrice\":\"10000\",\"pDuration\":\"30\","
				+ "\"pDescription\":\"\",\"pDetail\":\"\",\"tid\":\"\",\"pImage\":[]");
		return post(Constant.GETPRODUCTLIST, ",\"pcid\":\"\",\"page\":\"1\",\"pageCount\":\"10\"")
				.getJSONArray("appProductList").getJSONObject(0).getString("id");
	}

	/**
	 * Asks the adapter for a fresh view of the row instead of reading a laid-out child, so it
	 * works before the list has been measured or shown.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The store's card types as MemberCardActivity lists them. */
	static ListView typeList(Intent intent) {
		MemberCardActivity list = open(MemberCardActivity.class, intent);
		ListView types = list.findViewById(R.id.member_lv);
		// Once the reply arrives the screen either fills the list or shows its empty panel;
		// waiting on both covers a store with no types.
		waitFor(() -> types.getAdapter() != null || list.findViewById(R.id.none_ll).isShown());
		return types;
	}

	static void typeKeyByKey(AutoCompleteTextView field, String mobile) {
		// Appending one character at a time fires the field's text listeners once per key, as
		// typing does, instead of once for a single setText.
		for (char c : mobile.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	@Test
	public void cardTypesShowFromTheTakingsScreen() throws Exception {
		// Starts from the takings screen, so the test also checks that its member button leads to
		// the card type list.
		ClearingActivity clearing = open(ClearingActivity.class, null);
		clearing.findViewById(R.id.member_btn).performClick();
		Intent intent = next(clearing);
		// Before types runs the store has no card types, so the empty panel shows.
		assertTrue(typeList(intent).getRootView().findViewById(R.id.none_ll).isShown());

		types("P1");
		// The same Intent is opened again after seeding, which gives a fresh screen that fetches
		// the two new types.
		ListView list = typeList(intent);
		show((Activity) list.getContext());
		assertEquals(2, list.getAdapter().getCount());
		View balance = row(list, 0), pack = row(list, 1);
		assertEquals("金卡", text(balance, R.id.name_tv));
		assertEquals("8.5折", text(balance, R.id.discount_tv));
		// ￥100 and ￥20 are the 10000 and 2000 cents that types sent; the package's 30000 becomes
		// the ￥300 checked below.
		assertEquals("￥100", text(balance, R.id.amountq_tv));
		assertEquals("￥20", text(balance, R.id.get_tv));
		assertEquals("12月", text(balance, R.id.validity_tv));
		assertEquals("￥300", text(pack, R.id.amount_tv));
		assertEquals("项目：洗发           次数：2", text(pack, R.id.amountq_tv));
		assertEquals("永久", text(pack, R.id.validity_tv));
	}

	@Test
	public void definesChangesAndDeletesCardTypes() throws Exception {
		// The package type needs a product to pick, so one is created before the list opens.
		String pid = product();
		MemberCardActivity list = open(MemberCardActivity.class, null);
		waitFor(() -> list.findViewById(R.id.none_ll).isShown());
		list.findViewById(R.id.sett_btn).performClick();
		Intent add = next(list);
		AandUMemberCardActivity balance = open(AandUMemberCardActivity.class, add);
		type(balance, R.id.name_cet, "金卡");
		type(balance, R.id.faoc_cet, "100");
		type(balance, R.id.get_cet, "20");
		type(balance, R.id.discount_cet, "8.5");
		// A validity has to be chosen; emptyFieldsAreRefusedAndSendNothing shows that the form
		// refuses to save without one.
		balance.findViewById(R.id.one_rb).performClick();
		balance.findViewById(R.id.complete_btn).performClick();
		waitFor(balance::isFinishing);
		toast("添加成功");

		// The add Intent is reused for the second type, so both forms open the same way.
		AandUMemberCardActivity pack = open(AandUMemberCardActivity.class, add);
		type(pack, R.id.name_cet, "洗发套餐");
		pack.findViewById(R.id.pack_rb).performClick();
		pack.findViewById(R.id.type_rl).performClick();
		Intent pickIntent = next(pack);
		MyStoreTypeActivity pick = open(MyStoreTypeActivity.class, pickIntent);
		ListView products = pick.findViewById(R.id.refresh_listview);
		// More than two entries means at least one product row is in the list besides the two
		// extra entries the refresh list counts, so row 1 is the first product.
		waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 2);
		row(products, 1).findViewById(R.id.checkbox).performClick();
		pick.findViewById(R.id.other_btn).performClick();
		// Robolectric does not deliver the picker's result by itself, so it is handed back by
		// hand. The picked product then shows as the first child of type_lv, and its count is set
		// to 5.
		shadowOf(pack).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		((EditText) ((ViewGroup) pack.findViewById(R.id.type_lv)).getChildAt(0).findViewById(R.id.num_et)).setText("5");
		type(pack, R.id.price_cet, "300");
		pack.findViewById(R.id.permanent_rb).performClick();
		pack.findViewById(R.id.complete_btn).performClick();
		waitFor(pack::isFinishing);

		ListView types = typeList(null);
		assertEquals(2, types.getAdapter().getCount());
		// The 5 typed for the picked product replaces the default 2, so the package row reads
		// 次数：5.
		assertEquals("项目：洗发           次数：5", text(row(types, 1), R.id.amountq_tv));
		// The edit icon of row 0 opens the balance type's form, filled in from the saved type as
		// the next assertion checks.
		row(types, 0).findViewById(R.id.update_iv).performClick();
		Intent update = next((Activity) types.getContext());
		AandUMemberCardActivity change = open(AandUMemberCardActivity.class, update);
		assertEquals("100 8.5", text(change, R.id.faoc_cet) + " " + text(change, R.id.discount_cet));
		// Only the name changes; the discount still reading 8.5折 afterwards shows that the other
		// fields were saved unchanged.
		type(change, R.id.name_cet, "白金卡");
		change.findViewById(R.id.complete_btn).performClick();
		waitFor(change::isFinishing);
		toast("修改成功");
		types = typeList(null);
		assertEquals("白金卡", text(row(types, 0), R.id.name_tv));
		assertEquals("8.5折", text(row(types, 0), R.id.discount_tv));

		// The same update Intent opens the form again; here its other button deletes the type
		// instead of saving it, after a confirmation popup.
		AandUMemberCardActivity delete = open(AandUMemberCardActivity.class, update);
		delete.findViewById(R.id.other_btn).performClick();
		assertEquals(" | 确定删除该会员卡吗 | 取消 | 确定", shown(popup().getContentView()));
		// Tapping 确定 in the popup sends the delete, and the form closes once it succeeds.
		popup().getContentView().findViewById(R.id.yes_btn).performClick();
		waitFor(delete::isFinishing);
		toast("删除成功");
		types = typeList(null);
		// Only the package type is left, now at row 0.
		assertEquals(1, types.getAdapter().getCount());
		assertEquals("洗发套餐", text(row(types, 0), R.id.name_tv));
	}

	@Test
	public void opensACardForANewMemberThenFillsTheMemberIn() throws Exception {
		types("P1");
		MemberCardActivity cards = open(MemberCardActivity.class, null);
		cards.findViewById(R.id.ship_btn).performClick();
		Intent shipIntent = next(cards);
		MemberShipCardActivity ship = open(MemberShipCardActivity.class, shipIntent);
		// The number is not yet a member, so the screen says so and leaves the name and sex for
		// the user to fill.
		typeKeyByKey(ship.findViewById(R.id.autoCompleteTextView), MOBILE);
		toast("该手机号不是本店会员");
		type(ship, R.id.name_cet, "王芳");
		ship.findViewById(R.id.woman_rb).performClick();
		ship.findViewById(R.id.birthday_tv).performClick();
		// Confirming the date popup without turning it keeps today, so only the month and day are
		// compared with the current date.
		popup().getContentView().findViewById(R.id.sure_btn).performClick();
		assertTrue(text(ship, R.id.birthday_tv).endsWith(new SimpleDateFormat("-MM-dd").format(new Date())));
		ship.findViewById(R.id.type_rl).performClick();
		Intent chooseIntent = next(ship);
		ListView choose = typeList(chooseIntent);
		// Row 0 is the balance type; handing the result back fills the amount with the type's 100
		// top-up.
		choose.performItemClick(null, 0, 0);
		shadowOf(ship).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf((Activity) choose.getContext()).getResultIntent());
		assertEquals("100", text(ship, R.id.amount_cet));
		((GridView) ship.findViewById(R.id.type_gv)).performItemClick(null, 1, 1);
		// Payment choice 1 of the grid is the one the pay screen names 现金.
		ship.findViewById(R.id.pay_btn).performClick();

		MemberCardPayActivity pay = open(MemberCardPayActivity.class, next(ship));
		assertEquals("100", text(pay, R.id.today_tv));
		assertEquals("现金", text(pay, R.id.pay_tv));
		pay.findViewById(R.id.next_btn).performClick();
		MemberShipCardSActivity done = open(MemberShipCardSActivity.class, next(pay));
		ListView list = done.findViewById(R.id.member_lv);
		waitFor(() -> list.getAdapter() != null);
		show(done);
		assertEquals("办卡成功", text(done, R.id.title_tv));
		assertEquals("王芳", text(done, R.id.name_cet));
		assertEquals("女", text(done, R.id.sex_tv));
		// The new card holds 120.0, which is the 100 paid plus the type's 20 gift, at the type's
		// 8.5 discount.
		assertEquals("￥120.0 8.5折", text(row(list, 0), R.id.amounty_tv) + " " + text(row(list, 0), R.id.discount_tv));

		// Reopening with the same Intent and number now finds the member, so the name and the 女
		// choice fill in without typing.
		MemberShipCardActivity again = open(MemberShipCardActivity.class, shipIntent);
		typeKeyByKey(again.findViewById(R.id.autoCompleteTextView), MOBILE);
		waitFor(() -> text(again, R.id.name_cet).equals("王芳"));
		assertTrue(((RadioButton) again.findViewById(R.id.woman_rb)).isChecked());
	}

	@Test
	public void rechargesABalanceCard() throws Exception {
		types("P1");
		// Opens the balance card through the API, skipping the screens that the previous test
		// walks through.
		openCard(typeId(0), "10000");
		MemberCardActivity cards = open(MemberCardActivity.class, null);
		cards.findViewById(R.id.recharge_btn).performClick();
		MemberRechargeCardActivity rech = open(MemberRechargeCardActivity.class, next(cards));
		typeKeyByKey(rech.findViewById(R.id.autoCompleteTextView), MOBILE);
		// The member's cards arrive after the number is typed, so the type field is tapped again
		// and again until its popup shows.
		waitFor(() -> {
			rech.findViewById(R.id.type_tv).performClick();
			return popup() != null && popup().isShowing();
		});
		ListView pop = popup().getContentView().findViewById(R.id.list_pop);
		pop.performItemClick(null, 0, 0);
		// Choosing the card fills in the type's 100 top-up, which the test then changes to 50.
		assertEquals("100", text(rech, R.id.amount_cet));
		type(rech, R.id.amount_cet, "50");
		((GridView) rech.findViewById(R.id.type_gv)).performItemClick(null, 0, 0);
		rech.findViewById(R.id.pay_btn).performClick();

		MemberCardPayActivity pay = open(MemberCardPayActivity.class, next(rech));
		assertEquals("50", text(pay, R.id.today_tv));
		pay.findViewById(R.id.next_btn).performClick();
		MemberShipCardSActivity done = open(MemberShipCardSActivity.class, next(pay));
		ListView list = done.findViewById(R.id.member_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("充值成功", text(done, R.id.title_tv));
		// The 120.0 from opening plus the 50 recharged gives 170.0; no gift is added for this
		// amount.
		assertEquals("￥170.0", text(row(list, 0), R.id.amounty_tv));
	}

	/** A 100-yuan order of product pid for MOBILE, opened as the bill screen does, as the order list gives it. */
	static OrderBean.OrderOrderList order(String pid) throws Exception {
		// The order needs the member's id, which is looked up by the mobile number.
		String smid = post(Constant.GETSTOREMEMBERBYMOBILE, ",\"mobile\":\"" + MOBILE + "\"").getJSONObject("appHhyStoreMemberVo").getString("id");
		post(Constant.ADDORDER, ",\"bid\":\"\",\"smid\":\"" + smid + "\",\"tid\":\"\",\"classId\":\"10003\",\"pid\":\"" + pid
				+ "\",\"totalQty\":\"1\",\"codeid\":\"\",\"mobile\":\"" + MOBILE + "\"");
		// Takes the first unpaid order in the list as the one just added.
		JSONObject order = post(Constant.GETORDERLIST, ",\"orderQueryType\":\"willPay\",\"page\":\"1\",\"pageCount\":\"10\"")
				.getJSONArray("orderOrderList").getJSONObject(0);
		// Gson turns the JSON into the bean the screens pass around, so it can travel in an Intent
		// as PaymentActivity's BEAN extra.
		return new Gson().fromJson(order.toString(), OrderBean.OrderOrderList.class);
	}

	/** PaymentActivity's member-card choice for an order: the member's cards as MemberShipCardSActivity lists them. */
	static ListView cardsToPay(OrderBean.OrderOrderList order) {
		PaymentActivity payment = open(PaymentActivity.class, new Intent().putExtra("OID", order.getOrderId())
				.putExtra("AMOUNT", order.getTotalAmount()).putExtra("BEAN", order));
		((GridView) payment.findViewById(R.id.type_gv)).performItemClick(null, 2, 2);
		// Choice 2 of the payment grid is the member card, which starts the member's card list.
		MemberShipCardSActivity cards = open(MemberShipCardSActivity.class, next(payment));
		ListView list = cards.findViewById(R.id.member_lv);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void paysOrdersWithBalanceAndPackageCards() throws Exception {
		String pid = product();
		types(pid);
		// The two openings give a balance card holding ￥120.0 and a package card with two uses of
		// the product.
		openCard(typeId(0), "10000");
		openCard(typeId(1), "30000");
		ListView cards = cardsToPay(order(pid));
		assertEquals("￥120.0", text(row(cards, 0), R.id.amounty_tv));
		assertEquals("项目：洗发    剩余/总：2/2 次", text(row(cards, 1), R.id.product_tv));
		// Paying the 100 order from the balance card leaves ￥20.0, which the next order's list
		// shows.
		cards.performItemClick(null, 0, 0);
		Intent done = next((Activity) cards.getContext());
		assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("100", done.getStringExtra("AMOUNT"));
		toast("支付成功");

		cards = cardsToPay(order(pid));
		assertEquals("￥20.0", text(row(cards, 0), R.id.amounty_tv));
		// The second order is paid with one use of the package card, so its count drops from 2/2
		// to 1/2.
		cards.performItemClick(null, 1, 1);
		next((Activity) cards.getContext());

		cards = cardsToPay(order(pid));
		assertEquals("项目：洗发    剩余/总：1/2 次", text(row(cards, 1), R.id.product_tv));
		// The balance card now holds 20, less than the 100 order, so the payment is refused and no
		// screen starts.
		cards.performItemClick(null, 0, 0);
		toast("会员卡余额不足");
		assertNull(shadowOf((Activity) cards.getContext()).getNextStartedActivity());

		// At ten rows a page, the records list holds two entries, the first of them for 100.
		MemberRechargeCardRActivity records = records(MemberRechargeCardRActivity.class, open(MemberRechargeCardActivity.class, null), "10");
		RefreshListView rows = records.findViewById(R.id.refresh_listview);
		waitFor(() -> rows.getAdapter() != null);
		// The adapter counts two entries besides the records, so subtracting two gives the number
		// of records.
		assertEquals(2, rows.getAdapter().getCount() - 2);
		assertEquals("100", text(row(rows, 1), R.id.amount_tv));
	}

	/** Taps the button with the form's fields left empty in turn: each message shows, then its field is filled. */
	static void refuses(Activity form, int button, Object... steps) {
		// Steps alternate a message and a Runnable. Each round taps the button, expects the
		// message for the first empty field, then fills that field so the next round reaches the
		// next one. An empty Runnable at the end leaves the form still refused, and an odd number
		// of steps fails with an index error.
		for (int i = 0; i < steps.length; i += 2) {
			form.findViewById(button).performClick();
			toast((String) steps[i]);
			((Runnable) steps[i + 1]).run();
		}
	}

	@Test
	public void emptyFieldsAreRefusedAndSendNothing() throws Exception {
		Activity a = open(AandUMemberCardActivity.class, new Intent().putExtra("FROM", "ADD"));
		// An add form has nothing to delete, so its other button opens no popup.
		a.findViewById(R.id.other_btn).performClick();
		assertNull(popup());
		String input = a.getString(R.string.please_input), please = a.getString(R.string.please);
		// The balance form asks for name, top-up, discount and validity, in that order; validity
		// is never set, so the form is never saved.
		refuses(a, R.id.complete_btn, input + a.getString(R.string.member_name), (Runnable) () -> type(a, R.id.name_cet, "金卡"),
				input + a.getString(R.string.member_faoc), (Runnable) () -> type(a, R.id.faoc_cet, "100"),
				input + a.getString(R.string.member_discount), (Runnable) () -> type(a, R.id.discount_cet, "8.5"),
				please + a.getString(R.string.member_validity), (Runnable) () -> {
				});
		Activity p = open(AandUMemberCardActivity.class, new Intent().putExtra("FROM", "ADD"));
		p.findViewById(R.id.pack_rb).performClick();
		// A package form skips top-up and discount, and asks for validity and then price.
		refuses(p, R.id.complete_btn, input + a.getString(R.string.member_name), (Runnable) () -> type(p, R.id.name_cet, "洗发套餐"),
				please + a.getString(R.string.member_validity), (Runnable) () -> type(p, R.id.validity_cet, "12"),
				please + "价格", (Runnable) () -> {
				});
		// Neither form reached the server, so the store still has no card types.
		assertEquals(0, post(Constant.GETSTORECARDMEMBERTYPELIST, "").getJSONArray("storeMemberCardtypeList").length());

		types("P1");
		MemberShipCardActivity ship = open(MemberShipCardActivity.class, null);
		// The member form asks in turn for mobile, name, card type, amount and payment.
		refuses(ship, R.id.pay_btn, input + a.getString(R.string.mobileno), (Runnable) () -> {
			typeKeyByKey(ship.findViewById(R.id.autoCompleteTextView), MOBILE);
			toast("该手机号不是本店会员");
		}, input + "会员姓名", (Runnable) () -> type(ship, R.id.name_cet, "王芳"), please + a.getString(R.string.member_type), (Runnable) () -> {
			ship.findViewById(R.id.type_rl).performClick();
			Intent choose = next(ship);
			ListView types = typeList(choose);
			types.performItemClick(null, 0, 0);
			shadowOf(ship).receiveResult(choose, Activity.RESULT_OK, shadowOf((Activity) types.getContext()).getResultIntent());
			// Choosing a type fills in the amount, so the amount is cleared to reach the amount
			// message.
			type(ship, R.id.amount_cet, "");
		}, input + "会员卡金额", (Runnable) () -> type(ship, R.id.amount_cet, "100"), please + "付款方式", (Runnable) () -> {
		});
		assertNull(shadowOf(ship).getNextStartedActivity());

		// Only a package card is opened, and the number's list of rechargeable cards comes back
		// empty, so the recharge screen has no card to offer.
		openCard(typeId(1), "30000");
		assertEquals(0, post(Constant.SMCARD_GETSTOREMEMBERSUPPORTRECHARGECARDLISTBYMOBILE, ",\"mobile\":\"" + MOBILE + "\"")
				.getJSONObject("appHhyStoreMemberVo").getJSONArray("appStoreMemberCardVoList").length());
		MemberRechargeCardActivity rech = open(MemberRechargeCardActivity.class, null);
		typeKeyByKey(rech.findViewById(R.id.autoCompleteTextView), MOBILE);
		rech.findViewById(R.id.type_tv).performClick();
		toast("该会员暂无会员卡，请先办理会员卡");
	}

	/** A record screen started from its 明细 button, with pageCount rows a page. */
	static <T extends Activity> T records(Class<T> c, Activity from, String pageCount) {
		from.findViewById(R.id.other_btn).performClick();
		// The controller is built without setup so that pageCount can be set before the screen is
		// created and asks for its first page.
		ActivityController<T> controller = Robolectric.buildActivity(c, next(from));
		((BaseActivity) controller.get()).pageCount = pageCount;
		// setup runs the screen's creation steps with the chosen page size already in place.
		return controller.setup().get();
	}

	@Test
	public void recordsPageThroughTheChosenDays() throws Exception {
		types("P1");
		for (int i = 0; i < 3; i++) {
			// Three openings at two rows a page make one full page and a second page of one.
			openCard(typeId(0), "10000");
		}
		MemberShipCardRActivity opened = records(MemberShipCardRActivity.class, open(MemberShipCardActivity.class, null), "2");
		RefreshListView list = opened.findViewById(R.id.refresh_listview);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds two records, since the adapter counts two entries besides them.
		assertEquals(2, list.getAdapter().getCount() - 2);
		View first = row(list, 1);
		assertEquals(MOBILE, text(first, R.id.mobile_tv));
		assertEquals("王芳", text(first, R.id.member_tv));
		assertEquals("100", text(first, R.id.amount_tv));
		// Each pull asks for the next page: the first brings the count to three records, and the
		// second finds nothing more and shows the no-more-data message.
		pull(list);
		assertEquals(3, list.getAdapter().getCount() - 2);
		pull(list);
		toast(opened.getString(R.string.no_more_data));

		opened.findViewById(R.id.end_rl).performClick();
		Intent pickIntent = next(opened);
		CalendarSelectorActivity pick = open(CalendarSelectorActivity.class, pickIntent);
		Calendar day = Calendar.getInstance();
		// The end date is set to yesterday, before the cards were opened today, and the test then
		// waits for the list to hide.
		day.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) pick.findViewById(R.id.date_dp)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pick.findViewById(R.id.sure_btn).performClick();
		shadowOf(opened).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		waitFor(() -> !list.isShown());
		// The end field shows the date without leading zeros, in the form yyyy-M-d.
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()), text(opened, R.id.end_tv));

		// One 5000-cent recharge of the first card gives a single record of 50 for the 金卡 type.
		post(Constant.SMCARD_RECHARGE, ",\"smid\":\"\",\"smCardid\":\"" + cardId(0) + "\",\"rechargeAmount\":\"5000\",\"payment\":\"10\","
				+ "\"mobile\":\"" + MOBILE + "\",\"realRechargeAmount\":\"5000\"");
		MemberRechargeCardRActivity recharged = records(MemberRechargeCardRActivity.class, open(MemberRechargeCardActivity.class, null), "2");
		RefreshListView rows = recharged.findViewById(R.id.refresh_listview);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount() - 2);
		assertEquals("50", text(row(rows, 1), R.id.amount_tv));
		assertEquals("金卡", text(row(rows, 1), R.id.type_tv));
	}

	@Test
	public void rechargeForgetsTheCardOfAnEarlierMobile() throws Exception {
		types("P1");
		openCard(typeId(0), "10000");
		MemberRechargeCardActivity rech = open(MemberRechargeCardActivity.class, null);
		AutoCompleteTextView mobile = rech.findViewById(R.id.autoCompleteTextView);
		typeKeyByKey(mobile, MOBILE);
		waitFor(() -> {
			rech.findViewById(R.id.type_tv).performClick();
			return popup() != null && popup().isShowing();
		});
		((ListView) popup().getContentView().findViewById(R.id.list_pop)).performItemClick(null, 0, 0);
		// Deleting index 10 removes the last of the 11 digits, and typing 2 then gives a number
		// with no member card.
		mobile.getText().delete(10, 11);
		typeKeyByKey(mobile, "2");
		toast("该会员暂无会员卡，请先办理会员卡");
		type(rech, R.id.amount_cet, "50");
		((GridView) rech.findViewById(R.id.type_gv)).performItemClick(null, 0, 0);
		rech.findViewById(R.id.pay_btn).performClick();
		// The card chosen for the first number is forgotten, so paying asks for a card type and
		// starts nothing.
		toast(rech.getString(R.string.please) + "会员卡种类");
		assertNull(shadowOf(rech).getNextStartedActivity());
	}

	@Test
	public void payingWithACardAsksForTheMobileTheOrderLacks() throws Exception {
		String pid = product();
		types(pid);
		openCard(typeId(0), "10000");
		OrderBean.OrderOrderList order = order(pid);
		// Opened for paying without a mobile extra, so the screen asks for the number first.
		MemberShipCardSActivity cards = open(MemberShipCardSActivity.class, new Intent().putExtra("FROM", "PAY")
				.putExtra("OID", order.getOrderId()).putExtra("AMOUNT", order.getTotalAmount()).putExtra("PAYMENT", "70").putExtra("JSON", "{}"));
		toast("请输入手机号码");
		type(cards, R.id.mobile_cet, MOBILE);
		ListView list = cards.findViewById(R.id.member_lv);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		// The success screen receives the order's 100 as its AMOUNT.
		assertEquals("100", next(cards, PaySuccessActivity.class).getStringExtra("AMOUNT"));
	}

	/** Scrolls a refresh list to its end, which asks for the next page, till its footer is hidden again. */
	static void more(RefreshListView list) {
		// The footer is the adapter's last entry; its top padding is at least 0 while it shows and
		// below 0 once it is hidden.
		View footer = row(list, list.getAdapter().getCount() - 1);
		// Selecting the second-to-last entry and waiting until the last one is visible puts the
		// list at its end; reporting the scroll as idle there asks for the next page.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(footer.getPaddingTop() >= 0);
		waitFor(() -> footer.getPaddingTop() < 0);
	}

	/** Asks a record screen of 2 rows a page for its next page while the server can't be reached (pulling), then refused, then as usual (scrolling). */
	static void pageAfterFailures(BaseActivity screen) {
		RefreshListView list = screen.findViewById(R.id.refresh_listview);
		waitFor(() -> list.getAdapter() != null);
		String http = Constant.HTTP;
		// Port 1 on the loopback address refuses connections, so this pull fails; the address is
		// set back right after so later requests reach the server.
		Constant.HTTP = "http://127.0.0.1:1/";
		pull(list);
		Constant.HTTP = http;
		// An empty cid gets the page refused, and restoring TestServer.ID lets the next try load
		// the same page.
		screen.cid = "";
		more(list);
		screen.cid = TestServer.ID;
		more(list);
		// Three records at two a page means the failed and refused attempts did not skip the
		// second page.
		assertEquals(3, list.getAdapter().getCount() - 2);
	}

	@Test
	public void recordsPageOnAfterAFailedOrRefusedPage() throws Exception {
		types("P1");
		for (int i = 0; i < 3; i++) {
			openCard(typeId(0), "10000");
			// Each card gets a 5000-cent recharge, so both the opening records and the recharge
			// records hold three entries.
			post(Constant.SMCARD_RECHARGE, ",\"smCardid\":\"" + cardId(i) + "\",\"rechargeAmount\":\"5000\",\"payment\":\"10\"");
		}
		pageAfterFailures(records(MemberShipCardRActivity.class, open(MemberShipCardActivity.class, null), "2"));
		pageAfterFailures(records(MemberRechargeCardRActivity.class, open(MemberRechargeCardActivity.class, null), "2"));
	}

	static void failedFirstPage(Class<? extends BaseActivity> screen, Activity from) {
		// The address is unreachable before the screen is created, so its first page fails with
		// the service-error message.
		Constant.HTTP = "http://127.0.0.1:1/";
		BaseActivity records = records(screen, from, "2");
		toast(records.getString(R.string.severice_err));
		Constant.HTTP = Constant.HTTP_OFFICIAL;
		// The pull runs after the address is set back, and the test expects the no-more-data
		// message from it.
		pull(records.findViewById(R.id.refresh_listview));
		toast(records.getString(R.string.no_more_data));
	}

	@Test
	public void recordsWaitForAFirstPageThatFailed() throws Exception {
		types("P1");
		openCard(typeId(0), "10000");
		failedFirstPage(MemberShipCardRActivity.class, open(MemberShipCardActivity.class, null));
		failedFirstPage(MemberRechargeCardRActivity.class, open(MemberRechargeCardActivity.class, null));
	}

	/** The card replies the screens parse, as Gson fills them, with a card, an opening and a recharge in them. */
	@Test
	public void cardRepliesSerialize() throws Exception {
		types("P1");
		openCard(typeId(0), "10000");
		post(Constant.SMCARD_RECHARGE, ",\"smCardid\":\"" + cardId(0) + "\",\"rechargeAmount\":\"5000\",\"payment\":\"10\"");
		// Today's date in the form the record queries take, used as both ends of the range.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		StoreMemberCardBean cards = new Gson().fromJson(TestServer.send(Constant.SMCARD_GETSTOREMEMBERCARDLISTBYMOBILE, "mobile", MOBILE),
				StoreMemberCardBean.class);
		StoreMemberCardConsumeBean recharges = new Gson().fromJson(TestServer.send(Constant.SMCARD_SELECTSTOREMEMBERCARDCONSUMELIST,
				"consumeFromDate", today, "consumeToDate", today, "page", "1", "pageCount", "10"), StoreMemberCardConsumeBean.class);
		StoreMemberCardCreaterecardBean openings = new Gson().fromJson(TestServer.send(Constant.SMCARD_SELECTSTOREMEMBERCARDCREATERECARD,
				"createrecardFromDate", today, "createrecardToDate", today, "page", "1", "pageCount", "10"), StoreMemberCardCreaterecardBean.class);
		assertEquals(1, cards.getData().getAppHhyStoreMemberVo().getAppStoreMemberCardVoList().size());
		assertEquals(1, recharges.getData().getStoreMemberCardConsumeList().size());
		assertEquals(1, openings.getData().getStoreMemberCardCreaterecardList().size());
		// ObjectOutputStream throws NotSerializableException if a bean or any object it holds is
		// not Serializable, which fails the test.
		for (Object bean : new Object[] { cards, recharges, openings }) {
			new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
		}
	}
}
