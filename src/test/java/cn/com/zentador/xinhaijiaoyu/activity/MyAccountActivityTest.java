/*
 * Robolectric tests cover MyAccountActivity for a logged-in parent: showing the profile, editing
 * it through dialogs, replacing the avatar from the album, and changing the password. setUp logs
 * in, keeps that user's record from the server store in me, opens the screen and waits until the
 * name has loaded. Later checks read me after each edit, expecting the server's changes to show
 * there. Every edit opens a new AlertDialog, so dialog() is read again after each click rather
 * than stored.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.util.MD5EncodeUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** My account: the logged-in parent's own profile, its edits, the avatar and the password. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

	private ApiServer server;
	private MyAccountActivity activity;
	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login("13800000001", "123456");
		me = server.store.user("10001");
		activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// The profile fills after a request, so the tests wait for a non-empty name before reading
		// any field.
		TestSupport.idleUntil(() -> !text(R.id.tv_name).isEmpty());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void toastSays(String text) throws InterruptedException {
		// The toast follows a server answer, so a plain check right after the click could see an
		// older toast.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The field lives in the dialog's own view, not in the activity, so it is looked up there.
	 */
	private static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void showsTheLoggedInParentsOwnProfile() {
		assertEquals("张伟", text(R.id.tv_name));
		assertEquals("张爸爸", text(R.id.tv_nackname));
		assertEquals("13800000001", text(R.id.tv_number));
		assertEquals("公开", text(R.id.tv_state));
		assertEquals("男", text(R.id.tv_sex));
	}

	@Test
	public void changesNicknameNameSexAndMobileVisibility() throws Exception {
		activity.findViewById(R.id.cbl_ll_nackname).performClick();
		// An empty nickname is refused with a toast and nothing is saved.
		type(dialog(), R.id.et_input_nackname, "");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastSays("昵称不能为空");

		activity.findViewById(R.id.cbl_ll_nackname).performClick();
		type(dialog(), R.id.et_input_nackname, "伟哥");
		type(dialog(), R.id.et_input_name, "张大伟");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastSays("修改信息成功");
		// The fields change only after the server accepts the edit, so the test waits for the
		// name.
		TestSupport.idleUntil(() -> text(R.id.tv_name).equals("张大伟"));
		assertEquals("伟哥", text(R.id.tv_nackname));

		activity.findViewById(R.id.cbl_ll_sex).performClick();
		// Item 1 of the list dialog sets the sex to female, which shows once the update returns.
		shadowOf(dialog()).clickOnItem(1);
		TestSupport.idleUntil(() -> text(R.id.tv_sex).equals("女"));

		activity.findViewById(R.id.cbl_ll_loginname).performClick();
		// Item 1 of this list dialog hides the mobile number; the state field then reads hidden.
		shadowOf(dialog()).clickOnItem(1);
		TestSupport.idleUntil(() -> text(R.id.tv_state).equals("隐藏"));
	}

	@Test
	public void aPictureFromTheAlbumBecomesTheAvatar() throws Exception {
		activity.findViewById(R.id.cbl_ll_image).performClick();
		// Item 0 of the avatar dialog opens the album chooser.
		shadowOf(dialog()).clickOnItem(0);
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri picture = Uri.fromFile(new File("stubs/server/standin/files/upload/face/10002.png").getAbsoluteFile());
		// Feeds the chosen picture back as if the album had returned it.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		toastSays("头像修改成功");
		String face = me.getString("face");
		// The new face path is under /upload/face/ and starts with the user's id and an
		// underscore. The same path is cached under the myIvhead preference.
		assertTrue(face, face.startsWith("/upload/face/10001_"));
		assertEquals(face, SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("myIvhead", ""));
	}

	/**
	 * Opens the password dialog, fills old, new and confirm, then presses OK.
	 */
	private void changePassword(String old, String fresh, String confirm) {
		activity.findViewById(R.id.act_account_right_btn).performClick();
		type(dialog(), R.id.et_old_password, old);
		type(dialog(), R.id.et_new_password, fresh);
		type(dialog(), R.id.et_comfirm_password, confirm);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theNewPasswordIsTheOneLoginTakes() throws Exception {
		// Checks run in order: a mismatched confirmation first, then a wrong old password, then a
		// valid change.
		changePassword("123456", "654321", "654322");
		toastSays("两次输入的新密码不一致");
		changePassword("111111", "654321", "654321");
		toastSays("原密码错误");
		changePassword("123456", "654321", "654321");
		toastSays("密码修改成功");
		// The server stores the MD5 of the new password.
		assertEquals(MD5EncodeUtil.getMD5("654321"), me.getString("password"));
		// TestSupport.login returns the intent it ended on, and logging in with the new password
		// reaches MainActivity.
		assertEquals(MainActivity.class.getName(), TestSupport.login("13800000001", "654321").getComponent().getClassName());
	}
}
