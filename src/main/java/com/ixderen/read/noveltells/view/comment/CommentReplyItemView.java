/*
 * Shows one reply inside a comment's reply list as a single coloured line, "name reply name :
 * content", and handles taps on it. In theme 2 the names are white and the rest light grey; in
 * themes 0 and 1 the names are black and the rest mid grey. Tapping the line starts a reply to
 * that reply through the CommentPresenter; tapping the delete icon asks the owning
 * CommentReplyShowView to confirm a delete. Both taps are blocked while the reply is still being
 * sent.
 */
package com.ixderen.read.noveltells.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.utils.Utils;
import com.smartnovel.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class CommentReplyItemView extends BaseViewGroup {

    private TextView textViewName;
    private CommentItemBean itemBean;
    /**
     * Grey colours for the connecting words and the content, loaded in initData: textColor for
     * theme 2 and textColorForNovel for themes 0 and 1.
     */
    private int textColor, textColorForNovel;
    private CommentPresenter presenter;
    private CommentReplyShowView showView;
    private ImageView imageView;
    private int appTheme;

    public CommentReplyItemView(@NonNull Context context) {
        this(context, null);
    }

    public void bindData(CommentItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        this.itemBean = itemBean;
        // For a theme other than 0, 1 or 2 the text is not rebuilt and keeps whatever it showed
        // before.
        if (appTheme == 2) {
            SpanUtils.with(textViewName)
                    .append(itemBean.nickname).setForegroundColor(Color.WHITE)
                    .append(" reply ").setForegroundColor(textColor)
                    .append(itemBean.reply_nickname).setForegroundColor(Color.WHITE)
                    .append(" : ").setForegroundColor(textColor)
                    .append(itemBean.getContent()).setForegroundColor(textColor)
                    .create();
        } else if (appTheme == 1 || appTheme == 0) {
            //fornovel
            SpanUtils.with(textViewName)
                    .append(itemBean.nickname).setForegroundColor(Color.BLACK)
                    .append(" reply ").setForegroundColor(textColorForNovel)
                    .append(itemBean.reply_nickname).setForegroundColor(Color.BLACK)
                    .append(" : ").setForegroundColor(textColorForNovel)
                    .append(itemBean.getContent()).setForegroundColor(textColorForNovel)
                    .create();
        }
        //根据uid决定是否显示删除按钮
        String uid = Utils.getUID(context);
        // The delete icon shows only for the current user's own reply, and only once it has
        // finished sending.
        if (uid.equals(itemBean.getUid()) && !itemBean.isSendComment) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    @Override
    protected int getLayoutId(int appTheme) {
        // Records the theme for bindData; all themes use the same layout.
        this.appTheme = appTheme;
        return R.layout.view_reply_item;
    }

    @Override
    protected void initData() {
        // Both colours are read once, so bindData can use them without another resource lookup.
        textColor = getResources()
                .getColor(R.color.color_b9b9b9);
        textColorForNovel = getResources().getColor(R.color.color_808080);
    }

    @Override
    protected void initView(View parentView) {
        textViewName = parentView.findViewById(R.id.textview_reply_name);
        imageView = parentView.findViewById(R.id.imageview_delete);
    }

    @Override
    protected void setListeners() {
        // The whole row is clickable, and the delete icon gets its own listener; onViewClick tells
        // the two apart by view id.
        setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Taps before setPresenter and bindData are ignored; a reply still being sent shows a
        // short toast instead.
        if (presenter == null || itemBean == null) {
            return;
        }
        if (itemBean.isSendComment) {
            ToastUtils.showShort("Temporarily unavailable");
            return;
        }
        // The delete goes through showView with type 2, so setShowView must have been called
        // before the icon can be tapped.
        if (v.getId() == R.id.imageview_delete) {
            showView.showDeleteDialog(itemBean.id, 2);
        } else {
            // Passes the reply's own id and its ppid, with the nickname of the person being
            // answered.
            presenter.sendComment(itemBean.id, itemBean.ppid, itemBean.nickname);
        }
    }

    public CommentReplyItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentReplyItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the containing view read which reply this row shows.
     */
    public CommentItemBean getItemBean() {
        return itemBean;
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    public void setShowView(CommentReplyShowView showView) {
        this.showView = showView;
    }
}
