/*
 * Checks the school circle screen, which lists the school's posts with their replies, newest
 * first, using the row and text helpers from FriendCircleTest. Writing a post goes through a
 * dialog and adds it at the top. Replying opens a separate reply screen, whose result is handed
 * back so the circle reloads. setUp logs a parent in and waits until the first posts are shown.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The school circle: its posts, writing one, replying to one. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCircleTest {

	private ApiServer server;
	private SchoolCircleActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login("13800000001", "123456");
		activity = Robolectric.buildActivity(SchoolCircleActivity.class).setup().get();
		// Posts arrive from a background load, so the screen is not usable until at least one row
		// exists.
		TestSupport.idleUntil(() -> FriendCircleTest.posts(activity) > 0);
	}

	private String text(int position, int id) {
		return FriendCircleTest.text(FriendCircleTest.row(activity, position), id);
	}

	@Test
	public void showsTheSchoolsPostsNewestFirstWithReplies() {
		assertEquals("同学信息", FriendCircleTest.text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals(2, FriendCircleTest.posts(activity));
		assertEquals("李妈妈", text(0, R.id.tv_nick_name));
		assertEquals("春游需要带雨伞吗？", text(0, R.id.tv_content));
		assertEquals("王老师", text(1, R.id.tv_nick_name));
		assertEquals("李妈妈 : 收到  \n", text(1, R.id.tv_reply));
		// Row 1's view, which shows replies, is passed in again for position 0; the post without
		// replies must hide the reply block even in that reused view.
		assertEquals(View.GONE, FriendCircleTest.row(activity, 0, FriendCircleTest.row(activity, 1)).findViewById(R.id.ll_reply).getVisibility());
	}

	@Test
	public void writtenPostAppearsOnTop() throws Exception {
		activity.findViewById(R.id.rl_friend_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Sending an empty text only toasts, and no post is made.
		dialog.findViewById(R.id.button_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.text_write)).setText("我来当志愿者");
		dialog.findViewById(R.id.button_send).performClick();
		// The new post shows only after the circle reloads, so this waits for the third row.
		TestSupport.idleUntil(() -> FriendCircleTest.posts(activity) == 3);
		assertEquals("我来当志愿者", text(0, R.id.tv_content));
		assertEquals("张爸爸", text(0, R.id.tv_nick_name));
		// The stored post carries the logged-in user's id as its author.
		assertEquals("10001", server.store.find("school_posts", "content", "我来当志愿者").getString("authorid"));
	}

	@Test
	public void replyShowsUnderItsPost() throws Exception {
		View row = FriendCircleTest.row(activity, 1);
		// Tapping the avatar opens the author's info screen.
		row.findViewById(R.id.iv_head).performClick();
		assertEquals(FriendInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.imgButton_reply).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SchoolCircleReplyActivity.class.getName(), started.getComponent().getClassName());
		// The reply screen gets the post's id "1" as its extra.
		assertEquals("1", started.getStringExtra("id"));
		SchoolCircleReplyActivity reply = Robolectric.buildActivity(SchoolCircleReplyActivity.class, started).setup().get();
		((EditText) reply.findViewById(R.id.tv_friend_reply)).setText("好的");
		reply.findViewById(R.id.bt_write).performClick();
		// The reply screen finishes only after its send completes, and the success toast is
		// checked after that.
		TestSupport.idleUntil(reply::isFinishing);
		assertEquals("发送信息成功", ShadowToast.getTextOfLatestToast());

		// Handing the reply screen's result back makes the circle reload, and the new reply is
		// appended under the earlier one.
		shadowOf(activity).receiveResult(started, 0, shadowOf(reply).getResultIntent());
		TestSupport.idleUntil(() -> FriendCircleTest.posts(activity) == 2 && text(1, R.id.tv_reply).equals("李妈妈 : 收到  \n张爸爸 : 好的  \n"));
	}
}
