// Part of the app server replacement: store settings (updateStore), the update file that checkVersion
// reports (a stand-in of the real package), and feedback.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class StoreSettings {
	final Map<String, List<JsonObject>> feedback = new HashMap<String, List<JsonObject>>();

	StoreSettings(AppServer server) {
		server.on("app/store/updateStore", data -> {
			Accounts.Store store = server.accounts.store(data);
			store.businessName = AppServer.str(data, "businessName");
			store.address = AppServer.str(data, "address");
			store.openTime = AppServer.str(data, "openTime");
			store.telephone = store.contactTelephone = AppServer.str(data, "contactTelephone");
			store.companyClassId = AppServer.str(data, "companyClassId");
			store.className = store.companyClassId.matches("1000[0-5]")
					? Accounts.INDUSTRIES[Integer.parseInt(store.companyClassId) - 10000] : "";
			Accounts.Location location = Accounts.location(AppServer.str(data, "locationCode"));
			if (location != null) {
				store.locationCode = location.locationCode;
				store.district = location.locationNameCn;
				while (!location.parentCode.isEmpty()) {
					location = Accounts.location(location.parentCode);
				}
				store.province = location.locationNameCn;
			}
			return new AppServer.Reply("修改成功", null);
		});
		server.on("app/sys/feedback", data -> {
			JsonObject entry = new JsonObject();
			entry.addProperty("content", AppServer.str(data, "content"));
			entry.addProperty("contact", AppServer.str(data, "contact"));
			entry.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			feedback(server.accounts.store(data).cid).add(entry);
			return new AppServer.Reply("感谢您的反馈！", null);
		});
		// The body is a short text naming the latest version under the Android package content
		// type, not an installable package.
		server.onRaw("download/cloudbutler.apk", exchange -> AppServer.send(exchange, 200,
				"application/vnd.android.package-archive", ("云管家安装包 " + server.accounts.latestVersion).getBytes("UTF-8")));
	}

	/** The feedback a store has sent, oldest first: content and contact as typed, createTime. */
	public List<JsonObject> feedback(String cid) {
		return feedback.computeIfAbsent(cid, k -> new ArrayList<JsonObject>());
	}
}
