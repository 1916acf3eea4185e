package com.ixderen.read.noveltells.book.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixderen.read.noveltells.fragment.StoreCategoryFragment;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * One StoreCategoryFragment per category. titles and ids share indexes; the tabs show titles
 * only, so the covers are not used.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final String[] titles;
    private final String[] ids;

    @SuppressWarnings("deprecation")
    public PagerAdapter(FragmentManager fm, Context context, String[] titles, String[] covers, String[] ids) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public Fragment getItem(int position) {
        return StoreCategoryFragment.getiniturl(ids[position]);
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The tab's title; the selected tab's text is full strength, the others dimmed, light on the
     * dark themes (2 to 4) and dark otherwise.
     */
    public View getTabView(int position) {
        int theme = AppThemesUtils.getInstance().getAppTheme();
        int selected = theme >= 2 && theme <= 4 ? Color.WHITE : Color.parseColor("#333333");
        int normal = theme >= 2 && theme <= 4 ? Color.parseColor("#8E8E93") : Color.parseColor("#999999");
        TextView textView = new TextView(context);
        textView.setText(titles[position]);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(15);
        textView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selected, normal}));
        return textView;
    }
}
