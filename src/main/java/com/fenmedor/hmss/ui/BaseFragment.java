/*
 * Fixes the order in which subclasses build their view. loadViewLayout must assign the protected
 * view field, then xUtils ViewUtils injects annotated fields from that view, then
 * findView_AddListener and prepareData run, and the view is returned. Any click this fragment
 * receives as a listener goes to onMyClick.
 */
package com.fenmedor.hmss.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * 公共Fragment，与 FBaseUI 相同的调用顺序
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected View view;

	protected abstract void loadViewLayout(LayoutInflater inflater, ViewGroup container);// 初始化view，设置 view

	protected abstract void findView_AddListener();// 获取控件和设置监听事件

	protected abstract void prepareData();// 网络或填充数据

	protected abstract void onMyClick(View v);// 处理点击事件

	protected abstract void back();// 返回事件

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadViewLayout(inflater, container);
		ViewUtils.inject(this, view);
		findView_AddListener();
		prepareData();
		return view;
	}

	@Override
	public void onClick(View v) {
		onMyClick(v);
	}
}
