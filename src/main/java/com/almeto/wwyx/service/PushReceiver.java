package com.almeto.wwyx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push registration id and hands it to ActionService, which uploads it.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Intent it = new Intent(intent);
			it.setClass(context, ActionService.class);
			context.startService(it);
		}
	}
}
