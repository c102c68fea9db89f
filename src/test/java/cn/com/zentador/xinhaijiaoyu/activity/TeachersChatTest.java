/*
 * Drives the teacher list, a teacher's page, the chat screen and the home screen under
 * Robolectric. It runs against the ApiServer from TestSupport.server(), already logged in through
 * TestSupport.login. Screens are chained by taking the Intent one screen started (next) and
 * opening the following activity with it, so each screen sees what the one before it passed on.
 * Side effects are checked in the server's store tables, and asynchronous replies are awaited
 * through toast and TestSupport.idleUntil. The helpers open, row, shown, face, pref and toast are
 * shared with ContactsTest.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.face;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.next;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.open;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.pref;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.row;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.shown;
import static cn.com.zentador.xinhaijiaoyu.activity.ContactsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** The class's teachers, a teacher's page and the chat with one user. */
@RunWith(RobolectricTestRunner.class)
public class TeachersChatTest {

	/**
	 * Replaced in setUp before every test; tests read its store to see what the app sent, and use
	 * answerPage to replace one endpoint's reply.
	 */
	private ApiServer server;
	/**
	 * The Intent that logging in started; the last test opens the home screen with it, as a
	 * logged-in user would reach it.
	 */
	private Intent home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// The login test shows that this account's stored UserId is 10001, which is the senderid
		// checked on the sent message below.
		home = TestSupport.login("13800000001", "123456");
	}

	/**
	 * Reads a TextView's text by id inside any view, whether a whole window or a single list row;
	 * it throws ClassCastException if the id names another kind of view.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Follows one teacher, user id 30001, from the list row to the page to the chat Intent, then
	 * adds the teacher as a friend twice.
	 */
	@Test
	public void aTeacherIsFoundAddedAndMessaged() throws Exception {
		TeacherMessageActivity teachers = open(TeacherMessageActivity.class);
		ListView list = teachers.findViewById(R.id.ls_address);
		// The whole list is compared, so the order of the rows is asserted too.
		assertEquals(List.of("王芳", "刘强"), shown(list, R.id.text_realname));
		View row = row(list, R.id.text_realname, "王芳");
		assertEquals("语文", text(row, R.id.text_subject));
		assertEquals("13700000001", text(row, R.id.tv_tel));
		face((ImageView) row.findViewById(R.id.iv_head), "30001");
		// Position 0 matches the row found by name, because that name is first in the list
		// asserted above.
		list.performItemClick(row, 0, 0);

		// Kept so the same teacher page can be opened a second time to try adding again.
		Intent page = next(teachers);
		TeacherInfoActivity info = open(TeacherInfoActivity.class, page);
		View content = info.getWindow().getDecorView();
		assertEquals("王芳", text(content, R.id.tv_nackname));
		assertEquals("30001", text(content, R.id.tv_shuzi_id));
		assertEquals("女", text(content, R.id.tv_sex));
		assertEquals("语文", text(content, R.id.tv_subject));
		assertEquals("13700000001", text(content, R.id.tv_number));
		face((ImageView) info.findViewById(R.id.iv_head_icon), "30001");
		info.findViewById(R.id.btn_finished).performClick();
		Intent chat = next(info);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("王芳", chat.getStringExtra("nick"));
		// The receiver id is checked in preferences, while the nick is checked as an extra of the
		// chat Intent.
		assertEquals("30001", pref("receiverid"));

		assertEquals(View.VISIBLE, info.findViewById(R.id.top_image_view).getVisibility());
		// Adding toasts success and closes the page; the server then holds the friendship both
		// ways, one row with friendid 30001 and one with userid 30001.
		info.findViewById(R.id.rl_top_image_view).performClick();
		toast("添加成功!");
		assertTrue(info.isFinishing());
		assertEquals(1, server.store.where("friends", "friendid", "30001").size());
		assertEquals(1, server.store.where("friends", "userid", "30001").size());

		// Added twice: the server refuses, the page says so in its words.
		TeacherInfoActivity again = open(TeacherInfoActivity.class, page);
		again.findViewById(R.id.rl_top_image_view).performClick();
		toast("获取失败");
	}

	@Test
	public void anErrorPageInPlaceOfTheTeachersSaysTheLoadFailed() throws Exception {
		// The endpoint answers with an HTML page where JSON is expected; the screen must treat the
		// reply as a failure and toast, not crash.
		server.answerPage("TeacherList", "<html>502 Bad Gateway</html>");
		open(TeacherMessageActivity.class);
		toast("登录失败");
	}

	@Test
	public void aSentMessageIsKeptForTheReceiverAndShownAtHome() throws Exception {
		// Saved only in the local MessageDB, so the first row of the server's messages table is
		// expected to be the message sent in this test.
		new MessageDB(RuntimeEnvironment.getApplication()).saveMsg(new ChatMsgEntity(null, "10002", "10001", "李妈妈",
				"2024-05-01 08:00:00", "在吗？", "/upload/face/10002.png", "1"), true);
		FriendBookActivity book = open(FriendBookActivity.class);
		// Taps the chat icon inside the row, not the row itself.
		row(book.findViewById(R.id.ls_address), R.id.tv_nick_name, "李妈妈").findViewById(R.id.iv_jishitongxin).performClick();
		ChatActivity chat = open(ChatActivity.class, next(book));
		assertEquals("李妈妈", text(chat.getWindow().getDecorView(), R.id.title_text));
		ListView list = chat.findViewById(R.id.listView);
		assertEquals(List.of("在吗？"), shown(list, R.id.tv_content));

		EditText input = chat.findViewById(R.id.et_sendmessage);
		// Whitespace alone counts as empty, so the send is refused with a toast.
		input.setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		toast("不能发送空消息");
		input.setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending is asynchronous; the list grows from one entry to two, and only then are the
		// cleared input and the server row checked.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("", input.getText().toString());
		JSONObject sent = server.store.table("messages").get(0);
		assertEquals("10001", sent.getString("senderid"));
		assertEquals("10002", sent.getString("receiverid"));
		assertEquals("你好", sent.getString("content"));

		// Opened with the login Intent from setUp; the conversation row for the peer shows the
		// last text sent.
		MainActivity main = open(MainActivity.class, home);
		ListView study = main.findViewById(R.id.ls_data);
		View conversation = row(study, R.id.tv_name, "李妈妈");
		assertEquals("你好", text(conversation, R.id.tv_content));
	}
}
