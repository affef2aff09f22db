/*
 * Final registration page: it checks the two password fields, then posts the phone number, the
 * password and the verification code to url_Register. The number comes from the "iphone_no" entry
 * written by the phone page, and the code comes from the code fragment at pager position 1, so
 * both earlier pages must have run first. A success response is parsed as a list of
 * ResigstersucBean. Each entry's id is passed as "reg_id" to ResigterAfterSelectShenfen before the
 * host activity is finished.
 */
package com.fenmedor.hmss.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.TabPagerAdapter;
import com.fenmedor.hmss.beans.BaseBean;
import com.fenmedor.hmss.beans.ResigstersucBean;
import com.fenmedor.hmss.utils.SharedPreferencesUtils;
import com.fenmedor.hmss.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 设置登陆密码
 */
public class RegiseterEditPasswordFui extends BaseFragment {

	@ViewInject(R.id.et_register_psw)
	private EditText et_register_psw;

	@ViewInject(R.id.et_register_repeat_psw)
	private EditText et_register_repeat_psw;

	private Button btn_must_regsiter;

	private SharedPreferencesUtils util;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.ui_register_edit_password, container, false);
	}

	/**
	 * 点击提交按钮后 提交密码 并且跳转
	 */
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_must_regsiter:
			// Both fields are trimmed, so " abc " matches "abc", and input made only of spaces
			// counts as empty.
			String psw = et_register_psw.getText().toString().trim();
			String rep_psw = et_register_repeat_psw.getText().toString().trim();
			// Checks run in order: empty password, empty repeat, mismatch, then no network; only
			// the first failing check shows its toast.
			if ("".equals(psw)) {
				Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(rep_psw)) {
				Toast.makeText(getActivity(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!rep_psw.equals(psw)) {
				Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else if (!Utils.getUtils().isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			} else {
				// 要传的参数
				util = new SharedPreferencesUtils(getActivity());
				// This is the number that reques_sendmes in RegiseterEditIpnumFui saved before the
				// code was sent.
				String iphone = util.getString("iphone_no");
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("config", Context.MODE_PRIVATE);
				String iphone2 = sharedPreferences.getString("iphone_no", "");
				ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
				RegisetergetYanzhengmaFui someFragment = (RegisetergetYanzhengmaFui) ((TabPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);// 获取某个实例Fragmengt
				// getShuruyanzhengma returns the text captured at that page's last submit click,
				// or at its view binding, and is not re-read from its field here.
				String yanzhengma =someFragment.getShuruyanzhengma().toString().trim();
				RequestParams params = new RequestParams();
				// Identification is added only when a non-empty value is stored; both branches
				// send the same tel, pwd and code.
				if("".equals(util.getString("Identification"))){
					params.addBodyParameter("tel", iphone);
					params.addBodyParameter("pwd", psw);
					params.addBodyParameter("code",yanzhengma);
				}else{					
					params.addBodyParameter("tel", iphone );
					params.addBodyParameter("pwd", psw);
					// code
					params.addBodyParameter("code",yanzhengma);
					params.addBodyParameter("Identification", util.getString("Identification"));
				}
				My_Application application = (My_Application) getActivity().getApplication();
				String url = getResources().getString(R.string.service_host_address).concat(getString(R.string.url_Register));
				// Sent as a POST with body parameters, and unlike the GET requests on the other
				// pages no cache expiry is set first.
				application.getHttpUtils().send(
				HttpRequest.HttpMethod.POST, url, params,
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
							String data = baseBean.getData();
							// An empty list starts no activity and leaves this page open;
							// otherwise one ResigterAfterSelectShenfen is started for each
							// element, with that element's id.
							List<ResigstersucBean> list = JSONObject.parseArray(data, ResigstersucBean.class);
							for(ResigstersucBean rsb:list){
								String id = rsb.getId();
								Intent it = new Intent(
										getActivity(),
										ResigterAfterSelectShenfen.class);
								it.putExtra("reg_id", id);
								startActivity(it);
								getActivity().finish();
							}
						} else {// 状态码错误
							Toast.makeText(getActivity(),
									baseBean.getError_msg(), Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed on both server outcomes and in onFailure.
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
		et_register_psw = (EditText) view.findViewById(R.id.et_register_psw);
		et_register_repeat_psw = (EditText) view.findViewById(R.id.et_register_repeat_psw);
		btn_must_regsiter = (Button) view.findViewById(R.id.btn_must_regsiter);
		btn_must_regsiter.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void back() {
		getActivity().finish();

	}
}
