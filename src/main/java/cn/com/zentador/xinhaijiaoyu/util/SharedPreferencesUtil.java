/*
 * Keeps one lazily created wrapper over a single private preferences file, opened through the
 * application context, so every caller reads and writes the same store. Generic typed getters and
 * putters sit beside the login-form helpers. Each write commits synchronously before returning.
 * Auto login is stored apart from the remembered flag, name and password, so logout can turn off
 * one and keep the others.
 */
package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole process: typed get/put plus the login form state
 * (remember password, auto login, user name and password).
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "xinhai";
	private static final String KEY_REMEMBER = "isRemember";
	private static final String KEY_AUTO_LOGIN = "isAutoLogin";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_USER_PWD = "userPwd";

	/**
	 * Created on the first getInstance call; the Context passed to any later call is ignored.
	 */
	private static SharedPreferencesUtil mInstance;
	private SharedPreferences mSp;

	private SharedPreferencesUtil(Context context) {
		// The application context is taken, so an activity passed in is not held by the static
		// instance.
		mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPreferencesUtil(context);
		}
		return mInstance;
	}

	public String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public Boolean isRemember() {
		return mSp.getBoolean(KEY_REMEMBER, false);
	}

	public Boolean isAutoLogin() {
		return mSp.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public String getUserName() {
		return mSp.getString(KEY_USER_NAME, "");
	}

	public String getUserPwd() {
		return mSp.getString(KEY_USER_PWD, "");
	}

	public void saveLoginInfo(boolean remember, boolean autoLogin, String name, String pwd) {
		// Auto login is committed in its own edit, and then the three-argument overload commits
		// remember, name and password in a second edit.
		mSp.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
		saveLoginInfo(remember, name, pwd);
	}

	public void saveLoginInfo(boolean remember, String name, String pwd) {
		mSp.edit().putBoolean(KEY_REMEMBER, remember).putString(KEY_USER_NAME, name)
				.putString(KEY_USER_PWD, pwd).commit();
	}

	public void saveLoginPassword(String pwd) {
		mSp.edit().putString(KEY_USER_PWD, pwd).commit();
	}

	/**
	 * Logging out turns auto login off; the remembered name and password stay.
	 */
	public void putisAutoLogin() {
		mSp.edit().putBoolean(KEY_AUTO_LOGIN, false).commit();
	}

	/**
	 * Forgets the logged-in user; the login form's remembered values stay.
	 */
	public void clearUserInfo() {
		// Removing a key that is absent does nothing, so calling this twice is harmless.
		mSp.edit().remove("UserId").remove("UserIdSaveTime").remove("UserLoginActivityId").commit();
	}
}
