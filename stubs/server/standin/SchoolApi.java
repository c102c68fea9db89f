package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's school endpoints: notices, homework, scores and study progress; see
 * ApiServer. Tables: bulletins{id, authorid, title, content, datetime}, homework{id, classid,
 * teacherid, subject, content, datetime, picture, voice}, scores{studentid, subject, grade,
 * datetime}, progress{studentid, subject, sum, cur}.
 */
class SchoolApi {

	static void register(final ApiServer server) {
		final Store store = server.store;

		// The notices of the user's school up to the date's day, newest first: 1 unknown user.
		server.on("GetBulletin", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject bulletin : store.table("bulletins")) {
				JSONObject author = store.user(bulletin.optString("authorid"));
				String day = bulletin.optString("datetime").substring(0, 10);
				if (author != null && author.optString("schoolid").equals(user.optString("schoolid"))
						&& day.compareTo(request.param("date")) <= 0) {
					found.add(new JSONObject(bulletin.toString()).put("realname", author.optString("name")));
				}
			}
			found.sort(newestFirst("datetime"));
			return new JSONObject().put("retCode", 0).put("data", new JSONArray(found));
		});

		// A teacher publishes a notice: 1 unknown user, 2 not a teacher.
		server.on("AddBulletin", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if (!"1".equals(user.optString("isteacher"))) {
				return Store.ret(2);
			}
			store.add("bulletins", new JSONObject().put("authorid", user.getString("id"))
					.put("title", request.param("title")).put("content", request.param("content"))
					.put("datetime", Store.now()));
			return Store.ret(0);
		});

		// The homework of the pupil's class (a parent: the first child's; a teacher: their class),
		// from id start on, newest first: 1 unknown user, 2 a parent without children.
		server.on("GetHomework", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if ("parent".equals(user.optString("role")) && store.children(user.getString("id")).isEmpty()) {
				return Store.ret(2);
			}
			JSONObject pupil = store.pupil(user.getString("id"));
			long start = request.param("start").isEmpty() ? 0 : Long.parseLong(request.param("start"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject work : store.where("homework", "classid", pupil.optString("classid"))) {
				if (Long.parseLong(work.getString("id")) >= start) {
					JSONObject teacher = store.user(work.optString("teacherid"));
					found.add(new JSONObject().put("id", work.getString("id")).put("subject", work.optString("subject"))
							.put("content", work.optString("content")).put("datetime", work.optString("datetime"))
							.put("realname", teacher == null ? "" : teacher.optString("name"))
							.put("picture", absolute(store, work.optString("picture")))
							.put("voice", absolute(store, work.optString("voice"))));
				}
			}
			found.sort(Comparator.comparingLong((JSONObject work) -> Long.parseLong(work.optString("id"))).reversed());
			return new JSONObject().put("retCode", 0).put("userid", pupil.getString("id")).put("data", new JSONArray(found));
		});

		// A teacher publishes homework for a class (classid, else their own), a recording in "pic"
		// as its voice: 1 unknown user, 2 not a teacher.
		server.on("SetHomework", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if (!"1".equals(user.optString("isteacher"))) {
				return Store.ret(2);
			}
			String classid = request.param("classid").isEmpty() ? user.optString("classid") : request.param("classid");
			JSONObject work = store.add("homework", new JSONObject().put("classid", classid)
					.put("teacherid", user.getString("id")).put("subject", request.param("subject"))
					.put("content", request.param("content")).put("datetime", Store.now()).put("picture", ""));
			work.put("voice", request.pic == null ? ""
					: server.saveUpload("homework", work.getString("id") + "-" + request.picName, request.pic));
			return Store.ret(0);
		});

		// The pupil's (a parent: the first child's) scores and study progress: 1 unknown user.
		server.on("GetCourseScore", request -> pupilRecords(store, request, "scores", "subject", "grade", "datetime"));
		server.on("StudyProgress", request -> pupilRecords(store, request, "progress", "subject", "sum", "cur"));
	}

	private static JSONObject pupilRecords(Store store, ApiServer.Request request, String table, String... keys)
			throws Exception {
		JSONObject pupil = store.pupil(request.param("userid"));
		if (pupil == null) {
			return Store.ret(1);
		}
		JSONArray data = new JSONArray();
		for (JSONObject record : store.where(table, "studentid", pupil.getString("id"))) {
			JSONObject item = new JSONObject();
			for (String key : keys) {
				item.put(key, record.optString(key));
			}
			data.put(item);
		}
		return new JSONObject().put("retCode", 0).put("data", data);
	}

	/** A stored path such as "/upload/homework/1.png" as this server's URL; "" stays "". */
	private static String absolute(Store store, String path) {
		return path.startsWith("/") ? store.url(path) : path;
	}

	private static Comparator<JSONObject> newestFirst(String key) {
		return Comparator.comparing((JSONObject record) -> record.optString(key))
				.thenComparingLong(record -> Long.parseLong(record.optString("id"))).reversed();
	}
}
