/*
 * A title bar view built by inflating its layout into itself and keeping references to the title
 * text, left image and right text button. Setters that return this can be chained, e.g.
 * setTitle(...).setLeftClickFinish(activity). Each click setter replaces the listener already on
 * that view.
 */
package com.zenmevik.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeto.wwyx.R;

public class FcTitleBar extends RelativeLayout  {

	private RelativeLayout mRootLayout;
	private TextView mTvTitle;
	private ImageView mIvLeft;
	private TextView mRightButton;

	public FcTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as root attaches the layout's children here, so the findViewById calls
		// below resolve.
		inflate(context, R.layout.layout_titlebar, this);

		mRootLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_root);
		mTvTitle = (TextView) findViewById(R.id.tv_fctitlebar_title);
		mRightButton = (TextView) findViewById(R.id.btn_fctitlebar_right);
		mIvLeft = (ImageView) findViewById(R.id.iv_fctitlebar_left);
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setLeftSideVisible(int visible) {
		mIvLeft.setVisibility(visible);
	}

	public void hideLeftSide() {
		mIvLeft.setVisibility(View.GONE);
	}

	public FcTitleBar setTitle(String title) {
		mTvTitle.setText(title);
		return this;
	}
	
	/**
	 * Takes a color value, not a resource id; resolve an id with getResources().getColor first.
	 */
	public void setTitleBarBgColor(int colorid) {
		mRootLayout.setBackgroundColor(colorid);
	}
	
	public void setTitleBarBgRes(int resId) {
		mRootLayout.setBackgroundResource(resId);
	}

	/**
	 * Uses the resource as the button's background and makes the button visible.
	 */
	public FcTitleBar setRightButton(int resid, OnClickListener listener) {
		mRightButton.setBackgroundResource(resid);
		mRightButton.setOnClickListener(listener);
		mRightButton.setVisibility(View.VISIBLE);
		return this;
	}

	public FcTitleBar setRightButton(String title, OnClickListener listener) {
		mRightButton.setText(title);
		mRightButton.setOnClickListener(listener);
		mRightButton.setVisibility(View.VISIBLE);
		return this;
	}

	public void hideRightButton() {
		mRightButton.setVisibility(View.GONE);
	}

	/**
	 * Holds aty for as long as this listener stays on the left image.
	 */
	public FcTitleBar setLeftClickFinish(final Activity aty) {
		mIvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
		return this;
	}

	public FcTitleBar setLeftButton(int resid, OnClickListener listener) {
		mIvLeft.setImageResource(resid);
		mIvLeft.setOnClickListener(listener);
		mIvLeft.setVisibility(View.VISIBLE);
		return this;
	}

	public FcTitleBar setLeftClickListener(OnClickListener l) {
		mIvLeft.setOnClickListener(l);
		return this;
	}

	/**
	 * Here colorId is a resource id, resolved through getColor, unlike setTitleBarBgColor.
	 */
	public FcTitleBar setTitle(String title, int colorId) {
		mTvTitle.setText(title);
		mTvTitle.setTextColor(getResources().getColor(colorId));
		return this;
	}



}
