/*
 * Serves a fixed list of fragments as ViewPager pages, one page per fragment in list order.
 * getItem returns the list's own instance instead of building a new one, and FragmentPagerAdapter
 * calls it only when no fragment exists yet for that page.
 */
package com.fenmedor.hmss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面就是给定的 Fragment，instantiateItem 得到已显示的那个
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
