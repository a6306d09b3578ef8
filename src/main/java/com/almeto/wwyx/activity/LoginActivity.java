/*
 * Logs a user in with a phone number and password. The login button checks the network and the
 * inputs, then shows a wait dialog and sends the credentials. The LoginResponse handler, reached
 * through the event bus, stores the returned user JSON with Config.SaveUser and opens
 * MainActivity. The underlined link below the form dials a fixed support number through PhoneUtil.
 */
package com.almeto.wwyx.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.LoginResponse;
import com.zenmevik.eventbus.EventBus;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.utils.EditTextUtil;
import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.PhoneUtil;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final int REQUEST_CODE_INIT = 0;
	AutoCompleteTextView mEtUserName;
	EditText mEtPassword;
	TextView tv_forget;
	TextView tv_regist;
	ImageView mIvClearUserName;
	ImageView mIvClearPassword;
	Button mBtnLogin;
	FcTitleBar titlebar;

	/**
	 * Credentials captured when a valid login is sent, so later edits to the fields do not change
	 * them.
	 */
	private String mUserName,mPassword;
	@Override
	public void initView() {
		mEtUserName = (AutoCompleteTextView) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		mIvClearUserName = (ImageView) findViewById(R.id.iv_clear_username);
		mIvClearPassword = (ImageView) findViewById(R.id.iv_clear_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		titlebar = (FcTitleBar) findViewById(R.id.title_bar);
		
		EditTextUtil.BindClear(mEtUserName, mIvClearUserName);
		EditTextUtil.BindClear(mEtPassword, mIvClearPassword);
		mBtnLogin.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	protected boolean needEventBus() {
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
		titlebar.setTitle("登录");
		titlebar.setLeftClickFinish(this);
		tv_forget.setText(Html.fromHtml("<u>呼叫客服？</u>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			handleLogin();
			break;
		case R.id.tv_forget:
			PhoneUtil.makeCall(this, "4000000000");
			break;
		}
	}

	private void handleLogin() {
		if (prepareForLogin()) {
			mUserName = mEtUserName.getText().toString();
			mPassword = mEtPassword.getText().toString();
			UIUtil.showWaitDialog(this);
			ApiHelper.Login(mUserName, mPassword);
		}
	}

	/**
	 * Checks in order and stops at the first failure: network connection, then a non-empty
	 * username that passes the phone-number check, then a non-empty password. Each failure shows a
	 * toast, and an input failure also focuses the field to fix. Returns true only when every
	 * check passes.
	 */
	private boolean prepareForLogin() {
		boolean toNext = false;
		if (!Utils.isNetworkConnected(this)) {
			UIUtil.showShortToast(this, R.string.tip_no_internet);
		} else {
			String uName = mEtUserName.getText().toString(); 
			if (!Utils.IsEmpty(uName) && FunctionUtil.isPhoneNumberValid(uName)) {
				String pwd = mEtPassword.getText().toString();
				if (Utils.IsEmpty(pwd)) {
					UIUtil.showShortToast(this, R.string.tip_please_input_password);
					mEtPassword.requestFocus();
				} else {
					toNext=true;
				}
			} else {
				UIUtil.showShortToast(this, R.string.tip_please_input_username);
				mEtUserName.requestFocus();
			}
		}
		return toNext;
	}
	
	/*-- 获取登录数据 --*/
	public void onEventMainThread(LoginResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			// The reply's base data is cast to JSONObject and saved as the current user before
			// MainActivity starts.
			JSONObject objp = (JSONObject)rsp.getBaseData();
			Config.SaveUser(this, objp);
			UIUtil.showToast(this, "登录成功，欢迎回来 ");
			Intent it=new Intent(this, MainActivity.class);
			// MainActivity gets STARTPAGE set to LOGIN, and finish removes the login screen from
			// the back stack.
			it.putExtra("STARTPAGE", "LOGIN");
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
