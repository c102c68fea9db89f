/*
 * Lists the children held by Children.getInstance() and lets the user unbind one. Tapping a row's
 * delete icon sends that child's id in a DeleteChild request and removes the child from the list
 * at once, without waiting for the reply. The download callback posts message 10 with the server
 * retCode, or message 2 when the network is down, and mHandler turns each code into a toast.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除孩子信息
 */
public class DeleteChildActivity extends BaseActivity {
	protected static final String TAG = "DeleteChildActivity";
	private ListView list_delete;
	/**
	 * Set from Children.getInstance(). The adapter reads and removes children directly from its
	 * child list and keeps no copy.
	 */
	private Children children;
	private RelativeLayout rl_back;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_child);
		init();

	}

	private void init() {
		list_delete = (ListView) findViewById(R.id.list_delete);
		((TextView) findViewById(R.id.title_text)).setText("删除孩子");
		

		children = new Children();
		children = Children.getInstance();
		myAdapter = new MyAdapter();
		list_delete.setAdapter(myAdapter);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 解除绑定孩子
	 */
	private void loadData(String childId) {
		
		// Sends the unbind request for childId. The result reaches the screen only through
		// mHandler, as message 10 or 2.
		getDataManager().DeleteChild(childId, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "UserLogin json = " + str);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					if (jsonObject != null) {
						int retCode;
						// 返回码
						retCode = jsonObject.optInt("retCode", -1);
						Message message = mHandler.obtainMessage(10);
						message.arg1 = retCode;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
				dismissLoadingDialog();
				// Failure posts message 10 with arg1 set to 1. Since that is not 0, the handler
				// shows the unbind failure toast.
				Message msg = mHandler.obtainMessage(10);
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}

		});
	}
	
	/**
	 * Handles results on the looper of the creating thread. Message 10 reports success only for
	 * code 0, and message 2 reports a lost connection. Messages 11 and 1 map their codes to
	 * toasts, and message 1 with code 0 refreshes the list. Any other what shows a generic failure
	 * toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The upload dialog is closed for every message, before the switch.
			dismissUpLoadingDialog();

			int recode = msg.arg1;
			switch (msg.what) {
			case 11:
				switch (recode) {
				case 0:
					showShortToast("增加信息成功，重新登录获取最新信息");
					break;
				case 1:
					showShortToast("家长不存在，重新登录");
					break;
				case 2:
					showShortToast("班级号不存在");
					break;
				case 3:
					showShortToast("学号已经被注册");
					break;

				default:
					showShortToast("增加信息失败");
					break;
				}
				break;
			case 10:
				switch (recode) {
				case 0:
					showShortToast("解除绑定孩子成功，重新登录查看最新数据");
					break;

				default:
					showShortToast("解除绑定孩子失败");
					break;
				}
				break;
			case 1:
				switch (recode) {
				case 0:
					handleDataForSuccessed();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				case 2:
					MyToast.showS(getApplicationContext(), "用户没有孩子数据");
					break;
				default:
					break;

				}
				break;

			case 2:
				showShortToast("联网失败");
				break;
			case 3:
				showShortToast("获取信息失败");
				break;
			default:
				showShortToast("操作失败");
				break;
			}
		}
	};

	/**
	 * Only redraws the list; the data already lives in the shared child list.
	 */
	protected void handleDataForSuccessed() {
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The row count follows the live child list, so a removal shows once
			// notifyDataSetChanged runs.
			return children.getChilds().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			View view;

			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				mViewHolder = (ViewHolder) convertView.getTag();
			} else {
				view = View.inflate(getApplicationContext(), R.layout.list_delete_child, null);

				mViewHolder = new ViewHolder();
				mViewHolder.tv_child_name = (TextView) view
						.findViewById(R.id.tv_child_name);
				mViewHolder.tv_child_sex = (TextView) view
						.findViewById(R.id.tv_child_sex);
				mViewHolder.image_delete = (ImageView) view
						.findViewById(R.id.image_delete);
				mViewHolder.tv_child_brithday = (TextView) view
						.findViewById(R.id.tv_child_brithday);
				view.setTag(mViewHolder);
			}
			// Only the name is set; the sex and birthday views are looked up but keep their
			// inflated contents.
			mViewHolder.tv_child_name.setText(children.getChilds().get(position).getName());
			// A new listener is set on each bind. It captures this row's position, so a reused
			// view acts on the child it now shows.
			mViewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request reads the id before the removal. Reversing the order would send
					// the id of the child that moved into this position.
					loadData(children.getChilds().get(position).getChildid());
					children.getChilds().remove(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	/**
	 * Holds one row's views in the row's tag.
	 */
	class ViewHolder {
		TextView tv_child_name;
		TextView tv_child_sex;
		TextView tv_child_brithday;
		Button bt_add_delete;
		ImageView image_delete;
	}
}
