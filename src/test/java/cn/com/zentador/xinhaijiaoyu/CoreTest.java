package cn.com.zentador.xinhaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.com.zentador.xinhaijiaoyu.cache.JsonCacheManager;
import cn.com.zentador.xinhaijiaoyu.data.bean.VersionsEntity;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.mamager.JsonManager;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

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
		server = TestSupport.server();
		app = (XinHaiApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void updateCheckReachesTheServersVersion() throws Exception {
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
		json.loadJsonByGet(url, first, true);
		assertEquals("1", new JSONObject(first.await().response).getString("verid"));
		// The answer is cached right after the listener has heard it.
		JsonCacheManager cache = new JsonCacheManager(app);
		TestSupport.idleUntil(() -> cache.getJsonFromDiskCache(url) != null);

		server.store.table("version").get(0).put("verid", "2");
		TestSupport.Listener cached = new TestSupport.Listener();
		json.loadJsonByGet(url, cached, false);
		assertEquals("1", new JSONObject(cached.await().response).getString("verid"));

		TestSupport.Listener fresh = new TestSupport.Listener();
		json.loadJsonByGet(url, fresh, true);
		assertEquals("2", new JSONObject(fresh.await().response).getString("verid"));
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
		ApiHttpPostConfig.getInstance();
		assertEquals("", ApiHttpPostConfig.getUserId_2());
		assertEquals(null, sp.getString("UserIdSaveTime", null));
		assertEquals("13800000001", sp.getUserName());
	}
}
