/*
 * Checks that accept null: emptiness of strings and JSON values, an active network connection,
 * turning null into an empty string, and whether text parses as JSON.
 */
package com.zenmevik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * null、""、JSONObject.NULL、空的 JSONObject/JSONArray 都算空
	 */
	public static boolean IsEmpty(Object obj) {
		// JSONObject.NULL is compared by identity, since org.json uses one shared instance of it.
		if (obj == null || obj == JSONObject.NULL) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).length() == 0;
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		// Any other type, such as a number or a Boolean, is never empty.
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** null 转成 "" */
	public static String noEmptyString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 能解析成 JSONObject 或 JSONArray
	 */
	public static boolean isJson(String str) {
		if (str == null) {
			return false;
		}
		try {
			// The object parse is tried first and a failure falls through to the array parse, so
			// "[1]" passes on the second try and "abc" fails both.
			new JSONObject(str);
			return true;
		} catch (JSONException e) {
		}
		try {
			new JSONArray(str);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
