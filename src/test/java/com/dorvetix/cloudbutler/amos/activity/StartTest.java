/*
 * Robolectric tests for starting the app: the splash leads to login, a correct login leads to
 * home, and home opens its side menu. Other tests cover a refused password, an empty account and a
 * splash facing empty server replies. setUp resets the TestServer, the base address and
 * MyApplication.loging, because these are static and other tests change them.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.utils.Constant;

/** The start: splash, login with the README's account, home, side menu. Also README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestServer.SERVER.reset();
		Constant.HTTP = Constant.HTTP_OFFICIAL;
		MyApplication.loging = false;
	}

	/**
	 * Runs LoginActivity through its full lifecycle, fills both fields and clicks login. It
	 * returns without waiting, so callers wait for the outcome themselves.
	 */
	static LoginActivity login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_cet)).setText(mobile);
		((EditText) login.findViewById(R.id.pwd_cet)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void startsThroughLoginToHomeAndItsSideMenu() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(loading);
		Intent intent = next(loading);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = login("13800138000", "123456");
		show(login);
		intent = next(login);
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		TextView pending = home.findViewById(R.id.pending_tv);
		// The counts load asynchronously. A reset server has no orders, so both read "0".
		waitFor(() -> pending.isShown());
		assertEquals("0", pending.getText().toString());
		assertEquals("0", ((TextView) home.findViewById(R.id.coming_tv)).getText().toString());
		show(home);

		home.findViewById(R.id.left_btn).performClick();
		// The store name view may not exist until the side menu is built, hence the null check.
		waitFor(() -> home.findViewById(R.id.store_tv) != null
				&& ((TextView) home.findViewById(R.id.store_tv)).getText().toString().equals("云管家示范店"));
		assertTrue(home.findViewById(R.id.store_tv).isShown());
		show(home);
	}

	@Test
	public void refusedLoginShowsTheMessageAndStays() {
		LoginActivity login = login("13800138000", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyAccountShowsItsHintAndSendsNothing() {
		LoginActivity login = login("", "123456");
		// Exactly one toast, the account hint, shows that nothing was sent that could add a reply
		// toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.input_member), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void splashGoesOnToLoginAfterAnEmptyReply() throws Exception {
		// Every reply from this server is empty. The splash must still start LoginActivity.
		Constant.HTTP = TestServer.emptyReplies();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(loading).getComponent().getClassName());
	}
}
