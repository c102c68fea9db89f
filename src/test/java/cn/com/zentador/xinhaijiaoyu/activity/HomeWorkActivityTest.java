/*
 * Robolectric tests drive HomeWorkActivity against the ApiServer from TestSupport.server(), after
 * TestSupport.login signs in a parent or a teacher. open() builds and sets up the activity, then
 * idles until the list has an adapter and a laid-out row, so each test starts from a loaded list.
 * The tests cover playing a row's voice clip through ShadowMediaPlayer and pinch-zooming its
 * picture in HomeWorkImageActivity. They also cover a second visit merging new homework with the
 * HomeworkDB cache, a teacher publishing through PublishWorkActivity and reloading on resume, and
 * a parent with no child.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.db.dao.HomeworkDB;
import cn.com.zentador.xinhaijiaoyu.ui.DragImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.ApiServer;

/** Homework: the list with pictures and voice clips, later visits, publishing (teachers). */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {

	/**
	 * The file path the voice clip is expected to download to. It is registered with
	 * ShadowMediaPlayer, compared byte for byte with the server's file, then deleted.
	 */
	private static final String VOICE = "/mnt/sdcard/xinhai/temp.mp3";
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Kept in a field so tests can add rows to its store and read back what the app sent.
		server = TestSupport.server();
	}

	/** Opens the homework screen and waits for its list. */
	private static ActivityController<HomeWorkActivity> open() throws InterruptedException {
		ActivityController<HomeWorkActivity> controller = Robolectric.buildActivity(HomeWorkActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.ls_home_work);
		// The list fills after a request, so row lookups done before this wait would find no
		// adapter or no children.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return controller;
	}

	/** The list's row at the position as the list draws it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row. This works for positions not
		// laid out on screen, which getChildAt cannot reach.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void parentSeesHomeworkWithPictureToZoomAndVoiceToPlay() throws Exception {
		TestSupport.login("13800000001", "123456");
		// A one-element array lets the lambda store the player the activity creates, since a
		// lambda can only capture effectively final locals.
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		// ShadowMediaPlayer needs media info for a data source before the app sets it. This gives
		// a 1000 ms duration and no preparation delay, so the player reaches STARTED without
		// waiting.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(1000, 0));
		HomeWorkActivity activity = open().get();
		// A parent does not get the publish button.
		assertEquals(View.GONE, activity.findViewById(R.id.publishWork).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.ls_home_work);
		assertEquals(2, list.getAdapter().getCount());
		// getChildAt gives the row actually on screen, so clicks reach the activity's listeners
		// and progress updates show on it.
		View math = list.getChildAt(0);
		assertEquals("数学", text(math, R.id.text_subject));
		assertEquals("练习册第12页1-5题", text(math, R.id.text_content));
		assertTrue(text(math, R.id.text_realname).contains("刘强 发布于："));
		View chinese = row(list, 1);
		assertEquals("语文", text(chinese, R.id.text_subject));
		// A homework with no picture and no voice hides the picture entirely, but leaves the
		// record icon INVISIBLE so it still takes its space.
		assertEquals(View.GONE, chinese.findViewById(R.id.iv_homework).getVisibility());
		assertEquals(View.INVISIBLE, chinese.findViewById(R.id.image_record).getVisibility());

		// The voice clip: downloaded where the code says, progress shown, then played.
		math.findViewById(R.id.image_record).performClick();
		// The loading toast appears right at the click, before any download finishes.
		assertEquals("正在加载", ShadowToast.getTextOfLatestToast());
		// The player starts only after the clip is downloaded to VOICE and set as its source.
		TestSupport.idleUntil(() -> shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals("100%", text(math, R.id.tv_bufferValue));
		assertEquals(DataSource.toDataSource(VOICE), shadowOf(player[0]).getDataSource());
		// The downloaded file must match the server's clip exactly. It is then removed so a later
		// test cannot pass on a leftover file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/standin/files/upload/homework/1.mp3").toPath()),
				Files.readAllBytes(new File(VOICE).toPath()));
		new File(VOICE).delete();

		// The picture: shown in the row, tapped, opened full screen where two fingers zoom it.
		ImageView picture = (ImageView) math.findViewById(R.id.iv_homework);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The row first shows the placeholder. The wait ends once the downloaded picture has
		// replaced it.
		TestSupport.idleUntil(() -> width(picture) == 64);
		picture.performClick();
		// getNextStartedActivity removes the intent from the queue, so it is read only once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeWorkImageActivity.class.getName(), next.getComponent().getClassName());
		// Building from that intent passes the same extras, so the full-screen view loads the same
		// picture.
		HomeWorkImageActivity image = Robolectric.buildActivity(HomeWorkImageActivity.class, next).setup().get();
		DragImageView big = (DragImageView) image.findViewById(R.id.image_show_picture_big);
		assertEquals(64, width(big));
		float before = scale(big);
		// First finger down at (100,100). The second finger is added at (150,150), 70.7 px away.
		// Both then move to (50,50) and (200,200), 212.1 px apart. 212.1 / 70.7 = 3, so the scale
		// must triple.
		big.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The pointer index 1 is shifted into the action bits, so this event reads as the second
		// finger going down.
		big.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150));
		big.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50, 200, 200));
		assertEquals(before * 3, scale(big), 0.01f);
		// The confirm button closes the full-screen picture.
		image.findViewById(R.id.picture_yes).performClick();
		assertTrue(image.isFinishing());
	}

	/** The width of the picture the view shows (64 for the homework's, 48 for the placeholder). */
	private static int width(ImageView view) {
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Reads only the horizontal scale from the view's 3x3 image matrix.
	 */
	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A touch event of one or two fingers at the given x, y pairs. */
	private static MotionEvent touch(int action, float... xy) {
		// Integer division makes each x, y pair one pointer; an odd last value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids 0..count-1 match the pointer indices used in the action.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. Meta state, buttons, device, edge flags, source
		// and flags are 0, and both precisions are 1.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void laterVisitAsksFromTheNewestIdAndMergesWithTheCache() throws Exception {
		TestSupport.login("13800000001", "123456");
		// The first visit fetches and caches the two homework items already on the server.
		open();
		// A third homework is added only after the first visit. The next visit can get it only by
		// asking for items newer than the cached ones.
		server.store.add("homework", new JSONObject().put("classid", "1").put("teacherid", "30001")
				.put("subject", "英语").put("content", "默写单词").put("datetime", "2024-09-11 17:00:00")
				.put("picture", "").put("voice", ""));
		// The first screen is still there (not destroyed), so this visit is a later one.
		ListView list = (ListView) open().get().findViewById(R.id.ls_home_work);
		// The newest item, the one just added, comes first, followed by the two cached ones.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("英语", text(row(list, 0), R.id.text_subject));
		assertEquals("数学", text(row(list, 1), R.id.text_subject));
		assertEquals("语文", text(row(list, 2), R.id.text_subject));
		// Only the new homework was fetched and cached beside the two from the first visit.
		assertEquals(3, new HomeworkDB(RuntimeEnvironment.getApplication()).getHomeWorkSize());
	}

	@Test
	public void teacherPublishesHomeworkAndTheListReloads() throws Exception {
		TestSupport.login("13700000001", "123456");
		// This number logs in the teacher, who sees the publish button.
		ActivityController<HomeWorkActivity> controller = open();
		HomeWorkActivity activity = controller.get();
		View publish = activity.findViewById(R.id.publishWork);
		assertEquals(View.VISIBLE, publish.getVisibility());
		publish.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublishWorkActivity.class.getName(), next.getComponent().getClassName());

		PublishWorkActivity form = Robolectric.buildActivity(PublishWorkActivity.class, next).setup().get();
		// An empty form is refused with the subject-empty toast before anything is sent.
		form.findViewById(R.id.button).performClick();
		assertEquals("科目不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.work_kemu)).setText("物理");
		((EditText) form.findViewById(R.id.work_neirong)).setText("预习第一章");
		form.findViewById(R.id.button).performClick();
		// The form finishes only after the server accepts the homework.
		TestSupport.idleUntil(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> stored = server.store.where("homework", "subject", "物理");
		assertEquals(1, stored.size());
		// The teacher id and class id come from the logged-in teacher, not from the form.
		assertEquals("30001", stored.get(0).getString("teacherid"));
		assertEquals("1", stored.get(0).getString("classid"));

		// Pausing and resuming the still-open list is what triggers the reload, which puts the new
		// item first.
		controller.pause().resume();
		ListView list = (ListView) activity.findViewById(R.id.ls_home_work);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("物理", text(row(list, 0), R.id.text_subject));
		assertEquals("预习第一章", text(row(list, 0), R.id.text_content));
	}

	@Test
	public void parentWithoutChildIsTold() throws Exception {
		TestSupport.login("15000000001", "123456");
		// Built directly rather than through open(), which would wait forever for an adapter this
		// case never sets.
		HomeWorkActivity activity = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
		TestSupport.idleUntil(() -> "用户没有孩子数据".equals(ShadowToast.getTextOfLatestToast()));
		// With no child, no adapter is ever attached to the list.
		assertEquals(null, ((ListView) activity.findViewById(R.id.ls_home_work)).getAdapter());
	}
}
