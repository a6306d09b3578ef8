/*
 * Lazily creates one app-wide instance of this greenrobot EventBus subclass, using double-checked
 * locking.
 */
package com.zenmevik.eventbus;

/**
 * 应用自己的事件总线单例
 */
public class EventBus extends de.greenrobot.event.EventBus {

	/**
	 * volatile makes the unlocked read in getDefault see a fully constructed instance.
	 */
	private static volatile EventBus defaultInstance;

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}
}
