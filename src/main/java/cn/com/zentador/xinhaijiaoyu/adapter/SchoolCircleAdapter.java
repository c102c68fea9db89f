/*
 * Binds SchoolCircleItem posts to rows showing author, content, time, avatar and a block of
 * replies with the author names colored. Row views are reused through a ViewHolder stored as the
 * view's tag. The reply button starts SchoolCircleReplyActivity for a result, with the post id.
 * Tapping the avatar stores the author id and a "BBS" source marker in shared preferences, then
 * opens FriendInfoActivity. The public list is read again on each bind, so changes show after
 * notifyDataSetChanged.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.FriendInfoActivity;
import cn.com.zentador.xinhaijiaoyu.activity.SchoolCircleReplyActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.Replay;
import cn.com.zentador.xinhaijiaoyu.data.bean.SchoolCircleItem;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SchoolCircleAdapter extends BaseAdapter {

	public List<SchoolCircleItem> schoolCircleItems;
	private Activity context;
	private View view;
	private FinalBitmap fb;

	/**
	 * Reassigned on every getView; the click listeners capture position, so they don't depend on
	 * which holder this field last held.
	 */
	private ViewHolder holder;

	private String text_tel;
	private TextView tv_tel;
	private ImageView iv_tel;
	private String text = "";
	private ImageView iv_note;
	private Intent intent;
	private TextView tv_nick_name;
	private ImageView iv_sex;
	public SchoolCircleItem	item;

	public SchoolCircleAdapter(List<SchoolCircleItem> schoolCircleItems,
			Activity context) {
		this.context = context;
		this.schoolCircleItems = schoolCircleItems;

		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return (schoolCircleItems.size() > 0) ? schoolCircleItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return schoolCircleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids equal positions, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		// The reply listener reads this field at click time, so it uses the Intent from the latest
		// getView; putExtra then sets "id" to the clicked post's id.
		intent = new Intent(context, SchoolCircleReplyActivity.class);
		view = null;
		// Only a RelativeLayout convertView is reused; any other view is inflated fresh and gets a
		// new ViewHolder tag.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.school_circle_item, null);
			holder = new ViewHolder();
			holder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.publish_time = (TextView) view.findViewById(R.id.publish_time);
			holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			holder.imgButton = (ImageView) view.findViewById(R.id.imgButton_reply);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
			view.setTag(holder);
		}

		String author = schoolCircleItems.get(position).getAuthor();
		String content = schoolCircleItems.get(position).getContent();
		String datetime = schoolCircleItems.get(position).getDatetime();
		holder.tv_nick_name.setText(author);
		holder.tv_content.setText(content);
		holder.publish_time.setText(datetime);

		// 加载头像

		String face = schoolCircleItems.get(position).getFace();
		if (!("0".equals(face)) && !("".equals(face)) && !face.isEmpty())
			fb.display(holder.iv_head, "http://www.school-portal.example" + face);

		List<Replay> replays = schoolCircleItems.get(position).getReplays();

		SpannableStringBuilder replyStr = new SpannableStringBuilder();

		// Each reply becomes one line of the form "author : say" followed by two spaces and a
		// newline, all in one TextView.
		if (replays != null && replays.size() > 0) {
			holder.ll_reply.setVisibility(View.VISIBLE);

			new TextView(context);

			for (int i = 0; i < replays.size(); i++) {

				// The span covers only the author name. For example, author "Li" gives start 0 and
				// end 2, so "Li" is blue and " : text" keeps the default color.
				int start = replyStr.length();
				replyStr.append(replays.get(i).getAuthor());
				int end = replyStr.length();
				replyStr.append(" : " + replays.get(i).getSay() + "  \n");
				replyStr.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 204)),
						start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			holder.tv_reply.setText(replyStr);
		} else {
			// Hiding the block keeps a reused row from showing an earlier post's replies.
			holder.ll_reply.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so that a reused row acts on its current position.
		holder.imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("id", schoolCircleItems.get(position).getId());				
				// The host activity gets request code 0 in onActivityResult when the reply screen
				// finishes.
				context.startActivityForResult(intent, 0);
			}
		});
		
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferencesUtil sp = SharedPreferencesUtil
						.getInstance(context);
				// Stores the author id and marks the source as "BBS". FriendInfoActivity moves
				// this marker to "CongNaLiDianJiXiangCe", which the album reads to hide add and
				// delete.
				sp.putString("friendCircleAdapterID",
						schoolCircleItems.get(position).getAuthorid());
				sp.putString("CongNaLiDianJi",
						"BBS");
				context.startActivity(new Intent(context, FriendInfoActivity.class));
				
				
			}
		});
		text = "";
		return view;
	}

	/**
	 * Caches the row's child views so a reused row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_nick_name, tv_content, publish_time, tv_reply;
		ImageView imgButton, iv_head;
		LinearLayout ll_reply;
	}

}
