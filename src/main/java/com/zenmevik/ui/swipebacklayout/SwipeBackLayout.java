/*
 * A frame layout that takes over an activity's content view and uses ViewDragHelper to drag it to
 * the right from the left edge. Drags are kept between 0 and the view's width. On release the
 * helper settles the content either fully out or back to 0, and computeScroll drives that
 * animation one frame at a time. When the content's left edge reaches the full width, the activity
 * finishes without a transition. attachToActivity must run first, because capturing a drag and
 * scrollToFinishActivity both need mContentView.
 */
package com.zenmevik.ui.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 从左边缘右滑关闭 Activity：拖过三分之一宽度（或快速右滑）松手即滑出并 finish，否则回弹。
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * On a 1080 px wide content view, a release without velocity past 360 px finishes the
	 * activity.
	 */
	private static final float FINISH_THRESHOLD = 1f / 3;

	private ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContentView;
	/**
	 * The last left offset reported by the drag helper, applied again after each layout.
	 */
	private int mContentLeft;
	private boolean mEnable = true;

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		// Only drags that start at the left edge are tracked.
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * 把 decor 的内容移到本布局中，再把本布局加到 decor
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		// Resource id of the theme's windowBackground, or 0 when the theme has none, in which case
		// setBackgroundResource clears the background.
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child holds the activity's whole content; it has to be removed from
		// the decor before it can be added here, because a view can have only one parent.
		View decorChild = decor.getChildAt(0);
		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 内容滑出屏幕后 finish
	 */
	public void scrollToFinishActivity() {
		if (mContentView == null) {
			return;
		}
		// Sliding to getWidth ends in onViewPositionChanged at full width, which finishes the
		// activity; invalidate starts the computeScroll loop.
		mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While gestures are disabled, every touch goes to the content.
		return mEnable && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this layout.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 拖动中重新布局时保持内容位置
		if (mContentView != null) {
			// FrameLayout's layout puts the content back at 0, so the stored offset is added
			// again.
			mContentView.offsetLeftAndRight(mContentLeft);
		}
	}

	@Override
	public void computeScroll() {
		// continueSettling(true) moves the settle animation one step and returns true while the
		// view is still moving.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the content view is captured, and only when the pointer went down on the left
			// edge.
			return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper start a drag even over a child that would otherwise
			// take the touch.
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps left within 0 to the width, e.g. −30 becomes 0 and 1200 on a 1080 px view
			// becomes 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			invalidate();
			// The isFinishing check stops a second finish while more position changes arrive
			// during the settle.
			if (left >= changedView.getWidth() && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				// 0, 0 removes the exit animation, as the content is already off screen.
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward velocity finishes and any leftward velocity springs back; with zero
			// velocity the left edge decides, e.g. 400 > 360 on a 1080 px view finishes.
			boolean out = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > width * FINISH_THRESHOLD);
			mDragHelper.settleCapturedViewAt(out ? width : 0, 0);
			invalidate();
		}
	}
}
