/*
 * Shows growth-record entries in a swipeable pager, one page per entry with its picture and text.
 * onCreate reads the entry list from the launching intent and a saved position from shared
 * preferences, then pre-inflates the page views and attaches the adapter. The adapter fills a page
 * from its entry only when the pager asks for that position. Selecting a page stores it in
 * currentpage, and the two edge checks then show a toast at the first or last page.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.GrowUpItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GrowUpFileInfo extends BaseActivity {

	private static final String TAG = "GrowUpFileInfo";
	private ViewPager viewPager;
	private LayoutInflater mLi;
	private View view;
	private List<View> listview;
	private int size;
	private int currentpage = 0;
	/**
	 * Stays 1 when the entry list is empty, so page views are still inflated and the edge check
	 * still has a bound.
	 */
	private int MaxSize = 1;
	public List<GrowUpItem> GrowUpItems;
	private FinalBitmap fb;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_up_file);

		// The launching intent must carry the list under "list", because its size is read on the
		// next lines.
		GrowUpItems = (List<GrowUpItem>) getIntent().getSerializableExtra("list");
		// -1 marks no saved position, in which case the pager stays on page 0.
		int listId = SharedPreferencesUtil.getInstance(getApplicationContext()).getInt("listId", -1);

		if (GrowUpItems.size() > 0) {
			MaxSize = GrowUpItems.size();
		}

		fb = FinalBitmap.create(getApplicationContext());

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView titleView = (TextView) findViewById(R.id.title_text);

		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 加载视图
		mLi = LayoutInflater.from(this);
		listview = new ArrayList<View>();
		// Inflates MaxSize + 1 views; for example, 3 entries give 4 views, of which the adapter
		// only reaches the first 3.
		for (int i = 0; i <= MaxSize; i++) {
			LogUtil.d(TAG, "MaxSize" + MaxSize);
			view = mLi.inflate(R.layout.viewpager_item, null);
			listview.add(view);
		}

		MyPagerAdapter pageradapter = new MyPagerAdapter();
		viewPager.setAdapter(pageradapter);

		viewPager.setOnPageChangeListener(new OnPagerChangeListener());

		if (listId > -1) {

			viewPager.setCurrentItem(listId);

		}

	}

	public class MyPagerAdapter extends PagerAdapter {

		// 这个方法返回图片的数量
		public int getCount() {
			// The page count comes from the entry list, not from listview.
			return GrowUpItems.size();
		}

		// 判断view和obj之间的关系
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * 释放资源--声明周期方法(resource一旦回收会调用destoryItem方法)
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listview.get(position));
		}

		/**
		 * 实例化资源--声明周期方法(object就是instantiateItem方法返回的值)
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position keeps its own pre-inflated view, so the same view is bound again each
			// time the pager re-creates that page.
			View view = listview.get(position);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_big);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.loading);
			tv_content.setText(GrowUpItems.get(position).getContent());
			fb.display(imageView, GrowUpItems.get(position).getPicture());
			container.addView(listview.get(position));
			return listview.get(position);
		}
	}

	/**
	 * 图片切换状态改变的监听器
	 */
	class OnPagerChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int page) {
			// Shared with loadNextPage and loadPrePage, which both read it right after this
			// assignment.
			currentpage = page;

			Log.d(TAG, "当前：" + page);
			// 用于ui刷新
			loadNextPage();
			loadPrePage();
		}
	}

	public void loadPrePage() {
		if (currentpage == 0) {
			Toast.makeText(getApplicationContext(), "下面木有图了", Toast.LENGTH_SHORT).show();
		}
	}

	public void loadNextPage() {
		// With 3 entries, MaxSize - 1 is 2, so selecting page 2 shows the toast.
		if (currentpage >= MaxSize - 1) {
			Toast.makeText(getApplicationContext(), "下面木有图了", Toast.LENGTH_SHORT).show();
		}
	}
}
