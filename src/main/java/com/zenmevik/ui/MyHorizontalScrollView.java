/*
 * Turns a horizontal scroll view into a slide-out menu. On the first measure the menu child gets
 * the screen width minus a margin and the content child gets the full screen width; scrollX 0 then
 * shows the menu and scrollX equal to the menu width shows only the content. When the finger
 * lifts, the view snaps to the nearer side, and isOpen records the side it snaps to.
 */
package com.zenmevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一子 View 为横向 LinearLayout，第0个是菜单，第1个是内容。默认关闭。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 菜单打开时内容露出的宽度 dp */
	private static final int CONTENT_PADDING_DP = 80;

	/**
	 * Screen width minus 80 dp in pixels, e.g. 1080 − 80 × 3.0 = 840 on a 1080 px screen of
	 * density 3.
	 */
	private int mMenuWidth;
	private boolean once;
	private boolean isOpen;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widths are written into the children's layout params before super.onMeasure, so they
		// take effect in this same pass and are not set again later.
		if (!once) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			mMenuWidth = screenWidth
					- (int) (CONTENT_PADDING_DP * getResources().getDisplayMetrics().density);
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// After a layout change the view jumps without animation to the side isOpen records,
			// so the menu starts hidden because isOpen starts false.
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_UP is consumed without calling super, so no fling moves the view past the snap
		// point; with mMenuWidth 840, a lift at scrollX 500 closes the menu and one at 420 opens
		// it.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时按菜单一半宽度决定打开或关闭
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		// isOpen changes at once, while smoothScrollTo is still animating.
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}
}
