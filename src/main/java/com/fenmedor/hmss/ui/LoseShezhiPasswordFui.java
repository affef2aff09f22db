/*
 * Second step of password recovery: it reads a new password and its repeat, checks them, and posts
 * them with the phone number taken from the verification-code fragment that the ViewPager holds at
 * position 1. findView_AddListener reuses the phone/code layout: it hides the labels and timers
 * and relabels the two inputs and the button. It must run before any click reaches onMyClick,
 * which routes the submit button to check_ifnull_and_request. A success reply opens LoginUI and
 * closes the activity; any other outcome shows a toast and leaves the screen open.
 */
package com.fenmedor.hmss.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.TabPagerAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.YanzhengmaBean;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找回密码,设置新密码界面
 * 
 */

 public class LoseShezhiPasswordFui extends BaseFragment{
	private ImageView iv_lose_one;
	private ImageView iv_lose_two;
	private TextView tv_lose_one;
	private TextView lost_tv_two;
	/**
	 * Reused from the shared layout: on this screen it holds the new password, not a phone number.
	 */
	private EditText et_register_iphone_number1;
	/**
	 * Holds the repeated password, which is compared to the new one with String.equals, so case
	 * and spaces count.
	 */
	private EditText et_lose_password_yanzhengma;;
	private Button btn_regsiter_getyanzhengma1;
	public static String str;
	private My_Application application;
	private TextView tv_timerpicker;
	private TextView tv_timerpicker1;
	private TextView tv_timerpicker2;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.losepassword_edit_iphoneno, container, false);
		application = (My_Application) getActivity().getApplication();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regsiter_getyanzhengma1:/* 按钮—确认提交 */
			check_ifnull_and_request();
			break;

		default:
			break;
		}

	}

	/**
	 * 判断空，请求网络
	 */
	private void check_ifnull_and_request() {
		String new_password = et_register_iphone_number1.getText().toString();/* 获取新密码 */
		String repeat_password = et_lose_password_yanzhengma.getText().toString();

		// The checks run in order and stop at the first failure: empty new password, empty repeat,
		// mismatch, then no network. A request is sent only when all of them pass; for example,
		// "abc" and "abd" get the mismatch toast and nothing is sent.
		if ("".equals(new_password)) {
			Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(repeat_password)) {
			Toast.makeText(getActivity(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!new_password.equals(repeat_password)) {
			Toast.makeText(getActivity(), "两次密码不一样", Toast.LENGTH_SHORT).show();
		}else if (!Utils.getUtils().isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			// Precondition: the pager adapter must return a LosegetYanzhengMaFui at position 1, or
			// the casts throw ClassCastException; the phone number is read from that fragment, not
			// from this screen.
			ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);
			LosegetYanzhengMaFui f = (LosegetYanzhengMaFui) ((TabPagerAdapter) vp
					.getAdapter()).instantiateItem(vp, 1);
			String iphoneno = f.sendphone();
			// Sent as POST form fields tel and pwd; the repeat field is used only for the local
			// check above.
			params.addBodyParameter("tel", iphoneno);
			params.addBodyParameter("pwd",new_password);
			My_Application application = (My_Application) getActivity().getApplication();
			String url = getResources().getString(R.string.service_host_address)
					.concat(getString(R.string.url_findpass));
			application.getHttpUtils().configCurrentHttpCacheExpiry(10000);// 有效时间
			application.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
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
							// getNetSuccess judges the raw response body; when it fails, the
							// error_msg from the parsed BaseBean is shown instead.
							if (Utils.getUtils().getNetSuccess(
									responseInfo.result)) {
								String data = parseObject.getData();
								JSONObject.parseArray(data, YanzhengmaBean.class);
								Toast.makeText(
										getActivity(),
										"密码修改成功！", Toast.LENGTH_LONG)
										.show();
								// Login is started before finish(), so the recovery activity
								// leaves the back stack and the user lands on the login screen.
								startActivity(new Intent(getActivity(),LoginUI.class));
								getActivity().finish();
							} else {
								Toast.makeText(getActivity(),
										parseObject.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							// Runs on both branches, and onFailure does the same, so the Utils
							// dialog is dismissed whatever the result.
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
		// Unlike the code step, both step images are shown and the step labels and both timer
		// views are hidden, since no code is requested here.
		iv_lose_one = (ImageView) view.findViewById(R.id.iv_lose_one);
		iv_lose_one.setVisibility(View.VISIBLE);
		iv_lose_two = (ImageView) view.findViewById(R.id.iv_lose_two);
		iv_lose_two.setVisibility(View.VISIBLE);
		tv_timerpicker = (TextView) view.findViewById(R.id.tv_timerpicker);
		tv_timerpicker.setVisibility(View.GONE);
		tv_timerpicker2 = (TextView) view.findViewById(R.id.tv_timerpicker2);
		tv_timerpicker2.setVisibility(View.GONE);
		tv_lose_one = (TextView) view.findViewById(R.id.tv_lose_one);
		tv_lose_one.setVisibility(View.GONE);
		lost_tv_two = (TextView) view.findViewById(R.id.lost_tv_two);
		lost_tv_two.setVisibility(View.GONE);
		et_register_iphone_number1 = (EditText) view
				.findViewById(R.id.et_register_iphone_number1);
		et_register_iphone_number1.setHint("新密码");
		et_lose_password_yanzhengma = (EditText) view
				.findViewById(R.id.et_lose_password_yanzhengma);
		et_lose_password_yanzhengma.setHint("重复密码");
		tv_timerpicker = (TextView) view.findViewById(R.id.tv_timerpicker);
		btn_regsiter_getyanzhengma1 = (Button) view
				.findViewById(R.id.btn_regsiter_getyanzhengma1);
		btn_regsiter_getyanzhengma1.setText("确认提交");
		// Only the submit button is registered with this fragment as its listener, so it is the
		// only id onMyClick handles here.
		btn_regsiter_getyanzhengma1.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void back() {
		// Back closes the whole host activity rather than returning to the previous page.
		getActivity().finish();
	}

}
