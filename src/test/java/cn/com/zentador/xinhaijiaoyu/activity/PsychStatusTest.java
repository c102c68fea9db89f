/*
 * Checks the mental-state screen, which loads a biological-rhythm web page built from a birthday,
 * and the mood screen. A "me" and a "child" tab switch the birthday between the logged-in user's
 * and the selected child's, and each tab has an indicator view whose visibility follows the
 * choice. A user without children stays on their own page.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mental-state page of the user or the selected child, and the mood screen. */
@RunWith(RobolectricTestRunner.class)
public class PsychStatusTest {

	@Before
	public void setUp() throws Exception {
		// The server is started for each test, and its return value is not kept because no test
		// changes its answers.
		TestSupport.server();
	}

	/**
	 * Builds the expected page address; only the birthday varies, and the size and period
	 * parameters are fixed.
	 */
	private static String rhythm(String birthday) {
		return "http://www.rhythm-service.example/api/BiologicalRhythm.asp?Birthday=" + birthday
				+ "&width=700&period=14&height=300";
	}

	@Test
	public void showsTheUsersOrTheChildsRhythm() throws Exception {
		TestSupport.login("13800000001", "123456");
		// Logging in before building the screen makes the first page load use the logged-in user's
		// birthday.
		PsychStatusActivity activity = Robolectric.buildActivity(PsychStatusActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.wv_BiologicalRhythm);
		assertEquals(rhythm("1980-03-15"), shadowOf(page).getLastLoadedUrl());

		TextView child = (TextView) activity.findViewById(R.id.tv_child);
		// Clicking the child tab loads the child's birthday and puts the child's name on the tab.
		child.performClick();
		assertEquals(rhythm("2008-05-01"), shadowOf(page).getLastLoadedUrl());
		assertEquals("张小明", child.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_child).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.view_me).getVisibility());

		// Switching back reloads the user's own page and swaps the indicators again.
		activity.findViewById(R.id.tv_me).performClick();
		assertEquals(rhythm("1980-03-15"), shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_me).getVisibility());
	}

	@Test
	public void theChildTabOfAUserWithoutChildrenKeepsTheUsersPage() throws Exception {
		TestSupport.login("13700000001", "123456");
		PsychStatusActivity activity = Robolectric.buildActivity(PsychStatusActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.wv_BiologicalRhythm);
		// The URL loaded for the user's own page is captured so the check after the click does not
		// depend on that user's birthday.
		String own = shadowOf(page).getLastLoadedUrl();
		activity.findViewById(R.id.tv_child).performClick();
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void moodStatusOpens() {
		MoodStatusActivity activity = Robolectric.buildActivity(MoodStatusActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// A single child under the content frame shows the mood layout was set.
		assertEquals(1, content.getChildCount());
	}
}
