package cn.com.zentador.xinhaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;

import java.util.List;

/**
 *<p>
 * 专家文章列表适配器
 *</p>
 * Each row shows an article's title, digest and datetime. Position i is item i of the list.
 */
public class ExperCaseAdapter extends BaseAdapter {

	private List<ExpertCaseItem> experCases;
	private LayoutInflater inflater;

	/**
	 * Any Context will do (callers also pass the application context), since it is used only to
	 * inflate rows.
	 */
	public ExperCaseAdapter(List<ExpertCaseItem> experCases, Context context) {
		super();
		// The caller's list is held, not copied. Changes to it show after notifyDataSetChanged.
		this.experCases = experCases;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return experCases.size();
	}

	@Override
	public Object getItem(int position) {
		return experCases.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not an article id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled view is reused only if it is a RelativeLayout, the root of the row layout.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			// The tag is the ViewHolder set when this row was inflated.
			holder = (ViewHolder) view.getTag();
		} else {
			// Inflated with no parent, so the root's layout_* attributes from the XML are not
			// applied.
			view = inflater.inflate(R.layout.listview_expercase_item, null);
			holder = new ViewHolder();
			holder.tv_expercast_title = (TextView) view.findViewById(R.id.tv_expercast_title);		//标题
			holder.tv_expercast_content = (TextView) view.findViewById(R.id.tv_expercast_content);	//摘要
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);							//时间
			view.setTag(holder);
		}
		// position must be below the list size, which getCount reports from the same list.
		ExpertCaseItem item = experCases.get(position);
		holder.tv_expercast_title.setText(item.getTitle());
		holder.tv_expercast_content.setText(item.getDigest());
		holder.tv_time.setText(item.getDatetime());
		return view;
	}

	class ViewHolder {
		TextView tv_expercast_title;
		TextView tv_expercast_content;
		TextView tv_time;
	}
}
