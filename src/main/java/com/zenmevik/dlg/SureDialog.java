/*
 * Shows a message with OK and cancel buttons. Constructors only store the text, listeners and
 * cancel flag; onCreate inflates the layout and wires them, so setButtonTxt works only after the
 * dialog has been created. The context is cast to Activity, so any other Context throws
 * ClassCastException.
 */
package com.zenmevik.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almeto.wwyx.R;

public class SureDialog extends Dialog {

	Button btn_ok, btn_cancle;
	TextView tv_value;
	View.OnClickListener okListener,cancleListener;
	String value;
	/**
	 * Only the constructor with cancleable changes this; onCreate applies it to both back-key and
	 * outside-touch cancelling.
	 */
	boolean cancleAble=true;

	/**
	 * @构造方法:单按钮提示
	 */
	public SureDialog(Context context, String value, View.OnClickListener listener) {
		super(context, R.style.commonDialog);
		this.value = value;
		this.okListener = listener;
		this.setOwnerActivity((Activity) context);

	}
	
	/**
	 * @构造方法:双按钮提示
	 */
	public SureDialog(Context context, String value, View.OnClickListener okListener,  View.OnClickListener clistener) {
		super(context, R.style.commonDialog);
		this.value = value;
		this.okListener = okListener;
		this.cancleListener = clistener;
		this.setOwnerActivity((Activity) context);

	}


	/**
	 * 
	 * @param context
	 * @param value
	 * @param listener
	 * @param cancleable
	 *            设置为false 不让点击其他地方和返回取消弹窗 true as default
	 */
	public SureDialog(Context context, String value, View.OnClickListener listener,
			boolean cancleable) {
		super(context, R.style.commonDialog);
		this.value = value;
		this.okListener = listener;
		this.setOwnerActivity((Activity) context);
		this.cancleAble = cancleable;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure);

		btn_ok = (Button) findViewById(R.id.btnOk);
		btn_cancle = (Button) findViewById(R.id.btncancle);

		if (cancleListener != null) {//有取消按钮
			btn_cancle.setOnClickListener(cancleListener);
		} else {
			// Without a cancel listener the cancel button just closes the dialog.
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

					dismiss();
				}
			});
		}

		// OK gets no handler from this class when no listener was passed.
		if (okListener != null) {
			btn_ok.setOnClickListener(okListener);
		}

		tv_value = (TextView) findViewById(R.id.tvInfo);
		// A null or empty message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(value)) {
			tv_value.setText(value);
		}
		setCanceledOnTouchOutside(cancleAble);
		setCancelable(cancleAble);
	}
	
	/**
	 * Updates the stored and displayed message; an empty info leaves the previous text on screen.
	 */
	public void setShowInfo(String info){
		tv_value = (TextView) findViewById(R.id.tvInfo);
		this.value = info;
		if (!TextUtils.isEmpty(value)) {
			tv_value.setText(value);
		}
	}
	
	public void setButtonTxt(String okTxt,String cancleTxt){
		btn_cancle.setText(cancleTxt);
		btn_ok.setText(okTxt);
	}


}
