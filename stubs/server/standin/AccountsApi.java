package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's account endpoints: login and profiles; see ApiServer.
 */
class AccountsApi {

	static void register(final ApiServer server) {
		final Store store = server.store;

		// By mobile or numeric id and the MD5 the app sends: 1 empty field, 2 unknown user, 3 wrong
		// password. A parent's children (a pupil: the pupil) come under "child"; none, no "child".
		server.on("Login", request -> {
			String name = request.param("username");
			String password = request.param("password");
			if (name.isEmpty() || password.isEmpty()) {
				return Store.ret(1);
			}
			JSONObject user = store.user(name);
			if (user == null) {
				return Store.ret(2);
			}
			if (!user.optString("password").equalsIgnoreCase(password)) {
				return Store.ret(3);
			}
			JSONObject answer = store.profile(user).put("retCode", 0).put("userid", user.getString("id"));
			JSONObject school = store.find("schools", "id", user.optString("schoolid"));
			answer.put("zxphone", school == null ? "" : school.optString("zxphone"));
			answer.put("schoolcontact", school == null ? "" : school.optString("schoolcontact"));
			List<JSONObject> children = store.children(user.getString("id"));
			if ("student".equals(user.optString("role"))) {
				children.add(user);
			}
			if (!children.isEmpty()) {
				JSONArray child = new JSONArray();
				for (JSONObject c : children) {
					child.put(store.profile(c));
				}
				answer.put("child", child);
			}
			return answer;
		});

		// The profile of whose data the user means (a parent's first child): 1 unknown user, 2 a
		// parent without children.
		server.on("GetUserInfo", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if ("parent".equals(user.optString("role")) && store.children(user.getString("id")).isEmpty()) {
				return Store.ret(2);
			}
			return store.profile(store.pupil(user.getString("id"))).put("retCode", 0);
		});

		// Changes the sent fields of the user: 1 unknown user.
		server.on("UpdateUserInfo", request -> {
			JSONObject user = store.find("users", "id", request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			for (String key : new String[] { "nick", "sex", "birthday", "name", "openmobile" }) {
				if (request.params.containsKey(key)) {
					user.put(key, request.param(key));
				}
			}
			return Store.ret(0);
		});

		// Anyone's profile by mobile or numeric id ("word"): 1 unknown user.
		server.on("GetUserBaseInfo", request -> {
			JSONObject user = store.user(request.param("word"));
			return user == null ? Store.ret(1) : store.profile(user).put("retCode", 0);
		});
	}
}
