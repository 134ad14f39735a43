/*
 * Pages the given fragments in list order and titles each page from the parallel titles list.
 * Because getCount follows the fragments alone, titles must be at least as long.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 答疑分类页面的适配器，标题供 TabPageIndicator 显示
 */
public class ChooseAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	private List<String> titles;

	public ChooseAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
