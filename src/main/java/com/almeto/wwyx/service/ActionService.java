/*
 * Handles intents one at a time on the IntentService worker thread, so blocking calls are allowed.
 * A push registration-id broadcast uploads the id and saves it locally only on success; any other
 * intent has its data URI read for the key and param query values.
 */
package com.almeto.wwyx.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import com.almeto.wwyx.R;
import com.almeto.wwyx.activity.MainActivity;
import com.almeto.wwyx.api.Api;
import com.almeto.wwyx.model.BaseResponse;
import com.zenmevik.cache.SPUtils;
import com.zenmevik.utils.FunctionUtil;

public class ActionService extends IntentService {

	/**
	 * Notification id; posting again with the same id replaces the earlier notice instead of
	 * adding another.
	 */
	private final static int NOTIFICATION_FLAG = 1;

	public ActionService() {
		super("ActionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// equals is called on the constant, so an intent with no action falls through to the else
		// branch.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = intent
					.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);

			BaseResponse rsp = Api.uploadDeviceToken(regId);

			if (rsp.isSuccess()) {
				// A failed upload keeps whatever token was stored before.
				SPUtils.putString("pushtoken", regId);
			}

		}else{

			String startUrl = intent.getDataString();

			if (!FunctionUtil.isEmpty(startUrl)) {

				Uri uri = Uri.parse(startUrl);

				String key = uri.getQueryParameter("key");
				String param = uri.getQueryParameter("param");

			}
		}
	}
	
	private void showCurrentCarTaskNotificcation(){
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notify = new Notification.Builder(this)  
                .setSmallIcon(R.drawable.ic_launcher)  
                .setTicker("有一条任务在执行中...")  
                .setContentTitle("Notification Title")  
                .setContentText("This is the notification message")  
                .setContentIntent(pendingIntent).build();
        // Removes the notice once the user taps it.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;   
        manager.notify(NOTIFICATION_FLAG,notify);
	}
}
