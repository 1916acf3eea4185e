/*
 * Feeds a fixed list of fragments to a ViewPager: the page count and each page come straight from
 * the list given to the constructor, and page titles fall back to the FragmentPagerAdapter
 * default.
 */
package com.ixderen.read.noveltells.activity.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页的ViewPager的Adapter
 */
public class MainPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public MainPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 返回共计的页面数量
     * @return
     */
    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager never calls getItem on it.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * 获取相应的页面
     * @param position
     * @return
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 获取相应的页面标题
     * @param position
     * @return
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

}
