/*
 * Gates both touch entry points on one flag. While scanScroll is false, which is the default, the
 * pager neither steals touches from its children nor handles drags itself.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping is off until setScanScroll(true).
 */
public class MyViewPager extends ViewPager {
    private boolean scanScroll;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check short-circuits, so the parent's intercept logic does not run at all while
        // swiping is disabled.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
