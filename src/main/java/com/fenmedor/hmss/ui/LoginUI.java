/*
 * Login screen: the user types a phone number and password, which are posted to the login
 * endpoint. On success the returned user id is stored in the application and in preferences, and
 * the tab screen opens. getNet asks the server for the newest version code; if it is higher than
 * the installed one, the user is offered an APK download, which goes to the installer only when
 * its package name and signing certificates match the running app. Third-party sign-in goes
 * through ShareSDK: authorize either reuses a stored platform user id or requests user info, and
 * onComplete then looks that id up on the server or sends the user to registration. Status toasts
 * for those paths travel as message codes through UIHandler into handleMessage.
 */
package com.fenmedor.hmss.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.LoginBean;
import com.fenmedor.hmss.beans.ThirdLoginBean;
import com.fenmedor.hmss.beans.VersionBean;
import com.fenmedor.hmss.utils.Constants;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 登录页面
 */
public class LoginUI extends BaseUI implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	/**
	 * Message codes passed through UIHandler to handleMessage, where each selects one toast.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private CheckBox cb_login_remember;
	@ViewInject(R.id.et_login_user)
	private EditText et_login_user;
	@ViewInject(R.id.et_login_pass)
	private EditText et_login_pass;
	@ViewInject(R.id.et_login_pass)
	private TextView tv_lose_password;
	@ViewInject(R.id.rg_disanfang_login)
	private RadioGroup rg_disanfang_login;
	/**
	 * Reassigned on each use in the login callback, first to the "login" file and then to
	 * "uiddata".
	 */
	private SharedPreferences sp;
	/**
	 * Preference helper, used here only to store the third-party id before registration opens when
	 * the server does not know that id.
	 */
	private SharedPreferencesUtils util;

	@Override
	protected void loadViewLayout() {
		// ShareSDK is initialised here and stopped in onDestroy, pairing the two over the
		// activity's lifetime.
		ShareSDK.initSDK(this);
		setContentView(R.layout.ui_login);
		util = new SharedPreferencesUtils(this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			back();
			break;
		case R.id.tv_right:
			startActivity(new Intent(this, ResigsterUI.class));
			break;
		// The label next to the checkbox toggles it, so tapping either the text or the box changes
		// whether the password is remembered.
		case R.id.tv_login_remember:
			cb_login_remember.setChecked(!cb_login_remember.isChecked());
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
		tv_left.setText("取消");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("注册");
		TextView tv_login_remember = (TextView) findViewById(R.id.tv_login_remember);
		tv_login_remember.setOnClickListener(this);
		cb_login_remember = (CheckBox) findViewById(R.id.cb_login_remember);
	}

	@Override
	protected void prepareData() {
		setTitle("登录");
		setVisibility();
		// Refills the fields from the "config" file written by the login callback. "psw" is
		// present only if remember was ticked at the last successful login; otherwise the empty
		// default is shown.
		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		et_login_user.setText(sharedPreferences.getString("user", ""));
		et_login_pass.setText(sharedPreferences.getString("psw", ""));
	}

	/**
	 * Update check: with no network it only shows a toast. Otherwise it compares the installed
	 * versionCode with the server's value and shows an upgrade dialog when the server's value is
	 * larger.
	 */
	@Override
	protected void getNet() {
		if (!Utils.getUtils().isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.getUtils().showProgressDialog(this, null);
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		int version;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the installed version counts as 1, so any server
			// version above 1 offers the upgrade.
			version = 1;
			e.printStackTrace();
		}
		final int installedVersion = version;

		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("type", String.valueOf(1));
		My_Application application = (My_Application) getApplication();
		final String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_get_Edition));
		application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			public void onStart() {
			}

			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				VersionBean versionBean;
				BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
				if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
					String data = baseBean.getData();
					versionBean = JSONObject.parseObject(data, VersionBean.class);
					// getNames must hold a decimal integer for parseInt. For example, installed 3
					// with server "4" opens the dialog, while "3" or "2" shows nothing.
					if (installedVersion < Integer.parseInt(versionBean.getNames())) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(LoginUI.this);
						dialog.setTitle("需要升级");
						dialog.setMessage("确定升级吗？");
						dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.getUtils().showProgressDialog(LoginUI.this, null);
								// Every download is written to this one fixed path under
								// Constants.PATH.
								final String path = Constants.PATH + "/download/" + "android.apk";
								HttpUtils http = new HttpUtils();
								http.download(versionBean.getUpd_address(), path, new RequestCallBack<File>() {
									public void onSuccess(ResponseInfo<File> responseInfo) {
										Utils.getUtils().dismissDialog();
										File downloadedFile = new File(path);
										// The signature check runs before the installer intent is
										// built; a file that fails it only produces a toast.
										if (!isSignedAsInstalledApp(downloadedFile)) {
											Toast.makeText(LoginUI.this, "安装包无效", Toast.LENGTH_SHORT).show();
											return;
										}
										Intent intent = new Intent();
										// NEW_TASK together with ACTION_VIEW and the APK MIME type
										// hands the file to the system package installer.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
										startActivity(intent);
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										Utils.getUtils().dismissDialog();
									}
								});
							}
						});
						dialog.setNegativeButton("否", null);
						dialog.show();
					}
				} else {
					Toast.makeText(LoginUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
				}
				// Runs on both branches and closes the progress dialog before the upgrade dialog
				// is answered; choosing yes opens a new progress dialog for the download.
				Utils.getUtils().dismissDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LoginUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
				Utils.getUtils().dismissDialog();
			}
		});
	}

	/**
	 * Compares the downloaded archive with the installed app. It returns false if the archive
	 * can't be parsed, has no signatures, has another package name, or if the installed signatures
	 * can't be read; otherwise it returns true only when both signature sets are equal. Because
	 * sets are compared, order is ignored: [A,B] matches [B,A], but [A] does not match [A,B].
	 */
	private boolean isSignedAsInstalledApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@OnClick(R.id.tv_lose_password)
	public void lose_password(View v) {
		Intent it = new Intent(this, LosePasswordUI.class);
		startActivity(it);
	}

	@OnClick(R.id.rb_xinlang_login)
	public void rb_xinlang_login(View v) {
		Toast.makeText(LoginUI.this.getApplicationContext(), "后期升级！敬请等待", Toast.LENGTH_LONG).show();
	}

	@OnClick(R.id.rb_qq_login)
	public void rb_qq_login(View v) {
		Toast.makeText(LoginUI.this.getApplicationContext(), "后期升级！敬请等待", Toast.LENGTH_LONG).show();
	}

	@OnClick(R.id.rb_weixin_login)
	public void rb_weixin_login(View v) {
		Toast.makeText(LoginUI.this.getApplicationContext(), "后期升级！敬请等待", Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts third-party sign-in for a platform. A platform that already holds a non-empty user id
	 * skips authorisation and only posts the found and logging-in toasts. Otherwise this activity
	 * becomes the listener, and showUser asks the platform for the current user, whose result
	 * arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) { // 如果授权就直接登录
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// 否则有用户名密码的登录
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	// 三方登录
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Validates in order: empty account, empty password, then network. It stops at the first
	 * failure with a toast; only after all three pass is the progress dialog shown and tel and pwd
	 * posted as body parameters.
	 */
	@OnClick(R.id.btn_login_login)
	public void loginOnClick(View v) {
		final String user = et_login_user.getText().toString();
		final String psw = et_login_pass.getText().toString();
		if ("".equals(user)) {
			Toast.makeText(LoginUI.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(psw)) {
			Toast.makeText(LoginUI.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!Utils.getUtils().isNetworkConnected(this)) {
				Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
				return;
			}

			Utils.getUtils().showProgressDialog(LoginUI.this, null);
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("tel", user);
			params.addBodyParameter("pwd", psw);
			final My_Application application = (My_Application) getApplication();
			final String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_login));
			application.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				public void onStart() {
				}

				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
						String data = baseBean.getData();
						// The data field is parsed as a JSON array of LoginBean.
						List<LoginBean> loginBeanlist = JSONObject.parseArray(data, LoginBean.class);
						sp = getSharedPreferences("login", MODE_PRIVATE);
						sp.edit().putBoolean("isLogin", true).commit();
						Intent it = new Intent(LoginUI.this, TabUI.class);
						// Each bean overwrites the uid in the application and in "uiddata", so
						// with several entries the last id wins. An empty list still sets isLogin
						// but stores no uid.
						for (LoginBean login : loginBeanlist) {
							// 記住uid
							application.setUid(login.getId());
							sp = getSharedPreferences("uiddata", MODE_PRIVATE);
							sp.edit().putString("usersId", login.getId()).commit();
							Log.i("info", "uid--->login" + login.getId());
						}
						// The activity is finished before the preferences below are written; the
						// rest of this callback still runs, so the account and the password choice
						// are saved.
						startActivity(it);
						LoginUI.this.finish();
						SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("user", user);
						// The password is written only when the checkbox is ticked. Otherwise any
						// stored password is removed and the field cleared, so prepareData next
						// time fills only the account.
						if (cb_login_remember.isChecked()) {
							edit.putString("psw", psw);
						} else {
							edit.remove("psw");
							et_login_pass.setText("");
						}
						edit.commit();
					} else {
						Toast.makeText(LoginUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					// Closes the progress dialog on both success and a server-reported error.
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(LoginUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					Utils.getUtils().dismissDialog();
				}
			});

		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Handles the platform's user-info result by sending the platform user id as Code to the
	 * third-party login endpoint. A known id sets the app uid and opens the tab screen; an unknown
	 * one shows the server error, stores the id through the preference helper and opens
	 * registration. Results for other actions skip the request, but the prints at the end run for
	 * every action.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			final String id = platform.getDb().getUserId();
			// 判断网络连接
			if (!Utils.getUtils().isNetworkConnected(this)) {
				Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
				return;
			}

			Utils.getUtils().showProgressDialog(LoginUI.this, null);
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addQueryStringParameter("Code", id);
			final My_Application application = (My_Application) getApplication();
			final String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_Third_party_landing));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				public void onStart() {
				}

				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result)) {
						String data = baseBean.getData();
						ThirdLoginBean thirdLoginBean = JSONObject.parseObject(data, ThirdLoginBean.class);
						application.setUid(thirdLoginBean.getUid());
						Intent it = new Intent(LoginUI.this, TabUI.class);
						startActivity(it);
						LoginUI.this.finish();
					} else {
						Toast.makeText(LoginUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						// 开始注册
						Intent intent = new Intent(LoginUI.this, ResigsterUI.class);
						util.setString("Identification ", id);
						startActivity(intent);

					}
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(LoginUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					Utils.getUtils().dismissDialog();
				}
			});

		}
		System.out.println(res);
		System.out.println("------User Name ---------" + platform.getDb().getUserName());
		System.out.println("------User ID ---------" + platform.getDb().getUserId());
	}

	/**
	 * Only user-info failures reach the UI, as MSG_AUTH_ERROR; the stack trace is printed for
	 * every action.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Shows the toast for each message code; MSG_LOGIN formats its string resource with the
	 * platform name from msg.obj. Returning false tells the Handler the message was not consumed,
	 * so the Handler's own handling may still run.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			System.out.println("---------------");
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		}
		return false;
	}
}
