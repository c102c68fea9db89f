/*
 * Shows four categories of psychology articles as swipeable pages, each with its own list, and
 * opens a tapped article in PsychEncyclopediaItmeActivity. Selecting a page, by swiping or by
 * tapping its header, resets paging, stores the category code in currentPageType and calls
 * loadData. The download callbacks parse the JSON into the shared expercase field and post a code
 * to mHandler. mHandler then fills the list of whichever category currentPageType names when the
 * result arrives. One footer view, shared by all four lists, asks for the next page of the
 * category being shown.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.adapter.ExperCaseAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCase;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 心理百科Activity
 */
public class PsychEncyclopediaActivity extends BaseActivity {
	protected static final String TAG = "PsychEncyclopediaActivity";
	private LayoutInflater mLi;
	private ViewPager mTabPager;// ViewPager控件
	private View mTabImg;// 动画图片
	private RelativeLayout mTab1, mTab2, mTab3, mTab4;// Tab页面文章分类布局
	private int two, three;
	private int zero = 0;
	private int currIndex = 0;// 当前页卡编号
	private View view1, view2, view3, view4;// 各个页卡
	private RelativeLayout rl_back;// 返回
	private TextView textView1, textView2, textView3, textView4;
	private ListView ls_data, ls_data2, ls_data3, ls_data4;

	private TextView mTvReload;
	private int one;
	private ExpertCase expercase;
	/**
	 * Category codes sent as the type argument of GetArticleListByType; after onCreate,
	 * currentPageType always holds one of these four.
	 */
	private String cidian = "2801";
	private String tupian = "2804";
	private String xinli = "2806";
	private String ceshi = "2808";
	private ExperCaseAdapter adapter;
	private String currentPageType = "";
	private boolean formserver;
	/**
	 * Page counter for the tab being shown. Every tab switch resets it to 1, and the footer
	 * increments it. A footer load that brings no page takes it back.
	 */
	private int start = 1;
	private int start2 = 1;
	private int start3 = 1;
	private int start4 = 1;
	/**
	 * True when the next result starts a category afresh (onCreate and every page selection),
	 * false after a footer tap. It decides whether results replace experCases or are appended, and
	 * whether a failed load undoes the footer's increment of start.
	 */
	private Boolean isFirst = true;
	private boolean ismore = false;
	/**
	 * Rows of the category most recently loaded. A first page sets it to the list inside the
	 * parsed ExpertCase, and later footer pages are appended to it.
	 */
	List<ExpertCaseItem> experCases;

