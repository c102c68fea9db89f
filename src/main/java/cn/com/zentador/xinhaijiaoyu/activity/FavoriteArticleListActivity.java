/*
 * Loads the user's favourite articles once on creation and lists them. The listener parses the
 * reply into an ExpertCase and posts the result to mHandler. On retCode 0 the article list is
 * taken from that bean and handed to a FavoriteArticleAdapter. experCases is the list that item
 * clicks index into, so the click handler and the adapter refer to the same items by position.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.FavoriteArticleAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCase;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourite articles. A row opens the article in ExpertCaseActivity; the row's own
 * button (FavoriteArticleAdapter) removes the favourite and the row.
 */
public class FavoriteArticleListActivity extends BaseActivity {

	protected static final String TAG = "FavoriteArticleListActivity";
	private ListView ls_exper_cast;
	private FavoriteArticleAdapter adapter;
	private List<ExpertCaseItem> experCases;

	/**
	 * what 1 carries the retCode in arg1 and the parsed ExpertCase in obj, 2 means no network, 3
	 * means the request failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each outcome ends the single load, so the dialog is closed before branching.
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed((ExpertCase) msg.obj);
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					MyToast.showS(getApplicationContext(), "获取失败");
					break;
				}
				break;
			case 2:
				MyToast.showS(getApplicationContext(), "网络链接失败");
				break;
			case 3:
				MyToast.showS(getApplicationContext(), "获取收藏失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favoritearticle);
		init();
		// init runs first so ls_exper_cast exists before any reply can reach the handler.
		loadData();
	}

	private void init() {
		((TextView) findViewById(R.id.title_text)).setText("我的收藏");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ls_exper_cast = (ListView) findViewById(R.id.ls_exper_cast);
		ls_exper_cast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter removes unfavourited rows from this same list, so positions match.
				Intent intent = new Intent(FavoriteArticleListActivity.this, ExpertCaseActivity.class);
				// Clicks are only possible once an adapter is set, and an adapter is set only when
				// experCases is non-null.
				intent.putExtra("text_content_id", experCases.get(position).getId());
				intent.putExtra("face", experCases.get(position).getFace());
				startActivity(intent);
			}
		});
	}

	/**
	 * An empty "data" array leaves the bean's list null: the user has no favourites yet.
	 */
	protected void handleDataForSuccessed(ExpertCase expertCase) {
		// Replaced on every successful load. The click handler always reads the current list.
		experCases = expertCase.getExperCases();
		if (experCases != null) {
			adapter = new FavoriteArticleAdapter(experCases, this);
			ls_exper_cast.setAdapter(adapter);
		} else {
			// Nothing is attached to the list, so it stays empty and no clicks can happen.
			MyToast.showS(getApplicationContext(), "还没有收藏的文章");
		}
	}

	private void loadData() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getFavoriteArticleList(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, TAG + " onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "收藏列表 json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					// A missing retCode gives -1, which shows the generic fetch-failed toast.
					int retCode = object.optInt("retCode", -1);
					// The bean is parsed before the retCode is checked. If load throws
					// JSONException on an error reply, the result becomes case 3 instead of the
					// refused-request toast.
					ExpertCase expertCase = new ExpertCase();
					expertCase.load(object);
					Message msg = mHandler.obtainMessage(1);
					msg.arg1 = retCode;
					msg.obj = expertCase;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, TAG + " onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, TAG + " onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, TAG + " onDownloadFailed");
				// A transport failure and unparsable JSON both end in case 3.
				mHandler.sendEmptyMessage(3);
			}
		});
	}
}
