// Part of the app server replacement: members and technicians.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Members {
	public final Map<String, List<JsonObject>> members = new HashMap<String, List<JsonObject>>();
	public final Map<String, List<JsonObject>> technicians = new HashMap<String, List<JsonObject>>();
	private int next;

	Members(AppServer server) {
		server.on("app/member/getMemberList", data -> {
			JsonObject reply = new JsonObject();
			reply.add("appHhyStoreMemberList", AppServer.GSON.toJsonTree(of(members, server.accounts.store(data).cid)));
			return reply;
		});
		server.on("app/member/getMemberDetailById", data -> {
			JsonObject reply = new JsonObject();
			reply.add("appStoreMemberDetail", found(member(server.accounts.store(data).cid, AppServer.str(data, "smid"))));
			return reply;
		});
		server.on("app/member/getStoreMemberbyMobile", data -> {
			JsonObject member = memberByMobile(server.accounts.store(data).cid, AppServer.str(data, "mobile"));
			if (member == null) {
				throw new AppServer.Refusal("该手机号不是本店会员");
			}
			JsonObject reply = new JsonObject();
			reply.add("appHhyStoreMemberVo", member);
			return reply;
		});
		server.on("app/member/insertMember", data -> {
			String cid = server.accounts.store(data).cid;
			if (memberByMobile(cid, AppServer.str(data, "mobile")) != null) {
				throw new AppServer.Refusal("该手机号已是本店会员");
			}
			JsonObject member = addMember(cid, AppServer.str(data, "mobile"), AppServer.str(data, "name"),
					AppServer.str(data, "sex"), AppServer.str(data, "birthday"));
			for (String key : new String[] { "address", "remark", "wechatNumber" }) {
				member.addProperty(key, AppServer.str(data, key));
			}
			return new AppServer.Reply("添加成功", null);
		});
		server.on("app/technician/getTechnicianList", data -> {
			JsonObject reply = new JsonObject();
			reply.add("appTechnicianList", AppServer.GSON.toJsonTree(of(technicians, server.accounts.store(data).cid)));
			return reply;
		});
		server.on("app/technician/getTechnicianDetailById", data -> {
			JsonObject reply = new JsonObject();
			reply.add("appTechnicianDetail", found(technician(server.accounts.store(data).cid, AppServer.str(data, "tid"))));
			return reply;
		});
		server.on("app/technician/insertTechnician", data -> {
			Accounts.Store store = server.accounts.store(data);
			if (AppServer.find(of(technicians, store.cid), "mobile", AppServer.str(data, "mobile")) != null) {
				throw new AppServer.Refusal("该手机号已是本店技师");
			}
			JsonObject technician = new JsonObject();
			technician.addProperty("id", "T" + ++next);
			for (String key : new String[] { "name", "title", "mobile", "sex", "workingYears", "idCardNumber", "headimgurl",
					"privilege", "remark" }) {
				technician.addProperty(key, AppServer.str(data, key));
			}
			Accounts.Location place = Accounts.location(AppServer.str(data, "nativePlace"));
			technician.addProperty("place", place == null ? "" : place.locationNameCn);
			technician.addProperty("businessName", store.businessName);
			technician.addProperty("createTime", now());
			JsonArray products = new JsonArray();
			for (String pid : AppServer.str(data, "pidStr").split(",")) {
				JsonObject product = server.products.product(store.cid, pid);
				if (product != null) {
					JsonObject row = new JsonObject();
					row.addProperty("pName", AppServer.str(product, "productName"));
					products.add(row);
				}
			}
			technician.add("productList", products);
			of(technicians, store.cid).add(technician);
			return new AppServer.Reply("添加成功", null);
		});
	}

	private static List<JsonObject> of(Map<String, List<JsonObject>> map, String cid) {
		return map.computeIfAbsent(cid, key -> new ArrayList<JsonObject>());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonObject found(JsonObject object) throws AppServer.Refusal {
		if (object == null) {
			throw new AppServer.Refusal("记录不存在");
		}
		return object;
	}

	/** A store's member by id (smid), or null. */
	JsonObject member(String cid, String smid) {
		return AppServer.find(of(members, cid), "id", smid);
	}

	/** A store's member by mobile, or null. */
	JsonObject memberByMobile(String cid, String mobile) {
		return AppServer.find(of(members, cid), "mobile", mobile);
	}

	/** A store's technician by id (tid), or null. */
	JsonObject technician(String cid, String tid) {
		return AppServer.find(of(technicians, cid), "id", tid);
	}

	/** Adds a member to a store (the caller has checked the mobile is new) and answers it. */
	JsonObject addMember(String cid, String mobile, String name, String sex, String birthday) {
		List<JsonObject> list = of(members, cid);
		JsonObject member = new JsonObject();
		member.addProperty("id", "M" + ++next);
		member.addProperty("memberCode", String.format("%08d", list.size() + 1));
		member.addProperty("name", name);
		member.addProperty("mobile", mobile);
		member.addProperty("sex", sex);
		member.addProperty("birthday", birthday);
		member.addProperty("headimgurl", "");
		member.add("hhyStoreMemberTrackingList", new JsonArray());
		track(member, "成为本店会员");
		list.add(member);
		return member;
	}

	/** Adds an entry to a member's 消费记录: createTime, and content as JSON {"content": text}. */
	static void track(JsonObject member, String text) {
		JsonObject content = new JsonObject();
		content.addProperty("content", text);
		JsonObject tracking = new JsonObject();
		tracking.addProperty("createTime", now());
		tracking.addProperty("content", content.toString());
		member.getAsJsonArray("hhyStoreMemberTrackingList").add(tracking);
	}
}
