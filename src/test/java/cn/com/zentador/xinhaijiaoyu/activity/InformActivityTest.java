/*
 * Robolectric tests cover InformActivity's notice list and publishing a notice through
 * IssueInformActivity, against the ApiServer from TestSupport. open() waits only for an adapter,
 * not for rows, so it also returns for a short list. text() inflates a fresh row from the adapter
 * for any position. The parent case checks order and fields, and the teacher case publishes,
 * checks the stored notice, then reopens the list. The empty case clears the bulletins table first
 * and waits for the toast saying there are no notices.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The notice centre, and a teacher publishing a notice. */
@RunWith(RobolectricTestRunner.class)
public class InformActivityTest {

	/**
	 * Gives tests access to the store to clear tables and read what was published.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/** Opens the notice centre and waits for its list. */
	private static InformActivity open() throws InterruptedException {
		InformActivity activity = Robolectric.buildActivity(InformActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.ls_inform);
		// The adapter is set only after the notices arrive, so reading rows earlier would fail.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		return activity;
	}

	/** The text of a view in the list's row at the position. */
	private static String text(InformActivity activity, int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.ls_inform);
		// A null convertView inflates a new row, so positions not on screen can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void parentSeesTheSchoolsNoticesNewestFirst() throws Exception {
		TestSupport.login("13800000001", "123456");
		InformActivity activity = open();
		// The publish button is hidden for a parent.
		assertEquals(View.GONE, activity.findViewById(R.id.but_fabutongzhigonggao).getVisibility());
		assertEquals(2, ((ListView) activity.findViewById(R.id.ls_inform)).getAdapter().getCount());
		// Notices come newest first, so the later notice sits at position 0.
		assertEquals("家长会", text(activity, 0, R.id.tv_head));
		assertEquals("2024-09-10", text(activity, 0, R.id.tv_time));
		assertEquals("开学通知", text(activity, 1, R.id.tv_head));
		assertEquals("9月1日开学，请按时到校。", text(activity, 1, R.id.tv_content));
	}

	@Test
	public void teacherPublishesANoticeThatThenComesFirst() throws Exception {
		TestSupport.login("13700000001", "123456");
		InformActivity activity = open();
		View publish = activity.findViewById(R.id.but_fabutongzhigonggao);
		assertEquals(View.VISIBLE, publish.getVisibility());
		publish.performClick();
		// Tapping publish also finishes the notice centre, so the test later opens a new one
		// instead of reusing this instance.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IssueInformActivity.class.getName(), next.getComponent().getClassName());

		IssueInformActivity form = Robolectric.buildActivity(IssueInformActivity.class, next).setup().get();
		((EditText) form.findViewById(R.id.edit_content)).setText("明天停课一天。");
		form.findViewById(R.id.button_issue_inform).performClick();
		// With only the content filled, the empty title is refused before anything is sent.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edit_title)).setText("停课通知");
		form.findViewById(R.id.button_issue_inform).performClick();
		// The form finishes once the server has stored the notice.
		TestSupport.idleUntil(form::isFinishing);
		JSONObject stored = server.store.find("bulletins", "title", "停课通知");
		// The author id is the logged-in teacher's id, not anything typed in the form.
		assertEquals("30001", stored.getString("authorid"));

		// A new notice centre fetches again, and the just-published notice comes first.
		InformActivity again = open();
		assertEquals("停课通知", text(again, 0, R.id.tv_head));
		assertEquals("明天停课一天。", text(again, 0, R.id.tv_content));
	}

	@Test
	public void noNoticesIsSaid() throws Exception {
		// Clearing the table before the screen opens makes the fetch return no notices.
		server.store.table("bulletins").clear();
		TestSupport.login("13800000001", "123456");
		Robolectric.buildActivity(InformActivity.class).setup();
		// The toast follows the asynchronous fetch, hence the wait.
		TestSupport.idleUntil(() -> "暂时没有通知".equals(ShadowToast.getTextOfLatestToast()));
	}
}
