/*
 * A slide-to-complete bar: a SeekBar over a two-half coloured strip, with a shimmering hint text
 * on top. Releasing the thumb past 90 pins it at 100, hides it, colours both halves and calls the
 * SlideListener. Releasing earlier animates the thumb back to 5. onProgressChanged reverts any
 * jump of more than 50, so a tap far along the track cannot complete it. setViewSize runs on size
 * and layout changes; it scales the thumb to the view height and rebuilds the strip, and reSetView
 * undoes the completed state.
 */
package com.zenmevik.ui.slideunlock;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almeto.wwyx.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

@SuppressLint("NewApi")
public class SlideUnLockView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
	
	private SeekBar mSeekBar;
	private ObjectAnimator mAutoSeekAnimator;
	private ShimmerTextView mShimmerTextView;
	private Shimmer shimmer;
	private View mViewLeft,mViewRight;
	private LinearLayout mLLBottom;
	private SlideListener mSlideListener;
	private String unLocktext = "右滑动完成该节点";
	private String locktext= "滑动完成 √";
	/**
	 * Last accepted progress; starts at 5 to match the initial SeekBar progress set in initViews.
	 */
	private int oldProgress = 5;
	/**
	 * 回调接口
	 */
	public interface SlideListener{
		/**
		 * 滑动完成
		 */
		public void onUnLockComplete();
	}
	
	public SlideUnLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		// Children are stacked in add order, so the strip is drawn at the back, the SeekBar above
		// it and the text on top.
		addView(mLLBottom);
		addView(mSeekBar);
		addView(mShimmerTextView);
		// shimmer is still null here because initViews never sets it, so the else branch runs and
		// a new Shimmer is started.
		if ( shimmer != null && shimmer.isAnimating())
		     shimmer.cancel();
		  else {
		      shimmer = new Shimmer();
		      shimmer.start(mShimmerTextView);
		  }
	}
	
	public SlideUnLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		addView(mLLBottom);
		addView(mSeekBar);
		addView(mShimmerTextView);
		if ( shimmer != null && shimmer.isAnimating())
		     shimmer.cancel();
		  else {
		      shimmer = new Shimmer();
		      shimmer.start(mShimmerTextView);
		  }
	}
	
	public SlideUnLockView(Context context) {
		super(context);
		initViews();
		addView(mLLBottom);
		addView(mSeekBar);
		addView(mShimmerTextView);
		if ( shimmer != null && shimmer.isAnimating())
		     shimmer.cancel();
		 else {
		      shimmer = new Shimmer();
		      shimmer.start(mShimmerTextView);
		  }
	}
	
	private void initViews(){
		// Lets children, such as the enlarged thumb, draw outside their own bounds.
		setClipChildren(false);
        setClipToPadding(false);
        
        mShimmerTextView = new ShimmerTextView(getContext());
        mShimmerTextView.setText(unLocktext);
        mShimmerTextView.setTextColor(Color.parseColor("#858585"));
        mShimmerTextView.setGravity(Gravity.CENTER);
        mShimmerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        FrameLayout.LayoutParams tvLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tvLayoutParams.gravity = Gravity.CENTER;
        mShimmerTextView.setLayoutParams(tvLayoutParams);
        
        // Inflated with no parent, so addView gives it this FrameLayout's default layout params.
        mSeekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.zt_seekbar_unlock, null);
        mSeekBar.setThumbOffset(0);
        mSeekBar.setProgress(5);
        mSeekBar.setOnSeekBarChangeListener(this);
        
        mViewLeft=new View(getContext());
        mViewRight=new View(getContext());
        
        mLLBottom = new LinearLayout(getContext());
        // Stays empty until setViewSize adds the two halves once the height is known.
        mLLBottom.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only when the bounds changed: setViewSize adds views and so asks for another layout pass.
		if (changed)
			setViewSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setViewSize();
		setBackgroundColor(Color.parseColor("#E8E8E8"));
	}
	
	private void setViewSize(){
		// Before measurement the height is 0; scaling to 0 would produce an empty bitmap, so
		// nothing is done yet.
		if(getHeight() == 0){
			return;
		}
		if(mSeekBar!=null){
			// scale the thumb bitmap to the view height
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zt_thumb_loding);
	        float oldHeight = bitmap.getHeight();
	        Matrix matrix = new Matrix();
	        // Both axes use the same factor, so the aspect ratio is kept; a 60 px tall thumb in a
	        // 120 px view scales by 2.0 to 120 px.
	        matrix.postScale(getHeight() / oldHeight, getHeight() / oldHeight);
	        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	        mSeekBar.setThumb(new BitmapDrawable(getResources(), resizeBmp));
		}
        
        // The halves must be detached before being added again, because adding a view that already
        // has a parent throws IllegalStateException.
        mLLBottom.removeAllViews();
        
        	// Weight 1 for each half with width 0 splits the strip into two equal halves as tall
        	// as this view.
        	mLLBottom.addView(mViewLeft, new LinearLayout.LayoutParams(0,getHeight(),1f));
            mLLBottom.addView(mViewRight, new LinearLayout.LayoutParams(0,getHeight(),1f));
    
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// shimmer is non-null here because every constructor starts one.
		shimmer.cancel();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// ignore jumps larger than 50 and restore the previous progress
		if(progress-oldProgress>50||oldProgress-progress>50){
			// If the last value had dropped below 6, a rejected jump restores 5 rather than that
			// lower value.
			if(oldProgress<6){
				oldProgress=5;
			}
			mSeekBar.setProgress(oldProgress);
		}else{
			oldProgress=progress;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mAutoSeekAnimator != null && mAutoSeekAnimator.isRunning()) {
			// Stops a running snap-back so it does not fight the new drag.
			mAutoSeekAnimator.cancel();
		}
		mShimmerTextView.setText(unLocktext);
        mShimmerTextView.setTextColor(Color.parseColor("#858585"));
        mViewLeft.setBackgroundColor(Color.parseColor("#7AC23C"));
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Completion threshold; the jump guard means the thumb must have been dragged in steps of
		// at most 50 to reach it.
		if (mSeekBar.getProgress() > 90) {
			mShimmerTextView.setText(locktext);
			mShimmerTextView.setTextColor(Color.parseColor("#FFFFFF"));
			mSeekBar.setProgress(100);
			mSeekBar.setEnabled(false);
			mViewLeft.setBackgroundColor(Color.parseColor("#7AC23C"));
			mViewRight.setBackgroundColor(Color.parseColor("#7AC23C"));
			// The listener is called only after the bar is locked and hidden.
			mSeekBar.setVisibility(GONE);
			if(mSlideListener!=null){
				mSlideListener.onUnLockComplete();
			}
		} else {
			mShimmerTextView.setTextColor(Color.parseColor("#858585"));
			// Animates through setProgress back to 5 over 300 ms. Each frame changes progress by
			// small steps, so the jump guard in onProgressChanged lets it through.
			mAutoSeekAnimator = ObjectAnimator.ofInt(mSeekBar, "progress", mSeekBar.getProgress(), 5);
		    mAutoSeekAnimator.setDuration(300);
		    mAutoSeekAnimator.start();
		}
		
	}	
	
	
	public void setUnLocktext(String unLocktext) {
		// Only stores the text; it is shown at the next drag start or reSetView, not immediately.
		this.unLocktext = TextUtils.isEmpty(unLocktext)?"":unLocktext;
	}

	public void setLocktext(String locktext) {
		this.locktext = TextUtils.isEmpty(locktext)?"":locktext;
	}
	
	/**
	 * 注册监听器
	 * @param slideListener
	 */
	public void setSlideListener(SlideListener slideListener){
		mSlideListener=slideListener;
	}
	
	/**
	 * 重置锁，供从新滑动使用
	 */
	public void reSetView(){
		// Undoes the hiding and disabling done on completion.
		mSeekBar.setVisibility(VISIBLE);
		mSeekBar.setEnabled(true);
		mShimmerTextView.setText(unLocktext);
        mShimmerTextView.setTextColor(Color.parseColor("#858585"));
        // Restores both halves to the same grey the view uses as its background in onSizeChanged.
        mViewLeft.setBackgroundColor(Color.parseColor("#E8E8E8"));
        mViewRight.setBackgroundColor(Color.parseColor("#E8E8E8"));
        // A running shimmer is cancelled and a new one started, so the hint shimmers after reset.
        if ( shimmer != null && shimmer.isAnimating())
		     shimmer.cancel();
        shimmer = new Shimmer();
        shimmer.start(mShimmerTextView);
        // Moves the thumb from its current position, 100 after completion, back to the starting
        // value 5.
        mAutoSeekAnimator = ObjectAnimator.ofInt(mSeekBar, "progress", mSeekBar.getProgress(), 5);
	    mAutoSeekAnimator.setDuration(300);
	    mAutoSeekAnimator.start();
	}

}
