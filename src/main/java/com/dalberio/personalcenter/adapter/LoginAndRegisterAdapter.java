/*
 * Serves a fixed, caller-built list of fragments to a ViewPager: the page count is the list size
 * and page i is the i-th fragment, so positions must stay within the list.
 */
package com.dalberio.personalcenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面切换适配器
 */
public class LoginAndRegisterAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public LoginAndRegisterAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
