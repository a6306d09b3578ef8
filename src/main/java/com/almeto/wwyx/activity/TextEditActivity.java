/*
 * Text editor for a fault report that returns the typed text to the caller. Save puts non-empty
 * text in "newtext" with RESULT_OK and closes; empty text shows a prompt and keeps the screen
 * open.
 */
package com.almeto.wwyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.almeto.wwyx.R;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.UIUtil;

public  class TextEditActivity  extends Activity{
	
	private EditText mEditText;
	private FcTitleBar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_aty_textedit);
		mEditText=(EditText) findViewById(R.id.et_content);
		
		titlebar=(FcTitleBar) findViewById(R.id.title_bar);
		titlebar.setTitle("报障");
		titlebar.setLeftClickFinish(this);
		titlebar.setRightButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text=mEditText.getText().toString();
				// Text judged empty by FunctionUtil.isEmpty keeps the screen open and shows the
				// prompt.
				if(!FunctionUtil.isEmpty(text)){
					Intent it=new Intent();
					it.putExtra("newtext", text);
					// The result is set before finish so the caller's onActivityResult receives
					// the text.
					setResult(Activity.RESULT_OK, it);
					finish();
					UIUtil.showShortToast(TextEditActivity.this, "ok");
				}else{
					UIUtil.showShortToast(TextEditActivity.this, "请输入故障内容！");
				}
			}
		});
	}
}
