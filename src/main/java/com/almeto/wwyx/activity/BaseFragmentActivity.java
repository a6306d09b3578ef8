/*
 * Base class for the app's fragment activities, fixing the order of setup. onCreate registers the
 * activity with AppManager, tints the status bar where supported, sets the subclass layout, then
 * calls initView, registers for EventBus if needEventBus says so, and only then initData. This
 * order lets initData use views and receive event replies. onResume and onPause report to the push
 * and statistics services, using the class's simple name as the page name. onDestroy calls
 * AppManager.finishActivity and unregisters from EventBus. isHandleResponseOK gives subclasses one
 * shared way to check server replies.
 */
package com.almeto.wwyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.almeto.wwyx.common.AppManager;
import com.almeto.wwyx.model.BaseResponse;
import com.zenmevik.eventbus.EventBus;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * 初始化视图
	 * 
	 * @return void
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 * 
	 * @return void
	 */
	protected abstract void initData();

	/**
	 * 获取布局文件Id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * eventBus 注册开关
	 * @return
	 */
	protected abstract boolean needEventBus();

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// This block runs only when SDK_INT is 21 or above, where setStatusBarColor exists. The
		// NewApi suppression on onCreate covers it.
		if (Build.VERSION.SDK_INT > 20) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.status_bar_bg));
		}
		setContentView(getLayoutId());

		initView();
		if (needEventBus()) {
			// Registration comes after initView and before initData, so replies to requests
			// started in initData find their views already bound.
			EventBus.getDefault().register(this);
		}
		initData();
	}

    @Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
		StatService.onPageStart(this, this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		JPushInterface.onPause(this);
		StatService.onPageEnd(this, this.getClass().getSimpleName());
	}
	
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// The isRegistered check keeps unregister from running for an instance that is not
		// currently subscribed.
		if (needEventBus()&&EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		
	}

	/**
	 * 通过response的Code判断是否数据正常
	 *
	 * @param rsp
	 * @return
	 */
	protected boolean isHandleResponseOK(BaseResponse rsp) {
		// Returns true only for a non-null successful response, and false on every other path.
		// Code 3001 logs the user out, opens LoginActivity and finishes this activity. Any other
		// failure that carries a message shows it in a dialog. A null response, or a failure with
		// an empty message, falls through to the generic retry toast.
		boolean success = false;
		if (null != rsp) {
			if (rsp.isSuccess()) {
				return true;
			} else if ("3001".equals(rsp.getCode())) {// 用户信息过期，需要重新登录
				UIUtil.showShortToast(this, "用户信息过期，需重新登录");
				Config.ExitUser(this);
				startActivity(new Intent(this,LoginActivity.class));
				finish();
				return success;
			} else if(!Utils.IsEmpty(rsp.getMsg())){
				UIUtil.showTipDlg(this,(rsp.getMsg() + ""), null,false);
				return success;
			}
		}
		UIUtil.showShortToast(this, "请求失败，请重新尝试");
		return success;
	}
	
}
