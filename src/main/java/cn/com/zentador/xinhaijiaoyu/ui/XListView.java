package cn.com.zentador.xinhaijiaoyu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;

/**
 * ListView with pull to refresh and load more. Pulling down at the top opens a header that
 * follows the finger; let go past the header's full height and onRefresh is called, and the
 * header stays open until stopRefresh. The footer calls onLoadMore when tapped, or when the list
 * is pulled up past it at the end, and shows the loading text until stopLoadMore.
 */
public class XListView extends ListView {
	/** The header and footer move this many times slower than the finger. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	/** Full height of the header; pulling past it makes a release refresh. */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	/**
	 * Implemented by the screen that owns the list, to be told when to reload or fetch the next
	 * page.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Read from the hint's layout params, so the layout must give the hint a fixed height.
		// WRAP_CONTENT or MATCH_PARENT would give a negative value here.
		mHeaderHeight = mHeaderHint.getLayoutParams().height;
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = (LinearLayout) footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
		// The footer shows only once load more is enabled.
		mFooterContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also ends a load in progress, so a later stopLoadMore does nothing.
		mPullLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	/** Puts the footer back to its tap-to-load text after a page has come. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down event may have gone to a row, so the first move starts the count instead.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. A 90 pixel pull grows the header by 50.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			// An open header follows the finger either way, so pushing up closes it. A closed
			// header only opens when pulled down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				// Keeps the top of the list in place so that the header grows in view instead of
				// the rows scrolling.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (footerPull() > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, so subtracting it increases the pull.
				setFooterPull(footerPull() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The next gesture starts counting afresh.
			mLastY = -1;
			// A release must go past the full height. With a header of 60, a release at 61
			// refreshes and one at 60 does not.
			if (mEnablePullRefresh && !mPullRefreshing
					&& mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// The header stays fully open while refreshing and closes otherwise.
			setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			// With a header of 60, the footer must be pulled more than 30.
			if (mEnablePullLoad && footerPull() > mHeaderHeight / 2) {
				startLoadMore();
			}
			setFooterPull(0);
			break;
		default:
			break;
		}
		// super still gets every event, so the list scrolls and rows can be tapped.
		return super.onTouchEvent(ev);
	}

	/** Sets how much of the header shows, and its text to match. */
	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// While refreshing, the loading text stays whatever the height.
		if (!mPullRefreshing) {
			mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	/**
	 * How far the footer is pulled up, kept as its bottom margin. Half the header's height is
	 * enough to load more.
	 */
	private int footerPull() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		if (pull < 0) {
			pull = 0;
		}
		if (!mPullLoading) {
			mFooterHint.setText(pull > mHeaderHeight / 2 ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = pull;
		mFooterContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Stops a second onLoadMore before stopLoadMore has been called.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}
}
