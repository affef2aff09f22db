/*
 * First step of password recovery: it shows the phone number set through vinsiber, asks the server
 * to send a code to it, then sends the typed code to be checked. A tap on tv_timerpicker2 issues a
 * GET to the send-code URL and, on an "ok" reply, restarts a 120-second countdown that disables
 * and relabels that view. The button sends tel and code to the check URL and, on success, calls
 * LosePasswordUI.setPager with 3. sendphone hands the displayed number to the next step, which
 * reads it through the pager. findView_AddListener must run before vinsiber, sendphone or
 * daojishi, since they use the views it binds.
 */
package com.fenmedor.hmss.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.TabPagerAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.YanzhengmaBean;
import com.fenmedor.hmss.timer.CountDownTimer;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找回密码,验证手机验证码界面
 * 
 */

public class LosegetYanzhengMaFui extends BaseFragment {
	/**
	 * Displays the phone number; the user cannot edit it, and it is filled only by vinsiber.
	 */
	private TextView tv_register_iphone_number1;
	private TextView tv_lose_one;
	private TextView lost_tv_two;
	private EditText et_register_iphone_number1;
	private EditText et_lose_password_yanzhengma;;
	private Button btn_regsiter_getyanzhengma1;
	/**
	 * Last value returned by sendphone; being static, it is shared by every instance of this
	 * class.
	 */
	public static String str;
	private My_Application application;
	private TextView tv_timerpicker;
	/**
	 * Send-code trigger, and the only view the countdown disables and relabels.
	 */
	private TextView tv_timerpicker2;


	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.losepassword_edit_iphoneno, container,
				false);
		application = (My_Application) getActivity().getApplication();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_timerpicker2:/* 按钮—发送手机验证码 */
			// The number gets no empty check here, unlike the code field; it is sent exactly as
			// displayed.
			String lose_iphone_no = tv_register_iphone_number1.getText().toString();/* 获取手机号 */
			if (!Utils.getUtils().isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络连接是否正常",
						Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				// Sent as a URL query parameter because this request is a GET.
				params.addQueryStringParameter("tel", lose_iphone_no);
				My_Application application = (My_Application) getActivity().getApplication();
				String url = getResources().getString(
						R.string.service_host_address).concat(
						getString(R.string.url_SendCode));
				application.getHttpUtils().configCurrentHttpCacheExpiry(10000);// 有效时间
				application.getHttpUtils().send(HttpRequest.HttpMethod.GET,
						url, params, new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								BaseBean parseObject = JSONObject.parseObject(
										responseInfo.result, BaseBean.class);
								if (Utils.getUtils().getNetSuccess(
										responseInfo.result)) {
									String data = parseObject.getData();
									YanzhengmaBean bean = JSONObject
											.parseObject(data,
													YanzhengmaBean.class);

									// A success reply is not enough on its own: the data's code
									// must also equal "ok" after trimming before the countdown
									// restarts.
									if ("ok".equals(bean.getCode().toString()
											.trim())) {
										// The countdown runs on the fragment the pager holds at
										// position 1, reached through the adapter rather than
										// through this.
										ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);
										LosegetYanzhengMaFui pinfuiFui =(LosegetYanzhengMaFui) ((TabPagerAdapter) vp.getAdapter()).instantiateItem(vp, 1);
										pinfuiFui.daojishi("重新发送");
									}
								} else {
									Toast.makeText(getActivity(),
											parseObject.getError_msg(),
											Toast.LENGTH_SHORT).show();
								}
								Utils.getUtils().dismissDialog();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(getActivity(), "连接服务器失败",
										Toast.LENGTH_SHORT).show();
								Utils.getUtils().dismissDialog();
							}
						});

			}
			break;
		case R.id.btn_regsiter_getyanzhengma1:/* 按钮—验证码 */
			check_ifnull_and_request();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Locks tv_timerpicker2 for 120000 ms (120 s), then sets its text to the given string.
	 */
	public void daojishi(String string) {
		countDownView(getActivity(), new View[] { tv_timerpicker2 },
				new String[] { string }, 120000);

	}
	
	/**
	 * Views and titles are paired by index, so title must be at least as long as view; a null
	 * title leaves that view's text as it is. Each tick and the finish handler walk the whole
	 * array.
	 */
	public void countDownView(final Context c, final View[] view,
			final String[] title, long time) {
		new CountDownTimer(time, true) {

			@Override
			public void onTick(long millisUntilFinished) {
				super.onTick(millisUntilFinished);
				for (int i = 0; i < view.length; i++) {
					// Button extends TextView, so a Button enters both this block and the one
					// below; the Button block then overrides text size 16 with 20.
					if (view[i] instanceof TextView) {
						((TextView) view[i]).setFocusable(false);
						((TextView) view[i]).setEnabled(false);
						if (title[i] != null) {
							((TextView) view[i]).setText(millisUntilFinished
									/ 1000 + "秒后重发");
							((TextView) view[i]).setTextSize(16);
							((TextView) view[i])
									.setTextColor(c.getResources().getColor(
											R.color.white));
						}
					}
					// A Button is disabled and its click listener is swapped for an empty one;
					// onFinish swaps in another empty one, so the Button's earlier listener is not
					// restored.
					if (view[i] instanceof Button) {
						((Button) view[i]).setFocusable(false);
						((Button) view[i]).setEnabled(false);
						if (title[i] != null) {
							((Button) view[i]).setTextSize(20);
							((Button) view[i]).setText(millisUntilFinished
									/ 1000 + "秒后重发");
						}
						((Button) view[i]).setTextColor(c.getResources()
								.getColor(R.color.white));
						((Button) view[i]).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				for (int i = 0; i < view.length; i++) {
					// Re-enables each view and restores its title; the text colour is set to white
					// whether or not a title is given.
					if (view[i] instanceof TextView) {
						((TextView) view[i]).setFocusable(true);
						((TextView) view[i]).setEnabled(true);
						if (title[i] != null) {
							((TextView) view[i]).setText(title[i]);
							((TextView) view[i]).setTextSize(16);
						}
						((TextView) view[i])
								.setTextColor(c.getResources().getColor(
										R.color.white));
					}
					if (view[i] instanceof Button) {
						((Button) view[i]).setFocusable(true);
						((Button) view[i]).setEnabled(true);
						if (title[i] != null) {
							((Button) view[i]).setText(title[i]);
							((Button) view[i]).setTextSize(20);
						}
						((Button) view[i]).setTextColor(c.getResources()
								.getColor(R.color.white));
						((Button) view[i]).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}
			}
		};
	}
	

	/**
	 * 判断空，请求网络
	 */
	private void check_ifnull_and_request() {
		// The phone number comes from the read-only TextView; only the code is checked for empty
		// before sending.
		String iphone_no = tv_register_iphone_number1.getText().toString();/* 获取手机号 */
		String yanzhengma = et_lose_password_yanzhengma.getText().toString();

		if ("".equals(yanzhengma)) {
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Utils.getUtils().isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "请检查网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tel", iphone_no); /* 放入 手机号码 */
			params.addQueryStringParameter("code", yanzhengma);/* 放入 验证码 */
			My_Application application = (My_Application) getActivity().getApplication();
			String url = getResources().getString(R.string.service_host_address)
					.concat(getString(R.string.url_CkCode));/* 地址url */
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000);// 有效时间
			application.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseBean parseObject = JSONObject.parseObject(
									responseInfo.result, BaseBean.class);
							// On success the flow moves on by calling LosePasswordUI.setPager with
							// 3, and nothing is parsed from the body in that case.
							if (Utils.getUtils().getNetSuccess(
									responseInfo.result)) {
									LosePasswordUI.setPager(3);
							} else {
								Toast.makeText(getActivity(),
										parseObject.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							// Dismissed on both branches, and in onFailure too.
							Utils.getUtils().dismissDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getActivity(), "连接服务器失败",
									Toast.LENGTH_SHORT).show();
							Utils.getUtils().dismissDialog();
						}
					});
		}

	}

	@Override
	protected void findView_AddListener() {
		tv_lose_one = (TextView) view.findViewById(R.id.tv_lose_one);
		tv_lose_one.setText("手机号：");
		et_register_iphone_number1 = (EditText) view
				.findViewById(R.id.et_register_iphone_number1);
		// The shared layout's editable number field is hidden and the read-only one is shown in
		// its place.
		et_register_iphone_number1.setVisibility(View.GONE);
		tv_register_iphone_number1 = (TextView) view
				.findViewById(R.id.tv_register_iphone_number1);
		tv_register_iphone_number1.setVisibility(View.VISIBLE);
		// Starts the 120 s countdown on the fragment at pager position 1 while views are still
		// being bound, before tv_timerpicker2 and its listener are set below.
		ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);
		LosegetYanzhengMaFui pinfuiFui =(LosegetYanzhengMaFui) ((TabPagerAdapter) vp.getAdapter()).instantiateItem(vp, 1);
		pinfuiFui.daojishi("重新发送");
		lost_tv_two = (TextView) view.findViewById(R.id.lost_tv_two);
		lost_tv_two.setText("验证码：");
		et_lose_password_yanzhengma = (EditText) view
				.findViewById(R.id.et_lose_password_yanzhengma);
		tv_timerpicker = (TextView) view.findViewById(R.id.tv_timerpicker);
		tv_timerpicker.setVisibility(View.GONE);
		btn_regsiter_getyanzhengma1 = (Button) view
				.findViewById(R.id.btn_regsiter_getyanzhengma1);
		tv_timerpicker2 = (TextView) view.findViewById(R.id.tv_timerpicker2);
		tv_timerpicker2.setVisibility(View.VISIBLE);
		tv_timerpicker2.setText("获取验证码");
		// The trigger and the button both route to onMyClick, which tells them apart by view id.
		tv_timerpicker2.setOnClickListener(this);
		btn_regsiter_getyanzhengma1.setText("验证");
		btn_regsiter_getyanzhengma1.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void back() {
		// Back finishes the host activity.
		getActivity().finish();
	}
	/**
	 * Sets the number that is shown and later returned by sendphone.
	 */
	public void vinsiber(String phone){
		tv_register_iphone_number1.setText(phone);
	}
	public String sendphone(){
		// Trims the number and stores it in the static str before returning it;
		// LoseShezhiPasswordFui sends this value as tel.
		str = tv_register_iphone_number1.getText().toString().trim();
		return str;
	}

}
