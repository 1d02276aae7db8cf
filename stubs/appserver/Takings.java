// Part of the app server replacement: takings, books and sales figures, computed from the trading records that
// orders' payments and signings keep (member card openings and recharges are the cards' own ledger, not takings).
package appserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonObject;

public class Takings {
	private final AppServer server;

	Takings(AppServer server) {
		this.server = server;
		server.on("app/cashier/getTradingTotalSummary", data -> summary("", records(data, "", "")));
		server.on("app/cashier/getTodayTradingTotalSummary", data -> summary("today", records(data, day(0), day(0))));
		server.on("app/cashier/getTradingRecordCount", data -> {
			List<JsonObject> list = records(data, AppServer.str(data, "startDate"), AppServer.str(data, "endDate"));
			JsonObject reply = new JsonObject();
			reply.addProperty("tradingCount", String.valueOf(list.size()));
			reply.addProperty("realTotalAmount", String.valueOf(sum(list, "realAmount")));
			reply.addProperty("orderTotalAmount", String.valueOf(sum(list, "orderAmount")));
			return reply;
		});
		server.on("app/cashier/getTradingRecord", data -> {
			List<JsonObject> list = records(data, AppServer.str(data, "startDate"), AppServer.str(data, "endDate"));
			JsonObject reply = new JsonObject();
			reply.add("tradingRecordList", AppServer.GSON.toJsonTree(AppServer.page(data, list)));
			return reply;
		});
		server.on("app/cashier/getTradingRecordDetail", data -> {
			for (JsonObject record : records(data, "", "")) {
				if (AppServer.str(record, "id").equals(AppServer.str(data, "tradingRecordId"))) {
					JsonObject reply = new JsonObject();
					reply.add("tradingRecordDetail", record);
					return reply;
				}
			}
			throw new AppServer.Refusal("交易记录不存在");
		});
		server.on("app/sale/getSaleData", data -> {
			JsonObject sales = new JsonObject();
			sales(sales, "today", records(data, day(0), day(0)));
			sales(sales, "yesterday", records(data, day(-1), day(-1)));
			sales(sales, "", records(data, "", ""));
			JsonObject reply = new JsonObject();
			reply.add("appSaleData", sales);
			return reply;
		});
	}

	/** The store's records, newest first, whose day lies in [start, end] (an empty bound is open). */
	private List<JsonObject> records(JsonObject data, String start, String end) throws AppServer.Refusal {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject record : server.orders.tradingRecords(server.accounts.store(data).cid)) {
			String day = AppServer.str(record, "createTime").substring(0, 10);
			if ((start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
				list.add(record);
			}
		}
		list.sort((a, b) -> AppServer.str(b, "createTime").compareTo(AppServer.str(a, "createTime")));
		return list;
	}

	/** Counts and sums (cents), in all and by payment kind, under the bean's names with a prefix ("today"). */
	private static JsonObject summary(String prefix, List<JsonObject> list) {
		Map<String, List<JsonObject>> kinds = new TreeMap<String, List<JsonObject>>();
		for (JsonObject record : list) {
			kinds.computeIfAbsent(AppServer.str(record, "payment"), key -> new ArrayList<JsonObject>()).add(record);
		}
		List<JsonObject> payments = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> kind : kinds.entrySet()) {
			JsonObject payment = new JsonObject();
			payment.addProperty("payment", kind.getKey());
			payment.addProperty("paymentTradingCount", String.valueOf(kind.getValue().size()));
			payment.addProperty("paymentOrderTotalAmount", String.valueOf(sum(kind.getValue(), "orderAmount")));
			payment.addProperty("paymentRealTotalAmount", String.valueOf(sum(kind.getValue(), "realAmount")));
			payments.add(payment);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty(key(prefix, "TradingCount"), String.valueOf(list.size()));
		reply.addProperty(key(prefix, "OrderTotalAmount"), String.valueOf(sum(list, "orderAmount")));
		reply.addProperty(key(prefix, "RealTotalAmount"), String.valueOf(sum(list, "realAmount")));
		reply.add(key(prefix, "PaymentSummary"), AppServer.GSON.toJsonTree(payments));
		return reply;
	}

	/** Sales of a period: the order totals (cents) sold, signed ones included, in all, by product and by class. */
	private static void sales(JsonObject sales, String prefix, List<JsonObject> list) {
		Map<String, Long> products = new TreeMap<String, Long>(), classes = new TreeMap<String, Long>();
		for (JsonObject record : list) {
			long cents = Long.parseLong(AppServer.str(record, "orderAmount"));
			products.merge(AppServer.str(record, "productName"), cents, Long::sum);
			classes.merge(AppServer.str(record, "className"), cents, Long::sum);
		}
		sales.addProperty(key(prefix, "AllsaleMap"), String.valueOf(sum(list, "orderAmount")));
		sales.add(key(prefix, "SaleMap"), AppServer.GSON.toJsonTree(products));
		sales.add(key(prefix, "ServiceClassMap"), AppServer.GSON.toJsonTree(classes));
	}

	private static long sum(List<JsonObject> list, String field) {
		long sum = 0;
		for (JsonObject record : list) {
			sum += Long.parseLong(AppServer.str(record, field));
		}
		return sum;
	}

	private static String key(String prefix, String name) {
		return prefix.isEmpty() ? Character.toLowerCase(name.charAt(0)) + name.substring(1) : prefix + name;
	}

	private static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	/** Moves a record's day back by some days, keeping its time of day (for tests of the periods). */
	public void backdate(String cid, String id, int days) {
		for (JsonObject record : server.orders.tradingRecords(cid)) {
			if (AppServer.str(record, "id").equals(id)) {
				String time = AppServer.str(record, "createTime");
				record.addProperty("createTime", LocalDate.parse(time.substring(0, 10)).minusDays(days) + time.substring(10));
			}
		}
	}
}
