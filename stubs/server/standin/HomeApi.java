package standin;

import org.json.JSONObject;

/**
 * The stand-in server's children endpoints: a parent binds a pupil by class and number and unbinds
 * one (table "bindings" {parent, child}); see ApiServer.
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
	}
}
