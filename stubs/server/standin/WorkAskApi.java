package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's homework-help endpoints; see ApiServer. Table "workasks": {id, userid (the
 * asker), grade, subject, content, picture, datetime, endtime, fee, howlong, status (0 open, 2
 * taken, 3 answered, 5 appealed), rusher (the taker), re_content, re_picture, re_endtime};
 * "workask_settings": {userid, grade, subject} (comma lists); "workask_appeals": {id, askid,
 * userid, content, datetime}.
 */
class WorkAskApi {

	static void register(final ApiServer server) {
		final Store store = server.store;

		// Without id: the open requests of others whose grade and subject are in my settings. With
		// id: take that one. 1 unknown user, 2 no settings, 3 (take) not open to me or not found.
		server.on("WorkaskListRush", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			JSONObject setting = store.find("workask_settings", "userid", userid);
			if (setting == null) {
				return Store.ret(2);
			}
			if (request.param("id").isEmpty()) {
				JSONArray data = new JSONArray();
				for (JSONObject ask : store.table("workasks")) {
					if (open(ask, userid, setting)) {
						data.put(item(store, ask));
					}
				}
				return Store.ret(0).put("data", data);
			}
			JSONObject ask = store.find("workasks", "id", request.param("id"));
			if (ask == null || !open(ask, userid, setting)) {
				return Store.ret(3);
			}
			ask.put("rusher", userid).put("status", "2");
			return item(store, ask).put("retCode", 0);
		});

		// The requests I took: 1 unknown user, 2 no settings.
		server.on("WorkaskRushedList", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			if (store.find("workask_settings", "userid", userid) == null) {
				return Store.ret(2);
			}
			JSONArray data = new JSONArray();
			for (JSONObject ask : store.where("workasks", "rusher", userid)) {
				data.put(item(store, ask));
			}
			return Store.ret(0).put("data", data);
		});

		// One request with its answer: 1 unknown user, 2 no such request.
		server.on("WorkaskDetail", request -> {
			if (store.user(request.param("userid")) == null) {
				return Store.ret(1);
			}
			JSONObject ask = store.find("workasks", "id", request.param("id"));
			return ask == null ? Store.ret(2) : item(store, ask).put("retCode", 0);
		});

		// The taker's answer (text, optional picture) to a request: 1 unknown user, 2 no such
		// request of mine.
		server.on("WorkaskReply", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			JSONObject ask = store.find("workasks", "id", request.param("id"));
			if (ask == null || !userid.equals(ask.optString("rusher"))) {
				return Store.ret(2);
			}
			if (request.pic != null && request.pic.length > 0) {
				ask.put("re_picture", server.saveUpload("workask", ask.getString("id") + "-" + System.nanoTime() + ".png", request.pic));
			}
			ask.put("re_content", request.param("content")).put("re_endtime", Store.now()).put("status", "3");
			return Store.ret(0);
		});

		// An appeal about a request's answer, kept for review: 1 unknown user or request.
		server.on("WorkaskAppeal", request -> {
			String userid = request.param("userid");
			JSONObject ask = store.find("workasks", "id", request.param("id"));
			if (store.user(userid) == null || ask == null) {
				return Store.ret(1);
			}
			store.add("workask_appeals", new JSONObject().put("askid", ask.getString("id")).put("userid", userid)
					.put("content", request.param("content")).put("datetime", Store.now()));
			ask.put("status", "5");
			return Store.ret(0);
		});

		// My grades and subjects, "" while never set: 1 unknown user.
		server.on("GetWorkaskSetting", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			JSONObject setting = store.find("workask_settings", "userid", userid);
			return Store.ret(0).put("grade", setting == null ? "" : setting.optString("grade"))
					.put("subject", setting == null ? "" : setting.optString("subject"));
		});

		// Saves my grades and subjects, the comma lists without empty entries: 1 unknown user.
		server.on("WorkaskSetting", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			store.remove("workask_settings", "userid", userid);
			store.add("workask_settings", new JSONObject().put("userid", userid)
					.put("grade", String.join(",", list(request.param("grade"))))
					.put("subject", String.join(",", list(request.param("subject")))));
			return Store.ret(0);
		});
	}

	/** Open to the user: status 0, someone else's, grade and subject among the user's settings. */
	private static boolean open(JSONObject ask, String userid, JSONObject setting) {
		return "0".equals(ask.optString("status")) && !userid.equals(ask.optString("userid"))
				&& list(setting.optString("grade")).contains(ask.optString("grade"))
				&& list(setting.optString("subject")).contains(ask.optString("subject"));
	}

	private static List<String> list(String csv) {
		List<String> items = new ArrayList<String>(Arrays.asList(csv.split(",")));
		items.removeIf(String::isEmpty);
		return items;
	}

	/** A request as WorkAskItem reads it (load and loadDetails), pictures as absolute URLs. */
	private static JSONObject item(Store store, JSONObject ask) throws JSONException {
		JSONObject asker = store.user(ask.optString("userid"));
		JSONObject rusher = store.user(ask.optString("rusher"));
		JSONObject item = new JSONObject();
		for (String key : new String[] { "id", "datetime", "endtime", "subject", "content", "fee", "howlong", "status",
				"re_content", "re_endtime" }) {
			item.put(key, ask.optString(key));
		}
		return item.put("picture", absolute(store, ask.optString("picture")))
				.put("re_picture", absolute(store, ask.optString("re_picture")))
				.put("nick", asker == null ? "" : asker.optString("nick"))
				.put("re_nick", rusher == null ? "" : rusher.optString("nick"));
	}

	private static String absolute(Store store, String path) {
		return path.startsWith("/") ? store.url(path) : path;
	}
}
