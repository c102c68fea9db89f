package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's state: named tables of JSON records, seeded from the data/*.json files
 * beside this class (each file an object of table name to record array; tables of the same name
 * are joined) and changed by what the app sends. Record ids are decimal strings.
 */
public class Store {

	private static final File DATA = new File("stubs/server/standin/data");

	private final ApiServer mServer;
	private final Map<String, List<JSONObject>> mTables = new HashMap<String, List<JSONObject>>();
	/** The order in which records came in by add() since the last load, from 1; seeds have none. */
	private final Map<JSONObject, Long> mAdded = new IdentityHashMap<JSONObject, Long>();

	Store(ApiServer server) throws IOException {
		mServer = server;
		load();
	}

	synchronized void load() throws IOException {
		mTables.clear();
		mAdded.clear();
		File[] files = DATA.listFiles((dir, name) -> name.endsWith(".json"));
		Arrays.sort(files);
		for (File file : files) {
			try {
				JSONObject tables = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				for (Iterator<String> names = tables.keys(); names.hasNext();) {
					String name = names.next();
					JSONArray records = tables.getJSONArray(name);
					for (int i = 0; i < records.length(); i++) {
						table(name).add(records.getJSONObject(i));
					}
				}
			} catch (JSONException e) {
				throw new IOException(file + ": " + e.getMessage(), e);
			}
		}
	}

	/** The table's records, in the order they were added; an unknown table is created empty. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> records = mTables.get(name);
		if (records == null) {
			records = new ArrayList<JSONObject>();
			mTables.put(name, records);
		}
		return records;
	}

	/** The records whose key holds the value. */
	public synchronized List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : table(table)) {
			if (record.optString(key).equals(value)) {
				found.add(record);
			}
		}
		return found;
	}

	/** The first record whose key holds the value, or null. */
	public synchronized JSONObject find(String table, String key, String value) {
		List<JSONObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the record, giving it the next decimal id when it has none; returns it. */
	public synchronized JSONObject add(String table, JSONObject record) throws JSONException {
		if (!record.has("id")) {
			long max = 0;
			for (JSONObject other : table(table)) {
				max = Math.max(max, Long.parseLong(other.optString("id", "0")));
			}
			record.put("id", String.valueOf(max + 1));
		}
		table(table).add(record);
		mAdded.put(record, (long) mAdded.size() + 1);
		return record;
	}

	/** How many records have come in by add() since the last load: a mark for addedAfter. */
	public synchronized long added() {
		return mAdded.size();
	}

	/** Whether the record came in by add() after the mark was taken (a seeded record never did). */
	public synchronized boolean addedAfter(JSONObject record, long mark) {
		Long order = mAdded.get(record);
		return order != null && order > mark;
	}

	/** Removes the records whose key holds the value; true when there was one. */
	public synchronized boolean remove(String table, String key, String value) {
		return table(table).removeAll(where(table, key, value));
	}

	/** A user by numeric id or mobile, or null. */
	public synchronized JSONObject user(String idOrMobile) {
		JSONObject user = find("users", "id", idOrMobile);
		return user != null ? user : find("users", "mobile", idOrMobile);
	}

	/** The children bound to a parent, in the order they were bound. */
	public synchronized List<JSONObject> children(String parentId) {
		List<JSONObject> children = new ArrayList<JSONObject>();
		for (JSONObject binding : where("bindings", "parent", parentId)) {
			JSONObject child = user(binding.optString("child"));
			if (child != null) {
				children.add(child);
			}
		}
		return children;
	}

	/**
	 * Whose data a child-scoped request means: a parent's first bound child, otherwise the user
	 * itself; null for an unknown id.
	 */
	public synchronized JSONObject pupil(String userid) {
		List<JSONObject> children = children(userid);
		return children.isEmpty() ? user(userid) : children.get(0);
	}

	/**
	 * A user as the app's profile beans read it (UserInfo, ChildItem): the record's own fields, its
	 * class as type/typename/grade, its role flags and its counts.
	 */
	public synchronized JSONObject profile(JSONObject user) throws JSONException {
		JSONObject profile = new JSONObject(user.toString());
		profile.remove("password");
		String id = user.optString("id");
		String role = user.optString("role");
		JSONObject cls = find("classes", "id", user.optString("classid"));
		profile.put("childid", id).put("pushid", id)
				.put("grade", cls == null ? "" : cls.optString("grade"))
				.put("type", cls == null ? "" : cls.optString("type"))
				.put("typename", cls == null ? "" : cls.optString("name"))
				.put("isparent", "parent".equals(role) ? "1" : "0")
				.put("isstudent", "student".equals(role) ? "1" : "0")
				.put("isschooladmin", user.optString("isschooladmin", "0"))
				.put("friendcount", String.valueOf(where("friends", "userid", id).size()))
				.put("favoritecount", String.valueOf(where("favorites", "userid", id).size()));
		JSONObject pupil = pupil(id);
		int teachers = 0;
		for (JSONObject other : where("users", "role", "teacher")) {
			if (pupil != null && other.optString("classid").equals(pupil.optString("classid"))) {
				teachers++;
			}
		}
		return profile.put("teachercount", String.valueOf(teachers));
	}

	/** The server's own absolute URL for a path such as "/upload/face/1.png". */
	public String url(String path) {
		return mServer.base() + path;
	}

	/** A reply with retCode and nothing else. */
	public static JSONObject ret(int code) throws JSONException {
		return new JSONObject().put("retCode", code);
	}

	/** The current time as the app reads datetimes, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
