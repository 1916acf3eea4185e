/*
 * Static heading whose one override returns view_bookend_like for every appTheme value. It holds
 * no fields, listeners or binding, so what it shows is set by that layout resource alone.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * "You may also like" heading above the recommended books of the book end page.
 */
public class BookEndLikeView extends BaseViewGroup {

    public BookEndLikeView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookend_like;
    }
}
