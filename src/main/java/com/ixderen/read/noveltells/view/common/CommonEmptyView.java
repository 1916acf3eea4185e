/*
 * Adds the end-of-list row that shows the layout's "no more data" content and does nothing else.
 * Code sets the row's height in dp, while inflation from XML keeps the height the layout gives.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Last row of a paged list once nothing more can load: "No more data" in a row of the given
 * height in dp.
 */
public class CommonEmptyView extends BaseViewGroup {

    public CommonEmptyView(@NonNull Context context, int heightDp) {
        super(context);
        // The row spans the parent's width. Its height is the given dp value converted to pixels
        // by DimensionPixelUtil.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DimensionPixelUtil.dip2px(context, heightDp)));
    }

    public CommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_common_empty;
    }

    @Override
    protected void initView(View rootView) {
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
}
