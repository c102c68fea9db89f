/*
 * Exercises UserLoginActivity under Robolectric against the ApiServer from TestSupport.server().
 * Each test builds the screen, fills the name and password fields, clicks login, then waits with
 * TestSupport.idleUntil for a started activity or a toast, because the reply arrives after the
 * click returns. setUp also resets the static MainActivity.instance and fetches the
 * SharedPreferencesUtil the screen writes to, so remembered-login checks read the same store.
 * Endpoints are switched to error pages with answerPage, and a granted phone-state permission with
 * a subscriber id lets the forgotten-password dialog run.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The login screen: login, remembered and automatic login, its messages, forgotten password; the guide after it. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	/**
	 * Replaced in setUp before every test; answerPage on it turns a single endpoint into an error
	 * page.
	 */
	private ApiServer server;
	/**
	 * The same preferences singleton the app uses, read to check UserId and first_launch_app after
	 * login.
	 */
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Static state outlives a single test in the same JVM, so it is cleared before each one.
		MainActivity.instance = null;
		sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup() runs the screen through create, start and resume, so the views exist and any
	 * remembered values are already filled in.
	 */
	private static UserLoginActivity loginScreen() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	private static EditText field(UserLoginActivity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * Does not wait; callers wait afterwards, because the outcome arrives after the click returns.
	 */
	private static void submit(UserLoginActivity activity, String name, String password) {
		field(activity, R.id.login_user_edit).setText(name);
		field(activity, R.id.login_passwd_edit).setText(password);
		activity.findViewById(R.id.login_login_btn).performClick();
	}

	/**
	 * peek waits without consuming; get then removes the Intent, so a later call sees the next
	 * screen started.
	 */
	private static Intent nextScreen(UserLoginActivity activity) throws InterruptedException {
		TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Matches only the latest toast's text, so an earlier toast with the same text would also
	 * satisfy it.
	 */
	private static void toastSays(String text) throws InterruptedException {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void firstLoginFillsTheChildrenAndShowsTheGuideThenHome() throws Exception {
		UserLoginActivity activity = loginScreen();
		submit(activity, "13800000001", "123456");
		// The first login goes to the Whatsnew guide rather than home; first_launch_app is then
		// stored as false.
		Intent guide = nextScreen(activity);
		assertEquals(Whatsnew.class.getName(), guide.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("10001", sp.getString("UserId", ""));
		assertFalse(sp.getBoolean("first_launch_app", true));
		// The login reply fills the Children singleton, and ApiHttpPostConfig.childId is set to
		// the first child's id.
		assertEquals("张小明", Children.getInstance().getChilds().get(0).getName());
		assertEquals("20001", ApiHttpPostConfig.childId);

		Whatsnew whatsnew = Robolectric.buildActivity(Whatsnew.class, guide).setup().get();
		ViewPager pager = whatsnew.findViewById(R.id.whatsnew_viewpager);
		// Five guide pages; the start button is on the last one, index 4, so the pager is moved
		// there before the button is looked up.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		pager.findViewById(R.id.bt_begin).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(whatsnew).getNextStartedActivity().getComponent().getClassName());
		assertTrue(whatsnew.isFinishing());
	}

	@Test
	public void rememberedPasswordRefillsTheFormAndAutoLoginResendsIt() throws Exception {
		// Marked as not the first launch, so a successful login skips the guide.
		sp.putBoolean("first_launch_app", false);
		UserLoginActivity first = loginScreen();
		((CheckBox) first.findViewById(R.id.cb_rem_psd)).setChecked(true);
		submit(first, "13800000001", "123456");
		nextScreen(first);

		// Kept as a controller so the screen can be paused and resumed, as when returning from the
		// registration screen.
		ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class).setup();
		UserLoginActivity second = screen.get();
		// Back from the registration screen without registering, the form keeps what it held.
		second.findViewById(R.id.bt_register).performClick();
		// After this round trip through onRestart and onResume, the fields must still hold the
		// remembered name and password.
		screen.pause().stop().restart().resume();
		assertEquals("13800000001", field(second, R.id.login_user_edit).getText().toString());
		assertEquals("123456", field(second, R.id.login_passwd_edit).getText().toString());
		((CheckBox) second.findViewById(R.id.cb_auto_login)).setChecked(true);
		// Ticking auto-login before this login is what makes the next fresh screen log in on its
		// own.
		second.findViewById(R.id.login_login_btn).performClick();
		nextScreen(second);

		// Opened again, the screen logs in by itself.
		assertEquals(MainActivity.class.getName(), nextScreen(loginScreen()).getComponent().getClassName());
	}

	/**
	 * Every failure leaves the user on the login screen: server refusals come as toasts, empty
	 * fields as alert dialogs.
	 */
	@Test
	public void wrongPasswordUnknownUserAndEmptyFieldsGetTheirMessages() throws Exception {
		UserLoginActivity activity = loginScreen();
		submit(activity, "13800000001", "654321");
		toastSays("密码错误");
		submit(activity, "13899999999", "123456");
		toastSays("用户不存在,请重新登录");
		// An empty name is caught before any request and reported in an AlertDialog, not a toast.
		submit(activity, "", "123456");
		assertEquals("名字为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		submit(activity, "13800000001", "");
		assertEquals("密码为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing was consumed before this, so null means none of the four submissions started a
		// screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aChildListEmptiedByDeletingTheLastChildDoesNotStopTheLogin() throws Exception {
		Children.getInstance().setChilds(new ArrayList<ChildItem>());
		// TestSupport.login returns the Intent that login started; with an empty child list it
		// must still name MainActivity.
		assertEquals(MainActivity.class.getName(), TestSupport.login("13700000001", "123456").getComponent().getClassName());
	}

	/**
	 * Opens the forgotten-password dialog, fills in name and mobile, and confirms with the
	 * positive button.
	 */
	private static void forgotten(UserLoginActivity activity, String name, String mobile) {
		activity.findViewById(R.id.forget_passwd).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.setText)).setText(name);
		((EditText) form.findViewById(R.id.setPhone)).setText(mobile);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A SIM card the forgotten-password form can read. */
	private static void simCard() {
		// Grants READ_PHONE_STATE and sets a subscriber id, so the form has SIM data to read.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
	}

	@Test
	public void forgottenPasswordShowsANewOneThatLogsIn() throws Exception {
		simCard();
		UserLoginActivity activity = loginScreen();

		forgotten(activity, "张伟", "13899999999");
		// An unknown mobile is refused with a toast, and the link can be used again.
		toastSays("手机号码未找到");

		forgotten(activity, "张伟", "13800000001");
		TestSupport.idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("请牢记修改的密码： "));
		// The prefix checked above is 10 characters (8 characters, a full-width colon and a
		// space), so substring(10, 16) takes the 6-character new password.
		String psw = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().substring(10, 16);

		// Logging in with the new password shows that the server stored it.
		assertEquals(MainActivity.class.getName(), TestSupport.login("13800000001", psw).getComponent().getClassName());
	}

	@Test
	public void errorPagesForTheLoginAndTheNewPasswordGetTheFailureMessages() throws Exception {
		simCard();
		// Both endpoints answer with HTML where JSON is expected.
		server.answerPage("Login", "<html><body>502 Bad Gateway</body></html>");
		server.answerPage("GetPswByMobile", "<html><body>502 Bad Gateway</body></html>");
		UserLoginActivity activity = loginScreen();
		submit(activity, "13800000001", "123456");
		toastSays("登录失败");
		forgotten(activity, "张伟", "13800000001");
		toastSays("短信网关不可访问,修改失败"); // what a failed request shows
		// Neither failure opens another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
