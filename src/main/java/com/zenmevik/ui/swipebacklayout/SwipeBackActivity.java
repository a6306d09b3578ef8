/*
 * Base activity that wraps its window content in a SwipeBackLayout, and passes gesture enabling
 * and closing by code on to that layout.
 */
package com.zenmevik.ui.swipebacklayout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.almeto.wwyx.activity.BaseFragmentActivity;

/**
 * 可右滑关闭的 Activity。父类在 onCreate 里 setContentView，所以在 onPostCreate 里挂载 SwipeBackLayout。
 */
public abstract class SwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 窗口透明，主题背景交给内容 View
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Created here so that getSwipeBackLayout and setSwipeBackEnable already work after
		// onCreate; with the window transparent, whatever lies below shows through while the
		// content is dragged aside.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
