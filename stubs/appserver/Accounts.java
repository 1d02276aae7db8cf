// Part of the app server replacement: store accounts, log in, version check.
package appserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class Accounts {
	/** A store and its account; fields named as the app reads them. */
	public static class Store {
		public String cid, sid, caid, mobile, businessName = "", address = "", createTime = "", className = "",
				companyClassId = "", telephone = "", contactTelephone = "", province = "", district = "",
				locationCode = "", openTime = "", coverImgSrc = "", avgPrice = "";
		transient String password;
	}

	static final String DEMO_ID = "TV0P7VwNypc=";
	/** The version the server reports as the latest; defaults to the app's own versionCode. */
	static final String LATEST_VERSION = System.getProperty("appserver.latestVersion", "1");
	final List<Store> stores = new ArrayList<Store>();

	Accounts(AppServer server) {
		Store demo = new Store();
		demo.cid = demo.sid = demo.caid = DEMO_ID;
		demo.mobile = "13800138000";
		demo.password = md5("123456");
		demo.businessName = "云管家示范店";
		demo.createTime = "2016-01-01 09:00:00";
		stores.add(demo);

		server.on("app/account/login", this::login);
		server.on("app/store/getStoreById", this::storeById);
		server.on("app/sys/checkVersion", data -> {
			JsonObject state = new JsonObject();
			state.addProperty("version", LATEST_VERSION);
			state.addProperty("updateVersionState", "0");
			state.addProperty("updateUrl", server.base() + "download/cloudbutler.apk");
			JsonObject reply = new JsonObject();
			reply.add("updateState", state);
			return reply;
		});
	}

	private Object storeById(JsonObject data) throws AppServer.Refusal {
		JsonObject reply = new JsonObject();
		reply.add("appHhyStore", AppServer.GSON.toJsonTree(store(data)));
		return reply;
	}

	private Object login(JsonObject data) throws AppServer.Refusal {
		for (Store store : stores) {
			if (store.mobile.equals(AppServer.str(data, "mobile"))) {
				if (!store.password.equals(AppServer.str(data, "password"))) {
					throw new AppServer.Refusal("密码错误");
				}
				return new AppServer.Reply("登录成功", accountOf(store));
			}
		}
		throw new AppServer.Refusal("该手机号未注册");
	}

	static JsonObject accountOf(Store store) {
		JsonObject account = new JsonObject();
		account.addProperty("cid", store.cid);
		account.addProperty("sid", store.sid);
		account.addProperty("caid", store.caid);
		JsonObject reply = new JsonObject();
		reply.add("account", account);
		return reply;
	}

	/** The store a request's cid names. */
	public Store store(JsonObject data) throws AppServer.Refusal {
		for (Store store : stores) {
			if (store.cid.equals(AppServer.str(data, "cid"))) {
				return store;
			}
		}
		throw new AppServer.Refusal("门店不存在");
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
