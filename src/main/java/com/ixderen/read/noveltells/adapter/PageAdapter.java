/*
 * Supplies fragments to a ViewPager: page 0 is a CoinsFragment and page 1 is a BonusFragment. The
 * page count is whatever number the constructor received. Each page's fragment is built once and
 * kept in a map keyed by position.
 */
package com.ixderen.read.noveltells.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixderen.read.noveltells.fragment.BonusFragment;
import com.ixderen.read.noveltells.fragment.CoinsFragment;

import java.util.HashMap;

public class PageAdapter extends FragmentPagerAdapter {

    private int num;

    public PageAdapter(@NonNull FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    /**
     * Returns the cached fragment for a position, creating and storing it on the first request so
     * later calls give the same instance.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = mFragmentHashMap.get(position);
        if (null == fragment) {
            if (position == 0) {
                fragment = new CoinsFragment();
            }else if (position == 1) {
                fragment = new BonusFragment();
            }
            mFragmentHashMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return num;
    }
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
