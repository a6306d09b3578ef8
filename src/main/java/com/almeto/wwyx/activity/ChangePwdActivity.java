/*
 * Lets a user change their password. On submit it checks for a network, a user name that passes
 * the phone-number check, and non-empty old and new passwords. It then shows a wait dialog and
 * calls ApiHelper.updatePwd. The reply arrives as a PwdResponse over EventBus, which is why
 * needEventBus returns true. onEventMainThread closes the dialog and checks the reply with
 * isHandleResponseOK. On success the stored user is logged out and a tip dialog shows. Dismissing
 * it posts a LoginResponse and closes the screen. On failure only the new-password field is
 * cleared.
 */
package com.almeto.wwyx.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.LoginResponse;
import com.almeto.wwyx.model.PwdResponse;
import com.zenmevik.eventbus.EventBus;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.utils.EditTextUtil;
import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

public class ChangePwdActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE_INIT = 0x00;
	AutoCompleteTextView mEtUserName;
	View iv_clear_oldpassword;
	View iv_clear_newpassword;
	EditText et_oldpassword;
	EditText et_newpassword;
	View mIvClearUserName;
	
	Button mBtnSubmit;
	FcTitleBar titlebar;
	
	private String mUserName;// 用户名
	private String mOldPassword;// 原密码
	private String mNewPassword;// 新密码
	

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The submit button uses the btn_login id from the layout.
		case R.id.btn_login:
			handleUpdatePwd();
			break;
		default:
			break;
		}
	}
	
	private void handleUpdatePwd() {
		if (prepareForUpdatePwd()) {// 前期数据准备
			// Fields are read only after validation passes, so these three members hold the last
			// submitted values.
			mUserName=mEtUserName.getText().toString();
			mOldPassword = et_oldpassword.getText().toString();
			mNewPassword = et_newpassword.getText().toString();
			UIUtil.showWaitDialog(this);
			ApiHelper.updatePwd(mUserName, mOldPassword,mNewPassword);
		}
	}
	
	/**
	 * 修改密码前，校验输入的数据
	 * 
	 * @return
	 */
	private boolean prepareForUpdatePwd() {
		boolean success = false;
		// Checks run in order and stop at the first failure. Each failure gets a toast, and a
		// field error also moves the focus to that field.
		if (!Utils.isNetworkConnected(this)) {
			UIUtil.showShortToast(this, R.string.tip_no_internet);
		} else {
			String uName = mEtUserName.getText().toString();
			if (Utils.IsEmpty(uName)||!FunctionUtil.isPhoneNumberValid(uName)) {
				UIUtil.showShortToast(this,R.string.tip_please_input_username);
				mEtUserName.requestFocus();
				return false;
			}
			String pwd = et_oldpassword.getText().toString();
			if (Utils.IsEmpty(pwd)) {
				UIUtil.showShortToast(this, "请输入原密码");
				et_oldpassword.requestFocus();
			} else {
				String newpwd= et_newpassword.getText().toString();
				if(Utils.IsEmpty(newpwd)){
					UIUtil.showShortToast(this, "请输入新密码");
					et_newpassword.requestFocus();
				}else{
					success = true;
				}
				
			}

		}
		return success;
	}

	public void initView() {
		mEtUserName = (AutoCompleteTextView) findViewById(R.id.et_username);
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
	
		mIvClearUserName = findViewById(R.id.iv_clear_username);
		iv_clear_oldpassword = findViewById(R.id.iv_clear_oldpassword);
		iv_clear_newpassword = findViewById(R.id.iv_clear_newpassword);

		mBtnSubmit = (Button) findViewById(R.id.btn_login);
		titlebar = (FcTitleBar) findViewById(R.id.title_bar);
		
		EditTextUtil.BindClear(mEtUserName, mIvClearUserName);
		EditTextUtil.BindClear(et_oldpassword, iv_clear_oldpassword);
		EditTextUtil.BindClear(et_newpassword, iv_clear_newpassword);
		mBtnSubmit.setOnClickListener(this);

		
	}
	
	@Override
	protected void initData() {
		titlebar.setTitle("修改密码");
		titlebar.setLeftClickFinish(this);
	}

	public void onEventMainThread(PwdResponse rsp) {
		UIUtil.dismissDlg();
		 if (isHandleResponseOK(rsp)) {
			 rsp.setSuccess(false);
			 Config.ExitUser(this);
			 // Leaving waits for the tip dialog to close. The LoginResponse(true) is posted to
			 // other EventBus subscribers before this screen finishes.
			 UIUtil.showTipDlg(this, rsp!=null?rsp.getMsg():"修改成功，请重新登录 ",new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					LoginResponse l=new LoginResponse(true);
					EventBus.getDefault().post(l);
					finish();
				}
			});
		 }else{
			 // A failed change keeps the user name and old password and clears only the new one
			 // for another try.
			 et_newpassword.setText("");
		 }
		
		
	}
	
	

	@Override
	protected boolean needEventBus() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changepwd;
	}

}
