/*
 * Fills a full-screen popup with up to five buttons from an item array and shows it at the bottom
 * of the anchor's window as soon as it is constructed. Any tap, on an item or on the back area,
 * closes the popup. Only item taps reach the OnPopSetSink, which receives the tapped button, so
 * the sink must be set before the user taps.
 */
package com.fenmedor.hmss.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenmedor.hmss.R;

/**
 * 底部弹出的选项：items[i] 显示在 btn_pop_set_(i+1) 上，创建时即显示
 */
public class PopSet extends PopupWindow implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.btn_pop_set_1, R.id.btn_pop_set_2,
			R.id.btn_pop_set_3, R.id.btn_pop_set_4, R.id.btn_pop_set_5 };
	private OnPopSetSink onPopSetSink;

	public PopSet(View anchor, Context context, String[] items) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_set, null);
		view.findViewById(R.id.rl_back).setOnClickListener(this);
		view.findViewById(R.id.btn_pop_set_title).setVisibility(View.GONE);
		// With three items, buttons 1 to 3 get the texts and listeners while 4 and 5 are hidden.
		// Items past the fifth are ignored, and a null array hides all five buttons.
		for (int i = 0; i < BUTTONS.length; i++) {
			Button btn = (Button) view.findViewById(BUTTONS[i]);
			if (items != null && i < items.length) {
				btn.setText(items[i]);
				btn.setOnClickListener(this);
			} else {
				btn.setVisibility(View.GONE);
			}
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup receives key events such as back.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void setOnPopSetSink(OnPopSetSink onPopSetSink) {
		this.onPopSetSink = onPopSetSink;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The back area only closes the popup. The sink gets the view itself, so it tells items
		// apart with v.getId().
		if (v.getId() != R.id.rl_back && onPopSetSink != null) {
			onPopSetSink.onPopSetSink(v);
		}
	}

	public interface OnPopSetSink {
		void onPopSetSink(View v);
	}
}
