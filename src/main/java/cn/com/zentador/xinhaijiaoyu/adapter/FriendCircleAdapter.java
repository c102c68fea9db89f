/*
 * Shows friend-circle posts in a list. Each row gets the author, the text, a shortened time, an
 * avatar and an optional picture loaded through FinalBitmap, plus all replies drawn as one text
 * with blue author names. The reply button opens FriendCircleReplyActivity for a result with the
 * post id. The avatar opens FriendInfoActivity after storing the author id in SharedPreferences.
 * The delete button appears only on the logged-in user's own posts; after confirmation it removes
 * the row locally and calls loadDel, whose callbacks post what 2, 3 or 10 to mHandler for a toast
 * or a refresh.
 */
package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.BaseActivity;
import cn.com.zentador.xinhaijiaoyu.activity.FriendCircleReplyActivity;
import cn.com.zentador.xinhaijiaoyu.activity.FriendInfoActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.FriendCircleItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.FriendReplay;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleAdapter extends BaseAdapter {
	protected static final String TAG = "FriendCircleAdapter";
	private Activity context;
	/**
	 * The caller's list object is kept, not copied, so removing a row here also removes it from
	 * the caller's list.
	 */
	public List<FriendCircleItem> friendCircleItems;
	public FriendCircleItem item;
	/**
	 * The holder and view fields are overwritten on every getView call and only mean something
	 * during that call.
	 */
	private ViewHolder holder;
	private View view;
	private Intent intent;
	private ImageView iv_tel,iv_sex,iv_note;
	private TextView tv_nick_name,tv_tel;
	private FinalBitmap fb;//加载网络图片的对象
	private String str = "";
	private String text_tel;
	/**
	 * Deletion results go through this handler: for what 10 a retCode of 0 refreshes the list and
	 * anything else shows a toast, as do what 2 (no network) and 3 (request failed).
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				int mretCode = msg.arg1;
				switch (mretCode) {
				case 0:
					// The row was already removed when the dialog was confirmed, so success only
					// redraws. With every what value, the removed row stays removed.
					FriendCircleAdapter.this.notifyDataSetChanged();
					break;
				case 4:
					MyToast.showS(context, "删除失败");
					break;
					
				default:
					MyToast.showS(context, "删除失败");
					break;
				}
				break;
			case 2:
			case 3:
				MyToast.showS(context, "删除失败");
				break;
			}
		};
	};

	
	
	public FriendCircleAdapter(List<FriendCircleItem> friendCircleItems, Activity context) {
		super();
		this.context = context;
		this.friendCircleItems = friendCircleItems;
		fb = FinalBitmap.create(context);//加载网络图片，用FinalBitmap
	}
	

	@Override
	public int getCount() {
		// This is the list size, which is 0 for an empty list.
		return friendCircleItems.size()>0?friendCircleItems.size():0;
	}

	@Override
	public Object getItem(int position) {
		return friendCircleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		// The field is reassigned on every getView call, so a reply click uses the Intent made
		// last. putExtra replaces "id" on each click, so the clicked row's id is the one sent.
		intent = new Intent(context, FriendCircleReplyActivity.class);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
		// With no stored login id, "-1" is used, so the delete button then shows only for a post
		// whose author id is "-1".
		String userID = sp.getString("UserLoginActivityId", "-1");
		view = null;
		// A recycled row is reused only when it is a RelativeLayout. Otherwise a new row is
		// inflated and its views are cached in a new holder set as its tag.
		if (convertView != null && convertView instanceof RelativeLayout){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context,R.layout.friend_circle_item, null);
			holder = new ViewHolder();
			holder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name); 		//用户昵称		
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content); 			//发表的内容
			holder.publish_time = (TextView) view.findViewById(R.id.publish_time);			//发表的时间
			holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);	//回复的内容；
			holder.imgButton = (ImageButton) view.findViewById(R.id.imgButton_reply);	//回复的ImageButton
			holder.imgDelButton = (ImageButton) view.findViewById(R.id.imgButton_btn_close);	//删除的ImageButton
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);		//用户头像
			holder.iv_friend_circle = (ImageView) view.findViewById(R.id.iv_friend_circle);	//发表的图片;
			holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);	//回复的整体布局;
			
			view.setTag(holder);
		}
		String strIdString =  friendCircleItems.get(position).getAuthorid();//author id
		// Visibility is set in both branches because a recycled row keeps whatever state its
		// previous post left.
		if(userID.equals(strIdString)){//相同显示删除按钮
			holder.imgDelButton.setVisibility(View.VISIBLE);				
		} else {
			holder.imgDelButton.setVisibility(View.GONE);
		}
		String nickname = friendCircleItems.get(position).getAuthor();//作者名字
		String content = friendCircleItems.get(position).getContent();//发表的内容
		String publish_time = friendCircleItems.get(position).getDatetime();//发表的时间		
		holder.tv_nick_name.setText(nickname);//名字
		holder.tv_content.setText(content);//内容
		// Drops the last three characters, so a time like "hh:mm:ss" shows as "hh:mm". A string
		// shorter than three characters makes substring throw.
		holder.publish_time.setText(publish_time.substring(0, publish_time.length() - 3));//时间
		// 根据图片中的地址，加载图片
		String face = friendCircleItems.get(position).getFace();// 图片地址
		// The path is skipped when it is "0" or empty. It is otherwise added to the portal host to
		// form the full image address.
		if (!"0".equals(face) && !"".equals(face) && !face.isEmpty()) {
			fb.display(holder.iv_head, "http://www.edu-portal.example" + face);
		}
		// 发表的图片
		String friendPicture = friendCircleItems.get(position).getPicture();
		// The picture view is shown with the loaded image or hidden, so a recycled row never shows
		// another post's picture.
		if (!friendPicture.isEmpty() && !friendPicture.equals("")) {
			holder.iv_friend_circle.setVisibility(View.VISIBLE);
			fb.display(holder.iv_friend_circle, friendCircleItems.get(position).getPicture());
		} else {
			holder.iv_friend_circle.setVisibility(View.GONE);
		}
		// 回复的部分
		List<FriendReplay> mylist = friendCircleItems.get(position).getFriendReplays();//获取到Replays对象列表
		SpannableStringBuilder builder = new SpannableStringBuilder();//创建一个SpannableStringBuilder对象
		if (mylist != null && mylist.size() > 0) {
			holder.ll_reply.setVisibility(View.VISIBLE);
			TextView textView = new TextView(context);
			/**用append方法追加，foregrounspan，颜色蓝色**/ 
			for (int i = 0; i < mylist.size(); i++) {
				// For each reply, only the author name is coloured. Example: author "ab", content
				// "xy": the span covers 0 to 2, then " : xy  \n" adds 8 characters, so the next
				// reply starts at 10.
				int start = builder.length();// 获取要追加字符的起始位置，用于setSpan方法中，作为开始的位置，获取回复的作者				
				builder.append(mylist.get(i).getAuthor());//给builder追加内容
				int end = builder.length();//指定字符的终止位置 
				builder.append(" : " + mylist.get(i).getContent() + "  \n");
				builder.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 204)), start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			holder.tv_reply.setText(builder);
		} else {
			holder.ll_reply.setVisibility(View.GONE);
		}
	
		holder.imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("id", friendCircleItems.get(position).getId());
				context.startActivityForResult(intent,0);
			}
		});
		
		//删除功能
		holder.imgDelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("注意：");
				builder.setMessage("确定删除这条信息么？");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is read before remove(position), since after removal that index
						// holds the next post. The row disappears without waiting for the server.
						loadDel(friendCircleItems.get(position).getId());
						friendCircleItems.remove(position);
						FriendCircleAdapter.this.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取头像点击事件
				SharedPreferencesUtil sp = SharedPreferencesUtil
						.getInstance(context);
				// 传入Id
				sp.putString("friendCircleAdapterID", friendCircleItems.get(position).getAuthorid());
				sp.putString("CongNaLiDianJi", "pengyouquan");
				// The author id travels through SharedPreferences.
				context.startActivity(new Intent(context, FriendInfoActivity.class));
			}
		});
		str = "";
		return view;
	}
	
	class ViewHolder{
		ImageView iv_head,iv_friend_circle;
		TextView tv_nick_name,tv_content,publish_time,tv_reply;
		ImageButton imgButton,imgDelButton;
		LinearLayout ll_reply;
	}
	

	/**
	 * Sends the delete request. The context must be a BaseActivity, or the cast throws
	 * ClassCastException. Every callback path that ends in a message goes through mHandler.
	 */
	protected void loadDel(String id) {
		
		((BaseActivity) context).getDataManager().getDelCircleMsg(id, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG,"ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				try {
					JSONObject obj = new JSONObject(json);
					if (obj != null) {
						// A reply without retCode yields -1, which reaches the default branch and
						// shows the failure toast.
						int retCode = obj.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						Message msg = mHandler.obtainMessage(10);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Text that is not valid JSON is reported as what 3, the same as a failed
					// request.
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");

			}

		});
		
	}
}
