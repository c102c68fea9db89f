package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's circle and album endpoints: the friend circle (posts of a user and their
 * friends), the school circle (posts of a user's school) and the photo album; see ApiServer.
 * Tables: circle_posts {id, authorid, content, datetime, picture}, circle_replies {id, postid,
 * authorid, content, datetime}, school_posts {id, authorid, content, datetime}, school_replies {id,
 * postid, authorid, say, datetime}, grow {id, userid, content, picture, datetime}.
 */
class CirclesApi {

	private static final int PAGE = 10;
	private static final int GROW_PAGE = 20;

	/** The friend-circle posts of the user and their friends, in the order they were added. */
	static List<JSONObject> circlePosts(Store store, String userid) {
		Set<String> authors = new TreeSet<String>();
		authors.add(userid);
		for (JSONObject friend : store.where("friends", "userid", userid)) {
			authors.add(friend.optString("friendid"));
		}
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : store.table("circle_posts")) {
			if (authors.contains(post.optString("authorid"))) {
				posts.add(post);
			}
		}
		return posts;
	}

	static void register(final ApiServer server) {
		final Store store = server.store;

		// Posts of the user and their friends, newest first, ten at a time; start > 0 gives the posts
		// with id <= start. 1 unknown user, 2 an empty page.
		server.on("GetCircleMsg", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			return page(store, circlePosts(store, user.getString("id")), request.param("start"), "circle_replies", "content");
		});

		// A post with an optional picture: 1 unknown user.
		server.on("CircleWrite", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			JSONObject post = store.add("circle_posts", new JSONObject().put("authorid", user.getString("id"))
					.put("content", request.param("content")).put("datetime", Store.now()).put("picture", ""));
			if (request.pic != null) {
				post.put("picture", server.saveUpload("circle", post.getString("id") + extension(request.picName), request.pic));
			}
			return Store.ret(0);
		});

		// A reply under a post: 1 unknown user, 2 unknown post.
		server.on("CircleReply", request -> reply(store, request, "circle_posts", "circle_replies", "content"));

		// Deletes one's own post and its replies: 4 no such post of the user.
		server.on("DelCircleMsg", request -> {
			JSONObject post = store.find("circle_posts", "id", request.param("id"));
			if (post == null || !post.optString("authorid").equals(request.param("userid"))) {
				return Store.ret(4);
			}
			store.remove("circle_posts", "id", post.getString("id"));
			store.remove("circle_replies", "postid", post.getString("id"));
			return Store.ret(0);
		});

		// Posts of the users of the user's school, paged like GetCircleMsg: 1 unknown user, 2 an
		// empty page.
		server.on("SchoolChatList", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : store.table("school_posts")) {
				JSONObject author = store.user(post.optString("authorid"));
				if (author != null && author.optString("schoolid").equals(user.optString("schoolid"))) {
					posts.add(post);
				}
			}
			return page(store, posts, request.param("start"), "school_replies", "say");
		});

		// A text post in the school circle: 1 unknown user.
		server.on("SchoolChatAdd", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			store.add("school_posts", new JSONObject().put("authorid", user.getString("id"))
					.put("content", request.param("content")).put("datetime", Store.now()));
			return Store.ret(0);
		});

		// A reply under a school-circle post: 1 unknown user, 2 unknown post.
		server.on("SchoolChatReply", request -> reply(store, request, "school_posts", "school_replies", "say"));

		// The album of friendid (the user when empty or "null"), newest first, twenty a page: 1 unknown
		// user, 2 someone else who is not the user's friend.
		server.on("GrowList", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			String userid = user.getString("id");
			String owner = request.param("friendid");
			if (owner.isEmpty() || "null".equals(owner)) {
				owner = userid;
			}
			if (!owner.equals(userid) && !isFriend(store, userid, owner)) {
				return Store.ret(2);
			}
			List<JSONObject> items = newestFirst(store.where("grow", "userid", owner));
			int from = number(request.param("page")) * GROW_PAGE;
			JSONArray data = new JSONArray();
			for (int i = Math.max(from, 0); i < items.size() && i < from + GROW_PAGE; i++) {
				JSONObject item = items.get(i);
				data.put(new JSONObject().put("id", item.getString("id")).put("datetime", item.optString("datetime"))
						.put("content", item.optString("content")).put("picture", media(store, item.optString("picture"))));
			}
			return new JSONObject().put("retCode", 0).put("data", data);
		});

		// An album entry with its picture: 1 unknown user; "face" is the picture's URL.
		server.on("GrowAdd", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			JSONObject item = store.add("grow", new JSONObject().put("userid", user.getString("id"))
					.put("content", request.param("content")).put("datetime", Store.now()).put("picture", ""));
			if (request.pic != null) {
				item.put("picture", server.saveUpload("grow", item.getString("id") + extension(request.picName), request.pic));
			}
			return Store.ret(0).put("face", item.getString("picture"));
		});

		// Deletes one's own album entry: 4 no such entry of the user.
		server.on("GrowDel", request -> {
			JSONObject item = store.find("grow", "id", request.param("id"));
			if (item == null || !item.optString("userid").equals(request.param("userid"))) {
				return Store.ret(4);
			}
			store.remove("grow", "id", item.getString("id"));
			return Store.ret(0);
		});
	}

	/** One page of posts as the circle beans read them, with their replies under "reply". */
	private static JSONObject page(Store store, List<JSONObject> posts, String start, String replies, String textKey)
			throws Exception {
		int cursor = number(start);
		JSONArray data = new JSONArray();
		for (JSONObject post : newestFirst(posts)) {
			if (data.length() == PAGE) {
				break;
			}
			if (cursor > 0 && number(post.getString("id")) > cursor) {
				continue;
			}
			JSONObject author = store.user(post.optString("authorid"));
			JSONArray reply = new JSONArray();
			for (JSONObject r : store.where(replies, "postid", post.getString("id"))) {
				JSONObject replier = store.user(r.optString("authorid"));
				reply.put(new JSONObject().put("id", r.getString("id")).put("authorid", r.optString("authorid"))
						.put("author", nick(replier)).put("face", replier == null ? "" : replier.optString("face"))
						.put(textKey, r.optString(textKey)).put("datetime", r.optString("datetime")));
			}
			JSONObject item = new JSONObject().put("id", post.getString("id")).put("authorid", post.optString("authorid"))
					.put("author", nick(author)).put("face", author == null ? "" : author.optString("face"))
					.put("content", post.optString("content")).put("datetime", post.optString("datetime"))
					.put("reply", reply);
			if (post.has("picture")) {
				item.put("picture", media(store, post.optString("picture")));
			}
			data.put(item);
		}
		return data.length() == 0 ? Store.ret(2) : Store.ret(0).put("data", data);
	}

	private static JSONObject reply(Store store, ApiServer.Request request, String posts, String replies, String textKey)
			throws Exception {
		JSONObject user = store.user(request.param("userid"));
		if (user == null) {
			return Store.ret(1);
		}
		if (store.find(posts, "id", request.param("id")) == null) {
			return Store.ret(2);
		}
		store.add(replies, new JSONObject().put("postid", request.param("id")).put("authorid", user.getString("id"))
				.put(textKey, request.param("content")).put("datetime", Store.now()));
		return Store.ret(0);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> records) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(records);
		sorted.sort((a, b) -> Long.compare(number(b.optString("id")), number(a.optString("id"))));
		return sorted;
	}

	/** A picture's absolute URL: seeded pictures are kept as paths on this server, uploads as URLs. */
	private static String media(Store store, String picture) {
		return picture.startsWith("/") ? store.url(picture) : picture;
	}

	private static boolean isFriend(Store store, String userid, String other) {
		for (JSONObject friend : store.where("friends", "userid", userid)) {
			if (friend.optString("friendid").equals(other)) {
				return true;
			}
		}
		return false;
	}

	private static String nick(JSONObject user) {
		if (user == null) {
			return "";
		}
		String nick = user.optString("nick");
		return nick.isEmpty() ? user.optString("name") : nick;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String extension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? ".jpg" : name.substring(dot);
	}
}
