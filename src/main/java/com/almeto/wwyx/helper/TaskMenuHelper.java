/*
 * Drives a side-menu view: it shows the user's name, job number and mobile from the shared
 * Config.userInfo, and routes taps on six menu entries to logout, screen launches, a phone call or
 * an update check. The constructor wires every entry to this listener and fills the user fields at
 * once; setChekInfo must be called again whenever Config.userInfo changes, since nothing here
 * watches it. Logout and the update check both open a wait dialog first, and only the update path
 * closes it in this class, through MyUICheckUpdateCallback.
 */
package com.almeto.wwyx.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.almeto.wwyx.activity.AboutActivity;
import com.almeto.wwyx.activity.ChangePwdActivity;
import com.almeto.wwyx.activity.HistoryActivity;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.UserInfo;
import com.zenmevik.utils.PhoneUtil;
import com.zenmevik.utils.UIUtil;

public class TaskMenuHelper implements View.OnClickListener {


    Button btn_logout;
    TextView tv_name;
    TextView tv_no;
    TextView tv_mobile;
    Activity mAty;
    private View menuView;
    public TaskMenuHelper(View v, Activity aty) {
        menuView = v;
        mAty = aty;
        tv_name = (TextView)menuView.findViewById(R.id.tv_name);
        tv_no = (TextView)menuView.findViewById(R.id.tv_no);
        tv_mobile = (TextView)menuView.findViewById(R.id.tv_mobile);

        // Each entry's id is matched in onClick, so an entry added here needs a matching case
        // there or its taps are ignored.
        menuView.findViewById(R.id.btn_logout).setOnClickListener(this);
        menuView.findViewById(R.id.tv_history).setOnClickListener(this);
        menuView.findViewById(R.id.tv_call).setOnClickListener(this);
        menuView.findViewById(R.id.tv_checkUpdate).setOnClickListener(this);
        menuView.findViewById(R.id.tv_myabout).setOnClickListener(this);
        menuView.findViewById(R.id.tv_changepw).setOnClickListener(this);

        this.setChekInfo();
    }

    public void setChekInfo() {
        UserInfo info = Config.userInfo;
        // With no user stored, placeholders replace all three texts, so values shown for an
        // earlier user are overwritten.
        if (info != null) {
            tv_name.setText(info.getName());
            tv_no.setText("工号：" + info.getJobNo());
            tv_mobile.setText("手机号：" + info.getMobile());

        } else {
            tv_name.setText("未登录");
            tv_no.setText("工号：-");
            tv_mobile.setText("手机号：-");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                UIUtil.showWaitDialog(mAty);
                ApiHelper.Logout();
                break;
            case R.id.tv_history:
                mAty.startActivity(new Intent(mAty, HistoryActivity.class));
                break;
            case R.id.tv_changepw:
                mAty.startActivity(new Intent(mAty, ChangePwdActivity.class));
                break;
            case R.id.tv_call:
                PhoneUtil.makeCall(mAty, "4000000000");
                break;
            case R.id.tv_checkUpdate:
                UIUtil.showWaitDialog(mAty);
                // The wait dialog opened just above stays up until
                // MyUICheckUpdateCallback.onCheckComplete dismisses it.
                BDAutoUpdateSDK.uiUpdateAction(mAty, new MyUICheckUpdateCallback());
                break;
            case R.id.tv_myabout:
                mAty.startActivity(new Intent(mAty, AboutActivity.class));
                break;
        }
    }



    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
            UIUtil.dismissDlg();
            UIUtil.showToast(mAty, "暂无更新");
        }
    }
}
