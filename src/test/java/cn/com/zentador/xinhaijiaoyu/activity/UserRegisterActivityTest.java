package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.util.MD5EncodeUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Registration: school by keyword, department, SMS code, register, then log in from the refilled login form. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

	/**
	 * An HTML error page, answered in place of a JSON reply.
	 */
	private static final String PAGE = "<html><body>502 Bad Gateway</body></html>";

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	private static void type(UserRegisterActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void toastSays(String text) throws InterruptedException {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRegisteredStudentLogsInFromTheRefilledLoginForm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
		login.get().findViewById(R.id.bt_register).performClick();
		Intent open = shadowOf(login.get()).getNextStartedActivity();
		// Stopped as if covered by the registration screen; it is restarted after registering.
		login.pause().stop();
		UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class, open).setup().get();

		// The typed word asks for the schools, which fill the suggestions; the user taps one. (Under
		// Robolectric the window counts as gone, so the drop-down the typing opens is opened here.)
		AutoCompleteTextView school = activity.findViewById(R.id.register_school);
		school.setText("海滨");
		// The schools arrive asynchronously, and the adapter is set when they do.
		TestSupport.idleUntil(() -> school.getAdapter() != null);
		school.showDropDown();
		ListView schools = shadowOf(app).getLatestListPopupWindow().getListView();
		// The second suggestion is tapped; getView builds its row.
		schools.performItemClick(schools.getAdapter().getView(1, null, schools), 1, 1);
		assertEquals("海滨师范大学", school.getText().toString());
		// The picked full name, now in the field, narrows the suggestions to one school.
		TestSupport.idleUntil(() -> school.getAdapter().getCount() == 1);

		// The department field asks for the school's departments and offers them in a popup.
		PopupWindow suggestions = shadowOf(app).getLatestPopupWindow();
		activity.findViewById(R.id.et_yuan_xi).requestFocus();
		TestSupport.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != suggestions);
		ListView departments = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(2, departments.getAdapter().getCount());
		// The second of the two departments. The user saved at the end has department 2.
		departments.performItemClick(null, 1, 1);
		assertEquals("数学学院", ((EditText) activity.findViewById(R.id.et_yuan_xi)).getText().toString());

		type(activity, R.id.register_tel, "13912345678");
		activity.findViewById(R.id.text_yanzhengma).performClick();
		toastSays("已获得验证码");
		String code = ((EditText) activity.findViewById(R.id.et_code)).getText().toString();
		// The code field is filled with the same code the server stored for this phone.
		assertEquals(server.store.find("sms_codes", "mobile", "13912345678").getString("code"), code);

		type(activity, R.id.register_pwd, "abc123");
		type(activity, R.id.register_pwd_2, "abc123");
		type(activity, R.id.et_name, "陈晨");
		type(activity, R.id.class_number, "2024101");
		// A department typed by hand over the picked one is not sent with the picked one's id.
		type(activity, R.id.et_yuan_xi, "教育学院");
		activity.findViewById(R.id.register_btn).performClick();
		// Refused before any request, so the toast is there at once.
		assertEquals("院系为空", ShadowToast.getTextOfLatestToast());

		// The school tapped again after the departments came is still the tapped school, whose
		// departments the emptied department field offers again.
		ListAdapter before = school.getAdapter();
		school.showDropDown();
		schools = shadowOf(app).getLatestListPopupWindow().getListView();
		schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
		TestSupport.idleUntil(() -> school.getAdapter() != before);
		PopupWindow offered = shadowOf(app).getLatestPopupWindow();
		// Emptying the field asks for the departments again.
		type(activity, R.id.et_yuan_xi, "");
		TestSupport.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != offered);
		departments = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(2, departments.getAdapter().getCount());
		departments.performItemClick(null, 1, 1);

		// A request that fails says so; sent again, it registers.
		System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		activity.findViewById(R.id.register_btn).performClick();
		toastSays("其他原因,注册失败,请确认收到验证短信");
		System.setProperty("xinhai.api.host", server.base());
		// Cleared so the wait below cannot pass on the previous, identical toast.
		ShadowToast.reset();
		server.answerPage("UniversityStudentRegist", PAGE); // so does an error page
		activity.findViewById(R.id.register_btn).performClick();
		toastSays("其他原因,注册失败,请确认收到验证短信");
		server.reset(); // which forgets the page and the code sent
		activity.findViewById(R.id.text_yanzhengma).performClick();
		// A fresh code is needed, since the reset forgot the one sent.
		toastSays("已获得验证码");
		activity.findViewById(R.id.register_btn).performClick();
		toastSays("注册成功,请牢记密码");
		assertTrue(activity.isFinishing());
		JSONObject user = server.store.find("users", "mobile", "13912345678");
		assertEquals("2", user.getString("department"));
		// The stored password is the MD5 of the typed one.
		assertEquals(MD5EncodeUtil.getMD5("abc123"), user.getString("password"));

		// Back on the login screen the phone and password are filled in and log the new student in.
		login.restart().resume();
		assertEquals("13912345678", ((EditText) login.get().findViewById(R.id.login_user_edit)).getText().toString());
		login.get().findViewById(R.id.login_login_btn).performClick();
		TestSupport.idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		// The login signs in as the user just created.
		assertEquals(user.getString("id"), SharedPreferencesUtil.getInstance(app).getString("UserId", ""));
	}

	@Test
	public void emptyFieldsMismatchedPasswordsAndARegisteredPhoneGetTheirMessages() throws Exception {
		UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		activity.findViewById(R.id.register_btn).performClick();
		// With every field empty, the school is the first thing checked.
		assertEquals("学校为空", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.register_school, "海滨师范大学");
		type(activity, R.id.register_tel, "13912345678");
		// A code typed by hand, so that only the passwords differ.
		type(activity, R.id.et_code, "1234");
		type(activity, R.id.register_pwd, "abc123");
		type(activity, R.id.register_pwd_2, "abc124");
		activity.findViewById(R.id.register_btn).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.register_tel, "13800000001");
		activity.findViewById(R.id.text_yanzhengma).performClick();
		toastSays("手机号码已被注册");
		// A phone that is already registered gets no code.
		assertEquals(0, server.store.table("sms_codes").size());
	}

	@Test
	public void errorPagesForTheSchoolsDepartmentsAndCodeGetTheFailureMessages() throws Exception {
		UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		server.answerPage("GetSchoolListByWord", PAGE);
		server.answerPage("GetDeptListBySchoolId", PAGE);
		server.answerPage("SendMobileValidateCode", PAGE);
		type(activity, R.id.register_school, "海滨");
		toastSays("获取学校信息失败");
		// Reset because the departments fail with the same toast text.
		ShadowToast.reset();
		activity.findViewById(R.id.et_yuan_xi).requestFocus();
		toastSays("获取学校信息失败");
		type(activity, R.id.register_tel, "13912345678");
		activity.findViewById(R.id.text_yanzhengma).performClick();
		toastSays("其他原因,注册失败,请核对好所有信息"); // what a failed request shows
	}
}
