package standin;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's account endpoints: login, profiles, registration, passwords and avatars;
 * see ApiServer.
 */
class AccountsApi {

	private static final SecureRandom RANDOM = new SecureRandom();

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

		// Makes a new password for the user of the mobile and stores its MD5: 1 unknown mobile.
		server.on("GetPswByMobile", request -> {
			JSONObject user = store.find("users", "mobile", request.param("mobile"));
			if (user == null) {
				return Store.ret(1);
			}
			String psw = String.format("%06d", RANDOM.nextInt(1000000));
			user.put("password", md5(psw));
			return Store.ret(0).put("psw", psw);
		});

		// A code for the mobile, kept in "sms_codes": 1 the mobile is registered, 3 a code went out
		// less than a minute ago.
		server.on("SendMobileValidateCode", request -> {
			String mobile = request.param("mobile");
			if (store.find("users", "mobile", mobile) != null) {
				return Store.ret(1);
			}
			JSONObject sent = store.find("sms_codes", "mobile", mobile);
			if (sent != null && System.currentTimeMillis()
					- new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent.getString("time")).getTime() < 60000) {
				return Store.ret(3);
			}
			store.remove("sms_codes", "mobile", mobile);
			String code = String.format("%04d", RANDOM.nextInt(10000));
			store.add("sms_codes", new JSONObject().put("mobile", mobile).put("code", code).put("time", Store.now()));
			return Store.ret(0).put("code", code);
		});

		// Schools whose name holds the word (all for an empty word).
		server.on("GetSchoolListByWord", request -> {
			JSONArray data = new JSONArray();
			for (JSONObject school : store.table("schools")) {
				if (school.optString("name").contains(request.param("word"))) {
					data.put(new JSONObject().put("id", school.getString("id")).put("name", school.getString("name")));
				}
			}
			return Store.ret(0).put("data", data);
		});

		// The school's departments.
		server.on("GetDeptListBySchoolId", request -> {
			JSONArray data = new JSONArray();
			for (JSONObject dept : store.where("departments", "schoolid", request.param("schoolid"))) {
				data.put(new JSONObject().put("id", dept.getString("id")).put("name", dept.getString("name")));
			}
			return Store.ret(0).put("data", data);
		});

		// A student of the department, who can then log in with the mobile: 1 the code is not the
		// one sent to the mobile, 2 the mobile is registered.
		server.on("UniversityStudentRegist", request -> {
			String mobile = request.param("mobile");
			JSONObject sent = store.find("sms_codes", "mobile", mobile);
			if (sent == null || !sent.optString("code").equals(request.param("mobilecode"))) {
				return Store.ret(1);
			}
			if (store.find("users", "mobile", mobile) != null) {
				return Store.ret(2);
			}
			JSONObject dept = store.find("departments", "id", request.param("department"));
			String name = request.param("name");
			store.add("users", new JSONObject().put("mobile", mobile).put("password", request.param("password"))
					.put("name", name).put("nick", name).put("sex", "").put("birthday", "").put("face", "")
					.put("role", "student").put("isteacher", "0")
					.put("schoolid", dept == null ? "" : dept.optString("schoolid")).put("classid", "")
					.put("department", request.param("department")).put("number", request.param("number"))
					.put("openmobile", "1").put("pushtag", ""));
			return Store.ret(0);
		});

		// Sets the new password (MD5 as sent) when the old one is right: 1 unknown user, 2 wrong
		// old password.
		server.on("ChangePsw", request -> {
			JSONObject user = store.find("users", "id", request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if (!user.optString("password").equalsIgnoreCase(request.param("oldpsw"))) {
				return Store.ret(2);
			}
			user.put("password", request.param("newpsw"));
			return Store.ret(0);
		});

		// Keeps the "pic" part as the user's face, a relative path: 1 unknown user, 2 no picture.
		server.on("UpdateUserFace", request -> {
			JSONObject user = store.find("users", "id", request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if (request.pic == null) {
				return Store.ret(2);
			}
			String name = user.getString("id") + "_" + System.currentTimeMillis() + "_" + request.picName;
			String face = new URL(server.saveUpload("face", name, request.pic)).getPath();
			user.put("face", face);
			return Store.ret(0).put("face", face);
		});
	}

	/** 32 lower-case hex digits of the UTF-8 bytes, as the app's MD5EncodeUtil gives. */
	private static String md5(String plain) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
