package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's contacts endpoints: friends (table "friends" {userid, friendid}, added
 * both ways), classmates and their parents, teachers, chat messages (table "messages") and class
 * registration; see ApiServer.
 */
class FriendsApi {

	private static final String[] GRADES = { "小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级",
			"小学六年级", "初中一年级", "初中二年级", "初中三年级", "高中一年级", "高中二年级", "高中三年级" };

	static void register(final ApiServer server) {
		final Store store = server.store;

		// The user's friends as AddressBookItem reads them.
		server.on("FriendList", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			JSONArray data = new JSONArray();
			for (JSONObject edge : store.where("friends", "userid", user.getString("id"))) {
				JSONObject friend = store.user(edge.optString("friendid"));
				if (friend != null) {
					data.put(contact(friend));
				}
			}
			return Store.ret(0).put("data", data);
		});

		// The other pupils of the class of whose data the user means (a parent's first child).
		server.on("ClassmateList", request -> {
			JSONObject pupil = store.pupil(request.param("userid"));
			if (pupil == null) {
				return Store.ret(1);
			}
			JSONArray data = new JSONArray();
			for (JSONObject classmate : classmates(store, pupil)) {
				data.put(contact(classmate));
			}
			return Store.ret(0).put("data", data);
		});

		// The parents of those classmates, faces as absolute URLs: 1 unknown user, 2 a parent
		// without children.
		server.on("ClassmateParentList", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if ("parent".equals(user.optString("role")) && store.children(user.getString("id")).isEmpty()) {
				return Store.ret(2);
			}
			JSONArray data = new JSONArray();
			for (JSONObject classmate : classmates(store, store.pupil(user.getString("id")))) {
				for (JSONObject binding : store.where("bindings", "child", classmate.getString("id"))) {
					JSONObject parent = store.user(binding.optString("parent"));
					if (parent != null && !parent.getString("id").equals(user.getString("id"))) {
						String face = parent.optString("face");
						data.put(contact(parent).put("face",
								face.isEmpty() || "0".equals(face) ? "" : store.url(face)));
					}
				}
			}
			return Store.ret(0).put("data", data);
		});

		// The teachers of that class.
		server.on("TeacherList", request -> {
			JSONObject pupil = store.pupil(request.param("userid"));
			if (pupil == null) {
				return Store.ret(1);
			}
			JSONArray data = new JSONArray();
			for (JSONObject teacher : store.where("users", "role", "teacher")) {
				if (teacher.optString("classid").equals(pupil.optString("classid"))) {
					data.put(new JSONObject().put("id", teacher.getString("id"))
							.put("realname", teacher.optString("name")).put("sex", teacher.optString("sex"))
							.put("face", teacher.optString("face")).put("subject", teacher.optString("subject"))
							.put("mobile", teacher.optString("mobile")));
				}
			}
			return Store.ret(0).put("data", data);
		});

		// By mobile or numeric id ("word"), both ways: 1 unknown user, 2 a word not all digits, 3
		// no such friend, 4 already friends, 5 oneself.
		server.on("AddFriend", request -> {
			JSONObject user = store.user(request.param("userid"));
			String word = request.param("word");
			if (user == null) {
				return Store.ret(1);
			}
			if (!word.matches("[0-9]+")) {
				return Store.ret(2);
			}
			JSONObject friend = store.user(word);
			if (friend == null) {
				return Store.ret(3);
			}
			String userid = user.getString("id");
			String friendid = friend.getString("id");
			if (userid.equals(friendid)) {
				return Store.ret(5);
			}
			if (edge(store, userid, friendid) != null) {
				return Store.ret(4);
			}
			store.add("friends", new JSONObject().put("userid", userid).put("friendid", friendid));
			if (edge(store, friendid, userid) == null) {
				store.add("friends", new JSONObject().put("userid", friendid).put("friendid", userid));
			}
			return Store.ret(0);
		});

		// Ends the user's friendship with friendid; both=1 also the friend's: 1 unknown user, 2
		// not friends.
		server.on("DelFriend", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			String userid = user.getString("id");
			String friendid = request.param("friendid");
			JSONObject edge = edge(store, userid, friendid);
			if (edge == null) {
				return Store.ret(2);
			}
			store.table("friends").remove(edge);
			if ("1".equals(request.param("both"))) {
				store.table("friends").remove(edge(store, friendid, userid));
			}
			return Store.ret(0);
		});

		// Keeps a chat message for its receiver: 1 unknown sender, 2 unknown receiver.
		server.on("SendMsg2", request -> {
			JSONObject sender = store.user(request.param("userid"));
			JSONObject receiver = store.user(request.param("receiverid"));
			if (sender == null) {
				return Store.ret(1);
			}
			if (receiver == null) {
				return Store.ret(2);
			}
			store.add("messages", new JSONObject().put("senderid", sender.getString("id"))
					.put("receiverid", receiver.getString("id")).put("content", request.param("content"))
					.put("datetime", Store.now()));
			return Store.ret(0);
		});

		// A class and its teacher (a school admin): 1 the SMS code does not match the last one
		// sent to the mobile, 2 the mobile is registered already or a field is wrong.
		server.on("SchoolAdminRegist", request -> {
			String mobile = request.param("mobile");
			List<JSONObject> codes = store.where("sms_codes", "mobile", mobile);
			if (codes.isEmpty() || !codes.get(codes.size() - 1).optString("code").equals(request.param("mobilecode"))) {
				return Store.ret(1);
			}
			String grade = request.param("grade");
			int index = grade.matches("[0-9]+") ? Integer.parseInt(grade) - 1 : -1;
			if (store.user(mobile) != null || index < 0 || index >= GRADES.length) {
				return Store.ret(2);
			}
			JSONObject cls = store.add("classes", new JSONObject().put("schoolid", "")
					.put("name", request.param("classname")).put("grade", grade).put("type", GRADES[index])
					.put("studentcount", request.param("studentcount")));
			store.add("users", new JSONObject().put("mobile", mobile)
					.put("password", request.param("password")).put("name", request.param("name"))
					.put("nick", request.param("name")).put("sex", "").put("birthday", "").put("face", "0")
					.put("role", "teacher").put("isteacher", "1").put("isschooladmin", "1").put("schoolid", "")
					.put("classid", cls.getString("id")).put("number", "").put("openmobile", "1")
					.put("subject", "").put("pushtag", "class" + cls.getString("id")));
			return Store.ret(0);
		});
	}

	/** A user as AddressBookItem reads it. */
	private static JSONObject contact(JSONObject user) throws Exception {
		return new JSONObject().put("id", user.getString("id")).put("nick", user.optString("nick"))
				.put("name", user.optString("name")).put("face", user.optString("face"))
				.put("sex", user.optString("sex")).put("mobile", user.optString("mobile"))
				.put("pushid", user.getString("id")).put("openmobile", user.optString("openmobile"));
	}

	/** The other pupils of the pupil's class. */
	private static List<JSONObject> classmates(Store store, JSONObject pupil) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (pupil.optString("classid").isEmpty()) {
			return found;
		}
		for (JSONObject other : store.where("users", "role", "student")) {
			if (other.optString("classid").equals(pupil.optString("classid"))
					&& !other.optString("id").equals(pupil.optString("id"))) {
				found.add(other);
			}
		}
		return found;
	}

	private static JSONObject edge(Store store, String userid, String friendid) {
		for (JSONObject edge : store.where("friends", "userid", userid)) {
			if (edge.optString("friendid").equals(friendid)) {
				return edge;
			}
		}
		return null;
	}
}
