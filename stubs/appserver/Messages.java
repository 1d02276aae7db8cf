// Part of the app server replacement: the message centre's messages.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;

public class Messages {
	final List<JsonObject> messages = new ArrayList<JsonObject>();

	Messages(AppServer server) {
		server.on("app/sys/getAppMessage", data -> {
			String cid = server.accounts.store(data).cid;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JsonObject message = messages.get(i);
				if (AppServer.str(message, "cid").equals(cid)
						&& AppServer.str(message, "pushType").equals(AppServer.str(data, "pushType"))) {
					JsonObject row = new JsonObject();
					row.addProperty("createTime", AppServer.str(message, "createTime"));
					row.addProperty("content", AppServer.str(message, "content"));
					list.add(row);
				}
			}
			JsonObject appMessage = new JsonObject();
			appMessage.add("appPushRecodeList", AppServer.GSON.toJsonTree(AppServer.page(data, list)));
			JsonObject reply = new JsonObject();
			reply.add("appMessage", appMessage);
			return reply;
		});
	}

	/** Keeps a message for a store: pushType "1" booking, "2" system; content is a JSON text. */
	void add(String cid, String pushType, String content) {
		JsonObject message = new JsonObject();
		message.addProperty("cid", cid);
		message.addProperty("pushType", pushType);
		message.addProperty("content", content);
		message.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		messages.add(message);
	}
}
