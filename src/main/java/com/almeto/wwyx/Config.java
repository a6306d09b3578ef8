package com.almeto.wwyx;

import android.content.Context;

import com.almeto.wwyx.model.UserInfo;
import com.zenmevik.cache.SPUtils;
import com.zenmevik.utils.FunctionUtil;

import org.json.JSONObject;

/**
 * The logged-in user, the app's version and small time-stamped caches, all kept through SPUtils.
 */
public class Config {

	public static final String APP_VERSION = "1.2";
	public static final int APP_VERSIONCODE = 5;

	private static final String USER_JSON = "USER_JSON";

	/** null while nobody is logged in. */
	public static UserInfo userInfo;

	public static void LoadUser(Context context) {
		String json = SPUtils.getString(USER_JSON);
		try {
			userInfo = FunctionUtil.isJson(json) ? UserInfo.fill(new JSONObject(json)) : null;
		} catch (Exception e) {
			userInfo = null;
		}
	}

	public static void SaveUser(Context context, JSONObject obj) {
		if (obj == null)
			return;
		SPUtils.putString(USER_JSON, obj.toString());
		userInfo = UserInfo.fill(obj);
	}

	public static void ExitUser(Context context) {
		SPUtils.putString(USER_JSON, "");
		userInfo = null;
	}

	public static String GetCacheData(String key) {
		return SPUtils.getString(key);
	}

	/** Stores value under dataKey and the current time (ms) under timeKey. */
	public static void SetCacheData(String timeKey, String dataKey, String value) {
		SPUtils.putString(dataKey, value);
		SPUtils.putString(timeKey, String.valueOf(System.currentTimeMillis()));
	}

	/** True when the data is not empty and was saved less than the given hours ago. */
	public static boolean IsCacheDataAvailable(float hours, String timeKey, String dataKey) {
		if (FunctionUtil.isEmpty(SPUtils.getString(dataKey)))
			return false;
		try {
			long saved = Long.parseLong(SPUtils.getString(timeKey));
			return System.currentTimeMillis() - saved < hours * 3600000L;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** e.g. getServerUrl("v1", "driver/user/login") = server_url + "v1/driver/user/login". */
	public static String getServerUrl(String version, String path) {
		return AppContext.getInstance().getString(R.string.server_url) + version + "/" + path;
	}
}
