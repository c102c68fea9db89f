/*
 * Robolectric tests drive the album screen against the test API server fetched in setUp, with the
 * user 13800000001 logged in, and check rows, dialogs, toasts and the server's stored "grow" rows.
 * Helpers open the screen with an "id" extra, wait until the list's non-footer count reaches a
 * target, and render single rows through the adapter. Adding goes through an optional network
 * warning, a source list, a gallery answer and a description dialog; deleting goes through a
 * confirm dialog. Failure tests make an endpoint answer an HTML page, or point the
 * "xinhai.api.host" property at a port that nothing listens on, and wait for the failure toast.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The photo album: one's own (list, full screen, add, delete), a friend's, a stranger's. */
@RunWith(RobolectricTestRunner.class)
public class GrowUpFileTest {

	/**
	 * Kept so tests can read, search and remove rows of the server's store while the screen runs.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the server TestSupport hands back and a
		// fresh login.
		server = TestSupport.server();
		TestSupport.login("13800000001", "123456");
	}

	/** The album of the user with this id, opened as MainTopRightDialog and FriendInfoActivity do. */
	private static GrowUpFileActivity album(String id) {
		// setup() takes the activity through create, start and resume, so the list request is
		// already sent when this returns; the rows arrive later.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowUpFileActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(GrowUpFileActivity.class, intent).setup().get();
	}

	private static GrowUpFileActivity loaded(String id, int entries) throws InterruptedException {
		GrowUpFileActivity activity = album(id);
		// The album loads asynchronously, so this polls until the list holds exactly the expected
		// number of entries.
		TestSupport.idleUntil(() -> entries(activity) == entries);
		return activity;
	}

	private static int entries(GrowUpFileActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// A null adapter counts as zero before the first answer; the footer is subtracted, so two
		// entries plus one footer give 3 - 1 = 2.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(GrowUpFileActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// A null convertView makes the adapter build a fresh row, which is not attached to the
		// list but keeps its click listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void ownAlbumListsEntriesNewestFirstAndShowsTheTappedOneFullScreen() throws Exception {
		// The seed gives user 10001 two entries, so the wait ends at 2.
		GrowUpFileActivity activity = loaded("10001", 2);
		assertEquals("个人相册", text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_top_image_view).getVisibility());
		View first = row(activity, 0);
		assertEquals("小明的生日。", text(first, R.id.act_photo2));
		// The entry's date is split into a day and a month label, here 1 and 5月.
		assertEquals("1", text(first, R.id.date_day));
		assertEquals("5月", text(first, R.id.date_month));
		// The delete control shows only on one's own album; the friend test expects it to be GONE.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_delete).getVisibility());
		assertEquals("小明第一次参加运动会。", text(row(activity, 1), R.id.act_photo2));

		((ListView) activity.findViewById(R.id.list_view)).performItemClick(first, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		ViewPager pager = (ViewPager) Robolectric.buildActivity(GrowUpFileInfo.class, started).setup().get()
				.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		View page = pager.getChildAt(0);
		assertEquals("小明的生日。", text(page, R.id.tv_content));
		// The big picture loads in the background, so the test waits for its drawable before
		// turning the page.
		TestSupport.idleUntil(() -> ((ImageView) page.findViewById(R.id.iv_big)).getDrawable() != null);
		pager.setCurrentItem(1);
		assertEquals("小明第一次参加运动会。", text(pager.getChildAt(1), R.id.tv_content));
		// Reaching the last page, the second of two, raises this toast.
		assertEquals("下面木有图了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void footerLoadsTheOlderPage() throws Exception {
		GrowUpFileActivity activity = loaded("10001", 2);
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The footer is the adapter's last item and is a TextView whose text changes while
		// loading.
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// The footer's label returns to this text once the older-page request is answered.
		TestSupport.idleUntil(() -> "加载十天前数据".equals(footer.getText().toString()));
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast()); // the seed's two entries fill page 0
	}

