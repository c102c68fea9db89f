/*
 * Builds the app's main screen: a three-page ViewPager for the study, growth and communication
 * areas, with a tab cursor that slides by thirds of the screen width. It also fills a chat-history
 * list from the contacts database and registers push alias and tags. It fetches an update summary
 * from the data manager and posts the result to mHandler, which turns non-"0" counts into red
 * dots. init() must run first, since onResume and the page listener read the database, views and
 * lists it sets up. The back and menu keys open an exit screen or toggle a bottom popup menu.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.ExperCaseAdapter;
import cn.com.zentador.xinhaijiaoyu.adapter.StudyControlAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCase;
import cn.com.zentador.xinhaijiaoyu.data.bean.UpdateInfo;
import cn.com.zentador.xinhaijiaoyu.data.bean.UserInfo;
import cn.com.zentador.xinhaijiaoyu.db.dao.ContactsDB;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private PopupWindow menuWindow;
	private FinalBitmap fb;
	private View layout;
	private LayoutInflater inflater;
	private LinearLayout mClose;
	private LinearLayout mCloseBtn;
	private ViewPager mTabPager;

	/**
	 * Tab cursor image that slides under the selected tab; its x offset is 0, one or two depending
	 * on the page.
	 */
	private View mTabImg;// 游标
	private int zero = 0;
	/**
	 * Set in init as a third of the display width, e.g. 1080 px gives 360.
	 */
	private int one;// 页卡1 -> 页卡2 偏移量
	/**
	 * Twice one, e.g. 720 for a 1080 px display; the cursor's start for the third tab.
	 */
	private int two;// 页卡1 -> 页卡3 偏移量
	/**
	 * Page shown before the current change; onPageSelected reads it to pick the animation's start
	 * offset, then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private TextView tv_quere;
	private LayoutInflater mLi;
	private View view1, view2, view3;
	private ImageView image_xuexi_dot, image_chengzhang_dot, image_goutong_dot;
	private RelativeLayout mTab1, mTab2, mTab3;
	private TextView textView1, textView2, textView3;
	private RelativeLayout rl_xinlizhuangtai, rl_zhuanjiashijiao, rl_xinliceshi,
			rl_xinlizixun, rl_xinlitiaojie, rl_ziyuanzhongxin, rl_xinlibaike;
	private TextView tv_exper_case, tv_state, tv_psych_test, tv_begin;
	/**
	 * True while the bottom popup menu opened by the menu key is showing; onKeyDown uses it to
	 * toggle or dismiss.
	 */
	private boolean menu_display = false;
	private ListView ls_exper_case, ls_chat_history;
	private Intent intent;
	private ExperCaseAdapter adapter;
	/**
	 * Set to this at the end of the early part of init, so other code can reach the live main
	 * screen through the class.
	 */
	public static MainActivity instance = null;
	private TextView goutong_haoyoushuliang, goutong_jiaoshi;
	private ImageView main_mood, main_sign, main_set;
	private UserInfo userInfo;
	private List<ChatMsgEntity> mDataArrays;
	private TextView goutong_tongxueshuliang, text_main;
	private TextView tv_unread_msg;
	private ContactsDB cDb;
	private MessageDB db;
	/**
	 * Read from the message database in each onResume; page 2 shows the unread badge only when it
	 * is above zero.
	 */
	private int newMsg;// 未读消息总数

	private Children children;

	// 图像数组
	public static final int heads[] = { R.drawable.h0, R.drawable.h1,
			R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h5,
			R.drawable.h6, R.drawable.h7, R.drawable.h8, R.drawable.h9,
			R.drawable.h10, R.drawable.h11, R.drawable.h12, R.drawable.h13,
			R.drawable.h14, R.drawable.h15, R.drawable.h16, R.drawable.h17,
			R.drawable.h18 };

	protected static final String TAG = "MainActivity";
	private ImageView iv_test;
	private TextView tv_exper_cast;
	private Drawable img;
	private List<ChildItem> childItems;

	private ExpertCase expercase;
	private SharedPreferencesUtil sp;
	private ImageView imageView_pengyouquan_gengxin;

	private UpdateInfo updateInfo;

	private String bulletin;
	private String homework;
	private String score;
	private String studyprogress;
	private String timetable;
	private String expertcase;
	private String circle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the unread count on every resume, so returning from a chat updates what page 2
		// will show.
		newMsg = db.getNewMsg();
		// Only reads a child when the stored index childNum is below the list size, e.g. childNum
		// 1 with two children selects the second child; a missing key defaults to 0.
		if (Children.getInstance().getChilds() != null && SharedPreferencesUtil.getInstance(getApplicationContext())
				.getInt("childNum", 0) < Children.getInstance().getChilds().size()) {
			// 连接名字
			int max = SharedPreferencesUtil.getInstance(getApplicationContext())
					.getInt("childNum", 0);
			ChildItem infoo = Children.getInstance().getChilds().get(max);

			text_main.setText(infoo.getName());
			text_main.setText("心海软件大学版");
		}

		// 获取好友数量
		String friendcount = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getString("friendcount", "");
		// An empty or missing friend count shows "no contacts"; otherwise the count is shown with
		// a contacts suffix.
		if ("".equals(friendcount)) {
			goutong_haoyoushuliang.setText("没有联系人");
		} else {
			goutong_haoyoushuliang.setText(friendcount + "个联系人");
		}
		// 获取同学数量
		String schoolmateQuantity = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getString("schoolmateQuantity", "");
		if ("".equals(schoolmateQuantity)) {
			goutong_tongxueshuliang.setText("没有同学");

		} else {
			goutong_tongxueshuliang.setText(schoolmateQuantity + "个同学");
		}
		// 刷新联系人数据库

		getContactsDb();
		
		ls_chat_history.setAdapter(new StudyControlAdapter(this, mDataArrays));
	}

	/**
	 * Binds the expert-case list when expercase holds at least one case; otherwise only the
	 * placeholder text changes to the failure message.
	 */
	protected void handleDataForSuccessed() {

		if (expercase == null || expercase.getExperCases().size() <= 0) {
			tv_begin.setText("获取数据失败");
		} else {
			tv_begin.setVisibility(View.GONE);
			ls_exper_case.setVisibility(View.VISIBLE);
			adapter = new ExperCaseAdapter(expercase.getExperCases(),
					getApplicationContext());
			ls_exper_case.setAdapter(adapter);
			intent = new Intent(this, ExpertCaseActivity.class);	
			
			ls_exper_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked row's position indexes the same list the adapter shows, so the
					// case id sent matches the tapped row.
					intent.putExtra("text_content_id", expercase
							.getExperCases().get(position).getId());
					startActivity(intent);
				}
			});
			
		}

	}

	/**
	 * Order matters: the message DB and contact list are created before onResume reads them, and
	 * findViewById must run before any view field is used.
	 */
	private void init() {
		fb=FinalBitmap.create(getApplicationContext());
		db = new MessageDB(getApplicationContext());
		getContactsDb();
		intent=getIntent();
		userInfo = new UserInfo();
		children = Children.getInstance();
		sp = SharedPreferencesUtil.getInstance(getApplicationContext());
		findViewById();
		text_main = (TextView) findViewById(R.id.text_main);
		SharedPreferencesUtil.getInstance(getApplicationContext())
				.getInt("childNum", 0);
		Children.getInstance().getChilds();

		ls_chat_history.setDividerHeight(0);
		goutong_tongxueshuliang.setText(sp.getString("schoolmateQuantity",
				"没有联系人"));
		// 获取同学数量
		String schoolmateQuantity = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getString("schoolmateQuantity", "");
		if ("".equals(schoolmateQuantity)) {
			goutong_tongxueshuliang.setText("没有同学");
		} else {
			goutong_tongxueshuliang.setText(schoolmateQuantity + "个同学");
		}
		// An empty holder, so handleDataForSuccessed sees no cases and shows the failure text
		// until data fills it.
		expercase = new ExpertCase();
		// 通知消息
		image_xuexi_dot.setVisibility(View.GONE);

		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		instance = this;
		// 获取屏幕分辨率
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		currDisplay.getHeight();
		// 每个页卡的宽度
		one = displayWidth / 3;
		two = one * 2;

		updateInfo = new UpdateInfo();
		// Starts the asynchronous update check; its result arrives later through mHandler, once
		// the views it marks already exist.
		loadData();

		// 更新心情签名
		userInfo.getSign();
		main_sign.setImageResource(R.drawable.daoxiao);

		if (Children.getInstance().getChilds() != null) {
			childItems = children.getChilds();

			if (childItems != null) {

				// The mood icon is chosen by how many children are stored: 0, 1 and 2 map to three
				// icons, and any other count keeps the layout's default image.
				int mood = childItems.size();

				switch (mood) {
				case 0:
					main_mood.setImageResource(R.drawable.mood_2);
					break;
				case 1:
					main_mood.setImageResource(R.drawable.mood_1);
					break;
				case 2:
					main_mood.setImageResource(R.drawable.mood_3);
					break;
				}
			}
		}
		// 初始化推送
		JPushInterface.init(getApplicationContext());

		// 取出标签
		String tag = SharedPreferencesUtil.getInstance(getApplicationContext())
				.getString("mypushtag", "");
		// The stored tags are one comma-separated string; the HashSet drops repeats, so "a,b,a"
		// registers only a and b.
		String[] atag = tag.split(",");
		Set<String> settag = new HashSet<String>();
		for (int i = 0; i < atag.length; i++) {
			settag.add(atag[i]);
		}

		// The push alias is the stored push id, the same id later compared with message receivers
		// to work out the chat partner.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.getString("mypushid", ""), settag, null);

		// The three inflated pages, in tab order; the adapter serves them by position and the tab
		// listeners use the same indices 0 to 2.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		PagerAdapter mPagerAdapter = new PagerAdapter()

		{
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The page object returned by instantiateItem is the view itself, so identity
				// comparison is enough.
				return (arg0 == arg1);
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object)

			{
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mTabPager.setAdapter(mPagerAdapter);

		ls_chat_history.setAdapter(new StudyControlAdapter(this, mDataArrays));
		ls_chat_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first three rows are fixed entries (notifications, consulting centre,
				// homework help); rows from 3 onward map to mDataArrays at position minus 3, e.g.
				// row 5 opens mDataArrays.get(2).
				if (position == 0) {
					// 通知
					intent = new Intent(MainActivity.this,
							InformActivity.class);
					startActivity(intent);
				} else if (position == 1) {
					// 咨询中心
					intent.setClass(MainActivity.this,
							ConsultCentreActivity.class);
					startActivity(intent);
				} else if (position == 2) {
					// 作业求助
					intent.setClass(MainActivity.this,
							WorkHelpActivity.class);
					startActivity(intent);
				} else {
					Intent cintent = new Intent();
					cintent.setClass(getApplicationContext(),
							ChatActivity.class);

					String MyPushId = sp.getString("mypushid", "");
					String receiverid;
					// If this device's push id is the message's receiver, the other party is the
					// sender; otherwise it is the receiver. Either way that id is passed as pushid
					// and receiverid and saved as receiverid in preferences.
					if (MyPushId.equals(mDataArrays.get(position - 3)
							.getReceiveid())) {
						cintent.putExtra("pushid",
								mDataArrays.get(position - 3).getSendid());

						LogUtil.d(TAG, "其他人需要发送的 如果和我的id相等   "
								+ mDataArrays.get(position - 3).getReceiveid());
						receiverid = mDataArrays.get(position - 3).getSendid();
						cintent.putExtra("receiverid", receiverid);
						sp.putString("receiverid", receiverid);
					} else {

						sp.putString("receiverid", mDataArrays.get(position - 3).getReceiveid());

						LogUtil.d(TAG, "其他人需要发送的id "
								+ mDataArrays.get(position - 3).getReceiveid());
						String pushid = mDataArrays.get(position - 3)
								.getReceiveid();
						cintent.putExtra("pushid", pushid);
						receiverid = mDataArrays.get(position - 3)
								.getReceiveid();
						cintent.putExtra("receiverid", receiverid);
					}

					cintent.putExtra("nick", mDataArrays.get(position - 3)
							.getName());
					cintent.putExtra("ivhead", mDataArrays.get(position - 3)
							.getIvhead());
					startActivity(cintent);
				}
			}
		});
	}

	/**
	 * Opens a new ContactsDB on each call and replaces mDataArrays with everything getMsgAll
	 * returns; adapters built earlier still hold the old list.
	 */
	private void getContactsDb() {
		cDb = new ContactsDB(getApplicationContext());
		mDataArrays = cDb.getMsgAll();

	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		// The three pages are inflated without a parent because the pager adds them itself; their
		// child views must be looked up in view1, view2 or view3, not in the activity layout.
		mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.activity_study_control, null);
		view2 = mLi.inflate(R.layout.activity_grow_up, null);
		view3 = mLi.inflate(R.layout.activity_communication_control, null);
		ls_chat_history = (ListView) view1.findViewById(R.id.ls_data);

		goutong_jiaoshi = (TextView) view3.findViewById(R.id.goutong_jiaoshi);
		goutong_tongxueshuliang = (TextView) view3
				.findViewById(R.id.goutong_tongxueshuliang);
		goutong_haoyoushuliang = (TextView) view3
				.findViewById(R.id.goutong_haoyoushuliang);
		main_mood = (ImageView) findViewById(R.id.main_mood);
		main_sign = (ImageView) findViewById(R.id.main_sign);
		tv_unread_msg = (TextView) view3.findViewById(R.id.tv_unread_msg);
		image_xuexi_dot = (ImageView) findViewById(R.id.image_xuexi_dot);
		image_goutong_dot = (ImageView) findViewById(R.id.image_goutong_dot);
		image_chengzhang_dot = (ImageView) findViewById(R.id.image_chengzhang_dot);
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mTab1 = (RelativeLayout) findViewById(R.id.img_xuexi);
		mTab2 = (RelativeLayout) findViewById(R.id.img_chengzhang);
		mTab3 = (RelativeLayout) findViewById(R.id.img_goutong);
		main_set = (ImageView) findViewById(R.id.main_set);
		mTabImg = (ImageView) findViewById(R.id.img_tab_now);
		// Each tab passes its page index, and the resulting page change drives colours, dots and
		// the cursor through MyOnPageChangeListener.
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		rl_xinlizhuangtai = (RelativeLayout) view2
				.findViewById(R.id.rl_xinlizhuangtai);
		rl_zhuanjiashijiao = (RelativeLayout) view2
				.findViewById(R.id.rl_zhuanjiashijiao);
		rl_xinliceshi = (RelativeLayout) view2.findViewById(R.id.rl_xinliceshi);
		rl_xinlizixun = (RelativeLayout) view2.findViewById(R.id.rl_xinlizixun);
		rl_xinlitiaojie = (RelativeLayout) view2
				.findViewById(R.id.rl_xinlitiaojie);
		rl_ziyuanzhongxin = (RelativeLayout) view2
				.findViewById(R.id.rl_ziyuanzhongxin);
		rl_xinlibaike = (RelativeLayout) view2.findViewById(R.id.rl_xinlibaike);
		tv_exper_cast = (TextView) view2.findViewById(R.id.tv_exper_cast);
		imageView_pengyouquan_gengxin = (ImageView) view3
				.findViewById(R.id.imageView_pengyouquan_gengxin);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		ls_exper_case = (ListView) view2.findViewById(R.id.ls_exper_cast);
		// Page 0 starts selected, so the first tab label gets the highlight colour the page
		// listener uses.
		textView1.setTextColor(Color.parseColor("#f74545"));
	}

	// 去除相同的消息
	public List<ChatMsgEntity> removeDuplicate(List<ChatMsgEntity> list) {

		for (int i = 0; i < list.size() - 1; i++) {
			// j runs from the end down, so removing index j never shifts an unchecked entry. For
			// [A, B, A2], where A2 matches A, i=0 removes A2 at j=2, then keeps B.
			for (int j = list.size() - 1; j > i; j--) {

				boolean sameContent = list.get(j).getContent()
						.equals(list.get(i).getContent());
				boolean sameDate = list.get(j).getDate()
						.equals(list.get(i).getDate());
				boolean sameName = list.get(j).getName()
						.equals(list.get(i).getName());
				boolean sameType = list.get(j).getMsgType() == list.get(i)
						.getMsgType();

				if (sameContent & sameDate & sameName) {
					list.remove(j);
				}

			}
		}
		return list;
	}

	/**
	 * 头像菜单
	 */
	public void mainSet(View v) {
		intent = new Intent(this, MainTopRightDialog.class);
		startActivity(intent);
	}

	/**
	 * 退出Dialog
	 */
	@Override
	// 点击返回键 PopupWindows消失
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events are ignored, so a held back key acts once: it closes the popup if shown,
		// otherwise it opens the exit screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (menu_display) {
				menuWindow.dismiss();
				menu_display = false;
			} else {
				intent = new Intent();
				intent.setClass(MainActivity.this, Exit.class);
				startActivity(intent);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!menu_display) {
				// 获取LayoutInflater实例
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.activity_main_menu, null);
				menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				menuWindow.showAtLocation((View) findViewById(R.id.mainweixin),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置PopupWindow显示的位置

				mClose = (LinearLayout) layout.findViewById(R.id.menu_close);
				mCloseBtn = (LinearLayout) layout
						.findViewById(R.id.menu_close_btn);
				mCloseBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

						intent = new Intent();
						intent.setClass(MainActivity.this, Exit.class);
						startActivity(intent);
						// Closes the popup after starting the exit screen, but menu_display stays
						// true, so the next menu key press takes the dismiss branch.
						menuWindow.dismiss();

					}

				});

				menu_display = true;
			} else {
				// 如果窗口存在，则让它消失
				menuWindow.dismiss();
				menu_display = false;

			}

		}
		// Returns false for every key, so the event is reported as not consumed.
		return false;

	}

	public void ll_grow_button1(View view) {// 心理状态
		intent = new Intent(this, PsychStatusActivity.class);
		startActivity(intent);
	}

	public void ll_grow_button3(View view) {// 专家事迹
		intent = new Intent(this, ExpertCaseListActivity.class);
		startActivity(intent);
	}

	public void ll_grow_button5(View view) {// 心理咨询
		intent = new Intent(this, PsychConsultActivity.class);
		startActivity(intent);
	}

	public void ll_grow_button4(View view) {// 心理测试
		intent = new Intent(this, PsychTestActivity.class);
		startActivity(intent);
	}

	public void ll_grow_button7(View view) {// 心理百科
		intent = new Intent(this, PsychEncyclopediaActivity.class);
		startActivity(intent);
	}

	/**
	 * 
	 * 作业求助
	 */
	public void ll_communication_button_zuoyeqiuzhu(View view) {
		intent = new Intent(this, FriendCircleActivity.class);
		startActivity(intent);
	}

	public void ll_communication_button3(View view) {
		intent = new Intent(this, AddressBookActivity.class);
		startActivity(intent);
		// Hides the unread badge on opening this screen; onPageSelected shows it again on page 2
		// while newMsg is positive.
		tv_unread_msg.setVisibility(View.GONE);
	}

	public void ll_communication_button4(View view) {// 导师信息
		intent = new Intent(this, TeacherMessageActivity.class);
		startActivity(intent);
	}

	public void ll_communication_button5(View view) {// 联系人
		intent = new Intent(this, FriendBookActivity.class);
		startActivity(intent);
	}

	public void ll_communication_button2(View view) {// 同學信息
		intent = new Intent(this, SchoolCircleActivity.class);
		startActivity(intent);
	}

	/**
	 * ViewPager切换监听
	 * 
	 */

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			// Stays null when the new page equals currIndex, because no case builds an animation
			// for that transition.
			Animation animation = null;
			switch (arg0) {
			case 0:
				image_xuexi_dot.setVisibility(View.GONE);
				textView1.setTextColor(Color.parseColor("#f74545"));
				textView2.setTextColor(Color.parseColor("#222222"));
				textView3.setTextColor(Color.parseColor("#222222"));

				image_xuexi_dot.setVisibility(View.GONE);
				// Animates the cursor from the previous tab's offset back to 0, e.g. from 360 when
				// leaving page 1 on a 1080 px screen.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, zero, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, zero, 0, 0);
				}

				// Re-reads contacts and removes duplicates each time the study page is shown, so
				// the chat list is rebuilt from the database.
				getContactsDb();
				ls_chat_history.setAdapter(new StudyControlAdapter(getApplicationContext(),
						removeDuplicate(mDataArrays)));
				break;

			case 1:
				image_chengzhang_dot.setVisibility(View.GONE);
				textView1.setTextColor(Color.parseColor("#222222"));
				textView2.setTextColor(Color.parseColor("#f74545"));
				textView3.setTextColor(Color.parseColor("#222222"));

				if (currIndex == 0) {
					// 页卡1 -> 页卡2
					animation = new TranslateAnimation(zero, one, 0, 0);

				} else if (currIndex == 2) {
					// 页卡3 -> 页卡2
					animation = new TranslateAnimation(two, one, 0, 0);
				}

				break;

			case 2:
				// 未读消息提示
				if (newMsg > 0) {
					tv_unread_msg.setVisibility(View.VISIBLE);
				}

				intent.getExtras();
				String friendcount = SharedPreferencesUtil
						.getInstance(getApplicationContext()).getString(
								"friendcount", "");
				SharedPreferencesUtil
						.getInstance(getApplicationContext()).getString(
								"favoritecount", "");
				String teachercount = SharedPreferencesUtil
						.getInstance(getApplicationContext()).getString(
								"teachercount", "");

				// Friend and teacher counts are re-read from preferences on each visit, with
				// fallback text when a count is empty or missing.
				if ("".equals(friendcount)) {
					goutong_haoyoushuliang.setText("没有联系人");
				} else {
					goutong_haoyoushuliang.setText(friendcount + "个联系人");
				}
				// 获取教师数量
				if ("".equals(teachercount)) {
					goutong_jiaoshi.setText("没有教师");
				} else {
					goutong_jiaoshi.setText(teachercount + "名教师");
				}

				image_goutong_dot.setVisibility(View.GONE);
				textView1.setTextColor(Color.parseColor("#222222"));
				textView2.setTextColor(Color.parseColor("#222222"));
				textView3.setTextColor(Color.parseColor("#f74545"));

				if (currIndex == 0) {
					// 页卡1 -> 页卡3
					animation = new TranslateAnimation(zero, two, 0, 0);
				} else if (currIndex == 1) {
					// 页卡2 -> 页卡3
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;

			}
			// Saved before the animation starts, so the next page change animates from this page's
			// offset.
			currIndex = arg0;
			// Keeps the cursor at the end offset after the 150 ms slide; without it the image
			// would jump back to its layout position.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(150);
			mTabImg.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * i is the page index the tab opens: 0, 1 or 2.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	/**
	 * 让服务器返回 检测到有 那些的模板
	 */

	private void loadData() {

		// The listener reports every outcome through mHandler as a message code: 2 when
		// disconnected, 3 on failure, 11 once updateInfo is loaded.
		getDataManager().getUpdate(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// The update fields are loaded into the shared updateInfo before message 11 is
					// sent, so initUpdate reads filled values. A parse error is only printed and
					// sends no message.
					if (jsonObject != null) {

						int retCode = jsonObject.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						updateInfo.load(jsonObject);
						Message msg = mHandler
								.obtainMessage(11);
						// The response's retCode, or -1 when absent, travels in arg1; the code 11
						// branch does not read it.
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message msg = mHandler
						.obtainMessage(3);

				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}
		});
	}

	// 处理专家事迹数据及更新提示
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the upload dialog, whatever its code.
			dismissUpLoadingDialog();
			switch (msg.what) {

			case 1:
				int retCode = msg.arg1;
				// retCode 0 binds the expert-case list; any other value only shows a short "no
				// data" toast.
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;

				default:
					showShortToast("暂时木有数据~");
					break;
				}

				break;
			case 2:
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("获取数据失败");
				break;
			case 11:
				initUpdate();
				break;
			}
		}
	};

	private void initUpdate() {
		bulletin = updateInfo.getBulletin();
		homework = updateInfo.getHomework();
		score = updateInfo.getScore();
		studyprogress = updateInfo.getStudyprogress();
		timetable = updateInfo.getTimetable();
		expertcase = updateInfo.getExpertcase();
		circle = updateInfo.getCircle();
		// 学习专区有更新
		if (!"0".equals(bulletin) || !"0".equals(homework)
				|| !"0".equals(score) || !"0".equals(studyprogress)
				|| !"0".equals(timetable)) {
			image_xuexi_dot.setVisibility(View.VISIBLE);
		}
		// 成长之窗有更新
		if (!"0".equals(expertcase)) {
			image_chengzhang_dot.setVisibility(View.VISIBLE);
			// Swaps the expert-case label's top drawable for the "new" icon; setBounds is needed
			// because setCompoundDrawables draws nothing without bounds.
			img = view2.getResources().getDrawable(R.drawable.zjzy_new);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_exper_cast.setCompoundDrawables(null, img, null, null);

		}
		// 朋友圈更新
		if (!"0".equals(circle)) {
			image_goutong_dot.setVisibility(View.VISIBLE);
			imageView_pengyouquan_gengxin.setVisibility(View.VISIBLE);

		}

		
	}

}
