// Part of the app server replacement: member card types, member cards and their records.
package appserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class Cards {
	static final String BALANCE = "general_balance_card", PACKAGE = "package_card";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A card type; amounts in cents, discount as the list shows it ("8.5" is 8.5折). */
	static class Type {
		String id, cardName, cardType, cardAmount, rechargeAmount, giftAmount, discount, dateInfo;
		List<Item> cardtypePackagecardList = new ArrayList<Item>();
		transient String months;
	}

	/** A package product: on a type, times is its uses; on a card, the uses left of originaTimes. */
	static class Item {
		String pcid, pid, pName, times, originaTimes;
	}

	/** A member's card; balance in cents, discount in tenths of a 折 ("85" is 8.5折). */
	static class Card {
		String id, smCardtypeId, cardName, cardType, dateInfo, discount, cardAmount, rechargeAmount, balance, cardNumber,
				availableStarttime, availableEndtime = "";
		List<Item> cardPackagecardList = new ArrayList<Item>();
		transient String smid, mobile, memberName;
	}

	/** A store's card types, its members' cards, and the records of opening cards and of card consumes and recharges. */
	static class State {
		final List<Type> types = new ArrayList<Type>();
		final List<Card> cards = new ArrayList<Card>();
		final List<JsonObject> openings = new ArrayList<JsonObject>(), consumes = new ArrayList<JsonObject>();
	}

	private final AppServer server;
	private final Map<String, State> states = new HashMap<String, State>();
	private int next;

	Cards(AppServer server) {
		this.server = server;
		server.on("app/smcard/getStoreCardMembertypeList", data -> {
			JsonObject reply = new JsonObject();
			reply.add("storeMemberCardtypeList", AppServer.GSON.toJsonTree(of(data).types));
			return reply;
		});
		server.on("app/smcard/addStoreMemberCardType", data -> {
			Type type = new Type();
			type.id = "T" + ++next;
			fill(type, data);
			of(data).types.add(type);
			return new AppServer.Reply("添加成功", null);
		});
		server.on("app/smcard/updateStoreMemberCardType", data -> {
			fill(type(of(data), AppServer.str(data, "cardtypeid")), data);
			return new AppServer.Reply("修改成功", null);
		});
		server.on("app/smcard/deleteStoreMemberCardType", data -> {
			of(data).types.remove(type(of(data), AppServer.str(data, "cardtypeid")));
			return new AppServer.Reply("删除成功", null);
		});
		server.on("app/smcard/addStoreMemberCard", data -> {
			type(of(data), AppServer.str(data, "smCardtypeId"));
			member(data);
			return null;
		});
		server.on("app/smcard/addStoreMemberCardNext", this::open);
		server.on("app/smcard/getStoreMemberCardListByMobile", data -> memberCards(data, false));
		server.on("app/smcard/getStoreMemberSupportRechargeCardListByMobile", data -> memberCards(data, true));
		server.on("app/smcard/rechargeConfirm", data -> {
			rechargeable(data);
			return null;
		});
		server.on("app/smcard/recharge", data -> {
			Card card = rechargeable(data);
			long cents = cents(data, "rechargeAmount");
			card.balance = String.valueOf(Long.parseLong(card.balance) + cents);
			consume(of(data), card, "1", "充值", cents);
			return new AppServer.Reply("充值成功", null);
		});
		server.on("app/smcard/selectStoreMemberCardCreaterecard",
				data -> page(data, of(data).openings, "createrecard", "createTime", "storeMemberCardCreaterecardList"));
		server.on("app/smcard/selectStoreMemberCardConsumeList",
				data -> page(data, of(data).consumes, "consume", "consumeDatetime", "storeMemberCardConsumeList"));
	}

	private State of(JsonObject data) throws AppServer.Refusal {
		return state(server.accounts.store(data).cid);
	}

	private State state(String cid) {
		return states.computeIfAbsent(cid, key -> new State());
	}

	static long cents(JsonObject data, String key) {
		String value = AppServer.str(data, key);
		return value.isEmpty() ? 0 : Long.parseLong(value);
	}

	private void fill(Type type, JsonObject data) {
		type.cardName = AppServer.str(data, "cardName");
		type.cardType = AppServer.str(data, "cardType");
		type.cardAmount = String.valueOf(cents(data, "cardAmount"));
		type.rechargeAmount = String.valueOf(cents(data, "rechargeAmount"));
		type.giftAmount = String.valueOf(cents(data, "giftAmount"));
		type.discount = PACKAGE.equals(type.cardType) ? "10" : AppServer.str(data, "discount");
		type.months = AppServer.str(data, "dateInfo");
		type.dateInfo = "-1".equals(type.months) ? "永久" : type.months + "月";
		if (data.has("pList")) {
			type.cardtypePackagecardList = AppServer.GSON.fromJson(data.get("pList"), new TypeToken<List<Item>>() {
			}.getType());
		}
	}

	private static Type type(State state, String id) throws AppServer.Refusal {
		for (Type type : state.types) {
			if (type.id.equals(id)) {
				return type;
			}
		}
		throw new AppServer.Refusal("该会员卡类型不存在");
	}

	private static Card card(State state, String id) throws AppServer.Refusal {
		for (Card card : state.cards) {
			if (card.id.equals(id)) {
				return card;
			}
		}
		throw new AppServer.Refusal("该会员卡不存在");
	}

	/** The member the request's mobile names, added with the request's details when new. */
	private JsonObject member(JsonObject data) throws AppServer.Refusal {
		String cid = server.accounts.store(data).cid;
		JsonObject member = server.members.memberByMobile(cid, AppServer.str(data, "mobile"));
		return member != null ? member : server.members.addMember(cid, AppServer.str(data, "mobile"),
				AppServer.str(data, "name"), AppServer.str(data, "sex"), AppServer.str(data, "birthday"));
	}

	private Object open(JsonObject data) throws AppServer.Refusal {
		State state = of(data);
		Type type = type(state, AppServer.str(data, "smCardtypeId"));
		JsonObject member = member(data);
		LocalDateTime now = LocalDateTime.now();
		long paid = cents(data, "balance");
		Card card = new Card();
		card.id = "M" + ++next;
		card.cardNumber = String.valueOf(80000000 + next);
		card.smCardtypeId = type.id;
		card.cardName = type.cardName;
		card.cardType = type.cardType;
		card.dateInfo = type.dateInfo;
		card.discount = new BigDecimal(type.discount).movePointRight(1).stripTrailingZeros().toPlainString();
		card.cardAmount = String.valueOf(paid);
		card.rechargeAmount = type.rechargeAmount;
		card.balance = PACKAGE.equals(type.cardType) ? "0" : String.valueOf(paid + Long.parseLong(type.giftAmount));
		card.availableStarttime = now.format(TIME);
		if (!"-1".equals(type.months)) {
			card.availableEndtime = now.plusMonths(Long.parseLong(type.months)).format(TIME);
		}
		for (Item item : type.cardtypePackagecardList) {
			Item left = new Item();
			left.pcid = item.pcid;
			left.pid = item.pid;
			left.pName = item.pName;
			left.times = left.originaTimes = item.times;
			card.cardPackagecardList.add(left);
		}
		card.smid = AppServer.str(member, "id");
		card.mobile = AppServer.str(member, "mobile");
		card.memberName = AppServer.str(member, "name");
		state.cards.add(card);
		JsonObject row = row(card);
		row.addProperty("createTime", card.availableStarttime);
		row.addProperty("amount", String.valueOf(paid));
		state.openings.add(row);
		return new AppServer.Reply("办卡成功", null);
	}

	private JsonObject row(Card card) {
		JsonObject row = new JsonObject();
		row.addProperty("id", "R" + ++next);
		row.addProperty("smCardId", card.id);
		row.addProperty("smid", card.smid);
		row.addProperty("cardName", card.cardName);
		row.addProperty("cardNumber", card.cardNumber);
		row.addProperty("memberName", card.memberName);
		row.addProperty("mobile", card.mobile);
		return row;
	}

	private void consume(State state, Card card, String type, String typeText, long cents) {
		JsonObject row = row(card);
		row.addProperty("consumeDatetime", LocalDateTime.now().format(TIME));
		row.addProperty("consumeAmount", String.valueOf(cents));
		row.addProperty("consumeType", type);
		row.addProperty("consumeTypeStr", typeText);
		state.consumes.add(row);
	}

	private Object memberCards(JsonObject data, boolean rechargeable) throws AppServer.Refusal {
		State state = of(data);
		JsonObject member = server.members.memberByMobile(server.accounts.store(data).cid, AppServer.str(data, "mobile"));
		if (member == null) {
			throw new AppServer.Refusal(rechargeable ? "该会员暂无会员卡，请先办理会员卡" : "该手机号不是本店会员");
		}
		List<Card> cards = new ArrayList<Card>();
		for (Card card : state.cards) {
			if (card.smid.equals(AppServer.str(member, "id")) && (!rechargeable || BALANCE.equals(card.cardType))) {
				cards.add(card);
			}
		}
		JsonObject vo = member.deepCopy();
		vo.add("appStoreMemberCardVoList", AppServer.GSON.toJsonTree(cards));
		JsonObject reply = new JsonObject();
		reply.add("appHhyStoreMemberVo", vo);
		return reply;
	}

	private Card rechargeable(JsonObject data) throws AppServer.Refusal {
		Card card = card(of(data), AppServer.str(data, "smCardid"));
		if (!BALANCE.equals(card.cardType)) {
			throw new AppServer.Refusal("该会员卡不能充值");
		}
		return card;
	}

	/** One page of a store's records, newest first, whose day lies in the request's range (both days whole). */
	private Object page(JsonObject data, List<JsonObject> records, String prefix, String timeKey, String listKey) {
		DateTimeFormatter day = DateTimeFormatter.ofPattern("y-M-d");
		String from = LocalDate.parse(AppServer.str(data, prefix + "FromDate"), day).toString();
		String to = LocalDate.parse(AppServer.str(data, prefix + "ToDate"), day).toString();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = records.size() - 1; i >= 0; i--) {
			String time = AppServer.str(records.get(i), timeKey).substring(0, 10);
			if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
				rows.add(records.get(i));
			}
		}
		JsonObject reply = new JsonObject();
		reply.add(listKey, AppServer.GSON.toJsonTree(AppServer.page(data, rows)));
		return reply;
	}

	/**
	 * Pays an order's cents from a member card (Orders' orderPay, payment 70): a balance card loses the amount,
	 * refused when short; a package card loses one use of product pid. Keeps a consumption record.
	 */
	void payOrder(String cid, String cardId, long cents, String pid) throws AppServer.Refusal {
		State state = state(cid);
		Card card = card(state, cardId);
		if (PACKAGE.equals(card.cardType)) {
			Item use = null;
			for (Item item : card.cardPackagecardList) {
				if (item.pid.equals(pid) && Integer.parseInt(item.times) > 0) {
					use = item;
				}
			}
			if (use == null) {
				throw new AppServer.Refusal("该套餐卡没有此项目的剩余次数");
			}
			use.times = String.valueOf(Integer.parseInt(use.times) - 1);
		} else {
			if (Long.parseLong(card.balance) < cents) {
				throw new AppServer.Refusal("会员卡余额不足");
			}
			card.balance = String.valueOf(Long.parseLong(card.balance) - cents);
		}
		consume(state, card, "2", "消费", cents);
	}
}
