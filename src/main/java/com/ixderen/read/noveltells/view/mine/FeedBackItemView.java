/*
 * Shows one past feedback entry, with its time, the user's content and the reply. getLayoutId
 * chooses the layout from a type value, and initView gives the row full width with an 18dp top
 * margin before looking up the three text views that bindData fills.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class FeedBackItemView extends BaseViewGroup {

    private TextView textViewTime;
    private TextView textViewContent;
    private TextView textViewReply;

    public FeedBackItemView(@NonNull Context context) {
        this(context, null);
    }

    public FeedBackItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId(int type) {
        // Types 2 and 3 share a layout, but only type 2 clears the inherited needAppTheme flag.
        // Type 4 has its own layout, and every other value uses the default one.
        if (type == 2) {
            needAppTheme = false;
            return R.layout.view_feedback_item_heynovel;
        } else if (type == 3) {
            return R.layout.view_feedback_item_heynovel;
        }else if (type == 4){
            return R.layout.view_feedback_item_readfun;
        } else {
            return R.layout.view_feedback_item;
        }
    }

    @Override
    protected void initView(View rootView) {
        // Uses ConstraintLayout params, matching the parent width with an 18dp top gap, so
        // consecutive entries are spaced apart.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = (int) DimensionPixelUtil.dip2px(context, 18);
        layoutParams.topMargin = marginTop;
        setLayoutParams(layoutParams);

        textViewTime = rootView.findViewById(R.id.time_te);
        textViewContent = rootView.findViewById(R.id.content_te);
        textViewReply = rootView.findViewById(R.id.reply_te);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Each field is copied as-is from the list item into its text view; nothing is formatted or
     * checked for empty values here.
     */
    public void bindData(FeedbackListBean.DataDTO.ListDTO item) {
        textViewTime.setText(item.getCreated_at());
        textViewContent.setText(item.getContent());
        textViewReply.setText(item.getReply());
    }
}
