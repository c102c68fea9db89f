/*
 * Registers a connectivity receiver in onCreate and removes it in onDestroy. Each broadcast
 * overwrites the static network state that ImageManager reads before downloading, where 0 means no
 * network.
 */
package cn.com.zentador.xinhaijiaoyu.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.NetWorkUtil;

/**
 * Started by the splash screen: keeps XinHaiApplication.mNetworkState current while connectivity
 * changes, until the service is stopped.
 */
public class ListenNetStateService extends Service {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			XinHaiApplication.mNetworkState = NetWorkUtil.getNetworkState(context);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// This must pair with the registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}
}
