/*
 * Supplies wheel picker rows from ZhiyeBean items, using each item's getName as the row text.
 */
package com.fenmedor.hmss.adapter;

import com.fenmedor.hmss.beans.ZhiyeBean;
import com.fenmedor.hmss.views.WheelAdapter;

import java.util.List;

/**
 * 滚轮选项：每个 ZhiyeBean 显示它的名字
 */
public class ZhiyeAdapter extends WheelAdapter<ZhiyeBean> {

	public ZhiyeAdapter(List<ZhiyeBean> list) {
		super(list);
	}

	@Override
	protected String itemText(ZhiyeBean item) {
		return item.getName();
	}
}
