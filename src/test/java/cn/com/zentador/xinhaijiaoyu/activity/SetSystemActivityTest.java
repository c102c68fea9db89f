/*
 * Checks the system settings screen, where each row opens one action, and the About page. The rows
 * cover clearing caches, sending feedback, checking for an update, reopening the guide and logging
 * out. The update test stubs the package manager so a downloaded file can be installed only when
 * its package name and signatures match this app's. MainActivity.instance is a static that logging
 * out and the guide use to reach the home screen, so it is cleared before and after each test to
 * keep it from leaking between tests.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** System settings (clear cache, feedback, update, guide, log out) and the About page. */
@RunWith(RobolectricTestRunner.class)
public class SetSystemActivityTest {

	private ApiServer server;
	private SetSystemActivity activity;
	/**
	 * The app-wide preferences, used to check the flags that clearing the cache and logging out
	 * change.
	 */
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		MainActivity.instance = null;
		sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(SetSystemActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		MainActivity.instance = null;
	}

	/** The home screen behind the settings; only its finishing matters, so it is not started. */
	private static MainActivity home() {
		// Building without setup gives an instance whose finish can be observed without running
		// its start-up.
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		return MainActivity.instance;
	}

	private static void toastSays(String text) throws InterruptedException {
		// Toasts from background work arrive later, so this waits for the text instead of reading
		// the latest toast once.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void clearingTheCacheDeletesFilesAndTheJsonCache() throws Exception {
		File file = new File(activity.getFilesDir(), "kept.txt");
		// One file in app storage and one in the external JSON cache directory, so both locations
		// are checked.
		File json = new File(Environment.getExternalStorageDirectory(), "xinhai/jsonCache/answer");
		json.getParentFile().mkdirs();
		assertTrue(file.createNewFile() && json.createNewFile());
		activity.findViewById(R.id.ll_2).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists() || json.exists());
		// Clearing also sets the homework first-run flag back on.
		assertTrue(sp.getBoolean("homeworkfirst", false));
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		activity.findViewById(R.id.ll_4).performClick();
		// The feedback screen is built from the intent the settings row started.
		FeekBackActivity feedback = Robolectric.buildActivity(FeekBackActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		feedback.findViewById(R.id.button_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.edit_content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.button_submit).performClick();
		toastSays("提交成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());
		JSONObject kept = server.store.table("feedback").get(0);
		assertEquals("希望增加夜间模式", kept.getString("content"));
		// The stored feedback also carries the app's product version.
		assertEquals("1.0", kept.getString("product"));
	}

	/**
	 * Clicks the update row and accepts the offer. The wait must see a dialog other than the
	 * previous one, otherwise the earlier dialog would be accepted again.
	 */
	private AlertDialog acceptUpgrade(AlertDialog previous) throws InterruptedException {
		activity.findViewById(R.id.ll_5).performClick();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否升级？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void updateCheckDownloadsANewerVersionAndInstallsItOnlyWhenSignedAsThisApp() throws Exception {
		activity.findViewById(R.id.ll_5).performClick();
		toastSays("当前已经是最新版本");
		// Raising the served version id to 2 makes the next check report a newer version.
		server.store.table("version").get(0).put("verid", "2");
		File apk = new File(Environment.getExternalStorageDirectory(), "temp.apk");

		// The stand-in's app.apk is no package signed as this app: deleted, not installed.
		AlertDialog first = acceptUpgrade(null);
		toastSays("下载失败");
		TextView progress = activity.findViewById(R.id.tv_download);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The download itself completes, so the progress shows 100% even though the file is then
		// rejected.
		assertEquals("下载进度:100%", progress.getText().toString());
		assertFalse(apk.exists());
		// No install intent is started for the rejected file.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Robolectric reads no archive's certificates, so it is told what a device reads off an APK
		// signed as this app.
		PackageManager pm = activity.getPackageManager();
		// The same signatures are given to the installed package and to the archive at the
		// download path, so the app finds them equal.
		Signature[] signatures = { new Signature("cafe") };
		shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = activity.getPackageName();
		archive.signatures = signatures;
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		// Passing the first dialog makes the helper wait for the new offer.
		acceptUpgrade(first);
		// The install starts after a background download; peek leaves the intent in place for the
		// read below.
		TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at the downloaded file.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void anUnreadableOrFailedUpdateCheckClosesItsDialogAndSaysItFailed() throws Exception {
		server.answerPage("CheckUpdate", "<html><body>502 Bad Gateway</body></html>");
		activity.findViewById(R.id.ll_5).performClick();
		// A progress dialog shows while the check runs and is closed when it fails.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		toastSays("检查更新失败");
		// The second failure gives the same toast text, so the earlier one must be cleared.
		ShadowToast.reset();
		System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		activity.findViewById(R.id.ll_5).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		toastSays("检查更新失败");
	}

	@Test
	public void theGuideOpensAndGoesBackToTheHomeBehind() throws Exception {
		home();
		// Opening the guide finishes the settings screen at once.
		activity.findViewById(R.id.ll_6).performClick();
		assertTrue(activity.isFinishing());
		Whatsnew guide = Robolectric.buildActivity(Whatsnew.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(4);
		guide.findViewById(R.id.bt_begin).performClick();
		assertTrue(guide.isFinishing());
		// Beginning only finishes the guide; no new screen is started, so the home set up earlier
		// is what remains.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void loggingOutClosesHomeAndTurnsAutoLoginOff() {
		// Saves a login with auto-login on, so turning it off is observable.
		sp.saveLoginInfo(true, true, "13800000001", "123456");
		MainActivity home = home();
		// Logging out finishes both the home screen held in MainActivity.instance and the settings
		// screen.
		activity.findViewById(R.id.ll_7).performClick();
		assertTrue(home.isFinishing());
		assertTrue(activity.isFinishing());
		assertFalse(sp.isAutoLogin());
	}

	@Test
	public void aboutShowsItsTitleAndGoesBack() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
		about.findViewById(R.id.rl_back).performClick();
		assertTrue(about.isFinishing());
	}
}
