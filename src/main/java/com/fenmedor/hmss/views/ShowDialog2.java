/*
 * Shows a title and a message with a single button, which dismisses the dialog and then calls the
 * listener if one was given.
 */
package com.fenmedor.hmss.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenmedor.hmss.R;

/**
 * 提示对话框：标题和一段文字，"确定"关闭并通知 OnExitListener2
 */
public class ShowDialog2 extends Dialog {

	public ShowDialog2(Context context, String title, String text, final OnExitListener2 listener) {
		super(context);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_tips2);
		((TextView) findViewById(R.id.appTitle)).setText(title);
		((TextView) findViewById(R.id.tips)).setText(text);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onclose();
				}
			}
		});
	}

	public interface OnExitListener2 {
		void onclose();
	}
}
