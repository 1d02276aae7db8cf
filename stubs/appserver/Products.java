// Part of the app server replacement: products, their categories and uploaded files.
package appserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Products {
	/** The store's categories: the industry codes and labels of the app's grids. */
	static final Map<String, String> CLASSES = new LinkedHashMap<String, String>();
	static {
		String[] labels = { "推拿足道", "康体水浴", "理疗保健", "美发造型", "美容美体", "美甲美妆" };
		for (int i = 0; i < labels.length; i++) {
			CLASSES.put(String.valueOf(10000 + i), labels[i]);
		}
	}

	/** Each store's products, newest first, with the field names the app's beans read. */
	public final Map<String, List<JsonObject>> products = new HashMap<String, List<JsonObject>>();
	/** Uploaded files by name (uploads and downloads run outside the server's lock). */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	Products(AppServer server) {
		server.on("app/product/getProductList", data -> {
			JsonObject reply = new JsonObject();
			Accounts.Store store = server.accounts.store(data);
			JsonObject head = new JsonObject();
			head.addProperty("branchName", store.businessName);
			head.addProperty("coverImgSrc", store.coverImgSrc);
			reply.add("appHhyStore", head);
			String pcid = AppServer.str(data, "pcid");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject product : of(store.cid)) {
				if (pcid.isEmpty() || pcid.equals(AppServer.str(product, "classId"))) {
					list.add(product);
				}
			}
			reply.add("appProductList", AppServer.GSON.toJsonTree(AppServer.page(data, list)));
			return reply;
		});
		server.on("app/product/getProductClassProNumList", data -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			String cid = server.accounts.store(data).cid;
			for (Map.Entry<String, String> type : CLASSES.entrySet()) {
				int count = 0;
				for (JsonObject product : of(cid)) {
					count += type.getKey().equals(AppServer.str(product, "classId")) ? 1 : 0;
				}
				JsonObject row = new JsonObject();
				row.addProperty("pcid", type.getKey());
				row.addProperty("pcName", type.getValue());
				row.addProperty("pNum", String.valueOf(count));
				list.add(row);
			}
			JsonObject reply = new JsonObject();
			reply.add("productClassProNumList", AppServer.GSON.toJsonTree(list));
			return reply;
		});
		server.on("app/product/getProductDetailById", data -> {
			JsonObject product = product(server.accounts.store(data).cid, AppServer.str(data, "pid"));
			if (product == null) {
				throw new AppServer.Refusal("商品不存在");
			}
			JsonObject reply = new JsonObject();
			reply.add("productDetail", product);
			return reply;
		});
		server.on("app/product/insertProduct", data -> {
			JsonObject product = new JsonObject();
			product.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
			product.addProperty("productName", AppServer.str(data, "pName"));
			product.addProperty("sName", AppServer.str(data, "pName"));
			product.addProperty("price", new BigDecimal(AppServer.str(data, "pPrice")).movePointLeft(2)
					.stripTrailingZeros().toPlainString());
			product.addProperty("classId", AppServer.str(data, "pcid"));
			product.addProperty("pcName", CLASSES.getOrDefault(AppServer.str(data, "pcid"), ""));
			product.addProperty("duration", AppServer.str(data, "pDuration"));
			product.addProperty("description", AppServer.str(data, "pDescription"));
			product.addProperty("detail", AppServer.str(data, "pDetail"));
			JsonArray images = data.has("pImage") ? data.getAsJsonArray("pImage") : new JsonArray();
			product.add("imageSeq", images);
			product.addProperty("coverImgSrc", images.size() > 0 ? images.get(0).getAsString() : "");
			product.addProperty("salesTotal", "0");
			product.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			of(server.accounts.store(data).cid).add(0, product);
			return new AppServer.Reply("添加成功", null);
		});
		server.on("app/product/deleteProductByPidList", data -> {
			String cid = server.accounts.store(data).cid;
			for (String pid : AppServer.str(data, "pidList").split("-")) {
				of(cid).remove(product(cid, pid));
			}
			return new AppServer.Reply("删除成功", null);
		});
		server.onRaw("common/file/uploadFile", exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = new String(AppServer.read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
			JsonObject ids = new JsonObject();
			ids.addProperty("cid", exchange.getRequestURI().getQuery().replaceAll("^(.*&)?cid=([^&]*).*$", "$2"));
			try {
				synchronized (server) {
					server.accounts.store(ids);
				}
			} catch (AppServer.Refusal refusal) {
				JsonObject refused = new JsonObject();
				refused.addProperty("code", "0");
				refused.addProperty("msg", refusal.getMessage());
				AppServer.send(exchange, 200, "application/json;charset=UTF-8", refused.toString());
				return;
			}
			JsonArray names = new JsonArray();
			for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
				int start = part.indexOf("\r\n\r\n");
				if (part.contains("filename=") && start >= 0) {
					String name = UUID.randomUUID().toString().replace("-", "");
					files.put(name, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
					names.add(server.base() + "upload/" + name);
				}
			}
			JsonObject data = new JsonObject();
			data.add("fileNameList", names);
			JsonObject reply = new JsonObject();
			reply.addProperty("code", "1");
			reply.addProperty("msg", "上传成功");
			reply.add("data", data);
			AppServer.send(exchange, 200, "application/json;charset=UTF-8", reply.toString());
		});
		server.onRaw("upload/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1).replace("A_720.png", ""));
			if (file == null) {
				AppServer.send(exchange, 404, "text/plain", "no file");
			} else {
				AppServer.send(exchange, 200, "image/png", file);
			}
		});
	}

	private List<JsonObject> of(String cid) {
		return products.computeIfAbsent(cid, key -> new ArrayList<JsonObject>());
	}

	/** A store's product by id, as the app reads it (live: changes show in every reply), or null. */
	JsonObject product(String cid, String pid) {
		return AppServer.find(of(cid), "id", pid);
	}
}
