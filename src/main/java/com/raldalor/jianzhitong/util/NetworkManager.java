/*
 * Looks up the system ConnectivityManager once at construction and reports whether an active
 * network exists and is connected.
 */
package com.raldalor.jianzhitong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理
 */
public class NetworkManager {
	private ConnectivityManager connectivityManager;

	public NetworkManager(Context context) {
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, e.g. in airplane mode, and yields
		// false.
		return info != null && info.isConnected();
	}
}
