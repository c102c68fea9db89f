package cn.com.zentador.xinhaijiaoyu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helpers for lists placed inside a ScrollView.
 */
public class Utility {

	/**
	 * Makes the list as tall as all its rows plus the dividers between them, so that it shows
	 * every row without scrolling itself. Does nothing when the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at the list's width once it is laid out, so wrapped text counts.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convertView builds a fresh row for each measurement; the rows are not kept.
			View item = adapter.getView(i, null, listView);
			// An unspecified height lets each row report its full wanted height.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 0) {
			// Dividers only between rows: 3 rows of 50 with a divider of 2 give 154.
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		// The list must already have layout params, as it does once it has been added to a parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