	/** The device is online over this kind of network. */
	private static void connected(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the shadow ConnectivityManager report an active, connected network of this type,
		// which decides whether the upload warning appears.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void addsAnEntryWithAGalleryPicture() throws Exception {
		// Mobile data makes tapping add show the traffic warning first.
		connected(ConnectivityManager.TYPE_MOBILE);
		GrowUpFileActivity activity = loaded("10001", 2);
		activity.findViewById(R.id.rl_top_image_view).performClick();
		AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网路是3g,上传图片将耗费大量流量,建议在wifi下上传图片！", shadowOf(mobile).getMessage().toString());
		mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The source list opens after the warning is confirmed, so the main looper must run before
		// that dialog can be fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// Item 0 leads to the gallery; answerGallery returns a picked picture to the activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		FriendCircleTest.answerGallery(activity, shadowOf(activity).getNextStartedActivity());

		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText("第一次骑自行车");
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> entries(activity) == 3);
		assertEquals("增加成功", ShadowToast.getTextOfLatestToast());
		// The new entry is newest, so it comes first.
		assertEquals("第一次骑自行车", text(row(activity, 0), R.id.act_photo2));
		List<JSONObject> grow = server.store.table("grow");
		// The uploaded picture must be fetchable from the server via the path stored in the newest
		// "grow" row.
		assertTrue(FriendCircleTest.fetch(grow.get(grow.size() - 1).getString("picture")).length > 0);
	}

	@Test
	public void deletesOwnEntryAndShowsARefusal() throws Exception {
		GrowUpFileActivity activity = loaded("10001", 2);
		// The first row is the newest entry, whose server id is "2", so the wait below watches for
		// that row to vanish.
		row(activity, 0).findViewById(R.id.tv_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你真的要删除我吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> server.store.find("grow", "id", "2") == null);
		assertEquals(1, entries(activity));

		server.store.remove("grow", "id", "1"); // already deleted on another phone
		// After the removal the only row left is entry "1", which the server no longer has, so
		// this delete must fail.
		row(activity, 0).findViewById(R.id.tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void friendsAlbumOffersNoAddOrDeleteAndStrangersAreRefused() throws Exception {
		// What FriendInfoActivity leaves when opened from the friend circle's avatar.
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		sp.putString("CongNaLiDianJi", "");
		sp.putString("CongNaLiDianJiXiangCe", "pengyouquan");
		// Friend 10002's album holds one seeded entry.
		GrowUpFileActivity activity = loaded("10002", 1);
		assertEquals("好友相册", text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_top_image_view).getVisibility());
		assertEquals("小红的钢琴演出。", text(row(activity, 0), R.id.act_photo2));
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tv_delete).getVisibility());

		// User 30001 is no friend; the screen is not kept because only the refusal toast is
		// checked.
		album("30001");
		TestSupport.idleUntil(() -> "对方不是您的好友,无法访问对方相册!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDeleteAnsweredByAnErrorPageOrThatCannotReachTheServerSaysItFailed() throws Exception {
		GrowUpFileActivity activity = loaded("10001", 2);
		// GrowDel now answers with an HTML error page instead of its usual reply.
		server.answerPage("GrowDel", "<html><body>502 Bad Gateway</body></html>");
		// The first pass fails on the error page; the property set at its end makes the second
		// pass fail on the unreachable host.
		for (int attempt = 0; attempt < 2; attempt++) {
			// Clearing toasts keeps the previous pass's failure toast from ending this pass's wait
			// at once.
			ShadowToast.reset();
			row(activity, 0).findViewById(R.id.tv_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
			System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		}
	}

	@Test
	public void addsAnEntryWithAPictureFromAProviderWithoutAFilePath() throws Exception {
		// On Wi-Fi no warning appears, so the first dialog is already the source list.
		connected(ConnectivityManager.TYPE_WIFI);
		GrowUpFileActivity activity = loaded("10001", 2);
		activity.findViewById(R.id.rl_top_image_view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A document or cloud picker: its rows have a name but no file path.
		FriendCircleTest.answerGallery(activity, shadowOf(activity).getNextStartedActivity(), false);

		// The description is left empty; the add still goes through.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> entries(activity) == 3);
		List<JSONObject> grow = server.store.table("grow");
		assertTrue(FriendCircleTest.fetch(grow.get(grow.size() - 1).getString("picture")).length > 0);
	}

	/** Adds a gallery picture over mobile data and waits for the failed add. */
	private static void uploadFails(GrowUpFileActivity activity) throws Exception {
		// Cleared so an earlier "增加失败" cannot end the wait early.
		ShadowToast.reset();
		activity.findViewById(R.id.rl_top_image_view).performClick();
		// Assumes the first dialog after tapping add is the network warning, as on mobile data.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		FriendCircleTest.answerGallery(activity, shadowOf(activity).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> "增加失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anErrorPageOrAFailedUploadIsReported() throws Exception {
		GrowUpFileActivity activity = loaded("10001", 2);
		// GrowAdd answers with an error page, so the first upload fails.
		server.answerPage("GrowAdd", "<html><body>502 Bad Gateway</body></html>");
		uploadFails(activity);
		// With GrowList broken, a newly opened album reports the failed request instead of listing
		// entries.
		server.answerPage("GrowList", "<html><body>502 Bad Gateway</body></html>");
		album("10001");
		TestSupport.idleUntil(() -> "发送信息失败".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		// This second upload fails because the host cannot be reached.
		uploadFails(activity);
	}
}
