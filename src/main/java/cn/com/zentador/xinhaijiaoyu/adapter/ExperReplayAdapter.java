package cn.com.zentador.xinhaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.Replay;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 *<p>
 * 专家文章评论适配器
 *</p>
 * Each row shows one reply: the author's avatar and name, what was said and when.
 */
public class ExperReplayAdapter extends BaseAdapter {

	private List<Replay> replays;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	public ExperReplayAdapter(List<Replay> replays, Context context) {
		super();
		// The caller's list is held, not copied. It is read on every getView.
		this.replays = replays;
		this.inflater = LayoutInflater.from(context);
		// One FinalBitmap per adapter loads avatars for all of its rows.
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return replays.size();
	}

	@Override
	public Object getItem(int position) {
		return replays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a reply id.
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
			view = inflater.inflate(R.layout.listview_expercase_replay_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);			//头像
			holder.text_author = (TextView) view.findViewById(R.id.text_author);		//作者
			holder.text_content = (TextView) view.findViewById(R.id.text_content);	//评论内容
			holder.text_time = (TextView) view.findViewById(R.id.text_time);			//时间
			view.setTag(holder);
		}
		Replay replay = replays.get(position);
		holder.text_author.setText(replay.getAuthor());
		holder.text_content.setText(replay.getSay());
		holder.text_time.setText(replay.getDatetime());

		// A face of "0" or "" means no avatar, so the default one is shown. Otherwise face is a
		// path appended to the host.
		String face = replay.getFace();
		if (!"0".equals(face) && !"".equals(face)) {
			// The host has no trailing slash, so face must start with "/". Example: "/up/a.jpg"
			// gives host + "/up/a.jpg".
			fb.display(holder.iv_head, "http://www.school-portal.example" + face);
		} else {
			// Setting the default here also replaces the avatar a recycled row showed for an
			// earlier reply.
			holder.iv_head.setImageResource(R.drawable.iv_head);
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView text_author;
		TextView text_content;
		TextView text_time;
	}
}
