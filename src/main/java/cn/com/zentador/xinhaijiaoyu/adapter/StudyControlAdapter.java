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
import cn.com.zentador.xinhaijiaoyu.data.bean.ChatMsgEntity;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 *<p>
 * 首页学习列表适配器
 *</p>
 * Positions 0, 1 and 2 are the fixed entries 通知, 咨询中心 and 作业求助; every later position p
 * is the conversation list.get(p - 3), as MainActivity's click handler expects.
 */
public class StudyControlAdapter extends BaseAdapter {

	/** Labels of the fixed entries, in the order MainActivity opens them. */
	private static final String[] HEADS = { "通知", "咨询中心", "作业求助" };
	private List<ChatMsgEntity> list;
	private LayoutInflater inflater;
	private FinalBitmap fb;
	private MessageDB db;

	public StudyControlAdapter(Context context, List<ChatMsgEntity> list) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		// Opened once here and queried once per conversation row on every getView.
		db = new MessageDB(context);
	}

	@Override
	public int getCount() {
		// The three fixed entries are always counted, so an empty list still gives 3 rows.
		return HEADS.length + list.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < HEADS.length) {
			// Returns a String for fixed entries and a ChatMsgEntity otherwise. Callers must check
			// the type.
			return HEADS[position];
		}
		// Example: position 4 gives list.get(1).
		return list.get(position - HEADS.length);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fixed entry is inflated anew each time. Its root is a LinearLayout, so it is never
		// reused below for a conversation row.
		if (position < HEADS.length) {
			// convertView is ignored here, so a fixed entry never takes a recycled conversation
			// row.
			View head = inflater.inflate(R.layout.activity_study_control_head, null);
			((TextView) head.findViewById(R.id.tv_name)).setText(HEADS[position]);
			return head;
		}

		View view;
		ViewHolder holder;
		// A recycled view is reused only if it is a RelativeLayout, the root of the conversation row.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.listview_contacts_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);				//头像
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);				//昵称
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);			//最后一条消息
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);				//时间
			holder.tv_unread_msg = (TextView) view.findViewById(R.id.tv_unread_msg);	//未读条数
			view.setTag(holder);
		}
		// Same offset as getItem: position 3 is the first conversation.
		ChatMsgEntity entity = list.get(position - HEADS.length);
		holder.tv_name.setText(entity.getName());
		holder.tv_content.setText(entity.getContent());
		holder.tv_time.setText(entity.getDate());

		// Unread messages are the received ones of this sender still marked new. When the last
		// message is my own, the sender is me and the count is 0.
		int newCount = db.getNewCount(entity.getSendid());
		if (newCount > 0) {
			holder.tv_unread_msg.setVisibility(View.VISIBLE);
			// Example: 12 unread shows "12".
			holder.tv_unread_msg.setText(newCount + "");
		} else {
			// GONE also hides a badge left on a recycled row from another conversation.
			holder.tv_unread_msg.setVisibility(View.GONE);
		}

		// ivhead is the face path saved with the message; null, "0" or "" shows the default avatar.
		String ivhead = entity.getIvhead();
		if (ivhead != null && !"0".equals(ivhead) && !"".equals(ivhead)) {
			// The host has no trailing slash, so ivhead must start with "/".
			fb.display(holder.iv_head, "http://www.school-portal.example" + ivhead);
		} else {
			// Replaces any avatar a recycled row still shows from another conversation.
			holder.iv_head.setImageResource(R.drawable.iv_head);
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		TextView tv_unread_msg;
	}
}
