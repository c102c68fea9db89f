/*
 * Checks a teacher registering a class. fill() types the phone number, asks the server for an SMS
 * code, picks a grade from the popup list and types the remaining fields. Registration is then
 * tried on the ApiServer's store with a valid form, too many pupils, a wrong code, an unreachable
 * server and HTML error pages. A success stores both the teacher user and the class, and the new
 * account can log in.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.open;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** A teacher registers a class. */
@RunWith(RobolectricTestRunner.class)
public class RegisterClassroomTest {

	private ApiServer server;
	private RegisterClassroomActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// open and toast come from ContactsTest; toast is used as a wait for the given toast text
		// before going on.
		screen = open(RegisterClassroomActivity.class);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills the form as a teacher does: the SMS code comes from the server, the grade from the list. */
	private void fill(String studentCount) throws InterruptedException {
		type(R.id.register_tel, "13600000001");
		// Tapping the code link asks the server to send a code to the typed number, so the number
		// must be typed first.
		screen.findViewById(R.id.text_yanzhengma).performClick();
		toast("已获得验证码");
		screen.findViewById(R.id.select_class).performClick();
		ListView grades = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's content is the grade list; position 7 is shown as the grade label checked
		// below and stored as grade "8".
		grades.performItemClick(null, 7, 7);
		assertEquals("初中二年级", ((TextView) screen.findViewById(R.id.select_class)).getText().toString());
		type(R.id.register_pwd, "123456");
		// The pupil count is the only field the tests vary.
		type(R.id.child_id, studentCount);
		type(R.id.class_name, "二班");
		type(R.id.et_name, "陈老师");
	}

	@Test
	public void aClassAndItsTeacherAreRegistered() throws Exception {
		fill("40");
		screen.findViewById(R.id.register_btn).performClick();
		toast("注册成功");
		JSONObject teacher = server.store.find("users", "mobile", "13600000001");
		assertEquals("陈老师", teacher.getString("name"));
		// Registering through this screen marks the new user as a school admin.
		assertEquals("1", teacher.getString("isschooladmin"));
		// The class is found through the classid stored on the teacher's user row.
		JSONObject cls = server.store.find("classes", "id", teacher.getString("classid"));
		assertEquals("二班", cls.getString("name"));
		assertEquals("8", cls.getString("grade"));
		// Logging in with the new number and password leads to the main screen, which shows the
		// account works.
		assertEquals(MainActivity.class.getName(),
				TestSupport.login("13600000001", "123456").getComponent().getClassName());
	}

	@Test
	public void tooManyPupilsOrAWrongCodeAreRefused() throws Exception {
		// 121 is one over the 120 limit named in the toast, so registration stops before any
		// request.
		fill("121");
		screen.findViewById(R.id.register_btn).performClick();
		toast("学生人数不能大于120人");
		type(R.id.child_id, "40");
		// A typed wrong code replaces the one the server sent, so the server refuses it.
		type(R.id.et_code, "12345");
		screen.findViewById(R.id.register_btn).performClick();
		toast("手机验证未通过");
		// None of the refused attempts stored a user.
		assertNull(server.store.find("users", "mobile", "13600000001"));

		System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		screen.findViewById(R.id.register_btn).performClick();
		toast("其他原因,注册失败,请确认收到验证短信");
		// The failed request leaves the typed code in its field.
		assertEquals("12345", ((TextView) screen.findViewById(R.id.et_code)).getText().toString());
		screen.findViewById(R.id.text_yanzhengma).performClick(); // no code can be asked for either
		toast("其他原因,注册失败,请核对好所有信息");
	}

	@Test
	public void errorPagesEndTheCodeAndTheRegistration() throws Exception {
		fill("40");
		// From here the registration endpoint answers with an HTML error page.
		server.answerPage("SchoolAdminRegist", "<html><body>502 Bad Gateway</body></html>");
		screen.findViewById(R.id.register_btn).performClick();
		toast("其他原因,注册失败,请确认收到验证短信");
		// The code endpoint is broken the same way, and it ends with its own toast.
		server.answerPage("SendMobileValidateCode", "<html><body>502 Bad Gateway</body></html>");
		screen.findViewById(R.id.text_yanzhengma).performClick();
		toast("其他原因,注册失败,请核对好所有信息");
		// No user row exists after either error page.
		assertNull(server.store.find("users", "mobile", "13600000001"));
	}
}
