// Part of the app server replacement: orders, bookings, payment and the home page's counts.
package appserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Orders {
	/** Order states: 10 in progress (30 extra time) awaiting payment, 20 paid, 40 cancelled, 50 signed on credit. */
	static final String ACTIVE = "10", PAID = "20", CANCELLED = "40", SIGNED = "50";
	final Map<String, List<JsonObject>> orders = new HashMap<String, List<JsonObject>>();
	/** Bookings: 10 unconfirmed, 20 confirmed, 30 billed, 40 cancelled. */
	final Map<String, List<JsonObject>> bookings = new HashMap<String, List<JsonObject>>();
	final Map<String, List<JsonObject>> records = new HashMap<String, List<JsonObject>>();
	/** Coupons used, as "smid codeId". */
	private final Set<String> used = new HashSet<String>();
	private final AppServer server;
	private int next;

	Orders(AppServer server) {
		this.server = server;
		server.on("app/statistics/homepageStatistics", data -> {
			String cid = server.accounts.store(data).cid;
			JsonObject reply = new JsonObject();
			reply.addProperty("toBePaidCount", String.valueOf(willPay(cid).size()));
			reply.addProperty("immediatelyArriveStoreCount", String.valueOf(rightAway(cid).size()));
			return reply;
		});
		server.on("app/order/addOrder", data -> {
			String cid = server.accounts.store(data).cid;
			JsonObject booking = AppServer.find(of(bookings, cid), "id", AppServer.str(data, "bid"));
			JsonObject order = new JsonObject();
			order.addProperty("orderId", "O" + ++next);
			order.addProperty("orderCode", code("D"));
			order.addProperty("orderDate", now(0));
			order.addProperty("arriveStoreStartTime", now(0));
			order.addProperty("orderOriginal", "20");
			order.addProperty("orderStatus", ACTIVE);
			order.addProperty("name", booking == null ? "" : AppServer.str(booking, "name"));
			fill(cid, order, data, "orderDetail");
			if (booking != null) {
				booking.addProperty("bookingStatus", "30");
			}
			String smid = AppServer.str(data, "smid"), codeid = AppServer.str(data, "codeid");
			if (!smid.isEmpty() && !codeid.isEmpty()) {
				used.add(smid + " " + codeid);
			}
			of(orders, cid).add(0, order);
			return new AppServer.Reply("开单成功", null);
		});
		server.on("app/order/modifyOrder", data -> {
			String cid = server.accounts.store(data).cid;
			fill(cid, order(cid, data), data, "orderDetail");
			return new AppServer.Reply("修改订单成功", null);
		});
		server.on("app/order/cancleOrder", data -> {
			order(server.accounts.store(data).cid, data).addProperty("orderStatus", CANCELLED);
			return new AppServer.Reply("取消订单成功", null);
		});
		server.on("app/order/getOrderList", data -> page(data, "orderOrderList",
				orders(server.accounts.store(data).cid, AppServer.str(data, "orderQueryType"))));
		server.on("app/booking/addBooking", data -> {
			String cid = server.accounts.store(data).cid;
			JsonObject booking = new JsonObject();
			booking.addProperty("id", "B" + ++next);
			booking.addProperty("bookingCode", code("Y"));
			booking.addProperty("name", AppServer.str(data, "bName"));
			booking.addProperty("bookingDate", AppServer.str(data, "arriveStoreDateTime"));
			booking.addProperty("bookingOriginal", "20");
			booking.addProperty("bookingStatus", "10");
			fill(cid, booking, data, "bookingDetail");
			of(bookings, cid).add(0, booking);
			JsonObject message = new JsonObject();
			message.addProperty("name", AppServer.str(data, "bName"));
			message.addProperty("mobile", AppServer.str(data, "mobile"));
			message.addProperty("from", "门店");
			server.messages.add(cid, "1", message.toString());
			return new AppServer.Reply("预约成功", null);
		});
		server.on("app/booking/getBookingListByQueryType", data -> page(data, "appBookingList",
				bookings(server.accounts.store(data).cid, AppServer.str(data, "bookingQueryType"))));
		server.on("app/booking/cancleBooking", data -> {
			booking(server.accounts.store(data).cid, data).addProperty("bookingStatus", "40");
			return new AppServer.Reply("取消预约成功", null);
		});
		server.on("app/booking/deleteBooking", data -> {
			String cid = server.accounts.store(data).cid;
			of(bookings, cid).remove(booking(cid, data));
			return new AppServer.Reply("删除预约成功", null);
		});
		server.on("app/cashier/pay/orderPay", data -> {
			Accounts.Store store = server.accounts.store(data);
			JsonObject order = payable(store.cid, data);
			if (AppServer.str(data, "payment").equals("70")) {
				server.cards.payOrder(store.cid, AppServer.str(data, "smCardid"), Long.parseLong(AppServer.str(data, "amount")),
						AppServer.str(order.getAsJsonArray("orderDetail").get(0).getAsJsonObject(), "pid"));
			}
			order.addProperty("orderStatus", PAID);
			JsonObject reply = new JsonObject();
			reply.addProperty("tradingRecordId", record(store, order, AppServer.str(data, "payment"), AppServer.str(data, "amount")));
			return new AppServer.Reply("支付成功", reply);
		});
		server.on("app/cashier/pay/sign", data -> {
			Accounts.Store store = server.accounts.store(data);
			JsonObject order = payable(store.cid, data);
			order.addProperty("orderStatus", SIGNED);
			record(store, order, "60", "0");
			return new AppServer.Reply("签单成功", null);
		});
		server.on("app/member/coupon/getMyCoupon", data -> {
			String smid = AppServer.str(data, "smid"), now = now(0);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject coupon : server.coupons.list(server.accounts.store(data).cid)) {
				if (AppServer.str(coupon, "dateInfoBeginTimestamp").compareTo(now) <= 0
						&& AppServer.str(coupon, "dateInfoEndTimestamp").compareTo(now) >= 0
						&& !used.contains(smid + " " + AppServer.str(coupon, "id"))) {
					list.add(Coupons.myCouponCard(coupon));
				}
			}
			JsonObject reply = new JsonObject();
			reply.add("myCouponCardList", AppServer.GSON.toJsonTree(list));
			return reply;
		});
	}

	/**
	 * Sets an order's or booking's member, mobile, detail row and total (yuan) from a request. A member's coupon
	 * (codeid, kept on an order for its changes) takes its reduce cost off a total that reaches its least cost, and
	 * refuses one under it.
	 */
	private void fill(String cid, JsonObject target, JsonObject data, String detailName) throws AppServer.Refusal {
		JsonObject product = server.products.product(cid, AppServer.str(data, "pid"));
		JsonObject member = server.members.member(cid, AppServer.str(data, "smid"));
		JsonObject technician = server.members.technician(cid, AppServer.str(data, "tid"));
		String qty = AppServer.str(data, "totalQty");
		String codeid = data.has("codeid") ? AppServer.str(data, "codeid") : AppServer.str(target, "codeid");
		BigDecimal total = new BigDecimal(AppServer.str(product, "price")).multiply(new BigDecimal(qty));
		JsonObject coupon = member == null ? null : AppServer.find(server.coupons.list(cid), "id", codeid);
		if (coupon != null) {
			if (total.compareTo(new BigDecimal(AppServer.str(coupon, "leastCost"))) < 0) {
				throw new AppServer.Refusal("消费未满" + AppServer.str(coupon, "leastCost") + "元，不能使用该优惠券");
			}
			total = total.subtract(new BigDecimal(AppServer.str(coupon, "reduceCost")));
			target.addProperty("codeid", codeid);
		}
		target.addProperty("smid", member == null ? "" : AppServer.str(data, "smid"));
		target.addProperty("memberCode", member == null ? "" : AppServer.str(member, "memberCode"));
		target.addProperty("mobile", AppServer.str(data, "mobile"));
		if (member != null) {
			target.addProperty("name", AppServer.str(member, "name"));
		}
		target.addProperty("totalAmount", total.stripTrailingZeros().toPlainString());
		JsonObject detail = new JsonObject();
		detail.addProperty("oid", AppServer.str(target, "orderId"));
		detail.addProperty("pid", AppServer.str(product, "id"));
		detail.addProperty("productName", AppServer.str(product, "productName"));
		detail.addProperty("productPrice", AppServer.str(product, "price"));
		detail.addProperty("productQty", qty);
		detail.addProperty("productClassId", AppServer.str(product, "classId"));
		detail.addProperty("productClassName", AppServer.str(product, "pcName"));
		detail.addProperty("tid", technician == null ? "" : AppServer.str(data, "tid"));
		detail.addProperty("technicianName", technician == null ? "" : AppServer.str(technician, "name"));
		detail.addProperty("coverImgSrc", AppServer.str(product, "coverImgSrc"));
		JsonArray details = new JsonArray();
		details.add(detail);
		target.add(detailName, details);
	}

	/**
	 * Keeps a trading record of an order's payment (amounts in cents) and answers its id; counts the units into the
	 * product's total sold and adds the purchase to its member's 消费记录.
	 */
	private String record(Accounts.Store store, JsonObject order, String payment, String realAmount) {
		JsonObject detail = order.getAsJsonArray("orderDetail").get(0).getAsJsonObject();
		JsonObject product = server.products.product(store.cid, AppServer.str(detail, "pid"));
		if (product != null) {
			product.addProperty("salesTotal", String.valueOf(Long.parseLong(AppServer.str(product, "salesTotal"))
					+ Long.parseLong(AppServer.str(detail, "productQty"))));
		}
		JsonObject member = server.members.member(store.cid, AppServer.str(order, "smid"));
		if (member != null) {
			Members.track(member, "消费" + AppServer.str(detail, "productName") + " × " + AppServer.str(detail, "productQty")
					+ "，共" + AppServer.str(order, "totalAmount") + "元");
		}
		JsonObject record = new JsonObject();
		record.addProperty("id", "T" + ++next);
		record.addProperty("tradingNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next);
		record.addProperty("payment", payment);
		record.addProperty("realAmount", realAmount);
		record.addProperty("orderAmount", new BigDecimal(AppServer.str(order, "totalAmount")).movePointRight(2)
				.setScale(0, RoundingMode.HALF_UP).toPlainString());
		record.addProperty("createTime", now(0));
		record.addProperty("orderCode", AppServer.str(order, "orderCode"));
		record.addProperty("createUser", "店长");
		record.addProperty("payStatus", "10");
		record.addProperty("classId", AppServer.str(detail, "productClassId"));
		record.addProperty("className", AppServer.str(detail, "productClassName"));
		record.addProperty("pid", AppServer.str(detail, "pid"));
		record.addProperty("productName", AppServer.str(detail, "productName"));
		of(records, store.cid).add(0, record);
		return AppServer.str(record, "id");
	}

	/**
	 * The store's trading records, newest first: id, tradingNumber, payment, realAmount and orderAmount (cents;
	 * realAmount "0" for payment 60, signed on credit), createTime "yyyy-MM-dd HH:mm:ss", orderCode, createUser,
	 * payStatus ("10" succeeded), and for sales the product: classId, className, pid, productName.
	 */
	List<JsonObject> tradingRecords(String cid) {
		return of(records, cid);
	}

	private JsonObject order(String cid, JsonObject data) throws AppServer.Refusal {
		JsonObject order = AppServer.find(of(orders, cid), "orderId", AppServer.str(data, "oid"));
		if (order == null) {
			throw new AppServer.Refusal("订单不存在");
		}
		return order;
	}

	/** The request's order, refused unless it awaits payment. */
	private JsonObject payable(String cid, JsonObject data) throws AppServer.Refusal {
		JsonObject order = order(cid, data);
		if (!willPay(cid).contains(order)) {
			throw new AppServer.Refusal("该订单不是待付款订单");
		}
		return order;
	}

	private JsonObject booking(String cid, JsonObject data) throws AppServer.Refusal {
		JsonObject booking = AppServer.find(of(bookings, cid), "id", AppServer.str(data, "bid"));
		if (booking == null) {
			throw new AppServer.Refusal("预约不存在");
		}
		return booking;
	}

	private static JsonObject page(JsonObject data, String name, List<JsonObject> list) {
		JsonObject reply = new JsonObject();
		reply.add(name, AppServer.GSON.toJsonTree(AppServer.page(data, list)));
		return reply;
	}

	private String code(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", next);
	}

	/** The time now plus some minutes, "yyyy-MM-dd HH:mm:ss". */
	private static String now(int minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	static List<JsonObject> of(Map<String, List<JsonObject>> map, String cid) {
		List<JsonObject> list = map.get(cid);
		if (list == null) {
			map.put(cid, list = new ArrayList<JsonObject>());
		}
		return list;
	}

	/** The store's orders listed under a query type: all, willPay (10, 30), finished (20), cancle (40), sign (50). */
	List<JsonObject> orders(String cid, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : of(orders, cid)) {
			String status = AppServer.str(order, "orderStatus");
			if (type.equals("all") || type.equals(status.equals(PAID) ? "finished" : status.equals(CANCELLED) ? "cancle"
					: status.equals(SIGNED) ? "sign" : "willPay")) {
				list.add(order);
			}
		}
		return list;
	}

	/**
	 * The store's bookings listed under a query type: all, finished (30), cancle (40), and the active ones (10, 20)
	 * by arrival time: rightAway when due within the hour, else underWay.
	 */
	List<JsonObject> bookings(String cid, String type) {
		String soon = now(60);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject booking : of(bookings, cid)) {
			String status = AppServer.str(booking, "bookingStatus");
			if (type.equals("all") || type.equals(status.equals("30") ? "finished" : status.equals("40") ? "cancle"
					: AppServer.str(booking, "bookingDate").compareTo(soon) <= 0 ? "rightAway" : "underWay")) {
				list.add(booking);
			}
		}
		return list;
	}

	/** The store's orders awaiting payment. */
	List<JsonObject> willPay(String cid) {
		return orders(cid, "willPay");
	}

	/** The store's bookings arriving now. */
	List<JsonObject> rightAway(String cid) {
		return bookings(cid, "rightAway");
	}
}
