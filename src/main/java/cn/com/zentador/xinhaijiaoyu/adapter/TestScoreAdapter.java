package cn.com.zentador.xinhaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.TestScoreItem;

import java.util.List;

/**
 *<p>
 * 考试成绩列表适配器
 *</p>
 * Each row shows a subject, its score and the exam's datetime, as the server sent them.
 */
public class TestScoreAdapter extends BaseAdapter {

	private List<TestScoreItem> scores;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, not copied, and must not be null because getCount calls
	 * size() on it. Changes to it show once notifyDataSetChanged is called.
	 */
	public TestScoreAdapter(List<TestScoreItem> scores, Context context) {
		super();
		this.scores = scores;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled view is reused only if it is a RelativeLayout, the root of the row layout.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.list_score, null);
			holder = new ViewHolder();
			holder.text_subject = (TextView) view.findViewById(R.id.text_subject);		//科目
			holder.text_sum = (TextView) view.findViewById(R.id.text_sum);				//成绩
			holder.text_datetime = (TextView) view.findViewById(R.id.text_datetime);	//考试时间
			// The holder rides on the view's tag so the recycled branch can read it back without
			// findViewById.
			view.setTag(holder);
		}
		// Every text is rebound on each call, because a recycled row still shows the previous
		// item.
		TestScoreItem score = scores.get(position);
		holder.text_subject.setText(score.getSubject());
		holder.text_sum.setText(score.getGrade());
		holder.text_datetime.setText(score.getDatetime());
		return view;
	}

	class ViewHolder {
		TextView text_subject;
		TextView text_sum;
		TextView text_datetime;
	}
}
