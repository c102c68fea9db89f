/*
 * Shows work-question items as list rows, giving each row its subject name, content, status text
 * and date. getView reuses a recycled row when it is a RelativeLayout and reads its ViewHolder
 * from the view tag; otherwise it inflates list_work_help and looks up the child views once. The
 * view and holder fields are overwritten on every getView call and hold no state between rows.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.WorkAskItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.List;

public class WorkAskListAdapter extends BaseAdapter {
	private static final String TAG = "WorkAskListAdapter";
	private Activity context;
	private List<WorkAskItem> worksAsks;
	private View view;
	private ViewHolder holder;
	/**
	 * The list is kept by reference and read on every call, so getCount and getView always reflect
	 * its current contents.
	 */
	public WorkAskListAdapter(Activity context, List<WorkAskItem> worksAsks) {
		this.context = context;
		this.worksAsks = worksAsks;
	}

	@Override
	public int getCount() {
		return worksAsks.size();
	}

	@Override
	public Object getItem(int position) {
		return worksAsks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		view = null;
		// A recycled view already carries the ViewHolder stored by setTag below, which avoids
		// repeating the findViewById lookups.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.list_work_help, null);
			holder = new ViewHolder();
			holder.text_status = (TextView) view.findViewById(R.id.text_status);
			holder.text_subject = (TextView) view
					.findViewById(R.id.text_work_subject);
			holder.text_content = (TextView) view
					.findViewById(R.id.text_content);
			holder.text_datetime = (TextView) view
					.findViewById(R.id.text_datetime);
			holder.image_status = (ImageView) view
					.findViewById(R.id.image_status);
			// The holder is stored as the tag so that the reuse branch above can get it back from
			// convertView.
			view.setTag(holder);
		}
		// Subject codes "0" to "5" map to Other, Chinese, Math, English, Physics and Chemistry.
		// Any other code sets no text, so a recycled row keeps the text it already showed.
		String subject = worksAsks.get(position).getSubject();
		if ("0".equals(subject)) {
			holder.text_subject.setText("其他");
		} else if ("1".equals(subject)) {
			holder.text_subject.setText("语文");
		} else if ("2".equals(subject)) {
			holder.text_subject.setText("数学");
		} else if ("3".equals(subject)) {
			holder.text_subject.setText("英语");
		} else if ("4".equals(subject)) {
			holder.text_subject.setText("物理");
		} else if ("5".equals(subject)) {
			holder.text_subject.setText("化学");
		}
		String content = worksAsks.get(position).getContent();
		if (!"".equals(content)) {
			holder.text_content.setText(worksAsks.get(position).getContent());

		}

		String datetime = worksAsks.get(position).getDatetime();
		// The end time is shown by default. The block below replaces it only when the end time is
		// null.
		holder.text_status.setText(worksAsks.get(position).getEndtime());
		LogUtil.d(TAG,""+worksAsks.get(position).getEndtime());
		// Concatenating null with "" yields the string "null", so this branch runs for a null end
		// time. Status "1" and "2" both show "answering", and codes outside 0 to 5 leave the
		// end-time text in place.
		if(("" + worksAsks.get(position).getEndtime()).equals("null")){
		String status = worksAsks.get(position).getStatus();

		if ("0".equals(status)) {
			holder.text_status.setText("已发布,等待回答");
		} else if ("1".equals(status)) {
			holder.text_status.setText("正在答题");
		} else if ("2".equals(status)) {
			holder.text_status.setText("正在答题");
		} else if ("3".equals(status)) {
			holder.text_status.setText("答题完成");
		} else if ("4".equals(status)) {
			holder.text_status.setText("已赞");
		} else if ("5".equals(status)) {
			holder.text_status.setText("正在投诉");
		}
		}
		
		
		holder.text_datetime.setText(datetime);
		LogUtil.d(TAG,"");

		return view;
	}

	class ViewHolder {
		TextView text_status, text_subject, text_content, text_datetime;
		ImageView image_status;
	}

}
