/*
 * Shows the registration agreement under the title 注册协议, with a visible left text labelled 返回 that
 * closes the screen when clicked.
 */
package com.fenmedor.hmss.ui;

import android.view.View;
import android.widget.TextView;

import com.fenmedor.hmss.R;

public class ZhecexieyiUI extends BaseUI {
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.zhuce_xie_yi);
	}
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void findView_AddListener() {
		// The activity is registered as tv_left's listener; onMyClick finishes on that id and
		// ignores any other.
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
		tv_left.setText("返回");
	}
	
	@Override
	protected void prepareData() {
		setVisibility();
    	setTitle("注册协议");
	}
}
