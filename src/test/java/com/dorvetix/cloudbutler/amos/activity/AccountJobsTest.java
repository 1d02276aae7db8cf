/*
 * Drives whole account flows through real screens under Robolectric, against the loopback test
 * server, which is reset before each test. Tests click views, follow each started intent into the
 * next screen with next and open, and fill fields with type. They then check the server's stored
 * accounts, the app's ids, the saved member record and the toasts. A refusal is a click that only
 * toasts and starts no screen.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.SERVER;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.open;
import static com.dorvetix.cloudbutler.TestServer.pick;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.toast;
import static com.dorvetix.cloudbutler.TestServer.type;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static com.dorvetix.cloudbutler.amos.activity.StartTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.database.Recorddao;
import com.dorvetix.cloudbutler.database.Recorddbhelper;
import com.dorvetix.cloudbutler.utils.Constant;
import com.google.gson.JsonObject;

import appserver.Accounts;

/** Register, reset the password, demo mode, log out, start logged in; and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The seeded store's id, which both login and demo mode leave in cid, sid and caid.
	 */
	static final String DEMO_ID = "TV0P7VwNypc=";
	MyApplication application;

	@Before
	public void setUp() {
		SERVER.reset();
		Constant.HTTP = Constant.HTTP_OFFICIAL;
		// Tests change static settings such as Constant.HTTP and MyApplication.loging, so each
		// test starts from known values.
		MyApplication.loging = false;
		application = (MyApplication) RuntimeEnvironment.getApplication();
	}

	static void chooseType(RegistActivity regist, int position) {
		// Opens the type popup and clicks the grid item at the given position.
		regist.findViewById(R.id.type_rl).performClick();
		pick(popup().getContentView().findViewById(R.id.type_gv), position);
	}

	static void refused(View button, String msg) {
		// Clearing old toasts makes toast wait for this click's message; afterwards no screen may
		// have been started.
		ShadowToast.reset();
		button.performClick();
		toast(msg);
		assertNull(shadowOf((Activity) button.getContext()).getNextStartedActivity());
	}

	@Test
	public void registersAStoreThatThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_btn).performClick();
		RegistActivity regist = open(RegistActivity.class, next(login));
		regist.findViewById(R.id.agreement_tv).performClick();
		// The agreement screen only needs to open and show its texts.
		show(open(AgreementActivity.class, next(regist)));

		type(regist, R.id.account_cet, "13900139000");
		type(regist, R.id.pwd_cet, "abc123");
		chooseType(regist, 3);
		regist.findViewById(R.id.area_rl).performClick();
		Intent pickArea = next(regist);
		ChooseCityActivity city = open(ChooseCityActivity.class, pickArea);
		pick(city.findViewById(R.id.province_gv), 2);
		pick(city.findViewById(R.id.type_gv), 1);
		pick(city.findViewById(R.id.dist_gv), 1);
		// Hands the city screen's result back to the register screen as the answer to the area
		// request.
		shadowOf(regist).receiveResult(pickArea, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		type(regist, R.id.address_cet, "科技园1号");
		type(regist, R.id.store_cet, "南山养生馆");
		type(regist, R.id.avg_cet, "88");
		show(regist);
		assertEquals("广东省 深圳市 南山区", ((TextView) regist.findViewById(R.id.area_tv)).getText().toString());
		regist.findViewById(R.id.regist_btn).performClick();

		RegistTActivity registT = open(RegistTActivity.class, next(regist));
		// The button shows a seconds countdown, and the server holds a code for the number, which
		// the next step reads.
		assertTrue(((TextView) registT.findViewById(R.id.code_btn)).getText().toString().matches("\\d+秒"));
		type(registT, R.id.code_cet, SERVER.accounts.smsCode("13900139000"));
		registT.findViewById(R.id.next_btn).performClick();
		open(HomeActivity.class, next(registT));
		JsonObject ids = new JsonObject();
		ids.addProperty("cid", application.cid);
		Accounts.Store store = SERVER.accounts.store(ids);
		// The average price 88 is stored as 8800 and the open time stays empty, so the joined
		// string ends in a space.
		assertEquals("南山养生馆 科技园1号 美发造型 广东省 南山区 8800 ",
				String.join(" ", store.businessName, store.address, store.className, store.province, store.district,
						store.avgPrice, store.openTime));

		// The new account then logs in with its own password.
		assertEquals(HomeActivity.class.getName(), next(login("13900139000", "abc123")).getComponent().getClassName());
	}

	@Test
	public void resetsThePassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_tv).performClick();
		ForgetFActivity forgetF = open(ForgetFActivity.class, next(login));
		type(forgetF, R.id.account_cet, "13800138000");
		forgetF.findViewById(R.id.getcode_btn).performClick();
		// The code request runs off the main thread, so the test waits until the server holds a
		// code.
		waitFor(() -> SERVER.accounts.smsCode("13800138000") != null);
		type(forgetF, R.id.code_cet, SERVER.accounts.smsCode("13800138000"));
		forgetF.findViewById(R.id.next_btn).performClick();

		ForgetSActivity forgetS = open(ForgetSActivity.class, next(forgetF));
		type(forgetS, R.id.pwd_cet, "654321");
		type(forgetS, R.id.pwdt_cet, "654321");
		forgetS.findViewById(R.id.sure_btn).performClick();
		open(LoginActivity.class, next(forgetS));

		// The old password must now be refused with the 密码错误 toast.
		login("13800138000", "123456");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(HomeActivity.class.getName(), next(login("13800138000", "654321")).getComponent().getClassName());
	}

	@Test
	public void demoModeOpensTheDemoStoreAndBackLeavesIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.demo_tv).performClick();
		HomeActivity home = open(HomeActivity.class, next(login));
		// in tests both addresses are the replacement's, so the two settings differ only as objects
		assertSame(Constant.HTTP_DEMO, Constant.HTTP);
		assertEquals(DEMO_ID, application.cid);
		TextView pending = home.findViewById(R.id.pending_tv);
		// Waits until the home screen shows pending_tv before printing it.
		waitFor(() -> pending.isShown());
		show(home);

		// Leaving demo mode must undo both the address switch and the store ids.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertSame(Constant.HTTP_OFFICIAL, Constant.HTTP);
		assertEquals("", application.cid);
	}

	@Test
	public void logOutForgetsTheAccount() {
		HomeActivity home = open(HomeActivity.class, next(login("13800138000", "123456")));
		// This left_btn opens the side menu, which has its own left_btn; the test waits for that
		// one before clicking it.
		home.findViewById(R.id.left_btn).performClick();
		View menu = home.findViewById(R.id.menu);
		waitFor(() -> menu.findViewById(R.id.left_btn) != null);
		menu.findViewById(R.id.left_btn).performClick();
		open(LoginActivity.class, next(home));
		assertTrue(home.isFinishing());
		// No member record remains in the local database.
		assertNull(Recorddao.getMember(new Recorddbhelper(home)));

		// With no saved member, the startup screen goes to login.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		open(LoginActivity.class, next(loading));
	}

	@Test
	public void startsLoggedInWithTheSavedIds() {
		next(login("13800138000", "123456"));
		// Clears the in-memory login state, so only the saved record can bring the ids back.
		MyApplication.loging = false;
		application.cid = application.sid = application.caid = "";

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		open(HomeActivity.class, next(loading));
		assertEquals(DEMO_ID + DEMO_ID + DEMO_ID, application.cid + application.sid + application.caid);
	}

	@Test
	public void refusals() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		View registBtn = regist.findViewById(R.id.regist_btn);
		// Each refusal names the first empty field in form order, and filling that field exposes
		// the next refusal.
		refused(registBtn, regist.getString(R.string.input_member));
		type(regist, R.id.account_cet, "13800138000");
		refused(registBtn, regist.getString(R.string.input_pwd));
		type(regist, R.id.pwd_cet, "abc123");
		refused(registBtn, regist.getString(R.string.choose_type));
		chooseType(regist, 0);
		refused(registBtn, regist.getString(R.string.choose_area));
		regist.findViewById(R.id.area_rl).performClick();
		// Stands in for the city screen's answer with a location code and name, without picking.
		shadowOf(regist).receiveResult(next(regist), Activity.RESULT_OK,
				new Intent().putExtra("locationCode", "110101").putExtra("locationName", "北京市 北京市 东城区"));
		refused(registBtn, regist.getString(R.string.input_address));
		type(regist, R.id.address_cet, "东直门1号");
		refused(registBtn, regist.getString(R.string.input_store));
		type(regist, R.id.store_cet, "东城店");
		refused(registBtn, regist.getString(R.string.input_avg));
		// No code was sent while the form was incomplete.
		assertNull(SERVER.accounts.smsCode("13800138000"));
		type(regist, R.id.avg_cet, "50");
		registBtn.performClick();

		RegistTActivity registT = open(RegistTActivity.class, next(regist));
		// Appending a digit makes the code wrong.
		type(registT, R.id.code_cet, SERVER.accounts.smsCode("13800138000") + "0");
		refused(registT.findViewById(R.id.next_btn), "验证码错误");
		type(registT, R.id.code_cet, SERVER.accounts.smsCode("13800138000"));
		// A correct code still fails, because this number already logs in to the seeded store.
		refused(registT.findViewById(R.id.next_btn), "该手机号已注册");

		ForgetFActivity forgetF = Robolectric.buildActivity(ForgetFActivity.class).setup().get();
		type(forgetF, R.id.account_cet, "13800138000");
		type(forgetF, R.id.code_cet, "1");
		refused(forgetF.findViewById(R.id.next_btn), "验证码错误");

		ForgetSActivity forgetS = Robolectric.buildActivity(ForgetSActivity.class,
				new Intent().putExtra("MOBILE", "13800138000")).setup().get();
		type(forgetS, R.id.pwd_cet, "654321");
		// The confirmation differs in its last digit, so the mismatch message appears.
		type(forgetS, R.id.pwdt_cet, "654320");
		refused(forgetS.findViewById(R.id.sure_btn), forgetS.getString(R.string.input_pwd_e));
	}

	@Test
	public void emptyRepliesShowTheServiceError() throws Exception {
		ForgetSActivity forgetS = Robolectric.buildActivity(ForgetSActivity.class,
				new Intent().putExtra("MOBILE", "13800138000")).setup().get();
		type(forgetS, R.id.pwd_cet, "654321");
		type(forgetS, R.id.pwdt_cet, "654321");
		// Every request now gets an empty 200 reply, which the screens must report as a service
		// error.
		Constant.HTTP = TestServer.emptyReplies();
		refused(forgetS.findViewById(R.id.sure_btn), forgetS.getString(R.string.severice_err));

		ShadowToast.reset();
		// The city screen requests data as it opens, and the empty reply gives the same toast.
		Robolectric.buildActivity(ChooseCityActivity.class).setup();
		toast(forgetS.getString(R.string.severice_err));
	}
}
