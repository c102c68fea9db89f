/*
 * Robolectric tests cover LoadingActivity, the splash screen, and where it leads: the update
 * dialog, the APK download handed to the installer, and the no-network dialog. They also cover
 * auto login, which goes home when the saved login time is recent and to the login screen when it
 * is older. setUp and tearDown both set the static XinHaiApplication.mNetworkState to 1, because a
 * static value would otherwise carry over from one test to the next. nextScreen advances the main
 * looper's clock in 500 ms steps until the splash queues a started activity, because the splash
 * moves on only after a delay. dialogSaying waits for the latest alert dialog and checks its
 * message.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiServer;

/** The splash screen: update check, upgrade download, no network, auto login. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// The no-network test sets this to 0 to get the network dialog; every other test starts
		// from 1.
		XinHaiApplication.mNetworkState = 1;
	}

	@After
	public void tearDown() {
		XinHaiApplication.mNetworkState = 1;
	}

	private LoadingActivity splash() {
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	/** Runs the main looper and its clock until the splash starts a screen. */
	private static Intent nextScreen(LoadingActivity activity) throws InterruptedException {
		TestSupport.idleUntil(() -> {
			// idleFor moves the fake clock and runs any posts that fall due. Without it, delayed
			// navigation would never fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// peek leaves the intent queued, so the getNextStartedActivity call below still
			// returns it.
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	private static AlertDialog dialogSaying(String message) throws InterruptedException {
		// The dialog appears only after the update check answers.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void versionNotNewerGoesToLogin() throws Exception {
		LoadingActivity activity = splash();
		assertEquals(UserLoginActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Raising verid in the server's version row makes the check report a newer version.
		server.store.table("version").get(0).put("verid", "2");
		LoadingActivity activity = splash();
		AlertDialog dialog = dialogSaying("检测到新版本，是否升级？");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// After the download, the next started activity is the install intent rather than a screen
		// of the app.
		Intent install = nextScreen(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The MIME type the package installer opens APK files with.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/temp.apk"));
		TextView progress = activity.findViewById(R.id.tv_download);
		// The progress text ends at 100% once the whole file is downloaded.
		assertEquals("下载进度:100%", progress.getText().toString());
	}

	@Test
	public void cancellingTheUpgradeGoesOn() throws Exception {
		server.store.table("version").get(0).put("verid", "2");
		LoadingActivity activity = splash();
		dialogSaying("检测到新版本，是否升级？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
	}

	@Test
	public void aFailedDownloadAnUnreadableOrRefusedCheckGoOn() throws Exception {
		// The url points to a file the server does not have, so the download fails and the splash
		// moves on to login.
		server.store.table("version").get(0).put("verid", "2").put("url", "/download/missing.apk");
		LoadingActivity activity = splash();
		dialogSaying("检测到新版本，是否升级？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextScreen(activity).getComponent().getClassName());

		// An HTML error page cannot be read as the check's JSON, and the splash still goes to
		// login.
		server.answerPage("CheckUpdate", "<html><body>502 Bad Gateway</body></html>");
		assertEquals(UserLoginActivity.class.getName(), nextScreen(splash()).getComponent().getClassName());
		// A JSON answer with retCode 1 also goes to login.
		server.answerPage("CheckUpdate", "{\"retCode\":1}");
		assertEquals(UserLoginActivity.class.getName(), nextScreen(splash()).getComponent().getClassName());
	}

	@Test
	public void noNetworkOffersTheSettings() throws Exception {
		// 0 makes the splash offer the network settings instead of checking for updates.
		XinHaiApplication.mNetworkState = 0;
		splash();
		dialogSaying("网络没有连接，打开网络?");
	}

	@Test
	public void autoLoginWithinThirtyDaysGoesHomeAndExpiredGoesToLogin() throws Exception {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		// Stores the phone and password with both flags set to true, which lets the splash log in
		// by itself.
		sp.saveLoginInfo(true, true, "13800000001", "123456");
		// One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
		long day = 24L * 60 * 60 * 1000;
		// A save time 29 days old is still within the window, so the splash goes to MainActivity.
		// At 31 days it goes to the login screen.
		sp.putString("UserIdSaveTime", String.valueOf(System.currentTimeMillis() - 29 * day));
		assertEquals(MainActivity.class.getName(), nextScreen(splash()).getComponent().getClassName());

		sp.putString("UserIdSaveTime", String.valueOf(System.currentTimeMillis() - 31 * day));
		assertEquals(UserLoginActivity.class.getName(), nextScreen(splash()).getComponent().getClassName());
	}
}
