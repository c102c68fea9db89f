/*
 * Drives the homework-help screens under Robolectric, each test logged in first through
 * TestSupport.login: the open and taken lists, the grade and subject settings, taking a request,
 * its detail, editing an answer with a picked and cropped picture, and an appeal. Screens are
 * opened from the Intent their predecessor started, read with next, so the extras one screen
 * passes are the ones the next receives. What each action changed is read back from the server's
 * store through ask and find. answerPage swaps an endpoint's reply for HTML or a chosen JSON body
 * to reach failure and partial-data branches. Waits use TestSupport.idleUntil, because lists,
 * dialogs and toasts change only after replies arrive.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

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

/** Homework help: open and taken requests, my grades and subjects, take, detail, answer, appeal. */
@RunWith(RobolectricTestRunner.class)
public class WorkHelpTest {

	/**
	 * The first helper has saved grades and subjects and one taken request; the second has no
	 * settings yet, so it gets the not-set message and can save new ones.
	 */
	private static final String HELPER = "13600018001", NEW_HELPER = "13600018002";

	/**
	 * Replaced in setUp before every test; ask reads its workasks table.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/**
	 * Always takes an Intent; tests pass an empty one when the screen needs no extras.
	 */
	private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Matches only the latest toast, so an earlier toast with the same text would pass; tests call
	 * ShadowToast.reset between checks that reuse a message.
	 */
	private static void toast(String text) throws InterruptedException {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A list's adapter is set only when its reply has been handled, so waiting for a non-null
	 * adapter waits for the load.
	 */
	private static ListView loaded(android.app.Activity activity, int id) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(id);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds a fresh row from the adapter at position instead of reading an on-screen child, so it
	 * works before the ListView is laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Consumes the next started Intent and fails unless it targets expected; if none was started,
	 * getComponent throws NullPointerException.
	 */
	private static Intent next(android.app.Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Reads the request's row as it stands after the app's calls.
	 */
	private JSONObject ask(String id) {
		return server.store.find("workasks", "id", id);
	}

	@Test
	public void openAndTakenRequestsOpenTheirScreens() throws Exception {
		TestSupport.login(HELPER, "123456");
		WorkHelpActivity help = open(WorkHelpActivity.class, new Intent());
		ListView open = loaded(help, R.id.list_work_help);
		// Open, someone else's, grade 7-9 and subject 1-2: requests 1 and 2, not 3 (grade 11) or 4.
		assertEquals(2, open.getCount());
		assertEquals("一元一次方程 3x+5=20 怎么解？", text(row(open, 0), R.id.text_content));
		// A null view is passed, so the click handler must work from the position alone.
		open.performItemClick(null, 0, 0);
		// The request id travels as the id extra.
		assertEquals("1", next(help, WorkHelpQiangActivity.class).getStringExtra("id"));

		// Switches to the taken tab, which loads its own list.
		help.findViewById(R.id.text_liebiao).performClick();
		ListView taken = loaded(help, R.id.list_work_help_rob);
		assertEquals(1, taken.getCount());
		assertEquals("勾股定理的证明方法有哪些？", text(row(taken, 0), R.id.text_content));
		taken.performItemClick(null, 0, 0);
		assertEquals("4", next(help, WorkHelpDetailActivity.class).getStringExtra("id"));
		// Back on the open requests, a tap before their reload answers opens the request tapped.
		help.findViewById(R.id.text_qiuzhu).performClick();
		// Clicked right after switching back, while that reload is still out; the tap must open
		// request 2 from the list already shown.
		open.performItemClick(null, 1, 1);
		assertEquals("2", next(help, WorkHelpQiangActivity.class).getStringExtra("id"));
		// Lets the reload's dialog close before the next click.
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		help.findViewById(R.id.rl_top_image_view).performClick();
		// The top-right button opens the settings screen.
		next(help, WorkHelpRobSetActivity.class);
	}

	@Test
	public void beforeSettingsTheListSaysNotSet() throws Exception {
		TestSupport.login(NEW_HELPER, "123456");
		WorkHelpActivity help = open(WorkHelpActivity.class, new Intent());
		// With nothing saved the screen toasts instead of loading, and the list never gets an
		// adapter.
		toast("未设置年级或科目");
		assertNull(((ListView) help.findViewById(R.id.list_work_help)).getAdapter());
	}

	/**
	 * Checks which drawable resource the icon was created from; my_account_xuanzhong marks a
	 * ticked box.
	 */
	private static boolean ticked(android.app.Activity activity, int id) {
		ImageView icon = (ImageView) activity.findViewById(id);
		return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.my_account_xuanzhong;
	}

	@Test
	public void gradesAndSubjectsAreSavedAndShownAgain() throws Exception {
		TestSupport.login(NEW_HELPER, "123456");
		WorkHelpRobSetActivity set = open(WorkHelpRobSetActivity.class, new Intent());
		// The settings screen first loads any saved settings behind a dialog, and clicks wait
		// until that dialog closes.
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		set.findViewById(R.id.work_help_set_button).performClick();
		// Validation checks grades before subjects, and both before any request.
		assertEquals("年组不能为空", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.work_help_set_ll_grade_7).performClick();
		set.findViewById(R.id.work_help_set_ll_grade_8).performClick();
		set.findViewById(R.id.work_help_set_button).performClick();
		assertEquals("科目不能为空", ShadowToast.getTextOfLatestToast());
		// Select-all for subjects also ticks subject 0.
		set.findViewById(R.id.work_help_set_but_subject_quanxuan).performClick();
		assertTrue(ticked(set, R.id.work_help_set_but_subject_0));
		set.findViewById(R.id.work_help_set_button).performClick();
		toast("设置成功");
		assertTrue(set.isFinishing());
		// Stored under userid 18002: grades 7 and 8 joined as 7,8, and all subjects as
		// 1,2,3,4,5,0.
		JSONObject saved = server.store.find("workask_settings", "userid", "18002");
		assertEquals("7,8", saved.getString("grade"));
		assertEquals("1,2,3,4,5,0", saved.getString("subject"));

		WorkHelpRobSetActivity again = open(WorkHelpRobSetActivity.class, new Intent());
		// Reopening reads the saved lists back, so the chosen grades and the subject select-all
		// tick again.
		TestSupport.idleUntil(() -> ticked(again, R.id.work_help_set_but_grade_7));
		assertTrue(ticked(again, R.id.work_help_set_but_grade_8));
		assertFalse(ticked(again, R.id.work_help_set_but_grade_1));
		assertTrue(ticked(again, R.id.work_help_set_but_subject_quanxuan));
		// With grades 7-8 and all subjects the open list shows two requests.
		assertEquals(2, loaded(open(WorkHelpActivity.class, new Intent()), R.id.list_work_help).getCount());

		// Lists saved with the leading comma of grade 1 or subject 1 off.
		saved.put("grade", ",2,3,4,5,6,7,8,9,10,11,12").put("subject", ",0,5,4,3,2");
		// Parsing must cope with an empty first entry: grade 1 and subject 1 stay unticked, so
		// neither select-all is ticked.
		WorkHelpRobSetActivity some = open(WorkHelpRobSetActivity.class, new Intent());
		TestSupport.idleUntil(() -> ticked(some, R.id.work_help_set_but_grade_2));
		assertTrue(ticked(some, R.id.work_help_set_but_grade_12));
		assertFalse(ticked(some, R.id.work_help_set_but_grade_1) || ticked(some, R.id.work_help_set_but_grade_quanxuan));
		assertTrue(ticked(some, R.id.work_help_set_but_subject_0));
		assertFalse(ticked(some, R.id.work_help_set_but_subject_1) || ticked(some, R.id.work_help_set_but_subject_quanxuan));
	}

	@Test
	public void takingARequestMovesItToMyList() throws Exception {
		TestSupport.login(HELPER, "123456");
		WorkHelpActivity help = open(WorkHelpActivity.class, new Intent());
		ListView open = loaded(help, R.id.list_work_help);
		// The subject label the list shows for row 1, compared below with the request screen's
		// label.
		String listed = text(row(open, 1), R.id.text_work_subject);
		open.performItemClick(null, 1, 1);
		Intent request = next(help, WorkHelpQiangActivity.class);
		WorkHelpQiangActivity qiang = open(WorkHelpQiangActivity.class, request);
		// The list and the request show the same subject for code 1.
		assertEquals("科目: " + listed, text(qiang.getWindow().getDecorView(), R.id.tv_subject));
		assertEquals("描述:《春》这篇课文的中心思想是什么？", text(qiang.getWindow().getDecorView(), R.id.tv_describe));
		// Taking toasts success, opens the detail with the same id and closes this screen; the
		// store then has 18001 as rusher and status 2.
		qiang.findViewById(R.id.bt_qiangdan).performClick();
		toast("抢单成功");
		Intent taken = next(qiang, WorkHelpDetailActivity.class);
		assertEquals("2", taken.getStringExtra("id"));
		assertTrue(qiang.isFinishing());
		assertEquals("18001", ask("2").getString("rusher"));
		assertEquals("2", ask("2").getString("status"));
		// The request just taken is answered from its detail: the edit button shows.
		WorkHelpDetailActivity detail = open(WorkHelpDetailActivity.class, taken);
		// Status 2 reads as answering, and in that state the edit button shows.
		TestSupport.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_state).equals("状态: 正在答题"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_compile).getVisibility());

		// A second take of the same request is refused with the not-eligible toast, and the taken
		// list grows to two.
		WorkHelpQiangActivity late = open(WorkHelpQiangActivity.class, request);
		late.findViewById(R.id.bt_qiangdan).performClick();
		toast("你不符合此单条件或未找到");
		help.findViewById(R.id.text_liebiao).performClick();
		TestSupport.idleUntil(() -> ((ListView) help.findViewById(R.id.list_work_help_rob)).getCount() == 2);
	}

