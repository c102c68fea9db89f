/*
 * Checks the exam score and study progress screens, which fill a list from the server for the
 * logged-in parent's child. The homework detail and demo image screens are also opened. row()
 * waits for the list's adapter and then builds a row at a given position. The tests cover filled
 * lists, an HTML error page, and a user without records, whose toasts differ from the error case.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Exam scores, study progress, and the homework detail and demo pages. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRecordsTest {

	@Before
	public void setUp() throws Exception {
		// Only the server's start is needed, since no test here changes its answers through a kept
		// reference.
		TestSupport.server();
	}

	/** The list's row at the position, once the screen has filled the list. */
	private static View row(Activity activity, int listId, int position) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(listId);
		// The adapter is set only after the background load returns, so this waits for it instead
		// of reading a half-built screen.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// Building the row with no view to reuse gives a fresh row for any position, whether or
		// not it is laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void parentSeesTheChildsScores() throws Exception {
		TestSupport.login("13800000001", "123456");
		Activity activity = Robolectric.buildActivity(TestScoreActivity.class).setup().get();
		assertEquals("考试成绩", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		View row = row(activity, R.id.list_score, 1);
		// Two scores are listed, and position 1 is the second.
		assertEquals(2, ((ListView) activity.findViewById(R.id.list_score)).getAdapter().getCount());
		assertEquals("数学", text(row, R.id.text_subject));
		assertEquals("88", text(row, R.id.text_sum));
		assertEquals("2024-07-02", text(row, R.id.text_datetime));
	}

	@Test
	public void anErrorPageInPlaceOfTheScoresSaysThereAreNone() throws Exception {
		TestSupport.login("13800000001", "123456");
		// From now on the score endpoint answers with an HTML error page.
		ApiServer.start().answerPage("GetCourseScore", "<html>502 Bad Gateway</html>");
		Robolectric.buildActivity(TestScoreActivity.class).setup();
		// An error page is reported as having no scores, with a different toast from the
		// no-records case below.
		TestSupport.idleUntil(() -> "暂时没有考试成绩".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void parentSeesTheChildsStudyProgress() throws Exception {
		TestSupport.login("13800000001", "123456");
		Activity activity = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
		View row = row(activity, R.id.list_study_plan, 0);
		assertEquals("语文", text(row, R.id.text_subject));
		assertEquals("总12章", text(row, R.id.text_sum));
		assertEquals("第3章", text(row, R.id.text_cur));
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.pb_progress);
		// The bar's maximum and progress match the total of 12 chapters and the current chapter 3
		// shown in the texts.
		assertEquals(12, bar.getMax());
		assertEquals(3, bar.getProgress());
	}

	@Test
	public void withoutRecordsEachScreenSaysSo() throws Exception {
		// This account has no scores and no progress, so both screens toast instead of listing.
		TestSupport.login("13700000001", "123456");
		Robolectric.buildActivity(TestScoreActivity.class).setup();
		TestSupport.idleUntil(() -> "当前没有考试成绩".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(StudyPlanActivity.class).setup();
		TestSupport.idleUntil(() -> "暂时没有进度信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeworkDetailAndDemoPagesOpen() throws Exception {
		// Both screens are built without extras and only their layout and back button are checked.
		Activity detail = Robolectric.buildActivity(ImageViewZoomActivity.class).setup().get();
		assertEquals("作业详细", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		assertNotNull(detail.findViewById(R.id.iv_help));
		assertNotNull(detail.findViewById(R.id.iv_reply));
		detail.findViewById(R.id.rl_back).performClick();
		assertTrue(detail.isFinishing());
		Activity demo = Robolectric.buildActivity(DemoImage.class).setup().get();
		assertEquals(1, ((ViewGroup) demo.findViewById(android.R.id.content)).getChildCount());
	}
}
