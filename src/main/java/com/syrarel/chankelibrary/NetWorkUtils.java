/*
 * Reports whether an active network exists and is available. Returns false when there is none or
 * when the lookup throws, e.g. on a null context or a missing network-state permission.
 */
package com.syrarel.chankelibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态类
 */
public class NetWorkUtils {

	private static final String TAG = "NetWorkUtils";

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			return (info != null && info.isAvailable());
		} catch (Exception ex) {
			Log.e(TAG, "isNetWorkAvailable exception", ex);
		}
		return false;
	}
}
