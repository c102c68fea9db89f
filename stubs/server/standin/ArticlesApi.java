package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's article endpoints: the schools' articles and the expert cases ("articles":
 * kind "school" with schoolid and type, or kind "case" with grade, hot flag and hit count), their
 * replies ("article_replies" {id, articleid, authorid, say, datetime}) and the users' favourites
 * ("favorites" {userid, articleid}); see ApiServer. An article's face, a path, is answered as a URL
 * on this server.
 */
class ArticlesApi {

	private static final int PAGE = 10;

	static void register(final ApiServer server) {
		final Store store = server.store;

		// One page (sent as "date") of the user's school's articles, newest first: 1 unknown user.
		server.on("ArticleListBySchool", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			JSONArray data = new JSONArray();
			for (JSONObject article : page(newestFirst(store.where("articles", "schoolid", user.optString("schoolid"))),
					request.param("date"))) {
				data.put(row(store, article).put("abstract", article.optString("digest"))
						.put("type", article.optString("type")));
			}
			return Store.ret(0).put("data", data);
		});

		// One page of the expert cases of the sent grades, newest first.
		server.on("GetExpertCaseList", request -> {
			List<String> grades = List.of(request.param("grade").split(","));
			List<JSONObject> cases = new ArrayList<JSONObject>();
			for (JSONObject article : store.where("articles", "kind", "case")) {
				if (grades.contains(article.optString("grade"))) {
					cases.add(article);
				}
			}
			return Store.ret(0).put("data", rows(store, page(newestFirst(cases), request.param("page"))));
		});

		// One page of the hot expert cases, the most read first.
		server.on("GetExpertCaseHotList", request -> {
			List<JSONObject> hot = new ArrayList<JSONObject>(store.where("articles", "hot", "1"));
			hot.sort((a, b) -> Integer.compare(number(b.optString("hit")), number(a.optString("hit"))));
			return Store.ret(0).put("data", rows(store, page(hot, request.param("page"))));
		});

		// An article with its content and its replies, oldest first; each read counts a hit: 2
		// unknown article.
		server.on("GetArticleDetail", request -> {
			JSONObject article = store.find("articles", "id", request.param("id"));
			if (article == null) {
				return Store.ret(2);
			}
			article.put("hit", String.valueOf(number(article.optString("hit")) + 1));
			JSONArray reply = new JSONArray();
			for (JSONObject r : store.where("article_replies", "articleid", article.getString("id"))) {
				JSONObject author = store.user(r.optString("authorid"));
				reply.put(new JSONObject().put("id", r.getString("id")).put("authorid", r.optString("authorid"))
						.put("author", nick(author)).put("face", author == null ? "" : author.optString("face"))
						.put("say", r.optString("say")).put("datetime", r.optString("datetime")));
			}
			return row(store, article).put("retCode", 0).put("content", article.optString("content")).put("reply", reply);
		});

		// Adds (act=add) or removes (act=del) a favourite of the user: 1 unknown user, 2 unknown
		// article or act, or no such favourite to remove, 4 already a favourite.
		server.on("FavoriteArticle", request -> {
			String userid = request.param("userid");
			String articleid = request.param("articleid");
			if (store.user(userid) == null) {
				return Store.ret(1);
			}
			JSONObject favorite = null;
			for (JSONObject f : store.where("favorites", "userid", userid)) {
				if (f.optString("articleid").equals(articleid)) {
					favorite = f;
				}
			}
			if ("add".equals(request.param("act")) && store.find("articles", "id", articleid) != null) {
				if (favorite != null) {
					return Store.ret(4);
				}
				store.table("favorites").add(new JSONObject().put("userid", userid).put("articleid", articleid));
				return Store.ret(0);
			}
			if ("del".equals(request.param("act")) && favorite != null) {
				store.table("favorites").remove(favorite);
				return Store.ret(0);
			}
			return Store.ret(2);
		});

		// The user's favourite articles, the latest favourite first: 1 unknown user.
		server.on("GetFavoriteArticleList", request -> {
			if (store.user(request.param("userid")) == null) {
				return Store.ret(1);
			}
			List<JSONObject> articles = new ArrayList<JSONObject>();
			for (JSONObject favorite : store.where("favorites", "userid", request.param("userid"))) {
				JSONObject article = store.find("articles", "id", favorite.optString("articleid"));
				if (article != null) {
					articles.add(0, article);
				}
			}
			return Store.ret(0).put("data", rows(store, articles));
		});

		// A reply of the user under an article: 1 unknown user, 2 unknown article or empty text.
		server.on("ReplyArticle", request -> {
			JSONObject user = store.user(request.param("userid"));
			if (user == null) {
				return Store.ret(1);
			}
			if (store.find("articles", "id", request.param("id")) == null || request.param("content").trim().isEmpty()) {
				return Store.ret(2);
			}
			store.add("article_replies", new JSONObject().put("articleid", request.param("id"))
					.put("authorid", user.getString("id")).put("say", request.param("content")).put("datetime", Store.now()));
			return Store.ret(0);
		});
	}

	/** An article as the list beans read it. */
	private static JSONObject row(Store store, JSONObject article) throws Exception {
		String face = article.optString("face");
		return new JSONObject().put("id", article.getString("id")).put("title", article.optString("title"))
				.put("digest", article.optString("digest")).put("face", face.isEmpty() ? "" : store.url(face))
				.put("author", article.optString("author")).put("hit", article.optString("hit", "0"))
				.put("datetime", article.optString("datetime"));
	}

	private static JSONArray rows(Store store, List<JSONObject> articles) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject article : articles) {
			data.put(row(store, article));
		}
		return data;
	}

	/** Page 1 or less is the first page. */
	private static List<JSONObject> page(List<JSONObject> records, String page) {
		int from = Math.min(records.size(), (Math.max(1, number(page)) - 1) * PAGE);
		return records.subList(from, Math.min(records.size(), from + PAGE));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> records) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(records);
		sorted.sort((a, b) -> b.optString("datetime").compareTo(a.optString("datetime")));
		return sorted;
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
}
