/*
 * Shows local image files through Universal Image Loader's shared instance and clears its memory
 * cache, and does nothing while that loader is not initialised.
 */
package com.zenmevik.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 Universal Image Loader 显示本地图片，ImageLoader 需先 init
 */
public class LoadLocalImageUtil {

	private static LoadLocalImageUtil instance;

	public static synchronized LoadLocalImageUtil getInstance() {
		if (instance == null) {
			instance = new LoadLocalImageUtil();
		}
		return instance;
	}

	public void clearCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	public void displayFromSDCard(String path, ImageView imageView) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage("file://" + path, imageView);
		}
	}
}
