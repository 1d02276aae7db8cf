// Part of the app server replacement: store coupons.
package appserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Coupons {
	private static final String[] SENT = { "title", "leastCost", "reduceCost", "skuQuantity", "publishDatetime",
			"dateInfoBeginTimestamp", "dateInfoEndTimestamp", "defaultDetail" };
	final Map<String, List<JsonObject>> coupons = new HashMap<String, List<JsonObject>>();
	private int next;

	Coupons(AppServer server) {
		server.on("app/coupon/getCouponListById", data -> {
			JsonObject state = new JsonObject();
			state.add("hhyCouponCardList", AppServer.GSON.toJsonTree(list(server.accounts.store(data).cid)));
			JsonObject reply = new JsonObject();
			reply.add("selectState", state);
			return reply;
		});
		server.on("app/coupon/addCoupon", data -> {
			JsonObject coupon = new JsonObject();
			coupon.addProperty("id", "C" + ++next);
			for (String key : SENT) {
				coupon.addProperty(key, AppServer.str(data, key));
			}
			String detail = AppServer.str(data, "defaultDetail");
			coupon.addProperty("description", kind(coupon) + (detail.isEmpty() ? "" : "，" + detail));
			coupon.addProperty("logoUrl", "");
			list(server.accounts.store(data).cid).add(coupon);
			return new AppServer.Reply("新增优惠券成功", null);
		});
		server.on("app/coupon/deleteCoupon", data -> {
			String id = AppServer.str(data, "cardid");
			list(server.accounts.store(data).cid).removeIf(c -> AppServer.str(c, "id").equals(id));
			return new AppServer.Reply("删除优惠券成功", null);
		});
	}

	/**
	 * The store's coupons, oldest first: id, title, description, logoUrl, and as the app sent them leastCost and
	 * reduceCost (yuan), skuQuantity, publishDatetime, dateInfoBeginTimestamp and dateInfoEndTimestamp
	 * ("yyyy-MM-dd HH:mm:00"), defaultDetail.
	 */
	List<JsonObject> list(String cid) {
		return coupons.computeIfAbsent(cid, k -> new ArrayList<JsonObject>());
	}

	/** A coupon as the bill's coupon choice reads it (MyCouponCardBean): amounts in cents, codeId = coupon id. */
	static JsonObject myCouponCard(JsonObject coupon) {
		JsonObject card = new JsonObject();
		card.addProperty("codeId", AppServer.str(coupon, "id"));
		card.addProperty("title", AppServer.str(coupon, "title"));
		card.addProperty("cardType", kind(coupon));
		card.addProperty("beginTime", AppServer.str(coupon, "dateInfoBeginTimestamp"));
		card.addProperty("endTime", AppServer.str(coupon, "dateInfoEndTimestamp"));
		card.addProperty("leastCost", cents(AppServer.str(coupon, "leastCost")));
		card.addProperty("reduceCost", cents(AppServer.str(coupon, "reduceCost")));
		card.addProperty("dateInfoBeginTimestamp", AppServer.str(coupon, "dateInfoBeginTimestamp"));
		card.addProperty("dateInfoEndTimestamp", AppServer.str(coupon, "dateInfoEndTimestamp"));
		return card;
	}

	private static String kind(JsonObject coupon) {
		return "满" + AppServer.str(coupon, "leastCost") + "元减" + AppServer.str(coupon, "reduceCost") + "元";
	}

	private static String cents(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}
}
