/*
 * Application singleton that starts JPush, records device and version facts in static fields at
 * startup, and lazily builds shared managers. onCreate stores the instance before calling init, so
 * getInstance returns null until the application has been created. init fills in the network
 * state, screen size, version info, the stored server version and upgrade URL, and the device id.
 * The manager getters create each object on first call under a lock on this instance, and
 * DataManager is built on the same JsonManager that getJsonManager returns.
 */
package cn.com.zentador.xinhaijiaoyu;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;

import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.mamager.DataManager;
import cn.com.zentador.xinhaijiaoyu.mamager.ImageManager;
import cn.com.zentador.xinhaijiaoyu.mamager.JsonManager;
import cn.com.zentador.xinhaijiaoyu.statistics.StatisticsInfo;
import cn.com.zentador.xinhaijiaoyu.statistics.StatisticsTool;
import cn.com.zentador.xinhaijiaoyu.util.NetWorkUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;
import cn.com.zentador.xinhaijiaoyu.util.Utils;
import cn.jpush.android.api.JPushInterface;

public class XinHaiApplication extends Application {
	private static XinHaiApplication mApplication;

	public static int mLocalVersionCode;
	public static String mLocalVersionName;
	public static int mNetworkState = 0;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static double mLongtitude;
	public static double mLatitude;
	public static boolean mIsAppExit;
	public static int mServerVersionCode;

	public static String mUpgradeDownloadPath;
	private MediaPlayer mMediaPlayer;
	
	private ImageManager mImageManager;
	
	private DataManager mDataManager;
	private JsonManager mJsonManager;
	private MessageDB mMsgDB;
	public static String device_id;

	public static final String APK_SERVER_VERSION_CODE = "apk_server_version_code";
	public static final String APK_UPGRADE_URL = "apk_upgrade_url";



	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		mApplication = this;
		init();
	}
	
	public static synchronized XinHaiApplication getInstance() {
		return mApplication;
	}

	private void init() {

		mNetworkState = NetWorkUtil.getNetworkState(getApplicationContext());
		
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Recorded as height*width, e.g. a 1080x1920 portrait screen gives "1920*1080".
		StatisticsInfo.resolutionRatio = mScreenHeight + "*"+ mScreenWidth;
		
		StatisticsTool.initProvidersName(getApplicationContext());
		StatisticsTool.initPhoneModel();
		
		// If the package lookup fails, the stack trace is printed and the version fields keep
		// their defaults of 0 and null.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mLocalVersionCode = packageInfo.versionCode;
			mLocalVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Created eagerly here; getMediaPlayer recreates it only if this call left the field null.
		mMediaPlayer = MediaPlayer.create(this,R.raw.office);
		// Falls back to version code 1 and a null upgrade URL when nothing has been saved under
		// these keys.
		mServerVersionCode = SharedPreferencesUtil.getInstance(getApplicationContext()).getInt(APK_SERVER_VERSION_CODE,1);
		mUpgradeDownloadPath = SharedPreferencesUtil.getInstance(getApplicationContext()).getString(APK_UPGRADE_URL,null);

		device_id = Utils.getDeviceId(getApplicationContext());

		
	}
	
	/**
	 * Created on first call under a lock on this instance; the default image size is half the
	 * longer screen side, e.g. a 1080x1920 screen gives 960.
	 */
	public ImageManager getImageManager() {
		if (mImageManager == null) {
			synchronized (this) {
				if (mImageManager == null) {
					mImageManager = new ImageManager(getApplicationContext());
					int maxSizeSide = mScreenWidth>mScreenHeight ? mScreenWidth:mScreenHeight;
					mImageManager.setDefaultImageSize(maxSizeSide/2);
	
					mImageManager.setLoadingImage(R.drawable.loading_image_background);
					mImageManager.setDisConnectImage(R.drawable.empty_photo);
				}
			}
		}
		return mImageManager;
	}
	
	public JsonManager getJsonManager() {
		if (mJsonManager == null) {
			synchronized (this) {
				if (mJsonManager == null) {
					mJsonManager = new JsonManager(getApplicationContext());
				}
			}
		}
		return mJsonManager;
	}
	
	/**
	 * Calls getJsonManager from inside the lock, which is reentrant since both lock on this, so
	 * the DataManager wraps the one shared JsonManager.
	 */
	public DataManager getDataManager() {
		if (mDataManager == null) {
			synchronized (this) {
				if (mDataManager == null) {
					mDataManager = new DataManager(getJsonManager());
				}
			}
		}
		return mDataManager;
	}
	
	/**
	 * Synchronized on this instance, the same monitor the other getters lock on, so creation here
	 * is serialized with theirs.
	 */
	public synchronized  MessageDB getMessageDB(){
		if (mMsgDB == null) {
			mMsgDB = new MessageDB(this);
		}
		return mMsgDB;
	}
	
	public synchronized MediaPlayer getMediaPlayer() {
			if (mMediaPlayer == null) {
				mMediaPlayer = MediaPlayer.create(this,R.raw.office);
			}
			return mMediaPlayer;
		
	}

	

}
