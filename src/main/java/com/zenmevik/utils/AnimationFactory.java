/*
 * Static builders for view animations and layout-animation controllers, each call returning a new
 * instance configured with fixed durations and offsets.
 */
package com.zenmevik.utils;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    public static Animation getPushUpAnimation(int duration){
        // Moves the view up by its own height; fill-after keeps it there once finished.
        TranslateAnimation ta  = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-1f);
        ta.setDuration(duration);
        ta.setFillAfter(true);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        return ta;
    }
    
    public static Animation getScaleRepeatAnimation(int repeatCount){
    	// Shrinks to half size about the view centre. With REVERSE, repeatCount 1 gives one 800 ms
    	// shrink followed by an 800 ms grow back.
    	ScaleAnimation sa = new ScaleAnimation(1f,0.5f,1f,0.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
    	sa.setDuration(800);
    	sa.setInterpolator(new AccelerateDecelerateInterpolator());
    	sa.setRepeatMode(Animation.REVERSE );
    	sa.setRepeatCount(repeatCount);
    	return sa;
    }
    
    public static Animation getFadeRepeatAnimation(){
    	AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
    	aa.setDuration(1500);
    	aa.setRepeatMode(Animation.REVERSE);
    	// Pulses between 20% and full opacity, 1500 ms each way, until cancelled.
    	aa.setRepeatCount(Animation.INFINITE);
    	return aa;
    }
    
    public static Animation getFadeRepeatAnimation(int repeatCount){
    	AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
    	aa.setDuration(1200);
    	// Uses the default restart mode, so each repeat jumps back to 20% opacity instead of
    	// fading down.
    	aa.setRepeatCount(repeatCount);
    	return aa;
    }
    
    /**
     * 左移入的动画
     * @return
     */
    public static LayoutAnimationController getLeftFlyInController(){
    	// Each child starts one own-width to the left and slides into place.
    	Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1f,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-0);
    	ta.setDuration(300);
    	LayoutAnimationController lac = new LayoutAnimationController(ta);
    	// The delay is a fraction of the 300 ms duration, so each child starts 90 ms after the
    	// previous one.
    	lac.setDelay(0.3f);
        return lac;
    }
    
    /**
     * 底部进入的动画
     * @return
     */
    public static LayoutAnimationController getBottomFlyInController(){
    	// Each child starts one own-height below its place and slides up.
    	Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,-0);
    	ta.setDuration(300);
    	LayoutAnimationController lac = new LayoutAnimationController(ta);
    	lac.setDelay(0.3f);
        return lac;
    }
}
