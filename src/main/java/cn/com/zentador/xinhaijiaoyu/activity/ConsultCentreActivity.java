/*
 * Shows the school's consultation articles in a list. loadData requests page 1 through the data
 * manager, and the download callback parses the JSON into a ConsultBean and posts it to mHandler
 * as message 1, with the server retCode in arg1. On failure the callback posts message 3 instead.
 * The handler closes the loading dialogs and reports errors by toast. On success it stores the
 * first item's title and time in shared preferences and binds the items to MyAdapter, and tapping
 * a row opens ExpertCaseActivity with that item's id and face.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ConsultBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.ConsultItem;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询中心界面
 */

public class ConsultCentreActivity extends BaseActivity {
	protected static final String TAG = "ConsultCentreActivity";
	private RelativeLayout rl_back;

	/**
	 * Replaced by the bean's list on success. The item click listener reads positions from this
	 * field, so they match what the adapter shows.
	 */
	private List<ConsultItem> consultItemsList;
	private String date;
	private FinalBitmap fb;
	private ListView list_consult;
	private MyAdapter adapter;
	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);

		init();

		loadData();

	}

	/**
	 * Runs after a retCode of 0. It takes the bean's item list, saves the first entry's title and
	 * datetime under fixed preference keys, then builds a new adapter over that same list so rows
	 * and click positions stay in step.
	 */
	protected void handleDataForSuccessed(ConsultBean consultBean) {
		consultItemsList = consultBean.getconsultItems();
		sp.putString("zixunzhongxintitle", consultItemsList.get(0).getTitle());
		sp.putString("zixunzhongxindatetime", consultItemsList.get(0).getDatetime());

		adapter = new MyAdapter(consultItemsList, this);
		list_consult.setAdapter(adapter);
	}

//	Handle接收消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int retCode;
			dismissLoadingDialog();

			dismissUpLoadingDialog();

			switch (msg.what) {
			case 1:
				retCode = msg.arg1;

				switch (retCode) {
				case 0:
					ConsultBean consultBean = (ConsultBean) msg.obj;
					// A null bean or null item means no data, so the method returns before
					// handleDataForSuccessed reads the list.
					if (consultBean == null || consultBean.getItem() == null) {
						MyToast.showS(getApplicationContext(), "没有数据");
						return;
					}
					handleDataForSuccessed(consultBean);
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在，或在其他地方登录");
					ConsultCentreActivity.this.finish();
					break;
				default:
					break;

				}
				break;
			case 3:
				MyToast.showS(getApplicationContext(), "获取数据失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		((TextView) findViewById(R.id.title_text)).setText("校园咨询中心");

		consultItemsList = new ArrayList<>();
		date = DateUtils.getCurrentDate();
		date=DateUtils.nDaysAfterOneDateString(date, 20);
		sp = SharedPreferencesUtil.getInstance(getApplicationContext());

		fb = FinalBitmap.create(getApplicationContext());

		list_consult = (ListView) findViewById(R.id.list_consult);

		list_consult.setDividerHeight(0);
		
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// One Intent is built once and reused. Each click overwrites both extras before starting
		// the activity.
		final Intent intent = new Intent(this, ExpertCaseActivity.class);

		list_consult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.putExtra("text_content_id",
						consultItemsList.get(position).getId());
				intent.putExtra("face", consultItemsList.get(position).getFace());
				startActivity(intent);

			}
		});
	}
	
	private void loadData() {

		// The handler closes this dialog on every message it receives.
		shownUpLoadingDialog("正在加载");

		String page = "1";
		getDataManager().getArticleListBySchool(page, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "InformActivity json = " + str);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					if (jsonObject != null) {
						ConsultBean consultBean = new ConsultBean();
						int retCode;
						// 返回码
						retCode = jsonObject.optInt("retCode", -1);
						LogUtil.i(TAG, str);
						// The bean is filled and posted even when retCode is non-zero; the handler
						// decides from arg1 whether to use it.
						consultBean.load(jsonObject);
						Message message = mHandler.obtainMessage(1);
						message.arg1 = retCode;
						message.obj = consultBean;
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
				dismissLoadingDialog();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				Message msg = mHandler.obtainMessage(3);

				// The handler's case 3 shows its toast without reading arg1.
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}

		});
	}

	private class MyAdapter extends BaseAdapter {
		private List<ConsultItem> consultItemsList;
		Context context;

		public MyAdapter(List<ConsultItem> consultItemsList, Context context) {
			super();
			this.consultItemsList = consultItemsList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return consultItemsList.size();
		}

		@Override
		public Object getItem(int position) {
			return consultItemsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder mViewHolder;
			// Reuses a recycled row only when it is a RelativeLayout, taking its ViewHolder from
			// the tag. Otherwise it inflates list_consult and caches the child views in a new
			// holder.
			if (convertView != null && convertView instanceof RelativeLayout) {

				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();

			} else {

				view = View.inflate(getApplicationContext(),
						R.layout.list_consult, null);

				mViewHolder = new ViewHolder();
				mViewHolder.image_face = (ImageView) view
						.findViewById(R.id.image_face);
				mViewHolder.text_author = (TextView) view
						.findViewById(R.id.text_author);
				mViewHolder.text_hit = (TextView) view
						.findViewById(R.id.text_hit);
				mViewHolder.text_datetime = (TextView) view
						.findViewById(R.id.text_datetime);
				
				mViewHolder.text_type = (TextView) view
						.findViewById(R.id.text_type);
				mViewHolder.text_title = (TextView) view
						.findViewById(R.id.text_title);
				mViewHolder.text_abstract = (TextView) view.findViewById(R.id.text_abstract);

				view.setTag(mViewHolder);
			}

			// The face view always gets the default head drawable; the item's face value is only
			// logged.
			mViewHolder.image_face.setBackgroundResource(R.drawable.iv_head);
			LogUtil.d(TAG, "头像 ： " + consultItemsList.get(position).getFace());

			mViewHolder.text_author.setText(consultItemsList.get(position)
					.getAuthor());
			mViewHolder.text_hit.setText("点击:"
					+ consultItemsList.get(position).getHit());
			mViewHolder.text_datetime.setText(consultItemsList.get(position)
					.getDatetime());
			mViewHolder.text_type.setText(consultItemsList.get(position)
					.getType());
			mViewHolder.text_title.setText(consultItemsList.get(position)
					.getTitle());
			mViewHolder.text_abstract.setText(consultItemsList.get(position)
					.getStrAbstract());

			return view;
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so reused rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView image_face;
		TextView text_title;
		TextView text_author;
		TextView text_hit;
		TextView text_datetime;
		TextView text_type;
		TextView text_abstract;
		
		
	}
}
