/*
 * Exercises the contact screens under Robolectric: the classmate list, the friend list with its
 * add dialog, the classmates' parents list, ShowUserInfo and FriendInfoActivity. Each test starts
 * from the server that TestSupport.server() returns, logged in as the first parent. Static helpers
 * open screens, read the texts of laid-out list rows, wait for a toast or an avatar bitmap, pop
 * the next started Intent and read shared preferences. Outcomes are checked in the server's
 * "friends" table, whose rows are one-way edges, and in the Intents each screen starts. Failure
 * paths point the host at an unreachable port, switch off the network state, or make a named call
 * answer an HTML page.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.adapter.AddressAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/** Classmates, friends, finding and adding a friend, classmates' parents, a friend's profile. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login("13800000001", "123456");
	}

	/**
	 * Runs create, start and resume with the given Intent, so callers can pass on the Intent one
	 * screen started for the next.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		// Without an Intent of its own, the screen gets a plain explicit one with no extras.
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The texts the list's rows show in the view textId, once the list has rows. */
	static List<String> shown(ListView list, int textId) throws InterruptedException {
		// Rows exist only once the adapter is set; the short idle then lets the list lay out its
		// child views.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> texts = new ArrayList<String>();
		// Only laid-out child views are read, so rows scrolled out of view are not counted.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static View row(ListView list, int textId, String text) throws InterruptedException {
		// If the text is not shown, indexOf gives -1 and getChildAt returns null.
		return list.getChildAt(shown(list, textId).indexOf(text));
	}

	static void toast(String text) throws InterruptedException {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the view shows the user's avatar from the stand-in server. */
	static void face(ImageView view, String userid) throws InterruptedException {
		// Decodes the expected avatar from the server's upload folder, then waits until the view
		// shows a bitmap with the same pixels.
		Bitmap face = BitmapFactory.decodeFile("stubs/server/standin/files/upload/face/" + userid + ".png");
		TestSupport.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(face));
	}

	static Intent next(Activity activity) {
		// Robolectric removes each started Intent from the queue as it returns it, so every call
		// yields the next one.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String pref(String key) {
		// Yields the empty string when the key was never stored.
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean friends(String userid, String friendid) {
		// Edges are one-way, so a mutual friendship is checked with two calls, one per direction.
		for (JSONObject edge : server.store.where("friends", "userid", userid)) {
			if (edge.optString("friendid").equals(friendid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void classmatesCanBeCalledTextedAndChattedWith() throws Exception {
		// An unread message from each of these two senders is saved locally before the screen
		// opens, so their rows start with an unread badge.
		for (String from : new String[] { "20002", "13001" }) {
			new MessageDB(RuntimeEnvironment.getApplication()).saveMsg(new ChatMsgEntity(null, from, "10001", "同学",
					"2024-05-01 08:00:00", "在吗？", "", "1"), true);
		}
		AddressBookActivity screen = open(AddressBookActivity.class);
		ListView list = screen.findViewById(R.id.ls_address);
		assertEquals("同班同学", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		List<String> nicks = shown(list, R.id.tv_nick_name);
		assertEquals(2, nicks.size());
		assertTrue(nicks.contains("小刚"));
		// The screen stores how many classmates it listed.
		assertEquals("2", pref("schoolmateQuantity"));

		// Chatting with 小刚 clears his row's unread badge; 小红's row keeps hers.
		View gang = row(list, R.id.tv_nick_name, "小刚");
		gang.findViewById(R.id.iv_jishitongxin).performClick();
		// Discards the chat Intent from the first row, so the next calls return the Intents
		// started from the second row.
		next(screen);
		assertEquals(View.GONE, gang.findViewById(R.id.tv_unread_msg).getVisibility());
		View row = row(list, R.id.tv_nick_name, "小红");
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread_msg).getVisibility());
		assertEquals("13900000002", ((TextView) row.findViewById(R.id.tv_tel)).getText().toString());
		face((ImageView) row.findViewById(R.id.head), "20002");
		row.findViewById(R.id.iv_tel).performClick();
		// The phone button dials the row's mobile, and the note button below writes an SMS to it.
		assertEquals("tel:13900000002", next(screen).getData().toString());
		row.findViewById(R.id.iv_note).performClick();
		assertEquals("smsto:13900000002", next(screen).getData().toString());
		row.findViewById(R.id.iv_jishitongxin).performClick();
		Intent chat = next(screen);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("小红", chat.getStringExtra("nick"));
		// The chat partner is passed through the receiverid preference as well as the nick extra.
		assertEquals("20002", pref("receiverid"));
	}

	@Test
	public void longPressOnAClassmateEndsTheFriendship() throws Exception {
		// A one-way edge is enough for the server to accept deleting this friend.
		server.store.add("friends", new JSONObject().put("userid", "10001").put("friendid", "20002"));
		AddressBookActivity screen = open(AddressBookActivity.class);
		ListView list = screen.findViewById(R.id.ls_address);
		View row = row(list, R.id.tv_nick_name, "小红");
		// Calls the long-click listener directly, with the row's real position, rather than
		// simulating a press.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		confirm();
		toast("已删除好友");
		assertFalse(friends("10001", "20002"));
		// The deleted friend's row leaves the list, so one of the two classmates remains.
		assertEquals(1, list.getAdapter().getCount());

		// A classmate who is no friend: the server refuses.
		row = row(list, R.id.tv_nick_name, "小刚");
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		confirm();
		toast("失败");
	}

	@Test
	public void aFriendFoundByMobileIsAddedAndListed() throws Exception {
		FriendBookActivity book = open(FriendBookActivity.class);
		assertEquals(List.of("李妈妈"), shown(book.findViewById(R.id.ls_address), R.id.tv_nick_name));
		book.findViewById(R.id.iv_add_friend).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("13700000001");
		confirm();
		// Confirming closes the friend list and starts ShowUserInfo, which the next line opens
		// from that Intent.
		assertTrue(book.isFinishing());

		ShowUserInfo info = open(ShowUserInfo.class, next(book));
		TextView nick = info.findViewById(R.id.tv_nackname);
		TestSupport.idleUntil(() -> "王老师".equals(nick.getText().toString()));
		assertEquals("30001", ((TextView) info.findViewById(R.id.tv_shuzi_id)).getText().toString());
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("一班", ((TextView) info.findViewById(R.id.tv_department)).getText().toString());
		face((ImageView) info.findViewById(R.id.iv_head_icon), "30001");
		info.findViewById(R.id.btn_addfriend).performClick();
		toast("添加成功!");
		// Adding creates edges in both directions.
		assertTrue(friends("10001", "30001") && friends("30001", "10001"));

		// After adding, the profile starts the friend list again, which now lists both friends.
		FriendBookActivity again = open(FriendBookActivity.class, next(info));
		assertEquals(List.of("李妈妈", "王老师"), shown(again.findViewById(R.id.ls_address), R.id.tv_nick_name));
	}

	@Test
	public void aDeletedFriendIsGoneAndAnEmptyIdIsRefused() throws Exception {
		FriendBookActivity book = open(FriendBookActivity.class);
		ListView list = book.findViewById(R.id.ls_address);
		View row = row(list, R.id.tv_nick_name, "李妈妈");
		// The only friend is at position 0, so no lookup is needed.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		confirm();
		toast("已删除好友");
		assertFalse(friends("10001", "10002"));
		assertEquals(0, list.getAdapter().getCount());

		FriendBookActivity again = open(FriendBookActivity.class);
		// A friend list that loads with no friends says so in a toast.
		toast("暂时没有好友，快去添加把");
		again.findViewById(R.id.iv_add_friend).performClick();
		confirm();
		toast("数字ID不能为空!");
		// An empty ID is refused without leaving the screen.
		assertFalse(again.isFinishing());
	}

	@Test
	public void showUserInfoNamesWhyAUserCannotBeAdded() throws Exception {
		// Each case gives the value typed, the toast expected on opening (null when the profile
		// loads) and the toast expected on pressing add.
		String[][] cases = { { "19900000000", "用户不存在", "好友数字ID不存在" },
				{ "13800000001", null, "不能添加自己为好友" }, { "10002", null, "已经是好友了" } };
		for (String[] c : cases) {
			// ShowUserInfo is opened without extras, so the value it looks up is set in this
			// preference beforehand.
			SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("strInputServer", c[0]);
			// A toast from the previous case would otherwise satisfy the wait and the null check.
			ShadowToast.reset();
			ShowUserInfo info = open(ShowUserInfo.class);
			TextView id = info.findViewById(R.id.tv_shuzi_id);
			// Opening ends either in a toast or in a filled ID field; the next line tells which.
			TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || id.length() > 0);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			info.findViewById(R.id.btn_addfriend).performClick();
			toast(c[2]);
			// None of the three refusals closes the screen.
			assertFalse(info.isFinishing());
		}
	}

	@Test
	public void classmatesParentsCanBeAdded() throws Exception {
		AddFrendActivity screen = open(AddFrendActivity.class);
		ListView list = screen.findViewById(R.id.ls_addfriend);
		assertEquals(List.of("赵爸爸", "李妈妈"), shown(list, R.id.tv_nick_name));
		face((ImageView) row(list, R.id.tv_nick_name, "李妈妈").findViewById(R.id.iv_head), "10002");
		// Adding from this list also creates edges both ways, and adding a parent who is already a
		// friend is refused.
		row(list, R.id.tv_nick_name, "赵爸爸").findViewById(R.id.bt_add_friend).performClick();
		toast("添加成功");
		assertTrue(friends("10001", "13101") && friends("13101", "10001"));
		row(list, R.id.tv_nick_name, "李妈妈").findViewById(R.id.bt_add_friend).performClick();
		toast("已经是好友了");
	}

	@Test
	public void aFriendsProfileOffersChatAndAlbum() throws Exception {
		FriendBookActivity book = open(FriendBookActivity.class);
		ListView list = book.findViewById(R.id.ls_address);
		View row = row(list, R.id.tv_nick_name, "李妈妈");
		// A tap on a friend's row starts FriendInfoActivity with that friend's details in the
		// Intent.
		list.performItemClick(row, 0, 0);
		FriendInfoActivity info = open(FriendInfoActivity.class, next(book));
		assertEquals("李妈妈", ((TextView) info.findViewById(R.id.tv_nackname)).getText().toString());
		assertEquals("10002", ((TextView) info.findViewById(R.id.tv_shuzi_id)).getText().toString());
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("13800000002", ((TextView) info.findViewById(R.id.tv_number)).getText().toString());
		face((ImageView) info.findViewById(R.id.iv_head_icon), "10002");

		info.findViewById(R.id.btn_finished).performClick();
		Intent chat = next(info);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李妈妈", chat.getStringExtra("nick"));
		assertEquals("10002", pref("receiverid"));
		// The album row opens GrowUpFileActivity with the friend's id as an extra.
		info.findViewById(R.id.cbl_ll_image).performClick();
		Intent album = next(info);
		assertEquals(GrowUpFileActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("10002", album.getStringExtra("id"));
	}

	@Test
	public void aProfileOpenedFromTheCircleIsLookedUp() throws Exception {
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		// These two values are what an avatar tap in the friend circle stores; with them the
		// profile is fetched by id instead of coming from extras.
		prefs.putString("friendCircleAdapterID", "20002");
		prefs.putString("CongNaLiDianJi", "pengyouquan");
		FriendInfoActivity info = open(FriendInfoActivity.class);
		TextView nick = info.findViewById(R.id.tv_nackname);
		TestSupport.idleUntil(() -> "小红".equals(nick.getText().toString()));
		assertEquals("20002", ((TextView) info.findViewById(R.id.tv_shuzi_id)).getText().toString());
		// A profile reached this way hides the chat button.
		assertEquals(View.GONE, info.findViewById(R.id.btn_finished).getVisibility());
		face((ImageView) info.findViewById(R.id.iv_head_icon), "20002");

		// An id with no user behind it ends in a toast.
		prefs.putString("friendCircleAdapterID", "19999");
		open(FriendInfoActivity.class);
		toast("用户信息不存在");
	}

	@Test
	public void aContactWithoutAvatarOrMobileStillShows() throws Exception {
		// The extras give no avatar, and the screen must still show the nick.
		FriendInfoActivity info = open(FriendInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FriendInfoActivity.class).putExtra("id", "10002").putExtra("nick", "李妈妈").putExtra("sex", "0")
				.putExtra("mobile", "13800000002"));
		assertEquals("李妈妈", ((TextView) info.findViewById(R.id.tv_nackname)).getText().toString());

		AddressBookItem item = new AddressBookItem();
		item.setNick("小刚");
		// An item with only a nick set still renders a row with no exception.
		View row = new AddressAdapter(List.of(item), info).getView(0, null, new ListView(info));
		assertEquals("小刚", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
		row.findViewById(R.id.iv_note).performClick();
		// Without a mobile, the SMS button only shows a toast.
		assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsAndProfilesSayWhenTheServerFailsThem() throws Exception {
		// Each list failure has its own toast text.
		server.answerPage("ClassmateParentList", "<html>502 Bad Gateway</html>");
		open(AddFrendActivity.class);
		toast("获取信息为空，请重新登录");
		server.answerPage("ClassmateList", "<html>502 Bad Gateway</html>");
		open(AddressBookActivity.class);
		toast("登录失败");

		// The property stays set for the rest of this test, so every later call here fails to
		// connect.
		System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("friendCircleAdapterID", "20002");
		open(FriendInfoActivity.class);
		toast("获取失败");
		for (int network : new int[] { 1, 0 }) { // the server out of reach, then no network at all
			// ShowUserInfo shows the same toast, leaves the nick empty and refuses to add, both
			// when the server cannot be reached and when there is no network.
			XinHaiApplication.mNetworkState = network;
			ShadowToast.reset();
			ShowUserInfo user = open(ShowUserInfo.class);
			toast("登录失败");
			assertEquals("", ((TextView) user.findViewById(R.id.tv_nackname)).getText().toString());
			ShadowToast.reset();
			user.findViewById(R.id.btn_addfriend).performClick();
			toast("登录失败");
		}
	}

	@Test
	public void profilesAndDeletesSayWhenTheServerAnswersAnErrorPage() throws Exception {
		// The same error page is answered in turn by the profile, add and delete calls, each
		// ending in its own failure toast.
		String page = "<html><body>502 Bad Gateway</body></html>";
		server.answerPage("GetUserBaseInfo", page);
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("friendCircleAdapterID", "20002");
		open(FriendInfoActivity.class);
		toast("获取失败");
		ShowUserInfo user = open(ShowUserInfo.class);
		toast("登录失败");
		server.answerPage("AddFriend", page);
		ShadowToast.reset();
		user.findViewById(R.id.btn_addfriend).performClick();
		toast("登录失败");

		server.answerPage("DelFriend", page);
		ListView list = open(AddressBookActivity.class).findViewById(R.id.ls_address);
		View row = row(list, R.id.tv_nick_name, "小红");
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		confirm();
		toast("失败");
	}
}
