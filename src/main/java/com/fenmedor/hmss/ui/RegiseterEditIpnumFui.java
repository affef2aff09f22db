/*
 * Collects the phone number on the first registration page, checks it with the server and, if the
 * server accepts it, asks the server to send a verification code. A click on the send button runs
 * check_ifnull_and_request. Its GET to url_cktel leads, on success, to reques_sendmes, whose GET
 * to url_SendCode leads, on an "ok" code, to page 2 and to the code fragment at pager position 1.
 * That fragment then shows the masked number and starts its countdown. The number is kept in the
 * static iphone_no and written under "iphone_no" to both SharedPreferencesUtils and the "config"
 * preferences, where the later pages read it.
 */
package com.fenmedor.hmss.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.TabPagerAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.YanzhengmaBean;
import com.fenmedor.hmss.utils.DateUtils;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegiseterEditIpnumFui extends BaseFragment {

	/** 发送验证码按钮 */
	private Button btn_regsiter_getyanzhengma1;
	/** 手机号输入框 */
	private EditText et_register_iphone_number1;
	/** 注册协议的checkBox */
	private CheckBox cb_regsiter_xieyi;

	private SharedPreferencesUtils util;

	private YanzhengmaBean yanzhengmaBean;

	public static String str;

	/**
	 * Last number read from the input field; being static it is shared by every instance, and the
	 * send-code success callback reads it from here rather than from its own parameter.
	 */
	private static String iphone_no = "";

	public static String getIphone_no() {
		return iphone_no;
	}

	public static void setIphone_no(String iphone_no) {
		RegiseterEditIpnumFui.iphone_no = iphone_no;
	}

	private TextView tv_regsiter_xieyi;

	private My_Application application;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.ui_register_edit_iphoneno, container,
				false);
		application = (My_Application) getActivity().getApplication();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regsiter_getyanzhengma1:
			check_ifnull_and_request();
			break;

		case R.id.tv_regsiter_xieyi:// 查看协议
			getActivity()
					.startActivity(
							new Intent(getActivity(), ZhecexieyiUI.class));
			break;
		}
	}

	/**
	 * 提交请求之前检查用户是否也链接网络
	 */
	@SuppressLint("CommitPrefEdits")
	public void check_ifnull_and_request() {
		// Only the exact empty string is rejected; the text is not trimmed, so input made only of
		// spaces passes this check and is sent as the number.
		iphone_no = et_register_iphone_number1.getText().toString();
		if ("".equals(iphone_no)) {
			Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!cb_regsiter_xieyi.isChecked()) {
			Toast.makeText(getActivity(), "请选择用户注册协议", Toast.LENGTH_SHORT).show();
		} else if (!Utils.getUtils().isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tel", iphone_no);
			My_Application application = (My_Application) getActivity()
					.getApplication();
			String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_cktel));
			// A 10000 ms cache expiry is set on the shared HttpUtils just before each send.
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000);
			application.getHttpUtils().send(
			HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is parsed before the status check so that error_msg is
						// available when the server reports a failure.
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(responseInfo.result)) {// 状态码正确
								reques_sendmes(iphone_no);
						} else {
							Toast.makeText(getActivity(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						}
						// dismissDialog runs on both server outcomes and in onFailure, so a dialog
						// shown through Utils is closed whatever happens to the request.
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
					}
				});
		}
	}

	private void reques_sendmes(final String iphone) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tel", iphone);
		// The number is saved before the send-code request goes out, under the same key in two
		// stores; the password and code pages read the SharedPreferencesUtils copy.
		util = new SharedPreferencesUtils(getActivity());
		util.setString("iphone_no", iphone);
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("iphone_no", iphone).commit();
		My_Application application = (My_Application) getActivity()
				.getApplication();
		String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_SendCode));
		application.getHttpUtils().configCurrentHttpCacheExpiry(10000);
		application.getHttpUtils().send(
			HttpRequest.HttpMethod.GET, url, params,
			new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean = JSONObject.parseObject(responseInfo.result,BaseBean.class);
				if (Utils.getUtils().getNetSuccess(responseInfo.result)) {// 状态码正确
						String data = baseBean.getData();
						yanzhengmaBean = JSONObject.parseObject(data,YanzhengmaBean.class);// 获取验证码code

						// Only a code equal to "ok" after trimming moves the flow on; any other
						// code shows nothing and just dismisses the dialog.
						if ("ok".equals(yanzhengmaBean.getCode().toString().trim())) {
							ResigsterUI.setPager(2);
							ViewPager pager = (ViewPager) getActivity() .findViewById(R.id.pager);
							// Position 1 of the pager adapter holds the code-entry fragment, and
							// instantiateItem is used to reach that instance so that its views can
							// be updated directly.
							RegisetergetYanzhengmaFui someFragment = 
									(RegisetergetYanzhengmaFui) ((TabPagerAdapter) pager.getAdapter())
								.instantiateItem(pager, 1);// 获取某个实例Fragmengt
								// The masked number and the 120 s resend countdown are both driven
								// from here, and the resend text is passed as the title shown when
								// the countdown ends.
								someFragment.vinsiber(iphone_no);
								someFragment.daojishi("重新发送");
								String curtime = DateUtils.getStringDateMin();
								// The time of this send, from DateUtils.getStringDateMin, is
								// stored as "lasttime" in the same store as the number.
								util.setString("lasttime", curtime);
						}
				} else {// 状态码错误
					Toast.makeText(getActivity(), baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						}
				Utils.getUtils().dismissDialog();
						}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
					}
				});
	}

	@Override
	protected void findView_AddListener() {
		et_register_iphone_number1 = (EditText) view
				.findViewById(R.id.et_register_iphone_number1);
		cb_regsiter_xieyi = (CheckBox) view.findViewById(R.id.cb_regsiter_xieyi);
		btn_regsiter_getyanzhengma1 = (Button) view
				.findViewById(R.id.btn_regsiter_getyanzhengma1);
		tv_regsiter_xieyi = (TextView) view.findViewById(R.id.tv_regsiter_xieyi);
		tv_regsiter_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_regsiter_xieyi.setTextColor(getActivity().getResources().getColor(R.color.deepgray));
        // Both clickable views use this fragment as listener, so their clicks arrive in onMyClick
        // and are told apart by view id.
        btn_regsiter_getyanzhengma1.setOnClickListener(RegiseterEditIpnumFui.this);
        tv_regsiter_xieyi.setOnClickListener(RegiseterEditIpnumFui.this);
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void back() {
		getActivity().finish();
	}

}
