/*
 * Robolectric tests drive the member and technician screens against the test server:
 * letter-grouped lists, search, detail screens, the add forms and their checks, and choosing a
 * technician for a booking. setUp logs in and empties the static photo lists on AddTechActivity,
 * which outlive each screen. seed stores four members and two technicians under distinct pinyin
 * initials, and several tests reuse product seeding and list helpers from ProductJobsTest. Results
 * from child screens are handed back by hand with receiveResult.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.ID;
import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.open;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.send;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.toast;
import static com.dorvetix.cloudbutler.TestServer.type;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static com.dorvetix.cloudbutler.amos.activity.ProductJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.utils.Constant;
import com.google.gson.JsonObject;

/** Members and technicians: browse, search, details, add, choose a technician. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	@Before
	public void setUp() {
		loggedIn();
		AddTechActivity.bitmapPath.clear();
		AddTechActivity.bitmaps.clear();
	}

	static void seed() {
		// Members are stored in this order; sex 2 is what the woman button saves, and the mobiles
		// end 0001 to 0004, so a digit search can pick out one member.
		send(Constant.INSERTMEMBER, "name", "张三", "mobile", "13900000001", "sex", "1");
		send(Constant.INSERTMEMBER, "name", "李四", "mobile", "13900000002", "sex", "1");
		send(Constant.INSERTMEMBER, "name", "王五", "mobile", "13900000003", "sex", "2");
		send(Constant.INSERTMEMBER, "name", "刘六", "mobile", "13900000004", "sex", "2");
		send(Constant.INSERTTECHNICIAN, "name", "赵云", "mobile", "13700000001", "sex", "1");
		send(Constant.INSERTTECHNICIAN, "name", "关羽", "mobile", "13700000002", "sex", "1");
	}

	static ListView techTab(MemberTechActivity screen, int count) {
		// The technician tab fills country_lvcountry, a different ListView from the members'
		// country_lvcountrym; the wait ends once it holds count rows.
		screen.findViewById(R.id.tech_rb).performClick();
		ListView techs = screen.findViewById(R.id.country_lvcountry);
		waitFor(() -> rows(techs) == count);
		return techs;
	}

	/** Confirms the date popup as it opens, and answers the chosen date. */
	static String pickDate(Activity activity, int id) {
		// Confirming the popup unchanged keeps its preset date, which callers expect to end in
		// today's month and day.
		activity.findViewById(id).performClick();
		popup().getContentView().findViewById(R.id.sure_btn).performClick();
		return text(activity, id);
	}

	@Test
	public void browsesMembersAndTechniciansUnderTheirLetters() {
		seed();
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.member_ll).performClick();
		MemberTechActivity screen = open(MemberTechActivity.class, next(home, MemberTechActivity.class));
		// The expected text groups the four members under pinyin initials L, W and Z, with 李四
		// before 刘六 under L.
		waitFor(() -> rows(screen.findViewById(R.id.country_lvcountrym)) == 4);
		String shown = show(screen);
		assertTrue(shown, shown.contains(
				" | L | 李四 | 13900000002 | 刘六 | 13900000004 | W | 王五 | 13900000003 | Z | 张三 | 13900000001"));
		techTab(screen, 2);
		shown = show(screen);
		// The technician tab must show only technicians, with no member name carried over.
		assertTrue(shown, shown.contains(" | G | 关羽 | 13700000002 | Z | 赵云 | 13700000001") && !shown.contains("张三"));
	}

	@Test
	public void searchMatchesNameOrMobileOrTheNamesPinyin() {
		seed();
		MemberTechActivity screen = open(MemberTechActivity.class, null);
		ListView members = screen.findViewById(R.id.country_lvcountrym);
		waitFor(() -> rows(members) == 4);
		String[] names = { "李四", "刘六", "王五", "张三" };
		// Each entry is a query followed by the names it must leave: l matches the initials of 李
		// and 刘, 0001 the tail of 张三's mobile, and an empty query restores all four.
		String[][] searches = { { "l", "李四", "刘六" }, { "王", "王五" }, { "0001", "张三" }, { "", "李四", "刘六", "王五", "张三" } };
		for (String[] search : searches) {
			type(screen, R.id.input_et, search[0]);
			// The expected row count is one less than the entry's length, since the first element
			// is the query.
			waitFor(() -> members.getChildCount() == search.length - 1);
			String shown = show(screen);
			for (String name : names) {
				// Each name must appear exactly when it is among the expected ones.
				assertEquals(shown, Arrays.asList(search).contains(name), shown.contains(name));
			}
		}
		ListView techs = techTab(screen, 2);
		// zhao matches 赵云 by full pinyin, not just an initial.
		type(screen, R.id.input_et, "zhao");
		waitFor(() -> techs.getChildCount() == 1);
		assertTrue(show(screen).contains("赵云"));
	}

	@Test
	public void searchAndLettersWaitForAListThatHasNotCome() {
		// Port 1 on loopback refuses connections, so neither list ever loads.
		Constant.HTTP = "http://127.0.0.1:1/";
		MemberTechActivity screen = open(MemberTechActivity.class, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		for (int tab : new int[] { R.id.member_rb, R.id.tech_rb }) {
			screen.findViewById(tab).performClick();
			type(screen, R.id.input_et, "张");
			long t = SystemClock.uptimeMillis();
			// Typing and touching each tab's letter bar (sidrbar for technicians, sidrbarm for
			// members) while its list is missing must not fail.
			screen.findViewById(tab == R.id.tech_rb ? R.id.sidrbar : R.id.sidrbarm)
					.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
			type(screen, R.id.input_et, "");
		}
		// Both lists still report -1 from rows, so nothing the test typed or touched put rows into
		// them.
		assertEquals(-1, rows(screen.findViewById(R.id.country_lvcountrym)));
		assertEquals(-1, rows(screen.findViewById(R.id.country_lvcountry)));
	}

	@Test
	public void showsAMembersDetailAndRecords() {
		seed();
		ProductJobsTest.seed("足疗", "10000", "5800");
		// The first stored member is 张三, seeded first; two items at price 5800 show as 116元
		// because 2 × 58.00 = 116.
		ProductJobsTest.sold("2", "20", TestServer.SERVER.members.members.get(ID).get(0).get("id").getAsString());
		MemberTechActivity screen = open(MemberTechActivity.class, null);
		ListView members = screen.findViewById(R.id.country_lvcountrym);
		waitFor(() -> rows(members) == 4);
		// Position 3 is 张三, since the list runs 李四, 刘六, 王五, 张三.
		members.performItemClick(null, 3, 0);
		Intent intent = next(screen, MemberManaActivity.class);
		assertEquals(TestServer.SERVER.members.members.get(ID).get(0).get("id").getAsString(), intent.getStringExtra("SMID"));
		MemberManaActivity detail = open(MemberManaActivity.class, intent);
		waitFor(() -> text(detail, R.id.name_tv).equals("张三"));
		String shown = show(detail);
		assertTrue(shown, shown.contains("张三 | 会员编号： | 00000001 | 手机号： | 13900000001") && shown.contains("成为本店会员")
				&& shown.contains("消费足疗 × 2，共116元"));
	}

	@Test
	public void addsAMemberWhoThenShowsInTheList() {
		ActivityController<MemberTechActivity> screens = Robolectric.buildActivity(MemberTechActivity.class).setup();
		MemberTechActivity screen = screens.get();
		// The empty-list toast shows the list loaded empty before the add.
		waitFor(() -> "您还没有添加会员，请先添加！".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.other_btn).performClick();
		AddMemberActivity add = open(AddMemberActivity.class, next(screen, AddMemberActivity.class));
		type(add, R.id.cname_cet, "陈静");
		type(add, R.id.mobile_cet, "13912345678");
		add.findViewById(R.id.woman_rb).performClick();
		String birthday = pickDate(add, R.id.birthday_cet);
		assertTrue(birthday, birthday.endsWith(new SimpleDateFormat("-MM-dd").format(new Date())));
		type(add, R.id.weixin_cet, "chenjing");
		type(add, R.id.address_cet, "天河路1号");
		type(add, R.id.note_cet, "老顾客");
		add.findViewById(R.id.submit_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// Resuming reloads the list, which must now hold the one new member under C.
		screens.pause().resume();
		waitFor(() -> rows(screen.findViewById(R.id.country_lvcountrym)) == 1);
		assertTrue(show(screen).contains("C | 陈静 | 13912345678"));
		// A lookup by mobile must return sex 2 from the woman button, the picked birthday and the
		// WeChat id; an unknown mobile gets the not-a-member message.
		String found = send(Constant.GETSTOREMEMBERBYMOBILE, "mobile", "13912345678");
		assertTrue(found, found.contains("\"sex\":\"2\"") && found.contains("\"birthday\":\"" + birthday + "\"")
				&& found.contains("\"wechatNumber\":\"chenjing\""));
		assertTrue(send(Constant.GETSTOREMEMBERBYMOBILE, "mobile", "13911111111").contains("该手机号不是本店会员"));
	}

	@Test
	public void addsAMemberWhoseTextsHoldQuotesAndBackslashes() {
		AddMemberActivity add = open(AddMemberActivity.class, null);
		type(add, R.id.cname_cet, "陈\"静\"");
		type(add, R.id.mobile_cet, "13912345678");
		type(add, R.id.weixin_cet, "chen\\jing");
		add.findViewById(R.id.submit_btn).performClick();
		waitFor(add::isFinishing);
		// The stored fields must equal the typed text exactly, so the quotes and backslash were
		// escaped in the request, not dropped or doubled.
		JsonObject member = TestServer.SERVER.members.members.get(ID).get(0);
		assertEquals("陈\"静\" 13912345678 chen\\jing", member.get("name").getAsString() + " " + member.get("mobile").getAsString()
				+ " " + member.get("wechatNumber").getAsString());
	}

	@Test
	public void addMemberRefusesEmptyFieldsAndBadOrKnownMobiles() {
		seed();
		AddMemberActivity add = open(AddMemberActivity.class, null);
		// Each try is name, mobile and the toast it must raise: an empty mobile, a 7-digit mobile,
		// then an empty name.
		String[][] tries = { { "陈静", "", add.getString(R.string.input_mobile) },
				{ "陈静", "1391234", add.getString(R.string.input_mobile_z) },
				{ "", "13912345678", add.getString(R.string.please_customer_name) } };
		for (String[] t : tries) {
			type(add, R.id.cname_cet, t[0]);
			type(add, R.id.mobile_cet, t[1]);
			add.findViewById(R.id.submit_btn).performClick();
			waitFor(() -> t[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the refused tries reached the server, so the count is still the four seeded
		// members.
		assertEquals(4, TestServer.SERVER.members.members.get(ID).size());
		type(add, R.id.cname_cet, "陈静");
		// 张三's mobile passes the local checks but is refused by the server, and the screen stays
		// open.
		type(add, R.id.mobile_cet, "13900000001");
		add.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "该手机号已是本店会员".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals(4, TestServer.SERVER.members.members.get(ID).size());
	}

	@Test
	public void showsATechniciansDetail() {
		ProductJobsTest.seed("足疗", "10000", "8800");
		String pid = TestServer.SERVER.products.products.get(ID).get(0).get("id").getAsString();
		// nativePlace 110000 shows on the detail as 北京市, and pidStr names the product with a
		// trailing comma, shown as 足疗,.
		send(Constant.INSERTTECHNICIAN, "name", "赵云", "mobile", "13700000001", "sex", "2", "title", "高级技师",
				"workingYears", "2010-03-01", "idCardNumber", "110101199001011234", "nativePlace", "110000",
				"pidStr", pid + ",", "privilege", "擅长推拿", "remark", "周一休息", "headimgurl", "");
		MemberTechActivity screen = open(MemberTechActivity.class, null);
		techTab(screen, 1).performItemClick(null, 0, 0);
		TechManaActivity detail = open(TechManaActivity.class, next(screen, TechManaActivity.class));
		waitFor(() -> text(detail, R.id.tname_tv).equals("赵云"));
		String shown = show(detail);
		assertTrue(shown, shown.contains("手机号 | 13700000001 | 职称 | 高级技师 | 籍贯 | 北京市 | 所属门店 | 云管家示范店 | ")
				&& shown.contains("起始工作日期 | 2010-03-01 | 身份证号 | 110101199001011234 | 服务项目 | 足疗, | 特权 | 擅长推拿 | 备注 | 周一休息"));
		// sex 2 must check the woman button.
		assertTrue(((RadioButton) detail.findViewById(R.id.woman_rb)).isChecked());
	}

	@Test
	public void addsATechnicianWithPhotoHometownAndServices() throws Exception {
		ProductJobsTest.seed("足疗", "10000", "8800");
		ProductJobsTest.seed("洗剪吹", "10003", "3000");
		ActivityController<MemberTechActivity> screens = Robolectric.buildActivity(MemberTechActivity.class).setup();
		MemberTechActivity screen = screens.get();
		screen.findViewById(R.id.tech_rb).performClick();
		waitFor(() -> "您还没有添加技师，请先添加！".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.other_btn).performClick();
		AddTechActivity add = open(AddTechActivity.class, next(screen, AddTechActivity.class));

		add.findViewById(101).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent request = next(add, AlbumActivity.class);
		// The album screen is opened from a copy of the request carrying one red photo in
		// dataList; its confirm result goes back to the add screen.
		AlbumActivity album = open(AlbumActivity.class, new Intent(request).putStringArrayListExtra("dataList",
				new ArrayList<String>(Arrays.asList(ProductJobsTest.photo(Color.RED)))));
		album.findViewById(R.id.other_btn).performClick();
		shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(album).getResultIntent());

		type(add, R.id.tname_cet, "黄忠");
		type(add, R.id.mobile_cet, "13700000009");
		String start = pickDate(add, R.id.age_cet);
		assertTrue(start, start.endsWith(new SimpleDateFormat("-MM-dd").format(new Date())));
		type(add, R.id.job_cet, "推拿师");

		add.findViewById(R.id.hometown_tv).performClick();
		request = next(add, ChooseCityActivity.class);
		assertEquals("ADDTECH", request.getStringExtra("NAME"));
		ChooseCityActivity city = open(ChooseCityActivity.class, request);
		GridView provinces = city.findViewById(R.id.province_gv);
		// The grid holds three provinces, and index 2 is 广东省.
		waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3);
		provinces.performItemClick(null, 2, 0);
		shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("广东省", text(add, R.id.hometown_tv));

		add.findViewById(R.id.type_tv).performClick();
		request = next(add, MyStoreTypeActivity.class);
		MyStoreTypeActivity services = open(MyStoreTypeActivity.class, request);
		ListView products = services.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(products) == 4);
		// Rows 1 and 2 are ticked; the detail later shows both services in either order.
		ProductJobsTest.tick(products, 1);
		ProductJobsTest.tick(products, 2);
		services.findViewById(R.id.other_btn).performClick();
		shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(services).getResultIntent());

		add.findViewById(R.id.submit_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		screens.pause().resume();
		ListView techs = screen.findViewById(R.id.country_lvcountry);
		waitFor(() -> rows(techs) == 1);
		assertTrue(show(screen).contains("H | 黄忠 | 13700000009"));
		techs.performItemClick(null, 0, 0);
		TechManaActivity detail = open(TechManaActivity.class, next(screen, TechManaActivity.class));
		waitFor(() -> text(detail, R.id.hometown_tv).equals("广东省"));
		String shown = show(detail);
		assertTrue(shown, shown.matches(".*\\| (足疗,洗剪吹|洗剪吹,足疗), \\|.*") && shown.contains(start));
		ImageView photo = detail.findViewById(R.id.photo_iv);
		waitFor(() -> { // Volley's ImageLoader delivers after a 100 ms batch delay
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The wait ends only on a bitmap 64 px wide, and its pixel at (1,1) must be red, the
			// colour of the picked photo.
			return photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64;
		});
		assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void addTechnicianRefusesEmptyFieldsAndBadOrKnownMobiles() {
		seed();
		AddTechActivity add = open(AddTechActivity.class, null);
		String please = add.getString(R.string.please);
		// Each try is name, mobile and expected toast. 13700000001 already belongs to 赵云, but with
		// no start date picked the age limit is reported first.
		String[][] tries = { { "", "13700000009", add.getString(R.string.please_input) + add.getString(R.string.cname) },
				{ "黄忠", "", add.getString(R.string.input_member) },
				{ "黄忠", "1370000", add.getString(R.string.input_mobile_z) },
				{ "黄忠", "13700000001", please + add.getString(R.string.age_limit) } };
		for (String[] t : tries) {
			type(add, R.id.tname_cet, t[0]);
			type(add, R.id.mobile_cet, t[1]);
			add.findViewById(R.id.submit_btn).performClick();
			waitFor(() -> t[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		pickDate(add, R.id.age_cet);
		add.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> (please + add.getString(R.string.service_type)).equals(ShadowToast.getTextOfLatestToast()));
		add.findViewById(R.id.type_tv).performClick();
		// A result with PID and NAME is handed back directly, without opening the service screen.
		shadowOf(add).receiveResult(next(add, MyStoreTypeActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("PID", "P1,").putExtra("NAME", "足疗,"));
		assertEquals(2, TestServer.SERVER.members.technicians.get(ID).size());
		// With every field filled, the known mobile is refused by the server and the technician
		// count stays at 2.
		add.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "该手机号已是本店技师".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals(2, TestServer.SERVER.members.technicians.get(ID).size());
	}

	@Test
	public void addTechnicianFreesTheScreenWhenItsPhotoIsRefusedOrFailsToGo() throws Exception {
		AddTechActivity add = open(AddTechActivity.class, null);
		type(add, R.id.tname_cet, "黄忠");
		type(add, R.id.mobile_cet, "13700000009");
		pickDate(add, R.id.age_cet);
		add.findViewById(R.id.type_tv).performClick();
		shadowOf(add).receiveResult(next(add, MyStoreTypeActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("PID", "P1,").putExtra("NAME", "足疗,"));
		File big = File.createTempFile("big", ".jpg", add.getCacheDir());
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// 6 << 20 is 6 MiB, above the 5 M limit named in the toast; setLength sizes the file
			// without writing its bytes.
			file.setLength(6 << 20);
		}
		AddTechActivity.bitmapPath.add(big.getPath());
		add.findViewById(R.id.submit_btn).performClick();
		// The size refusal comes before any request: the toast and the closed loading dialog are
		// checked without waiting.
		assertEquals("图片大于5M，建议您上传小于5M的图片", toast());
		assertFalse(add.loadingDialog.isShowing());
		AddTechActivity.bitmapPath.set(0, ProductJobsTest.photo(Color.RED));
		// A small red photo passes the size check, and the refused connection makes the upload
		// fail; the dialog must close and the error toast start with 0:.
		Constant.HTTP = "http://127.0.0.1:1/";
		add.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> !add.loadingDialog.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("0:"));
	}

	@Test
	public void choosesATechnicianForABooking() {
		seed();
		ReservationActivity booking = open(ReservationActivity.class, null);
		booking.findViewById(R.id.default_tv).performClick();
		Intent request = next(booking, MemberTechActivity.class);
		// FROM RESERVATION makes a row click return a choice instead of opening a detail.
		assertEquals("RESERVATION", request.getStringExtra("FROM"));
		MemberTechActivity choose = open(MemberTechActivity.class, request);
		ListView techs = choose.findViewById(R.id.country_lvcountry);
		waitFor(() -> rows(techs) == 2);
		// Position 0 is 关羽 (G before Z), the second technician stored, hence index 1 in the server
		// list.
		techs.performItemClick(null, 0, 0);
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(TestServer.SERVER.members.technicians.get(ID).get(1).get("id").getAsString(), result.getStringExtra("TID"));
		shadowOf(booking).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("关羽", text(booking, R.id.default_tv));
	}
}
