/*
 * Dims everything outside a centered frame and draws a title above it and tips below it.
 * setFrameSize fits the frame to the screen, records its scale against the requested size,
 * measures both texts and redraws. The frame edge getters use the view size stored by the first
 * onDraw, so before that draw they treat the view as 0 by 0.
 */
package com.zenmevik.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.almeto.wwyx.R;
import com.zenmevik.utils.Utils;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as a title above
 * and tips below the frame.
 */
public final class ViewfinderView extends ImageView {

	private int frameWidth = 600;
	private int frameHeigth = 600;
	private int viewWidth = 0;
	private int viewHeigth = 0;
	/**
	 * Requested width divided by the displayed frameWidth; 1 when the frame is shown at its
	 * requested size.
	 */
	private float scaleSize = 1;
	private final Paint paint;
	private final Paint wordPaint;
	private final int maskColor;
	private int screenWidth;

	private Rect rectTitle;
	private Rect rectTip;
	
	String title;
	String tips;
	// 构造函数，初始化画笔
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Initialize these once for performance rather than calling them every
		// time in onDraw().

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		screenWidth = resources.getDisplayMetrics().widthPixels;

		paint = new Paint();
		wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wordPaint.setStrokeWidth(3);
		wordPaint.setTextSize(35);
		wordPaint.setTextAlign(Paint.Align.CENTER);
	}

	public float getScale() {
		return scaleSize;
	}

	// 绘制扫描框以外的区域的半透明背景和扫描提示文字
	// 每次刷新界面，都会先跑这个方法
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Size is captured only while a dimension is still 0, so later size changes are not picked
		// up.
		if ((viewWidth == 0)||(viewHeigth == 0)) {
			viewWidth = canvas.getWidth();
			viewHeigth = canvas.getHeight();
		}

		// For a 1080x1920 view and 720x720 frame: side strips x 0-180 and 900-1080 at full height,
		// bands y 0-600 and 1320-1920 between them.
		paint.setColor(maskColor);

		// [left, top, right, bottom]
		// 左上右下边框边框
		canvas.drawRect(0, 0, (viewWidth - frameWidth) / 2, viewHeigth,
				paint);
		canvas.drawRect((viewWidth + frameWidth) / 2, 0,
				viewWidth, viewHeigth, paint);
		canvas.drawRect((viewWidth - frameWidth) / 2, 0,
				(viewWidth + frameWidth) / 2, (viewHeigth - frameHeigth) / 2,
				paint);
		canvas.drawRect((viewWidth - frameWidth) / 2,
				(viewHeigth + frameHeigth) / 2,
				(viewWidth + frameWidth) / 2, viewHeigth, paint);

		if(!Utils.IsEmpty(title)){
			wordPaint.setTextSize(38);
			wordPaint.setColor(getResources().getColor(R.color.yellow));
			// Baseline sits two title heights above the frame top, using bounds from setFrameSize.
			canvas.drawText(title, viewWidth/2 ,
			 (viewHeigth-frameHeigth)/2-rectTitle.height()*2, wordPaint);	
	
		}

		if(!Utils.IsEmpty(tips)){
			if(rectTip != null){
				wordPaint.setTextSize(25);
				wordPaint.setColor(getResources().getColor(R.color.gray_white));
				canvas.drawText(tips, viewWidth/2 ,
				 (viewHeigth+frameHeigth)/2+rectTip.height(), wordPaint);	
			}
		}

		

		
		
	}

	public int getFrameLeft() {

		return (viewWidth - frameWidth) / 2;
	}

	public int getFrameTop() {
		return (viewHeigth - frameHeigth) / 2;
	}

	public int getFrameRight() {
		return (viewWidth + frameWidth) / 2;
	}

	public int getFrameBottom() {
		return (viewHeigth + frameHeigth) / 2;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeigth;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeigth;
	}

	public void setFrameSize(int width, int heigth,String title,String tips) {
		// With screenWidth 1080 the narrowest shown width is 720: width 360 becomes frameWidth 720
		// with scale 0.5, so height 360 shows as 720; width 1440, wider than the screen, also
		// becomes 720 with scale 2, so height 480 shows as 240; width 900 is shown unchanged with
		// scale 1.
		if(width < screenWidth*2/3){
			frameWidth = screenWidth*2/3;
			scaleSize = width*1.0f/frameWidth;			
			frameHeigth = (int) (heigth/scaleSize);
		}else if(width > screenWidth){
			frameWidth = screenWidth*2/3;
			scaleSize = width*1.0f/frameWidth;			
			frameHeigth = (int) (heigth/scaleSize);
		}else{
			frameWidth = width;
			frameHeigth = heigth;
			scaleSize = 1;
		}
		this.title = title;
		this.tips = tips;
		rectTitle = new Rect(); 	
		// title and tips must be non-null; their bounds are measured at the paint's current text
		// size, 35 before any draw, afterwards whichever size onDraw set last.
		wordPaint.getTextBounds(title, 0, title.length(), rectTitle);
		
		rectTip = new Rect(); 	
		wordPaint.getTextBounds(tips, 0, tips.length(), rectTip);
		
		invalidate();
	}

}
