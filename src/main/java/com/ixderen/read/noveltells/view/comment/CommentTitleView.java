/*
 * Draws one section title in the comment list, showing the titleStr of a
 * CommentListAdapter.CommentListRealBean. The theme picks both layout and colors. getLayoutId
 * stores the theme and chooses the layout, and initView then reads the stored value to style the
 * text and background.
 */
package com.ixderen.read.noveltells.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.activity.adapter.CommentListAdapter;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CommentTitleView extends BaseViewGroup {

    private int appTheme;
    private TextView textView;

    public CommentTitleView(@NonNull Context context) {
        this(context, null);
    }

    public CommentTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * realBean must not be null, and initView must already have set textView.
     */
    public void bindData(CommentListAdapter.CommentListRealBean realBean) {
        textView.setText(realBean.titleStr);
    }

    @Override
    protected void initData() {

    }

    /**
     * Themes 0 and 1 use the novel layout; theme 2 and any other value use the default layout.
     */
    @Override
    protected int getLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme == 2) { //夜间模式
            return R.layout.view_comment_title;
        } else if (appTheme == 1 || appTheme == 0) {
            return R.layout.view_comment_title_fornovel;
        }
        return R.layout.view_comment_title;
    }

    @Override
    protected void initView(View v) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = (TextView) v.findViewById(R.id.textview_title);
        // Night theme gets white text; themes 0 and 1 get a white background with black text;
        // other themes keep the layout's own colors.
        if (appTheme == 2) { //夜间模式
            textView.setTextColor(Color.WHITE);
        } else if (appTheme == 1 || appTheme == 0) {
            this.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.BLACK);
        }

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
