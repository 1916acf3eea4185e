/*
 * Only supplies the layout for BaseViewGroup to inflate. It keeps no state and has no listeners or
 * data binding, so any change to what it shows belongs in view_bookend_compelete. The appTheme
 * argument is ignored, so every theme gets the same layout.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Book end notice for a finished book.
 */
public class BookEndCompeleteView extends BaseViewGroup {

    public BookEndCompeleteView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndCompeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndCompeleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookend_compelete;
    }
}
