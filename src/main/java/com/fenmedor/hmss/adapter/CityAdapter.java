/*
 * Supplies wheel picker rows from RealCity items, using each city's getName as the row text.
 */
package com.fenmedor.hmss.adapter;

import com.fenmedor.hmss.beans.RealCity;
import com.fenmedor.hmss.views.WheelAdapter;

import java.util.List;

/**
 * 滚轮选项：每个 RealCity 显示它的名字
 */
public class CityAdapter extends WheelAdapter<RealCity> {

	public CityAdapter(List<RealCity> list) {
		super(list);
	}

	@Override
	protected String itemText(RealCity item) {
		return item.getName();
	}
}
