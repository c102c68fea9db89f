package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The stand-in server's home endpoints: a parent binds a pupil by class and number and unbinds one
 * (table "bindings" {parent, child}); what is new for the user since their previous check (table
 * "checks" {userid, mark}, the store's mark at that check); see ApiServer.
 */
class HomeApi {

	static void register(ApiServer server) {
		final Store store = server.store;

		// The pupil numbered "number" in class "classid" becomes the user's child: 1 unknown parent,
		// 2 unknown class, 3 the pupil already has a parent, 4 no such pupil in the class.
		server.on("BindChild", request -> {
			String parent = request.param("userid");
			if (store.find("users", "id", parent) == null) {
				return Store.ret(1);
			}
			String classid = request.param("classid");
			if (store.find("classes", "id", classid) == null) {
				return Store.ret(2);
			}
			for (JSONObject pupil : store.where("users", "classid", classid)) {
				if ("student".equals(pupil.optString("role")) && pupil.optString("number").equals(request.param("number"))) {
					if (store.find("bindings", "child", pupil.getString("id")) != null) {
						return Store.ret(3);
					}
					store.add("bindings", new JSONObject().put("parent", parent).put("child", pupil.getString("id")));
					return Store.ret(0);
				}
			}
			return Store.ret(4);
		});

		// Unbinds the user's child "child": 1 when it is not bound to the user.
		server.on("UnbindChild", request -> {
			String parent = request.param("userid");
			for (JSONObject binding : store.where("bindings", "parent", parent)) {
				if (binding.optString("child").equals(request.param("child"))) {
					store.table("bindings").remove(binding);
					return Store.ret(0);
				}
			}
			return Store.ret(1);
		});

		// How many records of each kind are new for the user since their previous check ("0" when
		// none; on the first check all count): the notices of the pupil's class (a parent: the first
		// child's), its homework, the pupil's scores and study progress, the expert cases, the
		// friend-circle posts of the user and their friends. No timetable is kept. 1 unknown user.
		server.on("CheckNew", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			String id = user.getString("id");
			JSONObject pupil = store.pupil(id);
			String classid = pupil.optString("classid");
			List<JSONObject> bulletins = new ArrayList<JSONObject>();
			for (JSONObject bulletin : store.table("bulletins")) {
				JSONObject author = store.user(bulletin.optString("authorid"));
				if (author != null && author.optString("classid").equals(classid)) {
					bulletins.add(bulletin);
				}
			}
			JSONObject check = store.find("checks", "userid", id);
			long mark = check == null ? -1 : check.getLong("mark");
			JSONObject answer = Store.ret(0).put("bulletin", newer(store, bulletins, mark))
					.put("homework", newer(store, store.where("homework", "classid", classid), mark))
					.put("score", newer(store, store.where("scores", "studentid", pupil.getString("id")), mark))
					.put("studyprogress", newer(store, store.where("progress", "studentid", pupil.getString("id")), mark))
					.put("timetable", "0")
					.put("expertcase", newer(store, store.where("articles", "kind", "case"), mark))
					.put("circle", newer(store, CirclesApi.circlePosts(store, id), mark));
			store.remove("checks", "userid", id);
			store.add("checks", new JSONObject().put("userid", id).put("mark", store.added()));
			return answer;
		});
	}

	/** How many of the records came in after the mark, as a string; a mark of -1 counts them all. */
	private static String newer(Store store, List<JSONObject> records, long mark) {
		int count = 0;
		for (JSONObject record : records) {
			if (mark < 0 || store.addedAfter(record, mark)) {
				count++;
			}
		}
		return String.valueOf(count);
	}
}
