/*
 * Runs a two-page help-request screen: a ViewPager shows view1 (the help list plus the photo and
 * submit controls) and view2 (the grabbed list). Loads and uploads go through getDataManager()
 * with IDownloadListener callbacks, which parse the JSON reply and post a Message to mHandler; the
 * handler routes it by what (1 upload, 10 help list, 11 grabbed list, 2 and 3 errors) and by the
 * retCode in arg1. A picture is chosen from the album or the camera, cropped by onActivityResult
 * through cropPicToAvartar, saved to mAvartarFile and previewed. The shared field workask is
 * replaced by every list load, and mAvartarFile must be set in onClick before any crop is started.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.WorkAskListAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.WorkAsk;
import cn.com.zentador.xinhaijiaoyu.data.bean.WorkAskItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.WorkAskRob;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself; onClick dispatches on the clicked view's id, so only
 * views registered with this reach it.
 */
public class WorkHelpActivity extends BaseActivity implements OnClickListener,
		OnTouchListener {
	/**
	 * Page position 0 is view1 and position 1 is view2; selecting a page reloads that page's list.
	 */
	private ViewPager mTabPager;
	/**
	 * Lives inside view1 and is filled by handleDataForSuccessed2 once a list load posts message
	 * 10.
	 */
	private ListView list_work_help;
	/**
	 * Lives inside view2 and is filled by handleDataForSuccessed3 once a grabbed-list load posts
	 * message 11.
	 */
	private ListView list_work_help_rob;
	private int zero = 0;
	private TextView title_text;// title名称
	private RelativeLayout rl_back;
	private View view;
	private RelativeLayout rl;
	private RelativeLayout rl_top_image_view;
	private ImageView top_image_view;
	private View view1, view2;// 各个页卡
	private LinearLayout ll_work_help_issue;
	private LinearLayout ll_list_work_help_rob;
	/**
	 * Set to the position of the selected page in onPageSelected.
	 */
	private int currIndex = 0;// 当前页卡编号
	private TextView text_qiuzhu;// 求助标签
	private TextView text_liebiao;
	private TextView text_bendizhaopian; // 本地选择照片
	private TextView text_paishezhaopian;// 拍摄照片
	private ImageView image_show_picture; 
	private LinearLayout add_picture;// 添加照片按钮
	private Button button_submit;
	private RelativeLayout rl_home;
	private LinearLayout ll_fee_5;
	private LinearLayout ll_fee_10;
	private LinearLayout ll_fee_25;
	private LinearLayout ll_fee_50;
	private LinearLayout ll_fee_75;
	private LinearLayout ll_fee_100;
	private LinearLayout qb_tenpay_radiobg_high;
	private ImageView image_fee_5;
	private ImageView image_fee_10;
	private ImageView image_fee_25;
	private ImageView image_fee_50;
	private ImageView image_fee_75;
	private ImageView image_fee_100;
	private EditText edit_time;
	private String fee; // 定义价格
	private TextView text_subject;
	/**
	 * The order of these names is the item order of adapterSubject built in init.
	 */
	private String[] strSubject = {"数学","语文", "英语", "化学", "地理", "其他" };
	private String subject; // 定义科目
	private ArrayAdapter<String> adapterSubject;
	private String endtime;
	private int one;
	private int two;
	private int three;
	private String content;
	private boolean gradeSubjectBoo = false;
	private String gradeSubject;
	// 用于保存图片的文件夹路径
	private String mAvartarSaveDir;

	/**
	 * Must be the same list the help-list adapter was built from, because the click listener
	 * indexes it by row position; it starts empty from init.
	 */
	public List<WorkAskItem> worksAsks;
	public List<WorkAskItem> worksAsksrob;

	// 图片对应的File
	private File mAvartarFile;
	private File pic;
	/**
	 * Set from the crop result, written to mAvartarFile, passed to WorkHelpImageActivity, and
	 * recycled in onDestroy.
	 */
	private Bitmap mAvartarBitmap; // 以Bitmap的方式存储图片
	/**
	 * Left unchanged when an album result carries no data, so a later empty result reuses the
	 * previous pick and fails only if there was none.
	 */
	private Uri mAvartarUri;
	/**
	 * Built anew by each successful parse in either list loader and read afterwards by the
	 * handler's display methods.
	 */
	private WorkAsk workask;
	private WorkAskRob workaskrob;
	private int workaskrush;

	/**
	 * These three codes tell onActivityResult which of the album, camera or crop activities is
	 * returning.
	 */
	private static final int REQUEST_CODE_ALBUM = 0; // 相册选取图片的requestCode
	private static final int REQUEST_CODE_CAMERA = 1; // 相机拍照的requestCode
	private static final int REQUEST_CODE_CROP = 2; // 图片剪裁的requestCode

	/**
	 * Copied from SharedPreferences in onResume, default false.
	 */
	private Boolean mAvartarBitmapNull;

	/**
	 * Fixed camera target; it is deleted and recreated empty before each capture so the camera
	 * writes into a fresh file.
	 */
	private File mOutputFile; // 用于保存拍摄的图片的文件

	private static final String TAG = "WorkHelpActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run first: the loaders' results are shown in list views that init finds
		// through findviewbyid.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_help);
		init();
		loadWorkListData();// 先加载求助列表界面
	}

	protected void handleDataForSuccessed3() {
		// Shows the grabbed list only when the parsed list is non-empty; otherwise it toasts and
		// leaves the previous adapter in place. It runs on the main thread because it is reached
		// through mHandler.
		if (workask != null && workask.getWorksAsks() != null&&workask.getWorksAsks().size()>0) {
			worksAsksrob = workask.getWorksAsks();
			list_work_help_rob.setAdapter(new WorkAskListAdapter(this,
					workask.getWorksAsks()));
		// The listener reads worksAsksrob, the list its adapter shows, as workask is replaced by
		// either list's reload.
		list_work_help_rob.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent = new Intent();

				// Position maps straight into worksAsksrob, since the adapter was given that same
				// list object.
				String workId = worksAsksrob.get(position).getId();
				intent.putExtra("id", workId);
				String itemContent = worksAsksrob.get(position)
						.getContent();
				String picture = worksAsksrob.get(position)
						.getPicture();
				String datetime = worksAsksrob.get(position)
						.getDatetime();
				String itemEndtime = worksAsksrob.get(position)
						.getEndtime();
				String itemSubject = worksAsksrob.get(position)
						.getSubject();
				intent.putExtra("content", itemContent);
				intent.putExtra("picture", picture);
				intent.putExtra("datetime", datetime);
				intent.putExtra("endtime", itemEndtime);
				intent.putExtra("subject", itemSubject);

				// Grabbed-list rows open WorkHelpDetailActivity with the six extras id, content,
				// picture, datetime, endtime and subject.
				intent.setClass(WorkHelpActivity.this.getApplicationContext(),
						WorkHelpDetailActivity.class);
				startActivity(intent);
			
			}
		});
		}else{
			MyToast.showS(getApplicationContext(), "暂时没有数据");
		}
	}

	protected void handleDataForSuccessed2() {
		// Same rule as the grabbed list: an empty or missing list only toasts and keeps the old
		// rows.
		if (workask != null && workask.getWorksAsks() != null&&workask.getWorksAsks().size()>0) {
			worksAsks = workask.getWorksAsks();
			list_work_help.setAdapter(new WorkAskListAdapter(this,
					workask.getWorksAsks()));
		list_work_help.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent = new Intent();

				String workId = worksAsks.get(position).getId();
				intent.putExtra("id", workId);
				String itemContent = worksAsks.get(position)
						.getContent();
				String picture = worksAsks.get(position)
						.getPicture();
				String datetime = worksAsks.get(position)
						.getDatetime();
				String itemEndtime = worksAsks.get(position)
						.getEndtime();
				String itemSubject = worksAsks.get(position)
						.getSubject();
				intent.putExtra("content", itemContent);
				intent.putExtra("picture", picture);
				intent.putExtra("datetime", datetime);
				intent.putExtra("endtime", itemEndtime);
				intent.putExtra("subject", itemSubject);

				// Help-list rows carry the same six extras but open WorkHelpQiangActivity instead
				// of the detail screen.
				intent.setClass(WorkHelpActivity.this.getApplicationContext(),
						WorkHelpQiangActivity.class);
				startActivity(intent);
			
			}
		});
		}else{
			MyToast.showS(getApplicationContext(), "暂时没有数据");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can set this flag to ask for the picture area to be reset to the
		// add-picture button.
		mAvartarBitmapNull = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getBoolean("mAvartarBitmapNull", false);
		if (mAvartarBitmapNull) {
			add_picture.setVisibility(View.VISIBLE);
			image_show_picture.setVisibility(View.GONE);
			// Cleared right away so the reset happens once per setting of the flag, not on every
			// resume.
			SharedPreferencesUtil.getInstance(getApplicationContext())
					.putBoolean("mAvartarBitmapNull", false);
		}

	}

	/**
	 * Message what codes; the list loaders use the literals 10 and 11 in addition to these.
	 */
	private static final int UPLOAD_AVARTAR_SUCCESSED = 1;
	private static final int NETWORK_ERROE = 2;
	private static final int ERROE = 3;

	/**
	 * Created as a field, so it is bound to the main thread's looper; the network callbacks only
	 * post messages here, and all view updates happen in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, whether it reports success or an
			// error.
			dismissUpLoadingDialog();
			switch (msg.what) {
			case UPLOAD_AVARTAR_SUCCESSED:
				// arg1 holds the server's retCode, which optInt sets to -1 when the key is
				// missing.
				int retCode = msg.arg1;
				switch (retCode) {

				case 0: // 返回成功
					handleDataForSuccessed();
					break;
				case 1: // 用户不存在
					showShortToast("用户不存在");
					break;

				// Only the upload branch reacts to unknown codes; in the list branches a code
				// other than 0, 1 or 2 does nothing.
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("获取失败");
					break;

				}
				break;
			case NETWORK_ERROE:
				showShortToast("网络链接失败");
				break;
			case ERROE:
				showShortToast("操作失败");
				break;
			// Result of loadWorkListData for the help list.
			case 10:
				retCode = msg.arg1;
				switch (retCode) {

				case 0: // 返回成功
					handleDataForSuccessed2();
					break;
				case 1:// 用户不存在
					showShortToast("用户不存在");
					break;
				case 2:// 未设置年级或科目
					showShortToast("未设置年级或科目");
					break;

				}
				break;
			// Result of loadRobWorkListData for the grabbed list.
			case 11:
				retCode = msg.arg1;
				switch (retCode) {

				case 0: // 返回成功
					handleDataForSuccessed3();
					break;
				case 1: // 用户不存在
					showShortToast("用户不存在");
					break;
				case 2:// 未设置年级或科目
					showShortToast("未设置年级或科目");
					break;

				}
				break;

			}

		}
	};

	/**
	 * A successful upload only shows a toast; it does not reload either list.
	 */
	private void handleDataForSuccessed() {
		MyToast.showS(getApplicationContext(), "上传成功，请到列表中查看");

	}

	private void init() {
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		// Registered before the adapter is set, so each later page change triggers the matching
		// reload.
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

		LayoutInflater mLi = LayoutInflater.from(this);
		// Inflated with no parent; each view is attached only when the pager calls
		// instantiateItem.
		view1 = mLi.inflate(R.layout.work_help_list, null);
		view2 = mLi.inflate(R.layout.work_help_seek, null);
		// Final so the anonymous adapter can capture it; the index in this list is the page
		// position.
		final ArrayList<View> views = new ArrayList<View>();// 将要分页显示的View装入数组中
		views.add(view1);
		views.add(view2);
		text_qiuzhu = (TextView) findViewById(R.id.text_qiuzhu);
		text_liebiao = (TextView) findViewById(R.id.text_liebiao);
		worksAsks = new ArrayList<WorkAskItem>();
		worksAsksrob = new ArrayList<WorkAskItem>();

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so an identity check is
				// enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("家教中心");
		top_image_view = (ImageView) findViewById(R.id.top_image_view);
		rl_top_image_view = (RelativeLayout) findViewById(R.id.rl_top_image_view);
		rl_top_image_view.setOnClickListener(this);
		top_image_view.setBackgroundResource(R.drawable.setting);

		rl = (RelativeLayout) findViewById(R.id.rl_back);

		// The result of mkdirs is not checked, so later file creation can still throw IOException.
		mAvartarSaveDir = FileUtil
				.getAvartarDiskCacheDir(getApplicationContext());
		File file = new File(mAvartarSaveDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 拍照图片的输出文件
		mOutputFile = new File(mAvartarSaveDir, "homework2.jpg");
		// Must follow the inflation of view1 and view2 and the lookup of the two tab labels,
		// because it searches those views and sets listeners on the labels.
		findviewbyid();

		adapterSubject = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, strSubject);

		// Gets its own listener that closes the activity.
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mTabPager.setAdapter(mPagerAdapter);
	}

	private void findviewbyid() {
		// These views are searched in view1 because the inflated page is not yet attached to the
		// window, so the activity's findViewById would not find them; rl_home is the only one
		// taken from the activity.
		text_subject = (TextView) view1.findViewById(R.id.text_subject);
		text_bendizhaopian = (TextView) view1
				.findViewById(R.id.text_bendizhaopian);
		text_paishezhaopian = (TextView) view1
				.findViewById(R.id.text_paishezhaopian);
		image_show_picture = (ImageView) view1
				.findViewById(R.id.image_show_picture); // 显示图片
		button_submit = (Button) view1.findViewById(R.id.button_submit);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		add_picture = (LinearLayout) view1.findViewById(R.id.add_picture);

		// 设置标签点击监听
		text_qiuzhu.setOnClickListener(this);
		text_liebiao.setOnClickListener(this);
		list_work_help = (ListView) view1.findViewById(R.id.list_work_help);
		list_work_help_rob = (ListView) view2
				.findViewById(R.id.list_work_help_rob); // 抢助单显示
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:// back
			finish();
			break;
		case R.id.rl_top_image_view:
			Intent intent = new Intent(this,WorkHelpRobSetActivity.class);
			startActivity(intent);
			break;
		// setCurrentItem also fires onPageSelected when the page changes, which reloads that list
		// and sets the same colours again.
		case R.id.text_qiuzhu:

			mTabPager.setCurrentItem(0);
			text_qiuzhu.setTextColor(getResources().getColor(R.color.ThemeColor));
			text_liebiao.setTextColor(getResources().getColor(R.color.BLACK));
			break;
		case R.id.text_liebiao:

			mTabPager.setCurrentItem(1);
			text_qiuzhu.setTextColor(getResources().getColor(R.color.BLACK));
			text_liebiao.setTextColor(getResources().getColor(R.color.ThemeColor));
			break;
		case R.id.text_bendizhaopian: // 添加本地图片
			// The crop target must be set before the picker opens, because cropPicToAvartar uses
			// mAvartarFile without checking it.
			mAvartarFile = new File(mAvartarSaveDir, "homework1.jpg");
			Intent albumIntent = new Intent();
			albumIntent.setType("image/*");
			albumIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(albumIntent, REQUEST_CODE_ALBUM);
			break;
		case R.id.text_paishezhaopian: // 添加拍摄图片

			mAvartarFile = new File(mAvartarSaveDir, "homework1.jpg");
			if (mOutputFile.exists()) {
				mOutputFile.delete();
			}
			try {
				// If the file cannot be created, the IOException skips the camera launch and
				// nothing else happens.
				mOutputFile.createNewFile();
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mOutputFile));
				startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.image_show_picture: // 本地图片显示界面

			Intent intent1 = new Intent(this, WorkHelpImageActivity.class);
			// The bitmap goes as a Parcelable extra; it is null until a crop has succeeded.
			intent1.putExtra("mAvartarBitmap", mAvartarBitmap);
			startActivity(intent1);
			break;
		}

	}

	/** 恢复所有价格控件 */
	private void setFee() {
		image_fee_5.setImageResource(R.drawable.qb_tenpay_radiobg);
		image_fee_10.setImageResource(R.drawable.qb_tenpay_radiobg);
		image_fee_25.setImageResource(R.drawable.qb_tenpay_radiobg);
		image_fee_50.setImageResource(R.drawable.qb_tenpay_radiobg);
		image_fee_75.setImageResource(R.drawable.qb_tenpay_radiobg);
		image_fee_100.setImageResource(R.drawable.qb_tenpay_radiobg);

	}

	/*
	 * 上传求助单到服务器
	 */
	private void uploadAvartarToServer(String intSubject, String content,
			String endtime, String fee) {
		// Sends the subject, the picture file, the content, the end time and the fee; the reply
		// comes back as message 1 with retCode in arg1.
		shownUpLoadingDialog("正在上传");
		getDataManager().WorkaskAdd(intSubject, mAvartarFile, content, endtime,
				fee, new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
						// The dialog opened by shownUpLoadingDialog is closed later in
						// handleMessage, not here.
						ProgressDlgUtil.stopProgressDlg();
						mHandler.sendEmptyMessage(NETWORK_ERROE);
					}

					@Override
					public void onDownloadSuccessed(String json) {
						LogUtil.d(TAG, "上传数据 json = " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject != null) {
								int retCode = jsonObject
										.optInt("retCode", -1);
								LogUtil.i(TAG, json);
								Message msg = mHandler
										.obtainMessage(UPLOAD_AVARTAR_SUCCESSED);
								msg.arg1 = retCode;
								mHandler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(ERROE);
						}
					}

					// Start and progress events only stop the ProgressDlgUtil dialog and log.
					@Override
					public void onDownloadStart() {
						ProgressDlgUtil.stopProgressDlg();
						LogUtil.d(TAG, "UserLogin onDownloadStart");
					}

					@Override
					public void onDownloadProgress(int percent) {
						ProgressDlgUtil.stopProgressDlg();
						LogUtil.d(TAG, "UserLogin onDownloadProgress");
					}

					@Override
					public void onDownloadFailed() {
						LogUtil.d(TAG, "UserLogin onDownloadFailed");
						dismissLoadingDialog();
						Message msg = mHandler.obtainMessage(ERROE);
						// The ERROE branch of the handler ignores arg1, so -1 only marks the
						// failure.
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 按下时弹出日期时间选择框
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the dialog; returning true for every event consumes the whole
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = View.inflate(this, R.layout.date_time_dialog,
					null);
			final DatePicker datePicker = (DatePicker) dialogView
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) dialogView
					.findViewById(R.id.time_picker);
			builder.setView(dialogView);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// The date starts at today; Calendar.MONTH is 0-based, as DatePicker expects, and the
			// null listener means changes are not reported.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);
			// The dialog has no buttons, and the chosen values are not read back in this code.
			Dialog dialog = builder.create();
			dialog.show();

		}

		return true;
	}

	/** 将截图后的图片保存到文件中 */
	public void saveMyBitmap(Bitmap mBitmap) throws IOException {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(mAvartarFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} // 获取文件输出流
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} // 刷新文件输出流
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		} // 关闭
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled crop, shows the "no picture
		// chosen" toast.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				if (data != null) {
					mAvartarUri = data.getData();
				}
				// When this returns early, super.onActivityResult is skipped for this call.
				if (null == mAvartarUri) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				cropPicToAvartar(mAvartarUri);
				break;
			case REQUEST_CODE_CAMERA:
				// The camera saved into mOutputFile through EXTRA_OUTPUT, so the returned intent
				// is not used; the crop reads that file.
				Uri uri = Uri.fromFile(mOutputFile);
				cropPicToAvartar(uri);
				break;
			case REQUEST_CODE_CROP:

				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The bitmap comes from the "data" extra because the crop request set
						// return-data to true. It is then written to mAvartarFile by saveMyBitmap;
						// without it, the crop has only written that file through EXTRA_OUTPUT.
						mAvartarBitmap = bundle.get("data") == null ? null
								: (Bitmap) bundle.get("data");
						try {
							// The preview replaces the add-picture button only when a bitmap came
							// back; onResume can switch them back.
							if (mAvartarBitmap != null) {
								saveMyBitmap(mAvartarBitmap);
								// 将图片显示出来
								image_show_picture.setImageBitmap(mAvartarBitmap);
								image_show_picture.setVisibility(View.VISIBLE);
								add_picture.setVisibility(View.GONE);
							}
						} catch (IOException e) {
							e.printStackTrace();

						}

					}
				}
				break;
			default:
				break;
			}
		} else {
			MyToast.showS(getApplicationContext(), "未选择图片");
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 把图片剪切相关 */
	private void cropPicToAvartar(Uri uri) {
		// The target is deleted and recreated empty so the crop writes into a fresh file.
		if (mAvartarFile.exists()) {
			mAvartarFile.delete();
		}
		try {
			mAvartarFile.createNewFile();
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(uri, "image/*");
			cropIntent.putExtra("crop", "true");
			// A 1:1 aspect with a 320 by 320 output: the crop frame stays square and the result is
			// scaled to 320 pixels per side.
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 320);
			cropIntent.putExtra("outputY", 320);
			cropIntent.putExtra("scale", true);

			cropIntent.putExtra("noFaceDetection", true);

			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mAvartarFile));

			cropIntent.putExtra("return-data", true);

			cropIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(cropIntent, REQUEST_CODE_CROP);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 真正释放Bitmap占用的内存,每次都要记着recycle bitmap!
	 */
	@Override
	protected void onDestroy() {
		// Recycles only a live bitmap, and nulls the field so nothing reads it after it is freed.
		if (null != mAvartarBitmap && !mAvartarBitmap.isRecycled()) {
			mAvartarBitmap.recycle();
			mAvartarBitmap = null;
		}
		super.onDestroy();
	}

	/*
	 * 加载求助单列表
	 */
	private void loadWorkListData() {
		// Posts message 10; it is also called on every return to page 0.
		shownUpLoadingDialog("正在加载");
		getDataManager().WorkaskList(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(NETWORK_ERROE);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "加载求助列表 json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						// workask is shared with the grab list; each list's click listener reads
						// the list its adapter was given.
						workask = new WorkAsk();
						int retCode = jsonObject.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						// The help list is parsed with load2; retCode is posted whatever the parse
						// found, and the handler reads the list only when retCode is 0.
						workask.load2(jsonObject);
						Message msg = mHandler.obtainMessage(10);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ERROE);
				}
			}

			@Override
			public void onDownloadStart() {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				Message msg = mHandler.obtainMessage(ERROE);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/*
	 * 加载抢助单列表
	 */
	private void loadRobWorkListData() {
		shownUpLoadingDialog("正在加载");
		// Posts message 11; it is also called on every selection of page 1.
		getDataManager().WorkaskRushedList(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(NETWORK_ERROE);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "加载列表  json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						workask = new WorkAsk();
						int retCode = jsonObject.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						// The grabbed list uses load rather than load2, so the two replies are
						// parsed in different ways.
						workask.load(jsonObject);
						Message msg = mHandler.obtainMessage(11);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ERROE);
				}
			}

			@Override
			public void onDownloadStart() {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				Message msg = mHandler.obtainMessage(ERROE);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Returns null if the Uri cannot be opened; decodeStream can also give null for data it cannot
	 * decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;

	}@SuppressWarnings("deprecation")
	public  class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Each selection recolours the two tab labels and reloads that page's list from the
		 * server, so every swipe starts a new request.
		 */
		@Override
		public void onPageSelected(int pagerNum) {
			switch (pagerNum) {
			case 0: // 求助界面
				text_qiuzhu.setTextColor(getResources().getColor(R.color.ThemeColor));
				text_liebiao.setTextColor(getResources().getColor(R.color.BLACK));
				loadWorkListData();
				break;
			case 1: // 列表界面
				text_liebiao.setTextColor(getResources().getColor(R.color.ThemeColor));
				text_qiuzhu.setTextColor(getResources().getColor(R.color.BLACK));
				loadRobWorkListData();
				break;
			}
			currIndex = pagerNum;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}
	
	/**
	 * Jumps the pager to the fixed page index given to its constructor, e.g. new
	 * MyOnClickListener(1) selects view2.
	 */
	public class MyOnClickListener implements OnClickListener{

		private int index = 0;
		
		public MyOnClickListener(int i){
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	} 
	 		  
}
