/*
 * Builds all five guide pages up front and keeps them in one list that an anonymous PagerAdapter
 * serves by position. instantiateItem attaches a view and returns it as the page key, and
 * destroyItem detaches it again. Only the last page's button is wired, and it calls startMain.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.zentador.xinhaijiaoyu.R;

import java.util.ArrayList;

/**
 * 引导页：五页左右滑动，最后一页的按钮进入软件。首次登录后由登录页打开（登录页随即关闭），
 * 此时进入主页；从系统设置打开时主页还在，只关闭本页回到主页。
 */
public class Whatsnew extends BaseActivity {

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);

		LayoutInflater mLi = LayoutInflater.from(this);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(mLi.inflate(R.layout.whats1, null));
		views.add(mLi.inflate(R.layout.whats2, null));
		views.add(mLi.inflate(R.layout.whats3, null));
		views.add(mLi.inflate(R.layout.whats4, null));
		// Kept in its own variable so its start button can be looked up and wired before the pager
		// ever shows it.
		View view5 = mLi.inflate(R.layout.whats5, null);
		views.add(view5);

		Button bt_begin = (Button) view5.findViewById(R.id.bt_begin);
		bt_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMain();
			}
		});

		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The key returned by instantiateItem is the page view itself, so identity is the
				// match test.
				return arg0 == arg1;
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
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 主页不在（首次登录进来，或主页已被退出/注销关闭而静态引用还留着）时打开主页，然后关闭引导页
	 */
	private void startMain() {
		if (MainActivity.instance == null || MainActivity.instance.isFinishing()) {
			Intent intent = new Intent(Whatsnew.this, MainActivity.class);
			startActivity(intent);
		}
		// Runs in both branches, so the guide closes whether a new main screen was started or an
		// existing one is uncovered.
		finish();
	}
}
