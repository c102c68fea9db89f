package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the app's remote API server, which can't be reached from here. A JDK HttpServer on
 * 127.0.0.1 and a free port serves /api/mapi/<Endpoint> the way the app calls it (query, form or
 * multipart parameters in, one JSON object with retCode out, always HTTP 200) from the state in
 * {@link Store}, seeded from data/*.json beside this file. Any other path is a file: a picture the
 * app uploaded, or one under files/ (avatars, the update APK); with the JVM's http proxy settings
 * pointing here it also answers the app's other hard-coded picture hosts.
 */
public class ApiServer {

	/** One endpoint: reads the request and the store, answers a JSON object. */
	public interface Endpoint {
		JSONObject handle(Request request) throws Exception;
	}

	/** A request's method, path, parameters (query, form and multipart text merged) and picture. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** The multipart "pic" part, null when none was sent. */
		public byte[] pic;
		public String picName;

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The parameter's value, "" when it was not sent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	static final String API = "/api/mapi/";
	private static final File FILES = new File("stubs/server/standin/files");
	private static ApiServer sServer;

	private final HttpServer mHttp;
	private final Map<String, Endpoint> mEndpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	private final Map<String, String> mPages = new HashMap<String, String>();
	public final Store store;

	/**
	 * Starts the server once and points the app at it: the API host setting and the JVM's http
	 * proxy, so that pictures on the app's other hosts come from here too.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (sServer == null) {
			sServer = new ApiServer();
		}
		System.setProperty("xinhai.api.host", sServer.base());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
		return sServer;
	}

	private ApiServer() throws IOException {
		store = new Store(this);
		SettingsApi.register(this);
		AccountsApi.register(this);
		HomeApi.register(this);
		FriendsApi.register(this);
		CirclesApi.register(this);
		SchoolApi.register(this);
		PsychApi.register(this);
		ArticlesApi.register(this);
		WorkAskApi.register(this);
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttp.createContext("/", this::serve);
		mHttp.start();
	}

	public void on(String endpoint, Endpoint handler) {
		mEndpoints.put(endpoint, handler);
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>", the start of every absolute URL the server hands out. */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	/** Back to the seeded state: the data files reloaded, uploads forgotten. */
	public synchronized void reset() throws IOException {
		store.load();
		mUploads.clear();
		mPages.clear();
	}

	/**
	 * Until the next reset the endpoint answers this text with HTTP 200 in place of its JSON, as a
	 * proxy's or portal's error page reaches the app.
	 */
	public synchronized void answerPage(String endpoint, String page) {
		mPages.put(endpoint, page);
	}

	/** Keeps an uploaded file and gives its absolute URL. */
	public synchronized String saveUpload(String folder, String name, byte[] data) {
		String path = "/upload/" + folder + "/" + name;
		mUploads.put(path, data);
		return base() + path;
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(API)) {
				answerApi(exchange, path.substring(API.length()));
			} else {
				answerFile(exchange, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void answerApi(HttpExchange exchange, String name) throws Exception {
		Endpoint endpoint = mEndpoints.get(name);
		if (mPages.containsKey(name)) {
			send(exchange, 200, "text/html; charset=utf-8", mPages.get(name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (endpoint == null) {
			send(exchange, 404, "application/json; charset=utf-8", "{\"retCode\":-1}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Request request = new Request(exchange.getRequestMethod(), name);
		parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		JSONObject answer = endpoint.handle(request);
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void answerFile(HttpExchange exchange, String path) throws IOException {
		byte[] data = mUploads.get(path);
		File file = new File(FILES, path);
		if (data == null && file.isFile() && file.getCanonicalPath().startsWith(FILES.getCanonicalPath())) {
			data = Files.readAllBytes(file.toPath());
		}
		if (data == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
					: "application/octet-stream", data);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** The query is decoded as a form is: %XX escapes of UTF-8, and '+' for a space. */
	private static void parseQuery(String rawQuery, Map<String, String> params) throws IOException {
		if (rawQuery != null) {
			parseForm(rawQuery, params);
		}
	}

	private static void parseForm(String body, Map<String, String> params) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
