/*
 * Second registration page: it takes the verification code the user typed and checks it, together
 * with the stored phone number, against url_CkCode; on success it passes 3 to
 * ResigsterUI.setPager. RegiseterEditIpnumFui drives this page from outside: after a code is sent
 * it calls vinsiber to show the masked number and daojishi to run a 120 s countdown on the resend
 * button. When the countdown ends, the resend button reruns check_ifnull_and_request on the phone
 * fragment at pager position 0. The typed code is kept in shuruyanzhengma, which
 * RegiseterEditPasswordFui reads when it registers.
 */
package com.fenmedor.hmss.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.fenmedor.hmss.timer.CountDownTimer;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 获取验证码ui
 */
public class RegisetergetYanzhengmaFui extends BaseFragment {

	@ViewInject(R.id.et_register_iphone_number)
	private EditText et_register_iphone_number;// 验证码输入

	/**
	 * Resend button: countDownView disables it while counting and gives it the resend action when
	 * the count ends.
	 */
	@ViewInject(R.id.btn_getyanzhengma)
	private Button btn_getyanzhengma;// 重新发送按钮

	@ViewInject(R.id.cb_login_remember)
	private TextView cb_login_remember;// 页面提示文字

	private Bundle bundle;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.ui_register_getyanzhengma, container,
				false);
	}

	private SharedPreferencesUtils util;

	public Button getBtn_getyanzhengma() {
		return btn_getyanzhengma;
	}

	public void setBtn_getyanzhengma(Button btn_getyanzhengma) {
		this.btn_getyanzhengma = btn_getyanzhengma;
	}

	/**
	 * Code text as last captured; RegiseterEditPasswordFui reads it, so it must be set before that
	 * page submits.
	 */
	private String shuruyanzhengma;

	public String getShuruyanzhengma() {
		return shuruyanzhengma;
	}

	public void setShuruyanzhengma(String shuruyanzhengma) {
		this.shuruyanzhengma = shuruyanzhengma;
	}

	/**
	 * 提交之前输入 不能为空
	 */
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regsiter_getyanzhengma:
			// Not trimmed, so input made only of spaces passes the empty check and is sent as the
			// code.
			shuruyanzhengma = et_register_iphone_number.getText().toString();
			if ("".equals(shuruyanzhengma)) {
				Toast.makeText(getActivity(), "输入验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!Utils.getUtils().isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			} else {
				// 要传的参数
				util = new SharedPreferencesUtils(getActivity());
				// Number saved by reques_sendmes on the phone page; the code check needs both the
				// number and the code.
				String iphone = util.getString("iphone_no");
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("config", Context.MODE_PRIVATE);
				String iphone2 = sharedPreferences.getString("iphone_no", "");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("tel", iphone);
				params.addQueryStringParameter("code", shuruyanzhengma);
				My_Application application = (My_Application) getActivity()
						.getApplication();
				String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_CkCode));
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
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						BaseBean baseBean = JSONObject.parseObject(
								responseInfo.result, BaseBean.class);
						if (Utils.getUtils().getNetSuccess(
								responseInfo.result)) {// 状态码正确
							// Only a success status moves to the next page; otherwise the server's
							// error_msg is shown and this page stays.
							ResigsterUI.setPager(3);// 跳转到下一页
						} else {// 状态码错误
							Toast.makeText(getActivity(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						}
						Utils.getUtils().dismissDialog();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_SHORT).show();
						Utils.getUtils().dismissDialog();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		Button btn_regsiter_getyanzhengma = (Button) view.findViewById(R.id.btn_regsiter_getyanzhengma);
		btn_regsiter_getyanzhengma.setOnClickListener(this);
		et_register_iphone_number = (EditText) view.findViewById(R.id.et_register_iphone_number);
		cb_login_remember = (TextView) view.findViewById(R.id.cb_login_remember);
		btn_getyanzhengma = (Button) view.findViewById(R.id.btn_getyanzhengma);
		// Capturing the field here means getShuruyanzhengma returns the field's text, usually
		// empty, rather than null before the first submit.
		shuruyanzhengma = et_register_iphone_number.getText().toString();
	}

	@Override
	protected void prepareData() {
		et_register_iphone_number.setHint("输入验证码");
	}

	public void vinsiber(String str) {// str,传来的电话
		cb_login_remember.setVisibility(View.VISIBLE);
		// Expects at least seven characters: keeps the first three and everything from index 7,
		// e.g. "13800001234" becomes "138****1234"; a shorter string makes substring throw.
		String pre = str.substring(0, 3);
		String end = str.substring(7, str.length());
		String s = pre + "****" + end;
		cb_login_remember.setText("验证码短信已发送到" + s);
	}

	public void daojishi(String str) {// 倒计时

		// 1000 * 120 = 120000 ms, i.e. 120 seconds; the single view and the single title share
		// index 0.
		countDownView(getActivity(), new View[] { btn_getyanzhengma },
				new String[] { str }, 1000 * 120);
	}

	@Override
	protected void back() {
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 用于显示TextView的倒计时
	 * 
	 * @param view
	 *            : 你想显示的TextView控件
	 * @param title
	 *            : 倒计时结束后显示的文字, 为null时不修改文字
	 * @param millisInFuture
	 *            : 单位为毫秒
	 */
	public void countDownView(
			final Context context,
			final View[] view,
			final String[] title,
			long millisInFuture) {
		// view and title are read with the same index, so title must be at least as long as view;
		// a null title leaves the view's text alone.
		new CountDownTimer(millisInFuture, true) {
			@Override
			public void onTick(long millisUntilFinished) {
				super.onTick(millisUntilFinished);
				for (int i = 0; i < view.length; i++) {
					// Button is a TextView subclass, so a Button passes both instanceof checks and
					// the Button branch runs last, making its size 20 win over the 30 set here.
					if (view[i] instanceof TextView) {
						((TextView) view[i]).setFocusable(false);// 设置不可用
						((TextView) view[i]).setEnabled(false);
						// Seconds left come from integer division, e.g. 119500 ms shows 119.
						if (title[i] != null) {
							((TextView) view[i]).setText((millisUntilFinished / 1000) + "秒后重发");
							((TextView) view[i]).setTextSize(30); // 设置字体大小
							((TextView) view[i]).setTextColor(context.getResources().getColor(R.color.white));
						}
					}
					if (view[i] instanceof Button) {
						((Button) view[i]).setFocusable(false);// 设置不可用
						((Button) view[i]).setEnabled(false);
						if (title[i] != null) {
							((Button) view[i]).setTextSize(20); // 设置字体大小
							((Button) view[i]).setText((millisUntilFinished / 1000) + "秒后重发");
						}
						((Button) view[i]).setTextColor(context.getResources() .getColor(R.color.white));
						((Button) view[i]).setOnClickListener(new View.OnClickListener() {
							// While counting, the click listener is replaced with this empty one,
							// so the button does nothing even if a click reaches it before
							// onFinish.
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
					if (view[i] instanceof TextView) {
						((TextView) view[i]).setFocusable(true);// 设置可用
						((TextView) view[i]).setEnabled(true);
						// With a non-null title the countdown text is replaced by the title; for a
						// Button the size 16 set here is then overridden to 20 below.
						if (title[i] != null) {
							((TextView) view[i]).setText(title[i]);
							((TextView) view[i]).setTextSize(16); // 设置字体大小
						}
						((TextView) view[i]).setTextColor(context.getResources()
								.getColor(R.color.white));
					}
					if (view[i] instanceof Button) {
						((Button) view[i]).setFocusable(true);// 设置可用
						((Button) view[i]).setEnabled(true);
						if (title[i] != null) {
							((Button) view[i]).setText(title[i]);
							((Button) view[i]).setTextSize(20);
						}
						((Button) view[i]).setTextColor(context.getResources().getColor(R.color.white));
						((Button) view[i]).setOnClickListener(new View.OnClickListener() {
							// After the countdown a click goes back to the phone fragment and
							// reruns its full check-and-send chain, which starts this countdown
							// again on success.
							@Override
							public void onClick(View v) {
								// 得到fragmenat
								ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
								RegiseterEditIpnumFui someFragment = (RegiseterEditIpnumFui) ((TabPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);// 获取某个实例Fragmengt
								someFragment.check_ifnull_and_request();
							}
						});
					}
				}
			}
		};
	}

	@OnClick(R.id.btn_getyanzhengma)
	private void btn_getyanzhengma(View view) {

	}

}
