/*
 * Drives the child profile screen (ChildUpdateActivity) and the unbind list (DeleteChildActivity)
 * under Robolectric, checking both what the views show and what the ApiServer's store holds
 * afterwards. Each test starts from the server that TestSupport.server() returns and a fresh
 * login. Helpers open the profile and wait until its name field fills, open a row's dialog and
 * press its positive button, or fill and confirm the bind dialog. Answers arrive on the main
 * looper, so results are awaited by polling for the expected toast text. Failure paths make a
 * named server call answer an HTML page instead of its normal reply.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The child's profile screen (edit, bind) and the unbind screen, as parent 10001 张伟. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

	private ApiServer server;
	/**
	 * Intent returned by the login in setUp; the unbinding test starts MainActivity with it.
	 */
	private Intent home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		home = TestSupport.login("13800000001", "123456");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void toast(String text) throws InterruptedException {
		// Polls through TestSupport.idleUntil until the latest toast shows exactly this text, so a
		// toast left over from an earlier step with the same text would end the wait at once.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The child's profile screen, once the profile has come. */
	private static ChildUpdateActivity childInfo() throws InterruptedException {
		ChildUpdateActivity activity = Robolectric.buildActivity(ChildUpdateActivity.class).setup().get();
		// The profile arrives after setup returns, so the screen is ready only once the name view
		// is no longer empty.
		TestSupport.idleUntil(() -> !text(activity, R.id.tv_child_name).isEmpty());
		return activity;
	}

	private static AlertDialog dialogOf(ChildUpdateActivity activity, int row) {
		activity.findViewById(row).performClick();
		// The dialog is taken as the latest shown, so nothing else may open a dialog between the
		// click and this lookup.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the dialog's positive button (its listener runs from the main looper). */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without idling, the positive button's listener would not have run by the time the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject user(String id) {
		// Reads the user row straight from the server's "users" table, so assertions see what was
		// saved, not what the screen shows.
		return server.store.find("users", "id", id);
	}

	@Test
	public void showsTheChildAndSavesTheEdits() throws Exception {
		ChildUpdateActivity activity = childInfo();
		assertEquals("张小明", text(activity, R.id.tv_child_name));
		assertEquals("男", text(activity, R.id.tv_child_sex));
		assertEquals("初中一年级", text(activity, R.id.tv_child_class));
		assertEquals("一班", text(activity, R.id.tv_child_class_name));
		assertEquals("2008-05-01", text(activity, R.id.tv_child_brithday));

		AlertDialog name = dialogOf(activity, R.id.ll_child_name);
		((EditText) name.findViewById(R.id.edit_name)).setText("张晓明");
		confirm(name);
		AlertDialog birthday = dialogOf(activity, R.id.ll_child_brithday);
		((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(2008, 5, 2);
		confirm(birthday);
		assertEquals("2008-06-02", text(activity, R.id.tv_child_brithday));
		activity.findViewById(R.id.bt_ok).performClick();
		toast("修改信息成功");
		// One name edit is saved to both the name and the nick columns.
		assertEquals("张晓明", user("20001").getString("name"));
		assertEquals("张晓明", user("20001").getString("nick"));
		assertEquals("2008-06-02", user("20001").getString("birthday"));
		// The sex was not touched: the boy stays a boy.
		assertEquals("1", user("20001").getString("sex"));

		AlertDialog sex = dialogOf(activity, R.id.ll_child_sex);
		RadioGroup group = (RadioGroup) sex.findViewById(R.id.rg_sex);
		// The second radio button is the one shown as 女, and after saving, the stored sex goes
		// from "1" to "0".
		group.check(group.getChildAt(1).getId());
		confirm(sex);
		assertEquals("女", text(activity, R.id.tv_child_sex));
		// Clears the first save's toast; otherwise the wait below would match it before the second
		// save answers.
		ShadowToast.reset();
		activity.findViewById(R.id.bt_ok).performClick();
		toast("修改信息成功");
		assertEquals("0", user("20001").getString("sex"));
	}

	@Test
	public void showsAndSavesTheChildPickedInTheMenu() throws Exception {
		TestSupport.login("13800012001", "123456");
		// Picks the second child (index 1) in the home menu; the profile must then show and save
		// that child, not the first.
		HomeTest.pickChild(1);
		ChildUpdateActivity activity = childInfo();
		assertEquals("赵小凤", text(activity, R.id.tv_child_name));
		// Saving with no edits still sends the loaded values, which the store keeps unchanged.
		activity.findViewById(R.id.bt_ok).performClick();
		toast("修改信息成功");
		assertEquals("赵小凤", user("12003").getString("name"));
		assertEquals("0", user("12003").getString("sex"));
	}

	@Test
	public void anEmptyNameKeepsTheNameDialogOpen() throws Exception {
		ChildUpdateActivity activity = childInfo();
		AlertDialog name = dialogOf(activity, R.id.ll_child_name);
		// Confirming with the name field left empty gives a toast, leaves the dialog open and
		// keeps the old name.
		confirm(name);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(name.isShowing());
		assertEquals("张小明", text(activity, R.id.tv_child_name));
	}

	/** Fills the bind dialog opened by the button and confirms it. */
	private static void bind(ChildUpdateActivity activity, String classid, String number) {
		AlertDialog dialog = dialogOf(activity, R.id.bt_add_child);
		((EditText) dialog.findViewById(R.id.et_class_number)).setText(classid);
		((EditText) dialog.findViewById(R.id.et_child_id)).setText(number);
		// Uses the dialog's own ok view rather than a positive button and does not idle, so
		// callers wait for the resulting toast.
		dialog.findViewById(R.id.ok).performClick();
	}

	@Test
	public void bindsAPupilWhoThenComesAtLoginAndInTheChildList() throws Exception {
		bind(childInfo(), "12000", "2023003");
		toast("增加信息成功，重新登录获取最新信息");
		// The bound pupil becomes the parent's second child on the server (index 1).
		assertEquals("12004", server.store.children("10001").get(1).getString("id"));

		// Only a new login reloads the Children singleton, so the new child appears there and in
		// the unbind list.
		TestSupport.login("13800000001", "123456");
		assertEquals("孙小宇", Children.getInstance().getChilds().get(1).getName());
		DeleteChildActivity list = Robolectric.buildActivity(DeleteChildActivity.class).setup().get();
		assertEquals(2, ((ListView) list.findViewById(R.id.list_delete)).getAdapter().getCount());
	}

	@Test
	public void bindingChecksTheFieldsTheClassAndTheParent() throws Exception {
		ChildUpdateActivity activity = childInfo();
		bind(activity, "12000", "");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		// Closes the rejected dialog so the next bind opens and fills a new one, which dialogOf
		// then takes as the latest.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
		bind(activity, "99", "2023003");
		toast("班级号不存在");
		bind(activity, "1", "2024002");
		toast("孩子已有家长,如果信息有误,请联系老师修改");
		// Neither refused bind added a child, so the parent still has one.
		assertEquals(1, server.store.children("10001").size());
	}

	@Test
	public void theBindButtonOnlyOpensTheBindDialogAndTheUnbindButtonOpensTheList() throws Exception {
		ChildUpdateActivity activity = childInfo();
		activity.findViewById(R.id.bt_UnbindChild).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_class_number) != null);
		// No screen was started by that button; only the next button starts one.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.bt_child_delete).performClick();
		assertEquals(DeleteChildActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anErrorPageInPlaceOfAnAnswerSaysTheStepFailed() throws Exception {
		server.answerPage("GetUserInfo", "<html>502 Bad Gateway</html>");
		ChildUpdateActivity activity = Robolectric.buildActivity(ChildUpdateActivity.class).setup().get();
		toast("获取信息失败");
		server.answerPage("UpdateUserInfo", "<html>502 Bad Gateway</html>");
		activity.findViewById(R.id.bt_ok).performClick();
		toast("操作失败");
		// The bind failure shows the same text as the save failure, so the earlier toast must be
		// cleared first.
		ShadowToast.reset();
		server.answerPage("BindChild", "<html>502 Bad Gateway</html>");
		bind(activity, "12000", "2023003");
		toast("操作失败");
	}

	private static DeleteChildActivity unbindFirst() {
		DeleteChildActivity activity = Robolectric.buildActivity(DeleteChildActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_delete);
		// Builds the first row through the adapter, since the list itself may not have laid out
		// rows yet.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("张小明", ((TextView) row.findViewById(R.id.tv_child_name)).getText().toString());
		row.findViewById(R.id.image_delete).performClick();
		// The row leaves the list at once, before the server answers; callers wait for the toast
		// to learn the outcome.
		assertEquals(0, list.getAdapter().getCount());
		return activity;
	}

	@Test
	public void unbindingRemovesTheChildOnTheServerAndHomeStillOpens() throws Exception {
		// Home is created, then paused, so it can be resumed after its only child is unbound; the
		// test fails if resume throws.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup().pause();
		unbindFirst();
		toast("解除绑定孩子成功，重新登录查看最新数据");
		assertTrue(server.store.children("10001").isEmpty());

		main.resume();
	}

	@Test
	public void unbindingAChildNoLongerBoundFails() throws Exception {
		// Removing the binding first makes the server refuse the unbind, even though the row still
		// leaves the list.
		server.store.remove("bindings", "child", "20001");
		unbindFirst();
		toast("解除绑定孩子失败");
	}
}
