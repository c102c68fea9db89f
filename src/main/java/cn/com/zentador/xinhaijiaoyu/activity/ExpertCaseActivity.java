/*
 * Shows one expert article with its replies and lets the user reply to, share, favorite and like
 * it. onCreate builds the header view and the share settings, then loadData fetches the article by
 * the id taken from the intent. The download callbacks parse the JSON and post codes to mHandler,
 * which on the main thread dismisses the loading dialog and either fills the list or shows a
 * toast. The reply screen is started for a result, and a returned isupdate flag triggers a reload
 * with fromServer set. Liking plays a two-stage 3D flip that swaps the plain button for the
 * selected one.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.ExperReplayAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCase;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;
import cn.com.zentador.xinhaijiaoyu.ui.Rotate3dAnimation;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertCaseActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "ExpertCaseActivity";
	/**
	 * Article id from the "text_content_id" extra, or empty when the extra is absent; set in
	 * headViewInit and sent with every detail, reply and favorite request.
	 */
	private String id;
	/**
	 * Inflated once and added as the list header, so the article title, body, time, avatar and
	 * action buttons scroll together with the replies.
	 */
	private View headView;
	private ExpertCaseItem expercaseItem;
	private SocializeConfig socializeConfig;
	private TextView tv_expercast_title;
	private TextView tv_expercast_content;
	private RelativeLayout rl_back;
	private RelativeLayout rl_friend_button;
	private FinalBitmap fb;
	private TextView tv_time;
	private Button button;
	private ListView ls_exper_reply;
	private ImageView image_icon;
	private Button bt_favoritearticle;
	// 点赞
	private RelativeLayout layout;
	private Button dianzan, dianzan_sel;
	private Animation animation;
	private TextView textView;
	private ExperReplayAdapter mAdapter;
	private ExpertCase expertCase;
	private String face;
	// 友盟分享
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Passed as the last argument of getArticleDetail. It is false for the first load and becomes
	 * true only after the reply screen reports an update; nothing sets it back.
	 */
	private Boolean fromServer = false;
	/**
	 * Guards addHeaderView so that a reload reuses the existing header instead of adding a second
	 * copy.
	 */
	private Boolean addHeadView = true;
	/**
	 * Receives the codes posted by the download callbacks. Code 1 carries the server retCode in
	 * arg1, 2 is a lost connection, 3 is a parse or download failure, and 10 is the favorite
	 * result with its retCode in arg1. Every message first dismisses the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:// 数据正确
			{
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				default:
					showShortToast("获取失败");
					break;
				}
			}
				break;
			case 2:// 获取网络出错
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("获取信息失败，请确认孩子信息完整");
				break;
			case 10://收藏信息
				int mretCode = msg.arg1;
				switch (mretCode) {
				case 0://收藏成功
					showShortToast("收藏成功~在我的收藏里面哦~");
					break;
				case 4://重复收藏
					showShortToast("已收藏过本文章");
					break;
				default:
					showShortToast("收藏失败");;
					break;
				}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expercase_detail);
		ls_exper_reply = (ListView) findViewById(R.id.ls_exper_reply);
		// FinalBitmap has to exist before headViewInit, because headViewInit calls fb.display for
		// the avatar.
		fb = FinalBitmap.create(getApplicationContext());
		headViewInit();
		shareInit();
		// headViewInit must run before this call: it reads id from the intent and creates the
		// views that handleDataForSuccessed fills.
		loadData(id);

	}

	/**
	 * An empty content string counts as no data, and only the title then shows a message.
	 * Otherwise the header texts are filled and a new adapter is built over the reply items, so a
	 * reload replaces the whole reply list.
	 */
	protected void handleDataForSuccessed() {
		if(!"".equals(expercaseItem.getContent())){
		tv_expercast_title.setText(expercaseItem.getTitle());
		tv_expercast_content.setText(Html.fromHtml(expercaseItem.getContent()));
		LogUtil.d(TAG, "头像地址：" + expercaseItem.getFace());
		tv_time.setText(DateUtils.DateString(expercaseItem.getDatetime()));
		mAdapter = new ExperReplayAdapter(expercaseItem.getReplayItems(), this);
		mAdapter.notifyDataSetChanged();
		// Header views must be added once; the flag is cleared before adding, so later successes
		// skip this step.
		if (addHeadView) {
			addHeadView = false;
			ls_exper_reply.addHeaderView(headView);
		}
		ls_exper_reply.setDividerHeight(0);
		ls_exper_reply.setAdapter(mAdapter);

		 }else {
		 tv_expercast_title.setText("木有获取到数据~");
		 }
	}

	/**
	 * 标题栏头部View初始化
	 */
	private void headViewInit() {
		headView = View.inflate(getApplicationContext(),
				R.layout.list_exp_head_view, null);
		expertCase = new ExpertCase();
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		((TextView)findViewById(R.id.title_text)).setText("详细解析");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpertCaseActivity.this.finish();
			}
		});
		rl_friend_button = (RelativeLayout) findViewById(R.id.rl_friend_button);
		rl_friend_button.setOnClickListener(this);

		id = getIntent().getStringExtra("text_content_id") != null ? getIntent()
				.getStringExtra("text_content_id") : "";
		face = getIntent().getStringExtra("face");
		bt_favoritearticle = (Button) headView
				.findViewById(R.id.bt_favoritearticle);
		tv_expercast_title = (TextView) headView
				.findViewById(R.id.tv_expercast_title);
		tv_expercast_content = (TextView) headView
				.findViewById(R.id.tv_expercast_content);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);

		// 图文分享按钮
		button = (Button) headView.findViewById(R.id.button);
		button.setOnClickListener(this);
		image_icon = (ImageView) headView.findViewById(R.id.image_icon);
		bt_favoritearticle.setOnClickListener(this);
		// Shows the avatar URL passed in by the list screen. The face value in the fetched article
		// is only logged.
		fb.display(image_icon, face);
		zan();

	}

	/**
	 * 点赞
	 */
	private void zan() {
		layout = (RelativeLayout) headView.findViewById(R.id.layout);
		dianzan = (Button) headView.findViewById(R.id.pro_dianzan);
		dianzan_sel = (Button) headView.findViewById(R.id.pro_dianzan_sel);
		dianzan.setOnClickListener(this);
		textView=(TextView) headView.findViewById(R.id.tv_one);
		// Loaded once here and replayed on the counter text each time dianzan runs.
		animation = AnimationUtils.loadAnimation(this, R.anim.nn);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

			// Only a result from the reply screen (request code 0) with isupdate set to true
			// causes a reload. A result without data is ignored.
			if (data != null) {
				boolean isUpdate = data.getBooleanExtra("isupdate", false);
				LogUtil.d(TAG, "isUpdate" + isUpdate);
				if (requestCode == 0 && isUpdate) {
					fromServer = true;
					loadData(id);
				}
			}
	}

	private void loadData(String id) {
		shownUpLoadingDialog("正在加载");
		// The callbacks change no article views. They parse the response and post a code to
		// mHandler, which does the UI work.
		getDataManager().getArticleDetail(id, new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				try {
					JSONObject jObj = new JSONObject(json);
					if (jObj != null) {
						// A missing retCode becomes -1, which the handler reports as a failure,
						// but the item is still parsed and stored.
						int retCode = jObj.optInt("retCode", -1);
						expercaseItem = new ExpertCaseItem();
						expercaseItem.load(jObj);

						Message message = mHandler.obtainMessage(1);
						message.arg1 = retCode;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
				// Both dialog kinds are dismissed here, and the handler dismisses the upload
				// dialog again when message 3 arrives.
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message message = mHandler.obtainMessage(3);
				mHandler.sendMessage(message);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");

			}
		}, fromServer);

	}

	/**
	 * Limits the share panel to the four listed platforms and sets the default text and image. The
	 * second setShareContent replaces the first text.
	 */
	private void shareInit() {
		// 设置分享内容
		mController.getConfig().removePlatform(SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.QQ);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		mController.setShareContent("心海教育");
		// 微信分享
		String appId = "YOUR_WEIXIN_APP_ID";
		String contentUrl = "http://www.demo-site.example";
		mController.getConfig().supportWXPlatform(this, appId, contentUrl);
		mController.getConfig().supportWXCirclePlatform(this, appId, contentUrl);
		mController.setShareContent("图文分享，示例网站，http://www.demo-site.example");
		mController
				.setShareMedia(new UMImage(
						this,
						"http://www.demo-site.example/attachments/201306/201306240929571.jpg"));
		String qqId = "https://www.jpush.cn/products/push/notification";
		mController.getConfig().supportQQPlatform(this, qqId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_friend_button:
			Intent intent = new Intent(this, ExpertCaseReplyActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, 0);
			break;
		case R.id.button:
			mController.openShare(this, false);
			break;
		// The icon switches to the favorited image before the request returns, whatever the server
		// later answers.
		case R.id.bt_favoritearticle://收藏
			bt_favoritearticle.setBackgroundResource(R.drawable.iv_ysc);
			favoritearticle();
			break;
		case R.id.pro_dianzan://点赞
			dianzan();
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞
	 */
	private void dianzan() {
		// The counter text is shown with the preloaded animation, and a handler created on the
		// main thread hides it again after 1000 ms.
		textView.setVisibility(View.VISIBLE);
		textView.startAnimation(animation);
		 new Handler().postDelayed(new Runnable(){
             public void run(){
            	 textView.setVisibility(View.GONE);
             }
		 },1000);
		// The flip turns around the middle of the layout; for a 200×100 layout the pivot is (100,
		// 50).
		final float centerX = layout.getWidth() / 2.0f;
		final float centerY = layout.getHeight() / 2.0f;

		// First half of the flip: 0° to 90° over 500 ms, leaving the view edge-on. setFillAfter
		// keeps it there until TurnToImageView swaps the buttons and finishes the turn.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX,
				centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// 为动画设置监听
		rotation.setAnimationListener(new TurnToImageView());
		layout.startAnimation(rotation);
		dianzan_sel.setClickable(false);
	}
	
	/**
	 * 收藏
	 */
	private void favoritearticle() {
		shownUpLoadingDialog("正在加载");
		// Sends the "add" action for the current id. The retCode goes back as message 10, where 0
		// means saved and 4 means already saved.
		getDataManager().FavoriteArticle(id,"add", new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "收藏文章 json = " + json);
				try {
					JSONObject jObj = new JSONObject(json);
					if (jObj != null) {
						int retCode = jObj.optInt("retCode", -1);
						LogUtil.i(TAG, json);

						Message message = mHandler.obtainMessage(10);
						message.arg1 = retCode;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}

			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, " onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message message = mHandler.obtainMessage(3);
				mHandler.sendMessage(message);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");

			}
		});
	}

	
	/**
	 * when the rotation finish, the middel view show,
	 *
	 */
	final class TurnToImageView implements Animation.AnimationListener {
		/**
		 * Second half of the like flip. Once the view is edge-on, it hides the plain button, shows
		 * the selected one and rotates from 270° to 360° around the same centre, so the turn looks
		 * continuous and ends facing front.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			final float centerX = layout.getWidth() / 2.0f;
			final float centerY = layout.getHeight() / 2.0f;

			dianzan.setVisibility(View.GONE);
			dianzan_sel.setVisibility(View.VISIBLE);
			Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360,
					centerX, centerY, 310.0f, false);
			rotation.setDuration(500); // 500
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			layout.startAnimation(rotation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

}
