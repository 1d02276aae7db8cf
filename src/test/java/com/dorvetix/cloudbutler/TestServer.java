package com.dorvetix.cloudbutler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import appserver.AppServer;

/** The app server replacement on loopback, with the app's address settings pointing at it. */
public final class TestServer {
	/**
	 * Started once per JVM in the static block. A failed start fails class initialisation.
	 */
	public static final AppServer SERVER;
	/** The seeded store's cid, sid and caid. */
	public static final String ID = "TV0P7VwNypc=";

	static {
		try {
			SERVER = AppServer.start();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// Both address settings point at the same replacement, so official and demo requests reach
		// it.
		System.setProperty("appserver.official", SERVER.base());
		System.setProperty("appserver.demo", SERVER.base());
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	public static void waitFor(BooleanSupplier condition) {
		// 10 s deadline. Each pass runs queued main-thread work, checks, then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Prints what a screen shows: its visible texts, in layout order. */
	public static String show(Activity activity) {
		String shown = shown(activity.getWindow().getDecorView());
		System.out.println("[" + activity.getClass().getSimpleName() + "]" + shown);
		return shown;
	}

	/** What a view shows: its visible texts, in layout order. */
	public static String shown(View view) {
		StringBuilder sb = new StringBuilder();
		texts(view, sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** A fresh server, and the app on the official address, logged in to the seeded store. */
	public static void loggedIn() {
		SERVER.reset();
		Constant.HTTP = Constant.HTTP_OFFICIAL;
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.cid = app.sid = app.caid = ID;
	}

	/** Sends a request as the app does, with the store's ids and these fields (JSON members); answers the reply. */
	public static String request(String path, String fields) {
		return HttpClientUtil.getPaging(path, Constant.NORMAL + "{\"cid\":\"" + ID + "\",\"sid\":\"" + ID + "\",\"caid\":\""
				+ ID + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}}");
	}

	/** A request for the state a job starts from, which must succeed; answers the reply's data. */
	public static JsonObject post(String path, String fields) {
		String reply = request(path, fields);
		JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
		// The reply is the assertion message, so a failure shows what came back. Success is code
		// "1".
		assertEquals(reply, "1", json.get("code").getAsString());
		return json.getAsJsonObject("data");
	}

	/** A request with string fields given as key/value pairs; answers the reply. */
	public static String send(String path, String... pairs) {
		return request(path, fields(pairs));
	}

	/** As send, for a request that must succeed; answers the reply's data. */
	public static JsonObject call(String path, String... pairs) {
		return post(path, fields(pairs));
	}

	private static String fields(String... pairs) {
		StringBuilder json = new StringBuilder();
		// Pairs must have an even count. Values go in as is, so they must not contain quotes.
		// ("a","1","b","2") gives "a":"1","b":"2".
		for (int i = 0; i < pairs.length; i += 2) {
			json.append(i == 0 ? "" : ",").append("\"" + pairs[i] + "\":\"" + pairs[i + 1] + "\"");
		}
		return json.toString();
	}

	/** Builds and sets up a screen; an intent that names its screen must name this one. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (intent != null && intent.getComponent() != null) {
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the next screen the activity starts and takes its intent. */
	public static Intent next(Activity activity) {
		// Peeking waits without taking. The get then consumes the intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** As next, checking the screen started is this one. */
	public static Intent next(Activity activity, Class<?> screen) {
		Intent intent = next(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The latest toast, once the main looper has run. */
	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for this toast. */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for a popup to show and finds a view in it. */
	public static View popup(int id) {
		waitFor(() -> popup() != null && popup().isShowing());
		return popup().getContentView().findViewById(id);
	}

	/** Clicks a grid's or list's item, once it has items. */
	public static void pick(AdapterView<?> grid, int position) {
		waitFor(() -> grid.getAdapter() != null);
		// Clicks with a freshly made view. The id passed is the position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Pulls a refresh list (rows or none) down past its header, which asks for the next page, till the header is back. */
	public static void pull(ListView list) {
		// Down at y 0, then move and up at y 1000, all with the same timestamp, drag far past the
		// header.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000, 0));
		TextView header = ReflectionHelpers.getField(list, "header");
		// Waits until the header is back to its idle text after the reply arrives.
		waitFor(() -> header.getText().toString().equals("下拉刷新"));
	}

	/** The base address of a loopback server that answers every request with an empty body. */
	public static String emptyReplies() throws IOException {
		// Port 0 takes any free port. Length -1 sends headers with no body.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}
}
