/*
 * An empty settings view: it supplies no layout id, and every lifecycle hook either does nothing
 * or defers to BaseViewGroup.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 阅读器设置菜单
 */
public class ReaderSettingView extends BaseViewGroup {

    public ReaderSettingView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Returns 0 for every view type, so no layout resource is named.
        return 0;
    }


    @Override
    protected void initView(View convertView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onRecycle() {
        // Recycling adds nothing beyond what BaseViewGroup does.
        super.onRecycle();
    }
}
