/*
 * Shows the no-network screen and merges its Retry button into one click path. A tap on Retry
 * calls performClick on the whole view. That runs the OnClickListener the page set on this view,
 * so a tap anywhere on the screen and a tap on Retry both lead to the same reload.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Covers a page when the network is down. Tapping it, or its Retry button, runs the
 * OnClickListener the page set on this view.
 */
public class LoadNoNetView extends BaseViewGroup {
    private View retryView;

    public LoadNoNetView(@NonNull Context context) {
        this(context, null);
    }

    public LoadNoNetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadNoNetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_load_no_net;
    }

    @Override
    protected void initView(View rootView) {
        retryView = rootView.findViewById(R.id.no_net_retry);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // performClick runs the listener set on this view with setOnClickListener. If the page set
        // none, Retry has no effect.
        if (v == retryView) performClick();
    }
}
