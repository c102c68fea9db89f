/*
 * Checks the psychology encyclopedia screen, whose pager holds four tabs, each a paged article
 * list read from the ApiServer returned by TestSupport.server(). Each test starts from a freshly
 * built activity and calls loaded() after every click that fetches data. shown() finds the list on
 * the visible pager page, and row() and title() read one entry from it. The tests cover switching
 * tabs, opening an article page, paging through the list with the footer, and a failed tab reload.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static cn.com.zentador.xinhaijiaoyu.activity.PsychConsultTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The encyclopedia: four tabs of paged article lists; an article's page. */
@RunWith(RobolectricTestRunner.class)
public class PsychEncyclopediaTest {

	/**
	 * Each test can reprogram this server's answers before it clicks, as the reload-failure test
	 * does.
	 */
	private ApiServer server;
	private PsychEncyclopediaActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		activity = Robolectric.buildActivity(PsychEncyclopediaActivity.class).setup().get();
		loaded();
	}

	/** The list of the page the pager shows (laid out at its place on the pager's strip). */
	private ListView shown() {
		// Running the main looper first lets the pager finish layout and switch pages, so the
		// children's left edges below are current.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tabpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps off-screen pages as children in no fixed order; the shown page is
			// the child whose left edge is currentItem times the pager width, e.g. item 2 on a
			// 480-wide pager sits at left 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.ls_data);
			}
		}
		// No child at that offset means the pager never laid out the selected page.
		throw new AssertionError("no page shown");
	}

	/**
	 * Reads the adapter's item rather than a view, so it works for positions that are not laid
	 * out.
	 */
	private static String title(ListView list, int position) {
		return ((ExpertCaseItem) list.getItemAtPosition(position)).getTitle();
	}

	private static String row(ListView list, int position) {
		// ListView children are only the visible rows, so the adapter position is shifted by the
		// first visible one: position 5 with first visible 3 is child 2.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition())
				.findViewById(R.id.tv_expercast_title)).getText().toString();
	}

	@Test
	public void eachTabListsItsArticlesAndOneOpensItsPage() throws Exception {
		// The first tab is the one shown when the screen opens.
		assertEquals("心理词典：自尊", row(shown(), 0));
		// tabs[i] and first[i] pair up: clicking each tab in turn must show that tab's own first
		// article.
		int[] tabs = { R.id.img_tupian, R.id.img_xinli, R.id.img_ceshi };
		String[] first = { "图说青春期的情绪变化", "考试焦虑怎么办", "测一测你的情绪稳定性" };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			loaded();
			assertEquals(first[i], row(shown(), 0));
		}
		ListView list = shown();
		// Clicks the first article of the last tab selected in the loop.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The article's id reaches the article screen only through this extra.
		assertEquals("4001", next.getStringExtra("PsychEncyclopediaActivityId"));

		// Building the article screen from the captured intent gives it the same extras a real
		// launch would.
		PsychEncyclopediaItmeActivity article = Robolectric.buildActivity(PsychEncyclopediaItmeActivity.class, next).setup().get();
		assertEquals("文章详情", ((TextView) article.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://articles.example/m/article/view.asp?id=4001",
				shadowOf((WebView) article.findViewById(R.id.web_xinlibaike)).getLastLoadedUrl());
	}

	@Test
	public void theFooterLoadsMoreUntilAllAreLoaded() throws Exception {
		ListView list = shown();
		// The count of 11 includes the footer, which is the view at index 10.
		assertEquals(11, list.getCount());
		TextView footer = (TextView) list.getAdapter().getView(10, null, list);
		assertEquals("加载更多", footer.getText().toString());
		// Zero network state makes the footer's load fail, so the label stays and the same page is
		// asked for again.
		XinHaiApplication.mNetworkState = 0;
		footer.performClick();
		loaded();
		assertEquals("加载更多", footer.getText().toString()); // and the next tap asks for the same page
		XinHaiApplication.mNetworkState = 1;
		footer.performClick();
		loaded();
		list = shown();
		// One more page adds two articles, so the count goes from 11 to 13, and the new article
		// sits at position 11.
		assertEquals(13, list.getCount());
		assertEquals("心理词典：心理韧性", title(list, 11));
		// With every article loaded, this tap changes the footer label and adds no rows.
		footer.performClick();
		loaded();
		assertEquals("全部加载完毕", footer.getText().toString());
		assertEquals(13, shown().getCount());
	}

	@Test
	public void aTabWhoseReloadFailsKeepsOpeningItsOwnArticles() throws Exception {
		activity.findViewById(R.id.img_tupian).performClick();
		loaded();
		// Every later ArticleListByType call now returns an HTML error page instead of data.
		server.answerPage("ArticleListByType", "<html>502 Bad Gateway</html>");
		// Going back to the first tab reloads it, and that reload fails.
		activity.findViewById(R.id.img_cidian).performClick();
		loaded();
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		ListView list = shown();
		// The failed reload leaves the earlier list in place rather than the list of the tab shown
		// before.
		assertEquals("心理词典：自尊", row(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The clicked row still opens its own article id, not one from the picture tab's list.
		assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("PsychEncyclopediaActivityId"));
	}
}
