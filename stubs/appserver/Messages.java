// Part of the app server replacement: the message centre's messages.
package appserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class Messages {
	final List<JsonObject> messages = new ArrayList<JsonObject>();

	Messages(AppServer server) {
	}

	/** Keeps a message for a store: pushType "1" booking, "2" system; content is a JSON text. */
	void add(String cid, String pushType, String content) {
		JsonObject message = new JsonObject();
		message.addProperty("cid", cid);
		message.addProperty("pushType", pushType);
		message.addProperty("content", content);
		message.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		messages.add(message);
	}
}
