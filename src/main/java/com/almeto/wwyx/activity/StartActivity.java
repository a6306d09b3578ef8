/*
 * Launch screen that initialises push, sets the notification style once, resets saved coordinates
 * and loads the stored user. After 800 ms it opens MainActivity when ApiHelper.IsLogined is true,
 * otherwise LoginActivity, and finishes itself.
 */
package com.almeto.wwyx.activity;

import android.app.Notification;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.almeto.wwyx.api.ApiHelper;
import com.zenmevik.cache.SPUtils;

public class StartActivity extends BaseFragmentActivity {
	private void skip() {
		boolean isLogined=ApiHelper.IsLogined();
		startActivity(new Intent(this,isLogined?MainActivity.class:LoginActivity.class));
		finish();
		// Called after finish so the hand-off fades instead of using the default transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected boolean needEventBus() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launcher;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		JPushInterface.init(getApplicationContext());
		
		setPushStyle();
		
		ApiHelper.SaveLatitudeAndLongitude("0", "0");
		
		// Loaded before the delayed skip(), which reads the login state.
		Config.LoadUser(this);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				skip();
			}
		}, 800);
	}
	
	private void setPushStyle(){
		// The "PUSHSTYLE" flag is false only until the block below runs once; after that, only the
		// statistics settings run on each launch.
		boolean needSet=SPUtils.getBoolean("PUSHSTYLE", false);
		if(!needSet){
			BasicPushNotificationBuilder bulder= new BasicPushNotificationBuilder(this);
			bulder.statusBarDrawable = R.drawable.ic_launcher;
			bulder.notificationFlags=Notification.FLAG_AUTO_CANCEL;
			bulder.notificationDefaults = Notification.DEFAULT_SOUND;  // 设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
			// The builder is registered under id 1 with auto-cancel and sound.
			JPushInterface.setPushNotificationBuilder(1, bulder);
			
			//记录已设置过通知样式
			SPUtils.putBoolean("PUSHSTYLE", true);
			// Arguments are start hour, start minute, end hour, end minute: no alerts from 22:30
			// to 8:30.
			JPushInterface.setSilenceTime(getApplicationContext(), 22, 30, 8, 30);//设置不在活动时间段进行通知 
		}
		StatService.setDebugOn(false); //不打印日志
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false); //启动时发送统计日志
	}
}
