/*
 * A wheel picker adapter whose rows show each string unchanged.
 */
package com.fenmedor.hmss.adapter;

import com.fenmedor.hmss.views.WheelAdapter;

import java.util.List;

/**
 * 滚轮选项：性别文字
 */
public class SexAdapter extends WheelAdapter<String> {

	public SexAdapter(List<String> list) {
		super(list);
	}

	@Override
	protected String itemText(String item) {
		return item;
	}
}
