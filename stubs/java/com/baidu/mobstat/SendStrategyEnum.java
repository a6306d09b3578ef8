// Plain stand-in for Baidu Mobile Statistics' SendStrategyEnum, used values only. No network work.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
