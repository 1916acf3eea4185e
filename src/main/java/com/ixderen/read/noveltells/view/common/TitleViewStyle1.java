/*
 * Builds a title bar with a back icon and a title. After the base class constructor returns,
 * readTitleAttrs takes the title from the layout attributes and then calls onTitleAttrs with the
 * still-open TypedArray. This gives subclasses a hook to read their own attributes before the
 * array is recycled. A tap on back calls onBackPressed on the hosting Activity.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Page title bar: back button and a centered title (android:text in the layout, or setTitle).
 * Back goes back in the activity that holds the bar.
 */
public class TitleViewStyle1 extends BaseViewGroup {
    protected ImageView imageViewBack;
    protected TextView textViewTitle;

    public TitleViewStyle1(@NonNull Context context) {
        this(context, null);
    }

    public TitleViewStyle1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleViewStyle1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super(...) returns, so it expects textViewTitle to have been found by then.
        readTitleAttrs(attrs);
    }

    /**
     * A view built from code has no AttributeSet and skips this. The title and any subclass
     * attributes then keep their defaults.
     */
    protected void readTitleAttrs(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TitleViewStyle);
        String title = array.getString(R.styleable.TitleViewStyle_android_text);
        if (title != null) textViewTitle.setText(title);
        // Subclasses must read their values here, because the array is recycled right after this
        // call.
        onTitleAttrs(array);
        array.recycle();
    }

    /**
     * Does nothing here; subclasses override it to read extra attributes from the same array.
     */
    protected void onTitleAttrs(TypedArray array) {
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setTitleColor(int color) {
        textViewTitle.setTextColor(color);
    }

    public void setBackImageRes(int resId) {
        imageViewBack.setImageResource(resId);
    }

    public void hideBackBtn() {
        imageViewBack.setVisibility(GONE);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_title_style1;
    }

    @Override
    protected void initView(View rootView) {
        imageViewBack = rootView.findViewById(R.id.title_back);
        textViewTitle = rootView.findViewById(R.id.title_text);
        imageViewBack.setImageResource(R.mipmap.back);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        imageViewBack.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // The context must be an Activity, which holds for a bar inflated into an activity's
        // layout. If the context is anything else, the back tap does nothing.
        if (v == imageViewBack && getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }
}
