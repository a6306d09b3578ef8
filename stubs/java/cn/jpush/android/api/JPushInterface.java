// Plain stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), called members only.
// It does no network work: init hands the app a registration id by broadcast, as the real service does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";

	/** Broadcasts this install's registration id (random hex, made once and kept) to the app's own receiver. */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
		String regId = sp.getString("registration_id", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", regId).commit();
		}
		context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
				.putExtra(EXTRA_REGISTRATION_ID, regId));
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
	}
}
