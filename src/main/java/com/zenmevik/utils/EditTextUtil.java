/*
 * Pairs an EditText with a clear button. A TextWatcher shows the button only while there is text,
 * and a click listener empties the field and refocuses it. Each listener holds the other view only
 * weakly.
 */
package com.zenmevik.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class EditTextUtil {
	
	public static void BindClear(View rootView,int edittext_id,int clear_id){
		EditText editText=(EditText) rootView.findViewById(edittext_id);
		View clear=rootView.findViewById(clear_id);
		// findViewById may return null; the other overload then returns without binding.
		BindClear(editText, clear);
	}

	public static void BindClear(EditText edittext,View clear){
		if(edittext==null||clear==null){
			return;
		}
		// The button's visibility is first adjusted on the next text change, not at binding time.
		edittext.addTextChangedListener(new TextWatcherClear(clear));
		clear.setOnClickListener(new OnClearClick(edittext));
	}

	private static class OnClearClick implements View.OnClickListener {

		/**
		 * Weak, so the click listener kept by the button does not keep the EditText alive.
		 */
		private WeakReference<EditText> edit;

		public OnClearClick(EditText edit) {
			this.edit = new WeakReference<EditText>(edit);
		}

		public void onClick(View v) {

			final EditText e = edit.get();
			if (e != null) {

				e.getText().clear();
				e.requestFocus();
			}
		}
	}
	
	private static class TextWatcherClear implements TextWatcher {

		private WeakReference<View> clearBtn;

		public TextWatcherClear(View clearBtn) {
			this.clearBtn = new WeakReference<View>(clearBtn);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			View c = clearBtn.get();
			if (c != null) {
				// INVISIBLE rather than GONE keeps the button's space in the layout while it is
				// hidden.
				c.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
						: View.VISIBLE);
			}

		}

	}
}
