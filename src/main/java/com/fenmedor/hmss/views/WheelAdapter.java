/*
 * Wraps a list for WheelView; subclasses turn each element into its row text, while a null list
 * counts as empty and any out-of-range index gives null.
 */
package com.fenmedor.hmss.views;

import java.util.List;

/**
 * WheelView 的数据：一个列表，每条显示 itemText 给出的文字
 */
public abstract class WheelAdapter<T> {
	private List<T> list;

	protected WheelAdapter(List<T> list) {
		this.list = list;
	}

	protected abstract String itemText(T item);

	public int getItemsCount() {
		return list == null ? 0 : list.size();
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return itemText(list.get(index));
	}
}
