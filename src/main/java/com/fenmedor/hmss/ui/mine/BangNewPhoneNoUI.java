/*
 * Binds a new phone number to the current user in two steps. First, tapping the timer text
 * requests a verification code for the typed number, and a success reply with code "ok" starts a
 * 120-second countdown on that text. Then the submit button sends the user id, the new number and
 * the entered code to the change-number URL. On success the screen closes and the number is saved
 * locally under "user". Both requests share the same checks on the input and the network, and both
 * use the shared progress dialog, which every response path closes.
 */
package com.fenmedor.hmss.ui.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.YanzhengmaBean;
import com.fenmedor.hmss.timer.CountDownTimer;
import com.fenmedor.hmss.ui.BaseUI;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BangNewPhoneNoUI extends BaseUI
{
	@ViewInject(R.id.tv_timerpicker2)
	private TextView tv_timerpicker2;
	@ViewInject(R.id.et_register_iphone_number1)
	private EditText et_register_iphone_number1;
	@ViewInject(R.id.et_lose_password_yanzhengma)
	private EditText et_lose_password_yanzhengma;
	@ViewInject(R.id.btn_regsiter_getyanzhengma1)
	private Button btn_regsiter_getyanzhengma1;
	/**
	 * Holds the parsed reply from the last send-code request. Its code decides whether the
	 * countdown starts.
	 */
	private YanzhengmaBean yanzhengmaBean;

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.bangding_phone_no);
	}

	@Override
	protected void back()
	{
		finish();
	}

	@Override
	protected void onMyClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener()
	{
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setText("返回");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData()
	{
		setTitle("绑定新手机号");
		setVisibility();
	}

	/**
	 * Despite its name, this handler submits the change. It checks, in order, that the number is
	 * not empty, that its format is valid, that a code was entered and that the network is up. It
	 * stops at the first failure and shows a toast for it.
	 */
	@OnClick(R.id.btn_regsiter_getyanzhengma1)
	public void btn_regsiter_getyanzhengma1(View v)
	{
		final String newiphone = et_register_iphone_number1.getText().toString().trim();
		String yanzhengma = et_lose_password_yanzhengma.getText().toString().trim();
		My_Application application = (My_Application) getApplication();
		if ("".equals(newiphone))
		{
			Toast.makeText(this, "新的手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!application.isMobileNO(newiphone))
		{
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if ("".equals(yanzhengma))
		{
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Utils.getUtils().isNetworkConnected(this))
		{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else
		{
			Utils.getUtils().showProgressDialog(this, null);
			RequestParams params = new RequestParams();
			// The user is identified by application.getUid(), sent along with the new number and the
			// code.
			params.addQueryStringParameter("uid", application.getUid());
			params.addQueryStringParameter("tel", newiphone);
			params.addQueryStringParameter("Telcode", yanzhengma);
			// 获取到请求的URL
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_Changetel));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// 通过基类获取到返回的标识
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result))
					{
						// finish() only schedules the screen to close, so the preference write
						// below still runs inside this callback.
						finish();
						// 保存新绑定的手机号
						SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						// This overwrites any number stored earlier under the "user" key in the
						// "config" preferences.
						edit.putString("user", newiphone);
						edit.commit();
					} else
					{
						Toast.makeText(BangNewPhoneNoUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					// A transport failure shows a fixed message rather than the library's msg, and
					// it closes the dialog like the success path does.
					Toast.makeText(BangNewPhoneNoUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					Utils.getUtils().dismissDialog();
				}
			});
		}

	}

	/**
	 * Asks the server to send a code to the typed number. Unlike the submit path, it does not
	 * require the code field to be filled.
	 */
	@OnClick(R.id.tv_timerpicker2)
	public void tv_timerpicker2(View v)
	{
		final String newiphone = et_register_iphone_number1.getText().toString().trim();
		My_Application application = (My_Application) getApplication();
		if ("".equals(newiphone))
		{
			Toast.makeText(this, "新的手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!application.isMobileNO(newiphone))
		{
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if (!Utils.getUtils().isNetworkConnected(this))
		{
			Toast.makeText(this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else
		{
			Utils.getUtils().showProgressDialog(this, null);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tel", newiphone);
			// 获取到请求的URL
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_ChangetelSendCode));
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// 通过基类获取到返回的标识
					BaseBean baseBean = JSONObject.parseObject(responseInfo.result, BaseBean.class);
					if (Utils.getUtils().getNetSuccess(responseInfo.result))
					{
						String data = baseBean.getData();
						// 获取到验证码bean
						yanzhengmaBean = JSONObject.parseObject(data, YanzhengmaBean.class);
						// A success reply whose code is not "ok" starts no countdown and shows no
						// message, although the dialog still closes below.
						if ("ok".equals(yanzhengmaBean.getCode().toString().trim()))
						{
							// 120 * 1000 gives a 120000 ms countdown on the code text, and "获取验证码"
							// is restored as its label when the countdown ends.
							countDownView(BangNewPhoneNoUI.this, new View[]
							{ tv_timerpicker2 }, new String[]
							{ "获取验证码" }, 120 * 1000);

						}
					} else
					{
						Toast.makeText(BangNewPhoneNoUI.this, baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
					}
					Utils.getUtils().dismissDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					Toast.makeText(BangNewPhoneNoUI.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					Utils.getUtils().dismissDialog();
				}
			});
		}

	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param views
	 *            多个按钮
	 * @param titles
	 *            原始按钮名称
	 * @param time
	 *            倒计时时长 毫秒
	 */
	public void countDownView(final Context context, final View[] views, final String[] titles, long time)
	{
		// views and titles are read by matching index, so titles needs at least as many entries as
		// views. A null title leaves that view's text unchanged, but the view is still disabled
		// and re-enabled.
		new CountDownTimer(time, true)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				super.onTick(millisUntilFinished);
				for (int i = 0; i < views.length; i++)
				{
					View view = views[i];
					// Disabling the view stops taps from reaching its click handler while the
					// countdown runs.
					if (view instanceof TextView)
					{
						((TextView) view).setFocusable(false);
						((TextView) view).setEnabled(false);
						// The label shows the whole seconds left, using integer division. For
						// example, 119500 ms reads as "119秒后重发" and 999 ms as "0秒后重发".
						if (titles[i] != null)
						{
							((TextView) view).setText(millisUntilFinished / 1000 + "秒后重发");
							((TextView) view).setTextSize(30);
							((TextView) view).setTextColor(context.getResources().getColor(R.color.white));
						}
					}
					// Button extends TextView, so a Button entry passes both checks. The TextView
					// block runs first, then this block overrides the text size to 20 and sets a
					// click listener that does nothing.
					if (view instanceof Button)
					{
						((Button) view).setFocusable(false);
						((Button) view).setEnabled(false);
						if (titles[i] != null)
						{
							((Button) view).setTextSize(20);
							((Button) view).setText(millisUntilFinished / 1000 + "秒后重发");
						}
						((Button) view).setTextColor(context.getResources().getColor(R.color.white));
						((Button) view).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						});
					}
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				for (int i = 0; i < views.length; i++)
				{
					View view = views[i];
					// Re-enabling the view lets taps through again. The listener set below
					// replaces the view's earlier click listener and calls tv_timerpicker2
					// directly, so a new code can be requested after the countdown.
					if (view instanceof TextView)
					{
						((TextView) view).setFocusable(true);
						((TextView) view).setEnabled(true);
						if (titles[i] != null)
						{
							((TextView) view).setText(titles[i]);
							((TextView) view).setTextSize(16);
						}
						((TextView) view).setTextColor(context.getResources().getColor(R.color.white));
						((TextView) view).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								tv_timerpicker2(v);
							}
						});
					}
					// For a Button, this block runs after the TextView block, so its do-nothing
					// listener is the one that remains and tapping the button has no effect after
					// the countdown.
					if (view instanceof Button)
					{
						((Button) view).setFocusable(true);
						((Button) view).setEnabled(true);
						if (titles[i] != null)
						{
							((Button) view).setText(titles[i]);
							((Button) view).setTextSize(20);
						}
						((Button) view).setTextColor(context.getResources().getColor(R.color.white));
						((Button) view).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						});
					}
				}
			}
		};
	}

}
