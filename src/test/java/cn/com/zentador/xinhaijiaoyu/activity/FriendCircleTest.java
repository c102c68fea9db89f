/*
 * Tests the friend-circle screens under Robolectric: the paged XListView feed, deleting posts, the
 * avatar and reply buttons, FriendCircleWriteActivity with text, camera and gallery pictures, and
 * FriendCircleReplyActivity. Row helpers build post views through the list's adapter, shifting
 * positions past the header, and can pass a recycled view to test how rows are reused. The write
 * helpers tap the picture, pick a source from the dialog, then answer the started Intent: by
 * writing a PNG to the camera's output Uri, or through a registered ContentProvider that plays the
 * gallery. Results flow back into the feed through receiveResult, and outcomes are checked against
 * the server's "circle_posts" and "circle_replies" tables.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.ui.XListView;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/**
 * The friend circle: the feed, deleting one's own post, the author's avatar, writing a post (text,
 * gallery or camera picture), replying to one.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login("13800000001", "123456");
	}

	/** The screen with its first page shown. */
	static FriendCircleActivity feed() throws InterruptedException {
		FriendCircleActivity activity = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		// The first page arrives after setup, so the feed is ready once any post is listed.
		TestSupport.idleUntil(() -> posts(activity) > 0);
		return activity;
	}

	/** The posts a circle screen (friend or school) lists. */
	static int posts(Activity activity) {
		XListView list = (XListView) activity.findViewById(R.id.xlv_friend_cirle);
		// The adapter's count includes the header and the footer: 13 entries, for example, mean 11
		// posts.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** The row of the post at position, as the list makes it (after the list's header). */
	static View row(Activity activity, int position) {
		return row(activity, position, null);
	}

	/** The row of the post at position, made in the reused view of another row. */
	static View row(Activity activity, int position, View reused) {
		XListView list = (XListView) activity.findViewById(R.id.xlv_friend_cirle);
		// Adds one to skip the header row, so position 0 is the first post.
		return list.getAdapter().getView(position + 1, reused, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list down far enough to refresh it. */
	private static void pull(XListView list) {
		// A press at y 10, moved to y 400 and released there, pulls the header down 390 pixels.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void showsOwnAndFriendsPostsNewestFirstPagedAndPulledToRefresh() throws Exception {
		FriendCircleActivity activity = feed();
		// A first page holds 10 posts.
		assertEquals(10, posts(activity));
		View first = row(activity, 0);
		assertEquals("李妈妈", text(first, R.id.tv_nick_name));
		assertEquals("下雪了，注意保暖。", text(first, R.id.tv_content));
		assertEquals("2024-12-02 07:50", text(first, R.id.publish_time));
		// Each reply is shown as nick, " : ", text, two spaces and a newline.
		assertEquals("张爸爸 : 谢谢提醒  \n", text(first, R.id.tv_reply));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_reply).getVisibility());

		// Tapping the footer loads the next page and appends its single post.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> posts(activity) == 11);
		XListView list = (XListView) activity.findViewById(R.id.xlv_friend_cirle);
		assertEquals(13, list.getCount()); // the list itself is told of the new row
		assertEquals("开学第一天，孩子很兴奋。", text(row(activity, 10), R.id.tv_content));
		// The teacher's post (not a friend) is not shown; the next page is empty.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> "暂时没人发言，快去说一个吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, posts(activity));
		// After an empty page, the footer hint returns to its idle text.
		assertEquals("查看更多", text(list, R.id.xlistview_footer_hint_textview));

		// A newer post from a friend, which a pull must bring to the top while reloading only the
		// first page of 10.
		server.store.add("circle_posts", new JSONObject().put("authorid", "10002").put("content", "新的一天")
				.put("datetime", "2025-01-01 08:00:00").put("picture", ""));
		pull(list);
		TestSupport.idleUntil(() -> posts(activity) == 10 && "新的一天".equals(text(row(activity, 0), R.id.tv_content)));

		server.answerPage("GetCircleMsg", "<html>502 Bad Gateway</html>"); // a failed refresh closes its header
		pull(list);
		// The refresh's progress dialog must close, and the header hint goes back to its idle
		// text.
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("下拉刷新", text(list, R.id.xlistview_header_hint_textview));
	}

	@Test
	public void deletesOnlyOwnPostsAndShowsARefusal() throws Exception {
		FriendCircleActivity activity = feed();
		// A friend's post has no delete button; the user's own post at position 1 has one.
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imgButton_btn_close).getVisibility());
		View own = row(activity, 1);
		assertEquals("陪孩子读完了一本书。", text(own, R.id.tv_content));
		assertEquals(View.VISIBLE, own.findViewById(R.id.imgButton_btn_close).getVisibility());
		View recycled = row(activity, 0, row(activity, 1)); // own post's row reused for a friend's
		assertEquals(View.GONE, recycled.findViewById(R.id.imgButton_btn_close).getVisibility());
		// Reusing the friend's row view for the own post shows the button again, and a post with
		// no replies hides the reply area even in a row that showed replies.
		assertEquals(View.VISIBLE, row(activity, 1, recycled).findViewById(R.id.imgButton_btn_close).getVisibility());
		assertEquals(View.GONE, row(activity, 1, row(activity, 0)).findViewById(R.id.ll_reply).getVisibility());
		own.findViewById(R.id.imgButton_btn_close).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条信息么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The post leaves the server first; the feed then holds 9 posts and the next post moves
		// up.
		TestSupport.idleUntil(() -> server.store.find("circle_posts", "id", "11") == null);
		assertEquals(9, posts(activity));
		assertEquals("期中考试加油！", text(row(activity, 1), R.id.tv_content));

		server.store.remove("circle_posts", "id", "9"); // already deleted on another phone
		// Another post fails to delete, since it is already gone from the server.
		delete(activity, 2);
		TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		XinHaiApplication.mNetworkState = 0; // nor without network
		delete(activity, 3);
		TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// Turns the network back on so the last failure comes from the error page alone.
		XinHaiApplication.mNetworkState = 1;
		server.answerPage("DelCircleMsg", "<html>502 Bad Gateway</html>"); // nor when an error page answers
		delete(activity, 4);
		TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the delete button of the post at position and confirms. */
	private static void delete(Activity activity, int position) {
		row(activity, position).findViewById(R.id.imgButton_btn_close).performClick();
		// Does not idle, so callers wait for the outcome.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void authorsAvatarOpensTheirInfoThenReplyAndLoadMoreStillWork() throws Exception {
		// The controller is kept so the screen can be sent through a stop and restart later.
		ActivityController<FriendCircleActivity> screen = Robolectric.buildActivity(FriendCircleActivity.class).setup();
		FriendCircleActivity activity = screen.get();
		TestSupport.idleUntil(() -> posts(activity) > 0);
		View first = row(activity, 0);
		first.findViewById(R.id.iv_head).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
		// FriendInfoActivity reads these two preferences to fetch the author's profile.
		assertEquals("10002", sp.getString("friendCircleAdapterID", ""));
		assertEquals("pengyouquan", sp.getString("CongNaLiDianJi", ""));

		screen.pause().stop().restart().start().resume(); // back from the author's info
		// The row view built before the restart still opens the reply screen, and loading more
		// still works.
		first.findViewById(R.id.imgButton_reply).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendCircleReplyActivity.class.getName(), next.getComponent().getClassName());
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> posts(activity) > 10);
		assertEquals("开学第一天，孩子很兴奋。", text(row(activity, 10), R.id.tv_content));
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 6 RGB image written as PNG bytes; its content only has to match the bytes read
		// back.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body at the URL, such as a post's uploaded picture.
			return in.readAllBytes();
		}
	}

	/** Answers the picker's Intent as the system gallery does: a MediaStore Uri of a PNG file. */
	static void answerGallery(Activity activity, Intent picker) throws Exception {
		answerGallery(activity, picker, true);
	}

	/** Without a path, answers as a cloud provider does: a Uri with a name, whose stream gives the PNG. */
	static void answerGallery(Activity activity, Intent picker, boolean withPath) throws Exception {
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The picture goes to a temp file so the with-path answer has a real file to read.
		File file = File.createTempFile("picked", ".png");
		Files.write(file.toPath(), png());
		// The provider's one row gives the file path under MediaStore's DATA column, or only a
		// display name, so the screen must then read the stream registered below.
		ShadowContentResolver.registerProviderInternal("cir.gallery", new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { withPath ? MediaStore.Images.Media.DATA : OpenableColumns.DISPLAY_NAME });
				cursor.addRow(new Object[] { withPath ? file.getPath() : file.getName() });
				return cursor;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return "image/png"; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		Uri uri = Uri.parse("content://cir.gallery/1");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
		// Delivers the Uri as the picker's result, as the gallery would.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private JSONObject newest() {
		List<JSONObject> posts = server.store.table("circle_posts");
		// The newest post is the last row of the table.
		return posts.get(posts.size() - 1);
	}

	/** Sends the text; the screen says so, finishes and returns its result. */
	private static Intent send(FriendCircleWriteActivity write, String text) throws InterruptedException {
		((EditText) write.findViewById(R.id.text_write)).setText(text);
		write.findViewById(R.id.button_send).performClick();
		// A successful send finishes the screen; only then are its toast and result read.
		TestSupport.idleUntil(write::isFinishing);
		assertEquals("发送信息成功", ShadowToast.getTextOfLatestToast());
		return shadowOf(write).getResultIntent();
	}

	/** Taps the picture, chooses the source (0 gallery, 1 camera) and returns the Intent started. */
	private static Intent pick(FriendCircleWriteActivity write, int which) {
		write.findViewById(R.id.iv_circle).performClick();
		// Item 0 is the gallery and item 1 the camera in the source dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(write).getNextStartedActivity();
	}

	private static FriendCircleWriteActivity write() {
		return Robolectric.buildActivity(FriendCircleWriteActivity.class).setup().get();
	}

	@Test
	public void textPostAppearsOnTopOfTheFeedButAnEmptyOneIsRefused() throws Exception {
		FriendCircleActivity feed = feed();
		feed.findViewById(R.id.rl_friend_button).performClick();
		Intent started = shadowOf(feed).getNextStartedActivity();
		FriendCircleWriteActivity write = Robolectric.buildActivity(FriendCircleWriteActivity.class, started).setup().get();
		// An empty text is refused before anything is sent; the table keeps its 12 posts.
		write.findViewById(R.id.button_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(12, server.store.table("circle_posts").size());
		server.answerPage("CircleWrite", "<html>502 Bad Gateway</html>"); // an error page: the send failed
		((EditText) write.findViewById(R.id.text_write)).setText("今天天气不错");
		write.findViewById(R.id.button_send).performClick();
		TestSupport.idleUntil(() -> "发送信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the error page so the next send gets the normal answer.
		server.reset();

		Intent result = send(write, "今天天气不错");
		// The result tells the feed to reload.
		assertTrue(result.getBooleanExtra("isupdate", false));
		assertEquals("10001", newest().getString("authorid"));
		assertEquals("", newest().getString("picture"));

		// The feed acts on the result's extra, not on the result code, which here is 0.
		shadowOf(feed).receiveResult(started, 0, result);
		TestSupport.idleUntil(() -> posts(feed) > 0
				&& "今天天气不错".equals(text(row(feed, 0), R.id.tv_content)));
		XListView list = (XListView) feed.findViewById(R.id.xlv_friend_cirle);
		list.setSelection(5); // scrolled down, the next page loads below what is read
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		feed.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.idleUntil(() -> posts(feed) == 12);
		// Loading more keeps the list scrolled at the same first visible post.
		assertEquals(5, list.getFirstVisiblePosition());
	}

	@Test
	public void cameraPictureIsUploadedAndShownInTheFeed() throws Exception {
		FriendCircleWriteActivity write = write();
		Intent camera = pick(write, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] photo = png();
		// Writes the PNG to the file named by the camera Intent's EXTRA_OUTPUT, as a camera app
		// would, then returns OK with no data.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) write.findViewById(R.id.iv_circle)).getDrawable());

		send(write, "雪人");
		assertEquals("雪人", newest().getString("content"));
		// The server keeps exactly the bytes of the photo taken.
		assertArrayEquals(photo, fetch(newest().getString("picture")));
		FriendCircleActivity feed = feed();
		View row = row(feed, 0);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_friend_circle);
		assertEquals(View.VISIBLE, picture.getVisibility());
		TestSupport.idleUntil(() -> picture.getDrawable() != null);
		// A row reused for a post with no picture hides the picture view.
		assertEquals(View.GONE, row(feed, 1, row).findViewById(R.id.iv_friend_circle).getVisibility());
	}

	@Test
	public void galleryPictureIsUploaded() throws Exception {
		FriendCircleWriteActivity cloud = write(); // a cloud provider's picture has no file path
		answerGallery(cloud, pick(cloud, 0), false);
		assertNotNull(((ImageView) cloud.findViewById(R.id.iv_circle)).getDrawable());

		FriendCircleWriteActivity write = write();
		answerGallery(write, pick(write, 0));
		assertNotNull(((ImageView) write.findViewById(R.id.iv_circle)).getDrawable());
		Intent camera = pick(write, 1); // the camera opened and cancelled keeps the picture chosen
		shadowOf(write).receiveResult(camera, Activity.RESULT_CANCELED, null);
		send(write, "风景");
		assertTrue(fetch(newest().getString("picture")).length > 0);
	}

	@Test
	public void replyShowsUnderItsPost() throws Exception {
		FriendCircleActivity feed = feed();
		row(feed, 0).findViewById(R.id.imgButton_reply).performClick();
		Intent started = shadowOf(feed).getNextStartedActivity();
		// The top post's id is passed to the reply screen.
		assertEquals("12", started.getStringExtra("id"));
		FriendCircleReplyActivity reply = Robolectric.buildActivity(FriendCircleReplyActivity.class, started).setup().get();
		EditText box = (EditText) reply.findViewById(R.id.tv_friend_reply);
		// Text of spaces only counts as empty.
		box.setText("  ");
		reply.findViewById(R.id.bt_write).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		box.setText("一起堆雪人");
		reply.findViewById(R.id.bt_write).performClick();
		TestSupport.idleUntil(reply::isFinishing);
		// The new reply joins the one the post already had.
		assertEquals(2, server.store.where("circle_replies", "postid", "12").size());
		shadowOf(feed).receiveResult(started, 0, shadowOf(reply).getResultIntent());
		// Back in the feed, the new reply is appended under the old one in the same format.
		TestSupport.idleUntil(() -> posts(feed) > 0 && text(row(feed, 0),
				R.id.tv_reply).equals("张爸爸 : 谢谢提醒  \n张爸爸 : 一起堆雪人  \n"));
	}
}
