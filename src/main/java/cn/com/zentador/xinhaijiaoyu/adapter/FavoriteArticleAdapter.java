package cn.com.zentador.xinhaijiaoyu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.activity.BaseActivity;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCase;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>
 * 文章收藏适配器
 *</p>
 */
public class FavoriteArticleAdapter extends BaseAdapter{

	/**
	 * Lists favorited articles. Each row has a button that, after confirmation, asks the server to
	 * delete the favorite and drops the row at once. A delete that fails puts the row back.
	 */
	protected static final String TAG = "FavoriteArticleAdapter";
	private List<ExpertCaseItem> experCases;
	Activity mcontext;
	private ExpertCase expercase;
	
	public FavoriteArticleAdapter(List<ExpertCaseItem> experCases,Activity context) {
		super();
		this.experCases = experCases;
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		return experCases.size();
	}

	@Override
	public Object getItem(int position) {
		return  experCases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewHolder holder;
		// A recycled view is reused only if it is a RelativeLayout. Its holder is the one stored
		// with setTag when it was first inflated.
		if (convertView != null && convertView instanceof RelativeLayout){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(mcontext,R.layout.listview_favorite_item, null);
			holder = new ViewHolder();
			holder.tv_expercast_title = (TextView) view.findViewById(R.id.tv_expercast_title); 	//标题
			holder.tv_expercast_content = (TextView) view.findViewById(R.id.tv_expercast_content); //正文
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);						//时间
			holder.bt_favorite = (Button) view.findViewById(R.id.bt_favorite);				//取消收藏的按钮
			view.setTag(holder);
		}	
		holder.tv_expercast_title.setText(experCases.get(position).getTitle());
		holder.tv_expercast_content.setText(experCases.get(position).getDigest());
		holder.tv_time.setText(experCases.get(position).getDatetime());
		
		// The listener is set again on every bind so that it captures this row's position, not the
		// position of the item the recycled view showed before.
		holder.bt_favorite.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mcontext)
				.setMessage("你真的要取消吗?")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						// The item is read before it is removed, because after
						// remove(position) that index holds the next item. The row disappears
						// locally without waiting for the server's reply.
						loadDel(experCases.get(position), position);
						experCases.remove(position);
						FavoriteArticleAdapter.this.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", null).setCancelable(false).show();

			}
		});
		
		return view;
	}
	
	class ViewHolder{ 
		TextView tv_expercast_title;
		TextView tv_expercast_content;
		TextView tv_time;
		Button bt_favorite;
	}
	
	/**
	 * Sends a "del" request for this favorite. Each message carries the item and its position, so
	 * that a failure can put the row back. The context must be a BaseActivity, or the cast throws
	 * a ClassCastException.
	 */
	protected void loadDel(final ExpertCaseItem item, final int position) {
		
		((BaseActivity) mcontext).getDataManager().FavoriteArticle(item.getId(),"del",new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG,"ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendMessage(mHandler.obtainMessage(2, 0, position, item));
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				try {
					JSONObject obj = new JSONObject(json);
					if (obj != null) {
						// retCode is -1 when the key is absent or not a number.
						int retCode = obj.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						Message msg = mHandler.obtainMessage(10, 0, position, item);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(3, 0, position, item));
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
				Message msg = mHandler.obtainMessage(3, 0, position, item);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");

			}

		});
		
	}
	
	/**
	 * Handler() binds to the looper of the thread that builds the adapter, so the adapter must be
	 * created on a looper thread such as the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A delete that did not succeed puts its row back where it was.
			if (msg.what != 10 || msg.arg1 != 0) {
				experCases.add(Math.min(msg.arg2, experCases.size()), (ExpertCaseItem) msg.obj);
				FavoriteArticleAdapter.this.notifyDataSetChanged();
			}
			switch (msg.what) {
			// A disconnect (2) or a failed request (3) shows the failure toast.
			case 2:
			case 3:
				MyToast.showS(mcontext, "删除失败");
				break;
			// A reply comes as 10. A retCode of 0 refreshes the list and any other value shows
			// the failure toast.
			case 10:
				int mretCode = msg.arg1;
				switch (mretCode) {
				case 0:
					FavoriteArticleAdapter.this.notifyDataSetChanged();
					break;
				case 4:
					MyToast.showS(mcontext, "删除失败");
					break;
					
				default:
					MyToast.showS(mcontext, "删除失败");
					break;
				}
				break;
			}
		};
	};
}
