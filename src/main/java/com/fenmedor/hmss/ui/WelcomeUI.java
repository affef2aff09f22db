/*
 * Splash screen that waits 3000 ms, then goes to the tab screen when a user id is remembered and
 * to the login screen otherwise. prepareData picks the target and posts a delayed message.
 * mHandler receives it and calls goHome or goLogin, each of which starts its screen and finishes
 * this one.
 */
package com.fenmedor.hmss.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;

public class WelcomeUI extends BaseUI{
	private SharedPreferencesUtils util;
	private static final int GO_HOME = 1000;
	private static final int GO_LOGIN = 1001;
	// 停留WelcomeUI的时间
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private String isFirstIn; 
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPrefLogin;
	Intent intent;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.welcome);
		sharedPreferences = getSharedPreferences("login",Context.MODE_PRIVATE);
		sharedPrefLogin=getSharedPreferences("uiddata", Context.MODE_PRIVATE);
		
	}

	@Override
	protected void back() {
		finish();
	}

	/** A user who left during the splash is not sent on to the next screen. */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onMyClick(View v) {
	
	}

	@Override
	protected void findView_AddListener() {
	}

	@Override
	protected void prepareData() {
		My_Application application=((My_Application) getApplication());
       // Needs loadViewLayout to have run first, since both preference objects are set there. The
       // stored id is used only when isLogin is true; for example, isLogin true with no usersId
       // stored still gives an empty uid and the login screen.
       String uid=sharedPrefLogin.getString("usersId", "");
       boolean islogin = sharedPreferences.getBoolean("isLogin",false);
       if(islogin){
          application.setUid(uid);

          Log.i("info", "uid--->welcome"+uid);
		}else{
			application.setUid("");
		}
		
		if(!"".equalsIgnoreCase(application.getUid())&&application.getUid()!=null){
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}else{
			mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * Created on the thread that builds the activity, so the delayed messages are handled on that
	 * thread; onDestroy clears any that are still pending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 跳转到Home页面
	 */
	private void goHome() {
		Intent intent = new Intent(this, TabUI.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到登录页面
	 */
	private void goLogin() {
		Intent intent = new Intent(this, LoginUI.class);
		startActivity(intent);
		finish();
	}
}
