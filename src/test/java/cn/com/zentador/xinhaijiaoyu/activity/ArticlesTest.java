/*
 * Drives the article screens through Robolectric against the ApiServer that TestSupport resets,
 * after logging in as the seeded user. Each test builds a screen and runs the main looper until
 * its list adapter reaches an exact row count or a given toast appears. It then checks row text,
 * started intents and the server's stored tables. Failure cases are made by deleting store rows,
 * or by having the server answer an endpoint with an HTML page or a JSON body without data.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Articles and expert cases: the school's articles, an article's detail, the case lists, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// The login goes through the real login screen, so later requests carry a user id the
		// server knows. The test that deletes user 10001 depends on this.
		TestSupport.login("13800000001", "123456");
	}

	private static <T extends Activity> T open(Class<T> screen, String articleId) {
		// Every detail screen reads the article id from the text_content_id extra.
		Intent intent = new Intent().putExtra("text_content_id", articleId);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list's adapter once a load has set one (footers and headers included). */
	private static ListAdapter loaded(Activity activity, int listId, int count) throws InterruptedException {
		ListView list = activity.findViewById(listId);
		// An exact count is needed, not just a non-null adapter, because paged lists grow in place
		// and the same adapter is checked again after each page.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// This builds the row view at that position and fires the item click.
		// getNextStartedActivity then pops the started intent, so each intent is read once.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void toast(String text) throws InterruptedException {
		// Only the latest toast is compared, so a wait for text already showing passes at once.
		// Where the same text is expected twice, a different toast is placed in between.
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void consultCentreListsTheSchoolsArticlesAndOpensOne() throws Exception {
		ConsultCentreActivity activity = Robolectric.buildActivity(ConsultCentreActivity.class).setup().get();
		// Three rows are expected for the seeded school. The click on row 0 hands article id 3 and
		// the author's face url to the detail screen.
		ListAdapter adapter = loaded(activity, R.id.list_consult, 3);
		View row = adapter.getView(0, null, null);
		assertEquals("清明节放假安排", text(row, R.id.text_title));
		assertEquals("四月五日至六日放假两天，七日正常上课。", text(row, R.id.text_abstract));
		assertEquals("王芳", text(row, R.id.text_author));
		assertEquals("点击:80", text(row, R.id.text_hit));
		assertEquals("通知公告", text(row, R.id.text_type));
		assertEquals("2015-03-30 08:00:00", text(row, R.id.text_datetime));

		Intent next = click(activity, R.id.list_consult, 0);
		assertEquals(ExpertCaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("text_content_id"));
		assertEquals(server.base() + "/upload/face/30001.png", next.getStringExtra("face"));
	}

	@Test
	public void consultCentreWithoutArticlesOrUserSaysSo() throws Exception {
		// With all of school 1's articles removed, the list load gets no data. After user 10001 is
		// deleted, the next load is answered as for an unknown user and the screen finishes.
		server.store.table("articles").removeIf(a -> "1".equals(a.optString("schoolid")));
		Robolectric.buildActivity(ConsultCentreActivity.class).setup();
		toast("没有数据");

		server.store.remove("users", "id", "10001");
		ConsultCentreActivity activity = Robolectric.buildActivity(ConsultCentreActivity.class).setup().get();
		toast("用户不存在，或在其他地方登录");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void articleShowsItsContentAndReplies() throws Exception {
		ExpertCaseActivity activity = open(ExpertCaseActivity.class, "1");
		// There are two rows: the header with title, body and date, then one reply.
		ListAdapter adapter = loaded(activity, R.id.ls_exper_reply, 2);
		View head = adapter.getView(0, null, null);
		assertEquals("我校举行春季运动会", text(head, R.id.tv_expercast_title));
		assertEquals("三月二十日，我校在操场举行春季运动会。\n\n全校师生参加了比赛和表演。", text(head, R.id.tv_expercast_content).trim());
		assertEquals("2015-03-21", text(head, R.id.tv_time));
		View reply = adapter.getView(1, null, null);
		assertEquals("李妈妈", text(reply, R.id.text_author));
		assertEquals("孩子们跑得真快！", text(reply, R.id.text_content));

		// Article id 999 does not exist, so the detail load fails and a toast reports it.
		Robolectric.buildActivity(ExpertCaseActivity.class, new Intent().putExtra("text_content_id", "999")).setup();
		toast("获取失败");
	}

	@Test
	public void favouriteAnArticleOnceOnly() throws Exception {
		ExpertCaseActivity activity = open(ExpertCaseActivity.class, "2");
		// Article 2 has no replies, so its list holds only the header row with the favourite
		// button.
		View favourite = loaded(activity, R.id.ls_exper_reply, 1).getView(0, null, null).findViewById(R.id.bt_favoritearticle);
		favourite.performClick();
		toast("收藏成功~在我的收藏里面哦~");
		// After a successful favourite, the button's background is the favourited drawable.
		assertEquals(R.drawable.iv_ysc, shadowOf(favourite.getBackground()).getCreatedFromResId());
		assertEquals(1, server.store.where("favorites", "userid", "10001").size());
		assertEquals("2", server.store.find("favorites", "userid", "10001").getString("articleid"));

		// The second click is refused. The toast differs and the user still has exactly one stored
		// favourite.
		favourite.performClick();
		toast("已收藏过本文章");
		assertEquals(1, server.store.where("favorites", "userid", "10001").size());
	}

	@Test
	public void anErrorPageInPlaceOfAnArticleOrAFavouriteSaysItFailed() throws Exception {
		ExpertCaseActivity activity = open(ExpertCaseActivity.class, "1");
		View favourite = loaded(activity, R.id.ls_exper_reply, 2).getView(0, null, null).findViewById(R.id.bt_favoritearticle);
		// answerPage makes the server return an HTML page for that endpoint, and the screen must
		// report failure through a toast.
		server.answerPage("FavoriteArticle", "<html><body>502 Bad Gateway</body></html>");
		favourite.performClick();
		toast("获取信息失败，请确认孩子信息完整");

		server.answerPage("GetArticleDetail", "<html><body>502 Bad Gateway</body></html>");
		open(ExpertCaseActivity.class, "2");
		PsychConsultTest.loaded(); // the loading dialog closes
	}

	@Test
	public void replyIsPostedAndTheArticleReloadsWithIt() throws Exception {
		ExpertCaseActivity activity = open(ExpertCaseActivity.class, "1");
		loaded(activity, R.id.ls_exper_reply, 2);
		// The reply button starts the reply screen, and its intent is passed unchanged to the
		// reply screen built below.
		activity.findViewById(R.id.rl_friend_button).performClick();
		Intent toReply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExpertCaseReplyActivity.class.getName(), toReply.getComponent().getClassName());

		ExpertCaseReplyActivity reply = Robolectric.buildActivity(ExpertCaseReplyActivity.class, toReply).setup().get();
		// An empty field only yields a toast, and the screen stays open for the next try.
		reply.findViewById(R.id.bt_write).performClick();
		toast("内容不能为空");
		((EditText) reply.findViewById(R.id.tv_friend_reply)).setText("  写得很好  ");
		reply.findViewById(R.id.bt_write).performClick();
		TestSupport.idleUntil(reply::isFinishing);
		Intent result = shadowOf(reply).getResultIntent();
		assertTrue(result.getBooleanExtra("isupdate", false));
		JSONObject stored = server.store.find("article_replies", "say", "写得很好");
		assertEquals("10001", stored.getString("authorid"));
		assertEquals("1", stored.getString("articleid"));

		// Robolectric does not pass results between separately built activities, so the result is
		// handed over by hand. The article then reloads to three rows, with the new reply last,
		// credited to the logged-in user.
		shadowOf(activity).receiveResult(toReply, shadowOf(reply).getResultCode(), result);
		ListAdapter adapter = loaded(activity, R.id.ls_exper_reply, 3);
		View row = adapter.getView(2, null, null);
		assertEquals("张爸爸", text(row, R.id.text_author));
		assertEquals("写得很好", text(row, R.id.text_content));
	}

	@Test
	public void shareShowsTheShareContentAndPlatforms() throws Exception {
		ExpertCaseActivity activity = open(ExpertCaseActivity.class, "1");
		loaded(activity, R.id.ls_exper_reply, 2).getView(0, null, null).findViewById(R.id.button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("分享", shadowOf(dialog).getTitle().toString());
		// The whole message is compared: the share text, the image url, and the platform names in
		// a fixed order.
		assertEquals("图文分享，示例网站，http://www.demo-site.example\n"
				+ "http://www.demo-site.example/attachments/201306/201306240929571.jpg\n"
				+ "分享到: WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, QQ", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void likeShowsPlusOneAndTurnsToLiked() throws Exception {
		ExpertCaseActivity activity = open(ExpertCaseActivity.class, "1");
		View head = loaded(activity, R.id.ls_exper_reply, 2).getView(0, null, null);
		View plusOne = head.findViewById(R.id.tv_one);
		// The plus-one label shows at once. After 1.1 seconds of looper time, its delayed hide has
		// run and the like control has been swapped for the liked one.
		head.findViewById(R.id.pro_dianzan).performClick();
		assertEquals(View.VISIBLE, plusOne.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.GONE, plusOne.getVisibility());
		assertEquals(View.GONE, head.findViewById(R.id.pro_dianzan).getVisibility());
		assertEquals(View.VISIBLE, head.findViewById(R.id.pro_dianzan_sel).getVisibility());
	}

	@Test
	public void expertCasesOfTheUniversityGradesArePaged() throws Exception {
		ExpertCaseListActivity activity = Robolectric.buildActivity(ExpertCaseListActivity.class).setup().get();
		// Eleven rows are ten cases plus the load-more footer at position 10. Clicking the footer
		// adds a page of two cases, which gives 13 rows with the footer at 12.
		ListAdapter adapter = loaded(activity, R.id.list_specialist, 11);
		assertEquals("网络成瘾的大学生", text(adapter.getView(0, null, null), R.id.tv_expercast_title));
		adapter.getView(10, null, null).performClick();
		adapter = loaded(activity, R.id.list_specialist, 13);
		assertEquals("如何适应大学生活", text(adapter.getView(11, null, null), R.id.tv_expercast_title));

		Intent next = click(activity, R.id.list_specialist, 11);
		assertEquals(ExpertCaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("text_content_id"));

		// A third page has no rows, so the screen shows its empty-data toast.
		adapter.getView(12, null, null).performClick();
		toast("空数据");

		// A JSON error reply without data ends the load quietly; only the loading dialog closing
		// is checked.
		server.answerPage("GetExpertCaseList", "{\"retCode\":1}"); // an error reply without data
		adapter.getView(12, null, null).performClick();
		PsychConsultTest.loaded();
		// An HTML page instead brings the toast this screen uses for an answer it cannot parse.
		server.answerPage("GetExpertCaseList", "<html><body>502 Bad Gateway</body></html>");
		adapter.getView(12, null, null).performClick();
		toast("登录失败");
	}

	@Test
	public void hotCasesAreListedByHitsAndPaged() throws Exception {
		for (int i = 1; i <= 9; i++) { // the second page fills ten rows
			server.store.add("articles", new JSONObject().put("kind", "case").put("hot", "1").put("hit", "0").put("title", "案例" + i));
		}
		HotUnscrambleActivity activity = Robolectric.buildActivity(HotUnscrambleActivity.class).setup().get();
		// With the nine added zero-hit cases, there are twenty hot cases. The first page shows ten
		// rows plus the footer, and the second adds ten more, giving 21. The zero-hit cases sort
		// after the seeded ones.
		ListAdapter adapter = loaded(activity, R.id.ls_exper_cast, 11);
		assertEquals("博士生如何保持动力", text(adapter.getView(0, null, null), R.id.tv_expercast_title));
		adapter.getView(10, null, null).performClick();
		adapter = loaded(activity, R.id.ls_exper_cast, 21);
		assertEquals("如何适应大学生活", text(adapter.getView(10, null, null), R.id.tv_expercast_title));
		// After the second page loads, the list scrolls so that its first new row, position 10, is
		// at the top.
		assertEquals(10, ((ListView) activity.findViewById(R.id.ls_exper_cast)).getFirstVisiblePosition());

		Intent next = click(activity, R.id.ls_exper_cast, 10);
		assertEquals(ExpertCaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("text_content_id"));

		server.answerPage("GetExpertCaseHotList", "<html>502 Bad Gateway</html>");
		adapter.getView(20, null, null).performClick();
		toast("登录失败");
	}

	@Test
	public void favouritesAreListedOpenedAndRemoved() throws Exception {
		for (String id : new String[] { "1", "102" }) {
			// Favourites for articles 1 and 102 are put straight into the store, and the list
			// shows 102 first.
			server.store.table("favorites").add(new JSONObject().put("userid", "10001").put("articleid", id));
		}
		MainTopRightDialog menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
		// The favourites screen is reached from the top-right menu, and the screen below is built
		// with that exact intent.
		menu.findViewById(R.id.ll_collect).performClick();
		Intent toFavourites = shadowOf(menu).getNextStartedActivity();
		assertEquals(FavoriteArticleListActivity.class.getName(), toFavourites.getComponent().getClassName());
		FavoriteArticleListActivity activity = Robolectric.buildActivity(FavoriteArticleListActivity.class, toFavourites).setup().get();
		ListAdapter adapter = loaded(activity, R.id.ls_exper_cast, 2);
		View row = adapter.getView(0, null, null);
		assertEquals("大一新生的时间管理", text(row, R.id.tv_expercast_title));
		assertEquals("专家解读：大一新生的时间管理。", text(row, R.id.tv_expercast_content));
		assertEquals("102", click(activity, R.id.ls_exper_cast, 0).getStringExtra("text_content_id"));

		row.findViewById(R.id.bt_favorite).performClick();
		// Confirming the dialog sends the delete. The wait needs both the adapter and the server's
		// store to drop to one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> adapter.getCount() == 1 && server.store.where("favorites", "userid", "10001").size() == 1);
		assertEquals("1", server.store.find("favorites", "userid", "10001").getString("articleid"));

		server.store.table("favorites").clear(); // already removed on another phone
		// The server refuses to delete a favourite it no longer has, so the screen must report
		// failure and restore the row.
		adapter.getView(0, null, null).findViewById(R.id.bt_favorite).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除失败");
		assertEquals(1, adapter.getCount()); // the row is back
		// A fresh screen finds no favourites and says so. This toast also separates the two
		// identical failure toasts around it.
		Robolectric.buildActivity(FavoriteArticleListActivity.class).setup();
		toast("还没有收藏的文章");

		server.store.table("favorites").add(new JSONObject().put("userid", "10001").put("articleid", "1"));
		server.answerPage("FavoriteArticle", "<html><body>502 Bad Gateway</body></html>"); // the delete failed
		// The store holds one favourite again, but the endpoint now answers with an HTML page. The
		// delete fails, and the list must keep its single row.
		activity = Robolectric.buildActivity(FavoriteArticleListActivity.class).setup().get();
		ListAdapter again = loaded(activity, R.id.ls_exper_cast, 1);
		again.getView(0, null, null).findViewById(R.id.bt_favorite).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除失败");
		assertEquals(1, again.getCount());
	}

	@Test
	public void consultItemScreenOpens() {
		// The screen is built without an intent, and the test checks that each view id a consult
		// row binds exists in its layout.
		ConsultCentreListItemActivity activity = Robolectric.buildActivity(ConsultCentreListItemActivity.class).setup().get();
		for (int id : new int[] { R.id.image_face, R.id.text_title, R.id.text_author, R.id.text_hit,
				R.id.text_datetime, R.id.text_type, R.id.text_abstract }) {
			assertNotNull(activity.findViewById(id));
		}
	}
}