	@Test
	public void anAnswerIsEditedAndTheDetailReloads() throws Exception {
		TestSupport.login(HELPER, "123456");
		WorkHelpDetailActivity detail = open(WorkHelpDetailActivity.class, new Intent().putExtra("id", "4"));
		TextView reply = (TextView) detail.findViewById(R.id.tv_reply);
		// Request 4 is already answered; the reply text appears only after the detail reply
		// arrives.
		TestSupport.idleUntil(() -> reply.getText().toString().equals("回复:可以用赵爽弦图拼图证明。"));
		assertEquals("发布:李妈妈", text(detail.getWindow().getDecorView(), R.id.tv_fabu));
		assertEquals("状态: 答题完成", text(detail.getWindow().getDecorView(), R.id.tv_state));
		assertEquals("时间:2024-05-05 19:10:00", text(detail.getWindow().getDecorView(), R.id.tv_end_time));
		detail.findViewById(R.id.bt_compile).performClick();
		Intent editing = next(detail, WorkAskEdit.class);

		WorkAskEdit edit = open(WorkAskEdit.class, editing);
		edit.findViewById(R.id.text_bendizhaopian).performClick();
		// The local-photo button starts a picker; its result is handed back by hand, which starts
		// a crop Intent whose result carries the bitmap under data.
		Intent album = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(album, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// A bitmap from the crop makes the picture view visible.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.image_show_picture).getVisibility());
		((EditText) edit.findViewById(R.id.text_write)).setText("两直角边的平方和等于斜边的平方。");
		edit.findViewById(R.id.button_submit).performClick();
		toast("修改成功");
		assertEquals("两直角边的平方和等于斜边的平方。", ask("4").getString("re_content"));
		// The text and a picture URL under the server's /upload/workask/ path are both stored.
		assertTrue(ask("4").getString("re_picture").startsWith(server.base() + "/upload/workask/"));

		edit.findViewById(R.id.rl_back).performClick();
		// Back sets result code 1; handing that result to the detail screen makes it reload and
		// show the new reply.
		assertEquals(1, shadowOf(edit).getResultCode());
		shadowOf(detail).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TestSupport.idleUntil(() -> reply.getText().toString().equals("回复:两直角边的平方和等于斜边的平方。"));
	}

	@Test
	public void detailAndAnswerOfAMissingRequest() throws Exception {
		TestSupport.login(HELPER, "123456");
		// Id 99 is not in the store, so the detail toasts not-found.
		open(WorkHelpDetailActivity.class, new Intent().putExtra("id", "99"));
		toast("记录不存在");
		// Reset so that the next wait cannot match the detail screen's toast.
		ShadowToast.reset();
		WorkAskEdit edit = open(WorkAskEdit.class, new Intent().putExtra("id", "1"));
		((EditText) edit.findViewById(R.id.text_write)).setText("答案");
		edit.findViewById(R.id.button_submit).performClick();
		// Request 1 is open and untaken, so answering it is refused and its re_content stays
		// empty.
		toast("记录不存在");
		assertEquals("", ask("1").getString("re_content"));
	}

	@Test
	public void repliesThatAreNotJsonEndTheLoading() throws Exception {
		TestSupport.login(HELPER, "123456");
		for (String endpoint : new String[] { "WorkaskListRush", "WorkaskRushedList", "WorkaskDetail", "WorkaskReply",
				"GetWorkaskSetting", "WorkaskSetting" }) {
			server.answerPage(endpoint, "<html><body>502 Bad Gateway</body></html>");
		}
		WorkHelpActivity help = open(WorkHelpActivity.class, new Intent());
		toast("操作失败");
		ShadowToast.reset();
		help.findViewById(R.id.text_liebiao).performClick();
		toast("操作失败");
		ShadowToast.reset();
		open(WorkAskEdit.class, new Intent().putExtra("id", "4")).findViewById(R.id.button_submit).performClick();
		toast("操作失败");
		ShadowToast.reset();
		WorkHelpRobSetActivity set = open(WorkHelpRobSetActivity.class, new Intent());
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		set.findViewById(R.id.work_help_set_ll_grade_7).performClick();
		set.findViewById(R.id.work_help_set_but_subject_quanxuan).performClick();
		set.findViewById(R.id.work_help_set_button).performClick();
		// Saving shows a dialog while the request is out; for this failure only its closing is
		// checked, not a toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		open(WorkHelpDetailActivity.class, new Intent().putExtra("id", "4"));
		toast("操作失败");
		ShadowToast.reset();
		WorkHelpQiangActivity qiang = open(WorkHelpQiangActivity.class, new Intent().putExtra("id", "1"));
		qiang.findViewById(R.id.bt_qiangdan).performClick();
		toast("操作失败");
		// A failed take closes the dialog and keeps the screen open for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(qiang.isFinishing());
	}

	@Test
	public void aReplyWithoutAnswerShowsNoFieldNames() throws Exception {
		TestSupport.login(HELPER, "123456");
		// A detail with status 0 and no reply or end-time fields; the labels must show with empty
		// values, not field names or null.
		server.answerPage("WorkaskDetail", "{\"retCode\":0,\"id\":\"1\",\"nick\":\"王妈妈\",\"subject\":\"2\","
				+ "\"content\":\"一元一次方程 3x+5=20 怎么解？\",\"status\":\"0\"}");
		WorkHelpDetailActivity detail = open(WorkHelpDetailActivity.class, new Intent().putExtra("id", "1"));
		View shown = detail.getWindow().getDecorView();
		TestSupport.idleUntil(() -> text(shown, R.id.tv_state).equals("状态: 已发布,等待回答"));
		assertEquals("回复:", text(shown, R.id.tv_reply));
		assertEquals("时间:", text(shown, R.id.tv_end_time));
	}

	@Test
	public void aCropThatOnlyWroteItsFileKeepsTheAddButton() throws Exception {
		TestSupport.login(HELPER, "123456");
		WorkHelpActivity help = open(WorkHelpActivity.class, new Intent());
		loaded(help, R.id.list_work_help);
		help.onClick(help.findViewById(R.id.text_bendizhaopian));
		WorkAskEdit edit = open(WorkAskEdit.class, new Intent().putExtra("id", "4"));
		edit.findViewById(R.id.text_bendizhaopian).performClick();
		for (android.app.Activity screen : new android.app.Activity[] { help, edit }) {
			Intent album = shadowOf(screen).getNextStartedActivity();
			shadowOf(screen).receiveResult(album, android.app.Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			Intent crop = shadowOf(screen).getNextStartedActivity();
			shadowOf(screen).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtras(new android.os.Bundle()));
			// The crop result's extras hold no data bitmap, so on both screens the add-picture
			// button must stay visible.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.add_picture).getVisibility());
		}
	}

	@Test
	public void anAppealIsKept() throws Exception {
		// The requester's account; the stored appeal row records its id as 10002.
		TestSupport.login("13800000002", "123456");
		WorkAskAppeal appeal = open(WorkAskAppeal.class, new Intent().putExtra("id", "4"));
		appeal.findViewById(R.id.button_send2).performClick();
		// Empty content is refused before any request.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) appeal.findViewById(R.id.text_write)).setText("答案不完整");
		appeal.findViewById(R.id.button_send2).performClick();
		toast("投诉成功等待人工审核");
		JSONObject kept = server.store.find("workask_appeals", "askid", "4");
		assertEquals("答案不完整", kept.getString("content"));
		assertEquals("10002", kept.getString("userid"));
		// Keeping the appeal also sets the request's status to 5.
		assertEquals("5", ask("4").getString("status"));
	}

	@Test
	public void pictureAndParticularsScreensOpen() throws Exception {
		WorkHelpImageActivity image = open(WorkHelpImageActivity.class,
				new Intent().putExtra("mAvartarBitmap", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		image.findViewById(R.id.picture_no).performClick();
		assertTrue(image.isFinishing());
		// The no button closes the picture screen and stores mAvartarBitmapNull as true.
		assertTrue(SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("mAvartarBitmapNull", false));
		// The particulars screen opens with an empty Intent and stays open.
		assertFalse(open(WorkHelpParticularsActivity.class, new Intent()).isFinishing());
	}
}
