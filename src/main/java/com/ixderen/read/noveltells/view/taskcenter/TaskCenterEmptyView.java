/*
 * Provides a blank full-width spacer whose height is forced to 10dp, whatever its layout
 * parameters say or the parent offers.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class TaskCenterEmptyView extends BaseViewGroup {

    public TaskCenterEmptyView(@NonNull Context context) {
        super(context);
    }

    public TaskCenterEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskCenterEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews(View rootView) {
        // The WRAP_CONTENT height set here does not decide the final size, because onMeasure
        // replaces the height spec.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed height of 10dp
        heightMeasureSpec= MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(getContext(),10), MeasureSpec.EXACTLY);
        // Width passes through unchanged, while the height spec is EXACTLY the 10dp converted to
        // pixels, so a parent's AT_MOST or UNSPECIFIED height is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
