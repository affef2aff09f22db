/*
 * Base for fragment screens that fixes the setup order in onCreate: layout, xUtils injection,
 * listener wiring, data preparation, then the optional network load. Clicks on this activity go to
 * onMyClick, and both the back image and the hardware back key go to back(), so subclasses decide
 * how leaving works.
 */
package com.fenmedor.hmss.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.hmss.R;
import com.lidroid.xutils.ViewUtils;

/**
 * 公共UI控制类（FragmentActivity）
 */
public abstract class FBaseUI extends FragmentActivity implements View.OnClickListener {
	protected abstract void loadViewLayout();// 初始化view

	protected abstract void findView_AddListener();// 获取控件和设置监听事件

	protected abstract void prepareData();// 网络或填充数据

	protected abstract void onMyClick(View v);// 处理点击事件

	protected abstract void back();// 返回按键事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before ViewUtils.inject and findViewById, which look up views in
		// it.
		init();
		ViewUtils.inject(this);
		findView_AddListener();
		ImageView back  = (ImageView) findViewById(R.id.back);
		if (null != back) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					back();
				}
			});
		}
		prepareData();
		getNet();
	}

	protected void init() {
		loadViewLayout();

	}

	/**
	 * 隐藏回退按键
	 */
	protected void setVisibility() {
		// Expects the layout to contain a view with id back.
		findViewById(R.id.back).setVisibility(View.GONE);

	}

	// 退出
	private long exitTime = 0L;

	/**
	 * Finishes only on a second call within 2000 ms; calls at 10000 and 11500 ms finish, while a
	 * gap of 2500 ms shows the hint again and restarts the window.
	 */
	protected void exit() {
		if ((System.currentTimeMillis() - this.exitTime) > 2000L) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			this.exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	protected void setTitle(String s) {
		TextView tv_title = (TextView) findViewById(R.id.title);
		if (null != tv_title) {
			tv_title.setText(s);
		}
	}

	@Override
	public void onClick(View v) {
		onMyClick(v);

	}

	protected void getNet(){};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {// 返回键的处理
			back();
			// Returning true consumes the key, so the default finish is skipped and only back()
			// acts.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
