/*
 * Shows an about screen with a title bar whose left button closes it, and a label with the app
 * version.
 */
package com.almeto.wwyx.activity;

import android.widget.TextView;

import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.zenmevik.ui.FcTitleBar;

public class AboutActivity extends BaseFragmentActivity {
	private FcTitleBar mTitleBar;
	TextView tvVersion;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
	
	@Override 
	protected void initView() {
		mTitleBar = (FcTitleBar) findViewById(R.id.title_bar);
		
		tvVersion= (TextView) findViewById(R.id.tv_version);
		
		
	}

	@Override
	protected boolean needEventBus() {
		return false;
	}

	@Override
	protected void initData() {
		mTitleBar.setTitle("关于");
		mTitleBar.setLeftClickFinish(this);
		// Joins the two Config values with a dot, so 1.2 and 5 would give the label 版本号:V1.2.5.
		String version= Config.APP_VERSION+"."+Config.APP_VERSIONCODE;
		tvVersion.setText("版本号:V"+version);
	}
	
}
