// Plain stand-in for the Baidu auto-update SDK's UICheckUpdateCallback. No network work.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
