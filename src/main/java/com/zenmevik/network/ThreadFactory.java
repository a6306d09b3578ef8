/*
 * Hands out lazily created executors kept in static fields: one fixed pool shared by all callers,
 * and one cached single-thread executor per key, so tasks under the same key run one at a time in
 * submission order.
 */
package com.zenmevik.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadFactory {
	private static ExecutorService mThreadPool;
	private static final int POOL_SIZE = 3;// 3个Task
	private static Map<String, ExecutorService> mExecutorMap;

	public static ExecutorService getThreadPool() {
		if (mThreadPool == null) {
			mThreadPool = Executors.newFixedThreadPool(POOL_SIZE);
		}
		return mThreadPool;
	}

	public static ExecutorService getSingleExecutor(String key) {
		if (mExecutorMap == null) {
			mExecutorMap = new HashMap<String, ExecutorService>();
		}

		ExecutorService singleExecutor = mExecutorMap
				.get(key);
		if (singleExecutor == null) {
			singleExecutor = Executors.newSingleThreadExecutor();
			mExecutorMap.put(key, singleExecutor);
		}
		return singleExecutor;
	}

	public static Thread newThread(Runnable r) {
		return new Thread(r);
	}
}
