/*
 * Base Activity that fixes the setup order in onCreate: loadViewLayout via init, xUtils view
 * injection, findView_AddListener, a click listener on the back image if present, prepareData,
 * then getNet. Clicks with this activity as listener go to onMyClick; the back image and the back
 * key both call back().
 */
package com.fenmedor.hmss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.hmss.R;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseUI extends Activity implements OnClickListener {
	private long exitTime = 0;

	/** 绑定布局文件 */
	protected abstract void loadViewLayout();

	/** 获得控件 */
	protected abstract void findView_AddListener();

	/** 点击操作 */
	protected abstract void onMyClick(View v);

	/** 数据操作 */
	protected abstract void prepareData();

	/** 后退操作 */
	protected abstract void back();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be loaded before ViewUtils.inject and findViewById run, since both look
		// up views in it.
		init();

		// 初始化注解
		ViewUtils.inject(this);

		// 获得布局 以及布局控件 并为其加上add监听
		findView_AddListener();

		ImageView back = (ImageView) this.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					back();

				}
			});
		}

		prepareData();
		getNet();

	}

	protected void getNet() {

	}

	protected void init() {
		loadViewLayout();
	}

	protected void exit() {
		// A first call, or one more than 2000 ms after the last toast, only shows the toast and
		// records the time; a second call within 2000 ms finishes the activity.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	protected void setTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.title);
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	protected void setVisibility() {
		ImageView back = ((ImageView) findViewById(R.id.back));
		back.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		onMyClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// 如果用户按下了返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			back();
			onKeyDown = true;
		} else {
			// Only the down action of the back key is consumed here; every other key event gets
			// the default Activity handling.
			onKeyDown = super.onKeyDown(keyCode, event);
		}

		return onKeyDown;
	}
}
