/*
 * Checks the psychological test screen. A grade spinner filters the list of scales, and confirming
 * a chosen scale hides the selection panel and opens the test site in a web view. A history button
 * lists past tests, either the child's or the parent's own depending on a radio choice, and
 * clicking an entry opens its report in the same web view. Empty tables, HTML error pages and a
 * lost network each produce their own toast. setUp logs a parent in before building the screen,
 * and loaded() runs after every action that fetches data.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static cn.com.zentador.xinhaijiaoyu.activity.PsychConsultTest.choose;
import static cn.com.zentador.xinhaijiaoyu.activity.PsychConsultTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Psychological tests: the scales, a test on the test site, the history and its reports. */
@RunWith(RobolectricTestRunner.class)
public class PsychTestTest {

	private ApiServer server;
	private PsychTestActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// The login must come first because the screen uses the logged-in user's ids both in its
		// requests and in the test-site addresses.
		TestSupport.login("13800000001", "123456");
		activity = Robolectric.buildActivity(PsychTestActivity.class).setup().get();
		loaded();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Converts the adapter position to a child index, and passes the position again as the row id.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private String shownUrl() {
		return shadowOf((WebView) activity.findViewById(R.id.wb_psych_test)).getLastLoadedUrl();
	}

	@Test
	public void aChosenScaleOpensOnTheTestSite() throws Exception {
		// choose selects the spinner entry whose text matches; the scale list is reloaded for that
		// grade.
		choose(activity.findViewById(R.id.sp_select_grade), "初中一年");
		assertEquals("初中一年", text(activity.getWindow().getDecorView(), R.id.sp_select_grade));
		ListView scales = (ListView) activity.findViewById(R.id.list_test);
		// The scale names are read from rows 0 and 1, and the required scale is marked in its
		// name.
		assertEquals(4, scales.getCount());
		assertEquals("中学生心理健康量表    (必做)", text(scales.getChildAt(0), R.id.text_name));
		assertEquals("学习动机量表", text(scales.getChildAt(1), R.id.text_name));
		// Only the click selects a scale; the confirm button then opens that scale, identified by
		// lbid in the loaded address.
		click(scales, 2);
		activity.findViewById(R.id.bt_select_ok).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_select).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wb).getVisibility());
		assertEquals("https://www.testsite.example/m/login.asp?userid=10001&lbid=84", shownUrl());
	}

	@Test
	public void historyListsTheChildsOrOwnTestsAndOpensAReport() throws Exception {
		// The student radio starts selected and is labelled with the child's name.
		assertEquals("张小明", text(activity.getWindow().getDecorView(), R.id.rb_student));
		activity.findViewById(R.id.bt_see_history).performClick();
		loaded();
		ListView history = (ListView) activity.findViewById(R.id.ls_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(2, history.getCount());
		// Row 1's scale name and time are joined with a space to compare them as one string.
		assertEquals("人际关系综合诊断量表 2015-02-20 15:30:00",
				text(history.getChildAt(1), R.id.text_lbname) + " " + text(history.getChildAt(1), R.id.text_datetime));

		// A fresh screen is built so the parent choice starts from a clean state rather than one
		// where the history is already shown.
		activity = Robolectric.buildActivity(PsychTestActivity.class).setup().get();
		loaded();
		activity.findViewById(R.id.rb_parent).performClick();
		activity.findViewById(R.id.bt_see_history).performClick();
		loaded();
		history = (ListView) activity.findViewById(R.id.ls_history);
		assertEquals(1, history.getCount());
		assertEquals("家长教养方式问卷", text(history.getChildAt(0), R.id.text_lbname));
		// Clicking a history entry opens that test's report by its id in the web view panel.
		click(history, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wb).getVisibility());
		assertEquals("https://www.testsite.example/m/test/view.asp?userid=10001&id=503", shownUrl());
	}

	@Test
	public void noTestsTakenIsSaid() throws Exception {
		// Removing these rows leaves the default history query with no results, so the
		// empty-history toast is expected.
		server.store.remove("tested", "userid", "20001");
		activity.findViewById(R.id.bt_see_history).performClick();
		loaded();
		assertEquals("暂时没有测评数据", ShadowToast.getTextOfLatestToast());

		server.store.table("testscales").clear();
		SharedPreferencesUtil.getInstance(activity).putInt("childNum", 1); // a child no longer in the list
		activity = Robolectric.buildActivity(PsychTestActivity.class).setup().get();
		loaded();
		// With the scales table empty and the stored child index past the list, confirming gives
		// the no-scales toast and keeps the selection panel.
		activity.findViewById(R.id.bt_select_ok).performClick();
		assertEquals("暂时没有量表数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select).getVisibility());
	}

	@Test
	public void anErrorPageInPlaceOfTheHistoryOrScalesSaysNoDataCame() throws Exception {
		server.answerPage("TestedList", "<html><body>502 Bad Gateway</body></html>");
		activity.findViewById(R.id.bt_see_history).performClick();
		loaded();
		assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());

		// The reset matters because the next expected toast has the same text, which would
		// otherwise pass without a new toast.
		ShadowToast.reset();
		server.answerPage("TestList", "<html><body>502 Bad Gateway</body></html>");
		// Building the screen is enough to trigger the scale request, so no click is needed.
		Robolectric.buildActivity(PsychTestActivity.class).setup();
		loaded();
		assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());

		// With no network the scales are not taken as loaded.
		XinHaiApplication.mNetworkState = 0;
		// With no network, the scale load is reported as a connection failure rather than as
		// missing data.
		Robolectric.buildActivity(PsychTestActivity.class).setup();
		loaded();
		assertEquals("网络连接失败或超时", ShadowToast.getTextOfLatestToast());
	}
}
