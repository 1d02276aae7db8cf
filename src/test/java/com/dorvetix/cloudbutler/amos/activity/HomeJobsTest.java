/*
 * Robolectric tests drive the home screen, store information and its edit screens, the update
 * check on the splash and settings screens, About, feedback and the message centre against the
 * in-process test server. They check what each screen shows, which intents it starts and what the
 * server kept. Each test starts logged in with the static download flag cleared. The update tests
 * set system properties, and tearDown clears them. The static helpers seed one pending order and
 * one booking, open the side menu once the store has loaded, and run a single store-row edit
 * through to the reload.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.ID;
import static com.dorvetix.cloudbutler.TestServer.SERVER;
import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.open;
import static com.dorvetix.cloudbutler.TestServer.pick;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.post;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.shown;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.NewsAdapter;
import com.dorvetix.cloudbutler.amos.bean.MessageBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloundbutler.update.DownloadService;
import com.dorvetix.cloundbutler.update.DownloadServiceL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import appserver.Accounts;

/** Home, store information, update check, About, Feedback and the message centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Set in setUp from Robolectric's runtime environment, then used to build intents, register
	 * bound services and read the application's started-activity queue.
	 */
	Application app;

	@Before
	public void setUp() {
		loggedIn();
		// The flag is static, so it outlives each test; clearing it keeps state from an earlier
		// test's download flow from carrying into the next.
		MyApplication.isDownload = false;
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Undoes what newerVersion sets, so a newer version offered in one test does not leak
		// through the JVM-wide properties into later tests.
		System.clearProperty("appserver.latestVersion");
		System.clearProperty("appserver.updateVersionState");
	}

	/** An order awaiting payment and a booking arriving now (which makes a booking message). */
	static void orderAndBooking() {
		// The product's id is not returned by the insert, so it is read back as the first row of
		// category 10000's first page and then used by both the order and the booking.
		post(Constant.INSERTPRODUCT, "\"pName\":\"足疗\",\"pPrice\":\"9800\",\"pcid\":\"10000\"");
		String pid = post(Constant.GETPRODUCTLIST, "\"pcid\":\"10000\",\"page\":\"1\",\"pageCount\":\"10\"")
				.getAsJsonArray("appProductList").get(0).getAsJsonObject().get("id").getAsString();
		// smid, tid and bid stay empty, so neither the order nor the booking names a member or
		// technician; the shared fields are built once for both requests.
		String item = "\"smid\":\"\",\"tid\":\"\",\"pid\":\"" + pid + "\",\"totalQty\":\"1\",";
		post(Constant.ADDORDER, item + "\"bid\":\"\",\"classId\":\"10000\",\"codeid\":\"\",\"mobile\":\"\"");
		// The literal 00 in the pattern truncates the current time to the minute, e.g. 14:37:52
		// becomes 14:37:00.
		post(Constant.ADDBOOKING, item + "\"bName\":\"张三\",\"mobile\":\"13900139000\",\"arriveStoreDateTime\":\""
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date()) + "\"");
	}

	static HomeActivity homeWithSideMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// left_btn opens the side menu; the wait holds until store_tv exists and shows the loaded
		// store name, so callers click store-dependent rows only after the store has arrived.
		home.findViewById(R.id.left_btn).performClick();
		waitFor(() -> home.findViewById(R.id.store_tv) != null && text(home, R.id.store_tv).equals("云管家示范店"));
		return home;
	}

	@Test
	public void homeCountsOpenTheirListsAndEachTileItsScreen() {
		// Exactly one pending order and one booking are seeded, so both counts below must read 1.
		orderAndBooking();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.pending_tv).isShown());
		show(home);
		assertEquals("1", text(home, R.id.pending_tv));
		assertEquals("1", text(home, R.id.coming_tv));
		// Both count tiles open OrderResActivity, told which list to show by an extra: TYPEO
		// willPay for orders, TYPEB rightAway for bookings.
		home.findViewById(R.id.pending_ll).performClick();
		assertEquals("willPay", next(home, OrderResActivity.class).getStringExtra("TYPEO"));
		home.findViewById(R.id.coming_ll).performClick();
		assertEquals("rightAway", next(home, OrderResActivity.class).getStringExtra("TYPEB"));

		// tiles and screens are parallel arrays: clicking tiles[i] must start screens[i], so a new
		// tile needs its screen at the same index.
		int[] tiles = { R.id.clearing_ll, R.id.store_ll, R.id.order_ll, R.id.sale_ll, R.id.member_ll, R.id.promo_ll,
				R.id.reservation_btn, R.id.bill_btn, R.id.setting_iv };
		Class<?>[] screens = { ClearingActivity.class, MyStoreActivity.class, OrderResActivity.class,
				SalesActivity.class, MemberTechActivity.class, PromotionsActivity.class, ReservationActivity.class,
				BillActivity.class, SystemActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			next(home, screens[i]);
		}
	}

	/** Opens a store row's edit screen, lets fill choose the new value, saves, and shows the store again. */
	static void edit(ActivityController<StoreSystemActivity> store, int row, Consumer<UpdateStoreActivity> fill) {
		// The row click starts UpdateStoreActivity; that screen is built from the started intent
		// so fill can act on it before saving.
		store.get().findViewById(row).performClick();
		UpdateStoreActivity update = open(UpdateStoreActivity.class, next(store.get()));
		fill.accept(update);
		update.findViewById(R.id.sure_btn).performClick();
		// The screen finishes only after the save, so the success toast is checked after waiting
		// for that.
		waitFor(update::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes the store screen reload; waiting for its latest dialog to
		// close marks the reload done, so the next edit and the final asserts read saved values.
		store.pause().resume();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void storeInformationShowsAndSavesEachEditableRow() throws Exception {
		HomeActivity home = homeWithSideMenu();
		home.findViewById(R.id.stores_wrv).performClick();
		ActivityController<StoreSystemActivity> store = Robolectric
				.buildActivity(StoreSystemActivity.class, next(home, StoreSystemActivity.class)).setup();
		StoreSystemActivity screen = store.get();
		waitFor(() -> text(screen, R.id.sname_tv).equals("云管家示范店"));
		assertEquals("返回", ((TextView) screen.findViewById(R.id.back_btn)).getHint().toString());
		assertEquals("13800138000", text(screen, R.id.mobile_tv));
		assertEquals("2016-01-01 09:00:00", text(screen, R.id.regist_tv));
		// The telephone starts empty, so the value checked later can only come from the first
		// edit.
		assertEquals("", text(screen, R.id.tel_tv));

		edit(store, R.id.tel_rl, update -> ((EditText) update.findViewById(R.id.connect_cet)).setText("020-88886666"));
		edit(store, R.id.type_rl, update -> {
			update.findViewById(R.id.choose_rl).performClick();
			// Index 2 in the type grid popup is the entry later expected as 理疗保健.
			pick((AdapterView<?>) popup(R.id.type_gv), 2);
		});
		edit(store, R.id.area_rl, update -> {
			update.findViewById(R.id.choose_rl).performClick();
			// The area is chosen in ChooseCityActivity: the test builds it from the started
			// intent, waits for the province grid's adapter, picks index 2 and hands the chooser's
			// result back to the update screen with receiveResult.
			Intent pickArea = shadowOf(update).getNextStartedActivity();
			ChooseCityActivity choose = open(ChooseCityActivity.class, pickArea);
			AdapterView<?> provinces = choose.findViewById(R.id.province_gv);
			waitFor(() -> provinces.getAdapter() != null);
			pick(provinces, 2);
			shadowOf(update).receiveResult(pickArea, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		});
		edit(store, R.id.time_rl, update -> {
			update.findViewById(R.id.choose_rl).performClick();
			// Confirming the time popup without changes saves its preset range, so only the
			// HH:mm-HH:mm form is checked below.
			popup(R.id.sure_btn).performClick();
		});
		waitFor(() -> text(screen, R.id.type_tv).equals("理疗保健"));
		show(screen);
		assertEquals("020-88886666", text(screen, R.id.tel_tv));
		assertEquals("广东省", text(screen, R.id.area_tv));
		assertTrue(text(screen, R.id.time_tv).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
		// The store is read straight from the test server by cid, checking what was stored and not
		// just shown. The single telephone edit fills both contactTelephone and telephone, and
		// province index 2 (广东省) is stored as code 440000.
		Accounts.Store kept = SERVER.accounts.store(JsonParser.parseString("{\"cid\":\"" + ID + "\"}").getAsJsonObject());
		assertEquals("020-88886666", kept.contactTelephone);
		assertEquals("020-88886666", kept.telephone);
		assertEquals("440000", kept.locationCode);
	}

	@Test
	public void storeRowsWaitForAStoreThatFailedToLoad() {
		MyApplication application = (MyApplication) app;
		// The ids are set to a value for which the server finds no store, so the side menu's load
		// fails with 门店不存在.
		application.cid = application.sid = application.caid = "nostore";
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(R.id.left_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("门店不存在"));
		home.findViewById(R.id.stores_wrv).performClick();
		controller.pause().resume();
		StoreSystemActivity store = Robolectric.buildActivity(StoreSystemActivity.class).setup().get();
		// A second toast comes from the store screen's own failed load, after the home screen's.
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		store.findViewById(R.id.type_rl).performClick();
		store.findViewById(R.id.time_rl).performClick();
		// Neither screen may start anything: the stores row, type row and time row do nothing
		// while the store is missing.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(shadowOf(store).getNextStartedActivity());
	}

	@Test
	public void emptyPhoneShowsItsMessageAndSendsNothing() {
		// TITLE names the field and CONTENT its current value; an empty telephone content must be
		// refused locally.
		Intent intent = new Intent(app, UpdateStoreActivity.class).putExtra("TITLE", "门店电话").putExtra("CONTENT", "");
		UpdateStoreActivity update = open(UpdateStoreActivity.class, intent);
		update.findViewById(R.id.sure_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请输入门店电话", ShadowToast.getTextOfLatestToast());
		// No dialog and an unfinished screen show the check stopped the save before any request
		// was made.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(update.isFinishing());
	}

	/** The server reports version 2, above the app's versionCode 1, in the given updateVersionState. */
	static void newerVersion(String state) {
		// State 0 gives an optional update and state 1 a forced one, as the splash test shows
		// through the decline button's text.
		System.setProperty("appserver.latestVersion", "2");
		System.setProperty("appserver.updateVersionState", state);
		// The reset makes the server serve the new properties.
		SERVER.reset();
	}

	void bindTo(Class<?> service, IBinder binder) {
		// Robolectric then connects any bindService for that component to this binder, so it must
		// be registered before the screen binds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
	}

	/** The installer was started on the downloaded file. */
	void installerOpened() throws Exception {
		// The installer intent is looked for on the application's queue, not the activity's.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file's bytes must match the text expected for version 2, so a stale or empty
		// download fails.
		assertEquals("云管家安装包 2", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8));
	}

	@Test
	public void splashOffersTheNewerVersion() throws Exception {
		newerVersion("0");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With state 0 the popup offers 以后再说 and 立即更新, and declining continues to LoginActivity.
		assertEquals(" | 发现新版本，是否立即下载更新？ | 以后再说 | 立即更新", shown(popup(R.id.no_btn).getRootView()));
		popup(R.id.no_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(loading).getComponent().getClassName());

		newerVersion("1");
		LoadingActivity forced = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With state 1 the decline button reads 退出程序 and finishes the splash.
		assertEquals("退出程序", ((TextView) popup(R.id.no_btn)).getText().toString());
		popup(R.id.no_btn).performClick();
		assertTrue(forced.isFinishing());

		// The service is created by hand and its binder registered, so the splash's bind reaches a
		// real DownloadServiceL.
		DownloadServiceL service = Robolectric.buildService(DownloadServiceL.class).create().get();
		bindTo(DownloadServiceL.class, service.onBind(null));
		LoadingActivity accepted = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		popup(R.id.yes_btn).performClick();
		// As on a device, the started service runs before the binding connects.
		Intent started = shadowOf(accepted).getNextStartedService();
		assertEquals(DownloadServiceL.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started services, so onStartCommand is called directly with
		// start id 1.
		service.onStartCommand(started, 0, 1);
		waitFor(() -> "开始下载！请在状态栏查看进度...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(accepted.isFinishing());
		installerOpened();
	}

	@Test
	public void updateRowSaysLatestOrDownloadsTheNewerVersion() throws Exception {
		// With no version properties set, the row only toasts that the version is current and
		// starts no service.
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(R.id.update_rl).performClick();
		waitFor(() -> "当前版本已是最新！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(system).getNextStartedService());

		newerVersion("0");
		// The settings row uses DownloadService, not DownloadServiceL, which is bound before the
		// click.
		bindTo(DownloadService.class, Robolectric.buildService(DownloadService.class).create().get().onBind(null));
		system.findViewById(R.id.update_rl).performClick();
		waitFor(() -> "检测到新版本，已在后台下载！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DownloadService.class.getName(), shadowOf(system).getNextStartedService().getComponent().getClassName());
		installerOpened();
		assertTrue(system.isFinishing());
	}

	@Test
	public void aboutOpensTheDialerAndTheBrowser() {
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(R.id.about_rl).performClick();
		AboutActivity about = open(AboutActivity.class, next(system));
		about.findViewById(R.id.tel_tv).performClick();
		Intent dial = next(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial and browse URIs are built from the screen's own text, so the checks hold
		// whatever number and address the layout shows.
		assertEquals("tel:" + text(about, R.id.tel_tv), dial.getDataString());
		about.findViewById(R.id.wap_tv).performClick();
		Intent browse = next(about);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://" + text(about, R.id.wap_tv), browse.getDataString());
	}

	@Test
	public void rateRowWithoutAnAppStoreSaysSo() {
		// With checkActivities on, starting an intent nothing resolves throws, so the rate row
		// must fall back to its toast.
		shadowOf(app).checkActivities(true);
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(R.id.ping_rl).performClick();
		waitFor(() -> ShadowToast.showedToast("未找到应用市场"));
	}

	@Test
	public void feedbackIsSentAndKept() {
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(R.id.feedback_rl).performClick();
		FeedbakActivity feedback = open(FeedbakActivity.class, next(system));
		((EditText) feedback.findViewById(R.id.content_cet)).setText("希望增加\"会员生日\"提醒");
		((EditText) feedback.findViewById(R.id.contact_cet)).setText("13900139000");
		feedback.findViewById(R.id.submit_btn).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// Exactly one kept entry shows a single submit; the quotes in the content must come back
		// unchanged after the JSON round trip.
		List<JsonObject> kept = SERVER.storeSettings.feedback(ID);
		assertEquals(1, kept.size());
		assertEquals("希望增加\"会员生日\"提醒", kept.get(0).get("content").getAsString());
		assertEquals("13900139000", kept.get(0).get("contact").getAsString());
	}

	@Test
	public void messageCentreListsBookingMessagesAndDeletesASwipedRow() {
		orderAndBooking();
		HomeActivity home = homeWithSideMenu();
		home.findViewById(R.id.news_wrv).performClick();
		next(home, NewsActivity.class);
		// The side-menu news row and the news icon both start NewsActivity; the icon's intent is
		// the one opened.
		home.findViewById(R.id.news_iv).performClick();
		NewsActivity news = open(NewsActivity.class, next(home));

		news.findViewById(R.id.order_news_rl).performClick();
		NewsDetalisActivity bookings = open(NewsDetalisActivity.class, next(news));
		ListView list = bookings.findViewById(R.id.listView);
		// One child row is the single booking made by orderAndBooking.
		waitFor(() -> list.getChildCount() == 1);
		show(bookings);
		assertEquals("预约消息", text(bookings, R.id.title_tv));
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertEquals("预约人：张三", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("联系方式：13900139000", ((TextView) row.findViewById(R.id.mobile_tv)).getText().toString());
		assertEquals("预约来源：门店", ((TextView) row.findViewById(R.id.des_tv)).getText().toString());
		// The swipe starts 10 px from the right edge at the row's vertical centre and drags 300 px
		// left over 20 ms; a positive scrollX shows the row slid open to reveal its hidden button.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 300, y, 0));
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// Clicking the first child of the row's second child, the revealed button, deletes the
		// only message, leaving the adapter empty.
		assertEquals(0, list.getAdapter().getCount());

		news.findViewById(R.id.system_news_rl).performClick();
		NewsDetalisActivity system = open(NewsDetalisActivity.class, next(news));
		// The system list is told its kind by NAME 2, and with no system messages seeded it
		// answers with the empty toast.
		assertEquals("2", system.getIntent().getStringExtra("NAME"));
		waitFor(() -> ShadowToast.showedToast("您当前暂无提示消息哦"));
		assertEquals("系统消息", text(system, R.id.title_tv));
	}

	@Test
	public void aRecycledMessageRowShowsOnlyItsOwnMessage() {
		// Row 0 is a booking with name, mobile and source; row 1 has only a title.
		List<MessageBean.AppMessage.AppPushRecodeList> rows = new Gson().fromJson(
				"[{\"content\":\"{'name':'张三','mobile':'13900139000','from':'门店'}\"},{\"content\":\"{'title':'欢迎'}\"}]",
				new TypeToken<List<MessageBean.AppMessage.AppPushRecodeList>>() {
				}.getType());
		NewsAdapter adapter = new NewsAdapter(app, rows);
		// Row 0's view is passed back as convertView for row 1, so the adapter reuses it; name_tv
		// must then hold the title and the booking's mobile and source texts must be cleared.
		ViewGroup row = (ViewGroup) adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("欢迎", text(row, R.id.name_tv));
		assertEquals("", text(row, R.id.mobile_tv) + text(row, R.id.des_tv));
	}
}
