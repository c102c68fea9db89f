/*
 * Robolectric tests cover PsychConsultActivity's expandable list and PsychConsultResultActivity.
 * In the list, group 0 holds the phone numbers, group 1 the questionnaire form, and group 2 past
 * consultations. loaded() waits for the latest dialog to close, so tests can follow a request to
 * its end. choose() picks a spinner entry through its popup list, and openGroup() taps a group
 * header and returns its first child row. fill() completes the form and submits it. One failure
 * case points the xinhai.api.host system property at an unreachable host, and others make the
 * ApiServer answer chosen pages with an HTML error.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Consultation: the phone numbers, the questionnaire, past consultations and one's replies. */
@RunWith(RobolectricTestRunner.class)
public class PsychConsultTest {

	private ApiServer server;
	private PsychConsultActivity activity;
	/**
	 * The list view shared by the open, openGroup and child helpers; open() sets it.
	 */
	private ExpandableListView groups;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login("13800000001", "123456");
	}

	/** Waits until the latest request's loading dialog has closed. */
	static void loaded() throws InterruptedException {
		TestSupport.idleUntil(() -> {
			// Waits while no dialog has been shown yet, and again while the latest one is still
			// showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && !dialog.isShowing();
		});
	}

	/** Opens the drop-down of a CustomSinnper and picks the entry, as a user taps them. */
	static void choose(View spinner, String entry) {
		spinner.performClick();
		// Runs the queued work that shows the drop-down popup.
		shadowOf(Looper.getMainLooper()).idle();
		// The popup's content is taken to be a ListView of the entries.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getCount(); i++) {
			if (entry.equals(list.getItemAtPosition(i))) {
				// Subtracting the first visible position turns the adapter position into an index
				// among the laid-out children.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		// An entry not in the list fails the test at once rather than leaving the spinner
		// unchanged.
		fail("no " + entry);
	}

	private void open() throws InterruptedException {
		activity = Robolectric.buildActivity(PsychConsultActivity.class).setup().get();
		groups = (ExpandableListView) activity.findViewById(R.id.exp_consult);
		loaded();
	}

	/** Taps a group's header, then gives its first child row. */
	private View openGroup(int group) {
		// Turns the group number into its flat position in the list, which counts both headers and
		// expanded children.
		int position = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// Clicking the header toggles its expansion; idling next lets the list lay out the new
		// child rows.
		groups.performItemClick(groups.getChildAt(position - groups.getFirstVisiblePosition()), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return child(group, 0);
	}

	private View child(int group, int child) {
		// Only rows currently laid out can be found this way; others give null.
		int position = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		return groups.getChildAt(position - groups.getFirstVisiblePosition());
	}

	/** Taps into a text field and types, as a user moves from field to field. */
	private static void type(View row, int id, String text) {
		EditText field = (EditText) row.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void callsTheHotlineAndTheSchool() throws Exception {
		open();
		View row = openGroup(0);
		// The first child row shows the hotline, and clicking it starts a call.
		assertEquals("中国心理网：400-000-0000", text(row, R.id.my_call));
		row.findViewById(R.id.my_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		// ACTION_CALL with a tel: URI dials directly instead of opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		row.findViewById(R.id.school_call).performClick();
		assertEquals("tel:0571-0000000", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theQuestionnaireShowsAfterThePhoneNumbers() throws Exception {
		open();
		openGroup(0);
		// Group 1's child is the questionnaire form, shown once its group is expanded.
		assertEquals(View.VISIBLE, openGroup(1).findViewById(R.id.scroll_view_tianbiao).getVisibility());
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// older is a past-consultation row from group 2. It is later passed as the convertView for
		// other children to check that a reused row is filled correctly.
		View older = adapter.getChildView(2, 0, false, null, groups);
		adapter.getChildView(2, 1, true, null, groups);
		// Reusing the first row for the second consultation must show the second one's type.
		assertEquals("人际交往", text(adapter.getChildView(2, 1, true, older, groups), R.id.text_type)); // a row reused
		// Reusing a result row for the form must show the questionnaire and hide the result list.
		View form = adapter.getChildView(1, 0, true, older, groups);
		assertEquals(View.VISIBLE, form.findViewById(R.id.scroll_view_tianbiao).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.list_psych_result).getVisibility());
	}

	/** Fills the questionnaire, the description last of the text fields or left out. */
	private View fill(String question) {
		View form = openGroup(1);
		// The four drop-downs are picked by their visible labels.
		choose(form.findViewById(R.id.select_grade), "大三");
		choose(form.findViewById(R.id.select_type), "升学就业");
		choose(form.findViewById(R.id.select_time), "一年以上");
		choose(form.findViewById(R.id.select_affect), "已经影响到正常学习生活");
		type(form, R.id.select_react, "上课走神");
		type(form, R.id.select_effect, "作业拖延");
		type(form, R.id.select_help, "怎样选择专业");
		// A null question leaves the description empty, so the form can be submitted without it.
		if (question != null) {
			type(form, R.id.select_question, question);
		}
		form.findViewById(R.id.consult_button).performClick();
		return form;
	}

	@Test
	public void submitsTheQuestionnaireAndListsIt() throws Exception {
		open();
		View form = fill("不知道以后读什么专业");
		TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> counsels = server.store.where("counsels", "userid", "10001");
		// Each submit adds a row, so the last one for this user is the one just sent.
		JSONObject counsel = counsels.get(counsels.size() - 1);
		// The picks are stored as the codes this string expects, not as the labels chosen.
		assertEquals("15 3179 2 1", counsel.getString("grade") + " " + counsel.getString("type") + " "
				+ counsel.getString("time") + " " + counsel.getString("affect"));
		assertEquals("不知道以后读什么专业|上课走神|作业拖延|怎样选择专业", counsel.getString("question") + "|"
				+ counsel.getString("react") + "|" + counsel.getString("effect") + "|" + counsel.getString("help"));
		// After success, the form is cleared: no grade, no description, no help text.
		assertEquals("", text(form, R.id.select_grade) + text(form, R.id.select_question) + text(form, R.id.select_help));
		form.findViewById(R.id.consult_button).performClick(); // the cleared form, no grade picked
		// The cleared form is refused at the grade, the first check, with no request sent.
		assertEquals("年纪不能为空", ShadowToast.getTextOfLatestToast());

		// The consultation list reloads after the submit; the two existing items plus the new one
		// make 3.
		TestSupport.idleUntil(() -> groups.getExpandableListAdapter().getChildrenCount(2) == 3);
		View row = openGroup(2);
		assertEquals("升学就业", text(row, R.id.text_type));
		assertEquals("0条回复", text(row, R.id.text_replynum));
		// The row shows the stored date-time cut to its first 16 characters, dropping the seconds.
		assertEquals(counsel.getString("datetime").substring(0, 16), text(row, R.id.text_datetime));
	}

	@Test
	public void anUnfilledFieldIsNamed() throws Exception {
		open();
		fill(null);
		shadowOf(Looper.getMainLooper()).idle();
		// The empty description is named in the toast, and the table still holds only its two
		// original rows.
		assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store.table("counsels").size());
	}

	@Test
	public void aFailedSubmitAsksToTryAgain() throws Exception {
		open();
		// Nothing listens on port 1, so the submit fails to connect.
		System.setProperty("xinhai.api.host", "http://127.0.0.1:1"); // the server can't be reached
		fill("不知道以后读什么专业");
		loaded();
		assertEquals("提交错误，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anErrorPageEndsTheLoadingAndAsksToSubmitAgain() throws Exception {
		// The list fetch gets an HTML error page, yet the loading dialog still closes.
		server.answerPage("ExpertCounselList", "<html><body>502 Bad Gateway</body></html>");
		open(); // the loading dialog closes
		// The submit also gets an error page and asks the user to try again.
		server.answerPage("ExpertCounselWrite", "<html><body>502 Bad Gateway</body></html>");
		fill("不知道以后读什么专业");
		loaded();
		assertEquals("提交错误，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastConsultationsOpenTheirResult() throws Exception {
		open();
		openGroup(2);
		// Each consultation's status icon differs: the first row, with no replies, uses one
		// drawable, and the second, with replies, the other.
		int[] icons = { R.drawable.xlw_xinlizixun_zixunjieguo_13_02, R.drawable.xlw_xinlizixun_zixunjieguo_13 };
		String[] shown = { "学习方法 0条回复 2015-03-10 08:30", "人际交往 2条回复 2015-03-05 12:00" };
		for (int i = 0; i < 2; i++) {
			View row = child(2, i);
			assertEquals(shown[i], text(row, R.id.text_type) + " " + text(row, R.id.text_replynum) + " "
					+ text(row, R.id.text_datetime));
			assertEquals(icons[i], shadowOf(row.findViewById(R.id.image_status).getBackground()).getCreatedFromResId());
		}
		View row = child(2, 1);
		// getPositionForView gives the flat position for the click, which opens the result screen
		// with that consultation's id.
		groups.performItemClick(row, groups.getPositionForView(row), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PsychConsultResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void resultShowsTheConsultationAndItsReplies() throws Exception {
		// Started with the id extra directly, as the list would start it.
		PsychConsultResultActivity result = Robolectric.buildActivity(PsychConsultResultActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		loaded();
		View screen = result.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		// The fields are joined with '|' so one assertion checks them all in order.
		for (int id : new int[] { R.id.text_type, R.id.text_time, R.id.text_affect, R.id.text_question,
				R.id.text_react, R.id.text_effect, R.id.text_help, R.id.text_datetime }) {
			shown.append(text(screen, id)).append('|');
		}
		assertEquals("人际交往|出现一个月以上|已经影响到正常学习生活|孩子和同学相处不好，常常一个人|不愿意去学校|成绩下降|"
				+ "怎样帮助孩子和同学相处|2015-03-05 12:00:00|", shown.toString());
		ListView replies = (ListView) result.findViewById(R.id.list_reply);
		// Both replies are laid out as rows of the list.
		assertEquals(2, replies.getChildCount());
		assertEquals("陈老师的回复:", text(replies.getChildAt(0), R.id.tv_head));
		assertEquals("周医生的回复:", text(replies.getChildAt(1), R.id.tv_head));
		assertEquals("可以每周安排一次和同学的课外活动，慢慢建立信心。", text(replies.getChildAt(1), R.id.tv_content));
		// Reusing the second reply's row for the first must rebind its heading.
		View reused = replies.getAdapter().getView(0, replies.getChildAt(1), replies);
		assertEquals("陈老师的回复:", text(reused, R.id.tv_head));
		// Reusing a row for the second reply shows the separator view.
		assertEquals(View.VISIBLE, replies.getAdapter().getView(1, reused, replies).findViewById(R.id.view_xian).getVisibility());
	}

	@Test
	public void aMissingConsultationIsNotFound() throws Exception {
		// An id the server does not have gives the not-found toast after loading ends.
		Robolectric.buildActivity(PsychConsultResultActivity.class, new Intent().putExtra("id", "99")).setup();
		loaded();
		assertEquals("信息不存在", ShadowToast.getTextOfLatestToast());
		// An HTML error page for the detail still closes the loading dialog, and the fetch-failed
		// toast follows.
		server.answerPage("ExpertCounselDetail", "<html>502 Bad Gateway</html>");
		Robolectric.buildActivity(PsychConsultResultActivity.class, new Intent().putExtra("id", "1")).setup();
		loaded(); // the loading dialog closes
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}
}
