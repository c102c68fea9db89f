package standin;

import org.json.JSONObject;

/**
 * The stand-in server's settings endpoints: the update check and feedback; see ApiServer.
 */
class SettingsApi {

	static void register(final ApiServer server) {
		// The newest version record; its download path is made absolute on this server.
		server.on("CheckUpdate", request -> {
			java.util.List<JSONObject> versions = server.store.table("version");
			JSONObject version = new JSONObject(versions.get(versions.size() - 1).toString());
			return version.put("retCode", 0).put("url", server.store.url(version.getString("url")));
		});

		// Keeps the feedback in table "feedback".
		server.on("Feedback", request -> {
			server.store.add("feedback", new JSONObject().put("content", request.param("content"))
					.put("author", request.param("author")).put("contact", request.param("contact"))
					.put("product", request.param("product")).put("time", Store.now()));
			return Store.ret(0);
		});
	}
}
