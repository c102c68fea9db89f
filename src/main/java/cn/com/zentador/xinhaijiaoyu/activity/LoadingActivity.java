/*
 * Splash screen that fades in a text view, starts the network-state service and, on each resume,
 * asks the data manager for upgrade info for the local version code. The listener's outcomes
 * become handler messages so the UI work runs on the handler. A newer server version offers to
 * download and install the new APK. Otherwise, or after a failure or a declined upgrade,
 * goAheadToNextActivity opens MainActivity for a recent auto-login or the login screen, and it
 * delays the login screen when the splash was short.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.data.bean.VersionsEntity;
import cn.com.zentador.xinhaijiaoyu.service.ListenNetStateService;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	protected static final String TAG = "LoadingActivity";
	private ImageView mLoadingIcon;
	/**
	 * Start time taken in onCreate; goAheadToNextActivity measures the splash duration from it.
	 */
	private long nowTime;
	/**
	 * Last parsed upgrade entity, set by message 1; downloadNewVersion reads its download path
	 * from here.
	 */
	private VersionsEntity data;
	private SharedPreferencesUtil sp;
	private TextView tv_download;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		// Code 1 carries a VersionsEntity to check, 2 asks the user to enable the network, and 3
		// reports a failed check but still moves on so the user is not stuck on the splash.
		public void handleMessage(Message msg) {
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
				goAheadToNextActivity();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);

		mLoadingIcon = (ImageView) findViewById(R.id.imgv_loading);
		tv_download = (TextView) findViewById(R.id.tv_download);
		View view = findViewById(R.id.textView1);
	
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(3000);
		view.startAnimation(anim);

		nowTime = System.currentTimeMillis();
		
		Intent intent1= new Intent(this, ListenNetStateService.class);
		startService(intent1);
		
		sp=SharedPreferencesUtil.getInstance(XinHaiApplication.getInstance());

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, so coming back from the settings screen opened by the no-network
		// dialog repeats the check.
		this.UpdateAPK();
	}

	private void UpdateAPK() {

		getDataManager().getUpgradeData(
				String.valueOf(XinHaiApplication.mLocalVersionCode),
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadStart() {
						
					}

					@Override
					public void onDownloadSuccessed(String data) {

						// A null body counts as a failed check.
						if (data == null) {
							
							mHandler.sendEmptyMessage(3);
						} else {

							Log.d(TAG, "upgrade str = " + data);

							// Parse errors also become message 3; a parsed entity is handed to the
							// handler as message 1 instead of being handled here.
							try {
								JSONObject dataJson = new JSONObject(data);
								if (dataJson != null) {
									VersionsEntity entity = new VersionsEntity();
									entity.load(dataJson);
									Message msg = mHandler.obtainMessage(1);

									msg.obj = entity;
									mHandler.sendMessage(msg);
	
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(3);
							}

						}
					}

					@Override
					public void onDownloadProgress(int progress) {
					}

					@Override
					public void onDownloadFailed() {

						
						Message msg = mHandler.obtainMessage(3);
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
				});
	}

	private void showNetworkDisconnectTip() {
		// Not cancelable, so the user must pick one of two choices: settings, after which onResume
		// runs the check again, or cancel, which closes the splash.
		new AlertDialog.Builder(this)
				.setMessage("网络没有连接，打开网络?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到设置界面
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_SETTINGS);
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

	
	/**
	 * Only retCode 0 is examined further; other codes become message 3, and a null entity does
	 * nothing. The version string is parsed as a float and truncated, so "3.5" gives 3. An upgrade
	 * is offered only when that number exceeds the local code, e.g. 3 against 2, and the download
	 * path is stored on the application first.
	 */
	protected void handleDataForSuccessed(VersionsEntity data) {
	
		if (data != null) {
			int retCode = data.getRetCode();

			if (retCode == 0) {

				String version = data.getVerid();
				float serverVerID = Float.parseFloat(version);
				XinHaiApplication.mServerVersionCode = (int) serverVerID;

				if (XinHaiApplication.mServerVersionCode > XinHaiApplication.mLocalVersionCode) {

					XinHaiApplication.mUpgradeDownloadPath = data.getVerpath();
					showUpgradeVersionDialog();
				} else {

					goAheadToNextActivity();
				}
			} else {
				mHandler.sendEmptyMessage(3);
			}
		}
	}


	/**
	 * With auto-login on, the stored save time is compared with now in whole days: a save 10 days
	 * ago gives 10 and opens MainActivity, while 31 days falls through. A missing key defaults to
	 * now, which gives 0 days. Otherwise UserLoginActivity opens, and if less than 1000 ms have
	 * passed since onCreate it opens after another 2000 ms, e.g. 400 ms elapsed still waits the
	 * extra 2000.
	 */
	private void goAheadToNextActivity() {
		long time=System.currentTimeMillis();
		long consumeTime = time- nowTime;
		 LogUtil.d("LoadingActivity", "耗时 = " + consumeTime);
		 String userIdSaveTime="UserIdSaveTime";
		 String saveTime=sp.getString(userIdSaveTime, ""+time);
		 
		   Boolean loginSate=sp.isAutoLogin();
		   if (loginSate) {
			   long spTime=Long.valueOf(saveTime);
			    long differ_time=(time-spTime)/(1000*60*60*24);
			    
			    
			    if (differ_time<30.0) {
					Intent startIntent = new Intent(LoadingActivity.this,
							MainActivity.class);
					startActivity(startIntent);
					finish();
					return;
				}
			
			
			}

		if (consumeTime < 1000) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					Intent startIntent = new Intent(LoadingActivity.this,
							UserLoginActivity.class);
					startActivity(startIntent);
					finish();
				}
			}, 2000);
		} else {

			Intent startIntent = new Intent(LoadingActivity.this,
					UserLoginActivity.class);
			startActivity(startIntent);
			finish();
		}
	
		
	}

	/**
	 * Confirm starts the download; cancel skips the upgrade and continues to the next screen.
	 */
	private void showUpgradeVersionDialog() {

		new AlertDialog.Builder(this)
				.setMessage("检测到新版本，是否升级？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								downloadNewVersion();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								goAheadToNextActivity();
								dialog.dismiss();
							}
				}).show();
	}
	


	/**
	 * 文件下载
	 */
	protected void downloadNewVersion() {
		// Saves the APK as temp.apk at the external storage root. A failure shows a toast and
		// continues to the next screen. Success opens the file with the package-archive MIME type
		// so the installer handles it. Progress is current*100/count, e.g. 512 of 2048 bytes shows
		// 25%.
		tv_download.setVisibility(View.VISIBLE);
		FinalHttp finalHttp = new FinalHttp();
		String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
	
		finalHttp.download(data.getVerpath(), sdpath + "/temp.apk", false,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						t.printStackTrace();
						LogUtil.i(TAG, "下载失败");
						MyToast.showS(getApplicationContext(), "下载失败");
						goAheadToNextActivity();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						LogUtil.i(TAG, "下载成功,替换安装");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setDataAndType(Uri.fromFile(t),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}

					@Override
					public void onLoading(long count, long current) {
						int percent = (int) (current * 100 / count);
						
						tv_download.setText("下载进度:" + percent + "%");
						super.onLoading(count, current);
					}
				});
	}

	@Override
	public void onBackPressed() {
		
		// Flags the application as exiting before the activity closes.
		XinHaiApplication.mIsAppExit = true;
		super.onBackPressed();
	}

}
