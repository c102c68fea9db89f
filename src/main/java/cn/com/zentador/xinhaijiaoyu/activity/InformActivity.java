/*
 * Shows the notification list. onCreate builds the views and then loads data once. loadData passes
 * today's date, shifted by 20 days through DateUtils, to getInformData. The callback parses the
 * reply into an Inform and posts it to mHandler as message 1 with the retCode in arg1, or as
 * message 3 on download failure. On retCode 0, handleDataForSuccessed fills the list through
 * MyAdapter and saves the first item to shared preferences. Users whose stored isTeacher value is
 * "1" also get a button that opens IssueInformActivity and closes this screen.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import cn.com.zentador.xinhaijiaoyu.data.bean.Inform;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心 页面
 *
 */
public class InformActivity extends BaseActivity {
	protected static final String TAG = "InformActivity";
	private ListView ls_inform;
	private RelativeLayout rl_back;
	private List<Inform.InformItem> infors;
	private MyAdapter adapter;
	/**
	 * Query date sent to getInformData. init sets it before loadData reads it, because onCreate
	 * calls init first.
	 */
	private String date;
	private Button but_fabutongzhigonggao;
	private UMSocialService mController; //API控制器  


	/**
	 * Closes both dialogs for every message. Code 1 with retCode 0 fills the list and retCode 1
	 * shows a toast; code 3 shows the failure toast; any other code only closes the dialogs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			dismissUpLoadingDialog();
			switch(msg.what){
			case 1:
			{
				int retCode = msg.arg1;
				switch(retCode){
				case 0:
					Inform inform = (Inform) msg.obj;
					handleDataForSuccessed(inform);		
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在，或在其他地方登录");
					break;
				default:
					break;
				}
			}
			break;
			case 3:
				MyToast.showS(getApplicationContext(), "获取数据失败");
				break;
			}
		}
	};		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inform);
		init();
		loadData();
	}

	/**
	 * infors is replaced by the server's list. A null or empty list only shows a toast and leaves
	 * any earlier adapter in place.
	 */
	protected void handleDataForSuccessed(Inform inform) {
		infors = inform.getItems();
		if(infors==null || infors.size()<=0){
			MyToast.showS(getApplicationContext(), "暂时没有通知");
		}else{
			adapter = new MyAdapter(infors, InformActivity.this);
			ls_inform.setAdapter(adapter);
			// Only the first item in server order is saved, under the keys title, content and
			// datetime, and each save overwrites the previous value.
			SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getApplicationContext());
			sp.putString("title", infors.get(0).getTitle());
			sp.putString("content", infors.get(0).getContent());
			sp.putString("datetime", infors.get(0).getDatetime());
		} 
	}

	private void init() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		TextView tv_title = (TextView)findViewById(R.id.title_text);
		but_fabutongzhigonggao = (Button)findViewById(R.id.but_fabutongzhigonggao);
		tv_title.setText("通知中心");
		infors = new ArrayList<Inform.InformItem>();
		date = DateUtils.getCurrentDate();
		// Moves today's date forward by 20 days, so the request carries a date after the current
		// one.
		date = DateUtils.nDaysAfterOneDateString(date, 20);
		ls_inform = (ListView)findViewById(R.id.ls_inform);
		rl_back.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getApplicationContext());
		// A missing key yields "", so the button keeps the visibility the layout gives it.
		String type = sp.getString("isTeacher", "");

		if(type.equals("1")){
			but_fabutongzhigonggao.setVisibility(View.VISIBLE);
			final Intent intent = new Intent(InformActivity.this,PublishWorkActivity.class);
			but_fabutongzhigonggao.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InformActivity.this, IssueInformActivity.class);
					startActivity(intent);
					// This screen is finished right after the publish screen starts, so going back
					// from there does not return here.
					finish();
				}
			});
		}
	}


	private void loadData() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getInformData(date,new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "InformActivity json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					if(object != null){
						Inform inform=new Inform();
						// A missing retCode becomes -1, which reaches the handler's default
						// branch.
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						inform.load(object);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						msg.obj = inform;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A parse error is only logged, and no message reaches mHandler.
					e.printStackTrace();
				}
			}
			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}
			@Override
			public void onDownloadProgress(int progress) {
				dismissLoadingDialog();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}
			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				// Case 3 in mHandler does not read arg1.
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}	

	//自定义适配器   
	private class MyAdapter extends BaseAdapter{
		/**
		 * Holds the list reference passed in, which is the same object the activity stores in
		 * infors.
		 */
		private List<Inform.InformItem> infors;
		Context context;
		public MyAdapter(List<Inform.InformItem> infors, Context context) {
			this.infors = infors;
			this.context = context;
		}

		@Override
		public int getCount(){
			return infors.size();
		}

		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}

		/**
		 * Returns false for every row, so rows can't be selected or clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int position) {
			return infors.get(position);
		}

		@Override
		public long getItemId( int position) {
			// The row position doubles as its id.
			return position;
		}
		@Override
		public View getView( final int position, View convertView,
				final ViewGroup parent){
			ViewHolder viewHolder;
			// A recycled row is reused only when it is a RelativeLayout, and its holder is read
			// from the tag; otherwise a new row is inflated and given a holder.
			if (convertView!=null && convertView instanceof RelativeLayout) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView=View.inflate(getApplicationContext(), R.layout.listview_inform_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text_headline = (TextView) convertView.findViewById(R.id.tv_head);
				viewHolder.text_main = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.text_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			}
			viewHolder.text_headline.setText(infors.get(position).getTitle());
			// The content is rendered with Html.fromHtml, so markup in it is formatted instead of
			// shown as text.
			viewHolder.text_main.setText(Html.fromHtml(infors.get(position).getContent()));
			viewHolder.text_time.setText(DateUtils.DateString(infors.get(position).getDatetime()));
			return convertView;
		}
	}

	/**
	 * Caches a row's text views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder{
		TextView text_headline;
		TextView text_main;
		ImageView imageView_inform;
		TextView text_time;
	}
}