	/**
	 * The no-argument Handler binds to the looper of the thread that created the activity, so list
	 * and footer updates run there. Code 1 carries the server's retCode in arg1, 2 means no
	 * network, and 3 means a failed download or unparsable JSON.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dismissUpLoadingDialog();
			// A load that brings no page leaves the footer ready to ask for that page again.
			if (msg.what != 1 || msg.arg1 != 0) {
				mTvReload.setText("加载更多");
				if (!isFirst) {
					start--;
				}
			}
			switch (msg.what) {
			case 1:
				// Only retCode 0 counts as success; a reply without retCode is read as -1 in
				// onDownloadSuccessed and ends at the toast.
				int retCode = msg.arg1;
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
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psychencyclopedia);
		init();
		currentPageType = cidian;
		loadData(currentPageType, String.valueOf(0));
	}

	/**
	 * Each call builds a new adapter over experCases and sets it on the ListView of the current
	 * category, so that list shows every page fetched so far. An empty or missing item list sets
	 * the footer to the all-loaded text and leaves start as it is.
	 */
	protected void handleDataForSuccessed() {
		if (!expercase.equals(null) && expercase.getExperCases() != null
				&& expercase.getExperCases().size() > 0) {
			mTvReload.setText("加载更多");
			if (isFirst) {
				experCases = expercase.getExperCases();
			} else {
				// Appending keeps the earlier pages, and the same list object is then wrapped by
				// the new adapter.
				experCases.addAll(expercase.getExperCases());
			}
			adapter = new ExperCaseAdapter(experCases,
					getApplicationContext());
			adapter.notifyDataSetChanged();
			if (cidian.equals(currentPageType)) {
				ls_data.setAdapter(adapter);
				if (isFirst) {
					ls_data.setSelection(0);
				} else {
					// After a footer load, this scrolls to the last row of the earlier pages,
					// counting ten rows per page: with start 3 it selects row (3-1)*10-1 = 19, so
					// the new rows follow below it.
					ls_data.setSelection((start - 1) * 10 - 1);
				}
				// One Intent per load is shared by every row click; putExtra overwrites the same
				// key, so each launch carries only the tapped row's id.
				final Intent intent = new Intent(this,
						PsychEncyclopediaItmeActivity.class);
				ls_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes this list's own adapter, whose rows stay when another
						// tab replaces experCases. The footer row has its own click listener.
						info(((ExpertCaseItem) parent.getItemAtPosition(position)).getId(), intent);
					}
				});
			} else if (tupian.equals(currentPageType)) {
				// Same steps as for the first category, applied to the second page's list.
				ls_data2.setAdapter(adapter);
				if (isFirst) {
					ls_data2.setSelection(0);
				} else {
					ls_data2.setSelection((start - 1) * 10 - 1);
				}
				final Intent intent2 = new Intent(this,
						PsychEncyclopediaItmeActivity.class);
				ls_data2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						info(((ExpertCaseItem) parent.getItemAtPosition(position)).getId(), intent2);
					}
				});
			} else if (xinli.equals(currentPageType)) {
				ls_data3.setAdapter(adapter);
				if (isFirst) {
					ls_data3.setSelection(0);
				} else {
					ls_data3.setSelection((start - 1) * 10 - 1);
				}
				final Intent intent3 = new Intent(this,
						PsychEncyclopediaItmeActivity.class);
				ls_data3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						info(((ExpertCaseItem) parent.getItemAtPosition(position)).getId(), intent3);
					}
				});
			} else if (ceshi.equals(currentPageType)) {
				ls_data4.setAdapter(adapter);
				if (isFirst) {
					ls_data4.setSelection(0);
				} else {
					ls_data4.setSelection((start - 1) * 10 - 1);
				}
				final Intent intent4 = new Intent(this,
						PsychEncyclopediaItmeActivity.class);
				ls_data4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						info(((ExpertCaseItem) parent.getItemAtPosition(position)).getId(), intent4);
					}
				});
			}
		} else {
			mTvReload.setText("全部加载完毕");
		}
	}

	// 文章详情
	private void info(String ArticleId, Intent intent) {
		intent.putExtra("PsychEncyclopediaActivityId", ArticleId);
		startActivity(intent);
	}

	/**
	 * Shows the loading dialog and asks the data manager for one page of one category, passing
	 * formserver through unchanged (init sets it to false). Every callback that ends a request
	 * posts to mHandler, which closes the dialog.
	 */
	private void loadData(final String type, final String page) {
		shownUpLoadingDialog("正在加载");
		getDataManager().GetArticleListByType(type, page,
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {

						LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
						mHandler.sendEmptyMessage(2);

					}

					@Override
					public void onDownloadSuccessed(String json) {
						LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
						JSONObject jsonobj;
						try {
							jsonobj = new JSONObject(json);
							if (jsonobj != null) {
								int retCode = jsonobj.optInt("retCode", -1);
								LogUtil.i(TAG, json);
								// A fresh ExpertCase replaces the field before the message is
								// sent, so handleDataForSuccessed reads the latest parsed result.
								expercase = new ExpertCase();
								expercase.load(jsonobj);
								Message message = mHandler
										.obtainMessage(1);
								message.arg1 = retCode;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON is reported the same way as a failed download, as
							// code 3.
							mHandler.sendEmptyMessage(3);
						}

					}

					@Override
					public void onDownloadStart() {

						LogUtil.d(TAG, "UserLogin onDownloadStart");
					}

					@Override
					public void onDownloadProgress(int percent) {

						LogUtil.d(TAG, "UserLogin onDownloadProgress");
					}

					@Override
					public void onDownloadFailed() {
						dismissLoadingDialog();
						dismissUpLoadingDialog();
						Message message = mHandler
								.obtainMessage(3);
						mHandler.sendMessage(message);
						LogUtil.d(TAG, "UserLogin onDownloadFailed");

					}
				}, formserver);
	}

	/**
	 * Wires the back button, tab headers, pager and shared footer. It runs before the first
	 * loadData call in onCreate, because handleDataForSuccessed and the handler use mTvReload and
	 * the four lists.
	 */
	private void init() {
		formserver = false;
		findviewbyId();

		// 给 相应的button设置点击事件
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 文章分类 点击事件
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));
		// 将页面放到数组
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		Display currDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
		int displayWidth = currDisplay.getWidth();
		int displayHeight = currDisplay.getHeight();
		// Indicator offsets are quarter-width steps in pixels: on a display 1080 pixels wide, one
		// is 270, two is 540 and three is 810.
		one = displayWidth / 4; // 设置水平动画平移大小
		two = one * 2;
		three = one * 3;
		// 设置适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mTabPager.setAdapter(mPagerAdapter);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// A single footer is built in code and added to all four lists. Its text reflects the
		// paging state set by the handler and by handleDataForSuccessed.
		mTvReload = new TextView(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				XinHaiApplication.mScreenHeight * 1 / 12);
		mTvReload.setLayoutParams(lp);
		mTvReload.setGravity(Gravity.CENTER);
		mTvReload.setTextAppearance(this, android.R.style.TextAppearance_Medium);

		mTvReload.setText("加载更多数据");
		mTvReload.setPadding(0, 10, 0, 10);
		mTvReload.setBackgroundColor(Color.GRAY);
		mTvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvReload.setText(R.string.loadinng);
				// Moves to the next page of whatever category is showing. With isFirst false the
				// result is appended, and a failed load makes the handler decrement start again.
				start++;
				isFirst = false;
				loadData(currentPageType, String.valueOf(start));
			}
		});
		// Footers are added here, before any setAdapter call, which older ListView versions
		// require for addFooterView.
		ls_data.addFooterView(mTvReload);
		ls_data2.addFooterView(mTvReload);
		ls_data3.addFooterView(mTvReload);
		ls_data4.addFooterView(mTvReload);
	}

	// 初始化控件
	private void findviewbyId() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mLi = LayoutInflater.from(this);
		// All four pages use the same layout, so each list is found inside its own inflated page
		// under the same id, ls_data.
		view1 = mLi.inflate(R.layout.activity_psybaike, null);
		view2 = mLi.inflate(R.layout.activity_psybaike, null);
		view3 = mLi.inflate(R.layout.activity_psybaike, null);
		view4 = mLi.inflate(R.layout.activity_psybaike, null);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView1.setTextColor(Color.parseColor("#f74545"));
		ls_data = (ListView) view1.findViewById(R.id.ls_data);
		ls_data2 = (ListView) view2.findViewById(R.id.ls_data);
		ls_data3 = (ListView) view3.findViewById(R.id.ls_data);
		ls_data4 = (ListView) view4.findViewById(R.id.ls_data);

		mTab1 = (RelativeLayout) findViewById(R.id.img_cidian);
		mTab2 = (RelativeLayout) findViewById(R.id.img_tupian);

		mTab3 = (RelativeLayout) findViewById(R.id.img_xinli);
		mTab4 = (RelativeLayout) findViewById(R.id.img_ceshi);
		mTabImg = (ImageView) findViewById(R.id.img_tab_now);
	}

	// 头标点击监听
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	// 页卡切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * For each position it highlights that header and slides the indicator from the old tab's
		 * offset to the new one. It then resets paging to page 1 with isFirst true and loads the
		 * new category. currIndex is updated only after the switch, because the switch reads it as
		 * the position being left.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				textView1.setTextColor(Color.parseColor("#f74545"));
				textView2.setTextColor(Color.parseColor("#222222"));
				textView3.setTextColor(Color.parseColor("#222222"));
				textView4.setTextColor(Color.parseColor("#222222"));
				if (currIndex == 1) {
					// TranslateAnimation takes pixel offsets from the indicator's laid-out
					// position: leaving tab 1 for tab 0 on a display 1080 pixels wide slides it
					// from 270 back to 0.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				start = 1;
				isFirst = true;
				currentPageType = cidian;
				loadData(currentPageType, String.valueOf(start));
				break;
			case 1:
				textView1.setTextColor(Color.parseColor("#222222"));
				textView2.setTextColor(Color.parseColor("#f74545"));
				textView3.setTextColor(Color.parseColor("#222222"));
				textView4.setTextColor(Color.parseColor("#222222"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				isFirst = true;
				start = 1;
				currentPageType = tupian;
				loadData(currentPageType, String.valueOf(start));
				break;
			case 2:
				textView1.setTextColor(Color.parseColor("#222222"));
				textView2.setTextColor(Color.parseColor("#222222"));
				textView3.setTextColor(Color.parseColor("#f74545"));
				textView4.setTextColor(Color.parseColor("#222222"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				start = 1;
				isFirst = true;
				currentPageType = xinli;
				loadData(currentPageType, String.valueOf(start));
				break;
			case 3:
				textView1.setTextColor(Color.parseColor("#222222"));
				textView2.setTextColor(Color.parseColor("#222222"));
				textView3.setTextColor(Color.parseColor("#222222"));
				textView4.setTextColor(Color.parseColor("#f74545"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				}
				start = 1;
				isFirst = true;
				currentPageType = ceshi;
				loadData(currentPageType, String.valueOf(start));
				break;
			}
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(150);
			mTabImg.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
