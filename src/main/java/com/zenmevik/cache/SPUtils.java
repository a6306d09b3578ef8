/*
 * Reads and writes typed values in the application's default SharedPreferences, looked up again on
 * every call through AppContext's instance, so it only works after the application's onCreate has
 * run.
 */
package com.zenmevik.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.almeto.wwyx.AppContext;

/**
 * 应用默认 SharedPreferences 的读写
 */
public class SPUtils {

	private static SharedPreferences getSP() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
	}

	public static boolean getBoolean(String key, boolean def) {
		return getSP().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the value is stored;
		// putString below works the same way.
		getSP().edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存过返回 ""
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String def) {
		return getSP().getString(key, def);
	}

	public static void putString(String key, String value) {
		getSP().edit().putString(key, value).commit();
	}
}
