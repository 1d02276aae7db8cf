package com.dorvetix.cloudbutler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvetix.cloudbutler.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		TestServer.SERVER.reset();
		Constant.HTTP = Constant.HTTP_OFFICIAL;
	}

	@Test
	public void replyReachesHandlerUnderCallersWhat() {
		String json = Constant.NORMAL + "{\"mobile\":\"13800138000\",\"password\":\"" + MD5.Md5("123456") + "\"}}";
		HttpClientUtil.gsonRequest(RuntimeEnvironment.getApplication(), Constant.LOGIN, json, handler, "", 7);
		TestServer.waitFor(() -> !messages.isEmpty());
		assertEquals(1, messages.size());
		assertEquals(7, messages.get(0).what);
		assertTrue((String) messages.get(0).obj, ((String) messages.get(0).obj).contains("\"cid\":\"TV0P7VwNypc=\""));
	}

	@Test
	public void unreachableServerGivesMinusOne() {
		Constant.HTTP = "http://127.0.0.1:1/";
		HttpClientUtil.gsonRequest(RuntimeEnvironment.getApplication(), Constant.LOGIN, Constant.NORMAL + "{}}", handler, "", 7);
		TestServer.waitFor(() -> !messages.isEmpty());
		assertEquals(-1, messages.get(0).what);
		assertEquals(null, HttpClientUtil.getPaging(Constant.LOGIN, Constant.NORMAL + "{}}"));
	}
}
