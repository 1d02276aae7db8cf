// Part of the app server replacement: store accounts, log in, registration, SMS codes (the SMS gateway's
// stand-in: codes are printed on the console), password reset, the location list, version check.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonObject;

public class Accounts {
	/** A store and its account; fields named as the app reads them. */
	public static class Store {
		public String cid, sid, caid, mobile, businessName = "", address = "", createTime = "", className = "",
				companyClassId = "", telephone = "", contactTelephone = "", province = "", district = "",
				locationCode = "", openTime = "", coverImgSrc = "", avgPrice = "";
		transient String password;
	}

	/** An entry of the location list; provinces, cities and districts alike. */
	static class Location {
		final String locationCode, locationNameCn;
		final transient String parentCode;

		Location(String code, String name, String parentCode) {
			locationCode = code;
			locationNameCn = name;
			this.parentCode = parentCode;
		}
	}

	static final Location[] LOCATIONS = { new Location("110000", "北京市", ""), new Location("310000", "上海市", ""),
			new Location("440000", "广东省", ""), new Location("110100", "北京市", "110000"),
			new Location("310100", "上海市", "310000"), new Location("440100", "广州市", "440000"),
			new Location("440300", "深圳市", "440000"), new Location("110101", "东城区", "110100"),
			new Location("110105", "朝阳区", "110100"), new Location("310101", "黄浦区", "310100"),
			new Location("310115", "浦东新区", "310100"), new Location("440104", "越秀区", "440100"),
			new Location("440106", "天河区", "440100"), new Location("440304", "福田区", "440300"),
			new Location("440305", "南山区", "440300") };
	static final String[] INDUSTRIES = { "推拿足道", "康体水浴", "理疗保健", "美发造型", "美容美体", "美甲美妆" };
	static final String DEMO_ID = "TV0P7VwNypc=";
	/**
	 * The version the server reports as the latest (defaults to the app's own versionCode) and its
	 * updateVersionState ("1" forced, "0" optional): settings read at each reset.
	 */
	final String latestVersion = System.getProperty("appserver.latestVersion", "1");
	final String updateVersionState = System.getProperty("appserver.updateVersionState", "0");
	final List<Store> stores = new ArrayList<Store>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Set<String> checkedMobiles = new HashSet<String>();
	private final AppServer server;

	Accounts(AppServer server) {
		this.server = server;
		Store demo = new Store();
		demo.cid = demo.sid = demo.caid = DEMO_ID;
		demo.mobile = "13800138000";
		demo.password = md5("123456");
		demo.businessName = "云管家示范店";
		demo.createTime = "2016-01-01 09:00:00";
		stores.add(demo);

		server.on("app/account/login", this::login);
		server.on("app/store/getStoreById", this::storeById);
		server.on("common/sms/getSmsCode", data -> {
			String code = String.format("%06d", new Random().nextInt(1000000));
			smsCodes.put(AppServer.str(data, "mobile"), code);
			System.out.println("[短信] " + AppServer.str(data, "mobile") + " 验证码：" + code);
			return new AppServer.Reply("验证码已发送", null);
		});
		server.on("app/account/register", this::register);
		server.on("app/account/resetPasswordCheck", data -> {
			checkCode(data);
			if (byMobile(AppServer.str(data, "mobile")) == null) {
				throw new AppServer.Refusal("该手机号未注册");
			}
			smsCodes.remove(AppServer.str(data, "mobile"));
			checkedMobiles.add(AppServer.str(data, "mobile"));
			return new AppServer.Reply("验证成功", null);
		});
		server.on("app/account/resetPassword", data -> {
			if (!checkedMobiles.remove(AppServer.str(data, "mobile"))) {
				throw new AppServer.Refusal("请先验证手机号");
			}
			byMobile(AppServer.str(data, "mobile")).password = AppServer.str(data, "onePassword");
			return new AppServer.Reply("密码已重新设置", null);
		});
		server.on("common/location/getProviceList", data -> locations("provinceList", ""));
		server.on("common/location/getCityList", data -> locations("cityList", AppServer.str(data, "provinceCode")));
		server.on("common/location/getDistrictList", data -> locations("districtList", AppServer.str(data, "cityCode")));
		server.on("app/sys/checkVersion", data -> {
			JsonObject state = new JsonObject();
			state.addProperty("version", latestVersion);
			state.addProperty("updateVersionState", updateVersionState);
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
		Store store = byMobile(AppServer.str(data, "mobile"));
		if (store == null) {
			throw new AppServer.Refusal("该手机号未注册");
		}
		if (!store.password.equals(AppServer.str(data, "password"))) {
			throw new AppServer.Refusal("密码错误");
		}
		return new AppServer.Reply("登录成功", accountOf(store));
	}

	private Object register(JsonObject data) throws AppServer.Refusal {
		checkCode(data);
		if (byMobile(AppServer.str(data, "mobile")) != null) {
			throw new AppServer.Refusal("该手机号已注册");
		}
		smsCodes.remove(AppServer.str(data, "mobile"));
		Store store = new Store();
		store.cid = newId();
		store.sid = newId();
		store.caid = newId();
		store.mobile = AppServer.str(data, "mobile");
		store.password = AppServer.str(data, "password");
		store.companyClassId = AppServer.str(data, "classId");
		store.className = INDUSTRIES[Integer.parseInt(store.companyClassId) - 10000];
		store.locationCode = AppServer.str(data, "locationCode");
		Location district = location(store.locationCode);
		store.district = district.locationNameCn;
		store.province = location(location(district.parentCode).parentCode).locationNameCn;
		store.address = AppServer.str(data, "address");
		store.businessName = AppServer.str(data, "businessName");
		store.avgPrice = AppServer.str(data, "avgPrice");
		store.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		stores.add(store);
		JsonObject content = new JsonObject();
		content.addProperty("title", "欢迎使用云管家");
		content.addProperty("content", "门店“" + store.businessName + "”注册成功");
		server.messages.add(store.cid, "2", content.toString());
		return new AppServer.Reply("注册成功", accountOf(store));
	}

	private void checkCode(JsonObject data) throws AppServer.Refusal {
		String code = smsCodes.get(AppServer.str(data, "mobile"));
		if (code == null || !code.equals(AppServer.str(data, "code"))) {
			throw new AppServer.Refusal("验证码错误");
		}
	}

	/** The SMS code last sent to a mobile (the SMS gateway's stand-in), or null. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	Store byMobile(String mobile) {
		for (Store store : stores) {
			if (store.mobile.equals(mobile)) {
				return store;
			}
		}
		return null;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** A province, city or district of the location list by its code, or null. */
	static Location location(String code) {
		for (Location location : LOCATIONS) {
			if (location.locationCode.equals(code)) {
				return location;
			}
		}
		return null;
	}

	private static JsonObject locations(String listName, String parentCode) {
		List<Location> list = new ArrayList<Location>();
		for (Location location : LOCATIONS) {
			if (location.parentCode.equals(parentCode)) {
				list.add(location);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add(listName, AppServer.GSON.toJsonTree(list));
		return reply;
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
