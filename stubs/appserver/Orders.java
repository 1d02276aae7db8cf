// Part of the app server replacement: orders, bookings, payment and the home page's counts.
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Orders {
	final Map<String, List<JsonObject>> orders = new HashMap<String, List<JsonObject>>();
	final Map<String, List<JsonObject>> bookings = new HashMap<String, List<JsonObject>>();

	Orders(AppServer server) {
		server.on("app/statistics/homepageStatistics", data -> {
			String cid = server.accounts.store(data).cid;
			JsonObject reply = new JsonObject();
			reply.addProperty("toBePaidCount", String.valueOf(willPay(cid).size()));
			reply.addProperty("immediatelyArriveStoreCount", String.valueOf(rightAway(cid).size()));
			return reply;
		});
	}

	static List<JsonObject> of(Map<String, List<JsonObject>> map, String cid) {
		List<JsonObject> list = map.get(cid);
		if (list == null) {
			map.put(cid, list = new ArrayList<JsonObject>());
		}
		return list;
	}

	/** The store's orders awaiting payment. */
	List<JsonObject> willPay(String cid) {
		return new ArrayList<JsonObject>();
	}

	/** The store's bookings arriving now. */
	List<JsonObject> rightAway(String cid) {
		return new ArrayList<JsonObject>();
	}
}
