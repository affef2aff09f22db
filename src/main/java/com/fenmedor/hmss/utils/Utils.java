package com.fenmedor.hmss.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.fenmedor.hmss.beans.BaseBean;

/**
 * 工具类：网络状态、等待框、返回结果判断
 */
public class Utils {
	private static Utils utils;
	private ProgressDialog dialog;

	private Utils() {
	}

	public static synchronized Utils getUtils() {
		if (utils == null) {
			utils = new Utils();
		}
		return utils;
	}

	public boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows one waiting dialog; a dialog still showing is closed first. msg null gives "加载中...".
	 */
	public void showProgressDialog(Context context, String msg) {
		dismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg == null ? "加载中..." : msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (RuntimeException e) {
				// the dialog's activity is already gone
			}
			dialog = null;
		}
	}

	public boolean isDialogShow() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * The "success" of a server answer; false when the text is not a JSON object.
	 */
	public boolean getNetSuccess(String raw) {
		try {
			BaseBean bean = JSONObject.parseObject(raw, BaseBean.class);
			return bean != null && bean.isSuccess();
		} catch (RuntimeException e) {
			return false;
		}
	}
}
