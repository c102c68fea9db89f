package cn.com.zentador.xinhaijiaoyu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text field that picks its text from a list: a tap drops the adapter's entries down below it,
 * and the chosen entry becomes the text and is passed on to the OnItemSeletedListener. The list
 * is a PopupWindow on this view's window, so it also works when the field was inflated with the
 * application context.
 */
public class CustomSinnper extends TextView {
	private ArrayAdapter<String> mAdapter;
	private OnItemSeletedListener mListener;

	/**
	 * Called after the user picks an entry. parent is the drop-down list, so
	 * parent.getItemAtPosition(position) is the chosen entry.
	 */
	public interface OnItemSeletedListener {
		void onItemSeleted(AdapterView<?> parent, View view, int position, long id);
	}

	public CustomSinnper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setAdapter(ArrayAdapter<String> adapter) {
		mAdapter = adapter;
	}

	public void setOnItemSeletedListener(OnItemSeletedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The click listener runs first. With no adapter the field behaves as a plain text view.
		boolean handled = super.performClick();
		if (mAdapter == null) {
			return handled;
		}
		// A new list and popup on every tap. The adapter is shared, so changes to its entries show
		// on the next tap.
		ListView list = new ListView(getContext());
		list.setAdapter(mAdapter);
		// As wide as the field. Being focusable lets the back key close the popup.
		final PopupWindow popup = new PopupWindow(list, getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that a touch outside the popup closes it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes and the text is set before the listener is called, so the
				// listener already sees the new text.
				popup.dismiss();
				setText(mAdapter.getItem(position));
				if (mListener != null) {
					mListener.onItemSeleted(parent, view, position, id);
				}
			}
		});
		popup.showAsDropDown(this);
		// Reports the tap as handled because it opened the list.
		return true;
	}
}
