/*
 * Draws a bitmap with filtering into a new ARGB bitmap that fits inside the target box and keeps
 * its aspect ratio.
 */
package com.zenmevik.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片缩放
 */
public class ScalingUtilities {

	public enum ScalingLogic {
		/** 保持比例缩放到目标尺寸以内 */
		FIT
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		// The smaller ratio makes both sides fit, e.g. 400×300 into 200×200 gives min(0.5, 0.67) =
		// 0.5 and a 200×150 result.
		float scale = Math.min((float) dstWidth / src.getWidth(), (float) dstHeight / src.getHeight());
		// Math.max keeps each side at least 1 pixel, because createBitmap rejects a size of 0.
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(dst).drawBitmap(src, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return dst;
	}
}
