package cn.com.zentador.xinhaijiaoyu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.activity.UserLoginActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Shared by the tests: the stand-in server in its seeded state, the app's process-wide singletons
 * cleared (Robolectric gives each test a fresh application), and waiting for background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stand-in server, reset to its seed, with the app pointed at it and its statics cleared. */
	public static ApiServer server() throws Exception {
		// start is called for every test; reset brings the tables back to their seed.
		ApiServer server = ApiServer.start();
		server.reset();
		// The instance would keep the previous test's application preferences; clearing it makes
		// getInstance bind to this test's application.
		clear(SharedPreferencesUtil.class, "mInstance");
		// These statics outlive the application that Robolectric rebuilds for each test.
		ApiHttpPostConfig.userId = null;
		ApiHttpPostConfig.childId = null;
		Children.children = null;
		XinHaiApplication.mIsAppExit = false;
		// Robolectric reports no free space by default, which makes the disk caches drop every entry.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		return server;
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Logs in through the login screen as a user does (past the first-run guide) and returns the
	 * screen it starts next.
	 */
	public static Intent login(String name, String password) throws InterruptedException {
		// false skips the first-run guide, so the login screen goes straight on to the next
		// screen.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_launch_app", false);
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_user_edit)).setText(name);
		((EditText) activity.findViewById(R.id.login_passwd_edit)).setText(password);
		activity.findViewById(R.id.login_login_btn).performClick();
		// The login request runs in the background; peeking leaves the intent in place.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Unlike peek, this removes the intent, so later checks on this activity start empty.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds, failing after 10 seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time: background threads must finish within it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle runs whatever the last step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records what a request's listener heard. */
	public static class Listener implements IDownloadListener {
		/**
		 * A count of one: the first of success, failure or disconnect releases await, and later
		 * calls change nothing.
		 */
		public final CountDownLatch done = new CountDownLatch(1);
		/**
		 * volatile, because callbacks may run on a thread other than the waiting test's.
		 */
		public volatile String response;
		public volatile boolean started, failed, disconnected;

		@Override
		public void onNetworkDisconnect() {
			disconnected = true;
			done.countDown();
		}

		@Override
		public void onDownloadSuccessed(String reponse) {
			response = reponse;
			done.countDown();
		}

		@Override
		public void onDownloadStart() {
			// Start does not count down, so await keeps waiting for an outcome.
			started = true;
		}

		@Override
		public void onDownloadProgress(int currentProgress) {
		}

		@Override
		public void onDownloadFailed() {
			failed = true;
			done.countDown();
		}

		public Listener await() throws InterruptedException {
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("no answer");
			}
			return this;
		}
	}
}
