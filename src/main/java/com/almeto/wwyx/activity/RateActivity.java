/*
 * Shows a QR code made from the "RATEURL" extra for a passenger to scan. The bitmap is kept in a
 * field so onDestroy can clear the view and recycle it.
 */
package com.almeto.wwyx.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.almeto.wwyx.R;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.utils.QrCodeUtils;
import com.zenmevik.utils.UIUtil;

public class RateActivity extends BaseFragmentActivity {
	private FcTitleBar mTitleBar;
	ImageView ivEwm ;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rate;
	}

	@Override
	protected void initView() {
		mTitleBar=(FcTitleBar) findViewById(R.id.title_bar);
		ivEwm =(ImageView) findViewById(R.id.ivewm);
	}

	@Override
	protected void initData() {
		mTitleBar.setTitle("乘客评价");
		mTitleBar.setLeftClickFinish(this);
		String ratUrl=getIntent().getStringExtra("RATEURL");
		try{
			// Side is three quarters of screen width, e.g. 1080 px gives 810 px; any failure is
			// swallowed and the image stays empty.
			erweima = QrCodeUtils.Create2DCode(ratUrl, UIUtil.getScreenWidth(this)*3/4);
			ivEwm.setImageBitmap(erweima);
		}catch(Exception e){
			
		}
	}
	
	Bitmap erweima =null;
	
	@Override
	protected boolean needEventBus() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		if(ivEwm!=null)
			ivEwm.setImageResource(0);
		if(erweima!=null&&!erweima.isRecycled()){
			erweima.recycle();
			erweima =null;
		}
		super.onDestroy();
	}
}
