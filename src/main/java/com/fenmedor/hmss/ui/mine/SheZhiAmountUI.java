package com.fenmedor.hmss.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.ui.BaseUI;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Account settings screen: shows the stored phone number and the password, masked, and opens the
 * screens that change them.
 */
public class SheZhiAmountUI extends BaseUI {

	@ViewInject(R.id.tv_my_telephone)
	private TextView tv_my_telephone;
	@ViewInject(R.id.tv_login_psw)
	private TextView tv_login_psw;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.she_zhi_amount);
	}

	@Override
	protected void back() {
		SheZhiAmountUI.this.finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.tv_left:
			SheZhiAmountUI.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("账户设置");
		setVisibility();
		// 获取到SharedPreferences对象
		SharedPreferences shared = getSharedPreferences("config",
				MODE_PRIVATE);
		// Both values are read from the private "config" preferences and default to empty text
		// when not stored.
		String tel_user = shared.getString("user", "");
		String psw = shared.getString("psw", "");
		tv_my_telephone.setText(tel_user);
		// The stored password is shown masked, so it cannot be read off the screen.
		tv_login_psw.setText(psw);
		tv_login_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());

	}
	/**
	 * @function 更改手机号
	 * @param view
	 */
	@OnClick(R.id.tv_my_telephone)
	public void shezhiamount(View view){
		Intent intent = new Intent(this, BangNewPhoneNoUI.class);
		startActivity(intent);
		
	}
	/**
	 * @function 修改密码
	 * @param view
	 */
	@OnClick(R.id.tv_login_psw)
	public void xiugaipwd(View view){
		Intent intent = new Intent(this,XiugaiPswUI.class);
		startActivity(intent);
	}
}
