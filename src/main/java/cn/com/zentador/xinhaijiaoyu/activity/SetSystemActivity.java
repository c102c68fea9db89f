/*
 * Settings screen whose rows share one click handler: one row wipes local caches, databases and
 * preferences, one opens feedback, one opens the what's-new page, one signs out, and one checks
 * for an upgrade. The upgrade path runs UpdateAPK, whose listener parses the server reply into a
 * VersionsEntity and posts it to mHandler. The handler stores it in the data field and calls
 * handleDataForSuccessed, which compares version codes and may offer downloadNewVersion. The
 * download reads that shared data field, so it is reached only after a successful check has set
 * it. The fetched APK must pass isSignedAsThisApp before the installer is launched.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.data.bean.VersionsEntity;
import cn.com.zentador.xinhaijiaoyu.util.DataCleanManager;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的_系统设置的Activity
 */
public class SetSystemActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The progress bar is shown only while the cache-clearing row runs; tv_download shows the APK
	 * download percentage.
	 */
	private ProgressBar p;
	private TextView tv_download;
	private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7;
	protected static final String TAG = "SetSystemActivity";
	private Intent intent;
	private SharedPreferencesUtil sp;
	DataCleanManager dataClean;
	private ImageView mLoadingIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_system);
		// Kept for the sign-out row, which resets the login and first-run flags through it.
		sp = SharedPreferencesUtil.getInstance(XinHaiApplication.getInstance());
		init();
	}

	/**
	 * Shown when the upgrade check finds no network. Back and outside touches cannot dismiss it,
	 * so the user either goes to system settings or leaves this screen.
	 */
	private void showNetworkDisconnectTip() {
		new AlertDialog.Builder(this).setMessage("网络没有连接，打开网络?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_SETTINGS);
						startActivity(intent);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

	private void init() {
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("系统设置");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		dataClean = new DataCleanManager();

		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		ll_6 = (LinearLayout) findViewById(R.id.ll_6);
		ll_7 = (LinearLayout) findViewById(R.id.ll_7);
		p = (ProgressBar) findViewById(R.id.progressBar2);
		tv_download = (TextView) findViewById(R.id.tv_download);

		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		ll_4.setOnClickListener(this);
		ll_5.setOnClickListener(this);
		ll_6.setOnClickListener(this);
		ll_7.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked row's view ID; an ID without a case takes no action.
		switch (v.getId()) {
		case R.id.ll_2:
			p.setVisibility(View.VISIBLE);
			DataCleanManager.cleanFiles(getApplicationContext());
			DataCleanManager.cleanDatabases(getApplicationContext());
			DataCleanManager.cleanExternalCache(getApplicationContext());
			DataCleanManager.cleanFiles(getApplicationContext());
			DataCleanManager.cleanSharedPreference(getApplicationContext());
			// Written after cleanSharedPreference so the flag survives the wipe; in the reverse
			// order it would be cleared again.
			SharedPreferencesUtil.getInstance(getApplicationContext()).putBoolean("homeworkfirst", true);
			// Also empties the JSON cache folder under external storage, a path given explicitly
			// rather than taken from the Context.
			DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory().getPath() + File.separator + "xinhai/jsonCache/");
			LogUtil.d(TAG, "存储目录：" + Environment.getExternalStorageDirectory().getPath() + File.separator + "xinhai/jsonCache/");
			dismissUpLoadingDialog();
			MyToast.showS(getApplicationContext(), "缓存已清除");
			p.setVisibility(View.GONE);
			break;
		case R.id.ll_4:
			intent = new Intent(this, FeekBackActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_6:
			intent = new Intent(this, Whatsnew.class);
			startActivity(intent);
			// This screen closes after launching the what's-new page, so Back from there skips it.
			this.finish();
			break;
		case R.id.ll_5:
			UpdateAPK();
			break;
		case R.id.ll_7:

			// Sign-out resets the stored flags and clears caches and databases. It then closes
			// MainActivity, reached through its static instance, and then this screen.
			sp.putisAutoLogin();
			DataCleanManager.cleanExternalCache(getApplicationContext());
			DataCleanManager.cleanDatabases(getApplicationContext());
			DataCleanManager.cleanInternalCache(getApplicationContext());
			sp.putBoolean("homeworkfirst", true);
			MainActivity.instance.finish();
			finish();
			break;
		}
	}

	private void isUpdata() {
	}

	/**
	 * Last version reply, written by mHandler on the main thread and read by downloadNewVersion
	 * for the download URL.
	 */
	private VersionsEntity data;

	/**
	 * Built on the main thread, so handleMessage runs there and may touch views. what 1 carries a
	 * VersionsEntity in obj, what 2 means no network; what 3 means the check failed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				data = (VersionsEntity) msg.obj;
				handleDataForSuccessed(data);
				break;
			case 2:
				showNetworkDisconnectTip();
				break;
			case 3:
				MyToast.showS(getApplicationContext(), "检查更新失败");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Acts only on retCode 0; any other code, or null data, ends quietly after the handler has
	 * already dismissed the wait dialog. The server version string is parsed as a float and
	 * truncated, so verid "12.7" becomes 12. With a local code of 11 the path is stored in
	 * XinHaiApplication and the upgrade dialog appears; with 12 the already-latest toast shows.
	 */
	protected void handleDataForSuccessed(VersionsEntity data) {
		if (data != null) {
			int retCode = data.getRetCode();
			switch (retCode) {
			case 0:
				float server_Code = Float.parseFloat(data.getVerid());
				XinHaiApplication.mServerVersionCode = (int) server_Code;
				if (XinHaiApplication.mServerVersionCode > XinHaiApplication.mLocalVersionCode) {
					XinHaiApplication.mUpgradeDownloadPath = data.getVerpath();
					showUpgradeVersionDialog();
				} else {
					MyToast.showS(getApplicationContext(), "当前已经是最新版本");
				}
				break;
			default:
				break;
			}
		}
	}

	private void showUpgradeVersionDialog() {
		new AlertDialog.Builder(this).setMessage("检测到新版本，是否升级？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadNewVersion();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Makes the progress label visible and downloads data.getVerpath() to temp.apk at the external
	 * storage root. The callbacks update the label, report a failure with a toast, or hand a
	 * verified file to the package installer.
	 */
	protected void downloadNewVersion() {
		tv_download.setVisibility(View.VISIBLE);
		FinalHttp finalHttp = new FinalHttp();
		String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		finalHttp.download(data.getVerpath(), sdpath + "/temp.apk", false, new AjaxCallBack<File>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				t.printStackTrace();
				LogUtil.i(TAG, "下载失败");
				MyToast.showS(getApplicationContext(), "下载失败");
			};

			public void onSuccess(File t) {
				super.onSuccess(t);
				// A missing file, or one not signed like the running app, is deleted and reported
				// as a failed download instead of being installed.
				if (t == null || !isSignedAsThisApp(t)) {
					if (t != null) {
						t.delete();
					}
					LogUtil.i(TAG, "下载失败");
					MyToast.showS(getApplicationContext(), "下载失败");
					return;
				}
				LogUtil.i(TAG, "下载成功,替换安装");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
				startActivity(intent);
			};

			public void onLoading(long count, long current) {
				// The percent is computed in long arithmetic before the cast. For example, current
				// 512000 of count 2048000 gives 51200000 / 2048000 = 25.
				int progress = (int) ((current * 100) / count);
				tv_download.setText("下载进度:" + progress + "%");
				super.onLoading(count, current);
			};

		});
	}

	/**
	 * True only when the archive parses, carries at least one signature, declares this app's
	 * package name, and has a signature array equal, element by element and in order, to the
	 * installed package's. A failed package lookup yields false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows the wait dialog and requests upgrade data for the local version code, passed as a
	 * string. The listener never touches views; each outcome becomes a message to mHandler, which
	 * dismisses the dialog. What 1 carries a parsed VersionsEntity, what 2 means no network, and
	 * what 3 covers a null reply or invalid JSON.
	 */
	private void UpdateAPK() {
		// 显示等待对话框
		shownUpLoadingDialog("正在检测更新");
		getDataManager().getUpgradeData(String.valueOf(XinHaiApplication.mLocalVersionCode), new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				if (str == null) {
					mHandler.sendEmptyMessage(3);

				} else {
					Log.d(TAG, "upgrade str = " + str);
					try {
						JSONObject obj = new JSONObject(str);
						if (obj != null) {
							VersionsEntity data = new VersionsEntity();
							data.load(obj);

							Message msg = mHandler.obtainMessage(1);
							msg.obj = data;
							mHandler.sendMessage(msg);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(3);
					}
				}
			}

			@Override
			public void onDownloadFailed() {
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloadProgress(int define) {
			}
		});
	}

}
