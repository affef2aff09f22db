/*
 * Shows a dialog with no window title, a title text, an editable field pre-filled with the given
 * text, and two buttons. Sure only calls the listener and leaves the dialog open, so the listener
 * reads getTips() and dismisses the dialog itself. Cancel just dismisses it.
 */
package com.fenmedor.hmss.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmedor.hmss.R;

/**
 * 输入框对话框：标题、输入内容，"确定"交给 OnExitListener，"取消"关闭
 */
public class ShowDialog extends Dialog {
	private EditText tips;

	public ShowDialog(Context context, String title, String text, final OnExitListener listener) {
		super(context);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_tips);
		((TextView) findViewById(R.id.appTitle)).setText(title);
		tips = (EditText) findViewById(R.id.tips);
		tips.setText(text);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSure();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public EditText getTips() {
		return tips;
	}

	public interface OnExitListener {
		void onSure();
	}
}
