/*
 * Robolectric tests log in through TestSupport, build the home screen from the intent the login
 * returns, and click through what it offers. The helpers check which screen a click starts, find a
 * tile by its exact label, and tap a row of the home list. Tests cover the message rows and tiles,
 * tab switching with its colours and counts, the new-content marks, the exit flow from back and
 * menu, the top-right menu and switching between children. Chat messages are saved straight into
 * ContactsDB, and preferences set directly, to shape what the home screen shows.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.TestSupport;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.db.dao.ContactsDB;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen after a login, its top-right menu and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		// No login here; each test logs in through home or TestSupport.login with its own number.
		TestSupport.server();
	}

	private static ActivityController<MainActivity> home(String mobile) throws Exception {
		// The login must lead straight to MainActivity; the same intent then starts it.
		Intent next = TestSupport.login(mobile, "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	/** Clicks the view and returns the screen it starts (its class must be the given one). */
	private static Intent opens(Activity activity, View view, Class<?> screen) {
		// performClick returns false when the view has no click listener, so a dead tile fails
		// here.
		assertTrue(view.performClick());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The tile or row holding the label. */
	private static View tile(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches text containing the label, ignoring case, so "同学" also finds
		// "3个同学"; the filter keeps exact matches, and the parent is the clickable tile.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(view -> !label.equals(((TextView) view).getText().toString()));
		return (View) found.get(0).getParent();
	}

	private static Intent row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.ls_data);
		// Clicks with the real row view and its position as id, as a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void loginReachesHomeWhoseTilesAndRowsOpenTheirScreens() throws Exception {
		ContactsDB contacts = new ContactsDB(RuntimeEnvironment.getApplication());
		// Two saved chats, one with 10002 and one with 30001, appear as rows 3 and 4 after the
		// home list's three fixed rows.
		contacts.saveMsg(new ChatMsgEntity(null, "10002", "10001", "李妈妈", "2024-05-02 09:00:00", "明天见",
				"/upload/face/10002.png", "1"));
		contacts.saveMsg(new ChatMsgEntity(null, "10001", "30001", "王老师", "2024-05-01 09:00:00", "谢谢老师",
				"/upload/face/30001.png", "0"));
		MainActivity main = home("13800000001").get();

		assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(
				log -> log.msg.matches("setAliasAndTags alias=10001 tags=\\[(school1, class1|class1, school1)\\]")));
		assertEquals(R.drawable.mood_1, shadowOf(((ImageView) main.findViewById(R.id.main_mood)).getDrawable())
				.getCreatedFromResId());

		ListView list = (ListView) main.findViewById(R.id.ls_data);
		// 5 = three fixed rows plus the two saved chats.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(InformActivity.class.getName(), row(main, 0).getComponent().getClassName());
		assertEquals(ConsultCentreActivity.class.getName(), row(main, 1).getComponent().getClassName());
		assertEquals(WorkHelpActivity.class.getName(), row(main, 2).getComponent().getClassName());
		Intent chat = row(main, 3);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("pushid"));
		assertEquals("10002", chat.getStringExtra("receiverid"));
		assertEquals("李妈妈", chat.getStringExtra("nick"));
		assertEquals("/upload/face/10002.png", chat.getStringExtra("ivhead"));
		chat = row(main, 4);
		assertEquals("30001", chat.getStringExtra("pushid"));
		assertEquals("30001", chat.getStringExtra("receiverid"));
		// Opening a chat row stores the other party's id under "receiverid".
		assertEquals("30001", SharedPreferencesUtil.getInstance(main).getString("receiverid", ""));

		opens(main, main.findViewById(R.id.rl_xinlizhuangtai), PsychStatusActivity.class);
		opens(main, main.findViewById(R.id.rl_zhuanjiashijiao), ExpertCaseListActivity.class);
		opens(main, main.findViewById(R.id.rl_xinliceshi), PsychTestActivity.class);
		opens(main, main.findViewById(R.id.rl_xinlizixun), PsychConsultActivity.class);
		opens(main, main.findViewById(R.id.rl_xinlibaike), PsychEncyclopediaActivity.class);

		// The 沟通 tab must be shown before its tiles can be found by label.
		main.findViewById(R.id.img_goutong).performClick();
		opens(main, tile(main, "朋友圈"), FriendCircleActivity.class);
		opens(main, tile(main, "校园圈"), SchoolCircleActivity.class);
		opens(main, tile(main, "同学"), AddressBookActivity.class);
		opens(main, tile(main, "老师"), TeacherMessageActivity.class);
		opens(main, tile(main, "好友"), FriendBookActivity.class);

		opens(main, main.findViewById(R.id.main_set), MainTopRightDialog.class);
	}

	@Test
	public void aMessageStoredByMUpdateIsKept() {
		ContactsDB contacts = new ContactsDB(RuntimeEnvironment.getApplication());
		contacts.mUpdate(new ChatMsgEntity(null, "10002", "10001", "李妈妈", "2024-05-02 09:00:00", "明天见",
				"/upload/face/10002.png", "1"));
		// Whatever mUpdate stores must be readable through getMsg for the same pair of users.
		assertEquals("明天见", contacts.getMsg("10001", "10002", 10).get(0).getContent());
	}

	@Test
	public void tabsSwitchByButtonAndBySwipeAndShowTheCounts() throws Exception {
		ActivityController<MainActivity> controller = home("13800000001");
		MainActivity main = controller.get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.tabpager);
		// The address book saves the classmate count; the home screen shows it when it comes back.
		SharedPreferencesUtil.getInstance(main).putString("schoolmateQuantity", "3");
		// Pausing and resuming makes the screen read the saved classmate count again.
		controller.pause().resume();

		main.findViewById(R.id.img_goutong).performClick();
		// The 沟通 button selects page 2.
		TestSupport.idleUntil(() -> pager.getCurrentItem() == 2);
		// The selected tab's label turns #f74545.
		assertEquals(Color.parseColor("#f74545"), ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());
		assertEquals("3个同学", ((TextView) main.findViewById(R.id.goutong_tongxueshuliang)).getText().toString());
		assertEquals("1个联系人", ((TextView) main.findViewById(R.id.goutong_haoyoushuliang)).getText().toString());
		// The contact and teacher counts come from the seeded server.
		assertEquals("2名教师", ((TextView) main.findViewById(R.id.goutong_jiaoshi)).getText().toString());

		// A swipe to the right brings the growth page.
		pager.beginFakeDrag();
		// A drag of 0.6 of the width moves from page 2 back to page 1.
		pager.fakeDragBy(pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		TestSupport.idleUntil(() -> pager.getCurrentItem() == 1);
		assertEquals(Color.parseColor("#f74545"), ((TextView) main.findViewById(R.id.textView2)).getCurrentTextColor());
		// The label of the tab just left returns to #222222.
		assertEquals(Color.parseColor("#222222"), ((TextView) main.findViewById(R.id.textView3)).getCurrentTextColor());
	}

	/**
	 * The home screen's new-content marks once its check is answered: the dots of 学习, 成长 and 沟通,
	 * the 专家视角 "new" picture and, on the 沟通 page, the friend-circle mark; "1" for each shown.
	 */
	private static String marks(MainActivity main, int checks) throws InterruptedException {
		// Log lines accumulate across the test, so the nth check waits until n JSON answers have
		// been logged by MainActivity.
		TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("MainActivity").stream()
				.filter(log -> log.msg.startsWith("{")).count() == checks);
		// Index 1 of the compound drawables is the one drawn above the text.
		android.graphics.drawable.Drawable expert = ((TextView) main.findViewById(R.id.tv_exper_cast))
				.getCompoundDrawables()[1];
		String marks = shown(main, R.id.image_xuexi_dot) + shown(main, R.id.image_chengzhang_dot)
				+ shown(main, R.id.image_goutong_dot)
				+ (expert != null && shadowOf(expert).getCreatedFromResId() == R.drawable.zjzy_new ? "1" : "0");
		main.findViewById(R.id.img_goutong).performClick();
		// The friend-circle mark exists only once the 沟通 page is built, so the test switches there
		// and waits for the view.
		TestSupport.idleUntil(() -> main.findViewById(R.id.imageView_pengyouquan_gengxin) != null);
		return marks + shown(main, R.id.imageView_pengyouquan_gengxin);
	}

	private static String shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
	}

	@Test
	public void homeMarksWhatIsNewSinceTheLastCheck() throws Exception {
		// The first check after login marks everything new; a second home screen, with nothing
		// added since, marks nothing.
		assertEquals("11111", marks(home("13800000001").get(), 1));
		assertEquals("00000", marks(Robolectric.buildActivity(MainActivity.class).setup().get(), 2));

		// Another account publishes a notice, which must light only the 学习 dot on the next check.
		TestSupport.login("13700000001", "123456");
		IssueInformActivity form = Robolectric.buildActivity(IssueInformActivity.class).setup().get();
		((EditText) form.findViewById(R.id.edit_title)).setText("停课通知");
		((EditText) form.findViewById(R.id.edit_content)).setText("明天停课一天。");
		form.findViewById(R.id.button_issue_inform).performClick();
		// The form finishes once the notice is sent, so the later check sees it.
		TestSupport.idleUntil(form::isFinishing);
		assertEquals("10000", marks(home("13800000001").get(), 3));
	}

	@Test
	public void backAndMenuCloseOpenExitWhichQuitsOrStays() throws Exception {
		MainActivity main = home("13800000001").get();
		// Back does not close the home screen; it starts the Exit screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Exit.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The popup's close button also opens Exit and dismisses the popup.
		opens(main, menu.getContentView().findViewById(R.id.menu_close_btn), Exit.class);
		assertFalse(menu.isShowing());

		Exit stay = Robolectric.buildActivity(Exit.class).setup().get();
		// exitBtn1 closes only the Exit screen; exitBtn0 also finishes the home screen and sets
		// the application's exit flag.
		stay.findViewById(R.id.exitBtn1).performClick();
		assertTrue(stay.isFinishing());
		assertFalse(main.isFinishing());

		Exit quit = Robolectric.buildActivity(Exit.class).setup().get();
		quit.findViewById(R.id.exitBtn0).performClick();
		assertTrue(quit.isFinishing());
		assertTrue(main.isFinishing());
		assertTrue(XinHaiApplication.mIsAppExit);
	}

	@Test
	public void topRightMenuOpensItsScreensAndCloses() throws Exception {
		home("13800000001");
		// rows[i] must open screens[i]; both arrays need the same length and order.
		int[] rows = { R.id.ll_user_info, R.id.ll_collect, R.id.ll_photo, R.id.ll_child_info, R.id.set_system,
				R.id.ll_about_we };
		Class<?>[] screens = { MyAccountActivity.class, FavoriteArticleListActivity.class, GrowUpFileActivity.class,
				ChildUpdateActivity.class, SetSystemActivity.class, About.class };
		for (int i = 0; i < rows.length; i++) {
			// A new menu is built each pass because every choice finishes it.
			MainTopRightDialog menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
			Intent started = opens(menu, menu.findViewById(rows[i]), screens[i]);
			assertTrue(menu.isFinishing());
			if (screens[i] == GrowUpFileActivity.class) {
				assertEquals("10001", started.getStringExtra("id"));
			}
		}
		MainTopRightDialog menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
		// A touch down at the origin, sent straight to the menu, closes it.
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(menu.isFinishing());
	}

	/** Picks a child in the menu's switch dialog; returns the dialog's list. */
	static ListView pickChild(int position) {
		MainTopRightDialog menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
		// The switch opens a dialog whose list holds the children's names.
		menu.findViewById(R.id.ll_change_child).performClick();
		ListView childs = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_childs);
		childs.performItemClick(childs.getAdapter().getView(position, null, childs), position, position);
		assertTrue(menu.isFinishing());
		return childs;
	}

	@Test
	public void switchingChildSavesItsIndexAndId() throws Exception {
		// This account has two children and starts on the first, 12002; picking position 1 saves
		// childNum 1 and the id 12003.
		home("13800012001");
		assertEquals("12002", ApiHttpPostConfig.getChildId());
		ListView childs = pickChild(1);
		assertEquals("赵小龙", childs.getAdapter().getItem(0));
		assertEquals("赵小凤", childs.getAdapter().getItem(1));
		assertEquals(1, SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getInt("childNum", 0));
		assertEquals("12003", ApiHttpPostConfig.getChildId());
	}

	@Test
	public void switchingWithOneChildSaysSo() throws Exception {
		home("13800000001");
		// With one child the pick is refused by toast and the child id stays 20001.
		pickChild(0);
		assertEquals("当前只有一个孩子", ShadowToast.getTextOfLatestToast());
		assertEquals("20001", ApiHttpPostConfig.getChildId());
	}
}
