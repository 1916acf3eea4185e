/*
 * Looks up the frequency text once in initView and fills it from a BookEndAuthorBean in bindData,
 * hiding it when there is nothing to show.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Book end notice for a book still being written, with how often it is updated.
 */
public class BookEndUpdateView extends BaseViewGroup {
    private TextView textViewFrequency;

    public BookEndUpdateView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndUpdateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndUpdateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_bookend_update;
    }

    @Override
    protected void initView(View view) {
        textViewFrequency = view.findViewById(R.id.bookend_update_frequency);
    }

    public void bindData(BookEndAuthorBean bean) {
        // bean must not be null, and bindData has to follow initView, which sets
        // textViewFrequency.
        String frequency = bean.getUpdate_frequency();
        textViewFrequency.setText(frequency);
        // TextUtils.isEmpty treats null and "" alike, so a missing frequency collapses the view
        // with GONE rather than leaving a blank gap.
        textViewFrequency.setVisibility(TextUtils.isEmpty(frequency) ? GONE : VISIBLE);
    }
}
