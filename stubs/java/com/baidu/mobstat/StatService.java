// Plain stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService), called members only.
// Every call is a no-op; it does no network work.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void setDebugOn(boolean debugOn) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
	}
}
