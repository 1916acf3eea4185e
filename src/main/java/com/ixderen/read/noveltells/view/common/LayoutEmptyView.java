/*
 * Shows an empty-state block with a picture, a message and an optional button. A button click
 * reaches the page only through a ClickAction set with setAction, and the button is visible only
 * while an action is set. The code constructor can set the text and the button's first visibility.
 * A later setAction call overrides that visibility.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Empty state of a page: a picture, a message and, once a ClickAction is set, a button
 * (the shelf's "Go to Store").
 */
public class LayoutEmptyView extends BaseViewGroup {
    private ImageView imageView;
    private TextView textView;
    private TextView button;
    private ClickAction action;

    public interface ClickAction {
        void onViewClick(View view);
    }

    public LayoutEmptyView(@NonNull Context context, String text, boolean showButton) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null text keeps whatever message the layout defines.
        if (text != null) textView.setText(text);
        // This only sets the starting visibility. Without an action, a shown button reacts to
        // nothing.
        button.setVisibility(showButton ? VISIBLE : GONE);
    }

    public LayoutEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setAction(ClickAction action) {
        this.action = action;
        // Setting a non-null action shows the button, and setting null hides it. Visibility and
        // clickability therefore stay in step.
        button.setVisibility(action != null ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutId(int appTheme) {
        return R.layout.view_layout_empty;
    }

    @Override
    protected void initView(View rootView) {
        imageView = rootView.findViewById(R.id.layout_empty_image);
        textView = rootView.findViewById(R.id.layout_empty_text);
        button = rootView.findViewById(R.id.layout_empty_button);
        // The default picture is no_data until setImageRes replaces it.
        imageView.setImageResource(R.mipmap.no_data);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        button.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Only button taps with an action set are passed on. The view itself is passed through, so
        // the receiver can tell the source of the click.
        if (v == button && action != null) action.onViewClick(v);
    }
}
