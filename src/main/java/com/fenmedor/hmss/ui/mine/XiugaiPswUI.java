/*
 * Shows the password-change screen with a visible back button that closes it. Its confirm button
 * opens SheZhiAmountUI and closes this screen.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.ui.BaseUI;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 此类描述的是：修改密码 
 */
public class XiugaiPswUI extends BaseUI{

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.xiugaipsw);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			//此锚点为公用的返回键，把返回键的实现，在BaseUI 中被调用
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		//此锚点为公用的返回键，把返回键的实现，在BaseUI 中被调用
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("密码修改");
		setVisibility();
	}
	@OnClick(R.id.btn_password_xiugai)
	public void xiugaipsw(View v){
		// Calling finish right after starting the next screen takes this one off the back stack,
		// so pressing back does not return here.
		startActivity(new Intent(this,SheZhiAmountUI.class));
		finish();
	}

}
