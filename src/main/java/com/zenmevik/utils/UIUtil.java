/*
 * Static UI helpers for toasts, a one-button tip dialog, a shared wait dialog, the screen width
 * and a check on click rate. waitDialog and lastClickTime are static, so all screens share one
 * wait dialog and one last click time.
 */
package com.zenmevik.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.zenmevik.dlg.SureDialog;

public class UIUtil {

	/**
	 * Set by showWaitDialog and cleared by dismissDlg.
	 */
	private static Dialog waitDialog;
	private static long lastClickTime;

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showTipDlg(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
		showTipDlg(activity, msg, listener, true);
	}

	/**
	 * 单按钮提示框，点确定关闭，关闭时回调 listener
	 */
	public static void showTipDlg(Activity activity, String msg, DialogInterface.OnDismissListener listener,
			boolean cancelable) {
		// A finishing activity cannot show a dialog without a window error, so the call does
		// nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The one-element array lets the click listener reach the dialog that is still being
		// built, since an anonymous class can only use final locals.
		final SureDialog[] dlg = new SureDialog[1];
		dlg[0] = new SureDialog(activity, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg[0].dismiss();
			}
		}, cancelable);
		dlg[0].setOnDismissListener(listener);
		dlg[0].show();
	}

	/**
	 * 等待框，同时只显示一个
	 */
	public static void showWaitDialog(Activity activity) {
		// The old dialog is dismissed before the activity check, so it closes even when the new
		// activity is null or finishing.
		dismissDlg();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ProgressDialog dlg = new ProgressDialog(activity);
		dlg.setMessage("请稍候...");
		// Touches outside do not cancel it, but the back key still can.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		waitDialog = dlg;
	}

	public static void dismissDlg() {
		if (waitDialog != null) {
			try {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			} catch (Exception e) {
				// 所在窗口已销毁
			}
			// Cleared even when dismiss threw, so later calls do not try the dead window again.
			waitDialog = null;
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 距上次有效点击不到 seconds 秒返回 true
	 */
	public static boolean isFastDoubleClick(float seconds) {
		long now = System.currentTimeMillis();
		// With seconds 1.0, clicks at 0, 500 and 1200 ms give false, true and false; a true result
		// leaves lastClickTime as it is, so the time counts from the last accepted click.
		if (now - lastClickTime < seconds * 1000) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
