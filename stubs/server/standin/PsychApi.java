package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's psychology endpoints: consultations ("counsels", their expert replies in
 * "counselreplies"), test scales ("testscales"), tested records ("tested") and the encyclopedia's
 * articles ("encyclopedia", by typeid); see ApiServer.
 */
class PsychApi {

	/** The question type codes the consultation form sends, and the labels the screens show. */
	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		String[] codes = { "3170", "3171", "3172", "3173", "3174", "3179", "3175", "3176" };
		String[] labels = { "学习方法", "行为习惯", "性格特点", "人际交往", "恋爱与性", "升学就业", "心理障碍", "其他" };
		for (int i = 0; i < codes.length; i++) {
			TYPES.put(codes[i], labels[i]);
		}
	}

	private static final int PAGE = 10;

	static void register(final ApiServer server) {
		final Store store = server.store;

		// A new consultation of the user, waiting for replies: 1 unknown user, 2 a field missing.
		server.on("ExpertCounselWrite", request -> {
			if (store.user(request.param("userid")) == null) {
				return Store.ret(1);
			}
			JSONObject counsel = new JSONObject();
			for (String key : new String[] { "userid", "grade", "type", "question", "time", "affect", "react", "effect", "help" }) {
				if (request.param(key).isEmpty() && !"effect".equals(key)) {
					return Store.ret(2);
				}
				counsel.put(key, request.param(key));
			}
			store.add("counsels", counsel.put("status", "0").put("datetime", Store.now()));
			return Store.ret(0);
		});

		// The user's consultations, newest first: 1 unknown user.
		server.on("ExpertCounselList", request -> {
			if (store.user(request.param("userid")) == null) {
				return Store.ret(1);
			}
			List<JSONObject> counsels = new ArrayList<JSONObject>(store.where("counsels", "userid", request.param("userid")));
			Collections.reverse(counsels);
			JSONArray data = new JSONArray();
			for (JSONObject counsel : counsels) {
				data.put(new JSONObject().put("id", counsel.getString("id")).put("type", type(counsel))
						.put("status", counsel.optString("status"))
						.put("replynum", String.valueOf(store.where("counselreplies", "counselid", counsel.getString("id")).size()))
						.put("datetime", counsel.optString("datetime")));
			}
			return Store.ret(0).put("data", data);
		});

		// One of the user's consultations with its replies: 1 unknown user, 2 no such consultation.
		server.on("ExpertCounselDetail", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			JSONObject counsel = store.find("counsels", "id", request.param("id"));
			if (counsel == null || !counsel.optString("userid").equals(userid)) {
				return Store.ret(2);
			}
			JSONArray replies = new JSONArray();
			for (JSONObject reply : store.where("counselreplies", "counselid", counsel.getString("id"))) {
				replies.put(new JSONObject().put("name", reply.optString("name"))
						.put("content", reply.optString("content")).put("datetime", reply.optString("datetime")));
			}
			JSONObject answer = Store.ret(0).put("type", type(counsel));
			for (String key : new String[] { "time", "affect", "react", "effect", "question", "help", "status", "datetime" }) {
				answer.put(key, counsel.optString(key));
			}
			return answer.put("replynum", String.valueOf(replies.length())).put("reply", replies);
		});

		// Every test scale.
		server.on("TestList", request -> Store.ret(0).put("data", rows(store.table("testscales"), "id", "title", "name")));

		// The tests a user has taken: 1 unknown user.
		server.on("TestedList", request -> {
			String userid = request.param("userid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			return Store.ret(0).put("data", rows(store.where("tested", "userid", userid), "id", "lbname", "datetime", "permitview"));
		});

		// One page of ten articles of a category; a page of 1 or less is the first.
		server.on("ArticleListByType", request -> {
			List<JSONObject> articles = store.where("encyclopedia", "typeid", request.param("typeid"));
			int page;
			try {
				page = Math.max(1, Integer.parseInt(request.param("page")));
			} catch (NumberFormatException e) {
				page = 1;
			}
			int from = Math.min(articles.size(), (page - 1) * PAGE);
			JSONArray data = rows(articles.subList(from, Math.min(articles.size(), from + PAGE)), "id", "title", "digest", "face", "datetime");
			for (int i = 0; i < data.length(); i++) {
				JSONObject row = data.getJSONObject(i);
				if (!row.getString("face").isEmpty()) {
					row.put("face", store.url(row.getString("face")));
				}
			}
			return Store.ret(0).put("data", data);
		});
	}

	/** The consultation's question type as its label. */
	private static String type(JSONObject counsel) {
		String code = counsel.optString("type");
		return TYPES.containsKey(code) ? TYPES.get(code) : code;
	}

	/** The records with just the keys given, as strings. */
	private static JSONArray rows(List<JSONObject> records, String... keys) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject record : records) {
			JSONObject row = new JSONObject();
			for (String key : keys) {
				row.put(key, record.optString(key));
			}
			rows.put(row);
		}
		return rows;
	}
}
