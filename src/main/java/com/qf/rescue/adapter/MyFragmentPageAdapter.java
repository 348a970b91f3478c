/*
 * Supplies pager pages from a list the caller passes in: position i shows fragmentList.get(i), and
 * the page count is the size of that list.
 */
package com.qf.rescue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各个 tab 的 Fragment。
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * The constructor stores the caller's list itself, so later changes the caller makes to it
     * show through here.
     */
    private List<Fragment> fragmentList;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
