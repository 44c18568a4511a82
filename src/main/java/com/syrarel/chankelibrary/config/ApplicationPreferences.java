package com.syrarel.chankelibrary.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.syrarel.chankelibrary.BaseApplication;

public class ApplicationPreferences
{
	private static final String NAME = "globals";

	private static SharedPreferences sp = null;

	/**
	 * Lazily opened and cached for the process; not synchronized, so a first concurrent call may
	 * fetch it twice, which returns the same store.
	 */
	private static SharedPreferences getSharedPreferences()
	{
		if(sp == null)
		{
			sp = BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}

		return sp;
	}

	public static String getString(String key)
	{
		return getSharedPreferences().getString(key, "");
	}

	public static void putString(String key, String value)
	{
		// Null is stored as "", so a later read cannot tell an explicit null from a missing key.
		if(null == value)
		{
			value = "";
		}
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static String getToken()
	{
		// Both branches read the same "token" key, so the debuggable check has no effect on the
		// result.
		if(isApkDebuggable())
		{
			return getString("token");
		}
		else
		{
			return getString("token");
		}
	}
	
	public static boolean isApkDebuggable() {
		try {
			ApplicationInfo info = BaseApplication.getInstance().getApplicationInfo();
			// Any exception reading the flags is swallowed and treated as a release build.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		return false;
	}
}
