/*
 * Exercises the app's request layer against the ApiServer that TestSupport resets. It covers an
 * update check through the data manager, the no-network short cut, the JSON cache in front of GET
 * loads, reserved and non-ASCII characters in GET and multipart bodies, the image and JSON caches,
 * and the login state kept in preferences. Robolectric gives each test a fresh application, but
 * XinHaiApplication.mNetworkState is static, so a test that changes it sets it back.
 */
package cn.com.zentador.xinhaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import cn.com.zentador.xinhaijiaoyu.cache.ImageCacheManager;
import cn.com.zentador.xinhaijiaoyu.cache.ImageDiskCache;
import cn.com.zentador.xinhaijiaoyu.cache.JsonCacheManager;
import cn.com.zentador.xinhaijiaoyu.data.bean.VersionsEntity;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.data.port.JsonUtils;
import cn.com.zentador.xinhaijiaoyu.mamager.HttpManager;
import cn.com.zentador.xinhaijiaoyu.mamager.JsonManager;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;
import cn.com.zentador.xinhaijiaoyu.util.Tools;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** The request path every screen rests on, and the login state the login screen keeps. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	private ApiServer server;
	private XinHaiApplication app;

	@Before
	public void setUp() throws Exception {
		// This resets the server's rows and clears the app's static singletons, so each test
		// starts from the same seed.
		server = TestSupport.server();
		app = (XinHaiApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void updateCheckReachesTheServersVersion() throws Exception {
		// The server's version row is changed to 7 so that the assertion can only pass if the
		// value came over the network.
		server.store.table("version").get(0).put("verid", "7");
		TestSupport.Listener listener = new TestSupport.Listener();
		app.getDataManager().getUpgradeData("1", listener);

		VersionsEntity version = new VersionsEntity();
		version.load(new JSONObject(listener.await().response));
		assertEquals(0, version.getRetCode());
		assertEquals("7", version.getVerid());
		assertEquals(server.base() + "/download/app.apk", version.getVerpath());
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		// With state 0 nothing is sent. The listener hears only onNetworkDisconnect, which counts
		// down the latch so that await returns.
		XinHaiApplication.mNetworkState = 0;
		try {
			TestSupport.Listener listener = new TestSupport.Listener();
			app.getDataManager().getUpgradeData("1", listener);
			listener.await();
			assertTrue(listener.disconnected);
			assertEquals(null, listener.response);
			assertFalse(listener.failed);
		} finally {
			XinHaiApplication.mNetworkState = 1;
		}
	}

	@Test
	public void getAnswersFromAFreshCacheUnlessAskedForTheServer() throws Exception {
		XinHaiApplication.mNetworkState = 1;
		JsonManager json = app.getJsonManager();
		String url = server.base() + "/api/mapi/CheckUpdate";
		TestSupport.Listener first = new TestSupport.Listener();
		// Passing true forces a server request, which answers verid 1 and then writes the answer
		// to the disk cache.
		json.loadJsonByGet(url, first, true);
		assertEquals("1", new JSONObject(first.await().response).getString("verid"));
		// The answer is cached right after the listener has heard it.
		JsonCacheManager cache = new JsonCacheManager(app);
		// Without this wait, the next load with false could run before the file exists and reach
		// the server, which would make the test flaky.
		TestSupport.idleUntil(() -> cache.getJsonFromDiskCache(url) != null);

		// The server now answers 2. The load with false still gets 1, so it came from the cache,
		// and the load with true gets 2.
		server.store.table("version").get(0).put("verid", "2");
		TestSupport.Listener cached = new TestSupport.Listener();
		json.loadJsonByGet(url, cached, false);
		assertEquals("1", new JSONObject(cached.await().response).getString("verid"));

		TestSupport.Listener fresh = new TestSupport.Listener();
		json.loadJsonByGet(url, fresh, true);
		assertEquals("2", new JSONObject(fresh.await().response).getString("verid"));
	}

	@Test
	public void typedTextReachesTheServerAsTyped() throws Exception {
		// A GET value with a space and an '&' arrives as one value.
		server.store.add("schools", new JSONObject().put("name", "海滨 艺术&设计学院"));
		TestSupport.Listener schools = new TestSupport.Listener();
		// The word holds a space and an '&'. Exactly one match with the full name shows it was
		// sent as one encoded value, not split.
		app.getDataManager().GetSchoolListByWord("海滨 艺术&设计", schools);
		JSONArray found = new JSONObject(schools.await().response).getJSONArray("data");
		assertEquals(1, found.length());
		assertEquals("海滨 艺术&设计学院", found.getJSONObject(0).getString("name"));

		// The text parts of a several-picture upload arrive as UTF-8, whatever the default charset.
		TestSupport.Listener post = new TestSupport.Listener();
		// An empty picture list still sends a multipart request. The last stored post must hold
		// the non-ASCII content unchanged.
		HttpManager.uploadMultiPics(server.base() + "/api/mapi/CircleWrite", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("userid", "10001"), new BasicNameValuePair("content", "今天去公园")),
				new ArrayList<String>(), post);
		assertEquals(0, new JSONObject(post.await().response).getInt("retCode"));
		List<JSONObject> posts = server.store.table("circle_posts");
		assertEquals("今天去公园", posts.get(posts.size() - 1).getString("content"));
	}

	@Test
	public void theCachesKeepWhatTheyAreGiven() throws Exception {
		// A picture url with escapes is cached in memory and on disk.
		String url = server.base() + "/upload/face/%E5%BC%A0.png";
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		new ImageCacheManager(app).addBitmapToCache(url, 8, 8, bitmap);
		assertNotNull(new ImageCacheManager(app).getBitmapFromCache(url, 8, 8));

		// Reading the disk cache leaves no file open.
		ImageDiskCache disk = new ImageDiskCache(app, "xinhai/imageCache/", 5 * 1024 * 1024, 10 * 1024 * 1024);
		disk.addBitmapToDiskCache(url, bitmap);
		// The cast works only where the platform bean is the com.sun.management Unix type.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 100; i++) {
			assertNotNull(disk.getBitmapFromDiskCache(url));
		}
		// A leak would open about one descriptor per read, about a hundred in all. The margin of
		// 50 allows for unrelated files the JVM opens meanwhile.
		assertTrue(os.getOpenFileDescriptorCount() < open + 50);

		// A JSON answer is kept in the app's cache folder.
		String page = server.base() + "/api/mapi/CheckUpdate";
		JsonUtils.cacheJson(page, new JSONObject().put("verid", "1"));
		// The file is named by the MD5 hex of the page url, sits in the app's cache directory, and
		// holds the object's compact JSON text.
		assertEquals("{\"verid\":\"1\"}", FileUtil.readJsonFromFile(new File(app.getCacheDir(), Tools.md5Encode(page))));
	}

	@Test
	public void loginStateKeepsRememberAutoLoginNameAndPassword() throws Exception {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
		assertFalse(sp.isRemember());
		assertFalse(sp.isAutoLogin());

		sp.saveLoginInfo(true, true, "13800000001", "123456");
		sp.saveLoginInfo(true, "13800000001", "123456");
		sp.saveLoginPassword("123456");
		assertTrue(sp.isRemember());
		assertTrue(sp.isAutoLogin());
		assertEquals("13800000001", sp.getUserName());
		assertEquals("123456", sp.getUserPwd());

		// Logging out turns auto login off and keeps the remembered form.
		sp.putisAutoLogin();
		assertFalse(sp.isAutoLogin());
		assertTrue(sp.isRemember());
		assertEquals("123456", sp.getUserPwd());

		// A request made with no user left forgets the user but not the form.
		sp.putString("UserId", "");
		// Building the config reads the blank UserId. The assertions show that this clears the
		// user id and UserIdSaveTime but keeps the remembered name.
		ApiHttpPostConfig.getInstance();
		assertEquals("", ApiHttpPostConfig.getUserId_2());
		assertEquals(null, sp.getString("UserIdSaveTime", null));
		assertEquals("13800000001", sp.getUserName());
	}
}
